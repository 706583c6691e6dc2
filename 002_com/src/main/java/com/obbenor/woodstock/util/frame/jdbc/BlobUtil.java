/*
 * Gives the program one shared entry point for storing, reading, copying, moving and deleting
 * binary and character large objects over JDBC. Nearly every data method asks SqlUtil for the
 * IJDBCVarData implementation that matches the connection and forwards the call to it; when none
 * comes back, the method quietly yields null, false or 0, or does nothing. Many calls are wrapped
 * in a SimplePerfLogger start/stop pair with the same label. Five read methods retry when the
 * driver reports a closed stream. The stream factories build JDBCInputStreamWrapper and
 * JDBCOutputStreamWrapper objects directly, and the shorter overloads fill in a default table, an
 * empty reference table or -1.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.frame.SimplePerfLogger;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.IOException;
import java.io.OptionalDataException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Holds no per-call state apart from the shared log category, and looks the implementation up
 * afresh on every call, so one instance can serve every connection passed to it.
 */
public class BlobUtil {

    /**
     * Log category shared by all methods; the retry messages, the delete warnings and the wrapped
     * deserialisation errors all go here.
     */
    private static YFCLogCategory cat = YFCLogCategory
            .instance(BlobUtil.class);

    /**
     * Default value for compression of Blobs.
     * <p>
     * Default is false i.e. do not compress blobs.
     */
    public static final boolean DEFAULT_COMPRESS_BLOB = false;

    /**
     * Default size of a Blob page.
     * <p>
     * 1000 K
     */
    public static final int DEFAULT_BLOB_PAGE_SIZE = 1024000;

    /**
     * Set by the first getInstance call and returned unchanged after that; the private constructor
     * makes this the only place an instance is created.
     */
    private static BlobUtil _ins = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BlobUtil getInstance() {
        if (_ins == null)
            _ins = new BlobUtil();
        return _ins;
    }

    /**
     * Private, so callers must go through getInstance.
     */
    private BlobUtil() {
    }

    /**
     * Fetches the bytes stored under guid in the target table and turns them back into an object,
     * both through the connection's IJDBCVarData. Deserialisation failures come out as
     * SQLException, so callers handle only one checked type.
     */
    public Object getBlobObject(Connection con, String guid,
            JDBCBlobTable target) throws SQLException {
        try {
            // Started before any work and stopped in the finally block, so the timing closes on
            // every return and every thrown exception; the result-set forms of getBlobObject use
            // the same label.
            SimplePerfLogger.startLogging(
                    "ConnectionService.getInstance().getBlobObject",
                    7);
            // Retry budget. Each pass decrements it before the call, and the retry test rethrows
            // once it has fallen to 1, so at most 29 calls are made. Example: the first failure
            // leaves it at 29 and logs attempt 30 - 29 = 1; the 29th failure leaves it at 1 and is
            // rethrown.
            int maxReTries = 30;
            Object o = null;
            byte[] data = null;
            // A null implementation makes the method return null without touching the database, so
            // callers cannot tell that case from a missing blob.
            IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
            if (inst != null) {
                while (maxReTries > 0) {
                    maxReTries--;
                    try {
                        // The fetch and the decode sit in the same try, so a closed-stream error
                        // from either step restarts the loop with a fresh fetch.
                        data = inst.getBlob(con, guid, target);
                        o = inst.getObjectFromBytes(data);
                        return o;
                    } catch (SQLException sqle) {
                        // Only a SQLException whose text contains this driver message is retried.
                        // Any other SQLException, or this one once the counter has reached 1, is
                        // rethrown; exceptions of other types are not caught by this handler at
                        // all.
                        if ((sqle.toString().indexOf(
                                "Stream has already been closed") != -1)
                                && (maxReTries != 1)) {
                            // The exception is logged and then swallowed, so the loop goes
                            // straight into the next attempt with no pause.
                            JDBCLogger.logException(cat,
                                    "Stream already closed exception, retrying ("
                                            + (30 - maxReTries) + "/30");
                            JDBCLogger.logException(cat, sqle);
                        } else {
                            // Rethrown as is, so the caller sees the driver's original exception
                            // and stack.
                            throw (sqle);
                        }
                    } // catch
                } // while
                // Reached only if the loop ends without either returning or throwing.
                return null;
            } // if
            else {
                // if the control reaches here.... then there is something
                // wrong... return null...
                return null;
            }
        } // try
        catch (ClassNotFoundException cnfe) {
            // Raised by the inst calls in the try; logged, then rethrown as a SQLException that
            // carries only the original's toString text, not the original as cause.
            JDBCLogger.logException(cat, cnfe);
            throw new SQLException(cnfe.toString());
        } // catch
        catch (OptionalDataException ode) {
            // OptionalDataException is a subclass of IOException, so this catch has to come before
            // the IOException one; it gets the same log-and-wrap treatment.
            JDBCLogger.logException(cat, ode);
            throw new SQLException(ode.toString());
        } // catch
        catch (IOException ioe) {
            JDBCLogger.logException(cat, ioe);
            throw new SQLException(ioe.toString());
        } finally {
            SimplePerfLogger.stopLogging(
                    "ConnectionService.getInstance().getBlobObject",
                    7);
        }
    }

