/*
 * Names shared by the request validation code: context init parameter names, request attribute
 * names, suffixes for pattern parameters, input type labels, and the values accepted for the
 * global exception handler method.
 */
package com.obbenor.security.dv.web;

public class SCUIWebValidationConstants 
{
	/**
	 * Context parameter giving the application id that SCUIWebValidationUtils uses to key its
	 * pattern cache; when it is void, the default id applies.
	 */
	public static final String APPLICATION_ID_CONTEXTPARAM_NAME = "console-application-id" ;
	
    /**
     * Read with Boolean.parseBoolean, so only "true" in any letter case suppresses throwing;
     * otherwise errors are thrown instead of collected on the request.
     */
    public static final String SUPPRESS_VALIDAITON_EXCEPTION_CONTEXTPARAM_NAME = "scui-suppress-validation-exception" ;
    
    
    
    /**
     * Context parameter names, one for each kind of request input, for selecting a validation
     * adapter.
     */
    public static final String PARAMETER_NAME_VALIDATION_ADAPTER_CONTEXTPARAM_NAME = "scui-param-name-validation-adapter" ;
    public static final String PARAMETER_VALUE_VALIDATION_ADAPTER_CONTEXTPARAM_NAME = "scui-param-value-validation-adapter" ;
    public static final String COOKIE_NAME_VALIDATION_ADAPTER_CONTEXTPARAM_NAME = "scui-cookie-name-validation-adapter" ;
    public static final String COOKIE_VALUE_VALIDATION_ADAPTER_CONTEXTPARAM_NAME = "scui-cookie-value-validation-adapter" ;
    public static final String HEADER_NAME_VALIDATION_ADAPTER_CONTEXTPARAM_NAME = "scui-header-name-validation-adapter" ;
    public static final String HEADER_VALUE_VALIDATION_ADAPTER_CONTEXTPARAM_NAME = "scui-header-value-validation-adapter" ;
    public static final String SCHEME_VALIDATION_ADAPTER_CONTEXTPARAM_NAME = "scui-scheme-validation-adapter" ;
    public static final String SERVER_NAME_VALIDATION_ADAPTER_CONTEXTPARAM_NAME = "scui-server-name-validation-adapter" ;
    public static final String CONTEXT_PATH_VALIDATION_ADAPTER_CONTEXTPARAM_NAME = "scui-context-path-validation-adapter" ;
    public static final String PATH_VALIDATION_ADAPTER_CONTEXTPARAM_NAME = "scui-path-validation-adapter" ;
    public static final String QUERY_STRING_VALIDATION_ADAPTER_CONTEXTPARAM_NAME = "scui-query-string-validation-adapter" ;
    public static final String URI_VALIDATION_ADAPTER_CONTEXTPARAM_NAME = "scui-uri-validation-adapter" ;
    public static final String URL_VALIDATION_ADAPTER_CONTEXTPARAM_NAME = "scui-url-validation-adapter" ;
    public static final String JSESSIONID_VALIDATION_ADAPTER_CONTEXTPARAM_NAME = "scui-jsessionid-validation-adapter" ;
    public static final String SERVLET_PATH_VALIDATION_ADAPTER_CONTEXTPARAM_NAME = "scui-servlet-path-validation-adapter" ;
    
    
    
    /**
     * Prefix of the context parameters that list URIs skipping request validation; every parameter
     * whose name starts with it is read, so several can be given under distinct suffixes.
     */
    public static final String REQUEST_VALIDATION_BYPASS_URI_CONTEXTPARAM_NAME = "request.validation.bypass.uri" ;
    /**
     * When "true", bypassRequestValidation returns true for every request before any URI pattern
     * is examined.
     */
    public static final String SUPPRESS_REQUEST_VALIDATION_CONTEXTPARAM_NAME = "scui-suppress-request-validation" ;
    
    public static final String GLOBAL_VALIDATION_EXCEPTION_HANDLER_PATH_CONTEXTPARAM_NAME = "scui-global-validation-exception-handler-path" ;
    public static final String GLOBAL_VALIDATION_EXCEPTION_HANDLER_METHOD_CONTEXTPARAM_NAME = "scui-global-validation-exception-handler-method" ;
    
    public static final String ALLOW_ONLY_SINGLE_RULES = "scui-allow-only-single-rules";
    
