package com.pelmevel.ycp.business;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.dbclasses.YFS_InboxDBHome;
import com.pelmevel.shared.dbclasses.YFS_QueueDBHome;
import com.pelmevel.shared.dbi.YFS_Inbox;
import com.pelmevel.shared.dbi.YFS_Queue;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.em.server.YCPInboxManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCDoubleUtils;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSEntityDBHome;
import com.pelmevel.yfs.core.YFSEventManager;
import com.pelmevel.yfs.core.YFSSystem;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The class will handle monitoring the inbox and queues for exceptions.<br>
 * When an exception exceeds the limits configured in its work queue, the
 * exceed action configured in the work queue is raised and the exception may
 * be assigned to the alert queue configured for it. <br>
 * If the queue holds more open exceptions than its maximum active size, the
 * engine will just send an alert and not try to resolve queue size problems.
 * <p>
 * This class supports the following services:
 * <ul>
 * <li><code>monitorInBox</code> checks an inbox entry for exceptions that
 * stay unassigned or unresolved for too long.
 * <li><code>monitorExceptionQueueSize</code> checks queues for Size
 * violations.
 * </ul>
 * The following statitics is collected:
 * <ul>
 * <li>NumUnAssignedAlerts - Number of exceptions not getting assigned for too
 * long
 * <li>NumUnResolvedAlerts - Number of exceptions going unresolved for too long
 * <li>NumExceededQueueSizeAlerts - Number of queue size alerts
 * </ul>
 * 
 */
