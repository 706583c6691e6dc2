/*
 * Reads and writes rows of the YFS_INFC_UPLD_TAB_1 interface upload table by building SQL text and
 * running it through plain JDBC Statements. Each method names its table as YFS_Infc_Upld_Tab_1,
 * plus an underscore and the Whse argument when that is non-null, and asks the context for that
 * table's connection. The constructor runs once, for the shared singleton, and builds the
 * primary-key condition tree that the selectWithPK variants turn into a WHERE clause. update runs
 * its SQL and then re-reads the row through selectWithPK. getObjectFromRS turns each fetched row
 * into a value object for every select and list method.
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

/**
 * Extends YFSDBHome, which supplies fixDBString, formatTimestamp, getString, getWhereClause, the
 * lock-timeout call and the Statement overload of closeStatement used below.
 */
public class YFS_Infc_Upld_Tab_1DBHome extends YFSDBHome {
	/**
	 * Every statement's full text is passed to sqldebug just before it runs.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YFS_Infc_Upld_Tab_1DBHome.class);
	

	static final int debug = 100;
    /**
     * Lists all twelve columns but ends at the bare upper-case table name, so the five-argument
     * listWithWhere appends "_" and the warehouse suffix to it.
     */
    static String SELECT_STMT = "SELECT " + YFSEntityDBHome.YANTRA_IDENTIFIER + "  " +
                                   	"WHSE" +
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
                                " FROM " + "YFS_INFC_UPLD_TAB_1";

