/*
 * Logs users into the console for servlet requests. When the singleton is first built, it reads
 * login-related system properties once through the getProperty API and keeps them in static fields
 * shared by every instance. Each login request takes the user either from a configured
 * single-sign-on manager or from the posted credentials. It then calls the login API under a
 * temporary system environment, replaces the HTTP session and loads the user's data into it. Every
 * outcome goes through redirect, which sets request attributes, writes a plain-text timeout reply
 * or sends an HTTP redirect, depending on headers and attributes. checkUser, timeout and
 * isValidUser reuse these steps to recheck or restore a session later.
 */
package com.pelmevel.yfs.ui.backend;

import com.obbenor.security.csrf.SCUIcsrfHelper;
import com.obbenor.woodstock.util.BaseUtil;
import com.pelmevel.interop.client.InteropUIEnvStub;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.japi.util.YCPSSOManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class YFSUILoginManager {
    private static YFCLogCategory cat = YFCLogCategory
	    .instance(YFSUILoginManager.class);

    /**
     * Validator shared by all instances; it stays null until the first isValidUser call that
     * reaches invokeUserValiation creates it.
     */
    private static YFSUserValidation userValidatiorClassObject = null;

    private static YFSUILoginManager _instance = null;

    /**
     * The instance is created lazily on the first call, and creating it runs the property load in
     * the constructor. setInstance can replace it beforehand, and since the constructor is
     * protected a subclass may be supplied.
     */
    public static YFSUILoginManager getInstance() {
	if (null == _instance) {
	    _instance = new YFSUILoginManager();
	}
	return _instance;
    }

    public static void setInstance(YFSUILoginManager login) {
	_instance = login;
    }

    /**
     * Any exception from the property load is swallowed, so construction still succeeds.
     * Properties read before the failure keep their values; the rest stay as they were, which is
     * null on the first load.
     */
    protected YFSUILoginManager() {
	try {
	    setSystemProperties();
	} catch (Exception e) {
	    BaseUtil.noop();
	}
    }

    /**
     * Cached property values. Each one stays null when getProperty returns no element for its key.
     */
    private static String sSingleSignOnEnabled = null;
    private static String sSingleSignOnClass = null;
    private static String sSingleSignOnRefresh = null;
    private static String sAuthenticator = null;
    /**
     * Built only when the enabled property is Y and a class name is configured; getSSOUserData
     * fails while this is null.
     */
    private static YCPSSOManager oSingleSignonManager = null;
    private static String sAnalyticsURL = null;
    private static String sAnalyticsReportNetUrl = null;
    private static String sAnalyticsNameSpace = null;
    private static String sJavaPluginCodebase = null;
    private static String sJavaPluginClassid = null;

    private static String authenticateTypeClass = null;

    /**
     * Built from authenticateTypeClass; isPlatformLoginNeeded treats a null value as "no platform
     * login needed".
     */
    private static IYFSAuthenticateType authenticateType = null;

    /**
     * Opens one system environment, runs getProperty once per key while reusing the same API
     * element, and logs out in the finally block even if a lookup throws.
     */
    private static void setSystemProperties() throws Exception {
	final String YCP_PROP_SINGLESIGNON_ENABLED = "yfs.security.singlesignon.enabled";
	final String YCP_PROP_SINGLESIGNON_CLASS = "yfs.login.singlesignon.class";
	final String YCP_PROP_SINGLESIGNON_REFRESH = "yfs.login.singlesignon.checkuser";
	final String YCP_AUTHENTICATION_TYPE_CLASS = "yfs.authentication.type.class";
	final String YCP_PROP_AUTHENTICATOR = "yfs.security.authenticator";
	final String YCP_PROP_ANALYTICS_URL = "analytics.portal.url";
	final String YCP_PROP_JAVA_PLUGIN_CODEBASE = "yfs.config.java.plugin.codebase";
	final String YCP_PROP_JAVA_PLUGIN_CLASSID = "yfs.config.java.plugin.classid";
	final String YCP_PROP_ANALYTICS_REPORTNET_URL = "analytics.reportnet.url";
	final String YCP_PROP_ANALYTICS_NAMESPACE = "analytics.namespace";

	Object env = APIManager.getInstance().login("system", "system", true);
	try {
	    YFCElement apiElem = YFCDocument.createDocument("API")
		    .getDocumentElement();
	    apiElem.setAttribute("Name", "getProperty");

	    YFCDocument propertyInDoc = preparePropertyInputDoc(YCP_PROP_SINGLESIGNON_ENABLED);
	    YFCElement e = APIManager.getInstance().invokeAPI(env, apiElem,
		    propertyInDoc.getDocumentElement(), null);
	    if (e != null)
		sSingleSignOnEnabled = e.getAttribute("PropertyValue");
	    cat.debug("Property " + YCP_PROP_SINGLESIGNON_ENABLED + " is "
		    + sSingleSignOnEnabled);

	    propertyInDoc = preparePropertyInputDoc(YCP_PROP_SINGLESIGNON_CLASS);
	    e = APIManager.getInstance().invokeAPI(env, apiElem,
		    propertyInDoc.getDocumentElement(), null);
	    if (e != null) {
		sSingleSignOnClass = e.getAttribute("PropertyValue");
		// The enabled flag must already have been read at this point, because the manager is
		// created only when it equals Y, ignoring case.
		if (!YFCCommon.isVoid(sSingleSignOnEnabled)) {
		    if (sSingleSignOnEnabled.equalsIgnoreCase("Y")) {
			if (!YFCCommon.isVoid(sSingleSignOnClass)) {
			    // createSSOMInstance rethrows, so a bad class name stops every property read after
			    // this one; the constructor then swallows the error.
			    oSingleSignonManager = (YCPSSOManager) createSSOMInstance(sSingleSignOnClass);
			}
		    }
		}
	    }
	    cat.debug("Property " + YCP_PROP_SINGLESIGNON_CLASS + " is "
		    + sSingleSignOnClass);

	    propertyInDoc = preparePropertyInputDoc(YCP_AUTHENTICATION_TYPE_CLASS);
	    e = APIManager.getInstance().invokeAPI(env, apiElem,
		    propertyInDoc.getDocumentElement(), null);
	    if (e != null) {
		authenticateTypeClass = e.getAttribute("PropertyValue");
		if (!YFCCommon.isVoid(authenticateTypeClass)) {
		    // A failure here aborts the remaining reads in the same way, leaving the refresh,
		    // authenticator, analytics and plugin values unset.
		    authenticateType = (IYFSAuthenticateType) createAuthTypeInstance(authenticateTypeClass);
		}

	    }
	    cat.debug("Property " + YCP_AUTHENTICATION_TYPE_CLASS + " is "
		    + authenticateTypeClass);

	    propertyInDoc = preparePropertyInputDoc(YCP_PROP_SINGLESIGNON_REFRESH);
	    e = APIManager.getInstance().invokeAPI(env, apiElem,
		    propertyInDoc.getDocumentElement(), null);
	    if (e != null)
		sSingleSignOnRefresh = e.getAttribute("PropertyValue");
	    cat.debug("Property " + YCP_PROP_SINGLESIGNON_REFRESH + " is "
		    + sSingleSignOnRefresh);

	    propertyInDoc = preparePropertyInputDoc(YCP_PROP_AUTHENTICATOR);
	    e = APIManager.getInstance().invokeAPI(env, apiElem,
		    propertyInDoc.getDocumentElement(), null);
	    if (e != null)
		sAuthenticator = e.getAttribute("PropertyValue");
	    cat.debug("Property " + YCP_PROP_AUTHENTICATOR + " is "
		    + sAuthenticator);

	    propertyInDoc = preparePropertyInputDoc(YCP_PROP_ANALYTICS_URL);
	    e = APIManager.getInstance().invokeAPI(env, apiElem,
		    propertyInDoc.getDocumentElement(), null);
	    if (e != null)
		sAnalyticsURL = e.getAttribute("PropertyValue");
	    cat.debug("Property " + YCP_PROP_ANALYTICS_URL + " is "
		    + sAnalyticsURL);

	    propertyInDoc = preparePropertyInputDoc(YCP_PROP_JAVA_PLUGIN_CODEBASE);
	    e = APIManager.getInstance().invokeAPI(env, apiElem,
		    propertyInDoc.getDocumentElement(), null);
	    if (e != null)
		sJavaPluginCodebase = e.getAttribute("PropertyValue");
	    cat.debug("Property " + YCP_PROP_JAVA_PLUGIN_CODEBASE + " is "
		    + sJavaPluginCodebase);

	    propertyInDoc = preparePropertyInputDoc(YCP_PROP_JAVA_PLUGIN_CLASSID);
	    e = APIManager.getInstance().invokeAPI(env, apiElem,
		    propertyInDoc.getDocumentElement(), null);
	    if (e != null)
		sJavaPluginClassid = e.getAttribute("PropertyValue");
	    cat.debug("Property " + YCP_PROP_JAVA_PLUGIN_CLASSID + " is "
		    + sJavaPluginClassid);

	    propertyInDoc = preparePropertyInputDoc(YCP_PROP_ANALYTICS_REPORTNET_URL);
	    e = APIManager.getInstance().invokeAPI(env, apiElem,
		    propertyInDoc.getDocumentElement(), null);
	    if (e != null)
		sAnalyticsReportNetUrl = e.getAttribute("PropertyValue");
	    cat.debug("Property " + YCP_PROP_ANALYTICS_REPORTNET_URL + " is "
		    + sAnalyticsReportNetUrl);

	    propertyInDoc = preparePropertyInputDoc(YCP_PROP_ANALYTICS_NAMESPACE);
	    e = APIManager.getInstance().invokeAPI(env, apiElem,
		    propertyInDoc.getDocumentElement(), null);
	    if (e != null)
		sAnalyticsNameSpace = e.getAttribute("PropertyValue");
	    cat.debug("Property " + YCP_PROP_ANALYTICS_NAMESPACE + " is "
		    + sAnalyticsNameSpace);
	} finally {
	    APIManager.getInstance().logout(env, null);
	}
    }

    /**
     * Takes the ApplicationName parameter and falls back to the console application id when it is
     * void. With no request the id is null and is still set. Only the two shown environment types
     * receive the id; any other type is left untouched.
     */
    private static void setApplicationNameInCtx(HttpServletRequest request,
	    Object env) {
	String applicationName = null;
	if (!YFCCommon.isVoid(request)) {
	    applicationName = request.getParameter("ApplicationName");
	    if (YFCObject.isVoid(applicationName)) {
		applicationName = YFCContextParams.getInstance(request)
		    .getConsoleApplicationId();
	    }
	}
	if (env instanceof InteropUIEnvStub) {
	    ((InteropUIEnvStub) env).setApplicationID(applicationName);
	} else if (env instanceof YCPContext) {
	    ((YCPContext) env).setApplicationID(applicationName);
	}

    }

    /**
     * Builds a GetProperty document whose PropertyName attribute holds the key that is passed in.
     */
    private static YFCDocument preparePropertyInputDoc(String sPropertyName) {
	YFCDocument propertyDoc = YFCDocument.createDocument("GetProperty");
	propertyDoc.getDocumentElement().setAttribute("PropertyName",
		sPropertyName);
	return propertyDoc;
    }

    /**
     * Returns the raw property string rather than a boolean; callers compare it with "Y".
     */
    public String isSingleSignOnEnabled() {
	return sSingleSignOnEnabled;
    }

    private String getSingleSignOnClassName() {
	return sSingleSignOnClass;
    }

    private String getAuthenticateTypeClassName() {
	return authenticateTypeClass;
    }

    public static String isSingleSignOnRefresh() {
	return sSingleSignOnRefresh;
    }

    private String getAuthenticator() {
	return sAuthenticator;
    }

    public String getAnalyticsUrl() {
	return sAnalyticsURL;
    }

    public String getAnalyticsReportNetUrl() {
	return sAnalyticsReportNetUrl;
    }

    public String getAnalyticsNameSpace() {
	return sAnalyticsNameSpace;
    }

    public String getJavaPluginCodebase() {
	// Falls back to a built-in plugin codebase when the property is void, and logs the default at
	// verbose level.
	if (YFCCommon.isVoid(sJavaPluginCodebase)) {
	    String codebase = "http://java.sun.com/update/1.6.0/jinstall-6u21-windows-i586.cab#Version=6,0,0,21";
	    cat.verbose("Defaulting JavaPluginCodebase to " + codebase);
	    return codebase;
	}
	return sJavaPluginCodebase;
    }

    public String getJavaPluginClassid() {
	// Falls back to a built-in class id when the property is void.
	if (YFCCommon.isVoid(sJavaPluginClassid)) {
	    String classid = "clsid:CAFEEFAC-0016-0000-FFFF-ABCDEFFEDCBA";
	    cat.verbose("Defaulting JavaPluginClassid to " + classid);
	    return classid;
	}
	return sJavaPluginClassid;
    }

    public String getJavaPluginClassidForHSDE() {
	return getJavaPluginClassid();
    }

    /**
     * Passwords count as maintained only when neither an authenticator nor SSO is configured.
     * Example: authenticator set gives false; no authenticator with SSO "Y" gives false; neither
     * gives true.
     */
    public boolean isPasswordMaintained() {
	boolean bPasswordMaintained = true;
	if (!YFCCommon.isVoid(sAuthenticator)) {
	    bPasswordMaintained = false;
	} else if (YFCCommon.equals("Y", this.isSingleSignOnEnabled())) {
	    bPasswordMaintained = false;
	}
	return bPasswordMaintained;
    }

    public void Login(HttpServletRequest request,
	    HttpServletResponse response) throws Exception {
	Login(request, response, false);
    }

    /**
     * Full login flow. It tries SSO first, then the credentials or a login document, then an
     * optional post-authentication hook. On success it redirects, and every failure is turned into
     * a redirect to the login page.
     */
    public void Login(HttpServletRequest request,
	    HttpServletResponse response, boolean useExistingSession)
	    throws Exception {
	String sLoginUrl = "/console/login.jsp";
	String sRedirectUrl = request.getParameter("Redirect");
	// The mobile login page is used for errors only when Redirect exactly equals the RF menu URL;
	// any other value keeps the console page.
	if (YFCCommon.equals(sRedirectUrl,
	"/console/rfmenu.ppc?CurrentInnerPanelID=rfmenuD1IP1")) {
	    sLoginUrl = "/mobile/login.jsp";
	}
	try {
	    // The SSO branch runs only when the authentication type does not require a platform login
	    // and the SSO flag is exactly "Y".
	    if ((!isPlatformLoginNeeded(request, response))
		    && YFCCommon.equals("Y", this.isSingleSignOnEnabled())) {
		// getSSOUserData throws when no manager exists or the manager returns null, so the check
		// below only catches an empty id. The exceptions fall to the generic catch.
		String sUserId = getSSOUserData(request, response);
		YFSLoginIPLogger.logClientIPAddress(request, sUserId);
		if (!YFCCommon.isVoid(sUserId)) {
		    // Passing false skips the login API, so no password is checked. The session is built
		    // from the SSO id with a null token.
		    processLogin(sUserId, "",
			request, false);
		    // The hook class name comes from a servlet context init parameter and is instantiated
		    // by reflection on every request. Reflection errors reach the generic catch.
		    String addlAuthClass = request.getSession()
			.getServletContext().getInitParameter(
			"PostAuthenticationClass");

		    IYFSPostAuthentication authObj = null;
		    if (addlAuthClass != null) {
			authObj = (IYFSPostAuthentication) Class.forName(
				addlAuthClass).newInstance();
			// When the hook rejects the user, the session that processLogin just created is
			// invalidated before the user is sent to the login page.
			if (!authObj.doPostAuthentication(request)) {
			    HttpSession session = request.getSession(false);
			    if (session != null) {
				session.invalidate();
			    }
			    redirect("Post_Authentication_Login_Failed",
				sLoginUrl, request, response);
			    return;
			}
		    }

		    String sRedirect = request.getParameter("Redirect");
		    // A Redirect value that fails isLocalRedirectTarget is discarded, so the user lands on
		    // home.detail instead.
		    if (!isLocalRedirectTarget(sRedirect)) {
			sRedirect = null;
		    }
		    if (YFCCommon.isVoid(sRedirect)) {
			redirect("", "/console/home.detail", request, response);
			return;
		    } else {
			redirect("", sRedirect, request, response);
			return;
		    }
		} else {
		    redirect("SSO_Manager_failed_to_retrieve_User_Data",
			sLoginUrl, request, response);
		    return;
		}
	    }
	    String requestMethod = request.getMethod();
	    // Credentials are accepted only by POST, unless the request attribute IS_GUEST_LOGIN holds
	    // the Boolean.TRUE instance.
	    if (!"POST".equals(requestMethod) && (Boolean) request.getAttribute("IS_GUEST_LOGIN") != Boolean.TRUE) {
		redirect("Unsupported_Login_Procedure", sLoginUrl, request,
		    response);
		return;
	    }
	    // The id comes from the UserId parameter first, then from a request attribute of the same
	    // name.
	    String sUserId = getUserId(request);
	    String sPassword = getPassword(request);
	    if (!YFCCommon.isVoid(sUserId)) {
		// callLogin is true, so the login API validates the password; a rejection is thrown and
		// handled by the catches below.
		processLogin(sUserId, sPassword, request, true, useExistingSession);
		YFSLoginIPLogger.logClientIPAddress(request, sUserId);
	    } else {
		// With no user id, the login input is a prebuilt document from the YFS_LOGIN_INPUT_DOC
		// attribute. Failing that, a Login element is built from the first value of every request
		// parameter. Example: LoginID=a&X=1&X=2 gives Login with LoginID="a" and X="1".
		YFCDocument loginDoc = (YFCDocument) request
		.getAttribute("YFS_LOGIN_INPUT_DOC");
		if (loginDoc == null) {
		    loginDoc = YFCDocument.createDocument("Login");
		    YFCElement loginRoot = loginDoc.getDocumentElement();
		    Map loginMap = request.getParameterMap();
		    Iterator i = loginMap.keySet().iterator();
		    while (i.hasNext()) {
			String key = (String) i.next();
			String value[] = (String[]) loginMap.get(key);
			loginRoot.setAttribute(key, value[0]);
		    }
		}
		processLogin(loginDoc, request, true, useExistingSession);
	    }
	    // sUserId is still null here when the document path was used, because the login id is only
	    // known from the login output.
	    DLSSOHelper.newLogin(request, response, sUserId);

	    // The same post-authentication hook as the SSO branch, run after the credential login has
	    // created the session.
	    String addlAuthClass = request.getSession().getServletContext()
	    .getInitParameter("PostAuthenticationClass");
	    IYFSPostAuthentication authObj = null;
	    if (addlAuthClass != null) {
		authObj = (IYFSPostAuthentication) Class
		.forName(addlAuthClass).newInstance();
		if (!authObj.doPostAuthentication(request)) {
		    HttpSession session = request.getSession(false);
		    if (session != null) {
			session.invalidate();
		    }
		    redirect("Post_Authentication_Login_Failed", sLoginUrl,
			request, response);
		    return;
		}
	    }
	    String sRedirect = request.getParameter("Redirect");
	    if (!isLocalRedirectTarget(sRedirect)) {
		sRedirect = null;
	    }
	    // ExpiresInDays and ChangePasswordLink were copied onto the request by processLogin from
	    // the login output. Example: values 5 and L give
	    // /console/home.detail?ExpiresInDays=5&ChangePasswordLink=L.
	    if (YFCCommon.isVoid(sRedirect)) {
		String URL = "/console/home.detail";
		if ((request.getAttribute("ExpiresInDays") != null)
			&& (request.getAttribute("ChangePasswordLink") != null)) {
		    URL += "?ExpiresInDays="
			+ request.getAttribute("ExpiresInDays")
			+ "&ChangePasswordLink="
			+ request.getAttribute("ChangePasswordLink");
		} else if (request.getAttribute("ExpiresInDays") != null) {
		    URL += "?ExpiresInDays="
			+ request.getAttribute("ExpiresInDays");
		} else if (request.getAttribute("ChangePasswordLink") != null) {
		    URL += "?ChangePasswordLink="
			+ request.getAttribute("ChangePasswordLink");
		}
		redirect("", URL, request, response);
	    } else {
		if ((request.getAttribute("ExpiresInDays") != null)
			&& (request.getAttribute("ChangePasswordLink") != null)) {
		    // The separator depends on whether the target already has a query string. Example:
		    // "/x?a=1" with ExpiresInDays 3 becomes "/x?a=1&ExpiresInDays=3", while "/x" becomes
		    // "/x?ExpiresInDays=3".
		    if (sRedirect.indexOf("?") == -1) {
			sRedirect += "?ExpiresInDays="
			    + request.getAttribute("ExpiresInDays")
			    + "&ChangePasswordLink="
			    + request.getAttribute("ChangePasswordLink");
		    } else {
			sRedirect += "&ExpiresInDays="
			    + request.getAttribute("ExpiresInDays")
			    + "&ChangePasswordLink="
			    + request.getAttribute("ChangePasswordLink");
		    }
		} else if (request.getAttribute("ExpiresInDays") != null) {
		    if (sRedirect.indexOf("?") == -1) {
			sRedirect += "?ExpiresInDays="
			    + request.getAttribute("ExpiresInDays");
		    } else {
			sRedirect += "&ExpiresInDays="
			    + request.getAttribute("ExpiresInDays");
		    }
		} else if (request.getAttribute("ChangePasswordLink") != null) {
		    if (sRedirect.indexOf("?") == -1) {
			sRedirect += "?ChangePasswordLink="
			    + request.getAttribute("ChangePasswordLink");
		    } else {
			sRedirect += "&ChangePasswordLink="
			    + request.getAttribute("ChangePasswordLink");
		    }
		}
		redirect("", sRedirect, request, response);
	    }
	} catch (APIManager.XMLExceptionWrapper e) {
	    YFSLoginIPLogger.logLoginFailure(e, request);
	    String errorMessage = "Login_Failed";
	    String errorMessageDetails = "";
	    if (isDetailedErrorEnabled() && !YFCCommon.isVoid(e.getXML())) {
		errorMessageDetails = getLoginErrorDetails(e.getXML(), request);
	    }
	    // Check for YRC Calls
	    if (isYrcCall(request) && !YFCCommon.isVoid(e.getXML())) {
		// For these callers the whole error element is exposed as yrcloginException. A nested
		// Error's ErrorRelatedMoreInfo, when non-void, replaces the message. Any failure while
		// walking the XML is only logged at debug level, and the values computed so far are kept.
		try {
		    YFCElement errorElem = e.getXML();
		    request.setAttribute("yrcloginException", errorElem);
		    errorElem = errorElem.getChildElement("Error");
		    if (errorElem.getChildElement("Error") != null){
			errorElem = errorElem.getChildElement("Error");
			String ermi = errorElem.getAttribute("ErrorRelatedMoreInfo");
			errorMessage = YFCCommon.isVoid(ermi)?errorMessage:ermi;
		    }
		    if (isDetailedErrorEnabled()){
			String ec = errorElem.getAttribute("ErrorCode");
			if (!YFCCommon.isVoid(ec)){
			    // Example: code ERR01 with details "bad" gives "ERR01 : bad".
			    errorMessageDetails = ec +" : "+errorMessageDetails;
			}
		    }
		}catch(Exception e1){
		    cat.debug(e1);
		}
	    }
	    // Uses the five-argument redirect so the details travel as ErrorMsgDetail or
	    // LoginErrorDetail.
	    redirect(errorMessage, errorMessageDetails, sLoginUrl, request, response);
	    return;
	} catch (Exception e) {
	    e.printStackTrace();
	    YFSLoginIPLogger.logLoginFailure(e, request);
	    String ssoErrorMsg = (String) request
	    .getAttribute("YFS_SSO_ERROR_MESSAGE");
	    if (!YFCCommon.isVoid(ssoErrorMsg)) {
		redirect(ssoErrorMsg, sLoginUrl, request, response);
		return;
	    } else {
		redirect("User_does_not_have_permission_to_Application_Console",
		    sLoginUrl, request, response);
		return;
	    }
	}
    }

    /**
     * True only for Y or TRUE in any case; null or any other value gives false.
     */
    private boolean isDetailedErrorEnabled() {
	String showDetails = YFCConfigurator.getInstance().getProperty(
	"yfs.console.login.error.showDetail");
	if ("Y".equalsIgnoreCase(showDetails)
		|| "TRUE".equalsIgnoreCase(showDetails)) {
	    return true;
	}
	return false;
    }

    /**
     * When the first Error child has its own Error child, the nested ErrorRelatedMoreInfo is
     * returned; otherwise the outer ErrorDescription is. The result is an empty string when there
     * is no Error child. Exceptions are logged, and the value reached so far is returned.
     */
    private String getLoginErrorDetails(YFCElement errorElem,
	    HttpServletRequest request) {

	String detailErrorMessage = "";
	try {
	    YFCElement errorTag = errorElem
		    .getChildElement("Error");
	    if (errorTag != null) {
		YFCElement externalErrorTag = errorTag
			.getChildElement("Error");
		if (externalErrorTag == null) {
		    detailErrorMessage = errorTag
			    .getAttribute("ErrorDescription");
		} else {
		    detailErrorMessage = externalErrorTag
			    .getAttribute("ErrorRelatedMoreInfo");
		}
	    }
	} catch (Exception e) {
	    cat.error(e);
	}

	return detailErrorMessage;
    }

    /**
     * Never returns null. A missing manager throws ClassNotFoundException, and a null id from the
     * manager throws a plain Exception; an empty id is still returned.
     */
    private String getSSOUserData(HttpServletRequest request,
	    HttpServletResponse response) throws Exception {
	String userId = null;
	if (oSingleSignonManager != null) {
	    userId = oSingleSignonManager.getUserData(request, response);
	} else {
	    Exception ex = new ClassNotFoundException(
		    "Single Signon class not found.");
	    cat.error(ex);
	    throw ex;
	}
	if (userId == null) {
	    throw new Exception();
	}
	return userId;
    }

    private boolean isPlatformLoginNeeded(HttpServletRequest request,
	    HttpServletResponse response) throws Exception {
	return isPlatformLoginNeeded(request, response, true);
    }

    /**
     * False whenever no authentication type class is configured. With cached true, only a stored
     * TRUE short-circuits; a stored FALSE is not relied on, and the authentication type is asked
     * again. The answer is stored only in an existing session, since getSession(false) never
     * creates one.
     */
    private boolean isPlatformLoginNeeded(HttpServletRequest request,
	    HttpServletResponse response, boolean cached) throws Exception {
	if (YFCCommon.isVoid(authenticateTypeClass)) {
	    return false;
	}
	HttpSession session = request.getSession(false);
	if ((cached == true) && (session != null)
		&& (session.getAttribute("IS_PLATFORM_LOGIN_NEEDED") != null)
		&& (((Boolean) session.getAttribute("IS_PLATFORM_LOGIN_NEEDED"))
			.booleanValue())) {
	    return ((Boolean) session.getAttribute("IS_PLATFORM_LOGIN_NEEDED"))
		    .booleanValue();
	}
	// Reached when a class name was set but no instance was created, for example because the
	// property load failed after reading the name.
	if (YFCCommon.isVoid(authenticateType)) {
	    return false;
	}
	boolean isPlatLoginNeeded = authenticateType.isPlatformLoginNeeded(
		request, response);
	if (session != null) {
	    session.setAttribute("IS_PLATFORM_LOGIN_NEEDED", new Boolean(
		    isPlatLoginNeeded));
	}
	return isPlatLoginNeeded;
    }

    /**
     * Needs a public no-argument constructor; any failure is logged and rethrown unchanged.
     */
    private static Object createSSOMInstance(String sClassName)
    throws Exception {
	try {
	    return Class.forName(sClassName).newInstance();
	} catch (Exception ex) {
	    cat.error(ex);
	    throw ex;
	}
    }

    /**
     * Same steps as createSSOMInstance, kept separate for the authentication type class.
     */
    private static Object createAuthTypeInstance(String sClassName)
    throws Exception {
	try {
	    return Class.forName(sClassName).newInstance();
	} catch (Exception ex) {
	    cat.error(ex);
	    throw ex;
	}
    }

    /**
     * Builds the session user from a token that is already known, without calling the login API.
     * The old session is always invalidated, and the user data is loaded only after the new
     * session exists.
     */
    public static void processTokenLogin(String sUserId, String tokenId,
	    HttpServletRequest request) throws Exception {
	YFSSessionUserInfo sessionUserInfo = new YFSSessionUserInfo(request,
		sUserId, tokenId);
	YFSUserInfoManager userInfoMgr = new YFSUserInfoManager(sessionUserInfo);
	HttpSession session = request.getSession(false);
	if (session != null) {
	    session.invalidate();
	}
	session = request.getSession(true);
	userInfoMgr.loadUserData();
    }
    
    /**
     * Convenience overload that always starts a fresh session and passes no response.
     */
    public static void processLogin(String sUserId, String sPassword,
	    HttpServletRequest request, boolean callLogin)
    throws Exception {
	processLogin( sUserId, sPassword, request, callLogin, false);
    }
    
    public static void processLogin(String sUserId, String sPassword,
	    HttpServletRequest request, boolean callLogin, boolean useExistingSession)
    throws Exception {
	processLogin( sUserId, sPassword, request, callLogin, useExistingSession,null );	
    }
    
    /**
     * When callLogin is true, doLogin throws on rejection, so nothing after it runs. The four
     * result attributes are copied onto the request for Login's redirect URL, and the
     * PasswordPolicyResult attributes are copied as a map. With callLogin false, the token is null
     * and no policy map is stored.
     */
    public static void processLogin(String sUserId, String sPassword,
	    HttpServletRequest request, boolean callLogin, boolean useExistingSession, HttpServletResponse response)
    throws Exception {
	String tokenId = null;
	Map<String, String> pwdPolicyResult = null;
	if (callLogin) {
	    YFCElement loginReturnElem = doLogin(sUserId, sPassword, request);
	    // The response may be null here when one of the shorter overloads was used.
	    SCUIcsrfHelper.handleLogin(request, response);
	    tokenId = loginReturnElem.getAttribute("UserToken");
	    request.setAttribute("ChangePasswordLink", loginReturnElem
		    .getAttribute("ChangePasswordLink"));
	    request.setAttribute("ExpiresInDays", loginReturnElem
		    .getAttribute("ExpiresInDays"));
	    request.setAttribute("RequirePasswordChange", loginReturnElem
		    .getAttribute("RequirePasswordChange"));
	    request.setAttribute("DaysUntilExpiration", loginReturnElem
		    .getAttribute("DaysUntilExpiration"));
	    YFCElement pwdPolicyElem = loginReturnElem
		    .getChildElement("PasswordPolicyResult");
	    if (pwdPolicyElem != null) {
		pwdPolicyResult = pwdPolicyElem.getAttributes();
	    }
	}
	YFSSessionUserInfo sessionUserInfo = new YFSSessionUserInfo(request,
		sUserId, tokenId);
	YFSUserInfoManager userInfoMgr = new YFSUserInfoManager(sessionUserInfo);
	HttpSession session = request.getSession(false);
	// Unless useExistingSession is set, the previous session and all its attributes are discarded
	// before the new session is created.
	if ( ! useExistingSession && session != null) {
	    session.invalidate();
	}
	session = request.getSession(true);
	if (pwdPolicyResult != null) {
	    session.setAttribute("PasswordPolicyResultMap", pwdPolicyResult);
	}
	userInfoMgr.loadUserData();
    }

    /**
     * Document-based login. The session user's id comes from the LoginID in the login output, not
     * from the input. When the output is void, YFSUserInfoManager receives a null session user.
     */
    public static void processLogin(YFCDocument loginDoc,
	    HttpServletRequest request, boolean callLogin, boolean useExistingSession)
    throws Exception {

	String tokenId = null;
	YFCElement loginReturnElem = null;
	Map<String, String> pwdPolicyResult = null;
	if (callLogin) {
	    loginReturnElem = doLogin(loginDoc, request);
	    if (!YFCCommon.isVoid(loginReturnElem)) {
		tokenId = loginReturnElem.getAttribute("UserToken");
		request.setAttribute("ChangePasswordLink", loginReturnElem
			.getAttribute("ChangePasswordLink"));
		request.setAttribute("ExpiresInDays", loginReturnElem
			.getAttribute("ExpiresInDays"));
		request.setAttribute("RequirePasswordChange", loginReturnElem
			.getAttribute("RequirePasswordChange"));
		request.setAttribute("DaysUntilExpiration", loginReturnElem
			.getAttribute("DaysUntilExpiration"));
		YFCElement pwdPolicyElem = loginReturnElem
			.getChildElement("PasswordPolicyResult");
		if (pwdPolicyElem != null) {
		    pwdPolicyResult = pwdPolicyElem.getAttributes();
		}
	    }
	}
	YFSSessionUserInfo sessionUserInfo = null;
	if (!YFCCommon.isVoid(loginReturnElem)) {
	    sessionUserInfo = new YFSSessionUserInfo(request,
		loginReturnElem.getAttribute("LoginID"), tokenId);
	    YFSLoginIPLogger.logClientIPAddress(request, loginReturnElem.getAttribute("LoginID"));
	}
	YFSUserInfoManager userInfoMgr = new YFSUserInfoManager(sessionUserInfo);
	
	HttpSession session = request.getSession(false);
	if ( ! useExistingSession && session != null) {
	    // An IllegalStateException from a session that is already invalidated is ignored, so a new
	    // session can still be created.
	    try {
	    session.invalidate();
	    }catch(IllegalStateException e){	
	    }
	}
	session = request.getSession(true);
	if (pwdPolicyResult != null) {
	    session.setAttribute("PasswordPolicyResultMap", pwdPolicyResult);
	}
	userInfoMgr.loadUserData();
    }

    /**
     * A null request makes setApplicationNameInCtx set a null application id on the environment.
     */
    public static YFCElement doLogin(String sUserId, String sPassword)
    throws Exception {
	return doLogin(sUserId, sPassword, null);
    }

    /**
     * Wraps the id and password in a Login document and invokes the login API under a temporary
     * system environment, which is logged out in the finally block. The returned element carries
     * UserToken and the password-expiry attributes read by processLogin.
     */
    public static YFCElement doLogin(String sUserId, String sPassword,
	    HttpServletRequest request) throws Exception {
	YFCDocument loginDoc = prepareLoginInputDoc(sUserId, sPassword);
	Object env = APIManager.getInstance().login("system", "system", true);
	setApplicationNameInCtx(request, env);
	try {
	    YFCElement apiElem = YFCDocument.createDocument("API")
	    .getDocumentElement();
	    apiElem.setAttribute("Name", "login");
	    return APIManager.getInstance().invokeAPI(env, apiElem,
		loginDoc.getDocumentElement(), null, request, false, false);
	} finally {
	    APIManager.getInstance().logout(env, null);
	}
    }

    public static YFCElement doLogin(YFCDocument loginDoc) throws Exception {
	return doLogin(loginDoc, null);
    }

    public static YFCElement doLogin(YFCDocument loginDoc,
	    HttpServletRequest request) throws Exception {
	// Changes the caller's document by adding FetchTimeout="true", matching what
	// prepareLoginInputDoc sets for the string variant.
	loginDoc.getDocumentElement().setAttribute("FetchTimeout", "true");
	Object env = APIManager.getInstance().login("system", "system", true);
	try {
	    setApplicationNameInCtx(request, env);
	    YFCElement apiElem = YFCDocument.createDocument("API")
	    .getDocumentElement();
	    apiElem.setAttribute("Name", "login");
	    return APIManager.getInstance().invokeAPI(env, apiElem,
		loginDoc.getDocumentElement(), null, request, false, false);
	} finally {
	    APIManager.getInstance().logout(env, null);
	}
    }

    private static YFCDocument prepareLoginInputDoc(String sUserId,
	    String sPassword) {
	// Produces a Login document with LoginID, Password and FetchTimeout="true"; the values are set
	// as given.
	YFCDocument loginDoc = YFCDocument.createDocument("Login");
	loginDoc.getDocumentElement().setAttribute("LoginID", sUserId);
	loginDoc.getDocumentElement().setAttribute("Password", sPassword);
	loginDoc.getDocumentElement().setAttribute("FetchTimeout", "true");
	return loginDoc;
    }

    /**
     * Returns true unless all of the following hold: SSO is on, refresh checking is Y, no platform
     * login is needed and the SSO lookup yields a void id. Any exception also gives false. The
     * platform check is uncached, so the authentication type is asked every time.
     */
    public boolean checkUser(HttpServletRequest request,
	    HttpServletResponse response) throws Exception {
	cat.beginTimer("checkUser");
	boolean checkuserStatus = false;
	try {
	    if (YFCCommon.equals("Y", this.isSingleSignOnEnabled())) {
		if (YFCCommon.equals("Y", isSingleSignOnRefresh())) {
		    if (isPlatformLoginNeeded(request, response, false)) {
			checkuserStatus = true;
		    } else {
			String sSSOUserId = getSSOUserData(request, response);
			if (!YFCCommon.isVoid(sSSOUserId)) {
			    // request.getSession() creates a session if none exists, so the comparison works
			    // even without one.
			    String sUserId = UIApplication.getInstance(
				YFCContextParams.getInstance(request).getConsoleApplicationId()).getUserId(
				    request.getSession());
				// When the SSO user differs from the session user, the session is rebuilt for the
				// SSO user without calling the login API.
				if (!YFCCommon.equals(sUserId, sSSOUserId)) {
				    processLogin(sSSOUserId, "", request, false,false,response);
				    checkuserStatus = true;
				} else {
				    checkuserStatus = true;
				}
			    } else {
				redirect("SSO_Manager_failed_to_retrieve_User_Data","/console/login.jsp", 
					request, response);
				checkuserStatus=false;
			    }
		    
		    }
		} else {
		    checkuserStatus = true;
		}
	    } else {
		checkuserStatus = true;
	    }
	} catch (Exception e) {
	    redirect("Unable_to_Check_User", "/console/login.jsp", request,
		    response);
	    checkuserStatus = false;
	} finally {
	    cat.endTimer("checkUser");
	}
	return checkuserStatus;
    }

    // Called when the user's session has timed out; tries to log the user
    // back in via SSO or DLSSO, otherwise redirects to the login page.
    public boolean timeout(HttpServletRequest request,
	    HttpServletResponse response) throws Exception {
	cat.beginTimer("timeout");
	boolean checkuserStatus = false;
	// The result is forced true up front for Exui and SCAjaxCall requests. For those requests
	// redirect only sets a timeout attribute, and only a thrown exception resets the result to
	// false.
	if ("Y".equals(request.getHeader("YFC-Exui"))) {
	    checkuserStatus = true;
	} else if ("Y".equals(request.getParameter("SCAjaxCall"))) {
	    checkuserStatus = true;
	}
	try {
	    String action = (String) request.getAttribute("Action");
	    // RF requests, marked by the ppc Action attribute, always drop the session and go to the
	    // mobile login page, whatever the SSO settings.
	    if ("ppc".equals(action)){
		invalidateSession(request);
		redirect("System_Timeout", "/mobile/login.jsp", request, response);
	    } else if (isPlatformLoginNeeded(request, response)) {
		redirect("System_Timeout", "/console/login.jsp", request, response);
	    } else if (YFCCommon.equals("Y", this.isSingleSignOnEnabled())) {
		String sSSOUserId = getSSOUserData(request, response);
		if (!YFCCommon.isVoid(sSSOUserId)) {
		    processLogin(sSSOUserId, "",
			request, false);
		    checkuserStatus = true;
		    redirect("", "/console/home.detail", request, response);
		} else {
		    invalidateSession(request);
		    redirect(
			"SSO_Manager_failed_to_retrieve_User_Data",
			"/console/login.jsp", request, response);
		}
	    } else {
		// DL SSO Logic
		String sSSOUserId = DLSSOHelper.getUser(request);
		// When DLSSOHelper yields no user, only a timeout redirect is issued; the session is kept.
		if (sSSOUserId == null) {
		    cat.verbose("User not identified, timing out");
		    redirect("System_Timeout", "/console/login.jsp",
			request, response);
		} else {
		    cat.verbose("User " + sSSOUserId
			+ " authenticated via DLSSO");
		    // The session is rebuilt for the identified user without calling the login API.
		    processLogin(sSSOUserId, "", request, false);
		    redirect("", "/console/home.detail", request, response);

		}
	    }
	} catch (Exception e) {
	    invalidateSession(request);
	    checkuserStatus = false;
	    redirect("System_Timeout", "/console/login.jsp", request, response);
	} finally {
	    cat.endTimer("timeout");
	}
	return checkuserStatus;
    }

    private void invalidateSession(HttpServletRequest request) {
	HttpSession session = request.getSession(false);
	if (session != null) {
	    session.invalidate();
	}
    }

    /**
     * Checks the cases in order, and the first match wins: a framework login attribute, the Exui
     * header, an ajax call, a method-name header with a message, a YRC caller. Only the final
     * fallback calls sendRedirect, so in the other cases the caller's response may still be
     * uncommitted.
     */
    private static void redirect(String msg, String errorMessageDetail,
	    String target, HttpServletRequest request,
	    HttpServletResponse response) throws Exception {
	String frameworkType = (String) request
		.getAttribute("FrameworkType");
	if ((frameworkType != null)
		&& (frameworkType
			.equals("PLATFORM_IMPL_UI_FRAMEWORK_LOGIN"))) {
	    request.setAttribute("ERROR_MESSAGE",
		    msg);
	    request
		    .setAttribute("TARGET_URL", target);
	    return;
	} else if ("Y".equals(request.getHeader("YFC-Exui"))) {
	    request.setAttribute("YFCExuiTimeOut", "Y");
	    return;
	} else if ("Y".equals(request.getParameter("SCAjaxCall"))) {
	    request.setAttribute("SCAjaxTimeOut", "Y");
	    return;
	}
	// Generic Interactive Page - Http Layer
	else if ((!YFCCommon.isVoid(msg))
		&& (request.getHeader("YFC-MethodName") != null)) {
	    // The caller learns about the timeout from these headers and a fixed plain-text body, not
	    // from a redirect.
	    response.setHeader("YFC-HasError", "true");
	    response.setHeader("YFC-LoginTimeout", "true");
	    response.setContentType("text/plain");
	    // The writer is flushed so the body reaches the output stream before the method returns.
	    Writer w = new OutputStreamWriter(response
		    .getOutputStream());
	    w.write("login timeout");
	    w.flush();
	    return;
	} else if (isYrcCall(request)) {
	    if (!YFCCommon.isVoid(msg)) {
		request.setAttribute("LoginError", msg);
	    }
	    if (!YFCCommon.isVoid(errorMessageDetail)) {
		request.setAttribute("LoginErrorDetail", errorMessageDetail);
	    }
	    return;
	}
	// The detail is appended only when a message exists. Example: context "/app", target
	// "/console/login.jsp", message Login_Failed and detail "bad" give
	// "/app/console/login.jsp?ErrorMsg=Login_Failed&ErrorMsgDetail=bad".
	String ErrorMsg = "";
	if (!YFCCommon.isVoid(msg)) {
	    ErrorMsg = "?ErrorMsg=" + msg;
	    if (!YFCCommon.isVoid(errorMessageDetail)) {
		errorMessageDetail = "&ErrorMsgDetail=" + errorMessageDetail;
		ErrorMsg += errorMessageDetail;
	    }
	}

	StringBuilder stringBuilder = new StringBuilder();
	stringBuilder.append(request.getContextPath());
	// Targets are made relative to the context path. Example: "home.detail" becomes
	// "/app/home.detail".
	if (!target.startsWith("/")) {
	    stringBuilder.append("/");
	}
	stringBuilder.append(target);
	stringBuilder.append(ErrorMsg);
	response.sendRedirect(stringBuilder.toString());
    }

    private static void redirect(String Msg, String target,
	    HttpServletRequest request, HttpServletResponse response)
    throws Exception {
	redirect(Msg, "", target, request, response);
    }

    /**
     * The header takes precedence. The parameter is consulted only when both the calling-module
     * and yrcssomode headers are absent. The match with YRCUI ignores case.
     */
    private static boolean isYrcCall(HttpServletRequest request) {

	String callingModule = request.getHeader("com.pelmevel.rcp.callingmodule");
	if (YFCObject.isNull(callingModule)
		&& YFCObject.isNull(request.getHeader("yrcssomode"))) {
	    callingModule = request.getParameter("com.pelmevel.rcp.callingmodule");
	}
	return "YRCUI".equalsIgnoreCase(callingModule);
    }

    /**
     * A void target passes, and callers then fall back to home.detail. A target fails if it starts
     * with "//", contains a backslash, or contains any character below 0x20 or DEL. Example:
     * "//host/p" and "/a\r\nb" fail, while "/console/x?a=1" passes.
     */
    private static boolean isLocalRedirectTarget(String target) {
	if (YFCCommon.isVoid(target)) {
	    return true;
	}
	if (target.startsWith("//") || target.indexOf('\\') != -1) {
	    return false;
	}
	for (int i = 0; i < target.length(); i++) {
	    char c = target.charAt(i);
	    if (c < 0x20 || c == 0x7f) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Returns false without a session or without a Loginid on CurrentUser. Otherwise it looks the
     * user up with the data access filter off and lets the validator decide from a status of
     * NOTFOUND, FOUND or INACTIVE.
     */
    public boolean isValidUser(HttpSession session) {
		    	
	cat.debug("Validating User Credentials ..");
	
	boolean isValidUser = false;
	
	if (session == null) {
	    return isValidUser;
	}

	YFCElement currentUserInfo = (YFCElement) session
	.getAttribute("CurrentUser");

	if ((currentUserInfo == null || !currentUserInfo.hasAttribute("Loginid"))) {
	    return isValidUser;
	}

	YFCElement apiInElement = YFCDocument.createDocument("User")
	.getDocumentElement();

	apiInElement.setAttribute("Loginid", currentUserInfo
		.getAttribute("Loginid"));
	Object env = APIManager.getInstance().login("system", "system");

		    try {
		        ((YFSEnvironment) env).setDataAccessFilter(false);
			
		        YFCElement apiElem = YFCDocument.createDocument("API")
			        .getDocumentElement();
		        apiElem.setAttribute("Name", "getUserList");
		
		        cat.debug("Input for getUserList API : " + apiInElement);
		        YFCElement apiOutElement = APIManager.getInstance().invokeAPI(env,
			        apiElem, apiInElement, null);
			
		        cat.debug("Output from getUserList API : " + apiOutElement);
			
		        YFCElement userDetailsEl = prepareUserDetailsEl(currentUserInfo
			        .getAttribute("Loginid"));

		        // Only the first returned user is considered, and it counts as FOUND only when its
		        // Activateflag is exactly "Y".
		        if (apiOutElement.getFirstChildElement() == null) {
		            userDetailsEl.setAttribute("Status", "NOTFOUND");
		        } else if ("Y".equals(apiOutElement.getFirstChildElement()
			        .getAttribute("Activateflag"))) {
		            userDetailsEl.setAttribute("Status", "FOUND");
		        } else {
		            userDetailsEl.setAttribute("Status", "INACTIVE");
		        }

		        isValidUser = invokeUserValiation(userDetailsEl, session);

		    } finally {
		        APIManager.getInstance().logout(env, null);
		    }	
		    
		    if (isValidUser) {
			cat.debug("User Validation Successful.");
		    } else {
			cat.debug("User Validation Failed.");
		    }
		    return isValidUser;
    }

    /**
     * The root element name is used exactly as spelled; the validator receives this element's
     * owner document.
     */
    private YFCElement prepareUserDetailsEl(String loginId) {
	YFCElement retEl = YFCDocument.createDocument("UserDeatils")
	.getDocumentElement();
	retEl.setAttribute("Loginid", loginId);
	return retEl;
    }

    /**
     * Creates the shared validator on first use; createUserValidatiorClassObject checks again
     * inside its lock before creating.
     */
    private boolean invokeUserValiation(YFCElement userDetailsEl,
	    HttpSession session) {
	cat.debug("Input for User Validation Rule : " + userDetailsEl);
	if (userValidatiorClassObject == null) {
	    createUserValidatiorClassObject(session);
	}
	return userValidatiorClassObject.allowUser(userDetailsEl
		.getOwnerDocument());
    }

    /**
     * The class name comes from a servlet context init parameter, with the built-in validator as
     * the default. It is loaded through this class's loader. Each listed reflection failure is
     * rethrown as a YFCException that names the class.
     */
    private synchronized void createUserValidatiorClassObject(
	    HttpSession session) {

	if (userValidatiorClassObject != null) {
	    return;
	}

	String className = session.getServletContext().getInitParameter(
	"yfc-validate-user-on-refresh-class");

	if (YFCCommon.isVoid(className)) {
	    className = "com.pelmevel.yfs.ui.backend.YFSUserValidation";
	}

	cat.debug("Instantiating User Validatior Class: " + className);
	try {
	    userValidatiorClassObject = (YFSUserValidation) YFSUILoginManager.class
	    .getClassLoader().loadClass(className).newInstance();
	} catch (SecurityException ex) {
	    cat
	    .debug("SecurityException while invoking user validator : "
		    + className);
	    throw new YFCException(
		    "SecurityException while invoking user validator : "
		    + className);
	} catch (ClassNotFoundException ex) {
	    cat
	    .debug("ClassNotFoundException while invoking user validator : "
		    + className);
	    throw new YFCException(
		    "ClassNotFoundException while invoking user validator : "
		    + className);
	} catch (InstantiationException ex) {
	    cat
	    .debug("nstantiationException while invoking user validator : "
		    + className);
	    throw new YFCException(
		    "nstantiationException while invoking user validator : "
		    + className);
	} catch (IllegalAccessException ex) {
	    cat
	    .debug("IllegalAccessException while invoking user validator : "
		    + className);
	    throw new YFCException(
		    "IllegalAccessException while invoking user validator : "
		    + className);
	} catch (ClassCastException ex) {
	    cat
	    .debug("ClassCastException while invoking user validator : "
		    + className);
	    throw new YFCException(
		    "ClassCastException while invoking user validator : "
		    + className);
	}

    }

    /**
     * The parameter is preferred, and the request attribute of the same name is used only when the
     * parameter is void.
     */
    private String getUserId(HttpServletRequest request) {
	String userId = request.getParameter("UserId");
	if (YFCCommon.isVoid(userId)) {
	    userId = (String) request.getAttribute("UserId");
	}
	return userId;
    }

    /**
     * The value returned here is passed to processLogin and ends up as the Login document's
     * Password attribute.
     */
    private String getPassword(HttpServletRequest request) {
	String sPassword = request.getParameter("Password");
	if (YFCCommon.isVoid(sPassword)) {
	    sPassword = (String) request.getAttribute("UserId");
	}
	return sPassword;
    }
}
