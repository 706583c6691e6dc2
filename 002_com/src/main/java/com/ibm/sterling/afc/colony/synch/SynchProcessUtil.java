/*
 * Shared constants and helpers for colony synchronization process records. Status codes in
 * PLT_Process_Status go from WAITING ("01") to ACTIVE ("02"), then to SUCCESS ("03") or FAILED
 * ("04"). cleanProcessRecords returns leftover ACTIVE rows to WAITING so they are picked up again.
 * The lock constants name the single object lock that serializes synchronization runs.
 */
package com.ibm.sterling.afc.colony.synch;

import com.pelmevel.shared.dbclasses.PLT_Process_StatusDBHome;
import com.pelmevel.shared.dbi.PLT_Process_Status;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.customdb.YFS_Object_LockImpl;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.Iterator;
import java.util.List;

public class SynchProcessUtil {
	
	
	private static YFCLogCategory logger = YFCLogCategory
			.instance(SynchProcessUtil.class);

	
	public static final String WAITING = "01";
	public static final String ACTIVE = "02";
	public static final String SUCCESS = "03";
	public static final String FAILED = "04";
	/**
	 * Together with COLONY_SYNCH_NAME this names the one lock row that every lockSynchActivites
	 * call contends for.
	 */
	public static final String LOCK_CRITERIA_LITERAL = 
		"LOCK_FOR_COLONY_SYNCH";
	public static final String COLONY_SYNCH_NAME = "colonySynch";
	public static final String SYNCH_PROCESS_NAME = "ColonySynchProcess";
	public static final String SYNCH_PROCESS_NAME_DESC = "colony_sycnronization_process";
	
	/**
	 * Updates the status of the process
	 */
	public static void updateTask(PLT_Process_Status task,String status) {
		// Nothing is committed here; the new status is saved only when the context the task
		// belongs to is committed. SynchProcessor commits its local context in a finally block.
		task.setStatus(status);
		task.update();
	}
	
	/**
	 * Tries to lock the record in YFS_Object_Lock table.
	 */
	public static boolean lockSynchActivites(YFSContext ctx)
			throws Exception {
		// Returns false rather than raising an error when the lock cannot be taken. doSynch then
		// ends its run without touching any records.
		boolean locked = YFS_Object_LockImpl.lockRecord(ctx,
				SynchProcessUtil.LOCK_CRITERIA_LITERAL,
				SynchProcessUtil.COLONY_SYNCH_NAME, "", false);
		return locked;
	}
	
	/**
	 * Resets the "ACTIVE" process records to "WAITING"
	 */
	public static void cleanProcessRecords() throws Exception{
		YCPContext ctx = null;
		
		try {
			
			ctx = new YCPContext("ColonySynchronizer",
					"ColonySynchronizer");
			ctx.setSystemCall(true);
			PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.appendString("STATUS", "=", SynchProcessUtil.ACTIVE);
			List<PLT_Process_Status> statusList = PLT_Process_StatusDBHome.getInstance().
				listWithWhere(ctx, pltQueryBuilder, 1000);
			Iterator<PLT_Process_Status> itr = statusList.iterator();
			while(itr.hasNext()) {
				PLT_Process_Status process = itr.next();
				if (logger.isEnabledFor(YFCLogLevel.WARN)){
					logger.warn("ColonySynchUtil: ACTIVE record found in PLT_PROCESS_STATUS");
				}
				// Binds each listed row to ctx, so its update belongs to the transaction committed
				// below.
				process.setDBContext(ctx);
				process.setStatus(SynchProcessUtil.WAITING);
				process.update();
			}
			ctx.commit();
		} finally {
			if (ctx != null) {
				ctx.close();
			}
		}
	}
	


	protected static YFSContext getNewContext(String userId) throws Exception {
		YCPContext context = new YCPContext(userId,
				SynchProcessUtil.SYNCH_PROCESS_NAME);
		return context;
	}

	protected static PLT_Process_Status getTask(YCPContext ctx,
			String processStatusKey) throws YFCDBException {
		PLT_Process_Status task = PLT_Process_StatusDBHome
				.getInstance().selectWithPK(ctx, processStatusKey);
		return task;
	}

	
}
