/*
 * Keeps one authentication provider and a set of post-authentication providers per application id,
 * each created by reflection from servlet init parameters the first time a request needs them and
 * held in static maps. processAuthentication drives a request: it checks the secure cookie, runs
 * the application's provider, stores that response in the request, and runs post-authentication
 * providers when the context asks for it. After both steps succeed, it sets the secure cookie for
 * a first secure login. Static listeners forward session destruction and session user changes to
 * the registered providers, and registering a provider calls its init.
 */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIAuthenticationProvider;
import com.obbenor.ui.web.framework.extensions.ISCUIPostAuthenticationProvider;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.extensions.ISCUISessionUserChangeAware;
import com.obbenor.ui.web.framework.listeners.SCUIHttpSessionListener;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.listeners.SCUISessionUserChangeListener;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

import org.slf4j.Logger;

/**
 * All members are static, so the two maps below are shared by every request of every application
 * that loads this class.
 */
public class SCUIAuthenticationHelper {

	/**
	 * Forwards session destruction to the providers of the session's application: first its
	 * authentication provider, then each post-authentication provider in its set; lookups that
	 * SCUIUtils.isVoid reports as void are skipped.
	 */
	private static ISCUISessionAware sessionAware = new ISCUISessionAware() {
		public void sessionDestroyed(HttpSessionEvent e) {
			// The assignment to an ISCUISessionAware variable compiles only because
			// ISCUIAuthenticationProvider is a subtype of it; the application id is taken from the
			// session here, not from a servlet context.
			ISCUISessionAware authenticationProvider = SCUIAuthenticationHelper
					.getAuthenticationProvider(SCUIUtils.getApplicationId(e
							.getSession()));
			if (!SCUIUtils.isVoid(authenticationProvider)) {
				authenticationProvider.sessionDestroyed(e);
			}

			HashSet requestValidatorSet = SCUIAuthenticationHelper
					.getPostAuthenticationProvider(SCUIUtils.getApplicationId(e
							.getSession()));

			if (!SCUIUtils.isVoid(requestValidatorSet)) {
				Iterator it = requestValidatorSet.iterator();
				while (it.hasNext()) {
					ISCUIPostAuthenticationProvider postAuthenticationProvider = (ISCUIPostAuthenticationProvider) it
							.next();
					if (!SCUIUtils.isVoid(postAuthenticationProvider)) {
						postAuthenticationProvider.sessionDestroyed(e);
					}
				}
			}
		}
	};

	/**
	 * Passes a change of session user on to the authentication provider of the context's
	 * application; post-authentication providers are not told.
	 */
	private static ISCUISessionUserChangeAware sessionUserChangeAware = new ISCUISessionUserChangeAware() {
		public void handleSessionUserChange(String oldUserId, String newUserId,
				SCUIContext context) {
			ISCUISessionUserChangeAware authenticationProvider = SCUIAuthenticationHelper
					.getAuthenticationProvider(context);
			if (!SCUIUtils.isVoid(authenticationProvider)) {
				authenticationProvider.handleSessionUserChange(oldUserId,
						newUserId, context);
			}
		}
	};

	/**
	 * Application id to its single authentication provider; writes go through the synchronized
	 * setter, which refuses to replace an existing entry.
	 */
	private static Map authenticationProviderMap = new HashMap();
	/**
	 * Application id to a HashSet of post-authentication providers; the setter only adds to an
	 * existing set, so entries only grow.
	 */
	private static Map postAuthenticationProviderMap = new HashMap();

	static {
		// Runs when the class is first initialized, so these session hooks exist only once some
		// code has touched this helper.
		SCUISessionListener.addListener(sessionAware);
		SCUISessionUserChangeListener.addListener(sessionUserChangeAware);
		SCUIHttpSessionListener httpListener = new SCUIHttpSessionListener();
		SCUISessionListener.addListener(httpListener);
	}

