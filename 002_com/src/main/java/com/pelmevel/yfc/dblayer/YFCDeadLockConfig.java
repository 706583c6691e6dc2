package com.pelmevel.yfc.dblayer;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSException;

/**
 * Whether work that failed on a database deadlock (error YFC0100) is run again. The yfs properties
 * yfs.deadlock.retry.everything (the whole transaction, custom code included, is safe to run
 * again) and yfs.deadlock.retry.customcode (custom code in it may be run again) are off unless
 * set; yfs.deadlock.retry.count is the number of retries a transaction gets (3 unless set).
 */
public class YFCDeadLockConfig {

	private static YFCLogCategory cat = YFCLogCategory.instance(YFCDeadLockConfig.class);

	public static boolean isRetryEverythingEnabled() {
		// Read from the configuration on each call, so a changed property counts from the next
		// check.
		return YFCConfigurator.getInstance().getBooleanProperty("yfs.deadlock.retry.everything", false);
	}

	public static boolean isRetryCustomCodeEnabled() {
		return YFCConfigurator.getInstance().getBooleanProperty("yfs.deadlock.retry.customcode", false);
	}

	/**
	 * True when the failure is a deadlock and the transaction has retries left (retryCount is the
	 * number of retries already made).
	 */
	public static boolean handleRetry(YFSContext ctx, YFSException e, int retryCount) {
		// Any other error code is never retried, whatever the count.
		if (!YFCDBException.YFC_DB_DEADLOCK.equals(e.getErrorCode())) {
			return false;
		}
		int maxRetries = YFCConfigurator.getInstance().getIntProperty("yfs.deadlock.retry.count", 3);
		// retryCount is the number of retries already made: with the default of 3, counts 0, 1 and
		// 2 get a retry and count 3 does not.
		if (retryCount >= maxRetries) {
			cat.error("Deadlock: no retry left after " + retryCount + " retries");
			return false;
		}
		cat.warn("Deadlock: the transaction is run again (retry " + (retryCount + 1) + " of " + maxRetries + ")");
		return true;
	}
}
