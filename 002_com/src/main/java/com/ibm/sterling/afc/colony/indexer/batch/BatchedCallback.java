/*
 * Callback that BatchedQueue's timer task calls with each non-empty drained batch.
 */
package com.ibm.sterling.afc.colony.indexer.batch;

import java.util.Collection;

public interface BatchedCallback<T extends SyncData>{
	public void apply(Collection<T> batch);
}
