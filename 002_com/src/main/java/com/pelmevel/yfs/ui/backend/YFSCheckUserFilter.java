package com.pelmevel.yfs.ui.backend;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.BaseUtil;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.YFCFilter;

import java.io.IOException;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This Filter is used with applications that need an authenticated user in order to perform essential operations.
 * This Filter verifies that there is a "CurrentUser" element in the session and if not hands the request over
 * to the login manager's timeout handling. If the "yfc-validate-user-on-refresh" context parameter is set, the
 * user is validated again and the session is invalidated when the user is no longer valid.
 */
public class YFSCheckUserFilter  implements YFCFilter
{
	
	/**
	 * String cleanup function, to get the exact page without parameters
	 * @param  path  Path/URL to be trimmed to show a clean representation to the user
	 * @return String  Returns a trimmed String of the passed parameter
	 */
    protected String removeParams (String path)
      {
        // Only a '?' after position 0 strips the query; "?a=1" keeps the whole string because
        // endurl is 0 there.
        int endurl = path.indexOf("?");
        String newpath = path;
        if (endurl > 0)
          {
           newpath = path.substring(0,endurl);
          }
        return newpath;
     }

	public void destroy() {
		
	}

	/**
	 * Handles the user request, at this level it only verifies that a session with a valid user 
	 * is available and re-routes the user to login page otherwise. If the user fails the optional
	 * validation on refresh, the session is invalidated and the user is asked to login.
	 */
	public boolean processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		  try
	        {
	            // Must run before any parameter is read to take effect; failure is ignored and the
	            // request continues with its default encoding.
	            request.setCharacterEncoding("UTF8");
	        }
	        catch (Exception e)
	        {
	         BaseUtil.noop();
	        }
	
		boolean relogin  = false;
		
		
		// Does not create a session, so an anonymous request is sent to relogin instead of getting
		// an empty session.
		HttpSession session = request.getSession(false);
		boolean filterStatus = false;
		
		if (session == null) 
		    {
		    	relogin = true;
		    }
		else
		  {
         	      YFCElement userElem = (YFCElement) session.getAttribute("CurrentUser");
         	      if (userElem == null)
         		{
         		 relogin = true;
         		}
		  }

		// optionally validate the session user again on every request
		if ((!relogin) && (Utils.isTrue(session.getServletContext().getInitParameter("yfc-validate-user-on-refresh")))) {
		
		  // The session is invalidated before timeout handling, so the login manager sees no stale
		  // user.
		  relogin = (! YFSUILoginManager.getInstance().isValidUser(session));
        if (relogin) {
			session.invalidate();
		}
		}
		
		// Check where to re-route the user
		
		if (relogin) {
		   try {
		   // Exceptions are rethrown as ServletException carrying only the message; the original
		   // cause is not attached.
		   filterStatus = YFSUILoginManager.getInstance().timeout(
		  			request, response);
		   } catch (Exception e) {
		    ServletException s = new ServletException(e.getMessage());
		    throw s;
		   }
		}
		else {
		    try {
		            filterStatus =  YFSUILoginManager.getInstance().checkUser(request,
		  			    response);
		    } catch (Exception e) {
		  		ServletException s = new ServletException(e.getMessage());
		  		throw s;
		  	}
		}
	// The boolean from the login manager is passed back unchanged as the filter result.
	return filterStatus;
		
	}

	public void setFilterConfig(FilterConfig filterConfig) {
		
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		
	}

	public FilterConfig getFilterConfig() {
		return null;
	}

}
