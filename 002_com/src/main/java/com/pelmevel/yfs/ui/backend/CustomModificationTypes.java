package com.pelmevel.yfs.ui.backend;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The custom modification types of the installation, kept in the console session (CustomModTypes)
 * at login. Read from the output of getModificationTypeAttributes (DocumentTypeList / DocumentType /
 * ProcessTypes / ProcessType / ModificationLevels / ModificationLevel / ModificationTypes /
 * ModificationType with CustomModificationType and Attributes / Attribute Value).
 */
public class CustomModificationTypes {

	private static final CustomModificationTypes instance = new CustomModificationTypes();

	public static CustomModificationTypes getInstance() {
		return instance;
	}

	/**
	 * Maps each modification type flagged CustomModificationType="Y", in any document type,
	 * process type or level, to the attribute values it covers (each once).
	 */
	public Map createCustomModificationTypeMap(YFCElement modificationTypeAttributesElem) {
		// Returned as a raw Map, but it holds a type name mapped to a list of attribute values.
		Map<String, List<String>> customModTypeMap = new HashMap<String, List<String>>();
		// A null input gives an empty map, never null.
		if (modificationTypeAttributesElem == null) {
			return customModTypeMap;
		}
		// Searches descendants at any depth, so one type under several document or process types
		// merges into one list.
		for (YFCElement modTypeElem : modificationTypeAttributesElem.getElementsByTagName("ModificationType")) {
			if (!"Y".equals(modTypeElem.getAttribute("CustomModificationType"))) {
				continue;
			}
			List<String> values = customModTypeMap.get(modTypeElem.getAttribute("ModificationType"));
			if (values == null) {
				values = new ArrayList<String>();
				customModTypeMap.put(modTypeElem.getAttribute("ModificationType"), values);
			}
			// Only the Attribute elements inside this ModificationType are read.
			for (YFCElement attributeElem : modTypeElem.getElementsByTagName("Attribute")) {
				// Drops repeated values and keeps the first-seen order.
				if (!values.contains(attributeElem.getAttribute("Value"))) {
					values.add(attributeElem.getAttribute("Value"));
				}
			}
		}
		return customModTypeMap;
	}
}
