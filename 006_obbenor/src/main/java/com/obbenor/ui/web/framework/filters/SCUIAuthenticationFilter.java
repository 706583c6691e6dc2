/*
 * Gates every HTTP request on an authentication check before it reaches the rest of the filter
 * chain. A UI context is built from the request and response and passed through the
 * cookieless-client handling. The authentication helper's security response then decides the
 * outcome: on failure the request is forwarded to its URL; on success with a URL the client is
 * forwarded or redirected; on success without one the chain continues.
 */
package com.obbenor.ui.web.framework.filters;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIAuthenticationHelper;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;

public class SCUIAuthenticationFilter implements Filter {

	public SCUIAuthenticationFilter() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		Logger logger = SCUILoggerHelper.getLogger(SCUIAuthenticationFilter.class);
		// The later steps cast to the HTTP types, so any other request passes through unchecked.
		if(!(request instanceof HttpServletRequest) ) {
			chain.doFilter(request, response);
			return;
		}
		
		// The rich client's requests (header yrc-loginid) skip the check only in the session its
		// login made, which holds the user as CurrentUser; the header alone does not.
		HttpSession session = ((HttpServletRequest)request).getSession(false);
		if(((HttpServletRequest)request).getHeader("yrc-loginid") != null && session != null && session.getAttribute("CurrentUser") != null) {
			chain.doFilter(request, response);
			return;
		}
		
		SCUIContext uiContext = SCUIContextHelper.getUIContext((HttpServletRequest)request, (HttpServletResponse)response);
		uiContext = SCUIUtils.handleNoCookieSupport(uiContext);
		// Request and response are re-read from the context so later forwards and the chain use
		// whatever objects the cookieless-client handling left there.
		request = uiContext.getRequest();
		response = uiContext.getResponse();
		SCUISecurityResponse securityResp = SCUIAuthenticationHelper.processAuthentication(uiContext);		
		// A failed check must carry a forward URL; without one the filter logs and throws
		// SCUIException.
		if(!securityResp.getReturnStatus()) {			
			if(securityResp.getForwardURL() != null) {
				RequestDispatcher dispatcher = request.getRequestDispatcher(securityResp.getForwardURL());
				dispatcher.forward(request, response);				
			} else {
				if(logger.isErrorEnabled()) {
					logger.error("SCUIAuthenticationFilter: ForwardURL is mandatory in SCUISecurityResponse when authentication fails.");				
				}
				throw new SCUIException("ForwardURL is mandatory in SCUISecurityResponse when authentication fails.");
			}
			// Returning keeps a rejected request from reaching the chain after the forward.
			return;
		}
		
		// For clients sending scclienttype "iphone", the server forwards in UTF-8. Others are
		// redirected with the context path prepended, so "/app" and "/home.do" give
		// "/app/home.do".
		if(securityResp!= null && securityResp.getForwardURL() != null) {
			String clientType = uiContext.getRequest().getParameter("scclienttype");
			if("iphone".equalsIgnoreCase(clientType)) {
				RequestDispatcher dispatcher = request.getRequestDispatcher(securityResp.getForwardURL());
				response.setCharacterEncoding("UTF-8");
				dispatcher.forward((HttpServletRequest)request, (HttpServletResponse)response);	
			} else {
				((HttpServletResponse)response).sendRedirect(((HttpServletRequest)request).getContextPath() + securityResp.getForwardURL());
			}
			return;
		}
		// Reached only when authentication succeeded and gave no forward URL.
		chain.doFilter(request, response);
	}

	@Override
	public void init(FilterConfig arg0) throws ServletException {		
	}	

}
