package com.pelmevel.interop.services.wmactive;

/**
 * Where and how the webMethods (ActiveWorks) producer publishes: the broker's host, port and
 * name, the client group, the event it publishes and, when synchronous, the reply event and
 * how many seconds it waits for the reply.
 */
public class WmActiveTxnProperties {

	private String _brokerHost;
	/**
	 * Held as text and never checked, so a non-numeric port is not caught here.
	 */
	private String _brokerPort;
	private String _brokerName;
	private String _clientGroupName;
	private String _eventName;
	/**
	 * False until set, so publishing is asynchronous by default; the reply event name and timeout
	 * matter only when this is true.
	 */
	private boolean _synchronous;
	private String _replyEventName;
	/**
	 * Zero when never set; no range is checked.
	 */
	private int _replyTimeout;

	public String getBrokerHost() {
		return _brokerHost;
	}

	public void setBrokerHost(String brokerHost) {
		_brokerHost = brokerHost;
	}

	public String getBrokerPort() {
		return _brokerPort;
	}

	public void setBrokerPort(String brokerPort) {
		_brokerPort = brokerPort;
	}

	public String getBrokerName() {
		return _brokerName;
	}

	public void setBrokerName(String brokerName) {
		_brokerName = brokerName;
	}

	public String getClientGroupName() {
		return _clientGroupName;
	}

	public void setClientGroupName(String clientGroupName) {
		_clientGroupName = clientGroupName;
	}

	public String getEventName() {
		return _eventName;
	}

	public void setEventName(String eventName) {
		_eventName = eventName;
	}

	public boolean getSynchronous() {
		return _synchronous;
	}

	public void setSynchronous(boolean synchronous) {
		_synchronous = synchronous;
	}

	public String getReplyEventName() {
		return _replyEventName;
	}

	public void setReplyEventName(String replyEventName) {
		_replyEventName = replyEventName;
	}

	public int getReplyTimeout() {
		return _replyTimeout;
	}

	public void setReplyTimeout(int replyTimeout) {
		_replyTimeout = replyTimeout;
	}
}