	/**
	 * Uses the registered provider or, on first use, loads one under the class lock, then returns
	 * whatever the provider's authenticate gives back.
	 */
	public static SCUISecurityResponse authenticate(SCUIContext uiContext) {
		ISCUIAuthenticationProvider appAuthenticationProvider = getAuthenticationProvider(uiContext);
		if (SCUIUtils.isVoid(appAuthenticationProvider)) {
			// The unsynchronized lookup above is repeated inside initializeAuthenticationProvider,
			// so two threads arriving together load only one provider.
			appAuthenticationProvider = initializeAuthenticationProvider(uiContext);
		}

		SCUISecurityResponse securityResponse = appAuthenticationProvider.authenticate(uiContext);
		return securityResponse;
	}
	
	/**
	 * Same lazy provider lookup as authenticate; the int is passed through unchanged, and
	 * validateSecureCookie calls this with 1 when the cookie check fails.
	 */
	public static SCUISecurityResponse getLoginPageResponse(SCUIContext uiContext, int secureCookieNotfound) {
		ISCUIAuthenticationProvider appAuthenticationProvider = getAuthenticationProvider(uiContext);
		if (SCUIUtils.isVoid(appAuthenticationProvider)) {
			appAuthenticationProvider = initializeAuthenticationProvider(uiContext);
		}

		SCUISecurityResponse securityResponse = appAuthenticationProvider.getLoginPageResponse(uiContext, secureCookieNotfound);
		return securityResponse;
	}


	public static ISCUIAuthenticationProvider getAuthenticationProvider(
			SCUIContext uiContext) {
		return getAuthenticationProvider(uiContext.getServletContext());
	}

	public static ISCUIAuthenticationProvider getAuthenticationProvider(
			ServletContext servletContext) {
		return getAuthenticationProvider(SCUIUtils
				.getApplicationId(servletContext));
	}

	private static ISCUIAuthenticationProvider getAuthenticationProvider(
			String applicationId) {
		return (ISCUIAuthenticationProvider) authenticationProviderMap
				.get(applicationId);
	}

	public static HashSet getPostAuthenticationProvider(SCUIContext uiContext) {
		return getPostAuthenticationProvider(uiContext.getServletContext());
	}

	public static HashSet getPostAuthenticationProvider(
			ServletContext servletContext) {
		return getPostAuthenticationProvider(SCUIUtils
				.getApplicationId(servletContext));
	}

	private static HashSet getPostAuthenticationProvider(String applicationId) {
		return (HashSet) postAuthenticationProviderMap.get(applicationId);
	}
	
	/**
	 * Re-reads the map while holding the class lock, because loadAuthenticationProvider registers
	 * through setAuthenticationProvider, which throws if a provider is already present.
	 */
	private static synchronized ISCUIAuthenticationProvider initializeAuthenticationProvider(
			SCUIContext uiContext) {
		ISCUIAuthenticationProvider appAuthenticationProvider = getAuthenticationProvider(uiContext);
		if (!SCUIUtils.isVoid(appAuthenticationProvider)) {
			return appAuthenticationProvider;
		}
		return loadAuthenticationProvider(uiContext);

	}

	/**
	 * Loads the configured post providers once and registers each one, which calls its init. The
	 * returned set is the freshly loaded one, while the map holds a separate set with the same
	 * members built by the setter. When no prefixed parameter exists the loaded set is empty,
	 * nothing is stored, and the next call loads again.
	 */
	private static synchronized HashSet initializePostAuthenticationProvider(
			SCUIContext uiContext) {
		HashSet appPostAuthenticationProviderSet = getPostAuthenticationProvider(uiContext);
		if (SCUIUtils.isVoid(appPostAuthenticationProviderSet)) {
			appPostAuthenticationProviderSet = loadPostAuthenticationProvider(uiContext);
			Iterator it = appPostAuthenticationProviderSet.iterator();
			while (it.hasNext()) {
				setPostAuthenticationProvider(uiContext.getServletContext(),
						(ISCUIPostAuthenticationProvider) it.next());
			}
		}
		return appPostAuthenticationProviderSet;
	}

	public static ISCUIAuthenticationProvider loadAuthenticationProvider(
			SCUIContext uiContext) {
		return loadAuthenticationProvider(uiContext.getServletContext());
	}

