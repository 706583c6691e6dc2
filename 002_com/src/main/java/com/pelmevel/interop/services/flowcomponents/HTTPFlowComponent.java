package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.httpclient.HttpState;
import com.pelmevel.interop.services.httpclient.NameValuePair;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.IOException;
import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * This class represents the HTTP(S)FlowComponent which sends requests
 * to the servers running HTTP(S) (typically containing URLs) and receives
 * the reply. init() creates the client only once for this class.
 *
 */
public class HTTPFlowComponent implements FlowComponent {

    private static YFCLogCategory cat = YFCLogCategory.instance(HTTPFlowComponent.class);

    private FlowComponent _next;
    private boolean _isReceiver;
    private boolean _isSecure = false;
    private boolean _sendRawXML = false;
    private String _postVariable;
    private java.util.Properties _customPostVariables;
    private String _url;
    /**
     * One HttpState is shared by every request this component sends.
     */
    private HttpState _state = new HttpState();
    private com.pelmevel.interop.services.httpclient.HttpsParameters _httpsParams;
    private boolean _initialized = false;

    // HTTP or HTTPS client, chosen in init() based on the value of isSecure.
    private com.pelmevel.interop.services.httpclient.OutboundHttpClient _httpClient;

    public void setHttpsParameters(com.pelmevel.interop.services.httpclient.HttpsParameters httpsParams) {
        this._httpsParams = httpsParams;
    }

    public com.pelmevel.interop.services.httpclient.HttpsParameters getHttpsParameters() {
        return this._httpsParams;
    }

    public void setCustomPostVariables(java.util.Properties p) {
        _customPostVariables = p;
    }

    public java.util.Properties getCustomPostVariables() {
        return _customPostVariables;
    }

    public boolean getIsSecure() {
        return _isSecure;
    }

    public void setIsSecure(boolean isSecure) {
        this._isSecure = isSecure;
    }

    public boolean isRawXMLSent() {
        return this._sendRawXML;
    }

    public void setIsRawXMLSent(boolean bSendRawXML) {
        this._sendRawXML = bSendRawXML;
    }

    /**
     * Creates the HTTP or HTTPS client for the configured URL. Once
     * initialized, further calls do nothing.
     *
     * @exception YFSException if the URL is malformed
     */

    public void init() throws YFSException {

        // Client is built once; later URL or security changes have no effect on it.
        if (_initialized)
            return;

        try {
            if (!getIsSecure()) {
                // Plain HTTP takes a parsed URL, so a malformed one fails here; the HTTPS client
                // gets the raw string and the HTTPS parameters.
                this._httpClient = new com.pelmevel.interop.services.httpclient.OutboundHttpClient(new URL(this._url));
            } else {
                this._httpClient = new com.pelmevel.interop.services.httpclient.OutboundHttpsClient(this._url, this._httpsParams);
            }
        } catch (java.net.MalformedURLException e) {
            throw new YFSException(new YFCException(e).getXMLErrorBuf());
        }
        _initialized = true;
    }

    /**
     * Set the URL for this HTTP connection
     *
     * @param url - a valid URL string including the protocol (http/https)
     **/
    public void setURL(String url) {
    	// The resolver runs after punycoding, so variable references in the host are converted
    	// before being resolved; an empty result falls back to the raw URL.
    	String punycodedURL = getPunyCodedURL(url);
    	if(punycodedURL == null || punycodedURL.isEmpty() || punycodedURL.length() == 0)
    		this._url = YFCVariableResolver.getResolvedString(url);
    	else
    		this._url = YFCVariableResolver.getResolvedString(punycodedURL);
    }

    /**
     * The getter for the URL
     *
     * @return url - a string with the URL
     **/
    public String getURL() {
        return this._url;
    }

    /**
     * Set the name of the variable using which the XML data has to posted
     * to the servlet.
     *
     * @param s - Name of the variable in the GET/POST header
     *
     **/
    public void setPostVariable(String s) {
        this._postVariable = s;
    }

    /**
     * The getter for the PostVariable
     *
     * @return String - A string with the postvariable to be used in HTTP Posts
     **/
    public String getPostVariable() {
        return this._postVariable;
    }

    /**
     * @return the FlowComponent. Null is returned if there is no next flowcomponent
     */
    public FlowComponent getNextComponent() {
        return this._next;
    }