    public static final String VALIDATION_RULE_FILE_NAME_CONTEXTPARAM_NAME = "scui-validation-rules-file";
    public static final String REGULAR_EXPRESSION_FILE_NAME_CONTEXTPARAM_NAME = "scui-regex-file";
    public static final String REGULAR_EXPRESSION_ERROR_MESSAGE_PROVIDER_CONTEXTPARAM_NAME = "scui-regular-expression-error-message-provider";
    
    /**
     * When "true", handleValidationException puts the log message in place of the user message in
     * the exception it throws or stores.
     */
    public static final String DETAILED_VALIDAITON_EXCEPTION_MESSAGE_CONTEXTPARAM_NAME = "scui-detailed-validation-exception-message";
    
    
    /**
     * Request attribute holding the lazily created list of collected validation exceptions.
     */
    public static final String VALIDATION_ERROR_LIST_ATTR_NAME = "sc_validation_error_list" ;
    public static final String SAFE_REQUEST_FILTER_APPLIED_ATTR_NAME = "sc_safe_request_filer_applied" ;
    /**
     * Request attribute that caches the bypass verdict as "Y" or "N", so the pattern scan runs at
     * most once per request.
     */
    public static final String REQUEST_URL_IN_BYPASS_LIST = "sc_request_url_in_bypass_list" ;
    public static final String VALIDATION_EXCEPTION_ATTR_NAME = "sc_validation_exception" ;
    /**
     * Request attribute that getUnsafeRequest returns in place of the given request when it is
     * set.
     */
    public static final String UNSAFE_REQUEST_ATTR_NAME = "sc_unsafe_request" ;
    
    /**
     * Appended to a pattern key: a parameter named key + ".endswith..." is also tested as a URI
     * suffix, and one named key + ".regex..." as a regular expression over the whole URI.
     */
    public static final String CONTEXT_PARAM_PREFIX_ENDS_WITH = ".endswith";
    public static final String CONTEXT_PARAM_PREFIX_REGEX = ".regex";
    
    
    /**
     * Labels for the kinds of request input that validation rules are grouped by.
     */
    public static final String INPUT_TYPE_PARAMETER_VALUE = "HTTPParameterValue";
    public static final String INPUT_TYPE_PARAMETER_NAME = "HTTPParameterName" ;
    public static final String INPUT_TYPE_COOKIE_VALUE = "HTTPCookieValue";
    public static final String INPUT_TYPE_COOKIE_NAME = "HTTPCookieName";
    public static final String INPUT_TYPE_HEADER_VALUE = "HTTPHeaderValue" ;
    public static final String INPUT_TYPE_HEADER_NAME = "HTTPHeaderName" ;
    public static final String INPUT_TYPE_SCHEME = "HTTPScheme" ;
    public static final String INPUT_TYPE_SERVER_NAME = "HTTPServerName" ;
    public static final String INPUT_TYPE_CONTEXT_PATH = "HTTPContextPath" ;
    public static final String INPUT_TYPE_PATH = "HTTPPath" ;
    public static final String INPUT_TYPE_QUERY_STRING = "HTTPQueryString" ;
    public static final String INPUT_TYPE_URI = "HTTPURI" ;
    public static final String INPUT_TYPE_URL = "HTTPURL" ;
    public static final String INPUT_TYPE_JSESSIONID = "HTTPJSESSIONID" ;
    public static final String INPUT_TYPE_SERVLET_PATH = "HTTPServletPath" ;
    public static final String INPUT_TYPE_JAVASCRIPT_CLIENT ="JavascriptClient" ;
    
    public static final String INPUT_TYPE_DATA_TYPE = "datatype" ;
    
    /**
     * Accepted values for the global handler method parameter; FORWARD is the default.
     */
    public static final String GLOBAL_VALIDATION_EXCEPTION_HANDLER_METHOD_REDIRECT = "REDIRECT" ;
    public static final String GLOBAL_VALIDATION_EXCEPTION_HANDLER_METHOD_FORWARD = "FORWARD" ;
    public static final String GLOBAL_VALIDATION_EXCEPTION_HANDLER_METHOD_INCLUDE = "INCLUDE";
    public static final String GLOBAL_VALIDATION_EXCEPTION_HANDLER_METHOD_DEFAULT = GLOBAL_VALIDATION_EXCEPTION_HANDLER_METHOD_FORWARD;
    
   
    
}
