package com.pelmevel.ycp.pool.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.ycp.pool.YCPPoolableObjectKey;

import java.util.Hashtable;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;

/**
 * The JMS producer's pooled sessions on an in-process ActiveMQ broker: a session closed goes back
 * to the pool under its key and is handed out again; one marked to be invalidated on close (a
 * send failed on it) is dropped, and the next borrow makes a new one that still sends.
 */
class YCPJMSPoolManagerTest {

	@Test
	void closedSessionReturnsToPoolUnlessInvalidated() throws Exception {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		// An in-process broker with no persistence and no JMX, so nothing is left on disk and no
		// port is opened.
		env.put(Context.PROVIDER_URL, "vm://pooltest?broker.persistent=false&broker.useJmx=false");
		Context ctx = new InitialContext(env);
		QueueConnection conn = ((QueueConnectionFactory) ctx.lookup("QueueConnectionFactory")).createQueueConnection();
		try {
			YCPPoolableObjectKey key = new YCPPoolableObjectKey();
			key.setConfigObj(conn);
			key.setIsExternal(true);
			key.setIsTransacted(false);
			key.setKey("OrderOut");
			key.setType("JMS");
			YCPJMSPoolManager pool = YCPJMSPoolManager.getInstance();

			QueueSession first = (QueueSession) pool.borrowObject(key);
			assertTrue(first instanceof YCPJMSSession);
			// Closing a pooled session returns it to the pool under its key instead of ending it.
			first.close();
			assertEquals(1, pool.getNumIdle(key));
			QueueSession again = (QueueSession) pool.borrowObject(key);
			// The idle session is handed out again, not a new one.
			assertSame(first, again);

			((YCPJMSSession) again).setInvalidateOnClose(true);
			again.close();
			// Marked to be invalidated, the session is neither idle nor active; it has left the
			// pool.
			assertEquals(0, pool.getNumIdle(key));
			assertEquals(0, pool.getNumActive(key));

			QueueSession fresh = (QueueSession) pool.borrowObject(key);
			Queue q = fresh.createQueue("POOL.TEST");
			fresh.createSender(q).send(fresh.createTextMessage("<Order/>"));
			// A JMS connection delivers messages to receivers only once it is started. The send
			// above works before this.
			conn.start();
			// Waits up to 5 seconds for the message just sent.
			TextMessage got = (TextMessage) fresh.createReceiver(q).receive(5000);
			assertEquals("<Order/>", got.getText());
			fresh.close();
		} finally {
			// Closing the connection also closes any sessions still open on it.
			conn.close();
		}
	}
}