    /**
     * Determine if this link is a receiver i.e whether the the requests are
     * being received through a servlet or sent out by this client
     *
     * @return true if it is a receiver link, else false
     */
    public boolean getIsReceiver() {
        return this._isReceiver;
    }

    /**
     * Set receive or send mode.
     *
     * @param isReceiver - True: Receiver, False: Sender
     */
    public void setIsReceiver(boolean isReceiver) {
        this._isReceiver = isReceiver;
    }


    /**
     * If the rawXML has to be sent then the postDocument method would be
     * called, or else postNameValuePairs would be called.
     *
     * @param msg - the ServiceMessage that has to be sent via HTTP(s).
     * @throws YFSException - if the document posted through HTTP(S) cannot
     *                        be parsed or the target server is not available
     *                        or in case of an IO Exception.
     */

    public ServiceMessage executeHTTPRequest(ServiceMessage msg) throws YFSException {
        // Only logs on null; a null msg then fails with a NullPointerException in the post
        // methods.
        cat.assertLog(null != msg, "ServiceMessage cannot be null here");
        if (isRawXMLSent()) {
            return postDocument(msg);
        } else {
            return postNameValuePairs(msg);
        }
    }

    /**
     * There are two ways in which XML documents are posted through
     * HTTP. In this case, the contents of the document are sent directly
     * to the server. In Case of postNameValuePairs, the contents of an
     * XML document are associated with a parameter and sent.
     * <p/>
     * The XMLDoc of the ServiceMessage is set to the document returned
     * after executing the HTTP Request.
     *
     * @param msg - the ServiceMessage passed to this function has all that is needed for
     *            sending through the postDocument method.
     * @return ServiceMessage - the data from the server is available in the XMLDoc
     *         member of the msg.
     * @throws YFSException - if the document posted through HTTP(S) cannot
     *                        be parsed or the target server is not available
     *                        or in case of an IO Exception.
     */
    private ServiceMessage postDocument(ServiceMessage msg) throws YFSException {
        String inData;

        // Need to check if XML data version is populated or Doc version is populated
        // and then get the input data string
        if (msg.getXMLDoc() != null) {
            // A DOM on the message wins over its XML text; the text is used only when no DOM is
            // set.
            inData = YFCDocument.getDocumentFor(msg.getXMLDoc()).getString();
        } else {
            inData = msg.getXMLData();
        }

        cat.assertLog(inData != null, "Input data should not be null");
        try {
            // The reply replaces the message DOM, while any old XMLData on the message is left as
            // it was.
            YFCDocument retDoc = this._httpClient.executePost(this._state, inData);
            cat.assertLog(null != retDoc, "Returned document cannot be null here");
            if (null != retDoc)
                msg.setXMLDoc(retDoc.getDocument());
            return msg;

        } catch (IOException e) {
            throw new YFSException(new YFCException(e).getXMLErrorBuf());
        } catch (SAXException e) {
            throw new YFSException(new YFCException(e).getXMLErrorBuf());
        }
    }


    /**
     * There are two ways in which XML documents are posted through
     * HTTP. In this case, the contents of the document are sent as the
     * value for a NameValuePair, along with any custom post variables.
     * <p/>
     * The XMLDoc of the ServiceMessage is set to the document returned
     * after executing the HTTP(s) Request.
     *
     * @param msg - This holds all that is needed for sending through the
     *            postNameValuePairs method.
     * @return ServiceMessage - the data from the server is available in the XMLDoc
     *         member of the msg.
     * @throws YFSException - if the document posted through HTTP(S) cannot
     *                        be parsed or the target server is not available
     *                        or in case of an IO Exception.
     */
    private ServiceMessage postNameValuePairs(ServiceMessage msg) throws YFSException {
        String inData;

        // Need to check if XML data version is populated or Doc version is populated
        // and then get the input data string
        if (msg.getXMLDoc() != null) {
            inData = YFCDocument.getDocumentFor(msg.getXMLDoc()).getString();
        } else {
            inData = msg.getXMLData();
        }

        cat.assertLog(inData != null, "Input data should not be null");

        // The document is always the first pair; custom variables follow in whatever order
        // Properties enumerates them.
        NameValuePair nv = new NameValuePair(getPostVariable(), inData);
        ArrayList nvList = new ArrayList();
        nvList.add(nv);
        java.util.Properties p = getCustomPostVariables();
        if (p != null) {
            java.util.Enumeration propenum = p.propertyNames();
            while (propenum.hasMoreElements()) {
                String name = (String) propenum.nextElement();
                String value = p.getProperty(name);
                NameValuePair n = new NameValuePair(name, value);
                nvList.add(n);
            }
        }
        try {
            // toArray with a one-slot array still returns every pair, since the list holds at
            // least the document pair.
            YFCDocument retDoc = this._httpClient.executePost(this._state, (NameValuePair[]) nvList.toArray(new NameValuePair[1]));
            cat.assertLog(null != retDoc, "Returned document cannot be null here");
            if (null != retDoc)
                msg.setXMLDoc(retDoc.getDocument());
            return msg;
        } catch (IOException e) {
            throw new YFSException(new YFCException(e).getXMLErrorBuf());
        } catch (SAXException e) {
            throw new YFSException(new YFCException(e).getXMLErrorBuf());
        }
    }

