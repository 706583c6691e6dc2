package com.pelmevel.ycp.wf.server;

import com.pelmevel.shared.dbclasses.YFS_Task_QueueDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.shared.dbi.YFS_Hold_Type;
import com.pelmevel.shared.dbi.YFS_Task_Queue;
import com.pelmevel.shared.dbi.YFS_Transaction;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycp.wf.YFSHoldTypeMessageData;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.core.YFSDatabaseTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for registering tasks for a given hold type
 * Typically these tasks will be Transaction Q records created as a result
 * of a hold type status change
 * The Q records registered are just the appropriate ones based on the
 * filter keys and the transactions itself
 */
public class YCPHoldTypeWorkFlowManager implements
PLTLiterals, PLTConstants,
PLTErrorCodes,
YFSDatabaseTypes {

	private static YFCLogCategory cat = 
		YFCLogCategory.instance(YCPHoldTypeWorkFlowManager.class);
	
	
	/**
	 * This method is to register Transaction Queue records 
	 * corresponding to the hold type applicability
	 * @param oEnv -  The session context 
	 * @param messageData- Hold type message data
	 */
	public static void registerHoldTypeChanges(YFSContext oEnv,YFSHoldTypeMessageData messageData){
		// The timer is begun before the null check, so a null message returns without further
		// work.
		cat.beginTimer("registerHoldTypeChanges");
		if(messageData==null)
			return;
			List colNewTasks = new ArrayList();
			List colUserTriggeredTasks = new ArrayList();
			// Existing task hold flags are refreshed first, and new tasks are added after.
			updateExistingTaskQRecords(oEnv,messageData);
			addProcessTransactionListForHoldType(oEnv,colNewTasks,colUserTriggeredTasks,messageData);
			// The new time-triggered tasks and the user-triggered tasks go to separate creation
			// calls.
			YFSWorkFlowManager.createTasks(oEnv,colNewTasks,null,false);
			YFSWorkFlowManager.createUserTriggers(oEnv,colUserTriggeredTasks);	
	}
	
	/**
	 * For any existing task queue records to be processed for the data key 
	 * corresponding to this hold type change, we want to get the 
	 * current hold status and accordingly update the hold status 
	 * @param oEnv - YFS Context
	 * @param oMessageData - Hold type message data holding the data type and data key
	 */
	private static void updateExistingTaskQRecords(YFSContext oEnv,
												   YFSHoldTypeMessageData oMessageData){
		String sKeyType = oMessageData.getDataType();
		String sKeyValue = oMessageData.getDataKey();
		// Without a data key, no existing tasks are looked up or changed.
		if(YFCCommon.isVoid(sKeyValue)){
			return;
		}
		// A null transaction key leaves the transaction filter off, so all tasks for this type and
		// key are returned.
		List existingTaskList = getExistingTaskQList(oEnv,sKeyType,sKeyValue,null);		
		cat.debug("Size of existing task q:" + existingTaskList.size());
		Iterator itrTask = existingTaskList.iterator();
		while(itrTask.hasNext()){
			YFS_Task_Queue oExistingTask = (YFS_Task_Queue)itrTask.next();
			YFS_Transaction oTran = YFS_TransactionDBHome.getInstance().selectWithPK(oEnv, oExistingTask.getTransaction_Key());
			
			// If the transaction record is missing, the task is treated as not on hold and its
			// flag is set to "N".
			boolean bShouldItBeOnHold = false ;
			if(oTran!=null){
				bShouldItBeOnHold = YFSWorkFlowManager.shouldTransactionBeOnHold(
									oEnv,
									oTran.getTranid(),
									oMessageData.getCurrentHoldTypeList(), 
									sKeyType,
									sKeyValue);
			}			
			String sOldHoldFlag = oExistingTask.getHold_Flag();
			if(bShouldItBeOnHold){
				oExistingTask.setHold_Flag("Y");
			}else{
				oExistingTask.setHold_Flag("N");
			}
			// Writes happen only when the flag actually changed, which avoids locking unchanged
			// rows.
			if(!YFCObject.equals(sOldHoldFlag,oExistingTask.getHold_Flag())){
				updateOldTask(oEnv,oExistingTask);
			}
		}
	}
	
	private static void addProcessTransactionListForHoldType(YFSContext oEnv,
														 List colNewTasks,
														 List colUserTriggeredTasks,
														 YFSHoldTypeMessageData messageData){
		List addedHoldTypeList = 
			messageData.getCurrentHoldTypeList();
		// A null or empty current hold type list adds no tasks.
		if((addedHoldTypeList==null)||(addedHoldTypeList.size()<=0))
			return;
		
		Map holdTypeStatusMap = messageData.getHoldTypeStatusMap();
		Set holdTypeSet = holdTypeStatusMap.keySet();
		
		//For each hold type applicable to the data key,
		//fetch the corresponding process transactions and add it to the task list
		Iterator i = addedHoldTypeList.iterator();
		while(i.hasNext()){
			YFS_Hold_Type oHoldType = (YFS_Hold_Type)i.next();
			// Hold types with no entry in the status map are skipped.
			if(holdTypeSet.contains(oHoldType.getHold_Type())){
				String sStatus = (String)(holdTypeStatusMap.get(oHoldType.getHold_Type()));
				// Status "1100" uses the hold type's processing transaction, and "1200" uses its
				// reject transaction. Other statuses add nothing.
				if(YFCCommon.equals(sStatus,"1100")){
					if(YFCCommon.isVoid(oHoldType.getProcess_Transaction_Id())){
						continue;
					}
					
					YFS_Transaction oTransaction = oHoldType.getProcessingTransaction();
					if(oTransaction!=null){
						// Tasks are queued only for transactions whose task queue key type matches
						// the message data type.
						if(!YFCCommon.equals(
								messageData.getDataType(),
								oTransaction.getTask_Q_Key_Type()
								)){
							continue;	//Tran. Key type doesnt match, consider only Transactions of same key type
						}
						
						String sKeyValue = messageData.getDataKey();
						// With no data key there is nothing to key a task on, so none is added.
						if(!YFCUtils.isVoid(sKeyValue)){
	                        // A transaction can be added to both lists when it is both
	                        // time-triggered off the task queue and user-triggerable with a task
	                        // flow key.
	                        if (YFCUtils.equals(oTransaction.getWorks_Off_Task_Q(),"Y") && YFCUtils.equals(oTransaction.getTime_Triggered(),"Y")){
	                            YFSWorkFlowManager.addTaskForTransaction(oEnv,colNewTasks,oTransaction,sKeyValue);
	                        }
	                        if(YFCUtils.equals(oTransaction.getUser_Triggerable(),"Y") &&
	                        	    !YFCUtils.isVoid(oTransaction.getUser_Task_Flow_Key())){
	                        	YFSWorkFlowManager.addTaskForTransaction(oEnv,colUserTriggeredTasks,oTransaction,sKeyValue);
	                        }
						}
					}
			    }else if(YFCCommon.equals(sStatus,"1200")){
					if(YFCCommon.isVoid(oHoldType.getReject_Transaction_Id())){
						continue;
					}
					
					YFS_Transaction oTransaction = oHoldType.getRejectTransaction();
					if(oTransaction!=null){
						if(!YFCCommon.equals(
								messageData.getDataType(),
								oTransaction.getTask_Q_Key_Type()
								)){
							continue;	//Tran. Key type doesnt match, consider only Transactions of same key type
						}
						
						String sKeyValue = messageData.getDataKey();
						if(!YFCUtils.isVoid(sKeyValue)){
	                        // Uses the same rules as the processing branch, applied to the reject
	                        // transaction.
	                        if (YFCUtils.equals(oTransaction.getWorks_Off_Task_Q(),"Y") && YFCUtils.equals(oTransaction.getTime_Triggered(),"Y")){
	                            YFSWorkFlowManager.addTaskForTransaction(oEnv,colNewTasks,oTransaction,sKeyValue);
	                        }
	                        if(YFCUtils.equals(oTransaction.getUser_Triggerable(),"Y") &&
	                        	    !YFCUtils.isVoid(oTransaction.getUser_Task_Flow_Key())){
	                        	YFSWorkFlowManager.addTaskForTransaction(oEnv,colUserTriggeredTasks,oTransaction,sKeyValue);
	                        }
						}
					}
			    }
			}
		}
		
	}
	
	/**
	 * Get the existing task for the data type, data key and transaction key
	 * @param dataType - Key Type to be used to search of Task Record
	 * @param dataKey  - Key Value to be used to search of Task Record
	 * @param tranKey - Transaction Key to be used to search of Task Record
	 * @return - A YFS_Task_Queue object if existing key is found
	 *         - null if one is not found
	 */
	private static YFS_Task_Queue getExistingTaskQRecord(YFSContext oEnv,
														 String dataType,
														 String dataKey,
														 String tranKey){
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("DATA_TYPE","=",dataType);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("DATA_KEY","=",dataKey);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("TRANSACTION_KEY","=",tranKey);
		//Get the existing task record
		YFS_Task_Queue oExistingTask = 			
			YFS_Task_QueueDBHome.getInstance().selectWithWhere(oEnv,pltQueryBuilder);
		return oExistingTask;
	}
	
	/**
	 * Filters are appended only for non-empty key values. Only the data type condition is always
	 * present.
	 */
	private static List getExistingTaskQList(YFSContext oEnv,
											 String dataType,
											 String dataKey,
											 String tranKey){
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("DATA_TYPE","=",dataType);
		if(!YFCCommon.isVoid(dataKey)){
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendString("DATA_KEY","=",dataKey);
		}
		if(!YFCCommon.isVoid(tranKey)){
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendString("TRANSACTION_KEY","=",tranKey);
		}
		//Get list of existing task records
		List colExistingTask = 			
			YFS_Task_QueueDBHome.getInstance().listWithWhere(oEnv,pltQueryBuilder,Integer.MAX_VALUE);
		return colExistingTask;
	}
	
	/**
	 * Update the hold status for the existing task
	 * @param oEnv				- The session context
	 * @param oExistingTask		- The task carrying the new hold flag
	 */
	public static void updateOldTask(
			YFSContext oEnv,
			YFS_Task_Queue oExistingTask) {
		// The row is re-read with a lock, and only the hold flag is copied from the caller's
		// object.
		YFS_Task_Queue lockedTask =
			YFS_Task_QueueDBHome.getInstance().selectWithPKForUpd(oEnv, oExistingTask.getTask_Q_Key());
		// if no updatable instance of the task could be obtained, ignore this request
		if (lockedTask == null)
			return;
		// The other fields of the freshly read row are kept; only the hold flag is taken from the
		// caller's task.
		lockedTask.setHold_Flag(oExistingTask.getHold_Flag());
		lockedTask.update();
	}
}
