package com.pelmevel.ycp.japi.ue;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;
import org.w3c.dom.Document;

/**
 * User exit: Generates a password (for a reset).
 */
public interface YCPGeneratePasswordUE {
	/**
	 * The returned document carries the new password for the reset.
	 */
	public Document generatePassword(YFSEnvironment env, Document inputDoc) throws YFSUserExitException;
}
