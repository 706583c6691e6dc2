/*
 * Builds SQL text for an interface-record table whose name is fixed per instance, and maps rows to
 * and from YFS_Infc_Tab objects. getInstance keeps one home per table name in a shared,
 * synchronized map, and the constructor builds the four-column key condition tree that the
 * selectWithPK variants use. insert stamps a new transaction time and hands off to insertNoKeyGen,
 * which adds create and modify times and writes only the non-blank columns. update rewrites the
 * non-key columns and matches the row on warehouse, interface type, transaction time and sequence
 * number. The list and select methods append a caller-supplied where clause to a fixed column list
 * and turn each row into an object through getObjectFromRS or getPKObjectFromRS, and the
 * SQL-running methods rethrow any failure wrapped in YFCException.
 */
package com.pelmevel.yfs.dblaypgm;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSEntityDBHome;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callers get instances through getInstance, which caches one per table name. The constructor is
 * protected.
 */
public class YFS_Infc_TabDBHome extends YFSDBHome
{

    /**
     * Each method logs the statement text through sqldebug just before running it.
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(YFS_Infc_TabDBHome.class);
    
    final static int debug = 100;

    /**
     * The text ends in " FROM " with no table name, and YANTRA_IDENTIFIER is followed by two
     * spaces. The four-argument listWithWhere appends the table name and the where clause
     * directly, so that clause must begin with its own space, e.g. " WHERE SEQ_NO = 5".
     */
    static String SELECT_STMT = "SELECT " + YFSEntityDBHome.YANTRA_IDENTIFIER + "  WHSE" +

             ",INTERFACE_TYPE" +
             ",TRAN_TIME_STAMP" +
             ",SEQ_NO" +
             ",INTERFACE_DATA" +
             ",PROCESSED_FLAG" +
             ",ERROR_REASON" +
             ",REMOTE_HOST_ID" +
             ",CREATE_TIME_STAMP" +
             ",MODIFY_TIME_STAMP" +
             ",USERID" +
             ",MOD_PROGRAM_ID" +
             " FROM ";

    /**
     * Set once in the constructor. Every statement this home builds targets this table.
     */
    private final String _tableName;
    

    public String getTableName()
    {
        return _tableName;
    }

    /**
     * Any transaction time the caller set is overwritten with the current time, so a new row's key
     * always carries a fresh timestamp. To keep a caller-chosen value, call insertNoKeyGen
     * directly.
     */
    public void insert(YFSContext ctx, YFS_Infc_Tab aDBObject)
    {
		aDBObject.tran_Time_Stamp = YTimestamp.newTimestamp();
		insertNoKeyGen(ctx,aDBObject);		 
    }
	