    /**
     * Writes one page of raw bytes for guid into the CONFIGURATION_DATA_RESTORE table with an
     * empty reference table. Returns the implementation's result, or false when the connection has
     * no IJDBCVarData.
     */
    public boolean setRawBytes(Connection con, String guid, int page,
            int type, byte[] data) throws SQLException {
        IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
        if (inst != null) {
            return inst.setRawBytes(con, guid, page, type, data,
                    JDBCBlobTable.CONFIGURATION_DATA_RESTORE.getTableName(), "");
        } else {
            return false;
        }
    }

    /**
     * Same as the overload above, but with the table and reference table chosen by the caller;
     * target is only dereferenced when an implementation exists.
     */
    public boolean setRawBytes(Connection con, String guid, int page,
            int type, byte[] data, JDBCBlobTable target, String referenceTable)
            throws SQLException {
        IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
        if (inst != null) {
            return inst.setRawBytes(con, guid, page, type, data,
                    target.getTableName(), referenceTable);
        } else {
            return false;
        }
    }

    /**
     * Reads the raw bytes in column pos of the current row of rs; the connection only selects the
     * implementation, and null comes back when there is none.
     */
    public byte[] getRawBytes(Connection con, ResultSet rs, int pos)
            throws SQLException {
        IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
        if (inst != null) {
            return inst.getRawBytes(rs, pos);
        } else {
            return null;
        }
    }

    /**
     * Deletes the blob stored under guid. A null guid or a missing implementation is only logged
     * as a warning and the method returns normally, so the caller gets no signal that nothing was
     * deleted.
     */
    public void deleteBlob(Connection con, String guid, JDBCBlobTable target)
            throws SQLException {
        if (guid != null) {
            // Checked first, so the argument array and its string are only built when debug
            // logging is on.
            if (JDBCLogger.isDebugEnabled(cat)) {
                JDBCLogger.logDebug(cat, "DEB_deleteBlob_Connection",
                        new Object[] { "" + guid });
            }
            IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
            if (inst != null) {
                inst.deleteBlob(con, guid, target);
            } else {
                JDBCLogger.warn(cat, "WARN_deleteBlob_Connection");
            }
        } else {
            JDBCLogger.warn(cat, "WARN_deleteBlob_Connection1");
        }
    }

    /**
     * Passes the wrapper's token on as the guid, so a null token ends in the null-guid warning of
     * the overload above.
     */
    public void deleteBlob(Connection con, JDBCOutputStreamWrapper jdbc_out,
            JDBCBlobTable target) throws SQLException {
        String guid = jdbc_out.getToken();
        deleteBlob(con, guid, target);
    }

    /**
     * Deletes the blob referenced by column pos of the current row. Unlike the guid form it is
     * timed, and it logs no warning when there is no implementation.
     */
    public void deleteBlob(Connection con, ResultSet rs, int pos,
            JDBCBlobTable target) throws SQLException {
        try {
            SimplePerfLogger.startLogging(
                    "ConnectionService.getInstance().deleteBlob",
                    7);
            IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
            if (inst != null) {
                inst.deleteBlob(con, rs, pos, target);
            }
        } finally {
            SimplePerfLogger.stopLogging(
                    "ConnectionService.getInstance().deleteBlob",
                    7);
        }
    }

