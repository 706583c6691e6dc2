package com.pelmevel.ycp.hm.jms;

import com.pelmevel.ycp.hm.QueueBrowser;

import java.util.Hashtable;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Depth of an ActiveMQ queue, looked up through ActiveMQ's JNDI context at the provider URL.
 */
public class AMQQueueBrowser extends QueueBrowser {

	private static final String AMQ_ICF = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";

	private String _providerURL;
	private String _queueName;
	private String _qcfName;

	public void setProviderURL(String url) {
		_providerURL = url;
	}

	public void setQueueName(String name) {
		_queueName = name;
	}

	public void setQueueConnectionFactory(String qcfName) {
		_qcfName = qcfName;
	}

	public long getQueueDepth() throws Exception {
		Hashtable env = new Hashtable();
		// Hashtable rejects null values, so the provider URL and queue name must be set before
		// this is called.
		env.put(Context.INITIAL_CONTEXT_FACTORY, AMQ_ICF);
		env.put(Context.PROVIDER_URL, _providerURL);
		// A "queue.<name>" entry binds the queue under its own name in ActiveMQ's context.
		env.put("queue." + _queueName, _queueName);
		// A fresh context per call, closed once the depth is read, so nothing is held between
		// collections.
		Context ctx = new InitialContext(env);
		try {
			return browse((QueueConnectionFactory) ctx.lookup(_qcfName), (Queue) ctx.lookup(_queueName));
		} finally {
			ctx.close();
		}
	}
}
