package com.pelmevel.ycp.wf.server;

import com.pelmevel.shared.dbi.YFS_Task_Queue;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;

/**
 * The input of changeAvailDateInTaskQueue:
 * &lt;ChangeAvailDateInput AvailableDate=""&gt;&lt;TaskQueueToChange TaskQKey="" .../&gt;. The caller
 * sets the task read for TaskQueueToChange.
 */
public class ChangeAvailDateInput {

	public YTimestamp tAvailableDate = null;
	public YFS_Task_Queue oTaskQueue = null;

	/**
	 * Fills and returns this object, not a new one. oTaskQueue is left for the caller to set.
	 */
	public ChangeAvailDateInput getInstance(YFCDocument inDoc) {
		tAvailableDate = inDoc.getDocumentElement().getYTimestampAttribute("AvailableDate");
		return this;
	}
}
