/*
 * Supplies database-specific helpers for a JDBC layer. It reads schema facts from dictionary views
 * such as USER_TABLES, USER_TAB_COLUMNS, USER_CONSTRAINTS, USER_IND_COLUMNS and the column
 * statistics view. It also rewrites placeholder tokens in script lines into concrete SQL, copies
 * blob rows between tables, and builds or runs index maintenance statements. The maintenance path
 * goes from runIndexRebuilds to listIndexRebuildTableSQLs, which picks tables with
 * listIndexRebuildTables and names their indexes with listIndexKeyNameColumns; listIndexRebuilds
 * builds the same statements as one flat list. The five list methods for keys, indexes, tables and
 * columns log failures and return what they read so far, while the usage, config, blob and
 * maintenance methods pass SQLExceptions on to the caller. moveBlob and fixCreateStatement read
 * the inherited props field, whereas most query methods receive props as an argument.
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

/**
 * Implements the IJDBCVarData operations with dictionary-view queries and declares no fields of
 * its own, so any state it uses comes from the superclass.
 */
public class DerbyVarData extends IJDBCVarData
{
	public DerbyVarData()
	{
		super();
	}

	/**
	 * Returns the column names of the table's primary key by joining USER_CONS_COLUMNS to
	 * USER_CONSTRAINTS on constraint name with type 'P'. The name is bound as given with no case
	 * change. A null or empty name is logged and gives an empty list. A failure mid-read is logged
	 * and leaves the rows read before it. props is not used.
	 */
	public ArrayList listPrimaryKeyColumns(Connection con, JDBCProps props, String table_name) throws SQLException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _column = null;

		// The debug flag is tested first so the log call and its arguments are skipped when
		// debugging is off; the same guard opens most methods below.
		if (LogService.out.debug)
		{
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DerbyVarData_listPrimaryKeyColumns");
		}

