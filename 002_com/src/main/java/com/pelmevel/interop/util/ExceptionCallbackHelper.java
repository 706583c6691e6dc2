/*
 * Runs the exception callbacks registered on a context inside a separate context, outside the
 * caller's transaction. invokeCallbacks suspends the current transaction and passes the set to
 * invoke. invoke builds a new context that copies the user, program, system-call flag and token,
 * and copies pool facts when ColonyUtil reports enabled. It runs each callback against that
 * context, then commits and closes it. Failures are logged and rethrown as YFCException.
 */
package com.pelmevel.interop.util;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.ExceptionCallback;

import java.util.Set;

public class ExceptionCallbackHelper {

	private static final YFCLogCategory cat = YFCLogCategory.instance(ExceptionCallbackHelper.class);

	public static void invokeCallbacks(YFSContext ctx) {
		Set<ExceptionCallback> callbackSet = ctx.getExceptionCallbackSet();
		if (callbackSet.size() == 0) {
			cat.debug("No exception callbacks to invoke");
			return;
		} else {
			Object txnInfo = TransactionWrapper.suspendTranscation();
			try {
				cat.debug("invoking " + callbackSet.size() + " Exception callbacks");
				invoke(ctx, callbackSet);
			} catch (Exception ex) {
				cat.fatal(
						G11N.getString("resources/afc", "Exception occured while invoking exception callback"),
						ex);
				throw new YFCException(ex);
			} finally {
				// Clearing in finally means callbacks run at most once, even when one fails, and
				// the transaction is resumed on every path.
				callbackSet.clear();
				TransactionWrapper.resumeTransaction(txnInfo);
			}
		}

	}

	private static void invoke(YFSContext ctx, Set<ExceptionCallback> callbackSet) throws Exception {
		YFSContext newCtx = null;
		try {
			newCtx = new YCPContext(ctx.getUserId(), ctx.getProgId());
			newCtx.setSystemCall(ctx.isSystemCall());
			newCtx.setTokenID(ctx.getTokenID());
			if (ColonyUtil.isEnabled()) {
				newCtx.getPoolResolver().addAllFacts(ctx.getPoolResolver());
			}
			for (ExceptionCallback callback : callbackSet) {
				callback.invoke(newCtx);
			}
			// Commit happens only after every callback returns; if one throws, the commit is
			// skipped but the context is still closed.
			newCtx.commit();
		} finally {
			if (newCtx != null) {
				newCtx.close();
			}
		}
	}

}
