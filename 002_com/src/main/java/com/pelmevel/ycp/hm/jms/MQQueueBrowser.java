package com.pelmevel.ycp.hm.jms;

import com.pelmevel.ycp.hm.QueueBrowser;

import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;

/**
 * Depth of a WebSphere MQ queue, reached in client mode (host, port, channel, queue manager)
 * through the MQ JMS client's connection factory, which is loaded by name so that the client jar
 * is needed only where MQ queues are monitored.
 */
public class MQQueueBrowser extends QueueBrowser {

	private static final String MQ_QCF = "com.ibm.mq.jms.MQQueueConnectionFactory";
	/** The MQ client transport (1 = client over TCP). */
	private static final int MQ_CLIENT = 1;

	private String _channel;
	private String _hostName;
	private int _port;
	private String _qManagerName;
	private String _qName;

	public void setChannel(String channel) {
		_channel = channel;
	}

	public void setHostName(String hostName) {
		_hostName = hostName;
	}

	public void setPort(int port) {
		_port = port;
	}

	public void setQManagerName(String name) {
		_qManagerName = name;
	}

	public void setQName(String name) {
		_qName = name;
	}

	public long getQueueDepth() throws Exception {
		// A ClassNotFoundException here means the MQ JMS client is not on the class path; it goes
		// to the caller.
		Class c = Class.forName(MQ_QCF);
		Object qcf = c.getDeclaredConstructor().newInstance();
		c.getMethod("setHostName", String.class).invoke(qcf, _hostName);
		c.getMethod("setPort", int.class).invoke(qcf, Integer.valueOf(_port));
		c.getMethod("setChannel", String.class).invoke(qcf, _channel);
		c.getMethod("setQueueManager", String.class).invoke(qcf, _qManagerName);
		// All connection settings are applied before the first connection is created; the port is
		// 0 unless setPort was called.
		c.getMethod("setTransportType", int.class).invoke(qcf, Integer.valueOf(MQ_CLIENT));
		QueueConnectionFactory factory = (QueueConnectionFactory) qcf;
		javax.jms.QueueConnection conn = factory.createQueueConnection();
		try {
			// This session only builds the queue object from its name and is closed at once;
			// browse opens a connection of its own.
			QueueSession session = conn.createQueueSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
			javax.jms.Queue queue = session.createQueue(_qName);
			session.close();
			return browse(factory, queue);
		} finally {
			conn.close();
		}
	}
}
