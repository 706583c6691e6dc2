/*
 * Checks that getItem on an exhausted pool with the WAIT policy blocks until another thread
 * returns an item, and then hands out that same item.
 */
package com.obbenor.woodstock.util.frame.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PoolTest {

	@Test
	void waiterOfAFullWaitPoolGetsTheItemAnotherThreadReturns() throws Exception {
		Pool pool = new Pool("poolTestWait", 1, 1, 0, Pool.WAIT, 5000, new DummyFactory(),
				false, 0, 24 * 60 * 60 * 1000L, 0, false);
		// The test expects this first item to leave the pool empty, so the next getItem must wait.
		final Object taken = pool.getItem();
		assertNotNull(taken);
		// The 300 ms delay lets the main thread reach the second getItem and wait before the item
		// comes back.
		Thread returner = new Thread(() -> {
			try {
				Thread.sleep(300);
			} catch (InterruptedException ie) {
				return;
			}
			pool.returnItem(taken);
		});
		returner.start();
		long t0 = System.currentTimeMillis();
		Object item = pool.getItem();
		long waited = System.currentTimeMillis() - t0;
		returner.join();
		assertEquals(taken, item);
		// A wait well under 4000 ms shows the waiter woke soon after the return.
		assertTrue(waited < 4000, "waited " + waited + " ms");
	}
}