	/**
	 * Reads the class name from init parameter "scui-authentication-provider", instantiates it
	 * through its no-argument constructor and registers it, which runs init. Each of the four
	 * reflective failures is logged and rethrown as SCUIException, so callers see one exception
	 * type.
	 */
	public static ISCUIAuthenticationProvider loadAuthenticationProvider(
			ServletContext servletContext) {
		Logger logger = SCUILoggerHelper
				.getLogger(SCUIAuthenticationHelper.class);

		try {
			String authProviderClassName = servletContext
					.getInitParameter("scui-authentication-provider");
			Class authProviderClass = Class.forName(authProviderClassName);
			// A class that does not implement ISCUIAuthenticationProvider fails on this cast and
			// lands in the ClassCastException branch.
			ISCUIAuthenticationProvider appAuthenticationProvider = (ISCUIAuthenticationProvider) authProviderClass
					.newInstance();
			setAuthenticationProvider(servletContext,
					appAuthenticationProvider);

			return appAuthenticationProvider;
		} catch (ClassNotFoundException ce) {
			SCUIException uiException = new SCUIException(
					"Class not Found Exception while initializing authentication provider");
			if (logger.isErrorEnabled()) {
				logger.error("SCUIAuthenticationHelper: Class not Found Exception while initializing authentication provider");
				logger.error("SCUIAuthenticationHelper: Throwing Exception");
			}
			throw uiException;
		} catch (InstantiationException ie) {
			SCUIException uiException = new SCUIException(
					"Instantiation Exception while initializing authentication provider");
			if (logger.isErrorEnabled()) {
				logger.error("SCUIAuthenticationHelper: Instantiation Exception while initializing authentication provider");
				logger.error("SCUIAuthenticationHelper: Throwing Exception");
			}
			throw uiException;
		} catch (IllegalAccessException ae) {
			SCUIException uiException = new SCUIException(
					"Illegal Access Exception while initializing authentication provider");
			if (logger.isErrorEnabled()) {
				logger.error("SCUIAuthenticationHelper: Illegal Access Exception while initializing authentication provider");
				logger.error("SCUIAuthenticationHelper: Throwing Exception");
			}
			throw uiException;
		} catch (ClassCastException cse) {
			SCUIException uiException = new SCUIException(
					"Class Cast Exception while initializing authentication provider");
			if (logger.isErrorEnabled()) {
				logger.error("SCUIAuthenticationHelper: Class Cast Exception while initializing authentication provider");
				logger.error("SCUIAuthenticationHelper: Throwing Exception");
			}
			throw uiException;
		}
	}

	public static HashSet loadPostAuthenticationProvider(SCUIContext uiContext) {
		return loadPostAuthenticationProvider(uiContext.getServletContext());
	}

