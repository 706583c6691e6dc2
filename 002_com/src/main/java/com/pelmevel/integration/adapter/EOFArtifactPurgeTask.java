/*
 * Timer task that deletes SDF file status records whose MODIFYTS is older than the database date
 * minus LEAD_DAYS. Each run fetches up to COMMIT_COUNT records, newest first. Each record is
 * deleted and committed in its own system-call context. Batches repeat while a batch comes back
 * full and no error has occurred.
 */
package com.pelmevel.integration.adapter;

import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbclasses.PLT_SDFFileStatusDBHome;
import com.pelmevel.shared.dbi.PLT_SDFFileStatus;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.util.List;
import java.util.TimerTask;

public class EOFArtifactPurgeTask extends TimerTask {

	private final YFCLogCategory cat = YFCLogCategory.instance(EOFArtifactPurgeTask.class);
	/**
	 * Used both as the fetch limit and as the sign that more records may remain, when a batch is
	 * exactly this size.
	 */
	private static final int COMMIT_COUNT = YFCConfigurator.getInstance()
		.getIntProperty("sdffilestatus.purge.commitCount", 1000);

	/**
	 * Number of days before the actual time for which the artifacts needs to be purged.
	 */
	private static final long LEAD_DAYS = YFCConfigurator.getInstance()
		.getIntProperty("sdffilestatus.purge.leadDays", 0);

	/**
	 * Reset at the start of each run; a failed delete or a failed batch sets it, and that stops
	 * further batches.
	 */
	boolean hasErrors;

	@Override
	public void run() {
		hasErrors = false;
		boolean keepgoing = false;
		do {
            try {
                keepgoing = runBatch();
            } catch (Exception e) {
                // A batch that throws is logged and ends the run rather than propagating out of
                // the timer thread.
                cat.error(e);
                hasErrors = true;
                keepgoing = false;
            }
		} while (keepgoing);
	}

	/**
	 * The query uses one short-lived context, and each delete then gets a new context, so one
	 * failed delete does not affect the others.
	 */
	private boolean runBatch() {
		YFSContext ctx = newContext();
		List<PLT_SDFFileStatus> jobList;
		try {
			jobList = getJobs(ctx);
		} finally {
			ctx.close();
		}

		// After all deletes, another batch runs only when this one held exactly COMMIT_COUNT
		// records and no error occurred; a shorter batch ends the run.
		for (PLT_SDFFileStatus job : jobList) {
			ctx = newContext();
			try {
				executeJob(ctx, job);
			} finally {
				ctx.close();
			}
		}

		// return true if there were enough records on this batch
		// that suggests that there might more remaining
		return jobList.size() == COMMIT_COUNT && !hasErrors;
	}
	
	@SuppressWarnings("unchecked")
	private static final List<PLT_SDFFileStatus> castList(List<?> lst) {
		return (List<PLT_SDFFileStatus>) lst;
	}

	private List<PLT_SDFFileStatus> getJobs(YFSContext ctx) {
        // For example, LEAD_DAYS 2 gives -172800 and LEAD_DAYS 0 gives 0, which uses the database
        // date itself as the cutoff.
        long offset = -1 * 24 * 3600 * LEAD_DAYS /*24h*3600s*/;
		YTimestamp ts = YTimestamp.newMutableTimestamp(ctx.getDBDate(), offset);
		PLTQueryBuilder qb = new PLTQueryBuilder(PLT_SDFFileStatusDBHome.getInstance());
		qb.appendYDate("MODIFYTS", "<", ts);
		// Records are fetched newest first within the cutoff.
		qb.appendOrderBy("MODIFYTS DESC");
		List<?> lst = PLT_SDFFileStatusDBHome.getInstance().listWithWhere(ctx, qb, COMMIT_COUNT);
		return castList(lst);
	}

	/**
	 * Each record is committed on its own, so deletes already done stay committed when a later one
	 * fails.
	 */
	private void executeJob(final YFSContext ctx, final PLT_SDFFileStatus obj) {
		try {
			obj.setDBContext(ctx);
			obj.delete();			
			ctx.commit();
		} catch (Exception e) {
			// A failed delete is logged and skipped; it is counted in hasErrors.
			cat.error("Unable to delete file status : " + obj.getKey());
			hasErrors = true;
		}		
	}

	private YFSContext newContext() {
		try {
			// Each context is created as a system call.
			InteropEnvStub env = new InteropEnvStub("FileStsPurgeTask", "FileStsPurgeTask");
			env.setSystemCall(true);
			return YFSContextManager.getInstance().getContextFor(env);
		} catch (Exception e) {
			// Setup failures become unchecked; they reach run's catch, which stops the run.
			throw new YFCException(e);
		}
	}
}
