/*
 * Keeps one login page provider per application id, created by reflection from the servlet context
 * init parameter scui-login-page-provider and cached in a static map. Lookups by UI context or
 * servlet context load the provider when the application has no map entry yet, and the lookup by
 * application id only reads the map. A listener added during class initialization passes each
 * destroyed session to the cached provider of that session's application, if one exists.
 */
package com.obbenor.ui.web.platform.helpers;

import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.extensions.ISCUILoginPageProvider;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

public class SCUILoginPageHelper
{	
	private static YFCLogCategory logger = YFCLogCategory.instance(SCUILoginPageHelper.class);
	/**
	 * Looks up by application id only, so it never triggers a load, and sessions of an application
	 * without a cached provider are ignored.
	 */
	private static ISCUISessionAware sessionAware = new ISCUISessionAware()
	{
		public void sessionDestroyed(HttpSessionEvent sessionEvent)
		{
			ISCUILoginPageProvider loginPageProvider = getLoginPageProvider(SCUIUtils.getApplicationId(sessionEvent.getSession()));
			if(loginPageProvider != null)
			{
				loginPageProvider.sessionDestroyed(sessionEvent);
			}
		}
	};
	/**
	 * Maps application id to provider; an entry holding null means no provider is configured, and
	 * that entry stops any further load.
	 */
	private static HashMap loginPageProviderMap;
	static 
	{
		// Static initialization runs once, so the listener is registered exactly once for this
		// class.
		SCUISessionListener.addListener(sessionAware);
		loginPageProviderMap = new HashMap();
	}
	
	public static ISCUILoginPageProvider loadLoginPageProvider(ServletContext servletContext)
	{
		try
		{
			String loginPageProviderClassName = servletContext.getInitParameter("scui-login-page-provider");
			// Storing null here marks the application as having no provider, so later getters
			// return null without reading the parameter again.
			if(SCUIUtils.isVoid(loginPageProviderClassName))
			{
				setLoginPageProvider(servletContext, null);
				return null;
			}
			Class loginPageProviderClass = Class.forName(loginPageProviderClassName);
			// Requires an accessible no-argument constructor, and the cast fails when the class
			// does not implement ISCUILoginPageProvider.
			ISCUILoginPageProvider appLoginPageProvider = (ISCUILoginPageProvider)loginPageProviderClass.newInstance();
			setLoginPageProvider(servletContext, appLoginPageProvider);
			return appLoginPageProvider; 
		}
		catch(ClassNotFoundException e)
		{
			if(logger.isEnabledFor(YFCLogLevel.ERROR))
			{
				logger.error("SCUILoginPageHelper: Class not Found Exception while initializing request validators");
				logger.error("SCUILoginPageHelper: Throwing Exception");
			}
			// Each reflection failure becomes an SCUIException and leaves the map unchanged, so a
			// later lookup retries the load.
			throw new SCUIException("Class not Found Exception while initializing login page provider");
		}
		catch(InstantiationException e)
		{
			if(logger.isEnabledFor(YFCLogLevel.ERROR))
			{
				logger.error("SCUILoginPageHelper: Instantiation Exception while initializing login page provider");
				logger.error("SCUILoginPageHelper: Throwing Exception");
			}
			throw new SCUIException("Instantiation Exception while initializing login page provider");
		}
		catch(IllegalAccessException e)
		{
			if(logger.isEnabledFor(YFCLogLevel.ERROR))
			{
				logger.error("SCUILoginPageHelper: Illegal Access Exception while initializing login page provider");
				logger.error("SCUILoginPageHelper: Throwing Exception");
			}
			throw new SCUIException("Illegal Access Exception while initializing login page provider");
		}
		catch(ClassCastException e)
		{
			if(logger.isEnabledFor(YFCLogLevel.ERROR))
			{
				logger.error("SCUILoginPageHelper: Class Cast Exception while initializing login page provider");
				logger.error("SCUILoginPageHelper: Throwing Exception");
			}
			throw new SCUIException("Class Cast Exception while initializing login page provider");
		}
	}
	
	private static void setLoginPageProvider(ServletContext servletContext, ISCUILoginPageProvider appLoginPageProvider)
	{
		setLoginPageProvider(SCUIUtils.getApplicationId(servletContext), appLoginPageProvider);
	}

	private static void setLoginPageProvider(String applicationId, ISCUILoginPageProvider appLoginPageProvider)
	{
		loginPageProviderMap.put(applicationId, appLoginPageProvider);
	}
	
	public static ISCUILoginPageProvider getLoginPageProvider(SCUIContext uiContext)
	{
		//Get application Id from uiContext
		String applicationId = SCUIUtils.getApplicationId(uiContext);
		// Loads through the servlet context, whose application id keys the stored entry, and then
		// reads the map with the id from the UI context.
		if(!loginPageProviderMap.containsKey(applicationId))
		{
			loadLoginPageProvider(uiContext.getServletContext());
		}
		return (ISCUILoginPageProvider)loginPageProviderMap.get(applicationId);
	}

	public static ISCUILoginPageProvider getLoginPageProvider(ServletContext servletContext)
	{
		if(!loginPageProviderMap.containsKey(SCUIUtils.getApplicationId(servletContext)))
		{
			loadLoginPageProvider(servletContext);
		}
		return (ISCUILoginPageProvider)loginPageProviderMap.get(SCUIUtils.getApplicationId(servletContext));
	}
	
	/**
	 * Never loads; null means either that no provider is configured or that none has been loaded
	 * yet for that application.
	 */
	public static ISCUILoginPageProvider getLoginPageProvider(String applicationId)
	{
		return (ISCUILoginPageProvider)loginPageProviderMap.get(applicationId);
	}
}
