/*
 * Stores and reads rows of the YFS_IMPORT table, each holding an imported XML message and its
 * processing status. createImportData inserts a row with status "00" and generates a key when the
 * caller gives none. getUnprocessedImportData and getAllUnprocessedImportData read rows back; the
 * latter selects only status "00" keys and can split them across several hash processes.
 * updateAllImportDataStatus and changeImportDataStatus rewrite the STATUS column by key. Results
 * go back through StringHolder parameters or a caller-supplied list, and every value placed in SQL
 * text passes through escapeSql first.
 */
package com.pelmevel.yfs.core;

import com.pelmevel.shared.dbclasses.YFSImportDBHome;
import com.pelmevel.shared.dbi.YFSImport;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.business.YFS_Import_Data_struct;
import com.pelmevel.ycp.customdb.YFSImportImpl;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.util.YFSIInterfaceCommon;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.omg.CORBA.StringHolder;

public class YFSIImportInterface implements PLTLiterals,PLTErrorCodes,
												PLTConstants,YFSIInterfaceCommon
{

	/**
	 * One logger is shared by all instances; each public method starts a named timer on it and
	 * logs its parameters only when verbose logging is on.
	 */
	private static YFCLogCategory cat = 
				YFCLogCategory.instance(YFSIImportInterface.class);	

	/**
	* This method is used to create Import Data.
	* @param oEnv
	* @param TransactionId
	* @param ImportSystemId
	* @param sXMLImportData
	* @param InterfaceType
	* @param TransactionType
	* @param ShipNode
	* @param sEnterpriseCode
	*/ 
	public void createImportData(YFSContext oEnv,StringHolder TransactionId, 
					String ImportSystemId, String sXMLImportData, 
					String InterfaceType, String TransactionType, 
					String ShipNode,String sEnterpriseCode,
					String flowName, String subFlowName,String userRef) 
					throws Exception
	{
		cat.beginTimer("createImportData");

		if(YFCLogManager.verboseEnabled)
		{
			cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv) + ":"
						+ TransactionId + ":"+ImportSystemId+ ":"
						+ sXMLImportData + ":"+InterfaceType + ":"
						+ TransactionType + ":" + ShipNode + ":"
						+ sEnterpriseCode);
		}			
		
		// The holder is both input and output: a blank key is replaced by a newly generated unique
		// key for YFS_IMPORT, so the caller can read back the key the row was stored under.
		if(YFCUtils.isVoid(TransactionId.value))
		{
			TransactionId.value = YFSImportDBHome.getInstance().getUniqueKey(oEnv, "YFS_IMPORT");
		}
		
		// A blank system id falls back to "DEFAULT", the same name updateAllImportDataStatus
		// matches when it is given no system id.
		if(YFCUtils.isVoid(ImportSystemId))
		{
			ImportSystemId = "DEFAULT";
		}

		// A blank message inserts nothing, but a generated key has already been written into
		// TransactionId by then.
		if (!YFCUtils.isVoid(sXMLImportData))
		{
			sXMLImportData = sXMLImportData.trim();
		
			YFSImport oImpInfc = YFSImport.newInstance(oEnv);
			
			if (!YFCUtils.isVoid(InterfaceType))
			{
				InterfaceType = InterfaceType.trim();
			}

			if (!YFCUtils.isVoid(ShipNode))
			{
				ShipNode = ShipNode.trim();
			}

			if (!YFCUtils.isVoid(sEnterpriseCode))
			{
				sEnterpriseCode = sEnterpriseCode.trim();
			}

				
			// Only trimmed values are stored; flow name, sub-flow name and user reference are set
			// only when non-blank, so blank ones leave whatever the new record already holds.
			oImpInfc.setImportKey(TransactionId.value);
			oImpInfc.setMessage(sXMLImportData);
			oImpInfc.setSystemName(ImportSystemId);
			if(!YFCCommon.isVoid(flowName))
				oImpInfc.setFlowName(flowName);
				
			
			oImpInfc.setApiName(InterfaceType);
			
			if(!YFCCommon.isVoid(subFlowName))
				oImpInfc.setSubFlowName(subFlowName);
			
			if(!YFCCommon.isVoid(userRef))
				oImpInfc.setUserReference(userRef);

			oImpInfc.setShipNode(ShipNode);
			// The enterprise code fills both the from-organization code and the enterprise key;
			// getAllUnprocessedImportData filters on FROM_ORG_CODE, so this value decides which
			// enterprise query finds the row.
			oImpInfc.setFromOrgCode(sEnterpriseCode);

			oImpInfc.setEnterpriseKey(sEnterpriseCode);
			// New rows start with status "00", the only status getAllUnprocessedImportData
			// selects.
			oImpInfc.setStatus("00");

			YFSImportDBHome.getInstance().insert(oEnv,oImpInfc);
		}//end isVoid(sXMLImportData)
	}
	


	/**
	* This method is used to get the Unprocessed Import data.
	* @param oEnv
	* @param LastTransactionId
	* @param ImportSystemId
	* @param InputShipNode
	* @param sEnterpriseCode
	* @param InterfaceType
	* @param TransactionId
	* @param sXMLImportData
	* @param OutputShipNode
	* @param TransactionType  
	*/ 

	public void getUnprocessedImportData(YFSContext oEnv,String LastTransactionId,
					String ImportSystemId,String InputShipNode,
					String sEnterpriseCode, String InterfaceType,
					String sStatus,
					StringHolder TransactionId,StringHolder sXMLImportData,
					StringHolder OutputShipNode,StringHolder TransactionType)
					throws Exception
	{
		cat.beginTimer("getUnprocessedImportData");

		if(YFCLogManager.verboseEnabled)
		{
			cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv) + ":"
						+ LastTransactionId + ":"+ImportSystemId+ ":"
						+ InputShipNode + ":"+sEnterpriseCode + ":"
						+ InterfaceType + ":" + TransactionId + ":"
						+ sXMLImportData + ":" + OutputShipNode + ":"
						+ TransactionType);
		}			

		// Each filter is trimmed only when non-blank, so null values reach the record lookup as
		// null.
		if (!YFCUtils.isVoid(LastTransactionId))
		{
			LastTransactionId = LastTransactionId.trim();
		}
		
		if (!YFCUtils.isVoid(ImportSystemId))
		{
			ImportSystemId = ImportSystemId.trim();
		}

		if (!YFCUtils.isVoid(InputShipNode))
		{
			InputShipNode = InputShipNode.trim();
		}

		if (!YFCUtils.isVoid(sEnterpriseCode))
		{
			sEnterpriseCode = sEnterpriseCode.trim();
		}

		if (!YFCUtils.isVoid(InterfaceType))
		{
			InterfaceType = InterfaceType.trim();
		}

		if (!YFCUtils.isVoid(sStatus))
		{
			sStatus = sStatus.trim();
		}

		YFSImport out=YFSImportImpl.getUnprocessedImportRecord(oEnv,
					LastTransactionId,ImportSystemId,InputShipNode,sEnterpriseCode,InterfaceType,sStatus);

		if(null!=out)
		{
			// On a match the key, message and ship node are copied into the caller's holders.
			TransactionId.value=out.getImportKey();
			sXMLImportData.value = out.getMessage();
			OutputShipNode.value=out.getShipNode();
		}
		else
		{
			// With no match every output holder is set to null, so a caller can tell there is
			// nothing left by a null TransactionId.
			TransactionId.value=null;
			sXMLImportData.value=null;
			OutputShipNode.value=null;
			TransactionType.value=null;
		}
	
	}



	/**
	* This method is used to update importdata status.
	* @param oEnv
	* @param TransactionId
	* @param ImportSystemId
	* @param NewStatus
	*/ 
	public void updateAllImportDataStatus(YFSContext oEnv,String TransactionId, 
						String ImportSystemId,String NewStatus)
	{
		cat.beginTimer("updateAllImportDataStatus");

		if(YFCLogManager.verboseEnabled)
		{
			cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv) + ":"
						+ TransactionId + ":"+ImportSystemId+ ":"
						+ NewStatus);
		}			
		
		String nTransactionId	= TransactionId;
		String nImportSystemId	= ImportSystemId;
		String nNewStatus		= NewStatus;

		if(!YFCUtils.isVoid(nTransactionId))
		{
			nTransactionId = nTransactionId.trim();
		}

		if(!YFCUtils.isVoid(nImportSystemId))
		{
			nImportSystemId = nImportSystemId.trim();
		}

		if(!YFCUtils.isVoid(nNewStatus))
		{
			nNewStatus = nNewStatus.trim();
		}


		// Unlike changeImportDataStatus, this update also matches SYSTEM_NAME, does not check its
		// inputs and does not count changed rows, so updating no rows is not an error.
		String sqlstmnt = " UPDATE "+YFSEntityDBHome.YANTRA_IDENTIFIER+" YFS_IMPORT SET STATUS='"
							+ escapeSql(nNewStatus) + "' WHERE  IMPORT_KEY='" 
							+ escapeSql(nTransactionId) + "' ";

		// A blank system id matches rows stored under "DEFAULT", mirroring the fallback in
		// createImportData.
		if (YFCUtils.isVoid(nImportSystemId))
		{
			sqlstmnt += " AND SYSTEM_NAME='DEFAULT'";
		}
		else
		{
			sqlstmnt += " AND SYSTEM_NAME='" + escapeSql(nImportSystemId) + "'";
		}

		Statement stmt = null;
		try
		{
  			stmt = oEnv.getConnectionForTable("YFS_IMPORT").createStatement();
    		stmt.execute(sqlstmnt);
		} 
		catch (Exception ex) 
		{			
			// Any failure, including getting the connection, is wrapped in a YFCException with
			// code YFS10145 that carries the whole SQL text under the WHERE attribute.
			YFCException yex = new YFCException(ex, "YFS10145");
			yex.setAttribute("YFSIImportInterface","updateAllImportDataStatus");
			yex.setAttribute("TABLE_NAME", "YFS_IMPORT");
			yex.setAttribute("WHERE", sqlstmnt);
			throw yex;
		}
		finally
		{
    		// The statement is closed on every path; a failure to close is only printed, so it
    		// cannot replace the exception thrown from the try block.
    		try
			{
      			if (stmt != null) 
					stmt.close();
    		} 
			catch (SQLException ex) 
			{
      			ex.printStackTrace();
    		}
  		}
	}

	

	/**
	* This method is used to change Import Data status, when we know the transactionId.
	* @param oEnv
	* @param TransactionId
	* @param NewStatus
	*/ 
	
	public void changeImportDataStatus(YFSContext oEnv,String TransactionId, String NewStatus)
	{
		cat.beginTimer("changeImportDataStatus");

		if(YFCLogManager.verboseEnabled)
		{
			cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv) + ":"
						+ TransactionId + ":"+ NewStatus);
		}			
		
		StringBuffer sSqlStmt = new StringBuffer();

		// Trimming before the void check means a key made only of spaces is rejected as void.
		if(!YFCUtils.isVoid(TransactionId))
		{
			TransactionId = TransactionId.trim();
		}

		if(YFCUtils.isVoid(TransactionId))
		{
			throw new YFCException("YFS_INVALID_TRANSACTION_ID", YFSSystem.getString(oEnv.getYFCLocale(), "TransactionId_can_not_be_void"));
		}
		// Only null is rejected here; an empty status string passes and is written as an empty
		// status.
		if(NewStatus == null)
		{
			throw new  YFCException("YFS_INVALID_STATUS", YFSSystem.getString(oEnv.getYFCLocale(), "Status_can_not_null.1"));
		}

		sSqlStmt.append(" UPDATE "+YFSEntityDBHome.YANTRA_IDENTIFIER+" YFS_IMPORT SET STATUS='").append(escapeSql(NewStatus));
		sSqlStmt.append("' WHERE IMPORT_KEY='").append(escapeSql(TransactionId)).append("' ");

		Statement stmt = null;
		try
		{
			cat.debug("Update SQL"+sSqlStmt);

  			stmt = oEnv.getConnectionForTable("YFS_IMPORT").createStatement();
    		// executeUpdate returns the number of changed rows; zero means no row has this key and
    		// is raised as YFS10001 with the SQL text.
    		int numRecsUpdated = stmt.executeUpdate( sSqlStmt.toString());
			if ( numRecsUpdated == 0 )
			{
				throw new YFCException("YFS10001", YFSSystem.getString(oEnv.getYFCLocale(), "changeImportDataStatus_using_sql__")+sSqlStmt.toString());
			}
		} 
		catch (Exception ex) 
		{
			// This catch also receives the YFS10001 exception thrown above, so callers see it as
			// the cause of a YFS10135 exception.
			throw new YFCException(ex,"YFS10135");
		}
		finally
		{
    		try
			{
      			if (stmt != null) 
					stmt.close();
    		} 
			catch (SQLException ex) 
			{
      			ex.printStackTrace();
    		}
  		}
	}
	
	/**
	 * Appends to colImpData at most lMaxRecs records with status "00" that match the given
	 * filters, in key order. ImportSystemId is matched against FLOW_NAME, not SYSTEM_NAME.
	 */
	public void getAllUnprocessedImportData(YFSContext oEnv,String ImportSystemId,
					String InputShipNode,String sEnterpriseCode,String InterfaceType,long lMaxRecs,
					long lTotalHashProcesses,long lCurrHashProcess,List colImpData)
					throws SQLException
	{
		cat.beginTimer("getAllUnprocessedImportData");

		if(YFCLogManager.verboseEnabled)
		{
			cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv) + ":"
						+ ImportSystemId + ":"+InputShipNode+ ":"
						+ sEnterpriseCode + ":"+InterfaceType + ":"
						+ lMaxRecs + ":" + lTotalHashProcesses	+ ":"
						+ lCurrHashProcess	+ ":"+YFCLogUtil.toString(colImpData));
		}			

		String flowName				= ImportSystemId;
		String nInputShipNode		= InputShipNode;
		String nsEnterpriseCode	= sEnterpriseCode;
		String nInterfaceType		= InterfaceType;

		if (! YFCUtils.isVoid(flowName))
		{
			flowName = flowName.trim();
		}

		if (! YFCUtils.isVoid(nInputShipNode))
		{
			nInputShipNode = nInputShipNode.trim();
		}

		if (! YFCUtils.isVoid(nsEnterpriseCode))
		{
			nsEnterpriseCode = nsEnterpriseCode.trim();
		}

		if (! YFCUtils.isVoid(nInterfaceType))
		{
			nInterfaceType = nInterfaceType.trim();
		}

		// The query returns keys only; dbSelectList then loads each full record by its key.
		String sSqlStmt="select "+YFSEntityDBHome.YANTRA_IDENTIFIER+" IMPORT_KEY  from YFS_IMPORT WHERE STATUS = '"+"00"+"' ";

		if (!YFCUtils.isVoid(flowName))
		{
			sSqlStmt += " AND FLOW_NAME = '"+escapeSql(flowName) + "' ";
		}

		if (!YFCUtils.isVoid(nInputShipNode))
		{
			sSqlStmt += " AND SHIP_NODE = '"+escapeSql(nInputShipNode)+"' ";
		}

		if (!YFCUtils.isVoid(InterfaceType))
		{
			sSqlStmt += " AND CREATEPROGID = '"+escapeSql(InterfaceType)+"' ";
		}

		if (! YFCUtils.isVoid(nsEnterpriseCode))
		{
			sSqlStmt += "AND FROM_ORG_CODE = '"+escapeSql(nsEnterpriseCode)+"' ";
		}
		else
		{
			// With no enterprise code, only rows whose FROM_ORG_CODE is a single space are
			// selected, not rows of every enterprise.
			sSqlStmt += "AND FROM_ORG_CODE = ' ' ";
		}

		// Each hash process (numbered from 1) picks only the keys that fall into its own bucket
		if (lTotalHashProcesses>1)
		{
			// Example: with 3 processes, process 2 keeps keys whose remainder mod 3 is 1, such as
			// 4 or 7, so processes 1 to 3 together cover remainders 0 to 2. With one process or
			// fewer no split is applied.
			sSqlStmt += " AND mod(IMPORT_KEY,"+String.valueOf(lTotalHashProcesses) + ") = ("+String.valueOf(lCurrHashProcess) + " - 1) ";
		}

		// Sorting by key hands each batch over oldest key first when keys grow over time, and
		// gives repeatable batches.
		sSqlStmt += " ORDER BY IMPORT_KEY ";
		dbSelectList(oEnv,sSqlStmt,colImpData,lMaxRecs);
	}



	/**
	 * Runs the key query and, for each key up to MaxRecs, selects the full YFSImport row and
	 * copies it into a YFS_Import_Data_struct added to aList. The list is only appended to, so
	 * entries already in it stay.
	 */
	private void dbSelectList(YFSContext oEnv,String sSqlStmt, List aList,long MaxRecs)
				throws SQLException
	{
		cat.beginTimer("dbSelectList");

		if(YFCLogManager.verboseEnabled)
		{
			cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv) + ":"
						+ sSqlStmt + ":"+YFCLogUtil.toString(aList)+ ":"
						+ MaxRecs);
		}			
		
		ResultSet oResSet=null;
		
		String impKey="";
		String sPrevTranId = "";
		boolean bFirstTime=true;
		long lCount=0;
		boolean RecFound = false;
		Statement Stmnt=null;
		try
		{
			Stmnt = oEnv.getConnectionForTable("YFS_IMPORT").createStatement();
  			oResSet=Stmnt.executeQuery(sSqlStmt);

			YFS_Import_Data_struct stImpData=null;
			YFSImport impRec=null;

			// The count is checked after next(), so the cursor moves one row past the limit before
			// the loop stops; a MaxRecs of zero or less adds nothing.
			while(oResSet.next() && lCount < MaxRecs)
			{
				RecFound = true;
				impKey=oResSet.getString(1);
				PLTQueryBuilder pltQueryBuilder= PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQueryBuilder.appendString("IMPORT_KEY","=" , impKey);
				impRec=YFSImportDBHome.getInstance().selectWithWhere(oEnv,pltQueryBuilder);

				stImpData=new YFS_Import_Data_struct();

				stImpData.Transaction_ID=impRec.getImportKey();
				// The struct's system id takes the row's sub-flow name, its interface type takes
				// the creating program id, and Transaction_Type is always left null.
				stImpData.Import_System_ID=impRec.getSubFlowName();
				stImpData.Interface_Type=impRec.getCreateProgId();
				stImpData.Transaction_Type=null;
				stImpData.Ship_Node=impRec.getShipNode();
				stImpData.Import_Status=impRec.getStatus();
				stImpData.Transaction_Data=impRec.getMessage();
				aList.add(stImpData);
				lCount++;
			}//end while	
		}//end try
		catch(Exception ex)
		{
			// Failures carry code YFS10145 and the query text; records added before the failure
			// stay in aList.
			YFCException yex = new YFCException(ex, "YFS10145");
			yex.setAttribute("YFSIImportInterface","dbSelectList");
			yex.setAttribute("WHERE", sSqlStmt);
			throw yex;
		}
		finally
		{
			if (Stmnt != null)
				Stmnt.close();
		
			if (oResSet != null)
				oResSet.close();
		}
	}

	// Doubles single quotes so a value cannot end the SQL string literal it is placed in
	private static String escapeSql(String value)
	{
		// A null value passes through unchanged; for example it's becomes it''s, which SQL reads
		// back as the original text.
		return value == null ? null : value.replace("'", "''");
	}

}
