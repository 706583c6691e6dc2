package com.obbenor.woodstock.util.frame;

/**
 * A blob could not be read by a BaseDataRetriever; the cause is the database failure.
 */
public class DataRetrievalException extends Exception {

	public DataRetrievalException(String message, Throwable cause) {
		// The cause is kept, so the SQLException shows in the stack trace.
		super(message, cause);
	}
}
