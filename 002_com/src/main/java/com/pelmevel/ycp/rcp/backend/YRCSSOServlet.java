/*
 * Delegates web login to a pluggable single sign-on manager whose class name comes from the
 * servlet init parameter. init builds that manager by reflection. login asks it for the user id,
 * runs the standard UI login and stores the id in the session. checkLogin checks that the
 * manager's user still matches the current user, rebuilds a lost session for that same user, and
 * otherwise invalidates the session. getUserId reads back the session attribute that both login
 * paths set.
 */
package com.pelmevel.ycp.rcp.backend;

import com.ibm.sterling.G11N;
import com.pelmevel.ycp.japi.util.YCPSSOManager;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.ui.backend.YFSUILoginManager;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class allows the client application to implement its own Single Sign On login
 * mechanism.
 * 
 */
public class YRCSSOServlet extends YRCServlet {
	
    private static final long serialVersionUID = 194212417217L;
    
	private static final String PARAM_INIT_RCPSSOMANAGER = "rcpssomanager";
	
	private YCPSSOManager ssoManager;
	
	private static YFCLogCategory cat = YFCLogCategory.instance(YRCSSOServlet.class);

	@Override
	public void init(ServletConfig config) throws ServletException {

		super.init(config);
		String rcpSSOManagerClassName = config.getInitParameter(PARAM_INIT_RCPSSOMANAGER);		
		if (!YFCCommon.isVoid(rcpSSOManagerClassName)) {
			if (cat.isDebugEnabled())
				cat.debug("YRCSSOServlet.init() loading '"+ rcpSSOManagerClassName
						+ "' as YCPSSOmanager impl");
			try {
				// The named class needs a public no-argument constructor and must implement
				// YCPSSOManager. Any failure, such as an unknown class or a failed cast, is only
				// logged and leaves ssoManager null, so login and checkLogin then take their
				// no-manager branches.
				ssoManager = (YCPSSOManager)(Class.forName(rcpSSOManagerClassName).newInstance());				
			} catch (Exception e) {
				cat.error(G11N.getString("resources/afc","Error occurred while initializing rcpssomanager."), e);
			}
		} else
		{
			cat.error(PARAM_INIT_RCPSSOMANAGER, new Exception(G11N.getString("resources/afc","No rcpssomanager passed as servlet init parameter")));
		}
	}
	
	@Override
	protected boolean login(HttpServletRequest req, HttpServletResponse res) {
		if (ssoManager != null)
		{
			// A relogin user id on the request limits login to that same user. For example, an
			// existing "alice" with an SSO user "bob" skips processLogin and ends in the final
			// return false.
			String existingUserId = YRCBackendUtil.getAttribute(req, 
				"yrc-relogin-userid");
			String userId = null;
			try {
				// An exception from the manager is logged and then treated the same as an empty
				// user id.
				userId = ssoManager.getUserData(req, res);	
			} catch(Exception e) {
				cat.error(e);
			}
			
			if (YFCCommon.isVoid(userId)) {
				if (cat.isDebugEnabled())
					cat.debug("YRCSSOServlet.login(): InvalidLogin");
				
				/*
				 * store the error message key on the request
				 */
				req.setAttribute("yrcLoginErrorMessageKey", "InvalidLogin");
			} else {
				if (existingUserId == null || existingUserId.equals(userId))
				{
					if (cat.isDebugEnabled())
						cat.debug("YRCSSOServlet.login(): " + (existingUserId == null
							? "calling process login ..." : " relogin in progess ..."));
					try {
						YFSUILoginManager.processLogin(userId, null, req, false);
						(req.getSession()).setAttribute("com.pelmevel.rcp.yrc-user", userId);
						return true;
					} catch (Exception e) {
						cat.error(e);
					}
				}
			}
		}
		else
		{
			if (cat.isDebugEnabled())
				cat.debug("RCPSSOManager not found. Falling back to default implementation.");
			return false;
		}
		
		if (cat.isDebugEnabled())
			cat.debug("Could not login using RCPSSOManager . Falling back to default implementation.");
		return false;
	}
	
	@Override
	protected boolean checkLogin(HttpServletRequest req, HttpServletResponse res) {

		/*
    	 * call super method first to test for normal session object existence,
    	 * then do RCPSSOManager level checkLogin
    	 */
    	boolean isValidSession = super.checkLogin(req, res);
    	boolean isValidLogin = false;
    	
    	if (ssoManager != null)
    	{
			String previousUserId = YRCBackendUtil.getCurrentUser(req);
			String currentUserId = null;
			try {
				currentUserId = ssoManager.getUserData(req, res);	
			} catch(Exception e) {
				cat.error(e);
			}
			
			// A null id from the manager or a mismatch with the current user leaves isValidLogin
			// false, which invalidates the session below.
			if (currentUserId != null && currentUserId.equals(previousUserId))
			{
			
				// normal case: valid session & login user
				if (isValidSession)
				{
					isValidLogin = true;
				}
				else // special case: when session is lost but user has logged in.
				{ 
					
					if (cat.isDebugEnabled())
						cat.debug("YRCSSOServlet.checkLogin(): " +
								"invalid session, relogin in progress");
					try {
						YFSUILoginManager.processLogin(currentUserId, null, req, false);
						(req.getSession()).setAttribute("com.pelmevel.rcp.yrc-user", currentUserId);
						isValidLogin = true;
					} catch (Exception e) {
						cat.error(e);
					}
				}
			}
    	}
    	else
    	{
    		cat.error(G11N.getString("resources/afc","RCPSSOManager not found. Cannot perfrom login check."));
    	}
    	           
    	        	if (!isValidLogin)		       
		{
        		if (cat.isDebugEnabled())
        			cat.debug("YRCSSOServlet.checkLogin(): " +
    					"invalid login, session.invalidate() called");
        		// getSession(false) avoids creating a fresh session only to invalidate it.
        		HttpSession s = req.getSession(false);
        		if (s != null) s.invalidate();
		}
    	else
    	{
    		return true;
    	}
    	
		return false;
	}
	@Override
	protected String getUserId(HttpServletRequest req) {
		
		// getSession() creates a session if none exists, and in that case this returns null.
		return (String) (req.getSession()).getAttribute(
				"com.pelmevel.rcp.yrc-user");
	}
}
