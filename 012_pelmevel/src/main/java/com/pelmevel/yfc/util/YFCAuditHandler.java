package com.pelmevel.yfc.util;

import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * Handler that creates audit entries for entities.
 * The implementation is loaded by name in {@link #getInstance()}.
 */
public abstract class YFCAuditHandler {

	/**
	 * Each call loads this class by name and builds a new instance with its no-argument
	 * constructor. If the class is missing, cannot be constructed or is not a YFCAuditHandler, the
	 * caller gets an exception; there is no default handler.
	 */
	public static YFCAuditHandler getInstance() throws Exception {
		return (YFCAuditHandler)Class.forName("com.pelmevel.ycp.common.YCPAuditHandler").newInstance();
	}
	
	/**
	 * Creates an audit record for a new record.
	 *  
	 * @param ctx Database context
	 * @param rec YFCEntity 
	 * @param tableName Name of the table
	 */
	public abstract void createAuditForNewRecord(YFCDBContext ctx, YFCEntity rec, String tableName);
	
	/**
	 * Creates an audit record for a new record.
	 *  
	 * @param ctx Database context
	 * @param rec YFCEntity 
	 * @param tableName Name of the table 
	 * @param flush Flush flag
	 */
	public abstract void createAuditForNewRecord(YFCDBContext ctx, YFCEntity rec, String tableName, boolean flush);
	
	/**
	 * Creates an audit record for an updated record.
	 *  
	 * @param ctx Database context
	 * @param rec YFCEntity 
	 * @param tableName Name of the table
	 */
	public abstract void createAuditForUpdatedRecord(YFCDBContext ctx, YFCEntity rec, String tableName);
	
	/**
	 * Creates an audit record for a deleted record.
	 *  
	 * @param ctx Database context
	 * @param rec YFCEntity 
	 * @param tableName Name of the table
	 */
	public abstract void createAuditForDeletedRecord(YFCDBContext ctx, YFCEntity rec, String tableName);
}
