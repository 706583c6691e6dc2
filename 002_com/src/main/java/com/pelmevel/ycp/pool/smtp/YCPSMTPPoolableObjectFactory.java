package com.pelmevel.ycp.pool.smtp;

import com.pelmevel.ycp.pool.YCPPoolableObjectKey;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Properties;

import javax.mail.Session;
import javax.mail.Transport;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

/**
 * Makes the pooled mail connections: a mail session of the key's properties (host, port,
 * protocol...) and its transport, not yet connected (the sender connects it on first use).
 * Destroying one closes its transport when it is connected.
 */
public class YCPSMTPPoolableObjectFactory extends BaseKeyedPoolableObjectFactory {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPSMTPPoolableObjectFactory.class);

	public Object makeObject(Object key) throws Exception {
		Properties props = (Properties) ((YCPPoolableObjectKey) key).getConfigObj();
		// getInstance rather than getDefaultInstance, so each pooled object gets its own session
		// from its key's properties, not one shared JVM-wide.
		Session session = Session.getInstance(props);
		// Without an argument, the transport protocol comes from mail.transport.protocol in the
		// properties. An unknown provider throws here.
		Transport transport = session.getTransport();
		cat.debug("Created SMTP transport for key: " + key);
		return new YCPSMTPObject(session, transport);
	}

	public void destroyObject(Object key, Object obj) throws Exception {
		Transport transport = ((YCPSMTPObject) obj).getTransport();
		// A transport that never connected, or has dropped, is left alone.
		if (transport.isConnected()) {
			transport.close();
		}
	}
}
