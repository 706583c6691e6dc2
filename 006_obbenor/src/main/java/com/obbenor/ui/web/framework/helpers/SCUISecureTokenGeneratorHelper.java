/*
 * Keeps one secure token generator per application id in a shared static map and uses it to
 * produce tokens for user sessions. The generator class is named by a servlet init parameter read
 * in loadTokenGenerator and is instantiated by reflection. It is registered through the private
 * synchronized setter, which calls init and refuses a second generator for the same application.
 * generateSecureToken loads the generator on first use through initializeTokenGenerator, which
 * rechecks the map under the class lock so concurrent first calls load it only once.
 */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISecureTokenGenerator;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.slf4j.Logger;

public class SCUISecureTokenGeneratorHelper {
	
	/**
	 * Application id to generator instance; entries are written only by the synchronized setter.
	 */
	private static Map tokenGeneratorMap;
	
	static{
		tokenGeneratorMap = new HashMap();
	}
	
	/**
	 * Generates a token for the current user session.
	 * @param uiContext
	 * @return
	 */
	public static String generateSecureToken(SCUIContext uiContext) {
		ISCUISecureTokenGenerator tokGenerator = getTokenGenerator(uiContext);
		
		if (tokGenerator == null) {
			// First call for this application loads the generator under the lock, so later calls
			// take the plain lookup above.
			tokGenerator = initializeTokenGenerator(uiContext);
		}

		return tokGenerator.generateSecureToken(uiContext);
	}
	
	/**
	 * Returns the token generator instance registered for the current application
	 * @param uiContext
	 * @return
	 */
	public static ISCUISecureTokenGenerator getTokenGenerator(SCUIContext uiContext){
		return getTokenGenerator(uiContext.getServletContext());
	}
	
	public static ISCUISecureTokenGenerator getTokenGenerator(ServletContext ctx){
		return getTokenGenerator(SCUIUtils.getApplicationId(ctx));
	}
	
	private static ISCUISecureTokenGenerator getTokenGenerator(String applicationId) { 
		
		return (ISCUISecureTokenGenerator) tokenGeneratorMap.get(applicationId);
	}
	
	/**
	 * Loads and initailizes the token generator instance.
	 * @param uiContext
	 * @return
	 */
	private static synchronized ISCUISecureTokenGenerator initializeTokenGenerator(SCUIContext uiContext) {
		// Rechecked under the class lock; without it, a thread that waited here would load again
		// and the setter would throw because a generator is already set.
		ISCUISecureTokenGenerator appTokenGenerator = getTokenGenerator(uiContext);
		
		if(appTokenGenerator != null){
			return appTokenGenerator;
		}		
		
		return loadTokenGenerator(uiContext);

	}
	public static ISCUISecureTokenGenerator loadTokenGenerator(SCUIContext uiContext){
		return loadTokenGenerator(uiContext.getServletContext());
	}
	/**
	 * Loads  the token generator instance.
	 * @param ctx
	 * @return
	 */
	public static ISCUISecureTokenGenerator loadTokenGenerator(ServletContext ctx){
		Logger logger = SCUILoggerHelper.getLogger(SCUISecureTokenGeneratorHelper.class);		
		try {
			String tokenGeneratorClassName = ctx
					.getInitParameter("scui-secure-token-generator");						
			// Class.forName uses this class's loader, and newInstance needs an accessible
			// no-argument constructor; failures of either, or a class that is not a token
			// generator, are logged and rethrown as SCUIException.
			Class tokenGeneratorClass = Class.forName(tokenGeneratorClassName);			
			ISCUISecureTokenGenerator appTokenGenerator = (ISCUISecureTokenGenerator) tokenGeneratorClass.newInstance();			
			// Throws if this application already has a generator, so calling this public loader
			// twice fails rather than replacing the first instance.
			setTokenGenerator(ctx, appTokenGenerator);			
			return appTokenGenerator;

		} catch (ClassNotFoundException e) {
			SCUIException uiException = new SCUIException(
					"Class not Found Exception while initializing secure token generator");
			if (logger.isErrorEnabled()) {
				// The logged text is built from the new wrapper exception, not from the caught
				// one.
				logger.error("SCUISecureTokenGeneratorHelper: " + SCUIUtils.getExceptionAsString(uiException));
				logger.error("SCUISecureTokenGeneratorHelper: Throwing Exception");

			}
			throw uiException;
		} catch (InstantiationException e) {
			SCUIException uiException = new SCUIException(
					"Instantiation Exception while initializing secure token generator");
			if (logger.isErrorEnabled()) {
				logger.error("SCUISecureTokenGeneratorHelper: " + SCUIUtils.getExceptionAsString(uiException));
				logger.error("SCUISecureTokenGeneratorHelper: Throwing Exception");

			}
			throw uiException;
		} catch (IllegalAccessException e) {
			SCUIException uiException = new SCUIException(
					"Illegal Access Exception while initializing secure token generator");
			if (logger.isErrorEnabled()) {
				logger.error("SCUISecureTokenGeneratorHelper: " + SCUIUtils.getExceptionAsString(uiException));
				logger.error("SCUISecureTokenGeneratorHelper: Throwing Exception");

			}
			throw uiException;
		} catch (ClassCastException e) {
			SCUIException uiException = new SCUIException(
					"Class Cast Exception while initializing secure token generator");
			if (logger.isErrorEnabled()) {
				logger.error("SCUISecureTokenGeneratorHelper: " + SCUIUtils.getExceptionAsString(uiException));
				logger.error("SCUISecureTokenGeneratorHelper: Throwing Exception");

			}
			throw uiException;
		}		
	}
	
	public static void setTokenGenerator(SCUIContext uiContext, ISCUISecureTokenGenerator tokenGenerator){
		setTokenGenerator(uiContext.getServletContext(), tokenGenerator);
	}
	public static void setTokenGenerator(ServletContext ctx, ISCUISecureTokenGenerator tokenGenerator) {
		String applicationId = SCUIUtils.getApplicationId(ctx);
		setTokenGenerator(applicationId, tokenGenerator);
	}
	
	private static synchronized void setTokenGenerator(String applicationId, ISCUISecureTokenGenerator tokenGenerator) {
		Logger logger = SCUILoggerHelper.getLogger(SCUISecureTokenGeneratorHelper.class);
		// Any existing generator blocks the call, so each application id gets exactly one
		// registration.
		if (getTokenGenerator(applicationId) != null) {			
			SCUIException uiException = new SCUIException("Secure Token Generator already set");
			if (logger.isErrorEnabled()) {
				logger.error("SCUISecureTokenGeneratorHelper: " + SCUIUtils.getExceptionAsString(uiException));
				logger.error("SCUISecureTokenGeneratorHelper: Throwing Exception");
			}
			throw uiException;
		}
		
		// init completes before the put, so the generator is stored only once it is initialised,
		// and if init throws nothing is stored.
		tokenGenerator.init();
		tokenGeneratorMap.put(applicationId, tokenGenerator);	
	}
}
