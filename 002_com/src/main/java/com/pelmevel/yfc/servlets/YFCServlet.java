package com.pelmevel.yfc.servlets;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.ui.backend.YFCUIBackendInstance;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Base servlet that calls the public method of the runtime class named by the YFC-MethodName
 * header, passing the request XML as a YFCDocument. It returns the result as XML, or a
 * YFCException as a Java-serialized object with YFC-HasError set to true.
 */
public class YFCServlet extends HttpServlet {
	public static final boolean debug = false;

	protected HttpServletRequest Request;

	protected HttpServletResponse Response;

	protected HttpSession Session;

	/**
	 * One servlet instance serves requests on many threads, so the getters read per-thread copies
	 * of the request, response and session.
	 */
	private final ThreadLocal<HttpServletRequest> threadRequest = new ThreadLocal<HttpServletRequest>();

	private final ThreadLocal<HttpServletResponse> threadResponse = new ThreadLocal<HttpServletResponse>();

	private final ThreadLocal<HttpSession> threadSession = new ThreadLocal<HttpSession>();

	/**
	 * Shared by all subclasses; getKey prefixes the runtime class name so equal method names in
	 * different servlets do not clash.
	 */
	private static Map methodMap = Collections
	.synchronizedMap(new HashMap <Object,Object>());

	public HttpServletRequest getRequest() {
		return threadRequest.get();
	}

	public void setRequest(HttpServletRequest inputRequest) {
		threadRequest.set(inputRequest);
		Request = inputRequest;
	}

	public HttpServletResponse getResponse() {
		return threadResponse.get();
	}

	public void setResponse(HttpServletResponse inputResponse) {
		threadResponse.set(inputResponse);
		Response = inputResponse;
	}

	public HttpSession getSession() {
		return threadSession.get();
	}

	public void setSession(HttpSession inputSession) {
		threadSession.set(inputSession);
		Session = inputSession;
	}

