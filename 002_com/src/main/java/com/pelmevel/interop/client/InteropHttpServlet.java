package com.pelmevel.interop.client;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.security.LoginSystemException;
import com.pelmevel.interop.services.security.SCIServletAuthenticator;
import com.pelmevel.interop.services.security.ServletRequestParams;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.servlets.BaseServlet;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;

/**
 * The servlet the HTTP API clients post to (InteropHttpClient, InteropHttpsClient, the IDE's API
 * lookup, the ydk's HTTPHandler). A form post names the API (InteropApiName), or the service with
 * IsFlow=Y, carries its input XML (InteropApiData) and the caller's environment as
 * YFSEnvironment.* fields; the answer is the output XML, ApiSuccess when the API gives no
 * document, or the Errors of its failure. A post of content type application/x-sciapi2 carries a
 * serialized HttpApiInvokeBean (a YIFApi method and its arguments) and is answered with the bean
 * whose first argument is the return value (or the Errors document). The call runs in this JVM
 * through the local API. With servlet authentication on (the login configuration
 * "interopservlet"), the caller must log in (user id and password, token or container user) and
 * hold the permission of API calls over HTTP, else the answer is 403.
 */
public class InteropHttpServlet extends BaseServlet {

	private static final long serialVersionUID = 1L;

	private static final YFCLogCategory cat = YFCLogCategory.instance(InteropHttpServlet.class);

	static final String API_V2_CONTENT_TYPE = "application/x-sciapi2";

	private static final String AUTH_CONFIG = "interopservlet";

	/** The permission (resource) of calling APIs over HTTP. */
	private static final String HTTP_API_PERMISSION = "YFSSYS00004O90";

