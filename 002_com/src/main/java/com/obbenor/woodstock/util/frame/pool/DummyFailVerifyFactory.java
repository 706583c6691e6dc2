package com.obbenor.woodstock.util.frame.pool;

/**
 * Pool factory of PoolManagerTest whose items never verify, so every request ends as a bad item.
 */
public class DummyFailVerifyFactory extends DummyFactory {

	public boolean verify(Object item) {
		// Ignores the item, so even a fresh item from create fails.
		return false;
	}
}
