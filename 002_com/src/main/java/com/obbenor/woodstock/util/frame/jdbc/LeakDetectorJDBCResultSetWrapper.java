/*
 * Sits between callers and a driver result set in order to find result sets that are dropped
 * without being closed. The constructor captures the opening stack in an exception. close() sets
 * wasClosed and then closes the driver result set. finalize runs when the garbage collector finds
 * the wrapper unreachable, and it hands the captured exception to LogService.logException if the
 * flag is still false. Only close() on this wrapper sets the flag, so a driver result set closed
 * any other way is still logged. Besides close, only getStatement, isWrapperFor and unwrap do more
 * than forward.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLType;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Wraps a driver ResultSet handed out by a leak-detecting statement wrapper. Like the statement
 * wrapper, it reports a result set that is garbage collected without having been closed through
 * it, with the stack of the code that opened it; getStatement returns the owning wrapper. Every
 * other call goes to the wrapped result set unchanged.
 */
public class LeakDetectorJDBCResultSetWrapper implements ResultSet
{
	/**
	 * Every method except getStatement reaches this object. Closing it directly, instead of
	 * through close(), leaves wasClosed false.
	 */
	protected ResultSet real_rs;
	/**
	 * Holds whatever Statement the creator passed in. getStatement returns it in place of the
	 * driver result set's own statement.
	 */
	protected Statement owner;
	/**
	 * Created but never thrown. Its stack trace records the code that opened the result set, and
	 * it is only ever handed to the logger.
	 */
	protected Exception instantiationTrace;
	/**
	 * Only close() sets it, and nothing clears it again.
	 */
	protected boolean wasClosed;

	public LeakDetectorJDBCResultSetWrapper(ResultSet real_rs, Statement owner)
	{
		this.real_rs = real_rs;
		this.owner = owner;
		// Each construction fills in a stack trace, so every result set pays for one stack capture
		// even when it is closed properly.
		this.instantiationTrace = new Exception("Leaked JDBC ResultSet detected");
		this.wasClosed = false;
	}

	/**
	 * Runs at most once, only after the wrapper is unreachable and only if the JVM gets to
	 * finalize it. A leak is therefore logged late or not at all, and never while the wrapper is
	 * still referenced.
	 */
	protected void finalize()
	{
		// Example: code that runs a query, reads two rows and drops the wrapper without close()
		// leaves wasClosed false, so the stack from the constructor is logged here.
		if (!wasClosed)
			LogService.logException(this.instantiationTrace);
	}

	@Override
	public void close() throws SQLException
	{
		// The flag is set before the driver close, so a close that throws still counts as closed
		// and is not logged as a leak later.
		wasClosed = true;
		real_rs.close();
	}

	/**
	 * Returns the owner rather than real_rs.getStatement(), so code that closes or reuses the
	 * statement it got here acts on the owner.
	 */
	@Override
	public Statement getStatement() throws SQLException
	{
		return owner;
	}

	/**
	 * True when real_rs itself implements iface; otherwise the driver decides. Example:
	 * ResultSet.class gives true at once, while this wrapper's own class gives true only if
	 * real_rs is an instance of it or the driver says so.
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return iface.isInstance(real_rs) || real_rs.isWrapperFor(iface);
	}

	/**
	 * Gives out the driver result set, or whatever the driver's unwrap returns for an interface
	 * real_rs does not implement. Closing the returned object bypasses close() here, so the
	 * wrapper is still logged when it is collected.
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		return iface.isInstance(real_rs) ? iface.cast(real_rs) : real_rs.unwrap(iface);
	}

	/**
	 * The wrapper keeps no row state, so the cursor position, wasNull and the current row are
	 * always those of real_rs. False means the cursor is past the last row.
	 */
	@Override
	public boolean next() throws SQLException {
		return real_rs.next();
	}

	/**
	 * Refers to the last column read, which reached the same driver result set, so it stays
	 * accurate through the wrapper.
	 */
	@Override
	public boolean wasNull() throws SQLException {
		return real_rs.wasNull();
	}