	/**
	 * Column names and values are built in two parallel buffers: each present field appends its
	 * name, its literal and a comma, which keeps the two lists in step. Create and modify times
	 * are always replaced with one shared new timestamp.
	 */
	public void insertNoKeyGen(YFSContext ctx, YFS_Infc_Tab aDBObject)
    {
		aDBObject.create_Time_Stamp = YTimestamp.newTimestamp();
		aDBObject.modify_Time_Stamp = aDBObject.create_Time_Stamp;
        StringBuffer colNames = new StringBuffer();
        StringBuffer values = new StringBuffer();

        // A null or whitespace-only string is left out, so that column gets whatever the table
        // supplies. Other strings go through fixDBString and are wrapped in single quotes.
        if(aDBObject.whse != null && aDBObject.whse.trim().length() != 0)
        {
            colNames.append("WHSE");
            values.append('\'');
            values.append(fixDBString(aDBObject.whse));
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }

        if(aDBObject.interface_Type != null && aDBObject.interface_Type.trim().length() != 0)
        {
            colNames.append("INTERFACE_TYPE");
            values.append('\'');
            values.append(fixDBString(aDBObject.interface_Type));
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }

        // Timestamps here are written through their own string form inside quotes, not through
        // formatTimestamp as in update.
        if(aDBObject.tran_Time_Stamp != null)
        {
            colNames.append("TRAN_TIME_STAMP");
            values.append('\'');
            values.append(aDBObject.tran_Time_Stamp);
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }

        // SEQ_NO has no presence check and is always written unquoted. So at least one column
        // exists, and the trailing-comma removal below always has a comma to drop.
        colNames.append("SEQ_NO");
        values.append(aDBObject.seq_No);
        colNames.append(',');
        values.append(',');

        if(aDBObject.interface_Data != null && aDBObject.interface_Data.trim().length() != 0)
        {
            colNames.append("INTERFACE_DATA");
            values.append('\'');
            values.append(fixDBString(aDBObject.interface_Data));
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }

        if(aDBObject.processed_Flag != null && aDBObject.processed_Flag.trim().length() != 0)
        {
            colNames.append("PROCESSED_FLAG");
            values.append('\'');
            values.append(fixDBString(aDBObject.processed_Flag));
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }

        if(aDBObject.error_Reason != null && aDBObject.error_Reason.trim().length() != 0)
        {
            colNames.append("ERROR_REASON");
            values.append('\'');
            values.append(fixDBString(aDBObject.error_Reason));
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }

        if(aDBObject.remote_Host_Id != null && aDBObject.remote_Host_Id.trim().length() != 0)
        {
            colNames.append("REMOTE_HOST_ID");
            values.append('\'');
            values.append(fixDBString(aDBObject.remote_Host_Id));
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }

        if(aDBObject.create_Time_Stamp != null)
        {
            colNames.append("CREATE_TIME_STAMP");
            values.append('\'');
            values.append(aDBObject.create_Time_Stamp);
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }

        if(aDBObject.modify_Time_Stamp != null)
        {
            colNames.append("MODIFY_TIME_STAMP");
            values.append('\'');
            values.append(aDBObject.modify_Time_Stamp);
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }

        if(aDBObject.userid != null && aDBObject.userid.trim().length() != 0)
        {
            colNames.append("USERID");
            values.append('\'');
            values.append(fixDBString(aDBObject.userid));
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }

        if(aDBObject.mod_Program_Id != null && aDBObject.mod_Program_Id.trim().length() != 0)
        {
            colNames.append("MOD_PROGRAM_ID");
            values.append('\'');
            values.append(fixDBString(aDBObject.mod_Program_Id));
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }

        // remove trailing comma
        colNames.deleteCharAt(colNames.length() - 1);
        // The values buffer ends in a comma exactly when colNames does, so both lose one character
        // together.
        values.deleteCharAt(values.length() - 1);
        // With only SEQ_NO 7 and the timestamps present, the result looks like INSERT <identifier>
        // INTO T(TRAN_TIME_STAMP,SEQ_NO,CREATE_TIME_STAMP,MODIFY_TIME_STAMP) values
        // ('...',7,'...','...').
        String insertStmt = "INSERT " + YFSEntityDBHome.YANTRA_IDENTIFIER + " INTO " + _tableName + "(" + colNames.toString() + ") values (" + values.toString() + ")";
        Statement stmt = null;
        try {
            cat.sqldebug("Executing sql " + insertStmt);
            // The insert runs on the context's general connection. delete, update and the selects
            // ask the context for this table's connection instead.
            stmt = ctx.getConnection().createStatement();
            stmt.executeUpdate(insertStmt);
        }
        catch (Exception ex) {
            throw new YFCException(ex);
        }
        finally
        {
            // The statement is closed whether or not executeUpdate threw.
            closeStatement(stmt);
        }

        
    }


