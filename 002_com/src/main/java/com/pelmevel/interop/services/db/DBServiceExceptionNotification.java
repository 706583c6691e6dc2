package com.pelmevel.interop.services.db;

import com.pelmevel.interop.services.ServiceException;

/**
 * Raised by the mediator after a message read from a table failed in its flow; carries the
 * failure, which the reader hands to the iterator the message came from.
 */
public class DBServiceExceptionNotification extends ServiceException {

	/**
	 * The failure of the message's flow is kept as this notification's cause.
	 */
	public DBServiceExceptionNotification(Exception ex) {
		super(ex);
	}
}
