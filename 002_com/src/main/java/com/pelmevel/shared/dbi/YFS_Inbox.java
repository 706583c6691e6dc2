package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_InboxBase;
import com.pelmevel.shared.dbclasses.YFS_QueueDBHome;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.util.YFCCommon;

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

	/**
	 * The inbox's queue read with the given context; with bUseLoaded a queue already loaded on
	 * this inbox is reused. Null when the inbox has no queue.
	 */
	public YFS_Queue getQueue(YFCDBContext ctx, boolean bUseLoaded) {
		// A loaded queue is reused only when asked for. Otherwise the queue is read again and
		// replaces the loaded one.
		if (bUseLoaded && isQueueLoaded()) {
			return getQueue();
		}
		// A void key sets the queue to null, which also clears a queue loaded earlier.
		setQueue(YFCCommon.isVoid(getQueue_Key()) ? null : YFS_QueueDBHome.getInstance().selectWithPK(ctx, getQueue_Key()));
		return getQueue();
	}
}
