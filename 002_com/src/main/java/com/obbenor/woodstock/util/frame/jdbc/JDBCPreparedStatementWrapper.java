package com.obbenor.woodstock.util.frame.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Base of the prepared statement wrappers: holds the driver statement in real_ps and passes the
 * JDBC 2 PreparedStatement and Statement calls to it unchanged. A statement marked cached is kept
 * open by its owner's statement cache, so close() only clears its parameters and leaves the
 * driver statement open for the next user.
 */
public abstract class JDBCPreparedStatementWrapper implements PreparedStatement {

	protected PreparedStatement real_ps;
	protected boolean cached = false;

	public void setPreparedStatement(PreparedStatement ps) {
		this.real_ps = ps;
	}

	public void setCached() {
		this.cached = true;
	}

	@Override
	public void close() throws SQLException {
		if (cached) {
			real_ps.clearParameters();
			real_ps.clearWarnings();
		} else {
			real_ps.close();
		}
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		return real_ps.executeQuery();
	}

	@Override
	public int executeUpdate() throws SQLException {
		return real_ps.executeUpdate();
	}

	@Override
	public void setNull(int a0, int a1) throws SQLException {
		real_ps.setNull(a0, a1);
	}

	@Override
	public void setBoolean(int a0, boolean a1) throws SQLException {
		real_ps.setBoolean(a0, a1);
	}

	@Override
	public void setByte(int a0, byte a1) throws SQLException {
		real_ps.setByte(a0, a1);
	}

	@Override
	public void setShort(int a0, short a1) throws SQLException {
		real_ps.setShort(a0, a1);
	}

	@Override
	public void setInt(int a0, int a1) throws SQLException {
		real_ps.setInt(a0, a1);
	}

	@Override
	public void setLong(int a0, long a1) throws SQLException {
		real_ps.setLong(a0, a1);
	}

	@Override
	public void setFloat(int a0, float a1) throws SQLException {
		real_ps.setFloat(a0, a1);
	}

	@Override
	public void setDouble(int a0, double a1) throws SQLException {
		real_ps.setDouble(a0, a1);
	}

	@Override
	public void setBigDecimal(int a0, BigDecimal a1) throws SQLException {
		real_ps.setBigDecimal(a0, a1);
	}

	@Override
	public void setString(int a0, String a1) throws SQLException {
		real_ps.setString(a0, a1);
	}

	@Override
	public void setBytes(int a0, byte[] a1) throws SQLException {
		real_ps.setBytes(a0, a1);
	}

	@Override
	public void setDate(int a0, Date a1) throws SQLException {
		real_ps.setDate(a0, a1);
	}

	@Override
	public void setTime(int a0, Time a1) throws SQLException {
		real_ps.setTime(a0, a1);
	}

	@Override
	public void setTimestamp(int a0, Timestamp a1) throws SQLException {
		real_ps.setTimestamp(a0, a1);
	}

	@Override
	public void setAsciiStream(int a0, InputStream a1, int a2) throws SQLException {
		real_ps.setAsciiStream(a0, a1, a2);
	}

	@Override
	public void setUnicodeStream(int a0, InputStream a1, int a2) throws SQLException {
		real_ps.setUnicodeStream(a0, a1, a2);
	}

	@Override
	public void setBinaryStream(int a0, InputStream a1, int a2) throws SQLException {
		real_ps.setBinaryStream(a0, a1, a2);
	}

	@Override
	public void clearParameters() throws SQLException {
		real_ps.clearParameters();
	}

	@Override
	public void setObject(int a0, Object a1, int a2) throws SQLException {
		real_ps.setObject(a0, a1, a2);
	}

	@Override
	public void setObject(int a0, Object a1) throws SQLException {
		real_ps.setObject(a0, a1);
	}

	@Override
	public boolean execute() throws SQLException {
		return real_ps.execute();
	}

	@Override
	public void addBatch() throws SQLException {
		real_ps.addBatch();
	}

