package com.obbenor.woodstock.util.frame.pool;

/**
 * Lifetime facts of one pool item: when it was created and last used, so the pool can drop
 * items that outlived their lifespan or sat idle too long.
 */
class PoolItemMetaData {

	private final long _created;
	private long _lastUsed;
	private final long _lifespan;
	private final long _idleTimeout;
	private final int _processId;

	/**
	 * @param item the pool item described
	 * @param lifespan maximum age in ms; 0 or less means no limit
	 * @param idleTimeout maximum time in ms between uses; 0 or less means no limit
	 */
	PoolItemMetaData(Object item, long lifespan, long idleTimeout) {
		this._created = System.currentTimeMillis();
		// A new item counts as just used, so its idle time starts at creation.
		this._lastUsed = this._created;
		this._lifespan = lifespan;
		this._idleTimeout = idleTimeout;
		// The identity hash, not hashCode, so items with equal values still differ. It is not
		// guaranteed to be unique.
		this._processId = System.identityHashCode(item);
	}

	/**
	 * Records that the item was handed out now.
	 */
	void itemUsed() {
		this._lastUsed = System.currentTimeMillis();
	}

	/**
	 * True when the item is older than its lifespan.
	 */
	boolean isExpired() {
		// The test is strictly greater than: with a lifespan of 1000, an item created at t=0
		// expires from t=1001.
		return this._lifespan > 0 && System.currentTimeMillis() - this._created > this._lifespan;
	}

	/**
	 * True when the item has not been used for longer than the idle timeout.
	 */
	boolean isIdle() {
		return this._idleTimeout > 0 && System.currentTimeMillis() - this._lastUsed > this._idleTimeout;
	}

	/**
	 * Identifies the item in pool diagnostics.
	 */
	int getProcessId() {
		return this._processId;
	}
}
