package com.pelmevel.yfs.japi.ue;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;

/**
 * User exit: Told before a transaction commits and after it commits or rolls back.
 */
public interface YFSTxnCoordinatorUE {
	public void beforeYantraTxnCommit(YFSEnvironment env) throws YFSUserExitException;

	/**
	 * Runs after commit; afterYantraTxnRollback runs instead when the transaction rolls back.
	 */
	public void afterYantraTxnCommit(YFSEnvironment env) throws YFSUserExitException;

	public void afterYantraTxnRollback(YFSEnvironment env) throws YFSUserExitException;
}
