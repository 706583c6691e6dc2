/*
 * Supplies the DB2-specific behaviour behind the IJDBCVarData hooks: catalog lookups against
 * SYSIBM and SYSCAT views, LOB access wrapped in retry loops, placeholder rewriting of script
 * lines, and generation of RUNSTATS statements. Catalog lookups take the schema from props.userid,
 * upper-case it, and bind it with the table name as statement parameters. LOB methods borrow a
 * connection from JDBCService for the length of the call and hand it back in finally.
 * Table-maintenance output flows from listTables into listIndexRebuildTables, and
 * listIndexRebuildTableSQLs and listIndexRebuilds turn its table list into RUNSTATS text.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.BaseFrameUtil;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.StringReader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * The catalog lookups from listPrimaryKeyColumns to listColumns catch every exception, log it
 * through LogService and return whatever they had built, so callers get an empty or partial
 * collection instead of an error. The LOB, metadata, maintenance and key methods let SQLException
 * reach the caller.
 */
public class DB2VarData extends IJDBCVarData {

	/** How many times a LOB read failing with SQL0423N is repeated before its error is thrown. */
	private static final int MAX_LOB_RETRIES = 30;

	/**
	 * Returns the primary key column names of table_name in the user's schema, read from
	 * SYSIBM.SQLPRIMARYKEYS. A null or empty table_name is logged and yields an empty list. A null
	 * props.userid fails at toUpperCase inside the try, so it also ends as a logged error and an
	 * empty list.
	 */
	@Override
	public ArrayList listPrimaryKeyColumns(Connection con, JDBCProps props,
			String table_name) throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _column = null;
		String _user = null;

