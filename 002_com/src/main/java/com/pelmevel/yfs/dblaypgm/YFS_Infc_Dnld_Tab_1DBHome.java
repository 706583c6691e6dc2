/*
 * Reads and writes rows of an interface download table by building SQL text from the fields of a
 * YFS_Infc_Dnld_Tab_1 record and running it through a plain JDBC Statement obtained from the
 * context's connection for the table. Inserts go to a per-ship-node table named
 * YFS_INFC_DNLD_TAB_1_ plus the node, while delete, update and the select methods use
 * YFS_INFC_DNLD_TAB_1 itself. Rows are identified by the four columns WHSE, INTERFACE_TYPE,
 * TRAN_TIME_STAMP and SEQ_NO, which the primary-key condition tree built at construction also
 * uses. Every JDBC failure is rethrown wrapped in a YFCException, and the statement is closed in
 * each finally block.
 */
package com.pelmevel.yfs.dblaypgm;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSEntityDBHome;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class YFS_Infc_Dnld_Tab_1DBHome extends YFSDBHome {

    /**
     * Logger whose sqldebug output receives the full text of every statement before it runs.
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(YFS_Infc_Dnld_Tab_1DBHome.class);
    final static int debug = 100;

    /**
     * Column list shared by all reads; the caller's where clause is appended directly after the
     * trailing space following the table name, so it must begin with its own WHERE or other clause
     * keyword.
     */
    static String SELECT_STMT = "SELECT "+ YFSEntityDBHome.YANTRA_IDENTIFIER
	  +"  WHSE"
	  +",INTERFACE_TYPE"
	  +",TRAN_TIME_STAMP"
	  +",SEQ_NO"
	  +",INTERFACE_DATA"
	  +",PROCESSED_FLAG"
	  +",ERROR_REASON"
	  +",REMOTE_HOST_ID"
	  +",CREATE_TIME_STAMP"
	  +",MODIFY_TIME_STAMP"
	  +",USERID"
	  +",MOD_PROGRAM_ID"
	  +" FROM YFS_INFC_DNLD_TAB_1 "
	;

    /**
     * Gives the record the current time as its transaction timestamp when none is set; this
     * mutates the caller's object, so a later selectWithPK with the same object finds the row just
     * written.
     */
    public void insert( YFSContext ctx, YFS_Infc_Dnld_Tab_1 aDBObject, String ShipNode  ) {
		if (aDBObject.tran_Time_Stamp == null) {
			YTimestamp tToday = YTimestamp.newTimestamp();
			aDBObject.tran_Time_Stamp = tToday;
		}

        insertNoKeyGen(ctx, aDBObject, ShipNode);
    }

    /**
     * Builds matching column and value lists, skipping null or blank strings and null timestamps
     * so the database default applies to them. For example, whse "W1", seq_No 5 and a set
     * tran_Time_Stamp with nothing else give columns "WHSE,TRAN_TIME_STAMP,SEQ_NO" and values
     * "'W1','<formatted time>',5".
     */
    public void insertNoKeyGen(YFSContext ctx, YFS_Infc_Dnld_Tab_1 aDBObject, String ShipNode  ) {

	    StringBuffer colNames = new StringBuffer();
	    StringBuffer values = new StringBuffer();

		if (aDBObject.whse != null && aDBObject.whse.trim().length() != 0 ){
			colNames.append("WHSE");
			values.append('\'');
			values.append( fixDBString(aDBObject.whse));
			values.append('\'');
			colNames.append(',');
			values.append(',');
		}

		if (aDBObject.interface_Type != null && aDBObject.interface_Type.trim().length() != 0 ){
			colNames.append("INTERFACE_TYPE");
			values.append('\'');
			values.append( fixDBString(aDBObject.interface_Type));
			values.append('\'');
			colNames.append(',');
			values.append(',');
		}

		// The transaction timestamp goes through the context-aware formatTimestamp, while the
		// create and modify timestamps below are appended with their own string form.
		if (aDBObject.tran_Time_Stamp != null){
			colNames.append("TRAN_TIME_STAMP");
			values.append('\'');
			values.append(formatTimestamp(ctx, aDBObject.tran_Time_Stamp));
			values.append('\'');
			colNames.append(',');
			values.append(',');
		}

		// SEQ_NO is numeric and appended unconditionally and unquoted, so both lists hold at least
		// one entry and the trailing-comma removal below always has a comma to drop.
		colNames.append("SEQ_NO");
		values.append( aDBObject.seq_No);
		colNames.append(',');
		values.append(',');

		if (aDBObject.interface_Data != null && aDBObject.interface_Data.trim().length() != 0 ){
			colNames.append("INTERFACE_DATA");
			values.append('\'');
			values.append( fixDBString(aDBObject.interface_Data));
			values.append('\'');
			colNames.append(',');
			values.append(',');
		}

		if (aDBObject.processed_Flag != null && aDBObject.processed_Flag.trim().length() != 0 ){
			colNames.append("PROCESSED_FLAG");
			values.append('\'');
			values.append( fixDBString(aDBObject.processed_Flag));
			values.append('\'');
			colNames.append(',');
			values.append(',');
		}

		if (aDBObject.error_Reason != null && aDBObject.error_Reason.trim().length() != 0 ){
			colNames.append("ERROR_REASON");
			values.append('\'');
			values.append( fixDBString(aDBObject.error_Reason));
			values.append('\'');
			colNames.append(',');
			values.append(',');
		}

		if (aDBObject.remote_Host_Id != null && aDBObject.remote_Host_Id.trim().length() != 0 ){
			colNames.append("REMOTE_HOST_ID");
			values.append('\'');
			values.append( fixDBString(aDBObject.remote_Host_Id));
			values.append('\'');
			colNames.append(',');
			values.append(',');
		}

		if (aDBObject.create_Time_Stamp != null){
			colNames.append("CREATE_TIME_STAMP");
			values.append('\'');
			values.append(aDBObject.create_Time_Stamp);
			values.append('\'');
			colNames.append(',');
			values.append(',');
		}

		if (aDBObject.modify_Time_Stamp != null){
			colNames.append("MODIFY_TIME_STAMP");
			values.append('\'');
			values.append(aDBObject.modify_Time_Stamp);
			values.append('\'');
			colNames.append(',');
			values.append(',');
		}

		if (aDBObject.userid != null && aDBObject.userid.trim().length() != 0 ){
			colNames.append("USERID");
			values.append('\'');
			values.append( fixDBString(aDBObject.userid));
			values.append('\'');
			colNames.append(',');
			values.append(',');
		}

		if (aDBObject.mod_Program_Id != null && aDBObject.mod_Program_Id.trim().length() != 0 ){
			colNames.append("MOD_PROGRAM_ID");
			values.append('\'');
			values.append( fixDBString(aDBObject.mod_Program_Id));
			values.append('\'');
			colNames.append(',');
			values.append(',');
		}

		// Each appended column ends with a comma, so the last character of each list is a comma
		// that must be removed before the lists go into the statement.
		colNames.deleteCharAt(colNames.length()-1);
		values.deleteCharAt(values.length()-1);

        // The target table is the base name with ShipNode appended, for example ShipNode "N1"
        // gives YFS_INFC_DNLD_TAB_1_N1.
        String insertStmt =  "INSERT "+ YFSEntityDBHome.YANTRA_IDENTIFIER
            +" INTO YFS_INFC_DNLD_TAB_1_"+ShipNode+"("
            +colNames.toString()
            +") values ("
            +values.toString()
            +")";

        Statement stmt = null;
        try {
	    	// The node is checked before any SQL runs; because the check sits inside the try, the
	    	// IllegalArgumentException reaches the caller wrapped in a YFCException like any JDBC
	    	// error.
	    	if (!isIdentifierPart(ShipNode)) {
	    		throw new IllegalArgumentException("Invalid ship node for table name: " + ShipNode);
	    	}
	    	cat.sqldebug("Executing sql " + insertStmt);
	        stmt = ctx.getConnectionForTable("YFS_INFC_DNLD_TAB_1_"+ShipNode).createStatement();
            stmt.executeUpdate(insertStmt);
		}
	    catch (Exception ex) {
            throw new YFCException(ex);
        }
        finally {
	        closeStatement(stmt);
        }
    }

    /**
     * Accepts only a non-empty string of letters, digits, '_', '$' or '#'; for example "N_1"
     * passes, while "N-1" fails at the '-' and null or "" fail at once.
     */
    private static boolean isIdentifierPart(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes by all four key columns; unlike insert, no field is skipped, so every key value is
     * written into the condition as it stands and SEQ_NO is compared as an unquoted number.
     */
    public void delete(YFSContext ctx, YFS_Infc_Dnld_Tab_1 aDBObject) {
        StringBuffer deleteStmt = new StringBuffer
            ("DELETE "+ YFSEntityDBHome.YANTRA_IDENTIFIER
             +" FROM YFS_INFC_DNLD_TAB_1 WHERE ");

		deleteStmt.append("WHSE=");
		deleteStmt.append('\'');
		deleteStmt.append(fixDBString(aDBObject.whse));
		deleteStmt.append('\'');

		deleteStmt.append(" AND INTERFACE_TYPE=");
		deleteStmt.append('\'');
		deleteStmt.append(fixDBString(aDBObject.interface_Type));
		deleteStmt.append('\'');

		deleteStmt.append(" AND TRAN_TIME_STAMP=");
		deleteStmt.append('\'');
		deleteStmt.append(aDBObject.tran_Time_Stamp);
		deleteStmt.append('\'');

		deleteStmt.append(" AND SEQ_NO=");
		deleteStmt.append(aDBObject.seq_No);


        Statement stmt = null;
        try {
        	cat.sqldebug("Executing sql " + deleteStmt);
	        stmt = ctx.getConnectionForTable("YFS_INFC_DNLD_TAB_1").createStatement();
            stmt.executeUpdate(deleteStmt.toString());
		}
	    catch (Exception ex) {
            throw new YFCException(ex);
        }
        finally {
	        closeStatement(stmt);
        }
    }

	/**
	 * Stamps the record with a new modify time first, which guarantees the MODIFY_TIME_STAMP
	 * assignment below is present and the set list is never empty.
	 */
	public void update (YFSContext ctx, YFS_Infc_Dnld_Tab_1 aDBObject ) {

		aDBObject.modify_Time_Stamp = YTimestamp.newTimestamp();

		StringBuffer updclause = new StringBuffer();

		// Only the non-key columns are assigned, each prefixed with a comma; null or blank strings
		// and null timestamps leave their column unchanged.
		if (aDBObject.interface_Data != null && aDBObject.interface_Data.trim().length() != 0 ){
			updclause.append(",INTERFACE_DATA = ");
			updclause.append('\'');
			updclause.append(fixDBString(aDBObject.interface_Data));
			updclause.append('\'');
		}

		if (aDBObject.processed_Flag != null && aDBObject.processed_Flag.trim().length() != 0 ){
			updclause.append(",PROCESSED_FLAG = ");
			updclause.append('\'');
			updclause.append(fixDBString(aDBObject.processed_Flag));
			updclause.append('\'');
		}

		if (aDBObject.error_Reason != null && aDBObject.error_Reason.trim().length() != 0 ){
			updclause.append(",ERROR_REASON = ");
			updclause.append('\'');
			updclause.append(fixDBString(aDBObject.error_Reason));
			updclause.append('\'');
		}

		if (aDBObject.remote_Host_Id != null && aDBObject.remote_Host_Id.trim().length() != 0 ){
			updclause.append(",REMOTE_HOST_ID = ");
			updclause.append('\'');
			updclause.append(fixDBString(aDBObject.remote_Host_Id));
			updclause.append('\'');
		}

		if (aDBObject.create_Time_Stamp != null){
			updclause.append(",CREATE_TIME_STAMP = ");
			updclause.append('\'');
			updclause.append(formatTimestamp(aDBObject.create_Time_Stamp));
			updclause.append('\'');
		}

		if (aDBObject.modify_Time_Stamp != null){
			updclause.append(",MODIFY_TIME_STAMP = ");
			updclause.append('\'');
			updclause.append(formatTimestamp(aDBObject.modify_Time_Stamp));
			updclause.append('\'');
		}

		if (aDBObject.userid != null && aDBObject.userid.trim().length() != 0 ){
			updclause.append(",USERID = ");
			updclause.append('\'');
			updclause.append(fixDBString(aDBObject.userid));
			updclause.append('\'');
		}

		if (aDBObject.mod_Program_Id != null && aDBObject.mod_Program_Id.trim().length() != 0 ){
			updclause.append(",MOD_PROGRAM_ID = ");
			updclause.append('\'');
			updclause.append(fixDBString(aDBObject.mod_Program_Id));
			updclause.append('\'');
		}

		// Drops the leading comma of the first assignment, so ",A = 'x',B = 'y'" becomes "A =
		// 'x',B = 'y'" before the update prefix is inserted at the front.
		updclause.deleteCharAt(0);
		updclause.insert(0,"update "+ YFSEntityDBHome.YANTRA_IDENTIFIER +
				" YFS_INFC_DNLD_TAB_1 set ");

		// The row is matched on the same four key columns that delete uses, with the timestamp
		// written in its own string form.
		updclause.append(" WHERE ");

		updclause.append("WHSE=");
		updclause.append('\'');
		updclause.append(fixDBString(aDBObject.whse));
		updclause.append('\'');

		updclause.append(" AND INTERFACE_TYPE=");
		updclause.append('\'');
		updclause.append(fixDBString(aDBObject.interface_Type));
		updclause.append('\'');

		updclause.append(" AND TRAN_TIME_STAMP=");
		updclause.append('\'');
		updclause.append(aDBObject.tran_Time_Stamp);
		updclause.append('\'');

		updclause.append(" AND SEQ_NO=");
		updclause.append(aDBObject.seq_No);

		Statement stmt = null;
		try {
        	cat.sqldebug("Executing sql " + updclause.toString());
	        stmt = ctx.getConnectionForTable("YFS_INFC_DNLD_TAB_1").createStatement();
            stmt.executeUpdate(updclause.toString());

			Long sNo = new Long(aDBObject.seq_No);
			aDBObject = selectWithPK(ctx,
				aDBObject.whse, aDBObject.interface_Type, aDBObject.tran_Time_Stamp, sNo);

		}
	    catch (Exception ex) {
            throw new YFCException(ex);
        }
        finally {
	        closeStatement(stmt);
        }
    }

    /**
     * Reads at most aMaxRows rows in result-set order into a new list; zero or a negative limit
     * yields an empty list without reading, and fewer rows end the loop early.
     */
    public List listWithWhere(YFSContext ctx, String aWhereClause, int aMaxRows) {
        List retVal = new ArrayList();
        String select = SELECT_STMT+ aWhereClause;

        Statement stmt = null;

        try {
	    	cat.sqldebug("Executing sql " + select);
	        stmt = ctx.getConnectionForTable("YFS_INFC_DNLD_TAB_1").createStatement();
			ResultSet rs = stmt.executeQuery(select);

            for( int rnum = 0; rnum < aMaxRows; rnum++) {
	            if (!rs.next()) { break;}
                retVal.add(getObjectFromRS(rs));
            }
        }
        catch(Exception ex) {
            throw new YFCException( ex);
        }
        finally {
	        // Closing the statement also closes its result set under JDBC, so each row must
	        // already be copied into a record by this point.
	        closeStatement(stmt);
        }

        return retVal;
    }

    /**
     * Same query and row limit as the other listWithWhere, but adds the rows to a list the caller
     * owns, keeping whatever it already held.
     */
    public void listWithWhere(YFSContext ctx, String aWhereClause, List aList, int aMaxRows) {
        String select = SELECT_STMT+ aWhereClause;
        Statement stmt = null;

        try {

	    	cat.sqldebug("Executing sql " + select);
	        stmt = ctx.getConnectionForTable("YFS_INFC_DNLD_TAB_1").createStatement();
			ResultSet rs = stmt.executeQuery(select);

            for( int rnum = 0; rnum < aMaxRows; rnum++) {
	            if (!rs.next()) { break;}
                aList.add(getObjectFromRS(rs));
            }
        }
        catch(Exception ex) {
            throw new YFCException( ex);
        }
        finally {
	        closeStatement(stmt);
        }
    }


    /**
     * Returns a record for the first row only, or null when the query matches nothing; any further
     * matching rows are ignored.
     */
    public YFS_Infc_Dnld_Tab_1 selectWithWhere(YFSContext ctx, String aWhereClause) {
        YFS_Infc_Dnld_Tab_1 retVal = null;

        String select = SELECT_STMT+aWhereClause;
        Statement stmt = null;

        try {
	        cat.sqldebug("Executing sql " + select);
	        stmt = ctx.getConnectionForTable("YFS_INFC_DNLD_TAB_1").createStatement();
			ResultSet rs = stmt.executeQuery(select);
            if (rs.next()) {
                retVal = getObjectFromRS(rs);
            }

        }
        catch(Exception ex) {
            throw new YFCException( ex);
        }
	finally {
	    closeStatement(stmt);
	}
        return retVal;
    }

    /**
     * Copies one result-set row into a new record; string columns that are blank after trimming
     * become "", while non-blank values keep any padding they carry, so "  " becomes "" but "A "
     * stays "A ".
     */
    public YFS_Infc_Dnld_Tab_1 getObjectFromRS(ResultSet rs) {

	try {
	    YFS_Infc_Dnld_Tab_1 retVal = new YFS_Infc_Dnld_Tab_1();

	    retVal.whse = rs.getString("WHSE");
	    if (retVal.whse.trim().length() ==0) {
		    retVal.whse = "";
	    }

	    retVal.interface_Type = rs.getString("INTERFACE_TYPE");
	    if (retVal.interface_Type.trim().length() ==0) {
		    retVal.interface_Type = "";
	    }
	    retVal.tran_Time_Stamp = YTimestamp.newTimestamp(rs.getTimestamp(
		"TRAN_TIME_STAMP"));

	    retVal.seq_No = rs.getLong("SEQ_NO");

	    retVal.interface_Data = rs.getString("INTERFACE_DATA");
	    if (retVal.interface_Data.trim().length() ==0) {
		    retVal.interface_Data = "";
	    }

	    retVal.processed_Flag = rs.getString("PROCESSED_FLAG");
	    if (retVal.processed_Flag.trim().length() ==0) {
		    retVal.processed_Flag = "";
	    }

	    retVal.error_Reason = rs.getString("ERROR_REASON");
	    if (retVal.error_Reason.trim().length() ==0) {
		    retVal.error_Reason = "";
	    }

	    retVal.remote_Host_Id = rs.getString("REMOTE_HOST_ID");
	    if (retVal.remote_Host_Id.trim().length() ==0) {
		    retVal.remote_Host_Id = "";
	    }
	    retVal.create_Time_Stamp = YTimestamp.newTimestamp(rs.getTimestamp(  "CREATE_TIME_STAMP"));

	    retVal.modify_Time_Stamp = YTimestamp.newTimestamp(rs.getTimestamp(  "MODIFY_TIME_STAMP"));

	    retVal.userid = rs.getString("USERID");
	    if (retVal.userid.trim().length() ==0) {
		    retVal.userid = "";
	    }

	    retVal.mod_Program_Id = rs.getString("MOD_PROGRAM_ID");
	    if (retVal.mod_Program_Id.trim().length() ==0) {
		    retVal.mod_Program_Id = "";
	    }

            return retVal;
	}
	catch (Exception ex) {
	    YFCException yex = new YFCException(ex);
	    throw yex;
	}
    }

    /**
     * Condition tree for the four key columns, filled in by initPKVariables from the constructor
     * after this field's initializer has run.
     */
    private TreeNode PKWhereClause = null;
    /**
     * Appended to every key select when not null.
     */
    private String PKOrderByClause = null;
    /**
     * Joins one condition per key column under a single AND node; the indices 0 to 3 match the
     * order of the args arrays built in the three selectWithPK methods.
     */
    private void initPKVariables() {

	// the second argument is the position of the value in the args array
	TreeNode bool0 = new BooleanNode("AND");
	TreeNode expr0 = new ConditionNode("WHSE = ", 0, true, false),
	expr1 = new ConditionNode("INTERFACE_TYPE = ", 1, true, false),
	expr2 = new ConditionNode("TRAN_TIME_STAMP = ", 2, true, false),
	expr3 = new ConditionNode("SEQ_NO = ", 3, false, false);

	bool0.addChild(expr0);
	bool0.addChild(expr1);
	bool0.addChild(expr2);
	bool0.addChild(expr3);

	PKWhereClause = bool0;
    }

    /**
     * Turns the key values into a where clause through getWhereClause with both flags false, then
     * reads the single matching row.
     */
    public YFS_Infc_Dnld_Tab_1 selectWithPK(YFSContext ctx,
			String aWhse, String aInterface_Type, YTimestamp aTran_Time_Stamp, 
			Long aSeq_No) {

	// The two string key values pass through getString while the timestamp and sequence number go
	// in unchanged, in the index order the condition tree expects.
	Object []args = {
		getString(aWhse),
		getString(aInterface_Type),
		aTran_Time_Stamp,
		aSeq_No,
	};
	String select = getWhereClause(ctx, PKWhereClause, false, false, args);
	if (PKOrderByClause != null) {
	    select += PKOrderByClause;
	}
	return selectWithWhere(ctx, select);
    }

    /**
     * Like selectWithPK, but first sets the lock timeout for no-wait on the context and passes
     * true as the first getWhereClause flag.
     */
    public YFS_Infc_Dnld_Tab_1 selectWithPKForUpd(YFSContext ctx,
			String aWhse, String aInterface_Type, YTimestamp aTran_Time_Stamp, 
			Long aSeq_No) {

	Object []args = {
		getString(aWhse),
		getString(aInterface_Type),
		aTran_Time_Stamp,
		aSeq_No,
	};
	setLockTimeoutForNoWait(ctx);
	String select = getWhereClause(ctx, PKWhereClause, true, false, args);
	if (PKOrderByClause != null) {
	    select += PKOrderByClause;
	}
	return selectWithWhere(ctx, select);
    }

    /**
     * Passes true for both getWhereClause flags and does not change the lock timeout, unlike
     * selectWithPKForUpd.
     */
    public YFS_Infc_Dnld_Tab_1 selectWithPKForUpdWait(YFSContext ctx,
			String aWhse, String aInterface_Type, YTimestamp aTran_Time_Stamp, 
			Long aSeq_No) {

	Object []args = {
		getString(aWhse),
		getString(aInterface_Type),
		aTran_Time_Stamp,
		aSeq_No,
	};
	String select = getWhereClause(ctx, PKWhereClause, true, true, args);
	if (PKOrderByClause != null) {
	    select += PKOrderByClause;
	}
	return selectWithWhere(ctx, select);
    }

    /**
     * Single shared instance created when the class loads; callers obtain it through getInstance
     * since the constructor is protected.
     */
    private static YFS_Infc_Dnld_Tab_1DBHome _instance = new YFS_Infc_Dnld_Tab_1DBHome();

    public static YFS_Infc_Dnld_Tab_1DBHome getInstance() {
        return _instance;
    }
    /**
     * Passes the base table name to the superclass and builds the key condition tree, so the
     * selectWithPK methods can be used as soon as the instance exists.
     */
    protected YFS_Infc_Dnld_Tab_1DBHome() {
        super("YFS_INFC_DNLD_TAB_1");
        initPKVariables();
    }
}
