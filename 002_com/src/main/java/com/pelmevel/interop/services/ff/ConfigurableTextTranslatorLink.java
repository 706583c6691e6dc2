package com.pelmevel.interop.services.ff;

/**
 * Transport properties whose messages are translated by a flat-file schema: the text
 * translator component of a flow sets the schema on the links around it.
 */
public interface ConfigurableTextTranslatorLink {

	/**
	 * The text translator sets both the schema location and its type.
	 */
	void setSchemaFileLocation(String schemaFileLocation);


	void setSchemaType(int schemaType);

}