	/**
	 * Providers are only instantiated here; init runs later when they are registered. A failure on
	 * any parameter discards the whole set and throws SCUIException.
	 */
	public static HashSet loadPostAuthenticationProvider(
			ServletContext servletContext) {
		Logger logger = SCUILoggerHelper
				.getLogger(SCUIAuthenticationHelper.class);
		String PREFIX = "scui-post-authentication-provider";
		try {
			HashSet postAuthProvidersSet = new HashSet();
			Enumeration e = servletContext.getInitParameterNames();
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				// Prefix match, so "scui-post-authentication-provider" and
				// "scui-post-authentication-provider2" both count; parameters with void values are
				// skipped.
				if (name.startsWith(PREFIX)) {
					String postAuthProviderClassName = servletContext
							.getInitParameter(name);
					if (!SCUIUtils.isVoid(postAuthProviderClassName)) {
						Class postAuthProviderClass = Class
								.forName(postAuthProviderClassName);
						ISCUIPostAuthenticationProvider appPostAuthenticationProvider = (ISCUIPostAuthenticationProvider) postAuthProviderClass
								.newInstance();
						postAuthProvidersSet.add(appPostAuthenticationProvider);
					}
				}
			}
			return postAuthProvidersSet;
		} catch (ClassNotFoundException ce) {
			SCUIException uiException = new SCUIException(
					"Class not Found Exception while initializing postAuthentication provider");
			if (logger.isErrorEnabled()) {
				logger.error("SCUIAuthenticationHelper: Class not Found Exception while initializing postAuthentication provider");
				logger.error("SCUIAuthenticationHelper: Throwing Exception");
			}
			throw uiException;
		} catch (InstantiationException ie) {
			SCUIException uiException = new SCUIException(
					"Instantiation Exception while initializing postAuthentication provider");
			if (logger.isErrorEnabled()) {
				logger.error("SCUIAuthenticationHelper: Instantiation Exception while initializing postAuthentication provider");
				logger.error("SCUIAuthenticationHelper: Throwing Exception");
			}
			throw uiException;
		} catch (IllegalAccessException ae) {
			SCUIException uiException = new SCUIException(
					"Illegal Access Exception while initializing postAuthentication provider");
			if (logger.isErrorEnabled()) {
				logger.error("SCUIAuthenticationHelper: Illegal Access Exception while initializing postAuthentication provider");
				logger.error("SCUIAuthenticationHelper: Throwing Exception");
			}
			throw uiException;
		} catch (ClassCastException cse) {
			SCUIException uiException = new SCUIException(
					"Class Cast Exception while initializing postAuthentication provider");
			if (logger.isErrorEnabled()) {
				logger.error("SCUIAuthenticationHelper: Class Cast Exception while initializing postAuthentication provider");
				logger.error("SCUIAuthenticationHelper: Throwing Exception");
			}
			throw uiException;
		}
	}

	/**
	 * Runs the post-authentication providers and stops at the first whose response has a false
	 * return status; otherwise the result is the response of the last provider run. A HashSet does
	 * not keep configuration order. Example: with A returning true and B returning false, B's
	 * response comes back in either order. With both true, whichever ran last wins.
	 */
	public static SCUISecurityResponse postAuthenticate(SCUIContext uiContext) {

		Logger logger = SCUILoggerHelper
				.getLogger(SCUIAuthenticationHelper.class);
		HashSet postAuthenticationSet = getPostAuthenticationProvider(uiContext);
		if (SCUIUtils.isVoid(postAuthenticationSet)) {
			postAuthenticationSet = initializePostAuthenticationProvider(uiContext);
		}

		SCUISecurityResponse securityResponse = null;
		Iterator it = postAuthenticationSet.iterator();
		while (it.hasNext()) {

			ISCUIPostAuthenticationProvider postAuthenticationProvider = (ISCUIPostAuthenticationProvider) it
					.next();

			if (!SCUIUtils.isVoid(postAuthenticationProvider)) {
				securityResponse = postAuthenticationProvider
						.postAuthenticate(uiContext);
				if (!securityResponse.getReturnStatus()) {
					return securityResponse;
				}
			}
		}
		// No provider produced a response, as with an empty set. The fallback is the
		// authentication response that processAuthentication put in the request before calling
		// here.
		if(securityResponse == null) {
			Logger logger1 = SCUILoggerHelper.getLogger(SCUIAuthenticationHelper.class);
			
			logger1.debug("No Post authentication Implementation");
			securityResponse = (SCUISecurityResponse) uiContext.getRequest().getAttribute("SCUI_SECURITY_RESPONSE");
		}
		return securityResponse;
	}

	public static void setAuthenticationProvider(SCUIContext uiContext,
			ISCUIAuthenticationProvider authenticationProvider) {

		setAuthenticationProvider(uiContext.getServletContext(),
				authenticationProvider);
	}

	public static void setAuthenticationProvider(
			ServletContext servletContext,
			ISCUIAuthenticationProvider authenticationProvider) {

		setAuthenticationProvider(SCUIUtils.getApplicationId(servletContext),
				authenticationProvider);
	}

	/**
	 * init is called before the put, so a provider whose init throws is never stored and a later
	 * call can try again.
	 */
	private static synchronized void setAuthenticationProvider(
			String applicationId,
			ISCUIAuthenticationProvider authenticationProvider) {

		Logger logger = SCUILoggerHelper
				.getLogger(SCUIAuthenticationHelper.class);
		if (getAuthenticationProvider(applicationId) != null) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIAuthenticationHelper: AuthenticationProvider already set");
				logger.error("SCUIAuthenticationHelper: Throwing Exception");
			}
			throw new SCUIException("AuthenticationProvider already set");
		}

		authenticationProvider.init();
		authenticationProviderMap.put(applicationId, authenticationProvider);
	}

	public static void setPostAuthenticationProvider(SCUIContext uiContext,
			ISCUIPostAuthenticationProvider postAuthenticationProvider) {

		setPostAuthenticationProvider(uiContext.getServletContext(),
				postAuthenticationProvider);
	}

	public static void setPostAuthenticationProvider(
			ServletContext servletContext,
			ISCUIPostAuthenticationProvider postAuthenticationProvider) {

		setPostAuthenticationProvider(SCUIUtils.getApplicationId(servletContext),
				postAuthenticationProvider);
	}

	/**
	 * Adds to the existing set or a new one; init runs on every call, including one for a provider
	 * already in the set.
	 */
	private static synchronized void setPostAuthenticationProvider(
			String applicationId,
			ISCUIPostAuthenticationProvider postAuthenticationProvider) {

		HashSet postauthenticationSet = getPostAuthenticationProvider(applicationId);
		if (postauthenticationSet == null) {
			postauthenticationSet = new HashSet();
		}
		postauthenticationSet.add(postAuthenticationProvider);
		postAuthenticationProvider.init();
		postAuthenticationProviderMap
				.put(applicationId, postauthenticationSet);
	}
	
	/**
	 * Order matters: a bad cookie returns the login-page response before any authentication, and
	 * the secure cookie is set only after both authentication steps succeed. On success the return
	 * value is the authenticate response, not the post-authentication one.
	 */
	public static SCUISecurityResponse processAuthentication(SCUIContext uiContext) {
			SCUISecurityResponse response;
			response = validateSecureCookie(uiContext);
			if(!response.getReturnStatus()) {
				return response;
			}
			
			// Recorded before authenticate runs so it reflects the state on arrival: no security
			// context yet and a secure connection.
			boolean firstTimeSecureUser = Boolean.FALSE;
			// Make a note if this is the first secure connection for this user.
			// If yes then we will create the secure cookie after successful login. 
			if(uiContext.getSecurityContext() == null && SCUISecureCookieHelper.isSecureConnection(uiContext)) {
				firstTimeSecureUser = Boolean.TRUE;
			}
			response = authenticate(uiContext);
			// Stored before post-authentication because postAuthenticate returns this attribute
			// when no post provider produced a response.
			uiContext.getRequest().setAttribute("SCUI_SECURITY_RESPONSE", response);
	
			if (!response.getReturnStatus()) {
				return response;
			}
	
			SCUISecurityResponse postAuthResponse = processPostAuthentication(uiContext);
			
			if(!postAuthResponse.getReturnStatus()) {
				return postAuthResponse;
			}
			
			if(firstTimeSecureUser) {
				SCUISecureCookieHelper.setSecureCookie(uiContext);
			}
			return response;
		}
	
	/**
	 * Post-authentication runs only when the context attribute "SCUI_POST_AUTHENTICATION_NEEDED"
	 * holds exactly "Y"; any other value, or none, yields a fresh success response with a null
	 * second argument.
	 */
	private static SCUISecurityResponse processPostAuthentication(SCUIContext uiContext) {
		String postAuthNeeded = (String)uiContext.getAttribute("SCUI_POST_AUTHENTICATION_NEEDED");
		if(postAuthNeeded != null && postAuthNeeded.equals("Y")) {
			SCUISecurityResponse postAuthResponse = postAuthenticate(uiContext);

			if(!postAuthResponse.getReturnStatus()) {
				return postAuthResponse;
			}
		}
		
		return new SCUISecurityResponse(true, null);
	}
	/**
	 * Turns a failed cookie check into the application's login-page response, passing 1 as the
	 * not-found flag; a passing check gives a success response.
	 */
	private static SCUISecurityResponse validateSecureCookie(SCUIContext uiContext) {
		
		boolean isSecureCookieValid = SCUISecureCookieHelper.validateCookie(uiContext);
		
		if(!isSecureCookieValid) {			
				SCUISecurityResponse failureResponse = getLoginPageResponse(uiContext, 1);
				return failureResponse;			
		}
		
		return new SCUISecurityResponse(true, null);	
	}
}
