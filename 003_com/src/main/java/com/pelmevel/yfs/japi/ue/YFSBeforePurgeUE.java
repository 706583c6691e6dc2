package com.pelmevel.yfs.japi.ue;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;
import org.w3c.dom.Document;

/**
 * User exit: Called before a record is purged.
 */
public interface YFSBeforePurgeUE {
	/**
	 * Throwing YFSUserExitException reports the failure to the API that called the exit.
	 */
	public void beforePurge(YFSEnvironment env, Document inputDoc) throws YFSUserExitException;
}