	@Override
	public void setCharacterStream(int a0, Reader a1, int a2) throws SQLException {
		real_ps.setCharacterStream(a0, a1, a2);
	}

	@Override
	public void setRef(int a0, Ref a1) throws SQLException {
		real_ps.setRef(a0, a1);
	}

	@Override
	public void setBlob(int a0, Blob a1) throws SQLException {
		real_ps.setBlob(a0, a1);
	}

	@Override
	public void setClob(int a0, Clob a1) throws SQLException {
		real_ps.setClob(a0, a1);
	}

	@Override
	public void setArray(int a0, Array a1) throws SQLException {
		real_ps.setArray(a0, a1);
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return real_ps.getMetaData();
	}

	@Override
	public void setDate(int a0, Date a1, Calendar a2) throws SQLException {
		real_ps.setDate(a0, a1, a2);
	}

	@Override
	public void setTime(int a0, Time a1, Calendar a2) throws SQLException {
		real_ps.setTime(a0, a1, a2);
	}

	@Override
	public void setTimestamp(int a0, Timestamp a1, Calendar a2) throws SQLException {
		real_ps.setTimestamp(a0, a1, a2);
	}

	@Override
	public void setNull(int a0, int a1, String a2) throws SQLException {
		real_ps.setNull(a0, a1, a2);
	}

	@Override
	public void setObject(int a0, Object a1, int a2, int a3) throws SQLException {
		real_ps.setObject(a0, a1, a2, a3);
	}

	@Override
	public ResultSet executeQuery(String a0) throws SQLException {
		return real_ps.executeQuery(a0);
	}

	@Override
	public int executeUpdate(String a0) throws SQLException {
		return real_ps.executeUpdate(a0);
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		return real_ps.getMaxFieldSize();
	}

	@Override
	public void setMaxFieldSize(int a0) throws SQLException {
		real_ps.setMaxFieldSize(a0);
	}

	@Override
	public int getMaxRows() throws SQLException {
		return real_ps.getMaxRows();
	}

	@Override
	public void setMaxRows(int a0) throws SQLException {
		real_ps.setMaxRows(a0);
	}

	@Override
	public void setEscapeProcessing(boolean a0) throws SQLException {
		real_ps.setEscapeProcessing(a0);
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		return real_ps.getQueryTimeout();
	}

	@Override
	public void setQueryTimeout(int a0) throws SQLException {
		real_ps.setQueryTimeout(a0);
	}

	@Override
	public void cancel() throws SQLException {
		real_ps.cancel();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return real_ps.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		real_ps.clearWarnings();
	}

	@Override
	public void setCursorName(String a0) throws SQLException {
		real_ps.setCursorName(a0);
	}

	@Override
	public boolean execute(String a0) throws SQLException {
		return real_ps.execute(a0);
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		return real_ps.getResultSet();
	}

	@Override
	public int getUpdateCount() throws SQLException {
		return real_ps.getUpdateCount();
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		return real_ps.getMoreResults();
	}

	@Override
	public void setFetchDirection(int a0) throws SQLException {
		real_ps.setFetchDirection(a0);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return real_ps.getFetchDirection();
	}

	@Override
	public void setFetchSize(int a0) throws SQLException {
		real_ps.setFetchSize(a0);
	}

	@Override
	public int getFetchSize() throws SQLException {
		return real_ps.getFetchSize();
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		return real_ps.getResultSetConcurrency();
	}

	@Override
	public int getResultSetType() throws SQLException {
		return real_ps.getResultSetType();
	}

	@Override
	public void addBatch(String a0) throws SQLException {
		real_ps.addBatch(a0);
	}

	@Override
	public void clearBatch() throws SQLException {
		real_ps.clearBatch();
	}

	@Override
	public int[] executeBatch() throws SQLException {
		return real_ps.executeBatch();
	}

	@Override
	public Connection getConnection() throws SQLException {
		return real_ps.getConnection();
	}

	@Override
	public void closeOnCompletion() throws SQLException {
		real_ps.closeOnCompletion();
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		return real_ps.isCloseOnCompletion();
	}

}
