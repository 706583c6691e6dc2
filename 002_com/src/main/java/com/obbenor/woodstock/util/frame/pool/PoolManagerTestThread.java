package com.obbenor.woodstock.util.frame.pool;

/**
 * Thread of PoolManagerTest that waits, then gives an item back to a pool, so a test can check
 * that a request on an empty pool in wait mode gets it.
 */
public class PoolManagerTestThread extends Thread {

	private final String poolName;
	private final Object item;
	private final long delay;

	public PoolManagerTestThread(String poolName, Object item, long delay) {
		this.poolName = poolName;
		this.item = item;
		this.delay = delay;
	}

	public void run() {
		try {
			Thread.sleep(delay);
			PoolManager.returnItem(poolName, item);
		} catch (InterruptedException ie) {
			// Restores the interrupt flag. The item is then not returned to the pool.
			Thread.currentThread().interrupt();
		} catch (InvalidPoolException ipe) {
			// run cannot throw checked exceptions, so an unknown pool ends this thread unchecked.
			throw new IllegalStateException(ipe);
		}
	}
}
