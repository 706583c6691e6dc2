package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_StatusBase;

/**
 * A status of a process type. An extended status ("1100.10", "1100.10.20") derives from the base
 * status before its first dot ("1100").
 */
public abstract class YFS_Status extends YFS_StatusBase {
	public YFS_Status() {
		super();
	}

	public static String getBaseStatus(String sStatus) {
		if (sStatus == null) {
			return null;
		}
		// Only the first dot counts: "1100.10.20" gives "1100", and a status with no dot is its
		// own base.
		int i = sStatus.indexOf('.');
		return i < 0 ? sStatus : sStatus.substring(0, i);
	}
}