    /**
     * The buffer starts with one space, and each condition is prefixed by AND. A string value's
     * closing quote is appended at the start of the following condition, before its AND.
     */
    public void delete(YFSContext ctx, YFS_Infc_Tab aDBObject)
    {
        StringBuffer deleteStmt = new StringBuffer(" ");
		
        if(aDBObject.whse != null && aDBObject.whse.trim().length() != 0)
		{
			// With WHSE set, the buffer begins "  AND  WHSE='". substring(5) then keeps "
			// WHSE='...", so the statement reads WHERE  WHSE=... with the first AND removed.
			deleteStmt.append(" AND " + " WHSE=");
			deleteStmt.append('\'');
			deleteStmt.append(fixDBString(aDBObject.whse));
		}

        if(aDBObject.interface_Type != null && aDBObject.interface_Type.trim().length() != 0)
		{
			deleteStmt.append('\'');
			deleteStmt.append(" AND " + "INTERFACE_TYPE=");
			deleteStmt.append('\'');
			deleteStmt.append(fixDBString(aDBObject.interface_Type));
		}

        if(aDBObject.tran_Time_Stamp != null && aDBObject.tran_Time_Stamp.toString().length() != 0)
		{
			deleteStmt.append('\'');
			deleteStmt.append(" AND " + "TRAN_TIME_STAMP=");
			deleteStmt.append('\'');
			deleteStmt.append(aDBObject.tran_Time_Stamp);
		}
        deleteStmt.append('\'');
		// SEQ_NO is always added, unquoted, as the last condition.
		deleteStmt.append(" AND " +	"SEQ_NO="); 
		deleteStmt.append(aDBObject.seq_No);

        Statement stmt = null;
        try {
            cat.sqldebug("Executing sql " + "DELETE FROM " + _tableName + " WHERE" + deleteStmt.substring(5,deleteStmt.length()));
            stmt = ctx.getConnectionForTable(_tableName).createStatement();
			// The executed text includes YANTRA_IDENTIFIER after DELETE. The logged text above
			// does not.
			stmt.executeUpdate("DELETE " + YFSEntityDBHome.YANTRA_IDENTIFIER + " FROM " + _tableName + " WHERE" + deleteStmt.substring(5,deleteStmt.length()));
        }
        catch (Exception ex) {
            throw new YFCException(ex);
        }
        finally
        {
            closeStatement(stmt);
        }
    }

