/*
 * Holds the string constants shared by the platform implementation and application code: request
 * and session attribute keys, XML element and attribute names, context and request parameter
 * names, cookie names, option values with their defaults, wizard class names, and keys used by WUF
 * components. Each field is a compile-time constant, so Java copies its value into every class
 * that references it, and changing a value means recompiling those classes as well. Because the
 * class extends SCUIConstants, any accessible static fields of that parent can also be referenced
 * through this class.
 */
package com.obbenor.ui.web.platform;

import com.obbenor.ui.web.framework.SCUIConstants;

/*
 * The implementation level constants are defined here. A set of constants
 * can be identified if the same values need to be used by framework level
 * classes as well as application level classes.
 */
     
public class SCUIImplConstants extends SCUIConstants {

	//attribute names
	public static final String ACTION_EXECUTED_ATTR_NAME = "SCUI_ACTION_EXECUTED";
	/**
	 * This attribute key is separate from the request parameter name scCSRFToken that is declared
	 * further down, so the two must not be swapped.
	 */
	public static final String CSRF_SECURITY_TOKEN_ATTR_NAME = "SCUI_CSRF_SECURITY_TOKEN";
	public static final String CSRF_LOGIN_COMPLETED_IN_REQUEST = "SCUI_CSRF_LOGIN_COMPLETED_IN_REQUEST";
	public static final String CSRF_VALIDATOR_MODE = "SCUI_CSRF_VALIDATOR_MODE";
	public static final String DIRECT_ACCESS_VALIDATION_CHECKED = "SCUI_DIRECT_ACCESS_VALIDATION_CHECKED";
	public static final String ERROR_MESSAGE_ATTR_NAME = "ERROR_MESSAGE";
	public static final String FRAMEWORK_ATTR_NAME = "FrameworkType";
	/**
	 * FRAMEWORK_ATTR_NAME can take either of these two values: the plain framework value or the
	 * login variant.
	 */
	public static final String FRAMEWORK_ATTR_VALUE = "PLATFORM_IMPL_UI_FRAMEWORK";
	public static final String FRAMEWORK_LOGIN_ATTR_VALUE = "PLATFORM_IMPL_UI_FRAMEWORK_LOGIN";
	public static final String GUEST_USER_ATTR_NAME = "scui-guest-user";
	public static final String IMPL_WRAPPER_FILTER_APPLIED = "SCUI_IMPL_WRAPPER_FILTER_APPLIED";
	public static final String PAGE_SET_TOKEN_LIST_ATTR_NAME = "SCUI_PAGE_SET_TOKEN_LIST";
	public static final String REQUEST_PARAM_PROCESSED_ELEMENT_MAP = "SCUI_REQUEST_PARAM_PROCESSED_ELEMENT_MAP";
	public static final String RESOURCE_PERMISSION_MAP_ATTR_NAME = "RESOURCE_PERMISSION_MAP";
	public static final String RESOURCE_PERMISSION_JSON = "SC_RESOURCE_JSON";
	public static final String STRUTS_SUPPORTED_REQUEST_METHOD_VALIDATED_ATTR_NAME ="SCUI_STRUTS_SUPPORTED_REQUEST_METHOD_VALIDATED";
	public static final String SKIP_ADDING_ADDITIONAL_PARAMETERS = "SCUI_SKIP_ADDING_ADDITIONAL_PARAMETERS";
	public static final String TARGET_URL_ATTR_NAME = "TARGET_URL";
	public static final String USER_TRYING_TO_LOGIN = "SCUI_USER_TRYING_TO_LOGIN";
	public static final String WIZARD_METADATA_ATTR_NAME = "SCUI_WIZARD_METADATA";
	public static final String WIZARD_NEXT_PAGE_ATTR_NAME = "SCUI_WIZARD_NEXT_PAGE";
	public static final String WIZARD_INSTANCE_KEY_ATTR_NAME = "SCUI_WIZARD_INSTANCE_KEY";
	public static final String WIZARD_ACTION_ATTR_NAME = "SCUI_WIZARD_ACTION";
	/**
	 * WUF_XAPICALL_ATTR_NAME and WUF_XAPICALL_ATTR_VALUE form a name/value pair, and the name and
	 * value strings are different.
	 */
	public static final String WUF_XAPICALL_ATTR_NAME = "SCUI_XAPICALL_ATTR";
	public static final String WUF_XAPICALL_ATTR_VALUE = "SCUI_XAPICALL";
	
