package com.pelmevel.interop.services.db;

import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.synctransport.SyncServiceMessage;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import org.w3c.dom.Document;

/**
 * The message of the database transport: one row of an import, export or interface table as the
 * readers make it (flow, sub flow, message XML, priority, status, reply-to id as message id), and
 * what the producer writes into its table. The XML text and the document are given from each
 * other when only one was set.
 */
public class DBServiceMessage extends SyncServiceMessage {

	private String _status;
	private int _priority;

	public String getXMLData() throws MessagingException {
		String data = super.getXMLData();
		Document doc = super.getXMLDoc();
		if (data == null && doc != null) {
			data = YFCDocument.getDocumentFor(doc).getString();
		}
		return data;
	}

	public Document getXMLDoc() throws MessagingException {
		Document doc = super.getXMLDoc();
		String data = super.getXMLData();
		if (doc == null && data != null) {
			try {
				doc = YFCDocument.parse(data).getDocument();
			} catch (Exception e) {
				throw new YFCException(e);
			}
			super.setXMLDoc(doc);
		}
		return doc;
	}

	public void setXMLData(String xml) throws MessagingException {
		super.setXMLData(xml);
		super.setXMLDoc(null);
	}

	public void setXMLDoc(Document inDoc) throws MessagingException {
		super.setXMLDoc(inDoc);
		super.setXMLData(null);
	}

	public String getStatus() throws MessagingException {
		return _status;
	}

	public void setStatus(String status) throws MessagingException {
		_status = status;
	}

	public int getPriority() throws MessagingException {
		return _priority;
	}

	public void setPriority(int priority) throws MessagingException {
		_priority = priority;
	}

	public ServiceMessage cloneMessage(boolean deepClone) throws MessagingException {
		DBServiceMessage cloned = new DBServiceMessage();
		cloned.setXMLData(getXMLData());
		cloned.setProperties(getProperties());
		cloned.setServiceId(getServiceId());
		cloned.setFlowName(getFlowName());
		cloned.setSubFlowName(getSubFlowName());
		cloned.setMessageId(getMessageId());
		cloned.setUserReference(getUserReference());
		cloned._status = _status;
		cloned._priority = _priority;
		return cloned;
	}
}
