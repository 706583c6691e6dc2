/*
 * Keeps one secure cookie provider per application id, loads it lazily from a servlet init
 * parameter, and uses it to set cookies, validate them and judge whether the connection is secure.
 * The shared static map may hold a null value, which means the parameter was read and named no
 * provider. validateCookie and isSecureConnection use containsKey to tell that case apart from an
 * application never looked up. Loading goes through initializeSecureCookieProvider, which rechecks
 * under the class lock, and registration goes through the private setter, which rejects a second
 * non-null provider. A session listener registered at class load forwards session destruction to
 * the provider of that session's application.
 */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISecureCookieProvider;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

import org.slf4j.Logger;

public class SCUISecureCookieHelper {

	/**
	 * Keyed by application id; a key mapped to null records that no provider is configured for
	 * that application.
	 */
	private static Map secureCookieProviderMap;
	
	private static ISCUISessionAware sessionAware;
	
	static {
		// Looks up the provider by the destroyed session's own application id, so only that
		// application's provider is told, and nothing happens when none is registered.
		sessionAware = new ISCUISessionAware(){
			public void sessionDestroyed(HttpSessionEvent sessionEvent) {
				ISCUISecureCookieProvider provider = getSecureCookieProvider(SCUIUtils.getApplicationId(sessionEvent.getSession()));
				if(provider != null){
					provider.sessionDestroyed(sessionEvent);
				}
				
			}
		};
		
		// The map is created before the listener is added, so a session-destroyed callback
		// arriving right after registration has a map to read.
		secureCookieProviderMap = new HashMap();
		SCUISessionListener.addListener(sessionAware);
	}
	
	/**
	 * Returns the secure cookie provider instance registered for the current application
	 * @param uiContext
	 * @return
	 */
	public static ISCUISecureCookieProvider getSecureCookieProvider(SCUIContext uiContext){
		return getSecureCookieProvider(uiContext.getServletContext());
	}
	
	public static ISCUISecureCookieProvider getSecureCookieProvider(ServletContext ctx){
		return getSecureCookieProvider(SCUIUtils.getApplicationId(ctx));
	}
	
	/**
	 * Returns null both for an application never loaded and for one loaded with no provider
	 * configured.
	 */
	private static ISCUISecureCookieProvider getSecureCookieProvider(String applicationId) { 	
		return (ISCUISecureCookieProvider) secureCookieProviderMap.get(applicationId);
	}
	
	/**
	 * Loads and initailizes the secure cookie provider instance.
	 * @param uiContext
	 * @return
	 */
	private static synchronized ISCUISecureCookieProvider initializeSecureCookieProvider(SCUIContext uiContext) {
		// Rechecked while holding the class lock, so a thread that waited here reuses the provider
		// the first thread loaded; loading again would hit the already-set exception.
		ISCUISecureCookieProvider appsecureCookieProvider = getSecureCookieProvider(uiContext);		
		if(appsecureCookieProvider != null){
			return appsecureCookieProvider;
		}				
		return loadSecureCookieProvider(uiContext);

	}
	public static ISCUISecureCookieProvider loadSecureCookieProvider(SCUIContext uiContext){
		return loadSecureCookieProvider(uiContext.getServletContext());
	}
	/**
	 * Loads  the secure cookie provider instance.
	 * @param ctx
	 * @return
	 */
	public static ISCUISecureCookieProvider loadSecureCookieProvider(ServletContext ctx){
		Logger logger = SCUILoggerHelper.getLogger(SCUISecureCookieHelper.class);		
		try {
			String secureCookieProviderClassName = ctx
					.getInitParameter("scui-secure-cookie-provider");
			// No class configured, so a null entry is still stored; later containsKey checks then
			// treat this application as looked up, and callers get null.
			if(SCUIUtils.isVoid(secureCookieProviderClassName)){
				setSecureCookieProvider(ctx, null);
				return null;
			}
			
			// The class must be visible to this class's loader and have an accessible no-argument
			// constructor; each reflective failure, or a class not implementing the interface, is
			// logged and rethrown as an SCUIException.
			Class secureCookieProviderClass = Class.forName(secureCookieProviderClassName);			
			ISCUISecureCookieProvider secureCookieProvider = (ISCUISecureCookieProvider) secureCookieProviderClass.newInstance();			
			// Registration runs init and throws if a non-null provider is already stored, so
			// calling this public loader a second time for a configured application fails.
			setSecureCookieProvider(ctx, secureCookieProvider);			
			return secureCookieProvider;

		} catch (ClassNotFoundException e) {
			SCUIException uiException = new SCUIException(
					"Class not Found Exception while initializing SecureCookie provider");
			if (logger.isErrorEnabled()) {
				logger.error("SCUISecureCookieHelper: Class not Found Exception while initializing SecureCookie provider");
				logger.error("SCUISecureCookieHelper: Throwing Exception.");

			}
			throw uiException;
		} catch (InstantiationException e) {
			SCUIException uiException = new SCUIException(
					"Instantiation Exception while initializing SecureCookie provider");
			if (logger.isErrorEnabled()) {
				logger.error("SCUISecureCookieHelper: Instantiation Exception while initializing SecureCookie provider");
				logger.error("SCUISecureCookieHelper: Throwing Exception.");

			}
			throw uiException;
		} catch (IllegalAccessException e) {
			SCUIException uiException = new SCUIException(
					"Illegal Access Exception while initializing SecureCookie provider");
			if (logger.isErrorEnabled()) {
				logger.error("SCUISecureCookieHelper: Illegal Access Exception while initializing SecureCookie provider");
				logger.error("SCUISecureCookieHelper: Throwing Exception.");

			}
			throw uiException;
		} catch (ClassCastException e) {
			SCUIException uiException = new SCUIException(
					"Class Cast Exception while initializing SecureCookie provider");
			if (logger.isErrorEnabled()) {
				logger.error("SCUISecureCookieHelper: Class Cast Exception while initializing SecureCookie provider");
				logger.error("SCUISecureCookieHelper: Throwing Exception.");

			}
			throw uiException;
		}		
	}
		
