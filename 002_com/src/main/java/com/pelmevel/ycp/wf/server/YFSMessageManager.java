package com.pelmevel.ycp.wf.server;

import com.pelmevel.shared.dbclasses.YFS_Pipeline_ListenerDBHome;
import com.pelmevel.shared.dbclasses.YFS_StatusDBHome;
import com.pelmevel.shared.dbi.YFS_Pipeline_Listener;
import com.pelmevel.shared.dbi.YFS_Status;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycp.wf.YFSWorkFlowMessageData;
import com.pelmevel.shared.ycp.wf.YFSWorkFlowMessageLine;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tells the processes that listen to a process type (YFS_PIPELINE_LISTENER) that statuses of that
 * process type were reached, through the mediator of each listener type (YFSMessageMediator).
 */
public class YFSMessageManager {

	private static YFCLogCategory cat = YFCLogCategory.instance(YFSMessageManager.class);

	/**
	 * The listeners of the process type that listen to one of the dropped statuses of the message
	 * are grouped by listener type; each group goes to its mediator. A listener type without a
	 * mediator is skipped.
	 */
	public static void propogateStatusChange(YFSContext oEnv, String sProcessTypeKey, YFSWorkFlowMessageData oMessageData) {
		cat.beginTimer("propogateStatusChange");
		try {
			// A set, so lines with the same drop status are matched once and their order does not
			// matter.
			Set colDropStatus = new HashSet();
			for (Iterator i = oMessageData.getMessageLineList().iterator(); i.hasNext();) {
				colDropStatus.add(((YFSWorkFlowMessageLine) i.next()).getDropStatus());
			}

			PLTQueryBuilder qry = PLTQueryBuilderHelper.createPLTQueryBuilder();
			// Only listeners of this process type are read, and with no ORDER BY their order is
			// the database's.
			qry.appendString("LISTENING_TO_PROCESS_TYPE_KEY", "=", sProcessTypeKey);
			List colListeners = YFS_Pipeline_ListenerDBHome.getInstance().listWithWhere(oEnv, qry, Integer.MAX_VALUE);

			// A LinkedHashMap, so mediators are called in the order their listener type was first
			// met.
			Map mapListenersByType = new LinkedHashMap();
			for (Iterator i = colListeners.iterator(); i.hasNext();) {
				YFS_Pipeline_Listener oListener = (YFS_Pipeline_Listener) i.next();
				YFS_Status oStatus = YFS_StatusDBHome.getInstance().selectWithPK(oEnv, oListener.getListening_To_Status_Key());
				// A listener whose status row is missing is skipped, like one listening to another
				// status.
				if (oStatus == null || !colDropStatus.contains(oStatus.getStatus())) {
					continue;
				}
				List colTypeListeners = (List) mapListenersByType.get(oListener.getListener_Type());
				if (colTypeListeners == null) {
					colTypeListeners = new ArrayList();
					mapListenersByType.put(oListener.getListener_Type(), colTypeListeners);
				}
				colTypeListeners.add(oListener);
			}

			for (Iterator i = mapListenersByType.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				YFSMessageMediator oMediator = YFSMessageMediator.getMediator((String) entry.getKey());
				if (oMediator == null) {
					cat.debug("No mediator for listener type " + entry.getKey());
					continue;
				}
				// Each mediator gets only its own listeners, but the whole message with all its
				// lines.
				oMediator.sendStatusChangeMessage(oEnv, (List) entry.getValue(), oMessageData);
			}
		} finally {
			// The timer ends even when a lookup or mediator throws; the exception still
			// propagates.
			cat.endTimer("propogateStatusChange");
		}
	}
}
