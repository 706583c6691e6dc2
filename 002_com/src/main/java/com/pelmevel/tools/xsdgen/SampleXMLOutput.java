package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.AttributeModel;

import java.util.List;

/**
 * A sample XML of an API: the template's element tree with each attribute holding a sample value,
 * its first valid option where it has options, else the name of its data type.
 */
public class SampleXMLOutput extends TemplateXMLOutput {

	protected String getValue(AttributeModel attr) {
		List options = attr.getOptions();
		if (options != null && !options.isEmpty()) {
			// Only the first option is used, shown through String.valueOf.
			return String.valueOf(options.get(0));
		}
		// No options and no data type: the value is empty.
		return attr.getDataType() == null ? "" : attr.getDataType();
	}
}