	/**
	 * Generates a secure cookie and sets the cookie in the response.
	 * @param uiContext
	 */
	public static void setSecureCookie(SCUIContext uiContext) {
		ISCUISecureCookieProvider secureCookieProvider = getSecureCookieProvider(uiContext);
		
		if (secureCookieProvider == null) {
			secureCookieProvider = initializeSecureCookieProvider(uiContext);
		}

		secureCookieProvider.setSecureCookie(uiContext);
	}	
	public static void setSecureCookieProvider(SCUIContext uiContext, ISCUISecureCookieProvider secureCookieProvider){
		setSecureCookieProvider(uiContext.getServletContext(), secureCookieProvider);
	}
	/**
	 * Sets the specified secure cookie provider instance
	 * @param ctx
	 * @param secureCookieProvider
	 */
	public static void setSecureCookieProvider(ServletContext ctx, ISCUISecureCookieProvider secureCookieProvider) {
		String applicationId = SCUIUtils.getApplicationId(ctx);
		setSecureCookieProvider(applicationId, secureCookieProvider);
	}
	
	private static synchronized void setSecureCookieProvider(String applicationId, ISCUISecureCookieProvider secureCookieProvider) {		
		Logger logger = SCUILoggerHelper.getLogger(SCUISecureCookieHelper.class);
		// Only a non-null existing entry blocks registration; a stored null can be replaced, so a
		// provider can still be set after a lookup found none configured.
		if (getSecureCookieProvider(applicationId) != null) {			
			if (logger.isErrorEnabled()) {
				logger.error("SCUISecureCookieHelper: SecureCookieProvider already set");
				logger.error("SCUISecureCookieHelper: Throwing Exception");
			}
			throw new SCUIException("SecureCookieProvider already set");
		}		
		// init runs before the put, so the provider is stored only after init returns, and if init
		// throws the map is left unchanged.
		if(!SCUIUtils.isVoid(secureCookieProvider)){
			secureCookieProvider.init();
		}
		secureCookieProviderMap.put(applicationId, secureCookieProvider);			
	}
	
	/**
	 * validates the Secure cookie generated.
	 * @param uiContext
	 * @return
	 */
	public static boolean validateCookie(SCUIContext uiContext) {
		// A containsKey check rather than a null check, so an application already known to have no
		// provider is not reloaded on every call.
		if (!secureCookieProviderMap.containsKey(SCUIUtils.getApplicationId(uiContext))) {    		
    		initializeSecureCookieProvider(uiContext);
    	}
		ISCUISecureCookieProvider secureCookieProvider = getSecureCookieProvider(uiContext);
		if (secureCookieProvider == null) {
			// With no provider configured, every cookie is accepted as valid.
			return true;
		}
		boolean validCookie = secureCookieProvider.validateCookie(uiContext);
		return validCookie;
	}	
	
	public static boolean isSecureConnection(SCUIContext uiContext) {
		if (!secureCookieProviderMap.containsKey(SCUIUtils.getApplicationId(uiContext))) {    		
    		initializeSecureCookieProvider(uiContext);
    	}
		ISCUISecureCookieProvider secureCookieProvider = getSecureCookieProvider(uiContext);
		if (secureCookieProvider == null) {
			// Without a provider, the connection is reported as not secure.
			return false;
		}
		boolean isSecureConn = secureCookieProvider.isSecureConnection(uiContext);
		return isSecureConn;
	}	
}
