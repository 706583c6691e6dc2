package com.pelmevel.yfs.japi.util;

import java.util.Map;

/**
 * External authentication of a login id and password (class named by the authenticator
 * property); a failed login throws. The map it returns is handed to the login user exit.
 */
public interface YFSAuthenticator {
	/**
	 * A normal return accepts the login.
	 */
	public Map authenticate(String userId, String password) throws Exception;
}
