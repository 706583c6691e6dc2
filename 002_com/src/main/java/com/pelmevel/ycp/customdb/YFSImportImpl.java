/*
 * Finds one unprocessed import log record. getUnprocessedImportRecord builds a parameterised key
 * query on YFS_IMPORT from whichever filters are non-void and runs it on that table's connection.
 * It then loads the full YFSImport for the first row returned through YFSImportDBHome. SQL errors
 * are rethrown as a YFCDBException that carries the query text.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFSImportDBHome;
import com.pelmevel.shared.dbi.YFSImport;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfs.core.YFSEntityDBHome;
import com.pelmevel.yfs.util.YFSIInterfaceCommon;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The imports log table
 *  @yfs.object name=YFSImport
 */
public class YFSImportImpl extends YFSImport implements YFSIInterfaceCommon {
	/**
	 * A set lastImportKey restricts rows to IMPORT_KEY values greater than it. The method returns
	 * null when no row matches.
	 */
	public static YFSImport getUnprocessedImportRecord(YFCDBContext ctx, String lastImportKey,
			String systemName, 	String shipNode, 			String enterpriseCode, 
			String createProgId, String sStatus) 	
			throws YFCDBException {
		
		StringBuffer importPkSelect = new StringBuffer(
			"select " + YFSEntityDBHome.YANTRA_IDENTIFIER + 
			" IMPORT_KEY from YFS_IMPORT ");
		// bind values for the placeholders, in order
		List<String> params = new ArrayList<String>();
		if (!YFCUtils.isVoid(lastImportKey)) {
			// Every optional filter ends in AND and the STATUS condition is always appended last,
			// so the clause is always complete. With only shipNode set, the query ends in WHERE
			// SHIP_NODE=? AND STATUS ='00'. A void sStatus means status 00.
			importPkSelect.append(" where IMPORT_KEY > ? AND ");
			params.add(lastImportKey);
		} else {
			importPkSelect.append(" WHERE");
		}
		
		if (!YFCUtils.isVoid(systemName)) {
			importPkSelect.append(" SYSTEM_NAME=? AND");
			params.add(systemName);
		}

		if (!YFCUtils.isVoid(shipNode)) {
			importPkSelect.append(" SHIP_NODE=? AND");
			params.add(shipNode);
		}

		if (!YFCUtils.isVoid(enterpriseCode)) {
			importPkSelect.append(" ENTERPRISE_KEY =? AND");
			params.add(enterpriseCode);
		}

		if (!YFCUtils.isVoid(createProgId)) {
			importPkSelect.append(" CREATEPROGID=? AND");
			params.add(createProgId);
		}

		if (!YFCUtils.isVoid(sStatus)) {
			importPkSelect.append(" STATUS=?");
			params.add(sStatus);
		} else
			importPkSelect.append(
			" STATUS ='00'");
 

		// look up the first matching import record
		YFSImport retVal = null;
        try { 
        	PreparedStatement importPkStmt = 
        		ctx.getConnectionForTable("YFS_IMPORT").
        		prepareStatement(importPkSelect.toString());
        	// Placeholders are bound in the order their conditions were appended, one params entry
        	// per ?, starting at JDBC index 1.
        	for (int i = 0; i < params.size(); i++) {
        		importPkStmt.setString(i + 1, params.get(i));
        	}
        	ResultSet pkRs = 
        		importPkStmt.executeQuery();
        	// Only the first row is used. The key query returns just the key, and the full record
        	// is then read by that key.
        	if (pkRs.next()) {
				PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.
											createPLTQueryBuilder();
				pltQueryBuilder.appendString(
					"IMPORT_KEY", "=",   pkRs.getString(1));
	        	retVal = 
	        		YFSImportDBHome.getInstance().selectWithWhere(ctx, 
					pltQueryBuilder);
        	}
        	pkRs.close(); // close result set
        	importPkStmt.close(); // close statement
        }
        catch(SQLException e)
        {
		    YFCDBException dbex =
		        YFSImportDBHome.getYFCException(e,
		            ctx.getDBType("YFS_IMPORT"));
		    dbex.setSqlStatement(importPkSelect.toString());
		    throw dbex;        	
        }
		return retVal;
	}

}
