/*
 * Runs a callable statement and returns one of its output parameters, logging and rethrowing
 * failures with a reason that says whether running the call or reading its result went wrong.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.frame.log.LogService;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class SolidDBNoAppStoredProcQuery extends IJDBCStoredProc
{
	/**
	 * Reads the result from parameter 1.
	 */
	@Override
	public Object executeProcedure(Connection oConnection,CallableStatement oStmt) throws SQLException 
	{
		return executeProcedure(oConnection,oStmt,1);
	}
	
	@Override
	public Object executeProcedure(Connection oConnection,CallableStatement oStmt, int returnParamIndex) throws SQLException 
	{
	    Object oReturnType = null;
	    
	    // executeSQL tells the two failure points apart; the rethrown SQLException keeps the
	    // original SQL state and vendor code but not the original exception as its cause.
	    boolean executeSQL = false;
	    try{
		    oStmt.execute();
		    executeSQL = true;
		    oReturnType = oStmt.getObject(returnParamIndex);
		    return oReturnType;
	    } catch (SQLException e) 
	    {
	        String reason = "";
	        
	        if (!executeSQL) {
	            reason = "Error executing stored procedure/function.";
	    		LogService.out.logException("UTIL", "FRAME_JDBC", "ERR_LightweightJDBCAdapter",
                    		new Object[] {reason + ""}, e);
	        }
	        else {
	            reason = "Error retrieving results from query.";
	    		LogService.out.logException("UTIL", "FRAME_JDBC", "ERR_LightweightJDBCAdapter1",
                		new Object[] {reason + ""}, e);
	        }
	        
    		throw new SQLException(reason, e.getSQLState(), e.getErrorCode());
	    } 

	}
	
	/**
	 * Returns null without executing oStmt.
	 */
	@Override
	public Object executeProcedure(Connection oConnection,CallableStatement oStmt, int iParam, String clobData) throws SQLException 
	{
		Object returnObj = null;
		return returnObj;
	}

	@Override
	public int getVendorID()
	{
		return 5;
	}
}
