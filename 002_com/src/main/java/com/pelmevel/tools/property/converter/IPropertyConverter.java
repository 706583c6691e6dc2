package com.pelmevel.tools.property.converter;

import com.pelmevel.yfc.dom.YFCDocument;

/**
 * A converter class named in extnConverter.xml for a properties file the converter cannot read
 * itself. It reads the file and answers the properties it holds: PropertyMetadata elements under
 * DatabaseProperties (loaded like the parsed ones) and Property elements (Name) under
 * FileSystemProperties (written to filesystem.properties).
 */
public interface IPropertyConverter {

	/**
	 * The returned document is read for its DatabaseProperties and FileSystemProperties children.
	 */
	YFCDocument processPropertiesFile(String fileName) throws Exception;
}