		if (LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_VarData");

		try {
			_list = new ArrayList();
			if (table_name != null && table_name.length() > 0) {
				_user = props.userid;
				pstmt = con
						.prepareStatement("SELECT COLUMN_NAME FROM SYSIBM.SQLPRIMARYKEYS WHERE TABLE_SCHEM = ? AND TABLE_NAME = ? ");
				// Both values are upper-cased before binding, so only names stored in upper case
				// in the catalog match: "orders" finds ORDERS.
				pstmt.setString(1, _user.toUpperCase());
				pstmt.setString(2, table_name.toUpperCase());
				rs = pstmt.executeQuery();
				if (rs != null) {
					while (rs.next()) {
						_column = rs.getString("COLUMN_NAME");
						_list.add(_column);
					}
				} else
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_VarData",
							new Object[] { "" + table_name });
			} else
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_VarData1");
		} catch (Exception e) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_VarData2",
					new Object[] { "" + e.getMessage() }, e);
		} finally {
			_column = null;
			_user = null;
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_VarData3",
						new Object[] { "" + e.getMessage() }, e);
			}
		}
		return _list;
	}

	/**
	 * Builds at most one entry. Its key is the trimmed PK_NAME of the last row read, and its value
	 * is the trimmed COLUMN_NAME of every row, in result order. Rows (ID, PK_T) and (SEQ, PK_T)
	 * give PK_T -> [ID, SEQ]. With no rows _pk stays null and the pairs come back empty.
	 */
	@Override
	public NameValuePairs listPrimaryKeyNameColumns(Connection con,
			JDBCProps props, String table_name) throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _column = null;
		String _pk = null;
		NameValuePairs nvp = null;

		if (LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_VarData1");

		try {
			nvp = new NameValuePairs();
			if (table_name != null && table_name.length() > 0) {
				pstmt = con
						.prepareStatement("SELECT COLUMN_NAME, PK_NAME FROM SYSIBM.SQLPRIMARYKEYS WHERE TABLE_SCHEM = ? AND TABLE_NAME = ? ");
				pstmt.setString(1, props.userid.toUpperCase());
				pstmt.setString(2, table_name.toUpperCase());
				rs = pstmt.executeQuery();
				if (rs != null) {
					_list = new ArrayList();
					while (rs.next()) {
						_column = rs.getString("COLUMN_NAME");
						_pk = rs.getString("PK_NAME");
						_list.add(_column.trim());
					}
					// Only the last row's PK_NAME survives the loop, and a name that is blank
					// after trimming adds nothing.
					if (_pk != null)
						_pk = _pk.trim();
					if (_pk != null && _pk.length() > 0)
						nvp.addElement(_pk, _list);
				} else
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_VarData4",
							new Object[] { "" + table_name });
			} else
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_VarData5");
		} catch (Exception e) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_VarData6",
					new Object[] { "" + e.getMessage() }, e);
		} finally {
			_column = null;
			_pk = null;
			try {
				// Under JDBC, closing the statement first also closes its result set, and the
				// later close on that already closed ResultSet has no effect.
				if (pstmt != null)
					pstmt.close();
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_VarData7",
						new Object[] { "" + e.getMessage() }, e);
			}
		}
		return nvp;
	}

	/**
	 * Maps each index on the table, by NAME from SYSIBM.SYSINDEXES, to the list
	 * BaseFrameUtil.parserStr makes from its COLNAMES text with '+' as the separator. The schema
	 * is matched on TBCREATOR against the upper-cased userid.
	 */
	@Override
	public NameValuePairs listIndexKeyNameColumns(Connection con,
			JDBCProps props, String table_name) throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _iks = null;
		String _in = null;
		NameValuePairs nvp = null;

		if (LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_VarData2");

		try {
			nvp = new NameValuePairs();
			if (table_name != null && table_name.length() > 0) {
				pstmt = con
						.prepareStatement("SELECT NAME, COLNAMES FROM SYSIBM.SYSINDEXES WHERE TBCREATOR = ? AND TBNAME = ? ");
				pstmt.setString(1, props.userid.toUpperCase());
				pstmt.setString(2, table_name.toUpperCase());
				rs = pstmt.executeQuery();
				if (rs != null) {
					while (rs.next()) {
						_in = rs.getString("NAME");
						_iks = rs.getString("COLNAMES");
						// Rows whose index name is null or empty are skipped, so a table without
						// indexes gives empty pairs.
						if (_in != null && _in.length() > 0) {
							_list = BaseFrameUtil.parserStr(_iks, '+');
							nvp.addElement(_in, _list);
						}
					}
				} else
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_VarData8",
							new Object[] { "" + table_name });
			} else
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_VarData9");
		} catch (Exception e) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_VarData10",
					new Object[] { "" + e.getMessage() }, e);
		} finally {
			_iks = null;
			_in = null;
			try {
				if (pstmt != null)
					pstmt.close();
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_VarData11",
						new Object[] { "" + e.getMessage() }, e);
			}
		}
		return nvp;
	}

	/**
	 * Lists every SYSIBM.SQLTABLES entry whose TABLE_TYPE is anything but TABLE, across all
	 * schemas. Each entry has the form SCHEMA.NAME, sorted by schema then name, and
	 * findSystemTableColumnName walks this list.
	 */
	private ArrayList listSystemTables(Connection con, JDBCProps props)
			throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList _list = null;

		if (LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_VarData3");

		try {
			_list = new ArrayList();
			pstmt = con
					.prepareStatement("SELECT TABLE_SCHEM, TABLE_NAME FROM SYSIBM.SQLTABLES WHERE TABLE_TYPE != ? ORDER BY TABLE_SCHEM, TABLE_NAME ");
			pstmt.setString(1, "TABLE");
			rs = pstmt.executeQuery();
			if (rs != null) {
				while (rs.next())
					_list.add(rs.getString("TABLE_SCHEM") + "."
							+ rs.getString("TABLE_NAME"));
			} else
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_VarData12");
		} catch (Exception e) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_VarData13",
					new Object[] { "" + e.getMessage() }, e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_VarData14",
						new Object[] { "" + e.getMessage() }, e);
			}
		}
		return _list;
	}

	/**
	 * Lists the names of base tables in the user's schema, sorted by name. listIndexRebuildTables
	 * uses this list as its starting point when doAllTable is set, and also as its fallback
	 * result.
	 */
	@Override
	public ArrayList listTables(Connection con, JDBCProps props)
			throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _table = null;
		String _user = null;

		if (LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_VarData4");

		try {
			_list = new ArrayList();
			_user = props.userid;
			pstmt = con
					.prepareStatement("SELECT TABLE_NAME FROM SYSIBM.SQLTABLES WHERE TABLE_SCHEM = ? AND TABLE_TYPE = ? ORDER BY TABLE_NAME ");
			pstmt.setString(1, _user.toUpperCase());
			pstmt.setString(2, "TABLE");
			rs = pstmt.executeQuery();
			if (rs != null) {
				while (rs.next()) {
					_table = rs.getString("TABLE_NAME");
					_list.add(_table);
				}
			} else
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_VarData15");
		} catch (Exception e) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_VarData16",
					new Object[] { "" + e.getMessage() }, e);
		} finally {
			_table = null;
			_user = null;
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_VarData17",
						new Object[] { "" + e.getMessage() }, e);
			}
		}
		return _list;
	}

	/**
	 * Returns the column names of table_name in the user's schema from SYSIBM.SQLCOLUMNS, in
	 * whatever order the query yields, since no ORDER BY is given. A null or empty table_name
	 * gives an empty list after logging.
	 */
	@Override
	public ArrayList listColumns(Connection con, JDBCProps props,
			String table_name) throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _column = null;
		String _user = null;

		if (LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_VarData5");

		try {
			_list = new ArrayList();
			if (table_name != null && table_name.length() > 0) {
				_user = props.userid;
				pstmt = con
						.prepareStatement("SELECT COLUMN_NAME FROM SYSIBM.SQLCOLUMNS WHERE TABLE_SCHEM = ? AND TABLE_NAME = ? ");
				pstmt.setString(1, _user.toUpperCase());
				pstmt.setString(2, table_name.toUpperCase());
				rs = pstmt.executeQuery();
				if (rs != null) {
					while (rs.next()) {
						_column = rs.getString("COLUMN_NAME");
						_list.add(_column);
					}
				} else
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_VarData18",
							new Object[] { "" + table_name });
			} else
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_VarData19");
		} catch (Exception e) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_VarData20",
					new Object[] { "" + e.getMessage() }, e);
		} finally {
			_column = null;
			_user = null;
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_VarData21",
						new Object[] { "" + e.getMessage() }, e);
			}
		}
		return _list;
	}

	/**
	 * No trimming is done: the same array reference comes back unchanged, and only a debug line is
	 * written.
	 */
	@Override
	public String[] trimString(Connection con, JDBCProps props, String[] strArray)
			throws SQLException {
		if (LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_VarData6");
		return strArray;
	}

	/**
	 * Reads the named BLOB column through the superclass on a connection taken from
	 * JDBCService.getConnection(con), and freeConnection runs in finally on both return and throw.
	 * Unlike the other LOB methods, getConnection is called inside the try here. So freeConnection
	 * also runs if obtaining the connection fails, and then it gets a null argument.
	 */
	@Override
	public byte[] getBlob(Connection con, ResultSet rs, String column_name)
			throws SQLException {

		Connection img_con = null;

		try {
			img_con = JDBCService.getConnection(con);
			// Every -423 error or message containing SQL0423N loops back and calls the superclass
			// again, up to MAX_LOB_RETRIES times; then that error is rethrown. Any other
			// SQLException is rethrown at once.
			int retries = 0;
			while (true)
				try {
					return super.getBlob(img_con, rs, column_name);
				} catch (SQLException sqle) {
					// retries is raised before the test, so failures 1 to 30 may loop and the 31st
					// is thrown whatever its code. That allows at most 31 superclass calls, back
					// to back with no pause, each with the same rs and column_name.
					if (++retries > MAX_LOB_RETRIES)
						throw sqle;
					// The numeric code is checked first. An exception with a different code but a
					// message containing SQL0423N is retried as well.
					int ec = sqle.getErrorCode();
					if (ec == -423) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_VarData");
						continue;
					}
					String msg = sqle.getMessage();
					if (msg.indexOf("SQL0423N") != -1) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_VarData1");
						continue;
					}
					throw sqle;
				}
		} finally {
			JDBCService.freeConnection(img_con);
		}
	}

	/**
	 * Same retry scheme as getBlob by column name, returning the superclass's object form of the
	 * value. Here getConnection runs before the try, so if it throws, nothing is freed.
	 */
	@Override
	public Object getBlobObject(Connection con, ResultSet rs, String column_name)
			throws SQLException {

		Connection img_con = JDBCService.getConnection(con);

		try {
			int retries = 0;
			while (true)
				try {
					return super.getBlobObject(img_con, rs, column_name);
				} catch (SQLException sqle) {
					if (++retries > MAX_LOB_RETRIES)
						throw sqle;
					int ec = sqle.getErrorCode();
					if (ec == -423) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_VarData2");
						continue;
					}
					String msg = sqle.getMessage();
					if (msg.indexOf("SQL0423N") != -1) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_VarData3");
						continue;
					}
					throw sqle;
				}
		} finally {
			JDBCService.freeConnection(img_con);
		}
	}

	/**
	 * Same retry scheme and 31-call limit, addressing the column by position pos instead of by
	 * name.
	 */
	@Override
	public byte[] getBlob(Connection con, ResultSet rs, int pos)
			throws SQLException {

		Connection img_con = JDBCService.getConnection(con);

		try {
			int retries = 0;
			while (true)
				try {
					return super.getBlob(img_con, rs, pos);
				} catch (SQLException sqle) {
					if (++retries > MAX_LOB_RETRIES)
						throw sqle;
					int ec = sqle.getErrorCode();
					if (ec == -423) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_VarData4");
						continue;
					}
					String msg = sqle.getMessage();
					if (msg.indexOf("SQL0423N") != -1) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_VarData5");
						continue;
					}
					throw sqle;
				}
		} finally {
			JDBCService.freeConnection(img_con);
		}
	}

	/**
	 * Object-returning variant by position, with the same retry limit and connection handling as
	 * getBlob(ResultSet, int).
	 */
	@Override
	public Object getBlobObject(Connection con, ResultSet rs, int pos)
			throws SQLException {

		Connection img_con = JDBCService.getConnection(con);

		try {
			int retries = 0;
			while (true)
				try {
					return super.getBlobObject(img_con, rs, pos);
				} catch (SQLException sqle) {
					if (++retries > MAX_LOB_RETRIES)
						throw sqle;
					int ec = sqle.getErrorCode();
					if (ec == -423) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_VarData6");
						continue;
					}
					String msg = sqle.getMessage();
					if (msg.indexOf("SQL0423N") != -1) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_VarData7");
						continue;
					}
					throw sqle;
				}
		} finally {
			JDBCService.freeConnection(img_con);
		}
	}

	/**
	 * Retries the superclass's fetch of the BLOB for guid from tableName on the borrowed
	 * connection, under the same rules.
	 */
	@Override
	public byte[] selectBlob(Connection con, String guid, String tableName)
			throws SQLException {

		Connection img_con = JDBCService.getConnection(con);

		try {
			int retries = 0;
			while (true)
				try {
					return super.selectBlob(img_con, guid, tableName);
				} catch (SQLException sqle) {
					if (++retries > MAX_LOB_RETRIES)
						throw sqle;
					int ec = sqle.getErrorCode();
					if (ec == -423) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_VarData8");
						continue;
					}
					String msg = sqle.getMessage();
					if (msg.indexOf("SQL0423N") != -1) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_VarData9");
						continue;
					}
					throw sqle;
				}
		} finally {
			JDBCService.freeConnection(img_con);
		}
	}

	/**
	 * The whole superclass move is repeated on each retry with the same guidList, source and
	 * destination. The returned int is whatever the successful superclass call returns.
	 */
	@Override
	public int moveBlob(Connection con, ArrayList guidList, String srcTableName,
			String destTableName) throws SQLException {

		Connection img_con = JDBCService.getConnection(con);

		try {
			int retries = 0;
			while (true)
				try {
					return super.moveBlob(img_con, guidList, srcTableName,
							destTableName);
				} catch (SQLException sqle) {
					if (++retries > MAX_LOB_RETRIES)
						throw sqle;
					int ec = sqle.getErrorCode();
					if (ec == -423) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_VarData10");
						continue;
					}
					String msg = sqle.getMessage();
					if (msg.indexOf("SQL0423N") != -1) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_VarData11");
						continue;
					}
					throw sqle;
				}
		} finally {
			JDBCService.freeConnection(img_con);
		}
	}

	/**
	 * Returns a fresh one-element array holding -1 on every call, without querying the database;
	 * con and props are not used.
	 */
	@Override
	public int[] getDBUsage(Connection con, JDBCProps props)
			throws SQLException {
		int usage[] = { -1 };
		return usage;
	}

	@Override
	public String fixCreateStatement(String line) {
		line = BaseUtil.replaceString(line, "@TIMESTAMP@", " TIMESTAMP");
		line = BaseUtil.replaceString(line, " IMAGE", " BLOB(200000000)");
		line = BaseUtil.replaceString(line, " DATETIME", " TIMESTAMP");
		line = BaseUtil.replaceString(line, "@GETDATE@", " CURRENT TIMESTAMP");
		// Tokens written with a leading space match only where a space precedes them in the line,
		// and that space is kept in the replacement.
		line = BaseUtil.replaceString(line, " @TEXTTYPE@", " VARCHAR(1024)");
		line = BaseUtil.replaceString(line, " @NUMBER@",
				" numeric(9, 0) GENERATED ALWAYS AS IDENTITY");
		line = BaseUtil.replaceString(line, " @REG_NUMBER@", " numeric(9, 0)");
		line = BaseUtil.replaceString(line, " @WF_NUMBER@",
				" numeric(9, 0) GENERATED ALWAYS AS IDENTITY");
		line = BaseUtil.replaceString(line, " @LONGNUMBER@", " BIGINT");
		line = BaseUtil.replaceString(line, " @NULL@", " ");
		line = BaseUtil.replaceString(line, " @BINARY@", " ");
		// Shorter tokens are replaced before longer relatives such as @GUID_SIZE_75@. This causes
		// no clash, because the closing @ stops @GUID_SIZE@ from matching inside them.
		line = BaseUtil.replaceString(line, "@GUID_SIZE@", "255");
		line = BaseUtil.replaceString(line, "@GUID_SIZE_75@", "255");
		line = BaseUtil.replaceString(line, "@NAME_SIZE@", "255");
		line = BaseUtil.replaceString(line, "@NAME_SIZE_150@", "150");
		line = BaseUtil.replaceString(line, "@COL_SIZE_128@", "128");
		line = BaseUtil.replaceString(line, "@COL_SIZE_80@", "80");
		line = BaseUtil.replaceString(line, "@VALUE_SIZE@", "255");
		line = BaseUtil.replaceString(line, "@VALUE_SIZE_2@", "255");
		line = BaseUtil.replaceString(line, "@VALUE_SIZE_150@", "150");
		line = BaseUtil.replaceString(line, "@COL_SIZE_130@", "130");
		line = BaseUtil.replaceString(line, "@COL_SIZE_100@", "100");
		line = BaseUtil.replaceString(line, "@TYPE_SIZE@", "128");
		// The qualifiers become a single space, so "@DBUSER@.T" turns into " T" and the
		// unqualified name resolves against the session's current schema, as set by setSchema.
		line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
		line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
		// The token is dropped together with its trailing comma, so no empty item is left in the
		// column list.
		line = BaseUtil.replaceString(line, "@ROWID@,", "");
		line = BaseUtil.replaceString(line, "@UNICODE@", "");

		return line;
	}

	/**
	 * Removes only the two qualifier tokens, leaving unqualified names in DROP lines.
	 */
	@Override
	public String fixDropStatement(String line) {
		line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
		line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
		return line;
	}

	@Override
	public String fixInsertStatement(String line) {
		// Unlike fixCreateStatement, CURRENT TIMESTAMP is inserted here without a leading space.
		line = BaseUtil.replaceString(line, "@GETDATE@", "CURRENT TIMESTAMP");
		line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
		line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
		return line;
	}

	/**
	 * Binds clobData as a character stream of clobData.length() chars to the 1-based parameter
	 * iParam, runs the update and returns its row count. A null clobData fails with
	 * NullPointerException before anything is executed.
	 */
	@Override
	public int insertClob(PreparedStatement oStmt, int iParam, String clobData)
			throws SQLException {

		oStmt.setCharacterStream(iParam, new StringReader(clobData),
				clobData.length());

		return oStmt.executeUpdate();
	}

	/**
	 * For every non-base table from listSystemTables, runs SELECT * on it only to read its column
	 * metadata, and keeps the columns whose names contain searchStr. Searching "name" on a table
	 * with TABLE_NAME and COLUMN_NAME gives SCHEMA.TABLE -> [TABLE_NAME, COLUMN_NAME]. Tables
	 * without a hit get no entry.
	 */
	private NameValuePairs findSystemTableColumnName(Connection con,
			JDBCProps props, String searchStr) throws SQLException {

		NameValuePairs nvp = null;
		ArrayList _list = null;
		int i = -1, k = -1, al_size = -1, column_size = -1;
		ArrayList al = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String table_name = null;
		String tmpStr = null;
		ResultSetMetaData rsmd = null;

		if (LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_VarData7");

		try {
			nvp = new NameValuePairs();
			al = listSystemTables(con, props);
			al_size = al.size();
			for (i = 0; i < al_size; i++) {
				table_name = (String) al.get(i);
				// table_name comes from the catalog as SCHEMA.NAME and is concatenated into the
				// SQL, so each query reads exactly one listed object.
				pstmt = con.prepareStatement("SELECT * FROM " + table_name);
				rs = pstmt.executeQuery();
				rsmd = getMetaData(rs);
				column_size = rsmd.getColumnCount();
				_list = new ArrayList();
				for (k = 1; k <= column_size; k++) {
					tmpStr = rsmd.getColumnName(k);
					// Both sides are upper-cased, which makes this a case-insensitive substring
					// test.
					if (tmpStr.toUpperCase().indexOf(searchStr.toUpperCase()) != -1)
						_list.add(tmpStr);
				}
				if (_list != null && _list.size() > 0 && table_name != null
						&& table_name.length() > 0)
					nvp.addElement(table_name, _list);
				else if (_list != null) {
					_list.clear();
					_list = null;
				}
				// Statement and result set are closed per table, so they do not build up across
				// the loop. The finally closes the last pair again, which JDBC treats as having no
				// effect on already closed objects.
				if (pstmt != null)
					pstmt.close();
				if (rs != null)
					rs.close();
			}
		} catch (SQLException e) {
			// Any SQLException, even from a single table, stops the whole scan and is rethrown
			// after logging, unlike the catalog list methods.
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_VarData22",
					new Object[] { "" + e.getMessage() }, e);
			throw e;
		} finally {
			rsmd = null;
			tmpStr = null;
			table_name = null;
			if (al != null) {
				al.clear();
				al = null;
			}
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_VarData221",
						new Object[] { "" + e.getMessage() }, e);
			}
		}
		return nvp;
	}

	/**
	 * Reads the whole CLOB at the 1-based column iParam as one String via getSubString, from
	 * position 1 for its full length. A SQL NULL column gives null.
	 */
	@Override
	public String getClob(ResultSet oResults, int iParam) throws SQLException {
		Clob myClob = null;
		long clobLength = 0;
		String strClob = null;

		try {
			myClob = oResults.getClob(iParam);
			if (myClob == null)
				return null;
			clobLength = myClob.length();
			// The long length is cast to int because getSubString takes an int length.
			strClob = myClob.getSubString((long) 1, (int) clobLength);
		} catch (SQLException e) {
			// An exception with error code -99999 is swallowed and the method returns null; every
			// other code is rethrown.
			if (e.getErrorCode() != -99999)
				throw e;
		}

		return strClob;
	}

	/**
	 * Method to update a CLOB column
	 * 
	 * @param oStmt
	 *            The statement to be used to update the CLOB column
	 * @param iParam
	 *            The parameter number of the statement gets used to update the
	 *            column
	 * @param clobData
	 *            String used to update the CLOB column
	 * @return int The number of records updated into CLOB column
	 */
	@Override
	public int updateClob(PreparedStatement oStmt, int iParam, String clobData)
			throws SQLException {

		// Same binding as insertClob: the stream length is the String's char count, and the return
		// value is the update count.
		oStmt.setCharacterStream(iParam, new StringReader(clobData), clobData
				.length());

		return oStmt.executeUpdate();
	}

    /**
     * Lists the result's column names in column order, from index 1 to getColumnCount. A result
     * with no columns gives an empty list.
     */
    @Override
    public ArrayList getMetaDataColumnNames(ResultSet rs) throws SQLException {
        ArrayList al = null;
        ResultSetMetaData rsmd = null;
        int size = -1;
        if (LogService.out.debug)
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB2VarData_getMetaDataColumnNames");
        try {
            al = new ArrayList();
            rsmd = rs.getMetaData();
            size = rsmd.getColumnCount();
            for (int i = 1; i <= size; i++) {
                al.add(rsmd.getColumnName(i));
            }
        } catch (SQLException e) {
            throw (e);
        } finally {
            rsmd = null;
        }
        return al;
    }

	/**
	 * Reads metadata straight from the ResultSet; findSystemTableColumnName gets its column names
	 * through this method.
	 */
	@Override
	public ResultSetMetaData getMetaData(ResultSet rs)
			throws SQLException {

		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB2VarData_getMetaData");
		}
		return rs.getMetaData();
	}

	@Override
	public void clearParameters(PreparedStatement pstmt) throws SQLException {

		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB2VarData_clearParameters");
		}
		pstmt.clearParameters();
	}

	/**
	 * Picks the tables in the user's schema whose statistics look stale, by comparing
	 * SYSCAT.TABLES with what listTableSize reports. When listTableSize returns 0 for
	 * SYSCAT.TABLES, all base tables from listTables are returned instead. With doAllTable, the
	 * list starts as all base tables and fresh ones are removed. Without it, the list starts empty
	 * and stale ones are added.
	 */
	@Override
	public ArrayList listIndexRebuildTables(Connection con,
			JDBCProps props, long search_time, boolean doAllTable)
			throws SQLException {

		PreparedStatement sql = null;
		ResultSet rs = null;
		String _user = null;
		String table_name = null;
		Timestamp last_analyzed = null;
		int table_name_index = -1;
		int table_dbsize = -1;
		int table_size = -1;
		ArrayList _list = null;

		if (LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_VarData8");

		try {
			if (listTableSize(con, props, "SYSCAT.TABLES") != 0) {
				if (doAllTable)
					_list = listTables(con, props);
				else
					_list = new ArrayList();
				_user = props.userid;
				sql = con
						.prepareStatement("SELECT DISTINCT(TABNAME), STATS_TIME, CARD FROM SYSCAT.TABLES WHERE CARD IS NOT NULL AND TABSCHEMA = ? ORDER BY TABNAME");
				sql.setString(1, _user.toUpperCase());
				rs = sql.executeQuery();
				if (rs != null) {
					while (rs.next()) {
						table_name = rs.getString("TABNAME");
						last_analyzed = rs.getTimestamp("STATS_TIME");
						// CARD is the catalog row count, compared below with listTableSize's value
						// for the same table.
						table_dbsize = rs.getInt("CARD");
						table_size = listTableSize(con, props, table_name);
						table_name_index = _list.indexOf(table_name);
						// Find the tables that need indexed in an array

						if (doAllTable) {
							// A listed table is dropped when CARD equals its size and STATS_TIME
							// is at or after search_time, which new Timestamp(long) reads as epoch
							// milliseconds. A size of -1 keeps the table listed. Because
							// table_name_index is an int, remove drops by position, not by value.
							if (table_name_index != -1 && table_size != -1) {
								if (table_dbsize == table_size
										&& last_analyzed
												.compareTo(new Timestamp(
														search_time)) >= 0)
									_list.remove(table_name_index);
							}
						} else {
							// A table is added when CARD differs from its size or STATS_TIME is
							// before search_time. For example, CARD 100 with size 120 is added,
							// while CARD 100 with size 100 and a later STATS_TIME is not. A size
							// of -1 never adds.
							if (table_name_index == -1 && table_size != -1) {
								if (table_dbsize != table_size
										|| last_analyzed
												.compareTo(new Timestamp(
														search_time)) < 0)
									_list.add(table_name);
							}
						}
					}
				}
			} else
				_list = listTables(con, props);
		} catch (SQLException e) {
			throw e;
		} finally {
			table_name = null;
			last_analyzed = null;
			_user = null;
			try {
				if (rs != null)
					rs.close();
				if (sql != null)
					sql.close();
			} catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_VarData23",
						new Object[] { "" + e.getMessage() }, e);
			}
		}
		return _list;
	}

	/**
	 * Turns each table from listIndexRebuildTables into a one-element list holding "RUNSTATS ON
	 * TABLE user.table ON ALL COLUMNS", keyed by the table name. When both doIndexRebuilds and
	 * doAnalyze are false, nothing is queried and the pairs are empty; the two flags are not
	 * otherwise told apart.
	 */
	@Override
	public NameValuePairs listIndexRebuildTableSQLs(Connection con,
			JDBCProps props, long search_time, boolean doIndexRebuilds,
			boolean doAnalyze, boolean doAllTable) throws SQLException {

		NameValuePairs ret_nvp = null;
		ArrayList _list = null;
		ArrayList al = null;
		String table_name = null;
		String _dbuser = null;
		int i = -1;

		if (LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_VarData9");

		try {
			ret_nvp = new NameValuePairs();
			if (doIndexRebuilds || doAnalyze) {
				// props.userid is used as given here, not upper-cased as in the catalog lookups:
				// userid "app" and table ORDERS give "RUNSTATS ON TABLE app.ORDERS ON ALL
				// COLUMNS".
				_dbuser = props.userid;
				al = listIndexRebuildTables(con, props, search_time, doAllTable);
				for (i = 0; i < al.size(); i++) {
					table_name = (String) al.get(i);
					_list = new ArrayList();
					_list.add("RUNSTATS ON TABLE " + _dbuser + "."
							+ table_name + " ON ALL COLUMNS");
					if (table_name != null && table_name.length() > 0)
						ret_nvp.addElement(table_name, _list);
					else if (_list != null) {
						_list.clear();
						_list = null;
					}
				}
			}
		} catch (SQLException e) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_VarData24",
					new Object[] { "" + e.getMessage() }, e);
			throw e;
		} finally {
			table_name = null;
			_dbuser = null;
			if (al != null) {
				al.clear();
				al = null;
			}
		}
		return ret_nvp;
	}

	/**
	 * Builds the same RUNSTATS text as listIndexRebuildTableSQLs, but as a flat list in table
	 * order without keys.
	 */
	@Override
	public ArrayList listIndexRebuilds(Connection con, JDBCProps props,
			long search_time, boolean doIndexRebuilds, boolean doAnalyze,
			boolean doAllTable) throws SQLException {

		ArrayList _list = null;
		ArrayList al = null;
		String _dbuser = null;
		int i = -1, al_size = -1;

		if (LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_VarData10");

		try {
			_list = new ArrayList();
			if (doIndexRebuilds || doAnalyze) {
				_dbuser = props.userid;
				al = listIndexRebuildTables(con, props, search_time, doAllTable);
				al_size = al.size();
				if (al_size > 0) {
					for (i = 0; i < al_size; i++)
						_list.add("RUNSTATS ON TABLE " + _dbuser + "."
								+ (String) al.get(i) + " ON ALL COLUMNS");
				}
			}
		} catch (SQLException e) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_VarData25",
					new Object[] { "" + e.getMessage() }, e);
			throw e;
		} finally {
			_dbuser = null;
			if (al != null) {
				al.clear();
				al = null;
			}
		}
		return _list;
	}

	/**
	 * Runs nothing and returns -1 whatever the flags are.
	 */
	@Override
	public int runIndexRebuilds(Connection con, JDBCProps props,
			long search_time, boolean doIndexRebuilds, boolean doAnalyze,
			boolean doAllTable) throws SQLException {

		if (LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_VarData11");

		return -1;
	}

	/**
	 * Sets the session's current schema, which the unqualified names left by the fix*Statement
	 * methods resolve against. schemaName becomes part of the SQL text rather than a bound
	 * parameter, so it must be valid exactly as written.
	 */
	@Override
	public void setSchema(Connection conn, String schemaName) throws SQLException {
		PreparedStatement pstmt2 = conn.prepareStatement("SET CURRENT SCHEMA = "
				+ schemaName);
		pstmt2.execute();
		pstmt2.close();

	}

	/**
	 * Builds a key from the database's current timestamp plus the next value of sequenceName, then
	 * strips '-' and '.' characters. sequenceName defaults to SEQ_YFS_TABLE_KEY when null.
	 */
	@Override
	public String getUniqueKey(Connection connection, String sequenceName,
			Statement st) throws SQLException {
		boolean externalStatement = true;
		ResultSet rs = null;
		try {
			if (sequenceName == null) {
				sequenceName = "SEQ_YFS_TABLE_KEY";
			}

			// substr(...,1,19) keeps the yyyy-mm-dd-hh.mm.ss part of DB2's character timestamp.
			// After stripping, that becomes the 14 characters yyyymmddhhmmss, followed by the
			// sequence value's characters.
			String stmt = "select concat(substr(char(CURRENT TIMESTAMP),1,19),char(NEXTVAL FOR "
					+ sequenceName + ")) from SYSIBM.SYSDUMMY1";

			String retVal = "";

			// A caller-supplied Statement is used but left open, along with its ResultSet. Only a
			// Statement created here is closed in finally, together with its ResultSet.
			if (st == null) {
				externalStatement = false;
				st = connection.createStatement();
			}

			rs = st.executeQuery(stmt);
			// The result of next() is not checked, so if no row comes back, getString throws
			// SQLException.
			rs.next();
			retVal = rs.getString(1);

			StringBuffer inSBuf = new StringBuffer(retVal);

			String inSBufString = inSBuf.toString();

			// Treat the key as CHAR/STRING. Remove extra characters like "-"
			// and "."
			inSBufString = (inSBufString.replaceAll("-", ""));
			// replaceAll takes a regular expression, so the dot is escaped; an unescaped "." would
			// match and remove every character.
			inSBufString = (inSBufString.replaceAll("\\.", ""));
			return inSBufString;
		} finally {
			if (!externalStatement) {
				if (rs != null && rs.isClosed() == false) {
					rs.close();
				}
				if (st != null) {
					st.close();
				}
			}
		}
	}

	/**
	 * Reports statement caching as enabled without inspecting conn or jdbcProps.
	 */
	@Override
	boolean enableStatementCache(Connection conn, JDBCProps jdbcProps) throws SQLException {
		return true;
	}

	
}
