/*
 * Sends API calls from a Java dynamic proxy to a remote server over HTTP POST, and moves blob data
 * to and from that server. The constructor takes the URL, MIME boundary and credentials first from
 * the override map and then from the client properties. It splits the URL string into urlList and
 * opens a test connection, then drops it. invoke dispatches each proxied call: XML APIs go out as
 * URL-encoded form fields and get back a parsed XML reply, while other methods go through
 * invokeApiV2 as Java-serialized beans. Every request gets its connection from the shared
 * connHandler, which is given this object as its HttpConnectionSource, and shares the cookie
 * HttpState so cookies from one response are sent on later requests.
 */
package com.pelmevel.interop.client;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.Base64;
import com.obbenor.woodstock.util.Base64Coder;
import com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.services.flowcomponents.HTTPFlowComponent;
import com.pelmevel.interop.services.httpclient.HttpConnectionHandler;
import com.pelmevel.interop.services.httpclient.HttpConnectionSource;
import com.pelmevel.interop.services.httpclient.HttpState;
import com.pelmevel.interop.services.httpclient.NameValuePair;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Serves three roles: proxy InvocationHandler, connection source for connHandler (URL list,
 * timeouts, properties), and APIClient for ClientAPICallHandler.
 */
public class InteropHttpClient implements InvocationHandler, HttpConnectionSource, ClientAPICallHandler.APIClient {

	/**
	 * Raw URL setting, which may hold several URLs separated by commas or spaces; the constructor
	 * stores the punycoded form when conversion yields a non-empty string.
	 */
	String urlString;

	/**
	 * Multipart boundary for setData; after construction it is never void, because a built-in
	 * constant is the last fallback.
	 */
	String boundary;

	/**
	 * Filled once by the constructor; getURLs returns this same list, not a copy.
	 */
	private final List<URL> urlList = new ArrayList<URL>();

	/**
	 * Every request method obtains its connection through createNextConnection, passing a callback
	 * that sets headers and method before connecting.
	 */
	private final HttpConnectionHandler connHandler = new HttpConnectionHandler(this);

	/**
	 * Used with password for Basic auth in invoke and invokeApiV2, and only when both are
	 * non-null; getData and setData take credentials from userProps instead.
	 */
	private String userId = null;

	private String password = null;

	/**
	 * Both are -1 when the property is absent, and are exposed through the getters below.
	 */
	private final int readTimeout;
	private final int connectTimeout;

	/**
	 * Cookie store shared by all requests of this instance: each request adds its cookies before
	 * connecting, and each response updates it.
	 */
	private HttpState state = new HttpState();
	private YFCLogCategory cat = YFCLogCategory.instance(InteropHttpClient.class);

	private final YIFClientProperties _props;