    public void update(YFSContext ctx, YFS_Infc_Tab aDBObject)
    {
        // The program id and a new modify time are stamped on the caller's object before the SQL
        // is built. Both are therefore always in the SET list, which guarantees the list is
        // non-empty when its first comma is deleted below.
        aDBObject.mod_Program_Id = "IVCHANGE";
		aDBObject.modify_Time_Stamp = YTimestamp.newTimestamp();
        StringBuffer updclause = new StringBuffer();

        // PK elements are not updated

        
        if(aDBObject.interface_Data != null && aDBObject.interface_Data.trim().length() != 0)
		{
			updclause.append(",INTERFACE_DATA = ");
			updclause.append('\'');
			updclause.append(fixDBString(aDBObject.interface_Data));
			updclause.append('\'');
		}

        if(aDBObject.processed_Flag != null && aDBObject.processed_Flag.trim().length() != 0)
		{
			updclause.append(",PROCESSED_FLAG = ");
			updclause.append('\'');
			updclause.append(fixDBString(aDBObject.processed_Flag));
			updclause.append('\'');
		}

        if(aDBObject.error_Reason != null && aDBObject.error_Reason.trim().length() != 0)
		{
			updclause.append(",ERROR_REASON = ");
			updclause.append('\'');
			updclause.append(fixDBString(aDBObject.error_Reason));
			updclause.append('\'');
		}

        if(aDBObject.remote_Host_Id != null && aDBObject.remote_Host_Id.trim().length() != 0)
		{
			updclause.append(",REMOTE_HOST_ID = ");
			updclause.append('\'');
			updclause.append(fixDBString(aDBObject.remote_Host_Id));
			updclause.append('\'');
		}

        if(aDBObject.create_Time_Stamp != null)
		{
			updclause.append(",CREATE_TIME_STAMP = ");
			updclause.append('\'');
			// Timestamps in both the SET list and the WHERE clause are rendered by formatTimestamp
			// using the context.
			updclause.append(formatTimestamp(ctx, aDBObject.create_Time_Stamp));
			updclause.append('\'');
		}

        if(aDBObject.modify_Time_Stamp != null)
		{
			updclause.append(",MODIFY_TIME_STAMP = ");
			updclause.append('\'');
			updclause.append(formatTimestamp(ctx, aDBObject.modify_Time_Stamp));
			updclause.append('\'');
		}

        if(aDBObject.userid != null && aDBObject.userid.trim().length() != 0)
		{
			updclause.append(",USERID = ");
			updclause.append('\'');
			updclause.append(fixDBString(aDBObject.userid));
			updclause.append('\'');
		}

        if(aDBObject.mod_Program_Id != null && aDBObject.mod_Program_Id.trim().length() != 0)
		{
			updclause.append(",MOD_PROGRAM_ID = ");
			updclause.append('\'');
			updclause.append(fixDBString(aDBObject.mod_Program_Id));
			updclause.append('\'');
		}

        // remove first comma
        updclause.deleteCharAt(0);

		// The heading is prepended only after the first comma is removed, giving text like "
		// Update <identifier> T Set INTERFACE_DATA = '...',MODIFY_TIME_STAMP = '...'".
		String heading = " Update " + YFSEntityDBHome.YANTRA_IDENTIFIER + " " + _tableName + " Set "; 
		updclause.insert(0,heading);
        // add where conditions
   		updclause.append(" WHERE ");
    		
		// The WHERE clause matches all four key columns, which the SET list never includes. The
		// row is located by the object's current key values.
		updclause.append(" WHSE=");
		updclause.append('\'');
		updclause.append(aDBObject.whse == null ? null : fixDBString(aDBObject.whse));
		updclause.append('\'');
		updclause.append(" AND " + "INTERFACE_TYPE=");
		updclause.append('\'');
		updclause.append(aDBObject.interface_Type == null ? null : fixDBString(aDBObject.interface_Type));
		updclause.append('\'');
		updclause.append(" AND " + "TRAN_TIME_STAMP=");
		updclause.append('\'');
		updclause.append(formatTimestamp(ctx, aDBObject.tran_Time_Stamp));
		updclause.append('\'');
		updclause.append(" AND " + "SEQ_NO="); 
		updclause.append(aDBObject.seq_No);


        Statement stmt = null;
        try {
            cat.sqldebug("Executing sql " + updclause.toString());
			updclause.toString();
            stmt = ctx.getConnectionForTable(_tableName).createStatement();
			stmt.executeUpdate(updclause.toString());
			// The sequence number is boxed because selectWithPK takes a Long.
			Long l_seq_No = new Long(aDBObject.seq_No);
            
            // re-fetch the updated row
            aDBObject = selectWithPK(ctx,aDBObject.whse, aDBObject.interface_Type, aDBObject.tran_Time_Stamp, l_seq_No);
        }
        catch (Exception ex) {
            throw new YFCException(ex);
        }
        finally
        {
            closeStatement(stmt);
        }
    }

    /**
     * Returns the open ResultSet without closing its Statement, so the caller owns it and must
     * release it, for example through closeStatement(ResultSet) as the row-limited overload does.
     * The where clause is appended after a single space.
     */
    public ResultSet listWithWhere(YFSContext ctx, String aWhereClause)
    {
        String select = " select " + YFSEntityDBHome.YANTRA_IDENTIFIER + " whse, interface_type, tran_time_stamp, seq_no, interface_data, processed_flag, error_reason, remote_host_id, create_time_stamp, modify_time_stamp, userid, mod_program_id from " + _tableName + " " + aWhereClause;
        Statement stmt = null;
        try {
            cat.sqldebug("Executing sql " + select);
            stmt = ctx.getConnectionForTable(_tableName).createStatement();
            return stmt.executeQuery(select);
        }
        catch (Exception ex) {
            throw new YFCException(ex);
        }
         
    }
    
    /**
     * Releases a result set by passing the Statement that produced it to the
     * closeStatement(Statement) overload. A null result set does nothing.
     */
    public void closeStatement(ResultSet rs)
    {
        if (rs != null) {
            try {
                closeStatement(rs.getStatement());
            }
            catch (Exception ex) {
                throw new YFCException(ex);
            }
        }
    }

