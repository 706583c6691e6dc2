package com.obbenor.woodstock.util.frame.colony.monitor;

import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.sql.PreparedStatement;
import java.util.TimerTask;

/**
 * Deletes the dispatches (PLT_DISPATCH rows) older than a day; the health monitor runs it daily.
 * Every server's dispatch monitor polls far more often than that, so each has read them.
 */
public class DispatchPurgeTask extends TimerTask {

	private static final YFCLogCategory cat = YFCLogCategory.instance(DispatchPurgeTask.class);

	public void run() {
		YFSContext ctx = null;
		try {
			// The timer thread has no context of its own. This one is closed in the finally block
			// whatever happens.
			ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("HM", "HM"));
			// The cutoff uses the database clock, as MetaDispatcher's MODIFYTS does. A database
			// time of 10:00 deletes the rows modified before 10:00 the day before.
			YTimestamp cutoff = YTimestamp.newMutableTimestamp(ctx.getDBDate().getTime());
			cutoff.addHours(-24);
			PreparedStatement ps = ctx.getConnectionForTable("PLT_DISPATCH").prepareStatement("DELETE FROM PLT_DISPATCH WHERE MODIFYTS < ?");
			try {
				ps.setTimestamp(1, new java.sql.Timestamp(cutoff.getTime()));
				cat.debug("Number of dispatch records purged: " + ps.executeUpdate());
			} finally {
				ps.close();
			}
			// Reached only when the delete succeeded; on an exception nothing is committed here.
			ctx.commit();
		} catch (Exception e) {
			cat.error(e);
		} finally {
			if (ctx != null) {
				ctx.close();
			}
		}
	}
}