    /**
     * Decodes the object referenced by a named column of the current row, with the same retry rule
     * as the guid form: retry only on the closed-stream message, at most 29 calls, then rethrow.
     * The decoding happens inside the implementation, so no deserialisation exceptions are wrapped
     * here.
     */
    public Object getBlobObject(Connection con, ResultSet rs,
            String column_name, JDBCBlobTable target) throws SQLException {
        try {
            SimplePerfLogger.startLogging(
                    "ConnectionService.getInstance().getBlobObject",
                    7);
            int maxReTries = 30;
            Object o = null;
            IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
            if (inst != null) {
                while (maxReTries > 0) {
                    maxReTries--;
                    try {
                        o = inst.getBlobObject(con, rs, column_name, target);
                        return o;
                    } catch (SQLException sqle) {
                        if ((sqle.toString().indexOf(
                                "Stream has already been closed") != -1)
                                && (maxReTries != 1)) {
                            // Reports the attempt number through a message key; after the first
                            // failure the counter is 29, so this logs 1.
                            JDBCLogger.logException(cat, "ERR_maxReTries3",
                                    new Object[] { "" + (30 - maxReTries) });
                            JDBCLogger.logException(cat, "ERR_NO_MSG_EXCEP50",
                                    sqle);
                        } else {
                            throw (sqle);
                        }
                    } // catch
                } // while
                return null;
            } // if
            else {
                // if the control reaches here.... then there is something
                // wrong... return null...
                return null;
            }
        } finally {
            SimplePerfLogger.stopLogging(
                    "ConnectionService.getInstance().getBlobObject",
                    7);
        }
    }

    /**
     * Returns the raw bytes for a named column of the current row, with the same closed-stream
     * retry and 29-call limit as getBlobObject.
     */
    public byte[] getBlob(Connection con, ResultSet rs, String column_name,
            JDBCBlobTable target) throws SQLException {
        try {
            SimplePerfLogger.startLogging(
                    "ConnectionService.getInstance().getBlob",
                    7);
            byte[] ba = null;
            int maxReTries = 30;
            IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
            if (inst != null) {
                while (maxReTries > 0) {
                    maxReTries--;
                    try {
                        ba = inst.getBlob(con, rs, column_name, target);
                        return ba;
                    } catch (SQLException sqle) {
                        if ((sqle.toString().indexOf(
                                "Stream has already been closed") != -1)
                                && (maxReTries != 1)) {
                            JDBCLogger.logException(cat, "ERR_maxReTries2",
                                    new Object[] { "" + (30 - maxReTries) });
                            JDBCLogger.logException(cat, "ERR_NO_MSG_EXCEP49",
                                    sqle);
                        } else {
                            throw (sqle);
                        }
                    } // catch
                } // while
                return null;
            } // if
            else {
                // if the control reaches here.... then there is something
                // wrong... return null...
                return null;
            }
        } finally {
            SimplePerfLogger.stopLogging(
                    "ConnectionService.getInstance().getBlob",
                    7);
        }
    }

    /**
     * Position-based form of getBlobObject, with the same implementation lookup, retry rule and
     * timing label.
     */
    public Object getBlobObject(Connection con, ResultSet rs, int pos,
            JDBCBlobTable target) throws SQLException {
        try {
            SimplePerfLogger.startLogging(
                    "ConnectionService.getInstance().getBlobObject",
                    7);
            IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
            int maxReTries = 30;
            Object o = null;
            if (inst != null) {
                while (maxReTries > 0) {
                    maxReTries--;
                    try {
                        o = inst.getBlobObject(con, rs, pos, target);
                        return o;
                    } catch (SQLException sqle) {
                        if ((sqle.toString().indexOf(
                                "Stream has already been closed") != -1)
                                && maxReTries != 1) {
                            JDBCLogger.logException(cat, "ERR_maxReTries1",
                                    new Object[] { "" + (30 - maxReTries) });
                            JDBCLogger.logException(cat, "ERR_NO_MSG_EXCEP48",
                                    sqle);
                        } else {
                            throw (sqle);
                        }
                    }
                }
                return null;
            } else {
                // if control reaches here.. return null..
                return null;
            }
        } finally {
            SimplePerfLogger.stopLogging(
                    "ConnectionService.getInstance().getBlobObject",
                    7);
        }
    }

    /**
     * Takes the table as a plain name rather than a JDBCBlobTable. There is no retry on this path,
     * and null comes back when there is no implementation.
     */
    public byte[] selectBlob(Connection con, String guid, String tableName)
            throws SQLException {
        byte[] data = null;
        try {
            SimplePerfLogger.startLogging(
                    "ConnectionService.getInstance().selectBlob",
                    7);
            IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
            if (inst != null) {
                data = inst.selectBlob(con, guid, tableName);
            }
            return data;
        } finally {
            SimplePerfLogger.stopLogging(
                    "ConnectionService.getInstance().selectBlob",
                    7);
        }
    }

