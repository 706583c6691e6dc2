package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.common.YFSCondition;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Evaluates the configured condition (by its ConditionKey) on the message and sends the message
 * down the link of the result, "true" or "false" (compared ignoring case, as the links' condition
 * values are); a result without a link of its own goes to the component added without a value.
 */
public class ConditionFlowComponent implements FlowComponent {

	private static YFCLogCategory cat = YFCLogCategory.instance(ConditionFlowComponent.class);

	private FlowComponent _next;
	/**
	 * Keys are held in lower case and lookups lower their key too, so "TRUE" and "true" name the
	 * same link.
	 */
	private final Map<String, FlowComponent> _branches = new HashMap<String, FlowComponent>();
	private String _conditionKey;

	public void setConditionKey(String conditionKey) {
		_conditionKey = conditionKey;
	}

	public String getConditionKey() {
		return _conditionKey;
	}

	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
		Document doc = inMsg.getXMLDoc();
		YFCDocument inDoc = doc != null ? YFCDocument.getDocumentFor(doc) : YFCDocument.getDocumentFor(inMsg.getXMLData());
		boolean result = new YFSCondition().checkMatch(env, inDoc, _conditionKey);
		cat.debug("Condition " + _conditionKey + " evaluated to " + result);
		// String.valueOf gives "true" or "false". With neither a matching link nor a default link,
		// the message is returned as it came; the condition never changes it.
		FlowComponent next = getNextComponent(String.valueOf(result));
		if (next != null) {
			return next.send(env, inMsg);
		}
		return inMsg;
	}

	/** The component on the link whose condition value is <code>condValue</code>. */
	public void addNextComponent(String condValue, FlowComponent nComp) {
		// condValue must not be null, because toLowerCase is called on it. A second link with the
		// same value, in any case, replaces the first.
		_branches.put(condValue.toLowerCase(), nComp);
	}

	public FlowComponent getNextComponent(String condValue) {
		FlowComponent next = _branches.get(condValue.toLowerCase());
		return next != null ? next : _next;
	}

	public void addNextComponent(FlowComponent nComp) {
		_next = nComp;
	}

	public FlowComponent getNextComponent() {
		return _next;
	}

	public String toString() {
		return "ConditionFlowComponent";
	}
}