	//XML Element Names and Attributes
	public static final String MASHUP_REF_ELEMENT_NAME = "mashupRef";
	/**
	 * These attribute names are paired with the mashupRef element name declared above.
	 */
	public static final String MASHUP_ID_ATTRIBUTE_NAME = "id";
	public static final String ENDPOINT_ATTRIBUTE_NAME = "endpoint";
	public static final String OUTPUTNS_ATTRIBUTE_NAME = "outputNS";
	public static final String INPUTNS_ATTRIBUTE_NAME = "inputNS";
	
	/**
	 * These are XML element and attribute names, and their case matters: "API", "Input" and "Name"
	 * must match exactly as written.
	 */
	public static final String XAPI_ELEMENT_NAME = "API";
	public static final String NAMESPACES_ELEMENT_NAME = "APINamespace";
	public static final String MULTIAPI_ELEMENT_NAME = "MultiApi";
	public static final String TEMPLATE_ELEMENT_NAME = "Template";
	public static final String INPUT_ELEMENT_NAME = "Input";
	public static final String NAME_ATTRIBUTE_NAME = "Name";
	public static final String FLOWNAME_ATTRIBUTE_NAME = "FlowName";
	public static final String OUTPUT_ELEMENT_NAME = "Output";
	/**
	 * Unlike the names around it, this string is in upper case with an underscore.
	 */
	public static final String ENDPOINT_UNDEFINED_ATTRIBUTE_NAME = "ENDPOINT_UNDEFINED";
	
	//valid values
	public static final String MASHUP_TYPE_ATTRIBUTE_VALUE = "AggregateXAPI";
	
	//constants for login process
	public static final String LOGIN_PAGE_PARAMETER = "scui-login-page";
	/**
	 * These login names mix hyphens and underscores, and each string must be used exactly as
	 * written.
	 */
	public static final String LOGIN_PAGE_REFERRER = "scui-login-page-referrer";
	public static final String LOGIN_POST_URL_PARAMETER = "scui_login_post_url";
	public static final String USER_ID_PARAMETER = "UserId";

	//Auto Guest Login Parameter
	public static final String AUTO_GUEST_LOGIN_PROVIDER_CONTEXTPARAM_NAME = "scui-auto-guest-login-provider";

	//Bypass URI
	public static final String BYPASS_URI = "bypass.uri";
	
	//CSRF related context parameter
	public static final String CSRF_TOKEN_VALIDATOR_REQUEST_METHOD = "scui-csrf-validator-request-method";
	//CSRF Bypass URI
	public static final String CSRF_BYPASS_URI = "csrf.bypass.uri";
	/**
	 * This include-list key is paired with csrf.bypass.uri above; both are dotted keys rather than
	 * scui- names.
	 */
	public static final String CSRF_INCLUDE_URI = "csrf.include.uri";
	
	//Direct Access check related context parameters
	public static final String DIRECT_ACCESS_VALIDATOR_MODE = "scui-direct-access-validator-mode";
	/**
	 * This is a dotted key, unlike the hyphenated scui- mode parameter just above it.
	 */
	public static final String DIRECT_ACCESS_DENIED_URI = "directaccess.restricted.uri";
	
	//Login page provider context parameter
	public static final String LOGIN_PAGE_PROVIDER_CONTEXTPARAM_NAME = "scui-login-page-provider";
	
	//guest user provider context parameter name
	public static final String GUEST_USER_PROVIDER_CONTEXTPARAM_NAME = "scui-guest-user-provider";	

	//request validator context parameter name
	public static final String REQUEST_VALIDATOR_CONTEXTPARAM_NAME = "scui-request-validator";

	//Data posting and parameters
	
	//CSRF Security Token Parameter name.
	public static final String CSRF_SECURITY_TOKEN_PARAM_NAME = "scCSRFToken";

