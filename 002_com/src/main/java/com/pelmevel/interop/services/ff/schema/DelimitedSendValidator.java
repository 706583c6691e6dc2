package com.pelmevel.interop.services.ff.schema;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Validates the schema of a delimited file that a sender writes; it has the form of a
 * delimited receiver's schema.
 */
public class DelimitedSendValidator extends DelimitedInputSchemaValidator {

	public DelimitedSendValidator() throws ParserConfigurationException {
		// Passes false, so this schema is validated without a DTD.
		super(false);
	}
}
