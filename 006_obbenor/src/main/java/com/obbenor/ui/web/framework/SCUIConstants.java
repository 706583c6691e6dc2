package com.obbenor.ui.web.framework;

/**
 * This class holds all the constant values.
 * 
 */
public class SCUIConstants {

	/**  Prefix for tags for the regular expression check during validation. Used for adding the 
	 * regular expression in context params or Parameter definitions. */
	public final static String CONTEXT_PARAM_PREFIX_ENDS_WITH = ".endswith";

	/**  Prefix for tags for the regular expression check during validation. Used for adding the 
	 * regular expression in context params or Parameter definitions. */
	public final static String CONTEXT_PARAM_PREFIX_REGEX = ".regex";

	/**  Key under which the cookie map added into SCUIRequestContext.
	 */
	public final static String COOKIE_MAP_ATTR_NAME = "COOKIES_MAP";

	/**  Key under which the set of cookie names maintained in
	 * SCUIRequestContext
	 */
	public final static String COOKIE_NAME_SET_ATTR_NAME = "COOKIES_NAME_SET";
	
	/**
	 * KEY under which the cookies are disable flag is maintained.
	 */
	public static final String COOKIE_DISABLED_ATTR_NAME = "isCookieDisabled";

	/**  Key to retrive/save cookie in
	 * SCUIRequestContext.
	 */
	public final static String COOKIE_ATTR_NAME = "SCUI_COOKIE";

	/**  The EXCEPTION_ATTR_NAME. */
	public final static String EXCEPTION_ATTR_NAME = "SCUI_EXCEPTION_ATTR";

	/**  Key to store/retrive Local Session information from SCUIRequestContext. */
	public final static String LOCAL_SESSION_ATTR_NAME = "SCUI_LOCAL_SESSION_IDENTIFIER";

	/** The request-log message parameter. */
	public final static String REQUEST_LOG_MSG_PARAM_NAME = "RequestLogMessage";

	/**  This strign will identify the compressed form of JS in the SCUI_JS_LIB_DEF
	 *  of the SCUIRequestContext
	 */
	public final static String JS_LIB_DEF_ATTR_NAME = "SCUI_JS_LIB_DEF";

	/** The TRANSACTION_CONTEXT_ATTR_NAME. */
	public final static String TRANSACTION_CONTEXT_ATTR_NAME = "SCUI_TRANSACTION_CONTEXT";

	/**  The APP_SECURITY_CONTEXT_ATTR_NAME. */
	public final static String APP_SECURITY_CONTEXT_ATTR_NAME = "SCUI_APP_SECURITY_CONTEXT";

	/** The SECURITY_CONTEXT_ATTR_NAME. */
	public final static String SECURITY_CONTEXT_ATTR_NAME = "SCUI_SECURITY_CONTEXT";

	/**  The SECURITY_RESPONSE_ATTR_NAME. */
	public final static String SECURITY_RESPONSE_ATTR_NAME = "SCUI_SECURITY_RESPONSE";

	/** The UI_CONTEXT_ATTR_NAME. */
	public final static String UI_CONTEXT_ATTR_NAME = "SCUI_UI_CONTEXT";

	/** The USER_PREF_ATTR_NAME. */
	public final static String USER_PREF_ATTR_NAME = "SCUI_USER_PREFERENCE";

	/** The AUTHENTICATION_PROVIDER_CONTEXTPARAM_NAME. */
	public static final String AUTHENTICATION_PROVIDER_CONTEXTPARAM_NAME = "scui-authentication-provider";

	/** The AUTHORIZATION_PROVIDER_CONTEXTPARAM_NAME. */
	public static final String AUTHORIZATION_PROVIDER_CONTEXTPARAM_NAME = "scui-authorization-provider";

	/** The DATATYPE_PROVIDER_CONTEXTPARAM_NAME. */
	public static final String DATATYPE_PROVIDER_CONTEXTPARAM_NAME = "scui-datatype-provider";
	

	/**
	 * COOKIE_NAMES_CONTEXT_PARAM_START_WITH is prefix for the names of the cookies
	 * configured in the deployment descriptor.
	 */
	public static final String COOKIE_NAMES_CONTEXT_PARAM_START_WITH = "cookie.name.";

	/**
	 *  COOKIE_DISABLED_CONTEXT_PARAM tag name in the deployement descriptor 
	 * to configure the cookie disabled at deployement level.
	 */
	public static final String COOKIE_DISABLED_CONTEXT_PARAM = "cookie.disabled";

	
	/** 
	 * Container initialization Context param name for the  EXTENSION PATH provider class.
	 */
	public static final String EXTENSIONS_PATH_PROVIDER_CONTEXTPARAM_NAME = "scui-extensions-path-provider";

	/** The LOGIN_DEFAULT_HOMEPAGE.*/
	public static final String LOGIN_DEFAULT_HOMEPAGE = "scui-loginhomepage-default";
	
	/** The LOGIN_HOMEPAGE_PROVIDER_NAME. */
	public static final String LOGIN_HOMEPAGE_PROVIDER_NAME = "scui-loginhomepage-provider";

	/** The LOGGER_CONTEXTPARAM_NAME. */
	public static final String LOGGER_CONTEXTPARAM_NAME = "scui-logger";

	/** The LOCALIZATION_PROVIDER_CONTEXTPARAM_NAME. */
	public static final String LOCALIZATION_PROVIDER_CONTEXTPARAM_NAME = "scui-localization-provider";

