package com.pelmevel.yfs.core;

/**
 * Immutable holder of event, transaction and ship node IDs; the constructor is package-private, so
 * only this package creates instances.
 */
public class YFSEventInfo {

	private final String _eventID, _transactionID, _shipNode;

	/**
	 * Constructor to set the  values
	 * @param event
	 * @param transaction
	 * @param shipNode
	 */
	YFSEventInfo(String event, String transaction, String shipNode) {
		_eventID = event;
		_transactionID = transaction;
		_shipNode = shipNode;
	}

	public String getEventID() {
		return _eventID;
	}
	public String getTransactionID() {
		return _transactionID;
	}
	public String getShipNode() {
		return _shipNode;
	}
}
