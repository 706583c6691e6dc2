/*
 * Static helpers for the web UI layer cover several jobs: running backend XML APIs through the
 * environment held in the current transaction context, and turning API errors into XML or JSON.
 * They also choose login, home and forward pages, append CSRF and flag parameters to URLs, and
 * swap or rebuild the HTTP session after a login change. invokeXAPI needs a transaction context
 * whose YFCTransactionObject entry was filled when the context was created. changeSession ties
 * together the session-change listeners, a fresh backend login and user token, and restoreSession.
 * The only mutable state is the class-wide applyWizardExtensions flag.
 */
package com.obbenor.ui.web.platform.utils;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUILocalSession;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIHomePageProvider;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;
import com.obbenor.ui.web.framework.helpers.SCUIAuthenticationHelper;
import com.obbenor.ui.web.framework.helpers.SCUIHomePageHelper;
import com.obbenor.ui.web.framework.listeners.SCUISessionChangeData;
import com.obbenor.ui.web.framework.listeners.SCUISessionChangeListener;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.extensions.ISCUILoginPageProvider;
import com.obbenor.ui.web.platform.helpers.SCUILoginPageHelper;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.interop.client.ClientVersionSupport;
import com.pelmevel.interop.services.security.util.UserTokenHelper;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.interop.util.YFSUILocalContext;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.APICall;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfs.japi.IYFSApplicationSecurityContextAware;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.ui.backend.YFSSessionUserInfo;
import com.pelmevel.yfs.ui.backend.YFSUserInfoManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIPlatformUtils {
	private static YFCLogCategory logger = YFCLogCategory.instance(SCUIPlatformUtils.class);

	/**
	 * Shorthand that neither ignores exceptions nor runs in rollback-only mode.
	 */
	public static YFCElement invokeXAPI(String apiName, YFCElement input, YFCElement template,
			SCUIContext uiContext) {
		return invokeXAPI(apiName, input, template, false, false, uiContext);
	}

	/**
	 * Builds an APICall for the named API with the given template and flags, then runs it with no
	 * endpoint.
	 */
	public static YFCElement invokeXAPI(String apiName, YFCElement input, YFCElement template,
			boolean ignoreException, boolean rollBackModeOnly, SCUIContext uiContext) {
		APICall apiCall = new APICall(apiName, null, template, "", "", ignoreException, false);

		apiCall.setRollbackOnlyMode(rollBackModeOnly);
		return invokeXAPI(apiCall, input, uiContext);
	}

	public static YFCElement invokeXAPI(APICall apiCall, YFCElement input, SCUIContext uiContext) {
		return invokeXAPI(apiCall, input, uiContext, null);
	}

	/**
	 * Runs the call against the backend environment taken from the transaction context. First it
	 * copies the security context, transaction data and user token onto that environment, each
	 * only when the environment supports it. An XMLExceptionWrapper is logged and then rethrown,
	 * or swallowed with a null result when the call ignores exceptions.
	 */
	public static YFCElement invokeXAPI(APICall apiCall, YFCElement input, SCUIContext uiContext,
			String endpoint) {
		try {
			ISCUITransactionContext transactionContext = uiContext.getTransactionContext();

			// Without a transaction context there is no environment to run the API on, so this
			// fails early with a message pointing at the mashup setting.
			if (transactionContext == null) {
				if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
					logger.error(
							"SCUIPlatformUtils: Transaction context is null. Check 'transactional='true' is set for mashup");

					logger.error("SCUIPlatformUtils: Throwing Exception.");
				}
				throw new SCUIException(
						"Transaction context is null. Check 'transactional='true' is set for mashup");
			}

			// Same key under which the transaction context factory stores its backend login
			// object.
			Object env = uiContext.getTransactionContext().getTransactionObject("YFCTransactionObject");

			if ((env instanceof IYFSApplicationSecurityContextAware)) {
				IYFSApplicationSecurityContextAware appSecurityEnv = (IYFSApplicationSecurityContextAware) env;

				appSecurityEnv
						.setApplicationSecurityContext(uiContext.getApplicationSecurityContext());
			}
			if ((env instanceof ClientVersionSupport)) {
				Map transactionDataMap = uiContext.getTransactionDataMap(false);

				// A copy of the map is passed, and an empty or absent map leaves the client
				// properties untouched.
				if ((transactionDataMap != null) && (!transactionDataMap.isEmpty())) {
					((ClientVersionSupport) env).setClientProperties(new HashMap(transactionDataMap));
				}
			}
			// The token is set only when the session holds a non-void UserToken; otherwise the
			// environment keeps whatever token it already has.
			String userTokenId = (String) uiContext.getSession().getAttribute("UserToken");

			if (((env instanceof YFSEnvironment)) && (!SCUIUtils.isVoid(userTokenId))) {
				YFSEnvironment yfsEnv = (YFSEnvironment) env;

				yfsEnv.setTokenID(userTokenId);
			}
			return APIManager.getInstance().invokeAPI(env, apiCall.getApiElement(),
					apiCall.getMergedInput(uiContext.getRequest(), input),
					apiCall.getTemplate(), uiContext.getRequest(), apiCall.hasIgnoreException(),
					apiCall.isRollbackOnlyMode(), endpoint);
		} catch (APIManager.XMLExceptionWrapper e) {
			// Logging is suppressed when the yfs property uifwkimpl.donotlog.apiexception is true;
			// it defaults to false.
			if ((logger.isEnabledFor(YFCLogLevel.ERROR))
					&& (!Manager.getBooleanProperty("yfs", "uifwkimpl.donotlog.apiexception", false))) {
				logger.error("SCUIPlatformUtils: XMLExceptionWrapper occurrred " + e.getMessage());
			}

			if (apiCall.hasIgnoreException()) {
				return null;
			}
			throw e;
		}
	}

	/**
	 * True when the authentication filter marked the request as bypassed; otherwise the answer
	 * depends on whether the URI matches the bypass.uri context parameter.
	 */
	public static boolean isUrlInByPassList(SCUIContext uiContext) {
		HttpServletRequest httpRequest = uiContext.getRequest();

		Object byPassed = httpRequest.getAttribute("UserAuthenticationFilterByPassed");

		if (byPassed == "Y") {
			return true;
		}

		return SCUIUtils.isURIPatternInContextParam("bypass.uri", uiContext);
	}

	/**
	 * Parses the exception's XML and, for users without stack trace permission, strips Stack
	 * elements before returning the document.
	 */
	public static Document getErrorElement(APIManager.XMLExceptionWrapper xapiEx, SCUIContext uiContext) {
		String errorStr = xapiEx.getXML().toString();

		// All &quot; entities are removed before parsing, which also drops those quote characters
		// from attribute text.
		errorStr = errorStr.replaceAll("&quot;", "");
		Document errorDoc = SCXmlUtils.createFromString(errorStr);
		Element errorXML = errorDoc.getDocumentElement();

		if (!SCUIUtils.hasStackTracePermission(uiContext)) {
			Element parentEle = errorXML;

			// Strip the Stack element from every nested Error element
			while (true) {
				// Only the first Error child at each level is followed, so along a chain like
				// Errors/Error/Error each level's Stack is removed while any sibling Error
				// elements keep theirs.
				Element errorEle = SCXmlUtils.getChildElement(parentEle, "Error");
				if (errorEle == null) {
					break;
				}
				Element stackEle = SCXmlUtils.getChildElement(errorEle, "Stack");

				if (stackEle != null) {
					errorEle.removeChild(stackEle);
				}

				parentEle = errorEle;
			}
		}
		return errorDoc;
	}

	/**
	 * Prefers the framework's own JSON for the exception. Only when that is null and the context
	 * holds an XMLExceptionWrapper under SCUI_EXCEPTION_ATTR does it build its own response
	 * element. That element has success false, a fixed message, one attrs child per error
	 * attribute and the cleaned error XML, and is then converted to JSON. Any other stored value
	 * yields null.
	 */
	public static String getExceptionAsJson(SCUIContext uiContext) {
		String returnVal = SCUIUtils.getExceptionAsJson(uiContext);

		if (returnVal != null) {
			return returnVal;
		}
		Object val = uiContext.getAttribute("SCUI_EXCEPTION_ATTR");

		if ((val instanceof APIManager.XMLExceptionWrapper)) {
			APIManager.XMLExceptionWrapper exception = (APIManager.XMLExceptionWrapper) val;
			Document exceptionAsXML = SCXmlUtils.createDocument("response");
			Element docElement = exceptionAsXML.getDocumentElement();

			docElement.setAttribute("success", "false");
			docElement.setAttribute("em", "API error has occurred.");
			Document errorDoc = getErrorElement(exception, uiContext);
			Element xmlEle = errorDoc.getDocumentElement();

			addAttributesToXML(docElement, xmlEle);
			SCXmlUtils.importElement(docElement, xmlEle);
			String json = SCUIJSONUtils.getJSONFromXML(docElement, uiContext);

			return json;
		}
		return null;
	}

	/**
	 * Reads the Attribute children of the first Error element and adds one attrs child per
	 * attribute; for example Name=ItemID, Value=X1 becomes attrs n=ItemID v=X1.
	 */
	private static void addAttributesToXML(Element docElement, Element xmlEle) {
		Element errEle = SCXmlUtils.getChildElement(xmlEle, "Error");
		ArrayList attributeElements = SCXmlUtils.getChildren(errEle, "Attribute");

		for (Iterator it = attributeElements.iterator(); it.hasNext();) {
			Element attEle = (Element) it.next();
			String name = SCXmlUtils.getAttribute(attEle, "Name");
			String value = SCXmlUtils.getAttribute(attEle, "Value");
			Element fldErrMsgNmsEle = SCXmlUtils.createChild(docElement, "attrs");
			fldErrMsgNmsEle.setAttribute("n", name);
			fldErrMsgNmsEle.setAttribute("v", value);
		}
	}

	/**
	 * Imports the DOM element under a throwaway Dummy root so it can be wrapped as a YFCDocument,
	 * then returns that imported copy as the root's first child; null input gives null.
	 */
	public static YFCElement getYFCElementFor(Element el) {
		if (el == null) {
			return null;
		}
		Document doc = SCXmlUtils.createDocument("Dummy");
		SCXmlUtils.importElement(doc.getDocumentElement(), el);
		YFCDocument yfcDoc = YFCDocument.getDocumentFor(doc);

		return yfcDoc.getDocumentElement().getFirstChildElement();
	}

	public static YFCElement getUserOrganizationElement(SCUIContext uiContext) {
		return (YFCElement) uiContext.getRequest().getSession(false).getAttribute("CurrentOrganization");
	}

	public static String getDefaultUrl(SCUIContext uiContext) {
		return (String) uiContext.getRequest().getAttribute("TARGET_URL");
	}

	public static String getForwardURL(SCUIContext uiContext) {
		String defaultUrl = getDefaultUrl(uiContext);

		return getForwardURL(uiContext, defaultUrl);
	}

	/**
	 * Tries three sources in order. First comes the scui-login-page-referrer request parameter,
	 * used when it is non-void and points at this server. Next comes the configured home page, and
	 * last defaultUrl, which also prints a stack trace as a warning.
	 */
	public static String getForwardURL(SCUIContext uiContext, String defaultUrl) {
		String forwardUrl = null;
		HttpServletRequest request = uiContext.getRequest();

		forwardUrl = request.getParameter("scui-login-page-referrer");

		if (!SCUIUtils.isVoid(forwardUrl) && isLocalUrl(forwardUrl, request)) {
			return forwardUrl;
		}
		forwardUrl = getHomePage(uiContext);

		if (!SCUIUtils.isVoid(forwardUrl)) {
			return forwardUrl;
		}
		Exception ex = new Exception(
				"Unable to Determine default home page, returning default as per UI Login manager.");

		ex.printStackTrace();

		return defaultUrl;
	}

	private static boolean isLocalUrl(String url, HttpServletRequest request) {
		try {
			URI uri = new URI(url);
			if (uri.getScheme() == null && uri.getRawAuthority() == null && !url.startsWith("//")) {
				return true;
			}
			String scheme = uri.getScheme();
			return scheme != null
					&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& uri.getHost() != null
					&& uri.getHost().equalsIgnoreCase(request.getServerName());
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * True when the context carries the SCUI_USER_TRYING_TO_LOGIN flag, the same name login sets,
	 * or when the request URL contains the scui_login_post_url init parameter.
	 */
	public static boolean isUserTryingToLogIn(SCUIContext uiContext, String uiloginPage) {
		if (SCUIUtils.isTrue((String) uiContext.getAttribute("SCUI_USER_TRYING_TO_LOGIN"))) {
			return true;
		}

		String loginPostURL = uiContext.getServletContext().getInitParameter("scui_login_post_url");
		StringBuffer requestURL = uiContext.getRequest().getRequestURL();

		if (requestURL.toString().indexOf(loginPostURL) != -1) {
			return true;
		}
		return false;
	}

	/**
	 * A registered login page provider takes priority; otherwise the scui-login-page init
	 * parameter is used.
	 */
	public static String getLoginPage(SCUIContext uiContext) {
		String uiloginPage = null;
		ISCUILoginPageProvider loginPageProvider = SCUILoginPageHelper.getLoginPageProvider(uiContext);

		if (loginPageProvider != null) {
			uiloginPage = loginPageProvider.getLoginPage(uiContext);
		} else {
			uiloginPage = uiContext.getServletContext().getInitParameter("scui-login-page");
		}

		return uiloginPage;
	}

	/**
	 * Falls back to scui-loginhomepage-default when there is no provider or the provider returns a
	 * void path.
	 */
	public static String getHomePage(SCUIContext uiContext) {
		ISCUIHomePageProvider homePageProvider = SCUIHomePageHelper.getHomePageProvider(uiContext);
		String homePage = null;

		if (homePageProvider != null) {
			homePage = homePageProvider.getHomePagePath(uiContext);
		}
		if (SCUIUtils.isVoid(homePage)) {
			homePage = uiContext.getServletContext().getInitParameter("scui-loginhomepage-default");
		}
		return homePage;
	}

	/**
	 * Appends the session's CSRF token as scCSRFToken unless the session mode is NONE or missing,
	 * or the mode is POST and the request is a GET. Any method other than GET counts as POST, so
	 * with mode POST a PUT request still gets the token.
	 */
	public static String addCSRFToken(String uri, String method, SCUIContext uiContext) {
		String csrfValMode = (String) uiContext.getSession().getAttribute("SCUI_CSRF_VALIDATOR_MODE");

		csrfValMode = csrfValMode == null ? "NONE" : csrfValMode;

		if ("NONE".equalsIgnoreCase(csrfValMode)) {
			return uri;
		}
		method = "GET".equalsIgnoreCase(method) ? "GET" : "POST";

		if (("GET".equals(method)) && ("POST".equalsIgnoreCase(csrfValMode))) {
			return uri;
		}
		String csrfToken = (String) uiContext.getSession().getAttribute("SCUI_CSRF_SECURITY_TOKEN");
		String csrfParamName = "scCSRFToken";

		return addParam(uri, csrfParamName, csrfToken);
	}

	/**
	 * Returns null for a null URI, and the URI unchanged when
	 * SCUI_SKIP_ADDING_ADDITIONAL_PARAMETERS is Y. Otherwise it adds the CSRF token as
	 * addCSRFToken decides, then scFlag=Y, then scGuestUser=Y when the security context is a
	 * guest.
	 */
	public static String addAdditionalParams(String uri, String method, SCUIContext uiContext) {
		if (uri == null) {
			return null;
		}
		if ("Y".equalsIgnoreCase((String) uiContext.getAttribute("SCUI_SKIP_ADDING_ADDITIONAL_PARAMETERS"))) {
			return uri;
		}

		uri = addCSRFToken(uri, method, uiContext);

		uri = addParam(uri, "scFlag", "Y");

		if ((uiContext.getSecurityContext() != null) && (uiContext.getSecurityContext().isGuestUser())) {
			uri = addParam(uri, "scGuestUser", "Y");
		}

		return uri;
	}

	private static String addParam(String uri, String paramName, String paramValue) {
		return SCUIUtils.addParam(uri, paramName, paramValue);
	}

	/**
	 * Static, so one value is shared by every request and user of this class; it starts as true.
	 */
	private static boolean applyWizardExtensions = true;

	public static boolean isApplyWizardExtensions() {
		return applyWizardExtensions;
	}

	public static void setApplyWizardExtensions(boolean b) {
		applyWizardExtensions = b;
	}

	/**
	 * Looks up the entity id through the UI application for the console application id configured
	 * for this request.
	 */
	public static String getEntityID(String objId, HttpServletRequest request) {
		return UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId())
				.getEntityID(objId);
	}

	/**
	 * Same as the three-argument form, with the session recreated.
	 */
	public static void changeSession(SCUIContext uiContext, boolean hasUserChanged) throws SCUIException {
		changeSession(uiContext, hasUserChanged, true);
	}

	/**
	 * Requires a session whose CurrentUser has a Loginid, then asks session-change listeners to
	 * collect data. It then invalidates or empties the session and puts CurrentUser back. Next it
	 * logs into the backend, creates a new user token, loads user data and restores the collected
	 * data. Failures in the token and reload steps are wrapped in SCUIException, and the backend
	 * context and login are released in every case.
	 */
	public static void changeSession(SCUIContext uiContext, boolean hasUserChanged, boolean recreateSession)
			throws SCUIException {
		HttpSession session = uiContext.getSession();

		if (SCUIUtils.isVoid(session)) {
			SCUIException invalidSessionEx = new SCUIException("Invalid session");
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("Invalid session");
			}
			throw invalidSessionEx;
		}

		if (!isValidUser(session)) {
			SCUIException invalidUserEx = new SCUIException("Invalid user");
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("Invalid user");
			}
			throw invalidUserEx;
		}

		// Captured before the session is invalidated or cleared so it can be put back afterwards.
		Object currentUser = session.getAttribute("CurrentUser");
		SCUISessionChangeData sessionData = SCUISessionChangeListener.notifyListeners(uiContext,
				hasUserChanged);
		// Read before the session is reset, since the new token is created for this login id.
		String userId = uiContext.getSecurityContext().getLoginId();
		YFSEnvironment env;
		if (recreateSession) {
			session.invalidate();
			// Fetched again because the previous session object was just invalidated.
			session = uiContext.getSession();
		} else {
			clearSessionAttributes(uiContext);
		}

		session.setAttribute("CurrentUser", currentUser);

		env = null;

		env = (YFSEnvironment) APIManager.getInstance().login(uiContext.getRequest());
		YFSContext ctx = null;
		try {
			ctx = YFSContextManager.getInstance().getContextForUI(env);
			String tokenId = null;
			tokenId = UserTokenHelper.createUserToken(ctx, userId);
			session.setAttribute("UserToken", tokenId);

			YFSSessionUserInfo sessionUserInfo = new YFSSessionUserInfo(uiContext.getRequest(), userId,
					tokenId);
			YFSUserInfoManager userInfoMgr = new YFSUserInfoManager(sessionUserInfo);
			userInfoMgr.loadUserData();

			restoreSession(uiContext, sessionData);
			// Set again because restoreSession copies saved session entries back, and those may
			// include an older UserToken.
			session.setAttribute("UserToken", tokenId);
		} catch (Exception e) {
			SCUIException backendEx = new SCUIException("Backend exception occurred", e);
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("Backend exception occurred");
			}
			throw backendEx;
		} finally {
			if (!SCUIUtils.isVoid(ctx)) {
				((YFSUILocalContext) ctx).release();
			}

			APIManager.getInstance().logout(env, null);
		}
	}

	private static void clearSessionAttributes(SCUIContext uiContext) {
		HttpSession session = uiContext.getSession();
		Set sessionAttrNameSet = new HashSet();
		Enumeration sessionAttrNames = session.getAttributeNames();
		Iterator attrNames;
		// Names are collected first so removal does not disturb the enumeration
		while (sessionAttrNames.hasMoreElements()) {
			String attributeName = (String) sessionAttrNames.nextElement();
			sessionAttrNameSet.add(attributeName);
		}

		for (attrNames = sessionAttrNameSet.iterator(); attrNames.hasNext();) {
			String attributeName = (String) attrNames.next();
			session.removeAttribute(attributeName);
		}
		// The framework's local session is emptied the same way, collecting names before removing
		// them.
		SCUILocalSession localSession = uiContext.getLocalSession();
		Set localSessionAttrNameSet = new HashSet();
		attrNames = localSession.getAttributeNames();
		while (attrNames.hasNext()) {
			String attributeName = (String) attrNames.next();
			localSessionAttrNameSet.add(attributeName);
		}

		for (attrNames = localSessionAttrNameSet.iterator(); attrNames.hasNext();) {
			String attributeName = (String) attrNames.next();
			localSession.removeAttribute(attributeName);
		}
	}

	/**
	 * A user is valid only when the session's CurrentUser element carries a Loginid attribute; a
	 * null session or a missing element gives false.
	 */
	private static boolean isValidUser(HttpSession session) {
		boolean isValidUser = false;

		if (session == null) {
			return isValidUser;
		}

		YFCElement currentUserInfo = (YFCElement) session.getAttribute("CurrentUser");

		if ((currentUserInfo != null) && (currentUserInfo.hasAttribute("Loginid"))) {
			return true;
		}
		return isValidUser;
	}

	/**
	 * Copies saved session and local-session entries back by key; void data does nothing.
	 */
	public static void restoreSession(SCUIContext uiContext, SCUISessionChangeData sessionData) {
		Object localVal;
		if (SCUIUtils.isVoid(sessionData)) {
			return;
		}
		HttpSession session = uiContext.getSession();

		if (!SCUIUtils.isVoid(sessionData.getSessionMap())) {
			Set keySet = sessionData.getSessionMap().keySet();

			for (Iterator it = keySet.iterator(); it.hasNext();) {
				String key = (String) it.next();
				Object val = sessionData.getSessionMap().get(key);
				// The saved cookie map is updated in place so its JSESSIONID matches the current
				// session id, which changes when changeSession recreates the session.
				if (key.equals("COOKIES_MAP")) {
					localVal = (HashMap) val;
					((HashMap) localVal).put("JSESSIONID", session.getId());
				}
				session.setAttribute(key, val);
			}
		}
		SCUILocalSession localSession = uiContext.getLocalSession();

		if (!SCUIUtils.isVoid(sessionData.getLocalSessionMap())) {
			Set keySet = sessionData.getLocalSessionMap().keySet();
			Iterator it;
			String key;
			for (it = keySet.iterator(); it.hasNext();) {
				key = (String) it.next();
				localVal = sessionData.getLocalSessionMap().get(key);
				localSession.setAttribute(key, localVal);
			}
		}
	}

	/**
	 * Exposes the login document and a trying-to-login flag as request attributes for the
	 * authentication helper. Both are removed through the context whether authentication returns
	 * or throws, so they do not carry into later processing. With a null document the input
	 * attribute is set to null.
	 */
	public static SCUISecurityResponse login(Document loginDoc, SCUIContext uiContext) {
		YFCDocument yfcDoc = null;
		if (loginDoc != null) {
			yfcDoc = YFCDocument.getDocumentFor(loginDoc);
			uiContext.getRequest().setAttribute("YFS_LOGIN_INPUT_DOC", yfcDoc);
		}
		uiContext.getRequest().setAttribute("YFS_LOGIN_INPUT_DOC", yfcDoc);
		uiContext.getRequest().setAttribute("SCUI_USER_TRYING_TO_LOGIN", "Y");
		try {
			return SCUIAuthenticationHelper.processAuthentication(uiContext);
		} finally {
			uiContext.removeAttribute("YFS_LOGIN_INPUT_DOC");
			uiContext.removeAttribute("SCUI_USER_TRYING_TO_LOGIN");
		}
	}
}
