package com.pelmevel.tools.xsdgen.model;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The include directive of an element of developer XML: IncludeXMLFileName (the file to take
 * content from), IncludeXMLPath (the element in it, "/"-separated from its root),
 * IncludeXMLChildNodes, RemoveDBHouseKeeping and IncludeQryType. getIncludeList takes the
 * directive off the element, so an element is expanded once; writeXML puts it back, so the
 * expanded XML (and the xmlstruct output) still names where its content came from.
 */
public class IncludeStruct {

	public String fileName;
	public String xmlPath;
	public Boolean includeChildNodes;
	public Boolean removeDBHousekeeping;
	public Boolean includeQryType;

	/** The element's include directives, removed from it; empty when it has none. */
	public static List<IncludeStruct> getIncludeList(YFCElement element) {
		List<IncludeStruct> list = new ArrayList<IncludeStruct>();
		String fileName = element.getAttribute(DevXMLImporter.INCLUDE_XML_FILE_NAME);
		if (fileName == null || fileName.trim().length() == 0) {
			return list;
		}
		IncludeStruct inc = new IncludeStruct();
		inc.fileName = fileName;
		element.removeAttribute(DevXMLImporter.INCLUDE_XML_FILE_NAME);
		inc.xmlPath = element.removeAttribute(DevXMLImporter.INCLUDE_XML_PATH);
		inc.includeChildNodes = flag(element, DevXMLImporter.INCLUDE_XML_CHILD_NODES);
		inc.removeDBHousekeeping = flag(element, DevXMLImporter.REMOVE_DB_HOUSEKEEPING);
		inc.includeQryType = flag(element, DevXMLImporter.INCLUDE_QRY_TYPE);
		list.add(inc);
		return list;
	}

	private static Boolean flag(YFCElement element, String name) {
		if (!element.hasAttribute(name)) {
			return null;
		}
		Boolean b = Boolean.valueOf(element.getBooleanAttribute(name));
		element.removeAttribute(name);
		return b;
	}

	/** Writes the directives back onto the element. */
	public static void writeXML(YFCElement element, List<IncludeStruct> includeList) {
		if (includeList == null) {
			return;
		}
		for (IncludeStruct inc : includeList) {
			element.setAttribute(DevXMLImporter.INCLUDE_XML_FILE_NAME, inc.fileName);
			if (inc.xmlPath != null) {
				element.setAttribute(DevXMLImporter.INCLUDE_XML_PATH, inc.xmlPath);
			}
			if (inc.includeChildNodes != null) {
				element.setAttribute(DevXMLImporter.INCLUDE_XML_CHILD_NODES, inc.includeChildNodes.booleanValue());
			}
			if (inc.removeDBHousekeeping != null) {
				element.setAttribute(DevXMLImporter.REMOVE_DB_HOUSEKEEPING, inc.removeDBHousekeeping.booleanValue());
			}
			if (inc.includeQryType != null) {
				element.setAttribute(DevXMLImporter.INCLUDE_QRY_TYPE, inc.includeQryType.booleanValue());
			}
		}
	}
}
