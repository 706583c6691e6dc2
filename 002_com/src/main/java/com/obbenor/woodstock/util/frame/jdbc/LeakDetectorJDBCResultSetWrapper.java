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
	protected ResultSet real_rs;
	protected Statement owner;
	protected Exception instantiationTrace;
	protected boolean wasClosed;

	public LeakDetectorJDBCResultSetWrapper(ResultSet real_rs, Statement owner)
	{
		this.real_rs = real_rs;
		this.owner = owner;
		this.instantiationTrace = new Exception("Leaked JDBC ResultSet detected");
		this.wasClosed = false;
	}

	protected void finalize()
	{
		if (!wasClosed)
			LogService.logException(this.instantiationTrace);
	}

	@Override
	public void close() throws SQLException
	{
		wasClosed = true;
		real_rs.close();
	}

	@Override
	public Statement getStatement() throws SQLException
	{
		return owner;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return iface.isInstance(real_rs) || real_rs.isWrapperFor(iface);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		return iface.isInstance(real_rs) ? iface.cast(real_rs) : real_rs.unwrap(iface);
	}

	@Override
	public boolean next() throws SQLException {
		return real_rs.next();
	}

	@Override
	public boolean wasNull() throws SQLException {
		return real_rs.wasNull();
	}

	@Override
	public String getString(int a0) throws SQLException {
		return real_rs.getString(a0);
	}

	@Override
	public boolean getBoolean(int a0) throws SQLException {
		return real_rs.getBoolean(a0);
	}

	@Override
	public byte getByte(int a0) throws SQLException {
		return real_rs.getByte(a0);
	}

	@Override
	public short getShort(int a0) throws SQLException {
		return real_rs.getShort(a0);
	}

	@Override
	public int getInt(int a0) throws SQLException {
		return real_rs.getInt(a0);
	}

	@Override
	public long getLong(int a0) throws SQLException {
		return real_rs.getLong(a0);
	}

	@Override
	public float getFloat(int a0) throws SQLException {
		return real_rs.getFloat(a0);
	}

	@Override
	public double getDouble(int a0) throws SQLException {
		return real_rs.getDouble(a0);
	}

	@Override
	public BigDecimal getBigDecimal(int a0, int a1) throws SQLException {
		return real_rs.getBigDecimal(a0, a1);
	}

	@Override
	public byte[] getBytes(int a0) throws SQLException {
		return real_rs.getBytes(a0);
	}

	@Override
	public Date getDate(int a0) throws SQLException {
		return real_rs.getDate(a0);
	}

	@Override
	public Time getTime(int a0) throws SQLException {
		return real_rs.getTime(a0);
	}

	@Override
	public Timestamp getTimestamp(int a0) throws SQLException {
		return real_rs.getTimestamp(a0);
	}

	@Override
	public InputStream getAsciiStream(int a0) throws SQLException {
		return real_rs.getAsciiStream(a0);
	}

	@Override
	public InputStream getUnicodeStream(int a0) throws SQLException {
		return real_rs.getUnicodeStream(a0);
	}

	@Override
	public InputStream getBinaryStream(int a0) throws SQLException {
		return real_rs.getBinaryStream(a0);
	}

	@Override
	public String getString(String a0) throws SQLException {
		return real_rs.getString(a0);
	}

	@Override
	public boolean getBoolean(String a0) throws SQLException {
		return real_rs.getBoolean(a0);
	}

	@Override
	public byte getByte(String a0) throws SQLException {
		return real_rs.getByte(a0);
	}

	@Override
	public short getShort(String a0) throws SQLException {
		return real_rs.getShort(a0);
	}

	@Override
	public int getInt(String a0) throws SQLException {
		return real_rs.getInt(a0);
	}

	@Override
	public long getLong(String a0) throws SQLException {
		return real_rs.getLong(a0);
	}

	@Override
	public float getFloat(String a0) throws SQLException {
		return real_rs.getFloat(a0);
	}

	@Override
	public double getDouble(String a0) throws SQLException {
		return real_rs.getDouble(a0);
	}

	@Override
	public BigDecimal getBigDecimal(String a0, int a1) throws SQLException {
		return real_rs.getBigDecimal(a0, a1);
	}

	@Override
	public byte[] getBytes(String a0) throws SQLException {
		return real_rs.getBytes(a0);
	}

	@Override
	public Date getDate(String a0) throws SQLException {
		return real_rs.getDate(a0);
	}

	@Override
	public Time getTime(String a0) throws SQLException {
		return real_rs.getTime(a0);
	}

	@Override
	public Timestamp getTimestamp(String a0) throws SQLException {
		return real_rs.getTimestamp(a0);
	}

	@Override
	public InputStream getAsciiStream(String a0) throws SQLException {
		return real_rs.getAsciiStream(a0);
	}

	@Override
	public InputStream getUnicodeStream(String a0) throws SQLException {
		return real_rs.getUnicodeStream(a0);
	}

	@Override
	public InputStream getBinaryStream(String a0) throws SQLException {
		return real_rs.getBinaryStream(a0);
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return real_rs.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		real_rs.clearWarnings();
	}

	@Override
	public String getCursorName() throws SQLException {
		return real_rs.getCursorName();
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return real_rs.getMetaData();
	}

	@Override
	public Object getObject(int a0) throws SQLException {
		return real_rs.getObject(a0);
	}

	@Override
	public Object getObject(String a0) throws SQLException {
		return real_rs.getObject(a0);
	}

	@Override
	public int findColumn(String a0) throws SQLException {
		return real_rs.findColumn(a0);
	}

	@Override
	public Reader getCharacterStream(int a0) throws SQLException {
		return real_rs.getCharacterStream(a0);
	}

	@Override
	public Reader getCharacterStream(String a0) throws SQLException {
		return real_rs.getCharacterStream(a0);
	}

	@Override
	public BigDecimal getBigDecimal(int a0) throws SQLException {
		return real_rs.getBigDecimal(a0);
	}

	@Override
	public BigDecimal getBigDecimal(String a0) throws SQLException {
		return real_rs.getBigDecimal(a0);
	}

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

	@Override
	public int getRow() throws SQLException {
		return real_rs.getRow();
	}

	@Override
	public boolean absolute(int a0) throws SQLException {
		return real_rs.absolute(a0);
	}

	@Override
	public boolean relative(int a0) throws SQLException {
		return real_rs.relative(a0);
	}

	@Override
	public boolean previous() throws SQLException {
		return real_rs.previous();
	}

	@Override
	public void setFetchDirection(int a0) throws SQLException {
		real_rs.setFetchDirection(a0);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return real_rs.getFetchDirection();
	}

	@Override
	public void setFetchSize(int a0) throws SQLException {
		real_rs.setFetchSize(a0);
	}

	@Override
	public int getFetchSize() throws SQLException {
		return real_rs.getFetchSize();
	}

	@Override
	public int getType() throws SQLException {
		return real_rs.getType();
	}

	@Override
	public int getConcurrency() throws SQLException {
		return real_rs.getConcurrency();
	}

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

	@Override
	public void updateNull(int a0) throws SQLException {
		real_rs.updateNull(a0);
	}

	@Override
	public void updateBoolean(int a0, boolean a1) throws SQLException {
		real_rs.updateBoolean(a0, a1);
	}

	@Override
	public void updateByte(int a0, byte a1) throws SQLException {
		real_rs.updateByte(a0, a1);
	}

	@Override
	public void updateShort(int a0, short a1) throws SQLException {
		real_rs.updateShort(a0, a1);
	}

	@Override
	public void updateInt(int a0, int a1) throws SQLException {
		real_rs.updateInt(a0, a1);
	}

	@Override
	public void updateLong(int a0, long a1) throws SQLException {
		real_rs.updateLong(a0, a1);
	}

	@Override
	public void updateFloat(int a0, float a1) throws SQLException {
		real_rs.updateFloat(a0, a1);
	}

	@Override
	public void updateDouble(int a0, double a1) throws SQLException {
		real_rs.updateDouble(a0, a1);
	}

	@Override
	public void updateBigDecimal(int a0, BigDecimal a1) throws SQLException {
		real_rs.updateBigDecimal(a0, a1);
	}

	@Override
	public void updateString(int a0, String a1) throws SQLException {
		real_rs.updateString(a0, a1);
	}

	@Override
	public void updateBytes(int a0, byte[] a1) throws SQLException {
		real_rs.updateBytes(a0, a1);
	}

	@Override
	public void updateDate(int a0, Date a1) throws SQLException {
		real_rs.updateDate(a0, a1);
	}

	@Override
	public void updateTime(int a0, Time a1) throws SQLException {
		real_rs.updateTime(a0, a1);
	}

	@Override
	public void updateTimestamp(int a0, Timestamp a1) throws SQLException {
		real_rs.updateTimestamp(a0, a1);
	}

	@Override
	public void updateAsciiStream(int a0, InputStream a1, int a2) throws SQLException {
		real_rs.updateAsciiStream(a0, a1, a2);
	}

	@Override
	public void updateBinaryStream(int a0, InputStream a1, int a2) throws SQLException {
		real_rs.updateBinaryStream(a0, a1, a2);
	}

	@Override
	public void updateCharacterStream(int a0, Reader a1, int a2) throws SQLException {
		real_rs.updateCharacterStream(a0, a1, a2);
	}

	@Override
	public void updateObject(int a0, Object a1, int a2) throws SQLException {
		real_rs.updateObject(a0, a1, a2);
	}

	@Override
	public void updateObject(int a0, Object a1) throws SQLException {
		real_rs.updateObject(a0, a1);
	}

	@Override
	public void updateNull(String a0) throws SQLException {
		real_rs.updateNull(a0);
	}

	@Override
	public void updateBoolean(String a0, boolean a1) throws SQLException {
		real_rs.updateBoolean(a0, a1);
	}

	@Override
	public void updateByte(String a0, byte a1) throws SQLException {
		real_rs.updateByte(a0, a1);
	}

	@Override
	public void updateShort(String a0, short a1) throws SQLException {
		real_rs.updateShort(a0, a1);
	}

	@Override
	public void updateInt(String a0, int a1) throws SQLException {
		real_rs.updateInt(a0, a1);
	}

	@Override
	public void updateLong(String a0, long a1) throws SQLException {
		real_rs.updateLong(a0, a1);
	}

	@Override
	public void updateFloat(String a0, float a1) throws SQLException {
		real_rs.updateFloat(a0, a1);
	}

	@Override
	public void updateDouble(String a0, double a1) throws SQLException {
		real_rs.updateDouble(a0, a1);
	}

	@Override
	public void updateBigDecimal(String a0, BigDecimal a1) throws SQLException {
		real_rs.updateBigDecimal(a0, a1);
	}

	@Override
	public void updateString(String a0, String a1) throws SQLException {
		real_rs.updateString(a0, a1);
	}

	@Override
	public void updateBytes(String a0, byte[] a1) throws SQLException {
		real_rs.updateBytes(a0, a1);
	}

	@Override
	public void updateDate(String a0, Date a1) throws SQLException {
		real_rs.updateDate(a0, a1);
	}

	@Override
	public void updateTime(String a0, Time a1) throws SQLException {
		real_rs.updateTime(a0, a1);
	}

	@Override
	public void updateTimestamp(String a0, Timestamp a1) throws SQLException {
		real_rs.updateTimestamp(a0, a1);
	}

	@Override
	public void updateAsciiStream(String a0, InputStream a1, int a2) throws SQLException {
		real_rs.updateAsciiStream(a0, a1, a2);
	}

	@Override
	public void updateBinaryStream(String a0, InputStream a1, int a2) throws SQLException {
		real_rs.updateBinaryStream(a0, a1, a2);
	}

	@Override
	public void updateCharacterStream(String a0, Reader a1, int a2) throws SQLException {
		real_rs.updateCharacterStream(a0, a1, a2);
	}

	@Override
	public void updateObject(String a0, Object a1, int a2) throws SQLException {
		real_rs.updateObject(a0, a1, a2);
	}

	@Override
	public void updateObject(String a0, Object a1) throws SQLException {
		real_rs.updateObject(a0, a1);
	}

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

	@Override
	public void refreshRow() throws SQLException {
		real_rs.refreshRow();
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		real_rs.cancelRowUpdates();
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		real_rs.moveToInsertRow();
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		real_rs.moveToCurrentRow();
	}

	@Override
	public Object getObject(int a0, Map<String, Class<?>> a1) throws SQLException {
		return real_rs.getObject(a0, a1);
	}

	@Override
	public Ref getRef(int a0) throws SQLException {
		return real_rs.getRef(a0);
	}

	@Override
	public Blob getBlob(int a0) throws SQLException {
		return real_rs.getBlob(a0);
	}

	@Override
	public Clob getClob(int a0) throws SQLException {
		return real_rs.getClob(a0);
	}

	@Override
	public Array getArray(int a0) throws SQLException {
		return real_rs.getArray(a0);
	}

	@Override
	public Object getObject(String a0, Map<String, Class<?>> a1) throws SQLException {
		return real_rs.getObject(a0, a1);
	}

	@Override
	public Ref getRef(String a0) throws SQLException {
		return real_rs.getRef(a0);
	}

	@Override
	public Blob getBlob(String a0) throws SQLException {
		return real_rs.getBlob(a0);
	}

	@Override
	public Clob getClob(String a0) throws SQLException {
		return real_rs.getClob(a0);
	}

	@Override
	public Array getArray(String a0) throws SQLException {
		return real_rs.getArray(a0);
	}

	@Override
	public Date getDate(int a0, Calendar a1) throws SQLException {
		return real_rs.getDate(a0, a1);
	}

	@Override
	public Date getDate(String a0, Calendar a1) throws SQLException {
		return real_rs.getDate(a0, a1);
	}

	@Override
	public Time getTime(int a0, Calendar a1) throws SQLException {
		return real_rs.getTime(a0, a1);
	}

	@Override
	public Time getTime(String a0, Calendar a1) throws SQLException {
		return real_rs.getTime(a0, a1);
	}

	@Override
	public Timestamp getTimestamp(int a0, Calendar a1) throws SQLException {
		return real_rs.getTimestamp(a0, a1);
	}

	@Override
	public Timestamp getTimestamp(String a0, Calendar a1) throws SQLException {
		return real_rs.getTimestamp(a0, a1);
	}

	@Override
	public URL getURL(int a0) throws SQLException {
		return real_rs.getURL(a0);
	}

	@Override
	public URL getURL(String a0) throws SQLException {
		return real_rs.getURL(a0);
	}

	@Override
	public void updateRef(int a0, Ref a1) throws SQLException {
		real_rs.updateRef(a0, a1);
	}

	@Override
	public void updateRef(String a0, Ref a1) throws SQLException {
		real_rs.updateRef(a0, a1);
	}

	@Override
	public void updateBlob(int a0, Blob a1) throws SQLException {
		real_rs.updateBlob(a0, a1);
	}

	@Override
	public void updateBlob(String a0, Blob a1) throws SQLException {
		real_rs.updateBlob(a0, a1);
	}

	@Override
	public void updateClob(int a0, Clob a1) throws SQLException {
		real_rs.updateClob(a0, a1);
	}

	@Override
	public void updateClob(String a0, Clob a1) throws SQLException {
		real_rs.updateClob(a0, a1);
	}

	@Override
	public void updateArray(int a0, Array a1) throws SQLException {
		real_rs.updateArray(a0, a1);
	}

	@Override
	public void updateArray(String a0, Array a1) throws SQLException {
		real_rs.updateArray(a0, a1);
	}

	@Override
	public RowId getRowId(int a0) throws SQLException {
		return real_rs.getRowId(a0);
	}

	@Override
	public RowId getRowId(String a0) throws SQLException {
		return real_rs.getRowId(a0);
	}

	@Override
	public void updateRowId(int a0, RowId a1) throws SQLException {
		real_rs.updateRowId(a0, a1);
	}

	@Override
	public void updateRowId(String a0, RowId a1) throws SQLException {
		real_rs.updateRowId(a0, a1);
	}

	@Override
	public int getHoldability() throws SQLException {
		return real_rs.getHoldability();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return real_rs.isClosed();
	}

	@Override
	public void updateNString(int a0, String a1) throws SQLException {
		real_rs.updateNString(a0, a1);
	}

	@Override
	public void updateNString(String a0, String a1) throws SQLException {
		real_rs.updateNString(a0, a1);
	}

	@Override
	public void updateNClob(int a0, NClob a1) throws SQLException {
		real_rs.updateNClob(a0, a1);
	}

	@Override
	public void updateNClob(String a0, NClob a1) throws SQLException {
		real_rs.updateNClob(a0, a1);
	}

	@Override
	public NClob getNClob(int a0) throws SQLException {
		return real_rs.getNClob(a0);
	}

	@Override
	public NClob getNClob(String a0) throws SQLException {
		return real_rs.getNClob(a0);
	}

	@Override
	public SQLXML getSQLXML(int a0) throws SQLException {
		return real_rs.getSQLXML(a0);
	}

	@Override
	public SQLXML getSQLXML(String a0) throws SQLException {
		return real_rs.getSQLXML(a0);
	}

	@Override
	public void updateSQLXML(int a0, SQLXML a1) throws SQLException {
		real_rs.updateSQLXML(a0, a1);
	}

	@Override
	public void updateSQLXML(String a0, SQLXML a1) throws SQLException {
		real_rs.updateSQLXML(a0, a1);
	}

	@Override
	public String getNString(int a0) throws SQLException {
		return real_rs.getNString(a0);
	}

	@Override
	public String getNString(String a0) throws SQLException {
		return real_rs.getNString(a0);
	}

	@Override
	public Reader getNCharacterStream(int a0) throws SQLException {
		return real_rs.getNCharacterStream(a0);
	}

	@Override
	public Reader getNCharacterStream(String a0) throws SQLException {
		return real_rs.getNCharacterStream(a0);
	}

	@Override
	public void updateNCharacterStream(int a0, Reader a1, long a2) throws SQLException {
		real_rs.updateNCharacterStream(a0, a1, a2);
	}

	@Override
	public void updateNCharacterStream(String a0, Reader a1, long a2) throws SQLException {
		real_rs.updateNCharacterStream(a0, a1, a2);
	}

	@Override
	public void updateAsciiStream(int a0, InputStream a1, long a2) throws SQLException {
		real_rs.updateAsciiStream(a0, a1, a2);
	}

	@Override
	public void updateBinaryStream(int a0, InputStream a1, long a2) throws SQLException {
		real_rs.updateBinaryStream(a0, a1, a2);
	}

	@Override
	public void updateCharacterStream(int a0, Reader a1, long a2) throws SQLException {
		real_rs.updateCharacterStream(a0, a1, a2);
	}

	@Override
	public void updateAsciiStream(String a0, InputStream a1, long a2) throws SQLException {
		real_rs.updateAsciiStream(a0, a1, a2);
	}

	@Override
	public void updateBinaryStream(String a0, InputStream a1, long a2) throws SQLException {
		real_rs.updateBinaryStream(a0, a1, a2);
	}

	@Override
	public void updateCharacterStream(String a0, Reader a1, long a2) throws SQLException {
		real_rs.updateCharacterStream(a0, a1, a2);
	}

	@Override
	public void updateBlob(int a0, InputStream a1, long a2) throws SQLException {
		real_rs.updateBlob(a0, a1, a2);
	}

	@Override
	public void updateBlob(String a0, InputStream a1, long a2) throws SQLException {
		real_rs.updateBlob(a0, a1, a2);
	}

	@Override
	public void updateClob(int a0, Reader a1, long a2) throws SQLException {
		real_rs.updateClob(a0, a1, a2);
	}

	@Override
	public void updateClob(String a0, Reader a1, long a2) throws SQLException {
		real_rs.updateClob(a0, a1, a2);
	}

	@Override
	public void updateNClob(int a0, Reader a1, long a2) throws SQLException {
		real_rs.updateNClob(a0, a1, a2);
	}

	@Override
	public void updateNClob(String a0, Reader a1, long a2) throws SQLException {
		real_rs.updateNClob(a0, a1, a2);
	}

	@Override
	public void updateNCharacterStream(int a0, Reader a1) throws SQLException {
		real_rs.updateNCharacterStream(a0, a1);
	}

	@Override
	public void updateNCharacterStream(String a0, Reader a1) throws SQLException {
		real_rs.updateNCharacterStream(a0, a1);
	}

	@Override
	public void updateAsciiStream(int a0, InputStream a1) throws SQLException {
		real_rs.updateAsciiStream(a0, a1);
	}

	@Override
	public void updateBinaryStream(int a0, InputStream a1) throws SQLException {
		real_rs.updateBinaryStream(a0, a1);
	}

	@Override
	public void updateCharacterStream(int a0, Reader a1) throws SQLException {
		real_rs.updateCharacterStream(a0, a1);
	}

	@Override
	public void updateAsciiStream(String a0, InputStream a1) throws SQLException {
		real_rs.updateAsciiStream(a0, a1);
	}

	@Override
	public void updateBinaryStream(String a0, InputStream a1) throws SQLException {
		real_rs.updateBinaryStream(a0, a1);
	}

	@Override
	public void updateCharacterStream(String a0, Reader a1) throws SQLException {
		real_rs.updateCharacterStream(a0, a1);
	}

	@Override
	public void updateBlob(int a0, InputStream a1) throws SQLException {
		real_rs.updateBlob(a0, a1);
	}

	@Override
	public void updateBlob(String a0, InputStream a1) throws SQLException {
		real_rs.updateBlob(a0, a1);
	}

	@Override
	public void updateClob(int a0, Reader a1) throws SQLException {
		real_rs.updateClob(a0, a1);
	}

	@Override
	public void updateClob(String a0, Reader a1) throws SQLException {
		real_rs.updateClob(a0, a1);
	}

	@Override
	public void updateNClob(int a0, Reader a1) throws SQLException {
		real_rs.updateNClob(a0, a1);
	}

	@Override
	public void updateNClob(String a0, Reader a1) throws SQLException {
		real_rs.updateNClob(a0, a1);
	}

	@Override
	public <T> T getObject(int a0, Class<T> a1) throws SQLException {
		return real_rs.getObject(a0, a1);
	}

	@Override
	public <T> T getObject(String a0, Class<T> a1) throws SQLException {
		return real_rs.getObject(a0, a1);
	}

}
