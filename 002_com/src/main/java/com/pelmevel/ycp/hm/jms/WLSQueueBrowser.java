package com.pelmevel.ycp.hm.jms;

import com.pelmevel.ycp.hm.QueueBrowser;

import java.util.Hashtable;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Depth of a WebLogic JMS queue; the queue is looked up by YHMJMSCollectable, the server's
 * default connection factory here, both with the same initial context factory.
 */
public class WLSQueueBrowser extends QueueBrowser {

	private static final String WLS_QCF = "weblogic.jms.ConnectionFactory";

	private String _providerURL;
	private String _icf;
	private Queue _queue;

	public void setProviderURL(String url) {
		_providerURL = url;
	}

	public void setICF(String icf) {
		_icf = icf;
	}

	public void setQueue(Queue queue) {
		_queue = queue;
	}

	public long getQueueDepth() throws Exception {
		Hashtable env = new Hashtable();
		// Hashtable rejects null values, so the initial context factory and the provider URL must
		// both be set.
		env.put(Context.INITIAL_CONTEXT_FACTORY, _icf);
		env.put(Context.PROVIDER_URL, _providerURL);
		Context ctx = new InitialContext(env);
		try {
			// The queue comes in through setQueue and must be set; only the connection factory is
			// looked up here.
			return browse((QueueConnectionFactory) ctx.lookup(WLS_QCF), _queue);
		} finally {
			ctx.close();
		}
	}
}
