package com.pelmevel.ycp.wf.server;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.HashMap;
import java.util.Map;

/**
 * The input of getDropStatus:
 * &lt;GetDropStatusInput BaseDropStatus="" FromStatus="" PipelineKey="" TransactionId=""/&gt;.
 * All attributes of the root are also the data the pipeline conditions are evaluated on.
 */
public class GetDropStatusInput {

	public String sBaseDropStatus = null;
	public String sFromStatus = null;
	public String sPipelineKey = null;
	public String sTransactionId = null;
	public Map mapConditionData = new HashMap();

	public GetDropStatusInput getInstance(YFCDocument inDoc) {
		YFCElement root = inDoc.getDocumentElement();
		sBaseDropStatus = root.getAttribute("BaseDropStatus");
		sFromStatus = root.getAttribute("FromStatus");
		sPipelineKey = root.getAttribute("PipelineKey");
		sTransactionId = root.getAttribute("TransactionId");
		// Copies every root attribute, the four read above too. It adds to what the map already
		// holds, so a second call merges both inputs.
		mapConditionData.putAll(root.getAttributes());
		return this;
	}
}
