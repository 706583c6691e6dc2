package com.pelmevel.interop.services.db;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Properties;

import org.w3c.dom.Document;

/**
 * Callback of the database transport. Replies go to the producer when there is one, else through
 * the mediator to the producer registered for their service id. A message read from a table is
 * acknowledged to its reader: success commits, suspend rolls back and stops the reader, and a
 * failure (or an error sent back) is kept here, for the mediator to pass on after the flow
 * returns.
 */
public class DBCallback implements ServiceCallback {

	private static YFCLogCategory cat = YFCLogCategory.instance(DBCallback.class);

	private final DBProducer _producer;
	private final DBConsumer _consumer;
	private final DBContextMediator _mediator;
	private final DBServiceMessage _message;
	private Exception _exception;

	/**
	 * Producer, consumer and message may each be null. Without a producer, sendMessage goes
	 * through the mediator; without a consumer, getServiceDescriptor returns null.
	 */
	public DBCallback(DBProducer producer, DBConsumer consumer, DBContextMediator mediator, DBServiceMessage message) {
		_producer = producer;
		_consumer = consumer;
		_mediator = mediator;
		_message = message;
	}

	public ServiceMessage createMessage() throws MessagingException {
		return new DBServiceMessage();
	}

	public ServiceDescriptor getServiceDescriptor() {
		return null == _consumer ? null : _consumer.getServiceDescriptor();
	}

	public ServiceMessage sendMessage(ServiceMessage message, YFSEnvironment env) throws MessagingException {
		cat.assertLog(null != message, "Service Message cannot be null in sendMessage");
		// Every sent message gets status 00, whichever route it takes.
		message.setStatus("00");
		// A reply carries the id of the message it answers.
		if (null != _message && null != _message.getMessageId()) {
			message.setMessageId(_message.getMessageId());
		}
		// A callback with a producer sends directly and returns no reply; only the mediator route
		// can return one.
		if (null != _producer) {
			_producer.send(message, env);
			return null;
		}
		return _mediator.dispatchMessage(message, env);
	}

	public void sendMessage(TransportProperties transportProperties, Document doc, YFSEnvironment notUsed)
			throws MessagingException {
		cat.fatal(G11N.getString("resources/afc", "This method should never be called"));
	}

	public void sendError(ServiceMessage m) throws MessagingException {
		Properties props = m.getProperties();
		// Without properties the error gets the fixed code DBCallback1; otherwise its code and
		// description come from the message's properties.
		_exception = null == props ? new MessagingException("DBCallback1")
				: new MessagingException(props.getProperty("ErrorCode"), props.getProperty("ErrorDescripton"));
	}

	/**
	 * 0 success, 1 failure, 2 suspend.
	 */
	public void acknowledgeMessage(int status) throws MessagingException {
		cat.assertLog(null != _consumer, "Consumer cannot be null while acknowledging message receipt");
		if (status == 0) {
			_consumer.notifyCommit();
		} else if (status == 1) {
			cat.fatal(G11N.getString("resources/afc", "Rolling back message due to serious error"));
			// Keeps an error already given by sendError instead of replacing it with the generic
			// DBCallback2.
			if (null == _exception) {
				_exception = new MessagingException("DBCallback2", "Processing of the message failed");
			}
		} else if (status == 2) {
			_consumer.notifySuspend();
		} else {
			cat.assertLog(false, "Logical flaw, Should not be executing code here");
		}
	}

	/**
	 * True after sendError or a status 1 acknowledgement; nothing in this class resets it.
	 */
	public boolean hasError() {
		return null != _exception;
	}

	public Exception getException() {
		return _exception;
	}
}