public class YFSExceptionMonitor implements PLTLiterals, PLTErrorCodes,
		PLTConstants {

	static final String YFS_EXCEPTION_EXCEED_REALERT = "EXCEED_REALERT";

	public static final String STATUS_AUDIT_ORDER_TRAN_TYPE = "EXP_MONITR";

	public static final String YFS_TRAN_EXCEPTION_MONITOR = "EXCEPTION_MONITOR";

	/**
	 * Given inbox record and the respective work queue, the method will check
	 * if the inbox entry is eligible for any escalation configured for it in
	 * the work queue. The following criteria are considered for evaluating the
	 * escalation: <br>
	 * 1. If the re-alerting mechanism has not been configured, then the last
	 * alert flag is ignored <br>
	 * 2. Check if (Current Time - Generation Time) exceeds "Hours for ..."
	 * <br>
	 * 3. If last alert field is not empty (has some real value) then check if
	 * the (Current Time - Last Alert Time) exceeds "Hours for Realert" limit
	 * <p>
	 * 
	 * @param oEnv
	 *            The environment instance
	 * @param oInBox
	 *            The inbox record that needs to be checked
	 * @param oQueue
	 *            The work queue that the inbox belongs to
	 */
	@SuppressWarnings("deprecation")
	public void monitorInBox(YFSContext oEnv, YFS_Inbox oInBox, YFS_Queue oQueue) {
		// Query the current time
		YTimestamp oDBDate = oEnv.getDBDate();
		YTimestamp oTmpDBDate = null;
		YTimestamp oTmpDate = null;
		YFCDataBuf sKeyData = new YFCDataBuf();
		YFCDataBuf sData = new YFCDataBuf();
		YFSEventManager oEventManager = new YFSEventManager();
		String sUnresolvedAlerts = YFSSystem.getProperty("yfs.queue.unresolvedAlerts");
		
		// Retrieve the escalation settings of the work queue
		double hrsForResolution = oQueue.getHours_For_Resolution();
		double hrsForAssignment = oQueue.getHours_For_Assignment();
		String hrsResolveExceedAction = oQueue.getHours_Resolve_Exceed_Action();
		String hrsAssignExceedAction = oQueue.getHours_Assign_Exceed_Action();
		double hrsForResolveRealert = oQueue.getHours_For_Resolve_Realert();
		double hrsForAssignRealert = oQueue.getHours_For_Assign_Realert();
		long unresolveRealertCount = oInBox.getUnresolveRealertCount();
		long unassignRealertCount = oInBox.getUnassignRealertCount();
		
		String realertMode = YFSSystem.getProperty("yfs.queue.realert.mode.old");
		boolean oldRealertMode = Utils.isTrue(realertMode);
		
		// An unassigned exception is checked only for assignment time, unless
		// yfs.queue.unresolvedAlerts is "Y". Assigned exceptions, and every exception when that
		// property is "Y", go to the resolution check.
		if (YFCUtils.isVoid(oInBox.getAssigned_To_User_Key())
				&& !YFCObject.equals("Y", sUnresolvedAlerts)) { // Exception not yet assigned
			if (YFCDoubleUtils.greaterThan(oQueue.getHours_For_Assignment(), 0.0)){
				// Get the generated on time
				oTmpDate = oInBox.getGenerated_On();
				// Now check if currentDate - generatedDate exceeds hours
				// limit
				// in seconds
				long diffUnassignAlert = (oDBDate.getTime() - oTmpDate
						.getTime()) / (1000);
				// Now check last alert date
				long diffReAlert = Integer.MAX_VALUE;
				// With no earlier unassign alert the gap keeps Integer.MAX_VALUE, so any realert
				// limit counts as passed and the first alert is never held back.
				YTimestamp lastAlertDate = oInBox.getLast_Unassign_Alert();
				if (!YFCDateUtils.isLowDate(lastAlertDate))
					diffReAlert = (oDBDate.getTime() - lastAlertDate.getTime())
							/ (1000); // in secs
				// In the default mode the first exceed action fires as soon as the assignment
				// limit passes. Later ones need both a positive realert interval and that interval
				// to have elapsed since the last alert. A realert interval of zero or less
				// therefore allows exactly one action.
				if (!oldRealertMode) {
					// Times are compared in seconds. For example, 1.5 hours for assignment gives
					// 60 * 60 * 1.5 = 5400 seconds, so an entry generated 5401 seconds ago
					// qualifies.
					if (YFCDoubleUtils.greaterThan(diffUnassignAlert,
							(60 * 60 * hrsForAssignment))) {
						// first check if there is any exceedaction. If yes,
						// invoke it
						if (!YFCUtils.isVoid(hrsAssignExceedAction)) {
							boolean invokeAction = false;
							if (unassignRealertCount <= 0) {
								invokeAction = true;
							} else {
								if (YFCDoubleUtils.greaterThan(hrsForAssignRealert, 0.0)
										&& YFCDoubleUtils.greaterThan(diffReAlert,
												(60 * 60 * hrsForAssignRealert))) {
									invokeAction = true;
								}
							}
							if (invokeAction) {
								populateDoActionDataAndKey(oEnv,
										"UNASSIGN_REALERT",
										oInBox, oQueue, sKeyData, sData);
								oEventManager.doAction(oEnv, sKeyData, sData,
										YFS_TRAN_EXCEPTION_MONITOR,
										hrsAssignExceedAction, oInBox
												.getShipnode_Key(), false);
								YFCStatisticsContext oCtx = YFCStatisticsContextFactory
										.getContext();
								if (oCtx != null){
									oCtx.addToStatistic("NumUnAssignedAlerts",
											1.0);
								}
								// The inbox is read again after the action and the alert time and
								// count are written, so the next run sees the new count and waits
								// out the realert interval.
								updateInboxRecord(oEnv, oInBox, false, true);
							}
						}
						// Now lets see if any alert queue was configured for it
						sData.clear();
						// The buffer is cleared just before this call, so the assignment data does
						// not carry over the key data appended for the action.
						populateAssignExceptionData(sData, oQueue, oInBox,
								"UNASSIGN_REALERT");
						if (!YFCUtils.isVoid(sData.getValue("AssignToQueueKey"))) {
							// Reassigning for an assignment alert resets only the unassign realert
							// count.
							assignException(oEnv, sData, false, true);
						}
					}
				} else {
					// In the old mode there is no first-alert case. The elapsed time must exceed
					// both the assignment limit and the realert limit on every run. A realert
					// limit of zero or less never holds an alert back.
					if (YFCDoubleUtils.greaterThan(diffUnassignAlert,
							(60 * 60 * oQueue.getHours_For_Assignment()))
							&& YFCDoubleUtils.greaterThan(diffReAlert,
									(60 * 60 * oQueue
											.getHours_For_Assign_Realert()))) {
						// first check if there is any exceedaction. If yes,
						// invoke it
						if (!YFCUtils.isVoid(oQueue.getHours_Assign_Exceed_Action())) {
							populateDoActionDataAndKey(oEnv,
									"UNASSIGN_REALERT", oInBox,
									oQueue, sKeyData, sData);
							oEventManager.doAction(oEnv, sKeyData, sData,
									YFS_TRAN_EXCEPTION_MONITOR, oQueue
											.getHours_Assign_Exceed_Action(),
									oInBox.getShipnode_Key(), false);
							YFCStatisticsContext oCtx = YFCStatisticsContextFactory
									.getContext();
							if (oCtx != null)
								oCtx.addToStatistic("NumUnAssignedAlerts", 1.0);
							// call this so that last_assignalert time is
							// updated
							oInBox = readInboxAgain(oEnv, oInBox);
							oInBox.setLast_Unassign_Alert(oEnv.getDBDate());
							YFS_InboxDBHome.getInstance().update(oEnv, oInBox);
						}
						// Now lets see if any alert queue was configured for it
						sData.clear();
						populateAssignExceptionData(sData, oQueue, oInBox,
								"UNASSIGN_REALERT");
						if (!YFCUtils.isVoid(sData.getValue("AssignToQueueKey")))
							assignException(oEnv, sData, false, false);
					}
				}
			}
		} else { // Exception assigned, or only unresolved alerts are monitored
			if (YFCDoubleUtils.greaterThan(hrsForResolution, 0.0)) {
				// Get the generated on time
				oTmpDate = oInBox.getGenerated_On();
				// Now check if currentDate - generatedDate exceeds hours limit
				// in seconds
				long diffUnresolveAlert = (oDBDate.getTime() - oTmpDate
						.getTime()) / (1000);
				// Now check last alert date
				long diffReAlert = Integer.MAX_VALUE;
				// With no earlier unresolve alert the gap keeps Integer.MAX_VALUE, so any realert
				// limit counts as passed and the first alert is never held back.
				YTimestamp lastAlertDate = oInBox.getLast_Unresolve_Alert();
				if (!YFCDateUtils.isLowDate(lastAlertDate))
					diffReAlert = (oDBDate.getTime() - lastAlertDate.getTime())
							/ (1000); // in secs
				if (!oldRealertMode) {
					// The same rules as for unassigned exceptions apply, measured against the
					// hours for resolution.
					if (YFCDoubleUtils.greaterThan(diffUnresolveAlert,
							(60 * 60 * hrsForResolution))) {
						// first check if there is any exceedaction. If yes,
						// invoke it
						if (!YFCUtils.isVoid(hrsResolveExceedAction)) {
							boolean invokeAction = false;
							if (unresolveRealertCount <= 0) {
								invokeAction = true;
							} else {
								if (YFCDoubleUtils.greaterThan(hrsForResolveRealert, 0.0)
										&& YFCDoubleUtils.greaterThan(diffReAlert,
												(60 * 60 * hrsForResolveRealert))) {
									invokeAction = true;
								}
							}
							if (invokeAction) {
								populateDoActionDataAndKey(oEnv,
										"UNRESOLVE_REALERT",
										oInBox, oQueue, sKeyData, sData);
								oEventManager.doAction(oEnv, sKeyData, sData,
										YFS_TRAN_EXCEPTION_MONITOR,
										hrsResolveExceedAction, oInBox
												.getShipnode_Key(), false);
								YFCStatisticsContext oCtx = YFCStatisticsContextFactory
										.getContext();
								if (oCtx != null){
									oCtx
											.addToStatistic(
													"NumUnResolvedAlerts", 1.0);
								}
								updateInboxRecord(oEnv, oInBox, true, false);
							}
						}
						// Now lets see if any alert queue was configured for it
						sData.clear();
						populateAssignExceptionData(sData, oQueue, oInBox,
								"UNRESOLVE_REALERT");
						if (!YFCUtils.isVoid(sData.getValue("AssignToQueueKey")))
							assignException(oEnv, sData, true, false);
					}
				} else { // old behavior of realerting
					if (YFCDoubleUtils.greaterThan(diffUnresolveAlert,
							(60 * 60 * oQueue.getHours_For_Resolution()))
							&& YFCDoubleUtils.greaterThan(diffReAlert,
									(60 * 60 * oQueue
											.getHours_For_Resolve_Realert()))) {
						// first check if there is any exceedaction. If yes,
						// invoke it
						if (!YFCUtils.isVoid(oQueue.getHours_Resolve_Exceed_Action())) {
							populateDoActionDataAndKey(oEnv,
									"UNRESOLVE_REALERT", oInBox,
									oQueue, sKeyData, sData);
							oEventManager.doAction(oEnv, sKeyData, sData,
									YFS_TRAN_EXCEPTION_MONITOR, oQueue
											.getHours_Resolve_Exceed_Action(),
									oInBox.getShipnode_Key(), false);
							YFCStatisticsContext oCtx = YFCStatisticsContextFactory
									.getContext();
							if (oCtx != null){
								oCtx.addToStatistic("NumUnResolvedAlerts", 1.0);
							}
							// call this so that last_resolvealert time is
							// updated
							oInBox = readInboxAgain(oEnv, oInBox);
							oInBox.setLast_Unresolve_Alert(oEnv.getDBDate());
							YFS_InboxDBHome.getInstance().update(oEnv, oInBox);
						}
						// Now lets see if any alert queue was configured for it
						sData.clear();
						populateAssignExceptionData(sData, oQueue, oInBox,
								"UNRESOLVE_REALERT");
						if (!YFCUtils.isVoid(sData.getValue("AssignToQueueKey")))
							assignException(oEnv, sData, false, false);
					}
				}
			}
		}
	}

	private YFS_Inbox readInboxAgain(YFSContext oEnv, YFS_Inbox inBox)
			 {
		YFS_Inbox oInBox = YFS_InboxDBHome.getInstance().selectWithPK(oEnv,
				inBox.getInbox_Key());
		return oInBox;
	}

    // This method keeps a watch on the queue size and sends out warning messages, etc.
    public void monitorExceptionQueueSize(YFSContext oEnv, YFS_Queue oQ)  {
        // Query the current time
        YTimestamp oDBDate = oEnv.getDBDate();
        YFCDataBuf sData=new YFCDataBuf();
        YTimestamp oTmpDate=oEnv.getDBDate();
        YFSEventManager oEventManager=new YFSEventManager();
        
        sData.clear();

        long qActivesize = oQ.getMaximum_Active_Size();

		// A negative maximum size means the queue has no size limit. Zero is still monitored, so a
		// single open exception exceeds it.
		if(qActivesize < 0) {
			// infinite size queue
			return;
		}

		if (YFCUtils.isVoid(oQ.getMaximum_Size_Exceed_Action())) {
			// no action configured, dont monitor the queue
			return;
		}

		// get the total number of records from inbox
		// having active_flag = Y for the qKey : get it from grouping query
		int qCount = getTotalOpenExceptionDB(oEnv, oQ.getQueue_Key());
		long diffReAlert = Integer.MAX_VALUE;
		YTimestamp lastAlertDate=oQ.getLast_Queue_Exceed_Alert();
		double dDateDiffInSecs = 0;

		if(!YFCDateUtils.isLowDate(lastAlertDate))
			diffReAlert = (oDBDate.getTime()-lastAlertDate.getTime())/(1000); // in secs
		// The count must be strictly greater than the maximum. Realerts are spaced by the hours
		// for exceed realert, measured from the last alert time stored on the queue.
		if(qCount > qActivesize
				&& 
				YFCDoubleUtils.greaterThan(diffReAlert,
				(60*60*com.pelmevel.yfc.util.YFCCommon.doublefromString(oQ.getHours_For_Exceed_Realert())))) {
			sData.append("EnterpriseKey",oQ.getOwner_Key());
			sData.append("Queue_Key", oQ.getQueue_Key());

			// Now add other attributes for return

			sData.append("Queue_Id", oQ.getQueue_Id());
			sData.append("Maximum_Active_Size", String.valueOf(oQ.getMaximum_Active_Size()) );
			sData.append("Active_Size_Count",  String.valueOf(qCount));
			sData.append("ExceptionType",  YFS_EXCEPTION_EXCEED_REALERT);
			// The same buffer serves as both key and data, and the ship node is a single blank.
			oEventManager.doAction(oEnv, sData, sData, YFS_TRAN_EXCEPTION_MONITOR, oQ.getMaximum_Size_Exceed_Action(), 
					" ", false);
			YFCStatisticsContext oCtx=YFCStatisticsContextFactory.getContext();
			if(oCtx!=null){
				oCtx.addToStatistic("NumExceededQueueSizeAlerts", 1.0);
			}
			// The queue record stores the alert time that the next run compares against.
			updateLastQueueExceedAlertTime(oEnv,oQ);
		}
		// Note: There is no need to put entry in the inbox here
	}

	/**
	 * Populates to the data buffer required for the DoAction method
	 * The sKeyData buffer holds the Inbox Key which is required to get the 
	 * unique key for the current run.
	 * 
	 * @param oEnv
	 * @param sExceptionType
	 * @param yfsInbox
	 * @param oQueue
	 * @param sKeyData
	 * @param sData
	 * @return void
	 */
	public void populateDoActionDataAndKey(YFSContext oEnv, String sExceptionType,
			YFS_Inbox yfsInbox, YFS_Queue oQueue, YFCDataBuf sKeyData,
			YFCDataBuf sData) {

		// The key buffer carries the inbox identity and both realert counts. It is also copied
		// into the data, so records from different runs keep distinct keys and are not merged.
		YCPInboxManager.inboxToKeyData(yfsInbox, sKeyData);
		
		sKeyData.append("EnterpriseKey",yfsInbox.getEnterprise_Key());
		sKeyData.append("ShipNode", yfsInbox.getShipnode_Key());
		// ExceptionType is set only for the two known alert types; any other value leaves it out.
		if (YFCUtils.equals(sExceptionType,"UNASSIGN_REALERT")) {
			sKeyData.append("ExceptionType", "UNASSIGN_REALERT");
		} else if (YFCUtils.equals(sExceptionType,	"UNRESOLVE_REALERT")) {
			sKeyData.append("ExceptionType", "UNRESOLVE_REALERT");
		}
		sKeyData.append("ParentInboxKey",yfsInbox.getInbox_Key());
		sKeyData.append("UnresolveRealertCount",String.valueOf(yfsInbox.getUnresolveRealertCount()));
		sKeyData.append("UnassignRealertCount",String.valueOf(yfsInbox.getUnassignRealertCount()));

		// add the Exception data as unique key 
		// in order to prevent the records from being merged
		// across runs
		sData.append(sKeyData.toString());
		
	}

	/**
	 * Assign the exception using the information provided
	 * in the data buffer
	 * 
	 * @param oEnv
	 * @param inBuf
	 * @return void
	 */
	private void assignException(YFSContext oEnv, YFCDataBuf inBuf,
			boolean resetUnresolveRealertCnt, boolean resetUnassignRealertCnt) throws YFCException {
		YFCDocument XMLDoc = null;
		XMLDoc = YFCDocument.createDocument();
		YFCElement assignExceptionNode = XMLDoc.createElement("AssignmentDetails");
		XMLDoc.appendChild(assignExceptionNode);
		assignExceptionNode.setAttribute("AssignToUserKey", inBuf.getValue("AssignToUserKey"));
		assignExceptionNode.setAttribute("AssignToQueueKey", inBuf.getValue("AssignToQueueKey"));
		assignExceptionNode.setAttribute("Reason", inBuf.getValue("Reason"));
		YFCElement exceptionNode = XMLDoc.createElement("Inbox");
		assignExceptionNode.appendChild(exceptionNode);

		// When the buffer has no InboxKey, the ExceptionID value is used in its place.
		if (YFCUtils.isVoid(inBuf.getValue("InboxKey"))) {
			exceptionNode.setAttribute("InboxKey", inBuf.getValue("ExceptionID"));
		} else {
			exceptionNode.setAttribute("InboxKey", inBuf.getValue("InboxKey"));
		}
		if (resetUnresolveRealertCnt) {
			exceptionNode.setAttribute("ResetUnresolveRealertCount", "Y");
		}
		if (resetUnassignRealertCnt) {
			exceptionNode.setAttribute("ResetUnassignRealertCount", "Y");
		}
		YCPInboxManager.assignException(oEnv,XMLDoc);
	}
	
	/**
	 * Populates to the data buffer required to assign the exception
	 * 
	 * @param sData
	 * @param oQueue
	 * @param yfsInbox
	 * @param assignReason
	 * @return void
	 */
	public void populateAssignExceptionData(YFCDataBuf sData,
			YFS_Queue oQueue, YFS_Inbox yfsInbox, String assignReason) {
		{
			sData.append("InboxKey", yfsInbox.getInbox_Key());
			sData.append("Reason", assignReason);
			// Any other reason leaves AssignToQueueKey unset, so the callers skip the assignment.
			if (YFCUtils.equals(assignReason,"UNASSIGN_REALERT")) {
				sData.append("AssignToQueueKey", oQueue
						.getQ_Key_For_Assign_Alert());
			}else if (YFCUtils.equals(assignReason,"UNRESOLVE_REALERT")) {
				sData.append("AssignToQueueKey", oQueue
						.getQ_Key_For_Resolve_Alert());
			}
		}
	}


    public int getTotalOpenExceptionDB(YFSContext oEnv,String qKey)  {
		Statement Stmnt = null;
		ResultSet oRS = null;
		String strTmp = "";
		String sqlStmnt = "";

		int totalCount = 0;
		// quotes in the key are doubled so that it stays a single SQL literal
		String sQueueKey = qKey == null ? null : qKey.replace("'", "''");
		sqlStmnt = "Select " + YFSEntityDBHome.YANTRA_IDENTIFIER
				+ " SUM(CONSOLIDATION_COUNT) from YFS_INBOX where QUEUE_KEY = '"
				+ sQueueKey + "' and ACTIVE_FLAG = 'Y'";
		try {
			Stmnt = oEnv.getConnectionForTable("YFS_INBOX").createStatement();
			oRS = Stmnt.executeQuery(sqlStmnt);
			// If no row comes back, the count stays 0. The sum is read as text and parsed as a
			// double before it is truncated to an int.
			if (oRS.next()) {
				strTmp = oRS.getString(1);
				totalCount = (int) YFCUtils.doublefromString(strTmp);
			}
			Stmnt.close();
			oRS.close();
		} catch (SQLException sqlex) {
			// SQL failures are rethrown as YFCException.
			YFCException.throwException(new YFCException(sqlex));
		}
		return totalCount;

    }

	/**
	 * This method updates last queue exceed alert time
	 * @param oEnv
	 * @param oQueue
	 */
	@SuppressWarnings("deprecation")
	private void updateLastQueueExceedAlertTime(YFSContext oEnv,
			YFS_Queue oQueue) {
		String sFunctionName = "updateLastQueueExceedAlertTime";
		
		// update last_queue_exceed_alert field in the queue DB
		oQueue.setLast_Queue_Exceed_Alert(oEnv.getDBDate());
		YFS_QueueDBHome.getInstance().update(oEnv, oQueue);
	}
	

	/**
	 * Rereads the inbox record and stamps the last alert time and increments
	 * the realert count for the requested alert types
	 */
    
	private void updateInboxRecord(YFSContext oEnv, YFS_Inbox inbox, 
			boolean updateUnresolveParms, boolean updateUnassignParms) {
		// Both counts are taken from a fresh read of the record, not from the caller's copy, so an
		// increment made by another run is not lost.
		long unresolveRealertCnt = 0; long unassignRealertCnt = 0;
		
		inbox = readInboxAgain(oEnv,inbox);
		unresolveRealertCnt = inbox.getUnresolveRealertCount();
		unassignRealertCnt = inbox.getUnassignRealertCount();
		// Each flag updates its alert time and adds one to its count, so a caller can update
		// either type alone or both together.
		if (updateUnresolveParms) {
			inbox.setLast_Unresolve_Alert(oEnv.getDBDate());
			inbox.setUnresolve_Realert_Count(unresolveRealertCnt + 1);
		}
		if (updateUnassignParms) {
			inbox.setLast_Unassign_Alert(oEnv.getDBDate());
			inbox.setUnassign_Realert_Count(unassignRealertCnt + 1);
		}
		YFS_InboxDBHome.getInstance().update(oEnv, inbox);
	}
    
  }
