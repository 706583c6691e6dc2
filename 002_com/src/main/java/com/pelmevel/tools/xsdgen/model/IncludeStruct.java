package com.pelmevel.tools.xsdgen.model;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The include directive of an element of developer XML: IncludeXMLFileName (the file to take
 * content from), IncludeXMLPath (the element in it, "/"-separated from its root),
 * IncludeXMLChildNodes, RemoveDBHouseKeeping and IncludeQryType, each with or without the "yfc:"
 * prefix. getIncludeList takes the directive off the element, so an element is expanded once;
 * writeXML puts it back with the prefix, so the expanded XML (and the xmlstruct output) still
 * names where its content came from, and the model takes it for a setting, not an attribute.
 */
public class IncludeStruct {

	private static final String PREFIX = "yfc:";

	public String fileName;
	public String xmlPath;
	public Boolean includeChildNodes;
	public Boolean removeDBHousekeeping;
	public Boolean includeQryType;

	/** The element's include directives, removed from it; empty when it has none. */
	public static List<IncludeStruct> getIncludeList(YFCElement element) {
		// At most one entry is ever returned.
		List<IncludeStruct> list = new ArrayList<IncludeStruct>();
		String fileName = take(element, DevXMLImporter.INCLUDE_XML_FILE_NAME);
		// No file name, or a blank one: nothing is included, and the other directive attributes
		// stay on the element.
		if (fileName == null || fileName.trim().length() == 0) {
			return list;
		}
		IncludeStruct inc = new IncludeStruct();
		inc.fileName = fileName;
		inc.xmlPath = take(element, DevXMLImporter.INCLUDE_XML_PATH);
		inc.includeChildNodes = flag(element, DevXMLImporter.INCLUDE_XML_CHILD_NODES);
		inc.removeDBHousekeeping = flag(element, DevXMLImporter.REMOVE_DB_HOUSEKEEPING);
		inc.includeQryType = flag(element, DevXMLImporter.INCLUDE_QRY_TYPE);
		list.add(inc);
		return list;
	}

	/** The value under the name or the prefixed name (the plain one wins), both removed. */
	private static String take(YFCElement element, String name) {
		// Both spellings are removed even when only one is used, so neither is left on the
		// element.
		String prefixed = element.hasAttribute(PREFIX + name) ? element.removeAttribute(PREFIX + name) : null;
		String plain = element.hasAttribute(name) ? element.removeAttribute(name) : null;
		// The plain spelling wins: with IncludeXMLPath=a and yfc:IncludeXMLPath=b, the path is a.
		return plain != null ? plain : prefixed;
	}

	private static Boolean flag(YFCElement element, String name) {
		String v = take(element, name);
		// Y or true, in any case, is true; any other value given is false; an absent one is null,
		// so writeXML leaves it out.
		return v == null ? null : Boolean.valueOf("Y".equalsIgnoreCase(v) || "true".equalsIgnoreCase(v));
	}

	/** Writes the directives back onto the element. */
	public static void writeXML(YFCElement element, List<IncludeStruct> includeList) {
		if (includeList == null) {
			return;
		}
		for (IncludeStruct inc : includeList) {
			// Always written with the prefix, whichever spelling was read.
			element.setAttribute(PREFIX + DevXMLImporter.INCLUDE_XML_FILE_NAME, inc.fileName);
			if (inc.xmlPath != null) {
				element.setAttribute(PREFIX + DevXMLImporter.INCLUDE_XML_PATH, inc.xmlPath);
			}
			if (inc.includeChildNodes != null) {
				element.setAttribute(PREFIX + DevXMLImporter.INCLUDE_XML_CHILD_NODES, inc.includeChildNodes.booleanValue());
			}
			if (inc.removeDBHousekeeping != null) {
				element.setAttribute(PREFIX + DevXMLImporter.REMOVE_DB_HOUSEKEEPING, inc.removeDBHousekeeping.booleanValue());
			}
			if (inc.includeQryType != null) {
				element.setAttribute(PREFIX + DevXMLImporter.INCLUDE_QRY_TYPE, inc.includeQryType.booleanValue());
			}
		}
	}
}
