package com.pelmevel.ycp.hm;

import java.util.Enumeration;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;

/**
 * Reads the depth of one monitored JMS queue; one subclass per JMS provider (YHMJMSCollectable
 * picks it from the JMSType of the monitorable).
 */
public abstract class QueueBrowser {

	public abstract long getQueueDepth() throws Exception;

	/**
	 * Counts the messages on the queue by browsing it, without consuming them.
	 */
	protected long browse(QueueConnectionFactory qcf, Queue queue) throws Exception {
		QueueConnection conn = qcf.createQueueConnection();
		try {
			// A non-transacted session: browsing reads the messages without consuming or
			// acknowledging them.
			QueueSession session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			// Messages reach the browser only once the connection is started.
			conn.start();
			javax.jms.QueueBrowser browser = session.createBrowser(queue);
			long depth = 0;
			// The count is a snapshot: messages arriving or leaving during the walk may or may not
			// be counted.
			for (Enumeration e = browser.getEnumeration(); e.hasMoreElements(); e.nextElement()) {
				depth++;
			}
			browser.close();
			session.close();
			return depth;
		} finally {
			// Closing the connection also closes its session and browser, so a failure during the
			// walk leaves none open.
			conn.close();
		}
	}
}
