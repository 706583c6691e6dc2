/*
 * Sends API calls over HTTPS for callers that reach it through a dynamic proxy, with
 * invoke(Object, Method, Object[]) choosing the wire format by method name and arguments.
 * releaseEnvironment does nothing and createEnvironment builds a local environment stub without
 * any network call. Named invoke/executeFlow calls, and any call taking exactly an environment and
 * a Document, are posted as name-value pairs carrying the API name and the serialized XML. Every
 * other call is sent as a Java-serialized HttpApiInvokeBean through ProtocolV2Callback. One
 * HttpState instance is reused for every post, so cookies read from one response go out with the
 * next request.
 */
package com.pelmevel.interop.client;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.flowcomponents.HTTPFlowComponent;
import com.pelmevel.interop.services.httpclient.HttpClientBase;
import com.pelmevel.interop.services.httpclient.HttpState;
import com.pelmevel.interop.services.httpclient.HttpsParameters;
import com.pelmevel.interop.services.httpclient.NameValuePair;
import com.pelmevel.interop.services.httpclient.OutboundHttpsClient;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.rmi.RemoteException;
import java.util.List;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Interop HTTPS Client
 *
 * Extends OutboundHttpsClient and implements other interfaces to emulate APIs
 */

public class InteropHttpsClient extends OutboundHttpsClient implements
		InvocationHandler, ClientAPICallHandler.APIClient {
	private final static YFCLogCategory cat = YFCLogCategory
			.instance(InteropHttpsClient.class);
	/**
	 * Source of the credentials, timeouts and API properties; it is also used while building each
	 * request.
	 */
	private final YIFClientProperties _props;
    /**
     * Shared by both posting paths and by the cookie overrides below, so it carries session
     * cookies across calls on this client.
     */
    private HttpState state=new HttpState();
	private final int connectTimeout;
	private final int readTimeout;

	public InteropHttpsClient(String url, HttpsParameters params,YIFClientProperties props) {
		super(HTTPFlowComponent.getPunyCodedURL(url), params);
		_props=props;

		// Credentials are set only when the property exists, so a missing property leaves whatever
		// the base class holds.
		if(_props.getYIFProperty("yif.httpapi.userid") != null)
			super.setUserId(_props.getYIFProperty("yif.httpapi.userid"));
		if(_props.getYIFProperty("yif.httpapi.password") != null)
			super.setPassword(_props.getYIFProperty("yif.httpapi.password"));
		// Both timeouts are -1 when the property is not configured.
		this.connectTimeout=_props.getIntProperty("yif.httpapi.connectTimeout", -1);
		this.readTimeout=_props.getIntProperty("yif.httpapi.readTimeout", -1);
	}


	/**
	 * Creates a YFSEnvironment context child class with the passed XML
	 * 
	 */
	public YFSEnvironment createEnvironment(Document envDoc) throws YFSException,
			RemoteException 
	{
		// Only the XML is read here: userId and progId must be non-blank or a YFSException is
		// thrown, and rollbackOnly is copied onto the new stub.
		YFCElement yEnv = YFCDocument.getDocumentFor(envDoc).getDocumentElement();
		String userId = yEnv.getAttribute("userId");
		if (YFCCommon.isVoid(userId)) {
			throw new YFSException(new YFCException("User Id must be populated").getXMLErrorBuf());
		}
		String progId = yEnv.getAttribute("progId");
		if (YFCCommon.isVoid(progId)) {
			throw new YFSException(new YFCException("Prog Id must be populated").getXMLErrorBuf());
		}
		final boolean rollbackOnly = yEnv.getBooleanAttribute("rollbackOnly");

		InteropEnvStub envStub = new InteropEnvStub(userId, progId);
		envStub.setRollbackOnly(rollbackOnly);
		return envStub;
	}

	/**
	 * Invoke dispatch
	 */
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {

		// Checks run in this order, so the named methods win over the generic rule: a proxied
		// getOrderList(env, doc) fails the first four tests, matches the two-argument test and is
		// posted with apiName "getOrderList" and isFlow false. Any other signature falls through
		// to invokeApiV2.
		if (method.getName().equals("releaseEnvironment"))
			return null;
		else if (method.getName().equals("createEnvironment"))
			return createEnvironment((Document) args[0]);

		else if (method.getName().equals("invoke"))
			return invoke((YFSEnvironment) args[0], (String) args[1], (Document) args[2],false);
		else if (method.getName().equals("executeFlow"))
			return invoke((YFSEnvironment) args[0], (String) args[1], (Document) args[2],true);
		else if(args.length==2 && args[0] instanceof YFSEnvironment && args[1] instanceof Document )
			return invoke((YFSEnvironment) args[0],method.getName(),(Document)args[1],false);
		else
			return invokeApiV2(method, args);
	}

	public Document invoke(YFSEnvironment env, String apiName,Document apiData,boolean isFlow) throws YFSException,
			RemoteException, ClientAPICallHandler.TokenTimeoutException
	{
		try {
			InteropEnvStub envStub=InteropEnvHelper.getInstance().getStubFromEnvironment(env);

			// Starts from the environment's name-value pairs for this API and flow flag, then
			// appends the API name and data.
			List<NameValuePair> nvpList=InteropHttpClient.getEnvNVP(_props, envStub, apiName, isFlow);
			nvpList.add(new NameValuePair("InteropApiName", apiName));
			
			// Runs before apiData is serialized on the next line, so any changes it makes to the
			// document are part of the posted InteropApiData.
			InteropEnvHelper.getInstance().addEnvToDocument(envStub, apiName, apiData,_props);
			nvpList.add(new NameValuePair("InteropApiData", YFCDocument.getDocumentFor(apiData).getString()));
			// The response body is parsed into a Document; a parse failure surfaces as the
			// SAXException handled below.
			Document retVal= executePost(state, nvpList.toArray(new NameValuePair[nvpList.size()]),true).getDocument();
			if(!isFlow) //do postprocessreturn only if not a flow
				ApiClientUtil.postProcessReturn(apiName, new Object[]{env,apiData}, retVal);	//templatize on return
			return retVal;
		} catch (IOException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		} catch (SAXException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
	}

	/**
	 * Wire protocol for calls that are not plain document APIs: the request and the reply are each
	 * a single serialized HttpApiInvokeBean, labeled with its own content type.
	 */
	private static class ProtocolV2Callback implements HttpClientBase.ProtocolCallback {

		private final HttpApiInvokeBean apibean;

		public ProtocolV2Callback(HttpApiInvokeBean bean) {
			apibean = bean;
		}

		public String getContentType() {
			return "application/x-sciapi2";
		}

		public void writeRequest(HttpURLConnection conn) throws IOException {
			ObjectOutputStream out = new ObjectOutputStream(
					new BufferedOutputStream(conn.getOutputStream()));
			out.writeObject(apibean);
			// Closing flushes the buffered stream; without it the serialized bean could stay in
			// the buffer and never reach the connection.
			out.close();
		}

		public Object readResponse(HttpURLConnection conn) throws IOException {
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(
					conn.getInputStream()));
			HttpApiInvokeBean resultBean;
			try {
				resultBean = (HttpApiInvokeBean) in.readObject();
			} catch (ClassNotFoundException e) {
				// A reply class missing on this side is reported as a YFSException; the finally
				// block still closes the stream.
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			} finally {
				in.close();
			}
			// Only the first argument of the reply bean is the result: no arguments gives null, a
			// Document rooted at Errors throws that XML as a YFSException, a root of ApiSuccess
			// gives null, and anything else is returned as is.
			Object[] ret = resultBean.getArguments();
			if (ret == null || ret.length == 0) {
				cat.debug("Api has succeeded, but returned nothing");
				return null;
			} else if (ret[0] instanceof Document) {
				YFCDocument retDoc = YFCDocument.getDocumentFor((Document) ret[0]);
				YFCElement root = retDoc.getDocumentElement();
				if (root.getTagName().equals("Errors")) {
					cat.error(G11N.getString("resources/afc",
							"Received an error xml"));
					throw new YFSException(root.getString());
				} else if (root.getTagName().equals("ApiSuccess")) {
					cat.debug("Api has succeeded , but returned a null document");
					return null;
				}
			}
			return ret[0];
		}
	}

	/**
	 * Sends the method name and the untouched argument array, then applies the same return
	 * post-processing as the document path.
	 */
	private Object invokeApiV2(Method method, Object[] args)
			throws ClientAPICallHandler.TokenTimeoutException {
		try {
			cat.debug("Invoking API " + method.getName());
			HttpApiInvokeBean invokeBean = new HttpApiInvokeBean();
			invokeBean.setApiName(method.getName());
			invokeBean.setArguments(args);
			HttpClientBase.ProtocolCallback protocol = new ProtocolV2Callback(invokeBean);
			Object ret = super.executePost(state, protocol);
			ApiClientUtil.postProcessReturn(method.getName(), args, ret);
			return ret;
		} catch (ProtocolException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		} catch (IOException e) {
			cat.fatal(G11N.getString("resources/afc",
					"Could not serialize doc over http stream"), e);
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}

	}

	public String getProperty(String propName) {
		return _props.getProperty(propName);
	}

	/**
	 * Cookie handling goes to InteropClientHelper with the shared state, which is how the session
	 * survives between posts.
	 */
	@Override
	protected void addCookieRequestHeader(HttpState state,HttpURLConnection conn) {
		InteropClientHelper.addCookieRequestHeader(state, conn);
	}

	@Override
	protected void readCookiesFromResponse(HttpState state, HttpURLConnection conn) {
		InteropClientHelper.readCookiesFromResponse(state, conn);
	}
	
	/**
	 * Milliseconds as configured, or -1 when unset, per the constructor.
	 */
	public int getConnectTimeout()
	{
	    return connectTimeout;
	}
	
	public int getReadTimeout()
	{
	    return readTimeout;
	}
}
