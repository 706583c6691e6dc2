package com.pelmevel.interop.services.db;

import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.ff.FFServiceMessage;

/**
 * The message of the database transport: one row of an import, export or interface table as the
 * readers make it (flow, sub flow, message XML, priority, status, reply-to id as message id), and
 * what the producer writes into its table. The XML text, the document and the status behave as
 * the flat-file transport's message does.
 */
public class DBServiceMessage extends FFServiceMessage {

	private int _priority;

	public int getPriority() throws MessagingException {
		return _priority;
	}

	public void setPriority(int priority) throws MessagingException {
		_priority = priority;
	}

	/**
	 * The copy goes through the setters. The XML text comes from the document when only the
	 * document was set, so the copy parses its own document. Priority is copied directly.
	 * deepClone is never consulted.
	 */
	public ServiceMessage cloneMessage(boolean deepClone) throws MessagingException {
		DBServiceMessage cloned = new DBServiceMessage();
		cloned.setXMLData(getXMLData());
		cloned.setProperties(getProperties());
		cloned.setServiceId(getServiceId());
		cloned.setFlowName(getFlowName());
		cloned.setSubFlowName(getSubFlowName());
		cloned.setMessageId(getMessageId());
		cloned.setUserReference(getUserReference());
		cloned.setStatus(getStatus());
		cloned._priority = _priority;
		return cloned;
	}
}