    /**
     * Add the next component to the chain. Next component can again be
     * any valid FlowComponent. No circularity checks are performed.
     *
     * @param nComp the next component to be added in the chain
     */
    public void addNextComponent(FlowComponent nComp) {
        _next = nComp;
    }

    /**
     * Send the specified message to the implementor. In case the next component
     * is also a protocol provider, this message is then forwarded to the
     * implementor of the next component. The invoking component gets a
     * ServiceMessage back from the implementor of this API. The message
     * is sent synchronously. In rollback only mode the message is returned unsent.
     *
     * @param env    the context of the service call
     * @param inMsg  the message to be sent
     * @return ServiceMessage  the message returned after being sent to the implementor of this API
     */
    public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
        cat.debug("In HTTPFlowComponent ");
        // Under rollback-only, nothing is sent and no later component runs; the input comes back
        // unchanged.
        if (env.isRollbackOnly()) {
            cat.debug("In rollback only mode, so returning from HTTP component.");
            return inMsg;
        } else {
            // An HTTP call cannot be undone, so the transaction is marked not rollback safe unless
            // deadlock retry covers everything.
            if (!YFCDeadLockConfig.isRetryEverythingEnabled()) {
                // Outside retry-everything mode, the transaction is marked as not rollback safe
                YFSContext ctx = (YFSContext) env;
                ctx.setRollbackSafe(false);
            }
        }

        ServiceMessage outMsg = executeHTTPRequest(inMsg);
        if (_next != null)
            return _next.send(env, outMsg);
        else
            return outMsg;
    }

    /**
     * Return the FlowComponent implementor's class name. This can be used
     * for diagnostic purposes.
     *
     * @return A String containing the name of the implementor
     */
    public String toString() {
        return "HTTPFlowComponent";
    }

    /**
     * Converts the host of the URL using punycoding to support international characters
     * (IDN, Internationalized domain names).
     * @param origURLString - original URL
     * @return String - new string which contains the Punycoded URL, or the original URL if it cannot be converted
     */
    public static String getPunyCodedURL(String origURLString)
    {
    	URL url;
		String punyCodedURL = null;
		try {
			url = new URL(origURLString);
			String host = url.getHost();
			String proto = url.getProtocol();
			// getPort is -1 when no port is given, and then none is written back.
			int port = url.getPort();

	    	// getFile keeps path and query but drops the fragment and any user info, so those are
	    	// absent from the rebuilt URL.
	    	String res = url.getFile();

	    	// IDN.toASCII turns Unicode labels into ASCII ACE form, e.g. a host with accented
	    	// letters becomes an xn-- label; plain ASCII hosts come back as they are.
	    	String pchost = IDN.toASCII(host);
	    	if(pchost == null || pchost.isEmpty() || pchost.length() == 0){
	    		return origURLString;
	    	}else if(port != -1){
	    		host = pchost + ":" + String.valueOf(port);
	    	}else
	    		host = pchost;

	    	if(proto == null){
	    		punyCodedURL = host + res;
	    	}else{
	    		punyCodedURL = proto + "://" + host + res;
	    	}
		} catch (MalformedURLException e) {
			return origURLString;
		}catch(Exception e){
			return origURLString;
		}

    	if(punyCodedURL == null || punyCodedURL.isEmpty() || punyCodedURL.length() == 0)
    		return origURLString;
    	else
    		return punyCodedURL;
    }

}
