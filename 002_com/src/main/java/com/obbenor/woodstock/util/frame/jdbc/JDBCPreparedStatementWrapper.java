/*
 * Forwards each PreparedStatement and Statement call it defines to the driver statement held in
 * real_ps, and adds logic only in close(). setPreparedStatement must come before any other call,
 * since every method dereferences real_ps. Once setCached has been called, close() resets the
 * driver statement for the owner's cache, parameters first and then warnings, instead of ending
 * it. Result sets, connections and warnings come back from the driver unwrapped. Being abstract,
 * the class leaves every PreparedStatement method it does not define to its subclasses.
 */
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

	/**
	 * Null until setPreparedStatement runs, so any method called before that, close() included,
	 * ends in a NullPointerException.
	 */
	protected PreparedStatement real_ps;
	/**
	 * Starts false and nothing here sets it back, so a wrapper marked once stays cache-owned for
	 * every later close() call.
	 */
	protected boolean cached = false;

	/**
	 * Only stores the reference. A statement set earlier is neither closed nor reset, and the
	 * wrapper never prepares one itself.
	 */
	public void setPreparedStatement(PreparedStatement ps) {
		this.real_ps = ps;
	}

	/**
	 * Call it only for a driver statement that the owner's cache keeps alive, because afterwards
	 * no close() on this wrapper ends it.
	 */
	public void setCached() {
		this.cached = true;
	}

	@Override
	public void close() throws SQLException {
		// Cached: clearParameters runs first, so if it throws, the warnings stay and the exception
		// reaches the caller. The driver statement stays open in both cases.
		if (cached) {
			real_ps.clearParameters();
			real_ps.clearWarnings();
		} else {
			// Not cached: this wrapper owns the driver statement, and closing it also closes any
			// result set the driver statement still has open.
			real_ps.close();
		}
	}

	/**
	 * The driver result set is returned unwrapped and stays tied to real_ps, so executing again or
	 * closing the driver statement closes it.
	 */
	@Override
	public ResultSet executeQuery() throws SQLException {
		return real_ps.executeQuery();
	}

	@Override
	public int executeUpdate() throws SQLException {
		return real_ps.executeUpdate();
	}

	/**
	 * Indexes start at 1 in every setter here. A bound value stays until clearParameters, which a
	 * cached close() calls for the next user.
	 */
	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		real_ps.setNull(parameterIndex, sqlType);
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		real_ps.setBoolean(parameterIndex, x);
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		real_ps.setByte(parameterIndex, x);
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		real_ps.setShort(parameterIndex, x);
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		real_ps.setInt(parameterIndex, x);
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		real_ps.setLong(parameterIndex, x);
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		real_ps.setFloat(parameterIndex, x);
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		real_ps.setDouble(parameterIndex, x);
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		real_ps.setBigDecimal(parameterIndex, x);
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		real_ps.setString(parameterIndex, x);
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		real_ps.setBytes(parameterIndex, x);
	}

	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		real_ps.setDate(parameterIndex, x);
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		real_ps.setTime(parameterIndex, x);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		real_ps.setTimestamp(parameterIndex, x);
	}

	/**
	 * length is the number of bytes the driver reads from x, and the caller must keep the stream
	 * open until the statement has executed.
	 */
	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		real_ps.setAsciiStream(parameterIndex, x, length);
	}

	@Override
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		real_ps.setUnicodeStream(parameterIndex, x, length);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		real_ps.setBinaryStream(parameterIndex, x, length);
	}

	@Override
	public void clearParameters() throws SQLException {
		real_ps.clearParameters();
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		real_ps.setObject(parameterIndex, x, targetSqlType);
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		real_ps.setObject(parameterIndex, x);
	}

	@Override
	public boolean execute() throws SQLException {
		return real_ps.execute();
	}

	@Override
	public void addBatch() throws SQLException {
		real_ps.addBatch();
	}

	/**
	 * Here length counts characters read from the reader, not bytes.
	 */
	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		real_ps.setCharacterStream(parameterIndex, reader, length);
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		real_ps.setRef(parameterIndex, x);
	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		real_ps.setBlob(parameterIndex, x);
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		real_ps.setClob(parameterIndex, x);
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		real_ps.setArray(parameterIndex, x);
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return real_ps.getMetaData();
	}

	/**
	 * The Calendar gives the time zone the driver uses to turn the value into a database date. The
	 * other Calendar setters work the same way.
	 */
	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		real_ps.setDate(parameterIndex, x, cal);
	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		real_ps.setTime(parameterIndex, x, cal);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		real_ps.setTimestamp(parameterIndex, x, cal);
	}

	/**
	 * typeName names the user-defined or REF type that sqlType alone does not identify.
	 */
	@Override
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		real_ps.setNull(parameterIndex, sqlType, typeName);
	}

	/**
	 * scaleOrLength is the digit count after the decimal point for DECIMAL and NUMERIC, or the
	 * length of a stream or reader value.
	 */
	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		real_ps.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
	}

	/**
	 * The SQL-text forms of execute and executeUpdate also go to the driver. JDBC has a
	 * PreparedStatement reject them with SQLException, so the result is whatever the driver
	 * statement does.
	 */
	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		return real_ps.executeQuery(sql);
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		return real_ps.executeUpdate(sql);
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		return real_ps.getMaxFieldSize();
	}

	@Override
	public void setMaxFieldSize(int max) throws SQLException {
		real_ps.setMaxFieldSize(max);
	}

	@Override
	public int getMaxRows() throws SQLException {
		return real_ps.getMaxRows();
	}

	/**
	 * A cached close() clears only parameters and warnings, so a row limit set here carries over
	 * to the next user of the same driver statement.
	 */
	@Override
	public void setMaxRows(int max) throws SQLException {
		real_ps.setMaxRows(max);
	}

	@Override
	public void setEscapeProcessing(boolean enable) throws SQLException {
		real_ps.setEscapeProcessing(enable);
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		return real_ps.getQueryTimeout();
	}

	/**
	 * The value is in seconds, with 0 meaning no limit. Like the row limit, it outlives a cached
	 * close().
	 */
	@Override
	public void setQueryTimeout(int seconds) throws SQLException {
		real_ps.setQueryTimeout(seconds);
	}

	/**
	 * Meant to be called from another thread while this statement is executing.
	 */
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
	public void setCursorName(String name) throws SQLException {
		real_ps.setCursorName(name);
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		return real_ps.execute(sql);
	}

	/**
	 * This result set is unwrapped like the one from executeQuery, so closing it does not touch
	 * this wrapper.
	 */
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
	public void setFetchDirection(int direction) throws SQLException {
		real_ps.setFetchDirection(direction);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return real_ps.getFetchDirection();
	}

	/**
	 * Only a hint to the driver; 0 lets the driver choose.
	 */
	@Override
	public void setFetchSize(int rows) throws SQLException {
		real_ps.setFetchSize(rows);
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
	public void addBatch(String sql) throws SQLException {
		real_ps.addBatch(sql);
	}

	@Override
	public void clearBatch() throws SQLException {
		real_ps.clearBatch();
	}

	/**
	 * Returns one update count per parameter set added with addBatch, in the order the sets were
	 * added.
	 */
	@Override
	public int[] executeBatch() throws SQLException {
		return real_ps.executeBatch();
	}

	/**
	 * Returns the connection as the driver statement reports it; this wrapper keeps no connection
	 * of its own.
	 */
	@Override
	public Connection getConnection() throws SQLException {
		return real_ps.getConnection();
	}

	/**
	 * Lets the driver statement close itself once its result sets are closed, and that close does
	 * not pass through this wrapper's close().
	 */
	@Override
	public void closeOnCompletion() throws SQLException {
		real_ps.closeOnCompletion();
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		return real_ps.isCloseOnCompletion();
	}

}
