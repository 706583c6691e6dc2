/*
 * Reads the getPickupStatus input into the transaction id and the list of pipeline keys, kept in
 * the order the children appear.
 */
package com.pelmevel.ycp.wf.server;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The input of getPickupStatus:
 * &lt;GetPickUpStatusInput TransactionId=""&gt;&lt;PipelineKeyList&gt;&lt;PipelineKey PipelineKey=""/&gt;...
 */
public class GetPickUpStatusInput {

	public String sTransactionId = null;
	public List colPipeLineKeys = new ArrayList();

	public GetPickUpStatusInput getInstance(YFCDocument inDoc) {
		YFCElement root = inDoc.getDocumentElement();
		sTransactionId = root.getAttribute("TransactionId");
		YFCElement eList = root.getChildElement("PipelineKeyList");
		// Without a PipelineKeyList the key list stays empty.
		if (eList != null) {
			for (Iterator i = eList.getChildren(); i.hasNext();) {
				// Each child counts, whatever its tag. Keys are appended to what is already in the
				// list, so a second call adds to the first call's keys.
				colPipeLineKeys.add(((YFCElement) i.next()).getAttribute("PipelineKey"));
			}
		}
		return this;
	}
}
