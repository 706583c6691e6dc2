/*
 * Sets up framework-wide state at startup and serves no content, because service writes nothing.
 * init creates the application cache, then reads the "wufdevmode" and "extbundlecompatabilitymode"
 * system properties. It turns on mashup extensions and loads the extensions path provider and JS
 * library definitions. It also creates the validator for the application id. The ext JSB target is
 * registered at most once per instance: immediately if dev mode is already on, or later when a
 * "wufDevModeChange" event carries true. The extJSBTargetRegistered flag is shared by init and the
 * listener and guards both paths.
 */
package com.obbenor.ui.web.framework.servlets;

import com.obbenor.security.dv.SCRegexValidationRule;
import com.obbenor.security.dv.SCValidator;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.event.SCUIEventRegistery;
import com.obbenor.ui.web.framework.extensions.ISCEventListener;
import com.obbenor.ui.web.framework.helpers.SCUIExtensionsPathHelper;
import com.obbenor.ui.web.framework.helpers.SCUIJSLibraryHelper;
import com.obbenor.ui.web.framework.utils.SCUIApplicationCacheManager;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

import org.slf4j.Logger;

/*
 * Note: The only purpose for this servlet is to get this
 * servlet in startup mode and initialize some default params.
 */
public class SCUIInitializerServlet extends HttpServlet {
	private static Logger logger = SCUILoggerHelper.getLogger(SCUIInitializerServlet.class);
	private static final long serialVersionUID = -4650637279910534654L;
	/**
	 * Set by both init and the listener, so after the first registration neither path registers
	 * the target again.
	 */
	private boolean extJSBTargetRegistered = false;

	public synchronized void init(final ServletConfig config) throws ServletException {
		super.init(config);
		SCUIApplicationCacheManager.getCacheFor(config.getServletContext());
		String devmode = System.getProperty("wufdevmode");
		if (SCUIUtils.isTrue(devmode)){
			SCUIUtils.setDevMode(true);
		}
		
		// Registering the event only when it is missing avoids registering it twice.
		if(!(SCUIEventRegistery.isEventRegistered("wufDevModeChange"))){
			SCUIEventRegistery.registerEvent("wufDevModeChange");
		}
		
		// The listener treats the event data as on when it is Boolean true or a String that
		// SCUIUtils.isTrue accepts. Any other data is ignored.
		SCUIEventRegistery.addListener("wufDevModeChange", new ISCEventListener() {		
			public void handleEvent(String event, Object data) {
				if(logger.isTraceEnabled()){
					logger.trace("event notified " + event + ", Data : " + data);
				}
				// Registers the ext JSB target only once, the first time dev mode is switched on
				if(!extJSBTargetRegistered  
					&& ((data instanceof Boolean && ((Boolean)data).booleanValue()) 
							|| (data instanceof String && SCUIUtils.isTrue((String)data)))){
						extJSBTargetRegistered = true;
						SCUIUtils.registerExtJSBTarget(config.getServletContext());					
				}
			}
		}); 
		
		String compatabilityMode = System.getProperty("extbundlecompatabilitymode");
		if (SCUIUtils.isTrue(compatabilityMode)){
			SCUIUtils.setExtBundleCompatabilityMode(true);
		}		
		SCUIUtils.setApplyMashupExtensions(true);		
		
		SCUIExtensionsPathHelper.loadExtensionsPathProvider(config.getServletContext());
		SCUIJSLibraryHelper.loadJSLibraryXml("/builder/UIFwk.jsb", config.getServletContext());
		// The extfixes library is optional and is loaded only when the resource exists.
		if(SCUIUtils.resourceExists("/extfixes/extfixes.jsb", config.getServletContext())){
			SCUIJSLibraryHelper.loadJSLibraryXml("/extfixes/extfixes.jsb", config.getServletContext());
		}
		// Create an instance of the validator for this application
		SCRegexValidationRule rule = null;
		// The instance is requested only for its creation as a side effect; the return value is
		// not used.
		SCValidator.getInstanceFor (SCUIUtils.getApplicationId(config.getServletContext()));	
		// Dev mode can already be on from the system property. In that case no change event will
		// come, so the target is registered here and the flag is set.
		if (SCUIUtils.isDevMode()) {
				extJSBTargetRegistered = true;
				SCUIUtils.registerExtJSBTarget(config.getServletContext());	
		}
	}
	
	 

	/**
	 * Overriding service with an empty body sends an empty response for every request method.
	 */
	public void service(ServletRequest request, ServletResponse response) {

	}

}
