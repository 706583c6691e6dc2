package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.frame.log.LogService;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Runs a callable statement and reads one out parameter. The vendor id is 6.
 */
public class DerbyNoAppStoredProcQuery extends IJDBCStoredProc
{

    /**
     * Convenience method to execute a stored procedure or function using a prepared CallableStatement with the return value index defaulted to 1.
     * 
     * @param oStmt
     * @return The return value from executing the stored procedure. This will be a java.sql.Types object casted to (Object)
     * @throws SQLException
     */
    @Override
    public Object executeProcedure(Connection oConnection, CallableStatement oStmt) throws SQLException
    {
        return this.executeProcedure(oConnection, oStmt, 1);
    }

    /**
     * Method for executing the stored procedure and returning the value of its return parameter.
     * 
     * @oStmt The prepared statement to be used in execution of the stored procedure.
     * @Param returnParamIndex The index of the return parameter in the callable statement.
     * @return The return value of the stored procedure. Note: Delegate is responsible for casting the return type to the expected java.sql.Types
     *         value.
     * @throws SQLException
     */
    @Override
    public Object executeProcedure(Connection oConnection, CallableStatement oStmt, int returnParamIndex) throws SQLException
    {
        Object oReturnType = null;
        boolean executeSQL = false;

        // executeSQL shows which step failed, so the log and the new exception can tell execution
        // errors apart from result-retrieval errors.
        try
        {
            // Everybody executes, but not everybody returns results.
            oStmt.execute();
            executeSQL = true;
            oReturnType = oStmt.getObject(returnParamIndex);
            return oReturnType;
        } catch (SQLException e)
        {
            String reason;
            if (!executeSQL)
            {
                reason = "Error executing stored procedure/function.";
                LogService.out.logException("UTIL", "FRAME_JDBC", "ERR_LightweightJDBCAdapter", new Object[]
                {"" + reason}, e);
            } else
            {
                reason = "Error retrieving results from query.";
                LogService.out.logException("UTIL", "FRAME_JDBC", "ERR_LightweightJDBCAdapter1", new Object[]
                {"" + reason}, e);
            }
            // The SQL state and error code are kept, but the original exception is not attached as
            // the cause.
            throw new SQLException(reason, e.getSQLState(), e.getErrorCode());
        }
    }

    /**
     * Always returns null without executing the statement. The clob data is ignored.
     */
    @Override
    public Object executeProcedure(Connection oConnection, CallableStatement oStmt, int iParam, String clobData) throws SQLException
    {
        Object returnObj = null;
        return returnObj;
    }

    @Override
    public int getVendorID()
    {
        return 6;
    }
}
