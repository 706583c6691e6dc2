package com.pelmevel.ycp.em.server;

import com.pelmevel.shared.dbi.YFS_Inbox_References;

/**
 * A reference of an exception as it was before a change and as it is after it, for the exception
 * change notification.
 */
public class YCPExceptionChangeNotificationStruct {
	/**
	 * Both references stay null until the caller sets them.
	 */
	public YFS_Inbox_References oOldInboxReferences = null;
	public YFS_Inbox_References oNewInboxReferences = null;
}
