/*
 * Each send turns the message into XML text: the parsed document is serialized when one is held,
 * otherwise the raw text is used. It passes that text with the ProgramID to COMJNIApi.invoke and,
 * when the reply is non-empty, stores the reply both as text and as a parsed document. It then
 * forwards the message to the next component, or returns it when there is none.
 */
package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.jniapi.COMJNIApi;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import org.w3c.dom.Document;

/**
 * Hands the message's XML to the COM object of the link's ProgramID through the COM bridge; the
 * XML it answers replaces the message, which goes on.
 */
public class COMFlowComponent implements FlowComponent {

	private FlowComponent _next;
	private String _progId;

	public void setProgId(String progId) {
		_progId = progId;
	}

	public String getProgId() {
		return _progId;
	}

	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
		Document doc = inMsg.getXMLDoc();
		String xml = doc != null ? YFCDocument.getDocumentFor(doc).getString() : inMsg.getXMLData();
		String reply;
		try {
			reply = new COMJNIApi().invoke(_progId, xml);
		} catch (Exception e) {
			// Any failure of the bridge call, checked or not, is rewrapped as a YFSException
			// carrying the YFCException's XML error buffer.
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
		// An empty or null reply leaves the message untouched, so the original XML travels on.
		if (!YFCCommon.isVoid(reply)) {
			inMsg.setXMLData(reply);
			inMsg.setXMLDoc(YFCDocument.getDocumentFor(reply).getDocument());
		}
		if (_next != null) {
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
		return "COMFlowComponent";
	}
}
