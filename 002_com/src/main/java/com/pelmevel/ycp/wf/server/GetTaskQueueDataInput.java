package com.pelmevel.ycp.wf.server;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * The input of getTaskQueueDataList:
 * &lt;GetTaskQueueDataInput TransactionId="" MaximumRecords="" LastTaskQKey=""
 * MaximumInstances="" InstanceNumber=""/&gt;. LastTaskQKey pages on after the last task read.
 */
public class GetTaskQueueDataInput {

	public String sCurrentTransaction = null;
	public int iMaxRecs = 0;
	public String sLastQKey = null;
	public int iMaxInstances = 0;
	public int iInstanceNum = 0;

	public GetTaskQueueDataInput getInstance(YFCDocument inDoc) {
		YFCElement root = inDoc.getDocumentElement();
		sCurrentTransaction = root.getAttribute("TransactionId");
		iMaxRecs = root.getIntAttribute("MaximumRecords");
		sLastQKey = root.getAttribute("LastTaskQKey");
		// An absent MaximumInstances or InstanceNumber gives 0. MaximumRecords is read with no
		// default given.
		iMaxInstances = root.getIntAttribute("MaximumInstances", 0);
		iInstanceNum = root.getIntAttribute("InstanceNumber", 0);
		return this;
	}
}
