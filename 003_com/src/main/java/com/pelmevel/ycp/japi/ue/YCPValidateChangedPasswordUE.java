package com.pelmevel.ycp.japi.ue;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;
import org.w3c.dom.Document;

/**
 * User exit: Validates a changed password beyond the password policy.
 */
public interface YCPValidateChangedPasswordUE {
	/**
	 * The returned document carries the verdict on the changed password in inputDoc.
	 */
	public Document validateChangedPassword(YFSEnvironment env, Document inputDoc) throws YFSUserExitException;
}