	/**
	 * Column indexes start at 1. The label overloads further down take the column label, resolved
	 * the same way findColumn resolves it.
	 */
	@Override
	public String getString(int columnIndex) throws SQLException {
		return real_rs.getString(columnIndex);
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		return real_rs.getBoolean(columnIndex);
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		return real_rs.getByte(columnIndex);
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		return real_rs.getShort(columnIndex);
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		return real_rs.getInt(columnIndex);
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		return real_rs.getLong(columnIndex);
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		return real_rs.getFloat(columnIndex);
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		return real_rs.getDouble(columnIndex);
	}

	/**
	 * Deprecated in JDBC. scale is the number of digits kept after the decimal point.
	 */
	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		return real_rs.getBigDecimal(columnIndex, scale);
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		return real_rs.getBytes(columnIndex);
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		return real_rs.getDate(columnIndex);
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		return real_rs.getTime(columnIndex);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return real_rs.getTimestamp(columnIndex);
	}

	/**
	 * The stream comes from the driver. Read it fully before moving the cursor or reading another
	 * column, since the driver may invalidate it then.
	 */
	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		return real_rs.getAsciiStream(columnIndex);
	}

	/**
	 * Deprecated in JDBC in favour of getCharacterStream.
	 */
	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		return real_rs.getUnicodeStream(columnIndex);
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		return real_rs.getBinaryStream(columnIndex);
	}

	@Override
	public String getString(String columnLabel) throws SQLException {
		return real_rs.getString(columnLabel);
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		return real_rs.getBoolean(columnLabel);
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		return real_rs.getByte(columnLabel);
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		return real_rs.getShort(columnLabel);
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		return real_rs.getInt(columnLabel);
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		return real_rs.getLong(columnLabel);
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return real_rs.getFloat(columnLabel);
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		return real_rs.getDouble(columnLabel);
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return real_rs.getBigDecimal(columnLabel, scale);
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		return real_rs.getBytes(columnLabel);
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
		return real_rs.getDate(columnLabel);
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		return real_rs.getTime(columnLabel);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return real_rs.getTimestamp(columnLabel);
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return real_rs.getAsciiStream(columnLabel);
	}

	@Override
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return real_rs.getUnicodeStream(columnLabel);
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return real_rs.getBinaryStream(columnLabel);
	}

	/**
	 * Returns only the warnings of the driver result set; the statement's warnings are read from
	 * the statement.
	 */
	@Override
	public SQLWarning getWarnings() throws SQLException {
		return real_rs.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		real_rs.clearWarnings();
	}

	/**
	 * Names the SQL cursor behind the result set, for use in positioned UPDATE or DELETE
	 * statements. Drivers without positioned updates throw SQLException.
	 */
	@Override
	public String getCursorName() throws SQLException {
		return real_rs.getCursorName();
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return real_rs.getMetaData();
	}

	/**
	 * The Java type follows the driver's default mapping of the column's SQL type, or the
	 * connection's type map for user-defined types.
	 */
	@Override
	public Object getObject(int columnIndex) throws SQLException {
		return real_rs.getObject(columnIndex);
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		return real_rs.getObject(columnLabel);
	}

	/**
	 * Maps a column label to its 1-based index. An unknown label makes the driver throw
	 * SQLException.
	 */
	@Override
	public int findColumn(String columnLabel) throws SQLException {
		return real_rs.findColumn(columnLabel);
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		return real_rs.getCharacterStream(columnIndex);
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return real_rs.getCharacterStream(columnLabel);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return real_rs.getBigDecimal(columnIndex);
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return real_rs.getBigDecimal(columnLabel);
	}

	/**
	 * For a result set with no rows, both this and isAfterLast return false.
	 */
	@Override
	public boolean isBeforeFirst() throws SQLException {
		return real_rs.isBeforeFirst();
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		return real_rs.isAfterLast();
	}

	@Override
	public boolean isFirst() throws SQLException {
		return real_rs.isFirst();
	}

	@Override
	public boolean isLast() throws SQLException {
		return real_rs.isLast();
	}

	/**
	 * The cursor moves from here to previous, getRow aside, need a scrollable result set. On
	 * TYPE_FORWARD_ONLY the driver throws SQLException.
	 */
	@Override
	public void beforeFirst() throws SQLException {
		real_rs.beforeFirst();
	}

	@Override
	public void afterLast() throws SQLException {
		real_rs.afterLast();
	}

	@Override
	public boolean first() throws SQLException {
		return real_rs.first();
	}

	@Override
	public boolean last() throws SQLException {
		return real_rs.last();
	}

	/**
	 * Returns 0 when there is no current row, such as before the first row or after the last.
	 */
	@Override
	public int getRow() throws SQLException {
		return real_rs.getRow();
	}

	/**
	 * Negative rows count from the end. On 10 rows, absolute(-1) goes to row 10 and absolute(-10)
	 * to row 1, while absolute(0) goes before the first row.
	 */
	@Override
	public boolean absolute(int row) throws SQLException {
		return real_rs.absolute(row);
	}

	/**
	 * Moves from the current row: relative(0) stays put, and relative(-1) acts like previous().
	 */
	@Override
	public boolean relative(int rows) throws SQLException {
		return real_rs.relative(rows);
	}

	@Override
	public boolean previous() throws SQLException {
		return real_rs.previous();
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		real_rs.setFetchDirection(direction);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return real_rs.getFetchDirection();
	}

	/**
	 * A hint for how many rows the driver fetches per round trip; 0 lets the driver choose.
	 */
	@Override
	public void setFetchSize(int rows) throws SQLException {
		real_rs.setFetchSize(rows);
	}

	@Override
	public int getFetchSize() throws SQLException {
		return real_rs.getFetchSize();
	}

	/**
	 * Type and concurrency may differ from what the statement asked for, since the driver can
	 * downgrade them.
	 */
	@Override
	public int getType() throws SQLException {
		return real_rs.getType();
	}

	@Override
	public int getConcurrency() throws SQLException {
		return real_rs.getConcurrency();
	}

	/**
	 * These three report changes only as far as the driver can detect them. A driver that cannot
	 * detect them returns false.
	 */
	@Override
	public boolean rowUpdated() throws SQLException {
		return real_rs.rowUpdated();
	}

	@Override
	public boolean rowInserted() throws SQLException {
		return real_rs.rowInserted();
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		return real_rs.rowDeleted();
	}

	/**
	 * The update methods change the current row or the insert row only in the result set. The
	 * database sees the changes on updateRow or insertRow, and the methods need a CONCUR_UPDATABLE
	 * result set.
	 */
	@Override
	public void updateNull(int columnIndex) throws SQLException {
		real_rs.updateNull(columnIndex);
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		real_rs.updateBoolean(columnIndex, x);
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		real_rs.updateByte(columnIndex, x);
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		real_rs.updateShort(columnIndex, x);
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		real_rs.updateInt(columnIndex, x);
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		real_rs.updateLong(columnIndex, x);
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		real_rs.updateFloat(columnIndex, x);
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		real_rs.updateDouble(columnIndex, x);
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		real_rs.updateBigDecimal(columnIndex, x);
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		real_rs.updateString(columnIndex, x);
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		real_rs.updateBytes(columnIndex, x);
	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		real_rs.updateDate(columnIndex, x);
	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		real_rs.updateTime(columnIndex, x);
	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		real_rs.updateTimestamp(columnIndex, x);
	}

	/**
	 * Here length counts bytes; in updateCharacterStream it counts characters.
	 */
	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		real_rs.updateAsciiStream(columnIndex, x, length);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		real_rs.updateBinaryStream(columnIndex, x, length);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		real_rs.updateCharacterStream(columnIndex, x, length);
	}

	/**
	 * scaleOrLength is the digit count after the decimal point for DECIMAL and NUMERIC, or the
	 * length of a stream or reader.
	 */
	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		real_rs.updateObject(columnIndex, x, scaleOrLength);
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		real_rs.updateObject(columnIndex, x);
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		real_rs.updateNull(columnLabel);
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		real_rs.updateBoolean(columnLabel, x);
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		real_rs.updateByte(columnLabel, x);
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		real_rs.updateShort(columnLabel, x);
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		real_rs.updateInt(columnLabel, x);
	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		real_rs.updateLong(columnLabel, x);
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		real_rs.updateFloat(columnLabel, x);
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		real_rs.updateDouble(columnLabel, x);
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		real_rs.updateBigDecimal(columnLabel, x);
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		real_rs.updateString(columnLabel, x);
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		real_rs.updateBytes(columnLabel, x);
	}

	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {
		real_rs.updateDate(columnLabel, x);
	}

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {
		real_rs.updateTime(columnLabel, x);
	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		real_rs.updateTimestamp(columnLabel, x);
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		real_rs.updateAsciiStream(columnLabel, x, length);
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		real_rs.updateBinaryStream(columnLabel, x, length);
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		real_rs.updateCharacterStream(columnLabel, reader, length);
	}

	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		real_rs.updateObject(columnLabel, x, scaleOrLength);
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		real_rs.updateObject(columnLabel, x);
	}

	/**
	 * Only valid while the cursor is on the insert row, after moveToInsertRow.
	 */
	@Override
	public void insertRow() throws SQLException {
		real_rs.insertRow();
	}

	@Override
	public void updateRow() throws SQLException {
		real_rs.updateRow();
	}

	@Override
	public void deleteRow() throws SQLException {
		real_rs.deleteRow();
	}

	/**
	 * Reloads the row from the database, so updates made since the last updateRow are lost.
	 */
	@Override
	public void refreshRow() throws SQLException {
		real_rs.refreshRow();
	}

	/**
	 * Drops updates made to the current row that updateRow has not yet written.
	 */
	@Override
	public void cancelRowUpdates() throws SQLException {
		real_rs.cancelRowUpdates();
	}

	/**
	 * The driver remembers the row the cursor was on, and moveToCurrentRow returns to it.
	 */
	@Override
	public void moveToInsertRow() throws SQLException {
		real_rs.moveToInsertRow();
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		real_rs.moveToCurrentRow();
	}

	/**
	 * The map sends SQL user-defined type names to the Java classes the driver builds for them.
	 */
	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		return real_rs.getObject(columnIndex, map);
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		return real_rs.getRef(columnIndex);
	}

	/**
	 * The Blob is the driver's own object and is not wrapped, so this class does not track it.
	 */
	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		return real_rs.getBlob(columnIndex);
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		return real_rs.getClob(columnIndex);
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		return real_rs.getArray(columnIndex);
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return real_rs.getObject(columnLabel, map);
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		return real_rs.getRef(columnLabel);
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		return real_rs.getBlob(columnLabel);
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		return real_rs.getClob(columnLabel);
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		return real_rs.getArray(columnLabel);
	}

	/**
	 * The Calendar gives the time zone the driver uses when the database value carries none. The
	 * Time and Timestamp forms below work the same way.
	 */
	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		return real_rs.getDate(columnIndex, cal);
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return real_rs.getDate(columnLabel, cal);
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return real_rs.getTime(columnIndex, cal);
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return real_rs.getTime(columnLabel, cal);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return real_rs.getTimestamp(columnIndex, cal);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return real_rs.getTimestamp(columnLabel, cal);
	}

	/**
	 * The driver throws SQLException when the value is not a well-formed URL.
	 */
	@Override
	public URL getURL(int columnIndex) throws SQLException {
		return real_rs.getURL(columnIndex);
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		return real_rs.getURL(columnLabel);
	}

	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		real_rs.updateRef(columnIndex, x);
	}

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		real_rs.updateRef(columnLabel, x);
	}

	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		real_rs.updateBlob(columnIndex, x);
	}

	@Override
	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		real_rs.updateBlob(columnLabel, x);
	}

	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		real_rs.updateClob(columnIndex, x);
	}

	@Override
	public void updateClob(String columnLabel, Clob x) throws SQLException {
		real_rs.updateClob(columnLabel, x);
	}

	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {
		real_rs.updateArray(columnIndex, x);
	}

	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException {
		real_rs.updateArray(columnLabel, x);
	}

	/**
	 * A RowId comes from the driver and is only meaningful to the same data source.
	 */
	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		return real_rs.getRowId(columnIndex);
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		return real_rs.getRowId(columnLabel);
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		real_rs.updateRowId(columnIndex, x);
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		real_rs.updateRowId(columnLabel, x);
	}

	/**
	 * Reports whether the result set stays open across a commit (HOLD_CURSORS_OVER_COMMIT) or
	 * closes at commit (CLOSE_CURSORS_AT_COMMIT).
	 */
	@Override
	public int getHoldability() throws SQLException {
		return real_rs.getHoldability();
	}

	/**
	 * Reports the driver's state, not wasClosed. A driver result set closed without this wrapper's
	 * close() reads as closed here, yet it is still logged when collected.
	 */
	@Override
	public boolean isClosed() throws SQLException {
		return real_rs.isClosed();
	}

	/**
	 * The N methods read and write national character values (NCHAR, NVARCHAR, NCLOB).
	 */
	@Override
	public void updateNString(int columnIndex, String nString) throws SQLException {
		real_rs.updateNString(columnIndex, nString);
	}

	@Override
	public void updateNString(String columnLabel, String nString) throws SQLException {
		real_rs.updateNString(columnLabel, nString);
	}

	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		real_rs.updateNClob(columnIndex, nClob);
	}

	@Override
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		real_rs.updateNClob(columnLabel, nClob);
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		return real_rs.getNClob(columnIndex);
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		return real_rs.getNClob(columnLabel);
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return real_rs.getSQLXML(columnIndex);
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return real_rs.getSQLXML(columnLabel);
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		real_rs.updateSQLXML(columnIndex, xmlObject);
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		real_rs.updateSQLXML(columnLabel, xmlObject);
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		return real_rs.getNString(columnIndex);
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		return real_rs.getNString(columnLabel);
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return real_rs.getNCharacterStream(columnIndex);
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return real_rs.getNCharacterStream(columnLabel);
	}

	/**
	 * The long length forms mean the same as the int forms above, for lengths beyond the int
	 * range.
	 */
	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		real_rs.updateNCharacterStream(columnIndex, x, length);
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		real_rs.updateNCharacterStream(columnLabel, reader, length);
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		real_rs.updateAsciiStream(columnIndex, x, length);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		real_rs.updateBinaryStream(columnIndex, x, length);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		real_rs.updateCharacterStream(columnIndex, x, length);
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		real_rs.updateAsciiStream(columnLabel, x, length);
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		real_rs.updateBinaryStream(columnLabel, x, length);
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		real_rs.updateCharacterStream(columnLabel, reader, length);
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		real_rs.updateBlob(columnIndex, inputStream, length);
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		real_rs.updateBlob(columnLabel, inputStream, length);
	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		real_rs.updateClob(columnIndex, reader, length);
	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		real_rs.updateClob(columnLabel, reader, length);
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		real_rs.updateNClob(columnIndex, reader, length);
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		real_rs.updateNClob(columnLabel, reader, length);
	}

	/**
	 * Without a length, the driver reads the stream or reader until its end.
	 */
	@Override
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		real_rs.updateNCharacterStream(columnIndex, x);
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		real_rs.updateNCharacterStream(columnLabel, reader);
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		real_rs.updateAsciiStream(columnIndex, x);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		real_rs.updateBinaryStream(columnIndex, x);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		real_rs.updateCharacterStream(columnIndex, x);
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		real_rs.updateAsciiStream(columnLabel, x);
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		real_rs.updateBinaryStream(columnLabel, x);
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		real_rs.updateCharacterStream(columnLabel, reader);
	}

	/**
	 * updateBlob, updateClob and updateNClob with a stream or reader build the new large object
	 * value from its contents.
	 */
	@Override
	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		real_rs.updateBlob(columnIndex, inputStream);
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		real_rs.updateBlob(columnLabel, inputStream);
	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		real_rs.updateClob(columnIndex, reader);
	}

	@Override
	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		real_rs.updateClob(columnLabel, reader);
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		real_rs.updateNClob(columnIndex, reader);
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		real_rs.updateNClob(columnLabel, reader);
	}

	/**
	 * The driver converts the column to type and throws SQLException when it cannot.
	 */
	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		return real_rs.getObject(columnIndex, type);
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return real_rs.getObject(columnLabel, type);
	}

}
