/*
 * Adapts the JDBC variant layer to DB2 for z/OS. Catalog queries against SYSIBM tables, scoped to
 * the configured user id, list tables, columns, key columns and index key lengths. BLOB select,
 * move and insert delegate to the superclass on a connection taken from JDBCService, and repeat
 * the call while DB2 reports SQL0423N. The fix*Statement methods rewrite @TOKEN@ placeholders in
 * script lines into DB2 z/OS SQL, using the inherited props for database, user and storage group;
 * with props null those values become empty strings. The RUNSTATS builders get their table list
 * from listIndexRebuildTables, which compares catalog cardinality and statistics time with live
 * row counts.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.ibm.sterling.G11N;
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

public class DB2ZOSVarData extends IJDBCVarData {
	/** How many times a LOB operation failing with SQL0423N is repeated before its error is thrown. */
	private static final int MAX_LOB_RETRIES = 30;

	/**
	 * List all primary key columns in a single ArrayList for a table.
	 */
	public ArrayList listPrimaryKeyColumns(Connection con, JDBCProps props, String table_name) throws SQLException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _user = null;
		String _column = null;

		if(LogService.out.debug) LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_ZOSVarData");
		
		try {
			_list = new ArrayList();

			// A null or empty table name skips the query, logs an error and returns the empty
			// list.
			if(table_name != null && table_name.length() > 0) {
				_user = props.userid;

				pstmt = con.prepareStatement("SELECT SK.COLNAME, SK.IXNAME FROM SYSIBM.SYSKEYS AS SK " + "INNER JOIN SYSIBM.SYSINDEXES AS SI ON SK.IXNAME = SI.NAME AND SK.IXCREATOR = SI.CREATOR " + "WHERE SK.IXCREATOR = ? AND SI.TBNAME = ? AND SI.UNIQUERULE = ? ORDER BY SK.COLNAME ");
				pstmt.setString(1, _user.toUpperCase());
				pstmt.setString(2, table_name.toUpperCase());
				pstmt.setString(3, "P");
				rs = pstmt.executeQuery();

				if(rs != null) {
					while(rs.next()) {
						_column = rs.getString("COLNAME");
						// Catalog names are fixed-width, so trimming removes the padding before
						// callers compare names.
						_list.add(_column.trim());
					}
				}
				else {
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData", new Object[] { "" + table_name });
				}
			}
			else {
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData1");
			}
		}
		catch (Exception e) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData2", new Object[] { "" + e.getMessage() }, e);
		}
		finally {
			_column = null;
			_user = null;
			
			try {
				// Statement resources are closed here on every path, including after a logged
				// exception. A failing close is logged and does not replace the result.
				if(rs != null) {
					rs.close();
				}
				if(pstmt != null) {
					pstmt.close();
				}
			}
			catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData3", new Object[] { "" + e.getMessage() }, e);
			}
		}
		return _list;
	}

	/**
	 * Same catalog query as listPrimaryKeyColumns, but returns a NameValuePairs with one entry:
	 * the primary key index name mapped to its column list. If no row matches, _pk stays null and
	 * the result is empty.
	 */
	public NameValuePairs listPrimaryKeyNameColumns(Connection con, JDBCProps props, String table_name) throws SQLException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _column = null;
		String _pk = null;
		NameValuePairs nvp = null;

		if(LogService.out.debug) LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_ZOSVarData1");
		
		try {
			nvp = new NameValuePairs();

			if(table_name != null && table_name.length() > 0) {
				pstmt = con.prepareStatement("SELECT SK.COLNAME, SK.IXNAME FROM SYSIBM.SYSKEYS AS SK " + "INNER JOIN SYSIBM.SYSINDEXES AS SI ON SK.IXNAME = SI.NAME AND SK.IXCREATOR = SI.CREATOR " + "WHERE SK.IXCREATOR = ? AND SI.TBNAME = ? AND SI.UNIQUERULE = ? ORDER BY SK.COLNAME ");
				pstmt.setString(1, props.userid.toUpperCase());
				pstmt.setString(2, table_name.toUpperCase());
				pstmt.setString(3, "P");
				rs = pstmt.executeQuery();

				if(rs != null) {
					_list = new ArrayList();

					while(rs.next()) {
						_column = rs.getString("COLNAME");
						// The index name is overwritten on every row, so the key used below is the
						// IXNAME of the last row read. The 'P' filter leaves one primary key index
						// per table, so every row has the same IXNAME.
						_pk = rs.getString("IXNAME");
						_list.add(_column.trim());
					}

					if(_pk != null) {
						_pk = _pk.trim();
					}

					if(_pk != null && _pk.length() > 0) {
						// An ArrayList is stored as the value, so callers must cast the value back
						// to ArrayList.
						nvp.addElement(_pk, _list);
					}
				}
				else {
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData4", new Object[] { "" + table_name });
				}
			}
			else {
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData5");
			}
		}
		catch (Exception e) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData6", new Object[] { "" + e.getMessage() }, e);
		}
		finally {
			_column = null;
			_pk = null;
			
			try {
				if(rs != null) {
					rs.close();
				}
				if(pstmt != null) {
					pstmt.close();
				}
			}
			catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData7", new Object[] { "" + e.getMessage() }, e);
			}
		}
		return nvp;
	}

	/**
	 * Groups every index on the table by name. Each index name maps to an ArrayList of its trimmed
	 * key columns, in column-name order. For example, rows (IDX1, A), (IDX2, B), (IDX1, C) give
	 * IDX1 -> [A, C] and IDX2 -> [B].
	 */
	public NameValuePairs listIndexKeyNameColumns(Connection con, JDBCProps props, String table_name) throws SQLException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _column = null;
		String _in = null;
		Object obj = null;
		NameValuePairs nvp = null;

		if(LogService.out.debug) LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_ZOSVarData2");
		
		try {
			nvp = new NameValuePairs();

			if(table_name != null && table_name.length() > 0) {
				pstmt = con.prepareStatement("SELECT SK.COLNAME, SK.IXNAME FROM SYSIBM.SYSKEYS AS SK " + "INNER JOIN SYSIBM.SYSINDEXES AS SI ON SK.IXNAME = SI.NAME AND SK.IXCREATOR = SI.CREATOR " + "WHERE SK.IXCREATOR = ? AND SI.TBNAME = ? ORDER BY SK.COLNAME ");
				pstmt.setString(1, props.userid.toUpperCase());
				pstmt.setString(2, table_name.toUpperCase());
				rs = pstmt.executeQuery();

				if(rs != null) {
					while(rs.next()) {
						_in = rs.getString("IXNAME");
						_column = rs.getString("COLNAME");
						_in = _in.trim();
						if(_in != null && _in.length() > 0) {
							// A lookup on the index name decides whether this row extends an
							// existing column list or starts a new one. This keeps one entry per
							// index even though rows arrive sorted by column rather than by index.
							obj = nvp.getValue(_in);
							if(obj != null) {
								((ArrayList) obj).add(_column.trim());
							}
							else {
								_list = new ArrayList();
								_list.add(_column.trim());
								nvp.addElement(_in, _list);
							}
						}
					}
				}
				else {
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData8", new Object[] { "" + table_name });
				}
			}
			else {
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData9");
			}
		}
		catch (Exception e) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData10", new Object[] { "" + e.getMessage() }, e);
		}
		finally {
			_column = null;
			_in = null;
			
			try {
				if(rs != null) {
					rs.close();
				}
				if(pstmt != null) {
					pstmt.close();
				}
			}
			catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData11", new Object[] { "" + e.getMessage() }, e);
			}
		}
		return nvp;
	}

	/**
	 * List all tables of the database user in a single ArrayList.
	 */
	public ArrayList listTables(Connection con, JDBCProps props) throws SQLException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _table = null;
		String _user = null;

		if(LogService.out.debug) LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_ZOSVarData3");
		
		try {
			_list = new ArrayList();

			_user = props.userid;

			pstmt = con.prepareStatement("SELECT NAME FROM SYSIBM.SYSTABLES WHERE CREATOR = ? AND TYPE = ? ORDER BY NAME ");
			pstmt.setString(1, _user.toUpperCase());
			pstmt.setString(2, "T");
			rs = pstmt.executeQuery();

			if(rs != null) {
				while(rs.next()) {
					_table = rs.getString("NAME");
					_list.add(_table);
				}
				_list = BaseFrameUtil.sortTablesASCII(_list);
			}
			else {
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData12");
			}
		}
		catch (Exception e) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData13", new Object[] { "" + e.getMessage() }, e);
		}
		finally {
			_table = null;
			_user = null;
			
			try {
				if(rs != null) {
					rs.close();
				}
				if(pstmt != null) {
					pstmt.close();
				}
			}
			catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData14", new Object[] { "" + e.getMessage() }, e);
			}
		}
		return _list;
	}

	/**
	 * List all columns in a single ArrayList for a table name.
	 */
	public ArrayList listColumns(Connection con, JDBCProps props, String table_name) throws SQLException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _user = null;
		String _column = null;

		if(LogService.out.debug) LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_ZOSVarData4");
		
		try {
			_list = new ArrayList();

			if(table_name != null && table_name.length() > 0) {
				_user = props.userid;

				pstmt = con.prepareStatement("SELECT NAME FROM SYSIBM.SYSCOLUMNS WHERE TBCREATOR = ? AND TBNAME = ? ORDER BY NAME ");
				pstmt.setString(1, _user.toUpperCase());
				pstmt.setString(2, table_name.toUpperCase());
				rs = pstmt.executeQuery();

				if(rs != null) {
					while(rs.next()) {
						_column = rs.getString("NAME");
						_list.add(_column);
					}
				}
				else {
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData15", new Object[] { "" + table_name });
				}
			}
			else {
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData16");
			}
		}
		catch (Exception e) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData17", new Object[] { "" + e.getMessage() }, e);
		}
		finally {
			_user = null;
			_column = null;
			
			try {
				if(rs != null) {
					rs.close();
				}
				if(pstmt != null) {
					pstmt.close();
				}
			}
			catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData18", new Object[] { "" + e.getMessage() }, e);
			}
		}
		return _list;
	}

	/**
	 * No trimming is needed here; the array is returned unchanged.
	 */
	public String[] trimString(Connection con, JDBCProps props, String[] strArray) throws SQLException {
		if(LogService.out.debug) LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_ZOSVarData5");
		return strArray;
	}

	/**
	 * Adds up SYSCOLUMNS.LENGTH for every key column of every index on the user's table. A column
	 * that sits in several indexes is counted once per index. For example, index A on ID (length
	 * 4) and index B on ID and NAME (length 100) give 4 + 4 + 100 = 108. Returns 0 when there are
	 * no indexes, the name is empty, or the query fails before the first row. A failure mid-way
	 * returns the partial sum.
	 */
	public int getTotalIndexKeyColumnLength(Connection con, JDBCProps props, String table_name) throws SQLException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String _user = null;
		int ret = 0;

		if(LogService.out.debug) LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_ZOSVarData6");
		
		try {
			if(table_name != null && table_name.length() > 0) {
				_user = props.userid;

				pstmt = con.prepareStatement("SELECT SC.LENGTH FROM SYSIBM.SYSKEYS SK, " + "SYSIBM.SYSINDEXES SI, SYSIBM.SYSCOLUMNS SC " + "WHERE SK.IXCREATOR = SI.CREATOR AND SK.IXCREATOR = SC.TBCREATOR AND SI.TBNAME = SC.TBNAME AND SK.IXNAME = SI.NAME " + "AND SK.COLNAME = SC.NAME AND SK.IXCREATOR = ? AND SC.TBNAME = ? " + "ORDER BY SK.COLNAME ");
				pstmt.setString(1, _user.toUpperCase());
				pstmt.setString(2, table_name.toUpperCase());
				rs = pstmt.executeQuery();

				if(rs != null) {
					while(rs.next()) {
						ret += rs.getInt("LENGTH");
					}
				}
				else {
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData19", new Object[] { "" + table_name });
				}
			}
			else {
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData20");
			}
		}
		catch (Exception e) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData21", new Object[] { "" + e.getMessage() }, e);
		}
		finally {
			_user = null;
			
			try {
				if(rs != null) {
					rs.close();
				}
				if(pstmt != null) {
					pstmt.close();
				}
			}
			catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData211", new Object[] { "" + e.getMessage() }, e);
			}
		}
		return ret;
	}

	/**
	 * Returns the byte array of data from the blob field.
	 */
	public byte[] selectBlob(Connection con, String guid, String tableName) throws SQLException {
		// All attempts share this one connection, and the finally block frees it whether the call
		// returns or throws.
		Connection img_con = JDBCService.getConnection(con);
		int ec;
		String msg;

		try {
			// retry as long as DB2 reports SQLCODE -423 (SQL0423N), at most MAX_LOB_RETRIES times
			int retries = 0;
			while(true) {
				try {
					return super.selectBlob(img_con, guid, tableName);
				}
				catch (SQLException sqle) {
					// The counter is incremented before the check, so 30 failures are retried and
					// the 31st is thrown. That allows at most 31 attempts in total, with no pause
					// between them.
					if(++retries > MAX_LOB_RETRIES)
						throw sqle;
					ec = sqle.getErrorCode();
					msg = sqle.getMessage();
					// SQL0423N is recognized either by vendor error code -423 or by that text in
					// the message. Any other SQLException ends the loop immediately.
					if(ec == -423) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_ZOSVarData");
					}
					else if(msg.indexOf("SQL0423N") != -1) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_ZOSVarData1");
					}
					else {
						throw sqle;
					}
				}
			}
		}
		finally {
			JDBCService.freeConnection(img_con);
		}
	}

	/**
	 * Operation to move a list of blobs and their primary information from the source table to the destination table in the same DB.
	 */
	public int moveBlob(Connection con, ArrayList guidList, String srcTableName, String destTableName) throws SQLException {
		// Same retry rules as selectBlob, wrapped around the superclass move of the listed GUIDs
		// from srcTableName to destTableName. Whatever int the superclass returns on the first
		// successful attempt is passed back.
		Connection img_con = JDBCService.getConnection(con);
		int ec;
		String msg;

		try {
			// retry as long as DB2 reports SQLCODE -423 (SQL0423N), at most MAX_LOB_RETRIES times
			int retries = 0;
			while(true) {
				try {
					return super.moveBlob(img_con, guidList, srcTableName, destTableName);
				}
				catch (SQLException sqle) {
					if(++retries > MAX_LOB_RETRIES)
						throw sqle;
					ec = sqle.getErrorCode();
					msg = sqle.getMessage();
					if(ec == -423) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_ZOSVarData2");
					}
					else if(msg.indexOf("SQL0423N") != -1) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_ZOSVarData3");
					}
					else {
						throw sqle;
					}
				}
			}
		}
		finally {
			JDBCService.freeConnection(img_con);
		}
	}

	/**
	 * Insert a blob into the blob store with its GUID.
	 */
	public boolean insertBlob(Connection con, String guid, String tableName, byte[] blob, long wf_id) throws SQLException {
		// Same retry rules as selectBlob, wrapped around the superclass insert of the blob under
		// the given GUID and wf_id. Each retry calls the superclass insert again with the same
		// arguments.
		Connection img_con = JDBCService.getConnection(con);
		int ec;
		String msg;

		try {
			// retry as long as DB2 reports SQLCODE -423 (SQL0423N), at most MAX_LOB_RETRIES times
			int retries = 0;
			while(true) {
				try {
					return super.insertBlob(img_con, guid, tableName, blob, wf_id);
				}
				catch (SQLException sqle) {
					if(++retries > MAX_LOB_RETRIES)
						throw sqle;
					ec = sqle.getErrorCode();
					msg = sqle.getMessage();
					if(ec == -423) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_ZOSVarData4");
					}
					else if(msg.indexOf("SQL0423N") != -1) {
						LogService.log("UTIL", "FRAME_JDBC", "INFO_DB_ZOSVarData5");
					}
					else {
						throw sqle;
					}
				}
			}
		}
		finally {
			JDBCService.freeConnection(img_con);
		}
	}

	// DB specific implementations
	public int[] getDBUsage(Connection con, JDBCProps props) throws SQLException {
		int[] i = { -1 };
		return i;
	}

	public String fixDropStatement(String line) {
		String dbname = "";
		String username = "";
		boolean tableSpace = false;
		if(props != null) {
			dbname = props.dbNameStr;
			username = props.userid;
		}

		if(line.indexOf("TABLESPACE") != -1) {
			tableSpace = true;
		}

		line = BaseUtil.replaceString(line, "@DBUSER@", username);
		if(line.indexOf("drop table ") != -1) {
			line = BaseUtil.replaceString(line, "@DBNAME@", username);
		}
		if(tableSpace) {
			line = BaseUtil.replaceString(line, "@DBNAME@", dbname);
		}
		return line;
	}

	public String fixCreateStatement(String line) {
		String dbname = "";
		String username = "";
		String storageGroup = "";
		boolean blobTab = false, blobIdx = false, tableSpace = false, alterTable, commit;
		blobIdx = alterTable = commit = false;
		if(props != null) {
			dbname = props.dbNameStr;
			username = props.userid;
			storageGroup = props.storageGroupStr;
		}
		// All flags are computed before the replacements below, because replacing " @BLOBIDX@"
		// with a space removes the marker that blobIdx depends on.
		if(line.indexOf("AUX TAB") != -1) {
			G11N.printString("resources/afc", "Found an aux tab using blob space");
			blobTab = true;
		}

		if(line.indexOf("commit") != -1 || line.indexOf("COMMIT") != -1) {
			commit = true;
		}

		if(line.indexOf("TABLESPACE") != -1) {
			tableSpace = true;
		}

		if(line.indexOf("alter ") != -1 || line.indexOf("ALTER ") != -1) {
			alterTable = true;
		}

		if(line.indexOf("@BLOBIDX@") != -1) {
			blobIdx = true;
		}

		line = BaseUtil.replaceString(line, "@TIMESTAMP@", " TIMESTAMP");
		// Only " IMAGE" and " DATETIME" with a leading space are rewritten, so a column name that
		// merely contains IMAGE stays intact.
		line = BaseUtil.replaceString(line, " IMAGE", " BLOB(10M)");
		line = BaseUtil.replaceString(line, "@ROWID@", "DATA_ROWID ROWID NOT NULL GENERATED ALWAYS");
		line = BaseUtil.replaceString(line, " DATETIME", " TIMESTAMP");
		line = BaseUtil.replaceString(line, "@GETDATE@", " CURRENT TIMESTAMP");
		line = BaseUtil.replaceString(line, " @TEXTTYPE@", " VARCHAR(1024)");
		line = BaseUtil.replaceString(line, " @NUMBER@", " numeric(9, 0) GENERATED ALWAYS AS IDENTITY");
		line = BaseUtil.replaceString(line, " @REG_NUMBER@", " numeric(9, 0)");
		line = BaseUtil.replaceString(line, " @WF_NUMBER@", " numeric(9, 0) GENERATED ALWAYS AS IDENTITY");
		line = BaseUtil.replaceString(line, " @LONGNUMBER@", " DECIMAL(19)");

		line = BaseUtil.replaceString(line, " @NULL@", " ");
		line = BaseUtil.replaceString(line, " @BINARY@", " ");
		line = BaseUtil.replaceString(line, " @BLOBIDX@", " ");

		// Each size placeholder ends with its own '@', so @GUID_SIZE@ cannot match inside
		// @GUID_SIZE_75@. Their order here therefore does not change the result.
		line = BaseUtil.replaceString(line, "@GUID_SIZE@", "100");
		line = BaseUtil.replaceString(line, "@GUID_SIZE_75@", "65");
		line = BaseUtil.replaceString(line, "@NAME_SIZE@", "100");
		line = BaseUtil.replaceString(line, "@NAME_SIZE_150@", "65");
		line = BaseUtil.replaceString(line, "@COL_SIZE_130@", "90");
		line = BaseUtil.replaceString(line, "@COL_SIZE_128@", "100");
		line = BaseUtil.replaceString(line, "@COL_SIZE_100@", "50");
		line = BaseUtil.replaceString(line, "@COL_SIZE_80@", "40");
		line = BaseUtil.replaceString(line, "@VALUE_SIZE@", "130");
		line = BaseUtil.replaceString(line, "@VALUE_SIZE_2@", "90");
		line = BaseUtil.replaceString(line, "@VALUE_SIZE_150@", "120");
		line = BaseUtil.replaceString(line, "@TYPE_SIZE@", "20");

		line = BaseUtil.replaceString(line, "@STORAGEGROUP@", storageGroup);
		line = BaseUtil.replaceString(line, "@DBNAME@", dbname);
		line = BaseUtil.replaceString(line, "@DBUSER@", username);
		line = BaseUtil.replaceString(line, "@BLOBTS@", dbname + ".BLOBTS");

		String tempLine = line;
		if(!blobTab && !tableSpace && !blobIdx && !commit && !alterTable) {
			// Uses the text before the first '(' as the table part, dropping one space directly in
			// front of the parenthesis.
			int firstpara = tempLine.indexOf("(");
			// Removing extra white space between table name and the insertion of the left parenthesis "(" values
			if(tempLine.substring(firstpara - 1, firstpara).equals(" ")) {
				firstpara--;
			}
			// Index 13 is the length of a leading "create table " prefix, so the name starts right
			// after it.
			String tableName = tempLine.substring(13, firstpara);

			String newtempLine;
			// Builds a six-character tablespace suffix from the name. Under 8 characters: "ABC_D"
			// gives "ABC_DXXXXXX", then "ABCUDX". From 8 to 12: "WF_INST_S" takes characters 0-1
			// and 5-6 for "WFSTXX". Over 12: "CORRELATION_SET" takes "CO", "LA" and "N_", giving
			// "COLANUXXXXXX", then "COLANU". The padding of six Xs guarantees six characters exist
			// for the cut.
			if(tableName.length() < 8) { // if there is not enough chars
				newtempLine = tableName + "XXXXXX"; // add min 6 X in order to make the string long enough...
			}
			else if(tableName.length() > 12) {// if too many for 8
				newtempLine = tableName.substring(0, 2) + tableName.substring(5, 7) + tableName.substring(10, 12) + "XXXXXX";
			}
			else {
				newtempLine = tableName.substring(0, 2) + tableName.substring(5, 7) + "XXXXXX";
			}
			newtempLine = newtempLine.replace('_', 'U'); // replace ALL '_' with 'U'...
			newtempLine = newtempLine.replace(' ', 'X'); // replace ALL ' ' with 'X'...
			String tempName = newtempLine.substring(0, 6);

			// Appends " in <db>.TS<suffix>". The suffix is the computed one when a tablespace of
			// that name exists, and DFLTXX otherwise.
			String tablespacename = checkForTablespace(dbname, tempName);
			line = line + " in " + dbname + ".TS" + tablespacename;
		}
		// @UNICODE@ is removed last, so it also disappears from lines that received a tablespace
		// clause.
		line = BaseUtil.replaceString(line, "@UNICODE@", "");
		return line;
	}

	public String fixInsertStatement(String line) {
		String dbname = "";
		String username = "";
		if(props != null) {
			dbname = props.dbNameStr;
			username = props.userid;
		}
		line = BaseUtil.replaceString(line, "@DBNAME@", dbname);
		line = BaseUtil.replaceString(line, "@DBUSER@", username);
		line = BaseUtil.replaceString(line, "@GETDATE@", "CURRENT TIMESTAMP");
		return line;
	}

	/**
	 * Looks up "TS" plus the six-character name in SYSTABLESPACE for the given database. Returns
	 * that name if it exists, or "DFLTXX" otherwise. It takes its own connection from Conn rather
	 * than the caller's, and releases it in the nested finally blocks, which run even when closing
	 * the result set or statement throws.
	 */
	public String checkForTablespace(String dbname, String newtempLine) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String cmdLine = null;
		String tablespacename = null;
		cmdLine = "SELECT NAME FROM SYSIBM.SYSTABLESPACE WHERE DBNAME = ? AND NAME = ?";
		try {
			conn = Conn.getConnection();
			stmt = conn.prepareStatement(cmdLine);
			stmt.setString(1, dbname);
			stmt.setString(2, "TS" + newtempLine);
			rs = stmt.executeQuery();
			// The result of next() is ignored. With no matching row, reading column 1 raises an
			// SQLException, which the catch turns into DFLTXX.
			rs.next();
			String s = rs.getString(1);
			if(s.equals("TS" + newtempLine)) {
				tablespacename = newtempLine;
			}
			else {
				tablespacename = "DFLTXX";
			}
		}
		catch (SQLException e) {
			tablespacename = "DFLTXX";
		}
		finally {
			try {
				try {
					if(rs != null) {
						rs.close();
					}
				}
				finally {
					try {
						if(stmt != null) {
							stmt.close();
						}
					}
					finally {
						if(conn != null) {
							Conn.freeConnection(conn);
						}
					}
				}
			}
			catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData22", e);
			}
		}
		return tablespacename;
	}

	/**
	 * Binds the string as a character stream whose length is the string's char count, then
	 * executes the statement. Returns the update count.
	 */
	public int insertClob(PreparedStatement oStmt, int iParam, String clobData) throws SQLException {
		oStmt.setCharacterStream(iParam, new StringReader(clobData), clobData.length());
		return oStmt.executeUpdate();
	}

	public String getClob(ResultSet oResults, int iParam) throws SQLException {
		Clob myClob = null;
		String strClob = null;

		try {
			myClob = oResults.getClob(iParam);
			if(myClob != null) {
				long clobLength = myClob.length();
				// CLOB positions are 1-based in JDBC, so reading from position 1 for the full
				// length returns the whole value. The cast to int assumes the CLOB fits in a
				// String.
				strClob = myClob.getSubString(1, (int) clobLength);
			}
		}
		catch (SQLException e) {
			// An SQLException with vendor code -99999 is swallowed, and null is returned as if the
			// column were empty. Any other code is rethrown.
			if(e.getErrorCode() != -99999) {
				throw e;
			}
		}
		return strClob;
	}

	/**
	 * Identical to insertClob: binds the text as a stream of its char length and executes once.
	 */
	public int updateClob(PreparedStatement oStmt, int iParam, String clobData) throws SQLException {
		oStmt.setCharacterStream(iParam, new StringReader(clobData), clobData.length());
		return oStmt.executeUpdate();
	}

	/**
	 * Returns the result set's column names in column order, using JDBC's 1-based indices. An
	 * SQLException propagates unchanged.
	 */
	public ArrayList getMetaDataColumnNames(ResultSet rs) throws SQLException {
		ArrayList al = null;
		ResultSetMetaData rsmd = null;
		int size = -1;

		if(LogService.out.debug) LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB2ZOSVarData_getMetaDataColumnNames");
		
		try {
			al = new ArrayList();
			rsmd = rs.getMetaData();
			size = rsmd.getColumnCount();
			for(int i = 1; i <= size; i++) {
				al.add(rsmd.getColumnName(i));
			}
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			rsmd = null;
		}
		return al;
	}

	public ResultSetMetaData getMetaData(ResultSet rs) throws SQLException {
		if(LogService.out.debug) LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB2ZOSVarData_getMetaData");
		return rs.getMetaData();
	}

	public void clearParameters(PreparedStatement pstmt) throws SQLException {
		if(LogService.out.debug) LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB2ZOSVarData_clearParameters");
		pstmt.clearParameters();
	}

	// Index Rebuilds (start)
	public ArrayList listIndexRebuildTables(Connection con, JDBCProps props, long search_time, boolean doAllTable) throws SQLException {
		PreparedStatement sql = null;
		ResultSet rs = null;
		String _user = null;
		String table_name = null;
		Timestamp last_analyzed = null;
		int table_name_index = -1;
		int table_dbsize = -1;
		int table_size = -1;
		ArrayList _list = null;

		if(LogService.out.debug) LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_ZOSVarData7");
		
		try {
			// check the number of rows for SYSTABLES, if 0 run it on all tables.
			if(listTableSize(con, props, "SYSIBM.SYSTABLES") != 0) {
				// get all user tables and add them to the array list
				if(doAllTable)
					_list = listTables(con, props);
				else
					_list = new ArrayList();

				_user = props.userid;
				sql = con.prepareStatement("SELECT DISTINCT(NAME), CARD, STATSTIME FROM SYSIBM.SYSTABLES WHERE CARD IS NOT NULL AND CREATOR = ? AND TYPE = ? ORDER BY NAME");
				sql.setString(1, _user.toUpperCase());
				sql.setString(2, "T");
				rs = sql.executeQuery();

				if(rs != null) {
					while(rs.next()) {
						table_name = rs.getString("NAME");
						table_dbsize = rs.getInt("CARD");
						last_analyzed = rs.getTimestamp("STATSTIME");

						table_size = listTableSize(con, props, table_name);
						// Any table for which listTableSize returns -1 is neither removed nor
						// added.
						table_name_index = _list.indexOf(table_name);

						if(doAllTable) {
							// For example, CARD 100, live count 100 and STATSTIME after
							// search_time removes the table. A live count of 120 keeps it in the
							// list.
							if(table_name_index != -1 && table_size != -1 && table_dbsize == table_size && last_analyzed.compareTo(new Timestamp(search_time)) >= 0) {
								_list.remove(table_name_index);
							}
						}
						else {
							// The add branch needs CARD to differ from the live count or the
							// statistics to predate search_time, so a table with current
							// statistics is never added.
							if(table_name_index == -1 && table_size != -1 && (table_dbsize != table_size || last_analyzed.compareTo(new Timestamp(search_time)) < 0)) {
								_list.add(table_name);
							}
						}
					}
				}
			}
			else {
				_list = listTables(con, props);
			}
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			table_name = null;
			last_analyzed = null;
			_user = null;
			
			try {
				if(rs != null) {
					rs.close();
				}
				if(sql != null) {
					sql.close();
				}
			}
			catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData23", new Object[] { "" + e.getMessage() }, e);
			}
		}
		return _list;
	}

	/**
	 * Maps each table from listIndexRebuildTables to a one-element list holding its RUNSTATS
	 * command. For example, user APP and table ORDERS give ORDERS -> ["RUNSTATS ON TABLE
	 * APP.ORDERS ON ALL COLUMNS"]. When both doIndexRebuilds and doAnalyze are false, nothing is
	 * queried and an empty result is returned. Either flag alone produces the same commands.
	 */
	public NameValuePairs listIndexRebuildTableSQLs(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException {
		NameValuePairs ret_nvp = null;
		ArrayList _list = null;
		ArrayList al = null;
		String table_name = null;
		String _dbuser = null;
		int i = -1;

		if(LogService.out.debug) LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_ZOSVarData8");
		
		try {
			ret_nvp = new NameValuePairs();

			if(doIndexRebuilds || doAnalyze) {
				_dbuser = props.userid;
				al = listIndexRebuildTables(con, props, search_time, doAllTable);

				for(i = 0; i < al.size(); i++) {
					table_name = (String) al.get(i);
					_list = new ArrayList();
					_list.add("RUNSTATS ON TABLE " + _dbuser + "." + table_name + " ON ALL COLUMNS");

					if(table_name != null && table_name.length() > 0) {
						// Only non-empty table names become entries; any other name's list is
						// discarded.
						ret_nvp.addElement(table_name, _list);
					}
					else if(_list != null) {
						_list.clear();
						_list = null;
					}
				}
			}
		}
		catch (SQLException e) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData24", new Object[] { "" + e.getMessage() }, e);
			throw e;
		}
		finally {
			table_name = null;
			_dbuser = null;
			
			if(al != null) {
				// The intermediate table list is cleared once its names have been copied into
				// commands, in the finally block, so it is cleared even after an exception.
				al.clear();
				al = null;
			}
		}
		return ret_nvp;
	}

	/**
	 * Same command text as listIndexRebuildTableSQLs, returned as a flat list in the order
	 * listIndexRebuildTables gives. If neither flag is set, the list is empty. SQL errors are
	 * logged and rethrown.
	 */
	public ArrayList listIndexRebuilds(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException {
		ArrayList _list = null;
		ArrayList al = null;
		String _dbuser = null;
		int i = -1;
		int al_size = -1;

		if(LogService.out.debug) LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_ZOSVarData9");
		
		try {
			_list = new ArrayList();

			if(doIndexRebuilds || doAnalyze) {
				_dbuser = props.userid;
				al = listIndexRebuildTables(con, props, search_time, doAllTable);
				al_size = al.size();

				if(al_size > 0) {
					for(i = 0; i < al_size; i++) {
						_list.add("RUNSTATS ON TABLE " + _dbuser + "." + (String) al.get(i) + " ON ALL COLUMNS");
					}
				}
			}
		}
		catch (SQLException e) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DB_ZOSVarData25", new Object[] { "" + e.getMessage() }, e);
			throw e;
		}
		finally {
			_dbuser = null;
			
			if(al != null) {
				al.clear();
				al = null;
			}
		}
		return _list;
	}

	/**
	 * Runs nothing and always returns -1, whatever the flags are.
	 */
	public int runIndexRebuilds(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException {
		if(LogService.out.debug) LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DB_ZOSVarData10");
		
		return -1;
	}

	public String getUniqueKey(Connection connection, String sequenceName) throws SQLException {
		// No implementation for ZOS
		throw new UnsupportedOperationException();
	}

	public String getUniqueKey(Connection connection, String sequenceName, Statement st) throws SQLException {
		// No implementation for ZOS
		throw new UnsupportedOperationException();
	}
}
