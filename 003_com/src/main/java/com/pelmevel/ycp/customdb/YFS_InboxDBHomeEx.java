/*
 * Replaces the inbox DB home so that inbox records can be written and read by readable identifiers
 * as well as keys. Before insert or update, a queue ID is turned into a queue key and an assigned
 * user login ID into a user key, each only when that key is void. When rows are read, the reverse
 * lookups fill the queue ID and login ID from stored keys. setDefaultsOnInbox fills audit fields
 * and defaults from the context.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_InboxBase;
import com.pelmevel.shared.dbclasses.YFS_InboxDBHome;
import com.pelmevel.shared.dbclasses.YFS_QueueDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_Inbox;
import com.pelmevel.shared.dbi.YFS_Queue;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class YFS_InboxDBHomeEx extends YFS_InboxDBHome  
				implements PLTLiterals, PLTErrorCodes  {

	/**
	 * Created before the static block runs, since static initializers execute in textual order, so
	 * setInstance receives a non-null object.
	 */
	private static final YFS_InboxDBHomeEx instance = new YFS_InboxDBHomeEx();
    
	private static YFCLogCategory cat;

    // registers this class as the YFS_InboxDBHome instance
    static {
    	setInstance(instance);
        cat = YFCLogCategory.instance(YFS_InboxDBHomeEx.class);
    }
    
    public static YFS_InboxDBHomeEx getInstance() {
        return instance;
    }

    /**
     * Default constructor
     */
    protected YFS_InboxDBHomeEx() {
        super();
    }
    
    /**
     * Inserts the object into the database
     *
     * @param    aDBObject  the object to insert
     */
    public void insert(YFCDBContext oEnv, YFS_InboxBase aDBObject)
    throws YFCDBException {
    	// Keys already set win: Queue_Id Q1 with a void key becomes the key of the queue whose
    	// QUEUE_ID is Q1, while a given key is left as is.
    	cat.debug("aDBObject.getQueue_Id()" + aDBObject.getQueue_Id());
    	
    	
	    if (!YFCUtils.isVoid(aDBObject.getQueue_Id()) && 
	    		  YFCUtils.isVoid(aDBObject.getQueue_Key())) {
	    	PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	    	pltQryBuilder.appendOpenParenthesis()
			.appendString("QUEUE_ID", "=", aDBObject.getQueue_Id())
			.appendCloseParenthesis();
	    	cat.debug("whereClause"+pltQryBuilder.getReadableWhereClause());
	    	
	    	YFS_Queue oQueue = YFS_QueueDBHome.getInstance().selectWithWhere(oEnv, pltQryBuilder);
	    	
	    	// An unknown queue ID fails with YCP0086 before any row is written.
	    	if (oQueue==null) {
				YFCException yex = new YFCException("YCP0086");
				throw yex;
	    	}
	    	
	    	cat.debug("oQueue.getQueue_Key()" + oQueue.getQueue_Key());
	    	
	    	aDBObject.setQueue_Key(oQueue.getQueue_Key());
	    	
	    }
	    // Same rule for the user, looked up by login ID; an unknown login fails with YCP0084, also
	    // before the insert.
	    if (!YFCUtils.isVoid(aDBObject.getAssignedToUserId()) && 
              YFCUtils.isVoid(aDBObject.getAssigned_To_User_Key())) {
	    	
	    	YFS_User oUser = YFS_UserDBHome.getInstance().selectWithLoginID(oEnv, aDBObject.getAssignedToUserId());
	    	
	    	if (oUser==null) {
				YFCException yex = new YFCException("YCP0084");
				throw yex;
	    	}
	    	cat.debug("oUser.getUser_Key()" + oUser.getUser_Key());
	    	aDBObject.setAssigned_To_User_Key(oUser.getUser_Key());
	    }
        // The resolved keys are set on the caller's object, so they remain on it after the insert.
        super.insert(oEnv, aDBObject);    

    }
 

    /**
     * Updates the object in the database
     *
     * @param    aDBObject  the object to update
     */
    public void update(YFCDBContext oEnv, YFS_InboxBase aDBObject)
             throws YFCDBException  {

    	cat.debug("aDBObject.getQueue_Id()" + aDBObject.getQueue_Id());

    	// Same ID-to-key resolution and error codes as insert, applied before the parent update.
    	if (!YFCUtils.isVoid(aDBObject.getQueue_Id()) && 
                YFCUtils.isVoid(aDBObject.getQueue_Key())) {
            		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
    		    	pltQryBuilder.appendOpenParenthesis()
    				.appendString("QUEUE_ID", "=", aDBObject.getQueue_Id())
    				.appendCloseParenthesis();
    		    	cat.debug("whereClause"+pltQryBuilder.getReadableWhereClause());
    		    	
    		    	YFS_Queue oQueue = YFS_QueueDBHome.getInstance().selectWithWhere(oEnv, pltQryBuilder);
    		    	
    		    	if (oQueue==null) {
    					YFCException yex = new YFCException("YCP0086");
    					throw yex;
    		    	}
    		    	cat.debug("oQueue.getQueue_Key()" + oQueue.getQueue_Key());
    		    	aDBObject.setQueue_Key(oQueue.getQueue_Key());
            	}
            	if (!YFCUtils.isVoid(aDBObject.getAssignedToUserId()) && YFCUtils.isVoid(aDBObject.getAssigned_To_User_Key())) {
            		YFS_User oUser = YFS_UserDBHome.getInstance().selectWithLoginID(oEnv, aDBObject.getAssignedToUserId());
            		if (oUser==null) {
            			YFCException yex = new YFCException("YCP0084");
            				throw yex;
            	    	}
            	    	cat.debug("oUser.getUser_Key()" + oUser.getUser_Key());
            	    	aDBObject.setAssigned_To_User_Key(oUser.getUser_Key());
            	}

    	super.update(oEnv, aDBObject);
    }

    public void getListFromRS(YFCDBContext ctx, ResultSet rs,
                                List objectlist, int aMaxRows) 
                                throws SQLException {
        // Stops at aMaxRows, at the end of the result set, or when add returns false; the count is
        // tested before rs.next(), so no extra row is consumed at the limit and aMaxRows 0 reads
        // none.
        boolean keepGoing = true;
        int rnum = 0;
        YFCEntity oDBObject = null;
        while ((rnum < aMaxRows) && rs.next() && keepGoing) {
            oDBObject = getObjectFromRS(ctx,rs);
            keepGoing = objectlist.add(oDBObject);
            rnum++;
        }
    }

    public YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs)
        throws SQLException 
    {
        // Each row costs up to two extra primary-key reads, one for the queue and one for the
        // user, when their IDs are missing.
        YFS_Inbox oInbox = (YFS_Inbox)super.getObjectFromRS(ctx, rs);
        cat.debug("oInbox.getQueue_Key()" + oInbox.getQueue_Key());
        // A stored key whose queue no longer exists leaves the queue ID void instead of failing
        // the read.
        if (YFCUtils.isVoid(oInbox.getQueue_Id()) && !YFCUtils.isVoid(oInbox.getQueue_Key())) {
        	YFS_Queue oQueue = YFS_QueueDBHome.getInstance().selectWithPK(ctx, oInbox.getQueue_Key());
	    	if (oQueue!=null) {
	    	cat.debug("oQueue.getQueue_Id()" + oQueue.getQueue_Id());
	    	oInbox.setQueue_Id(oQueue.getQueue_Id());
	    	}
        }
       	// Same for the user: a missing user leaves the login ID void.
       	if (YFCUtils.isVoid(oInbox.getAssignedToUserId()) && !YFCUtils.isVoid(oInbox.getAssigned_To_User_Key())) {
        		YFS_User oUser = YFS_UserDBHome.getInstance().selectWithPK(ctx, oInbox.getAssigned_To_User_Key());
	    	if (oUser!=null) {
	    		cat.debug("oUser.getLoginid()" + oUser.getLoginid());
	    		oInbox.setAssignedToUserId(oUser.getLoginid());
	    	}
	    }

        
        
        return oInbox;
    }

      /**
     * Sets the default values of the object: user and program ids from the context,
     * DB dates, and string and number defaults.
     *
     * @param ctx the context supplying user and program ids
     * @param obj the object whose 'default' values must be set.
     */
    public void setDefaultsOnInbox(YFCDBContext ctx, YFS_InboxBase obj) {
        // Create and modify audit fields receive the same user and program IDs from the context.
        obj.setModifyuserid(ctx.getUserID());
        obj.setCreateuserid(ctx.getUserID());
        obj.setModifyprogid(ctx.getProgID());
        obj.setCreateprogid(ctx.getProgID());
        setDBDates(ctx, obj);
        setStringDefaults(obj);
        setNumberDefaults(obj);
    }

    
}
