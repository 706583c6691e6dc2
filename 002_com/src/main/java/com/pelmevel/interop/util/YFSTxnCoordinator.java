package com.pelmevel.interop.util;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfs.japi.YFSUserExitException;
import com.pelmevel.yfs.japi.ue.YFSTxnCoordinatorUE;

/**
 * Calls the transaction coordinator user exit (yfs.ue.txnCoordinator.class), when one is
 * configured, around the commit or rollback of a flow's transaction, so that custom code can
 * commit or undo the work it put in the transaction's objects.
 */
public class YFSTxnCoordinator {

	private static final String UE_PROPERTY = "yfs.ue.txnCoordinator.class";

	/**
	 * A YFSUserExitException from the user exit is passed on to the caller unchanged.
	 */
	public static void beforeYantraTxnCommit(YFSContext ctx) throws YFSUserExitException {
		YFSTxnCoordinatorUE ue = getUserExit(ctx);
		if (ue != null)
			ue.beforeYantraTxnCommit(ctx);
	}

	public static void afterYantraTxnCommit(YFSContext ctx) throws YFSUserExitException {
		YFSTxnCoordinatorUE ue = getUserExit(ctx);
		if (ue != null)
			ue.afterYantraTxnCommit(ctx);
	}

	public static void afterYantraTxnRollback(YFSContext ctx) throws YFSUserExitException {
		YFSTxnCoordinatorUE ue = getUserExit(ctx);
		if (ue != null)
			ue.afterYantraTxnRollback(ctx);
	}

	private static YFSTxnCoordinatorUE getUserExit(YFSContext ctx) {
		// Looked up on every call, so no user exit is cached here; when none is configured every
		// hook is skipped.
		return (YFSTxnCoordinatorUE) ctx.getUserExit(UE_PROPERTY, false);
	}
}
