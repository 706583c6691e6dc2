package com.pelmevel.ycp.hm.util;

import com.pelmevel.shared.dbi.YFS_Snapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Snapshots (YFS_SNAPSHOT rows) of one statistic, listed per service name in the order they were
 * read (newest first, as YHMUtils.getSnapshotMap reads them).
 */
public class YHMSnapshotCache {

	/**
	 * Service name to a List of YFS_Snapshot, in the order setSnapshotValue was called.
	 */
	private final Map _snapshots = new HashMap();

	public void setSnapshotValue(String serviceName, YFS_Snapshot snapshot) {
		List l = (List) _snapshots.get(serviceName);
		if (l == null) {
			l = new ArrayList();
			_snapshots.put(serviceName, l);
		}
		// Appended at the end, so the list is newest first only when callers feed the rows newest
		// first.
		l.add(snapshot);
	}

	/** The snapshots of the service, or null when none was read. */
	public List getSnapshotList(String serviceName) {
		return (List) _snapshots.get(serviceName);
	}
}
