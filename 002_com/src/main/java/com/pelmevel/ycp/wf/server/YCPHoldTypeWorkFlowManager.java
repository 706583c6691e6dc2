/*
 * Reacts to a hold-type change message for one data record, named by a data type and key. It first
 * re-checks the hold flag of every task-queue row already queued for that record, writing back
 * only rows whose flag changes. It then collects new tasks for the processing transaction of hold
 * types whose status in the message is 1100, or the reject transaction of those at 1200. These are
 * handed to YFSWorkFlowManager in two batches: time-triggered tasks and user triggers. All methods
 * are static and share only the logger; existing rows are read before any new task is created.
 */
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

public class YCPHoldTypeWorkFlowManager implements PLTLiterals, PLTConstants, PLTErrorCodes, YFSDatabaseTypes {
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPHoldTypeWorkFlowManager.class);

	/**
	 * A null message is a no-op, and the timer is ended on both return paths so begin and end stay
	 * paired.
	 */
	public static void registerHoldTypeChanges(YFSContext oEnv, YFSHoldTypeMessageData messageData) {
		cat.beginTimer("registerHoldTypeChanges");
        if (messageData == null) {
            cat.endTimer("registerHoldTypeChanges");
            return;
        }
        // Filled by addProcessTransactionListForHoldType: the first goes to createTasks, the
        // second to createUserTriggers, so both must be complete before step 3.
        List colNewTasks = new ArrayList();
        List colUserTriggeredTasks = new ArrayList();
        // 1. Update existing Q Records with the new hold status
        updateExistingTaskQRecords(oEnv, messageData);
        // 2. Add processing transaction records to TaskQ
        addProcessTransactionListForHoldType(oEnv, colNewTasks, colUserTriggeredTasks, messageData);
        /*
         * 3. Add all created tasks. The tasks were added only for the
         * hold types whose status is 1100 or 1200.
         */
        YFSWorkFlowManager.createTasks(oEnv, colNewTasks, null, false);
        // 4. Add the user triggers
        YFSWorkFlowManager.createUserTriggers(oEnv, colUserTriggeredTasks);
        cat.endTimer("registerHoldTypeChanges");
    }
	private static void updateExistingTaskQRecords(YFSContext oEnv, YFSHoldTypeMessageData oMessageData) {
        // Here the data key should be picked from the message
		String sKeyType = oMessageData.getDataType();
        String sKeyValue = oMessageData.getDataKey();
        // Without a data key there is no single record to re-check, so existing rows are left
        // untouched even if a key type is present.
        if (YFCCommon.isVoid(sKeyValue)) {
            return;
        }
        // Find the existing Task Q Records
        List existingTaskList = getExistingTaskQList(oEnv, sKeyType, sKeyValue, null);
        cat.debug("Size of existing task q:" + existingTaskList.size());
        Iterator itrTask = existingTaskList.iterator();
        while (itrTask.hasNext()) {
            YFS_Task_Queue oExistingTask = (YFS_Task_Queue) itrTask.next();
            /* Find the Transaction of the Existing task */
            YFS_Transaction oTran = YFS_TransactionDBHome.getInstance().selectWithPK(oEnv, oExistingTask.getTransaction_Key());
            /* Check if the transaction of the task should be on hold now.
             * A task without a transaction is taken off hold.
             */
            boolean bShouldItBeOnHold = false;
            // A task whose transaction key no longer resolves stays false and is taken off hold
            // ("N").
            if (oTran != null) {
                bShouldItBeOnHold = YFSWorkFlowManager.shouldTransactionBeOnHold(oEnv, oTran.getTranid(), oMessageData.getCurrentHoldTypeList(), sKeyType, sKeyValue);
            }
            String sOldHoldFlag = oExistingTask.getHold_Flag();
            if (bShouldItBeOnHold) {
                oExistingTask.setHold_Flag("Y");
            } else {
                oExistingTask.setHold_Flag("N");
            }
            //then update the YFS_TASK_Q only when the hold flag value has been changed.
            if (!YFCObject.equals(sOldHoldFlag, oExistingTask.getHold_Flag())) {
                updateOldTask(oEnv, oExistingTask);
            }

        }
	}
	/**
	 * For each current hold type that has a status in the map, status 1100 selects its processing
	 * transaction and 1200 its reject transaction; any other status is ignored. The transaction
	 * must use the message's data type as its task-queue key type, and the data key must be
	 * non-empty. A time-triggered transaction that works off the task queue goes to colNewTasks. A
	 * user-triggerable one with a user task flow key goes to colUserTriggeredTasks, and one
	 * meeting both tests lands in both lists.
	 */
	private static void addProcessTransactionListForHoldType(YFSContext oEnv, List colNewTasks, List colUserTriggeredTasks, YFSHoldTypeMessageData messageData) {
		List addedHoldTypeList = messageData.getCurrentHoldTypeList();
		// A null or empty hold-type list adds nothing; when it is non-empty the status map is
		// dereferenced and so must be present.
		if ((addedHoldTypeList != null) && (addedHoldTypeList.size() > 0)) {
			Map holdTypeStatusMap = messageData.getHoldTypeStatusMap();
			Set holdTypeSet = holdTypeStatusMap.keySet();
			Iterator i = addedHoldTypeList.iterator();
			while (i.hasNext()) {
				YFS_Hold_Type oHoldType = (YFS_Hold_Type) i.next();
				// Hold types missing from the status map are skipped entirely.
				if (holdTypeSet.contains(oHoldType.getHold_Type())) {
					String sStatus = (String)holdTypeStatusMap.get(oHoldType.getHold_Type());
					if (YFCCommon.equals(sStatus,"1100")) {
						if (!YFCCommon.isVoid(oHoldType.getProcess_Transaction_Id())) {
							YFS_Transaction oTransaction = oHoldType.getProcessingTransaction();
							if (oTransaction != null) {
								if (YFCCommon.equals(messageData.getDataType(), oTransaction.getTask_Q_Key_Type())) {
									String sKeyValue = messageData.getDataKey();
									if (!YFCUtils.isVoid(sKeyValue)) {
										if ((YFCUtils.equals(oTransaction.getWorks_Off_Task_Q(), "Y")) && (YFCUtils.equals(oTransaction.getTime_Triggered(), "Y"))) {
											YFSWorkFlowManager.addTaskForTransaction(oEnv, colNewTasks, oTransaction, sKeyValue);
										}
										if ((YFCUtils.equals(oTransaction.getUser_Triggerable(), "Y")) && (!YFCUtils.isVoid(oTransaction.getUser_Task_Flow_Key()))) {
											YFSWorkFlowManager.addTaskForTransaction(oEnv, colUserTriggeredTasks, oTransaction, sKeyValue);
										}
									}
								}
							}
						}
					} else if (YFCCommon.equals(sStatus,"1200")) {
						if (!YFCCommon.isVoid(oHoldType.getReject_Transaction_Id())) {
							YFS_Transaction oTransaction = oHoldType.getRejectTransaction();
							if (oTransaction != null) {
								if (YFCCommon.equals(messageData.getDataType(), oTransaction.getTask_Q_Key_Type())) {
									String sKeyValue = messageData.getDataKey();
									if (!YFCUtils.isVoid(sKeyValue)) {
										if ((YFCUtils.equals(oTransaction.getWorks_Off_Task_Q(), "Y")) && (YFCUtils.equals(oTransaction.getTime_Triggered(), "Y"))) {
											YFSWorkFlowManager.addTaskForTransaction(oEnv, colNewTasks, oTransaction, sKeyValue);
										}
										if ((YFCUtils.equals(oTransaction.getUser_Triggerable(), "Y")) && (!YFCUtils.isVoid(oTransaction.getUser_Task_Flow_Key()))) {
											YFSWorkFlowManager.addTaskForTransaction(oEnv, colUserTriggeredTasks, oTransaction, sKeyValue);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * All three conditions are always applied, so this matches at most the row(s) for one record
	 * and one transaction, returned as a single object by selectWithWhere.
	 */
	private static YFS_Task_Queue getExistingTaskQRecord(YFSContext oEnv,String dataType, String dataKey, String tranKey) {
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("DATA_TYPE", "=", dataType);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("DATA_KEY", "=", dataKey);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("TRANSACTION_KEY", "=", tranKey);
		return YFS_Task_QueueDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
	}
	/**
	 * DATA_TYPE is always filtered; a void dataKey or tranKey drops that condition, and
	 * Integer.MAX_VALUE as the row limit leaves the result effectively uncapped.
	 */
	private static List getExistingTaskQList(YFSContext oEnv, String dataType, String dataKey, String tranKey) {
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("DATA_TYPE", "=", dataType);
		if (!YFCCommon.isVoid(dataKey)) {
            pltQueryBuilder.appendAND();
            pltQueryBuilder.appendString("DATA_KEY", "=", dataKey);
		}
		if (!YFCCommon.isVoid(tranKey)) {
	        pltQueryBuilder.appendAND();
	        pltQueryBuilder.appendString("TRANSACTION_KEY", "=", tranKey);
		}
        return YFS_Task_QueueDBHome.getInstance().listWithWhere(oEnv, pltQueryBuilder, Integer.MAX_VALUE);

    }

	/**
	 * Re-reads the row by primary key with a lock for update and copies only the hold flag onto
	 * it, so other columns keep their current database values rather than those of the in-memory
	 * copy. A null result means the row was removed meanwhile.
	 */
	public static void updateOldTask(YFSContext oEnv, YFS_Task_Queue oExistingTask) {
		YFS_Task_Queue lockedTask = YFS_Task_QueueDBHome.getInstance().selectWithPKForUpd(oEnv, oExistingTask.getTask_Q_Key());
		if (lockedTask == null) {
			// The task no longer exists, so there is nothing to update.
			return;
		}
		lockedTask.setHold_Flag(oExistingTask.getHold_Flag());
		lockedTask.update();
	}

}
