package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.BaseFrameUtil;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.pelmevel.yfc.util.YFCCommon;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class MySQLVarData.
 * <p/>
 */
public class MySQLVarData extends IJDBCVarData {

    /**
     * public MySQLVarData()
     * <p/>
     * Constructor.
     */
    public MySQLVarData() {
    }


    /**
     * Method: listPrimaryKeyColumns()
     * <p/>
     * Summary: Returns a list of primary key columns for a single table
     *
     * @param con        - A valid database connection.
     * @param table_name - The table to find primary key.
     * @return an ArrayList of primary columns names
     * @throws java.sql.SQLException SQLException
     */
    public ArrayList listPrimaryKeyColumns(Connection con, JDBCProps props, String table_name) throws SQLException {

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList _list = null;
        String _column = null;
        String _key = null;


        // Each of these helpers returns an empty list, not null, when the table name is null or
        // empty; the problem is only logged.
        if (LogService.out.debug)
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MySQLVarData_listPrimaryKeyColumns");

        try {

            _list = new ArrayList();

            if (table_name != null && table_name.length() > 0) {
                // The table name is placed unquoted into the SQL text. An exception, including one
                // for an unknown table, is logged, and the list built so far is returned rather
                // than thrown.
                pstmt = con.prepareStatement("SHOW COLUMNS FROM " + table_name);
                rs = pstmt.executeQuery();
                if (rs != null) {
                    while (rs.next()) {
                        _column = rs.getString("Field");
                        _key = rs.getString("Key");

                        // A column with a null Key value would throw a NullPointerException here.
                        // That exception is caught below and ends the loop.
                        if (_key.equalsIgnoreCase("PRI")) {
                            _list.add(_column);
                        }
                    }
                } else {
                    LogService.logError("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listPrimaryKeyColumns", new Object[]{"" + table_name});
                }
            } else {
                LogService.logError("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listPrimaryKeyColumns1");
            }
        } catch (Exception e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listPrimaryKeyColumns2", new Object[]{"" + e.getMessage()}, e);
            _column = null;
            _key = null;
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
            } catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listPrimaryKeyColumns21", new Object[]{"" + e.getMessage()}, e);
            }
        }

        return _list;
    }


    /**
     * Method: listPrimaryKeyNameColumns()
     * <p/>
     * Summary: Returns a list of primary key columns and its name for single table
     *
     * @param con        - A valid database connection.
     * @param table_name - The table to find primary key name and columns.
     * @return an NameValuePair of primary key names,with values being ArrayList of coumn names
     * @throws java.sql.SQLException SQLException
     */
    public NameValuePairs listPrimaryKeyNameColumns(Connection con, JDBCProps props, String table_name) throws SQLException {

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList _list = null;
        String _column = null;
        Object obj = null;
        String _pk = null;
        NameValuePairs nvp = null;


        if (LogService.out.debug)
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MySQLVarData_listPrimaryKeyNameColumns");

        try {

            nvp = new NameValuePairs();

            if (table_name != null && table_name.length() > 0) {
                pstmt = con.prepareStatement("SHOW INDEX FROM " + table_name);

                rs = pstmt.executeQuery();
                if (rs != null) {
                    //get the index elements  and place into the NVP
                    while (rs.next()) {
                        // Only rows for the PRIMARY index are kept, so the result has at most one
                        // name, holding the key columns in the order the rows arrive.
                        _pk = rs.getString("KEY_NAME");
                        _column = rs.getString("COLUMN_NAME");

                        if (_pk != null) _pk = _pk.trim();

                        if (_pk != null && _pk.length() > 0) {
                            if (_pk.equalsIgnoreCase("PRIMARY")) {
                                obj = nvp.getValue(_pk);
                                if (obj != null) {   //take whats there and add element
                                    _list = (ArrayList) obj;
                                    _list.add(_column.trim());
                                } else {  //add new element
                                    _list = new ArrayList();
                                    _list.add(_column.trim());
                                    nvp.addElement(_pk, _list);
                                }
                            }
                        }
                    }
                } else {
                    LogService.logError("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listPrimaryKeyNameColumns", new Object[]{"" + table_name});
                }
            } else {
                LogService.logError("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listPrimaryKeyNameColumns1");
            }
        } catch (Exception e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listPrimaryKeyNameColumns2", new Object[]{"" + e.getMessage()}, e);
            _column = null;
            _pk = null;
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
            } catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listPrimaryKeyNameColumns21", new Object[]{"" + e.getMessage()}, e);
            }
        }

        return nvp;

    }


    /**
     * Method: listIndexKeyNameColumns()
     * <p/>
     * Summary: Returns a list of index key columns and its name
     *
     * @param con        - A valid database connection.
     * @param table_name - The table to find index columns and name.
     * @return an NameValuePair of index names, with values being ArrayList of column names
     * @throws java.sql.SQLException SQLException
     */
    public NameValuePairs listIndexKeyNameColumns(Connection con, JDBCProps props, String table_name) throws SQLException {

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList _list = null;
        String _in = null;
        String _column = null;
        Object obj = null;
        NameValuePairs nvp = null;


        if (LogService.out.debug)
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MySQLVarData_listIndexKeyNameColumns");

        try {

            nvp = new NameValuePairs();

            if (table_name != null && table_name.length() > 0) {
                pstmt = con.prepareStatement("SHOW INDEX FROM " + table_name);

                rs = pstmt.executeQuery();
                if (rs != null) {
                    //get the index elements  and place into the NVP
                    while (rs.next()) {
                        _in = rs.getString("KEY_NAME");
                        _column = rs.getString("COLUMN_NAME");

                        // The name is trimmed before the null check, so a null KEY_NAME throws a
                        // NullPointerException here, and the exception is caught and logged.
                        _in = _in.trim();

                        if (_in != null && _in.length() > 0) {
                            // Rows for the same index are grouped under one name in arrival order.
                            // For a composite index, SHOW INDEX returns one row per column.
                            obj = nvp.getValue(_in);
                            if (obj != null) {   //take whats there and add element
                                _list = (ArrayList) obj;
                                _list.add(_column.trim());
                            } else {  //add new element
                                _list = new ArrayList();
                                _list.add(_column.trim());
                                nvp.addElement(_in, _list);
                            }
                        }
                    }
                } else {
                    LogService.logError("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listIndexKeyNameColumns", new Object[]{"" + table_name});
                }
            } else {
                LogService.logError("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listIndexKeyNameColumns1");
            }
        } catch (Exception e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listIndexKeyNameColumns2", new Object[]{"" + e.getMessage()}, e);
            _in = null;
            _column = null;
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
            } catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listIndexKeyNameColumns21", new Object[]{"" + e.getMessage()}, e);
            }
        }

        return nvp;

    }


    /**
     * Method: listTables()
     * <p/>
     * Summary: Returns a list of tables from the MySQL database
     *
     * @param con - A valid database connection.
     * @return an arraylist with a list of table names
     * @throws java.sql.SQLException SQLException
     */
    public ArrayList listTables(Connection con, JDBCProps props) throws SQLException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList _list = null;
        String _table = null;
        int columnPosition = 1;


        if (LogService.out.debug)
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MySQLVarData_listTables");

        try {

            _list = new ArrayList();

            stmt = con.prepareStatement("SHOW TABLES");

            // get list of tables
            rs = stmt.executeQuery();
            if (rs != null) {
                while (rs.next()) {
                    // SHOW TABLES returns the name in the first column, whose label depends on the
                    // schema name, so the column is read by position.
                    _table = rs.getString(columnPosition);
                    _list.add(_table);
                }
                // The sorted list replaces the unsorted one. If an exception occurs before this
                // point, the unsorted partial list is returned.
                _list = BaseFrameUtil.sortTablesASCII(_list);
            } else {
                LogService.logError("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listTables");
            }


        } catch (Exception e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listTables1", new Object[]{"" + e.getMessage()}, e);
            _table = null;
        } finally {
            try {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listTables11", new Object[]{"" + e.getMessage()}, e);
            }
        }

        return _list;

    }


    /**
     * Method: getDBConfig()
     * <p/>
     * Summary: Returns the database session configuration formatted
     *
     * @param con - A valid database connection.
     * @return a string with the database configuration
     * @throws java.sql.SQLException SQLException
     */
    public String getDBConfig(Connection con, JDBCProps props) throws SQLException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        HashMap attributes = null;
        String results = null;

        try {
            stmt = con.prepareStatement("show session variables");
            rs = stmt.executeQuery();

            attributes = new HashMap();
            // Loop through the results adding each variable to the Hashmap //
            while (rs.next()) {
                // If the query fails, the exception propagates and formatDBConfig is not called. A
                // repeated variable name overwrites the earlier value.
                attributes.put(rs.getString(1), rs.getString(2));
            }

        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            if (rs != null) rs.close();
            if (stmt != null) stmt.close();
        }

        results = formatDBConfig(attributes);
        attributes.clear();
        attributes = null;

        return results;

    }


    /**
     * Method: listColumns()
     * <p/>
     * Summary: Returns a list of table columns for a table
     *
     * @param con        - A valid database connection.
     * @param table_name - An existing table name.
     * @return an arraylist list of column names of table
     * @throws java.sql.SQLException The SQLException
     */
    public ArrayList listColumns(Connection con, JDBCProps props, String table_name) throws SQLException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList _list = null;
        String _column = null;


        if (LogService.out.debug)
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MySQLVarData_listColumns");

        try {

            _list = new ArrayList();

            if (table_name != null && table_name.length() > 0) {
                stmt = con.prepareStatement("DESCRIBE " + table_name);
                rs = stmt.executeQuery();
                if (rs != null) {
                    while (rs.next()) {
                        _column = rs.getString("Field");
                        _list.add(_column);
                    }
                } else {
                    LogService.logError("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listColumns", new Object[]{"" + table_name});
                }
            } else {
                LogService.logError("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listColumns1");
            }
        } catch (Exception e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listColumns2", new Object[]{"" + e.getMessage()}, e);
            _column = null;
        } finally {
            try {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listColumns21", new Object[]{"" + e.getMessage()}, e);
            }
        }

        return _list;

    }


    /**
     * Method: trimString()
     * <p/>
     * Summary: Passes in a array of strings and returns it unchanged
     * <p/>
     * Note:  No trimming is done
     *
     * @param con        - A valid database connection.
     * @param strArray
     * @return string array
     */
    public String[] trimString(Connection con, JDBCProps props, String[] strArray) throws SQLException {

        if (LogService.out.debug)
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MySQLVarData_trimString");

        // The array is returned unchanged, as the same reference. No trimming is done.
        return strArray;

    }


    /**
     * Method: getDBUsage()
     * <p/>
     * Summary: Returns the database usage in an array
     * [0] = percent as a whole number
     * [1] = used in MBytes
     * [2] = capacity in MBytes
     * [3] = used in bytes
     *
     * @param con - A valid database connection.
     * @return integer array
     */
    public int[] getDBUsage(Connection con, JDBCProps props) throws SQLException {

        // This is returned as-is, a single element of -1, only when executeQuery returns null.
        // Otherwise a four-element array is always returned.
        int[] usage = {-1};
        float used = 0;
        float free = 0;
        boolean first = true;
        int dataColumn = 7;
        int indexColumn = 9;
        int commentColumn = 18;
        int dataFreeColumn = 10;

        String column = null;

        // props.catalog and the view-name filter are placed straight into the SQL text, so the
        // catalog name must be a valid schema identifier. Tables whose names end in _VW are left
        // out of the totals. Because '_' is a LIKE wildcard, any name ending in one character
        // followed by VW is also left out.
        PreparedStatement stmt = con.prepareStatement("show table status from " + props.catalog + " where Name not like '%_VW'");
        String capacity = null;

        ResultSet rs = stmt.executeQuery();
        if (rs != null) {
            while (rs.next()) {
                try {
                    //Get the used amount of bytes
                    column = rs.getString(dataColumn);            //DATA_LENGTH
                    used = used + Float.parseFloat(column);
                    column = rs.getString(indexColumn);
                    used = used + Float.parseFloat(column);

                    // Only the first row's DATA_FREE is taken as the free space. The rows after it
                    // add to the used total but never change the capacity.
                    if (first) {
                        first = false;

                        column = rs.getString(dataFreeColumn);   //DATA_FREE
                        if (LogService.out.debug)
                            LogService.logDebug("UTIL", "FRAME_JDBC", "INFO_MySQLVarData_getDBUsage", new Object[]{"" + column});
                        capacity = column;

                        if (LogService.out.debug)
                            LogService.logDebug("UTIL", "FRAME_JDBC", "INFO_MySQLVarData_getDBUsage1", new Object[]{"" + capacity});
                        free = Float.parseFloat(capacity.trim());
                    }

                } catch (NumberFormatException nfe) {
                    LogService.logException("[MySQLVarData].getDBUsage(), column:" + column + " , or capacity = " + capacity + " not a number.", nfe);
                }
            }

            float used_bytes = used;
            // Used and free are both scaled by 1,000,000, so both are in megabytes when they are
            // added below. For example, 50,000,000 used bytes and 20,000,000 free give used = 50
            // and free = 20, so usage[0] = (int)(50 / 70 * 100) = 71
            // and usage[2] = 70.
            used = used / (1000 * 1000);
            free = free / (1000 * 1000);

            usage = new int[4];
            // If no rows are read, used and free are both 0 and this division gives NaN, which the
            // int cast turns into 0.
            usage[0] = (int) ((used / (free + used)) * 100);
            usage[1] = (int) used;
            usage[2] = (int) (free + used);
            // The cast saturates, so a used byte total above Integer.MAX_VALUE (about 2.1 GB) is
            // reported as Integer.MAX_VALUE.
            usage[3] = (int) used_bytes;

            if (LogService.out.debug)
                LogService.logDebug("UTIL", "FRAME_JDBC", "INFO_MySQLVarData_getDBUsage2", new Object[]{"" + usage[0], "" + usage[1], "" + usage[2]});

        } else {
            LogService.logError("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_getDBUsage1");
        }

        // These closes run only on the normal path. An SQLException thrown from any earlier step
        // leaves the statement and result set open.
        if (rs != null) rs.close();
        if (stmt != null) stmt.close();

        return usage;

    }


    /**
     * Method: fixDropStatement()
     * <p/>
     * Summary: Passes in a String and replaces the following:
     * @DBNAME@., " "
     * @DBUSER@., " "
     * and returns a String
     * <p/>
     * Note:  implemented
     *
     * @param line
     * @return string
     */
    public String fixDropStatement(String line) {

        // The schema and user qualifiers are replaced by a space, so "@DBNAME@.T" becomes " T".
        line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
        line = BaseUtil.replaceString(line, "@DBUSER@.", " ");

        return line;

    }


    /**
     * Method: fixCreateStatement()
     * <p/>
     * Summary: Passes in a String and replaces the following:
     * @TIMESTAMP@, TIMESTAMP
     * IMAGE, LONGBLOB
     * @TEXTTYPE@, TEXT
     * @GETDATE@, now()
     * DATETIME, DATETIME
     * @NUMBER@, bigint
     * @REG_NUMBER@, bigint
     * @WF_NUMBER@, bigint
     * @LONGNUMBER@, bigint
     * @NULL@, NULL
     * @BINARY@, BINARY
     * @GUID_SIZE@,255
     * @GUID_SIZE_75@,255
     * @NAME_SIZE@,255
     * @NAME_SIZE_150@,150
     * @COL_SIZE_128@,128
     * @COL_SIZE_100@,100
     * @COL_SIZE_80@,80
     * @COL_SIZE_130@,130
     * @TYPE_SIZE@,128
     * @VALUE_SIZE@,255
     * @VALUE_SIZE_150@,150
     * @VALUE_SIZE_2@,255
     * @DBNAME@., " "
     * @DBUSER@., " "
     * @ROWID@,  ""
     * @UNICODE@, ""
     * and returns a String
     * <p/>
     * Note:  implemented
     *
     * @param line
     * @return string
     */
    public String fixCreateStatement(String line) {

        // The order of these replacements matters. @GUID_SIZE@ is replaced before @GUID_SIZE_75@,
        // and @VALUE_SIZE@ before @VALUE_SIZE_2@ and @VALUE_SIZE_150@, because the shorter token
        // is not a prefix of the longer ones in the text: "@GUID_SIZE@" ends with "@", which
        // "@GUID_SIZE_75@" does not contain at that position. Each longer token is therefore
        // matched by its own line.
        line = BaseUtil.replaceString(line, "@TIMESTAMP@", " TIMESTAMP");
        // The leading space limits the match to IMAGE used as a word after a space. A type name at
        // the start of the line, or one preceded by a tab, is left unchanged.
        line = BaseUtil.replaceString(line, " IMAGE", " LONGBLOB");
        line = BaseUtil.replaceString(line, " @TEXTTYPE@", " TEXT");
        line = BaseUtil.replaceString(line, "@GETDATE@", "now()");
        line = BaseUtil.replaceString(line, " DATETIME", " DATETIME");
        line = BaseUtil.replaceString(line, " @NUMBER@", " bigint");
        line = BaseUtil.replaceString(line, " @REG_NUMBER@", " bigint");
        line = BaseUtil.replaceString(line, " @WF_NUMBER@", " bigint");
        line = BaseUtil.replaceString(line, " @LONGNUMBER@", " bigint");
        line = BaseUtil.replaceString(line, " @NULL@", " NULL");
        line = BaseUtil.replaceString(line, " @BINARY@", " BINARY");
        line = BaseUtil.replaceString(line, "@GUID_SIZE@", "255");
        line = BaseUtil.replaceString(line, "@GUID_SIZE_75@", "255");
        line = BaseUtil.replaceString(line, "@NAME_SIZE@", "255");
        line = BaseUtil.replaceString(line, "@NAME_SIZE_150@", "150");
        line = BaseUtil.replaceString(line, "@COL_SIZE_128@", "128");
        line = BaseUtil.replaceString(line, "@COL_SIZE_80@", "80");
        line = BaseUtil.replaceString(line, "@VALUE_SIZE@", "255");
        line = BaseUtil.replaceString(line, "@VALUE_SIZE_2@", "255");
        line = BaseUtil.replaceString(line, "@COL_SIZE_130@", "130");
        line = BaseUtil.replaceString(line, "@COL_SIZE_100@", "100");
        line = BaseUtil.replaceString(line, "@TYPE_SIZE@", "128");
        line = BaseUtil.replaceString(line, "@VALUE_SIZE_150@", "150");
        line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
        line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
        // The trailing comma is removed along with @ROWID@, so the column list stays valid.
        line = BaseUtil.replaceString(line, "@ROWID@,", "");
        line = BaseUtil.replaceString(line, "@UNICODE@", "");

        // Append the storage engine and row limit to table definitions.
        if (!line.toUpperCase().startsWith("ALTER") && !line.toUpperCase().startsWith("INSERT") && !line.toUpperCase().startsWith("DROP") && !line.toUpperCase().startsWith("UPDATE") && !line.toUpperCase().startsWith("RENAME") && !isView(line)) {
            // "TYPE =" is the old table-option syntax for the storage engine. MySQL servers that
            // accept only ENGINE= will reject it.
            line += " TYPE = InnoDB MAX_ROWS=1000000000";
        }

        return line;
    }

    // Collapses runs of whitespace between words into a single space
    private static String itrim(String source) {
        // The word boundaries on both sides mean only runs of two or more whitespace characters
        // between word characters collapse. Runs next to punctuation, such as "( VIEW", are left
        // as they are.
        return source.replaceAll("\\b\\s{2,}\\b", " ");
    }
    // True if one of the first four words of the statement is VIEW
    private boolean isView(String line) {
		// A null or empty line is never treated as a view.
		if (!YFCCommon.isVoid(line)) {
			line = itrim(line.trim());
			String[] aLine = line.split(" ");
			// Only the first four words are checked, which covers forms such as "CREATE OR REPLACE
			// VIEW". Any word equal to VIEW counts, whatever its position within those four.
			int count = 4;
			if (aLine.length < 4) {
				count = aLine.length;
			}
			for (int i = 0; i < count; i++) {
				if ("VIEW".equalsIgnoreCase(aLine[i])) {
					return true;
				}
			}
		}
    	return false;
    }
    /**
     * Method: fixInsertStatement()
     * <p/>
     * Summary: Passes in a String and replaces the following:
     * @GETDATE@, now()
     * @DBNAME@., " "
     * @DBUSER@., " "
     * and returns a String
     * <p/>
     * Note:  implemented
     *
     * @param line
     * @return string
     */
    public String fixInsertStatement(String line) {

        line = BaseUtil.replaceString(line, "@GETDATE@", "now()");
        line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
        line = BaseUtil.replaceString(line, "@DBUSER@.", " ");

        return line;

    }


    /**
     * Method: getMetaDataColumnNames()
     * <p/>
     * Summary: Passes in a ResultSet and returns an ArrayList of its column names
     *
     * @param rs
     * @return arrayList
     * @throws java.sql.SQLException The SQLException
     */
    public ArrayList getMetaDataColumnNames(ResultSet rs) throws SQLException {

        ArrayList al = null;
        ResultSetMetaData rsmd = null;
        int size = -1;

        if (LogService.out.debug)
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MySQLVarData_getMetaDataColumnNames");

        try {

            al = new ArrayList();
            rsmd = rs.getMetaData();
            size = rsmd.getColumnCount();
            for (int i = 1; i <= size; i++) {
                al.add(rsmd.getColumnName(i));
            }

        } catch (SQLException e) {
            throw e;
        } finally {
            rsmd = null;
        }

        return al;

    }


    /**
     * Method: getMetaData()
     * <p/>
     * Summary: Passes in a ResultSet and returns a ResultSetMetaData value
     *
     * @param rs
     * @return resultSetMetaData
     * @throws java.sql.SQLException The SQLException
     */
    public ResultSetMetaData getMetaData(ResultSet rs) throws SQLException {

        if (LogService.out.debug)
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MySQLVarData_getMetaData");

        return rs.getMetaData();

    }


    /**
     * Method: clearParameters()
     * <p/>
     * Summary: Passes in a PreparedStatement and clears its parameters
     *
     * @param pstmt
     * @throws java.sql.SQLException The SQLException
     */
    public void clearParameters(PreparedStatement pstmt) throws SQLException {

        if (LogService.out.debug)
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MySQLVarData_clearParameters");

        pstmt.clearParameters();

    }


    /**
     * Method: listIndexRebuildTables()
     * <p/>
     * Summary: Returns a arraylist of tables that need to be reindexed/analyzed
     *
     * @param con         - A valid database connection.
     * @param search_time - search search_time with the last delete time of table
     * @param doAllTable  - start from all tables and drop the ones that need nothing
     * @return arraylist of table names
     * @throws java.sql.SQLException SQLException
     */
    public ArrayList listIndexRebuildTables(Connection con, JDBCProps props, long search_time, boolean doAllTable) throws SQLException {

        PreparedStatement sql = null;
        ResultSet rs = null;
        ArrayList _list = null;
        String table_name = null;
        Timestamp last_analyzed = null;
        int real_table_size = -1;
        int table_size = -1;
        int table_name_index = -1;


        if (LogService.out.debug)
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MySQLVarData_listIndexRebuildTables");

        try {

            // When DB_INDEX_REBUILD holds no rows, every table is returned and the per-table
            // comparison is skipped.
            if (listTableSize(con, props, "DB_INDEX_REBUILD") != 0) {

                if (doAllTable) {
                    _list = listTables(con, props);
                } else {
                    _list = new ArrayList();
                }

                sql = con.prepareStatement("SELECT TABLE_NAME, TABLE_SIZE, LAST_MODIFICATION FROM DB_INDEX_REBUILD ORDER BY TABLE_NAME");
                rs = sql.executeQuery();
                //compare each recorded table against its current size and last modification time
                if (rs != null) {
                    while (rs.next()) {
                        table_name = rs.getString("TABLE_NAME");
                        table_size = rs.getInt("TABLE_SIZE");
                        last_analyzed = rs.getTimestamp("LAST_MODIFICATION");
                        // Each row issues another size query on the same connection while this
                        // result set is still open.
                        real_table_size = listTableSize(con, props, table_name);
                        table_name_index = _list.indexOf(table_name);

                        if (doAllTable) {
                            if (table_name_index != -1 && real_table_size != -1) {
                                // A table is dropped from the full list only when its recorded
                                // size matches its current size and it was last modified at or
                                // after search_time. A null LAST_MODIFICATION causes a
                                // NullPointerException here.
                                if ((table_size == real_table_size) && (last_analyzed.compareTo(new Timestamp(search_time)) >= 0)) {
                                    //remove from the list, nothing to do.
                                    _list.remove(table_name_index);
                                }
                            }
                        } else {
                            // In this mode a table is added only if it is not already in the list
                            // and its size or timestamp shows a change. Tables that have no
                            // DB_INDEX_REBUILD row are never added.
                            if (table_name_index == -1 && real_table_size != -1) {
                                if ((table_size != real_table_size) || (last_analyzed.compareTo(new Timestamp(search_time)) < 0)) {
                                    //add to the list, to rebuild the table & associated indexes
                                    _list.add(table_name);
                                }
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
            last_analyzed = null;
            try {
                if (rs != null) rs.close();
                if (sql != null) sql.close();

            } catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listIndexRebuildTables", new Object[]{"" + e.getMessage()}, e);
            }
        }

        return _list;

    }


    /**
     * Method: listIndexRebuildTableSQLs()
     * <p/>
     * Summary: Returns a nvp of tables and the sql that need run to analyze and rebuild
     * the table & indexes
     *
     * @param con             - A valid database connection.
     * @param search_time     - search search_time with the last delete time of table
     * @param doIndexRebuilds - add an optimize statement per table
     * @param doAnalyze       - add an analyze statement per table
     * @return nvp with index as table name and value list is ArrayList (example, analyze, rebuild)
     * @throws java.sql.SQLException SQLException
     */
    public NameValuePairs listIndexRebuildTableSQLs(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException {

        NameValuePairs ret_nvp = null;
        ArrayList _list = null;
        ArrayList al = null;
        String table_name = null;
        int i = -1;


        if (LogService.out.debug)
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MySQLVarData_listIndexRebuildTableSQLs");

        try {

            ret_nvp = new NameValuePairs();

            if (doIndexRebuilds || doAnalyze) {
                al = listIndexRebuildTables(con, props, search_time, doAllTable);
                //iterate over the list of tables building (rebuild and analyze) statements
                for (i = 0; i < al.size(); i++) {

                    table_name = (String) al.get(i);
                    _list = new ArrayList();
                    if (doIndexRebuilds) {
                        // Here each table gets its own statements, unlike listIndexRebuilds, which
                        // joins all the tables into one statement.
                        _list.add("optimize table " + table_name);
                    }
                    if (doAnalyze) {
                        _list.add("analyze table " + table_name);
                    }

                    // Table names that are null or empty are skipped. A repeated name results in
                    // two separate addElement calls.
                    if (_list != null && _list.size() > 0 && table_name != null && table_name.length() > 0) {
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
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listIndexRebuildTableSQLs", new Object[]{"" + e.getMessage()}, e);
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


    /**
     * Method: listIndexRebuilds()
     * <p/>
     * Summary: Returns a arraylist that contains the statements for the tables that need
     * to be reindexed/analyzed
     *
     * @param con         - A valid database connection.
     * @param search_time - search search_time with the last delete time of table
     * @return arraylist of optimize and analyze table statements
     * @throws java.sql.SQLException SQLException
     */
    public ArrayList listIndexRebuilds(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException {

        ArrayList _list = null;
        ArrayList al = null;
        StringBuffer tmpStr = new StringBuffer();
        int i = -1;
        int al_size = -1;


        if (LogService.out.debug)
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MySQLVarData_listIndexRebuilds");

        try {

            _list = new ArrayList();

            if (doIndexRebuilds || doAnalyze) {
                al = listIndexRebuildTables(con, props, search_time, doAllTable);

                //create the input syntax
                al_size = al.size();

                // Add if need to reorganize
                if (al_size > 0) {
                    // The names are joined as "A, B, C" for a single multi-table optimize or
                    // analyze statement.
                    for (i = 0; i < al_size; i++) {
                        tmpStr.append((String) al.get(i));
                        if (i < (al_size - 1)) {
                            tmpStr.append(", ");
                        }
                    }
                    if (doIndexRebuilds) {
                        _list.add("optimize table " + tmpStr.toString());
                    }
                    if (doAnalyze) {
                        _list.add("analyze table " + tmpStr.toString());
                    }
                }
            }
        } catch (SQLException e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_listIndexRebuilds", new Object[]{"" + e.getMessage()}, e);
            throw e;

        } finally {
            tmpStr = null;
            if (al != null) {
                al.clear();
                al = null;
            }
        }

        return _list;

    }

    /**
     * Method: runIndexRebuilds()
     * <p/>
     * Summary: Runs the statements for the tables that need to be reindexed/analyzed
     *
     * @param con         - A valid database connection.
     * @param search_time - search search_time with the last delete time of table
     * @return integer return code
     * @throws java.sql.SQLException SQLException
     */
    public int runIndexRebuilds(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException {

        ArrayList al = null;
        PreparedStatement sql = null;
        StringBuffer tmpStr = new StringBuffer();
        String sqlStr = null;
        String _table = null;
        int i = -1;
        int al_size = -1;
        int ret = -1;


        if (LogService.out.debug)
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MySQLVarData_runIndexRebuilds");

        try {

            if (doIndexRebuilds || doAnalyze) {
                al = listIndexRebuildTables(con, props, search_time, doAllTable);

                //create the input syntax
                al_size = al.size();

                // Add if need to reorganize
                if (al_size > 0) {
                    for (i = 0; i < al_size; i++) {
                        tmpStr.append((String) al.get(i));
                        if (i < (al_size - 1)) {
                            tmpStr.append(", ");
                        }
                    }

                    if (doIndexRebuilds) {
                        // All tables are handled by one statement, in the form "optimize table A,
                        // B, C". The names are concatenated without quoting.
                        sqlStr = "optimize table " + tmpStr.toString();
                        sql = con.prepareStatement(sqlStr);
                        sql.clearParameters();
                        sql.execute();
                        // The statement is closed here so that the analyze step can reuse the
                        // variable. The close in the finally block then calls close on an
                        // already-closed statement, which JDBC treats as a no-op.
                        if (sql != null) sql.close();
                    }

                    if (doAnalyze) {
                        sqlStr = "analyze table " + tmpStr.toString();
                        sql = con.prepareStatement(sqlStr);
                        sql.clearParameters();
                        sql.execute();
                        if (sql != null) sql.close();
                    }

                    // Update the DB_INDEX_REBUILD table for each processed table
                    for (i = 0; i < al_size; i++) {
                        _table = (String) al.get(i);
                        // Each table's row is refreshed with its size after optimize or analyze
                        // has run. If a statement fails, the exception is rethrown before this
                        // step, so no rows are updated.
                        updateIndexRebuildTable(con, props, _table, listTableSize(con, props, _table));
                    }
                }
            }
            // The method returns 1 even when no flag is set or no table needs work. The assignment
            // of 0 in the catch block is never returned, because the exception is rethrown.
            ret = 1;

        } catch (SQLException e) {
            LogService.logError("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_runIndexRebuilds", new Object[]{"" + sqlStr});
            ret = 0;
            throw e;

        } finally {
            tmpStr = null;
            sqlStr = null;
            _table = null;
            if (al != null) {
                al.clear();
                al = null;
            }
            try {
                if (sql != null) sql.close();

            } catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_MySQLVarData_runIndexRebuilds1", new Object[]{"" + e.getMessage()}, e);
            }
        }

        return ret;

    }


	/**
	* Method: getUniqueKey()
	*
	* Summary: Return the generated key from the sequence table given.
	*
	* @param connection 	- JDBC connection to the database.
	* @param sequenceName	- String sequence table name.
	* @param st				- statement to use, or null to create one
	* @return String		- The new sequence key.
	* @throws SQLException	- SQLException.
	*/
	public String getUniqueKey(Connection connection, String sequenceName, Statement st) throws SQLException {
		
		/*
		* 1. If a null sequenceName was received, use the default sequence table.
		* 2. Insert a row into the sequence table and read the generated key.
		* 3. Build the new key from the DB time and the generated key.
		* 4. Delete the inserted row again.
		* 5. Close the statements if they were created here.
		*/

		boolean externalStatement = true;
		ResultSet rs = null;
		
		try {
		
			String retVal = "";

			// 1.
			if (sequenceName == null) {
				sequenceName = "YFS_SEQ_KEY";
			}

			String insertString = "INSERT INTO " + sequenceName + " ( FIELD1 ) values ( '1' )";

			// A caller-supplied statement is never closed here. Its generated-keys result set is
			// left open for the caller as well.
			if (st == null) {
				externalStatement = false;
				st = connection.createStatement();
			}
			
			// 2.
			st.executeUpdate(insertString, Statement.RETURN_GENERATED_KEYS);

			rs = st.getGeneratedKeys();
			
			String seqNo = "";
			// If more than one key comes back, the last one is kept. If none comes back, seqNo
			// stays empty and the DELETE below ends in "SEQ_NO = ", which is invalid SQL.
			if (rs != null) {
				while (rs.next()) {
					seqNo = rs.getString(1);
				}
			}		
			// 3.
			// prefix the DB time to the sequence number
			retVal = YFCCommon.getDBTime(connection, Integer.valueOf(4)).toString() + seqNo;
			// 4.
			String deleteString = "DELETE FROM " + sequenceName + " WHERE SEQ_NO = " + seqNo;
			// The row is deleted right away, so the table holds only keys in transit. The
			// auto-increment counter keeps moving forward anyway.
			st.execute(deleteString);

			return retVal;

		} finally {
			// 5.
			if (!externalStatement) {
				// ResultSet.isClosed and Statement.isClosed require a JDBC 4 driver.
				if (rs != null && !rs.isClosed()) {
					rs.close();
				}
				if (st != null && !st.isClosed()) {
					st.close();
				}
			}
		}
	}

}
