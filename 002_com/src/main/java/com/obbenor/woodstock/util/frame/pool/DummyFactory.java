package com.obbenor.woodstock.util.frame.pool;

/**
 * Pool factory of PoolManagerTest: its items are Integers numbered from 1, every item verifies.
 */
public class DummyFactory implements IFactory {

	private int next = 0;

	/**
	 * Synchronized so that concurrent creates never share a number: the items are 1, 2, 3 in call
	 * order.
	 */
	public synchronized Object create() throws CreateException {
		return Integer.valueOf(++next);
	}

	public boolean verify(Object item) {
		return item != null;
	}

	public void destroy(Object item) {
		// an Integer holds nothing to release
	}
}
