package com.pelmevel.ycp.japi.ue;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;
import org.w3c.dom.Document;

/**
 * User exit: Generates the value of an access token.
 */
public interface YCPAccessTokenGenerationUE {
	/**
	 * The returned document carries the generated token; failures surface as YFSUserExitException.
	 */
	public Document createAccessToken(YFSEnvironment env, Document inputDoc) throws YFSUserExitException;
}
