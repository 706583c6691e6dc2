/*
 * Supplies the database-specific SQL for a JDBC utility layer. It reads schema metadata (tables,
 * columns, primary-key and index columns) from the USER_* dictionary views, reports server
 * parameters and tablespace usage, copies BLOB rows between tables, and rewrites @...@ markers in
 * script lines. It also builds and runs index-rebuild and statistics statements. Each metadata
 * method prepares a bound statement on the caller's connection, collects the rows into an
 * ArrayList or NameValuePairs, and closes its ResultSet and statement in a finally block; no
 * method here closes the caller's connection. The maintenance path runs runIndexRebuilds, then
 * listIndexRebuildTableSQLs, then listIndexRebuildTables and listIndexKeyNameColumns, so the
 * candidate-table rules decide what gets executed. The class declares no fields;
 * fixCreateStatement and moveBlob read the props field from IJDBCVarData.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.translator.externalinterfaces.IJDBCProps;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.NameValue;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SolidDBVarData extends IJDBCVarData {

	public SolidDBVarData() {
		super();
	}
	
	/**
	 * Returns the column names of the table's primary-key constraint, one entry per joined row.
	 * The list is created before any check, so callers get an empty list, never null, when the
	 * name is null or empty or the query fails.
	 */
	public ArrayList listPrimaryKeyColumns(Connection con, JDBCProps props, String table_name) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _column = null;

		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_SolidDBVarData_listPrimaryKeyColumns");
		}
		try {
			_list = new ArrayList();
			// A null or zero-length name is logged as an error and skips the query entirely.
			if ((table_name != null) && table_name.length() > 0) {
				// The table name is bound as given and not upper-cased, so it must match the
				// stored TABLE_NAME exactly.
				stmt = con.prepareStatement("SELECT UCC.COLUMN_NAME FROM " + "USER_CONS_COLUMNS UCC, " + "USER_CONSTRAINTS UC " + "WHERE UC.CONSTRAINT_NAME = UCC.CONSTRAINT_NAME " + "AND UC.CONSTRAINT_TYPE = 'P' AND UCC.TABLE_NAME =?");
				stmt.setString(1, table_name);
				rs = stmt.executeQuery();
				// A null ResultSet is only logged; the method then returns the empty list.
				if (rs != null) {
					while (rs.next()) {
						_column = rs.getString("COLUMN_NAME");
						_list.add(_column);
					}
				} else
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listPrimaryKeyColumns", new Object[] { "" + table_name });
			} else
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listPrimaryKeyColumns1");
		} catch (Exception e) {
            // Any exception, not only SQLException, is logged and swallowed, so the caller
            // receives the columns read before the failure instead of an exception.
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listPrimaryKeyColumns2",
                    new Object[]{"" + e.getMessage()}, e);
			_column = null;
		} finally {
			// The ResultSet is closed before its statement; a failure while closing is logged, not
			// rethrown.
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listPrimaryKeyColumns21",
                        new Object[]{"" + e.getMessage()}, e);
        }
		}
		return _list;
	}
	
	/**
	 * Returns at most one entry, keyed by the primary-key constraint name, whose value is the
	 * ArrayList of its column names. A null or empty name, no rows, or a failed query yields an
	 * empty NameValuePairs.
	 */
	public NameValuePairs listPrimaryKeyNameColumns(Connection con, JDBCProps props, String table_name) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _column = null;
		String _pk = null;
		NameValuePairs nvp = null;

		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_SolidDBVarData_listPrimaryKeyNameColumns");
		}
		try {
			nvp = new NameValuePairs();
			if ((table_name != null) && table_name.length() > 0) {
				stmt = con.prepareStatement("SELECT UCC.CONSTRAINT_NAME, UCC.COLUMN_NAME FROM " + "USER_CONS_COLUMNS UCC, " + "USER_CONSTRAINTS UC " + "WHERE UC.CONSTRAINT_NAME = UCC.CONSTRAINT_NAME " + "AND UC.CONSTRAINT_TYPE = 'P' AND UCC.TABLE_NAME = ?");
				stmt.setString(1, table_name);
				rs = stmt.executeQuery();
				if (rs != null) {
					// The column list exists only when the query returned a ResultSet, so nothing
					// is added on the null branch.
					_list = new ArrayList();
					while (rs.next()) {
						_pk = rs.getString("CONSTRAINT_NAME");
						_column = rs.getString("COLUMN_NAME");
						_list.add(_column);
					}
					// _pk holds the constraint name from the last row read, and that name becomes
					// the key for every collected column.
					if (_pk != null)
						_pk = _pk.trim();
					// When no rows came back, or the name was only whitespace, nothing is added
					// and the pairs stay empty.
					if ((_pk != null) && _pk.length() > 0)
						nvp.addElement(_pk, _list);
				} else
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listPrimaryKeyNameColumns", new Object[] { "" + table_name });
			} else
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listPrimaryKeyNameColumns1");
		} catch (Exception e) {
            // As in listPrimaryKeyColumns, the exception is logged and swallowed, and the pairs
            // built so far are returned.
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listPrimaryKeyNameColumns2",
                    new Object[]{"" + e.getMessage()}, e);
			_column = null;
			_pk = null;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listPrimaryKeyNameColumns21",
                        new Object[]{"" + e.getMessage()}, e);
        }
		}
		return nvp;
	}

    /**
     * Lists the indexes of a table together with their columns in a single query.
     *
     * @param con           A Connection object.
     * @param props         A JDBCProps object.
     * @param table_name    The name of the table to retrieve index information on.
     * @return              nvp A NameValuePairs object containing a listing of each indexes on that table.
     * @exception           SQLException
     */
	public NameValuePairs listIndexKeyNameColumns(Connection con, JDBCProps props, String table_name) throws SQLException 
    {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _in = null;
		String _column = null;
		Object obj = null;
		NameValuePairs nvp = null;

		if (LogService.out.debug) 
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_SolidDBVarData_listIndexKeyNameColumns");
		try 
        {
			nvp = new NameValuePairs();
			if ((table_name != null) && table_name.length() > 0) 
            {
				// Sorting by INDEX_NAME makes the entries appear in index-name order; within one
				// index, columns are appended in the order the rows arrive.
				stmt = con.prepareStatement("SELECT INDEX_NAME, COLUMN_NAME FROM USER_IND_COLUMNS WHERE TABLE_NAME = ?  ORDER BY INDEX_NAME ");
				stmt.setString(1, table_name);

				rs = stmt.executeQuery();
				if (rs != null) 
                {
					while (rs.next()) 
                    {

						_in = rs.getString("INDEX_NAME");
						_column = rs.getString("COLUMN_NAME");
						// Rows with a null or empty index name are skipped, so they never create
						// an entry.
						if( _in != null && _in.length() > 0 )
                        {
                            // If an element with this name already exists
                            // append its value.
                            obj = nvp.getValue(_in);
                            // Rows (IX_A, C1), (IX_A, C2), (IX_B, C3) give two entries: IX_A with
                            // [C1, C2] and IX_B with [C3]. The second IX_A row finds the existing
                            // list and appends to it.
                            if( obj != null )
                            {
							    ((ArrayList)obj).add(_column);
                            }
                            else
                            {
                                // No element with that name so create a 
                                // new one and use a new array list for values.
                                _list = new ArrayList();
                                _list.add(_column);
                                nvp.addElement(_in, _list);
                            }
						}
					}
				} 
                else
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listIndexKeyNameColumns", new Object[] { "" + table_name });
			} 
            else
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listIndexKeyNameColumns1");
		} 
        catch (Exception e) 
        {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listIndexKeyNameColumns2",
                    new Object[]{"" + e.getMessage()}, e);
			_in = null;
			_column = null;
		} 
        finally 
        {
			try 
            {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} 
            catch (SQLException e) 
            {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listIndexKeyNameColumns21",
                        new Object[]{"" + e.getMessage()}, e);
			}
		}
		return nvp;
	}

	/**
	 * Returns the sorted names of every table in USER_TABLES. Failures are logged and swallowed,
	 * so an empty or partial list comes back instead of an exception.
	 */
	public ArrayList listTables(Connection con, JDBCProps props) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _table = null;

		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_SolidDBVarData_listTables");
		}
		try {
			_list = new ArrayList();
			stmt = con.prepareStatement("SELECT TABLE_NAME FROM USER_TABLES ORDER BY TABLE_NAME");
			rs = stmt.executeQuery();
			if (rs != null) {
				while (rs.next()) {
					_table = rs.getString("TABLE_NAME");
					_list.add(_table);
				}
			} else
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listTables");
		} catch (Exception e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listTables1",
                    new Object[]{"" + e.getMessage()}, e);
			_table = null;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listTables11",
                        new Object[]{"" + e.getMessage()}, e);
            }
		}
		return _list;
	}

	/**
	 * Returns the column names of one table from USER_TAB_COLUMNS. Without an ORDER BY, the order
	 * is whatever the query yields; a null or empty name gives an empty list.
	 */
	public ArrayList listColumns(Connection con, JDBCProps props, String table_name) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _column = null;

		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_SolidDBVarData_listColumns");
		}
		try {
			_list = new ArrayList();
			if ((table_name != null) && table_name.length() > 0) {
				stmt = con.prepareStatement("SELECT COLUMN_NAME FROM USER_TAB_COLUMNS WHERE TABLE_NAME =?");
				stmt.setString(1, table_name);
				rs = stmt.executeQuery();
				if (rs != null) {
					while (rs.next()) {
						_column = rs.getString("COLUMN_NAME");
						_list.add(_column);
					}
				} else
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listColumns", new Object[] { "" + table_name });
			} else
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listColumns1");
		} catch (Exception e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listColumns2",
                    new Object[]{"" + e.getMessage()}, e);
			_column = null;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listColumns21",
                        new Object[]{"" + e.getMessage()}, e);
            }
		}
		return _list;
	}

	/**
	 * Trims every element in place and returns the same array the caller passed. A null array or a
	 * null element throws NullPointerException from the loop.
	 */
	public String[] trimString(Connection con, JDBCProps props, String[] strArray) throws SQLException {

		if (LogService.out.debug) {
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_SolidDBVarData_trimString");
		}
		int i = 0;
		for (i = 0; i < strArray.length; i++) 
			strArray[i] = strArray[i].trim();
		return strArray;
	}

	/**
	 * Reads every row of V$PARAMETER into a map and hands it to formatDBConfig for the returned
	 * text. Unlike the list methods, SQL errors are rethrown to the caller.
	 */
	public String getDBConfig(Connection con, JDBCProps props) throws SQLException
    {
        PreparedStatement   stmt        = null;
        ResultSet           rs          = null;
        String              result      = null;
        HashMap             attributes  = null;

        try 
        {
            stmt = con.prepareStatement("select * from V$PARAMETER");
            
            rs = stmt.executeQuery();
            
            attributes = new HashMap();
                       
            while( rs.next() ) 
            {
                // Columns 2 and 4 are read by position, not by name, as key and value. A repeated
                // key keeps the value of its last row.
                attributes.put( rs.getString(2), rs.getString(4) );
            }
        }
        catch( SQLException sqle )
        {
            throw sqle;
        }
        finally
        {
            if (rs != null)
                rs.close();

            if( stmt != null )
                stmt.close();    
        }

        // Formatting happens only after the finally block has closed the ResultSet and statement;
        // the map is cleared once it has been turned into text.
        result = formatDBConfig( attributes );

        attributes.clear();
        attributes = null;

        return result;
	}

	/**
	 * Returns [percent used, used MB, total MB, used KB] for the user's default tablespace. It
	 * returns the one-element array [-1] when any of the three lookups finds no row. SQL errors
	 * are rethrown.
	 */
	public int[] getDBUsage(Connection con, JDBCProps props) throws SQLException 
    {
		// Sentinel returned whenever a step finds no row, so callers can check length 1 or the
		// value -1.
		int[] defaultUsage = new int[] { -1 };

        PreparedStatement   pstmt   = null;
        ResultSet           rs      = null;
        String              user    = null;

        try 
        {
            // Drill down, find default tablespace of our user.
			user = props.userid;

            pstmt = con.prepareStatement("SELECT DEFAULT_TABLESPACE from USER_USERS");
            rs    = pstmt.executeQuery();
            
            // The first query yields the default tablespace name; with no row, the method stops
            // before any size lookup.
            if( !rs.next() )
            {
                return defaultUsage;
            }

            String tablespace = rs.getString(1);
            
            rs.close();
            pstmt.close();            

            // Got the tablespace, now get its total size.
            pstmt = con.prepareStatement("SELECT TABLESPACE_NAME, SUM(bytes) total from DBA_DATA_FILES " + 
                                         "where TABLESPACE_NAME = ? group by TABLESPACE_NAME");
            pstmt.clearParameters();
            // The name is upper-cased before binding, so a lower-case value from the first query
            // still matches TABLESPACE_NAME.
            pstmt.setString(1, tablespace.toUpperCase());
            rs = pstmt.executeQuery();
            
            if( !rs.next() )
            {
                return defaultUsage;
            }

            // The byte sum is held as a float so the percentage below uses floating-point
            // division.
            float total = rs.getLong("total");
            
            rs.close();
            pstmt.close();

            pstmt = con.prepareStatement("SELECT TABLESPACE_NAME, SUM(bytes) free from DBA_FREE_SPACE " + 
                                         "where TABLESPACE_NAME = ? group by TABLESPACE_NAME");
            pstmt.clearParameters();
            pstmt.setString(1, tablespace.toUpperCase());
            rs = pstmt.executeQuery();
            
            // With no free-space row, control falls out of the try and returns the [-1] sentinel,
            // even though a total was found.
            if( rs.next() )
            {
                float free = rs.getLong("free");

                // Units are decimal (1000 and 1000000). For total 200000000 bytes and free
                // 50000000 bytes: used_kb is 150000, total becomes 200 MB and free 50 MB, and the
                // result is [75, 150, 200, 150000]. If total is 0, the percentage divides 0 by 0,
                // giving NaN, which the int cast turns into 0.
                float used_kb = (total - free)/1000;  // kb
                
                total /= 1000000;  // mb
                free  /= 1000000;  // mb
                return new int[] 
                {
                    (int)((total - free) / total * 100), 
                    (int)(total - free), 
                    (int)(total),
                    (int)used_kb
                };                
            }
		}
        catch (SQLException e) 
        {
            throw e;
		} 
        finally 
        {
			try 
            {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} 
            catch (SQLException e) 
            {
                throw e;
			}
		}
		return defaultUsage;
	}
	/**
	 * Moves the BLOB rows with the given DATA_IDs from one table to another and then deletes them
	 * from the source table.
	 * 
	 * @return the number of rows deleted from the source table
	 * @throws SQLException
	 */
	public int moveBlob(Connection con, ArrayList guidList, String srcTableName, String destTableName) throws SQLException {
		PreparedStatement inPstmt = null;
		PreparedStatement outPstmt = null;
		Connection con2 = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		StringBuffer values = new StringBuffer();
		int rowCount = 0;
		String guid = null;
		ByteArrayInputStream bais = null;
		byte[] data = null;

		// Nothing is read, copied or deleted unless both table names are non-empty and the id list
		// has entries; otherwise the method returns 0.
		if (srcTableName != null && srcTableName.length() > 0 && destTableName != null && destTableName.length() > 0 && guidList.size() > 0) {
			try {
				sql.append("SELECT * FROM ");
				sql.append(srcTableName);
				sql.append(" WHERE DATA_ID in (");
				// One bind placeholder per DATA_ID
				for (Iterator it = guidList.iterator(); it.hasNext();) {
					guid = (String) it.next();
					values.append("?");
					if (it.hasNext()) {
						values.append(", ");
					}
				}
				// For three ids, values is "?, ?, ?" and the query becomes SELECT * FROM src WHERE
				// DATA_ID in (?, ?, ?). The same placeholder text is reused later for the DELETE.
				sql.append(values.toString());
				sql.append(")");
				inPstmt = con.prepareStatement(sql.toString());
				// Placeholders are 1-based, so the id at list index 0 binds to parameter 1.
				for (int idx = 0; idx < guidList.size(); idx++) {
					inPstmt.setString(idx + 1, (String) guidList.get(idx));
				}
				rs = JDBCService.executeQuery(con, inPstmt);
				// Build the INSERT statement
				sql.setLength(0);
				sql.append("INSERT INTO ");
				sql.append(destTableName);
				sql.append(" (DATA_ID, PAGE_INDEX, DATA_TYPE,DATA_OBJECT) VALUES (?,?,?,?)");
				// The inserts go through a second connection from Conn, while the select and the
				// later delete use the caller's connection. The finally block below hands that
				// connection back with Conn.freeConnection.
				con2 = Conn.getConnection();
				// tryCount is declared outside the row loop and reset for each row, so it counts
				// the insert attempts of the current row only.
				int	tryCount = 0;
				// One INSERT statement is prepared once and reused for every source row;
				// parameters are cleared and rebound on each pass.
				outPstmt = con2.prepareStatement(sql.toString());
				while (rs.next()) {
					guid = rs.getString("DATA_ID");
					data = rs.getBytes("DATA_OBJECT");
					int page = rs.getInt("PAGE_INDEX");
					int type = rs.getInt("DATA_TYPE");
					try {
						outPstmt.clearParameters();
						outPstmt.setString(1, guid);
						outPstmt.setInt(2, page);
						outPstmt.setInt(3, type);
						// The row's bytes are wrapped in a stream and bound as parameter 4 with
						// their exact length. A null DATA_OBJECT makes the wrapping throw, and
						// that ends up as an SQLException from the catch below.
						bais = new ByteArrayInputStream(data);
						setBinaryStream(4, bais, data.length, outPstmt);
						tryCount = 0;
						do {
							tryCount++;
							try {
								outPstmt.executeUpdate();
							}
							catch (SQLException sqe) {
								// Only error code 8177, and only when props.dbVendor is ORACLE8 or
								// ORACLE9, is retried; any other error is rethrown at once.
								int	ec = sqe.getErrorCode();

								// On error 8177 retry with the same input stream, rewound.
								if ((props.dbVendor == IJDBCProps.ORACLE8 || props.dbVendor == IJDBCProps.ORACLE9) && ec == 8177) {
									// The stream is rewound before the next attempt so the retry
									// sends the blob again from its first byte.
									bais.reset();
									// The exception is logged only on every 100th attempt, so an
									// endless retry loop does not flood the log.
									if (tryCount % 100 == 0) {
	    		                        LogService.logException("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_moveBlob",
	            		                        new Object[]{"" + tryCount}, sqe);
									}
									if (LogService.logOn(LogService.LOG_DEBUG)) {
										if (LogService.out.debug) {
				                            LogService.logDebug("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_moveBlob1",
				                            		new Object[]{"" + tryCount});
										}
									}
									// If max8177RetryCount == -1, then unlimited retries
									if (props.max8177RetryCount == -1 || tryCount < props.max8177RetryCount) {
										// With max8177RetryCount 3, attempts 1 and 2 continue and
										// attempt 3 rethrows, so there are at most three inserts.
										// With -1, the loop retries without limit.
										continue;
									}
								}
								throw sqe;
							}
							// Reached only after a successful executeUpdate; the break leaves the
							// retry loop for this row.
							bais.close();
							data = null;
							break;
						} while (true);
					}
					catch (Exception e) {
						e.printStackTrace();
						LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP61", e);
						// Every failure of a row, including a rethrown SQLException, is wrapped in
						// a new SQLException built from its toString, which aborts the remaining
						// rows.
						throw new SQLException(e.toString());
					}
					finally {
                        try 
                        {
	                        if (bais!=null) bais.close();
                        } 
                        catch (IOException ioe) 
                        {
                            LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP62", ioe);
    						throw new SQLException(ioe.toString());
                        }						
					}
				}
			}
			catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP63", e);
				throw e;
			}
			finally {
				try {
				    if (rs!=null) rs.close();
				    if (inPstmt!=null) inPstmt.close();
				    if (outPstmt!=null) outPstmt.close();
					// The second connection is released even when a row failed. The source rows
					// are then left in place, because the delete below runs only after this block
					// completes normally.
					Conn.freeConnection(con2);
				}
				catch (SQLException ee) {
					LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP64", ee);
					throw ee;
				}
			}
			// The delete runs only after every selected row was inserted. It is bound with the
			// same ids in the same order as the select.
			try {
				sql.setLength(0);
				sql.append("DELETE FROM ");
				sql.append(srcTableName);
				sql.append(" WHERE DATA_ID IN (");
				sql.append(values.toString());
				sql.append(")");
				outPstmt = con.prepareStatement(sql.toString());
				outPstmt.clearParameters();
				for (int idx = 0; idx < guidList.size(); idx++) {
					outPstmt.setString(idx + 1, (String) guidList.get(idx));
				}
				// The returned count is the number of rows deleted from the source table, not the
				// number inserted.
				rowCount = JDBCService.executeUpdate(con, outPstmt);
			}
			catch (SQLException e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP65", e);
				throw e;
			}
			finally {
				try {
				    if (outPstmt!=null) outPstmt.close();
				}
				catch (SQLException ee) {
					LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP66", ee);
				}
			}
		}
		return rowCount;
	}

    public String fixDropStatement(String line)
    {
      line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
      line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
     return line;
  }

	/**
	 * Turns a create-script line into vendor DDL by substituting each @...@ marker through
	 * BaseUtil.replaceString, in the order below.
	 */
	public String fixCreateStatement(String line) {
		// @TIMESTAMP@ becomes DATE when the vendor is ORACLE8 or props is null; any other vendor
		// gets TIMESTAMP.
		if (props != null) {
			if (props.getDbVendor() == IJDBCProps.ORACLE8)
				line = BaseUtil.replaceString(line, "@TIMESTAMP@", " DATE");
			else
				line = BaseUtil.replaceString(line, "@TIMESTAMP@", " TIMESTAMP");
		} else
			line = BaseUtil.replaceString(line, "@TIMESTAMP@", " DATE");
		// These patterns start with a space, so a type name or marker is replaced only when a
		// space precedes it in the line.
		line = BaseUtil.replaceString(line, " IMAGE", " LONG RAW");
		line = BaseUtil.replaceString(line, " DATETIME", " DATE");
		line = BaseUtil.replaceString(line, "@GETDATE@", " sysdate");
		line = BaseUtil.replaceString(line, " @TEXTTYPE@", " VARCHAR(1024)");
		line = BaseUtil.replaceString(line, " @NUMBER@", " number");
		line = BaseUtil.replaceString(line, " @REG_NUMBER@", " number");
		line = BaseUtil.replaceString(line, " @WF_NUMBER@", " number");
		line = BaseUtil.replaceString(line, " @LONGNUMBER@", " number");
		line = BaseUtil.replaceString(line, " @NULL@", " NULL");
		line = BaseUtil.replaceString(line, " @BINARY@", " ");
		// @GUID_SIZE@ cannot match inside @GUID_SIZE_75@, because the latter has _75 before its
		// closing @. The order of these size markers therefore does not change the result.
		line = BaseUtil.replaceString(line, "@GUID_SIZE@", "255");
		line = BaseUtil.replaceString(line, "@GUID_SIZE_75@", "255");
		line = BaseUtil.replaceString(line, "@NAME_SIZE@", "255");
		line = BaseUtil.replaceString(line, "@NAME_SIZE_150@", "150");
		line = BaseUtil.replaceString(line, "@COL_SIZE_128@", "128");
		line = BaseUtil.replaceString(line, "@COL_SIZE_80@", "80");
		line = BaseUtil.replaceString(line, "@VALUE_SIZE@", "255");
		line = BaseUtil.replaceString(line, "@VALUE_SIZE_150@", "150");
		line = BaseUtil.replaceString(line, "@VALUE_SIZE_2@", "255");
		line = BaseUtil.replaceString(line, "@COL_SIZE_130@", "130");
		line = BaseUtil.replaceString(line, "@COL_SIZE_100@", "100");
		line = BaseUtil.replaceString(line, "@TYPE_SIZE@", "128");
		// The schema qualifiers are removed as in fixDropStatement, so created objects land in the
		// connection's current schema.
		line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
		line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
		// Remove the @ROWID@ column marker
		line = BaseUtil.replaceString(line, "@ROWID@,", "");
		// Remove the @UNICODE@ marker
		line = BaseUtil.replaceString(line, "@UNICODE@", "");
		return line;
	}

	public String fixInsertStatement(String line) {
		line = BaseUtil.replaceString(line, "@GETDATE@", "{fn now()}");
		line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
		line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
		return line;
	}

    /**
     * Returns the ResultSet's column names in column order; a result with zero columns gives an
     * empty list.
     */
    public ArrayList getMetaDataColumnNames(ResultSet rs) throws SQLException
    {
        ArrayList al = null;
        ResultSetMetaData rsmd = null;
        int size = -1;

        if( LogService.out.debug )
        {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_SolidDBVarData_getMetaDataColumnNames");
        }

        try
        {
            al = new ArrayList();

            rsmd = rs.getMetaData();
            size = rsmd.getColumnCount();
            // JDBC metadata indexes are 1-based, so the loop runs from 1 to the column count
            // inclusive.
            for( int i = 1; i <= size; i++ )
            {
                al.add(rsmd.getColumnName(i));
            }
        }
        catch( SQLException e )
        {
            throw e;
        }
        finally
        {
            rsmd = null;
        }

        return al;
    }

    /**
     * Debug-logging wrapper that returns the ResultSet's own metadata object.
     */
    public ResultSetMetaData getMetaData(ResultSet rs) throws SQLException
    {
        if( LogService.out.debug )
        {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_SolidDBVarData_getMetaData");
        }

        return rs.getMetaData();
    }

    /**
     * Debug-logging wrapper that clears the statement's bound parameters.
     */
    public void clearParameters(PreparedStatement pstmt) throws SQLException
    {
        if( LogService.out.debug )
        {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_SolidDBVarData_clearParameters");
        }
        
        pstmt.clearParameters();
    }

    /**
     * Returns the tables that need index or statistics work. With doAllTable, it starts from every
     * table and drops those whose newest statistics sampled the whole table at or after
     * search_time. Otherwise it starts empty and adds only tables with partial or older
     * statistics. SQL errors are rethrown.
     */
    public ArrayList listIndexRebuildTables(Connection con, JDBCProps props, long search_time, boolean doAllTable) throws SQLException
    {
        PreparedStatement sql                           = null;
        PreparedStatement stmt                          = null;
        ResultSet rs                                    = null;
        ArrayList _list                                 = null;
        String previous_table_name                      = null;        
        String table_name                               = null;
        Timestamp last_analyzed                         = null;        
        int sample_size                                 = -1;
        int table_size                                  = -1;
        int table_name_index                            = -1;
        boolean supportsRecycleBinTables                = false;      // true when USER_TABLES has a DROPPED column

        if( LogService.out.debug )
        {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_SolidDBVarData_listIndexRebuildTables");
        }

        try
        {
            // The statistics join is passed to listTableSize as its table argument. A result of 0
            // skips all filtering and returns every table from listTables.
            if( listTableSize(con, props, "USER_TAB_COL_STATISTICS us, USER_TABLES ut WHERE us.TABLE_NAME = ut.TABLE_NAME") != 0 )
            {
                if( doAllTable )
                {
                    _list = listTables(con, props);
                }
                else
                {
                    _list = new ArrayList();
                }
                
                try
                {
                    // A one-row probe of USER_TABLES reads the column list, so the DROPPED check
                    // below works whether or not that column exists.
                    stmt = con.prepareStatement("SELECT * FROM USER_TABLES WHERE ROWNUM <= 1");
                    rs   = stmt.executeQuery();
                    
                    ResultSetMetaData rsmd = rs.getMetaData();
                    int cols = rsmd.getColumnCount();
                    
                    if( cols > 0 )
                    {
                        for( int i=1; i<=cols; i++ )
                        {
                            String colName = rsmd.getColumnName(i);
                            
                            // Finding DROPPED switches to the query that filters on ut.DROPPED =
                            // 'NO'.
                            if( colName.equals("DROPPED") )
                            {
                                supportsRecycleBinTables = true;
                                LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_SolidDBVarData_listIndexRebuildTables - Database supports recycle bin tables.");
                                break;
                            }
                        }
                    }
                }
                finally
                {
                    try
                    {
                        if( rs != null )
                        {
                            // rs and stmt are nulled after closing so the outer finally, which
                            // reuses rs, does not close them a second time.
                            rs.close();
                            rs = null;
                        }
                        
                        if( stmt != null )
                        {
                            stmt.close();
                            stmt = null;
                        }
                    }
                    catch( SQLException sqle )
                    {
                        LogService.logException("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listIndexRebuildTables",
                                new Object[]{""+sqle.getMessage()}, sqle);
                    }
                }
                
                if( supportsRecycleBinTables )
                {
                    LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_SolidDBVarData_listIndexRebuildTables - Excluding recycle bin tables.");
                    
                    sql = con.prepareStatement("SELECT DISTINCT(us.TABLE_NAME), us.LAST_ANALYZED, us.SAMPLE_SIZE FROM " 
                            + "USER_TAB_COL_STATISTICS us, USER_TABLES ut "
                            + "WHERE us.TABLE_NAME = ut.TABLE_NAME AND ut.DROPPED = 'NO' ORDER BY us.TABLE_NAME, us.LAST_ANALYZED DESC");
                }
                else
                {
                    sql = con.prepareStatement("SELECT DISTINCT(us.TABLE_NAME), us.LAST_ANALYZED, us.SAMPLE_SIZE FROM " 
                            + "USER_TAB_COL_STATISTICS us, USER_TABLES ut "
                            + "WHERE us.TABLE_NAME = ut.TABLE_NAME ORDER BY us.TABLE_NAME, us.LAST_ANALYZED DESC");
                }
                                
                rs = sql.executeQuery();
                if( rs != null )
                {
                    // Rows are ordered by table name, then by LAST_ANALYZED descending, so the
                    // first row of each table carries its newest statistics.
                    while( rs.next() )
                    {
                        table_name = rs.getString("TABLE_NAME");
                        
                        // Only the first (most recently analyzed) row of each
                        // table is checked.
                        if( table_name != null && table_name.equals(previous_table_name) )
                        {
                            // Rows A (newest), A (older), B: the second A row is skipped, so each
                            // table is judged only once.
                            continue;
                        }
                        
                        last_analyzed = rs.getTimestamp("LAST_ANALYZED");
                        sample_size   = rs.getInt("SAMPLE_SIZE");
                        // A table_size of -1 excludes the table from both removal and addition,
                        // leaving its place in the list unchanged.
                        table_size    = listTableSize(con, props, table_name);
                        table_name_index = _list.indexOf(table_name);
                        
                        // If doAllTable, remove the tables whose statistics
                        // cover the whole table and are not older than search_time.
                        if( doAllTable )
                        {
                            // A table sampled 500 of 500 rows and analyzed at or after search_time
                            // is removed. A table sampled 100 of 500 stays in the list.
                            if( (table_name_index != -1) && (table_size != -1) && (sample_size == table_size) && (last_analyzed.compareTo(new Timestamp(search_time)) >= 0) )
                            {
                                _list.remove(table_name_index);
                            }
                        }
                        else
                        {
                            if( table_name_index == -1 )
                            {
                               // A table sampled 100 of 500 rows, or fully sampled but analyzed
                               // before search_time, is added. The indexOf check keeps any table
                               // from being added twice.
                               if( (table_size != -1) && ((sample_size != table_size) || (last_analyzed.compareTo(new Timestamp(search_time)) < 0)) )
                                {
                                    _list.add(table_name);
                                }
                            }
                        }
                        
                        previous_table_name = table_name;
                    }
                }
            }
            else
            {
                // Without statistics, every table from listTables is returned as a candidate.
                _list = listTables(con, props);
            }
        }
        catch( SQLException e )
        {
            throw e;
        }
        finally
        {
            previous_table_name = null;
            table_name = null;
            last_analyzed = null;
            
            try
            {
                if( rs != null )
                {
                    rs.close();
                }
                
                if( sql != null )
                {
                    sql.close();
                }
            }
            catch( SQLException e )
            {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listIndexRebuildTables",
                        new Object[]{""+e.getMessage()}, e);
            }
        }

        return _list;
    }
    
    /**
     * Returns NameValuePairs keyed by table name, whose values are ArrayLists of SQL strings to
     * run. The vendor branch alone can also add an ALL_TABLES entry holding one schema-wide
     * statistics block. Errors are logged and rethrown.
     */
    public NameValuePairs listIndexRebuildTableSQLs(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException
    {
        NameValuePairs ret_nvp  = null;
        NameValuePairs nvp      = null;        
        ArrayList  _list        = null;        
        ArrayList  al           = null;
        String     table_name   = null;
        NameValue  nv           = null;
        
        int i           = -1;
        int k           = -1;
        int nvp_size    = -1;
        int al_size     = -1;
        
        if( LogService.out.debug )
        {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_SolidDBVarData_listIndexRebuildTableSQLs");
        }

        try
        {
            ret_nvp = new NameValuePairs();

            // Only ORACLE9, ORACLE10 and ORACLE11 take this branch. ORACLE8, other vendors and a
            // null props fall to the per-table analyze branch below.
            if (props != null && (props.getDbVendor() == IJDBCProps.ORACLE9 || props.getDbVendor() == IJDBCProps.ORACLE10 || props.getDbVendor() == IJDBCProps.ORACLE11))
            {
                al = listIndexRebuildTables(con, props, search_time, doAllTable);

                al_size = al.size();

                if( doIndexRebuilds )
                {
                    for( i = 0; i < al_size; i++ )
                    {
                        table_name = (String)al.get(i);

                        _list = new ArrayList();
                        // Each index of the table, found through listIndexKeyNameColumns, yields
                        // one rebuild statement built from its name.
                        nvp   = listIndexKeyNameColumns(con, props, table_name);
                        nvp_size  = nvp.size();
                        
                        for( k = 0; k < nvp_size; k++ )
                        {
                            nv = nvp.getElement(k);
                            _list.add("alter index " + nv.name + " rebuild online");
                        }

                        if( nvp != null )
                        {
                            nvp.clear();
                            nvp = null;
                        }

                        // A table with no indexes gives an empty list and gets no entry, so
                        // runIndexRebuilds never meets an empty statement list.
                        if( _list != null && _list.size() > 0 && table_name != null && table_name.length() > 0 )
                        {
                            ret_nvp.addElement(table_name, _list);
                        }
                        else if( _list != null )
                        {
                            _list.clear();
                            _list = null;
                        }
                    }
                }
                
                // The schema-wide block is added once, and only when at least one candidate table
                // exists. It uses the 10 percent estimate and props.userid as the owner.
                if( doAnalyze && al_size != 0 )
                {
                    _list = new ArrayList();
                    //build sql statement to gather stats
                    //computing stats on all tables and indexes in this user's schema
                    _list.add("declare begin  dbms_stats.gather_schema_stats(ownname=>'" 
                            + props.userid + "',estimate_percent=>"
                            + 10 + ",cascade=>true); "
                            + " dbms_stats.gather_schema_stats(ownname=>'"
                            + props.userid + "',estimate_percent=>"
                            + 10
                            + ",cascade=>false,method_opt=>'for all indexed columns'); "
                            + "end; ");
                    
                    // ALL_TABLES is the key for the schema-wide statement, not a table name.
                    ret_nvp.addElement("ALL_TABLES", _list);
                }
            }
            else if( doIndexRebuilds || doAnalyze )
            {
                // In this branch nothing is queried unless at least one of doIndexRebuilds or
                // doAnalyze is true, and the result is otherwise empty.
                al = listIndexRebuildTables(con, props, search_time, doAllTable);

                al_size = al.size();

                for( i = 0; i < al_size; i++ )
                {
                    table_name = (String)al.get(i);

                    _list = new ArrayList();
                    nvp   = listIndexKeyNameColumns(con, props, table_name);
                    nvp_size  = nvp.size();

                    if( doIndexRebuilds )
                    {
                        for( k = 0; k < nvp_size; k++ )
                        {
                            nv = nvp.getElement(k);
                            _list.add("alter index " + nv.name + " rebuild online");
                        }
                    }

                    if( doAnalyze )
                    {
                        _list.add("analyze table " + table_name + " estimate statistics sample " +
                                  10 + " percent");
                    
                        
                        for( k = 0; k < nvp_size; k++ )
                        {
                            nv = nvp.getElement(k);
                            _list.add("analyze index " + nv.name + " estimate statistics sample " +
                                      10 + " percent");
                        }
                        
                        _list.add("analyze table " + table_name + " estimate statistics sample " +
                                  10 + " percent " + "for all indexed columns");
                    }
                    
                    if( nvp != null )
                    {
                        nvp.clear();
                        nvp = null;
                    }

                    // Tables whose list stayed empty, such as rebuilds only on a table without
                    // indexes, get no entry.
                    if( _list != null && _list.size() > 0 && table_name != null && table_name.length() > 0 )
                    {
                        ret_nvp.addElement(table_name, _list);
                    }
                    else if( _list != null )
                    {
                        _list.clear();
                        _list = null;
                    }
                }
            }
        }
        catch( SQLException e )
        {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listIndexRebuildTableSQLs",
                    new Object[]{""+e.getMessage()}, e);
            throw e;
        }
        finally
        {
            nv = null;
            table_name = null;
            
            if( nvp != null )
            {
                nvp.clear();
                nvp = null;
            }
            
            if( al != null )
            {
                al.clear();
                al = null;
            }
        }
        
        return ret_nvp;
    }

    /**
     * Builds the same statements as listIndexRebuildTableSQLs, in the same order, but flattened
     * into one ArrayList with no table keys. An empty list comes back when neither option applies.
     */
    public ArrayList listIndexRebuilds(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable)
                throws SQLException
    {
        ArrayList  _list        = null;        
        ArrayList  al           = null;
        String     table_name   = null;
        NameValue  nv           = null;
        NameValuePairs nvp      = null;        
        
        int i           = -1;
        int k           = -1;
        int nvp_size    = -1;
        int al_size     = -1;
        
        if( LogService.out.debug )
        {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_SolidDBVarData_listIndexRebuilds");
        }

        try
        {
            _list = new ArrayList();

            // Same vendor split as listIndexRebuildTableSQLs. In this branch, rebuilds are listed
            // for every candidate table, followed by the single schema-wide statistics block.
            if (props != null && (props.getDbVendor() == IJDBCProps.ORACLE9 || props.getDbVendor() == IJDBCProps.ORACLE10 || props.getDbVendor() == IJDBCProps.ORACLE11) )
            {
                al = listIndexRebuildTables(con, props, search_time, doAllTable);

                al_size = al.size();

                if( doIndexRebuilds )
                {
                    for( i = 0; i < al_size; i++ )
                    {
                        table_name = (String)al.get(i);

                        nvp   = listIndexKeyNameColumns(con, props, table_name);
                        nvp_size  = nvp.size();

                        for( k = 0; k < nvp_size; k++ )
                        {
                            nv = nvp.getElement(k);
                            _list.add("alter index " + nv.name + " rebuild online");
                        }

                        if( nvp != null )
                        {
                            nvp.clear();
                            nvp = null;
                        }

                    }
                }
                // The block is appended only when there were candidate tables, so an empty
                // candidate list yields no statistics statement.
                if( doAnalyze && al_size != 0 )
                {
                    //build sql statement to gather stats
                    //computing stats on all tables and indexes in this user's schema
                    _list.add("declare begin  dbms_stats.gather_schema_stats(ownname=>'" 
                            + props.userid + "',estimate_percent=>"
                            + 10 + ",cascade=>true); "
                            + " dbms_stats.gather_schema_stats(ownname=>'"
                            + props.userid + "',estimate_percent=>"
                            + 10
                            + ",cascade=>false,method_opt=>'for all indexed columns'); "
                            + "end; ");

                }

            }
            else if( doIndexRebuilds || doAnalyze )
            {
                al = listIndexRebuildTables(con, props, search_time, doAllTable);

                al_size = al.size();

                // For other vendors, the statements for each table are appended in turn: rebuilds
                // first, then the three analyze forms.
                for( i = 0; i < al_size; i++ )
                {
                    table_name = (String)al.get(i);

                    nvp   = listIndexKeyNameColumns(con, props, table_name);
                    nvp_size  = nvp.size();

                    if( doIndexRebuilds )
                    {
                        for( k = 0; k < nvp_size; k++ )
                        {
                            nv = nvp.getElement(k);
                            _list.add("alter index " + nv.name + " rebuild online");
                        }
                    }

                    if( doAnalyze )
                    {
                        _list.add("analyze table " + table_name + " estimate statistics sample " +
                                  10 + " percent");


                        for( k = 0; k < nvp_size; k++ )
                        {
                            nv = nvp.getElement(k);
                            _list.add("analyze index " + nv.name + " estimate statistics sample " +
                                      10 + " percent");
                        }

                        _list.add("analyze table " + table_name + " estimate statistics sample " +
                                  10 + " percent " + "for all indexed columns");
                    }

                    if( nvp != null )
                    {
                        nvp.clear();
                        nvp = null;
                    }

                }
            }
        }
        catch( SQLException e )
        {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_listIndexRebuilds",
                    new Object[]{""+e.getMessage()}, e);
            throw e;
        }
        finally
        {
            nv = null;
            table_name = null;

            if( nvp != null )
            {
                nvp.clear();
                nvp = null;
            }

            if( al != null )
            {
                al.clear();
                al = null;
            }
        }

        return _list;
    }


    /**
     * Executes every statement from listIndexRebuildTableSQLs, table entry by table entry and in
     * list order. Returns 1 when all succeed; the first failure logs the failing SQL and rethrows.
     */
    public int runIndexRebuilds(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException
    {
        NameValuePairs ret_nvp  = null;
        PreparedStatement sql   = null;
        ArrayList al            = null;
        NameValue nv            = null;
        String sqlStr           = null;
        
        int i           = -1;
        int j           = -1;
        int ret_nvp_size= -1;
        int al_size     = -1;
        int ret         = -1;
        
        if( LogService.out.debug )
        {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_SolidDBVarData_runIndexRebuilds");
        }
        
        try
        {
            // All SQL is generated before any of it runs, so a failure while listing leaves the
            // database untouched.
            ret_nvp = listIndexRebuildTableSQLs(con, props, search_time, doIndexRebuilds, doAnalyze, doAllTable);
            ret_nvp_size = ret_nvp.size();
            
            // Loop through the ret_nvp, execute all the sql statements for the tables
            // in the nvp
            for( i = 0; i < ret_nvp_size; i++ )
            {
                nv = ret_nvp.getElement(i);
                al = (ArrayList)nv.value;
                al_size = al.size();
                
                for( j = 0; j < al_size; j++ )
                {
                    sqlStr = (String)al.get(j);
                    // Each string gets its own prepared statement, closed right after it runs, so
                    // at most one statement is open at a time.
                    sql = con.prepareStatement(sqlStr);
                    sql.clearParameters();
                    sql.execute();
                    if( sql != null )
                    {
                        sql.close();
                    }
                }
            }
            
            // An empty NameValuePairs still reaches this point and returns 1 without running
            // anything.
            ret = 1;
        }
        catch( SQLException e )
        {
            // sqlStr still holds the statement that was being prepared or executed, so the log
            // names the SQL that failed.
            LogService.logError("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_runIndexRebuilds",
                    new Object[]{""+sqlStr});
            ret = 0;
            throw e;
        }
        finally
        {
            sqlStr = null;
            nv = null;
            
            if( al != null )
            {
                al.clear();
                al = null;
            }
            
            if( ret_nvp != null )
            {
                ret_nvp.clear();
                ret_nvp = null;
            }
            
            try
            {
                // If execute threw, the statement from that iteration is still open and is closed
                // here.
                if( sql != null )
                {
                    sql.close();
                }
            }
            catch( SQLException e )
            {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_SolidDBVarData_runIndexRebuilds1",
                        new Object[]{""+e.getMessage()}, e);
            }
        }
        
        return ret;
    }
    
    /**
     * Changes the connection's current schema by executing SET SCHEMA with the name appended to
     * the text.
     */
    public void setSchema( Connection conn, String schemaName ) throws SQLException
    {
        PreparedStatement pstmt2 = null;
        pstmt2 = conn.prepareStatement("SET SCHEMA " + schemaName );
        pstmt2.execute();
        pstmt2.close();    
    }
    
    public String getUniqueKey(Connection connection, String sequenceName, Statement st) throws SQLException
    {
    	return null;
    }
}
