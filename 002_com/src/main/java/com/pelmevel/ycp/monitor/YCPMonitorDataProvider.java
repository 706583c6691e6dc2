package com.pelmevel.ycp.monitor;

import com.pelmevel.shared.dbi.YFS_Monitor_Rule;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;

/**
 * The monitored entity as a monitor rule sees it: its dates and milestones by type, its status
 * and hold history, the calendar of an age type, and its values by field name.
 */
public interface YCPMonitorDataProvider {

	/** Whether the rule's condition holds for the entity. */
	boolean conditionMatch(YFSContext ctx, String conditionKey, YFS_Monitor_Rule rule);

	/** When the entity reached the milestone of the date type; null while not reached. */
	YTimestamp getMilestone(YFSContext ctx, String dateType);

	/** The entity's date of the type and sub type; null when it has none. */
	YTimestamp getDate(YFSContext ctx, String dateType, String dateSubType);

	/** The key of the calendar that measures ages of the age type; void for elapsed time. */
	String getCalendarKey(String ageType);

	/**
	 * Whether the entity is in the status; getLastStatusDate tells when it last entered it.
	 */
	boolean isStatusMatched(YFSContext ctx, String status);

	/** When the entity last entered the status. */
	YTimestamp getLastStatusDate(YFSContext ctx, String status);

	/**
	 * Call this before getLastHoldTypeDate, which takes no arguments and reports on the hold this
	 * call matched.
	 */
	boolean isHoldTypeStatusMatched(String holdTypeKey, String holdTypeStatus);

	/** When the hold matched by isHoldTypeStatusMatched last changed. */
	YTimestamp getLastHoldTypeDate();

	/** The entity's value of the field name (a monitor type field). */
	String getValue(YFSContext ctx, String fieldName);

	/** Whether the monitored entity is still to be monitored. */
	boolean ifMonitoringSubAlive();
}
