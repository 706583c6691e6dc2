/*
 * Wraps a JDBC SQLException as a YFCException and copies its vendor error code, SQL state and
 * message into the string attributes of the exception. The contained exception is held in a
 * transient field, while the values copied by setSqlException and setSqlStatement stay in the
 * attributes map. The constants give the codes by which callers tell failure kinds apart.
 */
package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.sql.SQLException;

public class YFCDBException extends YFCException {
    private static final long serialVersionUID = 1L;

    public static final String YFC_DB_RECORD_ALREADY_EXISTS = "YFC0001"; //$NON-NLS-1$
    public static final String YFC_DB_RECORD_NOT_FOUND = "YFC0002"; //$NON-NLS-1$

    public static final String YFC_ERR_CODE_NOTSETUP = "YFC0003"; //$NON-NLS-1$
    public static final String YFC_DB_SQL_OPERATION_CANCELED = "YFC0006"; //$NON-NLS-1$
    public static final String YFC_DB_UPDATE_OPERATION_FAILED = "YFC0009"; //$NON-NLS-1$
    public static final String YFC_DB_DELETE_OPERATION_FAILED = "YFC0010"; //$NON-NLS-1$
    public static final String YFC_DB_INSERT_OPERATION_FAILED = "YFC0011"; //$NON-NLS-1$
    public static final String YFC_DB_DEADLOCK = "YFC0100"; //$NON-NLS-1$
    public static final String YFC_DB_LOCK_TIMEOUT = "YFC0101"; //$NON-NLS-1$
    public static final String YFC_DATA_TOO_LONG = "YDB92_001"; //$NON-NLS-1$

    /**
     * Exposes the wrapped SQLException as the contained exception, so the base class sees the JDBC
     * cause rather than a message-only exception.
     */
    @Override
    protected Exception getContainedException() {
        return sqlException;
    }

    private transient SQLException sqlException;
    private String sqlStatement;

    /**
     * The message passed up is only the class name of the SQLException; the details travel in the
     * attributes that setSqlException sets. ex must not be null, because its class is read first.
     */
    public YFCDBException(SQLException ex) {
        super(ex.getClass().getName());
        setSqlException(ex);
    }

    public SQLException getSqlException() {
        return sqlException;
    }

    void setSqlException(SQLException sqlException) {
        this.sqlException = sqlException;
        // getErrorCode is an int, so this is its decimal text; it is both stored and used below as
        // the prefix to strip from the message.
        String sErrorCode = String.valueOf(sqlException.getErrorCode());
        setAttribute("DBErrorCode", sErrorCode); //$NON-NLS-1$
        setAttribute("SQLState", sqlException.getSQLState()); //$NON-NLS-1$
        String sErrorDesc = sqlException.getMessage();
        // Strips a leading copy of the error code from the description; for example code 942 with
        // message "942 table missing" gives " table missing" (the leading space stays). A message
        // that is void or does not start with the code is stored unchanged.
        if (!YFCCommon.isVoid(sErrorDesc) && sErrorDesc.startsWith(sErrorCode)) {
            sErrorDesc = sErrorDesc.substring(sErrorCode.length());
        }
        setAttribute("ErrorDescription", sErrorDesc); //$NON-NLS-1$
    }


    /**
     * Stores the value under the given attribute name.
     */
    @Override
    public void setAttribute(String pattrName, String pvalue) {
        // Writes straight into the inherited attributes map, so a second call with the same name
        // replaces the earlier value.
        attributes.put(pattrName, pvalue);
    }

    public String getSqlStatement() {
        return sqlStatement;
    }

    /**
     * The statement is kept both in the field and as the SQLStatement attribute, so it shows up
     * with the other copied values.
     */
    public void setSqlStatement(String sqlStatement) {
        this.sqlStatement = sqlStatement;
        setAttribute("SQLStatement", sqlStatement); //$NON-NLS-1$
    }

    public static int getYFCErrCode(int Code) {
        return -1;
    }

    public void setYFCErrCode(int errorCode) {
    }
}