		try
		{
			// The list is created before the name check, so both the blank-name path and the
			// failure path still return a non-null list.
			_list = new ArrayList();

			if (table_name != null && table_name.length() > 0)
			{
				stmt = con.prepareStatement(
						"SELECT UCC.COLUMN_NAME FROM USER_CONS_COLUMNS UCC, USER_CONSTRAINTS UC WHERE UC.CONSTRAINT_NAME = UCC.CONSTRAINT_NAME AND UC.CONSTRAINT_TYPE = 'P' AND UCC.TABLE_NAME =?");
				stmt.setString(1, table_name);

				rs = stmt.executeQuery();

				if (rs != null)
				{
					while (rs.next())
					{
						_column = rs.getString("COLUMN_NAME");
						_list.add(_column);
					}
				}
				else
				{
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listPrimaryKeyColumns",
							new Object[] { ("" + table_name) });
				}
			}
			else
			{
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listPrimaryKeyColumns1");
			}
		}
		catch (Exception e)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listPrimaryKeyColumns2",
					new Object[] { ("" + e.getMessage()) }, e);
			_column = null;
		}
		finally
		{
			_column = null;
			// The result set is closed before its statement; a close failure is only logged, so
			// the list is still returned.
			try
			{
				if (rs != null)
				{
					rs.close();
				}
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (SQLException e)
			{
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listPrimaryKeyColumns21",
						new Object[] { ("" + e.getMessage()) }, e);
			}
		}
		return _list;
	}

	/**
	 * Returns at most one pair, the primary key constraint name mapped to an ArrayList of its
	 * columns. _pk keeps the value from the last row read while every row's column goes into the
	 * same list, so with one primary key per table the list holds all of its columns.
	 */
	public NameValuePairs listPrimaryKeyNameColumns(Connection con, JDBCProps props, String table_name)
			throws SQLException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _column = null;
		String _pk = null;
		NameValuePairs nvp = null;

		if (LogService.out.debug)
		{
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DerbyVarData_listPrimaryKeyNameColumns");
		}

		try
		{
			nvp = new NameValuePairs();

			if (table_name != null && table_name.length() > 0)
			{
				stmt = con.prepareStatement(
						"SELECT UCC.CONSTRAINT_NAME, UCC.COLUMN_NAME FROM USER_CONS_COLUMNS UCC, USER_CONSTRAINTS UC WHERE UC.CONSTRAINT_NAME = UCC.CONSTRAINT_NAME AND UC.CONSTRAINT_TYPE = 'P' AND UCC.TABLE_NAME = ?");
				stmt.setString(1, table_name);

				rs = stmt.executeQuery();

				if (rs != null)
				{
					_list = new ArrayList();
					while (rs.next())
					{
						_pk = rs.getString("CONSTRAINT_NAME");
						_column = rs.getString("COLUMN_NAME");
						_list.add(_column);
					}

					if (_pk != null)
					{
						_pk = _pk.trim();
					}
					// The name is trimmed first so a name made only of spaces counts as blank; no
					// rows or a blank name adds no pair, and the caller gets an empty
					// NameValuePairs.
					if (_pk != null && _pk.length() > 0)
					{
						nvp.addElement(_pk, _list);
					}
				}
				else
				{
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listPrimaryKeyNameColumns",
							new Object[] { ("" + table_name) });
				}
			}
			else
			{
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listPrimaryKeyNameColumns1");
			}
		}
		catch (Exception e)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listPrimaryKeyNameColumns2",
					new Object[] { ("" + e.getMessage()) }, e);
			_column = null;
			_pk = null;
		}
		finally
		{
			_column = null;
			_pk = null;
			try
			{
				if (rs != null)
				{
					rs.close();
				}
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (SQLException e)
			{
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listPrimaryKeyNameColumns21",
						new Object[] { ("" + e.getMessage()) }, e);
			}
		}
		return nvp;
	}

	/**
	 * Groups the table's index columns by index name: each distinct INDEX_NAME becomes one pair
	 * whose value is an ArrayList of its COLUMN_NAMEs in row order. For rows (IX_A, C1), (IX_A,
	 * C2), (IX_B, C3) the result is IX_A to [C1, C2] and IX_B to [C3]. Rows with a null or empty
	 * index name are skipped. The maintenance methods use only the pair names, as the index names
	 * to rebuild or analyze.
	 */
	public NameValuePairs listIndexKeyNameColumns(Connection con, JDBCProps props, String table_name)
			throws SQLException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _in = null;
		String _column = null;
		Object obj = null;
		NameValuePairs nvp = null;

		if (LogService.out.debug)
		{
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DerbyVarData_listIndexKeyNameColumns");
		}

		try
		{
			nvp = new NameValuePairs();

			if (table_name != null && table_name.length() > 0)
			{
				stmt = con.prepareStatement(
						"SELECT INDEX_NAME, COLUMN_NAME FROM USER_IND_COLUMNS WHERE TABLE_NAME = ?  ORDER BY INDEX_NAME ");
				stmt.setString(1, table_name);

				rs = stmt.executeQuery();

				if (rs != null)
				{
					while (rs.next())
					{
						_in = rs.getString("INDEX_NAME");
						_column = rs.getString("COLUMN_NAME");

						if (_in != null && _in.length() > 0)
						{
							// A non-null value means a pair for this index was added on an earlier
							// row, so the column is appended to the list getValue returns instead
							// of adding a second pair.
							obj = nvp.getValue(_in);
							if (obj != null)
							{
								((ArrayList)obj).add(_column);
							}
							else
							{
								// set up a new record
								_list = new ArrayList();
								_list.add(_column);
								nvp.addElement(_in, _list);
							}
						}
					}
				}
				else
				{
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listIndexKeyNameColumns",
							new Object[] {("" + table_name)});
				}
			}
			else
			{
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listIndexKeyNameColumns1");
			}
		}
		catch (Exception e)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listIndexKeyNameColumns2",
					new Object[] { ("" + e.getMessage()) }, e);
			_in = null;
			_column = null;
		}
		finally
		{
			_in = null;
			_column = null;
			try
			{
				if (rs != null)
				{
					rs.close();
				}
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (SQLException e)
			{
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listIndexKeyNameColumns21",
						new Object[] { ("" + e.getMessage()) }, e);
			}
		}
		return nvp;
	}

	/**
	 * Lists every table name in USER_TABLES in name order; listIndexRebuildTables uses it as the
	 * starting set when all tables are wanted or when no statistics exist.
	 */
	public ArrayList listTables(Connection con, JDBCProps props) throws SQLException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _table = null;

		if (LogService.out.debug)
		{
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DerbyVarData_listTables");
		}

		try
		{
			_list = new ArrayList();

			stmt = con.prepareStatement("SELECT TABLE_NAME FROM USER_TABLES ORDER BY TABLE_NAME");

			rs = stmt.executeQuery();

			if (rs != null)
			{
				while (rs.next())
				{
					_table = rs.getString("TABLE_NAME");

					_list.add(_table);
				}
			}
			else
			{
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listTables");
			}
		}
		catch (Exception e)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listTables1",
					new Object[] { ("" + e.getMessage()) }, e);
			_table = null;
		}
		finally
		{
			_table = null;
			try
			{
				if (rs != null)
				{
					rs.close();
				}
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (SQLException e)
			{
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listTables11",
						new Object[] { ("" + e.getMessage()) }, e);
			}
		}
		return _list;
	}

	/**
	 * Returns the table's column names from USER_TAB_COLUMNS in the order the query yields them,
	 * since no ORDER BY is given; null, empty and failure handling match listPrimaryKeyColumns.
	 */
	public ArrayList listColumns(Connection con, JDBCProps props, String table_name) throws SQLException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList _list = null;
		String _column = null;

		if (LogService.out.debug)
		{
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DerbyVarData_listColumns");
		}

		try
		{
			_list = new ArrayList();

			if (table_name != null && table_name.length() > 0)
			{
				stmt = con.prepareStatement("SELECT COLUMN_NAME FROM USER_TAB_COLUMNS WHERE TABLE_NAME =?");
				stmt.setString(1, table_name);

				rs = stmt.executeQuery();

				if (rs != null)
				{
					while (rs.next())
					{
						_column = rs.getString("COLUMN_NAME");
						_list.add(_column);
					}
				}
				else
				{
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listColumns",
							new Object[] { ("" + table_name) });
				}
			}
			else
			{
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listColumns1");
			}
		}
		catch (Exception e)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listColumns2",
					new Object[] { ("" + e.getMessage()) }, e);
			_column = null;
		}
		finally
		{
			_column = null;
			try
			{
				if (rs != null)
				{
					rs.close();
				}
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (SQLException e)
			{
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listColumns21",
						new Object[] { ("" + e.getMessage()) }, e);
			}
		}
		return _list;
	}

	/**
	 * Trims each element in place and returns the same array, so the caller's array changes too;
	 * con and props are not used, and a null array or element raises NullPointerException.
	 */
	public String[] trimString(Connection con, JDBCProps props, String[] strArray) throws SQLException
	{
		if (LogService.out.debug)
		{
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DerbyVarData_trimString");
		}

		int i = 0;

		for (i = 0; i < strArray.length; i++)
		{
			strArray[i] = strArray[i].trim();
		}

		return strArray;
	}

	/**
	 * Reads every row of V$PARAMETER into a map from its second column to its fourth, then hands
	 * the map to formatDBConfig for the returned text. A duplicate key keeps the later row's
	 * value. A query failure is rethrown after the finally block closes the result set and
	 * statement, so formatDBConfig is not reached.
	 */
	public String getDBConfig(Connection con, JDBCProps props) throws SQLException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		HashMap attributes = null;

		try
		{
			stmt = con.prepareStatement("select * from V$PARAMETER");

			rs = stmt.executeQuery();

			attributes = new HashMap();

			while (rs.next())
			{
				attributes.put(rs.getString(2), rs.getString(4));
			}
		}
		catch (SQLException sqle)
		{
			throw sqle;
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
			}
			if (stmt != null)
			{
				stmt.close();
			}
		}

		String result = formatDBConfig(attributes);

		// The formatted string is already built, so the map is cleared once it is no longer
		// needed.
		attributes.clear();
		attributes = null;

		return result;
	}

	/**
	 * Reports space for the user's default tablespace in three queries: the tablespace name from
	 * USER_USERS, its summed file bytes from DBA_DATA_FILES, and its summed free bytes from
	 * DBA_FREE_SPACE. If any query returns no row the result is {-1}. Otherwise it returns four
	 * ints: percent used, used MB, total MB and used KB, with 1 MB as 1,000,000 bytes and 1 KB as
	 * 1000 bytes.
	 */
	public int[] getDBUsage(Connection con, JDBCProps props) throws SQLException
	{
		int[] defaultUsage =
		{ -1 };
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String tablespaceName;

		try
		{
			String user = (props.userid);

			pstmt = con.prepareStatement("SELECT DEFAULT_TABLESPACE from USER_USERS");

			rs = pstmt.executeQuery();

			if (!rs.next())
			{
				return defaultUsage;
			}

			tablespaceName = rs.getString(1);

			// The first result set and statement are closed here before the variables are reused,
			// because the finally block can only close the last ones assigned.
			rs.close();
			pstmt.close();

			pstmt = con.prepareStatement("SELECT TABLESPACE_NAME, SUM(bytes) total from DBA_DATA_FILES "
					+ "where TABLESPACE_NAME = ? " + "group by TABLESPACE_NAME");

			pstmt.clearParameters();
			pstmt.setString(1, tablespaceName.toUpperCase());
			rs = pstmt.executeQuery();

			if (!rs.next())
			{
				return defaultUsage;
			}
			float total = rs.getLong("total");

			rs.close();
			pstmt.close();

			pstmt = con.prepareStatement("SELECT TABLESPACE_NAME, SUM(bytes) free from DBA_FREE_SPACE "
					+ "where TABLESPACE_NAME = ? " + "group by TABLESPACE_NAME");

			pstmt.clearParameters();
			pstmt.setString(1, tablespaceName.toUpperCase());
			rs = pstmt.executeQuery();

			if (!rs.next())
			{
				return defaultUsage;
			}
			float free = rs.getLong("free");
			// used_kb is taken from the raw byte counts before total and free are rescaled to MB
			// below.
			float used_kb = ((total - free) / (float) 1000);

			total = total / (float) 1000000;
			free = free / (float) 1000000;

			int usage[] = new int[4];

			// Example: total 2,000,000,000 and free 500,000,000 bytes give used_kb 1,500,000,
			// total 2000 and free 500, so usage is {75, 1500, 2000, 1500000}. The int casts
			// truncate fractions. A total of zero makes 0/0 in float, whose NaN casts to 0.
			usage[0] = (int) (((total - free) / (total)) * 100);
			usage[1] = (int) (total - free);
			usage[2] = (int) (total);
			usage[3] = (int) (used_kb);

			return usage;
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
				{
					rs.close();
				}
				if (pstmt != null)
				{
					pstmt.close();
				}
			}
			catch (SQLException e)
			{
				throw e;
			}
		}
	}

	/**
	 *
	 * @param con           A JDBC Connection
	 * @param guidList      An ArrayList of the DATA_IDs to be moved
	 * @param srcTableName  The source table for the BLOB Data
	 * @param destTableName The destination table for the BLOB Data
	 * @return The number of records removed from the source table
	 * @throws SQLException
	 */
	public int moveBlob(Connection con, ArrayList guidList, String srcTableName, String destTableName)
			throws SQLException
	{
		// Copies the rows whose DATA_ID is in guidList from the source table to the destination,
		// then deletes them from the source. Rows are read on con and inserted through a second
		// connection from Conn.getConnection. The delete runs on con only after every insert has
		// succeeded. Empty table names or an empty guidList skip all database work and return 0.
		PreparedStatement inPstmt = null, outPstmt = null;
		Connection con2 = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer(), values = new StringBuffer();
		int rowCount = 0;
		String guid = null;
		ByteArrayInputStream bais = null;
		byte[] data = null;

		if (srcTableName != null && srcTableName.length() > 0 && destTableName != null && destTableName.length() > 0 && guidList.size() > 0) // Validate tableName
		{
			try
			{
				sql.append("SELECT * FROM ").append(srcTableName).append(" WHERE DATA_ID in (");

				Iterator it = guidList.iterator();

				// one bind placeholder per DATA_ID
				while (it.hasNext())
				{
					it.next();
					values.append("?");

					if (it.hasNext())
					{
						values.append(", ");
					}
				}
				// For three ids values holds "?, ?, ?", giving SELECT * FROM src WHERE DATA_ID in
				// (?, ?, ?); values is kept so the DELETE below reuses the same placeholders with
				// the ids bound in the same order.
				sql.append(values.toString()).append(")");
				inPstmt = con.prepareStatement(sql.toString());
				it = guidList.iterator();
				// JDBC parameter indexes start at 1, so idx counts from 1 while walking the ids;
				// each element must be a String or the cast fails.
				for (int idx = 1; it.hasNext(); idx++)
				{
					inPstmt.setString(idx, (String)it.next());
				}
				rs = JDBCService.executeQuery(con, inPstmt);
				sql.setLength(0);
				sql.append("INSERT INTO ").append(destTableName)
						.append(" (DATA_ID, PAGE_INDEX, DATA_TYPE,DATA_OBJECT) VALUES (?,?,?,?)");
				con2 = Conn.getConnection();

				// tryCount is declared outside the row loop and reset for each row, so it counts
				// insert attempts per row. The retry cap therefore applies to each row.
				int tryCount = 0;
				outPstmt = con2.prepareStatement(sql.toString());

				while (rs.next())
				{

					guid = rs.getString("DATA_ID");
					data = rs.getBytes("DATA_OBJECT");
					int page = rs.getInt("PAGE_INDEX");
					int type = rs.getInt("DATA_TYPE");

					try
					{
						// Write the blob out to the destination table
						outPstmt.clearParameters();
						outPstmt.setString(1, guid);
						outPstmt.setInt(2, page);
						outPstmt.setInt(3, type);

						// The stream wraps the row's bytes so setBinaryStream can bind them with
						// their exact length; a null DATA_OBJECT fails here and ends the copy.
						bais = new ByteArrayInputStream(data);

						setBinaryStream(4, bais, data.length, outPstmt);
						tryCount = 0;

						// Each pass is one insert attempt: break ends the loop on success,
						// continue starts another attempt, and any other error is rethrown.
						while (true)
						{
							tryCount++;
							try
							{
								outPstmt.executeUpdate();
							}
							catch (SQLException sqe)
							{
								int ec = sqe.getErrorCode();
								// retry the insert on error 8177
								if ((this.props.dbVendor == IJDBCProps.ORACLE8
										|| this.props.dbVendor == IJDBCProps.ORACLE9) && (ec == 8177))
								{
									// reset() rewinds the stream to its start, so the next attempt
									// sends the whole blob again instead of the bytes left after
									// the failed one.
									bais.reset();
									// An exception is logged only on every hundredth attempt (100,
									// 200, ...), while debug logging records each attempt's count.
									if ((tryCount % 100) == 0)
									{
										LogService.logException("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_moveBlob",
												new Object[] { ("" + tryCount) }, sqe);
									}
									if (LogService.logOn(LogService.LOG_DEBUG) ? LogService.out.debug : false)
									{
										LogService.logDebug("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_moveBlob1",
												new Object[] { ("" + tryCount) });
									}
									// A max8177RetryCount of -1 retries without limit; with a
									// limit of 5, attempts 1 to 4 retry and the fifth failure
									// falls through to the throw.
									if (this.props.max8177RetryCount == -1 || tryCount < this.props.max8177RetryCount)
									{
										continue;
									}
								}
								throw sqe;
							}
							break;
						}
						bais.close();
						data = null;

					}
					catch (Exception e)
					{
						// Any failure for a row, including a rethrown SQLException, is printed,
						// logged and rethrown as a new SQLException built from its toString(),
						// which ends the copy before the delete step.
						e.printStackTrace();
						LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP61", e);
						throw new SQLException(e.toString());
					}
					finally
					{
						try
						{
							if (bais != null)
							{
								bais.close();
							}
						}
						catch (IOException ioe)
						{
							LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP62", ioe);
							throw new SQLException(ioe.toString());
						}
					}
				}
			}
			catch (SQLException e)
			{
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP63", e);
				throw e;
			}
			finally
			{
				try
				{
					if (rs != null)
					{
						rs.close();
					}
					if (inPstmt != null)
					{
						inPstmt.close();
					}
					if (outPstmt != null)
					{
						outPstmt.close();
					}
					// The second connection is handed back to Conn whether the copy finished or
					// failed, after its statement is closed.
					Conn.freeConnection(con2);
				}
				catch (SQLException ee)
				{
					LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP64", ee);
					throw ee;
				}
			}
			// Remove the moved records from the source table
			try
			{

				// Reached only when the copy loop finished, since every error above is rethrown;
				// rowCount becomes the delete's update count, which is the method's result.
				sql.setLength(0);
				sql.append("DELETE FROM ").append(srcTableName).append(" WHERE DATA_ID IN (").append(values.toString())
						.append(")");

				outPstmt = con.prepareStatement(sql.toString());
				outPstmt.clearParameters();
				Iterator it = guidList.iterator();
				for (int idx = 1; it.hasNext(); idx++)
				{
					outPstmt.setString(idx, (String)it.next());
				}
				rowCount = JDBCService.executeUpdate(con, outPstmt);
			}
			catch (SQLException e)
			{
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP65", e);
				throw e;

			}
			finally
			{
				try
				{
					// A failure closing the delete statement is logged but not thrown, so rowCount
					// is still returned.
					if (outPstmt != null)
					{
						outPstmt.close();
					}
				}
				catch (SQLException ee)
				{
					LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP66", ee);
				}
			}
		}
		return rowCount;
	}

	public String fixDropStatement(String line)
	{
		/* fix up any weirdness with drops in the .jsd */
		line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
		line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
		return line;
	}

	public String fixCreateStatement(String line)
	{


		// With no props, @TIMESTAMP@ becomes DATE, the same as for ORACLE8.
		if (props != null)
		{
			if (props.getDbVendor() == IJDBCProps.ORACLE8)
			{
				line = BaseUtil.replaceString(line, "@TIMESTAMP@", " DATE");
			}
			else
			{
				line = BaseUtil.replaceString(line, "@TIMESTAMP@", " TIMESTAMP");
			}
		}
		else
		{
			line = BaseUtil.replaceString(line, "@TIMESTAMP@", " DATE");
		}
		// Tokens written with a leading space, such as " IMAGE" and " @NUMBER@", include that
		// space in the text searched for, and the replacement puts a space back in front.
		line = BaseUtil.replaceString(line, " IMAGE", " LONG RAW");
		line = BaseUtil.replaceString(line, " DATETIME", " DATE");

		line = BaseUtil.replaceString(line, "@GETDATE@", " sysdate");
		line = BaseUtil.replaceString(line, " @TEXTTYPE@", " VARCHAR(1024)");
		line = BaseUtil.replaceString(line, " @NUMBER@", " number");
		line = BaseUtil.replaceString(line, " @REG_NUMBER@", " number");
		line = BaseUtil.replaceString(line, " @WF_NUMBER@", " number");
		line = BaseUtil.replaceString(line, " @LONGNUMBER@", " number");
		line = BaseUtil.replaceString(line, " @NULL@", " NULL");
		// @BINARY@ is replaced by the space alone, so the token disappears from the column
		// definition.
		line = BaseUtil.replaceString(line, " @BINARY@", " ");

		// A sized token cannot match inside a longer one sharing its prefix, because @GUID_SIZE@
		// ends at its @ while @GUID_SIZE_75@ continues with an underscore, so the order of these
		// lines does not change the result.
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

		/* fix up any weirdness with creates in the .jsd */
		line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
		line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
		// @ROWID@ is removed together with its trailing comma, and @UNICODE@ is removed with
		// nothing put in its place.
		line = BaseUtil.replaceString(line, "@ROWID@,", "");
		line = BaseUtil.replaceString(line, "@UNICODE@", "");
		return line;
	}

	public String fixInsertStatement(String line)
	{
		/* fix up any weirdness with insert in the .jsd */
		line = BaseUtil.replaceString(line, "@GETDATE@", "CURRENT_TIMESTAMP");
		line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
		line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
		return line;
	}

	/**
	 * Lists the result set's column names in column order, walking JDBC's 1-based indexes from 1
	 * to getColumnCount(); a result with no columns gives an empty list, and errors reach the
	 * caller unlogged.
	 */
	public ArrayList getMetaDataColumnNames(ResultSet rs) throws SQLException
	{
		ArrayList al = null;
		ResultSetMetaData rsmd = null;
		int size = -1;

		if (LogService.out.debug)
		{
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DerbyVarData_getMetaDataColumnNames");
		}

		try
		{
			al = new ArrayList();
			rsmd = rs.getMetaData();

			size = rsmd.getColumnCount();
			for (int i = 1; i <= size; i++)
			{
				al.add(rsmd.getColumnName(i));
			}
		}
		catch (SQLException e)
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
	 * Returns the result set's own metadata object after the optional debug log.
	 */
	public ResultSetMetaData getMetaData(ResultSet rs) throws SQLException
	{
		if (LogService.out.debug)
		{
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DerbyVarData_getMetaData");
		}

		return rs.getMetaData();
	}

	/**
	 * Clears the values bound to the statement so it can be bound afresh before its next
	 * execution.
	 */
	public void clearParameters(PreparedStatement pstmt) throws SQLException
	{
		if (LogService.out.debug)
		{
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DerbyVarData_clearParameters");
		}

		pstmt.clearParameters();
	}

	/**
	 * Check for tables that need their indexes rebuilt or analyzed<br><br>
	 * @param con A JDBC Connection
	 * @param search_time The time is used to select tables by
	 * @param doAllTable true = includes all tables, false = does not include tables already indexed
	 * @return The ArrayList of Table names
	 * @throws Throws a SQLException object
	 *
	 */
	public ArrayList listIndexRebuildTables(Connection con, JDBCProps props, long search_time, boolean doAllTable)
			throws SQLException
	{
		// Picks the tables whose statistics are out of date. When listTableSize over the
		// statistics join returns 0, every table is returned. Otherwise a table counts as analyzed
		// when its SAMPLE_SIZE equals its size from listTableSize and its LAST_ANALYZED is at or
		// after search_time. With doAllTable the list starts as all tables and analyzed ones are
		// removed; without it the list starts empty and tables not analyzed are added.
		PreparedStatement sql = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		ArrayList _list = null;

		String previous_table_name = null;
		String table_name = null;
		Timestamp last_analyzed = null;
		int sample_size = -1;
		int table_size = -1;
		int table_name_index = -1;
		boolean supportsRecycleBinTables = false;

		if (LogService.out.debug)
		{
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DerbyVarData_listIndexRebuildTables");
		}

		try
		{
			if (listTableSize(con, props, "USER_TAB_COL_STATISTICS us, USER_TABLES ut "
					+ "WHERE us.TABLE_NAME = ut.TABLE_NAME") != 0) // check to see if stats are set
			{
				if (doAllTable == true)
				{
					_list = listTables(con, props);
				}
				else
				{
					_list = new ArrayList();
				}

				// Check to see if the DROPPED column exists - whether the database supports recycle bin tables
				try
				{
					// Only the column metadata is needed, so ROWNUM <= 1 limits the probe to at
					// most one row; rs is set to null after closing because the outer finally
					// closes rs again.
					stmt = con.prepareStatement("SELECT * FROM USER_TABLES WHERE ROWNUM <= 1");
					rs = stmt.executeQuery();
					ResultSetMetaData rsmd = rs.getMetaData();

					int cols = rsmd.getColumnCount();
					if (cols > 0)
					{
						// The loop stops at the first column named exactly DROPPED, case included.
						for (int idx = 1; idx <= cols && supportsRecycleBinTables == false; idx++)
						{
							String colName = rsmd.getColumnName(idx);
							if (colName.equals("DROPPED"))
							{
								supportsRecycleBinTables = true;
								LogService.logDebug("UTIL", "FRAME_JDBC",
										"DEB_DerbyVarData_listIndexRebuildTables - Database supports recycle bin tables.");
							}
						}
					}
				}
				finally
				{
					try
					{
						if (rs != null)
						{
							rs.close();
							rs = null;
						}
						if (stmt != null)
						{
							stmt.close();
							stmt = null;
						}
					}
					catch (SQLException sqle)
					{
						LogService.logException("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listIndexRebuildTables",
								new Object[] { ("" + sqle.getMessage()) }, sqle);
					}
				}

				if (supportsRecycleBinTables)
				{
					LogService.logDebug("UTIL", "FRAME_JDBC",
							"DEB_DerbyVarData_listIndexRebuildTables - Excluding recycle bin tables.");
					sql = con.prepareStatement("SELECT DISTINCT(us.TABLE_NAME), us.LAST_ANALYZED, us.SAMPLE_SIZE "
							+ "FROM USER_TAB_COL_STATISTICS us, USER_TABLES ut "
							+ "WHERE us.TABLE_NAME = ut.TABLE_NAME AND ut.DROPPED = 'NO' "
							+ "ORDER BY us.TABLE_NAME, us.LAST_ANALYZED DESC");
				}
				else
				{
					sql = con.prepareStatement("SELECT DISTINCT(us.TABLE_NAME), us.LAST_ANALYZED, us.SAMPLE_SIZE "
							+ "FROM USER_TAB_COL_STATISTICS us, USER_TABLES ut "
							+ "WHERE us.TABLE_NAME = ut.TABLE_NAME " + "ORDER BY us.TABLE_NAME, us.LAST_ANALYZED DESC");
				}

				rs = sql.executeQuery();

				if (rs != null)
				{
					while (rs.next())
					{
						table_name = rs.getString("TABLE_NAME");

						// makes sure that if there are two or more rows for a table_name
						// the latest row is actually the one processed
						if (table_name != null && table_name.equals(previous_table_name))
						{
							continue;
						}
						else
						{
							last_analyzed = rs.getTimestamp("LAST_ANALYZED");

							sample_size = rs.getInt("SAMPLE_SIZE");
							// listTableSize runs once per distinct table; a result of -1 keeps the
							// table out of both the removal and the addition below.
							table_size = listTableSize(con, props, table_name);
							table_name_index = _list.indexOf(table_name);

							// Example with search_time T: a table of 100 rows with SAMPLE_SIZE 100
							// analyzed after T counts as analyzed, so it is removed when
							// doAllTable is set and not added otherwise. With SAMPLE_SIZE 50, or
							// analyzed before T, it stays in or is added.
							if (doAllTable)
							{
								// removes tables that are already analyzed from list
								if (table_name_index != -1 && table_size != -1 && sample_size == table_size
										&& (last_analyzed.compareTo(new Timestamp(search_time))) >= 0)
								{
									_list.remove(table_name_index);
								}
							}
							else
							{
								// adds tables that are not analyzed to the list
								if (table_name_index == -1 && table_size != -1
										&& (sample_size != table_size || (last_analyzed.compareTo(new Timestamp(search_time))) < 0))
								{
									_list.add(table_name);
								}
							}

							previous_table_name = table_name;
						}
					}
				}
			}
			else
			{
				// no statistics exist, so every table is listed
				_list = listTables(con, props);
			}
		}
		catch (SQLException e)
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
				if (rs != null)
				{
					rs.close();
				}
				if (sql != null)
				{
					sql.close();
				}
			}
			catch (SQLException e)
			{
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listIndexRebuildTables",
						new Object[] { ("" + e.getMessage()) }, e);
			}
		}
		return _list;
	}

	/**
	 * Produces the index rebuild/analyze command strings per table<br><br>
	 * @param con A JDBC Connection
	 * @param search_time The time is used to select tables by
	 * @param doIndexRebuilds true = does Index Rebuild, false = does not do Index Rebuild
	 * @param doAnalyze true = does Analyze, false = does not do Analyze
	 * @param doAllTable true = includes all indexes , false = does not include indexes already indexed
	 * @return The NameValuePairs ArrayList of Table Names and Index Commands
	 * @throws Throws a SQLException object
	 *
	 */
	public NameValuePairs listIndexRebuildTableSQLs(Connection con, JDBCProps props, long search_time,
			boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException
	{
		// Builds the maintenance statements per table as pairs of table name to an ArrayList of
		// SQL strings. For the ORACLE9, ORACLE10 and ORACLE11 vendors, the per-table lists hold
		// only index rebuilds, and analysis is one anonymous block calling
		// dbms_stats.gather_schema_stats twice for props.userid, stored under the name ALL_TABLES.
		// For other vendors, or a null props, each table's list holds its rebuilds followed by its
		// analyze statements. Tables that end with no statements are left out.
		NameValuePairs ret_nvp = null;
		ArrayList _list = null;

		ArrayList al = null;
		NameValue nv = null;
		NameValuePairs nvp = null;

		String table_name = null;

		int i = -1;
		int k = -1;

		int nvp_size = -1;
		int al_size = -1;

		if (LogService.out.debug)
		{
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DerbyVarData_listIndexRebuildTableSQLs");
		}

		try
		{
			ret_nvp = new NameValuePairs();

			// these vendors gather statistics with dbms_stats
			if (props != null
					&& (props.getDbVendor() == IJDBCProps.ORACLE9
					|| props.getDbVendor() == IJDBCProps.ORACLE10 || props.getDbVendor() == IJDBCProps.ORACLE11))
			{
				// In this branch the table selection runs even when both flags are false, and then
				// nothing is added to the result.
				al = listIndexRebuildTables(con, props, search_time, doAllTable);

				al_size = al.size();

				if (doIndexRebuilds == true)
				{
					for (i = 0; i < al_size; i++)
					{
						table_name = (String)al.get(i);
						/* list to hold the index command strings */
						_list = new ArrayList();

						nvp = listIndexKeyNameColumns(con, props, table_name);

						nvp_size = nvp.size();
						for (k = 0; k < nvp_size; k++)
						{
							nv = nvp.getElement(k);

							_list.add(("alter index " + nv.name + " rebuild online"));

						}

						// nvp is cleared and dropped after each table so the finally block only
						// has to clear a list left behind by an exception.
						if (nvp != null)
						{
							nvp.clear();
							nvp = null;
						}

						if (_list != null && _list.size() > 0 && table_name != null && table_name.length() > 0)
						{
							ret_nvp.addElement(table_name, _list);
						}
						else
						{
							if (_list != null)
							{
								_list.clear();
								_list = null;
							}
						}
					}
				}

				// The schema-wide block is added once, and only when at least one table was
				// selected; it samples 10 percent, first cascading to indexes and then for indexed
				// columns only.
				if (doAnalyze && al_size != 0)
				{
					_list = new ArrayList();

					_list.add("declare begin "+
					 " dbms_stats.gather_schema_stats(ownname=>'" +
					 props.userid + "',estimate_percent=>"+10+",cascade=>true); " +
					 " dbms_stats.gather_schema_stats(ownname=>'" +
					 props.userid + "',estimate_percent=>"+10+",cascade=>false,method_opt=>'for all indexed columns'); "+
					 "end; " );
					ret_nvp.addElement("ALL_TABLES", _list);
				}

			}
			else
			{
				if (doIndexRebuilds || doAnalyze)
				{
					al = listIndexRebuildTables(con, props, search_time, doAllTable);

					al_size = al.size();

					// For table T with indexes I1 and I2 and both flags set, the list holds six
					// statements in this order: rebuild I1, rebuild I2, analyze table T, analyze
					// index I1, analyze index I2, and analyze table T for all indexed columns.
					for (i = 0; i < al_size; i++)
					{
						table_name = (String)al.get(i);
						/* list to hold the index command strings */
						_list = new ArrayList();

						nvp = listIndexKeyNameColumns(con, props, table_name);

						nvp_size = nvp.size();

						if (doIndexRebuilds == true)
						{
							for (k = 0; k < nvp_size; k++)
							{
								nv = nvp.getElement(k);

								_list.add(("alter index " + nv.name + " rebuild online"));

							}
						}

						if (doAnalyze == true)
						{
							_list.add("analyze table " + table_name + " estimate statistics sample "+ 10 +" percent");

							for (k = 0; k < nvp_size; k++)
							{
								nv = nvp.getElement(k);

								_list.add("analyze index " + nv.name
										+ " estimate statistics sample "+10+" percent");
							}
							_list.add("analyze table " + table_name
									+ " estimate statistics sample "+10+" percent for all indexed columns");
						}

						if (nvp != null)
						{
							nvp.clear();
							nvp = null;
						}

						if (_list != null && _list.size() > 0 && table_name != null && table_name.length() > 0)
						{
							ret_nvp.addElement(table_name, _list);
						}
						else
						{
							if (_list != null)
							{
								_list.clear();
								_list = null;
							}
						}
					}
				}
			}
		}
		catch (SQLException e)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listIndexRebuildTableSQLs",
					new Object[] { ("" + e.getMessage()) }, e);
			throw e;
		}
		finally
		{
			nv = null;
			table_name = null;

			if (nvp != null)
			{
				nvp.clear();
				nvp = null;
			}

			if (al != null)
			{
				al.clear();
				al = null;
			}
		}

		return ret_nvp;
	}

	/**
	 * Produces the index rebuild/analyze command strings  <br><br>
	 * @param con A JDBC Connection
	 * @param search_time The time is used to select tables by
	 * @param doIndexRebuilds true = does Index Rebuild, false = does not do Index Rebuild
	 * @param doAnalyze true = does Analyze, false = does not do Analyze
	 * @param doAllTable true = includes all indexes , false = does not include indexes already indexed
	 * @return The ArrayList of Index Commands
	 * @throws SQLException
	 *
	 */
	public ArrayList listIndexRebuilds(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds,
			boolean doAnalyze, boolean doAllTable) throws SQLException
	{
		// Builds the same statements as listIndexRebuildTableSQLs, in the same order, but as one
		// flat list without table names, so the dbms_stats block is the last entry when present.
		// It repeats the selection and branching itself instead of calling
		// listIndexRebuildTableSQLs.
		ArrayList _list = null;

		ArrayList al = null;
		NameValue nv = null;
		NameValuePairs nvp = null;

		String table_name = null;

		int i = -1;
		int k = -1;

		int nvp_size = -1;
		int al_size = -1;

		if (LogService.out.debug)
		{
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DerbyVarData_listIndexRebuilds");
		}

		try
		{
			_list = new ArrayList();
			// these vendors gather statistics with dbms_stats
			if (props != null
					&& (props.getDbVendor() == IJDBCProps.ORACLE9
					|| props.getDbVendor() == IJDBCProps.ORACLE10 || props.getDbVendor() == IJDBCProps.ORACLE11))
			{
				al = listIndexRebuildTables(con, props, search_time, doAllTable);

				al_size = al.size();

				if (doIndexRebuilds == true)
				{
					for (i = 0; i < al_size; i++)
					{
						table_name = (String)al.get(i);

						nvp = listIndexKeyNameColumns(con, props, table_name);

						nvp_size = nvp.size();

						for (k = 0; k < nvp_size; k++)
						{
							nv = nvp.getElement(k);

							_list.add(("alter index " + nv.name + " rebuild online"));
						}

						if (nvp != null)
						{
							nvp.clear();
							nvp = null;
						}
					}
				}

				if (doAnalyze && al_size != 0)
				{
					_list.add("declare begin "+
					 " dbms_stats.gather_schema_stats(ownname=>'" +
					 props.userid + "',estimate_percent=>"+10+",cascade=>true); " +
					 " dbms_stats.gather_schema_stats(ownname=>'" +
					 props.userid + "',estimate_percent=>"+10+",cascade=>false,method_opt=>'for all indexed columns'); "+
					 "end; " );
				}
			}
			else
			{
				if (doIndexRebuilds || doAnalyze)
				{
					al = listIndexRebuildTables(con, props, search_time, doAllTable);
					al_size = al.size();

					for (i = 0; i < al_size; i++)
					{
						table_name = (String)al.get(i);
						nvp = listIndexKeyNameColumns(con, props, table_name);

						nvp_size = nvp.size();

						if (doIndexRebuilds == true)
						{
							for (k = 0; k < nvp_size; k++)
							{
								nv = nvp.getElement(k);

								_list.add(("alter index " + nv.name + " rebuild online"));
							}
						}

						if (doAnalyze == true)
						{
							_list.add("analyze table " + table_name + " estimate statistics sample "+10+" percent");

							for (k = 0; k < nvp_size; k++)
							{
								nv = nvp.getElement(k);
								_list.add("analyze index " + nv.name
										+ " estimate statistics sample "+10+" percent");
							}
							_list.add("analyze table " + table_name
									+ " estimate statistics sample "+10+" percent for all indexed columns");
						}

						if (nvp != null)
						{
							nvp.clear();
							nvp = null;
						}
					}

				}

			}
		}
		catch (SQLException e)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_listIndexRebuilds",
					new Object[] { ("" + e.getMessage()) }, e);
			throw e;
		}
		finally
		{
			nv = null;
			table_name = null;

			if (nvp != null)
			{
				nvp.clear();
				nvp = null;
			}

			if (al != null)
			{
				al.clear();
				al = null;
			}
		}

		return _list;
	}

	/**
	 * Run the indexing/analyze on the relevant fields of the relevant tables.
	 * <br><br>
	 * @param con A JDBC Connection
	 * @param search_time The time is used to select tables by
	 * @param doIndexRebuilds true = does Index Rebuild, false = does not do Index Rebuild
	 * @param doAnalyze true = does Analyze, false = does not do Analyze
	 * @param doAllTable true = includes all indexes , false = does not include indexes already indexed
	 * @return 1 when all statements ran
	 * @throws SQLException
	 *
	 */
	public int runIndexRebuilds(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds,
			boolean doAnalyze, boolean doAllTable) throws SQLException
	{
		// Executes every statement from listIndexRebuildTableSQLs, table by table in list order,
		// each through its own prepared statement that is closed after it runs. The first failure
		// logs that statement's text, stops the run and rethrows, so later statements do not run.
		// The value returned is always 1, because ret is set to 0 only on the path that throws.
		NameValuePairs ret_nvp = null;

		PreparedStatement sql = null;

		ArrayList al = null;
		NameValue nv = null;
		String sqlStr = null;

		int i = -1;
		int j = -1;

		int ret_nvp_size = -1;

		int al_size = -1;

		int ret = -1;

		if (LogService.out.debug)
		{
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_DerbyVarData_runIndexRebuilds");
		}

		try
		{
			ret_nvp = listIndexRebuildTableSQLs(con, props, search_time, doIndexRebuilds, doAnalyze, doAllTable);

			ret_nvp_size = ret_nvp.size();

			for (i = 0; i < ret_nvp_size; i++)
			{
				nv = ret_nvp.getElement(i);
				al = (ArrayList)nv.value;
				al_size = al.size();

				for (j = 0; j < al_size; j++)
				{
					sqlStr = (String)al.get(j);

					sql = con.prepareStatement(sqlStr);
					sql.clearParameters();
					// execute() accepts statements of any kind, including the rebuild and analyze
					// commands and the dbms_stats block, none of which returns a result set to
					// read.
					sql.execute();

					if (sql != null)
					{
						sql.close();
					}
				}
			}

			ret = 1;
		}
		catch (SQLException e)
		{
			LogService.logError("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_runIndexRebuilds", new Object[] { ("" + sqlStr) });
			ret = 0;

			throw e;
		}
		finally
		{
			sqlStr = null;
			nv = null;

			if (al != null)
			{
				al.clear();
				al = null;
			}

			if (ret_nvp != null)
			{
				ret_nvp.clear();
				ret_nvp = null;
			}

			try
			{
				if (sql != null)
				{
					sql.close();
				}
			}
			catch (SQLException e)
			{
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_DerbyVarData_runIndexRebuilds1",
						new Object[] { ("" + e.getMessage()) }, e);
			}
		}

		return ret;
	}

	/**
	 * Does nothing; the connection and schema name are ignored.
	 */
	public void setSchema(Connection conn, String schemaName) throws SQLException
	{
	}

	/**
	 * Always returns null; the connection, sequence name and statement are not used.
	 */
	public String getUniqueKey(Connection connection, String sequenceName, Statement st) throws SQLException
	{
		return null;
	}
}
