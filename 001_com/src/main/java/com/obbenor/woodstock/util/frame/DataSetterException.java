package com.obbenor.woodstock.util.frame;

/**
 * A blob could not be stored by DataSetter; the cause is the database or stream failure.
 */
public class DataSetterException extends Exception {

	public DataSetterException(String message, Throwable cause) {
		// The cause is the SQLException or IOException that setData caught.
		super(message, cause);
	}
}