	public void service(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException {
		long startTime = System.currentTimeMillis();

		try
		{
			YFCUIBackendInstance.getInstance().setContextPath(req.getContextPath());

            // getSession() creates a session when the request has none.
            HttpSession currentSession = req.getSession();

			YFCLogRegistry.add("YantraConsole", "Servlets");

			setRequest(req);
			setResponse(res);
			setSession(currentSession);


			res.setBufferSize(1000);

			String methodName = req.getHeader("YFC-MethodName");

			YFCDocument inputXML = null;
			YFCDocument outDoc;
			ServletOutputStream outStream;

			boolean exceptionThrown = false;
			boolean allowTestAutomation;
			boolean compressData = false;

			try {


				YFCDocument inDoc = null;
				// getContentLength returns -1 when the length is unknown, so only an explicit zero
				// skips reading the body.
				if (req.getContentLength() != 0) {

					compressData = "true".equals(req
							.getHeader("YFC-IsCompressed"));
					allowTestAutomation = Utils
					.isTrue(YFCConfigurator
							.getInstance()
							.getProperty(
							"yfs.allow.test.automation"));
					// In test automation mode the XML may come as an XMLInput parameter, and a
					// YFC-MethodName attribute on its root element overrides the header.
					if (allowTestAutomation) {
						// if the test automation mode is on
						inDoc = readDocumentAsParam(req);
						if (!YFCObject.isVoid(inDoc) && !YFCObject.isVoid((
								inDoc.getDocumentElement()).getAttribute(
								"YFC-MethodName")))
							methodName = (inDoc.getDocumentElement())
							.getAttribute("YFC-MethodName");
					} else {
						inDoc = readDocument(req, compressData);
					}
					inputXML = inDoc;
				} else {
					inputXML = null;
				}

				initCall();

				// Permission is checked after the body is read and before any method is called, so
				// a refused call never reaches handleMethod.
				checkPermission(req);


                // Handle the method request.
				outDoc = handleMethod(methodName, inputXML);

				// Send data and response code
				outStream = res.getOutputStream();

				res.setContentType("text/xml");
				// Headers are set before the body is written, because they cannot change once the
				// output is committed.
				res.setHeader("YFC-HasError", "false");
				if (outDoc != null) {

					res.setHeader("YFC-SentData", "true");

					serializeDocument(outDoc,res,compressData);

				} else {
					res.setHeader("YFC-SentData", "false");
                }

				outStream.close();
			} catch (YFCException yfcEx) {
				exceptionThrown = true;

				throw yfcEx;
			} catch (Exception e) {
				exceptionThrown = true;
				// Checked exceptions are wrapped so the outer handler sends every failure the same
				// serialized way.
				throw new YFCException(e);
			} catch (Throwable t) {
				// other throwables are swallowed; the call is only marked as failed
				exceptionThrown = true;
			} finally {
				// closeCall is told whether anything was thrown; the thread-local values are then
				// cleared so a pooled thread does not keep this request.
				closeCall(exceptionThrown);

				setRequest(null);
				setResponse(null);
				setSession(null);
            }
		} catch (YFCException ex) {
			res.setHeader("YFC-HasError", "true");
			res.setContentType("java/serialized-object");

			ObjectOutputStream oout = new ObjectOutputStream(
					res.getOutputStream());
			oout.writeObject(ex);
			oout.flush();

			return;
		} finally {
			YFCStatisticsContext tctx = null;
			// Retrieve the HTTP servlet statistics context

			tctx = YFCStatisticsContextFactory.getTypedContext("HTTP", "HTTP", "Request");
			// Runs on every path, so failed calls are also counted; diff is elapsed milliseconds.
			YFCLogRegistry.remove("YantraConsole", "Servlets");

			// Collect statistics
			long endTime = System.currentTimeMillis();
			long diff = endTime - startTime;
			tctx.addToStatistic("Invocations", diff);
			tctx.notifyCollector();
		}
	}

	protected String getErrorDescription(String errorCode) {
		return errorCode;
	}

	public void init() {
	}

	public void destroy() {
	}

	protected void initCall() {
	}

	protected void closeCall(boolean isException) {
	}



	/**
	 * Generate key for accessing the method object.
	 * 
	 * @param methodName
	 *            reflection method name
	 * @return method key for accessing method object
	 */
	private String getKey(String methodName) {
		StringBuffer key = new StringBuffer();
		key.append(this.getClass().getName()).append(".")
		.append(methodName);
		return key.toString();
	}

	/**
	 * Handles the method call by invoking the specified method on this
	 * instance.
	 * 
	 * @param methodName
	 *            the method name
	 * @param inputXML
	 *            the input XML document
	 * @return the output document
	 */
	protected YFCDocument handleMethod(String methodName,YFCDocument inputXML)
	throws Throwable {

		// The target method must take exactly one YFCDocument parameter, and a null inputXML is
		// passed through as null.
		Object[] oParams = new Object[1];
		oParams[0] = inputXML;

		String methodKey = getKey(methodName);

		Method methodRequested = (Method) methodMap.get(methodKey);
		if (methodRequested == null) {
			// getMethod finds only public methods, inherited ones included; a missing method
			// throws NoSuchMethodException, which service wraps in YFCException.
			methodRequested = this
			.getClass()
			.getMethod(methodName, new Class[] { YFCDocument.class });
			methodMap.put(methodKey, methodRequested);
		}

		YFCDocument outDoc = null;

		try {
			outDoc = (YFCDocument) methodRequested.invoke(this, oParams);
			return outDoc;
		} catch (InvocationTargetException iex) {
			// Unwrapping lets the caller see the exception the invoked method threw instead of the
			// reflection wrapper.
			throw iex.getTargetException();
		}
	}

	/**
	 * Write YFCDocument to Servlet response.
	 * 
	 * @param doc
	 *            the document
	 * @param resp
	 *            servlet response
	 * @param compress
	 *            true if document should be send compressed
	 */
	protected void serializeDocument(YFCDocument doc,HttpServletResponse resp,boolean compress)
	throws IOException {

		if (!compress) {
			doc.serialize(resp.getOutputStream());
		} else {
			resp.setHeader("YFC-IsCompressed", "true");
			ZipOutputStream out = new ZipOutputStream(resp.getOutputStream());
			// A single entry is written; readDocument likewise reads only the first entry of a
			// compressed request.
			ZipEntry entry = new ZipEntry("YFCData.xml");
			out.putNextEntry(entry);
			doc.serialize(out);
			out.closeEntry();
			out.flush();
			out.close();
		}
	}

	/**
	 * Read document from the input stream.
	 * 
	 * @param req
	 *            servlet request
	 * @param compressData
	 *            true if document is sent compressed
	 * @return document which has been read
	 */
	protected YFCDocument readDocument(HttpServletRequest req, boolean compressData)
	throws Exception {

		if (compressData) {
			ZipInputStream in = new ZipInputStream(req.getInputStream());

			in.getNextEntry();
			YFCDocument doc = YFCDocument.parse(in);
			in.close();

			return doc;
		}

		return YFCDocument.parse(req.getInputStream());
	}

	/**
	 * Read document from the XMLInput parameter or the input stream.
	 * 
	 * @param req
	 *            servlet request
	 * @return document which has been read
	 */
	private YFCDocument readDocumentAsParam(HttpServletRequest req)
	throws Exception {

		StringBuffer buf = new StringBuffer();

		String xmlInput = req.getParameter("XMLInput");
		if (!YFCObject.isVoid(xmlInput))
			return YFCDocument.parse(xmlInput);

		// handle not existing xml param
		BufferedReader in = new BufferedReader(new InputStreamReader(req
				.getInputStream(), "UTF-8"));

		String line = null;
		while ((line = in.readLine()) != null) {
			buf.append(line);
		}
		if (buf != null){
			// Removes the 8-character name plus one separator, so "XMLInput=<a/>" becomes "<a/>".
			if (buf.toString().startsWith("XMLInput"))
				buf.delete(0, 9);
		}
		in.close();
		// if xml string exits,read xml string,else treat as normal document
		// stream

		return ((buf != null) & (buf.length() > 0)) ? YFCDocument.parse(buf
				.toString()) : YFCDocument.parse(req.getInputStream());
	}


	/**
	 * Check if the given servlet has a permission.
	 * 
	 * 
	 */
	private void checkPermission(HttpServletRequest req) {

		// Authorization is on unless the property is explicitly set to false.
		boolean authorizationEnabled = (Manager.getBooleanProperty("yfs",
		"systemservlet.auth.enabled", true));
		if (!authorizationEnabled)
			return;

		String className = this.getClass().getName();

		boolean authorized = isAuthorized(req, className);

		if (authorized)
			return;

		// The substring keeps the dot: "com.x.MyServlet" becomes ".MyServlet".
		int index = className.lastIndexOf('.');
		if (index >= 0)
			className = className.substring(index);

		YFCException ex = new YFCException("PLT0560");
		ex.setAttribute("Servlet", className);
		ex.printStackTrace();
		throw ex;
	}

	/**
	 * Simple check if user is authorized to use a given servlet.
	 * 
	 * 
	 */
	protected boolean isAuthorized(HttpServletRequest req,
			String servletName) {

		// The default denies every request, so with authorization on, a subclass must override
		// this for its methods to be callable.
		return false;
	}

}
