/*
 * Wraps one JMS queue session so that it can live in a keyed pool. The pool's factory builds each
 * wrapper with isPooled set to true, together with the key it made the session for. Callers use
 * the wrapper as an ordinary QueueSession. Their close call then decides whether the session goes
 * back to YCPJMSPoolManager, is discarded by it, or is really closed. The factory destroys a
 * pooled session by closing the wrapped session from getSession, not by calling close here, which
 * would route it back to the manager.
 */
package com.pelmevel.ycp.pool.jms;

import com.pelmevel.ycp.pool.YCPPoolableObjectKey;

import java.io.Serializable;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

/**
 * A JMS queue session with the key it is pooled under. Closing a pooled session hands it back to
 * YCPJMSPoolManager (or has the pool discard it, once marked to be invalidated on close, as a
 * producer does after a send failed); a session that did not come from the pool is closed. All
 * other calls go to the session it wraps.
 */
public class YCPJMSSession implements QueueSession {

	/**
	 * The key the session was made for; returnObject and invalidateObject use it to find the pool
	 * entry. Key equality compares the configuration object by identity, so this must be the very
	 * key object, or one holding the same connection.
	 */
	private final YCPPoolableObjectKey key;
	/**
	 * The real session. Everything except close goes straight to it.
	 */
	private final QueueSession session;
	/**
	 * Set once at construction. The factory always passes true; false makes close really close the
	 * session.
	 */
	private final boolean isPooled;
	/**
	 * Starts false and close never clears it, so once set, the next pooled close discards the
	 * session instead of returning it.
	 */
	private boolean invalidateOnClose;

	public YCPJMSSession(YCPPoolableObjectKey key, QueueSession session, boolean isPooled) {
		this.key = key;
		this.session = session;
		this.isPooled = isPooled;
	}

	/**
	 * Gives the unwrapped session. Closing it directly skips the pool, which the factory relies on
	 * when destroying.
	 */
	public QueueSession getSession() {
		return session;
	}

	public YCPPoolableObjectKey getKey() {
		return key;
	}

	/**
	 * Meant to be set before close; setting it after close has no effect on where the session
	 * went.
	 */
	public void setInvalidateOnClose(boolean invalidateOnClose) {
		this.invalidateOnClose = invalidateOnClose;
	}

	/**
	 * isPooled is checked first, so a session outside the pool is closed even when it is marked to
	 * be invalidated. For example, a pooled session marked after a failed send goes to
	 * invalidateObject, and the pool then has the factory close the wrapped session; unmarked, the
	 * same session goes to returnObject and stays open for the next borrower.
	 */
	public void close() throws JMSException {
		if (!isPooled) {
			session.close();
		} else if (invalidateOnClose) {
			YCPJMSPoolManager.getInstance().invalidateObject(key, this);
		} else {
			YCPJMSPoolManager.getInstance().returnObject(key, this);
		}
	}

	/**
	 * The remaining methods forward unchanged, with no checks and no state of their own.
	 */
	public Queue createQueue(String queueName) throws JMSException { return session.createQueue(queueName); }
	public QueueReceiver createReceiver(Queue queue) throws JMSException { return session.createReceiver(queue); }
	public QueueReceiver createReceiver(Queue queue, String messageSelector) throws JMSException { return session.createReceiver(queue, messageSelector); }
	public QueueSender createSender(Queue queue) throws JMSException { return session.createSender(queue); }
	public QueueBrowser createBrowser(Queue queue) throws JMSException { return session.createBrowser(queue); }
	public QueueBrowser createBrowser(Queue queue, String messageSelector) throws JMSException { return session.createBrowser(queue, messageSelector); }
	public TemporaryQueue createTemporaryQueue() throws JMSException { return session.createTemporaryQueue(); }
	public BytesMessage createBytesMessage() throws JMSException { return session.createBytesMessage(); }
	public MapMessage createMapMessage() throws JMSException { return session.createMapMessage(); }
	public Message createMessage() throws JMSException { return session.createMessage(); }
	public ObjectMessage createObjectMessage() throws JMSException { return session.createObjectMessage(); }
	public ObjectMessage createObjectMessage(Serializable object) throws JMSException { return session.createObjectMessage(object); }
	public StreamMessage createStreamMessage() throws JMSException { return session.createStreamMessage(); }
	public TextMessage createTextMessage() throws JMSException { return session.createTextMessage(); }
	public TextMessage createTextMessage(String text) throws JMSException { return session.createTextMessage(text); }
	public boolean getTransacted() throws JMSException { return session.getTransacted(); }
	public int getAcknowledgeMode() throws JMSException { return session.getAcknowledgeMode(); }
	/**
	 * close neither commits nor rolls back, so a transacted caller settles its work with these
	 * before closing. Whether the session is transacted was fixed by the key when the factory
	 * created it.
	 */
	public void commit() throws JMSException { session.commit(); }
	public void rollback() throws JMSException { session.rollback(); }
	public void recover() throws JMSException { session.recover(); }
	public MessageListener getMessageListener() throws JMSException { return session.getMessageListener(); }
	public void setMessageListener(MessageListener listener) throws JMSException { session.setMessageListener(listener); }
	/**
	 * run goes to the wrapped session as is.
	 */
	public void run() { session.run(); }
	public MessageProducer createProducer(Destination destination) throws JMSException { return session.createProducer(destination); }
	public MessageConsumer createConsumer(Destination destination) throws JMSException { return session.createConsumer(destination); }
	public MessageConsumer createConsumer(Destination destination, String messageSelector) throws JMSException { return session.createConsumer(destination, messageSelector); }
	public MessageConsumer createConsumer(Destination destination, String messageSelector, boolean noLocal) throws JMSException { return session.createConsumer(destination, messageSelector, noLocal); }
	public MessageConsumer createSharedConsumer(Topic topic, String sharedSubscriptionName) throws JMSException { return session.createSharedConsumer(topic, sharedSubscriptionName); }
	public MessageConsumer createSharedConsumer(Topic topic, String sharedSubscriptionName, String messageSelector) throws JMSException { return session.createSharedConsumer(topic, sharedSubscriptionName, messageSelector); }
	public Topic createTopic(String topicName) throws JMSException { return session.createTopic(topicName); }
	public TopicSubscriber createDurableSubscriber(Topic topic, String name) throws JMSException { return session.createDurableSubscriber(topic, name); }
	public TopicSubscriber createDurableSubscriber(Topic topic, String name, String messageSelector, boolean noLocal) throws JMSException { return session.createDurableSubscriber(topic, name, messageSelector, noLocal); }
	public MessageConsumer createDurableConsumer(Topic topic, String name) throws JMSException { return session.createDurableConsumer(topic, name); }
	public MessageConsumer createDurableConsumer(Topic topic, String name, String messageSelector, boolean noLocal) throws JMSException { return session.createDurableConsumer(topic, name, messageSelector, noLocal); }
	public MessageConsumer createSharedDurableConsumer(Topic topic, String name) throws JMSException { return session.createSharedDurableConsumer(topic, name); }
	public MessageConsumer createSharedDurableConsumer(Topic topic, String name, String messageSelector) throws JMSException { return session.createSharedDurableConsumer(topic, name, messageSelector); }
	public TemporaryTopic createTemporaryTopic() throws JMSException { return session.createTemporaryTopic(); }
	public void unsubscribe(String name) throws JMSException { session.unsubscribe(name); }
}
