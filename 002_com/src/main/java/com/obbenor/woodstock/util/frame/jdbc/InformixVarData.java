/*
 * Implements the Informix side of the JDBC variant-data contract. It reads the system catalog
 * (SYSTABLES, SYSCOLUMNS, SYSCONSTRAINTS, sysindexes) to list tables, columns and constraint
 * columns, and groups constraint columns by constraint name in NameValuePairs. It rewrites
 * placeholder tokens in script lines for CREATE, DROP and INSERT, streams character data into
 * prepared statements, and sums dbspace usage from sysmaster. It also builds and runs "update
 * statistics" statements. listIndexRebuildTableSQLs, listIndexRebuilds and runIndexRebuilds all
 * get their tables from listIndexRebuildTables, which builds on listTables. The blob tablespace
 * name is read once in the constructor and used later only by fixCreateStatement.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Catalog queries bind props.userid as the owner and lowercase the table name before binding it,
 * while names coming back are uppercased. Callers therefore pass and receive names in upper case
 * whatever the catalog case. The catalog listers log and swallow exceptions and return what they
 * have collected, while getDBUsage, getMetaDataColumnNames and getUniqueKey let SQLException
 * propagate.
 */
public class InformixVarData extends IJDBCVarData {

	/**
	 * Fixed at true, so every name returned by the listing methods and by getMetaDataColumnNames
	 * is uppercased.
	 */
	private final boolean makeUpperCase = true;
	private final boolean makeTableLowerCase = true;
        /**
         * Set only in the constructor and read by fixCreateStatement to place BYTE columns in this
         * tablespace.
         */
        private String _blobTablespaceName;

	public InformixVarData() {
            // Read once per instance, so a changed DB property takes effect only for objects built
            // afterwards; if the property is absent the name falls back to "test".
            String tmp = Manager.getDBProperty("blobTablespaceName");
            if (tmp != null) {
               _blobTablespaceName = tmp;
            }
            else {
               _blobTablespaceName = "test";
            }
	}

