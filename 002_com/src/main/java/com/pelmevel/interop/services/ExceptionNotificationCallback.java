package com.pelmevel.interop.services;

/**
 * A callback that is told when the flow its message went to failed, with the failure, before
 * the error is written into the message.
 */
public interface ExceptionNotificationCallback extends ServiceCallback {

	/**
	 * Receives the failure of the flow; the message does not yet carry the error text.
	 */
	void notifyException(Exception e);
}
