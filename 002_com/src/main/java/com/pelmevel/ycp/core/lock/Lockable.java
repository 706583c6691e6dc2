package com.pelmevel.ycp.core.lock;

/**
 * A lock held by a context (one of the limited invocations of a user exit); released once the
 * guarded call is over.
 */
public interface Lockable {
	/**
	 * Locks from YCPLockManager give their permit back on the first call only; later calls do
	 * nothing.
	 */
	public void release();
}
