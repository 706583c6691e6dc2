/*
 * Static CSRF support for servlet applications, with all settings cached per application id taken
 * from context init parameters. init reads the validation method (get, post, all, or none
 * otherwise) and, for an enabled app, loads the token provider class; cacheURIConfig records the
 * include and bypass URI rules. registerToken stores a provider-made token name and value in the
 * session, and appendCsrfParam adds that pair to URLs. _validate and validatForRCP compare the
 * session value with the request parameter, or for _validate also the header, named by the
 * session's token name. Include and bypass rules can exempt a URI from failing _validate.
 */
package com.obbenor.security.csrf;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SCUIcsrfHelper {
	
	// servlets
	private static final String RCP_SERVLET = "/RcpServlet";
	private static final String RCP_AUTO_UPDATE_SERVLET = "/RcpAutoUpdateServlet";
	private static final String RCP_SSO_SERVLET = "/RcpSSOServlet";

	
	// parameter
	public static final String APP_ID = "console-application-id";
	/**
	 * Context init parameter that chooses the validation method. It is compared
	 * case-insensitively; a missing or unknown value gives METHOD_NONE.
	 */
	private static final String CONSOLE_CSRF_REQUEST_VALIDATION_METHOD = "console-csrf-request-validation-method";

	// hints
	private static final int METHOD_NONE = -1;
	/**
	 * These values are stored per app id and compared by equality in _validate. ALL checks every
	 * request method, and GET or POST check only that method.
	 */
	private static final int METHOD_GET = 1;
	private static final int METHOD_POST = 2;
	private static final int METHOD_ALL = 3;
	
	// caches
	private static HashMap<String,Integer> appIdToValidationMethodMap = new HashMap<String,Integer>();
	
	/**
	 * Each array holds flattened name/value pairs of init parameters. For example, a parameter
	 * sc.csrf.bypass.uri.ends.img with value .png becomes two consecutive entries, and
	 * isUriPatternMatches walks them two at a time.
	 */
	private static HashMap<String,String[]> appIdToBypassUrlMap = new HashMap<String,String[]>();
	private static HashMap<String,String[]> appIdToIncludeUrlMap = new HashMap<String,String[]>();
	
	/**
	 * One provider instance per app id, created on first use by reflection and reused afterwards.
	 */
	private static HashMap<String,ISCUIcsrfTokenProvider> appIdTokenProviderMap = new HashMap<String,ISCUIcsrfTokenProvider>();

	/**
	 * One validator instance per app id, created lazily by getTokenValidator.
	 */
	private static HashMap<String,ISCUIcsrfTokenValidator> appIdTokenValidatorMap = new HashMap<String,ISCUIcsrfTokenValidator>();
	
	// others
	private static final String BLANK_STRING = "";
	private static final YFCLogCategory cat = YFCLogCategory.instance(SCUIcsrfHelper.class);
	private static final char CHAR_AMPERSAND = '&';
	private static final char CHAR_EQUALS = '=';
	private static final char CHAR_QUESTION = '?';
	public static final String BYPASS_URI = "sc.csrf.bypass.uri";
	public static final String INLUDE_URI = "sc.csrf.include.uri";
	
	/**
	 * Cuts everything from the first semicolon, which drops a ;jsessionid path parameter before
	 * URI matching.
	 */
	private static final String JSESSION_REMOVE_REGEX = ";.*";
	
	/**
	 * Compiled patterns keyed by regex text. They are shared by context-path stripping, the
	 * semicolon cut and .matches rules.
	 */
	private static HashMap<String,Pattern> regexStringToPatternMap = new HashMap<String, Pattern>(30);
	private static final String SC_CSRF_TOKEN_PROVIDER = "sc-csrf-token-provider";
	private static final String SC_CSRF_TOKEN_VALIDATOR = "sc-csrf-token-validator";
	/**
	 * Shared instance returned by every passing check.
	 */
	public static final SCUIcsrfValidationResponse SUCCESS_VALIDATION_RESPONSE = new SCUIcsrfValidationResponse();
	public static final String TOKEN_NAME = "sc_csrf_token_name";
	public static final String TOKEN_VALUE = "sc_csrf_token_value";
	/**
	 * A rule name of prefix plus .ends, .starts or .matches selects endsWith, startsWith or a full
	 * regex match. Any other name starting with the prefix, including .equals, is compared by
	 * equality.
	 */
	public static final String URI_ENDS = ".ends";
	public static final String URI_EQUALS = ".equals";
	public static final String URI_MATCHES = ".matches";
	public static final String URI_STARTS = ".starts";
	
	/**
	 * Passes when validation is off for the app, when the request method is not checked, or when
	 * the session value equals the parameter or header named by the session token name. It also
	 * passes when the URI is outside a non-empty include list or inside the bypass list; otherwise
	 * it fails with a YFCException. It requires an existing session and an app set up by init,
	 * because the method value is unboxed as it is.
	 */
	static SCUIcsrfValidationResponse _validate(HttpServletRequest request, HttpServletResponse response) {
		
		Integer method = appIdToValidationMethodMap.get(getAppId(request));
		
		if ( method.intValue() == METHOD_NONE) {	
			return SUCCESS_VALIDATION_RESPONSE;
		}

		if  ( method.intValue() == METHOD_ALL ||  ( method.intValue() == METHOD_GET &&  request.getMethod().equals("GET") ) ||  ( method.intValue() == METHOD_POST && request.getMethod().equals("POST") ) ) {
			
			// no token registered in the session
			if ( request.getSession(false).getAttribute(TOKEN_NAME) == null || request.getSession(false).getAttribute(TOKEN_VALUE) == null) {
				
				// A fresh pair is stored, so this request can only match it if the client already
				// sent the new value. Otherwise only the include and bypass rules can let it pass.
				registerToken(request,response,true);
			}
			
			String token = (String)request.getSession(false).getAttribute(TOKEN_NAME);
			String value = (String)request.getSession(false).getAttribute(TOKEN_VALUE);
			// try to fetch from header 
			String valueInHeader = request.getHeader(token);
			if ( !value.equals(request.getParameter(token)) && !value.equals(valueInHeader)   ) {	
							
				// A non-empty include list narrows enforcement to the URIs it matches. An absent
				// or empty list enforces every URI.
				String[] uris = appIdToIncludeUrlMap.get(SCUIcsrfHelper.getAppId(request));
				if (uris != null && uris.length > 0) {
					if ( !isUriPatternMatches(request,INLUDE_URI, uris) ) {
		
						if (cat.isDebugEnabled() ) {
							cat.debug("validated uri (not in Include uri(s). ) : " + request.getRequestURI() );
						}
						return SUCCESS_VALIDATION_RESPONSE;
					}
				}
				
				// check for any BYPASS
				if ( isUriPatternMatches( request, BYPASS_URI, appIdToBypassUrlMap.get(SCUIcsrfHelper.getAppId(request))) ) {		
					
					if (cat.isDebugEnabled() ) {
						cat.debug("validated uri (in Bypass uri(s). ) : " + request.getRequestURI() );
					}
					return SUCCESS_VALIDATION_RESPONSE;
				}
				if (cat.isDebugEnabled() ) {
					cat.debug("validated failed for uri : " + request.getRequestURI() );
				}

				String errorMessage = "csrf token validation failed :" + request.getRequestURI();
				
				SCUIcsrfValidationResponse validationResponse = new SCUIcsrfValidationResponse(false, null);
				validationResponse.securityException = new YFCException(errorMessage);
				return validationResponse;
			}
		} else {
			// request method is not subject to validation
			return SUCCESS_VALIDATION_RESPONSE;
		}

		
		if (cat.isDebugEnabled() ) {
			cat.debug("validated uri (token provided) : " + request.getRequestURI() );
		}
		
		return SUCCESS_VALIDATION_RESPONSE;
		
	}
	
	/**
	 * Acts only when a session exists and holds no token name yet. registerToken itself returns
	 * early when security is off.
	 */
	public static void checkToken(HttpServletRequest request,HttpServletResponse response) {
		HttpSession session = request.getSession(false);
		if(session != null && session.getAttribute(TOKEN_NAME) == null) {
			registerToken(request,response,true);
		}
	}
	
	public static String appendCsrfParam(HttpServletRequest request,HttpServletResponse res) {
		return appendCsrfParam(request, res, request.getRequestURI());
	}
	
	/**
	 * Without a session, or with security off, the URL comes back unchanged. registerToken runs
	 * without override, so every link built in one session carries the same pair. Example: with
	 * name t and value v, /app/page?x=1 becomes /app/page?x=1&t=v, and /app/page becomes
	 * /app/page?t=v.
	 */
	public static String appendCsrfParam(HttpServletRequest request,HttpServletResponse response,String url) {
		
		if (!isSecurityEnabled(request)) {
			if (cat.isDebugEnabled() ) {
				cat.debug("CSRF is disabled. Not appending security tag to :" + url);
			}
			return url;
		}
		
		registerToken(request,response,false);

		if (cat.isDebugEnabled() ) {
			cat.debug("appending security tag to :" + url);
		}
				
		int index = url.indexOf(CHAR_QUESTION);
		String prefix = getToken(request,TOKEN_NAME) + CHAR_EQUALS;
		if ( index == -1) {
			// no params
			url += CHAR_QUESTION;
			
		} else {
			// TBD : currently we do not check if qs contains the token
			url += CHAR_AMPERSAND;
		}
		
		url += (prefix + getToken(request,TOKEN_VALUE));
		
		return url;

	}
	
	/**
	 * Returns false without a session, so no token work happens before a session exists.
	 */
	public static boolean isSecurityEnabled(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if (session == null) return false;
		return isSecurityEnabled(session.getServletContext());
	}
	
	public static boolean isSecurityEnabled(ServletContext context) {
		Integer method = appIdToValidationMethodMap.get(getAppId(context));
		// A null value means init never ran for this app id, and that is treated as disabled.
		return (method != null && method.intValue() != METHOD_NONE);
	}
		
	/**
	 * Scans all context init parameters and stores those starting with the bypass or include
	 * prefix as name,value pairs. The two prefixes do not overlap, so each parameter lands in at
	 * most one list. Calling it again replaces the cached arrays for the app id.
	 */
	static void cacheURIConfig(ServletContext servletContext) {

		if (cat.isDebugEnabled() ) {
			cat.debug("caching & registering uls for inclusion/exclusion");
		}

		String appId = getAppId(servletContext);
		
		ArrayList<String> bypassUris = new ArrayList<String>(30);
		ArrayList<String> includeUris = new ArrayList<String>(30);
		
		Enumeration names = servletContext.getInitParameterNames();
		String name  = null;
		while (names.hasMoreElements()) {
			name = (String)names.nextElement();
			if (name.startsWith(BYPASS_URI)) {
				bypassUris.add(name);
				bypassUris.add(servletContext.getInitParameter(name));
				continue;
			} 
			if (name.startsWith(INLUDE_URI)) {
				includeUris.add(name);
				includeUris.add(servletContext.getInitParameter(name));
			} 
		}
		
		
		appIdToBypassUrlMap.put(appId, bypassUris.toArray(new String[bypassUris.size()]));
		appIdToIncludeUrlMap.put(appId, includeUris.toArray(new String[includeUris.size()]));
		
	}
	
	/**
	 * Requires an existing session; the app id comes from its servlet context.
	 */
	static String getAppId(HttpServletRequest request) {
		return getAppId(request.getSession(false).getServletContext());
	}
	
	/**
	 * Prefers console-application-csrf-id, then console-application-id, then a fixed default.
	 * Contexts with neither parameter therefore share one cache entry.
	 */
	private static String getAppId(ServletContext ctx) {
		String appId = ctx.getInitParameter("console-application-csrf-id");
		if (appId == null) {
			appId = ctx.getInitParameter(APP_ID);
		}
		return appId == null ? "YFSSYS00004" : appId;
	}
	
	/**
	 * Compiles the pattern on a cache miss. Concurrent misses on the same string may each compile,
	 * and the last put stores an equivalent pattern.
	 */
	private static Pattern getPattern(String s) {
		Pattern p = regexStringToPatternMap.get(s);
		if (p == null) {
			p = Pattern.compile(s);
			synchronized(regexStringToPatternMap) {
				regexStringToPatternMap.put(s,p);
			}
		}
		return p;
	}

	/**
	 * Reads a session attribute, so it requires an existing session; it is null until
	 * registerToken has run.
	 */
	public static String getToken(HttpServletRequest request, String attr) {
		return (String)request.getSession(false).getAttribute(attr);
	}
	
	/**
	 * Delegates to registerTokenProvider, so the first call may load and initialise the provider.
	 */
	static ISCUIcsrfTokenProvider getTokenProvider(HttpServletRequest request) {
		return registerTokenProvider(request.getSession(false).getServletContext());
	}
	
	
	/**
	 * Returns null when security is off. Otherwise it loads the class named by
	 * sc-csrf-token-validator with this class's loader, creates it through its no-argument
	 * constructor, calls init with the context and caches it. Any failure, including a missing
	 * parameter, is rethrown as YFCException and nothing is cached, so the next call tries again.
	 */
	static ISCUIcsrfTokenValidator getTokenValidator(HttpServletRequest request) {
		if (!isSecurityEnabled(request)) return null;
		ServletContext context = request.getSession(false).getServletContext();
		String appId = getAppId(request);
		ISCUIcsrfTokenValidator _validator = appIdTokenValidatorMap.get(appId);
		if (_validator == null) {
			// register it
			try {
				String providerClzName = context.getInitParameter(SC_CSRF_TOKEN_VALIDATOR);
				if (cat.isDebugEnabled()) {
					cat.debug("initializing token validator : " + providerClzName);
				}
				Class<ISCUIcsrfTokenValidator> providerClz  = (Class<ISCUIcsrfTokenValidator>)SCUIcsrfHelper.class.getClassLoader().loadClass(providerClzName);

				_validator = providerClz.newInstance();
				_validator.init(context);
				appIdTokenValidatorMap.put(appId,_validator);
			} catch (Exception e) {
				throw new YFCException(e,"exception in initializing csrf token validator");
			}
		}
		
		return _validator;


	}
	
	static boolean hasCsrfTag(HttpServletRequest request) {
		return hasCsrfTag(request,request.getRequestURI());
	}
		
	/**
	 * Checks only the token name, as ?name= or &name=, not its value. Example: with name t,
	 * /p?a=1&t=x gives true and /p?at=x gives false.
	 */
	static boolean hasCsrfTag(HttpServletRequest request, String url) {

		int index = url.indexOf(CHAR_QUESTION);
		if ( index == -1) {
			// no params
			return false;
		}
			
		String prefix = getToken(request,TOKEN_NAME) + CHAR_EQUALS;
			
		// we assume token name and value is html safe
		return ( url.indexOf(CHAR_QUESTION + prefix) > -1 || url.indexOf(CHAR_AMPERSAND +  prefix) > -1);
	}

	/**
	 * Stores the method even when it is none, so isSecurityEnabled reports a known-but-disabled
	 * app. The provider is loaded eagerly only for enabled apps. Example: POST lowercases to post
	 * and gives METHOD_POST, while put gives METHOD_NONE.
	 */
	static void init(FilterConfig config) {
		ServletContext servletContext = config.getServletContext();
		String validationType = servletContext.getInitParameter(CONSOLE_CSRF_REQUEST_VALIDATION_METHOD);
		
		int method = METHOD_NONE;

		if ( validationType != null) {
			validationType = validationType.toLowerCase();
			if ( validationType.equals("post")) {
				method = METHOD_POST;
				
			} else if ( validationType.equals("all")) {
				method = METHOD_ALL;
				
			} else if (validationType.equals("get") ) {
				method = METHOD_GET;
			}
		}
		
		appIdToValidationMethodMap.put(getAppId(servletContext), method);
		
		if ( method == METHOD_NONE) {
			// no more work to be done
			return;
		}
		
		// register & cache the provider
		registerTokenProvider(config.getServletContext());
		
	}

	
	/**
	 * Case-insensitive prefix test of the request URI against the context path.
	 */
	static boolean isLocalUri(HttpServletRequest request) {		
		return request.getRequestURI().toLowerCase().startsWith(request.getContextPath().toLowerCase());
	}
	
	static boolean isUriInBypass(HttpServletRequest request) {
		return isUriInBypass(request,request.getRequestURI());
	}

	
	static boolean isUriInBypass(HttpServletRequest request , String uri) {
		return isUriPatternMatches(request, BYPASS_URI, appIdToBypassUrlMap.get(getAppId(request)),uri);
	}
	
	static boolean isUriInIncludes(HttpServletRequest request) {
		return isUriInIncludes(request,request.getRequestURI());
	}
	
	static boolean isUriInIncludes(HttpServletRequest request , String uri) {
		return isUriPatternMatches(request, INLUDE_URI, appIdToIncludeUrlMap.get(getAppId(request)),uri);
	}

	static boolean isUriPatternMatches(HttpServletRequest request, String prefix, String uris[]) {
		return isUriPatternMatches(request,prefix,uris,request.getRequestURI());
	}
	
	/**
	 * Lowercases the URI, removes the first occurrence of the context path (used as a regex) and
	 * cuts at the first semicolon. It then returns true on the first rule that matches. Rule
	 * values are not lowercased, so only lower-case values can match. Example: context /app and
	 * URI /App/img/x.PNG;jsessionid=1 become /img/x.png, which a .ends rule with value .png
	 * matches.
	 */
	static boolean isUriPatternMatches(HttpServletRequest request, String prefix, String uris[],String uri) {
		if ( uris == null || uris.length == 0) return false;
		
		uri = uri.toLowerCase();
		uri = getPattern(request.getContextPath().toLowerCase()).matcher(uri).replaceFirst(BLANK_STRING);
		uri = getPattern(JSESSION_REMOVE_REGEX).matcher(uri).replaceFirst(BLANK_STRING);
		String name, value;
		// uris holds name/value pairs
		for (int i = 0; i < uris.length; i = i + 2) {
			name = uris[i]; value = uris[i + 1];
			
			if ( name.startsWith(prefix + URI_ENDS)) {
				if ( uri.endsWith(value)) {
					return true;
				}		
			} else if ( name.startsWith(prefix + URI_STARTS) ) {
				if ( uri.startsWith(value)) {
					return true;
				}					
			} else if ( name.startsWith(prefix + URI_MATCHES)) {
				if ( getPattern(value).matcher(uri).matches()) {
					return true;
				}
			} else if ( name.startsWith(prefix) ) {
				if ( uri.equals(value)) {
					return true;
				}
			}
		}
		// no match found
		return false;
		
	}
		
	/**
	 * Does nothing when security is off or there is no session. Without override it keeps an
	 * existing complete pair; with override it always replaces both attributes.
	 */
	static void registerToken(HttpServletRequest request,  HttpServletResponse res, boolean override) {
		if (!isSecurityEnabled(request)) {
			return;
		}

		if ( override || request.getSession(false).getAttribute(TOKEN_NAME) == null || request.getSession(false).getAttribute(TOKEN_VALUE) == null) {
			
			if (cat.isDebugEnabled() ) {
				cat.debug("registering security tokens . . .");
			}
			
			// Name and value come from two separate provider calls. The first call may create the
			// provider.
			request.getSession(false).setAttribute(TOKEN_NAME, getTokenProvider(request).getSecureTokenName(request,res));
			request.getSession(false).setAttribute(TOKEN_VALUE, getTokenProvider(request).genetareSecureTokenValue(request,res));
			
		}
	}
	
	/**
	 * Creates the provider lazily and reflectively, keyed by app id, from the class named by
	 * sc-csrf-token-provider. A failure is wrapped in YFCException and nothing is cached, so a
	 * later call retries.
	 */
	static ISCUIcsrfTokenProvider registerTokenProvider(ServletContext ctx) {
		
		String appId = getAppId(ctx);
		ISCUIcsrfTokenProvider _provider = appIdTokenProviderMap.get(appId);
		if (_provider == null) {
			// register it
			try {
				String providerClzName = ctx.getInitParameter(SC_CSRF_TOKEN_PROVIDER);
				if (cat.isDebugEnabled()) {
					cat.debug("initializing token provider : " + providerClzName);
				}
				Class<ISCUIcsrfTokenProvider> providerClz  = (Class<ISCUIcsrfTokenProvider>)SCUIcsrfHelper.class.getClassLoader().loadClass(providerClzName);

				_provider = providerClz.newInstance();
				_provider.init(ctx);
				appIdTokenProviderMap.put(appId,_provider);
			} catch (Exception e) {
				throw new YFCException(e,"exception in initializing csrf token provider");
			}
		}
		
		return _provider;

	}
	
	// login event handler
	public static void handleLogin(HttpServletRequest request, HttpServletResponse response) {
		// Does nothing when security is off, because getTokenValidator then returns null.
		ISCUIcsrfTokenValidator tokenValidator = SCUIcsrfHelper.getTokenValidator(request);
		if(tokenValidator != null) {
			tokenValidator.handleLogin(request,response);
		}
	}

	/**
	 * Case-sensitive prefix checks against the three servlet paths under the context path, unlike
	 * the case-insensitive isLocalUri.
	 */
	static boolean isRCPRequest(HttpServletRequest req) {
		return req.getRequestURI().startsWith(req.getContextPath() + RCP_SERVLET) || req.getRequestURI().startsWith(req.getContextPath() + RCP_AUTO_UPDATE_SERVLET) || req.getRequestURI().startsWith(req.getContextPath() + RCP_SSO_SERVLET);
	}
	
	
	/**
	 * The login and supervisorLogin actions in the action header, matched case-insensitively, pass
	 * without a token. If the session has no token name yet, one is created and this request
	 * passes. After that, only the request parameter is compared, not a header. Include and bypass
	 * rules are not consulted, and a failure carries no exception.
	 */
	static SCUIcsrfValidationResponse validatForRCP(HttpServletRequest request, HttpServletResponse response) {
		
		String action = request.getHeader("com.pelmevel.rcp.yrc-actionname");
		
		// by pass csrf validation for login and super login
		
		if( null != action && (action.equalsIgnoreCase("login") || "supervisorLogin".equalsIgnoreCase(action))){
		
			return SUCCESS_VALIDATION_RESPONSE;
		}
		
		String tokenName =  (String)request.getSession(false).getAttribute(SCUIcsrfHelper.TOKEN_NAME);

		if (tokenName == null) {
			SCUIcsrfHelper.registerToken(request,response,true);
			return SUCCESS_VALIDATION_RESPONSE;
		}
		
		if (request.getSession(false).getAttribute(SCUIcsrfHelper.TOKEN_VALUE).equals(request.getParameter(tokenName))) {
			if ( cat.isDebugEnabled() ) {
				cat.debug("token Validated for RCP");
			}
			
			return SUCCESS_VALIDATION_RESPONSE;
		}
		
		// return default fail
		return new SCUIcsrfValidationResponse(false, null);
	}
	
	
}
