package com.pelmevel.yfc.rcp;

import java.net.URLConnection;
import java.util.Map;

/**
 * A plug-in point for single sign-on. Implementations supply a token for outgoing URL connections
 * and the parameters to pass to an embedded browser.
 */
public abstract class YRCSSOAuthenticator {

	/*
	 * This method should check whether the authentication token is available or not
	 * @return boolean indicating whether or not the authentication token is available
	 */
	public abstract boolean isAuthTokenAvailable();

	/*
	 * This method should set the appropriate parameters/properties on this connection
	 * for the server to utilize.
	 * 
	 * This could include setting any HTTP Headers like 
	 *    "Authorization" with the user auth string and 
	 *    "Cookie" with the user cookie string
	 * 
	 * @param con the connection to authenticate
	 */
	public abstract void setAuthToken(URLConnection con);

	/*
	 * This method returns the authentication information to pass on to the
	 * browser for single sign on.
	 * 
	 * @return Map of authentication information
	 */
	public abstract Map getBrowserAuthParams();
}
