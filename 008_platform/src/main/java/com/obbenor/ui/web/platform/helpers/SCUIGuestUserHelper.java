/*
 * Keeps one guest user provider per application id, created by reflection from the servlet context
 * init parameter scui-guest-user-provider and cached in a static map. The getters taking a UI
 * context or a servlet context load the provider on first use, while the one taking an application
 * id only reads the map. A session listener, registered when the class is initialized, passes each
 * destroyed session to the provider cached for that session's application, if there is one.
 */
package com.obbenor.ui.web.platform.helpers;

import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.extensions.ISCUIGuestUserProvider;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

public class SCUIGuestUserHelper
{	
	private static YFCLogCategory logger = YFCLogCategory.instance(SCUIGuestUserHelper.class);
	/**
	 * Uses the application-id lookup, which never loads, so an application whose provider was
	 * never loaded gets no callback.
	 */
	private static ISCUISessionAware sessionAware = new ISCUISessionAware()
	{
		public void sessionDestroyed(HttpSessionEvent sessionEvent)
		{
			ISCUIGuestUserProvider guestUserProvider = getGuestUserProvider(SCUIUtils.getApplicationId(sessionEvent.getSession()));
			if(guestUserProvider != null)
			{
				guestUserProvider.sessionDestroyed(sessionEvent);
			}
		}
	};
	/**
	 * Maps application id to provider; a null value records that none is configured, and since
	 * containsKey is then true, no further load is tried.
	 */
	private static HashMap guestUserProviderMap;
	static 
	{
		// Runs once, at class initialization, so the listener is added a single time.
		SCUISessionListener.addListener(sessionAware);
		guestUserProviderMap = new HashMap();
	}
	
	public static ISCUIGuestUserProvider loadGuestUserProvider(ServletContext servletContext)
	{
		try
		{
			String guestUserProviderClassName = servletContext.getInitParameter("scui-guest-user-provider");
			// With no class name configured, null is stored for the application, so later getters
			// return null without reading the parameter again.
			if(SCUIUtils.isVoid(guestUserProviderClassName))
			{
				setGuestUserProvider(servletContext, null);
				return null;
			}
			Class guestUserProviderClass = Class.forName(guestUserProviderClassName);
			// newInstance needs an accessible no-argument constructor, and the cast throws
			// ClassCastException when the class does not implement ISCUIGuestUserProvider.
			ISCUIGuestUserProvider appGuestUserProvider = (ISCUIGuestUserProvider)guestUserProviderClass.newInstance();
			setGuestUserProvider(servletContext, appGuestUserProvider);
			return appGuestUserProvider; 
		}
		catch(ClassNotFoundException e)
		{
			if(logger.isEnabledFor(YFCLogLevel.ERROR))
			{
				logger.error("SCUIGuestUserHelper: Class not Found Exception while initializing request validators");
				logger.error("SCUIGuestUserHelper: Throwing Exception");
			}
			// Each reflection failure is rethrown as SCUIException and nothing is stored, so the
			// next getter call tries the load again.
			throw new SCUIException("Class not Found Exception while initializing guest user provider");
		}
		catch(InstantiationException e)
		{
			if(logger.isEnabledFor(YFCLogLevel.ERROR))
			{
				logger.error("SCUIGuestUserHelper: Instantiation Exception while initializing guest user provider");
				logger.error("SCUIGuestUserHelper: Throwing Exception");
			}
			throw new SCUIException("Instantiation Exception while initializing guest user provider");
		}
		catch(IllegalAccessException e)
		{
			if(logger.isEnabledFor(YFCLogLevel.ERROR))
			{
				logger.error("SCUIGuestUserHelper: Illegal Access Exception while initializing guest user provider");
				logger.error("SCUIGuestUserHelper: Throwing Exception");
			}
			throw new SCUIException("Illegal Access Exception while initializing guest user provider");
		}
		catch(ClassCastException e)
		{
			if(logger.isEnabledFor(YFCLogLevel.ERROR))
			{
				logger.error("SCUIGuestUserHelper: Class Cast Exception while initializing guest user provider");
				logger.error("SCUIGuestUserHelper: Throwing Exception");
			}
			throw new SCUIException("Class Cast Exception while initializing guest user provider");
		}
	}
	
	private static void setGuestUserProvider(ServletContext servletContext, ISCUIGuestUserProvider appGuestUserProvider)
	{
		setGuestUserProvider(SCUIUtils.getApplicationId(servletContext), appGuestUserProvider);
	}

	private static void setGuestUserProvider(String applicationId, ISCUIGuestUserProvider appGuestUserProvider)
	{
		guestUserProviderMap.put(applicationId, appGuestUserProvider);
	}
	
	public static ISCUIGuestUserProvider getGuestUserProvider(SCUIContext uiContext)
	{
		//Get application Id from uiContext
		String applicationId = SCUIUtils.getApplicationId(uiContext);
		// The load goes through the servlet context and is keyed by the application id of that
		// context, while the result is read back by the id taken from the UI context.
		if(!guestUserProviderMap.containsKey(applicationId))
		{
			getGuestUserProvider(uiContext.getServletContext());
		}
		return (ISCUIGuestUserProvider)guestUserProviderMap.get(applicationId);
	}

	public static ISCUIGuestUserProvider getGuestUserProvider(ServletContext servletContext)
	{
		if(!guestUserProviderMap.containsKey(SCUIUtils.getApplicationId(servletContext)))
		{
			loadGuestUserProvider(servletContext);
		}
		return (ISCUIGuestUserProvider)guestUserProviderMap.get(SCUIUtils.getApplicationId(servletContext));
	}
	
	public static ISCUIGuestUserProvider getGuestUserProvider(String applicationId)
	{
		// Never loads; returns null both for an application with no provider configured and for
		// one not yet loaded.
		return (ISCUIGuestUserProvider)guestUserProviderMap.get(applicationId);
	}
}
