package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.AttributeModel;

/**
 * The security XML of an API: the template's element tree with each attribute set to "Y", the
 * attributes a user may be granted access to, to be narrowed by setting some to "N".
 */
public class SecurityXMLOutput extends TemplateXMLOutput {

	protected String getValue(AttributeModel attr) {
		// Every attribute is granted; narrowing to N is left to whoever edits the file.
		return "Y";
	}
}
