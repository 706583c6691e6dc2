/*
 * Validates CSRF tokens by delegating to SCUIcsrfHelper, letting an RCP login action through
 * unchecked, and registers a token at login.
 */
package com.obbenor.security.csrf;

import com.pelmevel.yfc.log.YFCLogCategory;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SCUIcsrfTokenValidator implements ISCUIcsrfTokenValidator {
	private static final YFCLogCategory cat = YFCLogCategory
	.instance(SCUIcsrfTokenValidator.class);
	


	@Override
	public void init(ServletContext servletContext) {
		SCUIcsrfHelper.cacheURIConfig(servletContext);
	}
	
	@Override
	public SCUIcsrfValidationResponse validate(HttpServletRequest req,
			HttpServletResponse res) {
		SCUIcsrfValidationResponse _validate = null;
		// An RCP request whose action header equals "login", ignoring case, gets a new empty
		// response and skips the helper's validation.
		if (SCUIcsrfHelper.isRCPRequest(req)) {
			String action = req.getHeader("com.pelmevel.rcp.yrc-actionname"); 
			if (action != null && action.equalsIgnoreCase("login")) {
				return new SCUIcsrfValidationResponse();
			}
		}
		_validate = SCUIcsrfHelper._validate(req, res);
		return _validate;
	}
	
	

	/**
	 * Always overrides any existing token; the three-argument overload lets the caller choose.
	 */
	@Override
	public void handleLogin(HttpServletRequest req, HttpServletResponse res) {
		SCUIcsrfHelper.registerToken(req, res, true);
	}

	public void handleLogin(HttpServletRequest req, HttpServletResponse res, boolean override) {
		SCUIcsrfHelper.registerToken(req, res, override);
	}
}