    /**
     * The implementation may return a different statement from the one passed in, so callers must
     * keep using the returned one; with no implementation the given statement comes back
     * unchanged.
     */
    public PreparedStatement insertBlobBatch(Connection con,
            PreparedStatement pstmt, String guid, String tableName,
            String referenceTable, byte[] data) throws SQLException {
        try {
            SimplePerfLogger.startLogging(
                    "ConnectionService.getInstance().insertBlobBatch",
                    7);
            IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
            if (inst != null) {
                pstmt = inst.insertBlobBatch(con, pstmt, guid, tableName,
                        referenceTable, data);
            }
        } finally {
            SimplePerfLogger.stopLogging(
                    "ConnectionService.getInstance().insertBlobBatch",
                    7);
        }
        return pstmt;
    }

    /**
     * The short delete, getBlobObject and selectBlob overloads from here on default to
     * TRANSACTIONAL_DATA.
     */
    public void deleteBlob(Connection con, String guid) throws SQLException {
        deleteBlob(con, guid, JDBCBlobTable.TRANSACTIONAL_DATA);
    }

    public void deleteBlob(Connection con, JDBCOutputStreamWrapper jdbc_out)
            throws SQLException {
        deleteBlob(con, jdbc_out, JDBCBlobTable.TRANSACTIONAL_DATA);
    }

    public void deleteBlob(Connection con, ResultSet rs, int pos)
            throws SQLException {
        deleteBlob(con, rs, pos, JDBCBlobTable.TRANSACTIONAL_DATA);
    }

    public Object getBlobObject(Connection con, ResultSet rs, String column_name)
            throws SQLException {
        return getBlobObject(con, rs, column_name,
                JDBCBlobTable.TRANSACTIONAL_DATA);
    }

    /**
     * Defaults to CONFIGURATION_DATA, whereas getBlobObject with a column name defaults to
     * TRANSACTIONAL_DATA, so the two read different tables for the same column.
     */
    public byte[] getBlob(Connection con, ResultSet rs, String column_name)
            throws SQLException {
        return getBlob(con, rs, column_name, JDBCBlobTable.CONFIGURATION_DATA);
    }

    public Object getBlobObject(Connection con, String guid)
            throws SQLException {
        return getBlobObject(con, guid, JDBCBlobTable.TRANSACTIONAL_DATA);
    }

    public Object getBlobObject(Connection con, ResultSet rs, int pos)
            throws SQLException {
        return getBlobObject(con, rs, pos, JDBCBlobTable.TRANSACTIONAL_DATA);
    }

    public byte[] selectBlob(Connection con, String guid) throws SQLException {
        return selectBlob(con, guid, JDBCBlobTable.TRANSACTIONAL_DATA
                .getTableName());
    }

    /**
     * Delegates with an empty reference table.
     */
    public PreparedStatement insertBlobBatch(Connection con,
            PreparedStatement pstmt, String guid, String tableName, byte[] data)
            throws SQLException {
        return insertBlobBatch(con, pstmt, guid, tableName, "", data);
    }

    /**
     * Returns false both when the implementation reports false and when the connection has none;
     * the timing is closed in finally either way.
     */
    public boolean insertBlob(Connection con, String guid, String tableName,
            String referenceTable, byte[] data, long wf_id) throws SQLException {
        boolean result = false;
        try {
            SimplePerfLogger.startLogging(
                    "ConnectionService.getInstance().insertBlob",
                    7);
            IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
            if (inst != null) {
                result = inst.insertBlob(con, guid, tableName, referenceTable,
                        data, wf_id);
            }
        } finally {
            SimplePerfLogger.stopLogging(
                    "ConnectionService.getInstance().insertBlob",
                    7);
        }
        return result;
    }

    /**
     * Passes -1 as wf_id.
     */
    public boolean insertBlob(Connection con, String guid, String tableName,
            String referenceTable, byte[] data) throws SQLException {
        return insertBlob(con, guid, tableName, referenceTable, data, -1);
    }

    /**
     * Adds an empty reference table, and through the overload above a wf_id of -1.
     */
    public boolean insertBlob(Connection con, String guid, String tableName,
            byte[] data) throws SQLException {
        return insertBlob(con, guid, tableName, "", data);
    }

    /**
     * Targets the CONFIGURATION_DATA table with an empty reference table.
     */
    public boolean insertBlob(Connection con, String guid, byte[] data,
            long wf_id) throws SQLException {
        return insertBlob(con, guid, JDBCBlobTable.CONFIGURATION_DATA
                .getTableName(), "", data, wf_id);
    }

