/*
 * Implements the SQL Server form of the JDBC helper. It runs system stored procedures (sp_pkeys,
 * sp_helpindex, sp_tables, sp_columns, sp_spaceused, sp_server_info, sp_configure) and turns their
 * rows into lists, name/value pairs, usage figures or a configuration string. The metadata readers
 * mostly log failures and return what they collected, while the configuration, metadata and
 * index-maintenance methods pass SQLException on. Index maintenance is a chain:
 * listIndexRebuildTables picks tables from DB_INDEX_REBUILD and current sizes,
 * listIndexRebuildTableSQLs turns each into DBCC INDEXDEFRAG and UPDATE STATISTICS statements, and
 * runIndexRebuilds executes them and shrinks the database. The fix*Statement methods rewrite
 * placeholders such as @NUMBER@ in script lines, and the only state that changes at run time is
 * the static driver version that getUniqueKey reads through useGeneratedKeysForSqlServer.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.ibm.icu.util.StringTokenizer;
import com.obbenor.woodstock.util.BaseFrameUtil;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.NameValue;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.pelmevel.yfc.util.YFCException;

import java.sql.CallableStatement;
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
 * Each public method takes its connection from the caller and closes only the statements and
 * result sets it opens itself; the instance holds no per-connection fields.
 */
public class MSSQLVarData extends IJDBCVarData {
    public MSSQLVarData() {
    }

    /**
     * Runs sp_pkeys for the table and collects the COLUMN_NAME of each returned row in result
     * order. A null or empty name, a null result set or any exception is logged, and the method
     * then returns an empty or partly filled list rather than null, because the list is created
     * before anything can fail.
     */
    @Override
    public ArrayList listPrimaryKeyColumns(Connection con, JDBCProps props, String table_name) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList _list = null;

