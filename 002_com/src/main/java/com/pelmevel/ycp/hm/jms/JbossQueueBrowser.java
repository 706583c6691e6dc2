/*
 * Setters fill in the provider, URL and queue name, and getQueueDepth opens a JNDI context from
 * them. It looks up the factory bound as "ConnectionFactory" and the named queue, then leaves the
 * count to the base class's browse.
 */
package com.pelmevel.ycp.hm.jms;

import com.pelmevel.ycp.hm.QueueBrowser;

import java.util.Hashtable;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Depth of a JBoss JMS queue; the JMS provider setting names the initial context factory.
 */
public class JbossQueueBrowser extends QueueBrowser {

	private static final String JBOSS_ICF = "org.jnp.interfaces.NamingContextFactory";

	private String _jmsProvider;
	private String _providerURL;
	private String _queueName;

	public void setJmsProvider(String provider) {
		_jmsProvider = provider;
	}

	public void setProviderURl(String url) {
		_providerURL = url;
	}

	public void setQueuename(String name) {
		_queueName = name;
	}

	public long getQueueDepth() throws Exception {
		Hashtable env = new Hashtable();
		// A null or blank provider setting falls back to the JNP naming factory.
		env.put(Context.INITIAL_CONTEXT_FACTORY, (_jmsProvider == null || _jmsProvider.trim().length() == 0) ? JBOSS_ICF : _jmsProvider);
		env.put(Context.PROVIDER_URL, _providerURL);
		Context ctx = new InitialContext(env);
		try {
			return browse((QueueConnectionFactory) ctx.lookup("ConnectionFactory"), (Queue) ctx.lookup(_queueName));
		} finally {
			// Closing in finally releases the context even when a lookup or the browse throws.
			ctx.close();
		}
	}
}
