package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Runs the flows of its FlowList one after the other in the same environment, each on the output
 * of the one before (the first on the message), and sends the last output on.
 */
public class CompositeFlowComponent implements FlowComponent {

	private static YFCLogCategory cat = YFCLogCategory.instance(CompositeFlowComponent.class);

	private FlowComponent _next;
	private List _flowNames = new ArrayList();

	public void setFlowNames(ArrayList flowNames) {
		_flowNames = flowNames;
	}

	public List getFlowNames() {
		return _flowNames;
	}

	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
		Document doc = inMsg.getXMLDoc();
		if (doc == null)
			doc = YFCDocument.getDocumentFor(inMsg.getXMLData()).getDocument();
		try {
			// Every flow runs through the local API with the caller's environment.
			YIFApi api = YIFClientFactory.getInstance().getLocalApi();
			// Flows run in FlowList order. An empty list sends the message on with its text
			// rewritten from the document.
			for (int i = 0; i < _flowNames.size(); i++) {
				String flowName = (String) _flowNames.get(i);
				cat.debug("Running flow " + flowName + " of the composite flow");
				Document out = api.executeFlow(env, flowName, doc);
				// A flow that answers nothing leaves the document as it was for the next one.
				if (out != null)
					doc = out;
			}
		} catch (YFSException e) {
			// A YFSException from a flow is rethrown as it is, so its error XML is not wrapped a
			// second time.
			throw e;
		} catch (Exception e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
		// The text and the document are both set from the last output, so they describe the same
		// XML.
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
		return "CompositeFlowComponent";
	}
}