	@SuppressWarnings("unchecked")
	public InteropHttpClient(YIFClientProperties props, Map overrideParams)
			throws com.pelmevel.interop.japi.YIFClientCreationException {
		_props = props;

		try {
			if (overrideParams != null) {
				// A punycoded URL is preferred; if conversion gives null or empty, the raw
				// override value is kept.
				String punyUrl = HTTPFlowComponent.getPunyCodedURL(((String) overrideParams.get("yif.httpapi.url")));
				if (punyUrl == null || punyUrl.isEmpty() || punyUrl.length() == 0) {
					urlString = (String) overrideParams.get("yif.httpapi.url");
				} else {
					urlString = punyUrl;
				}
				boundary = (String) overrideParams.get("yif.mime.boundary");
				userId = (String) overrideParams.get("yif.httpapi.userid");
				password = (String) overrideParams.get("yif.httpapi.password");

			}

			// Falls back to the properties only when the override map was absent or gave a void
			// URL.
			if (YFCCommon.isVoid(urlString)) {
				String punyUrl = HTTPFlowComponent.getPunyCodedURL(_props.getProperty("yif.httpapi.url"));
				if (punyUrl == null || punyUrl.isEmpty() || punyUrl.length() == 0) {
					urlString = _props.getProperty("yif.httpapi.url");
				} else {
					urlString = punyUrl;
				}
			}
			if (YFCCommon.isVoid(boundary)) {
				boundary = _props.getProperty("yif.mime.boundary");
			}
			if (YFCCommon.isVoid(boundary)) {
				boundary = "JJKHASDksks9485978Ksdamma9037";
			}
			if (YFCCommon.isVoid(userId)) {
				userId = _props.getProperty("yif.httpapi.userid");
			}
			if (YFCCommon.isVoid(password)) {
				password = _props.getProperty("yif.httpapi.password");
			}

			// getIntProperty returns -1 when the property is unset.
			connectTimeout = _props.getIntProperty("yif.httpapi.connectTimeout", -1);
			readTimeout = _props.getIntProperty("yif.httpapi.readTimeout", -1);

			String missingUrlError = "URL for HTTP Api cannot be empty";

			// assertLog only logs; the explicit throw is what stops construction when no URL is
			// configured.
			cat.assertLog(!YFCCommon.isVoid(urlString), missingUrlError);
			if (YFCCommon.isVoid(urlString)) {
				throw new com.pelmevel.interop.japi.YIFClientCreationException(missingUrlError);
			}

			// test connectivity
			cat.debug("Testing connectivity");
			StringTokenizer tkr = new StringTokenizer(urlString, ", ");
			while (tkr.hasMoreTokens()) {
				String urlOrigString = tkr.nextToken();
				String url = HTTPFlowComponent.getPunyCodedURL(urlOrigString);
				if (url == null || url.isEmpty() || url.length() == 0) {
					url = urlOrigString;
				}

				if (!YFCCommon.isVoid(url))
					urlList.add(new URL(url));
			}
			// This unchecked exception is not caught by the catch blocks below, so it reaches the
			// caller as is.
			if (urlList.isEmpty()) {
				throw new IllegalArgumentException("Required url");
			}

			// open a test connection
			HttpURLConnection connection = connHandler
					.createNextConnection(new HttpConnectionHandler.PreConnectCallback() {
						@Override
						public void preConnect(URL url, HttpURLConnection conn) throws java.io.IOException {
							conn.setDoOutput(true);
							conn.setDoInput(true);
							conn.setRequestMethod("POST");

						}

					});
			cat.debug("Test success. Http Connection opened, ready to post");

			connection.disconnect();
			cat.debug("Disconnecting the test connection");
		} catch (java.net.MalformedURLException e) {
			throw new com.pelmevel.interop.japi.YIFClientCreationException(e.toString());
		} catch (java.net.ProtocolException e) {
			throw new com.pelmevel.interop.japi.YIFClientCreationException(e.toString());
		} catch (java.io.IOException e) {
			throw new com.pelmevel.interop.japi.YIFClientCreationException(e.toString());
		}

	}

	/**
	 * Opens a connection to the punycoded form of url, set for POST with input and output enabled.
	 */
	public HttpURLConnection createConnection(URL url) throws IOException {
		URL punyCodedURL = new URL(HTTPFlowComponent.getPunyCodedURL(url.toString()));
		if (punyCodedURL == null || punyCodedURL.toString() == null || (punyCodedURL.toString().length() == 0)
				|| punyCodedURL.toString().isEmpty())
			punyCodedURL = url;
		HttpURLConnection connection = (HttpURLConnection) punyCodedURL.openConnection();
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
		return connection;

	}

	public List<URL> getURLs() {
		return urlList;
	}

	/**
	 * Builds a local environment stub without any HTTP call. Adapter and system names are
	 * defaulted together: if adapterName is "A" but systemName is void, both become the defaults
	 * and "A" is dropped.
	 */
	public YFSEnvironment createEnvironment(Document envDoc) throws com.pelmevel.yfs.japi.YFSException, RemoteException {
		YFCElement yEnv = YFCDocument.getDocumentFor(envDoc).getDocumentElement();
		String userId = yEnv.getAttribute("userId");
		if (YFCCommon.isVoid(userId)) {
			throw new com.pelmevel.yfs.japi.YFSException(
					new com.pelmevel.yfc.util.YFCException("User Id must be populated").getXMLErrorBuf());
		}
		String progId = yEnv.getAttribute("progId");
		if (YFCCommon.isVoid(progId)) {
			throw new com.pelmevel.yfs.japi.YFSException(
					new com.pelmevel.yfc.util.YFCException("Prog Id must be populated").getXMLErrorBuf());
		}

		String adapterName = yEnv.getAttribute("adapterName");
		String systemName = yEnv.getAttribute("systemName");

		if (YFCCommon.isVoid(adapterName) || YFCCommon.isVoid(systemName)) {
			adapterName = "DefaultAdapter";
			systemName = "DefaultSystem";
		}

		InteropEnvStub envStub = new InteropEnvStub(envDoc);
		envStub.setAdapterName(adapterName);
		envStub.setSystemName(systemName);

		return envStub;
	}

