/*
 * Fetches the validated schema for a file location and schema type from the schema repository,
 * turning an I/O failure and a SAX parse failure into configuration errors with distinct codes
 * that keep the cause.
 */
package com.pelmevel.interop.services.ff.schema;

import com.pelmevel.interop.services.InvalidConfigurationException;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Hands out the validated schema of a flat-file transport from the schema repository.
 */
public class FFSchemaUtil {

	public static SchemaHolder getSchemaHolder(int schemaType, String schemaFileLocation) throws InvalidConfigurationException {
		try {
			return FFSchemaRepository.getInstance().getValidatedSchema(schemaFileLocation, schemaType);
		} catch (IOException e) {
			throw new InvalidConfigurationException(e, "YIF_SCHEMA_XML_NOT_FOUND");
		} catch (SAXException e) {
			throw new InvalidConfigurationException(e, "YIF_INVALID_SCHEMA");
		}
	}
}
