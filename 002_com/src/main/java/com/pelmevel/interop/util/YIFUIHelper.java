/*
 * getServicesForCondition works in two passes. First it scans every sub flow's ConfigXML for
 * Condition nodes whose Properties carry the requested ConditionKey, and it gathers their FlowKey
 * values. Then it lists all flows and copies each one whose FlowKey was gathered into a new
 * FlowList document.
 */
package com.pelmevel.interop.util;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * Look-ups the configurator's screens make over the stored service definitions (flows).
 */
public class YIFUIHelper {

	/**
	 * The services whose flow holds a Condition node evaluating the condition given (the
	 * ConditionKey of the Condition element): a FlowList of their Flow elements as listFlow
	 * gives them.
	 */
	public Document getServicesForCondition(YFSContext ctx, Document inDoc) {
		String conditionKey = YFCDocument.getDocumentFor(inDoc).getDocumentElement().getAttribute("ConditionKey");
		YCPEntityApi entityApi = YCPEntityApi.getInstance();

		// A set, so a flow with several matching nodes or sub flows appears in the result once.
		Set flowKeys = new HashSet();
		YFCDocument subFlowList = entityApi.invoke(ctx, "listSubFlow", YFCDocument.createDocument("SubFlow"));
		for (Iterator i = subFlowList.getDocumentElement().getChildren(); i.hasNext();) {
			YFCElement subFlow = (YFCElement) i.next();
			String configXML = subFlow.getAttribute("ConfigXML");
			// Sub flows with no stored configuration are skipped rather than parsed.
			if (YFCCommon.isVoid(configXML))
				continue;
			YFCNodeList nodes = YFCDocument.getDocumentFor(configXML).getElementsByTagName("Node");
			for (int n = 0; n < nodes.getLength(); n++) {
				YFCElement node = (YFCElement) nodes.item(n);
				YFCElement props = node.getChildElement("Properties");
				// A node must be of type Condition and have a Properties child before its key is
				// compared.
				if ("Condition".equals(node.getAttribute("NodeType")) && props != null
						&& conditionKey.equals(props.getAttribute("ConditionKey")))
					flowKeys.add(subFlow.getAttribute("FlowKey"));
			}
		}

		YFCDocument outDoc = YFCDocument.createDocument("FlowList");
		// Flows come out in the order listFlow returns them, each copied as a whole element.
		YFCDocument flowList = entityApi.invoke(ctx, "listFlow", YFCDocument.createDocument("Flow"));
		for (Iterator i = flowList.getDocumentElement().getChildren(); i.hasNext();) {
			YFCElement flow = (YFCElement) i.next();
			if (flowKeys.contains(flow.getAttribute("FlowKey")))
				outDoc.getDocumentElement().importNode(flow);
		}
		return outDoc.getDocument();
	}
}
