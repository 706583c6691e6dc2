/*
 * Finds the UI state provider for the current application and passes UI state reads and writes to
 * it. Each call adds the current login id and application id. Providers live in a static map keyed
 * by application id. The first lookup for an application builds its provider by reflection from
 * the servlet init parameter "scui-uistate-provider". Writes stamp every state with the
 * application name and login id before handing it on. When no provider class is configured, reads
 * return null and saves return false.
 */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.state.ISCUIStateProvider;
import com.obbenor.ui.web.framework.state.SCUIState;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletContext;

import org.slf4j.Logger;

public class SCUIStateHelper {
	/**
	 * Maps application id to an initialized provider. Entries are added only through
	 * setUIStateProvider, either directly or from loadUIStateProvider.
	 */
	private static HashMap providers = new HashMap();
	
	public static ISCUIStateProvider getUIStateProvider(SCUIContext uiContext) {
		final ServletContext servletContext = uiContext.getServletContext();
		return getUIStateProvider(servletContext);
	}
	
	/**
	 * Loads the provider lazily on the first miss. When no class is configured, nothing is cached,
	 * so every later call reads the init parameter again and gets null.
	 */
	public static ISCUIStateProvider getUIStateProvider(ServletContext servletContext) {
		final String applicationId = SCUIUtils.getApplicationId(servletContext);
		
		if(!providers.containsKey(applicationId)) {
			loadUIStateProvider(servletContext);				
		}
		
		return (ISCUIStateProvider) providers.get(applicationId);
	}
	
	public static SCUIState getUIState(String componentId, String screenId, SCUIContext uiContext) {
		final ISCUIStateProvider provider = getUIStateProvider(uiContext);
		if(provider == null) {
			return null;
		}
		final String applicationId = SCUIUtils.getApplicationId(uiContext);
		// The login id comes from the context's security context, so a state is looked up per
		// user, component, screen and application.
		return provider.getUIState(uiContext.getSecurityContext().getLoginId(), componentId, screenId, applicationId, uiContext);
	}
	
	public static ArrayList getListOfUIStatesForScreen(String screenId, SCUIContext uiContext) {
		final ISCUIStateProvider provider = getUIStateProvider(uiContext);
		if(provider == null) {
			return null;
		}
		final String applicationId = SCUIUtils.getApplicationId(uiContext);
		return provider.getListOfUIStatesForScreen(uiContext.getSecurityContext().getLoginId(), screenId, applicationId, uiContext);
	}
	
	public static boolean saveUIState(SCUIContext uiContext, SCUIState uiState) {
		final ISCUIStateProvider provider = getUIStateProvider(uiContext);
		if(provider == null) {
			return false;
		}		
		final String applicationId = SCUIUtils.getApplicationId(uiContext);
		// Overwrites any application name or login id the caller set, so a state is always saved
		// under the current application and user.
		uiState.setApplicationName(applicationId);
		uiState.setLoginid(uiContext.getSecurityContext().getLoginId());
		return provider.saveUIState(uiState, uiContext);
	}

	public static boolean saveUIStatesList(SCUIContext uiContext, ArrayList uiStateList) {
		final ISCUIStateProvider provider = getUIStateProvider(uiContext);
		if(provider == null) {
			return false;
		}
		final String applicationId = SCUIUtils.getApplicationId(uiContext);
		final String userId = uiContext.getSecurityContext().getLoginId();
		
		SCUIState state = null;
		// Each element must be an SCUIState or the cast throws. An empty list skips the loop but
		// is still passed to the provider.
		for(int i=0; i<uiStateList.size(); i++) {
			state = (SCUIState)uiStateList.get(i);
			state.setApplicationName(applicationId);
			state.setLoginid(userId);
		}
		
		return provider.saveUIStatesList(uiStateList, uiContext);
	}
	
	public static void setUIStateProvider(ServletContext context, ISCUIStateProvider provider) {
		final String applicationId = SCUIUtils.getApplicationId(context);
		// Replaces any provider already stored for this application.
		providers.put(applicationId, provider);
	}
	
	/**
	 * Instantiates the configured class through its no-argument constructor, initializes it, and
	 * only then stores it. Each reflection failure is logged and rethrown as an SCUIException. If
	 * init throws, that exception propagates and nothing is registered.
	 */
	public static ISCUIStateProvider loadUIStateProvider(ServletContext servletContext) {
		final Logger logger = SCUILoggerHelper.getLogger(SCUIStateHelper.class);
		String stateProviderClassName = servletContext.getInitParameter("scui-uistate-provider");
		final String applicationId = SCUIUtils.getApplicationId(servletContext);		
		ISCUIStateProvider stateProvider = null;
		
		// No init parameter means no provider is configured; null is returned without caching
		// anything.
		if(stateProviderClassName == null) {
			return null;
		}
		
		try {
			Class authProviderClass = Class.forName(stateProviderClassName);
			stateProvider = (ISCUIStateProvider) authProviderClass.newInstance();
			// init runs before registration, so the map never holds a provider whose init did not
			// complete.
			stateProvider.init(servletContext);
			setUIStateProvider(servletContext, stateProvider);
			return stateProvider;
		} catch(ClassNotFoundException e) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIStateHelper: Class not Found Exception while initializing UI state provider");
				logger.error("SCUIStateHelper: Throwing Exception.");
			}
			throw new SCUIException("Class not Found Exception while initializing UI state provider");
		} catch(InstantiationException e) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIStateHelper: Instantiation Exception while initializing UI state provider");
				logger.error("SCUIStateHelper: Throwing Exception.");
			}
			throw new SCUIException("Instantiation Exception while initializing UI state provider");
		} catch(IllegalAccessException e) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIStateHelper: Illegal Access Exception while initializing UI state provider");
				logger.error("SCUIStateHelper: Throwing Exception.");
			}
			throw new SCUIException("Illegal Access Exception while initializing UI state provider");
		} catch(ClassCastException e) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIStateHelper: Class Cast Exception while initializing UI state provider");
				logger.error("SCUIStateHelper: Throwing Exception.");
			}
			throw new SCUIException("Class Cast Exception while initializing UI state provider");
		} finally {
			if(!providers.containsKey(applicationId)) {
			}
		}				
	}
}
