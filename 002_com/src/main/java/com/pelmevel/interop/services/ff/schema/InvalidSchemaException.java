package com.pelmevel.interop.services.ff.schema;

import com.pelmevel.interop.services.InvalidConfigurationException;

/**
 * Raised when a flat-file schema is not valid (a cycle in its content model, bad record id
 * bounds...).
 */
public class InvalidSchemaException extends InvalidConfigurationException {

	private final String _errorCode;

	private final String _errorDescription;

	public InvalidSchemaException(String errorCode, String moreInfo) {
		// The code and text are also kept here, so the getters return exactly what was passed in.
		super(errorCode, moreInfo);
		_errorCode = errorCode;
		_errorDescription = moreInfo;
	}

	public String getErrorCode() {
		return _errorCode;
	}

	public String getErrorDescription() {
		return _errorDescription;
	}
}
