package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.core.YFSEventManager;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import org.w3c.dom.Document;

/**
 * Performs the configured action (by its ActionKey: an e-mail, an alert, a service to run...)
 * with the message as the action's data, in the flow's transaction, and sends the message on.
 */
public class ActionFlowComponent implements FlowComponent {

	private static YFCLogCategory cat = YFCLogCategory.instance(ActionFlowComponent.class);

	private FlowComponent _next;
	private String _actionKey;

	public void setActionKey(String actionKey) {
		_actionKey = actionKey;
	}

	public String getActionKey() {
		return _actionKey;
	}

	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
		Document doc = inMsg.getXMLDoc();
		// Uses the parsed document when the message has one; otherwise it parses the message's XML
		// text.
		YFCDocument inDoc = doc != null ? YFCDocument.getDocumentFor(doc) : YFCDocument.getDocumentFor(inMsg.getXMLData());
		cat.debug("Performing action " + _actionKey);
		// env must be a YFSContext or the cast fails. If the action throws, the next component is
		// never called.
		new YFSEventManager().doActionXML((YFSContext) env, null, inDoc, null, _actionKey, null, false);
		if (_next != null) {
			// What the last component returns is what this send returns.
			return _next.send(env, inMsg);
		}
		return inMsg;
	}

	public void addNextComponent(FlowComponent nComp) {
		_next = nComp;
	}

	public FlowComponent getNextComponent() {
		return _next;
	}

	public String toString() {
		return "ActionFlowComponent";
	}
}
