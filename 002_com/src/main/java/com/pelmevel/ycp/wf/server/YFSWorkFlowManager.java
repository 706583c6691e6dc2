package com.pelmevel.ycp.wf.server;

import com.pelmevel.shared.dbclasses.YFS_Base_Process_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_TransactionDBHome;
import com.pelmevel.shared.dbclasses.YFS_PipelineDBHome;
import com.pelmevel.shared.dbclasses.YFS_Pipeline_ConditionDBHome;
import com.pelmevel.shared.dbclasses.YFS_Pipeline_Pickup_TranDBHome;
import com.pelmevel.shared.dbclasses.YFS_Process_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_StatusDBHome;
import com.pelmevel.shared.dbclasses.YFS_Task_QueueDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.shared.dbclasses.YFS_Transaction_Drop_StatusDBHome;
import com.pelmevel.shared.dbi.YFS_Base_Process_Type;
import com.pelmevel.shared.dbi.YFS_Base_Transaction;
import com.pelmevel.shared.dbi.YFS_Hold_Type;
import com.pelmevel.shared.dbi.YFS_Hold_Type_Tran;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Pipeline;
import com.pelmevel.shared.dbi.YFS_Pipeline_Condition;
import com.pelmevel.shared.dbi.YFS_Pipeline_Definition;
import com.pelmevel.shared.dbi.YFS_Pipeline_Drop_Status_Condition;
import com.pelmevel.shared.dbi.YFS_Pipeline_Pickup_Tran;
import com.pelmevel.shared.dbi.YFS_Process_Type;
import com.pelmevel.shared.dbi.YFS_Status;
import com.pelmevel.shared.dbi.YFS_Task_Queue;
import com.pelmevel.shared.dbi.YFS_Transaction;
import com.pelmevel.shared.dbi.YFS_Transaction_Drop_Status;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.plt.PLTRulesDefn;
import com.pelmevel.shared.ycp.YCPFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycp.wf.YFSPipelineStatusStruct;
import com.pelmevel.shared.ycp.wf.YFSWorkFlowMessageData;
import com.pelmevel.shared.ycp.wf.YFSWorkFlowMessageLine;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.holdtype.YCPHoldTypeUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.common.YFSBaseRuleManager;
import com.pelmevel.yfs.common.YFSCondition;
import com.pelmevel.yfs.core.YFSDatabaseTypes;
import com.pelmevel.yfs.core.YFSEventManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.omg.CORBA.StringHolder;

/**
 * Workflow services: task queue maintenance, pipeline determination and
 * status resolution for transactions.
 */
public class YFSWorkFlowManager implements PLTLiterals, PLTConstants, PLTErrorCodes, YFSDatabaseTypes,PLTRulesDefn{

	private static final String YFS_BASE_STATUS_TYPE_PICKUP = "01";
	private static final String YFS_BASE_STATUS_TYPE_DROP = "02";
	private static final String YFS_BASE_STATUS_TYPE_PICKUP_AND_DROP = "03";
	/**
	 * Logger shared by all methods for verbose parameter dumps, debug output and named timers.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YFSWorkFlowManager.class);
	/**
	 * Holder for getInstance; the class declares no instance fields, so the shared instance
	 * carries no state of its own.
	 */
	private static YFSWorkFlowManager _instance = null;

    public YFSWorkFlowManager(){
    	cat.beginTimer("YFSWorkFlowManager");
    	if (YFCLogManager.verboseEnabled) {
            cat.verbose("YFSWorkFlowManager- No Parameters");
    	}
    }

	/**
	 * Returns the shared instance, creating it on first use.
	 */
	public static YFSWorkFlowManager getInstance() {
		// Created lazily on the first call; later calls return the same object.
		if (_instance == null) {
			_instance = new YFSWorkFlowManager();
		}
		return _instance;
	}

