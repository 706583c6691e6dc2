package com.pelmevel.interop.services.msmq;

/**
 * Stand-in for the exception of the MSMQ JNI bridge: raised when a queue or transaction call
 * of the native library fails.
 */
public class MSMQJNIException extends Exception {

	public MSMQJNIException(String message) {
		super(message);
	}
}
