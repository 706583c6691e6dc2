package com.pelmevel.tools.ydk.config;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.ydk.api.YDKCompareValueFilter;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Map;

/**
 * Filters the records of a table by the Filter child of its driver element: each attribute of
 * the Filter element names an XML attribute of the record and the value it must have (all of them
 * must match, as AuditAnalyzer.filterMatches reads the same element). Without a Filter child
 * every record passes.
 */
class FilterElemFilter implements YDKCompareValueFilter {
	private Map<String, String> filterValues = null;

	public void validate(YFCElement filterElem) {
	}

	public boolean preComparison(ConfigRuntimeParameters confParams, YFCPanel panel, YFCElement driverElem) {
		return true;
	}

	public void initComparison(ConfigRuntimeParameters confParams, YFCElement driverElem, String tableName) {
		YFCElement eFilter = driverElem.getChildElement("Filter");
		// An empty Filter element counts as no filter, so isEnabled stays false.
		filterValues = (eFilter == null || eFilter.getAttributes().isEmpty()) ? null : eFilter.getAttributes();
	}

	public boolean isEnabled() {
		return filterValues != null;
	}

	/**
	 * Before initComparison runs, filterValues is null and every record passes.
	 */
	public boolean processRecord(YFSContext ctx, String tableName, YFCEntity entity) {
		if (filterValues == null) {
			return true;
		}
		for (Map.Entry<String, String> oEntry : filterValues.entrySet()) {
			Object eValue = ConfigDBUtils.getAttrForXMLName(entity, oEntry.getKey());
			// Values are compared as strings, so a numeric attribute 5 matches the filter value
			// "5". The first mismatch rejects the record.
			if (!YFCCommon.equals(oEntry.getValue(), eValue == null ? null : String.valueOf(eValue))) {
				return false;
			}
		}
		return true;
	}

	/** A key alone carries no attribute values, so it always passes. */
	public boolean processRecord(String key) {
		return true;
	}
}
