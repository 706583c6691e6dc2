package com.pelmevel.tools.xsdgen;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

/**
 * The XML Schema of the data types (datatypes.xsd): one xsd:simpleType for each DataType of the
 * data types document, restricting its base XSD type by its size (length of a string, digits of
 * a number) and its Enumeration. Read after the document is parsed into YFCDataTypeRepository.
 */
public class XSDDataTypeGenerator {

	/**
	 * Builds a new document on each call; the schema element returned is its root.
	 */
	public static YFCElement getXSDDataType(YFCElement dataTypes) {
		YFCDocument doc = YFCDocument.createDocument("xsd:schema");
		YFCElement schema = doc.getDocumentElement();
		schema.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
		schema.setAttribute("xmlns:yfc", "http://www.obbenor.com/documentation/types");
		schema.setAttribute("targetNamespace", "http://www.obbenor.com/documentation/types");
		schema.setAttribute("elementFormDefault", "qualified");
		YFCDataTypeRepository rep = YFCDataTypeRepository.getInstance();
		for (YFCElement dtElem : dataTypes.getChildren("DataType")) {
			String name = dtElem.getAttribute("Name");
			YFCDataTypeRepository.DataType dt = rep.getXMLDataType(name);
			// A name the repository does not know gets no simpleType.
			if (dt == null) {
				continue;
			}
			YFCElement simpleType = schema.createChild("xsd:simpleType");
			simpleType.setAttribute("name", name);
			YFCElement restriction = simpleType.createChild("xsd:restriction");
			String base = dt.getBaseXSDType();
			restriction.setAttribute("base", "xsd:" + base);
			// A size of 0 or less means no length or digit restriction.
			if ("string".equals(base) && dt.getSize() > 0) {
				restriction.createChild("xsd:maxLength").setAttribute("value", dt.getSize());
			} else if (("decimal".equals(base) || "integer".equals(base)) && dt.getSize() > 0) {
				// A decimal of size 12 with 2 decimal digits gives totalDigits 12 and
				// fractionDigits 2.
				restriction.createChild("xsd:totalDigits").setAttribute("value", dt.getSize());
				if ("decimal".equals(base)) {
					// integer gets no fractionDigits.
					restriction.createChild("xsd:fractionDigits").setAttribute("value", dt.getDecimalDigits());
				}
			}
			java.util.Iterator<YFCDataTypeRepository.DataType.Option> opts = dt.getEnumeratedValues();
			// A null iterator means no enumeration.
			while (opts != null && opts.hasNext()) {
				restriction.createChild("xsd:enumeration").setAttribute("value", opts.next().getValue());
			}
		}
		return schema;
	}
}
