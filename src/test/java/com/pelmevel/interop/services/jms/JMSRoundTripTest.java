package com.pelmevel.interop.services.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Hashtable;

import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;

/**
 * A JMS message of a flow going out and coming back through an in-process ActiveMQ broker
 * found through its JNDI context factory, as the JMS transport sends and receives them: the
 * flow, sub flow and message id travel as message properties, the correlation id as the JMS
 * correlation id, and the reply is taken off the reply queue by its selector.
 */
class JMSRoundTripTest {

	@Test
	void messageKeepsItsFlowAndIdsThroughTheBroker() throws Exception {
		Hashtable env = new Hashtable();
		// The broker's JNDI factory; the vm: URL starts a broker inside this JVM, without
		// persistence or JMX.
		env.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		env.put(Context.PROVIDER_URL, "vm://interoptest?broker.persistent=false&broker.useJmx=false");
		// Binds the JNDI name ReplyQ to the queue INTEROP.REPLY; the transport properties and the
		// sender both use the JNDI name.
		env.put("queue.ReplyQ", "INTEROP.REPLY");
		Context ctx = new InitialContext(env);
		QueueConnection conn = ((QueueConnectionFactory) ctx.lookup("QueueConnectionFactory")).createQueueConnection();
		try {
			JMSTransportProperties props = new JMSTransportProperties();
			props.setReplyQName("ReplyQ");
			// Matches the SubFlowName property that the outbound message carries from its headers.
			props.setMessageSelector("SubFlowName = 'OrderIn'");
			props.setResponseTimeOut(10);
			JMSReceiver receiver = new JMSReceiver(ctx, conn, props);

			JMSServiceMessage out = new JMSServiceMessage();
			out.setXMLData("<Order OrderNo=\"Y100001\"/>");
			java.util.Properties headers = new java.util.Properties();
			headers.setProperty("FlowName", "OrderFlow");
			headers.setProperty("SubFlowName", "OrderIn");
			out.setProperties(headers);
			out.setMessageId("MSG-1");

			// Not transacted, so each send reaches the queue without a commit.
			QueueSession session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			TextMessage jmsOut = MessageUtil.getOutboundMessage(session, out);
			QueueSender sender = session.createSender((Queue) ctx.lookup("ReplyQ"));
			// one the selector leaves on the queue, then the flow's message
			TextMessage other = session.createTextMessage("<Other/>");
			other.setStringProperty("SubFlowName", "Other");
			// Sent first, so a receiver that ignored the selector would take this message and fail
			// the assertions below.
			sender.send(other);
			sender.send(jmsOut);

			Message in = receiver.receive();
			assertNotNull(in, "the reply queue's receiver gets the message of its sub flow");
			JMSServiceMessage back = MessageUtil.createServiceMessage((TextMessage) in);
			assertEquals("<Order OrderNo=\"Y100001\"/>", back.getXMLData());
			assertEquals("OrderFlow", back.getFlowName());
			assertEquals("OrderIn", back.getSubFlowName());
			assertEquals("OrderIn", back.getServiceId());
			assertEquals("MSG-1", back.getMessageId());
			// without a correlation id the message id is sent as the JMS correlation id
			assertEquals("MSG-1", back.getCorrelationID());
			receiver.close();
			session.close();
		} finally {
			conn.close();
		}
	}

	@Test
	void replyReceivedOnAPersistentTransportIsTakenOffTheQueue() throws Exception {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		env.put(Context.PROVIDER_URL, "vm://interoptest?broker.persistent=false&broker.useJmx=false");
		// A queue of its own, so the other test's messages on the same broker never reach this
		// receiver.
		env.put("queue.PersistentReplyQ", "INTEROP.PERSISTENT.REPLY");
		Context ctx = new InitialContext(env);
		QueueConnection conn = ((QueueConnectionFactory) ctx.lookup("QueueConnectionFactory")).createQueueConnection();
		try {
			JMSTransportProperties props = new JMSTransportProperties();
			props.setReplyQName("PersistentReplyQ");
			props.setPersistent(true);
			// The smaller timeout keeps the second receive, which gets nothing, brief.
			props.setResponseTimeOut(1);

			QueueSession session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			QueueSender sender = session.createSender((Queue) ctx.lookup("PersistentReplyQ"));
			// Sent before any receiver exists; the queue holds the reply until the first receive.
			sender.send(session.createTextMessage("<Reply/>"));

			JMSReceiver receiver = new JMSReceiver(ctx, conn, props);
			assertNotNull(receiver.receive(), "the reply is received");
			receiver.close();

			// the reply was taken: a later receiver of the same reply queue does not get it again
			JMSReceiver again = new JMSReceiver(ctx, conn, props);
			// Nothing arrives within the timeout, so receive gives null.
			assertNull(again.receive(), "the received reply stays off the queue");
			again.close();
			session.close();
		} finally {
			conn.close();
		}
	}
}
