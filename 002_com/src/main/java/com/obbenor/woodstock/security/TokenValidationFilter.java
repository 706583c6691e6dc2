/*
 * Lets HTTP requests through when their session already holds a CurrentUser element, or when the
 * servlet path contains icu4j. Any other request needs a token parameter that YFCAccessTokenUtils
 * reports as Valid, or it gets a 403 error. An accepted token is invalidated through the
 * invalidateAccessToken API under a system login before the chain continues, with file-not-found
 * suppression from the base class.
 */
package com.obbenor.woodstock.security;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.security.YFCAccessTokenUtils;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TokenValidationFilter extends FileNotFoundSuppressor implements Filter{
    
	public TokenValidationFilter() {
		super();
	}


    @Override
	public void destroy() {
	}


	@Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {

		// Non-HTTP requests have no session to check and pass straight on.
		if(!(servletRequest instanceof HttpServletRequest)) {
			filterChain.doFilter(servletRequest, servletResponse);
			return;
		}
		HttpServletRequest request = (HttpServletRequest)servletRequest;
		HttpServletResponse response = (HttpServletResponse)servletResponse;

        // getSession() creates a session when none exists, so the CurrentUser lookup never sees a
        // null session.
        HttpSession session = request.getSession();

        YFCElement elem = (YFCElement)session.getAttribute("CurrentUser");

		if(elem != null) {
			doFileNotFoundSuppressedFilter(servletRequest, servletResponse, filterChain);
			return;
		}

        String requestPath = getRequestPath(request);
        
        // Paths containing icu4j pass without a token and without the file-not-found suppression
        // used on the other passing routes.
        if (request.getServletPath() != null && request.getServletPath().contains("icu4j")) { 
        	filterChain.doFilter(servletRequest, servletResponse);
        	return;
        }        
        
		boolean validToken = false;

        String token = request.getParameter("token");
		// A null or void token leaves validToken false, so the request gets 403 without calling
		// the validator.
		if(!YFCCommon.isStringVoid(token)) {
            YFCElement el = YFCAccessTokenUtils.validateAccessToken(token, request);
            validToken = Utils.isTrue(el.getAttribute("Valid"));
		}

		if(!validToken) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN, "User not authorized");
			return;
		}

		// The token is invalidated before the chain runs, so it is spent even if the downstream
		// resource fails.
		invalidateAccessToken(token);
		doFileNotFoundSuppressedFilter(servletRequest, servletResponse, filterChain);

    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
	}

    private String getRequestPath(HttpServletRequest request) {
    	String servletPath = request.getServletPath();
    	String pathInfo = request.getPathInfo();
    	return (servletPath == null ? "" : servletPath) + (pathInfo == null ? "" : pathInfo);
    }

    private void invalidateAccessToken(String token) {
    	YFCDocument doc = YFCDocument.createDocument("AccessToken");
    	YFCElement inEl = doc.getDocumentElement();
    	inEl.setAttribute("TokenValue", token);

    	doc = YFCDocument.createDocument("API");
    	YFCElement apiElem = doc.getDocumentElement();
    	apiElem.setAttribute("Name", "invalidateAccessToken");

    	// logout in the finally block ends the system session even when invokeAPI throws.
    	Object env = APIManager.getInstance().login("system", "system", true);
    	try {
    		APIManager.getInstance().invokeAPI(env, apiElem, inEl, null);
    	} finally {
    		APIManager.getInstance().logout(env, null);
    	}
    }
}
