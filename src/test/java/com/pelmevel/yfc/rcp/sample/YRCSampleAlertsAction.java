package com.pelmevel.yfc.rcp.sample;

import com.pelmevel.yfc.rcp.YRCAction;
import com.pelmevel.yfc.rcp.YRCEditorInput;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import org.eclipse.jface.action.IAction;

/**
 * The sample application plug-in's menu action (live run of the alert search only, not shipped): opens the
 * shared alert search of com.pelmevel.yfc.rcp.common in the sample editor, as task YRC_SAMPLE_ALERTS.
 */
public class YRCSampleAlertsAction extends YRCAction {

	public void execute(IAction action) {
		// The Inbox has no InboxKey, so the editor shows the search rather than details.
		YRCPlatformUI.openEditor(YRCSampleAlertEditor.ID, new YRCEditorInput(
				YRCXmlUtils.createDocument("Inbox").getDocumentElement(), new String[] {"InboxKey"}, "YRC_SAMPLE_ALERTS"));
	}
}
