package com.pelmevel.ycp.japi.ue;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;
import org.w3c.dom.Document;

/**
 * User exit: Checks that the password and its confirmation match.
 */
public interface YCPCheckPasswordsMatchUE {
	/**
	 * Takes the password pair in inputDoc and answers with a document.
	 */
	public Document checkPasswordsMatch(YFSEnvironment env, Document inputDoc) throws YFSUserExitException;
}
