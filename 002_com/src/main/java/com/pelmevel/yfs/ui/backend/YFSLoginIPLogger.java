package com.pelmevel.yfs.ui.backend;

import com.ibm.sterling.G11N;
import com.pelmevel.ycp.ui.backend.YCPBackendUtils;
import com.pelmevel.yfc.log.YFCLogCategory;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 *	This class contains APIs to capture the client IP address
 *
 */
public class YFSLoginIPLogger {
	
	/**
	 * Helpers for writing login events with the client address into the log.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YFSLoginIPLogger.class);

	/**
	 *	Description of logClientIPAddress
	 *	
	 *	<br><b>This method is intended to capture the client's IP address when the login is successful </b>
	 * 
	 * @param request
	 * @param loginId This is the logged in user's login id
	 */
	public static void logClientIPAddress(HttpServletRequest request, String loginId)
	{
		//Log the client's IP Address
		cat.info(G11N.getString("resources/afc","Logging in user [{1}] Client IP address [ {2}]", new String[]{loginId, getClientIPAddress(request)}));
	}
	
	/**
	 *	Description of logLoginFailure
	 *	
	 *	<br><b>This method is intended to capture the client's IP address when the login has failed</b>
	 * 
	 * @param loginException This contains the exception information during login failure.
	 * @param request This contains details of the HTTP request.
	 */
	public static void logLoginFailure(Exception loginException, HttpServletRequest request)
	{
		// A null exception or a null message both log as an empty message, never as "null".
		String errorMessage = "";
		if (loginException != null)
		{
			errorMessage = (loginException.getMessage() != null) ? loginException.getMessage():errorMessage;
		}
		
		cat.error(G11N.getString("resources/afc","Login Failed. Client IP address[{1}] : {2}",
				  new String[]{getClientIPAddress(request), errorMessage}));
	}
	
	/**
	 *	Description of logLoginFailure
	 *	
	 *	<br><b>This method is intended to capture the client's IP address when the login has failed</b>
	 * 
	 * @param loginException This contains the exception information during login failure.
	 * @param request This contains details of the HTTP request.
	 * @param loginId This is the login id of the user whose login has failed.
	 */
	public static void logLoginFailure(Exception loginException, HttpServletRequest request, String loginId)
	{
		
		String errorMessage = "";
		if (loginException != null)
		{
			errorMessage = (loginException.getMessage() != null) ? loginException.getMessage():errorMessage;
		}
		
		cat.error(G11N.getString("resources/afc","Login Failed. User [{1}] Client IP address[{2}] : {3}",
				  new String[]{loginId, getClientIPAddress(request), errorMessage}));
	}
	
	/**
	 *	Description of getClientIPAddress
	 *	
	 *	<br><b>This method is intended to return the client's IP address</b>
	 * 
	 * @return String
	 * @param request This contains details of the HTTP request.
	 */
	public static String getClientIPAddress(HttpServletRequest request)
	{
		// Address resolution, including any proxy-header handling, is left to YCPBackendUtils.
		return YCPBackendUtils.getClientIPAddress(request);
	}

}
