package com.obbenor.woodstock.util.frame.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A result set whose statement is closed with it, for result sets handed out by methods that keep
 * no hold of the statement.
 */
public class AutoStatementCloseResultSetWrapper extends LeakDetectorJDBCResultSetWrapper {

	public AutoStatementCloseResultSetWrapper(ResultSet rs) throws SQLException {
		// A null result set leaves no statement to close.
		super(rs, rs == null ? null : rs.getStatement());
	}

	@Override
	public void close() throws SQLException {
		try {
			super.close();
		} finally {
			// In finally, so the statement closes even when closing the result set throws.
			if (owner != null) {
				owner.close();
			}
		}
	}
}
