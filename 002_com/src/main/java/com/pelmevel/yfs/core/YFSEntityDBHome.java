/*
 * Database home base class that tunes JDBC statements before use and routes SQL logging and timing
 * through one log category. Loading the class fixes YANTRA_IDENTIFIER once from the default
 * database type. createStatement limits every plain statement to one row unless the
 * yfs.dbparams.maxRows property overrides it. Both createStatement and prepareCall apply an
 * optional fetch size from yfs.dblogin.dataFetchSize. The name passed to startTimer and endTimer
 * should match so the category can pair them.
 */
package com.pelmevel.yfs.core;

import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class YFSEntityDBHome extends YFCEntityDBHome 
{
    static {
        int dbType = YFCCommon.getDefaultDBType();
        // Multi-DB-type mode and DB2 and DB2_ISERIES get a single space instead of the SQL
        // comment marker, so statements built with this prefix carry no comment text there.
        if (ColonyUtil.isMultiDBTypeEnabled() || dbType == DB2 || dbType == DB2_ISERIES) {
            YANTRA_IDENTIFIER = " ";
        } else {
            YANTRA_IDENTIFIER = " /* " + "YANTRA" + " */ ";
        }
    }
    private static YFCLogCategory cat = YFCLogCategory.instance(YFSEntityDBHome.class);
    private static final String EXEC_STR = "Executing sql [";
    /**
     * Public, non-final and without an initializer, so it keeps the value the static block above
     * assigned; any code that reassigns it changes the prefix for every caller.
     */
    public static String YANTRA_IDENTIFIER;

    protected Statement createStatement(YFCDBContext ctx, ColonyPool pool)
    throws SQLException
    {
        Statement stmt = super.createStatement(ctx, pool);
        // Caps statements from this home at one row; callers needing more rows must set the
        // maxRows property, because the value 1 is fixed here.
        setMaxRows(stmt, 1);
        setFetchSize(stmt);
        return stmt;
    }

    private void setMaxRows(Statement stmt, int value)
    throws SQLException
    {
        // The property wins over the passed value, and a bad number there throws
        // NumberFormatException from the statement setup. Example: with no property, 1 stays 1 and
        // 60000 becomes 0, which JDBC treats as no limit; with the property "500", the result is
        // 500 either way.
        int iMaxRows = value;
        String sMaxRows = YFSSystem.getProperty("yfs.dbparams.maxRows");
        if(sMaxRows != null)
        {
            iMaxRows = Integer.parseInt(sMaxRows);
        } else
        if(value >= 50000)
        {
            iMaxRows = 0;
        }
        stmt.setMaxRows(iMaxRows);
    }

    protected PreparedStatement prepareCall(YFCDBContext ctx, ColonyPool pool, String sql)
    throws SQLException
    {
        PreparedStatement pstmt = super.prepareCall(ctx, pool, sql);
        setFetchSize(pstmt);
        return pstmt;
    }

    private void setFetchSize(Statement stmt)
    throws SQLException
    {
        // With the property unset, the driver's default fetch size is left alone.
        String sFetchSize = YFSSystem.getProperty("yfs.dblogin.dataFetchSize");
        if(sFetchSize != null)
        {
            int iFetchSize = Integer.parseInt(sFetchSize);
            stmt.setFetchSize(iFetchSize);
        }
    }

    public void sqlLog(StringBuffer log)
    {
        sqlLog(log.toString());
    }

    public void sqlLog(String log)
    {
        cat.sqldebug("Executing sql [" + log);
    }

    protected void startTimer(String name)
    {
        cat.beginTimer(name);
    }

    protected void endTimer(String name, String param)
    {
        cat.endTimer(name);
    }
}
