/*
 * Singleton helper that defers SyncData.sync() until the transaction of the given context commits,
 * by registering a post-commit listener.
 */
package com.ibm.sterling.afc.colony.indexer.batch;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCPostCommitListener;

public class DelayedBatchUtil {

	private DelayedBatchUtil(){
	}
	private static final DelayedBatchUtil instance = new DelayedBatchUtil();
	public static DelayedBatchUtil getInstance(){
		return instance;
	}
	
	public void addRecordForPostSync(YFSContext ctx, final SyncData data){
		ctx.addPostCommitListener(new YFCPostCommitListener(){
			public void afterCommit(YFCDBContext ctx, boolean success) {
				// A rolled-back transaction never syncs the record.
				if (success){
					data.sync();
				}
			}
		});
	}
}
