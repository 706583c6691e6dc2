/*
 * Record whose sync() DelayedBatchUtil runs after a successful commit.
 */
package com.ibm.sterling.afc.colony.indexer.batch;

public interface SyncData{
	public void sync();
}
