package com.pelmevel.interop.services.ff.schema;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Validates the schema of a positional file that a sender writes; it has the form of a
 * positional receiver's schema.
 */
public class PositionalSendValidator extends InputSchemaValidator {

	public PositionalSendValidator() throws ParserConfigurationException {
		// Passes false to the base validator's flag, as the delimited sender's validator does.
		super(false);
	}
}
