package com.pelmevel.interop.services.ff.schema;

/**
 * Raised when the layout of a record of a flat-file schema is not valid (field bounds, gaps,
 * record id length).
 */
public class InvalidLayoutException extends InvalidSchemaException {

	public InvalidLayoutException(String errorCode, String moreInfo) {
		// Keeps the code and text that InvalidSchemaException's getters return.
		super(errorCode, moreInfo);
	}
}
