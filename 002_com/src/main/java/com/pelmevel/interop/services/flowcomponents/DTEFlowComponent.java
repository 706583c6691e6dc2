package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.xref.YIFXrefEngine;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import org.w3c.dom.Document;

/**
 * Data translation: the cross references configured under the node's XmlName replace the
 * message's values (one system's codes by another's) through YIFXrefEngine, which reads the name
 * from an XrefData element under the root; that element is added for the call and removed after.
 */
public class DTEFlowComponent implements FlowComponent {

	private FlowComponent _next;
	private String _xRefName;

	public void setXRefName(String xRefName) {
		_xRefName = xRefName;
	}

	public String getXRefName() {
		return _xRefName;
	}

	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
		Document doc = inMsg.getXMLDoc();
		if (doc == null)
			doc = YFCDocument.getDocumentFor(inMsg.getXMLData()).getDocument();
		YFCElement root = YFCDocument.getDocumentFor(doc).getDocumentElement();
		// The engine reads the cross reference name from this element, so it must be in the
		// document before the call.
		YFCElement xrefData = root.createChild("XrefData");
		xrefData.setAttribute("XmlName", _xRefName);
		try {
			doc = new YIFXrefEngine().executeXReferenceTransform(env, doc);
		} catch (YFCException e) {
			// Only a YFCException is converted here; any other exception from the engine passes up
			// unchanged.
			throw new YFSException(e.getXMLErrorBuf());
		} finally {
			// The element is removed whether the transform succeeds or fails, so the input
			// document does not keep XrefData.
			root.removeChild(xrefData);
		}
		inMsg.setXMLData(YFCDocument.getDocumentFor(doc).getString());
		inMsg.setXMLDoc(doc);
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
		return "DTEFlowComponent";
	}
}
