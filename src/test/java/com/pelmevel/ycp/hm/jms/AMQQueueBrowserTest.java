package com.pelmevel.ycp.hm.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * The JMS monitor's depth of an ActiveMQ queue (JMSType AMQ): the messages waiting on the queue,
 * counted without taking them off.
 */
public class AMQQueueBrowserTest {

	private static final String URL = "vm://hmtest?broker.persistent=false";

	@Test
	public void countsWaitingMessagesWithoutConsumingThem() throws Exception {
		Hashtable env = new Hashtable();
		// The ActiveMQ JNDI factory binds a connection factory under the name ConnectionFactory,
		// looked up here and by the browser.
		env.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		env.put(Context.PROVIDER_URL, URL);
		ConnectionFactory cf = (ConnectionFactory) new InitialContext(env).lookup("ConnectionFactory");
		// This connection keeps the in-VM broker up while the browser connects and disconnects.
		Connection conn = cf.createConnection();
		try {
			Session s = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageProducer p = s.createProducer(s.createQueue("HM.DEPTH.Q"));
			for (int i = 0; i < 3; i++) {
				p.send(s.createTextMessage("<Order/>"));
			}
			AMQQueueBrowser b = new AMQQueueBrowser();
			b.setProviderURL(URL);
			b.setQueueName("HM.DEPTH.Q");
			// This is the JNDI name of the factory, not an object.
			b.setQueueConnectionFactory("ConnectionFactory");
			assertEquals(3, b.getQueueDepth());
			// A second call still counts 3, so browsing took no message off the queue.
			assertEquals(3, b.getQueueDepth());
		} finally {
			conn.close();
		}
	}
}
