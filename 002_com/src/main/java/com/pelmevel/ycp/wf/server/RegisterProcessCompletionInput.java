package com.pelmevel.ycp.wf.server;

import com.pelmevel.shared.dbi.YFS_Task_Queue;
import com.pelmevel.shared.ycp.wf.YFSWorkFlowMessageData;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * The input of registerProcessCompletion:
 * &lt;RegisterProcessCompletionInput KeepTaskOpen="Y|N"&gt;&lt;CurrentTask TaskQKey="" AvailableDate=""/&gt;
 * &lt;WorkFlowMessageData .../&gt;. AvailableDate is when a task kept open becomes available again.
 */
public class RegisterProcessCompletionInput {

	public boolean bKeepTaskOpen = false;
	public YTimestamp tNewTaskDate = null;
	public YFS_Task_Queue oTaskQueue = null;
	public YFSWorkFlowMessageData oWorkFlowMessageData = null;

	public RegisterProcessCompletionInput getInstance(YFCDocument inDoc) {
		YFCElement root = inDoc.getDocumentElement();
		bKeepTaskOpen = root.getBooleanAttribute("KeepTaskOpen");
		YFCElement eTask = root.getChildElement("CurrentTask");
		// Without CurrentTask, tNewTaskDate keeps its value, which is null on a new object.
		// oTaskQueue and oWorkFlowMessageData are left for the caller to set.
		if (eTask != null) {
			tNewTaskDate = eTask.getYTimestampAttribute("AvailableDate");
		}
		return this;
	}
}
