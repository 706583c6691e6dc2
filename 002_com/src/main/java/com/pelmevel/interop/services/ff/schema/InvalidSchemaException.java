package com.pelmevel.interop.services.ff.schema;

import com.pelmevel.interop.services.InvalidConfigurationException;

/**
 * Raised when a flat-file schema is not valid (a cycle in its content model, bad record id
 * bounds...).
 */
public class InvalidSchemaException extends InvalidConfigurationException {

	public InvalidSchemaException(String errorCode, String moreInfo) {
		super(errorCode, moreInfo);
	}
}