	public static void updateOldTask(
			YFSContext oEnv,
			YFS_Task_Queue oQueue,
			boolean bKeepTaskOpen,
			YTimestamp tNewTaskDate) {
		
		cat.beginTimer("updateOldTask");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:"
			+ YFCLogUtil.toString(oEnv) + ":"
			+ YFCLogUtil.toString(oQueue) + ":"
			+ bKeepTaskOpen + ":"
			+ YFCLogUtil.toString(tNewTaskDate));
		}

		// A null queue entry makes this a no-op, so completions that did not come from a queued
		// task can pass null. When the task is kept open it is not deleted but rescheduled to
		// tNewTaskDate, which lets the same task be picked up again at that time.
		if (oQueue != null) {
			if (!bKeepTaskOpen) {
				YFS_Task_QueueDBHome.getInstance().delete(oEnv, oQueue);
			} else {
				oQueue.setAvailable_Date(tNewTaskDate);
				YFS_Task_QueueDBHome.getInstance().update(oEnv, oQueue);
			}
		}
		cat.endTimer("updateOldTask");
	}

	/**
	 * Converts the data key list and the pipeline status list into workflow
	 * message data and registers the completion without propagating a
	 * status change.
	 */
	public static void registerProcessCompletion(
			YFSContext oEnv,
			YFS_Task_Queue oQueue,
			boolean bKeepTaskOpen,
			YTimestamp tNewTaskDate,
			List colDataKeys,
			List colPipelineStatusStruct,
			List colPipeline) {

		YFSWorkFlowMessageData oWFMessageData = new YFSWorkFlowMessageData();
		List colWorkFlowMessageLine = new ArrayList();
		// Collapses the key list into one map keyed by key type; when a type appears twice the
		// later key data wins. Example: keys (ORDER, K1) then (ORDER, K2) leave ORDER mapped to
		// K2, so only K2 can become a task data key.
		HashMap mapKeys = new HashMap();
		Iterator j = colDataKeys.iterator();
		while(j.hasNext()) {
			YFSDataKeyStruct oDataKey = (YFSDataKeyStruct)j.next();
			mapKeys.put(oDataKey.sKeyType, oDataKey.sKeyData);
		}
		
		// Each pipeline/status entry becomes one message line holding its drop status and pipeline
		// key.
		Iterator i = colPipelineStatusStruct.iterator();
		while (i.hasNext()) {
			YFSPipelineStatusStruct oStruct = (YFSPipelineStatusStruct)i.next();
			YFSWorkFlowMessageLine oWFMessageLine = new YFSWorkFlowMessageLine();
			oWFMessageLine.setDropStatus(oStruct.sDropStatus);
			oWFMessageLine.setPipelineKey(oStruct.sPipelineKey);
			// The same map object is set on every line, so all lines share the keys gathered
			// above.
			oWFMessageLine.setKeyMap(mapKeys);
			colWorkFlowMessageLine.add(oWFMessageLine);
		}
		oWFMessageData.setMessageLineList(colWorkFlowMessageLine);
		
		// Passing true as bRecreating means tasks are created but no status change is propagated.
		registerProcessCompletion(
				oEnv,
				oQueue,
				bKeepTaskOpen,
				tNewTaskDate,
				oWFMessageData,
				colPipeline,
				true);
	}
	
	/**
	 * Handles a completion in a fixed order: the old task is deleted or rescheduled first, then
	 * new tasks are gathered from every message line, written to the queue, user flows are
	 * started, and finally the status change is propagated when bRecreating is false. Updating the
	 * old task first matters because createTasks skips the existing row that is the old task, so
	 * its new available date is not pulled back to an earlier time.
	 */
	public static void registerProcessCompletion(
			YFSContext oEnv,
			YFS_Task_Queue oQueue,
			boolean bKeepTaskOpen,
			YTimestamp tNewTaskDate,
			YFSWorkFlowMessageData oWFMessageData,
			List colPipeline,
			boolean bRecreating) {

		cat.beginTimer("registerProcessCompletion");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:"
			+ YFCLogUtil.toString(oEnv) + ":"
			+ YFCLogUtil.toString(oQueue) + ":"
			+ bKeepTaskOpen + ":"
			+ YFCLogUtil.toString(tNewTaskDate) + ":"
			+ ":"
			+ YFCLogUtil.toString(colPipeline));
		}

		updateOldTask(oEnv, oQueue, bKeepTaskOpen, tNewTaskDate);
		// With no message data the old task is still finished, but nothing new is spawned.
		if (oWFMessageData == null) {
			return;
		}

		// A null cache is replaced with a fresh list that lives only for this call.
		if (colPipeline == null) {
			colPipeline = new ArrayList();
		}
		// Queue tasks for time-triggered transactions; user-triggered ones collect separately
		// because they start flows rather than queue rows.
		List colNewTasks = new ArrayList();
		List colInlineTasks = new ArrayList();
		List colUserTriggeredTasks = new ArrayList();
		List colPipelineStatusKeys = oWFMessageData.getMessageLineList();
		YFS_Pipeline oPipeline = null;
		YFSWorkFlowMessageLine oStruct = null;

		//Find all the possible transaction that could be spawned given the completed processes statuses 
		for (int i = 0; i < colPipelineStatusKeys.size(); i++) {
			oStruct = (YFSWorkFlowMessageLine)colPipelineStatusKeys.get(i);
			// Lines that share a pipeline key resolve it through the cache, reading the database
			// at most once per key.
			oPipeline = getPipeline(oEnv, colPipeline, oStruct.getPipelineKey());
			// Exclusions set on the message as a whole are passed in, and addTransaction also
			// applies each line's own exclusions.
			addTransaction(oEnv, colNewTasks,
						   colInlineTasks,
						   colUserTriggeredTasks,
						   oStruct,
						   oPipeline,
						   oWFMessageData.getExcludedTransactionsForTaskQ());
		}

		//Create all the tasks
		createTasks(oEnv, colNewTasks, oQueue, bKeepTaskOpen);
		// User flows start only after the queue rows have been written.
		createUserTriggers(oEnv, colUserTriggeredTasks);

		//if there were pipeline keys involved, notify the process manager
		//that the process status has changed for the workflow
		if ((bRecreating == false) && (colPipelineStatusKeys.size() > 0)) {
			// The process type for propagation comes from the pipeline of the first message line;
			// lines from other pipelines do not change it. The lookup hits the cache filled in the
			// loop above.
			oStruct = (YFSWorkFlowMessageLine)colPipelineStatusKeys.get(0);
			oPipeline = getPipeline(oEnv, colPipeline, oStruct.getPipelineKey());
			// oPipeline is non-null here because getPipeline throws rather than return null.
			YFSMessageManager.propogateStatusChange(oEnv, oPipeline.getProcess_Type_Key(), oWFMessageData);
		}
		cat.endTimer("registerProcessCompletion");
	}

	/**
	 * This method builds a key list container which maps
	 *  key types to key data
	 *
	 *	<p>A key type and key data pair is added only if it is not
	 *	already in the list, to avoid duplicate entries.
	 *
	 */
	public static void buildDataKeyList(
			String sKeyType,
			String sKeyData,
			List colDataKeys) {

		cat.beginTimer("buildDataKeyList");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:"
			+ sKeyType + ":"
			+ sKeyData + ":"
			+ YFCLogUtil.toString(colDataKeys));
		}

		int i = 0;
		YFSDataKeyStruct oDataKey = null;
		YFSDataKeyStruct oTmpDataKey = null;
		// A pair matches only when both key type and key data are equal, so (ORDER, K1) and
		// (ORDER, K2) are both kept; registerProcessCompletion later keeps one of them per type.
		for (i = 0; i < colDataKeys.size(); i++) {
			oTmpDataKey = (YFSDataKeyStruct)colDataKeys.get(i);
			if (YFCUtils.equals(oTmpDataKey.sKeyData,sKeyData)
				&&
				YFCUtils.equals(oTmpDataKey.sKeyType,sKeyType)) {
				oDataKey = oTmpDataKey;
				break;
			}
		}
		// New pairs are appended at the end, so the list keeps first-seen order.
		if (oDataKey == null) {
			oDataKey = new YFSDataKeyStruct();
			oDataKey.sKeyType = sKeyType;
			oDataKey.sKeyData = sKeyData;
			colDataKeys.add(oDataKey);
		}
	}

	/**
	 * This method gets the pipeline object based on the passed in
	 * pipeline key. It is here to minimize the number of calls to the database
	 * to read pipeline metadata
	 *
	 *	<p>This method returns the pipeline object represented by sPipelineKey
	 * 
     * @param oEnv Current transaction Context.
     *
     * @param colPipeline Container collection of pipeline objects.
     * This container is to minimize the number of database calls made, in the case
     * that a pipeline has already been resolved previously.
	 *
	 * @param sPipelineKey	Key for the process pipelines.
     *
     * @return YFS_Pipeline Object
     *
	 */
	public static YFS_Pipeline getPipeline(YFSContext oEnv,
			List colPipeline,
			String sPipelineKey) {

		cat.beginTimer("getPipeline");
		try {
			if (YFCLogManager.verboseEnabled) {
				cat.verbose("Parameters:"
				+ YFCLogUtil.toString(oEnv) + ":"
				+ YFCLogUtil.toString(colPipeline) + ":"
				+ sPipelineKey);
			}

			// The cache is searched linearly by pipeline key before any database read.
			YFS_Pipeline oPipeline = null;
			YFS_Pipeline oTmpPipeline = null;
			for (int i = 0; i < colPipeline.size(); i++) {
				oTmpPipeline = (YFS_Pipeline)colPipeline.get(i);
				if (YFCUtils.equals(oTmpPipeline.getPipeline_Key(), sPipelineKey)) {
					oPipeline = oTmpPipeline;
					break;
				}
			}
			// On a miss the pipeline is read by primary key and appended to the caller's list, so
			// the list grows as a side effect and later calls for the same key return this same
			// object.
			if (oPipeline == null) {
				//load the pipeline from the back end
				oPipeline = YFS_PipelineDBHome.getInstance().selectWithPK(oEnv, sPipelineKey);
				if (oPipeline != null) {
					colPipeline.add(oPipeline);
					return oPipeline;
				} else {
					// An unknown key raises an error instead of returning null, which is why
					// callers dereference the result without checks.
					YFCException yex = new YFCException("YFS10297");
					yex.setAttribute("PipelineKey", sPipelineKey);
					throw yex;
				}
			} else {
				return oPipeline;
			}
		} finally {
			// The timer ends in finally so it also closes when the lookup throws.
			cat.endTimer("getPipeline");
		}
	}

    /**
     * Writes each candidate task unless the queue already holds a row for the same data type, data
     * key and transaction, in which case the existing row is at most moved earlier. oldTask
     * identifies the task being completed; when it is the matching row it is left untouched,
     * keeping the date updateOldTask just set.
     */
    public static void createTasks(YFSContext oEnv, List colNewTask, YFS_Task_Queue oldTask, boolean bKeepOpen) {
    	cat.beginTimer("createTasks");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:"
			+ YFCLogUtil.toString(oEnv) + ":");
		}

        YFS_Task_Queue oNewTask = null;
        YFS_Task_Queue oExistingTask = null;
        Iterator i = colNewTask.iterator();
        while(i.hasNext()) {
            oNewTask = (YFS_Task_Queue)i.next();
			PLTQueryBuilder pltQryBuilder = null;
			pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			// Data type, data key and transaction key together identify a queue row for the
			// duplicate check; the hold flag and dates play no part in it.
			pltQryBuilder.appendString("DATA_TYPE", "=", oNewTask.getData_Type());
			pltQryBuilder.appendAND();
			pltQryBuilder.appendString("DATA_KEY", "=", oNewTask.getData_Key());
			pltQryBuilder.appendAND();
			pltQryBuilder.appendString("TRANSACTION_KEY", "=", oNewTask.getTransaction_Key());
            oExistingTask = YFS_Task_QueueDBHome.getInstance().selectWithWhere(oEnv, pltQryBuilder);
            // A task is inserted only when no matching row exists, so repeated completions for the
            // same data do not add rows here.
            if (oExistingTask == null) {
                YFS_Task_QueueDBHome.getInstance().insert(oEnv, oNewTask);
            } else {
                // Skipping the old task keeps the available date set by updateOldTask instead of
                // pulling it forward to the new task's date.
                if (oldTask != null) {
                    if (YFCUtils.equals(oExistingTask.getTask_Q_Key(), oldTask.getTask_Q_Key())) {
                        continue;
                    }
                }
			    //move the existing task's available date earlier
			    //if the new task request is available sooner
			    YTimestamp newDate = oEnv.getDBDate();
			    // A new task without an available date counts as available at the current database
			    // time.
			    if (oNewTask.getAvailable_Date() != null) {
			    	newDate = oNewTask.getAvailable_Date();
			    }
                // The existing row is updated only when its date is not earlier than the new one,
                // so a task can be brought forward but not pushed back. Example: an existing row
                // at 10:00 and a new request at 09:00 moves the row to 09:00; a request at 11:00
                // leaves it at 10:00.
                if (YFCDateUtils.GTE(oExistingTask.getAvailable_Date(), newDate, true)) {
                    oExistingTask.setAvailable_Date(newDate);
                    YFS_Task_QueueDBHome.getInstance().update(oEnv, oExistingTask);
                }
            }
        }
		cat.endTimer("createTasks");
	}

    //Starts the user task flow of each user triggered task.
    public static void createUserTriggers(YFSContext oEnv, List colNewTask) {
        cat.beginTimer("createUserTriggers");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:"
			+ YFCLogUtil.toString(oEnv) + ":");
		}

        YFS_Task_Queue oNewTask = null;
        YFS_Task_Queue oExistingTask = null;
        Iterator i = colNewTask.iterator();
        while(i.hasNext()) {
            oNewTask = (YFS_Task_Queue)i.next();
            // Each user-triggered task becomes a Task document carrying its transaction id, data
            // type and data key; nothing is written to the task queue for it.
            YFCDocument inDoc = YFCDocument.createDocument("Task");
            YFCElement root = inDoc.getDocumentElement();
            root.setAttribute("TransactionId",oNewTask.getTranId());
            root.setAttribute("DataType",oNewTask.getData_Type());
            root.setAttribute("DataKey",oNewTask.getData_Key());
            // The flow run is the transaction's user task flow, copied onto the task by
            // addTaskForTransaction.
            YFSEventManager.executeFlowWithKey(oEnv, oNewTask.getUserTaskFlowKey(), inDoc.getDocument());
        }
		cat.endTimer("createUserTriggers");
	}

	/**
	 * Selects the pickup transactions of the pipeline that start at the line's drop status and
	 * files them: time-triggered transactions that work off the task queue go to colNewTask,
	 * user-triggerable ones with a user task flow go to colUserTriggeredTasks, and a transaction
	 * meeting both conditions goes to both lists.
	 */
	private static void addTransaction(YFSContext oEnv,
										List colNewTask,
										List colInLineTask,
										List colUserTriggeredTasks,
										YFSWorkFlowMessageLine oStruct,
										YFS_Pipeline oPipeline,
										Set excludedTrans) {

        cat.beginTimer("addTransaction");
		Collection colPickupTran = oPipeline.getPipeline_Pickup_TranList();
        String sKeyValue = "";

		Iterator i = colPickupTran.iterator();
		while (i.hasNext()) {
			YFS_Pipeline_Pickup_Tran oPickupTran = (YFS_Pipeline_Pickup_Tran)i.next();
			// A pickup entry applies only when its status equals the status the completed process
			// dropped into.
			if (YFCUtils.equals(oPickupTran.getStatus(), oStruct.getDropStatus())) {
				YFS_Transaction oTransaction = oPickupTran.getTransactionForPipelinePickupTran();
				// Entries without a transaction are skipped, as are transactions excluded by tran
				// id at message level or on this line; both exclusion sets are dereferenced, so
				// neither may be null.
				if ((oTransaction != null) && !excludedTrans.contains(oTransaction.getTranid()) && !oStruct.getExcludedTransactionsForTaskQ().contains(oTransaction.getTranid())) {
					// The task data key comes from the line's key map under the transaction's task
					// queue key type. Example: key type ORDER mapped to K1 yields a task with data
					// key K1; if no key of that type was supplied the transaction is skipped.
					sKeyValue = (String)oStruct.getKeyMap().get(oTransaction.getTask_Q_Key_Type());
					if (!YFCUtils.isVoid(sKeyValue)) {
						// Both flags must be exactly Y for a queue task to be created.
						if (YFCUtils.equals(oTransaction.getWorks_Off_Task_Q(),"Y") && YFCUtils.equals(oTransaction.getTime_Triggered(),"Y") ) {
							addTaskForTransaction(oEnv, colNewTask, oTransaction, sKeyValue);
						}
						// A user-triggerable transaction still needs a user task flow key, since
						// createUserTriggers runs that flow.
						if (YFCUtils.equals(oTransaction.getUser_Triggerable(), "Y")
							&& !YFCUtils.isVoid(oTransaction.getUser_Task_Flow_Key())) {
							addTaskForTransaction(oEnv, colUserTriggeredTasks, oTransaction, sKeyValue);
						}
					}
				}
			}
		}
		cat.endTimer("addTransaction");
	}


    /**
     * Appends a task for the transaction and key unless the list already holds one with the same
     * transaction key and data key, so the list holds at most one task per pair; the check against
     * the database happens later in createTasks. The task records type, key, tran id, user task
     * flow key and transaction key, which createTasks and createUserTriggers read back.
     */
    public static void addTaskForTransaction(YFSContext oEnv,
                                             List colNewTask,
                                             YFS_Transaction oTransaction,
                                             String sKeyValue) {

        boolean bFound = false;
        YFS_Task_Queue oTask = null;
        for (int i = 0; i< colNewTask.size() ;i++) {
            oTask = (YFS_Task_Queue)colNewTask.get(i);
            if (YFCUtils.equals(oTask.getTransaction_Key(),oTransaction.getTransaction_Key())
                 && YFCUtils.equals(oTask.getData_Key(),sKeyValue)) {
                bFound = true;
                break;
            }
        }
        if (!bFound) {
            oTask = YFS_Task_Queue.newInstance(oEnv);
            oTask.setData_Type(oTransaction.getTask_Q_Key_Type());
            oTask.setData_Key(sKeyValue);
            oTask.setTranId(oTransaction.getTranid());
            oTask.setUserTaskFlowKey(oTransaction.getUser_Task_Flow_Key());
            oTask.setTransaction_Key(oTransaction.getTransaction_Key());
            
            // Hold types on the data decide the hold flag; with no hold types the flag is left as
            // newInstance set it.
            List holdTypeList = 
	            YCPHoldTypeUtils.getHoldTypeList(
	            		oEnv,
	                    oTransaction.getTask_Q_Key_Type(),
	                    sKeyValue);
	        
			// With at least one hold type the flag is always set, Y when shouldTransactionBeOnHold
			// says the transaction is held and N otherwise.
			if (holdTypeList != null && holdTypeList.size() > 0) {
				boolean bTaskOnHold = shouldTransactionBeOnHold(
						oEnv, 
						oTransaction.getTranid(),
						holdTypeList,
	            		oTransaction.getTask_Q_Key_Type(),
	                    sKeyValue);
				if (bTaskOnHold) {
					oTask.setHold_Flag("Y");
				} else {
					oTask.setHold_Flag("N");
				}
			}


            colNewTask.add(oTask);
        }
    }

	/**
	 * This method returns the drop status to be set based on a drop status,
	 * transaction, pipeline, and condition data.
	 *
	 *	<p>This method returns the drop status to be set based on the logic within
	 * the pipeline. It allows the system to determine based on the conditions set,
	 * what status to drop into determined by dynamic information about the property
	 * component characteristics.
	 * 
     * @param oEnv Current transaction Context.
     *
     * @param sFromStatus Status to derive condition from if base drop status is null.
     *
     * @param sTransactionId Transaction ID that triggered this workflow call.
     *
     * @param sBaseDropStatus Base drop status used in conjunction with the given transaction Id, and pipeline
     * this could be null in which case the passed in sFromStatus along with the conditions is used to determine
     * the base drop status from the pipeline
     *
     * @param bufCondtionData Data buffer container with information about why this transaction was
     *			called, and information about this transaction.
     *
     * @param sPipelineKey Key that identifies the pipeline used in resolving the transaction to be processed.
     *
     * @return Structure providing data information about the drop status.
	 *
	 */
	public static YFSPipelineStatusStruct getDropStatus(
						YFSContext oEnv,
						String sFromStatus,
						String sTransactionId,
						String sBaseDropStatus,
						YFCDataBuf bufCondtionData,
						String sPipelineKey,
					    List colPipelineStatusList,
					    List colPipeline) {

		cat.beginTimer("getDropStatus");
		try {
			if (YFCLogManager.verboseEnabled) {
				cat.verbose("Parameters:"
							+ YFCLogUtil.toString(oEnv) + ":"
							+ sFromStatus + ":"
							+ sTransactionId + ":"
							+ sBaseDropStatus + ":"
							+ YFCLogUtil.toString(bufCondtionData) + ":"
							+ sPipelineKey + ":"
							+ YFCLogUtil.toString(colPipelineStatusList) + ":"
							+ YFCLogUtil.toString(colPipeline) );
			}

			// Stays empty when there is no from status, which changes how getPipelineDropStatus
			// matches definitions.
			String sTransactionInstance = "";
			if (colPipeline == null) {
				colPipeline = new ArrayList();
			}
			YFS_Pipeline oPipeline = getPipeline(oEnv, colPipeline, sPipelineKey);
			// Only a transaction id is accepted here; a void result raises an error before any
			// pipeline logic runs.
			YFS_Transaction oTransaction = YFS_TransactionDBHome.getInstance().selectWithTranID(oEnv, sTransactionId);

			if (YFCCommon.isVoid(oTransaction)) {
				YFCException ex = new YFCException("YFS10542");
				ex.setAttribute("TransactionId", sTransactionId);
				throw ex;
			}
		    // A base drop status from the caller is used as given; only a void one is derived from
		    // the transaction's configured drop statuses, with the pipeline and condition data
		    // used to break ties.
		    if(YFCObject.isVoid(sBaseDropStatus)) {
	            sBaseDropStatus = getBaseDropStatusForTransactionFromPipeline(oEnv, sFromStatus, oTransaction.getTransaction_Key(), oPipeline, bufCondtionData);
		    }

			// Without a from status no transaction instance is looked up.
			if (!YFCUtils.isVoid(sFromStatus)) {
				sTransactionInstance = getTransactionInstance(oEnv, oPipeline, sFromStatus, sBaseDropStatus,oTransaction);
			}
			// Conditions on the matching pipeline definition may turn the base status into an
			// extended one.
			String sDropStatus = getPipelineDropStatus(oEnv, oPipeline, sFromStatus, oTransaction.getTransaction_Key(), sBaseDropStatus, sTransactionInstance, bufCondtionData);
			// The result is recorded in the caller's status list without duplicates, and the list
			// entry itself is returned.
			return addNewReturnedStatus(oEnv, colPipelineStatusList, sDropStatus, sPipelineKey);
		} finally {
			cat.endTimer("getDropStatus");
		}
	}

	/**
	 * Adds the pipeline key and drop status pair to the list unless it is
	 * already there, and returns the entry.
	 */
	public static YFSPipelineStatusStruct addNewReturnedStatus(YFSContext oEnv,
															  List colPipelineStatus,
															  String sDropStatus,
															  String sPipelineKey) {
		cat.beginTimer("addNewReturnedStatus");

		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:"
			+ YFCLogUtil.toString(oEnv) + ":"
			+ YFCLogUtil.toString(colPipelineStatus) + ":"
			+ sDropStatus + ":"
			+ sPipelineKey);
		}
		YFSPipelineStatusStruct oFoundStruct = null;
		YFSPipelineStatusStruct oStruct = null;
		// A match needs both the pipeline key and the status, so the same status in two pipelines
		// gives two entries.
		for (int i = 0; i < colPipelineStatus.size(); i++) {
			oStruct = (YFSPipelineStatusStruct)colPipelineStatus.get(i);
			if (YFCUtils.equals(oStruct.sPipelineKey, sPipelineKey) && YFCUtils.equals(oStruct.sDropStatus, sDropStatus)) {
				oFoundStruct = oStruct;
				break;
			}
		}
		// New entries are appended; on a duplicate the existing entry object is returned and the
		// list is unchanged.
		if (oFoundStruct == null) {
			oFoundStruct = new YFSPipelineStatusStruct();
			oFoundStruct.sPipelineKey = sPipelineKey;
			oFoundStruct.sDropStatus = sDropStatus;
			colPipelineStatus.add(oFoundStruct);
		}
		cat.endTimer("addNewReturnedStatus");
		return oFoundStruct;
	}


	/**
	 * This method returns the transaction instance representing
	 * the next status in the pipeline
	 *
	 *	<p>This method returns the transaction instance representing
	 * the next status in the pipeline. The transaction instance
	 * is used to effect the choice of the next status when
	 * multiple options are available from the pipeline.
	 * 
     * @param oEnv: Current transaction Context
     *
     * @param oPipeline: Pipeline object used to step through dropping statuses
     *
     * @param sFromStatus: Current status used to assist with the 
     * decision as to what instance should be used to determine what 
     * action should be taken
     *
     * @param oTran: Transaction Object used to assist in determining 
     * the transaction instance that should be used when returned
     *
     * @return String: value representing the new transaction instance
	 *
	 */
	private static String getTransactionInstance (YFSContext oEnv,
												 YFS_Pipeline oPipeline,
												 String sFromStatus,
												 String sBaseDropStatus,
 												 YFS_Transaction oTran) {
		cat.beginTimer("getTransactionInstance");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:"
			+ YFCLogUtil.toString(oEnv) + ":"
			+ YFCLogUtil.toString(oPipeline) + ":"
		    + sFromStatus + ":"
			+ oTran.getTransaction_Key());
		}

		// The first pickup entry for this transaction at the from status supplies the instance;
		// later matches are ignored.
		List colPickupTran = oPipeline.getPipeline_Pickup_TranList();
		String sInstance = "";
		Iterator i = colPickupTran.iterator();
		while (i.hasNext()) {
			YFS_Pipeline_Pickup_Tran oPickupTran = (YFS_Pipeline_Pickup_Tran)i.next();
			if (YFCUtils.equals(oPickupTran.getTransaction_Key(), oTran.getTransaction_Key())
				&&
				YFCUtils.equals(oPickupTran.getStatus(), sFromStatus)) {

				sInstance = oPickupTran.getTransaction_Instance_Key();
				break;
			}
		}

		// This fallback runs only when no pickup entry gave an instance.
		if (YFCUtils.isVoid(sInstance)) {
			List colPickUpStsList = oTran.getTransaction_Pickup_StatusList();
			// The definitions are searched only if the transaction itself has no pickup statuses;
			// then the instance is taken from the first definition that drops this transaction
			// into the base drop status. Otherwise the result stays an empty string.
			if(colPickUpStsList.size() <= 0){
				//search through the pipeline definition objects to try and determine the right transaction instance
				List colPipelineDef = oPipeline.getPipeline_DefinitionList();
				Iterator itrPipelineDef = colPipelineDef.iterator();
				while (itrPipelineDef.hasNext()) {
					YFS_Pipeline_Definition oPipelineDef = (YFS_Pipeline_Definition)itrPipelineDef.next();
					if(YFCUtils.equals(oPipelineDef.getDrop_Status(), sBaseDropStatus) && YFCUtils.equals(oPipelineDef.getTransaction_Key(), oTran.getTransaction_Key())) {
						sInstance = oPipelineDef.getTransaction_Instance_Key();
						break;
					}
				}
			}
		}

		cat.endTimer("getTransactionInstance");
		return sInstance;
	}

	/**
	 * This method returns a status to drop the component into based on a
	 * status and a transaction
	 *
     * @param oEnv: Current transaction Context
     *
     * @param sFromStatus: status used to base the new status off of in part
     *
     * @param sTransactionKey: Key to the transaction used as part of getting the new status
     *
     * @param sBaseDropStatus: Base status used as part of determining the
     * real status reques
     *
     * @param sTransactionInstance: Transaction instance used to determine the
     * status dropped to by the transaction
     *
     * @param bufCondtionData: Data used to determine conditions set on pipelines 
     * which make specific choices of statuses likely
     *
     * @return String An extended status drop value
	 *
	 */
	private static String getPipelineDropStatus(YFSContext oEnv,
										 		YFS_Pipeline oPipeline,
										 		String sFromStatus,
										 		String sTransactionKey,
												String sBaseDropStatus,
										 	    String sTransactionInstance,
										 		YFCDataBuf bufCondtionData) {
		cat.beginTimer("getPipelineDropStatus");
		try {

			if (YFCLogManager.verboseEnabled) {
				cat.verbose("Parameters:"
				+ YFCLogUtil.toString(oEnv) + ":"
				+ YFCLogUtil.toString(oPipeline) + ":"
			    + sFromStatus + ":"
			    + sTransactionKey + ":"
			    + sBaseDropStatus + ":"
				+ sTransactionInstance + ":"
				+ YFCLogUtil.toString(bufCondtionData));
			}

			// Starts as the base status and is replaced only by the extended status of a matching
			// condition.
			String sDropStatus = sBaseDropStatus;
			Collection colPipelineDef = oPipeline.getPipeline_DefinitionList();
			YFS_Pipeline_Definition oFoundPipelineDef = null;
			YFS_Pipeline_Definition oPipelineDef = null;
			Iterator i = colPipelineDef.iterator();
			//trust that the pipeline definition will contain the unique transaction information
			while (i.hasNext()) {
				oPipelineDef = (YFS_Pipeline_Definition)i.next();
				// A definition matches on drop status and transaction key; when a from status is
				// given it must also carry the given transaction instance. The first match in list
				// order wins.
				if (YFCUtils.equals(oPipelineDef.getDrop_Status(),sBaseDropStatus) &&
				    YFCUtils.equals(oPipelineDef.getTransaction_Key(),sTransactionKey)) {
						if (YFCUtils.isVoid(sFromStatus)) {
							oFoundPipelineDef = oPipelineDef;
							break;
						} else if (YFCUtils.equals(oPipelineDef.getTransaction_Instance_Key(), sTransactionInstance)) {
							oFoundPipelineDef = oPipelineDef;
							break;
						}
					}
			}
			// With no matching definition the base status is returned unchanged, but only after
			// checking it exists as a status of the pipeline's process type; an unknown status
			// raises an error.
			if (oFoundPipelineDef == null) {
				PLTQueryBuilder pltQryBuilder = null;
				pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("STATUS", "=", sBaseDropStatus);
				pltQryBuilder.appendAND();
				pltQryBuilder.appendString("PROCESS_TYPE_KEY", "=", oPipeline.getProcess_Type_Key());
				YFS_Status oStatus = YFS_StatusDBHome.getInstance().selectWithWhere(oEnv, pltQryBuilder);
				if (oStatus == null) {
					YFCException yex = new YFCException("YFS10235");
					yex.setAttribute("BaseDropStatus", sBaseDropStatus);
					yex.setAttribute("ProcessType", oPipeline.getProcess_Type_Key());
					throw yex;
				} else {
					return sDropStatus;
				}
			} else {
				// Conditions are tried in list order and the first that matches the data buffer
				// supplies the extended status. Example: conditions C1 leading to E1 and C2
				// leading to E2, where only C2 matches, return E2; if neither matches, the base
				// status is returned. The buffer's toString is called here, so it must not be null
				// when the definition has conditions.
				Collection colDropStatusCondition = oFoundPipelineDef.getDropStatusConditionList();
				YFSCondition oCondition = new YFSCondition();
				Iterator itrDropStatusCondition = colDropStatusCondition.iterator();
				while (itrDropStatusCondition.hasNext()) {
					YFS_Pipeline_Drop_Status_Condition oDropStatusCondition = (YFS_Pipeline_Drop_Status_Condition)itrDropStatusCondition.next();
					if (oCondition.checkMatch(oEnv, bufCondtionData, 0, bufCondtionData.toString(), oDropStatusCondition.getCondition_Key())) {
						sDropStatus = oDropStatusCondition.getExtended_Drop_Status();
						break;
					}
				}            
				return sDropStatus;
			}
		} finally {
			cat.endTimer("getPipelineDropStatus");
		}
	}
	/**
	 * Returns the owner key of the pipeline condition an enterprise inherits, or DEFAULT. The
	 * organization is first replaced by its primary enterprise; inheritance is used only when the
	 * INHERIT_PROCESS_MODEL rule is Y and that enterprise names a different enterprise to inherit
	 * configuration from.
	 */
	public static String getOrgWithParentPipelineCondition(YFSContext oEnv,
			String orgCode,
			String sProcessType){
	    boolean inheritPipelineDetermination =inheritProcessModel(oEnv);
	    //Let us find the primary enterprise involved
        YFS_Organization org =  YCPFactory.getCache(oEnv).getOrganization(oEnv, orgCode);
        
        // An organization that is not its own primary enterprise is replaced by that enterprise,
        // so the inheritance setting is read from the enterprise.
        if(!YFCCommon.equals(org.getPrimary_Enterprise_Key(),org.getOrganization_Code()))
        {
            String pek=org.getPrimary_Enterprise_Key();
            org = YCPFactory.getCache(oEnv).getOrganization(oEnv, pek);
        }
        
        
        String configEnt = org.getInherit_Config_From_Enterprise();

        // The inherited enterprise's condition is resolved with no condition data, so the first
        // condition by priority is taken; if that search, including its own fallbacks, finds
        // nothing, DEFAULT is returned.
        if(inheritPipelineDetermination && !YFCCommon.isVoid(configEnt) && !YFCCommon.equals(configEnt, org.getOrganization_Code())){
        	YFS_Pipeline_Condition cond = getPipelineConditionForOrg(oEnv,configEnt,sProcessType,null);
        	if(YFCCommon.isVoid(cond)){
        		return "DEFAULT" ;
        	}
        	return cond.getOwner_Key();
        }
        else
        	return "DEFAULT" ;

	}
	/**
	 * Reads the system rule INHERIT_PROCESS_MODEL with an empty data buffer; only the exact value
	 * Y gives true, so a missing rule or null value gives false.
	 */
	public static boolean inheritProcessModel(YFSContext oEnv)
    {
        StringHolder sInheritProcessModel = new StringHolder();
        YFCDataBuf oDataBuf = new YFCDataBuf();
        YFSBaseRuleManager.getSystemRules(oEnv, oDataBuf, null, "INHERIT_PROCESS_MODEL", sInheritProcessModel);
        return "Y".equals(sInheritProcessModel.value);

    }
	/**
	 * Finds the highest-priority pipeline condition for an organization and process type by
	 * walking up: a void code restarts with DEFAULT, a non-primary organization restarts with its
	 * primary enterprise, and when the enterprise has no match it tries the enterprise it inherits
	 * from (if inheritance is on) and then DEFAULT. Example: organization S1 under enterprise E1,
	 * where E1 has no match and inherits from E0 which has one, returns E0's condition. A null
	 * data buffer makes the first condition by priority match.
	 */
	private static YFS_Pipeline_Condition getPipelineConditionForOrg(YFSContext oEnv,
			String orgCode,
			String sProcessType,
			YFCDataBuf bufCondtionData) {
		//Let us look if we have an ORG entry

		if(YFCCommon.isVoid(orgCode))
			return getPipelineConditionForOrg(oEnv,"DEFAULT",sProcessType,bufCondtionData);


        YFS_Organization org =  YCPFactory.getCache(oEnv).getOrganization(oEnv, orgCode);

		//	Let us find the primary enterprise involved
        if(!YFCCommon.equals(org.getPrimary_Enterprise_Key(),org.getOrganization_Code()))
        {
            // The search restarts at the primary enterprise with the same process type and data;
            // conditions of the organization itself are not queried.
            String pek=org.getPrimary_Enterprise_Key();
    		return getPipelineConditionForOrg(oEnv,pek,sProcessType,bufCondtionData);
        }

        PLTQueryBuilder pltQryBuilder = null;
		pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("ENTERPRISE_KEY", "=", orgCode);
		pltQryBuilder.appendAND();
		pltQryBuilder.appendString("PROCESS_TYPE_KEY", "=", sProcessType);
		// Ordering by priority makes the first match in the loop the winning condition.
		pltQryBuilder.appendOrderBy(" ORDER BY PRIORITY");
		boolean foundMatch = false;
		YFS_Pipeline_Condition oPipelineCondition = null;
		// All conditions are fetched, with Integer.MAX_VALUE as the row limit.
		List colPipelineCondition = YFS_Pipeline_ConditionDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, Integer.MAX_VALUE);
		YFSCondition oCondition = new YFSCondition();
		for (int i = 0; i < colPipelineCondition.size(); i++) {
			oPipelineCondition = (YFS_Pipeline_Condition)colPipelineCondition.get(i);
			// With no condition data any condition matches, so the highest-priority one is taken.
			if((bufCondtionData==null) || (oCondition.checkMatch(oEnv, bufCondtionData, 0, "", oPipelineCondition.getCondition_Key()))) {
				foundMatch = true;
				break;
			}
		}
		if (!foundMatch) {
			oPipelineCondition = null;
		}
        boolean inheritPipelineDetermination =inheritProcessModel(oEnv);
		// Inheritance is followed only when nothing matched here; the inherited enterprise is
		// searched with the same data and its own fallbacks.
		if(!foundMatch && inheritPipelineDetermination){
	        String configEnt = org.getInherit_Config_From_Enterprise();
	        if(!YFCCommon.isVoid(configEnt) && !YFCCommon.equals(org.getOrganization_Code(), configEnt))
	        	oPipelineCondition = getPipelineConditionForOrg(oEnv,configEnt,sProcessType,bufCondtionData);
		}
		// Any organization other than DEFAULT falls back to DEFAULT's conditions when the chain
		// above found none; for DEFAULT itself this step is skipped.
		if(oPipelineCondition==null&&!YFCCommon.equals("DEFAULT",orgCode))
			oPipelineCondition = getPipelineConditionForOrg(oEnv,"DEFAULT",sProcessType,bufCondtionData);
		return oPipelineCondition;

	}
	/**
	 * This method returns the key to the pipeline used by the workflow engine to determine
	 * the workflow path based on transactions being both picked up and dropped at.
	 *
	 *	<p>The pipeline applied is found based on the conditions taken from the
	 * pipeline condition objects.
	 * 
     * @param oEnv: Current transaction environments context
     * 
     * @param sProcessType: string representation of the process type
     * 
     * @param bufCondtionData: Data to determine conditions against for a
     * transaction.
     *
     * @return String: String value containing the key to the pipeline that is applicable
     * for the process given the input conditions.
	 *
	 */
	public static String determinePipeline(YFSContext oEnv,
										   String sProcessType,
										   YFCDataBuf bufCondtionData) {
		cat.beginTimer("determinePipeline");
		try {
			if (YFCLogManager.verboseEnabled) {
				cat.verbose("Parameters:"
				+ YFCLogUtil.toString(oEnv) + ":"
				+ sProcessType + ":"
				+ YFCLogUtil.toString(bufCondtionData));
			}

			//Resolve the pipeline condition for the enterprise in the condition data
			String sEnterprise = bufCondtionData.getValue("EnterpriseKey");
			// Organization, primary enterprise, inheritance and DEFAULT fallbacks are all handled
			// inside getPipelineConditionForOrg.
			YFS_Pipeline_Condition oPipelineCondition =
					getPipelineConditionForOrg(oEnv, sEnterprise, sProcessType, bufCondtionData);

			boolean bPipelineDetermined = (oPipelineCondition != null);
			YFSCondition oCondition = new YFSCondition();
			// A second DEFAULT lookup that runs only when the first pass found nothing and an
			// enterprise was given; each DEFAULT condition is matched against the data and the
			// first by priority wins.
			if (!bPipelineDetermined && !YFCUtils.isVoid(sEnterprise)) {
				//Get the default conditions that define a default pipeline to be used
				PLTQueryBuilder pltQryBuilder = null;
				pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("ENTERPRISE_KEY", "=", "DEFAULT");
				pltQryBuilder.appendAND();
				pltQryBuilder.appendString("PROCESS_TYPE_KEY", "=", sProcessType);
				pltQryBuilder.appendOrderBy(" ORDER BY PRIORITY");
				List colPipelineCondition = YFS_Pipeline_ConditionDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, Integer.MAX_VALUE);
				for (int i = 0; i < colPipelineCondition.size(); i++) {
					oPipelineCondition = (YFS_Pipeline_Condition)colPipelineCondition.get(i);
					if (oCondition.checkMatch(oEnv, bufCondtionData, 0, "", oPipelineCondition.getCondition_Key())) {
						bPipelineDetermined = true;
						break;
					}
				}
			}
			// Finding no pipeline is an error rather than a null key.
			if (bPipelineDetermined && (oPipelineCondition != null)) {
					return oPipelineCondition.getPipeline_Key();
			} else {
				YFCException yex = new YFCException("YFS10297");
				yex.setAttribute("Process", sProcessType);
				yex.setAttribute("YFSWorkFlowManager", "getDropStatus");
				throw yex;
			}
		} finally {
			cat.endTimer("determinePipeline");
		}		
	}

	/**
	 * Returns status code to description for statuses owned by DEFAULT or the given organization,
	 * optionally narrowed to a process type, to statuses sharing the base of sStatus other than
	 * sStatus itself, and to statuses that are extended drop statuses of conditions in the given
	 * pipeline.
	 */
	public static Hashtable getStatusDropDownList(YFSContext oEnv,
												   String sProcessType,
												   String sOrganizationKey,
												   String sPipelineKey,
												   String sStatus) {
		cat.beginTimer("getStatusDropDownList");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:"
			+ YFCLogUtil.toString(oEnv) + ":"
			+ sProcessType + ":"
			+ sOrganizationKey + ":"
			+ sPipelineKey + ":"
			+ sStatus);
		}

		List colStatus = new ArrayList();
		Hashtable colRetStatus = new Hashtable();

		//get an appropriate where clause
		PLTQueryBuilder pltQryBuilder = null;
		pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		// The owner test is wrapped in parentheses so its OR does not bind with the AND filters
		// appended after it.
		pltQryBuilder.appendOpenParenthesis();
		pltQryBuilder.appendString("OWNER_KEY", "=", "DEFAULT");
		if(!YFCUtils.isVoid(sOrganizationKey)) {
			pltQryBuilder.appendOR();
			pltQryBuilder.appendString("OWNER_KEY", "=", sOrganizationKey);
			pltQryBuilder.appendCloseParenthesis();
		}else{
			pltQryBuilder.appendCloseParenthesis();
		}

		if (!YFCUtils.isVoid(sProcessType)) {
			pltQryBuilder.appendAND();
			pltQryBuilder.appendString("PROCESS_TYPE_KEY", "=", sProcessType);
		}
		if (!YFCUtils.isVoid(sStatus)) {
			//get only the base status
			String sBaseStatus = getBaseStatusFromExtendedStatus (sStatus);
			pltQryBuilder.appendAND();
			// LIKE on the base plus a wildcard keeps statuses starting with the base, and the <>
			// test drops sStatus. Example: if sStatus has base B, the result holds B and any
			// status beginning with B except sStatus.
			pltQryBuilder.appendString("STATUS", "LIKE", sBaseStatus + "%");
			pltQryBuilder.appendAND();
			pltQryBuilder.appendString("STATUS", "<>", sStatus);
		}
		if( !YFCUtils.isVoid(sPipelineKey) ) {
			// The EXISTS subquery refers back to YFS_STATUS.STATUS, so only statuses named as an
			// extended drop status in that pipeline's definitions remain.
			pltQryBuilder.append( "AND EXISTS ( SELECT 'A' FROM YFS_PIPELINE_DROP_STS_COND B , YFS_PIPELINE_DEFINITION C ");
			pltQryBuilder.append( "WHERE B.EXTENDED_DROP_STATUS=YFS_STATUS.STATUS AND B.PIPELINE_DEFINITION_KEY = C.PIPELINE_DEFINITION_KEY ");
			pltQryBuilder.appendAND();
			pltQryBuilder.appendString("PIPELINE_KEY", "=", sPipelineKey );
		}
		pltQryBuilder.appendOrderBy( " ORDER BY STATUS" );

		cat.debug("YFSWorkFlowManager.getStatusDropDownList - sWhereClause=" + pltQryBuilder.getReadableWhereClause());
		colStatus = YFS_StatusDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, Integer.MAX_VALUE);

		for (int iStatusArrayIndex = 0; iStatusArrayIndex < colStatus.size(); iStatusArrayIndex++) {
			YFS_Status	oStatus = (YFS_Status) colStatus.get(iStatusArrayIndex);
			// A later status with the same code replaces the earlier description; Hashtable
			// rejects null keys and values, and it does not keep the ORDER BY order.
			colRetStatus.put(oStatus.getStatus(), oStatus.getDescription());
		}
		return colRetStatus;
	}



	/**
	 * This method returns the base status portion of an extended
	 * status value.
	 * 
     * @param status: String extended status value
     * 
     * @return String: String value of the base status extracted.
	 *
	 */
	private static String getBaseStatusFromExtendedStatus (String status)
	{
		// Delegates base-status extraction to YFS_Status.
		return YFS_Status.getBaseStatus(status);
	}

	/**
	 * Runs the same status query as the Hashtable overload but appends one element per status, in
	 * STATUS order, under the document's root, with DESCRIPTION and STATUS attributes.
	 */
	public static void getStatusDropDownList(YFSContext oEnv,
												   YFCDocument XMLDoc,
												   String sProcessType,
												   String sOrganizationKey,
												   String sPipelineKey,
												   String sStatus,
												   String sElementName) {

		cat.beginTimer("getStatusDropDownList");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:"
			+ YFCLogUtil.toString(oEnv) + ":"
			+ YFCLogUtil.toString(XMLDoc) + ":"
			+ sProcessType + ":"
			+ sOrganizationKey + ":"
		    + sPipelineKey + ":"
		    + sStatus + ":"
		    + sElementName);
		}


		// A document without a root gets a STATUSES root so the records have a parent.
		YFCElement root = XMLDoc.getDocumentElement();
		if (root == null) {
			root = XMLDoc.createElement("STATUSES");
			XMLDoc.appendChild(root);
		}

		if (YFCUtils.isVoid(sElementName))
			sElementName = "STATUS_REC";

		List colStatus = new ArrayList();

		//get an appropriate where clause
		PLTQueryBuilder pltQryBuilder = null;
		pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		
		pltQryBuilder.appendOpenParenthesis();
		pltQryBuilder.appendString("OWNER_KEY", "=", "DEFAULT");
		if(!YFCUtils.isVoid(sOrganizationKey)) {
			pltQryBuilder.appendOR();
			pltQryBuilder.appendString("OWNER_KEY", "=", sOrganizationKey);
			pltQryBuilder.appendCloseParenthesis();
		}else{
			pltQryBuilder.appendCloseParenthesis();
		}

		if (!YFCUtils.isVoid(sProcessType)) {
			pltQryBuilder.appendAND();
			pltQryBuilder.appendString("PROCESS_TYPE_KEY", "=", sProcessType);
		}
		if (!YFCUtils.isVoid(sStatus)) {
			//get only the base status
			String sBaseStatus = getBaseStatusFromExtendedStatus (sStatus);
			pltQryBuilder.appendAND();
			pltQryBuilder.appendString("STATUS", "LIKE", sBaseStatus + "%");
			pltQryBuilder.appendAND();
			pltQryBuilder.appendString("STATUS", "<>", sStatus);
		}
		if( !YFCUtils.isVoid(sPipelineKey) ) {
			pltQryBuilder.append( "AND EXISTS ( SELECT 'A' FROM YFS_PIPELINE_DROP_STS_COND B , YFS_PIPELINE_DEFINITION C ");
			pltQryBuilder.append( "WHERE B.EXTENDED_DROP_STATUS=YFS_STATUS.STATUS AND B.PIPELINE_DEFINITION_KEY = C.PIPELINE_DEFINITION_KEY ");
			pltQryBuilder.appendAND();
			pltQryBuilder.appendString( "PIPELINE_KEY", "=", sPipelineKey );
		}
		pltQryBuilder.appendOrderBy(" ORDER BY STATUS");


		cat.debug("YFSWorkFlowManager.getStatusDropDownList - sWhereClause=" + pltQryBuilder.getReadableWhereClause());
		colStatus = YFS_StatusDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, Integer.MAX_VALUE);

		for (int iStatusArrayIndex = 0; iStatusArrayIndex < colStatus.size(); iStatusArrayIndex++) {
			YFCElement subroot = XMLDoc.createElement(sElementName);
			YFS_Status	oStatus = (YFS_Status) colStatus.get(iStatusArrayIndex);
			subroot.setAttribute("DESCRIPTION",
				oStatus.getDescription());
			subroot.setAttribute("STATUS",
				oStatus.getStatus());
			root.appendChild(subroot);
		}
	}

	/**
	 * Builds a literal SQL fragment that limits sColumnName to the pickup statuses of the
	 * transaction in the pipeline. Key values go through fixDBString; the column name is inserted
	 * as given, so it must be a column of the outer query. sTransactionId must name an existing
	 * transaction, since its key is read from the lookup result.
	 */
	public static String getWhereClauseForStatus(YFSContext oEnv,
												 String sPipelineKey,
							                     String sTransactionId,
												 String sColumnName) {

		cat.beginTimer("getWhereClauseForStatus");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:"
			+ YFCLogUtil.toString(oEnv) + ":"
			+ sPipelineKey + ":"
			+ sTransactionId + ":"
			+ sColumnName);
		}

		StringBuffer sWhereClause = new StringBuffer(255);
		YFS_Transaction oTransaction = YFS_TransactionDBHome.getInstance().selectWithTranID(oEnv, sTransactionId);
		sWhereClause.append(" " + sColumnName + " IN ( SELECT STATUS FROM YFS_PIPELINE_PICKUP_TRAN ");
		sWhereClause.append(" WHERE PIPELINE_KEY ='");
		sWhereClause.append(YFCEntityDBHome.fixDBString(sPipelineKey) + "' AND TRANSACTION_KEY ='");
		sWhereClause.append(YFCEntityDBHome.fixDBString(oTransaction.getTransaction_Key()) + "')");
		return sWhereClause.toString();
	}
	
	/**
	 * Parameterized form of getWhereClauseForStatus. The builder starts without WHERE and receives
	 * the column and the opening of the IN subquery; the subquery gets its own WHERE with bound
	 * pipeline and transaction keys, and the final parenthesis closes the IN list.
	 */
	public static PLTQueryBuilder getWhereClauseForStatusPS(YFSContext oEnv,
													   String sPipelineKey,
													   String sTransactionId,
													   String sColumnName) {

		cat.beginTimer("getWhereClauseForStatus");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:"
			+ YFCLogUtil.toString(oEnv) + ":"
			+ sPipelineKey + ":"
			+ sTransactionId + ":"
			+ sColumnName);
		}

		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
		
		YFS_Transaction oTransaction = YFS_TransactionDBHome.getInstance().selectWithTranID(oEnv, sTransactionId);
		pltQueryBuilder.append(" " + sColumnName + " IN ( SELECT STATUS FROM YFS_PIPELINE_PICKUP_TRAN ");
		
		pltQueryBuilder.appendWHERE();
		pltQueryBuilder.appendString("PIPELINE_KEY", "=", sPipelineKey);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("TRANSACTION_KEY", "=", oTransaction.getTransaction_Key());
		pltQueryBuilder.appendCloseParenthesis();
		return pltQueryBuilder;
	}

	/**
	 * This method returns the pickup statuses of the transaction specified by
	 * the transaction Id, for each of the given pipelines.
	 * 
     * @param oEnv: Current transaction Context
     * 
     * @param colPipeLineKeys: keys of the pipelines to look in.
     * 
     * @param colPipeline: cache of pipeline objects already loaded.
     * 
     * @param sTransactionId: ID identifying the transaction used to resolve pickup statuses.
     * 
     * @return colPipelineStatus: Status list object for the transaction
	 *
	 */
	public static List getPickupStatus(YFSContext oEnv,
										List colPipeLineKeys,
										List colPipeline,
										String sTransactionId) {

		cat.beginTimer("getPickupStatus");

		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:"
			+ YFCLogUtil.toString(oEnv) + ":"
			+ YFCLogUtil.toString(colPipeLineKeys) + ":"
			+ YFCLogUtil.toString(colPipeline) + ":"
			+ sTransactionId);
		}

		// The transaction is checked first, so an unknown id raises an error even when no pipeline
		// keys are given.
		YFS_Transaction oTransaction = YFS_TransactionDBHome.getInstance().selectWithTranID(oEnv, sTransactionId);
		if (null == oTransaction) {
			YFCException yex = new YFCException("YCP0068");
			yex.setAttribute("TransactionId", sTransactionId);
			throw yex;
		}
		List colPipelineStatus = new ArrayList();
		if (colPipeline == null) {
			colPipeline = new ArrayList();
		}
		//locate pick up entries for the transaction passed in for
		//each pipeline specified.
		for (int i = 0; colPipeLineKeys != null && (i < colPipeLineKeys.size()); i++) {
			String sPipeLineKey = (String)colPipeLineKeys.get(i);
			// Loaded pipelines go into the caller's list, so a reused list saves database reads on
			// later calls.
			YFS_Pipeline oPipeline = getPipeline(oEnv, colPipeline, sPipeLineKey);
			List colPickupTran = oPipeline.getPipeline_Pickup_TranList();
			for (int j = 0; j < colPickupTran.size(); j++) {
				YFS_Pipeline_Pickup_Tran oPickupTran = (YFS_Pipeline_Pickup_Tran)colPickupTran.get(j);
				// Each pickup entry of the transaction adds its status for this pipeline; repeats
				// collapse in addNewReturnedStatus. Example: pickups at S1 and S2 in pipeline P1
				// return (P1, S1) and (P1, S2). The status is stored in the sDropStatus field
				// although it is a pickup status.
				if (YFCUtils.equals(oPickupTran.getTransaction_Key(), oTransaction.getTransaction_Key())) {
					addNewReturnedStatus(oEnv, colPipelineStatus, oPickupTran.getStatus(), sPipeLineKey);
				}
			}
		}
		cat.endTimer("getPickupStatus");
		return colPipelineStatus;
	}


	/**
	 * Resolves the tran id to its transaction key, which getQueueDataList filters on, and raises
	 * an error for an unknown id.
	 */
	public static List getQueueDataListWithTranID(YFSContext oEnv, String sCurrentTransaction,
		    int iMaxRecs, String sLastQKey, int iMaxInstances, int iInstanceNum) {

		YFS_Transaction oTxn = YFS_TransactionDBHome.getInstance().selectWithTranID(oEnv, sCurrentTransaction);
		if (oTxn == null) {
			YFCException ex = new YFCException("YCP0063");
			ex.setAttribute("Tranid", sCurrentTransaction);
			throw ex;
		}
		String sTranKey = oTxn.getTransaction_Key();
		return getQueueDataList(oEnv, sTranKey, iMaxRecs, sLastQKey, iMaxInstances, iInstanceNum);
	}

	/**
	 * Fetches all columns by passing a null column set.
	 */
	public static List getQueueDataList(YFSContext oEnv, String sCurrentTransaction,
		    int iMaxRecs, String sLastQKey,int iMaxInstances, int iInstanceNum) {
		return getQueueDataList(
			oEnv, sCurrentTransaction,
			iMaxRecs, sLastQKey,
			iMaxInstances, iInstanceNum,
			null);
	}

	/**
	 * Returns one page of ready tasks: rows of the transaction whose available date is at or
	 * before the current system date and whose hold flag is not Y, with task queue key above
	 * sLastQKey, ordered by transaction key, task queue key and available date, at most iMaxRecs
	 * rows. To read the next page pass the last TASK_Q_KEY of this page as sLastQKey; since the
	 * transaction key is fixed by the filter, task queue key order drives paging.
	 */
	public static List getQueueDataList(YFSContext oEnv, String sCurrentTransaction,
			int iMaxRecs, String sLastQKey,int iMaxInstances, int iInstanceNum,
			Set columnsToFetch) {

		cat.beginTimer("getQueueDataList");

		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:"
			+ YFCLogUtil.toString(oEnv) + ":"
			+ sCurrentTransaction + ":"
			+ iMaxRecs + ":"
			+ sLastQKey + ":"
			+ iMaxInstances + ":"
			+ iInstanceNum);
		}

		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
		pltQueryBuilder.append(getQueueDataWhereClause(oEnv, sCurrentTransaction));
		// A void sLastQKey starts from the first task.
		if (!YFCUtils.isVoid(sLastQKey)) {
			pltQueryBuilder.appendAND().appendString("TASK_Q_KEY", ">", sLastQKey);
		}
		pltQueryBuilder.appendOrderBy(" ORDER BY TRANSACTION_KEY, TASK_Q_KEY, AVAILABLE_DATE ");
		return YFS_Task_QueueDBHome.getInstance().listWithWhere(oEnv, pltQueryBuilder, iMaxRecs, columnsToFetch);
	}

	private static PLTQueryBuilder getQueueDataWhereClausePS(YFSContext oEnv, String sCurrentTransaction) {
	
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("TRANSACTION_KEY", "=", sCurrentTransaction);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("AVAILABLE_DATE", "<=", oEnv.getSysdateLiteral("YFS_TASK_Q"));
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("HOLD_FLAG", "<>", "Y");	
		return pltQueryBuilder;
	}

	/**
	 * Literal WHERE clause shared by getQueueDataList and getQueueDataCount; the transaction key
	 * and the database-specific sysdate text from the context both go through fixDBString.
	 */
	private static StringBuffer getQueueDataWhereClause(YFSContext oEnv, String sCurrentTransaction) {
		StringBuffer sWhereClause = new StringBuffer(255);
		sWhereClause.append(" WHERE " + "TRANSACTION_KEY" + " = '"
								+ YFCEntityDBHome.fixDBString(sCurrentTransaction)
								+ "'"
								+ " AND   " + "AVAILABLE_DATE" + "  <= "
								+ YFCEntityDBHome.fixDBString(oEnv.getSysdateLiteral(
									"YFS_TASK_Q"))
		                       );
		// Tasks flagged Y are held and left out of the ready set.
		sWhereClause.append( " AND HOLD_FLAG <> '" + YFCEntityDBHome.fixDBString ( "Y" ) + "'");
		return sWhereClause;
	}

	/**
	 * Counts with the same filter as getQueueDataList but without paging, so it gives the total
	 * ready tasks for the transaction.
	 */
	public static int getQueueDataCount(YFSContext oEnv, String sCurrentTransaction) {

		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:"
			+ YFCLogUtil.toString(oEnv) + ":"
			+ sCurrentTransaction);
		}
		
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
		pltQueryBuilder.append(getQueueDataWhereClause(oEnv, sCurrentTransaction));
		return YFS_Task_QueueDBHome.getInstance().countWithWhere(oEnv, pltQueryBuilder);
	}

	/**
	 * Reschedules a single task; oPCQ must not be null.
	 */
	public static void changeAvailDate(YFSContext oenv, YFS_Task_Queue oPCQ, YTimestamp oAvailDate) {

		cat.beginTimer("changeAvailDate");

		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:"
			+ YFCLogUtil.toString(oenv) + ":"
			+ YFCLogUtil.toString(oPCQ) + ":"
			+ YFCLogUtil.toString(oAvailDate));
		}

		oPCQ.setAvailable_Date(oAvailDate);
		YFS_Task_QueueDBHome.getInstance().update(oenv, oPCQ);
	}
	
	/**
	 * Returns the drop statuses configured for the transaction.
	 * Throws if the transaction has none.
	 */
	public static List getbaseDropStatusListForTransaction(YFSContext oEnv, String sTransactionKey) {
		String sBaseDropStatus = "";
		
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("TRANSACTION_KEY", "=",sTransactionKey );
		// All drop statuses of the transaction are read with no row limit.
		List colTransactionDropStatus = YFS_Transaction_Drop_StatusDBHome.getInstance().listWithWhere(oEnv, pltQueryBuilder, Integer.MAX_VALUE);
		
		// A transaction without drop statuses is a configuration error, so callers can rely on at
		// least one entry.
		if (colTransactionDropStatus == null || colTransactionDropStatus.size() == 0) {
			throw new YFCException("YCP0063" , sTransactionKey );
		}
		else {
			return colTransactionDropStatus;
		}
	}
	
	/**
	 * Returns the base drop status of a transaction that has a single drop status.
	 */
	public static String getBaseDropStatusForTransaction(YFSContext oEnv, String sTransactionKey) {
		
		// Passes an empty from status, so this succeeds only for a transaction with exactly one
		// drop status and raises an error when it has several.
		return getBaseDropStatusForTransaction(oEnv, "", sTransactionKey );
	}
	
	private static String getBaseDropStatusForTransaction(YFSContext oEnv,String sFromStatus, String sTransactionKey) {
		// No pipeline or condition data, so ties among several matching drop statuses go to the
		// first one.
		return getBaseDropStatusForTransactionFromPipeline(oEnv, sFromStatus, sTransactionKey, null, null);
	}

	/**
	 * Chooses a base drop status. Example: with drop statuses X (base B) and Y (base C) and a from
	 * status of base B, X is returned; with a single drop status it is returned whatever the from
	 * status; with several and no from status an error is raised.
	 */
	private static String getBaseDropStatusForTransactionFromPipeline(YFSContext oEnv, String sFromStatus, String sTransactionKey, YFS_Pipeline oPipeLine, YFCDataBuf bufCondtionData) {
		String sBaseDropStatus = "";
		List colOutStatusList = new ArrayList();
		List colTransactionDropStatus = getbaseDropStatusListForTransaction(
				oEnv, sTransactionKey);
		// A single configured drop status wins without looking at the from status.
		if (colTransactionDropStatus.size() == 1) {
			YFS_Transaction_Drop_Status oTranStatus = (YFS_Transaction_Drop_Status) colTransactionDropStatus.get(0);
			sBaseDropStatus = oTranStatus.getStatus();
		} else if (YFCUtils.isVoid(sFromStatus) || colTransactionDropStatus.size() <= 1) {
			YFCException ex = new YFCException("YCP0061");
			ex.setAttribute("TransactionKey", sTransactionKey);
			throw ex;
		} else {
			// Drop statuses are compared with the from status by base status, not full value.
			String sBaseStatusPassed  = getBaseStatusFromExtendedStatus(sFromStatus);
			String sBaseStatusFromTxn = "";
			for (Iterator it=colTransactionDropStatus.iterator(); it.hasNext(); ) {
				YFS_Transaction_Drop_Status obj = (YFS_Transaction_Drop_Status)it.next();
				sBaseStatusFromTxn = obj.getStatus();
				sBaseStatusFromTxn = getBaseStatusFromExtendedStatus(sBaseStatusFromTxn);
				if (YFCUtils.equals(sBaseStatusPassed, sBaseStatusFromTxn)) {
					colOutStatusList.add(obj.getStatus());
				}
			}
			if(colOutStatusList.size() == 1) {
				return (String)colOutStatusList.get(0);
			}
			else if(colOutStatusList.size() > 1) {
				// Several candidates share the base; without a pipeline the first in the list is
				// taken, with one the pipeline decides.
				if (oPipeLine == null) {
					return (String)colOutStatusList.get(0);
				}
				else {
					return getTransactionDropStatusFromPipeline(oEnv, sFromStatus, sTransactionKey, oPipeLine, bufCondtionData, colOutStatusList);
				}
			}
		}
		// Reached with an empty string when no drop status shares the from status's base.
		return sBaseDropStatus;
	}


	
	/**
	 * Picks the candidate drop status whose pipeline-resolved status, after conditions and with an
	 * empty transaction instance, is a pickup status in the pipeline. Pickup entries are scanned
	 * in list order and the scan stops at the first hit, so pickup order decides between
	 * candidates. Example: candidates X and Y, where X resolves to a status no transaction picks
	 * up and Y resolves to one that is picked up, give Y. No hit returns an empty string.
	 */
	private static String getTransactionDropStatusFromPipeline(
			YFSContext oEnv,
			String sFromStatus,
			String sTransactionKey,
			YFS_Pipeline oPipeLine,
			YFCDataBuf bufCondtionData,
			List oTranDropStatusList)
	{
		String sRetVal = "";
		List colPickupTran = oPipeLine.getPipeline_Pickup_TranList();
		
		for (Iterator i= colPickupTran.iterator(); i.hasNext() && YFCObject.isVoid(sRetVal); ) {
			YFS_Pipeline_Pickup_Tran oPickupTran = (YFS_Pipeline_Pickup_Tran)i.next();
			
			for (Iterator j= oTranDropStatusList.iterator(); j.hasNext(); ) {
				String sDropStatus = (String)j.next();
				// Resolution is repeated for every pickup entry and can raise the unknown-status
				// error from getPipelineDropStatus.
				String sPipeLineDropStatus = getPipelineDropStatus(oEnv, oPipeLine, sFromStatus, sTransactionKey, sDropStatus, "", bufCondtionData);
				if (YFCUtils.equals(oPickupTran.getStatus(), sPipeLineDropStatus)) {
					sRetVal = sDropStatus;
					break;
				}
			}
		}
		cat.debug("returning getTransactionDropStatusFromPipeline: " + sRetVal);
		return sRetVal;
		
	}

	/**
	 * Returns a fragment starting with IN that matches a (PIPELINE_KEY, STATUS) pair against the
	 * transaction's pickup entries, but only when the context reports DB type 1 for the pickup
	 * table; otherwise the result is an empty string. No closing parenthesis is appended.
	 */
	public static String getWhereClauseForPipelineStatus(YFSContext oEnv, String sTransactionKey) {
		cat.beginTimer("getWhereClauseForPipelineStatus");

		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + sTransactionKey);
		}

		StringBuffer sWhereClause = new StringBuffer(255);
		if (YFCObject.equals(oEnv.getDBType("YFS_PIPELINE_PICKUP_TRAN"),1L)) {
			sWhereClause.append(" IN ( SELECT PIPELINE_KEY,STATUS FROM YFS_PIPELINE_PICKUP_TRAN ");
			sWhereClause.append(" WHERE TRANSACTION_KEY ='"+ YFCEntityDBHome.fixDBString(sTransactionKey) + "'");
		}
		return sWhereClause.toString();
	}

	/**
	 * Parameterized form of getWhereClauseForPipelineStatus with a bound transaction key; for
	 * other database types an empty builder is returned.
	 */
	public static PLTQueryBuilder getWhereClauseForPipelineStatusPS(YFSContext oEnv, String sTransactionKey) {
		cat.beginTimer("getWhereClauseForPipelineStatus");

		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + sTransactionKey);
		}

		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();

		
		if (YFCObject.equals(oEnv.getDBType("YFS_PIPELINE_PICKUP_TRAN"),1L)) {
			pltQueryBuilder.append(" IN ( SELECT PIPELINE_KEY,STATUS FROM YFS_PIPELINE_PICKUP_TRAN ");
			pltQueryBuilder.appendWHERE();
			pltQueryBuilder.appendString("TRANSACTION_KEY", "=", sTransactionKey);
		}	
		return pltQueryBuilder;
	}
	
	
	/**
	 * Lists every queue task for the data key with no row limit, narrowed to one transaction when
	 * an id is given; an unknown id raises an error.
	 */
	public static List getTaskQueueList(YFSContext oEnv, String sKeyData, String sDataType, String sTransactionId) {
		List colTasks = null;
		String sTransactionKey = null;
		if (!YFCUtils.isVoid(sTransactionId)) {
			YFS_Transaction oTransaction = YFS_TransactionDBHome.getInstance().selectWithTranID(oEnv, sTransactionId);
			if (oTransaction == null) {
				throw new YFCException("YCP0063", sTransactionId);
			}
			sTransactionKey = oTransaction.getTransaction_Key();
		}
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("DATA_KEY", "=", sKeyData);
		if (sTransactionKey != null) {
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendString("TRANSACTION_KEY", "=", sTransactionKey);
		}
		colTasks = YFS_Task_QueueDBHome.getInstance().listWithWhere(oEnv, pltQueryBuilder, Integer.MAX_VALUE);
		return colTasks;
	}
	
	/**
	 * Finds the transaction of a process type, identified by document type and base process type,
	 * whose base transaction key equals baseTranId. A missing process type raises an error, while
	 * a missing transaction returns null.
	 */
	public static YFS_Transaction getTransaction(YFSContext oEnv, 
												String documentType,
												String baseProcessType,
												String baseTranId) {
		cat.beginTimer("getTransactionId");
		YFS_Process_Type oProcess = getProcessType(oEnv, documentType, baseProcessType);
		if (oProcess == null)
			throw new YFCException("YCP0062", baseProcessType);
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

		pltQueryBuilder.appendString("PROCESS_TYPE_KEY", "=", oProcess.getProcess_Type_Key());
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("BASE_TRANSACTION_KEY", "=", baseTranId);		
		YFS_Transaction oTransaction = YFS_TransactionDBHome.getInstance().selectWithWhere(oEnv,pltQueryBuilder);
		cat.endTimer("getTransactionId");
		return oTransaction;
	}
	
	/**
	 * Returns null when no process type has that document type and base process type.
	 */
	public static YFS_Process_Type getProcessType(YFSContext oEnv, String documentType, String baseProcessType) {
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("DOCUMENT_TYPE", "=", documentType);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("BASE_PROCESS_TYPE", "=", baseProcessType);		
		return YFS_Process_TypeDBHome.getInstance().selectWithWhere(oEnv,pltQueryBuilder);
	}

	/**
	 * Looks up a base transaction by base tran id within the base process type named by
	 * baseProcessType; an unknown base process type raises an error.
	 */
	private YFS_Base_Transaction getBaseTransaction(YFSContext oEnv, String baseProcessType, String baseTranId) {
			PLTQueryBuilder pltQueryBuilder = null;
			pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.appendString("BASE_TRANID", "=", baseTranId);		

			
			YFS_Base_Process_Type oBaseProcessType = getBaseProcessType(oEnv, baseProcessType);
			if (oBaseProcessType == null) {
				throw new YFCException("YCP0062", baseProcessType);
			}
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendString("BASE_PROCESS_TYPE_KEY", "=", oBaseProcessType.getBase_Process_Type_Key());
			return YFS_Base_TransactionDBHome.getInstance().selectWithWhere(oEnv,pltQueryBuilder);
	}
	/**
	 * Returns null when no base process type matches.
	 */
	private YFS_Base_Process_Type getBaseProcessType(YFSContext oEnv,
			String baseProcessType) {
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("PROCESS_TYPE", "=", baseProcessType);		
		return YFS_Base_Process_TypeDBHome.getInstance().selectWithWhere(oEnv,pltQueryBuilder);
	}
	/**
	 * True when sStatus is a pickup status of the transaction in the given pipeline, false when
	 * the transaction has no pickup entries there or none at sStatus; an unknown transaction
	 * raises an error from getPickupStatus.
	 */
	public static boolean isStatusInPipelinePickupTran (YFSContext oEnv,
											  String sPipelineKey,
											  String sTransactionId,
											  String sStatus )
	{
		boolean bIsStatusInPipelinePickupTran = true;
		List colPipeLineKeys = new ArrayList();
		List colPipeline = new ArrayList();
		List colPipelineStatusStruct = new ArrayList();
		//get the pickup status for the transaction passed in relative to the pipeline passed
		colPipeLineKeys.add(sPipelineKey);
		colPipelineStatusStruct = getPickupStatus (oEnv,
											colPipeLineKeys,
											colPipeline,
											sTransactionId);
		if (0 == colPipelineStatusStruct.size())
		{
			bIsStatusInPipelinePickupTran = false;
		} else {
			//determine if the status passed in is in the list of returned statuses
			boolean bStatusFound = false;
			YFSPipelineStatusStruct oPipelineStatusStruct = null;
			for (int j = 0; j < colPipelineStatusStruct.size(); j++) {
				oPipelineStatusStruct = (YFSPipelineStatusStruct)colPipelineStatusStruct.get(j);
				if (YFCObject.equals(sStatus, oPipelineStatusStruct.sDropStatus) &&
					YFCObject.equals(sPipelineKey, oPipelineStatusStruct.sPipelineKey))
				{
					bStatusFound = true;
					break;
				}
			}
			if (!bStatusFound)
			{
				bIsStatusInPipelinePickupTran = false;
			}
		}
		return bIsStatusInPipelinePickupTran;
	}
	/**
	 * Reports whether the transaction picks up anywhere in the pipeline. With no transaction id
	 * but a base transaction id, the id is first derived from the pipeline's process type; that
	 * step raises an error unless exactly one transaction matches. Returns false when no
	 * transaction id is available.
	 */
	public static boolean isTransactionInPipelinePickupTran ( YFSContext oEnv,
											  String sPipelineKey,
											  String sTransactionId,
											  String sBaseTransactionId )
	{
		boolean bIsTransactionInPipelinePickupTran = false;
		List colPipeLineKeys = new ArrayList();
		List colPipeline = new ArrayList();
		List colPipelineStatusStruct = new ArrayList();

		//get the pickup status for given transaction relative to the pipeline 
		colPipeLineKeys.add(sPipelineKey);
		if( YFCObject.isVoid(sTransactionId) && ( !YFCObject.isVoid(sBaseTransactionId)))
			sTransactionId = getTransactionIdForBaseTransactionId(oEnv,sPipelineKey,"",sBaseTransactionId);

		if(!( YFCObject.isVoid(sTransactionId) ) ) {

			colPipelineStatusStruct = getPickupStatus (	oEnv,
														colPipeLineKeys,
														colPipeline,
														sTransactionId);

			if (colPipelineStatusStruct.size() > 0)
			{
				bIsTransactionInPipelinePickupTran = true;
			}
		}
		return bIsTransactionInPipelinePickupTran;
	}
	public static String getTransactionIdForBaseTransactionId(YFSContext oEnv,
		    String sPipelineKey, String sProcessType, String sBaseTransactionId) {
		return getTransactionIdForBaseTransactionId(oEnv, sPipelineKey,
				sProcessType, sBaseTransactionId, true);
	}
	/**
	 * Maps a base transaction id to the transaction id within a process type. The process type is
	 * taken as given when present, otherwise from the pipeline, so one of them must be given; a
	 * void base id raises an error. The base id may also be a base transaction key, because the
	 * key lookup falls back to the input when no base transaction matches.
	 */
	public static String getTransactionIdForBaseTransactionId(YFSContext oEnv,
			String sPipelineKey, String sProcessType,
			String sBaseTransactionId, boolean bThrowIfTransactionNotValid) {

		if(YFCObject.isVoid(sBaseTransactionId)) {
			YFCException ex = new YFCException("YCP00065");
			ex.setAttribute("Tranid", sBaseTransactionId);
			throw ex;
		}

		if(YFCObject.isVoid(sPipelineKey) && YFCObject.isVoid(sProcessType)) {
			YFCException ex = new YFCException("YCP0066");
			ex.setAttribute("PipelineKey", sPipelineKey);
			ex.setAttribute("ProcessTypeKey", sProcessType);
			throw ex;
		}
		if (YFCObject.isVoid(sProcessType)) {
			// sPipelineKey must name an existing pipeline, since its process type is read from the
			// lookup result.
			YFS_Pipeline oPipeline = YFS_PipelineDBHome.getInstance().selectWithPK(oEnv, sPipelineKey);
			sProcessType = oPipeline.getProcess_Type_Key();
		}
		String sBaseTransactionKey = getBaseTransactionKeyForBaseTransactionId(oEnv, sBaseTransactionId);
		return getTransactionIdForBaseTransactionKey(oEnv, sProcessType, sBaseTransactionKey, bThrowIfTransactionNotValid);
	}
	/**
	 * Resolves the process type key through YCPFactory.
	 */
	public static String getProcessTypeForDocumentType(YFSContext oEnv,
			String sDocumentType,
			String sBaseProcessType) {
		return YCPFactory.getInstance().getProcessTypeForDocumentType(oEnv, sDocumentType, sBaseProcessType);
	}
	/**
	 * With getMethodReturnFromCache false the process type is queried directly, matching on base
	 * process type and, when given, document type; no match raises an error. With true it
	 * delegates to the YCPFactory path.
	 */
	public static String getProcessTypeForDocumentType(YFSContext oEnv,
			 String sDocumentType, String sBaseProcessType, boolean getMethodReturnFromCache) {
		if (getMethodReturnFromCache == false) {		
			PLTQueryBuilder pltQueryBuilder = null;
			pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			// Parentheses group the conditions whether or not the document type clause is added.
			pltQueryBuilder.appendOpenParenthesis();
			pltQueryBuilder.appendString("BASE_PROCESS_TYPE", "=", sBaseProcessType);
			if (!YFCCommon.isVoid(sDocumentType)) {
				pltQueryBuilder.appendAND();
				pltQueryBuilder.appendString("DOCUMENT_TYPE", "=", sDocumentType);
				pltQueryBuilder.appendCloseParenthesis();
			} else {
				pltQueryBuilder.appendCloseParenthesis();
			}
			YFS_Process_Type oProcessType = YFS_Process_TypeDBHome.getInstance().selectWithWhere(oEnv,pltQueryBuilder);
			if(oProcessType == null) {
				YFCException ex = new YFCException("YCP0062");
				ex.setAttribute("DocumentType", sDocumentType);
				ex.setAttribute("BaseProcessType", sBaseProcessType);
				throw ex;
			}
			return oProcessType.getProcess_Type_Key();
		} else {
			return getProcessTypeForDocumentType(oEnv, sDocumentType, sBaseProcessType);
		}
	}
	/**
	 * Passes true for bThrowIfTransactionNotValid.
	 */
	public static String getTransactionIdForDocumentType(YFSContext oEnv, String sDocumentType, String sBaseProcessType, String sBaseTransactionId) {
		return getTransactionIdForDocumentType(oEnv, sDocumentType, sBaseProcessType, sBaseTransactionId, true);
	}
	/**
	 * Delegates the lookup to YCPFactory.
	 */
	public static String getTransactionIdForDocumentType(YFSContext oEnv,
			String sDocumentType,
			String sBaseProcessType,
			String sBaseTransactionId,
			boolean bThrowIfTransactionNotValid)  {
		return YCPFactory.getInstance().getTransactionIdForDocumentType(oEnv, sDocumentType, sBaseProcessType,
				sBaseTransactionId, bThrowIfTransactionNotValid);		
	}
	/**
	 * With getMethodReturnFromCache false, resolves the process type and then the transaction id
	 * by base transaction with no pipeline key; with true, delegates to the YCPFactory overload.
	 */
	public static String getTransactionIdForDocumentType(YFSContext oEnv,
			String sDocumentType, String sBaseProcessType,
			String sBaseTransactionId, boolean bThrowIfTransactionNotValid, boolean getMethodReturnFromCache) {
		if (getMethodReturnFromCache == false) {

			String sProcessType = getProcessTypeForDocumentType(oEnv, sDocumentType, sBaseProcessType);
			return getTransactionIdForBaseTransactionId(oEnv,"", sProcessType, sBaseTransactionId,bThrowIfTransactionNotValid);

		} else {
			return getTransactionIdForDocumentType(oEnv, sDocumentType, sBaseProcessType,
					sBaseTransactionId, bThrowIfTransactionNotValid);			
		}
	}
	/**
	 * The transaction key lookup raises an error when the resolved id is not found.
	 */
	public static String getTransactionKeyForDocumentType(YFSContext oEnv,
			String sDocumentType,
			String sBaseProcessType,
			String sBaseTransactionId) {

		String sTransactionId = getTransactionIdForDocumentType(oEnv, sDocumentType, sBaseProcessType,
				sBaseTransactionId);
		return getTransactionKeyForTransactionId(oEnv, sTransactionId);
	}

	/**
	 * An unknown pipeline raises an error instead of returning null.
	 */
	public static String getProcessTypeForPipeline(YFSContext oEnv, String sPipelineKey){
		String sProcessTypeKey = null;
		YFS_Pipeline oPipeline =  YFS_PipelineDBHome.getInstance().selectWithPK(oEnv, sPipelineKey);
		if (oPipeline !=null) {
			sProcessTypeKey = oPipeline.getProcess_Type_Key();
		}
		else {
			throw new YFCException("YCP0036", sPipelineKey);
		}
		return sProcessTypeKey;
	}
	
	/**
	 * An unknown transaction key raises an error instead of returning null.
	 */
	public static String getTransactionIdForTransactionKey(YFSContext oEnv, String sTransactionKey){
		String sTransactionId = null;
		YFS_Transaction oTran =  YFS_TransactionDBHome.getInstance().selectWithPK(oEnv, sTransactionKey);
		if (oTran !=null) {
			sTransactionId = oTran.getTranid();
		}
		else {
			YFCException ex = new YFCException("YCP0067");
			ex.setAttribute("TransactionKey", sTransactionKey);
			throw ex;
		}
		return sTransactionId;
	}
	
	public static String getTransactionKeyForTransactionId(YFSContext oEnv, String sTransactionId){
		String sTransactionKey = null;
		YFCDocument oDoc = YFCDocument.createDocument("Transaction");
		YFCElement oElem = oDoc.getDocumentElement();
		oElem.setAttribute("Tranid", sTransactionId);
		// The transaction is looked up by its Tranid attribute; an unknown id raises an error.
		YFS_Transaction oTran =  YFS_TransactionDBHome.getInstance().selectWithKey(oEnv, oElem );
		if (oTran !=null) {
			sTransactionKey = oTran.getTransaction_Key();
		}
		else {
			YFCException ex = new YFCException("YCP0068");
			ex.setAttribute("Tranid", sTransactionId);
			throw ex;
		}
		return sTransactionKey;
	}		
	
	/**
	 * Returns the base transaction key for a base tran id, or the input unchanged when no base
	 * transaction matches, so callers may pass either an id or a key.
	 */
	public static String getBaseTransactionKeyForBaseTransactionId(YFSContext oEnv, String sBaseTransactionId){
		String sBaseTransactionKey = null;
		YFCDocument oDoc = YFCDocument.createDocument("BaseTransaction");
		YFCElement oElem = oDoc.getDocumentElement();
		oElem.setAttribute("BaseTranid", sBaseTransactionId);
		

		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendQueryBuilder(YFS_Base_TransactionDBHome.getInstance().getWhereClausePS(oElem));
		
		YFS_Base_Transaction oTran =  YFS_Base_TransactionDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
		if (oTran !=null) {
			sBaseTransactionKey = oTran.getBase_Transaction_Key();
		}
		else {
			sBaseTransactionKey = sBaseTransactionId;
		}
		return sBaseTransactionKey;
	}

	public static String getTransactionIdForBaseTransactionKey(YFSContext oEnv, String sProcessType, String sBaseTransactionKey ) {
		return getTransactionIdForBaseTransactionKey(oEnv, sProcessType, sBaseTransactionKey , true);
	}	
	
	/**
	 * Returns the tran id only when exactly one transaction has the base transaction key in the
	 * process type. Example: two matching transactions, like none, raise an error when
	 * bThrowIfTransactionNotValid is true and return null when it is false.
	 */
	public static String getTransactionIdForBaseTransactionKey(
			YFSContext oEnv, 
			String sProcessType, 
			String sBaseTransactionKey, 
			boolean bThrowIfTransactionNotValid ){
		
		String sTransactionId = null;
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("BASE_TRANSACTION_KEY", "=", sBaseTransactionKey);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("PROCESS_TYPE_KEY", "=", sProcessType);
		
		cat.debug("sBaseTransactionKey is "+sBaseTransactionKey);
		cat.debug("sProcessType is "+sProcessType);
		List colTransactions = YFS_TransactionDBHome.getInstance().listWithWhere(oEnv, pltQueryBuilder,Integer.MAX_VALUE);

		if (colTransactions.size() == 1 ) {
			YFS_Transaction oTran = (YFS_Transaction)colTransactions.get(0);
			sTransactionId = oTran.getTranid();
		}
		else if (bThrowIfTransactionNotValid == true ) {
			YFCException ex = new YFCException("YCP0063");
			ex.setAttribute("ProcessTypeKey", sProcessType);
			ex.setAttribute("BaseTransactionKey", sBaseTransactionKey);
			throw ex;
		}
		return sTransactionId;		
	}

	/**
	 * The task's transaction key must exist, otherwise an error is raised.
	 */
	public static String getTransactionIdFromTaskQueue(YFSContext oEnv, YFS_Task_Queue oTaskQueue){
		return getTransactionIdForTransactionKey(oEnv, oTaskQueue.getTransaction_Key());
	}

	/**
	 * Finds the transaction of the parent's ORDER_FULFILLMENT process type with base transaction
	 * INCLUDE_IN_DERIVED_ORDER for the derived document type; a missing process type or
	 * transaction raises an error.
	 */
	public static YFS_Transaction getIncludeInDerivedTransaction(YFSContext oEnv,
			String sParentDocType,
			String sDerivedDocType) {
		
		YFS_Process_Type oProcessType = getProcessType(oEnv, sParentDocType,"ORDER_FULFILLMENT");
		if (oProcessType == null) {
			YFCException ex = new YFCException("YCP0029");
			ex.setAttribute("DocumentType", sParentDocType);
			ex.setAttribute("BaseProcessType", "ORDER_FULFILLMENT");
			throw ex;
		}

		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString( "PROCESS_TYPE_KEY", "=", oProcessType.getProcess_Type_Key());
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString( "DERIVED_DOCUMENT_TYPE", "=", sDerivedDocType );
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString( "BASE_TRANSACTION_KEY", "=", "INCLUDE_IN_DERIVED_ORDER" );


		YFS_Transaction oTran = YFS_TransactionDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
		if (oTran == null) {
			YFCException ex = new YFCException("YCP0063");
			ex.setAttribute("ProcessTypeKey", oProcessType.getProcess_Type_Key());
			ex.setAttribute("DerivedDocumentType", sDerivedDocType);
			ex.setAttribute("BaseTransactionKey", "INCLUDE_IN_DERIVED_ORDER");
			throw ex;
		}
		return oTran;
	}	
	
	/**
	 * Returns the transactions of the pickup entries at sStatus in the pipeline, in the order the
	 * database returns them.
	 */
	public static List getAllowedTransactions(YFSContext oEnv, String sPipelineKey, String sStatus) {
		YFCDocument qryDoc = YFCDocument.createDocument("PipelinePickupTran");
		qryDoc.getDocumentElement().setAttribute("PipelineKey", sPipelineKey);
		qryDoc.getDocumentElement().setAttribute("Status", sStatus);

		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendQueryBuilder(YFS_Pipeline_Pickup_TranDBHome.getInstance().getWhereClausePS(qryDoc.getDocumentElement()));

		List colPipelinePickupTran = YFS_Pipeline_Pickup_TranDBHome.getInstance().listWithWhere(oEnv, pltQueryBuilder, Integer.MAX_VALUE);
		List colTran = new ArrayList();
		for (Iterator it=colPipelinePickupTran.iterator(); it.hasNext();) {
			YFS_Pipeline_Pickup_Tran obj = (YFS_Pipeline_Pickup_Tran)it.next();
			colTran.add(obj.getTransactionForPipelinePickupTran());
		}
		return colTran;
		
	}
	/**
	 * True when the transaction's base transaction key equals the key resolved from
	 * sBaseTransactionID; an unknown transaction id raises an error.
	 */
	public static boolean isBaseTransaction(YFSContext oEnv, String sTransactionID, String sBaseTransactionID) {
		YFS_Transaction oTran  = getTransaction(oEnv, sTransactionID);
		String sBaseTransactionKey = getBaseTransactionKeyForBaseTransactionId(oEnv, sBaseTransactionID);
		return YFCObject.equals(oTran.getBase_Transaction_Key(), sBaseTransactionKey);
	}
	/**
	 * An unknown tran id raises an error, so callers receive a non-null transaction.
	 */
	public static YFS_Transaction getTransaction(YFSContext oEnv, String sTransactionId) {
		YFCDocument oDoc = YFCDocument.createDocument("Transaction");
		YFCElement oElem = oDoc.getDocumentElement();
		oElem.setAttribute("Tranid", sTransactionId);
		YFS_Transaction oTran  = YFS_TransactionDBHome.getInstance().selectWithKey(oEnv, oElem);
		if (oTran == null) {
			YFCException ex = new YFCException("YCP0068");
			ex.setAttribute("Tranid", sTransactionId);
			throw ex;
		}
		return oTran;
	}	

	/**
	 * Decides whether a new task should be on hold. Hold types at ORDER_LINE level count only when
	 * they prevent this transaction with effect level ORDER; any other hold type counts when it
	 * prevents the transaction at all. The first such hold returns true; if none applies, the
	 * decision passes to shouldTransactionBeOnHoldForSubElements.
	 */
	public static boolean shouldTransactionBeOnHold(
			YFSContext oEnv,
			String tranId,
            List addedHoldTypeList,
            String keyType,
            String keyValue) {	
		
		Iterator itr = addedHoldTypeList.iterator();
		while(itr.hasNext()) {
			YFS_Hold_Type holdType = (YFS_Hold_Type)itr.next();
	
			if ( YFCCommon.equals(holdType.getHold_Level(),"ORDER_LINE") ) {
				List preventedTranList = holdType.getHoldTypePreventedTransactionList();
				Iterator itrTran = preventedTranList.iterator();
				while (itrTran.hasNext()) {
					YFS_Hold_Type_Tran holdTypeTran = (YFS_Hold_Type_Tran)itrTran.next();
					if ((YFCCommon.equals(holdTypeTran.getTransaction_Id(), tranId))
							&& (YFCCommon.equals( holdTypeTran.getHold_Effect_Level(),"ORDER")) ) {
							return true;
					}
			
				}
			}
			else {
	           List preventedTranList = holdType.getHoldTypePreventedTransactionList();
	            Iterator itrTran = preventedTranList.iterator();
	           while (itrTran.hasNext()) {
	               YFS_Hold_Type_Tran holdTypeTran = (YFS_Hold_Type_Tran)itrTran.next();
	               if (YFCCommon.equals(holdTypeTran.getTransaction_Id(), tranId)) {
	                       return true;
				    }
	            }	
			}
		}


        return shouldTransactionBeOnHoldForSubElements(oEnv, tranId, keyType, keyValue);
	}	

	/**
	 * Returns the keys of all pipelines of the transaction's process type, whether or not the
	 * transaction picks up in them; an unknown tran id raises an error.
	 */
	public static List getPipelineKeysForTransaction (
			YFSContext oEnv,
			String sTransactionId){
		
		List colPipelineKeys = new ArrayList ();
		YFS_Transaction oTran = getTransaction ( oEnv, sTransactionId );
		String sProcessType = oTran.getProcess_Type_Key();
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("PROCESS_TYPE_KEY", "=", sProcessType);

		List colPipelines = YFS_PipelineDBHome.getInstance().listWithWhere(oEnv, pltQueryBuilder,Integer.MAX_VALUE);

		//No pipeline keys are passed, so this only validates the transaction
		getPickupStatus( oEnv, null, colPipelines, sTransactionId );

		//Collect the keys of all pipelines of the process
		for (Iterator itrPl = colPipelines.iterator(); itrPl.hasNext();) {
			YFS_Pipeline oPipeline = (YFS_Pipeline)itrPl.next();
			colPipelineKeys.add(oPipeline.getPipeline_Key());
		}
		return colPipelineKeys;
	}
	
	/**
	 * Groups the transaction's pickup statuses by pipeline key. Example: entries (P1, S1), (P1,
	 * S2), (P2, S1) give P1 to {S1, S2} and P2 to {S1}. Pipelines with no pickup entry for the
	 * transaction have no key in the map.
	 */
	public static Map getPipelinePickupStatusMap( 
			YFSContext oEnv, 
			List colPipelineKeys, 
			String sTransactionId ) {
		Map colPlStatus = new HashMap();
		List colPipelineStatus = getPickupStatus(oEnv, colPipelineKeys, new ArrayList(), sTransactionId);
		if ( ( colPipelineStatus != null ) && ( colPipelineStatus.size() > 0 ) ) {
			for (Iterator itr = colPipelineStatus.iterator(); itr.hasNext();) {
				YFSPipelineStatusStruct oStruct = (YFSPipelineStatusStruct)itr.next();
				if ( colPlStatus.containsKey(oStruct.sPipelineKey) ) {
					Set colStatus = (Set)colPlStatus.get(oStruct.sPipelineKey);
					colStatus.add(oStruct.sDropStatus);					
				}
				else {
					Set colStatus = new HashSet();
					colStatus.add(oStruct.sDropStatus);					
					colPlStatus.put(oStruct.sPipelineKey, colStatus);
				}
			
			}
		}
		return colPlStatus;
	}
	
	/**
	 * Finds the transaction of the parent's ORDER_FULFILLMENT process type with base transaction
	 * INCLUDE_IN_CHAINED_ORDER for the chained document type, raising an error for more than one
	 * match as well as for none.
	 */
	public static YFS_Transaction getIncludeInChainedTransaction(YFSContext oEnv,
			String sParentDocType,
			String sChainedDocType){
		
		YFS_Process_Type oProcessType = getProcessType(oEnv, sParentDocType,"ORDER_FULFILLMENT");
		if (oProcessType == null) {
			YFCException ex = new YFCException("YCP0029");
			ex.setAttribute("DocumentType", sParentDocType);
			ex.setAttribute("BaseProcessType", "ORDER_FULFILLMENT");
			throw ex;
		}

		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString( "PROCESS_TYPE_KEY", "=", oProcessType.getProcess_Type_Key());
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString( "CHAINED_DOCUMENT_TYPE", "=", sChainedDocType );
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString( "BASE_TRANSACTION_KEY", "=", "INCLUDE_IN_CHAINED_ORDER" );

		// At most five rows are fetched, enough to tell one match from several.
		List oTrans = YFS_TransactionDBHome.getInstance().listWithWhere(oEnv, pltQueryBuilder, 5);
		if (oTrans.size() > 1) {
			YFCException ex = new YFCException("YCP0245");
			ex.setAttribute("ProcessTypeKey", oProcessType.getProcess_Type_Key());
			ex.setAttribute("ChainedDocumentType", sChainedDocType);
			ex.setAttribute("BaseTransactionKey", "INCLUDE_IN_CHAINED_ORDER");
			throw ex;
		}
		
		if ( oTrans ==null || oTrans.size() == 0) {
			YFCException ex = new YFCException("YCP0063");
			ex.setAttribute("ProcessTypeKey", oProcessType.getProcess_Type_Key());
			ex.setAttribute("ChainedDocumentType", sChainedDocType);
			ex.setAttribute("BaseTransactionKey", "INCLUDE_IN_CHAINED_ORDER");
			throw ex;
		} 
		
		return (YFS_Transaction)oTrans.get(0);
	
	}	
	/**
	 * Holds the task only when every sub element returned for the data has a hold type preventing
	 * this transaction. Example: lines L1 and L2 where only L1 has such a hold give false; a null
	 * or empty map gives false.
	 */
	public static boolean shouldTransactionBeOnHoldForSubElements(YFSContext oEnv, String tranid, String keyType, String skeyValue) {
        Map subLevelHoldMap =
        	YCPHoldTypeUtils.getHoldTypeListForSubElement(
        			oEnv,
        			keyType,
        			skeyValue,
                    tranid);

        if (subLevelHoldMap == null) {
            return false;
        }
        
        //the transaction is prevented only if every sub element has a hold preventing it
        boolean preventTransaction = true;

        // Tracks whether the map had any entry, since an empty map would otherwise leave
        // preventTransaction true.
        boolean hasLine = false;
        
        Iterator iter = subLevelHoldMap.keySet().iterator();
        while (iter.hasNext()) {
            hasLine = true;
            String sSubLevelKey = (String)iter.next();
            List addedHoldTypeList =
                    (List)subLevelHoldMap.get(sSubLevelKey);

            // Any one hold type naming the transaction is enough to count this sub element as
            // prevented.
            boolean preventedForThisLine = false;
            Iterator itr = addedHoldTypeList.iterator();
            while(itr.hasNext()) {
                YFS_Hold_Type holdType = (YFS_Hold_Type)itr.next();
                Iterator itrTran =  holdType.getHoldTypePreventedTransactionList().iterator();
                while (itrTran.hasNext()) {
                    YFS_Hold_Type_Tran holdTypeTran = (YFS_Hold_Type_Tran)itrTran.next();
					if( YFCCommon.equals(holdTypeTran.getTransaction_Id(), tranid ) ) {
						preventedForThisLine = true;
						break;
					}
                }
				if(preventedForThisLine){
					break;
				}
            }            
            // One unprevented sub element clears the result, though the loop continues over the
            // rest.
            if (!preventedForThisLine) {
                preventTransaction = false;
            }            
        }

        if (hasLine) {
            return preventTransaction;
        } else {
            return false;
        }
    }	
}
