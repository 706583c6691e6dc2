package com.obbenor.ui.web.platform.helpers;

import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.extensions.ISCUIAutoGuestLoginProvider;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

/**
 *This class is a utility helper for the auto guest login providers.
 *
 * The provider implementation class name is read from the servlet context init parameter "scui-auto-guest-login-provider".
 * If the value is not empty then an instance of the specified class is created and kept against the application id.
 * 
 * sessionDestroyed method of <code>ISCUIAutoGuestLoginProvider</code> is called when the session is destroyed.
 * 
 * Note: The class specified as the guest login provider should implement <code>ISCUIAutoGuestLoginProvider</code>. 
 * 
 * This helper class also provides helper methods to get the guest login provider implementation for the specified application. 
 */
public class SCUIAutoGuestLoginHelper
{	
	/**
	 * A null map value means the application was loaded and has no provider; a missing key means
	 * it is not loaded yet.
	 */
	private static YFCLogCategory logger = YFCLogCategory.instance(SCUIAutoGuestLoginHelper.class);
	private static ISCUISessionAware sessionAware = new ISCUISessionAware()
	{
		// Destroyed sessions only read the map and never trigger loading, so applications not yet
		// loaded are skipped.
		public void sessionDestroyed(HttpSessionEvent sessionEvent)
		{
			ISCUIAutoGuestLoginProvider autoGuestLoginProvider = getAutoGuestLoginProvider(SCUIUtils.getApplicationId(sessionEvent.getSession()));
			if(autoGuestLoginProvider != null)
			{
				autoGuestLoginProvider.sessionDestroyed(sessionEvent);
			}
		}
	};
	private static HashMap autoGuestLoginProviderMap;
	static 
	{
		// Registration happens once, when the class is first used, so sessions destroyed before
		// that are never forwarded.
		SCUISessionListener.addListener(sessionAware);
		autoGuestLoginProviderMap = new HashMap();
	}
	
	/**
	* Loads the auto guest login provider configured for the application of the servlet context
	*/
	public static ISCUIAutoGuestLoginProvider loadAutoGuestLoginProvider(ServletContext servletContext)
	{
		try
		{
			// Empty means no provider, and a null is stored against the application id so the
			// parameter is not read again.
			String guestUserProviderClassName = servletContext.getInitParameter("scui-auto-guest-login-provider");
			if(SCUIUtils.isVoid(guestUserProviderClassName))
			{
				setAutoGuestLoginProvider(servletContext, null);
				return null;
			}
			Class guestUserProviderClass = Class.forName(guestUserProviderClassName);
			// The class needs a public no-argument constructor; a class not implementing the
			// interface fails on this cast.
			ISCUIAutoGuestLoginProvider appGuestUserProvider = (ISCUIAutoGuestLoginProvider)guestUserProviderClass.newInstance();
			setAutoGuestLoginProvider(servletContext, appGuestUserProvider);
			return appGuestUserProvider; 
		}
		catch(ClassNotFoundException e)
		{
			if(logger.isEnabledFor(YFCLogLevel.ERROR))
			{
				logger.error("SCUIAutoGuestLoginHelper: Class not Found Exception while initializing auto guest login provider");
				logger.error("SCUIAutoGuestLoginHelper: Throwing Exception");
			}
			// Each reflection failure is rethrown as SCUIException without the cause, and nothing
			// is stored, so the next lookup retries loading.
			throw new SCUIException("Class not Found Exception while initializing auto guest login provider");
		}
		catch(InstantiationException e)
		{
			if(logger.isEnabledFor(YFCLogLevel.ERROR))
			{
				logger.error("SCUIAutoGuestLoginHelper: Instantiation Exception while initializing auto guest login provider");
				logger.error("SCUIAutoGuestLoginHelper: Throwing Exception");
			}
			throw new SCUIException("Instantiation Exception while initializing auto guest login provider");
		}
		catch(IllegalAccessException e)
		{
			if(logger.isEnabledFor(YFCLogLevel.ERROR))
			{
				logger.error("SCUIAutoGuestLoginHelper: Illegal Access Exception while initializing auto guest login provider");
				logger.error("SCUIAutoGuestLoginHelper: Throwing Exception");
			}
			throw new SCUIException("Illegal Access Exception while initializing auto guest login provider");
		}
		catch(ClassCastException e)
		{
			if(logger.isEnabledFor(YFCLogLevel.ERROR))
			{
				logger.error("SCUIAutoGuestLoginHelper: Class Cast Exception while initializing auto guest login provider");
				logger.error("SCUIAutoGuestLoginHelper: Throwing Exception");
			}
			throw new SCUIException("Class Cast Exception while initializing auto guest login provider");
		}
	}
	
	private static void setAutoGuestLoginProvider(ServletContext servletContext, ISCUIAutoGuestLoginProvider appAutoGuestLoginProvider)
	{
		setAutoGuestLoginProvider(SCUIUtils.getApplicationId(servletContext), appAutoGuestLoginProvider);
	}

	private static void setAutoGuestLoginProvider(String applicationId, ISCUIAutoGuestLoginProvider appAutoGuestLoginProvider)
	{
		// The map is a plain HashMap shared by all threads with no synchronization around
		// check-then-load.
		autoGuestLoginProviderMap.put(applicationId, appAutoGuestLoginProvider);
	}
	
	/**
	* Returns the auto guest login provider implementation for the specified application
	*/
	public static ISCUIAutoGuestLoginProvider getAutoGuestLoginProvider(SCUIContext uiContext)
	{
		//Get application Id from uiContext
		String applicationId = SCUIUtils.getApplicationId(uiContext);
		// containsKey is used instead of a null check so that an application without a provider is
		// not reloaded each time.
		if(!autoGuestLoginProviderMap.containsKey(applicationId))
		{
			getAutoGuestLoginProvider(uiContext.getServletContext());
		}
		return (ISCUIAutoGuestLoginProvider)autoGuestLoginProviderMap.get(applicationId);
	}

	/**
	* Returns the auto guest login provider implementation for the specified application
	*/
	public static ISCUIAutoGuestLoginProvider getAutoGuestLoginProvider(ServletContext servletContext)
	{
		if(!autoGuestLoginProviderMap.containsKey(SCUIUtils.getApplicationId(servletContext)))
		{
			loadAutoGuestLoginProvider(servletContext);
		}
		return (ISCUIAutoGuestLoginProvider)autoGuestLoginProviderMap.get(SCUIUtils.getApplicationId(servletContext));
	}
	
	/**
	* Returns the auto guest login provider implementation for the specified application
	*/
	public static ISCUIAutoGuestLoginProvider getAutoGuestLoginProvider(String applicationId)
	{
		// Never loads; returns null for an application whose provider has not been loaded yet.
		return (ISCUIAutoGuestLoginProvider)autoGuestLoginProviderMap.get(applicationId);
	}
}
