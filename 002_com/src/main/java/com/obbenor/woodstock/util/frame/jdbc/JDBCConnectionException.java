package com.obbenor.woodstock.util.frame.jdbc;

import java.sql.SQLException;

/**
 * Thrown when the JDBC layer cannot hand out a database connection. When it wraps an
 * SQLException, that exception's SQL state and vendor code are kept.
 */
public class JDBCConnectionException extends SQLException {

	private static final long serialVersionUID = 1L;

	public JDBCConnectionException(String message) {
		super(message);
	}

	public JDBCConnectionException(Throwable cause) {
		// For a cause that is not an SQLException, the SQL state is null and the vendor code 0. A
		// null cause gives a null message.
		super(cause == null ? null : cause.toString(),
				cause instanceof SQLException ? ((SQLException) cause).getSQLState() : null,
				cause instanceof SQLException ? ((SQLException) cause).getErrorCode() : 0,
				cause);
	}
}