	/**********************************************************************************************
	 * API Section
	 *******************************************************************************************/
	@Override
	public ArrayList listPrimaryKeyColumns(Connection con, JDBCProps props,
			String table_name) throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _column = null;

		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_InformixVarData_listPrimaryKeyColumns");
		}
		try {
			// The list is created before the table name is checked, so a null or empty name
			// returns an empty list rather than null.
			_list = new ArrayList();
			if (table_name != null && table_name.length() > 0) {
				String _sql = null;
				// The column number is compared against all sixteen part slots of the index behind
				// the constraint, giving one row per key column of a composite key. Rows are
				// sorted by column name, not by key position, so a key on (ZIP, ID) comes back as
				// [ID, ZIP].
				_sql = "select SYSCOLUMNS.COLNAME FROM SYSCONSTRAINTS, SYSCOLUMNS, SYSTABLES , sysindexes WHERE SYSCONSTRAINTS.TABID = SYSTABLES.TABID AND SYSCOLUMNS.TABID = SYSTABLES.TABID AND SYSTABLES.OWNER = ? AND SYSCONSTRAINTS.CONSTRTYPE = ?  AND SYSTABLES.TABNAME = ?  AND sysindexes.tabid = systables.tabid and sysconstraints.idxname = sysindexes.idxname and ( syscolumns.colno = sysindexes.part1 or syscolumns.colno = sysindexes.part2 or syscolumns.colno = sysindexes.part3 or syscolumns.colno = sysindexes.part4 or syscolumns.colno = sysindexes.part5 or syscolumns.colno = sysindexes.part6 or syscolumns.colno = sysindexes.part7 or syscolumns.colno = sysindexes.part8 or syscolumns.colno = sysindexes.part9 or syscolumns.colno = sysindexes.part10 or syscolumns.colno = sysindexes.part11 or syscolumns.colno = sysindexes.part12 or syscolumns.colno = sysindexes.part13 or syscolumns.colno = sysindexes.part14 or syscolumns.colno = sysindexes.part15 or syscolumns.colno = sysindexes.part16) ORDER BY SYSCOLUMNS.COLNAME";
				pstmt = con.prepareStatement(_sql);
				pstmt.setString(1, props.userid);
				// Selects only constraints whose CONSTRTYPE is 'P'.
				pstmt.setString(2, "P");
				pstmt.setString(3, table_name.toLowerCase());
				rs = pstmt.executeQuery();
				if (rs != null) {
					while (rs.next()) {
						_column = rs.getString("COLNAME");
						if (makeUpperCase) {
							_column = _column.toUpperCase();
						}
						_list.add(_column);
					}
				} else {
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_InformixVarData_listPrimaryKeyColumns",
							new Object[] { "" + table_name });
				}
			} else {
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_InformixVarData_listPrimaryKeyColumns");
			}

		} catch (Exception e) {
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_InformixVarData_listPrimaryKeyColumns",
					new Object[] { "" + e.getMessage() }, e);
		} finally {
			_column = null;
			try {
				if (pstmt != null) pstmt.close();
				if (rs != null) rs.close();
			} catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC",
						"ERR_InformixVarData_listPrimaryKeyColumns",
						new Object[] { "" + e.getMessage() }, e);
			}
		}
		return _list;
	}

	@Override
	public NameValuePairs listPrimaryKeyNameColumns(Connection con,
			JDBCProps props, String table_name) throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		Object obj = null;
		String _column = null;
		String _pk = null;
		NameValuePairs nvp = null;

		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_InformixVarData_listPrimaryKeyNameColumns");
		}
		try {
			nvp = new NameValuePairs();
			if (table_name != null && table_name.length() > 0) {
				String _sql = null;
				// Same join as listPrimaryKeyColumns, with the constraint name added so that
				// columns can be grouped per constraint.
				_sql = "select SYSCONSTRAINTS.CONSTRNAME, SYSCOLUMNS.COLNAME FROM SYSCONSTRAINTS, SYSCOLUMNS, SYSTABLES , sysindexes WHERE SYSCONSTRAINTS.TABID = SYSTABLES.TABID AND SYSCOLUMNS.TABID = SYSTABLES.TABID AND SYSTABLES.OWNER = ? AND SYSCONSTRAINTS.CONSTRTYPE = ?  AND SYSTABLES.TABNAME = ?  AND sysindexes.tabid = systables.tabid and sysconstraints.idxname = sysindexes.idxname and ( syscolumns.colno = sysindexes.part1 or syscolumns.colno = sysindexes.part2 or syscolumns.colno = sysindexes.part3 or syscolumns.colno = sysindexes.part4 or syscolumns.colno = sysindexes.part5 or syscolumns.colno = sysindexes.part6 or syscolumns.colno = sysindexes.part7 or syscolumns.colno = sysindexes.part8 or syscolumns.colno = sysindexes.part9 or syscolumns.colno = sysindexes.part10 or syscolumns.colno = sysindexes.part11 or syscolumns.colno = sysindexes.part12 or syscolumns.colno = sysindexes.part13 or syscolumns.colno = sysindexes.part14 or syscolumns.colno = sysindexes.part15 or syscolumns.colno = sysindexes.part16) ORDER BY SYSCOLUMNS.COLNAME";
				pstmt = con.prepareStatement(_sql);
				pstmt.setString(1, props.userid);
				pstmt.setString(2, "P");
				pstmt.setString(3, table_name.toLowerCase());
				rs = pstmt.executeQuery();
				if (rs != null) {
					while (rs.next()) {
						_pk = rs.getString("CONSTRNAME");
						_column = rs.getString("COLNAME");
						// Rows with a null or empty constraint name are skipped; names are trimmed
						// before use as keys so padded catalog values group together.
						if (_pk != null && _pk.length() > 0) {
							_pk = _pk.trim();
							_column = _column.trim();
							if (makeUpperCase) {
								_pk = _pk.toUpperCase();
								_column = _column.toUpperCase();
							}
							// The list is stored by reference, so appending to the object returned
							// by getValue updates the pair in place. For example, rows (pk_a, id)
							// and (pk_a, seq) produce PK_A → [ID, SEQ].
							obj = nvp.getValue(_pk);
							if (obj != null) {
								((ArrayList) obj).add(_column);
							} else {
								_list = new ArrayList();
								_list.add(_column);
							nvp.addElement(_pk, _list);
						}
					}
					}
				} else {
					LogService.logError("UTIL", "FRAME_JDBC",
						"ERR_InformixVarData_listPrimaryKeyNameColumns",
						new Object[] { "" + table_name });
				}
			} else {
				LogService.logError("UTIL", "FRAME_JDBC",
						"ERR_InformixVarData_listPrimaryKeyNameColumns");
			}

		} catch (Exception e) {
			LogService.logException("UTIL", "FRAME_JDBC",
					"ERR_InformixVarData_listPrimaryKeyNameColumns",
					new Object[] { "" + e.getMessage() }, e);
		} finally {
			_column = null;
			_pk = null;
			try {
				if (pstmt != null) pstmt.close();
				if (rs != null) rs.close();
			} catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC",
						"ERR_InformixVarData_listPrimaryKeyNameColumns",
						new Object[] { "" + e.getMessage() }, e);
			}
		}
		return nvp;
	}

	@Override
	public NameValuePairs listIndexKeyNameColumns(Connection con,
			JDBCProps props, String table_name) throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		Object obj = null;
		String _column = null;
		String _in = null;
		NameValuePairs nvp = null;

		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC",
					"DEB_InformixVarData_listIndexKeyNameColumns");
		}
		try {
			nvp = new NameValuePairs();
			if (table_name != null && table_name.length() > 0) {
				String _sql = null;
				// Constraints of type 'N' are excluded.
				_sql = "SELECT SYSCONSTRAINTS.CONSTRNAME, SYSCOLUMNS.COLNAME FROM SYSCONSTRAINTS, SYSCOLUMNS, SYSTABLES , sysindexes WHERE SYSCONSTRAINTS.TABID = SYSTABLES.TABID AND SYSCOLUMNS.TABID = SYSTABLES.TABID AND SYSTABLES.OWNER = ? AND SYSCONSTRAINTS.CONSTRTYPE != ? AND SYSTABLES.TABNAME = ?  AND sysindexes.tabid = systables.tabid and sysconstraints.idxname = sysindexes.idxname and ( syscolumns.colno = sysindexes.part1 or syscolumns.colno = sysindexes.part2 or syscolumns.colno = sysindexes.part3 or syscolumns.colno = sysindexes.part4 or syscolumns.colno = sysindexes.part5 or syscolumns.colno = sysindexes.part6 or syscolumns.colno = sysindexes.part7 or syscolumns.colno = sysindexes.part8 or syscolumns.colno = sysindexes.part9 or syscolumns.colno = sysindexes.part10 or syscolumns.colno = sysindexes.part11 or syscolumns.colno = sysindexes.part12 or syscolumns.colno = sysindexes.part13 or syscolumns.colno = sysindexes.part14 or syscolumns.colno = sysindexes.part15 or syscolumns.colno = sysindexes.part16) ORDER BY SYSCONSTRAINTS.CONSTRNAME, SYSCOLUMNS.COLNAME";
				// Binding 'N' to the != condition returns every constraint type except 'N'.
				// Ordering by constraint name and then column keeps each grouped list
				// alphabetical.
				pstmt = con.prepareStatement(_sql);
				pstmt.setString(1, props.userid);
				pstmt.setString(2, "N");
				pstmt.setString(3, table_name.toLowerCase());
				rs = pstmt.executeQuery();
				if (rs != null) {
					while (rs.next()) {
						_in = rs.getString("CONSTRNAME");
						_column = rs.getString("COLNAME");
						if (_in != null && _in.length() > 0) {
							_in= _in.trim();
							_column = _column.trim();
							if (makeUpperCase) {
								_in = _in.toUpperCase();
								_column = _column.toUpperCase();
							}
							// Grouping works as in listPrimaryKeyNameColumns: the first row for a
							// name creates its list and later rows append to it.
							obj = nvp.getValue(_in);
							if (obj != null) {
								((ArrayList) obj).add(_column);
							} else {
								_list = new ArrayList();
								_list.add(_column);
								nvp.addElement(_in, _list);
							}
						}
					}
				} else {
					LogService.logError("UTIL", "FRAME_JDBC",
							"ERR_InformixVarData_listIndexKeyNameColumns",
							new Object[] { "" + table_name });
				}
			} else {
				LogService.logError("UTIL", "FRAME_JDBC",
						"ERR_InformixVarData_listIndexKeyNameColumns");
			}

		} catch (Exception e) {
			LogService.logException("UTIL", "FRAME_JDBC",
					"ERR_InformixVarData_listIndexKeyNameColumns",
					new Object[] { "" + e.getMessage() }, e);
		} finally {
			_column = null;
			_in = null;
			try {
				if (pstmt != null) pstmt.close();
				if (rs != null) rs.close();
			} catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC",
						"ERR_InformixVarData_listIndexKeyNameColumns",
						new Object[] { "" + e.getMessage() }, e);
			}
		}
		return nvp;
	}

	@Override
	public ArrayList listTables(Connection con, JDBCProps props)
	throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _table = null;
		String _user = null;

		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_InformixVarData_listTables");
		}
		try {
			_list = new ArrayList();
			_user = props.userid;
			// Returns only tables owned by the configured user with tabtype 'T' and tabid above
			// 100, sorted by name.
			pstmt = con.prepareStatement("SELECT TABNAME FROM SYSTABLES WHERE OWNER = ? and tabtype = 'T' and tabid > 100 ORDER BY TABNAME");
			pstmt.setString(1, _user);
			rs = pstmt.executeQuery();
			if (rs != null) {
				while (rs.next()) {
					_table = rs.getString("TABNAME");
					if (makeUpperCase) {
						_table = _table.toUpperCase();
					}
					_list.add(_table);
				}
			} else {
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_InformixVarData_listTables");
			}

		} catch (Exception e) {
			LogService.logException("UTIL", "FRAME_JDBC",
					"ERR_InformixVarData_listTables",
					new Object[] { "" + e.getMessage() }, e);
		} finally {
			_table = null;
			_user = null;
			try {
				if ( pstmt != null ) pstmt.close();
				if (rs != null) rs.close();
			} catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC",
						"ERR_InformixVarData_listTables",
						new Object[] { "" + e.getMessage() }, e);
			}
		}
		return _list;
	}

	@Override
	public ArrayList listColumns(Connection con, JDBCProps props,
			String table_name) throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _column = null;
		String _user = null;

		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_InformixVarData_listColumns");
		}
		try {
			_list = new ArrayList();
			if (table_name != null && table_name.length() > 0) {
					_user = props.userid;
					// Joins columns to their table by tabid. The list is alphabetical, not in
					// column-definition order.
					pstmt = con.prepareStatement("SELECT SYSCOLUMNS.COLNAME FROM SYSCOLUMNS, SYSTABLES WHERE SYSCOLUMNS.TABID = SYSTABLES.TABID AND SYSTABLES.OWNER = ? AND SYSTABLES.TABNAME = ? ORDER BY SYSCOLUMNS.COLNAME");
					pstmt.setString(1, _user);
					pstmt.setString(2, table_name.toLowerCase());
					rs = pstmt.executeQuery();
					if (rs != null) {
						while (rs.next()) {
							_column = rs.getString("COLNAME");
							if (makeUpperCase) {
								_column = _column.toUpperCase();
							}
							_list.add(_column);
						}
					} else {
						LogService.logError("UTIL", "FRAME_JDBC",
							"ERR_InformixVarData_listColumns",
							new Object[] { "" + table_name });
					}
			} else {
				// Unlike the other listers, this error passes an explanatory message as its
				// argument instead of the table name.
				LogService.logError("UTIL", "FRAME_JDBC",
					"ERR_InformixVarData_listColumns",
					new Object[] { "Table name cannot be null or empty string." });
			}
		} catch (Exception e) {
			LogService.logException("UTIL", "FRAME_JDBC",
					"ERR_InformixVarData_listColumns",
					new Object[] { "" + e.getMessage() }, e);
		} finally {
			_column = null;
			_user = null;
			try {
				if ( pstmt != null ) pstmt.close();
				if ( rs != null ) rs.close();
			} catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC",
					"ERR_InformixVarData_listColumns",
					new Object[] { "" + e.getMessage() }, e);
			}
		}
		return _list;
	}

	/**
	 * Returns the same array reference unchanged; no trimming is done for Informix.
	 */
	@Override
	public String[] trimString(Connection con, JDBCProps props, String[] strArray)
	throws SQLException {
		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_InformixVarData_trimString");
		}
		return strArray;
	}
	
	@Override
	public int[] getDBUsage(Connection con, JDBCProps props) throws SQLException{
		// defaultUsage is a one-element array, so callers can tell the no-row case apart from a
		// real result by its length.
		int[] usage, defaultUsage = { -1};
		float total;
		float free;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = con
					.prepareStatement("select sum(chksize) size, sum(nfree) free from sysmaster:sysdbspaces d, sysmaster:syschunks c where d.dbsnum = c.dbsnum");
			rs = pstmt.executeQuery();
			if (rs.next()) {
				total = rs.getLong(1);
				free = rs.getLong(2);
				// used_kb is taken before total and free are rescaled. For total 5,000,000 and
				// free 1,000,000: used_kb = 4000; after scaling total = 5 and free = 1; the result
				// is {80, 4, 5, 4000}.
				float used_kb = (total-free)/1000f;
				total /= 1000000f;
				free /= 1000000f;
				// The order is percent used, used, total, used_kb; each is truncated by the int
				// cast. With total 0 the percentage is 0/0 = NaN, and casting NaN to int gives 0.
				usage = new int[] { 
						(int)((total - free) / total * 100), 
						(int)(total - free), (int)total, (int)used_kb };
			} else {
				total = 0;
				free = 0;
				pstmt.close();
				usage = defaultUsage;
			}
		} catch (SQLException e) {
			// SQLExceptions propagate to the caller, including those raised while closing in the
			// finally block.
			throw e;
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				throw e;
			}
		}

		return usage;
	}

	/**
	 * Ignores its argument and returns 0.
	 */
	private float convertSizeToMB(String value)
	{
		return 0;
	}

	@Override
	public String fixDropStatement(String line){
		// Each qualifier is replaced by a space, so "DROP TABLE @DBNAME@.@DBUSER@.T" becomes "DROP
		// TABLE" followed by three spaces and "T", leaving an unqualified name.
		line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
		line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
		return line;
	}

	@Override
	public String fixCreateStatement(String line){
		String byteValue = " BYTE ";
		if (_blobTablespaceName != null) {
			// A column typed " IMAGE " becomes " BYTE in <tablespace> "; the surrounding spaces in
			// the search text keep names that merely contain IMAGE from matching.
			byteValue = " BYTE in " + _blobTablespaceName + " ";
		}
		line = BaseUtil.replaceString(line, " IMAGE ", byteValue);
		line = BaseUtil.replaceString(line, "@BINARY@", " ");
		line = BaseUtil.replaceString(line, "@LONGNUMBER@", "INT8");
		line = BaseUtil.replaceString(line, "@NULL@", "");
		line = BaseUtil.replaceString(line, "@NUMBER@", "INT8");
		line = BaseUtil.replaceString(line, "@REG_NUMBER@", "INT8");
		line = BaseUtil.replaceString(line, "@ROWID@,", "");
		line = BaseUtil.replaceString(line, "@TEXTTYPE@", "NCHAR(1024)");
		line = BaseUtil.replaceString(line, "@UNICODE@", "");
		line = BaseUtil.replaceString(line, "@WF_NUMBER@", "INT8");
		// This runs before the @TIMESTAMP@ substitution, so the DATETIME text that replaces
		// @TIMESTAMP@ is not extended a second time.
		line = BaseUtil.replaceString(line, " DATETIME", " DATETIME YEAR TO FRACTION");
		line = BaseUtil.replaceString(line, "@TIMESTAMP@", "DATETIME YEAR TO FRACTION");
		// The closing @ keeps "@GUID_SIZE@" from matching inside "@GUID_SIZE_75@"; the same holds
		// for the other sized tokens, so their relative order does not matter.
		line = BaseUtil.replaceString(line, "@GUID_SIZE@", "100");
		line = BaseUtil.replaceString(line, "@GUID_SIZE_75@", "75");
		line = BaseUtil.replaceString(line, "@NAME_SIZE@", "100");
		line = BaseUtil.replaceString(line, "@NAME_SIZE_150@", "150");
		line = BaseUtil.replaceString(line, "@COL_SIZE_80@", "80");
		line = BaseUtil.replaceString(line, "@COL_SIZE_100@", "50");
		line = BaseUtil.replaceString(line, "@COL_SIZE_128@", "100");
		line = BaseUtil.replaceString(line, "@COL_SIZE_130@", "130");
		line = BaseUtil.replaceString(line, "@VALUE_SIZE@", "255");
		line = BaseUtil.replaceString(line, "@VALUE_SIZE_2@", "90");
		line = BaseUtil.replaceString(line, "@VALUE_SIZE_150@", "150");
		line = BaseUtil.replaceString(line, "@TYPE_SIZE@", "40");

                // Schema qualifiers are stripped last, in the same way as in fixDropStatement.
                line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
                line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
		return line;
	}

	@Override
	public String fixInsertStatement(String line){
		// @GETDATE@ becomes CURRENT, the Informix expression for the current date and time.
		line = BaseUtil.replaceString(line, "@GETDATE@", "CURRENT");
                line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
                line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
		return line;
	}

	@Override
	public int insertClob(PreparedStatement oStmt,int iParam, String strClobData) throws SQLException
	{
		// caller looks after the prepared statements
		int nAffectedRows = 0;
		// The string's length is passed as the character count for the stream. A null string fails
		// here with NullPointerException, before anything is executed.
		StringReader reader = new StringReader(strClobData);
		oStmt.setCharacterStream(iParam, reader, strClobData.length());
		// The statement is executed immediately, so every other parameter must be set before this
		// call; the caller keeps ownership of oStmt and must close it.
		nAffectedRows = oStmt.executeUpdate();
		return nAffectedRows;
	}

	@Override
	public int updateClob(PreparedStatement oStmt,int iParam,String strClobData) throws SQLException
	{
		// caller looks after the prepared statements
		int nAffectedRows = 0;
		// Works the same as insertClob: it binds the reader at iParam, executes at once and
		// returns the affected row count.
		StringReader reader = new StringReader(strClobData);
		oStmt.setCharacterStream(iParam, reader, strClobData.length());
		nAffectedRows = oStmt.executeUpdate();
		return nAffectedRows;
	}

	@Override
	public ArrayList getMetaDataColumnNames(ResultSet rs) throws SQLException{
		ArrayList al = null;
		ResultSetMetaData rsmd = null;
		int size = -1;

		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_InformixVarData_getMetaDataColumnNames");
		}
		try {
			al = new ArrayList();
			rsmd = rs.getMetaData();
			size = rsmd.getColumnCount();
			// JDBC columns are 1-based; names are added in select-list order and duplicates are
			// kept.
			for (int i=1; i<=size;i++) {
				if (makeUpperCase) {	//we want to use upper_case for everything
					al.add( rsmd.getColumnName(i).toUpperCase() );
				} else {
					al.add( rsmd.getColumnName(i) );
				}
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			rsmd = null;
		}
		return al;
	}

	@Override
	public ResultSetMetaData getMetaData(ResultSet rs) throws SQLException
	{
		ResultSetMetaData rsmd = null;

		if (LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_InformixVarData_getMetaData");

		rsmd = rs.getMetaData();
		return rsmd;
	}

	/**
	 * Does not call pstmt.clearParameters, so parameters already set stay bound until they are
	 * overwritten.
	 */
	@Override
	public void clearParameters(PreparedStatement pstmt) throws SQLException{
		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_InformixVarData_clearParameters");
		}
		return;
	}

	@Override
	public ArrayList listIndexRebuildTables(Connection con,
			JDBCProps props, long search_time, boolean doAllTable) throws SQLException {

		PreparedStatement sql = null;
		ResultSet rs = null;
		String _user = null;
		String table_name = null;
		int table_name_index = -1;
		int table_size = -1;
		ArrayList _list = null;

		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC",
					"DEB_InformixVarData_listIndexRebuildTables");
		}

		try {

			// If listTableSize reports 0 for sysindexes, every table from listTables is returned.
			// Otherwise the list is built from index rows.
			if (listTableSize(con, props, "sysindexes") != 0) {
				if (doAllTable) {
					_list = listTables(con, props);
				} else {
					_list = new ArrayList();
				}
				_user = props.userid;
				// Returns one row per index, not filtered by owner, so a table name can appear
				// several times.
				sql = con.prepareStatement("select tabname,idxname,idxtype from sysindexes a, systables b where  b.tabid = a.tabid and a.tabid > 99 order by tabname");
				rs = sql.executeQuery();
				if (rs != null) {
					while (rs.next()) {
						table_name = rs.getString("TABNAME");
						// listTables uppercases names, so the catalog name is uppercased to match.
						if (makeUpperCase) {
							table_name = table_name.toUpperCase();
						}
						// table_size is always 1, so the != -1 tests below always pass and only
						// the index lookup decides.
						table_size = 1;
						table_name_index = _list.indexOf(table_name);
						// With doAllTable set, the full table list is reduced by removing each
						// indexed table. A repeated row finds -1 after the first removal and does
						// nothing. Tables [A, B, C] with index rows A, A, C give [B].
						if (doAllTable) {
							if ((table_name_index != -1) && (table_size != -1)) {
								_list.remove(table_name_index);
							}
						} else {
							// Without doAllTable, each indexed table is added once, the indexOf
							// check dropping repeats: rows A, A, C give [A, C].
							if ((table_name_index == -1) && (table_size != -1)) {
								_list.add(table_name);
							}
						}
					}
				}
			} else {
				_list = listTables(con, props);
			}

		} catch (SQLException e) {
			throw e;
		} finally {
			table_name = null;
			_user = null;
			try {
				if (sql != null) sql.close();
				if (rs != null) rs.close();
			} catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC",
						"ERR_InformixVarData_listIndexRebuildTables",
						new Object[] { "" + e.getMessage() }, e);
			}
		}

		return _list;
	}

	@Override
	public NameValuePairs listIndexRebuildTableSQLs(Connection con,
			JDBCProps props, long search_time, boolean doIndexRebuilds, boolean doAnalyze,
			boolean doAllTable) throws SQLException {

		NameValuePairs ret_nvp = null;
		ArrayList _list = null;
		ArrayList al = null;
		String table_name = null;
		int i=-1;

		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC",
					"DEB_InformixVarData_listIndexRebuildTableSQLs");
		}
		try {
			ret_nvp = new NameValuePairs();
			// If neither flag is set, an empty NameValuePairs is returned without touching the
			// database.
			if (doIndexRebuilds || doAnalyze) {
				al = listIndexRebuildTables(con, props, search_time, doAllTable);
					for (i=0;i<al.size();i++) {
						table_name = (String) al.get(i);
						_list = new ArrayList();
						// Only doAnalyze produces statements. With doIndexRebuilds alone, each
						// list is empty and discarded below, so the result is empty.
						if (doAnalyze) {
							_list.add("update statistics for table " + table_name);
						}
						if ((_list != null) && (_list.size()>0) && (table_name != null) && (table_name.length()>0)) {
							// Each table maps to a one-element list holding its "update
							// statistics" statement.
							ret_nvp.addElement(table_name, _list);
					} else {
							if (_list != null) {
								_list.clear();
								_list = null;
							}
				}
			}
		}
		} catch (SQLException e) {
			LogService.logException("UTIL", "FRAME_JDBC",
				"ERR_InformixVarData_listIndexRebuildTableSQLs",
				new Object[] { "" + e.getMessage() }, e);
			throw e;
		} finally {
			table_name = null;
			if (al != null) {
				al.clear();
				al = null;
			}
		}

		return ret_nvp;
	}

	@Override
	public ArrayList listIndexRebuilds(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds,
			boolean doAnalyze, boolean doAllTable)
	throws SQLException {

		ArrayList _list = null;
		ArrayList al = null;
		int i = -1;
		int al_size = -1;

		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC",
					"DEB_InformixVarData_listIndexRebuilds");
		}
		try {
			_list = new ArrayList();
			if (doIndexRebuilds || doAnalyze) {
				// The statements come back flat, one per table, in the order of
				// listIndexRebuildTables.
				al = listIndexRebuildTables(con, props, search_time, doAllTable);
				al_size = al.size();
				if (al_size>0) {
					for (i=0;i<al_size;i++){
						if (doAnalyze) {
							_list.add("update statistics for table " + (String) al.get(i)); //Informix - UPDATE STATISTICS FOR TABLE
						}
					}
				}
			}
		} catch(SQLException e) {
			LogService.logException("UTIL", "FRAME_JDBC",
				"ERR_InformixVarData_listIndexRebuilds",
				new Object[] { "" + e.getMessage() }, e);
			throw e;
		} finally {
			if (al != null) {
				al.clear();
				al = null;
			}
		}

		return _list;
	}

	@Override
	public int runIndexRebuilds(Connection con, JDBCProps props, long search_time,
			boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException
	{
		ArrayList al = null;
		PreparedStatement sql = null;
		String sqlStr = null;
		int i = -1;
		int al_size = -1;
		int ret=-1;

		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_InformixVarData_runIndexRebuilds");
		}
		try {
			if (doIndexRebuilds || doAnalyze) {
				// The table list is built first; each statement then gets its own prepared
				// statement, which is closed right after execution.
				al = listIndexRebuildTables(con, props, search_time, doAllTable);	//we first get the list of tables
				al_size = al.size();
				if (al_size>0) {
					for (i=0;i<al_size;i++){
						if (doAnalyze) {
							sqlStr = "update statistics for table " + (String) al.get(i);				//Informix - UPDATE STATISTICS FOR TABLE
							if (LogService.out.debug) {
								System.out.println("InformixVarData.runIndexRebuilds(): " + sqlStr);
							}
							sql = con.prepareStatement(sqlStr);
							sql.execute();
						if (sql != null) {
							sql.close();
						}
					}
				}
			}
			}
			// 1 is returned whenever no SQLException occurs, including when nothing was executed
			// because doAnalyze was false.
			ret = 1;
		} catch (SQLException e) {
			// The failing statement text is logged before the exception is rethrown.
			LogService.logError("UTIL", "FRAME_JDBC",
					"ERR_InformixVarData_runIndexRebuilds",
					new Object[] { ""+sqlStr });
			ret=0;
			throw e;
		} finally {
			sqlStr = null;
			if (al != null) {
				al.clear();
				al = null;
			}
			try {
				// This also closes the statement if execute threw; a second close on an already
				// closed statement has no effect under JDBC.
				if (sql != null) sql.close();
			} catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC",
						"ERR_InformixVarData_runIndexRebuilds1",
						new Object[] { "" + e.getMessage() }, e);
			}
		}

		return ret;
	}
        
        /**
	 * Returns a key made of the current time (YYYYMMDDHHMMSS) followed by
	 * the next value of the given sequence.
	 */
	@Override
	public String getUniqueKey(java.sql.Connection connection,
			String sequenceName, Statement st) throws SQLException {
		// The timestamp is stripped of ':', '-' and spaces and concatenated with the sequence's
		// next value. The query yields one value per matching systables row, and only the first is
		// read.
		String SQL_GET_UNIQUE_KEY = "select replace(replace(replace(CURRENT YEAR to SECOND,':',''),'-',''),' ','') || @SEQNAME@.NEXTVAL  from systables where tabid = 1";
		boolean externalStatement = true;//Following check is to make sure that we are using the right statement for running this piece of code.
		ResultSet rs = null;

		try {
			if (sequenceName == null)
					sequenceName = "SEQ_YFS_TABLE_KEY";
			String stmt = SQL_GET_UNIQUE_KEY.replace("@SEQNAME@", sequenceName);
			String retVal = "";
			// When the caller supplies a statement, the caller owns it: neither it nor the result
			// set is closed here.
			if (st == null){
				externalStatement = false;
				st = connection.createStatement();
			}
			rs = st.executeQuery(stmt);
			// The result of next() is not checked, so if no row comes back, getString throws
			// SQLException to the caller.
			rs.next();
			retVal = rs.getString(1);
			return retVal;
		} finally {
			if (!externalStatement) {
				if (rs != null && !rs.isClosed())
					rs.close();
				if (st != null && !st.isClosed())
					st.close();
			}
		}
	}
}
