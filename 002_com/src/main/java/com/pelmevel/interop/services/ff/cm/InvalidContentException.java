package com.pelmevel.interop.services.ff.cm;

/**
 * Raised when a token does not fit the content model where it is met.
 */
public class InvalidContentException extends Exception {

	private final String _errorCode;

	private final String _errorDescription;

	public InvalidContentException(String errorCode, String errorDescription) {
		// The message carries both parts; for example, code "E1" and description "bad" give "E1:
		// bad". The getters return each part alone.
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
