package com.pelmevel.yfc.ui.backend.security;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.util.YFCException;

import javax.servlet.http.HttpServletRequest;

/**
 * Access tokens handed to pages opened without a console session: a token is checked through the
 * validateAccessToken API (the counterpart of invalidateAccessToken) under a system login.
 */
public class YFCAccessTokenUtils {

	/** The API's answer: an AccessToken element whose Valid attribute is Y for a valid token. */
	public static YFCElement validateAccessToken(String token, HttpServletRequest request) {
		YFCElement inEl = YFCDocument.createDocument("AccessToken").getDocumentElement();
		inEl.setAttribute("TokenValue", token);
		YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();
		apiElem.setAttribute("Name", "validateAccessToken");

		// A system login, since the page holding the token has no console session.
		Object env = APIManager.getInstance().login("system", "system", true);
		try {
			YFCElement out = APIManager.getInstance().invokeAPI(env, apiElem, inEl, null, request, false, false);
			// No answer is treated as an invalid token, so callers always get an element to read
			// Valid from.
			if (out == null) {
				out = YFCDocument.createDocument("AccessToken").getDocumentElement();
				out.setAttribute("Valid", "N");
			}
			return out;
		} catch (APIManager.XMLExceptionWrapper ex) {
			// API errors surface as YFCException with code YFC0001.
			throw new YFCException(ex, "YFC0001", "validateAccessToken");
		} finally {
			// In finally so the system environment is released even when the API call throws.
			APIManager.getInstance().logout(env, null);
		}
	}
}
