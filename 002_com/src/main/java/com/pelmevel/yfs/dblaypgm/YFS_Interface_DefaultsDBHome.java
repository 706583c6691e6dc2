/*
 * Reads interface field-layout defaults (record type, field name, data type, two lengths, start
 * and end byte, and a BUFFER value) from a table whose name may carry a warehouse suffix.
 * listWithWhere builds and runs the query and turns each row into an object through
 * getObjectFromRS. getInterfaceDefaults filters on BUFFER and folds the rows into a map keyed by
 * record type, whose values are maps keyed by field name. One instance is created when the class
 * loads and is shared through getInstance.
 */
package com.pelmevel.yfs.dblaypgm;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSEntityDBHome;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Database accessor object (DAO) for entities of type YFS_Interface_Defaults.
 * This class is a singleton.
 */
public class YFS_Interface_DefaultsDBHome extends YFSDBHome
{
    /**
     * Class-wide logger; its SQL debug output shows each full query before it runs.
     */
    private static YFCLogCategory cat = YFCLogCategory
            .instance(YFS_Interface_DefaultsDBHome.class);

    /**
     * The where clause is appended directly after the table name, so it must begin with a space
     * and hold its own WHERE keyword; at most aMaxRows rows are returned, and zero or a negative
     * value gives an empty list.
     */
    public List listWithWhere(YFSContext ctx, String aWhereClause, String Whse,
            int aMaxRows)
    {
        List colInterfaceDefaults = new ArrayList();

        String TableName = "YFS_Interface_Defaults";

        // For example, warehouse "W1" turns the table into YFS_Interface_Defaults_W1, and that
        // same name also picks the connection below.
        if (Whse != null)
        {
            TableName = TableName + "_" + Whse;
        }

        String select = 
      " SELECT " + YFSEntityDBHome.YANTRA_IDENTIFIER + " RECORD_TYPE, FIELD_NAME, FIELD_DATA_TYPE, FIELD_LENGTH_1," 
      +" FIELD_LENGTH_2, FIELD_START_BYTE, FIELD_END_BYTE, BUFFER" 
      +" FROM " + TableName + aWhereClause;

        Statement stmt = null;

        try
        {
            cat.sqldebug("Executing sql " + select);
            stmt = ctx.getConnectionForTable(TableName).createStatement();
            ResultSet rs = stmt.executeQuery(select);
            YFS_Interface_Defaults oInterfaceDefaults;
            // The loop ends at whichever comes first: aMaxRows rows read or the result set running
            // out.
            for (int rnum = 0; rnum < aMaxRows; rnum++)
            {
                if (!rs.next())
                {
                    break;
                }
                oInterfaceDefaults = getObjectFromRS(rs);
                colInterfaceDefaults.add(oInterfaceDefaults);
            }
        } // try
        catch (Exception ex)
        {
            // Checked SQL failures leave as the unchecked YFCException, and the finally block
            // still closes the statement, which under JDBC also closes its result set.
            throw new YFCException(ex);
        }
        finally
        {
            closeStatement(stmt);
        }
        return (colInterfaceDefaults);
    }

    /**
     * Copies the current row only and does not advance the cursor; a whitespace-only string such
     * as "   " becomes "", but " A " keeps its spaces.
     */
    public YFS_Interface_Defaults getObjectFromRS(ResultSet rs)
            throws SQLException
    {
        YFS_Interface_Defaults oInterfaceDefaults = new YFS_Interface_Defaults();

        oInterfaceDefaults.record_type = rs.getString("RECORD_TYPE");
        if (oInterfaceDefaults.record_type.trim().length() == 0)
        {
            oInterfaceDefaults.record_type = "";
        }
        oInterfaceDefaults.field_name = rs.getString("FIELD_NAME");
        if (oInterfaceDefaults.field_name.trim().length() == 0)
        {
            oInterfaceDefaults.field_name = "";
        }
        oInterfaceDefaults.field_data_type = rs.getString("FIELD_DATA_TYPE");
        if (oInterfaceDefaults.field_data_type.trim().length() == 0)
        {
            oInterfaceDefaults.field_data_type = "";
        }
        // Under JDBC, a SQL NULL in these numeric columns reads as 0.
        oInterfaceDefaults.field_length_1 = rs.getLong("FIELD_LENGTH_1");
        oInterfaceDefaults.field_length_2 = rs.getLong("FIELD_LENGTH_2");
        oInterfaceDefaults.field_start_byte = rs.getLong("FIELD_START_BYTE");
        oInterfaceDefaults.field_end_byte = rs.getLong("FIELD_END_BYTE");
        oInterfaceDefaults.buffer = rs.getString("BUFFER");
        if (oInterfaceDefaults.buffer.trim().length() == 0)
        {
            oInterfaceDefaults.buffer = "";
        }

        return (oInterfaceDefaults);
    }

    /**
     * Returns recordType to (fieldName to row), with both keys trimmed; e.g. rows (H, QTY) and (H,
     * SKU) give {H={QTY=..., SKU=...}}, and a repeated pair keeps the later row.
     */
    public Map getInterfaceDefaults(YFSContext ctx, String interfaceType,
            String whse, int aMaxRows)
    {
        // interfaceType passes through fixDBString before it is placed inside the quoted literal.
        String sWhereClause = " WHERE BUFFER = '"
                + fixDBString(interfaceType) + "'";

        List oList = this.listWithWhere(ctx, sWhereClause, whse, aMaxRows);

        Map recTypeMap = new HashMap();

        Iterator i = oList.iterator();
        while (i.hasNext())
        {
            YFS_Interface_Defaults oDef = (YFS_Interface_Defaults) i.next();
            String recType = oDef.getRecord_Type().trim();
            String fieldName = oDef.getField_Name().trim();

            Map fieldMap = null;
            // The first row of a record type creates that type's inner map, and later rows reuse
            // it.
            if (recTypeMap.containsKey(recType))
            {
                fieldMap = (Map) recTypeMap.get(recType);
            }
            else
            {
                fieldMap = new HashMap();
                recTypeMap.put(recType, fieldMap);
            }
            fieldMap.put(fieldName, oDef);
        }
        return (recTypeMap);
    }

    /**
     * Private, so the eager _instance below is the only object; the entity name goes to the
     * superclass.
     */
    private YFS_Interface_DefaultsDBHome()
    {
        super("YFS_INTERFACE_DEFAULTS");
    }

    private static YFS_Interface_DefaultsDBHome _instance = new YFS_Interface_DefaultsDBHome();

    public static YFS_Interface_DefaultsDBHome getInstance()
    {
        return _instance;
    }
}