    /**
     * The row count is checked before rs.next(), so aMaxRows 0 fetches nothing and returns an
     * empty list. For example, aMaxRows 2 against five matching rows returns two objects.
     */
    public List listWithWhere(YFSContext ctx, String aWhereClause, int aMaxRows)
    {
        List retVal = new ArrayList();
        ResultSet rs = null;
        
        try {
            rs = listWithWhere(ctx, aWhereClause);
            for(int rnum = 0; rnum < aMaxRows && rs.next(); rnum++)
            {
                retVal.add(getObjectFromRS(rs));
            }
        }
        catch (Exception ex) {
            throw new YFCException(ex);
        }
        finally
        {
            // Closing through the ResultSet also closes the Statement left open by the
            // two-argument listWithWhere.
            closeStatement(rs);
        }
        
        return retVal;
    }

    /**
     * Fetches only the key columns plus RECORD_TYPE: six characters of INTERFACE_DATA starting at
     * position 6 under SQL's 1-based substr, that is, positions 6 through 11.
     */
    public List listPKWithWhere(YFSContext ctx, String aWhereClause, int aMaxRows)
    {
        List retVal = new ArrayList();
        String select = " select " + YFSEntityDBHome.YANTRA_IDENTIFIER + " whse, interface_type, tran_time_stamp, seq_no, substr(interface_data,6,6) AS RECORD_TYPE from " + _tableName + " " + aWhereClause;
        Statement stmt = null;
        ResultSet rs = null;
        
        try {
            cat.sqldebug("Executing sql " + select);
            stmt = ctx.getConnectionForTable(_tableName).createStatement();
            rs = stmt.executeQuery(select);
            for(int rnum = 0; rnum < aMaxRows && rs.next(); rnum++)
            {
                // Each row becomes a key-only object through getPKObjectFromRS, which expects the
                // RECORD_TYPE alias selected above.
                retVal.add(getPKObjectFromRS(rs));
            }
        }
        catch (Exception ex) {
            throw new YFCException(ex);
        }
        finally
        {
            closeStatement(rs);
        }
        
        return retVal;
    }

    /**
     * Adds rows to the caller's list instead of returning a new one, so existing entries stay
     * ahead of them. The select is built from SELECT_STMT, so aWhereClause must start with a
     * space.
     */
    public void listWithWhere(YFSContext ctx, String aWhereClause, List aList, int aMaxRows)
    {
        String select = SELECT_STMT + _tableName + aWhereClause;
        Statement stmt = null;
        try {
            cat.sqldebug("Executing sql " + select);
            stmt = ctx.getConnectionForTable(_tableName).createStatement();
            ResultSet rs = stmt.executeQuery(select);
            for (int rnum = 0; rnum < aMaxRows && rs.next(); rnum++) {
                aList.add(getObjectFromRS(rs));
            }
        }
        catch (Exception ex) {
            throw new YFCException(ex);
        }
        finally
        {
            // The ResultSet here is released only by closing its statement.
            closeStatement(stmt);
        }
    }

    /**
     * Returns the first row only, or null when nothing matches. Any further rows are ignored.
     */
    public YFS_Infc_Tab selectWithWhere(YFSContext ctx, String aWhereClause)
    {
        YFS_Infc_Tab retVal = null;
        String select = "SELECT " + YFSEntityDBHome.YANTRA_IDENTIFIER + " "  +
             " WHSE" +
             ",INTERFACE_TYPE" +
             ",TRAN_TIME_STAMP" +
             ",SEQ_NO" +
             ",INTERFACE_DATA" +
             ",PROCESSED_FLAG" +
             ",ERROR_REASON" +
             ",REMOTE_HOST_ID" +
             ",CREATE_TIME_STAMP" +
             ",MODIFY_TIME_STAMP" +
             ",USERID" +
             ",MOD_PROGRAM_ID" +
             " FROM " + _tableName + " " + aWhereClause;
        
        Statement stmt = null;
        try {
            cat.sqldebug("Executing sql " + select);
            stmt = ctx.getConnectionForTable(_tableName).createStatement();
            ResultSet rs = stmt.executeQuery(select);
            if (rs.next()) {
                retVal = getObjectFromRS(rs);
            }
        }
        catch (Exception ex) {
            throw new YFCException(ex);
        }
        finally
        {
            closeStatement(stmt);
        }
        return retVal;
    }
    