        String _column = null;
        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_listPrimaryKeyColumns");
        }
        try {
             _list = new ArrayList();
            if (table_name != null && table_name.length() > 0) {
                // The table name is appended to the command text rather than bound as a parameter,
                // so it reaches sp_pkeys exactly as given.
                stmt = con.prepareStatement("sp_pkeys " + table_name);
                rs = stmt.executeQuery();
                if (rs != null) {
                    while (rs.next()) {
                        _column = rs.getString("COLUMN_NAME");
                        _list.add(_column);
                    }
                } else {
                    LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listPrimaryKeyColumns", new Object[] {"" + table_name});
                }
            } else {
                 LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listPrimaryKeyColumns1");
            }
        } catch (Exception e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listPrimaryKeyColumns2", new Object[] {"" + e.getMessage()}, e);
        } finally {
            _column = null;
            // The result set is closed before its statement; a failure while closing is logged and
            // does not change the returned list.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                 LogService.logException("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listPrimaryKeyColumns21", new Object[] {"" + e.getMessage()}, e);
            }
        }
        return _list;
    }

    /**
     * Works like listPrimaryKeyColumns but groups the key columns under the key's PK_NAME. All
     * rows go into one list and only the PK_NAME of the last row read is used, so a table with key
     * columns A and B in constraint PK_T yields the single pair PK_T -> [A, B]. A table without a
     * primary key returns no rows, leaves _pk null and gives an empty NameValuePairs.
     */
    @Override
    public NameValuePairs listPrimaryKeyNameColumns(Connection con, JDBCProps props, String table_name) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList _list = null;
        String _column = null;
        String _pk = null;
        NameValuePairs nvp = null;

        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_listPrimaryKeyNameColumns");
        }
        try {
             nvp = new NameValuePairs();
            if (table_name != null && table_name.length() > 0) {
                stmt = con.prepareStatement("sp_pkeys " + table_name);
                rs = stmt.executeQuery();
                if (rs != null) {
                    _list = new ArrayList();
                    while (rs.next()) {
                        _column = rs.getString("COLUMN_NAME");
                         _pk = rs.getString("PK_NAME");
                        _list.add(_column);
                    }
                    // Skipping the add when PK_NAME is null or empty means a keyless table adds
                    // nothing, instead of adding a pair with a blank name.
                    if (_pk != null && _pk.length() > 0) {
                        nvp.addElement(_pk, _list);
                    }
                } else {
                    LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listPrimaryKeyNameColumns", new Object[] {"" + table_name});
                }
            } else {
                 LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listPrimaryKeyNameColumns1");
            }
        } catch (Exception e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listPrimaryKeyNameColumns2", new Object[] {"" + e.getMessage()}, e);
        } finally {
            _column = null;
            _pk = null;
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                 LogService.logException("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listPrimaryKeyNameColumns21", new Object[] {"" + e.getMessage()}, e);
            }
        }
        return nvp;
    }

    /**
     * Runs sp_helpindex and adds one pair per index: the index_name, and the list that
     * BaseFrameUtil.parserStr builds from the index_keys text with ',' as separator. Unlike the
     * methods around it, only SQLException is caught, and it is reported only at debug level, so a
     * failed listing returns the pairs gathered so far, possibly none. The maintenance methods
     * below use each pair name as an index name.
     */
    @Override
    public NameValuePairs listIndexKeyNameColumns(Connection con, JDBCProps props, String table_name) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList _list = null;
        String _in = null;
        String _iks = null;
        NameValuePairs nvp = null;

        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_listIndexKeyNameColumns");
        }
        try {
             nvp = new NameValuePairs();
            if (table_name != null && table_name.length() > 0) {
                stmt = con.prepareStatement("sp_helpindex " + table_name);
                rs = stmt.executeQuery();
                if (rs != null) {
                     while (rs.next()) {
                        _in = rs.getString("index_name");
                        _iks = rs.getString("index_keys");
                        // Rows with a null or empty index_name are skipped, so a key string is
                        // parsed only when there is a name to store it under.
                        if (_in != null && _in.length() > 0) {
                            _list = BaseFrameUtil.parserStr(_iks, ',');
                            nvp.addElement(_in, _list);
                        }
                    }
                } else {
                     if (LogService.out.debug) {
                        LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_listIndexKeyNameColumns1", new Object[] {"" + table_name});
                    }
                }
            } else {
                  LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listIndexKeyNameColumns");
            }
        } catch (SQLException e) {
            if (LogService.out.debug) {
                LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_listIndexKeyNameColumns2", new Object[] {"" + e.getMessage()});
            }
        } finally {
            _in = null;
            _iks = null;
            try {
                if (rs != null) {
                     rs.close();
                }
                if (stmt != null) {
                     stmt.close();
                }
            } catch (SQLException e) {
                 LogService.logException("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_listIndexKeyNameColumns21", new Object[] {"" + e.getMessage()}, e);
            }
        }
        return nvp;
    }

    /**
     * Runs sp_tables and keeps only names whose TABLE_TYPE equals TABLE, ignoring case, so rows of
     * other types such as VIEW are left out. Names are trimmed before they are stored.
     */
    public ArrayList listTables(Connection con, JDBCProps props) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList _list = null;

        String _table = null;
        String _type = null;
        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_listTables");
        }
        try {
             _list = new ArrayList();
            stmt = con.prepareStatement("sp_tables");
            rs = stmt.executeQuery();
            if (rs != null) {
                while (rs.next()) {
                    // Both values are trimmed before any null test, so a null column throws; the
                    // catch below logs it and the scan ends with the names already collected.
                    _table = rs.getString("TABLE_NAME").trim();
                    _type = rs.getString("TABLE_TYPE").trim();
                    if (_type != null && _type.equalsIgnoreCase("TABLE")) {
                         _list.add(_table);
                    }
                }
            } else {
                 LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listTables");
            }
        } catch (Exception e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listTables1", new Object[] {"" + e.getMessage()}, e);
        } finally {
            _table = null;
            _type = null;
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                 LogService.logException("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listTables11", new Object[] {"" + e.getMessage()}, e);
            }
        }
        return _list;
    }

    /**
     * Merges the name/value rows of sp_server_info (columns 2 and 3) and sp_configure (columns 1
     * and 4) into one map and passes it to formatDBConfig for the returned text. Because the
     * sp_configure rows are put second, a name found in both result sets keeps the sp_configure
     * value. Any SQLException is rethrown unchanged after the finally block closes the last opened
     * statement.
     */
    public String getDBConfig(Connection con, JDBCProps props) throws SQLException {
        CallableStatement stmt = null;
        ResultSet rs = null;
        HashMap attributes = null;
        String results = null;

        try {
            stmt = con.prepareCall("{call sp_server_info}");
            rs = stmt.executeQuery();
            attributes = new HashMap();
           while (rs.next()) {
                attributes.put(rs.getString(2), rs.getString(3));
            }
            // The first pair is closed here before the variables are reused; if the second call
            // then fails, the finally block closes objects that are already closed, which JDBC
            // treats as a no-op.
            rs.close();
            stmt.close();

            stmt = con.prepareCall("{call sp_configure}");
            rs = stmt.executeQuery();
           while (rs.next()) {
                attributes.put(rs.getString(1), rs.getString(4));
            }
        }
        catch (SQLException se) {
                throw se;
        }
        finally {
            if (rs != null) rs.close();
            if (stmt != null) stmt.close();
        }
        results = formatDBConfig(attributes);
        // The map is emptied only after formatting, so formatDBConfig still sees every entry.
        attributes.clear();
        attributes = null;
        return results;
    }

    /**
     * Runs sp_columns and returns each COLUMN_NAME in the order the procedure reports them. Errors
     * are handled as in listPrimaryKeyColumns: they are logged and an empty or partial list is
     * returned instead of an exception.
     */
    public ArrayList listColumns(Connection con, JDBCProps props, String table_name) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList _list = null;
        String _column = null;

        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_listColumns");
        }
        try {
             _list = new ArrayList();
            if (table_name != null && table_name.length() > 0) {
                stmt = con.prepareStatement("sp_columns " + table_name);
                rs = stmt.executeQuery();
                if (rs != null) {
                     while (rs.next()) {
                        _column = rs.getString("COLUMN_NAME");
                        _list.add(_column);
                    }
                } else {
                     LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listColumns", new Object[] {"" + table_name});
                }
            } else {
                  LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listColumns1");
            }
        } catch (Exception e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listColumns2", new Object[] {"" + e.getMessage()}, e);
        } finally {
            _column = null;
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                 LogService.logException("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listColumns21", new Object[] {"" + e.getMessage()}, e);
            }
        }
        return _list;
    }

    /**
     * Returns the same array reference unchanged; the connection and props are not used.
     */
    public String[] trimString(Connection con, JDBCProps props, String[] strArray) throws SQLException {
        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_trimString");
        }

        return strArray;
    }

    /**
     * Reads the database size and unallocated space from the first sp_spaceused result set and the
     * unused reserved space from its second, converts all three to megabytes and derives four
     * usage figures. Every failure path returns the one-element array {-1}, including a logged
     * SQLException that leaves one of the strings null, so callers can tell success by an array
     * length of 4.
     */
    public int[] getDBUsage(Connection con, JDBCProps props) throws SQLException {

        int[] usage = new int[] {-1};

        // Checked before anything is opened, so a missing connection or props is logged and
        // answered with {-1} without touching the database.
        if (con == null || props == null) {
            LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_getDBUsage");
            return usage;
        }

        CallableStatement stmt = null;
        ResultSet rs = null;
        String   dbSize = null;
        String   unallocSize = null;
        String   reserveUnused = null;

        try {
            stmt = con.prepareCall("sp_spaceused");
            rs = stmt.executeQuery();

            if (rs == null) {
                LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_getDBUsage1");
                return usage;
            }

            if (LogService.out.debug) { LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_getDBUsage"); }

            //database size and unallocated space from the first result set of sp_spaceused
            if (!rs.next()) {
                LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_getDBUsage2");
                return usage;
            }

            // Columns 2 and 3 hold size strings made of a number and a unit; they stay as text
            // until convertSizeToMB parses them.
            dbSize = rs.getString(2);
            unallocSize = rs.getString(3);

              //sp_spaceused returns a second result set
           if( !stmt.getMoreResults()) {
                LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_getDBUsage3");
                return usage;
              }

            // By JDBC default, getMoreResults closes the first result set, so rs is replaced by
            // the second one; only this current result set is closed in the finally block.
            rs = stmt.getResultSet();
            if (rs == null) {
                LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_getDBUsage4");
                return usage;
            }

              //unused reserved space from the second result set
              if (rs.next() ) {
                // Only the first row of the second result set is read; any further rows are
                // ignored.
                reserveUnused = rs.getString(4);
              }else{
                LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_getDBUsage5");
                return usage;
            }

        } catch (SQLException sqle) {
            // The exception is logged but not rethrown; execution goes on to the null check below,
            // which turns the incomplete read into {-1}.
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_getDBUsage6", sqle);
        } finally {
            try {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            } catch (SQLException sqle2) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_getDBUsage7", sqle2);
            }
        }

        if ( LogService.out.debug ) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_getDBUsage1", new Object[] {""+dbSize, ""+unallocSize, ""+reserveUnused});
        }

        // usage[0]: overall usage; usage[1]: number of Mb used on the disk;
        // usage[2]: db size in Mb; usage[3]: used space in Kb
        if (dbSize == null || unallocSize == null || reserveUnused == null) {
             LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_getDBUsage8");
             return usage;
        }

        // Worked example: dbSize 1000.00 MB, unallocSize 200.00 MB and reserveUnused 50000 KB
        // convert to 1000, 200 and 50, so 750 MB counts as used.
        float size = convertSizeToMB(dbSize);
        float unAlloc = convertSizeToMB(unallocSize);
        float unReserve  = convertSizeToMB(reserveUnused);

        usage = new int[4];
        // With those numbers usage[0] is (int)(750 / 1000 * 100) = 75, usage[1] is 750, usage[2]
        // is 1000 and usage[3] is 750 * 1000 = 750000; each cast truncates toward zero. A size of
        // 0, which convertSizeToMB returns for a malformed string, makes the float division NaN or
        // infinite, and the cast turns that into 0 or an int bound.
        usage[0] = (int)( (size - unAlloc-unReserve) / size * 100 );
        usage[1] = (int)(size - unAlloc-unReserve);
        usage[2] = (int)size;
        usage[3] = (int)((size - unAlloc-unReserve)*1000);

        if ( LogService.out.debug ) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_getDBUsage2", new Object[] {""+usage[0],""+usage[1],""+usage[2]});
        }

        return usage;
    }

    //Convert all number to MB
    private static String kiloByte = "KB";
    /**
     * The unit suffixes are compared, ignoring case, with the second token of a size string;
     * kilobytes and gigabytes are scaled by 1000, not 1024.
     */
    private static String megaByte = "MB";
    private static String gigaByte = "GB";


    /**
     * Splits a value such as 2.5 GB on spaces into a number and a unit, then scales the number to
     * megabytes by decimal factors: 2.5 GB gives 2500, 512 KB gives 0.512 and 100.00 MB stays 100.
     * Any token count other than two is logged and gives 0, and an unknown unit is logged with the
     * number returned unscaled. A non-numeric first token makes Float.parseFloat throw
     * NumberFormatException, which is not caught here, and a null value fails at trim.
     */
    private float convertSizeToMB(String value){

        float size = 0;
        StringTokenizer tokens = new StringTokenizer(value.trim(), " ");
        int number = tokens.countTokens();
        if (number != 2) {
            LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_convertSizeToMB", new Object[] {""+number});
            return 0;
        }
            size = Float.parseFloat(tokens.nextToken());
            String scale = tokens.nextToken();
        if ( LogService.out.debug ) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_convertSizeToMB", new Object[] {""+value,""+size,""+scale});
        }

        if ( scale.equalsIgnoreCase(kiloByte)){
            size = (float) (size/1000.0);
        } else if ( scale.equalsIgnoreCase(megaByte)){
            // Megabytes need no scaling, so this branch leaves size as parsed.
            BaseUtil.noop();
        } else if ( scale.equalsIgnoreCase(gigaByte)) {
            size = (float) (size*1000.0);
        } else {
            LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_convertSizeToMB1");
        }
        return size;
    }

    public String fixDropStatement(String line) {
        line = BaseUtil.replaceString(line, "@DBNAME@.", " "); // Microsoft SQL Server
        line = BaseUtil.replaceString(line, "@DBUSER@.", " "); // Microsoft SQL Server
        return line;
    }

    public String fixCreateStatement(String line) {
        line = BaseUtil.replaceString(line, "@TIMESTAMP@", " DATETIME");
        // The pattern needs a space directly before VARCHAR, so a type already written as NVARCHAR
        // does not match it.
        line = BaseFrameUtil.replaceStringIgnoreCase(line, " VARCHAR", " NVARCHAR");
         line = BaseUtil.replaceString(line, " @TEXTTYPE@", " TEXT");
        line = BaseUtil.replaceString(line, " @NUMBER@", " numeric(9,0) IDENTITY");
        line = BaseUtil.replaceString(line, " @REG_NUMBER@", " numeric(9,0)");
        line = BaseUtil.replaceString(line, "@GETDATE@", " getdate()");

        line = BaseUtil.replaceString(line, " @WF_NUMBER@", " numeric(9,0) IDENTITY");
        line = BaseUtil.replaceString(line, " @REG_NUMBER@", " numeric(9,0)");
        line = BaseUtil.replaceString(line, " @LONGNUMBER@", " numeric(16,0)");
        line = BaseUtil.replaceString(line, " @NULL@", " NULL");
        line = BaseUtil.replaceString(line, " @BINARY@", " ");
        // Every size placeholder ends in @, so @GUID_SIZE@ cannot match inside @GUID_SIZE_75@, and
        // the order of these size replacements does not change the result.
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
        line = BaseUtil.replaceString(line, "@DBNAME@.", " "); // Microsoft SQL Server
        line = BaseUtil.replaceString(line, "@DBUSER@.", " "); // Microsoft SQL Server
        // The trailing comma is part of the pattern, so a @ROWID@ entry is removed together with
        // its separator.
        line = BaseUtil.replaceString(line, "@ROWID@,", "");
        line = BaseUtil.replaceString(line, "@UNICODE@", ""); // Microsoft SQL Server
        return line;
    }

    public String fixInsertStatement(String line) {
        line = BaseUtil.replaceString(line, "@GETDATE@", "getdate()");
        line = BaseUtil.replaceString(line, "@DBNAME@.", " "); // Microsoft SQL Server
        line = BaseUtil.replaceString(line, "@DBUSER@.", " "); // Microsoft SQL Server
        return line;
    }

    /**
     * Returns the column names in column order by reading metadata indexes 1 through
     * getColumnCount, since JDBC numbers columns from 1. A result set with no columns gives an
     * empty list, and any SQLException passes to the caller.
     */
    public ArrayList getMetaDataColumnNames(ResultSet rs) throws SQLException {
         ArrayList al = null;
         ResultSetMetaData rsmd = null;
         int size = -1;

        if (LogService.out.debug) { LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_getMetaDataColumnNames"); }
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
     * Adds a debug trace and returns the metadata straight from the driver.
     */
    public ResultSetMetaData getMetaData(ResultSet rs) throws SQLException {
        if (LogService.out.debug) { LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_getMetaData"); }
        return rs.getMetaData();
    }

    /**
     * Clears the parameters bound to the caller's statement; the statement stays open and remains
     * the caller's to close.
     */
    public void clearParameters(PreparedStatement pstmt) throws SQLException {
        if (LogService.out.debug) { LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_clearParameters"); }
        pstmt.clearParameters();
    }

    /**
     * Chooses the tables that need index maintenance by comparing rows of DB_INDEX_REBUILD
     * (recorded size and last modification) with each table's current size from listTableSize. If
     * listTableSize reports 0 for DB_INDEX_REBUILD itself, every table from listTables is
     * returned. With doAllTable the result starts as all tables and loses the unchanged ones;
     * without it the result starts empty and gains only recorded tables that changed, so in that
     * mode a table missing from DB_INDEX_REBUILD is never chosen.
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

        if (LogService.out.debug) { LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_listIndexRebuildTables"); }
        try {
            if (listTableSize(con, props, "DB_INDEX_REBUILD") != 0) {
                if (doAllTable) _list = listTables(con, props);
                else _list = new ArrayList();
                sql = con.prepareStatement("SELECT TABLE_NAME, TABLE_SIZE, LAST_MODIFICATION FROM DB_INDEX_REBUILD ORDER BY TABLE_NAME");
                rs = sql.executeQuery();
                if (rs != null) {
                     while (rs.next()) {
                        table_name = rs.getString("TABLE_NAME");
                        table_size = rs.getInt("TABLE_SIZE");
                        last_analyzed = rs.getTimestamp("LAST_MODIFICATION");
                         real_table_size = listTableSize(con, props, table_name);
                        table_name_index = _list.indexOf(table_name);
                        if (doAllTable) {
                            // A table is dropped only when its recorded size equals its current
                            // size and it was recorded at or after search_time. Example: a row
                            // ORDERS, 500, recorded one hour after search_time, with current size
                            // 500, is removed; the same row recorded a day before search_time
                            // keeps ORDERS. A current size of -1 leaves the list untouched.
                            if (table_name_index != -1 && real_table_size != -1) {
                                if (table_size == real_table_size && last_analyzed.compareTo(new Timestamp(search_time)) >= 0) _list.remove(table_name_index);
                            }
                         } else {
                             // The indexOf test stops a table that appears in several
                             // DB_INDEX_REBUILD rows from being added twice; a table is added when
                             // its size changed or its record is older than search_time.
                             if (table_name_index == -1 && real_table_size != -1) { 
                                 if (table_size != real_table_size || last_analyzed.compareTo(new Timestamp(search_time)) < 0) _list.add(table_name);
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
                // Closing a JDBC statement also closes its current result set, so the close of rs
                // that follows has no further effect.
                if (sql != null) sql.close();
                if (rs != null) rs.close();
            } catch (SQLException e) {
                 LogService.logException("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listIndexRebuildTables", new Object[] {""+e.getMessage()}, e);
            }
        }
        return _list;
    }

    /**
     * Builds, for each table chosen by listIndexRebuildTables, the statements to run against it,
     * and returns them as pairs keyed by table name. Nothing is queried when doIndexRebuilds and
     * doAnalyze are both false, which gives an empty result. With catalog WH, table ORDERS and
     * indexes PK_ORDERS and IX_DATE, both flags give DBCC INDEXDEFRAG (WH, ORDERS, PK_ORDERS), the
     * same for IX_DATE, then UPDATE STATISTICS ORDERS.
     */
    public NameValuePairs listIndexRebuildTableSQLs(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException {
        NameValuePairs ret_nvp = null;
        ArrayList _list = null;  
        ArrayList al = null; 
        NameValue nv = null;
        NameValuePairs nvp = null;
        String table_name = null;
        String _dbNameStr = null;
        int i = -1;
        int k = -1;

        if (LogService.out.debug) { LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_listIndexRebuildTableSQLs"); }
        try {
            ret_nvp = new NameValuePairs();
            // props.catalog is the database name placed as the first INDEXDEFRAG argument.
            _dbNameStr = props.catalog;

            if (doIndexRebuilds || doAnalyze) {
                al = listIndexRebuildTables(con, props, search_time, doAllTable);
                for (i = 0; i < al.size(); i++) {
                    table_name = (String)al.get(i);
                    _list = new ArrayList();
                    if (doIndexRebuilds) {
                        nvp = listIndexKeyNameColumns(con, props, table_name);
                         for (k = 0; k < nvp.size(); k++) {
                            nv = nvp.getElement(k);
                            _list.add("DBCC INDEXDEFRAG (" + _dbNameStr + ", " + table_name + ", " + nv.name + ")");
                        }
                     }
                    if (doAnalyze) {
                        _list.add("UPDATE STATISTICS " + table_name);
                    }
                    // A table with no statements, such as one without indexes when only
                    // doIndexRebuilds is set, or a table with a blank name, is left out of the
                    // result.
                    if (_list != null && _list.size() > 0 && table_name != null && table_name.length() > 0) ret_nvp.addElement(table_name, _list);
                    else if (_list != null) {
                        _list.clear();
                        _list = null;
                    }
                }
            }
        } catch (SQLException e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listIndexRebuildTableSQLs", new Object[] {""+e.getMessage()}, e);
            throw e;
        } finally {
            nv = null;
            _dbNameStr = null;
            table_name = null;
            // Only the index pairs of the last table are still referenced here; the lists already
            // stored in ret_nvp are kept because the caller receives them.
            if (nvp != null) {
                nvp.clear();
                nvp = null;
            }
            if (al != null) {
                al.clear();
                al = null;
            }
        }
        return ret_nvp;
    }

    /**
     * Produces the same statements as listIndexRebuildTableSQLs as one flat list in table order,
     * ending with a DBCC SHRINKDATABASE and a DBCC SHRINKFILE for the catalog's _log file. The two
     * shrink statements are added only when at least one table was chosen, so an empty selection,
     * or both flags off, gives an empty list. Nothing is executed; the list only describes the
     * work.
     */
    public ArrayList listIndexRebuilds(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException {
        ArrayList _list = null; 
        ArrayList al = null;
        NameValue nv = null;
        NameValuePairs nvp = null;
        String table_name = null;
        String _dbNameStr = null;
        int i = -1;
        int k = -1;
        int al_size = -1;

        if (LogService.out.debug) { LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_listIndexRebuilds"); }
        try {
             _list = new ArrayList();

            if (doIndexRebuilds || doAnalyze) {
                 al = listIndexRebuildTables(con, props, search_time, doAllTable);
                al_size = al.size();
                if (al_size > 0) {
                    _dbNameStr = props.catalog;
                    for (i = 0; i < al_size; i++) {
                        table_name = (String)al.get(i);
                        if (doIndexRebuilds) {
                            nvp = listIndexKeyNameColumns(con, props, table_name);
                            for (k = 0; k < nvp.size(); k++) {
                                nv = nvp.getElement(k);
                                _list.add("DBCC INDEXDEFRAG (" + _dbNameStr + ", " + table_name + ", " + nv.name + ")");
                            }
                        }
                        if (doAnalyze) {
                            _list.add("UPDATE STATISTICS " + table_name);
                        }
                    }
                    // The shrink statements come after all per-table work, which is the same order
                    // in which runIndexRebuilds executes them.
                    _list.add("DBCC SHRINKDATABASE (" + _dbNameStr + ")");
                    _list.add("DBCC SHRINKFILE (" + _dbNameStr + "_log)");
                }
            }
        } catch (SQLException e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_listIndexRebuilds", new Object[] {""+e.getMessage()}, e);
            throw e;
        } finally {
            nv = null;
            _dbNameStr = null;
            table_name = null;
            if (nvp != null) {
                nvp.clear();
                nvp = null;
            }
            if (al != null) {
                al.clear();
                 al = null;
            }
        }
        return _list;
    }

    /**
     * Executes the statements from listIndexRebuildTableSQLs table by table, then shrinks the
     * database and its log file. After a table's statements succeed, its current size from
     * listTableSize is passed to updateIndexRebuildTable. Returns 1 when every statement ran; on a
     * SQLException the text of the last prepared statement is logged and the exception is
     * rethrown, so the 0 set in the handler never reaches the caller.
     */
    public int runIndexRebuilds(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException {
        NameValuePairs ret_nvp = null;
        PreparedStatement sql = null;
        ArrayList al = null;
        NameValue nv = null;
        String sqlStr = null;
        String _dbNameStr = null;
        int i = -1;
        int j = -1;
        int ret_nvp_size = -1;
        int al_size = -1;
        int ret = -1;
        
        if (LogService.out.debug) { LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_MSSQLVarData_runIndexRebuilds"); }
        try {
            ret_nvp = listIndexRebuildTableSQLs(con, props, search_time, doIndexRebuilds, doAnalyze, doAllTable);
            ret_nvp_size = ret_nvp.size();
            for (i = 0; i < ret_nvp_size; i++) {
                nv = ret_nvp.getElement(i);
                al = (ArrayList)nv.value;
                al_size = al.size();
                for (j = 0; j < al_size; j++) {
                    sqlStr = (String)al.get(j);
                    // Each statement gets its own prepared statement, closed right after it runs
                    // so that only one is open at a time; the statement texts carry no parameters.
                    sql = con.prepareStatement(sqlStr);
                    sql.clearParameters();
                    sql.execute();
                    if (sql != null) sql.close();
                }
                updateIndexRebuildTable(con, props, nv.name, listTableSize(con, props, nv.name));
            }
           // The shrink steps run even when no table was selected, whereas listIndexRebuilds lists
           // them only when tables were found.
           _dbNameStr = props.catalog;
            sqlStr = "DBCC SHRINKDATABASE (" + _dbNameStr + ")";
            sql = con.prepareStatement(sqlStr);
            sql.clearParameters();
            sql.execute();
            if (sql != null) sql.close();
            // The log file name is tried first with the suffix _Log; if that execution throws, the
            // statement is closed and the step is retried with _log, and a failure of the retry
            // goes to the outer handler.
            sqlStr = "DBCC SHRINKFILE (" + _dbNameStr + "_Log)";
            sql = con.prepareStatement(sqlStr);
            sql.clearParameters();
            try {
                sql.execute();
            } catch (SQLException e) {
                if (sql != null) sql.close();
                sqlStr = "DBCC SHRINKFILE (" + _dbNameStr + "_log)";
                sql = con.prepareStatement(sqlStr);
                sql.clearParameters();
                sql.execute();
            }
            if (sql != null) sql.close();
            ret = 1;
        } catch (SQLException e) {
            // sqlStr holds the text of the statement prepared last, which names the failing step
            // in the log.
            LogService.logError("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_runIndexRebuilds", new Object[] {""+sqlStr});
            ret = 0;
            throw e;
        } finally {
            _dbNameStr = null;
            sqlStr = null;
            nv = null;
            // al is the statement list of the last table inside ret_nvp; both are cleared because
            // nothing outside this method holds them.
            if (al != null) {
                al.clear();
                al = null;
            }
            if (ret_nvp != null) {
                ret_nvp.clear();
                ret_nvp = null;
            }
            try {
                if (sql != null) sql.close();
            } catch (SQLException e) {
                 LogService.logException("UTIL", "FRAME_JDBC", "ERR_MSSQLVarData_runIndexRebuilds1", new Object[] {""+e.getMessage()}, e);
            }
        }
        return ret;
    }
    
    /**
     * The driver version is cached across all instances and connections the first time
     * useGeneratedKeysForSqlServer runs; a driver that reports major version 0 is queried again on
     * every call.
     */
    static int majorVersion=0;
    static int minorVersion=0;
    /**
     * Returns false only for driver version 1.1 and true for every other version, using the cached
     * numbers after the first lookup. Any failure to read the metadata is wrapped in YFCException,
     * which must be unchecked since the method declares no throws clause.
     */
    public static boolean useGeneratedKeysForSqlServer(Connection connection) {
        try {
            if (majorVersion==0) {
              majorVersion = connection.getMetaData().getDriverMajorVersion();
              minorVersion = connection.getMetaData().getDriverMinorVersion();
            }
            if(majorVersion==1 && minorVersion==1) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    /**
     * Gets a new key by running a batch that calls the yfs_sp_getkey procedure into a VARCHAR(24)
     * variable and selects it, then returns the first column of the first row. A null st makes the
     * method create, use and close its own statement and result set; a statement the caller
     * supplies, and the result set read from it, are left open for the caller to close. With the
     * 1.1 driver the select is read with executeQuery; with other drivers it is read with execute
     * followed by getGeneratedKeys.
     */
    public String getUniqueKey(Connection connection, String sequenceName, Statement st) throws SQLException {
		boolean externalStatement = true;
		ResultSet rs = null;
		try {
			String stmt = "DECLARE @key VARCHAR(24); exec yfs_sp_getkey @key OUTPUT; select @key";
			String retVal = "";

			if (st == null) {
				externalStatement = false;
				st = connection.createStatement();
			}

			rs = null;

			if (useGeneratedKeysForSqlServer(connection)) {
				st.execute(stmt);
				rs = st.getGeneratedKeys();
			} else {
				rs = st.executeQuery(stmt);
			}

			// The result of next is not checked; if no row came back, getString throws
			// SQLException, which reaches the caller after the finally block.
			rs.next();
			retVal = rs.getString(1);
			return retVal;
		} finally {
			// Cleanup covers only the objects this method created, and the isClosed checks keep an
			// already closed object from being closed again.
			if (!externalStatement) {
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