    /**
     * Stamps a fresh TRAN_TIME_STAMP before inserting, so each insert gets a new key time; use
     * insertNoKeyGen to keep a caller-set value.
     */
    public void insert(YFSContext ctx, YFS_Infc_Upld_Tab_1 aDBObject, String Whse)
    {
        aDBObject.tran_Time_Stamp = YTimestamp.newTimestamp();
        this.insertNoKeyGen(ctx, aDBObject, Whse);
    }
    /**
     * Builds matching column and value lists, skipping null or all-blank strings and null
     * timestamps, so those columns are left out of the INSERT entirely.
     */
    public void insertNoKeyGen(YFSContext ctx, YFS_Infc_Upld_Tab_1 aDBObject,  String Whse) 
    {
        // The chained assignment puts one timestamp object into both fields, so create and modify
        // times are equal on a new row.
        aDBObject.modify_Time_Stamp = aDBObject.create_Time_Stamp = YTimestamp.newTimestamp();
        StringBuffer colNames = new StringBuffer();
        StringBuffer values = new StringBuffer();
        
        
        // String values go through fixDBString and are wrapped in single quotes; each present
        // column adds a trailing comma to both buffers.
        if( aDBObject.whse != null &&  aDBObject.whse.trim().length() != 0) {
        	colNames.append("WHSE");
            values.append('\'');
            values.append(this.fixDBString(aDBObject.whse));
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }
        
        if( aDBObject.interface_Type != null &&  aDBObject.interface_Type.trim().length() != 0) {
        	colNames.append("INTERFACE_TYPE");
            values.append('\'');
            values.append(this.fixDBString(aDBObject.interface_Type));
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }
        
    		if( aDBObject.tran_Time_Stamp != null ) {
    			colNames.append("TRAN_TIME_STAMP");
                values.append('\'');
                values.append(aDBObject.tran_Time_Stamp);
                values.append('\'');
                colNames.append(',');
                values.append(',');
    		}
    		

    		// SEQ_NO is a numeric field and is always written unquoted, so both buffers are never
    		// empty when the last comma is removed below.
    		colNames.append("SEQ_NO");
            values.append(aDBObject.seq_No);
            colNames.append(',');
            values.append(',');
    		
    		
        if( aDBObject.interface_Data != null &&  aDBObject.interface_Data.trim().length() != 0) {
        	colNames.append("INTERFACE_DATA");
            values.append('\'');
            values.append(this.fixDBString(aDBObject.interface_Data));
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }
        
        if( aDBObject.processed_Flag != null &&  aDBObject.processed_Flag.trim().length() != 0) {
        	colNames.append("PROCESSED_FLAG");
            values.append('\'');
            values.append(this.fixDBString(aDBObject.processed_Flag));
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }
        
        if( aDBObject.error_Reason != null &&  aDBObject.error_Reason.trim().length() != 0) {
        	colNames.append("ERROR_REASON");
            values.append('\'');
            values.append(this.fixDBString(aDBObject.error_Reason));
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }
        
        if( aDBObject.remote_Host_Id != null &&  aDBObject.remote_Host_Id.trim().length() != 0) {
        	colNames.append("REMOTE_HOST_ID");
            values.append('\'');
            values.append(this.fixDBString(aDBObject.remote_Host_Id));
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }
        
    		if( aDBObject.create_Time_Stamp != null ) {
    			colNames.append("CREATE_TIME_STAMP");
                values.append('\'');
                values.append(aDBObject.create_Time_Stamp);
                values.append('\'');
                colNames.append(',');
                values.append(',');
    		}
    		
    		if( aDBObject.modify_Time_Stamp != null ) {
    			colNames.append("MODIFY_TIME_STAMP");
                values.append('\'');
                values.append(aDBObject.modify_Time_Stamp);
                values.append('\'');
                colNames.append(',');
                values.append(',');
    		}
    		
        if( aDBObject.userid != null &&  aDBObject.userid.trim().length() != 0) {
        	colNames.append("USERID");
            values.append('\'');
            values.append(this.fixDBString(aDBObject.userid));
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }
        
        if( aDBObject.mod_Program_Id != null &&  aDBObject.mod_Program_Id.trim().length() != 0) {
        	colNames.append("MOD_PROGRAM_ID");
            values.append('\'');
            values.append(this.fixDBString(aDBObject.mod_Program_Id));
            values.append('\'');
            colNames.append(',');
            values.append(',');
        }
        
        

        // Drops the final trailing comma. Example: whse "W1", interface_Type "T", seq_No 5 and the
        // three timestamps give
        // "WHSE,INTERFACE_TYPE,TRAN_TIME_STAMP,SEQ_NO,CREATE_TIME_STAMP,MODIFY_TIME_STAMP".
        colNames.deleteCharAt(colNames.length()-1);
        values.deleteCharAt(values.length()-1);

        String TableName = "YFS_Infc_Upld_Tab_1";
        
        
        
        
        // The Whse argument only picks the table, separate from the WHSE column value; "W1" gives
        // YFS_Infc_Upld_Tab_1_W1, and null keeps the base table.
        if (Whse != null)
        {
        	TableName = TableName + "_" + Whse;
        }

        // The YANTRA_IDENTIFIER token from YFSEntityDBHome sits right after the SQL verb here, as
        // in every statement this class builds.
        String insertStmt = "INSERT " + YFSEntityDBHome.YANTRA_IDENTIFIER + " INTO " + TableName + "(" + colNames.toString() +
            ") values (" + values.toString() + ")";

        Statement stmt = null;
        try 
        {
            cat.sqldebug("Executing sql " +  insertStmt);
            
                          
            
            		stmt = ctx.getConnectionForTable(TableName).createStatement();
                	
            stmt.executeUpdate(insertStmt);
        } 
        catch (Exception ex) {
            // Any failure, SQL or connection lookup, surfaces as an unchecked YFCException; the
            // finally block still closes the statement.
            throw new YFCException(ex); 
        }   
        finally 
        {
            closeStatement(stmt);
        }
    }
    