	/**
	 * Order of checks matters: named methods first, then any (YFSEnvironment, Document) method
	 * returning Document, which is sent as an XML API under the method's own name. For example,
	 * getOrderList(env, doc) becomes invoke(env, "getOrderList", doc, false). Everything else goes
	 * to invokeApiV2, and releaseEnvironment does nothing.
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

		if (method.getName().equals("releaseEnvironment")) {
			return null;
		} else if (method.getName().equals("createEnvironment")) {
			return createEnvironment((Document) args[0]);
		} else if (method.getName().equals("invoke")) {
			return invoke((YFSEnvironment) args[0], (String) args[1], (Document) args[2], false);
		} else if (method.getName().equals("executeFlow")) {
			return invoke((YFSEnvironment) args[0], (String) args[1], (Document) args[2], true);
		} else if (args.length == 2 && args[0] instanceof YFSEnvironment && args[1] instanceof Document
				&& method.getReturnType().equals(Document.class)) {
			return invoke((YFSEnvironment) args[0], method.getName(), (Document) args[1], false);
		} else {
			return invokeApiV2(method, args);
		}
	}

	/**
	 * Sends the method name and raw arguments as a serialized HttpApiInvokeBean; the first
	 * argument of the reply bean is the result.
	 */
	private Object invokeApiV2(Method method, Object[] args) throws ClientAPICallHandler.TokenTimeoutException {
		HttpURLConnection conn = null;
		try {
			cat.debug("Invoking API " + method.getName());

			HttpApiInvokeBean invokeBean = new HttpApiInvokeBean();
			invokeBean.setApiName(method.getName());
			invokeBean.setArguments(args);

			// The anonymous callback reads the credentials through this reference.
			final InteropHttpClient client = this;
			conn = connHandler.createNextConnection(new HttpConnectionHandler.PreConnectCallback() {
				@Override
				public void preConnect(URL url, HttpURLConnection conn) throws java.io.IOException {

					if (client.userId != null && client.password != null) {
						String encodedCred = new String(
								Base64.encode((client.userId + ":" + client.password).getBytes()));
						conn.setRequestProperty("Authorization", "Basic " + encodedCred);
					}
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-sciapi2");
					InteropClientHelper.addCookieRequestHeader(state, conn);
				}

			});

			// The request body must be written and closed before cookies or the response are read
			// from the connection.
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(conn.getOutputStream()));
			out.writeObject(invokeBean);
			out.close();
			InteropClientHelper.readCookiesFromResponse(state, conn);
			ObjectInputStream in = new ObjectInputStream(new java.io.BufferedInputStream(conn.getInputStream()));
			HttpApiInvokeBean resultBean = (HttpApiInvokeBean) in.readObject();

			in.close();
			Object[] ret = resultBean.getArguments();
			// An empty or null reply array means the API returned nothing, as a void method does.
			if (ret == null || ret.length == 0) {
				cat.debug("Api has succeeded, but returned nothing");

				// likely to be void method
				return null;
			} else if (ret[0] instanceof Document) {
				YFCDocument retDoc = YFCDocument.getDocumentFor((Document) ret[0]);
				YFCElement root = retDoc.getDocumentElement();
				// An Errors root becomes a YFSException carrying that XML, and an ApiSuccess root
				// means a null result.
				if (root.getTagName().equals("Errors")) {
					cat.error(G11N.getString("resources/afc", "Received an error xml"));
					throw new com.pelmevel.yfs.japi.YFSException(root.getString());

				} else if (root.getTagName().equals("ApiSuccess")) {
					cat.debug("Api has succeeded , but returned a null document");

					return null;
				} else {
					// After a two-argument login, the returned UserToken is stored on the
					// environment passed as the first argument.
					if ("login".equals(method.getName()) && (args.length == 2) && args[0] instanceof YFSEnvironment) {
						String userToken = root.getAttribute("UserToken");
						if (!YFCCommon.isVoid(userToken)) {
							((YFSEnvironment) args[0]).setTokenID(userToken);
						}
					}

				}

			}

			// Results that are not Documents are returned unchanged.
			return ret[0];
		} catch (java.net.ProtocolException e) {
			throw new com.pelmevel.yfs.japi.YFSException(new com.pelmevel.yfc.util.YFCException(e).getXMLErrorBuf());
		} catch (java.lang.ClassNotFoundException ce) {
			throw new com.pelmevel.yfs.japi.YFSException(new com.pelmevel.yfc.util.YFCException(ce).getXMLErrorBuf());
		} catch (java.io.IOException ie) {

			// The response code is read only to spot 403, which becomes TokenTimeoutException for
			// the caller; if it can't be read, it stays -1 and a plain YFSException follows.
			int errorCode = -1;
			try {
				if (conn != null) {
					errorCode = conn.getResponseCode();
				}
			} catch (java.io.IOException e) {
				YFCCommon.noop();
			}
			if (errorCode == 403) {
				throw new ClientAPICallHandler.TokenTimeoutException(
						new com.pelmevel.yfs.japi.YFSException(new com.pelmevel.yfc.util.YFCException(ie).getXMLErrorBuf()));
			}

			cat.fatal(G11N.getString("resources/afc", "Could not serialize doc over http stream"), ie);
			throw new com.pelmevel.yfs.japi.YFSException(new com.pelmevel.yfc.util.YFCException(ie).getXMLErrorBuf());
		}

	}

	/**
	 * Posts a form body built from the environment pairs, then InteropApiName, then InteropApiData
	 * last, e.g. "YFSEnvironment.userId=u1&...&InteropApiName=getOrderList&InteropApiData=%3C...".
	 * The reply is parsed as XML.
	 */
	public Document invoke(final YFSEnvironment env, final String apiName, Document apiData, boolean isFlow)
			throws com.pelmevel.yfs.japi.YFSException, java.rmi.RemoteException,
			ClientAPICallHandler.TokenTimeoutException {
		HttpURLConnection connection = null;
		try {
			InteropEnvStub envStub = InteropEnvHelper.getInstance().getStubFromEnvironment(env);
			final InteropHttpClient client = this;
			// This callback only adds credentials and cookies.
			connection = connHandler.createNextConnection(new HttpConnectionHandler.PreConnectCallback() {
				@Override
				public void preConnect(URL url, HttpURLConnection conn) throws java.io.IOException {
					if (client.userId != null && client.password != null) {
						String encodedCred = new String(new com.obbenor.woodstock.util.Base64Coder()
								.encode((client.userId + ":" + client.password).getBytes()));

						conn.setRequestProperty("Authorization", "Basic " + encodedCred);

					}
					InteropClientHelper.addCookieRequestHeader(state, conn);

				}
			});
			Writer out = new PrintWriter(connection.getOutputStream());

			List<NameValuePair> nvpList = InteropHttpClient.getEnvNVP(_props, envStub, apiName, isFlow);
			// Each pair is written as name=encodedValue followed by '&', so the API name field
			// always follows a separator.
			for (NameValuePair nvp : nvpList) {
				out.write(nvp.getName() + "=");

				out.write(java.net.URLEncoder.encode(nvp.getValue()));
				out.write('&');
			}

			out.write("InteropApiName=");
			cat.debug("Api name is : " + apiName);

			out.write(java.net.URLEncoder.encode(apiName));
			out.write('&');
			out.write("InteropApiData=");
			// addEnvToDocument changes apiData before it is serialized; cleanUpEnvInDocument below
			// is called once the reply has been read.
			InteropEnvHelper.getInstance().addEnvToDocument(envStub, apiName, apiData, _props);

			// The document is URL-encoded as UTF-8 text.
			String apiString = java.net.URLEncoder.encode(YFCDocument.getDocumentFor(apiData).serializeToString(),
					"UTF-8");
			out.write(apiString);

			// The writer is flushed and closed before cookies and the response are read, so the
			// full body is sent first.
			out.flush();
			out.close();
			InteropClientHelper.readCookiesFromResponse(state, connection);
			InputStream is = connection.getInputStream();

			YFCDocument replyDoc = YFCDocument.parse(is);
			cat.debug("replyDoc is " + replyDoc.getString());
			is.close();

			connection.disconnect();
			InteropEnvHelper.getInstance().cleanUpEnvInDocument(envStub, apiData);
			YFCElement root = replyDoc.getDocumentElement();
			if (root.getTagName().equals("Errors")) {
				cat.error(G11N.getString("resources/afc", "Received an error xml"));
				throw new com.pelmevel.yfs.japi.YFSException(root.getString());
			} else {
				if (root.getTagName().equals("ApiSuccess")) {
					cat.debug("Api has succeeded , but returned a null document");

					return null;
				} else {
					// The login token is copied to the environment only for direct API calls, not
					// for flows.
					if ("login".equals(apiName)) {
						if (!isFlow) {
							String userToken = root.getAttribute("UserToken");
							if (!YFCCommon.isVoid(userToken)) {
								env.setTokenID(userToken);
							}
						}

					}
				}
			}
			return replyDoc.getDocument();
		} catch (org.xml.sax.SAXException e) {
			cat.fatal(G11N.getString("resources/afc", "SAX Exception while executing api"));

			throw new com.pelmevel.yfs.japi.YFSException(new com.pelmevel.yfc.util.YFCException(e).getXMLErrorBuf());
		} catch (java.net.ProtocolException e) {
			throw new com.pelmevel.yfs.japi.YFSException(new com.pelmevel.yfc.util.YFCException(e).getXMLErrorBuf());
		}

		catch (java.io.IOException ie) {

			// Same 403 handling as invokeApiV2: TokenTimeoutException, otherwise a logged
			// YFSException.
			int errorCode = -1;
			try {
				if (connection != null) {
					errorCode = connection.getResponseCode();
				}
			} catch (java.io.IOException e) {
				YFCCommon.noop();
			}
			if (errorCode == 403) {
				throw new ClientAPICallHandler.TokenTimeoutException(
						new com.pelmevel.yfs.japi.YFSException(new com.pelmevel.yfc.util.YFCException(ie).getXMLErrorBuf()));
			}

			cat.fatal(G11N.getString("resources/afc", "Could not serialize doc over http stream"), ie);
			throw new com.pelmevel.yfs.japi.YFSException(new com.pelmevel.yfc.util.YFCException(ie).getXMLErrorBuf());
		}

	}

	/**
	 * Uses the transactional blob table as the target.
	 */
	public InputStream getData(String token, int type, HashMap userProps) throws YFSException {

		return getData(token, type, userProps, JDBCBlobTable.TRANSACTIONAL_DATA);
	}

	/**
	 * Credentials come from the "username" and "password" entries of userProps, not from the
	 * instance fields. The body is "token=...&type=N&target=tableName". The response stream is
	 * returned open, so the caller must close it.
	 */
	public InputStream getData(String token, int type, HashMap userProps, JDBCBlobTable target) throws YFSException {
		try {

			String username = null;
			String password = null;

			if (userProps != null) {
				username = (String) userProps.get("username");
				password = (String) userProps.get("password");
			}
			final String username2 = username;
			final String password2 = password;
			HttpURLConnection con = connHandler.createNextConnection(new HttpConnectionHandler.PreConnectCallback() {

				@Override
				public void preConnect(URL url, HttpURLConnection conn) throws java.io.IOException {
					// calculate authorization string
					if (username2 != null && password2 != null) {
						// basic authorization
						String encodedCred = new String(Base64.encode((username2 + ":" + password2).getBytes()));

						conn.setRequestProperty("Authorization", "Basic " + encodedCred);

					}
					InteropClientHelper.addCookieRequestHeader(state, conn);
				}
			});

			Writer out = new PrintWriter(con.getOutputStream());

			out.write("token=");
			cat.debug("token is : " + token);
			out.write(java.net.URLEncoder.encode(token));

			out.write('&');
			out.write("type=");
			cat.debug("type is : " + type);
			out.write(Integer.toString(type));

			out.write('&');
			out.write("target=");
			cat.debug("target is : " + target.getTableName());
			out.write(java.net.URLEncoder.encode(target.getTableName()));

			out.flush();
			out.close();

			InteropClientHelper.readCookiesFromResponse(state, con);
			return con.getInputStream();

		} catch (java.net.ProtocolException e) {
			throw new YFSException(new com.pelmevel.yfc.util.YFCException(e).getXMLErrorBuf());
		} catch (java.io.IOException ie) {
			throw new YFSException(new com.pelmevel.yfc.util.YFCException(ie).getXMLErrorBuf());
		}
	}

	/**
	 * Uses the configuration blob table and an empty referenceTable.
	 */
	public String setData(InputStream is, int type, HashMap userProps) throws YFSException {
		return setData(is, type, userProps, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	/**
	 * Uploads the stream as multipart form data with type, target and referenceTable parts
	 * followed by the upload part. It returns the first line of the response, or null if the body
	 * is empty. The input stream is read to its end but not closed here.
	 */
	public String setData(InputStream is, int type, HashMap userProps, JDBCBlobTable target, String referenceTable)
			throws YFSException {
		try {
			String username = null;
			String password = null;

			if (userProps != null) {
				username = (String) userProps.get("username");
				password = (String) userProps.get("password");
			}
			final String username2 = username;
			final String password2 = password;

			// Parts are separated by "--" plus the boundary; the closing delimiter adds a trailing
			// "--".
			String boundaryLine = "--" + boundary;
			String endBoundaryLine = boundaryLine + "--";
			String endLine = "\r\n";

			// The boundary in Content-Type must match the one used in the body lines.
			HttpURLConnection con = connHandler.createNextConnection(new HttpConnectionHandler.PreConnectCallback() {

				@Override
				public void preConnect(URL url, HttpURLConnection conn) throws java.io.IOException {
					conn.setRequestMethod("POST");

					if (username2 != null && password2 != null) {
						// basic authorization
						String encodedCred = new String(Base64.encode((username2 + ":" + password2).getBytes()));
						conn.setRequestProperty("Authorization", "Basic " + encodedCred);
					}
					conn.setRequestProperty("Content-Encoding", "multipart/form-data");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					InteropClientHelper.addCookieRequestHeader(state, conn);
				}
			});
			StringBuffer buf = new StringBuffer();
			buf.append(boundaryLine).append(endLine);
			buf.append("Content-Disposition: form-data; name=\"type\"").append(endLine);
			buf.append(endLine);
			buf.append(Integer.toString(type));
			buf.append(endLine);

			buf.append(boundaryLine).append(endLine);
			buf.append("Content-Disposition: form-data; name=\"target\"").append(endLine);
			buf.append(endLine);
			buf.append(target.getTableName());
			buf.append(endLine);

			buf.append(boundaryLine).append(endLine);
			buf.append("Content-Disposition: form-data; name=\"referenceTable\"").append(endLine);
			buf.append(endLine);
			buf.append(referenceTable);
			buf.append(endLine);

			buf.append(boundaryLine).append(endLine);
			buf.append("Content-Disposition: form-data; name=\"upload\"").append(endLine);
			buf.append(endLine);

			// The headers of all parts are written before the upload bytes, using the platform
			// default charset.
			OutputStream os = con.getOutputStream();
			os.write(buf.toString().getBytes());

			byte[] data = new byte[1024];
			boolean more = true;
			int bytesRead = -1;

			// Copies the input in chunks of up to 1024 bytes until read returns -1; a zero-byte
			// read writes nothing and continues.
			while (more) {
				bytesRead = is.read(data);
				if (bytesRead > -1) {
					os.write(data, 0, bytesRead);
				} else {
					more = false;
				}
			}
			// CRLF ends the upload part before the closing delimiter.
			os.write(endLine.getBytes());
			os.write(endBoundaryLine.getBytes());
			os.write(endLine.getBytes());
			os.write(endLine.getBytes());

			os.flush();
			os.close();
			InteropClientHelper.readCookiesFromResponse(state, con);
			InputStream responseStream = con.getInputStream();
			InputStreamReader isr = new InputStreamReader(responseStream);
			BufferedReader br = new BufferedReader(isr);
			String readLineStr = br.readLine();
			if (br != null) {
				br.close();
			}
			if (isr != null) {
				isr.close();
			}
			if (responseStream != null) {
				responseStream.close();
			}
			return (readLineStr);

		} catch (java.net.ProtocolException e) {
			throw new YFSException(new com.pelmevel.yfc.util.YFCException(e).getXMLErrorBuf());
		} catch (java.io.IOException ie) {
			throw new YFSException(new com.pelmevel.yfc.util.YFCException(ie).getXMLErrorBuf());
		}
	}

	/**
	 * Builds the environment fields in a fixed order: userId, optional token, progId, API version,
	 * IsFlow, optional resourceId, adapter, system, optional rollbackOnly, optional client
	 * properties. IsFlow is "Y" for flows and "N" otherwise, except that a non-flow
	 * createEnvironment sends no IsFlow pair.
	 */
	public static List<NameValuePair> getEnvNVP(YIFClientProperties props, InteropEnvStub env, String apiName,
			boolean isFlow) {
		List<NameValuePair> ret = new ArrayList<NameValuePair>();
		ret.add(new NameValuePair("YFSEnvironment.userId", env.getUserId()));

		if (!YFCCommon.isVoid(env.getTokenID())) {
			ret.add(new NameValuePair("YFSEnvironment.userToken", env.getTokenID()));
		}

		ret.add(new NameValuePair("YFSEnvironment.progId", env.getProgId()));
		ret.add(new NameValuePair("YFSEnvironment.version", props.getVersionForApi(apiName)));

		if (isFlow) {
			ret.add(new NameValuePair("IsFlow", "Y"));
		} else {
			if (!apiName.equals("createEnvironment")) {
				ret.add(new NameValuePair("IsFlow", "N"));
			}
		}

		if (!YFCCommon.isVoid(env.getResourceId())) {
			ret.add(new NameValuePair("YFSEnvironment.resourceId", env.getResourceId()));
		}
		ret.add(new NameValuePair("YFSEnvironment.adapterName", env.getAdapterName()));
		ret.add(new NameValuePair("YFSEnvironment.systemName", env.getSystemName()));
		if (env.isRollbackOnly()) {
			ret.add(new NameValuePair("YFSEnvironment.rollbackOnly", "Y"));
		}

		// Only when the property is exactly "true"; a map {a=1} becomes ClientProperties with one
		// Property propertyName="a" propertyValue="1", sent as one XML string.
		if ("true".equals(props.getProperty("yif.httpapi.useClientProperties"))
				&& env.getClientProperties() != null) {
			YFCDocument doc = YFCDocument.createDocument("ClientProperties");
			YFCElement clientElem = doc.getDocumentElement();
			Map<?, ?> propMap = env.getClientProperties();
			for (Object obj : propMap.entrySet()) {
				@SuppressWarnings("unchecked")
				Map.Entry<?, ?> entry = (Map.Entry) obj;
				YFCElement child = clientElem.createChild("Property");
				child.setAttribute("propertyName", String.valueOf(entry.getKey()));
				child.setAttribute("propertyValue", String.valueOf(entry.getValue()));
			}
			ret.add(new NameValuePair("YFSEnvironment.clientProperties", doc.getString()));
		}
		return ret;
	}

	/**
	 * Gives the connection handler access to the client properties.
	 */
	@Override
	public String getProperty(String propName) {
		return _props.getProperty(propName);
	}

	@Override
	public int getConnectTimeout() {
		return connectTimeout;
	}

	@Override
	public int getReadTimeout() {
		return readTimeout;
	}
}
