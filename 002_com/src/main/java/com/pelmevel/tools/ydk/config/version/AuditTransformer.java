package com.pelmevel.tools.ydk.config.version;

import com.pelmevel.tools.ydk.config.ConfigDBUtils;
import com.pelmevel.tools.ydk.config.ConfigSyncMaster;
import com.pelmevel.tools.ydk.config.transform.CDTTransformer;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.List;
import java.util.Map;

/**
 * Applies the run's column transformations (ConfigRuntimeParameters.getTransformationsMap, by
 * table and column) to an audit before it is replayed on the target: the NewValue and OldValue of
 * each audited attribute (IDs and Attributes, named by XML name) of a transformed column, as the
 * comparison transforms a source record's values.
 */
public class AuditTransformer {

	public static void transform(ConfigSyncMaster oSync, String auditType, String tableName, YFCElement auditDetail) {
		// An audit with no detail, or on a table with no transformations, is left as it is.
		if (auditDetail == null) {
			return;
		}
		Map<String, List<YFCElement>> tableTrans = oSync.getRuntimeParams().getTransformationsMap().get(tableName);
		if (tableTrans == null) {
			return;
		}
		for (Map.Entry<String, List<YFCElement>> oEntry : tableTrans.entrySet()) {
			// The transformations are keyed by column name, while the audit names its values by
			// the XML attribute name the proxy gives for that column.
			String xmlName = ConfigDBUtils.getDBProxyForTable(tableName).getXMLAttributeName(oEntry.getKey());
			transformValues(auditDetail.getChildElement("IDs"), "ID", xmlName, oEntry.getValue());
			transformValues(auditDetail.getChildElement("Attributes"), "Attribute", xmlName, oEntry.getValue());
		}
	}

	private static void transformValues(YFCElement parent, String tagName, String xmlName, List<YFCElement> transList) {
		// Nothing is done when the audit has no such section or the column has no XML name.
		if (parent == null || xmlName == null) {
			return;
		}
		for (YFCElement eAttr : parent.getChildren(tagName)) {
			if (!xmlName.equals(eAttr.getAttribute("Name"))) {
				continue;
			}
			// Only the value attributes already present are rewritten; a missing one is never
			// added.
			for (String valueName : new String[] { "NewValue", "OldValue", "Value" }) {
				if (eAttr.hasAttribute(valueName)) {
					String value = eAttr.getAttribute(valueName);
					// The table's transformations run in list order, each on the result of the one
					// before it.
					for (YFCElement trans : transList) {
						value = CDTTransformer.transformString(value, trans);
					}
					eAttr.setAttribute(valueName, value);
				}
			}
		}
	}
}
