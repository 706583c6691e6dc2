/*
 * Runs a pluggable adapter class as one link of a chain of flow components. init loads the class
 * by name, gives it the stored properties and initialises it; send then runs it on each message's
 * document and passes the message to the next component, if any.
 */
package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.japi.YIFAdapter;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * Runs a custom adapter (YIFAdapter, by the node's ClassName): made and given the node's
 * attributes as properties by init(), then executed on each message; its output goes on.
 */
public class AdapterFlowComponent implements FlowComponent {

	private FlowComponent _next;
	private String _className;
	private Map _properties;
	private YFCElement _propertyElem;
	private YIFAdapter _adapter;

	public void setClassName(String className) {
		_className = className;
	}

	public void setProperties(Map properties) {
		_properties = properties;
	}

	public void setPropertyElem(YFCElement propertyElem) {
		_propertyElem = propertyElem;
	}

	public YFCElement getPropertyElem() {
		return _propertyElem;
	}

	public void init() throws YFSException {
		try {
			// The class needs a public no-argument constructor; any failure to load, create or
			// cast it is wrapped in a YFSException.
			_adapter = (YIFAdapter) Class.forName(_className).newInstance();
		} catch (Exception e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
		_adapter.setProperties(_properties);
		_adapter.init();
	}

	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
		Document doc = inMsg.getXMLDoc();
		// A message carrying only XML text has its document parsed from that text.
		if (doc == null)
			doc = YFCDocument.getDocumentFor(inMsg.getXMLData()).getDocument();
		Document outDoc = _adapter.execute(doc);
		// A null result leaves the message unchanged; otherwise text and document are both
		// replaced so they agree.
		if (outDoc != null) {
			inMsg.setXMLData(YFCDocument.getDocumentFor(outDoc).getString());
			inMsg.setXMLDoc(outDoc);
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
		return "AdapterFlowComponent";
	}
}
