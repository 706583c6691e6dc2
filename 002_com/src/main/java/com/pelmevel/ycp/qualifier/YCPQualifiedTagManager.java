package com.pelmevel.ycp.qualifier;

import com.pelmevel.shared.dbclasses.PLT_Qualified_Tag_Version_CompatibilityDBHome;
import com.pelmevel.shared.dbi.PLT_Qualified_Tag_Version_Compatibility;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Iterator;
import java.util.List;

/**
 * Tells whether a qualified tag (on a rule or a common code) applies to a version of an
 * application, from the tag's version compatibility rows (PLT_QUALIFIED_TAG_VERSION_COMPATIBILITY).
 */
public class YCPQualifiedTagManager {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPQualifiedTagManager.class);

	/**
	 * True when a compatibility row of the tag for the application has the version between its
	 * MinVersionSupported and MaxVersionSupported (both included; a blank bound is open).
	 */
	public boolean validateQualifiedTagForVersion(YFSContext ctx, String sAppCode, String sAppVersion, String sQualifiedTagId) {
		PLTQueryBuilder qry = PLTQueryBuilderHelper.createPLTQueryBuilder();
		qry.appendString("QUALIFIED_TAG_ID", "=", sQualifiedTagId);
		qry.appendAND();
		qry.appendString("APPLICATION_CODE", "=", sAppCode);
		// All rows are read (no row cap). Any single row that matches is enough.
		List colCompat = PLT_Qualified_Tag_Version_CompatibilityDBHome.getInstance().listWithWhere(ctx, qry, Integer.MAX_VALUE);
		for (Iterator i = colCompat.iterator(); i.hasNext();) {
			PLT_Qualified_Tag_Version_Compatibility oCompat = (PLT_Qualified_Tag_Version_Compatibility) i.next();
			String sMin = oCompat.getMin_Version_Supported();
			String sMax = oCompat.getMax_Version_Supported();
			// A row with both bounds blank matches every version. No row at all means false.
			if ((YFCCommon.isVoid(sMin) || compareVersions(sAppVersion, sMin) >= 0)
					&& (YFCCommon.isVoid(sMax) || compareVersions(sAppVersion, sMax) <= 0)) {
				return true;
			}
		}
		cat.debug("Qualified tag " + sQualifiedTagId + " does not apply to " + sAppCode + " " + sAppVersion);
		return false;
	}

	/**
	 * Compares dotted versions part by part, numerically where both parts are numbers: 9.2 is
	 * before 10.0, and 9.2 before 9.2.1.
	 */
	static int compareVersions(String sVersion1, String sVersion2) {
		// A null version throws here. Parts are split on dots after trimming, so " 9.2 " reads as
		// 9 and 2.
		String[] parts1 = sVersion1.trim().split("\\.");
		String[] parts2 = sVersion2.trim().split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			// A shorter version that matches so far is the smaller one: 9.2 is before 9.2.0, so a
			// maximum of 9.2 excludes 9.2.0.
			if (i >= parts1.length) {
				return -1;
			}
			if (i >= parts2.length) {
				return 1;
			}
			int result;
			// Numeric only when both parts are all digits, so "010" equals "10". A part above the
			// long range throws NumberFormatException.
			if (parts1[i].matches("\\d+") && parts2[i].matches("\\d+")) {
				result = Long.compare(Long.parseLong(parts1[i]), Long.parseLong(parts2[i]));
			} else {
				// Otherwise the parts compare as plain strings: "10a" is before "9", and "10" is
				// before "x".
				result = parts1[i].compareTo(parts2[i]);
			}
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}
}
