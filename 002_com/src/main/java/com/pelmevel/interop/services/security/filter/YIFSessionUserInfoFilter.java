package com.pelmevel.interop.services.security.filter;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.ui.backend.YFSSessionUserInfo;
import com.pelmevel.yfs.ui.backend.YFSUserInfoManager;

import java.io.IOException;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 
 * Example userFilters="com.pelmevel.interop.services.security.filter.YIFSessionUserInfoFilter"
 * 
 * YIFSessionUserInfoFilter loads the user info for the user id stored in the
 * session by the previous filter. As part of this process the
 * YFSUserInfoManager is invoked to load the user data.
 * 
 */
public class YIFSessionUserInfoFilter {
	private YFCLogCategory cat = YFCLogCategory
	        .instance(YIFSessionUserInfoFilter.class.getName());

	public FilterConfig getFilterConfig() {
		return null;
	}

	public void setFilterConfig(FilterConfig filterConfig) {
	}

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void destroy() {
	}

	/**
	 * Expects the previous filter to have stored com.pelmevel.security.userId in an existing
	 * session; it never creates a session itself.
	 */
	public boolean processRequest(HttpServletRequest request, HttpServletResponse response)
	        throws ServletException, IOException {
		HttpSession session = request.getSession(false);
		// assertLog only logs, so if the session is null, execution goes on and the next line
		// throws a NullPointerException.
		cat.assertLog(null != session,
		        "Session cannot be null in this filter.  The previous filter should have set it");

		String userId = (String) session.getAttribute("com.pelmevel.security.userId");
		// Likewise, a void user id is only logged here and is still passed on to
		// YFSSessionUserInfo.
		cat
		        .assertLog(!YFCCommon.isVoid(userId),
		                "User Id cannot be null. The previous filter should have set this in the session");

		// Any failure while loading user data is logged and rethrown as a ServletException
		// carrying only the message, so the original stack trace is not chained.
		try {
			YFSSessionUserInfo sessionUserInfo = new YFSSessionUserInfo(request, userId);

			// load the user data for this session
			YFSUserInfoManager userInfoMgr = new YFSUserInfoManager(sessionUserInfo);
			userInfoMgr.loadUserData();

			// On success this filter always lets the request continue.
			return true;
		} catch (Exception e) {
			cat.fatal(G11N.getString("resources/afc","Exception while loading user data"), e);
			throw new ServletException(e.getMessage());
		}
	}
}
