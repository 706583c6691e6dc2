package com.obbenor.tools.datavalidator;

import org.w3c.dom.Element;

/**
 * A column of an entity, from its Attribute element: the ColumnName, and the data type its
 * DataType names (a column that gives its Type directly gets a type of that name).
 */
public class DBColumn {

	private final String name;
	private final DBDataType dataType;

	public DBColumn(Element attributeEl) {
		name = attributeEl.getAttribute("ColumnName");
		// Data types must be parsed before the columns, or this lookup always misses.
		DBDataType dt = DBDataTypeContainer.getDataType(XmlUtils.getAttribute(attributeEl, "DataType"));
		// Type is used only when DataType names no known type.
		if (dt == null && attributeEl.hasAttribute("Type")) {
			dt = new DBDataType(null, attributeEl.getAttribute("Type"));
		}
		// Null when neither attribute gives a type.
		dataType = dt;
	}

	public String getName() {
		return name;
	}

	public DBDataType getDataType() {
		return dataType;
	}

	public String toString() {
		return name;
	}
}
