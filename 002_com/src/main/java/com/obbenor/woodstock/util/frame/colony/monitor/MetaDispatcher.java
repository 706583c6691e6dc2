package com.obbenor.woodstock.util.frame.colony.monitor;

import com.pelmevel.shared.dbclasses.PLT_DispatchDBHome;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Tells every server of the installation that its cached metadata or caches changed: each
 * dispatch is a PLT_DISPATCH row (type, data, sequence number) that the servers' dispatch
 * monitor task (DispatchMonitorTask) reads and hands to its handlers.
 */
public class MetaDispatcher {

	private static final YFCLogCategory cat = YFCLogCategory.instance(MetaDispatcher.class);

	/** The kinds of dispatch; the id is the DISPATCH_TYPE column. */
	public enum DispatchType {
		/**
		 * Stored in DISPATCH_TYPE and read back as numbers, so an id must stay the same for every
		 * server sharing the table.
		 */
		METADATA_REFRESH(1L), CACHE_REFRESH(2L);

		private final long id;

		DispatchType(long id) {
			this.id = id;
		}

		public long getId() {
			return id;
		}
	}

	/**
	 * LOCKID is always 0, and the create and modify columns get the same values.
	 */
	private static final String INSERT = "INSERT INTO PLT_DISPATCH (DISPATCH_KEY, DISPATCH_TYPE, DISPATCH_DATA, SEQUENCE_NO,"
			+ " LOCKID, CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID) VALUES (?, ?, ?, ?, 0, ?, ?, ?, ?, ?, ?)";

	private static final MetaDispatcher instance = new MetaDispatcher();

	public static MetaDispatcher getInstance() {
		return instance;
	}

	/**
	 * Writes the dispatch and commits it at once.
	 */
	public void dispatch(YFSContext ctx, DispatchType type, String data) throws SQLException {
		insert(ctx, type, data);
		// The commit is the context's, so it also commits whatever else the caller's transaction
		// held.
		ctx.commit();
	}

	/**
	 * Writes the dispatch in the caller's transaction, so the other servers see it only when the
	 * change it announces is committed.
	 */
	public void deferredDispatch(YFSContext ctx, DispatchType type, String data) throws SQLException {
		// Nothing is committed here; a rollback of the caller's transaction drops the dispatch
		// along with the change.
		insert(ctx, type, data);
	}

	private void insert(YFSContext ctx, DispatchType type, String data) throws SQLException {
		// Taken from the database sequence, so numbers rise across all servers; the monitors read
		// the rows above the highest they have seen.
		long seqNo = ctx.getNextDBSeqNo("SEQ_PLT_DISPATCH");
		// Database time, not the JVM's, so the purge's cutoff, also database time, compares
		// against the same clock.
		java.sql.Timestamp now = new java.sql.Timestamp(YTimestamp.newTimestamp(ctx.getDBDate().getTime()).getTime());
		cat.debug("Dispatching " + type + " " + data + " as " + seqNo);
		PreparedStatement ps = ctx.getConnectionForTable("PLT_DISPATCH").prepareStatement(INSERT);
		try {
			ps.setString(1, PLT_DispatchDBHome.getInstance().getUniqueKey(ctx));
			ps.setLong(2, type.getId());
			ps.setString(3, data);
			ps.setLong(4, seqNo);
			ps.setTimestamp(5, now);
			ps.setTimestamp(6, now);
			ps.setString(7, ctx.getUserId());
			ps.setString(8, ctx.getUserId());
			ps.setString(9, ctx.getProgId());
			ps.setString(10, ctx.getProgId());
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
