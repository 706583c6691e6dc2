package com.pelmevel.ycp.japi.ue;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;
import org.w3c.dom.Document;

/**
 * User exit: Creates, validates and invalidates the user tokens of a custom authentication.
 */
public interface YCPTokenAuthenticationUE {
	/**
	 * createToken and validateToken answer with documents read by the caller.
	 */
	public Document createToken(YFSEnvironment env, Document inputDoc) throws YFSUserExitException;

	public Document validateToken(YFSEnvironment env, Document inputDoc) throws YFSUserExitException;

	/**
	 * Returns nothing; an invalidation either completes or throws YFSUserExitException.
	 */
	public void invalidateToken(YFSEnvironment env, Document inputDoc) throws YFSUserExitException;
}
