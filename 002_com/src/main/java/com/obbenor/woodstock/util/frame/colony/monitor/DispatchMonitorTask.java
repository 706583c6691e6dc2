package com.obbenor.woodstock.util.frame.colony.monitor;

import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.TimerTask;

/**
 * Reads the dispatches (PLT_DISPATCH rows) written since its last run, in sequence order, and
 * hands each to the handlers until one of them takes it. The first run only notes where the
 * sequence stands: a server that has just started loaded its metadata already.
 */
public class DispatchMonitorTask extends TimerTask {

	private static final YFCLogCategory cat = YFCLogCategory.instance(DispatchMonitorTask.class);

	/** Acts on one dispatch; returns true when the dispatch was its own. */
	public interface DispatchHandler {
		boolean handleDispatch(YFCDBContext ctx, long dispatchType, String msg) throws Exception;
	}

	private static final String SELECT = "SELECT DISPATCH_TYPE, DISPATCH_DATA, SEQUENCE_NO FROM PLT_DISPATCH WHERE SEQUENCE_NO > ? ORDER BY SEQUENCE_NO";

	private final YFCDBContext ctx;

	private final DispatchHandler[] handlers = { new CacheRefreshDispatcher() };

	/**
	 * Below zero until a first run succeeds; after that, the highest sequence number read.
	 */
	private long lastSeqNo = -1;

	public DispatchMonitorTask(YFCDBContext ctx) {
		this.ctx = ctx;
	}

	public void run() {
		try {
			// The first run only records the current maximum and handles nothing, so dispatches
			// older than this server's start are never replayed. If it throws, the next run tries
			// again.
			if (lastSeqNo < 0) {
				lastSeqNo = readLastSeqNo();
				return;
			}
			PreparedStatement ps = ctx.getConnectionForTable("PLT_DISPATCH").prepareStatement(SELECT);
			try {
				ps.setLong(1, lastSeqNo);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					long type = rs.getLong(1);
					String data = rs.getString(2);
					// Advanced before handling, so a dispatch whose handlers fail is not read
					// again. If the query fails midway, the next run resumes after the last row
					// read.
					lastSeqNo = rs.getLong(3);
					handle(type, data);
				}
				rs.close();
			} finally {
				ps.close();
			}
		} catch (Exception e) {
			cat.error(e);
		}
	}

	private void handle(long type, String data) {
		for (int i = 0; i < handlers.length; i++) {
			try {
				// A handler that throws is logged, and the next one still gets the dispatch.
				if (handlers[i].handleDispatch(ctx, type, data)) {
					return;
				}
			} catch (Exception e) {
				cat.error(e);
			}
		}
	}

	private long readLastSeqNo() throws SQLException {
		PreparedStatement ps = ctx.getConnectionForTable("PLT_DISPATCH").prepareStatement("SELECT MAX(SEQUENCE_NO) FROM PLT_DISPATCH");
		try {
			ResultSet rs = ps.executeQuery();
			// MAX over an empty table is SQL NULL, which getLong reads as 0, so reading starts
			// above 0.
			long seq = rs.next() ? rs.getLong(1) : 0L;
			rs.close();
			return seq;
		} finally {
			ps.close();
		}
	}
}