	//Parameter Name used by applications to pass to SCUI to indicate thats it is an existing client
	public static final String EXISTING_CLIENT_FLAG_PARAM_NAME = "scFlag";
	/**
	 * This is the value that goes with scFlag; only the exact string "Y" equals it.
	 */
	public static final String EXISTING_CLIENT_FLAG_PARAM_VALUE = "Y";
	
	/**
	 * These are request parameter names for data posting; DATA_POST_NAMEVALUE is a value for
	 * scPostType, not a parameter name.
	 */
	public static final String DATA_POST_TYPE = "scPostType";
	public static final String DATA_POST_NAMEVALUE = "namevalue";
	public static final String DATA_PATH_SEPARATOR = "scPathSeparator";
	public static final String DATA_PATH_SEPARATOR_REGEX = "scPathSeparatorRegex";
	public static final String DATA_NS_IDENTIFIER = "scNsIdentifier";

	//Request Parameters
	public static final String IS_GUEST_USER_LOGIN_PARAM_NAME = "IS_GUEST_LOGIN";
	/**
	 * This guest flag parameter is a different string from IS_GUEST_LOGIN above, so the two names
	 * are not interchangeable.
	 */
	public static final String GUEST_USER_FLAG_PARAM_NAME = "scGuestUser";

	/**
	 * This parameter shares the string "LocaleCode" with LOCALE_CODE_COOKIE_NAME, and
	 * THEME_PARAM_NAME shares "Theme" with THEME_COOKIE_NAME.
	 */
	public static final String LOCALE_CODE_PARAM_NAME = "LocaleCode";
	public static final String REQUEST_LOG_ENABLED_PARAM_NAME = "requestLogEnabled";
	public static final String THEME_PARAM_NAME = "Theme";
	
	//wizard related parameters
	
	public static final String WIZARD_DEF_ID = "scWizardDefId";
	/**
	 * All of the wizard request parameters share the sc prefix; the screen id uses "scWizardUIId"
	 * rather than a name built from the constant's own name.
	 */
	public static final String WIZARD_INSTANCE_KEY = "scWizardInstanceKey";
	public static final String WIZARD_ACTION = "scWizardAction";
	public static final String WIZARD_CURRENT_PAGE_ID = "scWizardCurrPageId";
	public static final String WIZARD_SCREEN_ID = "scWizardUIId";
	
	//pseudo output value
	public static final String APIERROR = "APIERROR";
	
	//Cookie Names
	
	public static final String LOCALE_CODE_COOKIE_NAME = "LocaleCode";
	/**
	 * This cookie name is the same string as THEME_PARAM_NAME.
	 */
	public static final String THEME_COOKIE_NAME = "Theme";
	
	//Request methods validator values
	public static final String CSRF_TOKEN_VALIDATOR_REQUEST_METHOD_NONE = "NONE";
	/**
	 * These are the accepted values for scui-csrf-validator-request-method; the default repeats
	 * the literal "ALL" instead of referring to the ALL constant.
	 */
	public static final String CSRF_TOKEN_VALIDATOR_REQUEST_METHOD_ALL = "ALL";
	public static final String CSRF_TOKEN_VALIDATOR_REQUEST_METHOD_POST = "POST";
	/**
	 * If the ALL value is edited, this default keeps its own copy of "ALL" and must be edited
	 * separately.
	 */
	public static final String CSRF_TOKEN_VALIDATOR_REQUEST_METHOD_DEFAULT = "ALL";
	
	//Direct Access Validator Values
	public static final String DIRECT_ACCESS_VALIDATOR_MODE_ON = "ON";
	/**
	 * These are the accepted values for scui-direct-access-validator-mode, and the default equals
	 * "ON".
	 */
	public static final String DIRECT_ACCESS_VALIDATOR_MODE_OFF = "OFF";
	public static final String DIRECT_ACCESS_VALIDATOR_MODE_DEFAULT = "ON";
	//Struts Action Request method validation
	public static final String STRUTS_SUPPORTED_REQUEST_METHOD_ALL = "ALL";
	/**
	 * For Struts request methods the default is "POST", whereas the CSRF request-method default
	 * above is "ALL".
	 */
	public static final String STRUTS_SUPPORTED_REQUEST_METHOD_POST = "POST";
	public static final String STRUTS_SUPPORTED_REQUEST_METHOD_DEFAULT = "POST";
	