    public boolean insertBlob(Connection con, String guid, byte[] data)
            throws SQLException {
        return insertBlob(con, guid, JDBCBlobTable.CONFIGURATION_DATA
                .getTableName(), "", data, -1);
    }

    /**
     * Copies the blobs for each guid in the list from the source table to the destination table.
     * The start and stop calls are not in try/finally here, so stopLogging runs only when the copy
     * returns normally.
     */
    public void copyBlob(Connection con, ArrayList guidList,
            String srcTableName, String destTableName) throws SQLException {
        SimplePerfLogger.startLogging("Copy blob",
                7);
        IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
        if (inst != null) {
            inst.copyBlob(con, guidList, srcTableName, destTableName);
        }
        SimplePerfLogger.stopLogging("Copy blob",
                7);
    }

    /**
     * Hands the statement, parameter index and bytes to the implementation and returns its row
     * count; 0 both when nothing was affected and when there is no implementation. The connection
     * only chooses the implementation.
     */
    public int updateBlob(PreparedStatement oStmt, int iParam, byte[] blobData,
            Connection conn) throws SQLException {
        IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(conn);
        int affectedRows = 0;
        if (inst != null) {
            affectedRows = inst.updateBlob(oStmt, iParam, blobData);
        }
        return affectedRows;
    }

    /**
     * Character-data counterpart of updateBlob above, with the same 0 result when there is no
     * implementation.
     */
    public int updateClob(PreparedStatement oStmt, int iParam, String clobData,
            Connection conn) throws SQLException {
        IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(conn);
        int affectedRows = 0;
        if (inst != null) {
            affectedRows = inst.updateClob(oStmt, iParam, clobData);
        }
        return affectedRows;
    }

    /**
     * Same pattern as updateBlob, calling the implementation's insertBlob instead.
     */
    public int insertBlob(PreparedStatement oStmt, int iParam, byte[] blobData,
            Connection conn) throws SQLException {
        IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(conn);
        int affectedRows = 0;
        if (inst != null) {
            affectedRows = inst.insertBlob(oStmt, iParam, blobData);
        }
        return affectedRows;
    }

    /**
     * Same pattern for character data.
     */
    public int insertClob(PreparedStatement oStmt, int iParam, String clobData,
            Connection conn) throws SQLException {
        IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(conn);
        int affectedRows = 0;
        if (inst != null) {
            affectedRows = inst.insertClob(oStmt, iParam, clobData);
        }
        return affectedRows;
    }

    /**
     * Reads character data at iParam of the current row; null when there is no implementation.
     */
    public String getClob(ResultSet oResults, int iParam, Connection conn)
            throws SQLException {
        IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(conn);
        String data = null;
        if (inst != null) {
            data = inst.getClob(oResults, iParam);
        }
        return data;
    }

    /**
     * Decodes the blob bytes with the platform default charset, so the same stored bytes can give
     * different text on machines with different defaults.
     */
    public String getBlob(ResultSet oResults, int iParam, Connection conn)
            throws SQLException {
        IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(conn);
        String data = null;
        if (inst != null) {
            data = new String(inst.getBlob(oResults, iParam));
        }
        return data;
    }

    /**
     * Moves the listed blobs between tables and returns the implementation's count, or 0 when
     * there is none.
     */
    public int moveBlob(Connection con, ArrayList guidList,
            String srcTableName, String destTableName) throws SQLException {
        int count = 0;
        try {
            SimplePerfLogger.startLogging(
                    "ConnectionService.getInstance().moveBlob",
                    7);
            IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
            if (inst != null) {
                count = inst.moveBlob(con, guidList, srcTableName,
                        destTableName);
            }
        } finally {
            SimplePerfLogger.stopLogging(
                    "ConnectionService.getInstance().moveBlob",
                    7);
        }
        return count;
    }

