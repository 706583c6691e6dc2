/*
 * The component is itself a WebServiceCaller, so callWebService uses the call settings it
 * inherits; the document sent is the message's DOM, or one parsed from its text. When IsSecure is
 * on and HTTPS parameters are set, the store settings are written as JVM-wide system properties
 * before the call. They therefore also reach other HTTPS connections in the same JVM and persist
 * after the call.
 */
package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.httpclient.HttpsParameters;
import com.pelmevel.interop.services.webservices.rpc.client.WebServiceCaller;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import org.w3c.dom.Document;

/**
 * Calls a SOAP RPC web service with the message (method, parameter, target URN, URL and SOAP
 * action of its link; WebServiceCaller makes the call) and sends the reply on. A secure link sets
 * the JSSE key and trust stores of its HTTPS parameters first.
 */
public class WebServicesFlowComponent extends WebServiceCaller implements FlowComponent {

	private FlowComponent _next;
	private boolean _isSecure;
	private HttpsParameters _httpsParams;

	public void setIsSecure(boolean isSecure) {
		_isSecure = isSecure;
	}

	public boolean getIsSecure() {
		return _isSecure;
	}

	public void setHttpsParameters(HttpsParameters httpsParams) {
		_httpsParams = httpsParams;
	}

	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
		Document doc = inMsg.getXMLDoc();
		if (doc == null)
			doc = YFCDocument.getDocumentFor(inMsg.getXMLData()).getDocument();
		// A secure link without HttpsParameters makes the call with whatever store properties the
		// JVM already has.
		if (_isSecure && _httpsParams != null) {
			setStoreProperty("javax.net.ssl.keyStore", _httpsParams.getKeyStore());
			setStoreProperty("javax.net.ssl.keyStorePassword", _httpsParams.getKeyStorePassword());
			setStoreProperty("javax.net.ssl.keyStoreType", _httpsParams.getTrustStoreType());
			setStoreProperty("javax.net.ssl.trustStoreType", _httpsParams.getTrustStoreType());
			setStoreProperty("javax.net.ssl.trustStore", _httpsParams.getTrustStore());
			setStoreProperty("javax.net.ssl.trustStorePassword", _httpsParams.getTrustStorePassword());
		}
		Document outDoc;
		try {
			// Only YFCException is converted to a YFSException; other runtime failures of the call
			// propagate as they are.
			outDoc = callWebService(doc);
		} catch (YFCException e) {
			throw new YFSException(e.getXMLErrorBuf());
		}
		inMsg.setXMLData(YFCDocument.getDocumentFor(outDoc).getString());
		inMsg.setXMLDoc(outDoc);
		if (_next != null) {
			return _next.send(env, inMsg);
		}
		return inMsg;
	}

	/**
	 * Empty or null values are skipped, so a property set earlier keeps its value rather than
	 * being cleared; System.setProperty would reject a null value anyway.
	 */
	private static void setStoreProperty(String name, String value) {
		if (!YFCCommon.isVoid(value))
			System.setProperty(name, value);
	}

	public void addNextComponent(FlowComponent nComp) {
		_next = nComp;
	}

	public FlowComponent getNextComponent() {
		return _next;
	}

	public String toString() {
		return "WebServicesFlowComponent";
	}
}
