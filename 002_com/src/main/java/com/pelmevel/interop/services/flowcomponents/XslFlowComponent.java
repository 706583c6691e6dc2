/*
 * Each send checks the input and loads the stylesheet as a class-path resource. It runs the
 * stylesheet through the shared YFCXSLTransformerImpl instance, passing the name and the stream,
 * and replaces the message with the output text and its parsed document. Failures before the
 * transform become YFSExceptions carrying an XML error buffer.
 */
package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.util.YFCXSLTransformerImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * Transforms the message's XML with an XSL stylesheet (its XSLName, loaded from the class path)
 * and sends the result on.
 */
public class XslFlowComponent implements FlowComponent {

	private static YFCLogCategory cat = YFCLogCategory.instance(XslFlowComponent.class);

	private FlowComponent _next;
	private String _xslFileName;

	public void setXslFileName(String xslFileName) {
		_xslFileName = xslFileName;
	}

	public String getXslFileName() {
		return _xslFileName;
	}

	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
		Document inDoc = inMsg.getXMLDoc();
		// A held DOM is serialized and takes precedence over the text, so the two cannot disagree
		// about what is transformed.
		String inXml = inDoc != null ? YFCDocument.getDocumentFor(inDoc).getString() : inMsg.getXMLData();
		// Empty input is rejected before any stylesheet is loaded.
		if (YFCCommon.isVoid(inXml))
			throw new YFSException(new YFCException("Input XMLData for XslFlowComponent is Null").getXMLErrorBuf());
		// The stylesheet takes the message's XML: text that does not parse fails here (the
		// transformer would only report it and give an empty result).
		if (inDoc == null) {
			try {
				YFCDocument.parse(inXml);
			} catch (Exception e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			}
		}
		// A name without a leading slash is made absolute so it resolves from the class-path root,
		// not from this class's package; for example, xsl/order.xsl becomes /xsl/order.xsl.
		InputStream xsl = XslFlowComponent.class.getResourceAsStream(_xslFileName.startsWith("/") ? _xslFileName : "/" + _xslFileName);
		// A missing resource fails the send here with the name as configured, not the
		// slash-prefixed one.
		if (xsl == null)
			throw new YFSException(new YFCException("XSL not found: " + _xslFileName).getXMLErrorBuf());
		String outXml = YFCXSLTransformerImpl.getInstance().transformXML(_xslFileName, xsl, new StringBuffer(inXml));
		cat.debug("XSL " + _xslFileName + " produced: " + outXml);
		YFCDocument outDoc = YFCDocument.getDocumentFor(outXml);
		inMsg.setXMLData(outXml);
		inMsg.setXMLDoc(outDoc.getDocument());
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
		return "XslFlowComponent";
	}
}