    /**
     * Position-based getBlob, with the same retry rule and timing label as the column-name form.
     */
    public byte[] getBlob(Connection con, ResultSet rs, int pos,
            JDBCBlobTable target) throws SQLException {
        try {

            SimplePerfLogger.startLogging(
                    "ConnectionService.getInstance().getBlob",
                    7);

            byte[] ba = null;
            IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);

            int maxReTries = 30;
            if (inst != null) {
                while (maxReTries > 0) {
                    maxReTries--;
                    try {
                        ba = inst.getBlob(con, rs, pos, target);
                        return ba;
                    } catch (SQLException sqle) {
                        if ((sqle.toString().indexOf(
                                "Stream has already been closed") != -1)
                                && (maxReTries != 1)) {
                            JDBCLogger.logException(cat, "ERR_maxReTries",
                                    new Object[] { "" + (30 - maxReTries) });
                            JDBCLogger.logException(cat, "ERR_NO_MSG_EXCEP47",
                                    sqle);
                        } else {
                            throw (sqle);
                        }
                    } // catch
                } // while
                return null;
            } // if
            else {
                // there is something wrong.. return null
                return null;
            }
        } finally {
            SimplePerfLogger.stopLogging(
                    "ConnectionService.getInstance().getBlob",
                    7);
        }
    }

    /**
     * Defaults to CONFIGURATION_DATA, as getBlob by column name does.
     */
    public byte[] getBlob(Connection con, ResultSet rs, int pos)
            throws SQLException {
        return getBlob(con, rs, pos, JDBCBlobTable.CONFIGURATION_DATA);
    }

    /**
     * Passes the object, wf_id, table and reference table to the implementation together with the
     * statement and parameter position; nothing happens when there is no implementation.
     */
    public void setBlobObject(Connection con, PreparedStatement pstmt, int pos,
            Object obj, long wf_id, JDBCBlobTable target, String referenceTable)
            throws SQLException {
        try {
            SimplePerfLogger.startLogging(
                    "ConnectionService.getInstance().setBlobObject",
                    7);
            IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
            if (inst != null) {
                inst.setBlobObject(con, pstmt, pos, obj, wf_id, target,
                        referenceTable);
            }
        } finally {
            SimplePerfLogger.stopLogging(
                    "ConnectionService.getInstance().setBlobObject",
                    7);
        }
    }

    /**
     * Fills in CONFIGURATION_DATA and an empty reference table.
     */
    public void setBlobObject(Connection con, PreparedStatement pstmt, int pos,
            Object obj, long wf_id) throws SQLException {
        setBlobObject(con, pstmt, pos, obj, wf_id,
                JDBCBlobTable.CONFIGURATION_DATA, "");
    }

    /**
     * Calls the implementation's six-argument setBlobObject, which takes no wf_id, rather than
     * filling in -1.
     */
    public void setBlobObject(Connection con, PreparedStatement pstmt, int pos,
            Object obj, JDBCBlobTable target, String referenceTable)
            throws SQLException {
        try {
            SimplePerfLogger.startLogging(
                    "ConnectionService.getInstance().setBlobObject",
                    7);
            IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
            if (inst != null) {
                inst.setBlobObject(con, pstmt, pos, obj, target, referenceTable);
            }
        } finally {
            SimplePerfLogger.stopLogging(
                    "ConnectionService.getInstance().setBlobObject",
                    7);
        }
    }

    /**
     * Fills in CONFIGURATION_DATA and an empty reference table.
     */
    public void setBlobObject(Connection con, PreparedStatement pstmt, int pos,
            Object obj) throws SQLException {
        setBlobObject(con, pstmt, pos, obj, JDBCBlobTable.CONFIGURATION_DATA,
                "");
    }

    /**
     * Updates the blob stored under ssObjectID in target. Nothing is returned to the caller, so
     * success is only visible through the absence of an exception.
     */
    public void updateBlob(Connection con, String ssObjectID, byte[] data,
            JDBCBlobTable target, String referenceTable) throws SQLException {
        try {
            SimplePerfLogger.startLogging(
                    "ConnectionService.getInstance().updateBlob",
                    7);
            IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
            if (inst != null) {
                inst.updateBlob(con, ssObjectID, data, target, referenceTable);
            }
        } finally {
            SimplePerfLogger.stopLogging(
                    "ConnectionService.getInstance().updateBlob",
                    7);
        }
    }

    public void updateBlob(Connection con, String ssObjectID, byte[] data)
            throws SQLException {
        updateBlob(con, ssObjectID, data, JDBCBlobTable.CONFIGURATION_DATA, "");
    }

    /**
     * Byte-array counterpart of setBlobObject with a wf_id; a no-op when there is no
     * implementation.
     */
    public void setBlob(Connection con, PreparedStatement pstmt, int pos,
            byte[] data, long wf_id, JDBCBlobTable target, String referenceTable)
            throws SQLException {
        try {
            SimplePerfLogger.startLogging(
                    "ConnectionService.getInstance().setBlob",
                    7);
            IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
            if (inst != null) {
                inst.setBlob(con, pstmt, pos, data, wf_id, target,
                        referenceTable);
            }
        } finally {
            SimplePerfLogger.stopLogging(
                    "ConnectionService.getInstance().setBlob",
                    7);
        }
    }

    public void setBlob(Connection con, PreparedStatement pstmt, int pos,
            byte[] data, long wf_id) throws SQLException {
        setBlob(con, pstmt, pos, data, wf_id, JDBCBlobTable.CONFIGURATION_DATA,
                "");
    }

    /**
     * Same as above but without a wf_id, calling the implementation's six-argument setBlob.
     */
    public void setBlob(Connection con, PreparedStatement pstmt, int pos,
            byte[] data, JDBCBlobTable target, String referenceTable)
            throws SQLException {
        try {
            SimplePerfLogger.startLogging(
                    "ConnectionService.getInstance().setBlob",
                    7);
            IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
            if (inst != null) {
                inst.setBlob(con, pstmt, pos, data, target, referenceTable);
            }
        } finally {
            SimplePerfLogger.stopLogging(
                    "ConnectionService.getInstance().setBlob",
                    7);
        }
    }

    public void setBlob(Connection con, PreparedStatement pstmt, int pos,
            byte[] data) throws SQLException {
        setBlob(con, pstmt, pos, data, JDBCBlobTable.CONFIGURATION_DATA, "");
    }

    /**
     * Returns the implementation's connection-bound input stream for guid, or null when there is
     * none; getInputStream below calls a different implementation method.
     */
    public IJDBCInputStream getInputStreamForConnection(Connection con,
            String guid, JDBCBlobTable target) throws SQLException, IOException {
        IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
        if (inst != null) {
            return inst.getInputStreamForConnection(con, guid, target);
        } else {
            return null;
        }
    }

    public IJDBCInputStream getInputStream(Connection con, String guid,
            JDBCBlobTable target) throws SQLException, IOException {
        IJDBCVarData inst = SqlUtil.getInstance().getVarDataInstance(con);
        if (inst != null) {
            return inst.getInputStream(con, guid, target);
        } else {
            return null;
        }
    }

    /**
     * The input stream overloads without a table default to TRANSACTIONAL_DATA.
     */
    public IJDBCInputStream getInputStream(Connection con, String guid)
            throws SQLException, IOException {
        return getInputStream(con, guid, JDBCBlobTable.TRANSACTIONAL_DATA);
    }

    /**
     * Reads the guid from the named column of the current row and wraps it in a new
     * JDBCInputStreamWrapper. rs must already be on a row, and an SQL NULL there hands a null guid
     * to the wrapper.
     */
    public JDBCInputStreamWrapper getInputStream(Connection con, ResultSet rs,
            String name, JDBCBlobTable target) throws SQLException {
        String guid = rs.getString(name);
        return new JDBCInputStreamWrapper(con, guid, target);
    }

    public JDBCInputStreamWrapper getInputStream(Connection con, ResultSet rs,
            String name) throws SQLException {
        return getInputStream(con, rs, name, JDBCBlobTable.TRANSACTIONAL_DATA);
    }

    /**
     * Same as above, but reads the guid by column position.
     */
    public JDBCInputStreamWrapper getInputStream(Connection con, ResultSet rs,
            int pos, JDBCBlobTable target) throws SQLException {
        String guid = rs.getString(pos);
        return new JDBCInputStreamWrapper(con, guid, target);
    }

    public JDBCInputStreamWrapper getInputStream(Connection con, ResultSet rs,
            int pos) throws SQLException {
        return getInputStream(con, rs, pos, JDBCBlobTable.TRANSACTIONAL_DATA);
    }

    /**
     * Output stream factories build a JDBCOutputStreamWrapper directly, with no IJDBCVarData
     * lookup. Overloads without a table fill in CONFIGURATION_DATA and an empty reference table.
     */
    public JDBCOutputStreamWrapper getOutputStream(Connection con,
            PreparedStatement pstmt, int pos, JDBCBlobTable target,
            String referenceTable) throws SQLException {
        return new JDBCOutputStreamWrapper(con, pstmt, pos, target,
                referenceTable);
    }

    public JDBCOutputStreamWrapper getOutputStream(Connection con,
            PreparedStatement pstmt, int pos) throws SQLException {
        return getOutputStream(con, pstmt, pos,
                JDBCBlobTable.CONFIGURATION_DATA, "");
    }

    /**
     * Builds a wrapper around an existing token_id with the given wf_id, table and reference
     * table.
     */
    public JDBCOutputStreamWrapper getOutputStreamForAppend(String token_id,
            long wf_id, JDBCBlobTable target, String referenceTable)
            throws SQLException {
        return new JDBCOutputStreamWrapper(token_id, wf_id, target,
                referenceTable);
    }

    public JDBCOutputStreamWrapper getOutputStreamForAppend(String token_id,
            long wf_id) throws SQLException {
        return getOutputStreamForAppend(token_id, wf_id,
                JDBCBlobTable.CONFIGURATION_DATA, "");
    }

    public JDBCOutputStreamWrapper getOutputStream(long wf_id,
            JDBCBlobTable target, String referenceTable) throws SQLException {
        return new JDBCOutputStreamWrapper(wf_id, target, referenceTable);
    }

    /**
     * Same as the three-argument form, plus a trackBlob flag passed straight to the wrapper.
     */
    public JDBCOutputStreamWrapper getOutputStream(long wf_id,
            JDBCBlobTable target, String referenceTable, boolean trackBlob)
            throws SQLException {
        return new JDBCOutputStreamWrapper(wf_id, target, referenceTable, trackBlob);
    }

    public JDBCOutputStreamWrapper getOutputStream(long wf_id)
            throws SQLException {
        return getOutputStream(wf_id, JDBCBlobTable.CONFIGURATION_DATA, "");
    }

    public JDBCOutputStreamWrapper getOutputStream(JDBCBlobTable target,
            String referenceTable) throws SQLException {
        return new JDBCOutputStreamWrapper(target, referenceTable);
    }

    /**
     * Uses the wrapper constructor that takes no connection, with CONFIGURATION_DATA and an empty
     * reference table.
     */
    public JDBCOutputStreamWrapper getOutputStream() throws SQLException {
        return getOutputStream(JDBCBlobTable.CONFIGURATION_DATA, "");
    }

    public JDBCOutputStreamWrapper getOutputStream(Connection con,
            JDBCBlobTable target, String referenceTable) throws SQLException {
        return new JDBCOutputStreamWrapper(con, target, referenceTable);
    }

    public JDBCOutputStreamWrapper getOutputStream(Connection con)
            throws SQLException {
        return getOutputStream(con, JDBCBlobTable.CONFIGURATION_DATA, "");
    }

    public JDBCOutputStreamWrapper getOutputStreamForConnection(Connection con,
            String guid, long wf_id, boolean checkGUIDExists,
            JDBCBlobTable target, String referenceTable) throws SQLException,
            IOException {
        return new JDBCOutputStreamWrapper(con, guid, wf_id, checkGUIDExists,
                target, referenceTable);
    }

    /**
     * Calls the wrapper's four-argument constructor instead of filling in a table, so any default
     * table comes from the wrapper and not from this class.
     */
    public JDBCOutputStreamWrapper getOutputStreamForConnection(Connection con,
            String guid, long wf_id, boolean checkGUIDExists)
            throws SQLException, IOException {
        return new JDBCOutputStreamWrapper(con, guid, wf_id, checkGUIDExists);
    }

    /**
     * Differs from the three-argument getOutputStreamForConnection only in the extra trailing true
     * passed to the wrapper constructor.
     */
    public JDBCOutputStreamWrapper getOutputStreamForSingleConnection(
            Connection con, JDBCBlobTable target, String referenceTable)
            throws SQLException {
        return new JDBCOutputStreamWrapper(con, true, target,
                referenceTable, true);
    }

    /**
     * Passes true as the second constructor argument, alongside the connection, table and
     * reference table.
     */
    public JDBCOutputStreamWrapper getOutputStreamForConnection(Connection con,
            JDBCBlobTable target, String referenceTable) throws SQLException {
        return new JDBCOutputStreamWrapper(con, true, target,
                referenceTable);
    }

    public JDBCOutputStreamWrapper getOutputStreamForConnection(Connection con)
            throws SQLException {
        return getOutputStreamForConnection(con,
                JDBCBlobTable.CONFIGURATION_DATA, "");
    }

    /**
     * Append factory without a wf_id, using the wrapper's three-argument token constructor.
     */
    public JDBCOutputStreamWrapper getOutputStreamForAppend(String token_id,
            JDBCBlobTable target, String referenceTable) throws SQLException {
        return new JDBCOutputStreamWrapper(token_id, target, referenceTable);
    }

    public JDBCOutputStreamWrapper getOutputStreamForAppend(String token_id)
            throws SQLException {
        return getOutputStreamForAppend(token_id,
                JDBCBlobTable.CONFIGURATION_DATA, "");
    }

}