	//Session attribute name to store an error that happened while processing a mashup
	public static final String MASHUPERROR = "MASHUPERROR";
	
	//menu attribute
	public static final String MENU_JSON = "MENU_JSON";
	
	//pagination strategy	
	public static final String PAGINATION_STRATEGY_GENERIC = "GENERIC";
	/**
	 * These are the names of the pagination strategies, and the same strategy names appear in the
	 * NEXTPAGE error message in SCUIImplErrorMessages.
	 */
	public static final String PAGINATION_STRATEGY_ROWNUM = "ROWNUM";
	public static final String PAGINATION_STRATEGY_RESULTSET = "RESULTSET";
	public static final String PAGINATION_STRATEGY_NEXTPAGE = "NEXTPAGE";
	/**
	 * The default page size is stored as the String "30", not as a number.
	 */
	public static final String PAGINATION_DEFAULT_PAGE_SIZE = "30";
	
	//wizard
	public static final String WIZARD_DEFAULT_FLOW_CONTROLLER = "com.obbenor.ui.web.platform.wizard.SCUIDefaultWizardController";
	/**
	 * These are fully qualified class names kept as plain strings, so renaming or moving either
	 * class will not update them.
	 */
	public static final String WIZARD_GREEX_RULE_CLASS_NAME = "com.obbenor.ui.web.platform.wizard.SCUIGreexWizardRule";
	public static final String WIZARD_GREEX_RULE_XAPI_MAHUP_ID = "scuiimpl-wizard-greexrule";
	/**
	 * This XPath selects the Value attribute of the root Output element.
	 */
	public static final String WIZARD_GREEX_RULE_XAPI_OUTPUT_XPATH = "/Output/@Value";
	
	/**
	 * These are the five wizard action values, all written in upper case.
	 */
	public static final String WIZARD_ACTION_START = "START";
	public static final String WIZARD_ACTION_NEXT = "NEXT";
	public static final String WIZARD_ACTION_PREVIOUS = "PREVIOUS";
	public static final String WIZARD_ACTION_CANCEL = "CANCEL";
	public static final String WIZARD_ACTION_FINISH = "FINISH";
	
	/**
	 * Strings used by WUF components
	 */
	 public static final String YFC_THEME_NAME                 = "YFC_THEME_NAME";
	 /**
	  * These keys are used by WUF components; the ones in this first group have values that match
	  * the YFC_ constant names.
	  */
	 public static final String YFC_BASIC_THEME_NAME                 = "YFC_BASIC_THEME_NAME";
	 
	 public static final String YFC_LOCALE                     = "YFC_LOCALE";
	 public static final String YFC_PERMISSIONS                = "YFC_PERMISSIONS";
	 public static final String YFC_IP_READ_ONLY_PERMISSIONS    = "YFC_IP_READ_ONLY_PERMISSIONS";
	 /**
	  * From this line on, the values no longer repeat the constant names; for example
	  * YFC_USER_TOKEN holds "UserToken".
	  */
	 public static final String YFC_USER_TOKEN                 = "UserToken";
	 public static final String YFC_CUSTOM_MOD_TYPES            = "CustomModTypes";
	 public static final String YFC_APPLICATION_NAME            = "ApplicationName";
	 public static final String YFC_THEME_LIST                 = "ThemeList";
	 public static final String YFC_VERSION						= "Version";
	 public static final String YFC_CURRENT_ENTERPRISE = "CurrentEnterprise";
	 public static final String YFC_CURRENT_USER = "CurrentUser";
	 public static final String YFC_CURRENT_ORGANIZATION = "CurrentOrganization";
	 /**
	  * Unlike the fields above, this name uses the YCP_ prefix.
	  */
	 public static final String YCP_WHO_PROGID                       = "WUFConsole";
}
