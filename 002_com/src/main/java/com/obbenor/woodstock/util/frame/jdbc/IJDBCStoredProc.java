package com.obbenor.woodstock.util.frame.jdbc;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
    This is a class which abstracts a Java Stored Procedure. Implementations
    are specific to a database vendor.
*/
public abstract class IJDBCStoredProc {

    /**
     * These are the return values of getVendorID(). Implementations report one of them so callers
     * can branch on the database type.
     */
    public static final int VENDOR_ORACLE 	 = 1;
    public static final int VENDOR_SYBASE 	 = 2;
    public static final int VENDOR_GENERIC 	 = 3;
    public static final int VENDOR_DB2 	     = 4;
    public static final int VENDOR_SOLIDDB   = 5;
    /**
     * The values are compared by number, so existing constants must keep their values and a new
     * vendor needs a new number.
     */
    public static final int VENDOR_DERBY     = 6;

    /**
    Returns the vendor identifer (one of the VENDOR_ constants).
    */
    public abstract int getVendorID();
    
    /**
    Executes the procedure for the given callable statement.
    @param conn 	connection resource
    @param stmt 	callable statement
    */
    public abstract Object executeProcedure(Connection conn, CallableStatement stmt) 
    throws SQLException;
    
    /**
    Executes the procedure for the given callable statement.
    @param conn 	connection resource
    @param stmt 	callable statement
    @param type 	JAVA_SQL_TYPE of result
    */
    public abstract Object executeProcedure(Connection conn, CallableStatement stmt
    , int type) throws SQLException;
    
    /**
    Executes the procedure for the given callable statement.
    @param conn 	connection resource
    @param stmt 	callable statement
    @param type 	JAVA_SQL_TYPE of result
    @param arg 	optional argument for varchar results
    */
    public abstract Object executeProcedure(Connection conn, CallableStatement stmt
    , int type, String arg) throws SQLException;
    
}
