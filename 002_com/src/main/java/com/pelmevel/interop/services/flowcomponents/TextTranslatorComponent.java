/*
 * IsReceiver fixes the direction. A receiver parses the message's raw text into a document with
 * StringToXMLTranslator and stores both forms. A sender serializes the document, parsed from the
 * text when absent, into the file format with XMLToFileTranslator and keeps only the text. The
 * schema location and type set on the component drive both translators, and the message then goes
 * to the next component when one is linked.
 */
package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.ff.StringToXMLTranslator;
import com.pelmevel.interop.services.ff.XMLToFileTranslator;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import org.w3c.dom.Document;

/**
 * Translates the message by its flat-file schema (SchemaName): on the receiving side text records
 * become XML (schema type 0 positional, 1 delimited, 3 XML), on the sending side XML becomes the
 * records of the file (4 positional, 5 delimited, 6 XML). The source and destination
 * transports' properties carry the same schema.
 */
public class TextTranslatorComponent implements FlowComponent {

	private FlowComponent _next;
	private TransportProperties _sourceProperties;
	private TransportProperties _destinationProperties;
	private ServiceContext _sourceContext;
	private String _schemaFileLocation;
	/**
	 * Defaults to 0 when never set, the value of the receiving side's positional type.
	 */
	private int _schemaType;
	/**
	 * Defaults to false, so a component whose receiver flag is never set takes the sending branch.
	 */
	private boolean _isReceiver;

	public void setSourceProperties(TransportProperties props) { _sourceProperties = props; }
	public TransportProperties getSourceProperties() { return _sourceProperties; }
	public void setDestinationProperties(TransportProperties props) { _destinationProperties = props; }
	public TransportProperties getDestinationProperties() { return _destinationProperties; }
	public void setSourceContext(ServiceContext ctx) { _sourceContext = ctx; }
	public ServiceContext getSourceContext() { return _sourceContext; }
	public void setSchemaFileLocation(String location) { _schemaFileLocation = location; }
	public String getSchemaFileLocation() { return _schemaFileLocation; }
	public void setSchemaType(int schemaType) { _schemaType = schemaType; }
	public int getSchemaType() { return _schemaType; }
	public void setIsReceiver(boolean isReceiver) { _isReceiver = isReceiver; }
	public boolean getIsReceiver() { return _isReceiver; }

	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
		try {
			if (_isReceiver) {
				// The receiver reads only the message's text and ignores any DOM it holds.
				Document doc = new StringToXMLTranslator(_schemaFileLocation, _schemaType).transformRecord(inMsg.getXMLData());
				inMsg.setXMLData(YFCDocument.getDocumentFor(doc).getString());
				inMsg.setXMLDoc(doc);
			} else {
				Document doc = inMsg.getXMLDoc();
				if (doc == null)
					doc = YFCDocument.getDocumentFor(inMsg.getXMLData()).getDocument();
				// The DOM is cleared because after translation the text is no longer XML. A later
				// component that checks getXMLDoc first, such as the COM component, then falls
				// back to the flat text instead of a stale document.
				inMsg.setXMLDoc(null);
				inMsg.setXMLData(new XMLToFileTranslator(_schemaFileLocation, _schemaType).translateToFileFormat(doc));
			}
		} catch (YFCException e) {
			throw new YFSException(e.getXMLErrorBuf());
		} catch (java.io.IOException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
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
		return "TextTranslatorComponent";
	}
}