    /**
     * Fills only the four key fields and recordType and sets isPkOnly to true. The other fields
     * stay at the defaults of a new YFS_Infc_Tab.
     */
    public YFS_Infc_Tab getPKObjectFromRS(ResultSet rs) throws SQLException
    {
        YFS_Infc_Tab retVal = new YFS_Infc_Tab();
        
        retVal.whse = rs.getString("WHSE");
        // A value made only of whitespace becomes the empty string. Any other value keeps its
        // spaces as read.
        if(retVal.whse.trim().length() == 0)
        {
            retVal.whse = "";
        }

        retVal.interface_Type = rs.getString("INTERFACE_TYPE");
        if(retVal.interface_Type.trim().length() == 0)
        {
            retVal.interface_Type = "";
        }

        // The JDBC timestamp is wrapped with YTimestamp.newTimestamp, so the object holds a
        // YTimestamp rather than the raw SQL value.
        retVal.tran_Time_Stamp = YTimestamp.newTimestamp(rs.getTimestamp("TRAN_TIME_STAMP"));

        retVal.seq_No = rs.getLong("SEQ_NO");

        retVal.isPkOnly = true;
        
        // extra fields
        retVal.recordType = rs.getString("RECORD_TYPE");
        
        return retVal;
    }
    
    /**
     * Reads all twelve columns by label. JDBC matches labels case-insensitively, so both the
     * lower-case and upper-case select lists above fit.
     */
    public YFS_Infc_Tab getObjectFromRS(ResultSet rs) throws SQLException
    {
        YFS_Infc_Tab retVal = new YFS_Infc_Tab();
        
        retVal.whse = rs.getString("WHSE");
        if(retVal.whse.trim().length() == 0)
        {
            retVal.whse = "";
        }

        retVal.interface_Type = rs.getString("INTERFACE_TYPE");
        if(retVal.interface_Type.trim().length() == 0)
        {
            retVal.interface_Type = "";
        }

        retVal.tran_Time_Stamp = YTimestamp.newTimestamp(rs.getTimestamp("TRAN_TIME_STAMP"));

        retVal.seq_No = rs.getLong("SEQ_NO");

        retVal.interface_Data = rs.getString("INTERFACE_DATA");
        // Like the key strings, each text column that holds only whitespace is stored as the empty
        // string.
        if(retVal.interface_Data.trim().length() == 0)
        {
            retVal.interface_Data = "";
        }

        retVal.processed_Flag = rs.getString("PROCESSED_FLAG");
        if(retVal.processed_Flag.trim().length() == 0)
        {
            retVal.processed_Flag = "";
        }

        retVal.error_Reason = rs.getString("ERROR_REASON");
        if(retVal.error_Reason.trim().length() == 0)
        {
            retVal.error_Reason = "";
        }

        retVal.remote_Host_Id = rs.getString("REMOTE_HOST_ID");
        if(retVal.remote_Host_Id.trim().length() == 0)
        {
            retVal.remote_Host_Id = "";
        }

        retVal.create_Time_Stamp = YTimestamp.newTimestamp(rs.getTimestamp("CREATE_TIME_STAMP"));

        retVal.modify_Time_Stamp = YTimestamp.newTimestamp(rs.getTimestamp("MODIFY_TIME_STAMP"));

        retVal.userid = rs.getString("USERID");
        if(retVal.userid.trim().length() == 0)
        {
            retVal.userid = "";
        }

        retVal.mod_Program_Id = rs.getString("MOD_PROGRAM_ID");
        if(retVal.mod_Program_Id.trim().length() == 0)
        {
            retVal.mod_Program_Id = "";
        }

        return retVal;

    }

    /**
     * Built once per instance by initPKVariables in the constructor, then shared by all three
     * selectWithPK methods.
     */
    private TreeNode PKWhereClause = null;

    /**
     * When non-null, the selectWithPK methods append it after the key where clause.
     */
    private String PKOrderByClause = null;