    /**
     * Deletes by the four key columns, adding a condition only for each key string or timestamp
     * that is set; SEQ_NO is always part of the condition.
     */
    public void delete(YFSContext ctx, YFS_Infc_Upld_Tab_1 aDBObject, String Whse) 
    {
        // The leading space plus the first " AND " are exactly five characters, which substring(5)
        // strips below to leave a clause that starts at the first condition.
        StringBuffer deleteStmt = new StringBuffer(" ");

        String TableName = "YFS_Infc_Upld_Tab_1";      
        
        
        if (Whse != null)
        {
        	TableName = TableName + "_" + Whse;
        }

        if (aDBObject.whse != null && aDBObject.whse.trim().length() != 0)
        {
            deleteStmt.append(" AND ");
            deleteStmt.append(" WHSE=");
            deleteStmt.append('\'');
            deleteStmt.append(this.fixDBString(aDBObject.whse));
        }
     
        if (aDBObject.interface_Type != null && aDBObject.interface_Type.trim().length() != 0)
        {
            // The quote that closes each string value is appended at the start of the following
            // block, so the SEQ_NO block's quote closes the preceding value.
            deleteStmt.append('\'');
            deleteStmt.append(" AND ");
            deleteStmt.append("INTERFACE_TYPE");
            deleteStmt.append('=');
            deleteStmt.append('\'');
            deleteStmt.append(this.fixDBString(aDBObject.interface_Type));
        }
        
        if (aDBObject.tran_Time_Stamp != null && aDBObject.tran_Time_Stamp.toString().length() != 0)
        {
            deleteStmt.append('\'');
            deleteStmt.append(" AND ");
            deleteStmt.append("TRAN_TIME_STAMP");
            deleteStmt.append('=');
            deleteStmt.append('\'');
            deleteStmt.append(aDBObject.tran_Time_Stamp);
        }
        
       
       
        
        // With all keys set, the finished clause reads WHSE='W1' AND INTERFACE_TYPE='T' AND
        // TRAN_TIME_STAMP='ts' AND SEQ_NO=5.
        deleteStmt.append('\'');
        deleteStmt.append(" AND ");
        deleteStmt.append("SEQ_NO");
        deleteStmt.append('=');
        
        deleteStmt.append(aDBObject.seq_No);
                 

        Statement stmt = null;
        try 
        {
            // The logged text omits the YANTRA_IDENTIFIER token that the executed statement
            // carries.
            cat.sqldebug("Executing sql " + "DELETE FROM " + TableName + " WHERE" + deleteStmt.substring(5));
                      
            
            			stmt = ctx.getConnectionForTable(TableName).createStatement();
            
            stmt.executeUpdate("DELETE " + YFSEntityDBHome.YANTRA_IDENTIFIER + " FROM " + TableName + "  WHERE" + deleteStmt.substring(5));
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
     * Updates the non-key columns of one row located by its full key, then reads that row back.
     */
    public void update(YFSContext ctx, YFS_Infc_Upld_Tab_1 aDBObject, String Whse)
    {
        // Forcing mod_Program_Id and modify_Time_Stamp to values guarantees at least two SET
        // entries, so the SET list is never empty.
        aDBObject.mod_Program_Id = "IVCHANGE";
        aDBObject.modify_Time_Stamp = YTimestamp.newTimestamp();
        
        // Each SET entry starts with a comma; blank strings and null timestamps leave their column
        // unchanged.
        StringBuffer updclause =  new StringBuffer();
        
        if( aDBObject.interface_Data != null &&  aDBObject.interface_Data.trim().length() != 0) {
        	updclause.append(",INTERFACE_DATA = ");
            updclause.append('\'');
            updclause.append(this.fixDBString(aDBObject.interface_Data));
            updclause.append('\'');
        }
        
        if( aDBObject.processed_Flag != null &&  aDBObject.processed_Flag.trim().length() != 0) {
        	updclause.append(",PROCESSED_FLAG = ");
            updclause.append('\'');
            updclause.append(this.fixDBString(aDBObject.processed_Flag));
            updclause.append('\'');
        }
        
        if( aDBObject.error_Reason != null &&  aDBObject.error_Reason.trim().length() != 0) {
        	updclause.append(",ERROR_REASON = ");
            updclause.append('\'');
            updclause.append(this.fixDBString(aDBObject.error_Reason));
            updclause.append('\'');
        }
        
        if( aDBObject.remote_Host_Id != null &&  aDBObject.remote_Host_Id.trim().length() != 0) {
        	updclause.append(",REMOTE_HOST_ID = ");
            updclause.append('\'');
            updclause.append(this.fixDBString(aDBObject.remote_Host_Id));
            updclause.append('\'');
        }
        
    		if( aDBObject.create_Time_Stamp != null ) {
    			updclause.append(",CREATE_TIME_STAMP = ");
                updclause.append('\'');
                updclause.append(this.formatTimestamp(ctx,aDBObject.create_Time_Stamp));
                updclause.append('\'');
    		}
    		
    		if( aDBObject.modify_Time_Stamp != null ) {
    			updclause.append(",MODIFY_TIME_STAMP = ");
                updclause.append('\'');
                updclause.append(this.formatTimestamp(ctx,aDBObject.modify_Time_Stamp));
                updclause.append('\'');
    		}
    		
        if( aDBObject.userid != null &&  aDBObject.userid.trim().length() != 0) {
        	updclause.append(",USERID = ");
            updclause.append('\'');
            updclause.append(this.fixDBString(aDBObject.userid));
            updclause.append('\'');
        }
        
        if( aDBObject.mod_Program_Id != null &&  aDBObject.mod_Program_Id.trim().length() != 0) {
        	updclause.append(",MOD_PROGRAM_ID = ");
            updclause.append('\'');
            updclause.append(this.fixDBString(aDBObject.mod_Program_Id));
            updclause.append('\'');
        }
        
        // Removes the leading comma of the first SET entry.
        updclause.deleteCharAt(0);

        String TableName = "YFS_Infc_Upld_Tab_1";
        
        
        if (Whse != null)
        {
        	TableName = TableName + "_" + Whse;
        }
        // Prepended after the SET list is complete, giving " Update <identifier> <table> Set col =
        // 'v',...".
        updclause.insert(0, " Update " + YFSEntityDBHome.YANTRA_IDENTIFIER + " " + TableName + " Set ");
        updclause.append(" WHERE ");
        
        

        // The WHERE clause always uses all four key columns, unlike delete, and formats
        // TRAN_TIME_STAMP through formatTimestamp, unlike insert.
        updclause.append(" WHSE=");
        updclause.append('\'');
        updclause.append(aDBObject.whse == null ? null : this.fixDBString(aDBObject.whse));
       
      
        updclause.append('\'');
        updclause.append(" AND ");
        
        updclause.append("INTERFACE_TYPE");
        updclause.append('=');
        updclause.append('\'');
        updclause.append(aDBObject.interface_Type == null ? null : this.fixDBString(aDBObject.interface_Type));
        
        
        updclause.append('\'');
        updclause.append(" AND ");
        
        updclause.append("TRAN_TIME_STAMP");
        updclause.append('=');
        updclause.append('\'');
        updclause.append(this.formatTimestamp(ctx,aDBObject.tran_Time_Stamp));
        
        
        updclause.append('\'');
        updclause.append(" AND ");
        
        updclause.append("SEQ_NO");
        updclause.append('=');
        
        updclause.append(aDBObject.seq_No);
        

        Statement stmt = null;
        try 
        {
            cat.sqldebug("Executing sql " + updclause.toString());
            updclause.toString();
            
                          
            
            		stmt = ctx.getConnectionForTable(TableName).createStatement();
            
            stmt.executeUpdate(updclause.toString());
            
        
        		// seq_No is boxed because selectWithPK takes a Long; the re-read runs inside the
        		// try, so its failures are wrapped like the update's.
        		Long l_seq_No = new Long(aDBObject.seq_No );	
        		
        	aDBObject = selectWithPK(ctx,aDBObject.whse,aDBObject.interface_Type,aDBObject.tran_Time_Stamp,l_seq_No, Whse);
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
     * Returns an open ResultSet whose Statement stays open; the caller must release it, for
     * example with closeStatement(ResultSet).
     */
    public ResultSet listWithWhere(YFSContext ctx, String aWhereClause, String whse) {
        String TableName = "YFS_Infc_Upld_Tab_1";
        
        
        
        if (whse != null)
        {
        	TableName = TableName + "_" + whse;
        }

        String select = " select " + YFSEntityDBHome.YANTRA_IDENTIFIER + " whse, interface_type, tran_time_stamp, seq_no, interface_data, processed_flag, error_reason, remote_host_id, create_time_stamp, modify_time_stamp, userid, mod_program_id from ";
	     // The where clause is appended with no separating space, so it must begin with one, such
	     // as " WHERE SEQ_NO = 5".
	     select = select + TableName + aWhereClause;
		Statement stmt = null;
		try 
        {
             
            cat.sqldebug("Executing sql " +  select);
            stmt = ctx.getConnectionForTable(TableName).createStatement();
            ResultSet rs = stmt.executeQuery(select);
            return(rs);
        } catch (Exception ex) {
            throw new YFCException(ex); 
        }

	 }
	 /**
	  * Closes a result set by closing the Statement that produced it; a null result set is
	  * ignored.
	  */
	 public void closeStatement(ResultSet rs) {
        if(rs != null) {
            try {
                closeStatement(rs.getStatement());
            } catch(Exception ex) {
                throw new YFCException(ex);
            }
        }
    }

    
    

	/**
	 * Collects up to aMaxRows rows into a new list and always closes the underlying statement,
	 * even when reading fails.
	 */
	public java.util.List listWithWhere(YFSContext ctx, String aWhereClause, String Whse , int aMaxRows) {
        java.util.List retVal = new java.util.ArrayList();
        ResultSet rs = null;
         
         
         try 
         {
            
            rs = listWithWhere(ctx, aWhereClause, Whse);
            int rnum = 0;
            // The row limit is checked before rs.next(), so aMaxRows of 0 returns an empty list
            // without fetching; with 5 matching rows and aMaxRows 2, two objects come back.
            while(rnum < aMaxRows && rs.next()) 
            {
                retVal.add(getObjectFromRS(rs));
                rnum++;
            }
        } 
        catch (Exception ex) 
        {
            throw new YFCException(ex);
        }   
        finally 
        {
            closeStatement(rs);
        }
        return(retVal);
    }

    /**
     * Appends up to aMaxRows rows to the caller's list, keeping what it already holds.
     */
    public void listWithWhere(YFSContext ctx, String aWhereClause,String sWhse, java.util.List aList, int aMaxRows) 
    {
        // Always adds the "_" suffix, so this overload reads only a warehouse table, such as
        // YFS_INFC_UPLD_TAB_1_W1 for sWhse "W1".
        String select = SELECT_STMT+"_"+sWhse + aWhereClause;
        Statement stmt = null;

        try 
        {
            cat.sqldebug("Executing sql " + select);
            // The connection is looked up under the upper-case table name here, while the other
            // methods use the mixed-case one.
            stmt = ctx.getConnectionForTable("YFS_INFC_UPLD_TAB_1_"+sWhse).createStatement();
            ResultSet rs = stmt.executeQuery(select);
            int rnum = 0;
            while(rnum < aMaxRows && rs.next())
            {
                aList.add(getObjectFromRS(rs));
                rnum++;
            }
        } 
        catch (Exception ex) 
        {
            throw new YFCException(ex);
        }   
        finally 
        {
            closeStatement(stmt);
        }
    }

    /**
     * Returns the first matching row, or null when nothing matches; further rows are ignored.
     */
    public YFS_Infc_Upld_Tab_1 selectWithWhere(YFSContext ctx, String aWhereClause, String Whse) 
    {
        YFS_Infc_Upld_Tab_1 retVal = null;
        
        
        String TableName = "YFS_Infc_Upld_Tab_1";
        
        
        
        
        if (Whse != null)
        {
        	TableName = TableName + "_" + Whse;
        }


        // Unlike listWithWhere, a space is inserted before the clause, so aWhereClause may start
        // directly with WHERE.
        String select = "SELECT " + YFSEntityDBHome.YANTRA_IDENTIFIER + " " + " " +
                                   	"WHSE" +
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
                                " FROM " + TableName + " " + aWhereClause;
        Statement stmt = null;
        try 
        {
            cat.sqldebug("Executing sql " + select);
            stmt = ctx.getConnectionForTable(TableName).createStatement();
            ResultSet rs = stmt.executeQuery(select);
            if (rs.next()) {
                retVal = getObjectFromRS(rs);
            }
        } catch (Exception ex) {
            throw new YFCException(ex); 
        }   
        finally 
        {
            closeStatement(stmt);
        }

        return (retVal);
    }

    /**
     * Reads columns by name, so the select list order does not matter; the cursor must already be
     * on a row.
     */
    public YFS_Infc_Upld_Tab_1 getObjectFromRS(ResultSet rs)
        throws SQLException
    {
        YFS_Infc_Upld_Tab_1 retVal = new YFS_Infc_Upld_Tab_1();
        
        retVal.whse  =  rs.getString("WHSE");
        		 // A value made only of blanks is replaced by the empty string, so callers see ""
        		 // rather than padding.
        		 if (retVal.whse.trim().length() == 0)
        		 	retVal.whse = "";
        retVal.interface_Type  =  rs.getString("INTERFACE_TYPE");
        		 if (retVal.interface_Type.trim().length() == 0)
        		 	retVal.interface_Type = "";
        // Timestamps are wrapped into YTimestamp objects; SEQ_NO is read as a long.
        retVal.tran_Time_Stamp = YTimestamp.newTimestamp(rs.getTimestamp("TRAN_TIME_STAMP"));
        
        retVal.seq_No  =  rs.getLong("SEQ_NO");
        
        retVal.interface_Data  =  rs.getString("INTERFACE_DATA");
        		 if (retVal.interface_Data.trim().length() == 0)
        		 	retVal.interface_Data = "";
        retVal.processed_Flag  =  rs.getString("PROCESSED_FLAG");
        		 if (retVal.processed_Flag.trim().length() == 0)
        		 	retVal.processed_Flag = "";
        retVal.error_Reason  =  rs.getString("ERROR_REASON");
        		 if (retVal.error_Reason.trim().length() == 0)
        		 	retVal.error_Reason = "";
        retVal.remote_Host_Id  =  rs.getString("REMOTE_HOST_ID");
        		 if (retVal.remote_Host_Id.trim().length() == 0)
        		 	retVal.remote_Host_Id = "";
        retVal.create_Time_Stamp = YTimestamp.newTimestamp(rs.getTimestamp("CREATE_TIME_STAMP"));
        retVal.modify_Time_Stamp = YTimestamp.newTimestamp(rs.getTimestamp("MODIFY_TIME_STAMP"));
        retVal.userid  =  rs.getString("USERID");
        		 if (retVal.userid.trim().length() == 0)
        		 	retVal.userid = "";
        retVal.mod_Program_Id  =  rs.getString("MOD_PROGRAM_ID");
        		 if (retVal.mod_Program_Id.trim().length() == 0)
        		 	retVal.mod_Program_Id = "";
        
        
        return (retVal);
    }


    
    /**
     * Built once per instance by initPKVariables and then only read by the selectWithPK methods.
     * PKOrderByClause is appended only when non-null.
     */
    private YFSDBHome.TreeNode PKWhereClause = null;
    private String PKOrderByClause = null;

   /**
    * Joins one equality condition per key column under a single AND node.
    */
   private void initPKVariables() 
   {
     YFSDBHome.TreeNode bool0 = new YFSDBHome.BooleanNode("AND");
     
     // The numbers 0 to 3 follow the order of the args arrays built in the selectWithPK methods;
     // the first boolean is true for the three key columns before SEQ_NO and false for SEQ_NO.
     YFSDBHome.TreeNode expr0 = new YFSDBHome.ConditionNode("WHSE = " , 0 ,true,false);
	 YFSDBHome.TreeNode expr1 = new YFSDBHome.ConditionNode("INTERFACE_TYPE = " , 1 ,true,false);
	 YFSDBHome.TreeNode expr2 = new YFSDBHome.ConditionNode("TRAN_TIME_STAMP = " , 2 ,true,false);
 	 YFSDBHome.TreeNode expr3 = new YFSDBHome.ConditionNode("SEQ_NO = " , 3 ,false,false);
 	     

     bool0.addChild(expr0);
     bool0.addChild(expr1);
     bool0.addChild(expr2);
     bool0.addChild(expr3);

     PKWhereClause = bool0;
    } 

    /**
     * Fetches one row by its full key, with the args in tree order: warehouse, interface type,
     * formatted timestamp and sequence number.
     */
    public YFS_Infc_Upld_Tab_1 selectWithPK(YFSContext ctx, String aWhse,String aInterface_Type,YTimestamp aTran_Time_Stamp,Long aSeq_No, String Whse) 
    {
   
   	
   	 Object [] args = {
   	 getString(aWhse),
   	 getString(aInterface_Type),
   	 formatTimestamp(ctx, aTran_Time_Stamp),
   	 aSeq_No,
   	 
   	 };
        // The two false flags here differ from the true values passed by the ForUpd variants; the
        // tree turns args into the WHERE text passed to selectWithWhere.
        String select = this.getWhereClause(ctx, PKWhereClause, false, false, args);
        if (PKOrderByClause != null) {
            select = select + PKOrderByClause;
        }
        return selectWithWhere(ctx, select, Whse);
    }

    /**
     * Same key lookup as selectWithPK, but the lock timeout is set for no wait before the where
     * clause is built with the first flag true.
     */
    public YFS_Infc_Upld_Tab_1 selectWithPKForUpd(YFSContext ctx, String aWhse,String aInterface_Type,YTimestamp aTran_Time_Stamp,Long aSeq_No, String Whse) 
    {
   	
   	 Object [] args = {
   	 getString(aWhse),
   	 getString(aInterface_Type),
   	 formatTimestamp(ctx, aTran_Time_Stamp),
   	 aSeq_No,
   	 
   	 };
   	 this.setLockTimeoutForNoWait(ctx);
        String select = this.getWhereClause(ctx, PKWhereClause, true, false, args);
        if (PKOrderByClause != null) {
            select = select + PKOrderByClause;
        }
        return selectWithWhere(ctx, select, Whse);
    }

    /**
     * Like selectWithPKForUpd but passes true for both flags and does not call
     * setLockTimeoutForNoWait.
     */
    public YFS_Infc_Upld_Tab_1 selectWithPKForUpdWait(YFSContext ctx, String aWhse,String aInterface_Type,YTimestamp aTran_Time_Stamp,Long aSeq_No, String Whse) 
    {
   
   	
   	 Object [] args = {
   	 getString(aWhse),
   	 getString(aInterface_Type),
   	 formatTimestamp(ctx, aTran_Time_Stamp),
   	 aSeq_No,
   	 
   	 };
        String select = this.getWhereClause(ctx, PKWhereClause, true, true, args);
        if (PKOrderByClause != null) {
            select = select + PKOrderByClause;
        }
        return selectWithWhere(ctx, select, Whse);
    }

    

    /**
     * Returns the one instance created when the class loads.
     */
    public static YFS_Infc_Upld_Tab_1DBHome getInstance() 
    {
        return (_instance);
    }

    /**
     * Declared after the other static fields, so they are already set when this constructor runs.
     */
    private static YFS_Infc_Upld_Tab_1DBHome _instance = new YFS_Infc_Upld_Tab_1DBHome();
    
    /**
     * Protected, so other code outside the package and subclasses uses getInstance; the table name
     * goes to YFSDBHome and the key tree is built before the instance is used.
     */
    protected YFS_Infc_Upld_Tab_1DBHome() {
        super("YFS_INFC_UPLD_TAB_1");
        this.initPKVariables();
    }

   


}
