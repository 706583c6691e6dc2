package com.pelmevel.ycp.core.lock;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/**
 * Limits how many calls of one kind run at once in this JVM: per lock type (initialized at start,
 * e.g. "UserExit") and key (e.g. a user exit implementation), at most <code>limit</code> holders;
 * a caller over the limit waits until a holder releases.
 */
public class YCPLockManager {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPLockManager.class);

	private static final YCPLockManager instance = new YCPLockManager();

	private final Map<String, Map<String, Semaphore>> lockTypes = new ConcurrentHashMap<String, Map<String, Semaphore>>();

	private YCPLockManager() {
	}

	public static YCPLockManager getInstance() {
		return instance;
	}

	/** Sets up the locks of one type. */
	public void initialize(String lockType) {
		// putIfAbsent keeps the locks already made when a type is initialized again.
		lockTypes.putIfAbsent(lockType, new ConcurrentHashMap<String, Semaphore>());
		cat.debug("Lock type " + lockType + " initialized");
	}

	/** Waits until fewer than <code>limit</code> holders of <code>key</code> remain, and takes a lock. */
	public Lockable getLock(String lockType, String key, long limit) {
		Map<String, Semaphore> locks = lockTypes.get(lockType);
		if (locks == null) {
			throw new YFCException("Lock type not initialized: " + lockType);
		}
		// The semaphore takes the limit of the first caller for a key; a later caller's different
		// limit is ignored. Limits above Integer.MAX_VALUE are capped. The limit must be positive,
		// or no permit is ever free. Fair mode serves waiters in arrival order.
		final Semaphore sem = locks.computeIfAbsent(key, k -> new Semaphore((int) Math.min(limit, Integer.MAX_VALUE), true));
		// An interrupt does not end the wait, so the caller always holds a permit on return.
		sem.acquireUninterruptibly();
		return new Lockable() {
			private boolean released = false;

			public synchronized void release() {
				// The flag makes release idempotent, so a second release cannot push the permits
				// above the limit.
				if (!released) {
					released = true;
					sem.release();
				}
			}
		};
	}
}