    /**
     * Builds one AND node with four conditions in the order warehouse, interface type, transaction
     * time, sequence number. The numbers 0 to 3 line up with the positions of those values in the
     * args arrays the selectWithPK methods pass.
     */
    private void initPKVariables()
    {
        TreeNode bool0 = new BooleanNode("AND");
        TreeNode expr0 = new ConditionNode("WHSE = ",0,true, false);
        TreeNode expr1 = new ConditionNode("INTERFACE_TYPE = ",1,true, false);
        TreeNode expr2 = new ConditionNode("TRAN_TIME_STAMP = ",2,true, false);
        TreeNode expr3 = new ConditionNode("SEQ_NO = ",3,false, false);
        
        bool0.addChild(expr0);
        bool0.addChild(expr1);
        bool0.addChild(expr2);
        bool0.addChild(expr3);

        PKWhereClause = bool0;
   }

    /**
     * Places the four key values into args in the tree's order and builds the where text with both
     * getWhereClause flags false. It then delegates to selectWithWhere, so it returns null when no
     * row matches.
     */
    public YFS_Infc_Tab selectWithPK(YFSContext ctx, String aWhse, String aInterface_Type, YTimestamp aTran_Time_Stamp, Long aSeq_No)
    {
        Object args[] = {getString(aWhse),getString(aInterface_Type),formatTimestamp(ctx, aTran_Time_Stamp),aSeq_No};
        String select = getWhereClause(ctx, PKWhereClause, false, false, args);
        if (PKOrderByClause != null) {
            select += PKOrderByClause;
        }
        return selectWithWhere(ctx, select);
    }

    /**
     * Works like selectWithPK, but first calls setLockTimeoutForNoWait and passes true as the
     * first getWhereClause flag.
     */
    public YFS_Infc_Tab selectWithPKForUpd(YFSContext ctx, String aWhse, String aInterface_Type, YTimestamp aTran_Time_Stamp, Long aSeq_No)
    {
        Object args[] = {getString(aWhse),getString(aInterface_Type),formatTimestamp(ctx, aTran_Time_Stamp),aSeq_No};
        setLockTimeoutForNoWait(ctx);
        String select = getWhereClause(ctx, PKWhereClause, true, false, args);
        if (PKOrderByClause != null) {
            select += PKOrderByClause;
        }
        return selectWithWhere(ctx, select);
    }

    /**
     * Differs from selectWithPKForUpd in two ways: it does not call setLockTimeoutForNoWait, and
     * it passes true for both getWhereClause flags.
     */
    public YFS_Infc_Tab selectWithPKForUpdWait(YFSContext ctx, String aWhse, String aInterface_Type, YTimestamp aTran_Time_Stamp, Long aSeq_No)
    {
        Object args[] = {getString(aWhse),getString(aInterface_Type),formatTimestamp(ctx, aTran_Time_Stamp),aSeq_No};
        String select = getWhereClause(ctx, PKWhereClause, true, true, args);
        if (PKOrderByClause != null) {
            select += PKOrderByClause;
        }
        return selectWithWhere(ctx, select);
    }

    /**
     * Static, so it is shared by all callers. It maps each table name to one home, and entries are
     * never removed.
     */
    private static Map _instanceMap = new HashMap();
    public static YFS_Infc_TabDBHome getInstance(String tableName)
    {
        // The check and the insert happen under a single lock on the map, so concurrent first
        // calls for the same name receive the same instance.
        synchronized (_instanceMap) {
          if (!_instanceMap.containsKey(tableName)) {
            YFS_Infc_TabDBHome instance = new YFS_Infc_TabDBHome(tableName);
            _instanceMap.put(tableName, instance);
            return instance;
          } else {
            return (YFS_Infc_TabDBHome) _instanceMap.get(tableName);
          }
        }
      }

    /**
     * Passes the name to the superclass and builds the key condition tree, so the selectWithPK
     * methods are usable as soon as construction finishes.
     */
    protected YFS_Infc_TabDBHome(String tableName)
    {
        super(tableName);
        _tableName = tableName;
		initPKVariables();
    }
}
