package com.pelmevel.ycp.hm.ui.backend;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

/**
 * The database part of the system summary (YHMGetSystemSummary): which database the context's
 * connection reaches and whether it answers.
 */
public class YHMDBSummary {

	private static YFCLogCategory cat = YFCLogCategory.instance(YHMDBSummary.class);

	private static final int DB_PING_TIMEOUT_SECONDS = 10;

	private YFSContext _ctx;

	public YHMDBSummary(YFSContext ctx) {
		_ctx = ctx;
	}

	/**
	 * Record Out:
	 * <Database Name="" Version="" URL="" IsAlive="Y|N" ResponseTime="" Status="Good|Bad"/>
	 * ResponseTime is the milliseconds the database took to answer a validity check.
	 */
	public YFCElement getXML(YFCDocument outDoc) {
		YFCElement dbElm = outDoc.createElement("Database");
		boolean alive = false;
		try {
			// The connection belongs to the context and is left open.
			Connection conn = _ctx.getConnection();
			DatabaseMetaData meta = conn.getMetaData();
			dbElm.setAttribute("Name", meta.getDatabaseProductName());
			dbElm.setAttribute("Version", meta.getDatabaseProductVersion());
			dbElm.setAttribute("URL", meta.getURL());
			long start = System.currentTimeMillis();
			// isValid waits at most 10 seconds; ResponseTime times this check alone, not the
			// metadata calls.
			alive = conn.isValid(DB_PING_TIMEOUT_SECONDS);
			dbElm.setAttribute("ResponseTime", System.currentTimeMillis() - start);
		} catch (Exception e) {
			// On any failure IsAlive is N, and ResponseTime and any metadata not yet set are left
			// out.
			cat.error(e);
		}
		dbElm.setAttribute("IsAlive", alive ? "Y" : "N");
		dbElm.setAttribute("Status", alive ? "Good" : "Bad");
		return dbElm;
	}
}
