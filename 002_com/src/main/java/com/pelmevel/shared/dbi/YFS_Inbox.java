package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_InboxBase;

/**
 * An exception (alert) in a queue. The re-alert counts are read under the names the exception
 * monitor uses.
 */
public abstract class YFS_Inbox extends YFS_InboxBase {
	public YFS_Inbox() {
		super();
	}

	public long getUnassignRealertCount() {
		return getUnassign_Realert_Count();
	}

	public long getUnresolveRealertCount() {
		return getUnresolve_Realert_Count();
	}
}
