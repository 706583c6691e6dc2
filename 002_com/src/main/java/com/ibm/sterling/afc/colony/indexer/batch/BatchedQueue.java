/*
 * Collects SyncData items from any thread and passes them in batches to a BatchedCallback on a
 * daemon Timer thread. This happens every indexer.batchUpdate.intervalms milliseconds, 1000 by
 * default. Each tick swaps the pending list for a new one under LOCK, so producers never wait for
 * the callback. When indexer.batchUpdate.onOverflow is DEBUG or DROP, a tick that comes more than
 * five intervals after the previous one is logged or has its batch discarded.
 */
package com.ibm.sterling.afc.colony.indexer.batch;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("rawtypes")
public class BatchedQueue<T extends SyncData> {
	
	private static enum QueueOverflow {IGNORE, DEBUG, DROP};
	private static final YFCLogCategory cat = YFCLogCategory.instance(BatchedQueue.class);  
	
	private final long delayTime = YFCConfigurator.getInstance().getLongProperty("indexer.batchUpdate.intervalms", 1000);
	/**
	 * This is always 5*delayTime, so the overflow threshold stays well above the timer interval.
	 */
	private final long overflowDelay = 5*delayTime;
	/**
	 * valueOf throws IllegalArgumentException for any value other than IGNORE, DEBUG or DROP, so
	 * construction fails.
	 */
	private final QueueOverflow overflowBehavior = QueueOverflow.valueOf(YFCConfigurator.getInstance().getProperty("indexer.batchUpdate.onOverflow","IGNORE"));
	
	private final BatchedCallback<T> cb;
	private final Timer timer;
	private final TimerTask updateTask;
	
	public BatchedQueue(BatchedCallback<T> cb){
		this.cb = cb;
		timer = new Timer(true);
		updateTask = new BatchTask();
		// The first run comes after one interval; at fixed rate, a late run is followed by
		// catch-up runs.
		timer.scheduleAtFixedRate(updateTask, delayTime, delayTime);
		
	}
	
	private final Object LOCK = new Object();
	private List<T> dataList = new LinkedList<T>();
	
	public void addToBatch(T data){
		synchronized(LOCK){
			dataList.add(data);
		}
	}
	private Collection<T> getNextBatch(){
		Collection<T> retVal;
		synchronized(LOCK){
			// The old list is handed out whole and producers never see it again, so the callback
			// can read it without the lock.
			retVal =  dataList;
			dataList = new LinkedList<T>();
		}
		return retVal;
	}
	
	private class BatchTask extends TimerTask{
		long lastTime = -1;
		@Override
		public void run(){
			Collection<T> batch = getNextBatch();
			if (overflowBehavior != QueueOverflow.IGNORE){
				long prevTime = lastTime;
				long thisTime = System.currentTimeMillis();
				lastTime = thisTime;
				// prevTime>0 skips the first tick. With the default 1000 ms, a gap of 5001 ms or
				// more counts as overflow.
				if (prevTime>0 && (thisTime-prevTime)  > overflowDelay) {
					if (overflowBehavior == QueueOverflow.DROP) {
						cat.warn("Dropping "+batch.size()+" records due to batch delay overflow");
						return;
					} else {
						cat
								.debug("Encountered overflow time of "
										+ (thisTime - prevTime)
										+ "ms, greater than "+overflowDelay);
					}
				}
			}
			if (!batch.isEmpty())
				cb.apply(batch);
		}
	};
}
