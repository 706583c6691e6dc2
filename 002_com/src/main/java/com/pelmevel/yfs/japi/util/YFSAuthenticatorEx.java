package com.pelmevel.yfs.japi.util;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.Map;

/**
 * External authentication that is given the login input and the user's record as XML; a failed
 * login throws.
 */
public interface YFSAuthenticatorEx {
	/**
	 * Throw to reject the login. A normal return accepts it.
	 */
	public Map authenticate(YFCElement loginInput, YFCElement user) throws Exception;
}