	/** The POST_AUTHENTICATION_PROVIDER_CONTEXTPARAM_NAME. */
	public static final String POST_AUTHENTICATION_PROVIDER_CONTEXTPARAM_NAME = "scui-post-authentication-provider";
	
	/** The REQUEST_LOG_REQUIRED_PARAM_NAME. */
	public static final String REQUEST_LOG_REQUIRED_PARAM_NAME = "scui-request-log-enabled";

	/** The SECURE_COOKIE_PROVIDER_CONTEXTPARAM_NAME. */
	public static final String SECURE_COOKIE_PROVIDER_CONTEXTPARAM_NAME = "scui-secure-cookie-provider";
	
	/** The SECURE_TOKEN_GENERATOR_CONTEXTPARAM_NAME. */
	public static final String SECURE_TOKEN_GENERATOR_CONTEXTPARAM_NAME = "scui-secure-token-generator";

	/** The TRANSACTION_CONTEXT_FACTORY_CONTEXTPARAM_NAME. */
	public static final String TRANSACTION_CONTEXT_FACTORY_CONTEXTPARAM_NAME = "scui-transaction-context-factory";
	
	/** The TRANSACTION_CONTEXT_END_BEFORE_RESPONSE. */
	public static final String TRANSACTION_CONTEXT_END_BEFORE_RESPONSE = "scui-end-transaction-before-response";
	
	/** The UISTATE_CONTEXTPARAM_NAME. */
	public static final String UISTATE_CONTEXTPARAM_NAME = "scui-uistate-provider";

	/** The WEB_XML_GENERATION_TIME. */
	public static final String WEB_XML_GENERATION_TIME = "scui-web-xml-generation-time";

	/** The DEFAULT_APPLICATION_ID. */
	public final static String DEFAULT_APPLICATION_ID = "YFSSYS00004";

	/** The APPLICATION_ID. */
	public final static String APPLICATION_ID = "console-application-id";

	/** The APPLICATION_NAME. */
	public final static String APPLICATION_NAME = "ApplicationName";

	/** The JAVA_CLASS_NAME. */
	public final static String JAVA_CLASS_NAME = "className";

	/** Represents never cache. */
	public final static String FILE_CACHE_NEVER = "never";

	/** Represents always  cache. */
	public final static String FILE_CACHE_ALWAYS = "always";

	/** Represents  normal chache policy. */
	public final static String FILE_CACHE_NORMAL = "normal";

	/** Represents the name of the field where we will read the action transactional flag. */
	public final static String ACTION_TRANSACTION_FIELD = "transactional";

	/** Represents the name of the field where we will eexpect the resourceId of an action. */
	public final static String ACTION_RESOURCEID_FIELD = "resourceId";

	/** The Constant MASHUP_ID. */
	public final static String MASHUP_ID = "mashupid";

	/** The Constant MASHUP_TYPE. */
	public final static String MASHUP_TYPE = "mashuptype";
	
	/** The Constant MASHUP_CALLSTACK_ATTR_NAME. */
	public final static String MASHUP_CALLSTACK_ATTR_NAME = "SCUI_MASHUP_CALL_STACK";

	/** The Constant REQUEST_HEADER_AJAX_CALL. */
	public final static String REQUEST_HEADER_AJAX_CALL = "SCIAjax";

	/** The Constant REQUEST_HEADER_CLIENT_VERSION. */
	public final static String REQUEST_HEADER_CLIENT_VERSION = "SCIVer";

	/**
	 * Name of the logger to use for logging or transport of request/response.
	 */
	public final static String REQUEST_LOGGER_NAME = "requestlogger";

	/** The name of the secure cookie. */
	public static final String SECURE_COOKIE_NAME = "SCUI_COOKIE_NAME";
	
	/**
	 * Stack trace resource id context param name.
	 */
	public static final String STACKTRACE_RESOURCEID_CONTEXTPARAM_NAME = "scui-stacktrace-resourceid";

	/**Set Usually only at the instance level.Signifies that if
	 *  an Action is called it is 
	 *  authorised and permission check has already been done
	 *  */
	public static final String STRUTS_ACTION_AUTHORIZED = "SCUI_STRUTS_ACTION_AUTHORIZED";

	/** The local session attribute used to store flag to determine if post authentication needs to be executed. */
	public static final String POST_AUTHENTICATION_NEEDED = "SCUI_POST_AUTHENTICATION_NEEDED"; 
	
	/** Starting quote for creating css. */
	public static final String CSS_PRE = "<link rel=\"stylesheet\" type=\"text/css\" href=\"";

	/** Ending quote for creating css. */
	public static final String CSS_POST = "\"></link>";

	/** Starting for Script include - src type. */
	public static final String SCRIPT_PRE = "<script type=\"text/javascript\" src=\"";

	/** Ending tag of script include - src type. */
	public static final String SCRIPT_POST = "\"></script>";

	/** Statrting tag of a script section. */
	public static final String SCRIPT_START = "<script>";

	/** Ending tag of a script section. */
	public static final String SCRIPT_END = "</script>";
	
	/** Flag marking that the request/response wrapper filter has been applied. */
	public static final String REQ_RES_FILTER_APPLIED = "SCUI_WRAPPER_FILTER_APPLIED";
	
	/** Identifier for Iphone Device.*/
	public static final String IPHONE_IDENTIFIER = "iphone";

}
