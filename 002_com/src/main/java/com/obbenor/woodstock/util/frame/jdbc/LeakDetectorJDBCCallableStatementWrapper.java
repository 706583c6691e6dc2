/*
 * Forwards every CallableStatement call to a driver statement and reports statements that are
 * garbage-collected without being closed. The constructor records a stack trace in an unthrown
 * Exception, close() sets a flag before delegating, and finalize() logs the recorded trace through
 * LogService only while that flag is still false. The two executeQuery forms and getResultSet
 * return their result sets wrapped in LeakDetectorJDBCResultSetWrapper, with this wrapper handed
 * in as the second argument. Every other result, including getGeneratedKeys, metadata, the
 * connection and LOB or stream values, comes back exactly as the driver returned it. Parameter
 * setters, out-parameter registration and getters pass through with no checks or state of their
 * own.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class LeakDetectorJDBCCallableStatementWrapper implements CallableStatement
{
	/**
	 * Driver statement that every method forwards to. It is assigned in the constructor, and
	 * nothing else in this class reassigns it.
	 */
	protected CallableStatement			real_cs;
	/**
	 * Never thrown. It only holds the stack of the code that created this wrapper, so a leak
	 * report points at the creation site rather than at the finalizer thread.
	 */
	protected Exception instantiationTrace;
	/**
	 * Set to true only by close(), and read only by finalize(). It records whether close() was
	 * called on this wrapper, not whether the driver statement is closed.
	 */
	protected boolean wasClosed;

	/**
	 * The argument is not checked. A null statement shows up only as a NullPointerException on the
	 * first forwarded call, and finalize() would still log a leak for it if close() was never
	 * called.
	 */
	public LeakDetectorJDBCCallableStatementWrapper(CallableStatement real_cs)
	{
		this.real_cs = null;
		// Throwable fills in its stack trace when constructed, so this line captures the caller's
		// stack at the moment the wrapper is made. For example, a wrapper created inside a DAO
		// method logs that DAO frame later.
		this.instantiationTrace = new Exception("Leaked JDBC CallableStatement detected");
		this.wasClosed = false;
		this.real_cs = real_cs;
	}

	/**
	 * Runs on the garbage collector's finalizer thread at an unspecified time, possibly never. It
	 * logs at most once per wrapper, because the runtime finalizes an object only once.
	 */
	protected void finalize()
	{
		if (!wasClosed)
			LogService.logException(this.instantiationTrace);
	}

	public void close() throws SQLException
	{
		// The flag is set before delegating, so a close() whose driver call throws still counts as
		// closed, and it is not reported later as a leak. Calling close() twice sets the flag
		// again and forwards both calls.
		wasClosed = true;
		real_cs.close();
	}

	public ResultSet executeQuery() throws SQLException
	{
		// The driver's result set is wrapped, and this wrapper is passed rather than real_cs, so
		// the result set wrapper receives the leak-detecting statement.
		return new LeakDetectorJDBCResultSetWrapper(real_cs.executeQuery(), this);
	}

	public int executeUpdate() throws SQLException
	{
		return real_cs.executeUpdate();
	}

	/**
	 * Parameter setters take 1-based positions, as JDBC requires. The int here is a java.sql.Types
	 * code naming the SQL type of the null.
	 */
	public void setNull(int pos, int val) throws SQLException
	{
		real_cs.setNull(pos, val);
	}

	public void setBoolean(int pos, boolean val) throws SQLException
	{
		real_cs.setBoolean(pos, val);
	}

	public void setByte(int pos, byte val) throws SQLException
	{
		real_cs.setByte(pos, val);
	}

	public void setShort(int pos, short val) throws SQLException
	{
		real_cs.setShort(pos, val);
	}

	public void setInt(int pos, int val) throws SQLException
	{
		real_cs.setInt(pos, val);
	}

	public void setLong(int pos, long val) throws SQLException
	{
		real_cs.setLong(pos, val);
	}

	public void setFloat(int pos, float val) throws SQLException
	{
		real_cs.setFloat(pos, val);
	}

	public void setDouble(int pos, double val) throws SQLException
	{
		real_cs.setDouble(pos, val);
	}

	public void setBigDecimal(int pos, BigDecimal val) throws SQLException
	{
		real_cs.setBigDecimal(pos, val);
	}

	public void setString(int pos, String val) throws SQLException
	{
		real_cs.setString(pos, val);
	}

	public void setBytes(int pos, byte[] val) throws SQLException
	{
		real_cs.setBytes(pos, val);
	}

	public void setDate(int pos, Date val) throws SQLException
	{
		real_cs.setDate(pos, val);
	}

	public void setTime(int pos, Time val) throws SQLException
	{
		real_cs.setTime(pos, val);
	}

	public void setTimestamp(int pos, Timestamp val) throws SQLException
	{
		real_cs.setTimestamp(pos, val);
	}

	/**
	 * The int length is the number of bytes the driver reads from the stream. The long-length and
	 * no-length variants further down forward the same way.
	 */
	public void setAsciiStream(int pos, InputStream is, int length) throws SQLException
	{
		real_cs.setAsciiStream(pos, is, length);
	}

	/**
	 * setUnicodeStream is deprecated in JDBC, but it must still be implemented to satisfy the
	 * interface.
	 */
	public void setUnicodeStream(int pos, InputStream is, int length) throws SQLException
	{
		real_cs.setUnicodeStream(pos, is, length);
	}

	public void setBinaryStream(int pos, InputStream is, int length) throws SQLException
	{
		real_cs.setBinaryStream(pos, is, length);
	}

	/**
	 * Clears only the values set on the driver statement. This wrapper keeps no parameter state of
	 * its own to reset.
	 */
	public void clearParameters() throws SQLException
	{
		real_cs.clearParameters();
	}

	/**
	 * targetSqlType is a java.sql.Types code. Scale applies to decimal and numeric conversions,
	 * and the driver is left to interpret it.
	 */
	public void setObject(int pos, Object val, int targetSqlType, int scale) throws SQLException
	{
		real_cs.setObject(pos, val, targetSqlType, scale);
	}

	public void setObject(int pos, Object val, int targetSqlType) throws SQLException
	{
		real_cs.setObject(pos, val, targetSqlType);
	}

	public void setObject(int pos, Object val) throws SQLException
	{
		real_cs.setObject(pos, val);
	}

	/**
	 * A true result means the first result is a ResultSet. Fetch it through getResultSet() so that
	 * it gets wrapped, since this method returns only the flag.
	 */
	public boolean execute() throws SQLException
	{
		return real_cs.execute();
	}

	/**
	 * Adds the current parameter values to the driver's batch. executeBatch() later runs them all
	 * together.
	 */
	public void addBatch() throws SQLException
	{
		real_cs.addBatch();
	}

	public void setCharacterStream(int pos, Reader rdr, int length) throws SQLException
	{
		real_cs.setCharacterStream(pos, rdr, length);
	}

	public void setRef(int pos, Ref val) throws SQLException
	{
		real_cs.setRef(pos, val);
	}

	public void setBlob(int pos, Blob val) throws SQLException
	{
		real_cs.setBlob(pos, val);
	}

	public void setClob(int pos, Clob val) throws SQLException
	{
		real_cs.setClob(pos, val);
	}

	public void setArray(int pos, Array val) throws SQLException
	{
		real_cs.setArray(pos, val);
	}

	/**
	 * Metadata comes straight from the driver and is not wrapped.
	 */
	public ResultSetMetaData getMetaData() throws SQLException
	{
		return real_cs.getMetaData();
	}

	/**
	 * The Calendar is handed to the driver, which uses its time zone to convert the value. The
	 * Time and Timestamp variants below do the same.
	 */
	public void setDate(int pos, Date date, Calendar cal) throws SQLException
	{
		real_cs.setDate(pos, date, cal);
	}

	public void setTime(int pos, Time time, Calendar cal) throws SQLException
	{
		real_cs.setTime(pos, time, cal);
	}

	public void setTimestamp(int pos, Timestamp val, Calendar cal) throws SQLException
	{
		real_cs.setTimestamp(pos, val, cal);
	}

	public void setNull(int pos, int val, String typeName) throws SQLException
	{
		real_cs.setNull(pos, val, typeName);
	}

	/**
	 * Advances the driver's result position. The next ResultSet is then obtained through
	 * getResultSet(), which wraps it.
	 */
	public boolean getMoreResults(int current) throws SQLException
	{
		return real_cs.getMoreResults(current);
	}

	/**
	 * Generated-key result sets are returned unwrapped, so they are not tied to this wrapper the
	 * way executeQuery results are.
	 */
	public ResultSet getGeneratedKeys() throws SQLException
	{
		return real_cs.getGeneratedKeys();
	}

	/**
	 * The Statement methods that take SQL text are forwarded unchanged. Whether the driver accepts
	 * SQL text on a prepared call is decided by the driver.
	 */
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
	{
		return real_cs.executeUpdate(sql, autoGeneratedKeys);
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
	{
		return real_cs.executeUpdate(sql, columnIndexes);
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException
	{
		return real_cs.executeUpdate(sql, columnNames);
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
	{
		return real_cs.execute(sql, autoGeneratedKeys);
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException
	{
		return real_cs.execute(sql, columnIndexes);
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException
	{
		return real_cs.execute(sql, columnNames);
	}

	public void setURL(int parameterIndex, URL url) throws SQLException
	{
		real_cs.setURL(parameterIndex, url);
	}

	public ParameterMetaData getParameterMetaData() throws SQLException
	{
		return real_cs.getParameterMetaData();
	}

	public int getResultSetHoldability() throws SQLException
	{
		return real_cs.getResultSetHoldability();
	}

	/**
	 * Wraps its result the same way as the no-argument executeQuery().
	 */
	public ResultSet executeQuery(String sql) throws SQLException
	{
		return new LeakDetectorJDBCResultSetWrapper(real_cs.executeQuery(sql), this);
	}

	public int executeUpdate(String sql) throws SQLException
	{
		return real_cs.executeUpdate(sql);
	}

	public int getMaxFieldSize() throws SQLException
	{
		return real_cs.getMaxFieldSize();
	}

	/**
	 * Limits and hints such as field size, max rows, fetch size and fetch direction go straight to
	 * the driver. This wrapper neither stores nor validates them.
	 */
	public void setMaxFieldSize(int size) throws SQLException
	{
		real_cs.setMaxFieldSize(size);
	}

	public int getMaxRows() throws SQLException
	{
		return real_cs.getMaxRows();
	}

	public void setMaxRows(int max) throws SQLException
	{
		real_cs.setMaxRows(max);
	}

	public void setEscapeProcessing(boolean enable) throws SQLException
	{
		real_cs.setEscapeProcessing(enable);
	}

	public int getQueryTimeout() throws SQLException
	{
		return real_cs.getQueryTimeout();
	}

	/**
	 * Seconds as defined by JDBC, where zero means no time limit. The value is not range-checked
	 * here.
	 */
	public void setQueryTimeout(int seconds) throws SQLException
	{
		real_cs.setQueryTimeout(seconds);
	}

	/**
	 * JDBC allows cancel() to be called from another thread while a statement runs. The call is
	 * passed on directly, and wasClosed is not touched.
	 */
	public void cancel() throws SQLException
	{
		real_cs.cancel();
	}

	public SQLWarning getWarnings() throws SQLException
	{
		return real_cs.getWarnings();
	}

	public void clearWarnings() throws SQLException
	{
		real_cs.clearWarnings();
	}

	public void setCursorName(String name) throws SQLException
	{
		real_cs.setCursorName(name);
	}

	public boolean execute(String sql) throws SQLException
	{
		return real_cs.execute(sql);
	}

	public ResultSet getResultSet() throws SQLException
	{
		ResultSet rs = real_cs.getResultSet();
		// The driver returns null when the current result is an update count or when no results
		// remain. That null is passed back as is rather than wrapped.
		return (rs == null)? null : new LeakDetectorJDBCResultSetWrapper(rs, this);
	}

	public int getUpdateCount() throws SQLException
	{
		return real_cs.getUpdateCount();
	}

	public boolean getMoreResults() throws SQLException
	{
		return real_cs.getMoreResults();
	}

	public void setFetchDirection(int dir) throws SQLException
	{
		real_cs.setFetchDirection(dir);
	}

	public int getFetchDirection() throws SQLException
	{
		return real_cs.getFetchDirection();
	}

	public void setFetchSize(int size) throws SQLException
	{
		real_cs.setFetchSize(size);
	}

	public int getFetchSize() throws SQLException
	{
		return real_cs.getFetchSize();
	}

	public int getResultSetConcurrency() throws SQLException
	{
		return real_cs.getResultSetConcurrency();
	}

	public int getResultSetType() throws SQLException
	{
		return real_cs.getResultSetType();
	}

	/**
	 * Adds raw SQL text to the driver's batch, next to any parameter sets added by addBatch().
	 */
	public void addBatch(String sql) throws SQLException
	{
		real_cs.addBatch(sql);
	}

	public void clearBatch() throws SQLException
	{
		real_cs.clearBatch();
	}

	/**
	 * Returns the driver's array of update counts, one for each batched entry, in the order the
	 * entries were added.
	 */
	public int[] executeBatch() throws SQLException
	{
		return real_cs.executeBatch();
	}

	/**
	 * Returns the driver's own connection, not any wrapper around it.
	 */
	public Connection getConnection() throws SQLException
	{
		return real_cs.getConnection();
	}

	/**
	 * These JDBC 4 stream setters without a length let the driver read until the stream ends.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
	{
		real_cs.setAsciiStream(parameterIndex, x);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
	{
		real_cs.setAsciiStream(parameterIndex, x, length);
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
	{
		real_cs.setBinaryStream(parameterIndex, x);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
	{
		real_cs.setBinaryStream(parameterIndex, x, length);
	}

	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException
	{
		real_cs.setBlob(parameterIndex, inputStream);
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException
	{
		real_cs.setBlob(parameterIndex, inputStream, length);
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException
	{
		real_cs.setCharacterStream(parameterIndex, reader);
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
	{
		real_cs.setCharacterStream(parameterIndex, reader, length);
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException
	{
		real_cs.setClob(parameterIndex, reader);
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
	{
		real_cs.setClob(parameterIndex, reader, length);
	}

	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException
	{
		real_cs.setNCharacterStream(parameterIndex, value);
	}

	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException
	{
		real_cs.setNCharacterStream(parameterIndex, value, length);
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException
	{
		real_cs.setNClob(parameterIndex, value);
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException
	{
		real_cs.setNClob(parameterIndex, reader);
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
	{
		real_cs.setNClob(parameterIndex, reader, length);
	}

	public void setNString(int parameterIndex, String value) throws SQLException
	{
		real_cs.setNString(parameterIndex, value);
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException
	{
		real_cs.setRowId(parameterIndex, x);
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
	{
		real_cs.setSQLXML(parameterIndex, xmlObject);
	}

	/**
	 * Reports the driver statement's state, which can differ from wasClosed. For example, the
	 * statement may be closed by the driver itself without close() being called on this wrapper.
	 */
	public boolean isClosed() throws SQLException
	{
		return real_cs.isClosed();
	}

	/**
	 * The poolable flag is only a hint to the driver or the pool, and this wrapper ignores it.
	 */
	public boolean isPoolable() throws SQLException
	{
		return real_cs.isPoolable();
	}

	public void setPoolable(boolean poolable) throws SQLException
	{
		real_cs.setPoolable(poolable);
	}

	/**
	 * Both wrapper queries are answered by the driver's statement alone. This wrapper's own class
	 * is not considered, so asking about this wrapper's type is up to the driver.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return real_cs.isWrapperFor(iface);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		return real_cs.unwrap(iface);
	}

	/**
	 * The getters from here on read OUT parameter values by 1-based index or by name, after the
	 * statement has executed. Each value comes straight from the driver.
	 */
	public Array getArray(int parameterIndex) throws SQLException
	{
		return real_cs.getArray(parameterIndex);
	}

	public Array getArray(String parameterName) throws SQLException
	{
		return real_cs.getArray(parameterName);
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
	{
		return real_cs.getBigDecimal(parameterIndex);
	}

	/**
	 * This scale variant is deprecated in JDBC and is forwarded unchanged.
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
	{
		return real_cs.getBigDecimal(parameterIndex, scale);
	}

	public BigDecimal getBigDecimal(String parameterName) throws SQLException
	{
		return real_cs.getBigDecimal(parameterName);
	}

	public Blob getBlob(int parameterIndex) throws SQLException
	{
		return real_cs.getBlob(parameterIndex);
	}

	public Blob getBlob(String parameterName) throws SQLException
	{
		return real_cs.getBlob(parameterName);
	}

	public boolean getBoolean(int parameterIndex) throws SQLException
	{
		return real_cs.getBoolean(parameterIndex);
	}

	public boolean getBoolean(String parameterName) throws SQLException
	{
		return real_cs.getBoolean(parameterName);
	}

	public byte getByte(int parameterIndex) throws SQLException
	{
		return real_cs.getByte(parameterIndex);
	}

	public byte getByte(String parameterName) throws SQLException
	{
		return real_cs.getByte(parameterName);
	}

	public byte[] getBytes(int parameterIndex) throws SQLException
	{
		return real_cs.getBytes(parameterIndex);
	}

	public byte[] getBytes(String parameterName) throws SQLException
	{
		return real_cs.getBytes(parameterName);
	}

	public Clob getClob(int parameterIndex) throws SQLException
	{
		return real_cs.getClob(parameterIndex);
	}

	public Clob getClob(String parameterName) throws SQLException
	{
		return real_cs.getClob(parameterName);
	}

	public Date getDate(int parameterIndex) throws SQLException
	{
		return real_cs.getDate(parameterIndex);
	}

	public Date getDate(int parameterIndex, Calendar cal) throws SQLException
	{
		return real_cs.getDate(parameterIndex, cal);
	}

	public Date getDate(String parameterName) throws SQLException
	{
		return real_cs.getDate(parameterName);
	}

	public Date getDate(String parameterName, Calendar cal) throws SQLException
	{
		return real_cs.getDate(parameterName, cal);
	}

	public double getDouble(int parameterIndex) throws SQLException
	{
		return real_cs.getDouble(parameterIndex);
	}

	public double getDouble(String parameterName) throws SQLException
	{
		return real_cs.getDouble(parameterName);
	}

	public float getFloat(int parameterIndex) throws SQLException
	{
		return real_cs.getFloat(parameterIndex);
	}

	public float getFloat(String parameterName) throws SQLException
	{
		return real_cs.getFloat(parameterName);
	}

	public int getInt(int parameterIndex) throws SQLException
	{
		return real_cs.getInt(parameterIndex);
	}

	public int getInt(String parameterName) throws SQLException
	{
		return real_cs.getInt(parameterName);
	}

	public long getLong(int parameterIndex) throws SQLException
	{
		return real_cs.getLong(parameterIndex);
	}

	public long getLong(String parameterName) throws SQLException
	{
		return real_cs.getLong(parameterName);
	}

	public Object getObject(int parameterIndex) throws SQLException
	{
		return real_cs.getObject(parameterIndex);
	}

	/**
	 * The map sends SQL user-defined type names to the Java classes the driver should build for
	 * them.
	 */
	public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException
	{
		return real_cs.getObject(parameterIndex, map);
	}

	/**
	 * Asks the driver to convert the OUT value to the given class. The conversions it supports are
	 * up to the driver.
	 */
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
	{
		return real_cs.getObject(parameterIndex, type);
	}

	public Object getObject(String parameterName) throws SQLException
	{
		return real_cs.getObject(parameterName);
	}

	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException
	{
		return real_cs.getObject(parameterName, map);
	}

	public <T> T getObject(String parameterName, Class<T> type) throws SQLException
	{
		return real_cs.getObject(parameterName, type);
	}

	public Ref getRef(int parameterIndex) throws SQLException
	{
		return real_cs.getRef(parameterIndex);
	}

	public Ref getRef(String parameterName) throws SQLException
	{
		return real_cs.getRef(parameterName);
	}

	public short getShort(int parameterIndex) throws SQLException
	{
		return real_cs.getShort(parameterIndex);
	}

	public short getShort(String parameterName) throws SQLException
	{
		return real_cs.getShort(parameterName);
	}

	public String getString(int parameterIndex) throws SQLException
	{
		return real_cs.getString(parameterIndex);
	}

	public String getString(String parameterName) throws SQLException
	{
		return real_cs.getString(parameterName);
	}

	public Time getTime(int parameterIndex) throws SQLException
	{
		return real_cs.getTime(parameterIndex);
	}

	public Time getTime(int parameterIndex, Calendar cal) throws SQLException
	{
		return real_cs.getTime(parameterIndex, cal);
	}

	public Time getTime(String parameterName) throws SQLException
	{
		return real_cs.getTime(parameterName);
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException
	{
		return real_cs.getTime(parameterName, cal);
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException
	{
		return real_cs.getTimestamp(parameterIndex);
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
	{
		return real_cs.getTimestamp(parameterIndex, cal);
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException
	{
		return real_cs.getTimestamp(parameterName);
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException
	{
		return real_cs.getTimestamp(parameterName, cal);
	}

	public URL getURL(int parameterIndex) throws SQLException
	{
		return real_cs.getURL(parameterIndex);
	}

	public URL getURL(String parameterName) throws SQLException
	{
		return real_cs.getURL(parameterName);
	}

	/**
	 * An OUT parameter must be registered before the statement executes, or its getter has no
	 * value to read. sqlType is a java.sql.Types code.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
	{
		real_cs.registerOutParameter(parameterIndex, sqlType);
	}

	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
	{
		real_cs.registerOutParameter(parameterIndex, sqlType, scale);
	}

	/**
	 * typeName names a user-defined or REF SQL type for the driver.
	 */
	public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws SQLException
	{
		real_cs.registerOutParameter(paramIndex, sqlType, typeName);
	}

	public void registerOutParameter(String parameterName, int sqlType) throws SQLException
	{
		real_cs.registerOutParameter(parameterName, sqlType);
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
	{
		real_cs.registerOutParameter(parameterName, sqlType, scale);
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
	{
		real_cs.registerOutParameter(parameterName, sqlType, typeName);
	}

	/**
	 * The named setters below mirror the positional ones, addressing parameters by name instead of
	 * 1-based position. Each forwards without checks.
	 */
	public void setAsciiStream(String parameterName, InputStream theInputStream, int length) throws SQLException
	{
		real_cs.setAsciiStream(parameterName, theInputStream, length);
	}

	public void setBigDecimal(String parameterName, BigDecimal theBigDecimal) throws SQLException
	{
		real_cs.setBigDecimal(parameterName, theBigDecimal);
	}

	public void setBinaryStream(String parameterName, InputStream theInputStream, int length) throws SQLException
	{
		real_cs.setBinaryStream(parameterName, theInputStream, length);
	}

	public void setBoolean(String parameterName, boolean theBoolean) throws SQLException
	{
		real_cs.setBoolean(parameterName, theBoolean);
	}

	public void setByte(String parameterName, byte theByte) throws SQLException
	{
		real_cs.setByte(parameterName, theByte);
	}

	public void setBytes(String parameterName, byte[] theBytes) throws SQLException
	{
		real_cs.setBytes(parameterName, theBytes);
	}

	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException
	{
		real_cs.setCharacterStream(parameterName, reader, length);
	}

	public void setDate(String parameterName, Date theDate) throws SQLException
	{
		real_cs.setDate(parameterName, theDate);
	}

	public void setDate(String parameterName, Date theDate, Calendar cal) throws SQLException
	{
		real_cs.setDate(parameterName, theDate, cal);
	}

	public void setDouble(String parameterName, double theDouble) throws SQLException
	{
		real_cs.setDouble(parameterName, theDouble);
	}

	public void setFloat(String parameterName, float theFloat) throws SQLException
	{
		real_cs.setFloat(parameterName, theFloat);
	}

	public void setInt(String parameterName, int theInt) throws SQLException
	{
		real_cs.setInt(parameterName, theInt);
	}

	public void setLong(String parameterName, long theLong) throws SQLException
	{
		real_cs.setLong(parameterName, theLong);
	}

	/**
	 * Sets SQL NULL by parameter name. sqlType is a java.sql.Types code, as in the positional
	 * setNull.
	 */
	public void setNull(String parameterName, int sqlType) throws SQLException
	{
		real_cs.setNull(parameterName, sqlType);
	}

	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
	{
		real_cs.setNull(parameterName, sqlType, typeName);
	}

	public void setObject(String parameterName, Object theObject) throws SQLException
	{
		real_cs.setObject(parameterName, theObject);
	}

	public void setObject(String parameterName, Object theObject, int targetSqlType) throws SQLException
	{
		real_cs.setObject(parameterName, theObject, targetSqlType);
	}

	public void setObject(String parameterName, Object theObject, int targetSqlType, int scale) throws SQLException
	{
		real_cs.setObject(parameterName, theObject, targetSqlType, scale);
	}

	public void setShort(String parameterName, short theShort) throws SQLException
	{
		real_cs.setShort(parameterName, theShort);
	}

	public void setString(String parameterName, String theString) throws SQLException
	{
		real_cs.setString(parameterName, theString);
	}

	public void setTime(String parameterName, Time theTime) throws SQLException
	{
		real_cs.setTime(parameterName, theTime);
	}

	public void setTime(String parameterName, Time theTime, Calendar cal) throws SQLException
	{
		real_cs.setTime(parameterName, theTime, cal);
	}

	public void setTimestamp(String parameterName, Timestamp theTimestamp) throws SQLException
	{
		real_cs.setTimestamp(parameterName, theTimestamp);
	}

	public void setTimestamp(String parameterName, Timestamp theTimestamp, Calendar cal) throws SQLException
	{
		real_cs.setTimestamp(parameterName, theTimestamp, cal);
	}

	public void setURL(String parameterName, URL theURL) throws SQLException
	{
		real_cs.setURL(parameterName, theURL);
	}

	/**
	 * Refers to the last OUT value read through any getter above. Call it directly after that
	 * getter, because the next read changes the answer.
	 */
	public boolean wasNull() throws SQLException
	{
		return real_cs.wasNull();
	}

	public RowId getRowId(int parameterIndex) throws SQLException
	{
		return real_cs.getRowId(parameterIndex);
	}

	public RowId getRowId(String parameterName) throws SQLException
	{
		return real_cs.getRowId(parameterName);
	}

	public void setRowId(String parameterName, RowId x) throws SQLException
	{
		real_cs.setRowId(parameterName, x);
	}

	public void setNString(String parameterName, String value) throws SQLException
	{
		real_cs.setNString(parameterName, value);
	}

	public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException
	{
		real_cs.setNCharacterStream(parameterName, value, length);
	}

	public void setNClob(String parameterName, NClob value) throws SQLException
	{
		real_cs.setNClob(parameterName, value);
	}

	public void setClob(String parameterName, Reader reader, long length) throws SQLException
	{
		real_cs.setClob(parameterName, reader, length);
	}

	public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException
	{
		real_cs.setBlob(parameterName, inputStream, length);
	}

	public void setNClob(String parameterName, Reader reader, long length) throws SQLException
	{
		real_cs.setNClob(parameterName, reader, length);
	}

	/**
	 * NClob, SQLXML and stream values below are the driver's own objects, returned unwrapped.
	 */
	public NClob getNClob(int parameterIndex) throws SQLException
	{
		return real_cs.getNClob(parameterIndex);
	}

	public NClob getNClob(String parameterName) throws SQLException
	{
		return real_cs.getNClob(parameterName);
	}

	public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException
	{
		real_cs.setSQLXML(parameterName, xmlObject);
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException
	{
		return real_cs.getSQLXML(parameterIndex);
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException
	{
		return real_cs.getSQLXML(parameterName);
	}

	public String getNString(int parameterIndex) throws SQLException
	{
		return real_cs.getNString(parameterIndex);
	}

	public String getNString(String parameterName) throws SQLException
	{
		return real_cs.getNString(parameterName);
	}

	/**
	 * The Readers returned here come from the driver and are not tracked by this wrapper.
	 */
	public Reader getNCharacterStream(int parameterIndex) throws SQLException
	{
		return real_cs.getNCharacterStream(parameterIndex);
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException
	{
		return real_cs.getNCharacterStream(parameterName);
	}

	public Reader getCharacterStream(int parameterIndex) throws SQLException
	{
		return real_cs.getCharacterStream(parameterIndex);
	}

	public Reader getCharacterStream(String parameterName) throws SQLException
	{
		return real_cs.getCharacterStream(parameterName);
	}

	/**
	 * The named LOB and stream setters from here on forward exactly like their positional
	 * counterparts.
	 */
	public void setBlob(String parameterName, Blob x) throws SQLException
	{
		real_cs.setBlob(parameterName, x);
	}

	public void setClob(String parameterName, Clob x) throws SQLException
	{
		real_cs.setClob(parameterName, x);
	}

	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException
	{
		real_cs.setAsciiStream(parameterName, x, length);
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException
	{
		real_cs.setBinaryStream(parameterName, x, length);
	}

	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException
	{
		real_cs.setCharacterStream(parameterName, reader, length);
	}

	public void setAsciiStream(String parameterName, InputStream x) throws SQLException
	{
		real_cs.setAsciiStream(parameterName, x);
	}

	public void setBinaryStream(String parameterName, InputStream x) throws SQLException
	{
		real_cs.setBinaryStream(parameterName, x);
	}

	public void setCharacterStream(String parameterName, Reader reader) throws SQLException
	{
		real_cs.setCharacterStream(parameterName, reader);
	}

	public void setNCharacterStream(String parameterName, Reader value) throws SQLException
	{
		real_cs.setNCharacterStream(parameterName, value);
	}

	public void setClob(String parameterName, Reader reader) throws SQLException
	{
		real_cs.setClob(parameterName, reader);
	}

	public void setBlob(String parameterName, InputStream inputStream) throws SQLException
	{
		real_cs.setBlob(parameterName, inputStream);
	}

	public void setNClob(String parameterName, Reader reader) throws SQLException
	{
		real_cs.setNClob(parameterName, reader);
	}

	/**
	 * With this set, the driver closes its statement once all dependent result sets are closed.
	 * That path does not go through close() here, so it does not set wasClosed.
	 */
	public void closeOnCompletion() throws SQLException
	{
		real_cs.closeOnCompletion();
	}

	public boolean isCloseOnCompletion() throws SQLException
	{
		// Reports only the driver's setting, because this wrapper keeps no copy of it.
		return real_cs.isCloseOnCompletion();
	}
}
