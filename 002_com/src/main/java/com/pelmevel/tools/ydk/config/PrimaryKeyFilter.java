/*
 * Filters records by primary key against a comma-separated set of compare values. preComparison
 * may prompt for a mandatory value and store it on the filter element. initComparison then
 * resolves the value from that element, a named extra argument or a default, and splits it into
 * trimmed tokens. Both processRecord variants accept every record when no set was built or the set
 * is empty, and otherwise accept only keys whose trimmed value is in the set.
 */
package com.pelmevel.tools.ydk.config;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.api.YDKCompareValueFilter;
import com.pelmevel.tools.ydk.util.YDKUtil;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.HashSet;
import java.util.Set;

class PrimaryKeyFilter implements YDKCompareValueFilter {
	private Set<String> compareVal = null;

	public void initComparison(ConfigRuntimeParameters oRunParams, YFCElement driverElem, String sTableName) {
		String val = null;
		// A value is looked for only when one is mandatory or CompareValue is present. When a
		// lookup yields null, the code falls back first to the extra argument named by
		// CompareValueArg and then to CompareValueDefault.
		if (driverElem.getBooleanAttribute("CompareValueMandatory")
				|| driverElem.hasAttribute("CompareValue")) {
			val = driverElem.getAttribute("CompareValue");
			if (val == null) {
				String argName = driverElem.getAttribute("CompareValueArg");
				val = YDKConfig.getInstance().getExtraArgs().get(argName);
			}
			if (val == null) {
				val = driverElem.getAttribute("CompareValueDefault");
			}
		}
		if (val != null) {
			compareVal = new HashSet<String>();
			// Example: "A, B , ,C" yields the set {A, B, C}, because tokens that are blank after
			// trimming are skipped.
			StringTokenizer tkr = new StringTokenizer(val, ",");
			while (tkr.hasMoreTokens()) {
				String token = tkr.nextToken().trim();
				if (token.length() > 0) {
					compareVal.add(token);
				}
			}
			oRunParams.getStatusReporter().write(
					YDKUtil.getStringFromBundles("Processing") + " " + sTableName + " "
							+ YDKUtil.getStringFromBundles("with_compare_value") + " " + compareVal);
		}
	}

	public boolean isEnabled() {
		// Enabled once any value resolved, even if it held no tokens. For example, "," leaves an
		// empty set, which processRecord treats as accept-all.
		return (compareVal != null);
	}

	public boolean processRecord(String key) {
		if (compareVal == null || compareVal.isEmpty()) {
			return true;
		}
		if (key != null) {
			key = key.trim();
		}
		// A null key is rejected here, since null is never added to the set.
		if (compareVal.contains(key)) {
			return true;
		} else {
			return false;
		}
	}
	public boolean processRecord(YFSContext ctx, String tableName, YFCEntity entity) {
		if (compareVal == null || compareVal.isEmpty()) {
			return true;
		}
		String key = entity.getPrimaryKey();
		if (key != null) {
			key = key.trim();
		}
		if (compareVal.contains(key)) {
			return true;
		} else {
			return false;
		}
	}

	public void validate(YFCElement filterElem) {
	}

	public boolean preComparison(ConfigRuntimeParameters params, YFCPanel comp,
			YFCElement filterTmp) {
		// A prompt is shown only when a value is mandatory and none is set yet. The prompt text is
		// either a bundle key from CompareValuePrompt or a default text followed by the filter
		// Name. A null answer makes this return false, and otherwise the answer is stored for
		// initComparison to read.
		if (filterTmp
				.getBooleanAttribute("CompareValueMandatory")) {
			if (YFCCommon.isVoid(filterTmp
					.getAttribute("CompareValue"))) {
				String prompt = filterTmp
						.getAttribute("CompareValuePrompt");
				if (YFCCommon.isVoid(prompt)) {
					prompt = YDKUtil
							.getStringFromBundles("Enter_the_Compare_Value_for")
							+ filterTmp.getAttribute("Name");
				} else {
					prompt = YDKUtil.getStringFromBundles(prompt);
				}
				String val = YDKFilterSet.promptForValue(params,
						comp, prompt);
				if (val == null) {
					return false;
				}
				filterTmp.setAttribute("CompareValue", val);
			}
		}

		return true;
	}

}
