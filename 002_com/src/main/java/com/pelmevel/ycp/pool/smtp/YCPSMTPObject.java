package com.pelmevel.ycp.pool.smtp;

import javax.mail.Session;
import javax.mail.Transport;

/**
 * A pooled mail connection: the mail session made from the sender's properties and the
 * transport of that session, which stays connected between the mails sent through it.
 */
public class YCPSMTPObject {

	/**
	 * The transport is taken from this very session, so its settings are those of the key's
	 * properties.
	 */
	private final Session session;
	private final Transport transport;

	public YCPSMTPObject(Session session, Transport transport) {
		this.session = session;
		this.transport = transport;
	}

	public Session getSession() {
		return session;
	}

	public Transport getTransport() {
		return transport;
	}
}
