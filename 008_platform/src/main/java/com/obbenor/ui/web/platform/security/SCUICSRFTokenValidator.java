/*
 * Checks incoming requests for a CSRF token that matches the one stored in the session under
 * SCUI_CSRF_SECURITY_TOKEN. init reads the request-method mode from a context parameter and,
 * unless validation is off, registers the include and bypass URI pattern lists. handleLogin seeds
 * the session token and marks the request so that validate lets it through. validate checks the
 * scCSRFToken parameter against the session token only when the session already has a token, no
 * login happened in this request, the method is covered, and the URI is included and not bypassed.
 */
package com.obbenor.ui.web.platform.security;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUISecureTokenGeneratorHelper;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.extensions.ISCUIRequestValidator;
import com.pelmevel.yfc.log.YFCLogCategory;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

public class SCUICSRFTokenValidator implements ISCUIRequestValidator {

	/**
	 * Both flags start true and are reset from the mode in initialize; POST mode clears only
	 * getValidationEnabled.
	 */
	private boolean validatonEnabled = true;
	private boolean getValidationEnabled = true;
	private String validatorMode = null;
	
	private final YFCLogCategory logger = YFCLogCategory
			.instance(SCUICSRFTokenValidator.class);

	public void init(ServletContext servletContext) {
		if (logger.isDebugEnabled()) {
			logger.debug("SCUICSRFTokenValidator: Initializing CSRF token validator ... ");
		}

		initialize(servletContext);
		
		if (logger.isDebugEnabled()) {
			logger.debug("SCUICSRFTokenValidator: Valiator is set to mode " + validatorMode);
			if (validatonEnabled) {
				if (getValidationEnabled) {
					logger.debug("SCUICSRFTokenValidator: Both 'GET' and 'POST' requests will be validated for CSRF token.");
				} else {
					logger.debug("SCUICSRFTokenValidator: Only 'POST' requests will be validated for CSRF token.");
				}
			} else {
				logger.debug("SCUICSRFTokenValidator: Validator is turned off.");
			}
			
			logger.debug("SCUICSRFTokenValidator: Initializing CSRF token validator ... Done.");
		}
	}

	/**
	 * Each skip returns the same success response, and only a token mismatch returns a failed
	 * response with an error message. An empty include list makes every URI a candidate, while a
	 * non-empty one limits checking to matching URIs.
	 */
	public SCUISecurityResponse validate(SCUIContext uiContext) {

		SCUISecurityResponse successResponse = new SCUISecurityResponse(true,
				null);

		if (!validatonEnabled) {
			return successResponse;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("SCUICSRFTokenValidator: Validatiing CSRF token for request URI - "
					+ uiContext.getRequest().getRequestURI());
		}

		String sessionAttr = (String) uiContext.getSession().getAttribute(
				"SCUI_CSRF_SECURITY_TOKEN");

		// If session doesn't contain the token, that mean, it is not prepared
		// for CSRF validation.
		// Create a new token in session and don't do the validation.
		if (sessionAttr == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("SCUICSRFTokenValidator: Session is not prepared for CSRF validation. Setting a new CSRF token session and skipping the CSRF validation.");
			}
			uiContext.getSession().setAttribute("SCUI_CSRF_SECURITY_TOKEN",
					SCUISecureTokenGeneratorHelper.generateSecureToken(uiContext));
			return successResponse;
		}
		
		// If a user login happened in this request, skipp the CSRF validation on this request.
		if (SCUIUtils.isTrue( (String)uiContext.getRequest().getAttribute("SCUI_CSRF_LOGIN_COMPLETED_IN_REQUEST"))) {
			if (logger.isDebugEnabled()) {
				logger.debug("SCUICSRFTokenValidator: A user login happenend on the same request. Skipping the CSRF validation.");
			}
			return successResponse;			
		}

		// Check if this is a 'GET' method. If so, exit if validation not
		// enabled.
		if (!getValidationEnabled
				&& "GET".equals(uiContext.getRequest().getMethod())) {
			if (logger.isDebugEnabled()) {
				logger.debug("SCUICSRFTokenValidator: Request is of 'GET' method. Skipping CSRF validation.");
			}
			return successResponse;
		}

		// If an inclusion list is configured and the URI is not in it, skip
		// the validation
		if (SCUIUtils.getURIPatternsMap("csrf.include.uri", uiContext).size() > 0  && !isURIInIncludeList(uiContext)) {
			if (logger.isDebugEnabled()) {
				logger.debug("SCUICSRFTokenValidator: URI not found in inclusion list. Skipping CSRF validation.");
			}
			return successResponse;
		}
		
			
		// Check if URI is in bypass list. If found, skip the validation
		if (isURIInBypassList(uiContext)) {
			if (logger.isDebugEnabled()) {
				logger.debug("SCUICSRFTokenValidator: URI found in exclusion list. Skipping CSRF validation.");
			}
			return successResponse;
		}

