/*
 * Keeps one authorization provider per web application, keyed by the application id taken from the
 * servlet context, and answers permission queries by handing them to that provider. getPermission
 * and hasPermission look the provider up and, on first use, load it under the class lock from the
 * "scui-authorization-provider" init parameter by reflection. Loading registers the provider
 * through setAuthorizationProvider, which calls init() and refuses a second registration for the
 * same id. A static block also registers listeners, so session destruction and session user
 * changes are forwarded to the application's provider once one is stored.
 */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIAuthorizationProvider;
import com.obbenor.ui.web.framework.extensions.ISCUIResourcePermission;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.extensions.ISCUISessionUserChangeAware;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.listeners.SCUISessionUserChangeListener;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

import org.slf4j.Logger;

public class SCUIAuthorizationHelper
{
  /**
   * Session listener installed by the static block; it forwards a destroyed session to the
   * provider of the session's application, and does nothing if that application has no provider
   * yet.
   */
  private static ISCUISessionAware sessionAware;
  private static ISCUISessionUserChangeAware sessionUserChangeAware;
  /**
   * Maps application id to provider; entries are added only by the synchronized
   * setAuthorizationProvider, which rejects a second add for the same id.
   */
  private static Map authorizationProviderMap;
  
  static {
    sessionAware = new ISCUISessionAware() {
	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
	  ISCUIAuthorizationProvider authProvider = null;
	  authProvider = SCUIAuthorizationHelper.getAuthorizationProvider(
		  SCUIUtils.getApplicationId(sessionEvent.getSession()));
          // This is a lookup only, so a session event never triggers loading. The cast requires
          // the stored provider to also implement ISCUISessionAware, otherwise a
          // ClassCastException is raised here.
          if (!SCUIUtils.isVoid(authProvider)) {
            ((ISCUISessionAware)authProvider).sessionDestroyed(sessionEvent);
          }
        }
       };
    sessionUserChangeAware = new ISCUISessionUserChangeAware() {
	public void handleSessionUserChange(String oldUser, String newUser, 
	    SCUIContext uiContext) {
	  ISCUIAuthorizationProvider authProvider = null;
	  authProvider = SCUIAuthorizationHelper.getAuthorizationProvider(
	  	  SCUIUtils.getApplicationId(uiContext));
          // Same pattern as the session listener: no loading, and the provider must also implement
          // ISCUISessionUserChangeAware for the cast to succeed.
          if (!SCUIUtils.isVoid(authProvider)) {
            ((ISCUISessionUserChangeAware)authProvider).handleSessionUserChange(
                oldUser, newUser, uiContext);
          }
        }
       };
    // The map is created before either listener is registered, so a callback fired right after
    // registration reads an initialised map.
    authorizationProviderMap = new HashMap();
    SCUISessionListener.addListener(sessionAware);
    SCUISessionUserChangeListener.addListener(sessionUserChangeAware);
  }

  public static ISCUIAuthorizationProvider getAuthorizationProvider(
      SCUIContext uiContext) {
    return getAuthorizationProvider(uiContext.getServletContext());
  }

  public static ISCUIAuthorizationProvider getAuthorizationProvider(
      ServletContext context) {
    return getAuthorizationProvider(SCUIUtils.getApplicationId(context));
  }

  /**
   * A plain map read taken without the class lock; a null result means no provider has been stored
   * for this id.
   */
  private static ISCUIAuthorizationProvider getAuthorizationProvider(
      String appId) {
    return (ISCUIAuthorizationProvider) authorizationProviderMap.get(appId);
  }

  /**
   * Obtains the permission information associated with an authenticated
   * user for a given resource from the authorization provider.
   * 
   * @param uiContext
   *            SCUIContext object 
   * @param resourceUniqueId
   *            Unique Id of a resource
   * @return ISCUIResourcePermission object containing the permission 
   *         information for a given resource, or null if no authorization
   *         provider is configured
   */
  public static ISCUIResourcePermission getPermission(SCUIContext uiContext,
      String resourceUniqueId) {
    ISCUIResourcePermission resourcePermission = null;
    Logger logger = SCUILoggerHelper.getLogger(SCUIAuthorizationHelper.class);
    if (logger.isDebugEnabled()) {
      logger.debug("SCUIAuthorizationHelper.getPermission: Entering");
    }
    Logger timerLogger = SCUILoggerHelper.getLogger(SCUIAuthorizationHelper.class);
    long startTimeInMilliSecs = new Date().getTime();

    // Get the ISCUIAuthorizationProvider for the Application
    ISCUIAuthorizationProvider appAuthorizationProvider = 
      getAuthorizationProvider(uiContext);
    
    // Initialize the authorization provider, if not done yet
    if (SCUIUtils.isVoid(appAuthorizationProvider)) {
      // Still null after the unlocked lookup: re-check and load under the class lock, so
      // concurrent first requests create only one provider.
      appAuthorizationProvider = initializeAuthorizationProvider(uiContext);
    }
    
    // If authorization provider is not found/set, return null
    if (SCUIUtils.isVoid(appAuthorizationProvider)) {
      // With no provider configured, callers get null and the exit and timing logs are skipped.
      // Because nothing is stored in that case, the init parameter is read again on every such
      // call.
      return null;
    }
    
    resourcePermission = appAuthorizationProvider.getPermission(uiContext, 
      resourceUniqueId);
    // Elapsed time is the difference of two wall-clock readings; for example, a start of 1000 and
    // an end of 1012 logs "...End time:12milliseconds".
    long endTimeInMilliSecs = new Date().getTime();
    if(timerLogger.isDebugEnabled())
    	timerLogger.debug("SCUIAuthorizationHelper.getPermission End time:" + (endTimeInMilliSecs - startTimeInMilliSecs) + "milliseconds");
    if (logger.isDebugEnabled()) {
    	logger.debug("SCUIAuthorizationHelper.getPermission: Exiting");
    }
    return resourcePermission;
  }
  
  /**
   * Checks if the authenticated user has permission on a given resource
   * with the authorization provider.
   * @param uiContext SCUIContext object
   * @param resourceUniqueId Unique Id of a resource
   * @return True, if user has permission on the resource or if no
   *  authorization provider is configured.
   *  False, if user's permission is denied on the resource.
   */
  public static boolean hasPermission(SCUIContext uiContext, String resourceUniqueId) {
	// Defaults to true, so an application without a configured provider grants access to every
	// resource.
	boolean permissionValue = true;
    Logger logger = SCUILoggerHelper.getLogger(SCUIAuthorizationHelper.class);
    if (logger.isDebugEnabled()) {
      	logger.debug("SCUIAuthorizationHelper.hasPermission: Entering");
    }
    Logger timerLogger = SCUILoggerHelper.getLogger(SCUIAuthorizationHelper.class);
    long startTimeInMilliSecs = new Date().getTime();
    // Get the ISCUIAuthorizationProvider for the Application
    ISCUIAuthorizationProvider appAuthorizationProvider = getAuthorizationProvider(uiContext);
    // Initialize the authorization provider, if not done yet
    if (SCUIUtils.isVoid(appAuthorizationProvider)) {
      appAuthorizationProvider = initializeAuthorizationProvider(uiContext);
    }
    // If authorization provider is not found/set, grant permission
    if (SCUIUtils.isVoid(appAuthorizationProvider)) {
      permissionValue = true;
      long endTimeInMilliSecs = new Date().getTime();
      if(timerLogger.isDebugEnabled())
	    	timerLogger.debug("SCUIAuthorizationHelper.hasPermission End time:" + (endTimeInMilliSecs - startTimeInMilliSecs) + "milliseconds");
	  if (logger.isDebugEnabled()) {
	    	logger.debug("SCUIAuthorizationHelper.hasPermission: Exiting");
	  }
      return permissionValue;
    }
    permissionValue = appAuthorizationProvider.hasPermission(uiContext, resourceUniqueId);
    long endTimeInMilliSecs = new Date().getTime();
    if(timerLogger.isDebugEnabled())
    	timerLogger.debug("SCUIAuthorizationHelper.hasPermission End time:" + (endTimeInMilliSecs - startTimeInMilliSecs) + "milliseconds");
    if (logger.isDebugEnabled()) {
    	logger.debug("SCUIAuthorizationHelper.hasPermission: Exiting");
    }
    return permissionValue;
  }

  /**
   * Re-reads the map while holding the class lock, so a provider stored by another thread in the
   * meantime is reused rather than loaded again, which would otherwise fail with
   * "AuthorizationProvider already set". The nested setAuthorizationProvider call takes the same
   * class monitor, which is reentrant.
   */
  private static synchronized ISCUIAuthorizationProvider initializeAuthorizationProvider(
      SCUIContext uiContext) {
    ISCUIAuthorizationProvider appAuthorizationProvider = 
      getAuthorizationProvider(uiContext);
    if (!SCUIUtils.isVoid(appAuthorizationProvider)) {
      return appAuthorizationProvider;
    }
    // Initialize the appropriate authorization provider
    return loadAuthorizationProvider(uiContext);
  }

  public static ISCUIAuthorizationProvider loadAuthorizationProvider(
      SCUIContext uiContext) {
    return loadAuthorizationProvider(uiContext.getServletContext());
  }

  /**
   * Reads the provider class name from the init parameter, creates the class through its public
   * no-argument constructor, then registers the instance. Calling this directly when the
   * application already has a provider makes the registration throw. Each of the four reflection
   * and cast failures is logged and rethrown as an SCUIException that carries only a message.
   */
  public static ISCUIAuthorizationProvider loadAuthorizationProvider(
      ServletContext context) {
    Logger logger = SCUILoggerHelper.getLogger(SCUIAuthorizationHelper.class);
    String providerInitParamName = "scui-authorization-provider";
    String provider = context.getInitParameter(providerInitParamName);
    // A missing or void parameter turns authorization off: null is returned and nothing is stored.
    if (SCUIUtils.isVoid(provider)) {
      return null;
    }

    try {
      // ClassNotFoundException means no such class. InstantiationException covers an abstract
      // class, an interface or no usable constructor. IllegalAccessException means the constructor
      // is not accessible. ClassCastException comes from the next line when the class does not
      // implement ISCUIAuthorizationProvider.
      Class providerClass = Class.forName(provider);
      ISCUIAuthorizationProvider appAuthorizationProvider = 
        (ISCUIAuthorizationProvider) providerClass.newInstance();
      setAuthorizationProvider(context, appAuthorizationProvider);
      return appAuthorizationProvider;
    }
    catch (ClassNotFoundException e) {
      SCUIException uiException = 
        new SCUIException("Class not Found Exception while initializing authorization provider");
      if (logger.isErrorEnabled()) {
        logger.error("SCUIAuthorizationHelper: Class not Found Exception while initializing authorization provider");
        logger.error("SCUIAuthorizationHelper: Throwing Exception");
      }
      throw uiException;
    }
    catch (InstantiationException e) {
      SCUIException uiException = 
        new SCUIException("Instantiation Exception while initializing authorization provider");
      if (logger.isErrorEnabled()) {
        logger.error("SCUIAuthorizationHelper: Instantiation Exception while initializing authorization provider");
        logger.error("SCUIAuthorizationHelper: Throwing Exception");
      }
      throw uiException;
    }
    catch (IllegalAccessException e) {
      SCUIException uiException = 
        new SCUIException("Illegal Access Exception while initializing authorization provider");
      if (logger.isErrorEnabled()) {
        logger.error("SCUIAuthorizationHelper: Illegal Access Exception while initializing authorization provider");
        logger.error("SCUIAuthorizationHelper: Throwing Exception");
      }
      throw uiException;
    }
    catch (ClassCastException e) {
      SCUIException uiException = 
        new SCUIException("Class Cast Exception while initializing authorization provider");
      if (logger.isErrorEnabled()) {
        logger.error("SCUIAuthorizationHelper: Class Cast Exception while initializing authorization provider");
        logger.error("SCUIAuthorizationHelper: Throwing Exception");
      }
      throw uiException;
    }
  }
  
  public static void setAuthorizationProvider(SCUIContext uiContext,
      ISCUIAuthorizationProvider authProvider) {
    setAuthorizationProvider(uiContext.getServletContext(), authProvider);
  }

  public static void setAuthorizationProvider(ServletContext context, 
      ISCUIAuthorizationProvider authProvider) {
    setAuthorizationProvider(SCUIUtils.getApplicationId(context), authProvider);
  }

  /**
   * Registration is one-shot per application id; an existing entry causes an SCUIException.
   */
  private static synchronized void setAuthorizationProvider(String appId,
      ISCUIAuthorizationProvider authProvider) {
    Logger logger = SCUILoggerHelper.getLogger(SCUIAuthorizationHelper.class);
    if (getAuthorizationProvider(appId) != null) {
      if (logger.isErrorEnabled()) {
        logger.error("SCUIAuthorizationHelper: AuthorizationProvider already set");
        logger.error("SCUIAuthorizationHelper: Throwing Exception");
      }
      throw new SCUIException("AuthorizationProvider already set");
    }
    // init() runs before the provider is stored; if init() throws, the map stays unchanged and a
    // later request will try to load again.
    authProvider.init();
    authorizationProviderMap.put(appId, authProvider);
  }
}
