package com.pelmevel.interop.services.jms;

/**
 * Hands the JMS message id of a sent message back to the caller of the producer (the
 * request-response producer selects the reply by it).
 */
public class JMSMessageIDHolder {

	/**
	 * Null until the id of a sent message is set into it.
	 */
	private String _jmsMessageID;

	public String getJmsMessageID() {
		return _jmsMessageID;
	}

	public void setJmsMessageID(String jmsMessageID) {
		_jmsMessageID = jmsMessageID;
	}
}
