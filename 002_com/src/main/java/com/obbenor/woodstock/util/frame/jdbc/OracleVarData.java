/*
 * Supplies the Oracle versions of the database helper operations: dictionary lookups of tables,
 * columns, primary keys and indexes through the USER_* views, placeholder rewriting for CREATE,
 * INSERT and DROP script lines, space and configuration reports, moving blob rows between tables,
 * key generation and statement caching. The index maintenance methods build on each other:
 * listIndexRebuildTables chooses tables from column statistics, listIndexKeyNameColumns supplies
 * each table's indexes, listIndexRebuildTableSQLs and listIndexRebuilds turn them into rebuild and
 * analyze statements, and runIndexRebuilds executes them. The table, column, key and index listing
 * methods log failures and return what they gathered, while the usage, configuration, move and
 * maintenance methods pass SQLException to the caller. The inherited props field drives vendor
 * choices in fixCreateStatement and moveBlob.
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

import oracle.jdbc.OracleConnection;

/**
 * Each override works on the connection the caller passes and closes the statements it creates
 * before returning; moveBlob alone borrows a second connection from Conn, and it frees that
 * connection itself.
 */
public class OracleVarData extends IJDBCVarData {

    /**
     * Returns the primary-key column names of table_name from the connection user's dictionary,
     * joining USER_CONS_COLUMNS to USER_CONSTRAINTS on constraint name with type 'P'. The name is
     * bound exactly as given, and Oracle stores unquoted names in upper case, so the caller must
     * pass the stored form. A null or empty name, or any exception, is logged and gives an empty
     * or partial list instead of an exception. There is no ORDER BY, so key column order is the
     * order Oracle returns.
     */
    @Override
    public ArrayList listPrimaryKeyColumns(Connection con, JDBCProps props, String table_name) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList _list = null;
        String _column = null;

        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_OracleVarData_listPrimaryKeyColumns");
        }
        try {
            _list = new ArrayList();
            if (table_name != null && table_name.length() > 0) {
                stmt = con.prepareStatement("SELECT UCC.COLUMN_NAME FROM USER_CONS_COLUMNS UCC, USER_CONSTRAINTS UC " + "WHERE UC.CONSTRAINT_NAME = UCC.CONSTRAINT_NAME " + "AND UC.CONSTRAINT_TYPE = 'P' " + "AND UCC.TABLE_NAME =?");

                stmt.setString(1, table_name);
                rs = stmt.executeQuery();
                if (rs != null) {
                    while (rs.next()) {
                        _column = rs.getString("COLUMN_NAME");
                        _list.add(_column);
                    }
                }
                else {
                    LogService.logError("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listPrimaryKeyColumns", new Object[] {"" + table_name});
                }
            }
            else {
                LogService.logError("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listPrimaryKeyColumns1");
            }
        }
        catch (Exception e) {
            // Exceptions of every kind, SQLException included, stop here, so the caller receives
            // the list filled up to the failing row.
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listPrimaryKeyColumns2", new Object[] {"" + e.getMessage()}, e);
            _column = null;
        }
        finally {
            // Closing runs after failures too; a close error is only logged, so it cannot replace
            // the list being returned.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listPrimaryKeyColumns21", new Object[] {"" + e.getMessage()}, e);
            }
        }
        return _list;
    }

    /**
     * Returns at most one entry: the primary-key constraint name mapped to the list of its column
     * names. A table has at most one primary key, so every row carries the same constraint name
     * and keeping only the last name read loses nothing. With no primary key no row is read, _pk
     * stays null and the empty NameValuePairs is returned; null names and exceptions are handled
     * as in listPrimaryKeyColumns.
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
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_OracleVarData_listPrimaryKeyNameColumns");
        }
        try {
            nvp = new NameValuePairs();
            if (table_name != null && table_name.length() > 0) {
                stmt = con.prepareStatement("SELECT UCC.CONSTRAINT_NAME, UCC.COLUMN_NAME FROM USER_CONS_COLUMNS UCC, USER_CONSTRAINTS UC " + "WHERE UC.CONSTRAINT_NAME = UCC.CONSTRAINT_NAME " + "AND UC.CONSTRAINT_TYPE = 'P' " + "AND UCC.TABLE_NAME = ?");

                stmt.setString(1, table_name);
                rs = stmt.executeQuery();
                if (rs != null) {
                    _list = new ArrayList();
                    while (rs.next()) {
                        _pk = rs.getString("CONSTRAINT_NAME");
                        _column = rs.getString("COLUMN_NAME");
                        _list.add(_column);
                    }
                    // Trimmed and then length-checked so a blank constraint name never becomes a
                    // key.
                    if (_pk != null) {
                        _pk = _pk.trim();
                    }

                    if (_pk != null && _pk.length() > 0) {
                        nvp.addElement(_pk, _list);
                    }
                }
                else {
                    LogService.logError("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listPrimaryKeyNameColumns", new Object[] {"" + table_name});
                }
            }
            else {
                LogService.logError("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listPrimaryKeyNameColumns1");
            }
        }
        catch (Exception e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listPrimaryKeyNameColumns2", new Object[] {"" + e.getMessage()}, e);
            _column = null;
            _pk = null;
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listPrimaryKeyNameColumns21", new Object[] {"" + e.getMessage()}, e);
            }
        }
        return nvp;
    }

    /**
     * Groups USER_IND_COLUMNS rows by index name into index name to column-name list. Example:
     * rows (IX_A, C1), (IX_A, C2), (IX_B, C3) give IX_A -> [C1, C2] and IX_B -> [C3]. Indexes come
     * sorted by name, but no order is requested for the columns inside one index. Rows whose index
     * name is null or empty are skipped, and failures are logged, returning the entries built so
     * far.
     */
    @Override
    public NameValuePairs listIndexKeyNameColumns(Connection con, JDBCProps props, String table_name) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList _list = null;
        String _in = null;
        String _column = null;
        Object obj = null;
        NameValuePairs nvp = null;

        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_OracleVarData_listIndexKeyNameColumns");
        }
        try {
            nvp = new NameValuePairs();
            if (table_name != null && table_name.length() > 0) {
                stmt = con.prepareStatement("SELECT INDEX_NAME, COLUMN_NAME " + "FROM USER_IND_COLUMNS " + "WHERE TABLE_NAME = ?  ORDER BY INDEX_NAME ");
                stmt.setString(1, table_name);
                rs = stmt.executeQuery();
                if (rs != null) {
                    while (rs.next()) {
                        _in = rs.getString("INDEX_NAME");
                        _column = rs.getString("COLUMN_NAME");
                        if (_in != null && _in.length() > 0) {
                            // A non-null value is the list stored by an earlier row of the same
                            // index, so it is extended in place instead of adding a second element
                            // under the same name.
                            obj = nvp.getValue(_in);
                            if (obj != null) {
                                ((ArrayList) obj).add(_column);
                            }
                            else {
                                _list = new ArrayList();
                                _list.add(_column);
                                nvp.addElement(_in, _list);
                            }
                        }
                    }
                }
                else {
                    LogService.logError("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listIndexKeyNameColumns", new Object[] {"" + table_name});
                }
            }
            else {
                LogService.logError("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listIndexKeyNameColumns1");
            }
        }
        catch (Exception e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listIndexKeyNameColumns2", new Object[] {"" + e.getMessage()}, e);
            _in = null;
            _column = null;
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listIndexKeyNameColumns21", new Object[] {"" + e.getMessage()}, e);
            }
        }
        return nvp;
    }

    /**
     * Lists the tables owned by the connection user, sorted by name. Failures are logged and give
     * an empty or partial list; listIndexRebuildTables uses this list as its starting set when
     * every table is to be considered.
     */
    @Override
    public ArrayList listTables(Connection con, JDBCProps props) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList _list = null;
        String _table = null;

        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_OracleVarData_listTables");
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
            }
            else {
                LogService.logError("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listTables");
            }
        }
        catch (Exception e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listTables1", new Object[] {"" + e.getMessage()}, e);
            _table = null;
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listTables11", new Object[] {"" + e.getMessage()}, e);
            }
        }
        return _list;
    }

    /**
     * Returns the column names of table_name in the connection user's schema, in the order Oracle
     * returns them since no ORDER BY is given. Null or empty names and exceptions are logged and
     * give an empty or partial list.
     */
    @Override
    public ArrayList listColumns(Connection con, JDBCProps props, String table_name) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList _list = null;
        String _column = null;
        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_OracleVarData_listColumns");
        }
        try {
            _list = new ArrayList();
            if (table_name != null && table_name.length() > 0) {
                stmt = con.prepareStatement("SELECT COLUMN_NAME FROM USER_TAB_COLUMNS WHERE TABLE_NAME =?");
                stmt.setString(1, table_name);
                rs = stmt.executeQuery();
                if (rs != null) {
                    while (rs.next()) {
                        _column = rs.getString("COLUMN_NAME");
                        _list.add(_column);
                    }
                }
                else {
                    LogService.logError("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listColumns", new Object[] {"" + table_name});
                }
            }
            else {
                LogService.logError("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listColumns1");
            }
        }
        catch (Exception e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listColumns2", new Object[] {"" + e.getMessage()}, e);
            _column = null;
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listColumns21", new Object[] {"" + e.getMessage()}, e);
            }
        }
        return _list;
    }

    /**
     * Trims each element in place and returns the same array, so the caller's array is changed
     * too. Every element must be non-null, as a null array or element throws NullPointerException;
     * con and props are not used.
     */
    @Override
    public String[] trimString(Connection con, JDBCProps props, String[] strArray) throws SQLException {
        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_OracleVarData_trimString");
        }
        int i = 0;
        for (i = 0; i < strArray.length; i++) {
            strArray[i] = strArray[i].trim();
        }
        return strArray;

    }

    /**
     * Reads every row of V$PARAMETER into a map and hands it to the inherited formatDBConfig for
     * the returned text. When two rows share a key, HashMap.put keeps the later one. A
     * SQLException is rethrown before any formatting, after the finally block has closed the
     * result set and statement.
     */
    @Override
    public String getDBConfig(Connection con, JDBCProps props) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        HashMap attributes = null;

        try {
            // The columns are read by position, so the key is whatever column 2 holds and the
            // value whatever column 4 holds.
            stmt = con.prepareStatement("select * from V$PARAMETER");
            rs = stmt.executeQuery();
            attributes = new HashMap();

            while (rs.next()) {
                attributes.put(rs.getString(2), rs.getString(4));
            }
        }
        catch (SQLException sqle) {
            throw sqle;
        }
        finally {
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        }

        String result = this.formatDBConfig(attributes);

        // The map exists only for this call, so it is emptied once the text has been built.
        attributes.clear();
        attributes = null;

        return result;
    }

    /**
     * Reports space use of the connection user's default tablespace as four ints: percent used,
     * used and total in millions of bytes, and used in thousands of bytes. Three queries run in
     * order: USER_USERS for the tablespace name, DBA_DATA_FILES for its allocated bytes, then
     * DBA_FREE_SPACE for its free bytes. If any query returns no row the result is {-1}.
     */
    @Override
    public int[] getDBUsage(Connection con, JDBCProps props) throws SQLException {
        int[] defaultResult = {-1};
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            String user = props.userid;

            pstmt = con.prepareStatement("SELECT DEFAULT_TABLESPACE from USER_USERS");
            rs = pstmt.executeQuery();

            // An early return still runs the finally block, which closes whichever result set and
            // statement are current.
            if (!rs.next()) {
                return defaultResult;
            }

            String tablespaceName = rs.getString(1);
            rs.close();
            // Each result set and statement is closed before rs and pstmt are reassigned, because
            // the finally block only sees the last ones; closing those a second time has no effect
            // under JDBC.
            pstmt.close();

            pstmt = con.prepareStatement("SELECT TABLESPACE_NAME, SUM(bytes) total from " + "DBA_DATA_FILES where TABLESPACE_NAME = ? group by TABLESPACE_NAME");
            pstmt.clearParameters();
            // Upper-cased before binding so the name matches the dictionary form of tablespace
            // names.
            pstmt.setString(1, tablespaceName.toUpperCase());

            rs = pstmt.executeQuery();
            if (rs.next() == false) {
                return defaultResult;
            }

            // Held as float so the divisions below keep their fractions until the final casts.
            float total = rs.getLong("total");
            rs.close();
            pstmt.close();

            pstmt = con.prepareStatement("SELECT TABLESPACE_NAME, SUM(bytes) free from " + "DBA_FREE_SPACE where TABLESPACE_NAME = ? group by TABLESPACE_NAME");
            pstmt.clearParameters();
            pstmt.setString(1, tablespaceName.toUpperCase());

            rs = pstmt.executeQuery();
            if (rs.next() == false) {
                return defaultResult;
            }

            float free = rs.getLong("free");
            // Worked example: total 500,000,000 and free 100,000,000 bytes give used_kb 400,000,
            // then total 500 and free 100, so the array becomes [80, 400, 500, 400000].
            float used_kb = (total - free) / 1000f;
            total = total / 1000000;
            free = free / 1000000;

            int[] ar = new int[4];
            // The int cast truncates toward zero; if total and free are both zero, 0/0 is a float
            // NaN, which casts to 0.
            ar[0] = (int) (((total - free) / total) * 100);
            ar[1] = (int) (total - free);
            ar[2] = (int) total;
            ar[3] = (int) used_kb;

            return ar;

        }
        catch (SQLException e) {
            throw e;
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            }
            catch (SQLException e) {
                throw e;
            }
        }

    }

    /**
     * Copies the rows whose DATA_ID is in guidList from srcTableName to destTableName, then
     * deletes those ids from the source, returning the number of rows deleted rather than
     * inserted. The select and the delete use con, while inserts go through a second connection
     * from Conn. Any failure during the copy is rethrown before the delete is reached, so source
     * rows are removed only after every selected row was inserted. Empty or null table names or an
     * empty id list return 0 without touching the database.
     */
    @Override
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

        if (srcTableName == null || srcTableName.length() <= 0 || destTableName == null || destTableName.length() <= 0 || (guidList.size() <= 0)) {
            return rowCount;
        }

        try {
            sql.append("SELECT * FROM ");
            sql.append(srcTableName);
            sql.append(" WHERE DATA_ID in (");

            // Builds the quoted IN list, e.g. ids a and b become 'a', 'b'; the same text is reused
            // by the DELETE, so both statements cover exactly the requested ids.
            Iterator it = guidList.iterator();
            while (it.hasNext()) {
                guid = (String) it.next();
                values.append("'");
                // quotes inside an id are doubled so the literal stays closed
                values.append(String.valueOf(guid).replace("'", "''"));
                if (it.hasNext()) {
                    values.append("', ");
                }
                else {
                    values.append("'");
                }
            }
            sql.append(values.toString());
            sql.append(")");
            inPstmt = con.prepareStatement(sql.toString());

            // The select runs on con through JDBCService, while the insert below is prepared on
            // con2, so reading and writing happen on separate connections.
            rs = JDBCService.executeQuery(con, inPstmt);

            sql.setLength(0);
            sql.append("INSERT INTO ");
            sql.append(destTableName);
            sql.append(" (DATA_ID, PAGE_INDEX, DATA_TYPE,DATA_OBJECT) VALUES (?,?,?,?)");
            con2 = Conn.getConnection();
            // tryCount is declared outside the row loop and reset for each row, so both the retry
            // limit and the every-100th log apply to the attempts for one row.
            int tryCount = 0;

            // The insert is prepared once and reused for every row; clearParameters resets its
            // values before each row is bound.
            outPstmt = con2.prepareStatement(sql.toString());
            while (rs.next()) {
                guid = rs.getString("DATA_ID");
                // The whole blob is loaded into memory and passed back as a stream of known length
                // through the inherited setBinaryStream helper.
                data = rs.getBytes("DATA_OBJECT");
                int page = rs.getInt("PAGE_INDEX");
                int type = rs.getInt("DATA_TYPE");
                try {
                    outPstmt.clearParameters();
                    outPstmt.setString(1, guid);
                    outPstmt.setInt(2, page);
                    outPstmt.setInt(3, type);

                    bais = new ByteArrayInputStream(data);
                    setBinaryStream(4, bais, data.length, outPstmt);
                    tryCount = 0;

                    // retry the insert on Oracle serialization error 8177
                    while (true) {
                        tryCount++;
                        try {
                            outPstmt.executeUpdate();
                        }
                        catch (SQLException sqe) {
                            int ec = sqe.getErrorCode();
                            // The check reads the inherited props field, so for a vendor other
                            // than ORACLE8 or ORACLE9 an 8177 error is not retried.
                            if (((props.dbVendor == IJDBCProps.ORACLE8) || (props.dbVendor == IJDBCProps.ORACLE9)) && (ec == 8177)) {
                                // Rewinding the ByteArrayInputStream to its start lets the retried
                                // update send the full blob again instead of an exhausted stream.
                                bais.reset();
                                if (tryCount % 100 == 0) {
                                    LogService.logException("UTIL", "FRAME_JDBC", "ERR_OracleVarData_moveBlob", new Object[] {"" + tryCount}, sqe);
                                }
                                if (LogService.logOn(LogService.LOG_DEBUG) && LogService.out.debug) {
                                    LogService.logDebug("UTIL", "FRAME_JDBC", "ERR_OracleVarData_moveBlob1", new Object[] {"" + tryCount});
                                }
                                // A limit of -1 retries without end; otherwise the limit counts
                                // total attempts, e.g. with a limit of 3 the third 8177 error is
                                // rethrown. Any other error code falls straight through to the
                                // rethrow.
                                if (props.max8177RetryCount == -1 || tryCount < props.max8177RetryCount) {
                                    continue;
                                }
                            }
                            throw sqe;
                        }
                        // Success path: the stream is closed and the row's bytes released before
                        // the retry loop is left.
                        bais.close();
                        data = null;
                        break;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP61", e);
                    throw new SQLException(e.toString());
                }
                finally {
                    try {
                        if (bais != null) {
                            bais.close();
                        }
                    }
                    catch (IOException ioe) {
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
                if (rs != null) {
                    rs.close();
                }
                if (inPstmt != null) {
                    inPstmt.close();
                }
                if (outPstmt != null) {
                    outPstmt.close();
                }
                // The second connection goes back to Conn on success and failure alike, before the
                // delete begins.
                Conn.freeConnection(con2);
            }
            catch (SQLException ee) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP64", ee);
                throw ee;
            }
        }
        // Reached only when every selected row was copied; ids in the list that had no source row
        // simply match nothing in the DELETE.
        try {
            sql.setLength(0);
            sql.append("DELETE FROM ");
            sql.append(srcTableName);
            sql.append(" WHERE DATA_ID IN (");
            sql.append(values.toString());
            sql.append(")");
            outPstmt = con.prepareStatement(sql.toString());
            outPstmt.clearParameters();
            rowCount = JDBCService.executeUpdate(con, outPstmt);
        }
        catch (SQLException e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP65", e);
            throw e;
        }
        finally {
            try {
                if (outPstmt != null) {
                    outPstmt.close();
                }
            }
            catch (SQLException ee) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP66", ee);
            }
        }
        return rowCount;
    }

    @Override
    public String fixDropStatement(String line) {
        line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
        line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
        return line;
    }

    @Override
    public String fixCreateStatement(String line) {

        // props is the inherited field. When it is null, or for ORACLE8, timestamps become
        // DATE; otherwise they become TIMESTAMP.
        if (props != null) {
            if (props.getDbVendor() == IJDBCProps.ORACLE8) {
                line = BaseUtil.replaceString(line, "@TIMESTAMP@", " DATE");
            }
            else {
                line = BaseUtil.replaceString(line, "@TIMESTAMP@", " TIMESTAMP");
            }
        }
        else {
            line = BaseUtil.replaceString(line, "@TIMESTAMP@", " DATE");
        }

        line = BaseUtil.replaceString(line, " IMAGE", " LONG RAW");

        line = BaseUtil.replaceString(line, " DATETIME", " DATE");

        // @GETDATE@ gets a leading space here, unlike fixInsertStatement, which puts sysdate in
        // without one.
        line = BaseUtil.replaceString(line, "@GETDATE@", " sysdate");
        line = BaseUtil.replaceString(line, " @TEXTTYPE@", " VARCHAR(1024)");
        line = BaseUtil.replaceString(line, " @NUMBER@", " number");
        line = BaseUtil.replaceString(line, " @REG_NUMBER@", " number");
        line = BaseUtil.replaceString(line, " @WF_NUMBER@", " number");
        line = BaseUtil.replaceString(line, " @LONGNUMBER@", " number");

        line = BaseUtil.replaceString(line, " @NULL@", " NULL");

        line = BaseUtil.replaceString(line, " @BINARY@", " ");
        // No size token contains another, e.g. @GUID_SIZE@ is not part of @GUID_SIZE_75@, so the
        // order of these replacements does not change the result.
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
        line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
        line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
        // @ROWID@ is removed together with its trailing comma so the column list stays well
        // formed, e.g. (@ROWID@, ID becomes ( ID.
        line = BaseUtil.replaceString(line, "@ROWID@,", "");
        line = BaseUtil.replaceString(line, "@UNICODE@", "");
        return line;
    }

    @Override
    public String fixInsertStatement(String line) {
        line = BaseUtil.replaceString(line, "@GETDATE@", "sysdate");
        line = BaseUtil.replaceString(line, "@DBNAME@.", " ");
        line = BaseUtil.replaceString(line, "@DBUSER@.", " ");
        return line;
    }

    /**
     * Lists the result set's column names in column order; JDBC numbers columns from 1, so the
     * loop runs from 1 to getColumnCount inclusive. The result set is neither advanced nor closed.
     */
    @Override
    public ArrayList getMetaDataColumnNames(ResultSet rs) throws SQLException {
        ArrayList al = null;
        ResultSetMetaData rsmd = null;
        int size = -1;

        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_OracleVarData_getMetaDataColumnNames");
        }
        try {
            al = new ArrayList();
            rsmd = rs.getMetaData();
            size = rsmd.getColumnCount();
            for (int i = 1; i <= size; i++) {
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

    /**
     * Returns the driver's metadata unchanged, adding only a debug log entry.
     */
    @Override
    public ResultSetMetaData getMetaData(ResultSet rs) throws SQLException {
        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_OracleVarData_getMetaData");
        }
        return rs.getMetaData();
    }

    /**
     * Delegates to PreparedStatement.clearParameters, adding only a debug log entry.
     */
    @Override
    public void clearParameters(PreparedStatement pstmt) throws SQLException {
        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_OracleVarData_clearParameters");
        }
        pstmt.clearParameters();
    }

    /**
     * Selects tables whose statistics are stale relative to search_time, which the Timestamp
     * constructor reads as milliseconds since the epoch. With doAllTable it starts from every
     * table and removes the up-to-date ones; otherwise it starts empty and adds the stale ones. A
     * table is up to date when its newest SAMPLE_SIZE equals its size from the inherited
     * listTableSize and it was analyzed at or after search_time. Tables with no statistics rows
     * stay in the full list but never join the partial one.
     */
    @Override
    public ArrayList listIndexRebuildTables(Connection con, JDBCProps props, long search_time, boolean doAllTable) throws SQLException {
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

        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_OracleVarData_listIndexRebuildTables");
        }
        try {
            // A zero count for the statistics join means no table has statistics, so the plain
            // table list is returned.
            if (listTableSize(con, props, "USER_TAB_COL_STATISTICS us, USER_TABLES ut WHERE us.TABLE_NAME = ut.TABLE_NAME") != 0) {
                if (doAllTable) {
                    _list = listTables(con, props);
                }
                else {
                    _list = new ArrayList();
                }

                // Reads the metadata of a one-row USER_TABLES query to learn whether a DROPPED
                // column exists; only then may the main query filter on it, since naming a missing
                // column would make that query fail.
                try {
                    stmt = con.prepareStatement("SELECT * FROM USER_TABLES WHERE ROWNUM <= 1");
                    rs = stmt.executeQuery();
                    ResultSetMetaData rsmd = rs.getMetaData();
                    int cols = rsmd.getColumnCount();
                    if (cols > 0) {
                        for (int idx = 1; idx <= cols; idx++) {
                            String colName = rsmd.getColumnName(idx);
                            if (colName.equals("DROPPED")) {
                                supportsRecycleBinTables = true;
                                LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_OracleVarData_listIndexRebuildTables" + " - " + "Database supports recycle bin tables.");
                                break;
                            }
                        }
                    }
                }
                finally {
                    // rs and stmt are set to null after closing so the outer finally block does
                    // not close them again; it closes the later query's rs and sql instead.
                    try {
                        if (rs != null) {
                            rs.close();
                            rs = null;
                        }
                        if (stmt != null) {
                            stmt.close();
                            stmt = null;
                        }
                    }
                    catch (SQLException sqle) {
                        LogService.logException("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listIndexRebuildTables", new Object[] {"" + sqle.getMessage()}, sqle);
                    }
                }

                if (supportsRecycleBinTables) {
                    LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_OracleVarData_listIndexRebuildTables" + " - " + "Excluding recycle bin tables.");
                    // DISTINCT applies to the whole row, so one table can appear several times
                    // with different times and samples; ordering by LAST_ANALYZED descending puts
                    // its newest row first.
                    sql = con.prepareStatement("SELECT DISTINCT(us.TABLE_NAME), us.LAST_ANALYZED, us.SAMPLE_SIZE " + "FROM USER_TAB_COL_STATISTICS us, USER_TABLES ut " + "WHERE us.TABLE_NAME = ut.TABLE_NAME " + "AND ut.DROPPED = 'NO' " + "ORDER BY us.TABLE_NAME, us.LAST_ANALYZED DESC");
                }
                else {
                    sql = con.prepareStatement("SELECT DISTINCT(us.TABLE_NAME), us.LAST_ANALYZED, us.SAMPLE_SIZE " + "FROM USER_TAB_COL_STATISTICS us, USER_TABLES ut " + "WHERE us.TABLE_NAME = ut.TABLE_NAME " + "ORDER BY us.TABLE_NAME, us.LAST_ANALYZED DESC");
                }
                rs = sql.executeQuery();
                if (rs != null) {
                    while (rs.next()) {
                        table_name = rs.getString("TABLE_NAME");
                        // previous_table_name lets only the first, newest row of each table count;
                        // later rows of the same table are skipped.
                        if (table_name == null || !table_name.equals(previous_table_name)) {
                            last_analyzed = rs.getTimestamp("LAST_ANALYZED");
                            sample_size = rs.getInt("SAMPLE_SIZE");
                            // A size of -1 from listTableSize leaves the table untouched in both
                            // modes.
                            table_size = listTableSize(con, props, table_name);

                            table_name_index = _list.indexOf(table_name);
                            if (doAllTable) {
                                // Example: sample 1000, size 1000, analyzed after search_time is
                                // removed here and not added below; sample 800 of 1000, or an
                                // analysis before search_time, stays here and is added below.
                                if (table_name_index != -1 && table_size != -1 && (sample_size == table_size && last_analyzed.compareTo(new Timestamp(search_time)) >= 0)) {
                                    _list.remove(table_name_index);
                                }
                            }
                            else {
                                // Only tables not yet in the list are added, so no table appears
                                // twice.
                                if (table_name_index == -1 && table_size != -1 && (sample_size != table_size || last_analyzed.compareTo(new Timestamp(search_time)) < 0)) {
                                    _list.add(table_name);
                                }
                            }
                            previous_table_name = table_name;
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
            previous_table_name = null;
            table_name = null;
            last_analyzed = null;
            try {
                if (rs != null) {
                    rs.close();
                }
                if (sql != null) {
                    sql.close();
                }
            }
            catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listIndexRebuildTables", new Object[] {"" + e.getMessage()}, e);
            }

        }
        return _list;
    }

    /**
     * Builds maintenance statements keyed by table name, each value a list of SQL strings in
     * execution order. For ORACLE9, ORACLE10 and ORACLE11 it gives per-table ALTER INDEX ...
     * REBUILD ONLINE statements and, when analyzing, one schema-wide dbms_stats block under the
     * key ALL_TABLES; for any other vendor or a null props it gives per-table rebuilds followed by
     * ANALYZE statements. Tables come from listIndexRebuildTables and indexes from
     * listIndexKeyNameColumns. Tables producing no statements get no entry, and with both flags
     * false the result is empty.
     */
    @Override
    public NameValuePairs listIndexRebuildTableSQLs(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException {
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

        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_OracleVarData_listIndexRebuildTableSQLs");
        }
        try {
            ret_nvp = new NameValuePairs();
            // props is tested for null before getDbVendor is called, so a null props takes the
            // else branch.
            if (props != null && (props.getDbVendor() == IJDBCProps.ORACLE9 || props.getDbVendor() == IJDBCProps.ORACLE10 || props.getDbVendor() == IJDBCProps.ORACLE11)) {
                al = listIndexRebuildTables(con, props, search_time, doAllTable);
                al_size = al.size();
                if (doIndexRebuilds) {
                    for (i = 0; i < al_size; i++) {
                        table_name = (String) al.get(i);
                        _list = new ArrayList();
                        nvp = listIndexKeyNameColumns(con, props, table_name);
                        nvp_size = nvp.size();
                        for (k = 0; k < nvp_size; k++) {
                            nv = nvp.getElement(k);
                            _list.add("alter index " + nv.name + " rebuild online");
                        }

                        if (nvp != null) {
                            nvp.clear();
                            nvp = null;
                        }

                        if (_list != null && _list.size() > 0 && table_name != null && table_name.length() > 0) {
                            ret_nvp.addElement(table_name, _list);
                        }
                        else if (_list != null) {
                            _list.clear();
                            _list = null;
                        }
                    }
                }

                // Added once when at least one table was selected; the block gathers statistics
                // for the schema named by props.userid at a 10 percent estimate, first cascading
                // to indexes and then for indexed columns.
                if (doAnalyze && al_size != 0) {
                    _list = new ArrayList();
                    _list.add(
                            "declare " +
                            "begin " +
                            " dbms_stats.gather_schema_stats(ownname=>'" + props.userid + "',estimate_percent=>" + 10 + ",cascade=>true); " +
                            " dbms_stats.gather_schema_stats(ownname=>'" + props.userid + "',estimate_percent=>" + 10 + ",cascade=>false,method_opt=>'for all indexed columns'); " +
                            "end; ");
                    ret_nvp.addElement("ALL_TABLES", _list);
                }
            }
            else if (doIndexRebuilds || doAnalyze) {
                al = listIndexRebuildTables(con, props, search_time, doAllTable);
                al_size = al.size();
                for (i = 0; i < al_size; i++) {
                    table_name = (String) al.get(i);
                    _list = new ArrayList();
                    nvp = listIndexKeyNameColumns(con, props, table_name);
                    nvp_size = nvp.size();
                    if (doIndexRebuilds) {
                        for (k = 0; k < nvp_size; k++) {
                            nv = nvp.getElement(k);
                            _list.add("alter index " + nv.name + " rebuild online");
                        }
                    }
                    if (doAnalyze) {
                        // Example: table T with indexes I1 and I2 and both flags set gives six
                        // statements: two rebuilds, analyze table, analyze index I1 and I2, then
                        // analyze table for all indexed columns.
                        _list.add("analyze table " + table_name + " estimate statistics sample " + 10 + " percent");
                        for (k = 0; k < nvp_size; k++) {
                            nv = nvp.getElement(k);
                            _list.add("analyze index " + nv.name + " estimate statistics sample " + 10 + " percent");
                        }
                        _list.add("analyze table " + table_name + " estimate statistics sample " + 10 + " percent for all indexed columns");
                    }

                    if (nvp != null) {
                        nvp.clear();
                        nvp = null;
                    }

                    if (_list != null && _list.size() > 0 && table_name != null && table_name.length() > 0) {
                        ret_nvp.addElement(table_name, _list);
                    }
                    else if (_list != null) {
                        _list.clear();
                        _list = null;
                    }
                }
            }
        }
        catch (SQLException e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listIndexRebuildTableSQLs", new Object[] {"" + e.getMessage()}, e);
            throw e;
        }
        finally {
            nv = null;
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
        return ret_nvp;
    }

    /**
     * Produces the same statements as listIndexRebuildTableSQLs in the same order, but as one flat
     * list without table keys, so the caller cannot tell which table a statement belongs to. When
     * the schema-wide dbms_stats block is present, it is the last element.
     */
    @Override
    public ArrayList listIndexRebuilds(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException {
        ArrayList _list = null;
        ArrayList al = null;
        NameValue nv = null;
        NameValuePairs nvp = null;
        String table_name = null;
        int i = -1;
        int k = -1;
        int nvp_size = -1;
        int al_size = -1;

        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_OracleVarData_listIndexRebuilds");
        }
        try {
            _list = new ArrayList();

            if (props != null && (props.getDbVendor() == IJDBCProps.ORACLE9 || props.getDbVendor() == IJDBCProps.ORACLE10 || props.getDbVendor() == IJDBCProps.ORACLE11)) {
                al = listIndexRebuildTables(con, props, search_time, doAllTable);
                al_size = al.size();

                if (doIndexRebuilds) {
                    for (i = 0; i < al_size; i++) {
                        table_name = (String) al.get(i);
                        nvp = listIndexKeyNameColumns(con, props, table_name);
                        nvp_size = nvp.size();
                        for (k = 0; k < nvp_size; k++) {
                            nv = nvp.getElement(k);
                            _list.add("alter index " + nv.name + " rebuild online");
                        }

                        if (nvp != null) {
                            nvp.clear();
                            nvp = null;
                        }
                    }
                }

                if (doAnalyze && al_size != 0) {
                    _list.add(
                            "declare " +
                            "begin " +
                            " dbms_stats.gather_schema_stats(ownname=>'" + props.userid + "',estimate_percent=>" + 10 + ",cascade=>true); " +
                            " dbms_stats.gather_schema_stats(ownname=>'" + props.userid + "',estimate_percent=>" + 10 + ",cascade=>false,method_opt=>'for all indexed columns'); " +
                            "end; ");
                }
            }
            else if (doIndexRebuilds || doAnalyze) {
                al = listIndexRebuildTables(con, props, search_time, doAllTable);
                al_size = al.size();
                for (i = 0; i < al_size; i++) {
                    table_name = (String) al.get(i);
                    nvp = listIndexKeyNameColumns(con, props, table_name);
                    nvp_size = nvp.size();
                    if (doIndexRebuilds) {
                        for (k = 0; k < nvp_size; k++) {
                            nv = nvp.getElement(k);
                            _list.add("alter index " + nv.name + " rebuild online");
                        }
                    }
                    if (doAnalyze) {
                        _list.add("analyze table " + table_name + " estimate statistics sample " + 10 + " percent");
                        for (k = 0; k < nvp_size; k++) {
                            nv = nvp.getElement(k);
                            _list.add("analyze index " + nv.name + " estimate statistics sample " + 10 + " percent");
                        }
                        _list.add("analyze table " + table_name + " estimate statistics sample " + 10 + " percent for all indexed columns");
                    }

                    if (nvp != null) {
                        nvp.clear();
                        nvp = null;
                    }
                }
            }
        }
        catch (SQLException e) {
            LogService.logException("UTIL", "FRAME_JDBC", "ERR_OracleVarData_listIndexRebuilds", new Object[] {"" + e.getMessage()}, e);
            throw e;
        }
        finally {
            nv = null;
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
     * Executes every statement from listIndexRebuildTableSQLs in table order, preparing and
     * closing one PreparedStatement per statement, and returns 1 when all succeed. On the first
     * SQLException the failing statement text is logged and the exception rethrown, so statements
     * already run stay applied, later ones are not attempted, and the caller never receives 0.
     */
    @Override
    public int runIndexRebuilds(Connection con, JDBCProps props, long search_time, boolean doIndexRebuilds, boolean doAnalyze, boolean doAllTable) throws SQLException {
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

        if (LogService.out.debug) {
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_OracleVarData_runIndexRebuilds");
        }
        try {

            // All statements are built before the first one runs, so the table selection reflects
            // the statistics as they were on entry.
            ret_nvp = listIndexRebuildTableSQLs(con, props, search_time, doIndexRebuilds, doAnalyze, doAllTable);
            ret_nvp_size = ret_nvp.size();

            for (i = 0; i < ret_nvp_size; i++) {
                nv = ret_nvp.getElement(i);

                al = (ArrayList) nv.value;
                al_size = al.size();
                for (j = 0; j < al_size; j++) {

                    sqlStr = (String) al.get(j);
                    // Each text is prepared and executed without parameters; PL/SQL blocks and DDL
                    // both go through the same execute call.
                    sql = con.prepareStatement(sqlStr);
                    sql.clearParameters();

                    sql.execute();

                    if (sql != null) {
                        sql.close();
                    }
                }
            }
            ret = 1;
        }
        catch (SQLException e) {
            LogService.logError("UTIL", "FRAME_JDBC", "ERR_OracleVarData_runIndexRebuilds", new Object[] {"" + sqlStr});
            ret = 0;
            throw e;
        }
        finally {
            // Clears the last statement list and the whole map, and closes a statement left open
            // by a failed execute; closing one already closed in the loop has no effect under
            // JDBC.
            sqlStr = null;
            nv = null;
            if (al != null) {
                al.clear();
                al = null;
            }
            if (ret_nvp != null) {
                ret_nvp.clear();
                ret_nvp = null;
            }
            try {
                if (sql != null) {
                    sql.close();
                }
            }
            catch (SQLException e) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_OracleVarData_runIndexRebuilds1", new Object[] {"" + e.getMessage()}, e);
            }
        }
        return ret;
    }

    /**
     * Switches the session's default schema, so later unqualified names resolve against
     * schemaName. The name is joined into the statement text, as a schema identifier cannot be a
     * bind parameter, and it is used exactly as given.
     */
    @Override
    public void setSchema(Connection conn, String schemaName) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement("ALTER SESSION SET CURRENT_SCHEMA = " + schemaName);
            pstmt.execute();
        }
        finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * Returns a key made of the database time as 14 digits in YYYYMMDDHH24MISS form followed by
     * the next value of the sequence, so its length grows with the sequence; e.g. a next value of
     * 57 appends the two characters 57. A null sequenceName falls back to the default sequence.
     */
    @Override
    public String getUniqueKey(Connection connection, String sequenceName, Statement st) throws SQLException {
        boolean externalStatement = true;
        ResultSet rs = null;

        try {
            if (sequenceName == null) {
                sequenceName = "SEQ_YFS_TABLE_KEY";
            }
            String stmt = "SELECT TO_CHAR(sysdate,'YYYYMMDDHH24MISS')|| TO_CHAR(" + sequenceName + ".NEXTVAL) from DUAL";
            String retVal = "";
            // When the caller supplies st, ownership stays with the caller and neither st nor the
            // result set is closed here; otherwise both are created and closed by this method.
            if (st == null) {
                externalStatement = false;
                st = connection.createStatement();
            }
            rs = st.executeQuery(stmt);
            // DUAL yields exactly one row, so the result of next is not checked before reading
            // column 1.
            rs.next();
            retVal = rs.getString(1);
            return retVal;
        }
        finally {
            if (!externalStatement) {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            }
        }
    }

    /**
     * Turns on the Oracle driver's implicit statement cache for this connection with the size
     * taken from jdbcProps.statementCacheSize; caching is enabled before the size is set, and true
     * is returned whenever neither call throws.
     */
    @Override
    boolean enableStatementCache(Connection conn, JDBCProps jdbcProps) throws SQLException {
        // Statement caching is a feature of the Oracle driver, so the connection must unwrap to an
        // OracleConnection. Otherwise unwrap throws SQLException.
        OracleConnection oc = conn.unwrap(OracleConnection.class);
        oc.setImplicitCachingEnabled(true);
        oc.setStatementCacheSize(jdbcProps.statementCacheSize);
        return true;
    }
}
