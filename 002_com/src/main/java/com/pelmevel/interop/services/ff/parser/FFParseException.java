package com.pelmevel.interop.services.ff.parser;

/**
 * Raised when a flat file cannot be parsed; carries an error code and description.
 */
public class FFParseException extends Exception {

	private final String _errorCode;

	private final String _errorDescription;

	public FFParseException(String errorCode, String errorDescription) {
		// The message is "code: description". The getters give each part alone.
		super(errorCode + ": " + errorDescription);
		_errorCode = errorCode;
		_errorDescription = errorDescription;
	}

	public String getErrorCode() {
		return _errorCode;
	}

	public String getErrorDescription() {
		return _errorDescription;
	}
}