		/*
		 * Check for CSRF token on the request
		 */
		String requestParam = uiContext.getRequest().getParameter(
				"scCSRFToken");

		// sessionAttr is known to be non-null here, so a missing scCSRFToken parameter simply
		// compares unequal and fails validation.
		if (sessionAttr.equals(requestParam)) {
			if (logger.isDebugEnabled()) {
				logger.debug("SCUICSRFTokenValidator: CSRF validation succeeded.");
			}
			return successResponse;
		} else {

			SCUISecurityResponse failedResponse = new SCUISecurityResponse(
					false, null);
			failedResponse.setErrorMessage("CSRF Token validation failed");

			if (logger.isDebugEnabled()) {
				logger.debug("SCUICSRFTokenValidator: CSRF validation failed for for request URI - "
						+ uiContext.getRequest().getRequestURI());
			}
			return failedResponse;
		}

	}

	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		// Do nothing
	}

	
	/**
	 * A missing or unrecognized parameter, for example null or "GETONLY", becomes ALL. "post" is
	 * uppercased to POST, which keeps validation on but exempts GET requests, and NONE turns
	 * validation off and skips loading the URI lists.
	 */
	private synchronized void initialize(ServletContext servletContext) {
		validatorMode = servletContext
				.getInitParameter("scui-csrf-validator-request-method");
		if (!"NONE"
				.equalsIgnoreCase(validatorMode)
				&& !"ALL"
						.equalsIgnoreCase(validatorMode)
				&& !"POST"
						.equalsIgnoreCase(validatorMode)) {

			validatorMode = "ALL";
		}
		validatorMode = validatorMode.toUpperCase();

		if ("NONE".equals(validatorMode)) {
			validatonEnabled = false;
		} else {
			validatonEnabled = true;
			getValidationEnabled = true;
			if ("POST"
					.equals(validatorMode)) {
				getValidationEnabled = false;
			}
		}
		
		// The pattern lists are registered only when validation is on, because validate returns
		// early otherwise.
		if (validatonEnabled) {
			initIncludeParamsMap(servletContext);
			initBypassParamsMap(servletContext);		
		}


	}

	/**
	 * Records the mode in the session and sets SCUI_CSRF_LOGIN_COMPLETED_IN_REQUEST so validate
	 * passes the login request itself. An existing session token is kept, and a missing one is
	 * generated.
	 */
	public void handleLogin(SCUIContext uiContext) {
		if (!validatonEnabled) {
			return;
		}
		
		// Store the validator mode in session.
		uiContext.getSession().setAttribute("SCUI_CSRF_VALIDATOR_MODE", validatorMode);
		// Set attribute to indicate that a user login happened in this request.
		uiContext.getRequest().setAttribute("SCUI_CSRF_LOGIN_COMPLETED_IN_REQUEST", "Y");
		
		
		String sessionAttr = (String) uiContext.getSession().getAttribute(
				"SCUI_CSRF_SECURITY_TOKEN");
		if (sessionAttr == null) {
			String token = SCUISecureTokenGeneratorHelper
					.generateSecureToken(uiContext);
			if (logger.isDebugEnabled()) {
				logger.debug("SCUICSRFTokenValidator: Creating and adding CSRF validator token on session.");
			}
			uiContext.getSession().setAttribute("SCUI_CSRF_SECURITY_TOKEN",
					token);
		}

	}

	private void initBypassParamsMap(ServletContext servletContext) {
		if (logger.isDebugEnabled()) {
			logger.debug("SCUICSRFTokenValidator: Initializing bypass URI list from context parameters ...");	
		}
		
		SCUIUtils.initURIPatternsMap("csrf.bypass.uri", servletContext);
	}
	
	private void initIncludeParamsMap(ServletContext servletContext) {
		if (logger.isDebugEnabled()) {
			logger.debug("SCUICSRFTokenValidator: Initializing bypass URI list from context parameters ...");	
		}
		
		SCUIUtils.initURIPatternsMap("csrf.include.uri", servletContext);
	}
		
	/**
	 * Both lookups read patterns registered by initialize under the same context-parameter keys,
	 * so the key strings here must match those in the init methods.
	 */
	private boolean isURIInIncludeList(SCUIContext uiContext) {
		return SCUIUtils.isURIPatternInContextParam("csrf.include.uri", uiContext);
	}


	private boolean isURIInBypassList(SCUIContext uiContext) {
		return SCUIUtils.isURIPatternInContextParam("csrf.bypass.uri", uiContext);
	}

}
