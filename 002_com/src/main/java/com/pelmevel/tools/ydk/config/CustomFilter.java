/*
 * Wraps an optional project filter class, named by the FilterClass attribute of the driver
 * element, and forwards each YDKCompareValueFilter call to it. With no class named, every method
 * gives a neutral answer: validate and initComparison do nothing, preComparison and both
 * processRecord methods let everything through, and isEnabled reports false.
 */
package com.pelmevel.tools.ydk.config;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.ydk.api.YDKCompareValueFilter;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

/**
 * The project's own record filter of a table: the FilterClass attribute of the driver element
 * names a class implementing YDKCompareValueFilter, which gets every call. Without the attribute
 * the filter does nothing.
 */
class CustomFilter implements YDKCompareValueFilter {
	private final YDKCompareValueFilter custom;

	CustomFilter(YFCElement elem) {
		// A null element is treated like a missing or void attribute, so the filter does nothing.
		String className = elem == null ? null : elem.getAttribute("FilterClass");
		if (YFCCommon.isVoid(className)) {
			custom = null;
			return;
		}
		try {
			// The named class needs a no-argument constructor; a failure to load, construct or
			// cast it ends up in the catch below.
			custom = (YDKCompareValueFilter) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			// The wrapped exception carries the class name, so the failing FilterClass value shows
			// in the error.
			YFCException ex = new YFCException(e);
			ex.setAttribute("FilterClass", className);
			throw ex;
		}
	}

	public void validate(YFCElement filterElem) {
		if (custom != null) {
			custom.validate(filterElem);
		}
	}

	public boolean preComparison(ConfigRuntimeParameters confParams, YFCPanel panel, YFCElement driverElem) {
		return custom == null || custom.preComparison(confParams, panel, driverElem);
	}

	public void initComparison(ConfigRuntimeParameters confParams, YFCElement driverElem, String tableName) {
		if (custom != null) {
			custom.initComparison(confParams, driverElem, tableName);
		}
	}

	public boolean isEnabled() {
		// Unlike the other calls, the default here is false, so callers can tell that no project
		// filter is active.
		return custom != null && custom.isEnabled();
	}

	public boolean processRecord(YFSContext ctx, String tableName, YFCEntity entity) {
		return custom == null || custom.processRecord(ctx, tableName, entity);
	}

	public boolean processRecord(String key) {
		return custom == null || custom.processRecord(key);
	}
}
