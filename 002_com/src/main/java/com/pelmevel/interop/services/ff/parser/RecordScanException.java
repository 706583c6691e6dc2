package com.pelmevel.interop.services.ff.parser;

/**
 * Raised when a record cannot be read against the schema (unknown record id, wrong length...).
 */
public class RecordScanException extends FFParseException {

	public RecordScanException(String errorCode, String errorDescription) {
		// A scan failure is a parse failure, so a handler for FFParseException catches it too.
		super(errorCode, errorDescription);
	}
}
