package com.pelmevel.interop.services.security.filter;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.security.YIFPasswordLoginContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.YFCFilter;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.ui.backend.DLSSOHelper;

import java.io.IOException;

import javax.security.auth.login.LoginException;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Checks for CurrentUserId in the session. If it is present, the request is
 * redirected to the login page. Otherwise the user is logged in with the
 * UserId and Password request parameters, or identified via DLSSO when those
 * are not given.
 */
public class YIFCheckUserFilter implements YFCFilter {

	private YFCLogCategory cat = YFCLogCategory
			.instance(YIFCheckUserFilter.class.getName());
	
	public FilterConfig getFilterConfig() {
		return null;
	}

	public void setFilterConfig(FilterConfig filterConfig) {

	}

	public void init(FilterConfig filterConfig) throws ServletException {

	}

	public void destroy() {

	}

	public boolean processRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// getSession(false) keeps this filter from creating a session just to look for an existing
		// user.
		HttpSession session = request.getSession(false);
		boolean filterStatus = false;
		
		// A session that already carries CurrentUserId is sent back to the login page and the
		// method returns false.
		if ( (null != session) && (null != session.getAttribute("CurrentUserId")) ) {
			redirect("", "/console/login.jsp", request, response);
		}
		else {
			// GetParameter UserId and password directly from request object
			String userId = request.getParameter("UserId");
			String password = request.getParameter("Password");
			// Both UserId and Password must be non-void; if either is missing, the request falls
			// through to DLSSO instead of a password login.
			if(!YFCCommon.isVoid(userId)&& !YFCCommon.isVoid(password))
			{
				YIFPasswordLoginContext lctx = new YIFPasswordLoginContext(YFSSystem.getProperty("yfs.jaas.loginmodule"));
                lctx.setUserName(userId);
                lctx.setPassword(password);
               
                try {
                	lctx.login();
                	//Create the session and continue
                	session = request.getSession(true);	// true means create session object if not created
                	// The next filter reads this attribute; the key must stay in step with
                	// YIFSessionUserInfoFilter.
                	session.setAttribute("com.pelmevel.security.userId", userId);
                	filterStatus = true;
               	} catch (LoginException e) {
               		cat.fatal(G11N.getString("resources/afc","Login Failed "), e);
               		redirect(G11N.getString("resources/afc","Login_Failed"), "/console/login.jsp", request, response);
               	}
			}
			else
			{
				// No credentials given: try to identify the user via DLSSO
				String sSSOUserId = DLSSOHelper.getUser(request);
	            // Only a null result counts as unidentified here; any other value, even an empty
	            // string, is stored as the user id.
	            if( sSSOUserId != null ) {
	            	cat.verbose("Identified user " + sSSOUserId + "via DLSSO");
	            	session = request.getSession(true);
	            	session.setAttribute("com.pelmevel.security.userId", sSSOUserId);
	            	filterStatus = true;
	            }
	            else {
	            	cat.verbose("User not identified via DLSSO");
	            	// A request without credentials and without a DLSSO user is sent to the login
	            	// page with the System_Timeout message.
	            	redirect("System_Timeout", "/console/login.jsp", request, response);
	            }
			}
		}
		// True only when a user id was put in the session; every redirect path returns false.
		return filterStatus;
	}

	/**
	 * Appends ErrorMsg as a query parameter only when msg is non-void, and prefixes the context
	 * path so the target resolves inside this web application.
	 */
	private void redirect(String msg, String target,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		String ErrorMsg = "";
		if (!YFCCommon.isVoid(msg)) {
			ErrorMsg = "?ErrorMsg=" + msg;
		}
		String URL = target + ErrorMsg;
		response.sendRedirect(request.getContextPath() + URL);
	}
}