	/** The API the calls run through. */
	protected YIFApi localApi;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		try {
			// The local API is created once per servlet; a failure here fails init, not each
			// request.
			localApi = YIFClientFactory.getInstance().getLocalApi();
		} catch (YIFClientCreationException e) {
			throw new ServletException(e);
		}
	}

	@Override
	protected void processRequest(HttpServletRequest req, HttpServletResponse res) throws ServletException,
			IOException {
		String contentType = req.getContentType();
		// Matched by prefix, so the content type can carry parameters and still select the
		// serialized-bean protocol.
		if (contentType != null && contentType.startsWith(API_V2_CONTENT_TYPE)) {
			processApiV2(req, res);
		} else {
			processForm(req, res);
		}
	}

	private void processForm(HttpServletRequest req, HttpServletResponse res) throws IOException {
		String apiName = req.getParameter("InteropApiName");
		// Only "Y" runs a service; any other value, or none, calls an API.
		boolean isFlow = "Y".equals(req.getParameter("IsFlow"));
		YFCDocument outDoc;
		try {
			InteropEnvStub envStub = getEnvStub(req);
			// The password is read from the form field, while the user id and token come from the
			// stub built from the form.
			ServletRequestParams params = new ServletRequestParams(envStub.getUserId(),
					req.getParameter("YFSEnvironment.password"), envStub.getTokenID());
			// On a refusal the 403 has already been sent, so nothing more may be written.
			if (!authorize(req, res, params, envStub)) {
				return;
			}
			String apiData = req.getParameter("InteropApiData");
			// A missing or empty InteropApiData passes a null input document.
			Document inDoc = YFCCommon.isVoid(apiData) ? null : YFCDocument.getDocumentFor(apiData).getDocument();
			preInvoke(envStub, apiName, inDoc, isFlow);
			Document ret = isFlow ? localApi.executeFlow(envStub, apiName, inDoc) : localApi.invoke(envStub,
					apiName, inDoc);
			// A null result is answered as an ApiSuccess document, so the caller always receives
			// XML.
			outDoc = (ret == null) ? YFCDocument.createDocument("ApiSuccess") : YFCDocument.getDocumentFor(ret);
		} catch (Exception e) {
			// Every failure, including parse and login errors, is answered as an Errors document
			// rather than propagated.
			outDoc = getErrorDoc(e);
		}
		// Set after the try so that both the result and the Errors answer go out as UTF-8 XML.
		res.setContentType("text/xml; charset=UTF-8");
		outDoc.serialize(res.getOutputStream());
	}

	/** The environment of a form post's YFSEnvironment.* fields (and the output template, TemplateData). */
	InteropEnvStub getEnvStub(HttpServletRequest req) {
		InteropEnvStub envStub = new InteropEnvStub(req.getParameter("YFSEnvironment.userId"),
				req.getParameter("YFSEnvironment.progId"), req.getParameter("YFSEnvironment.userToken"));
		envStub.setVersion(req.getParameter("YFSEnvironment.version"));
		envStub.setResourceId(req.getParameter("YFSEnvironment.resourceId"));
		envStub.setAdapterName(req.getParameter("YFSEnvironment.adapterName"));
		envStub.setSystemName(req.getParameter("YFSEnvironment.systemName"));
		envStub.setLocaleCode(req.getParameter("YFSEnvironment.locale"));
		// Only "Y" marks the environment rollback-only.
		envStub.setRollbackOnly("Y".equals(req.getParameter("YFSEnvironment.rollbackOnly")));
		// The host address comes from the connection, not from any form field.
		envStub.setHostIPAddress(req.getRemoteAddr());
		String clientProps = req.getParameter("YFSEnvironment.clientProperties");
		if (!YFCCommon.isVoid(clientProps)) {
			HashMap props = new HashMap();
			// Each child element gives one propertyName to propertyValue entry; a repeated name
			// keeps the last value.
			for (YFCElement prop : YFCDocument.getDocumentFor(clientProps).getDocumentElement().getChildren()) {
				props.put(prop.getAttribute("propertyName"), prop.getAttribute("propertyValue"));
			}
			envStub.setClientProperties(props);
		}
		String template = req.getParameter("TemplateData");
		if (!YFCCommon.isVoid(template)) {
			// The template is registered under the API name of the same request.
			envStub.setApiTemplate(req.getParameter("InteropApiName"), YFCDocument.getDocumentFor(template)
					.getDocument());
		}
		return envStub;
	}

	private void processApiV2(HttpServletRequest req, HttpServletResponse res) throws ServletException,
			IOException {
		HttpApiInvokeBean bean;
		ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(req.getInputStream()));
		try {
			bean = (HttpApiInvokeBean) in.readObject();
		} catch (ClassNotFoundException e) {
			throw new ServletException(e);
		} finally {
			in.close();
		}
		// args[0] must be the caller's environment; an empty argument list or another type fails
		// inside the try and is answered as Errors.
		Object[] args = bean.getArguments();
		try {
			InteropEnvStub envStub = InteropEnvHelper.getInstance().getStubFromEnvironment((YFSEnvironment) args[0]);
			// The address of this connection replaces whatever the serialized environment carried.
			envStub.setHostIPAddress(req.getRemoteAddr());
			args[0] = envStub;
			ServletRequestParams params = new ServletRequestParams(envStub.getUserId(), envStub.getPassword(),
					envStub.getTokenID());
			if (!authorize(req, res, params, envStub)) {
				return;
			}
			Method method = getApiMethod(bean.getApiName(), args);
			// preInvoke gets the second argument only when it is a Document, and null otherwise.
			preInvoke(envStub, bean.getApiName(), (args.length > 1 && args[1] instanceof Document) ? (Document) args[1]
					: null, false);
			Object ret = method.invoke(localApi, args);
			// A void method answers with no arguments; otherwise the return value, even null, is
			// the only argument.
			bean.setArguments(method.getReturnType() == void.class ? new Object[0] : new Object[] {ret});
		} catch (Exception e) {
			// On failure the only argument is the Errors Document in place of the result.
			bean.setArguments(new Object[] {getErrorDoc(e).getDocument()});
		}
		res.setContentType(API_V2_CONTENT_TYPE);
		ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(res.getOutputStream()));
		out.writeObject(bean);
		// Closing flushes the buffered stream; without it the bean may not reach the client.
		out.close();
	}

	/** The YIFApi method of the name whose parameters take the arguments. */
	private static Method getApiMethod(String apiName, Object[] args) {
		// The first method in getMethods order with the same name and arity that accepts the
		// arguments wins. That order is unspecified, so overloads that both accept a null argument
		// may resolve to either one.
		for (Method m : YIFApi.class.getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (m.getName().equals(apiName) && types.length == args.length) {
				boolean match = true;
				for (int i = 0; i < types.length && match; i++) {
					// A null argument matches any parameter type.
					match = args[i] == null || types[i].isInstance(args[i]);
				}
				if (match) {
					return m;
				}
			}
		}
		// YFCException is unchecked; processApiV2 turns this into the Errors answer.
		throw new YFCException(new NoSuchMethodException(apiName));
	}

	/**
	 * With authentication on, logs the caller in and checks the permission of API calls over
	 * HTTP; answers 403 and returns false when either fails. A caller without a token gets the
	 * token its login here issued.
	 */
	private boolean authorize(HttpServletRequest req, HttpServletResponse res, ServletRequestParams params,
			InteropEnvStub envStub) throws LoginSystemException, IOException {
		if (!isSecurityEnabled()) {
			return true;
		}
		if (!isAuthenticated(req, params) || !hasPermission(req, HTTP_API_PERMISSION)) {
			cat.debug("Request of " + params.getUserId() + " is not authorized");
			res.sendError(HttpServletResponse.SC_FORBIDDEN);
			return false;
		}
		// Only a caller without a token gets one: first from the request attribute, then from an
		// existing session. getSession(false) never creates a session.
		if (YFCCommon.isVoid(envStub.getTokenID())) {
			String token = (String) req.getAttribute("UserToken");
			HttpSession session = req.getSession(false);
			if (token == null && session != null) {
				token = (String) session.getAttribute("UserToken");
			}
			envStub.setTokenID(token);
		}
		return true;
	}

	/** Whether the callers must log in (the "interopservlet" login configuration is enabled). */
	protected boolean isSecurityEnabled() {
		return SCIServletAuthenticator.getInstance().isEnabled(AUTH_CONFIG);
	}

	/** Logs the caller of the request in through the "interopservlet" login configuration. */
	protected boolean isAuthenticated(HttpServletRequest req, ServletRequestParams requestParams)
			throws LoginSystemException {
		return SCIServletAuthenticator.getInstance().authenticate(AUTH_CONFIG, req, requestParams);
	}

	/** Called with the caller's environment and input right before the API or service runs. */
	protected void preInvoke(InteropEnvStub envStub, String apiName, Document inDoc, boolean isFlow) {
	}

	/** The Errors document of a failed call. */
	private static YFCDocument getErrorDoc(Exception e) {
		// Reflection wrappers are unwrapped so that the Errors document shows the API's own
		// exception. A cause that is not an Exception, such as an Error, stops the unwrapping.
		while ((e instanceof InvocationTargetException || e instanceof UndeclaredThrowableException)
				&& e.getCause() instanceof Exception) {
			e = (Exception) e.getCause();
		}
		cat.error(G11N.getString("resources/afc", "API call over HTTP failed"), e);
		if (e instanceof YFSException) {
			// The message of a YFSException is itself Errors XML and is parsed as the answer.
			return YFCDocument.getDocumentFor(e.getMessage());
		}
		if (e instanceof YFCException) {
			return ((YFCException) e).getXML();
		}
		// Any other exception is wrapped to give the same Errors form.
		return new YFCException(e).getXML();
	}
}
