/*
 * Stores and reads Oracle LOB data over JDBC for the framework's data tables, and rewrites
 * placeholder tokens in SQL script lines into Oracle syntax. Large byte arrays are split into
 * pages. Each page becomes one row, inserted with empty_blob() through a PL/SQL block that returns
 * the new locator, and that locator is then filled with the page's bytes. Reads pull a whole BLOB
 * or CLOB into memory through the JDBC Blob and Clob streams. The page-inserting methods turn
 * auto-commit off when it is on, then commit, roll back and restore it themselves, while the
 * update methods turn it off and leave it off.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.translator.externalinterfaces.IJDBCProps;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * Keeps no fields of its own, so every method works only on the connection, statement or result
 * set passed in, plus settings such as page size, compression and props that it inherits.
 */
public class OracleBlobVarData extends OracleVarData {
	/**
	 *
	 * @param con
	 *            DB Connection
	 * @param guidList
	 *            list of guid that need to be moved between tables.
	 * @param srcTableName
	 *            source table name
	 * @param destTableName
	 *            destination table name
	 * @return number of affected rows
	 * @throws java.sql.SQLException
	 */
	@Override
	public int moveBlob(Connection con, ArrayList guidList, String srcTableName, String destTableName) throws SQLException {
		// Copies the rows for the given ids from the source table to the destination table, then
		// deletes them from the source, using two statements on one connection. The returned count
		// is the DELETE's row count, because the INSERT's count is overwritten: for example, 3 ids
		// with 2 rows each return 6.
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer();
		StringBuffer values = new StringBuffer();
		int rowCount = 0;

		// Null or empty table names, or an empty id list, return 0 without touching the database.
		if ((srcTableName == null) || (srcTableName.length() <= 0) || (destTableName == null) || (destTableName.length() <= 0)
				|| (guidList.size() <= 0)) {
			return 0;
		}

		try {
			// The limit caps the bind placeholders in the IN list: 201 ids throw before any SQL
			// runs, and the catch below logs and rethrows the exception.
			if (guidList.size() > 200) {
				throw new SQLException("Exceeded Max(200) allowable in the WHERE clause(" + guidList.size() + ")"); // i18n:skip
			}
			// move data from the source table to the destination table
			sql.append("INSERT INTO "); // i18n:skip
			sql.append(destTableName); // table name
			sql.append(" (DATA_ID, PAGE_INDEX, DATA_TYPE, DATA_OBJECT) SELECT DATA_ID, PAGE_INDEX, DATA_TYPE, DATA_OBJECT FROM "); // i18n:skip
			sql.append(srcTableName); // table name
			sql.append(" WHERE DATA_ID in ("); // i18n:skip
			// one bind placeholder per guid
			for (Iterator it = guidList.iterator(); it.hasNext();) {
				it.next();
				values.append("?");
				if (it.hasNext()) {
					values.append(", "); // i18n:skip
				}
			}
			// The placeholder text is kept in values so the DELETE below reuses exactly the same
			// list, for example "?, ?, ?" for three ids.
			sql.append(values.toString());
			sql.append(")");

			// Ids are bound by position starting at 1, and each element must be a String or the
			// cast throws ClassCastException.
			pstmt = con.prepareStatement(sql.toString());
			for (int i = 0; i < guidList.size(); i++) {
				pstmt.setString(i + 1, (String) guidList.get(i));
			}
			rowCount = JDBCService.executeUpdate(con, pstmt);

			// Clearing the buffer lets the same StringBuffer build the DELETE, whose IN list binds
			// the same ids in the same order.
			sql.setLength(0);
			sql.append("DELETE FROM "); // i18n:skip
			sql.append(srcTableName);
			sql.append(" WHERE DATA_ID IN ("); // i18n:skip
			sql.append(values.toString());
			sql.append(")");
			// The INSERT statement is closed here because reassigning pstmt would otherwise leave
			// it open.
			if (pstmt != null) {
				pstmt.close();
			}
			pstmt = con.prepareStatement(sql.toString());
			pstmt.clearParameters();
			for (int i = 0; i < guidList.size(); i++) {
				pstmt.setString(i + 1, (String) guidList.get(i));
			}

			rowCount = JDBCService.executeUpdate(con, pstmt);

		} catch (SQLException e) {
			// This method issues no commit or rollback, so the caller's transaction settings
			// decide what becomes of an INSERT that ran before a failing DELETE.
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP51", e);
			throw e;
		} finally {
			// Closing in finally covers both success and a rethrown exception, and a failed close
			// is only logged so it cannot replace the original exception.
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException ee) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP52", ee);
			}
		}
		return rowCount;
	}

	@Override
	public byte[] getBytes(ResultSet rs, int pos) throws SQLException {
		byte[] data = null;
		// Returns the whole BLOB in column pos as one array, and SQL NULL gives null rather than
		// an empty array.
		Blob dbBlob = rs.getBlob(pos);
		if (dbBlob == null) {
			return null;
		}

		try {
			InputStream is = dbBlob.getBinaryStream();
			// The length is cast to int, so the buffer holds the whole BLOB in memory. A NULL
			// column returns null above.
			int len = (int) dbBlob.length();
			data = new byte[len];
			// readNBytes keeps reading until len bytes arrive or the stream ends, so a smaller
			// count means the stream ended early. A 0-length BLOB yields an empty array.
			if (is.readNBytes(data, 0, len) < len) {
				throw new IOException("Unexpected end of blob stream"); // i18n:skip
			}
		} catch (IOException ioe) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP53", ioe);
			// The IOException is logged and rethrown as SQLException carrying only its toString
			// text, so callers handle a single exception type.
			throw new SQLException(ioe.toString());
		}

		return data;
	}

	/**
	 * Same as the index-based version, but it looks the column up by label and logs under its own
	 * message key.
	 */
	public byte[] getBytes(ResultSet rs, String pos) throws SQLException {
		byte[] data = null;
		Blob dbBlob = rs.getBlob(pos);
		if (dbBlob == null) {
			return null;
		}

		try {
			InputStream is = dbBlob.getBinaryStream();
			int len = (int) dbBlob.length();
			data = new byte[len];
			if (is.readNBytes(data, 0, len) < len) {
				throw new IOException("Unexpected end of blob stream"); // i18n:skip
			}
		} catch (IOException ioe) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP54", ioe);
			throw new SQLException(ioe.toString());
		}

		return data;
	}

	/**
	 * Binds clobData to parameter iParam as a session-duration temporary CLOB without executing
	 * the statement. The LOB is closed after binding and freed only on failure, so on success this
	 * method leaves it allocated.
	 */
	@Override
	public void setClob(PreparedStatement oStmt, int iParam, String clobData) throws SQLException {
		CLOB tempClob = null;
		try {
			tempClob = CLOB.createTemporary(oStmt.getConnection(), true, CLOB.DURATION_SESSION);
			tempClob.open(CLOB.MODE_READWRITE);
			Writer tempClobWriter = tempClob.getCharacterOutputStream();

			tempClobWriter.write(clobData);
			tempClobWriter.flush();
			tempClobWriter.close();

			oStmt.setObject(iParam, tempClob);
			tempClob.close();
		} catch (Exception exp) {
			if (tempClob != null) {
				tempClob.freeTemporary();
			}
			// Any failure, including an IOException from the writer, reaches the caller as
			// SQLException with the original exception's toString text.
			throw new SQLException(exp.toString());
		}
	}

	/**
	 * Binds the text exactly as setClob does, then executes the statement and returns
	 * executeUpdate's row count. A binding failure throws before anything executes.
	 */
	@Override
	public int insertClob(PreparedStatement oStmt, int iParam, String clobData) throws SQLException {
		CLOB tempClob = null;
		try {
			tempClob = CLOB.createTemporary(oStmt.getConnection(), true, CLOB.DURATION_SESSION);
			tempClob.open(CLOB.MODE_READWRITE);
			Writer tempClobWriter = tempClob.getCharacterOutputStream();

			tempClobWriter.write(clobData);
			tempClobWriter.flush();
			tempClobWriter.close();

			oStmt.setObject(iParam, tempClob);
			tempClob.close();
		} catch (Exception exp) {
			if (tempClob != null) {
				tempClob.freeTemporary();
			}
			throw new SQLException(exp.toString());
		}
		return oStmt.executeUpdate();
	}

	/**
	 * Binary counterpart of insertClob: it writes blobData into a temporary BLOB, binds it at
	 * iParam and returns the update count from executing oStmt.
	 */
	@Override
	public int insertBlob(PreparedStatement oStmt, int iParam, byte[] blobData) throws SQLException {
		BLOB tempBlob = null;
		try {
			tempBlob = BLOB.createTemporary(oStmt.getConnection(), true, BLOB.DURATION_SESSION);
			tempBlob.open(BLOB.MODE_READWRITE);
			OutputStream tempBlobWriter = tempBlob.getBinaryOutputStream();

			tempBlobWriter.write(blobData);
			tempBlobWriter.flush();
			tempBlobWriter.close();

			oStmt.setObject(iParam, tempBlob);
			tempBlob.close();
		} catch (Exception exp) {
			if (tempBlob != null) {
				tempBlob.freeTemporary();
			}
			throw new SQLException(exp.toString());
		}
		return oStmt.executeUpdate();
	}

	/**
	 * oStmt must be a query whose first column is a CLOB locator. Each returned row's CLOB is
	 * overwritten with clobData starting at its first character, and the method returns the number
	 * of rows written, which is 0 when the query finds nothing. Auto-commit is switched off on the
	 * statement's connection, and this method does not switch it back.
	 */
	@Override
	public int updateClob(PreparedStatement oStmt, int iParam, String clobData) throws SQLException {

		int iAffectedRows = 0;
		oStmt.getConnection().setAutoCommit(false);
		ResultSet rs = null;
		Writer datawrt = null;

		try {

			rs = oStmt.executeQuery();

			Clob myClob = null;
			// Loop to read all the rows.
			// Ideally we should have a single row in the result set
			while (rs.next()) {
				myClob = rs.getClob(1);
				// The cast to the Oracle CLOB class throws ClassCastException if the driver
				// returns a different Clob type.
				datawrt = ((CLOB) myClob).getCharacterOutputStream();
				try {
					datawrt.write(clobData);
					datawrt.flush();
					datawrt.close();
					iAffectedRows++;
				} catch (IOException iex) {
					// The first write failure ends the loop, and the finally block below still
					// closes the result set.
					throw new SQLException("Error while writing clob object");
				}

			}
		} finally {
			if (rs != null) {
				rs.close();
			}
			// After a successful write the writer is already closed, so this close matters when
			// the write threw before the close inside the loop ran.
			try {
				if (datawrt != null) {
					datawrt.close();
				}
			} catch (IOException iex) {

				throw new SQLException("Error while writing clob object");
			}
		}

		return iAffectedRows;
	}

	/**
	 * Same select-then-write pattern as updateClob, for BLOB columns: each row's first-column BLOB
	 * gets blobData written from its start, and the count of rows written is returned.
	 */
	@Override
	public int updateBlob(PreparedStatement oStmt, int iParam, byte[] blobData) throws SQLException {

		ResultSet rs = null;
		OutputStream os = null;
		int iAffectedRows = 0;
		oStmt.getConnection().setAutoCommit(false);

		try {
			rs = oStmt.executeQuery();

			BLOB dbBlob = null;
			// Loop to read all the rows.
			// Ideally we should have a single row in the result set
			while (rs.next()) {
				// Get a handle to the LOB in the DB
				dbBlob = (BLOB) rs.getBlob(1);
				// Obtain an output stream, to write into the LOB.
				os = dbBlob.getBinaryOutputStream();
				os.write(blobData);
				os.flush();
				os.close();
				iAffectedRows++;

			}
		} catch (IOException iex) {
			// An IOException ends the loop, and rows written before it stay written within the
			// open transaction.
			throw new SQLException("Error while writing blob object");
		} finally {
			if (rs != null) {
				rs.close();
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException iex) {

				throw new SQLException("Error while writing blob object");
			}
		}

		return iAffectedRows;
	}

	/**
	 * Reads the whole CLOB at iParam into a String with one read call, sizing the buffer by the
	 * CLOB's length cast to int. SQL NULL returns null.
	 */
	@Override
	public String getClob(ResultSet oResults, int iParam) throws SQLException {

		Clob myClob = null;
		myClob = oResults.getClob(iParam);

		if (myClob == null) {
			return null;
		}

		int clobLen = (int) myClob.length();

		char[] clobData = new char[clobLen];
		BufferedReader clobReader = new BufferedReader(myClob.getCharacterStream());
		try {
			int charsRead = clobReader.read(clobData, 0, clobLen);
			// Fewer characters than the length, including -1 at the end of the stream, count as a
			// read error rather than a shorter string. A 0-length CLOB reads 0 characters and
			// yields an empty string.
			if (charsRead != clobLen) {
				throw new SQLException("Error while reading clob object");
			}
		} catch (IOException e) {
			throw new SQLException("Error while reading clob object");
		}

		return new String(clobData);
	}

	/**
	 * Delegates to getBytes, so SQL NULL gives null and the whole BLOB is loaded into memory.
	 */
	@Override
	public byte[] getBlob(ResultSet oResults, int iParam) throws SQLException {

		return getBytes(oResults, iParam);
	}

	/**
	 * Uses -1 as the WF_ID value when the caller has none.
	 */
	public boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, byte[] blob) throws SQLException {
		return insertBlob(con, guid, tableName, referenceTable, blob, -1L);
	}

	/**
	 * Stores blob under guid as one row per page in tableName. Each row carries its page index,
	 * type flags, wf_id and referenceTable. The method returns true unless an exception is thrown.
	 * With auto-commit on, all pages commit together at the end or roll back on failure.
	 */
	@Override
	public boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, byte[] blob, long wf_id)
			throws SQLException {
		CallableStatement callable_stmt = null;
		int start = 0;
		int pageSize = 0;
		int pageIndex = 0;
		int blobPageSize = getBlobPageSize();
		boolean compressBlob = compressBlob();
		byte[] data = blob;
		int type = 0;
		Blob dbBlob = null;
		OutputStream os = null;
		// Remembering the original mode lets the method commit and restore auto-commit only when
		// it was the one that disabled it, so a caller already inside a transaction keeps control
		// of the commit.
		boolean ac = con.getAutoCommit();

		if (ac)
			try {
				con.setAutoCommit(false);
			} catch (SQLException sqle) {
				com.obbenor.woodstock.util.BaseUtil.noop();
			}

		// A null or empty table name skips every insert, yet the method still returns true.
		if ((tableName != null) && (tableName.length() > 0)) {
			try {
				// Compressed data is kept only when strictly smaller than the input. Otherwise the
				// raw bytes are stored and type stays 0, so DATA_TYPE shows whether
				// COMPRESSED_FLAG applies.
				if (compressBlob) {
					data = compress(blob);

					if (data == null) {
						throw new SQLException("Failed to compress BLOB"); // i18n:skip
					}

					if (data.length >= blob.length) {
						data = blob;
					} else {
						type += COMPRESSED_FLAG;
					}
				} else {
					data = blob;
				}

				// The PL/SQL block inserts a row with an empty BLOB and returns its locator into
				// the sixth parameter, so the page bytes are written into the stored LOB
				// afterwards rather than bound inline.
				callable_stmt = con.prepareCall("begin insert into " + tableName + // i18n:skip
						" (DATA_ID, PAGE_INDEX, DATA_TYPE,DATA_OBJECT,WF_ID,REFERENCE_TABLE) " + " values (?, ?, ?, empty_blob(), ?, ?) returning DATA_OBJECT into ?; end; "); // i18n:skip

				callable_stmt.registerOutParameter(6, java.sql.Types.BLOB);

				// Pages walk data in steps of the page size. For example, with a page size of 1000
				// and 2500 bytes, rows get indexes 0, 1 and 2 holding 1000, 1000 and 500 bytes. An
				// empty array inserts no rows.
				for (start = 0; start < data.length; start += pageSize) {
					callable_stmt.setString(1, guid);

					pageSize = blobPageSize;

					if ((start + blobPageSize) > data.length) {
						pageSize = data.length - start;
					}

					// pageSize reaches 0 or less only if the inherited page size is not positive,
					// and the loop then stops instead of repeating forever.
					if (pageSize <= 0) {
						if (LogService.out.debug) {
							LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_length_pageSize12", new Object[] { "" + pageSize });
						}
						break;
					}

					callable_stmt.setInt(2, pageIndex);
					callable_stmt.setInt(3, type);
					callable_stmt.setLong(4, wf_id);
					callable_stmt.setString(5, referenceTable);

					int rowsInserted = callable_stmt.executeUpdate();

					// When the insert reports no row, it is run up to three more times, and
					// setting retry to 3 ends the loop after the first success. The outcome is
					// only logged, and the page is written through the returned locator either
					// way.
					if (rowsInserted == 0) {
						boolean insertSucceeded = false;

						LogService.log("UTIL", "FRAME_JDBC", "INFO_OracleBlobVarData");

						for (int retry = 0; retry < 3; retry++) {
							rowsInserted = callable_stmt.executeUpdate();

							if (rowsInserted == 0) {
								continue;
							}

							insertSucceeded = true;
							retry = 3;
						}

						if (insertSucceeded) {
							LogService.log("UTIL", "FRAME_JDBC", "INFO_OracleBlobVarData1");
						} else {
							LogService.log("UTIL", "FRAME_JDBC", "INFO_OracleBlobVarData2");
						}
					}

					dbBlob = callable_stmt.getBlob(6);

					byte[] writeData = null;

					// When all the data fits in one page, the array is written as is. Otherwise
					// the current slice is copied: start 2000 with pageSize 500 copies bytes 2000
					// to 2499.
					if (data.length > pageSize) {
						int size = data.length - start;

						if (pageSize < size) {
							size = pageSize;
						}

						writeData = new byte[size];
						System.arraycopy(data, start, writeData, 0, size);
					} else {
						writeData = data;
					}

					// Position 1 writes the page from the start of the freshly created empty BLOB.
					dbBlob.setBytes(1, writeData);
					pageIndex++;
				}
			} catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP55", e);
				// Rollback and restoring auto-commit happen only when this method disabled it, and
				// errors in these steps are ignored so the original exception is the one thrown.
				if (ac) {
					try {
						con.rollback();
					} catch (SQLException sqle) {
						com.obbenor.woodstock.util.BaseUtil.noop();
					}
					try {
						con.setAutoCommit(true);
					} catch (SQLException sqle) {
						com.obbenor.woodstock.util.BaseUtil.noop();
					}
				}
				throw e;
			} finally {
				try {
					if (callable_stmt != null) {
						callable_stmt.close();
					}
				} catch (SQLException ee) {
					LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP56", ee);
				}

				try {
					if (os != null) {
						os.close();
					}
				} catch (IOException e) {
					LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP57", e);
				}
			}
		}

		// On a failed commit, the work is rolled back and auto-commit restored before the commit
		// error is rethrown.
		if (ac) {
			try {
				con.commit();
			} catch (SQLException sqle) {
				try {
					con.rollback();
				} catch (SQLException ee) {
					com.obbenor.woodstock.util.BaseUtil.noop();
				}
				try {
					con.setAutoCommit(true);
				} catch (SQLException ee) {
					com.obbenor.woodstock.util.BaseUtil.noop();
				}
				throw sqle;
			}

			try {
				con.setAutoCommit(true);
			} catch (SQLException sqle) {
				com.obbenor.woodstock.util.BaseUtil.noop();
			}
		}

		return true;
	}

	/**
	 * Passes -1 as forceType, which keeps the default stream type and the inherited compression
	 * setting.
	 */
	@Override
	public boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, int page, byte[] blob, int start,
			int length, long wf_id) throws SQLException {

		return insertBlob(con, guid, tableName, referenceTable, page, blob, start, length, wf_id, -1);
	}

	/**
	 * Stores length bytes of blob from offset start as pages numbered from page, so a caller can
	 * continue the page sequence of an earlier call for the same guid. Transaction handling
	 * matches the whole-array overload.
	 */
	@Override
	public boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, int page, byte[] blob, int start,
			int length, long wf_id, int forceType) throws SQLException {
		CallableStatement callable_stmt = null;
		int pageSize = 0;
		int pageIndex = page;
		int blobPageSize = getBlobPageSize();
		boolean compressBlob = compressBlob();
		byte[] data = blob;
		// Rows from this method are marked with STREAM_FLAG unless forceType replaces it.
		int type = STREAM_FLAG;
		Blob dbBlob = null;
		OutputStream os = null;
		int mystart = start;
		int mylength = length;

		// A forced type is stored exactly as given and disables compression, so COMPRESSED_FLAG is
		// never added on this path.
		if (forceType != -1) {
			compressBlob = false;
			type = forceType;
		}

		boolean ac = con.getAutoCommit();

		if (ac)
			try {
				con.setAutoCommit(false);
			} catch (SQLException sqle) {
				com.obbenor.woodstock.util.BaseUtil.noop();
			}

		if ((tableName != null) && (tableName.length() > 0)) {
			try {
				// The compressed range is a new array, so paging restarts at offset 0 over its
				// full length. Unlike the whole-array overload, the compressed form is kept even
				// when it is not smaller.
				if (compressBlob) {
					data = compress(blob, start, length);

					if (data == null) {
						throw new SQLException("Failed to compress BLOB"); // i18n:skip
					}

					type += COMPRESSED_FLAG;

					mystart = 0;
					mylength = data.length;
				} else {
					data = blob;
				}

				callable_stmt = con.prepareCall("begin insert into " + tableName + // i18n:skip
						" (DATA_ID, PAGE_INDEX, DATA_TYPE, DATA_OBJECT, WF_ID, REFERENCE_TABLE) " + " values (?, ?, ?, empty_blob() , ?, ?) returning DATA_OBJECT into ?; end; "); // i18n:skip

				callable_stmt.registerOutParameter(6, java.sql.Types.BLOB);

				// The loop walks the range from mystart up to mystart + mylength. For example,
				// start 100, length 2500 and page size 1000 give pages starting at 100, 1100 and
				// 2100 with 1000, 1000 and 500 bytes.
				for (start = mystart; start < mystart + mylength; start += pageSize) {
					callable_stmt.setString(1, guid);

					pageSize = blobPageSize;

					if ((start + blobPageSize) > mystart + mylength) {
						pageSize = mystart + mylength - start;
					}

					// When the requested length fits in one page, the whole range of mylength
					// bytes from mystart goes into a single row, overriding the per-page size
					// computed above.
					if (length <= blobPageSize) {
						pageSize = mylength;
					}

					if (pageSize <= 0) {
						if (LogService.out.debug) {
							LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_length_pageSize13", new Object[] { "" + pageSize });
						}
						break;
					}

					callable_stmt.setInt(2, pageIndex);
					callable_stmt.setInt(3, type);
					callable_stmt.setLong(4, wf_id);
					callable_stmt.setString(5, referenceTable);

					int rowsInserted = callable_stmt.executeUpdate();

					if (rowsInserted == 0) {
						boolean insertSucceeded = false;

						LogService.log("UTIL", "FRAME_JDBC", "INFO_OracleBlobVarData3");

						for (int retry = 0; retry < 3; retry++) {
							rowsInserted = callable_stmt.executeUpdate();

							if (rowsInserted == 0) {
								continue;
							}

							insertSucceeded = true;
							retry = 3;
						}

						if (insertSucceeded) {
							LogService.log("UTIL", "FRAME_JDBC", "INFO_OracleBlobVarData11");
						} else {
							LogService.log("UTIL", "FRAME_JDBC", "INFO_OracleBlobVarData21");
						}
					}

					dbBlob = callable_stmt.getBlob(6);

					byte[] writeData = null;

					// The slice is taken from data at the absolute offset start. When data is no
					// longer than pageSize, the whole array is written instead.
					if (data.length > pageSize) {
						int size = data.length - start;

						if (pageSize < size) {
							size = pageSize;
						}

						writeData = new byte[size];
						System.arraycopy(data, start, writeData, 0, size);
					} else {
						writeData = data;
					}

					dbBlob.setBytes(1, writeData);
					pageIndex++;
				}
			} catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP58", e);
				if (ac) {
					try {
						con.rollback();
					} catch (SQLException sqle) {
						com.obbenor.woodstock.util.BaseUtil.noop();
					}
					try {
						con.setAutoCommit(true);
					} catch (SQLException sqle) {
						com.obbenor.woodstock.util.BaseUtil.noop();
					}
				}
				throw e;
			} finally {
				try {
					if (callable_stmt != null) {
						callable_stmt.close();
					}
				} catch (SQLException ee) {
					LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP59", ee);
				}

				try {
					if (os != null) {
						os.close();
					}
				} catch (IOException e) {
					LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP60", e);
				}
			}
		}

		if (ac) {
			try {
				con.commit();
			} catch (SQLException sqle) {
				try {
					con.rollback();
				} catch (SQLException ee) {
					com.obbenor.woodstock.util.BaseUtil.noop();
				}
				try {
					con.setAutoCommit(true);
				} catch (SQLException ee) {
					com.obbenor.woodstock.util.BaseUtil.noop();
				}
				throw sqle;
			}

			try {
				con.setAutoCommit(true);
			} catch (SQLException sqle) {
				com.obbenor.woodstock.util.BaseUtil.noop();
			}
		}

		return true;
	}

	/**
	 * Performs an immediate insertBlob rather than adding to image_pstmt, and hands the same
	 * statement back unchanged.
	 */
	@Override
	public PreparedStatement insertBlobBatch(Connection con, PreparedStatement image_pstmt, String guid, String tableName,
			String referenceTable, byte[] blob) throws SQLException {

		insertBlob(con, guid, tableName, referenceTable, blob);
		return image_pstmt;

	}

	/**
	 * Rewrites the placeholder tokens in one line of a create script into Oracle types and values,
	 * replacing every occurrence of each token.
	 */
	@Override
	public String fixCreateStatement(String line) {
		if (props != null) {
			// ORACLE8 and a missing props object both map @TIMESTAMP@ to DATE, and any other
			// vendor gets TIMESTAMP.
			if (props.getDbVendor() == IJDBCProps.ORACLE8) {
				line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@TIMESTAMP@", " DATE"); // i18n:skip
			} else {
				line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@TIMESTAMP@", " TIMESTAMP"); // i18n:skip
			}
		} else {
			line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@TIMESTAMP@", " DATE"); // i18n:skip
		}

		// The leading space in the pattern means only words preceded by a space are rewritten, and
		// " DATETIME" likewise becomes " DATE".
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, " IMAGE", " BLOB"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, " DATETIME", " DATE"); // i18n:skip

		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@GETDATE@", " sysdate"); // i18n:skip

		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, " @TEXTTYPE@", " VARCHAR(1024)"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, " @NUMBER@", " number"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, " @REG_NUMBER@", " number"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, " @WF_NUMBER@", " number"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, " @LONGNUMBER@", " number"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, " @NULL@", " NULL"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, " @BINARY@", " "); // i18n:skip
		// Each token ends in @, so @GUID_SIZE@ cannot match inside @GUID_SIZE_75@, and the order
		// of these replacements does not change the result.
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@GUID_SIZE@", "255"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@GUID_SIZE_75@", "255"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@NAME_SIZE@", "255"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@NAME_SIZE_150@", "150"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@COL_SIZE_128@", "128"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@COL_SIZE_80@", "80"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@VALUE_SIZE@", "255"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@VALUE_SIZE_2@", "255"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@VALUE_SIZE_150@", "150"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@COL_SIZE_130@", "130"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@COL_SIZE_100@", "100"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@TYPE_SIZE@", "128"); // i18n:skip
		// Database and user prefixes such as @DBNAME@.TABLE become a space, leaving an unqualified
		// name.
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@DBNAME@.", " "); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@DBUSER@.", " "); // i18n:skip
		// @ROWID@ entries are removed together with their trailing comma.
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@ROWID@,", ""); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@UNICODE@", ""); // i18n:skip

		return line;
	}

	/**
	 * Drop scripts only need the database and user prefixes removed.
	 */
	@Override
	public String fixDropStatement(String line) {
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@DBNAME@.", " "); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@DBUSER@.", " "); // i18n:skip

		return line;
	}

	@Override
	public String fixInsertStatement(String line) {
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@GETDATE@", "sysdate"); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@DBNAME@.", " "); // i18n:skip
		line = com.obbenor.woodstock.util.BaseUtil.replaceString(line, "@DBUSER@.", " "); // i18n:skip

		return line;
	}

}
