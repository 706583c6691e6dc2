package com.obbenor.ui.web.platform.helpers;

import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.wizard.ISCUIWizardFlowController;
import com.obbenor.ui.web.platform.wizard.SCUIWizardControllerResponse;
import com.obbenor.ui.web.platform.wizard.SCUIWizardMetaData;
import com.obbenor.ui.web.platform.wizard.SCUIWizardRegistry;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.HashMap;

import javax.servlet.ServletContext;

/**
 * Keeps one SCUIWizardRegistry per application id, created the first time any caller asks for that
 * application.
 */
public class SCUIWizardHelper {

	private static final YFCLogCategory logger = YFCLogCategory
			.instance(SCUIWizardHelper.class);
	private static HashMap wizardRegistryMap = new HashMap();

	/**
	 * The only writer to the map. The class lock keeps two callers from each creating a registry
	 * for the same application.
	 */
	private synchronized static SCUIWizardRegistry createWizardRegistry(
			String applicationId) {
		//recheck to see if during synchronize, setup was done
		if (wizardRegistryMap.containsKey(applicationId)) {
			return (SCUIWizardRegistry) wizardRegistryMap.get(applicationId);
		}
		SCUIWizardRegistry wizardRegistry = new SCUIWizardRegistry();
		wizardRegistryMap.put(applicationId, wizardRegistry);
		return wizardRegistry;
	}

	public static void flushWizards(SCUIContext uiContext) {
		flushWizards(uiContext.getServletContext());
	}

	public static void flushWizards(ServletContext servletContext) {
		getWizardRegistry(SCUIUtils.getApplicationId(servletContext))
				.flushWizards(servletContext);
	}

	/**
	 * This method returns the WizardRegistry of the application the given
	 * context belongs to, creating it if needed.
	 * 
	 * @param uiContext
	 * @return
	 */
	public static SCUIWizardRegistry getWizardRegistry(SCUIContext uiContext) {
		return getWizardRegistry(uiContext.getServletContext());
	}

	/**
	 * This method returns the WizardRegistry of the application the given
	 * servlet context belongs to, creating it if needed.
	 * 
	 * @param servletContext
	 * @return
	 */
	public static SCUIWizardRegistry getWizardRegistry(
			ServletContext servletContext) {
		return getWizardRegistry(SCUIUtils.getApplicationId(servletContext));
	}

	/**
	 * This method returns the WizardRegistry registered for the given
	 * applicationId.
	 * 
	 * @param applicationId
	 * @return
	 */
	private static SCUIWizardRegistry getWizardRegistry(String applicationId) {
		// This first read is not locked and leaves the locked path to create the registry; it runs
		// alongside puts made under the class lock.
		if (wizardRegistryMap.containsKey(applicationId)) {
			return (SCUIWizardRegistry) wizardRegistryMap.get(applicationId);
		}
		return createWizardRegistry(applicationId);
	}

	public static void loadWizardExtnXml(String extnPath, SCUIContext uiContext) {
		loadWizardExtnXml(extnPath, uiContext.getServletContext());
	}

	/**
	 * This method loads the wizard definition extensions at the given path
	 * into the application's WizardRegistry.
	 * 
	 * @param extnPath
	 * @param servletContext
	 */
	public static void loadWizardExtnXml(String extnPath,
			ServletContext servletContext) {
		SCUIWizardRegistry wizardRegistry = getWizardRegistry(servletContext);
		wizardRegistry.loadWizardExtnXml(extnPath, servletContext);
	}

	public static void loadWizardXml(String xmlPath, SCUIContext uiContext) {
		loadWizardXml(xmlPath, uiContext.getServletContext());
	}

	/**
	 * This method loads the wizard definitions at the given path into the
	 * application's WizardRegistry.
	 * 
	 * @param xmlPath
	 * @param servletContext
	 */
	public static void loadWizardXml(String xmlPath,
			ServletContext servletContext) {
		SCUIWizardRegistry wizardRegistry = getWizardRegistry(servletContext);
		wizardRegistry.loadWizardXml(xmlPath, servletContext);
	}

	public static SCUIWizardControllerResponse processRequest(String wizardId,
			SCUIContext uiContext) {
		SCUIWizardMetaData wizardMetaData = getWizardMetaData(wizardId,
				uiContext);
		// An unknown id is an error, and the wizard id is attached to the exception so callers can
		// report which definition was missing.
		if (wizardMetaData == null) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error("SCUIWizardHelper: Wizard definition not found for wizard id "
								+ wizardId);
				logger.error("SCUIWizardHelper: Throwing exception");
			}
			SCUIException ex = new SCUIException(
					"wizard definition not found for wizard id");
			ex.setAttribute("Wizard ID", wizardId);
			throw ex;
		}
		return processRequest(wizardMetaData, uiContext);
	}

	/**
	 * This method processes the request
	 * 
	 * @param wizardMetaData
	 * @param uiContext
	 */
	public static SCUIWizardControllerResponse processRequest(
			SCUIWizardMetaData wizardMetaData, SCUIContext uiContext) {
		// The registry picks the flow controller for this wizard and context; all request handling
		// is then delegated to it.
		ISCUIWizardFlowController flowController = getWizardRegistry(uiContext)
				.getFlowController(wizardMetaData, uiContext);
		if (logger.isDebugEnabled()) {
			logger
					.debug("SCUIWizardHelper: Forwarding the request to wizard controller for processing");
		}
		return flowController.processRequest(wizardMetaData, uiContext);
	}

	/**
	 * This method returns the Wizard meta data for the given wizard id
	 * 
	 * @param wizardId
	 * @param uiContext
	 * @return
	 */
	public static SCUIWizardMetaData getWizardMetaData(String wizardId,
			SCUIContext uiContext) {
		return getWizardRegistry(uiContext).getWizardMetaData(wizardId);
	}

}
