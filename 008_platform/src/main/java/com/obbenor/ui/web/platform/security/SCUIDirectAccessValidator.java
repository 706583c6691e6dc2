/*
 * Denies requests whose URI matches the restricted patterns from the directaccess.restricted.uri
 * context parameter, unless the validator is off or dev mode is on. The mode parameter is read
 * once in init, and validate records an allowed result on the UI context so later calls with that
 * context skip the check. handleLogin and sessionDestroyed do nothing.
 */
package com.obbenor.ui.web.platform.security;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.extensions.ISCUIRequestValidator;
import com.pelmevel.yfc.log.YFCLogCategory;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

public class SCUIDirectAccessValidator implements
		ISCUIRequestValidator {

	private boolean validatonEnabled = true;

	private final YFCLogCategory logger = YFCLogCategory
			.instance(SCUIDirectAccessValidator.class);

	public void init(ServletContext servletContext) {
		if (logger.isDebugEnabled()) {
			logger.debug("SCUIDirectAccessValidator: Initializing direct access validator ... ");
		}

		initialize(servletContext);
		
		if (logger.isDebugEnabled()) {
			if (validatonEnabled) {
				logger.debug("SCUIDirectAccessValidator: Validator is turned on.");
			} else {
				logger.debug("SCUIDirectAccessValidator: Validator is turned off.");
			}
			
			logger.debug("SCUIDirectAccessValidator: Initializing direct access validator ... Done.");
		}
	}
	
	

	/**
	 * The disabled and dev-mode checks run before the per-context flag, and a denial never sets
	 * the flag, so a restricted URI is checked and denied again on each call.
	 */
	public SCUISecurityResponse validate(SCUIContext uiContext) {

		SCUISecurityResponse successResponse = new SCUISecurityResponse(true, null);

		if (!validatonEnabled) {
			return successResponse;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("SCUIDirectAccessValidator: Validatiing direct access validator for request URI - " + uiContext.getRequest().getRequestURI());
		}

		// If running in Dev mode, then skip the validation.
		if (SCUIUtils.isDevMode()) {
			if (logger.isDebugEnabled()) {
				logger.debug("SCUIDirectAccessValidator: Dev mode is set to true. Skipping the access validation.");
			}
			return successResponse;			
		}
		
		// If this check was already completed in this request, skip it.
		if (SCUIUtils.isTrue( (String)uiContext.getAttribute("SCUI_DIRECT_ACCESS_VALIDATION_CHECKED"))) {
			if (logger.isDebugEnabled()) {
				logger.debug("SCUIDirectAccessValidator: The request has already been passed trough validator. Access allowed.");
			}
			return successResponse;			
		}
		
			
		// Check if URI is in restricted URI list. If not found, do not restrict access.
		if (!isURIInRestrictedURIList(uiContext)) {
			if (logger.isDebugEnabled()) {
				logger.debug("SCUIDirectAccessValidator: URI not found in restricted URIs list. Access allowed.");
			}
			uiContext.setAttribute("SCUI_DIRECT_ACCESS_VALIDATION_CHECKED", "Y");
			return successResponse;
		}

		SCUISecurityResponse failedResponse = new SCUISecurityResponse(
				false, null);
		failedResponse.setErrorMessage("Access Denied");

		if (logger.isDebugEnabled()) {
			logger.debug("SCUIDirectAccessValidator: URI found in restricted URIs list. Access denied for URI - "
					+ uiContext.getRequest().getRequestURI());
		}
		return failedResponse;

	}

	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		// Do nothing
	}

	
	/**
	 * Any value other than ON or OFF, including a missing parameter, becomes ON, so the validator
	 * is enabled by default. For example, "off" uppercases to OFF and disables it, which leaves
	 * the restricted list unregistered.
	 */
	private synchronized void initialize(ServletContext servletContext) {
		String validatorMode = servletContext
				.getInitParameter("scui-direct-access-validator-mode");
		if (!"ON"
				.equalsIgnoreCase(validatorMode)
				&& !"OFF"
						.equalsIgnoreCase(validatorMode)) {

			validatorMode = "ON";
		}
		validatorMode = validatorMode.toUpperCase();

		if ("ON".equals(validatorMode)) {
			validatonEnabled = true;
		} else {
			validatonEnabled = false;
		}
		
		if (validatonEnabled) {
			initRestrictedURIParamsMap(servletContext);			
		}
	}

	public void handleLogin(SCUIContext uiContext) {
		// Do nothing.
	}
	


	private void initRestrictedURIParamsMap(ServletContext servletContext) {
		if (logger.isDebugEnabled()) {
			logger.debug("SCUIDirectAccessValidator: Initializing list of URI for which direct excess is restricted by reading context parameters ...");	
		}
		
		SCUIUtils.initURIPatternsMap("directaccess.restricted.uri", servletContext);
	}
	

	/**
	 * Reads the pattern list registered in initRestrictedURIParamsMap, so the key must stay the
	 * same in both places.
	 */
	private boolean isURIInRestrictedURIList(SCUIContext uiContext) {
		return SCUIUtils.isURIPatternInContextParam("directaccess.restricted.uri", uiContext);
	}


}
