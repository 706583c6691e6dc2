/*
 * Raises configured events and runs the actions linked to them. A raise looks up the transaction
 * and event, then converts the data through backward-compatibility classes until it matches the
 * event's version. It then runs event conditions owned by DEFAULT, by the enterprise or its
 * hierarchy, and by the supplier. Each matched condition's action fans out to flow, email, inbox,
 * publish, program, Java, COM, HTTP, stored procedure and fax handlers. Registered PCA callbacks
 * run before and after that work. Data travels as a Map (type 0) or a YFCDocument (type 1), and
 * each step returns a flag telling the caller whether its transaction should continue.
 */
package com.pelmevel.yfs.core;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.dbclasses.YFS_ActionDBHome;
import com.pelmevel.shared.dbclasses.YFS_EventDBHome;
import com.pelmevel.shared.dbclasses.YFS_Event_ConditionDBHome;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.shared.dbi.YFS_Action;
import com.pelmevel.shared.dbi.YFS_Event;
import com.pelmevel.shared.dbi.YFS_Event_Condition;
import com.pelmevel.shared.dbi.YFS_Flow;
import com.pelmevel.shared.dbi.YFS_Invoked_Flows;
import com.pelmevel.shared.dbi.YFS_Transaction;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCHttpConnector;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.api.YCPApiImpl;
import com.pelmevel.ycp.bcsupport.YCPBCEventRepository;
import com.pelmevel.ycp.bcsupport.YCPBCEventSupport;
import com.pelmevel.ycp.bcsupport.YCPVersionManager;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.ycp.em.server.YCPInboxManager;
import com.pelmevel.ycp.wf.server.YFSWorkFlowManager;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.common.YFSBaseRuleManager;
import com.pelmevel.yfs.common.YFSCondition;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;
import com.pelmevel.yfs.japi.YFSUserExitException;
import com.pelmevel.yfs.japi.pcaeventcallback.PCAEventCallback;
import com.pelmevel.yfs.japi.pcaeventcallback.PCAEventCallbackHandler;
import com.pelmevel.yfs.japi.ue.YFSAddAdditionalKeyDataUE;
import com.pelmevel.yfs.japi.ue.YFSDoActionUE;
import com.pelmevel.yfs.japi.util.YFSEventHandlerEx;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

/**
 * Implements the shared constant interfaces only to reach their constants unqualified; it holds no
 * instance state, so one instance can serve any number of raises.
 */
public class YFSEventManager implements PLTConstants, PLTErrorCodes,
		PLTLiterals {
	/**
	 * One logger shared by all instances; its begin and end timer pairs bracket most methods
	 * below.
	 */
	private static YFCLogCategory cat = YFCLogCategory
			.instance(YFSEventManager.class);

	/**
	 * Entry point for XML data: tags the payload as buffer type 1 before delegating.
	 */
	public boolean raiseEvent(YFSContext oEnv, Map sKeyData, YFCDocument inDoc,
			String sTranID, String sEventID, String sShipNode) {
		return internal_raiseEvent(oEnv, sKeyData, 1, inDoc,
				sTranID, sEventID, sShipNode);
	}

	/**
	 * Entry point for map data: tags the payload as buffer type 0 before delegating.
	 */
	public boolean raiseEvent(YFSContext oEnv, Map sKeyData, Map inMap,
			String sTranID, String sEventID, String sShipNode) {
		return internal_raiseEvent(oEnv, sKeyData, 0, inMap,
				sTranID, sEventID, sShipNode);
	}

	// Generate an event with the given data and execute actions (synch/asynch)
	// for it
	private boolean internal_raiseEvent(YFSContext oEnv, Map sKeyData,
			int iBufType, Object inData, String sTranID, String sEventID,
			String sShipNode) {
		// The event info is pushed for the whole raise and popped in finally, so even a thrown
		// exception leaves the context's event stack as it was on entry, including for raises
		// nested inside actions.
		YFSEventInfo eventInfo = new YFSEventInfo(sEventID, sTranID, sShipNode);
		try {
			oEnv.pushEventInfo(eventInfo);
			return raiseEvent(oEnv, sKeyData, iBufType, inData, sTranID,
					sEventID, sShipNode);
		} finally {
			oEnv.popEventInfo();
		}
	}

	/**
	 * Returns the continue-transaction flag. If several condition groups run (DEFAULT, enterprise,
	 * supplier), the flag from the last group that ran wins. For example, DEFAULT returning false
	 * and the supplier returning true yields true.
	 */
	private boolean raiseEvent(YFSContext oEnv, Map sKeyData, int iBufType,
			Object inData, String sTranID, String sEventID, String sShipNode) {
		cat.beginTimer("raiseEvent");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ YFCLogUtil.toString(sKeyData) + ":" + iBufType + ":"
					+ YFCLogUtil.toString(inData) + ":" + sTranID + ":"
					+ sEventID + ":" + sShipNode);

		}
		// Registered callbacks let a raise go ahead even when the transaction or event is not
		// configured; the checks below only throw when there are none.
		boolean hasCallbacks = PCAEventCallbackHandler.getInstance()
				.hasCallbacks(sEventID, sTranID);

		// Only a Map, a YFCDocument or null is accepted; any other type fails here before any
		// lookup or callback runs.
		if (inData instanceof Map || inData instanceof YFCDocument
				|| inData == null) {
		} else {
			throw new YFCException(YFSSystem
					.getString(oEnv.getYFCLocale(),
							"Unknown_datatype_for_data_in_raise_event._Should_be_either_Map_or_String"),
							"Event =" + sEventID);
		}
		boolean bContinueTxn = true;
		if (YFCUtils.isVoid(sTranID)) {
			throw new YFCException("YFS10090", YFSSystem.getString(oEnv
					.getYFCLocale(), "Transaction")
					+ sTranID + YFSSystem.getString(oEnv.getYFCLocale(), "is_void"));
		}

		// Map input is rebuilt as a YFCDataBuf, so later steps that test for Map still match but
		// work on the buffer rather than the caller's map.
		if (inData instanceof Map) {
			YFCDataBuf sTempData = new YFCDataBuf((Map) inData);
			Iterator eKeys = sTempData.keySet().iterator();
			while (eKeys.hasNext()) {
				String sKey = (String) eKeys.next();
				sTempData.append(sKey, sTempData.getValue(sKey));
			}
			inData = sTempData;
		}

		Map tempKeyData = new YFCDataBuf();
		// tempKeyData is the caller's own map, so the ExceptionType, TransactionId and OwnerKey
		// entries put below are also visible to the caller after the call.
		tempKeyData = sKeyData;
		YFS_Event oEvent = null;

		cat.debug("Transaction ID - Check :" + sTranID);
		YFS_Transaction oTxn = (YFS_Transaction) YFS_TransactionDBHome
				.getInstance().selectWithTranID(oEnv, sTranID);

		// A missing transaction is an error only when no callback is registered; with callbacks,
		// oTxn stays null and only the callbacks run.
		if (oTxn == null && !hasCallbacks) {
			YFCException e = new YFCException("YFS10090");
			e.setAttribute("Tranid", sTranID);
			throw e;
		}
		if (oTxn != null) {
			cat.debug("Transaction and Event  - Check "
					+ oTxn.getTransaction_Key() + ":" + sEventID);
			oEvent = (YFS_Event) YFS_EventDBHome.getInstance()
					.selectWithTransactionAndEvent(oEnv,
							oTxn.getTransaction_Key(), sEventID);

			if (oEvent == null && !hasCallbacks) {
				throw new YFCException("YFS10187", "Event " + sEventID
						+ " for transaction " + sTranID + " is not defined");
			}
		}
		// Only the pre-event callbacks are invoked here.
		invokePCACallbacks(oEnv, tempKeyData, sEventID, sTranID, inData, true);
		boolean postEventCallbackInvoked = false;
		// Only an active event with a known transaction runs conditions; every other case runs the
		// post-event callbacks in the else branch and returns true.
		if (oTxn != null && oEvent != null
				&& YFCUtils.equals(oEvent.getActive_Flag(), "Y")) {
			String ver = oEvent.getVersion();
			String currVer = "ver77";
			Object convertedData = inData;
			String eventClass = null;
			String sBaseTranID = oTxn.getBase_Transaction_Key();
			try {
				// Starting at the version string "ver77", each pass steps to the previous version
				// and applies that version's conversion class, until currVer equals the event's
				// version. If the event is two versions back, two conversions run in order. A void
				// version skips the loop and uses the data as is.
				while (!YFCCommon.isVoid(ver) && !currVer.equals(ver)) {
					currVer = YCPVersionManager.getPreviousVersion(currVer);
					Map eventMap = YCPBCEventRepository.getEventMap();
					// The class is looked up under version, transaction ID and event ID first,
					// then under the base transaction key, so a derived transaction can reuse its
					// base transaction's converter.
					eventClass = (String) eventMap.get(currVer + "_" + sTranID
							+ "_" + sEventID);
					if (YFCCommon.isVoid(eventClass)) {
						eventClass = (String) eventMap.get(currVer + "_"
								+ sBaseTranID + "_" + sEventID);
					}

					if (YFCCommon.isVoid(eventClass)) {
						throw new YFCException(
								"Backward Compatibility class  not found for version: "
										+ currVer + " TransactionId: " + sTranID
										+ " BaseTransactionId: " + sBaseTranID
										+ " EventId: " + sEventID);
					}

					// Each pass builds its converted value from the result of the previous pass.
					if (convertedData instanceof Map) {
						// The map is rewrapped as a YFCDataBuf before each pass because
						// convertData takes that type and may return a plain Map.
						convertedData = new YFCDataBuf((Map) convertedData);

						YCPBCEventSupport eventSupportClass = (YCPBCEventSupport) (Class
								.forName(eventClass)).newInstance();
						convertedData = eventSupportClass.convertData(oEnv,
								(YFCDataBuf) convertedData);

					} else if (convertedData instanceof YFCDocument) {
						// we have a YFCDocument object

						YCPBCEventSupport eventSupportClass = (YCPBCEventSupport) (Class
								.forName(eventClass)).newInstance();
						convertedData = eventSupportClass.convertData(oEnv,
								convertedData);
					}
				}
			} catch (Exception e) {
				// Every failure in conversion, including a missing converter or a class that
				// cannot be loaded, comes out as a YFCException.
				throw new YFCException(e);
			} finally {
				// The flag is still false here, so post-event callbacks run once the loop ends,
				// whether it finished or threw, and always before any event condition runs. They
				// receive the unconverted data.
				if (!postEventCallbackInvoked) {
					invokePCACallbacks(oEnv, tempKeyData, sEventID, sTranID,
							inData, false);
				}
			}

			cat
					.debug("############ Instance:" + convertedData.getClass().getName());

			// The buffer type follows the converted data, since a converter may turn a map into a
			// document or the reverse.
			if (convertedData instanceof Map) {
				iBufType = 0;
				cat.debug("Setting Buf Type to DataBuf");
			} else {
				iBufType = 1;
			}

			// When the keydata debug property is "Y", the transaction key, event, key data and
			// data are appended to a file. A write failure is only logged and never stops the
			// raise.
			if (YFCUtils.equals(YFSSystem.getProperty("yfs.debug.log.keydata"),
					"Y")) {
				String sWritePath = getINIParameters(oEnv);
				try {
					writeToFile(sWritePath + "\\" + "transaction_event.txt",
							oTxn.getTransaction_Key(), sEventID, sKeyData
									.toString(), YFCLogUtil.toString(inData));

				} catch (Exception e) {
					cat.debug("Write to File - failed" + sWritePath);
				}
			}
			// Conditions and actions can read ExceptionType; it falls back to the event ID when
			// the event has no exception type.
			if (!YFCUtils.isVoid(oEvent.getException_Type())) {
				tempKeyData.put("ExceptionType", oEvent.getException_Type());
			} else {
				tempKeyData.put("ExceptionType", oEvent.getEventid());
			}
			tempKeyData.put("TransactionId", sTranID);

			PLTQueryBuilder pltQueryBuilder = null;
			pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			// First pass: conditions owned by DEFAULT for this event, sorted by priority.
			pltQueryBuilder
					.appendString("EVENT_KEY", "=", oEvent
							.getEvent_Key());
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendString("OWNER_KEY", "=",
					"DEFAULT");
			pltQueryBuilder.appendOrderBy(" ORDER BY PRIORITY");

			List colEventCondition = new ArrayList();
			cat.debug("Event Condition - Check"
					+ pltQueryBuilder.getReadableWhereClause());
			colEventCondition = YFS_Event_ConditionDBHome.getInstance()
					.listWithWhere(oEnv, pltQueryBuilder, 1000);

			if (colEventCondition.size() > 0) {
				cat.debug("Event Condition - Execute "
						+ YFCLogUtil.toString(convertedData));
				bContinueTxn = execEventCondition(oEnv, colEventCondition,
						tempKeyData, iBufType, convertedData, sTranID,
						sEventID, sShipNode);
			}

			// Get the Enterprise Code. Execute the Event conditions linked to
			// the Hiearchy
			String sEnterprise = null;
			// The owning organization is taken from EnterpriseKey, or from EnterpriseCode when the
			// key is void.
			sEnterprise = (String) tempKeyData.get("EnterpriseKey");
			if (YFCUtils.isVoid(sEnterprise)) {
				sEnterprise = (String) tempKeyData.get("EnterpriseCode");
			}
			
			// With process-model inheritance on, OwnerKey carries the enterprise; with it off,
			// OwnerKey is set to empty. Nothing is put when no enterprise is known.
			boolean inheritProcessModel=YFSWorkFlowManager.inheritProcessModel(oEnv);
			if (!YFCUtils.isVoid(sEnterprise)) {
				if(inheritProcessModel){
					tempKeyData.put("OwnerKey", sEnterprise);
				}else{
					tempKeyData.put("OwnerKey", "");
				}
			}

			// Do not look if We have already executed for DEFAULT owner
			// In all probability, this enterprise has no hiearchy
			if (!YFCUtils.isVoid(sEnterprise)
					&& !YFCUtils.equals("DEFAULT", sEnterprise)) {
				// Without inheritance, only conditions owned directly by the enterprise are run,
				// and only when any exist.
				if(!inheritProcessModel){
					PLTQueryBuilder pltQryBuilder = null;
					pltQryBuilder = PLTQueryBuilderHelper
							.createPLTQueryBuilder();
					pltQryBuilder.appendString("EVENT_KEY",
							"=", oEvent.getEvent_Key());
					pltQryBuilder.appendAND();
					pltQryBuilder.appendString(
							"OWNER_KEY", "=", sEnterprise);
					pltQryBuilder.appendOrderBy(" ORDER BY PRIORITY");

					colEventCondition = YFS_Event_ConditionDBHome.getInstance()
							.listWithWhere(oEnv, pltQryBuilder, 1000);

					if (colEventCondition.size() > 0) {
						bContinueTxn = execEventCondition(oEnv,
								colEventCondition, tempKeyData, iBufType,
								convertedData, sTranID, sEventID, sShipNode);
					}
				}else{
					// Check in Organization Hiearchy
					YFCDocument inDoc = YFCDocument
							.createDocument("DetermineOrgHierarchy");
					YFCElement inElem = inDoc.getDocumentElement();

					inElem.setAttribute("TableName",
							"YFS_EVENT_CONDITION");
					inElem.setAttribute("CallingOrganizationCode", sEnterprise);

					YFCDocument orgHierarchy = YCPConfigurationManager
					.getInstance()
					.getOrganizationList(
							oEnv,
							inDoc);

					YFCNodeList orgList = orgHierarchy.getDocumentElement()
							.getElementsByTagName("Organization");
					String parentEnterpriseCode = null;
					if (orgList.getLength() > 0) {

						Iterator j = orgList.iterator();
						while (j.hasNext()) {
							YFCElement orgElm = (YFCElement) j.next();
							PLTQueryBuilder pltQryBuilder = null;
							pltQryBuilder = PLTQueryBuilderHelper
									.createPLTQueryBuilder();
							pltQryBuilder.appendString(
									"EVENT_KEY", "=", oEvent
											.getEvent_Key());

							parentEnterpriseCode = orgElm
									.getAttribute("OrganizationCode");

							// If we have reached Default, then we have executed for
							// enterprise (no need to execute for default)
							if ("DEFAULT".equals(parentEnterpriseCode)) {
								// DEFAULT's conditions already ran in the first pass, so that
								// organization is skipped.
								continue;
							}
							pltQryBuilder.appendAND();
							pltQryBuilder.appendString(
									"OWNER_KEY", "=",
									parentEnterpriseCode);
							pltQryBuilder
							.appendOrderBy(" ORDER BY PRIORITY");

							colEventCondition = YFS_Event_ConditionDBHome
							.getInstance().listWithWhere(oEnv,
									pltQryBuilder, 1000);

							if (colEventCondition.size() > 0) {
								bContinueTxn = execEventCondition(oEnv,
										colEventCondition, tempKeyData,
										iBufType, convertedData, sTranID,
										sEventID, sShipNode);
								// Only the first organization that owns any condition for this
								// event runs; the others in the hierarchy are not queried.
								break;
							}
						}
					}
					
				}
			}

			// Get the Supplier Code. Execute the Event conditions linked to
			// the Supplier
			String sSupplier = null;
			sSupplier = (String) tempKeyData.get("SupplierCode");

			// Do not look if We have already executed for DEFAULT owner
			// or for the enterprise
			if (!YFCUtils.isVoid(sSupplier)
					&& !YFCUtils.equals("DEFAULT", sSupplier)
					&& !YFCUtils.equals(sEnterprise, sSupplier)) {
				PLTQueryBuilder pltQryBuilder = null;
				pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("EVENT_KEY", "=",
						oEvent.getEvent_Key());
				pltQryBuilder.appendAND();
				pltQryBuilder.appendString("OWNER_KEY", "=",
						sSupplier);
				pltQryBuilder.appendOrderBy(" ORDER BY PRIORITY");

				cat.debug("Event Condition - Execute "
						+ pltQryBuilder.getReadableWhereClause());

				colEventCondition = YFS_Event_ConditionDBHome.getInstance()
						.listWithWhere(oEnv, pltQryBuilder, 1000);

				if (colEventCondition.size() > 0) {
					cat.debug("Event Condition - Execute "
							+ YFCLogUtil.toString(convertedData));
					bContinueTxn = execEventCondition(oEnv, colEventCondition,
							tempKeyData, iBufType, convertedData, sTranID,
							sEventID, sShipNode);
				}
			}
			cat.endTimer("raiseEvent");
		} else {
			// Records that the post-event callbacks ran in this branch.
			postEventCallbackInvoked = true;
			invokePCACallbacks(oEnv, tempKeyData, sEventID, sTranID, inData,
					false);
		}
		return bContinueTxn;
	}

	/**
	 * Runs the pre-event (isBefore true) or post-event callbacks for the event and transaction, in
	 * the order the handler returns them. Nothing happens unless the ACTIVATE_PCA_CALLBACK rule is
	 * on.
	 */
	private void invokePCACallbacks(YFSEnvironment oEnv, Map sKeyData,
			String eventID, String sTranID, Object inData, boolean isBefore) {
		if (!isPCACallbackActivated((YFSContext) oEnv)) {
			cat.debug("PCACallback is not activated");
			return;
		}
		Object cloneDocOrOriginalMap = null;
		int type;
		if (inData instanceof YFCDocument) {
			// Each call builds a fresh deep copy of the document, so callbacks never touch the
			// caller's document; maps and null are passed through as they are.
			YFCNode topNode = ((YFCDocument) inData).getDocumentElement()
					.cloneNode(true);
			YFCDocument clonedDoc = YFCDocument.createDocument();
			YFCNode importedNode = clonedDoc.importNode(topNode, true);
			clonedDoc.appendChild(importedNode);
			cloneDocOrOriginalMap = clonedDoc;
			type = 1;
		} else if (inData instanceof Map || inData == null) {
			cloneDocOrOriginalMap = inData;
			type = 0;
		} else {
			throw new YFCException("inData must be a Map or a document.");
		}
		try {
			List callbacks = null;
			if (isBefore) {
				callbacks = PCAEventCallbackHandler.getInstance()
						.getPreEventCallbacks(eventID, sTranID); // Could
																	// return
																	// null if
																	// none are
																	// registered.
			} else {
				callbacks = PCAEventCallbackHandler.getInstance()
						.getPostEventCallbacks(eventID, sTranID);
			}
			if (callbacks == null) {
				cat.debug("No callbacks registered.");
				return;
			}
			Iterator callbackIter = callbacks.iterator();
			while (callbackIter.hasNext()) {
				PCAEventCallback nextCallback = (PCAEventCallback) callbackIter
						.next();
				cat.debug("Invoking PCACallback "
						+ nextCallback.getClass().getName());
				nextCallback.doAction(oEnv, sTranID, eventID, sKeyData, type,
						cloneDocOrOriginalMap);
			}
		} catch (Exception e) {
			// Any callback failure is rethrown as a YFCException, which stops the remaining
			// callbacks and the raise.
			throw new YFCException(e);
		}
	}

	// Execute action table actions (which are not Event linked)
	public boolean doAction(YFSContext oEnv, Map sKeyData, Map sData,
			String sTranID, String sActionCode, String sShipNode,
			boolean bCommit) {
		cat.beginTimer("doAction");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ YFCLogUtil.toString(sKeyData) + ":"
					+ YFCLogUtil.toString(sData) + ":" + sTranID + ":"
					+ sActionCode + ":" + sShipNode + ":" + bCommit);
		}
		Map sKeyBuf = new YFCDataBuf();
		sKeyBuf = sKeyData;
		// sKeyBuf is the caller's map, so TransactionId is added to that map itself.
		sKeyBuf.put("TransactionId", sTranID);

		YFS_Action oAction = null;
		boolean bContinueTxn = true;
		try {
			oAction = (YFS_Action) YFS_ActionDBHome.getInstance()
					.selectWithPK(oEnv, sActionCode);
			if (oAction == null) {
				throw new YFCException("YFS10088", YFSSystem.getString(oEnv
						.getYFCLocale(), "Action_not_setup"));
			}

			if (sData == null) {
				bContinueTxn = execAction(oEnv, sTranID, oAction, sKeyData,
						0, null, sShipNode);
			} else {
				bContinueTxn = execAction(oEnv, sTranID, oAction, sKeyData,
						0, sData, sShipNode);
			}
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex, "YFS10088");
			yex.setAttribute("TransID", sTranID);
			yex.setAttribute("ActionKey", sActionCode);
			yex.setAttribute("ShipNode", sShipNode);
			yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(sData));
			throw yex;
		}
		cat.endTimer("doAction");
		return bContinueTxn;
	}

	/**
	 * XML counterpart of doAction: the document is passed as type 1, and lookup or action errors
	 * propagate without rewrapping.
	 */
	public boolean doActionXML(YFSContext oEnv, Map sKeyData,
			YFCDocument inDoc, String sTranID, String sActionCode,
			String sShipNode, boolean bCommit) {
		cat.beginTimer("doActionXML");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ YFCLogUtil.toString(sKeyData) + ":" + inDoc.getString()
					+ ":" + sTranID + ":" + sActionCode + ":" + sShipNode + ":"
					+ bCommit);
		}
		boolean bContinueTxn = true;
		YFS_Action oAction = (YFS_Action) YFS_ActionDBHome.getInstance()
				.selectWithPK(oEnv, sActionCode);
		if (oAction == null) {
			throw new YFCException("YFS10088", YFSSystem.getString(oEnv
					.getYFCLocale(), "Action_not_setup"));
		}

		bContinueTxn = execAction(oEnv, sTranID, oAction, sKeyData,
				1, inDoc, sShipNode);

		cat.endTimer("doActionXML");
		return bContinueTxn;
	}

	/**
	 * Runs an action with no transaction ID, no key data and no ship node, and always returns true
	 * whatever the action reports.
	 */
	public boolean execAction(YFSEnvironment env, YFS_Action action,
			YFCDocument inDoc) {
		execAction((YFSContext) env, null, action, null, 1,
				inDoc, null);
		return true;
	}

	// Execute the Action (one or more)
	// String sTranID - Transaction ID
	// oAcion - Action to Invoked
	// KeyData - To be used for Email Action
	// iDataType - To bind the Data param with Email or Inboxmessage
	// Data - Additional Data to be bound to the Action template for
	// InboxMessage or Email
	private boolean execAction(YFSContext oEnv, String sTranID,
			YFS_Action oAction, Map sKeyData, int iDataType, Object inData,
			String sShipNode) {
		// The current transaction ID and audit flag are saved so the finally block can restore
		// them; the action runs under a new ID from getNextTxnID.
		String oldTxnID = oEnv.getTxnID();
		boolean auditReqd = oEnv.isTranAuditRequired();

		oEnv.setTxnID(oEnv.getNextTxnID());

		try {
			cat.beginTimer("execAction");
			if (YFCLogManager.verboseEnabled) {
				cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
						+ sTranID + ":" + YFCLogUtil.toString(oAction) + ":"
						+ YFCLogUtil.toString(sKeyData) + ":" + iDataType
						+ ":" + YFCLogUtil.toString(inData) + ":" + sShipNode);
			}

			boolean bContinueTxn = true;

			Object inDataCopy = null;
			// For map-type data, a raw String is parsed into a YFCDataBuf. The flow, email, inbox
			// and publish steps get this copy, while the program, Java, COM, HTTP, DB and fax
			// steps get the original inData.
			if (iDataType == 0 && inData instanceof String
					&& inData != null) {
				inDataCopy = new YFCDataBuf((String) inData);
			} else {
				inDataCopy = inData;
			}

			try {
				// The doAction user exit, if configured, runs first and sets the initial continue
				// flag. Its failures are tagged with the exit's property name.
				YFSDoActionUE ue = (YFSDoActionUE) oEnv
						.getUserExit("yfs.ue.doAction.class");
				if (ue != null) {
					bContinueTxn = ue.doAction(oEnv, sTranID, oAction
							.getActioncode(), sKeyData, iDataType, inDataCopy,
							sShipNode);
				}
			} catch (YFSUserExitException e) {
				YFCException ex = new YFCException(e, e.getMessage());
				ex.setAttribute("UserExit", "yfs.ue.doAction.class");
				throw ex;
			}

			// Null key data is replaced only after the user exit, so the exit can still see null,
			// while every later step gets a non-null map.
			if (sKeyData == null) {
				sKeyData = new YFCDataBuf();
			}
			// The flag steps run in a fixed order: flows, email, inbox, publish, program, Java,
			// COM, HTTP, stored procedure, fax. Only the user exit, Java and COM steps change the
			// continue flag, and the last of them to run wins.
			if ("Y".equalsIgnoreCase(oAction.getInvoke_Flows_Flag())) {
				try {
					execFlow(oEnv, oAction, sKeyData, inDataCopy);
				} catch (YFCException e) {
					throw e;
				} catch (Exception e) {
					throw new YFCException(e,"Exception Executing Flow");
				}
			}
			// For EMAIL Action
			if ("Y".equalsIgnoreCase(oAction.getEmail_Flag())) {
				try {
					execEmailAction(oEnv, oAction, iDataType, inDataCopy);
				} catch (Exception ex) {
					// Each step wraps its failure with its own error code plus transaction, ship
					// node and data attributes, and the first failure ends the action.
					YFCException yex = new YFCException(ex, "YFS10093");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil
							.toString(inDataCopy));
					throw yex;
				}
			}
			// For INBOX Action
			if ("Y".equalsIgnoreCase(oAction.getInbox_Flag())) {
				try {
					execInboxAction(oEnv, oAction, sKeyData, inDataCopy);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10094");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil
							.toString(inDataCopy));
					throw yex;
				}
			}

			// For Publish Action
			if ("Y".equalsIgnoreCase(oAction.getPublish_Flag())) {
				try {
					execPublishAction(oEnv, sKeyData, sTranID, oAction,
							inDataCopy, sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10095");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil
							.toString(inData));
					throw yex;
				}
			}
			// For Execute Action
			if ("Y".equalsIgnoreCase(oAction.getExecute_Flag())) {
				try {
					execExecuteAction(oEnv, sTranID, oAction, YFCLogUtil
							.toString(inData), sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10082");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil
							.toString(inData));
					throw yex;
				}
			}

			// For Java Extension Action
			if ("Y".equalsIgnoreCase(oAction.getJava_Extension_Flag())) {
				try {
					bContinueTxn = execJavaMethod(oEnv, sTranID, oAction,
							sKeyData, iDataType, inData, sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10082");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil
							.toString(inData));
					throw yex;
				}
			}

			// For COM Extension Action
			if ("Y".equalsIgnoreCase(oAction.getCom_Extension_Flag())) {
				try {
					bContinueTxn = execCOMMethod(oEnv, sTranID, oAction,
							sKeyData, iDataType, inData, sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10082");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil
							.toString(inData));
					throw yex;
				}

			}
			// For Http Action
			if ("Y".equalsIgnoreCase(oAction.getHttp_Flag())) {
				try {
					execHttpAction(oEnv, sTranID, oAction, sKeyData,
							iDataType, inData, sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10082");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil
							.toString(inData));
					throw yex;
				}
			}

			// For DBExtension Action
			if ("Y".equalsIgnoreCase(oAction.getDb_Extension_Flag())) {
				try {
					execSP(oEnv, sTranID, oAction, sKeyData, iDataType,
							YFCLogUtil.toString(inData), sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10082");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil
							.toString(inData));
					throw yex;
				}
			}

			// For fax action
			if ("Y".equalsIgnoreCase(oAction.getFax_Flag())) {
				try {
					execFaxAction(oEnv, sKeyData, sTranID, oAction, YFCLogUtil
							.toString(inData), sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10254");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil
							.toString(inData));
					throw yex;
				}
			}
			cat.endTimer("execAction");
			return bContinueTxn;
		} finally {
			// Restored in finally so an action that throws still leaves the caller's transaction
			// ID and audit setting intact.
			oEnv.setTxnID(oldTxnID);
			oEnv.setTranAuditRequired(auditReqd);
		}
	}

	// Get the Template Name to be used for Email
	// String - OAction used for finding Email Template
	// return sFileName - Name of the Email Template File
	private String getEmailTemplateFileName(String fileName) {
		cat.beginTimer("getEmailTemplateFileName");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + fileName);
		}
		String sFileName = null;
		if (YFCUtils.isVoid(fileName)) {
			return "";
		}
		if ("/".equals(fileName.trim().substring(0, 1))) {
			sFileName = fileName.trim();
		} else {
			sFileName = "/" + fileName.trim();
		}
		return sFileName;
	}

	// generate Email for the Action,KeyData,and Additional Data
	private void execEmailAction(YFSContext oEnv, YFS_Action oAction,
			int iDataType, Object inData) {
		cat.beginTimer("execEmailAction");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ YFCLogUtil.toString(oAction) + ":" + iDataType + ":"
					+ YFCLogUtil.toString(inData));
		}
		try {
			// Nothing is sent for a context already marked rollback-only.
			if (oEnv.isRollbackOnly()) {
				cat
						.debug("In rollback only mode, so email is not being sent.");
				return;
			}
			// Sending mail marks the context as not rollback-safe unless the retry-everything
			// deadlock setting is on.
			if (!YFCDeadLockConfig.isRetryEverythingEnabled()) {
				oEnv.setRollbackSafe(false);
			}
			String sTemplateFile = oAction.getEmail_Template_File();
			String sFileName = getEmailTemplateFileName(sTemplateFile);
			cat.debug("YFSEventManager.execEmailAction " + sFileName);
			callSendMailApi(oEnv, sFileName, iDataType, inData);
		} catch (Exception ex) {
			throw new YFCException(ex);
		} finally {
			cat.endTimer("execEmailAction");
		}
	}

	/**
	 * Builds a SendMail document, with the template file on MessageHeader and the payload under
	 * MessageDetail, and hands it to the sendMail API.
	 */
	private void callSendMailApi(YFSContext oEnv, String sFileName,
			int iDataType, Object inData) {
		cat.beginTimer("callSendMailApi");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ sFileName + ":" + iDataType + ":"
					+ YFCLogUtil.toString(inData));
		}
		YFCDocument inDoc = YFCDocument.createDocument("SendMail");
		YFCElement root = inDoc.getDocumentElement();

		YFCElement msgHdr = root.createChild("MessageHeader");
		msgHdr.setAttribute("TemplateFile", sFileName);

		YFCElement msgDtl = root.createChild("MessageDetail");

		try {
			// Type 1 data is imported as a child element; any other data goes in as its string
			// form through setNodeValue. A type-1 payload that is not a YFCDocument fails the cast
			// and is rewrapped.
			if (iDataType == 1) {
				YFCDocument XMLDoc = (YFCDocument) inData;
				YFCNode outRoot = XMLDoc.getDocumentElement();
				YFCElement tmp = (YFCElement) inDoc.importNode(outRoot, true);
				msgDtl.appendChild(tmp);
			} else {
				msgDtl.setNodeValue(YFCLogUtil.toString(inData));
			}

			YCPApiImpl oApi = new YCPApiImpl();
			oApi.sendMail(oEnv, inDoc.getDocument());
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	/**
	 * Starts the action's external program with the resolved program path as the first argument
	 * and the data string as the second. Runtime.exec returns once the process has started,
	 * without waiting for it to finish.
	 */
	private void execExecuteAction(YFSContext oEnv, String sTranID,
			YFS_Action oAction, String sData, String sShipNode) {
		cat.beginTimer("execExecuteAction");

		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ sTranID + ":" + YFCLogUtil.toString(oAction) + ":"
					+ sData + ":" + sShipNode);
		}
		try {
			if (oEnv.isRollbackOnly()) {
				cat
						.debug("In rollback only mode, so program is not being executed.");
				return;
			}
			if (YFCDeadLockConfig.isRetryEverythingEnabled() == false) {
				oEnv.setRollbackSafe(false);
			}
			if (!YFCUtils.isVoid(oAction.getExecute_Program())) {
				String[] x = new String[2];
				x[0] = YFCVariableResolver.getResolvedString(oAction
						.getExecute_Program(), true);
				x[1] = sData;
				Runtime.getRuntime().exec(x);
			}
		} catch (Exception ex) {
			throw new YFCException(ex, "YFS10082");
		} finally {
			cat.endTimer("execExecuteAction");
		}
	}

	// Execute Inbox Action
	private void execInboxAction(YFSContext oEnv, YFS_Action oAction,
			Map conditionBuf, Object inData) {
		cat.beginTimer("execInboxAction");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ YFCLogUtil.toString(oAction) + ":"
					+ YFCLogUtil.toString(conditionBuf) + ":"
					+ YFCLogUtil.toString(inData));
		}
		try {
			if (!(inData instanceof YFCDataBuf)) {
				inData = YFCLogUtil.toString(inData);
			}
			YCPInboxManager.createException(oEnv, oAction, new YFCDataBuf(
					conditionBuf), inData);
		} catch (Exception ex) {
			throw new YFCException(ex, "YFS10094");
		}
		cat.endTimer("execInboxAction");
		return;
	}

	// Publish the action and Data
	// String sTranID - TransactionID of the event
	// String oAction - Action data
	// String sData - Data bound for the publish.
	private void execPublishAction(YFSContext oEnv, Map sKeyData,
			String sTranID, YFS_Action oAction, Object inData, String sShipNode) {
		cat.beginTimer("execPublishAction");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ YFCLogUtil.toString(sKeyData) + ":" + sTranID + ":"
					+ YFCLogUtil.toString(oAction) + ":"
					+ YFCLogUtil.toString(inData) + ":" + sShipNode);
		}
		String sData = YFCLogUtil.toString(inData);

		YFSExportInfcManager oExpInfc = new YFSExportInfcManager();
		YFCDataBuf sReceivers = new YFCDataBuf(oAction.getPublish_Receivers());
		String sEnterprise = null;
		sEnterprise = (String) sKeyData.get("EnterpriseKey");
		if (YFCUtils.isVoid(sEnterprise)) {
			sEnterprise = (String) sKeyData.get("EnterpriseCode");
		}

		oExpInfc.createExportData(oEnv,
				new StringBuffer(sData.toString()), sReceivers, sTranID,
				oAction.getActioncode(), sShipNode, sEnterprise);
		cat.endTimer("execPublishAction");
		return;
	}

	/**
	 * Queues the data for export to a single fixed fax receiver. It is skipped in rollback-only
	 * mode and clears rollback safety unless retry-everything is on.
	 */
	private void execFaxAction(YFSContext oEnv, Map sKeyData, String sTranID,
			YFS_Action oAction, String sData, String sShipNode) {
		cat.beginTimer("execFaxAction");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ YFCLogUtil.toString(sKeyData) + ":" + sTranID + ":"
					+ YFCLogUtil.toString(oAction) + ":" + sData + ":"
					+ sShipNode);
		}
		try {
			if (oEnv.isRollbackOnly()) {
				cat.debug("In rollback only mode, so fax is not being sent.");
				return;
			}
			if (YFCDeadLockConfig.isRetryEverythingEnabled() == false) {
				oEnv.setRollbackSafe(false);
			}

			YFSExportInfcManager oExpInfc = new YFSExportInfcManager();
			YFCDataBuf sReceivers = new YFCDataBuf();
			sReceivers.put("R1", "YFS_FAX_SYSTEM_ID");
			String sEnterprise = null;
			sEnterprise = (String) sKeyData.get("EnterpriseKey");
			if (YFCUtils.isVoid(sEnterprise)) {
				sEnterprise = (String) sKeyData.get("EnterpriseCode");
			}
			oExpInfc.createExportData(oEnv, new StringBuffer(sData),
					sReceivers, sTranID, oAction.getActioncode(), sShipNode, sEnterprise);
		} finally {
			cat.endTimer("execFaxAction");
		}
	}


	// COM Action
	private boolean execCOMMethod(YFSContext oEnv, String sTranID,
			YFS_Action oAction, Map sKeyData, int iDataType, Object sData,
			String sShipNode) {
		cat.beginTimer("execCOMMethod");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ sTranID + ":" + YFCLogUtil.toString(oAction) + ":"
					+ YFCLogUtil.toString(sKeyData) + ":" + iDataType + ":"
					+ YFCLogUtil.toString(sData) + ":" + sShipNode);
		}

		String COMClassName = oAction.getCom_Extension_Progid();
		if (!YFCUtils.isVoid(COMClassName)) {
			cat.debug("COM Eventhandler class name is " + COMClassName);

			boolean retval = true;
			try {
				if (oEnv.isRollbackOnly()) {
					cat
							.debug("In rollback only mode, so COM action is not invoked.");
					return true;
				}
				if (YFCDeadLockConfig.isRetryEverythingEnabled() == false) {
					oEnv.setRollbackSafe(false);
				}
				cat.beginTimer("Invoking external COM Action.");
				// The native library must be loaded before invokeCOM can run; the call sits inside
				// the try, so a load failure is wrapped like any other.
				System.loadLibrary("YFSEventManager");
				retval = invokeCOM(oEnv, oAction.getCom_Extension_Progid(),
						sTranID, oAction.getActioncode(), sKeyData.toString(),
						iDataType, sData.toString(), sShipNode);
				cat.endTimer("Invoking external COM Action.");

			} catch (Exception ex) {
				throw new YFCException(ex);
			} finally {
				cat.endTimer("execCOMMethod");
			}
			// The result of invokeCOM is returned when a progid is set. A void
			// progid returns false.
			return retval;
		} else {
			cat.debug("COM Eventhandler class name is void");
			return false;
		}
	}

	// Stored Procedure action
	private void execSP(YFSContext oEnv, String sTranID, YFS_Action oAction,
			Map sKeyData, int iDataType, String sData, String sShipNode) {
		cat.beginTimer("execSP");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ sTranID + ":" + YFCLogUtil.toString(oAction) + ":"
					+ YFCLogUtil.toString(sKeyData) + ":" + iDataType + ":"
					+ sData + ":" + sShipNode);
		}
		boolean bDone = false;
		try {
			if (!YFCUtils.isVoid(oAction.getDb_Extension_Sp_Name())) {
				String sqlstmt = "{call "
						+ oAction.getDb_Extension_Sp_Name()
						+ "(?,?,?,?,?,?,?,?,?,?,?,?)"
						+ "}";

				CallableStatement cst = oEnv.getConnection()
						.prepareCall(sqlstmt);
				cst.setString(1, sTranID);
				cst.setString(2, oAction.getActioncode());
				cst.setString(3, YFCLogUtil.toString(sKeyData));
				cst.setInt(4, iDataType);

				int varcharLimit = 2000;
				int numBufs = 5;
                int maxLengthPossible = numBufs * varcharLimit;
				// Data fills parameters 5 to 9 in 2000-character slices: full slices first, then
				// one partial slice, then empty strings. For a length of 4500, parameter 5 gets 0
				// to 2000, 6 gets 2000 to 4000, 7 gets 4000 to 4500, and 8 and 9 get "".
				for (int i = 0; i < numBufs; i++) {
					if (sData.length() >= (i + 1) * varcharLimit) {
						cst.setString(i + numBufs, sData.substring(
								i * varcharLimit, (i + 1) * varcharLimit));
					} else if (!bDone) {
						cst.setString(i + numBufs, sData
								.substring(i * varcharLimit));
						bDone = true;
					} else {
						cst.setString(i + numBufs, "");
					}
				}
				// Parameter 10 is 1 when the whole data fit in the 10000 characters of the five
				// slices. For a length of 12000 it is 0, and the last 2000 characters are not
				// passed.
				if(sData.length() > maxLengthPossible)
				{
					cst.setInt(10, 0);
				}
				else
				{
					cst.setInt(10,1);
				}				
				cst.setString(11, sShipNode);
				cst.registerOutParameter(12, 4); // 4 is int
				cst.execute();
				// A nonzero result becomes YFS10225, which the catch below wraps again as a
				// YFCException.
				if (cst.getInt(12) != 0) {
					cst.close();
					throw new YFCException("YFS10225",
							"Return Value from procedure=" + cst.getInt(12));
				}
				cst.close();
			}
		} catch (Exception ex) {
			throw new YFCException(ex);
		} finally {
			cat.endTimer("execSP");
		}
	}

	// Java Extension (Plain Java Classes)
	private boolean execJavaMethod(YFSContext oEnv, String sTranID,
			YFS_Action oAction, Map sKeyData, int iDataType, Object sData,
			String sShipNode) {
		cat.beginTimer("execJavaMethod");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ sTranID + ":" + YFCLogUtil.toString(oAction) + ":"
					+ YFCLogUtil.toString(sKeyData) + ":" + iDataType + ":"
					+ YFCLogUtil.toString(sData) + ":" + sShipNode);
		}
		// Custom Java code clears rollback safety unless the retry-custom-code setting is on.
		if (YFCDeadLockConfig.isRetryCustomCodeEnabled() == false) {
			oEnv.setRollbackSafe(false);
		}
		// Document data reaches the handler as its string form, but iDataType still says 1.
		if (iDataType == 1) {
			sData = YFCLogUtil.toString(sData);
		}
		String jclsname = oAction.getJava_Extension_Progid();
		cat.debug("Java Eventhandler class name is " + jclsname);

		boolean retval = true;
		try {
			if (YFCUtils.isVoid(jclsname))
				return retval;
			else {
				int pos = jclsname.indexOf("(");
				if (pos < 0) {
					Object obj = YFSSystem.createInstance(jclsname);
					if (obj != null) {
						YFSEventHandlerEx jevh = (YFSEventHandlerEx) obj;
						return jevh.handleEvent(oEnv, sTranID, oAction
								.getActioncode(), sKeyData, iDataType, sData,
								sShipNode, null);
					}
				} else {
					// A progid like "pkg.Handler(a,b)" creates pkg.Handler and passes the
					// parameters {"a","b"} split on commas; a progid without "(" passes null
					// parameters.
					String newclsname = jclsname.substring(0, pos);
					String fullparams = YFCUtils.regionBetween(jclsname, "(",
							")", false);
					StringTokenizer stk = new StringTokenizer(fullparams, ",");
					int count = stk.countTokens();
					String[] params = new String[count];
					for (int i = 0; i < count; i++) {
						params[i] = stk.nextToken();
					}

					YFSEventHandlerEx jevh = (YFSEventHandlerEx) YFSSystem
							.createInstance(newclsname);
					if (jevh != null) {
						return jevh.handleEvent(oEnv, sTranID, oAction
								.getActioncode(), sKeyData, iDataType, sData,
								sShipNode, params);
					}
				}
			}
		} catch (YFSException ex) {
			if (!(YFCCommon.isVoid(ex.getErrorCode()))) {
				YFCException yfcex = new YFCException(ex, ex.getErrorCode(), ex
						.getErrorDescription());

				throw yfcex;
			} else {
				YFCException yfcex = new YFCException(ex);
				yfcex.setErrorDescription("Java Extension class " + jclsname
						+ "  failed.");

				throw yfcex;
			}
		} catch (Exception ex) {
			throw new YFCException(ex);
		} finally {
			cat.endTimer("execJavaMethod");
		}

		return retval;
	}

	// Execute HTTP Action
	private void execHttpAction(YFSContext oEnv, String sTranID,
			YFS_Action oAction, Map sKeyData, int iDataType, Object sData,
			String sShipNode) {
		cat.beginTimer("execHttpAction");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ sTranID + ":" + YFCLogUtil.toString(oAction) + ":"
					+ YFCLogUtil.toString(sKeyData) + ":" + iDataType + ":"
					+ YFCLogUtil.toString(sData) + ":" + sShipNode);
		}

		try {
			if (oEnv.isRollbackOnly()) {
				cat.debug("In rollback only mode, so http call is not being made.");
				return;
			}
			if (YFCDeadLockConfig.isRetryEverythingEnabled() == false) {
				oEnv.setRollbackSafe(false);
			}
			if (!YFCUtils.isVoid(oAction.getHttp_Url())) {

				YFCDataBuf oBuf = new YFCDataBuf();
				oBuf.append("sTranID", sTranID);
				oBuf.putAll(sKeyData);
				oBuf.append("iDataType", String.valueOf(iDataType));

				// Type 1 data is sent as one sData entry, while map data is parsed from its string
				// form and merged in as separate entries.
				if (iDataType == 1) {
					oBuf.append("sData", YFCLogUtil.toString(sData));
				} else {
					oBuf.putAll(new YFCDataBuf(sData.toString()));
				}
				oBuf.append("sShipNode", sShipNode);

				// post the data to the resolved url
				cat.debug("Ready to call post with data :"
						+ oAction.getHttp_Url() + ":" + sTranID + ":" + sData);
				String s = YFCVariableResolver.getResolvedString(oAction
						.getHttp_Url());
				YFCHttpConnector.post(s, oBuf);
			}
		} catch (Exception ex) {
			throw new YFCException(ex);
		} finally {
			cat.endTimer("execHttpAction");
		}
	}

	// get inbox tempate file
	private String getInboxTemplateValue(YFSContext oEnv, String sInput) {
		cat.beginTimer("getInboxTemplateValue");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ sInput);
		}
		try {
			if (YFCUtils.isVoid(sInput)) {
				return null;
			}
			StringBuffer sFileBuf = new StringBuffer();
			String tmpstr = new String();

			InputStream inst = this.getClass().getResourceAsStream(sInput);

			if (inst == null) {
				YFCDataBuf eb = new YFCDataBuf();
				eb.put("INBOX_TEMPLATE_NAME", sInput);
				eb
						.put("Description", YFSSystem.getString(
								oEnv.getYFCLocale(), "Unable_to_load_template"));
				throw new YFCException("YFS10098", eb.toString());
			}

			BufferedReader fr = new BufferedReader(new InputStreamReader(inst));
			while ((tmpstr = fr.readLine()) != null) {
				sFileBuf.append(tmpstr);
			}
			cat.endTimer("getInboxTemplateValue");
			return sFileBuf.toString();
		} catch (IOException ex) {
			throw new YFCException(ex);
		}
	}

	// check if Raise Event Is Required
	// sTranID - Transaction ID of the Event
	// sEventID - Event ID of the EVent
	public boolean isRaiseEventReqd(YFSContext oEnv, String sTranID,
			String sEventID) {
		cat.beginTimer("isRaiseEventReqd");
		try {
			if (cat.isVerboseEnabled()) {
				cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
						+ sTranID + ":" + sEventID);
			}

			if (isPCACallbackActivated(oEnv)) {
				cat.debug("PCACallback is activated");
				if (PCAEventCallbackHandler.getInstance().hasCallbacks(
						sEventID, sTranID)) {
					return true;
				}

			}
			YFS_Transaction oTxn = (YFS_Transaction) YFS_TransactionDBHome
					.getInstance().selectWithTranID(oEnv, sTranID);
			if (oTxn == null) {
				return false;
			}
			YFS_Event oEvent = (YFS_Event) YFS_EventDBHome.getInstance()
					.selectWithTransactionAndEvent(oEnv,
							oTxn.getTransaction_Key(), sEventID);
			if (oEvent == null) {
				return false;
			}
			if (!oEvent.getActive_Flag().equals("Y")) {
				return false;
			}
			return true;
		} finally {
			cat.endTimer("isRaiseEventReqd");
		}
	}

	// Execute the event condition
	// EventCondition Buf - The buffer required for executing the Event
	// condition
	// DataBuf - Data Buffer with the data given for the TransactionID
	// TranID - Transaction ID
	// EventID - EVent ID.
	private boolean execEventCondition(YFSContext oEnv,
			List colEventCondition, Map sKeyData, int iBufType, Object inData,
			String sTranID, String sEventID, String sShipNode) {
		cat.beginTimer("execEventCondition");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ YFCLogUtil.toString(colEventCondition) + ":"
					+ YFCLogUtil.toString(sKeyData) + ":" + iBufType + ":"
					+ YFCLogUtil.toString(inData) + ":" + sTranID + ":"
					+ sEventID + ":" + sShipNode);
		}
		boolean bMatchFound = false;

		Map sTempKeyData = new YFCDataBuf();
		sTempKeyData = sKeyData;
		boolean bContinueTxn = true;
		try {
			cat.debug("Calling UserExit:addAdditionalKeyData :" + sKeyData);
			YFSAddAdditionalKeyDataUE ue = (YFSAddAdditionalKeyDataUE) oEnv
					.getUserExit("yfs.ue.addAdditionalKeyData.class");
			if (ue != null) {
				// The exit's return value is kept only when no condition matches; any matched
				// action's result replaces it.
				bContinueTxn = ue.addAdditionalKeyData(oEnv, sTranID, sEventID,
						sKeyData, iBufType, inData);
				cat.debug("Returning from UserExit:addAdditionalKeyData : "
						+ sKeyData);
			}
		} catch (YFSUserExitException e) {
			YFCException ex = new YFCException(e, e.getMessage());
			ex.setAttribute("UserExit", "yfs.ue.addAdditionalKeyData.class");
			throw ex;
		} catch (Exception ex) {
			throw new YFCException(ex, "YFS10403");
		}
		if (YFCUtils.equals(sKeyData.toString(), "")) {
			sKeyData = sTempKeyData;
		}
		// Matching continues past a matched condition only while its More_Actions_Flag is "Y". For
		// example, with A (no condition, flag "Y"), B (fails), C (matches, flag "N") and D, the
		// actions of A and C run and D is never checked.
		for (int i = 0; i < colEventCondition.size(); i++) {
			bMatchFound = false;
			YFS_Event_Condition otemp = (YFS_Event_Condition) colEventCondition
					.get(i);
			// A condition row without a condition key matches unconditionally.
			if (YFCUtils.isVoid(otemp.getCondition_Key())) {
				bMatchFound = true;
			} else {
				YFSCondition oCondition = new YFSCondition();
				if (oCondition.checkMatch(oEnv, new YFCDataBuf(sKeyData),
						iBufType, inData, otemp.getCondition_Key())) {
					bMatchFound = true;
				}
			}
			if (bMatchFound) {
				bContinueTxn = execActionCondition(oEnv, otemp, sTranID,
						sKeyData, iBufType, inData, sShipNode);
				if (!YFCUtils.equals(otemp.getMore_Actions_Flag(), "Y")) {
					break;
				}
			}
		}
		return bContinueTxn;
	}

	/**
	 * Loads the condition's action and runs it. A void action key runs nothing and returns true.
	 */
	private boolean execActionCondition(YFSContext oEnv,
			YFS_Event_Condition oEventCondition, String sTranID, Map sKeyData,
			int iDataType, Object inData, String sShipNode) {
		cat.beginTimer("execActionCondition");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ YFCLogUtil.toString(oEventCondition) + ":" + sTranID
					+ ":" + YFCLogUtil.toString(sKeyData) + ":" + iDataType
					+ ":" + YFCLogUtil.toString(inData) + ":" + sShipNode);
		}
		boolean bContinueTxn = true;
		YFS_Action oAction;
		if (!YFCUtils.isVoid(oEventCondition.getAction_Key())) {
			try {
				oAction = (YFS_Action) YFS_ActionDBHome.getInstance()
						.selectWithPK(oEnv, oEventCondition.getAction_Key());
			} catch (Exception ex) {
				YFCException yex = new YFCException(ex, "YFS10088");
				yex.setAttribute("TranID", sTranID);
				yex.setAttribute("Event", oEventCondition.getAction_Key());
				yex.setAttribute("OwnerType", oEventCondition.getOwner_Type());
				yex.setAttribute("OwnerKey", oEventCondition.getOwner_Key());
				yex
						.setAttribute("ActionKey", oEventCondition
								.getAction_Key());
				yex.setAttribute("ShipNode", sShipNode);
				throw yex;
			}

			if (oAction == null) {
				throw new YFCException("YFS10088", YFSSystem.getString(oEnv
						.getYFCLocale(), "Action_not_setup"));
			}
			bContinueTxn = execAction(oEnv, sTranID, oAction, sKeyData,
					iDataType, inData, sShipNode);
		}
		return bContinueTxn;
	}

	/**
	 * Native COM bridge; callable only after System.loadLibrary in execCOMMethod.
	 */
	private static native boolean invokeCOM(YFSContext oEnv, String progId,
			String sTranID, String actionCode, String sKeyData, int iDataType,
			String sData, String sShipNode) throws Exception;

	/**
	 * Appends one record framed by dash lines. Write errors are logged and swallowed, and the
	 * writer is closed in finally.
	 */
	private void writeToFile(String logfile, String sTxn, String sEventID,
			String sKeyData, String sPublishData) {
		PrintWriter pr = null;
		try {
			pr = new PrintWriter(new FileWriter(logfile, true));
			pr.println("-----------------------");
			pr.println(sTxn);
			pr.println(sEventID);
			pr.println(sKeyData);
			pr.println(sPublishData);
			pr.println("-----------------------");
		} catch (Exception ex) {
			cat.error(ex);
		} finally {
			if (pr != null) {
				pr.close();
			}
		}

	}

	/**
	 * Uses the keydata path property when set, otherwise the application path plus "/log/";
	 * raiseEvent then appends a backslash and the file name.
	 */
	private String getINIParameters(YFSContext oEnv) {
		String sWritePath = YFSSystem.getProperty("yfs.debug.log.keydata.path");
		if (YFCUtils.isVoid(sWritePath)) {
			sWritePath = oEnv.getAppPath() + "/log/";
		}
		return sWritePath;
	}

	/**
	 * Runs every flow linked to the action in list order. Flow input comes from the document, or
	 * from map entries set as attributes on an XML child under the configured root tag,
	 * "YantraXML" by default.
	 */
	private void execFlow(YFSContext oEnv, YFS_Action oAction, Map sKeyData,
			Object sData) {

		String sRootElem = YFSSystem.getProperty("sci.event.flow.roottag");
		if(YFCCommon.isVoid(sRootElem)){
			sRootElem= "YantraXML";
		}
		YFCElement docElem = YFCDocument.createDocument(sRootElem)
				.getDocumentElement();
		YFCElement childElem = docElem.createChild("XML");

		// Key data is stored on the context, so the flows can read it from there rather than from
		// their input.
		if (sKeyData != null)
			oEnv.setKeyMap(sKeyData);

		YFCDocument inDoc;
		if (sData == null) {
			inDoc = null;
		} else if (sData instanceof YFCDocument) {
			try {
				inDoc = (YFCDocument) sData;
			} catch (Exception e) {
				throw new YFCException(e);
			}

		} else {
			Map map = (Map) sData;
			childElem.setAttributes(map);
			inDoc = docElem.getOwnerDocument();
		}

		List flowList = oAction.getInvoked_FlowsList();
		Iterator it = flowList.iterator();
		Document cloneDoc = null;
		YIFApi api = null;
		try {
			// One clone is made and the same clone goes to every flow, so a change one flow makes
			// to it is seen by the flows after it; with no data, the flows get null.
			if (inDoc != null) {
				cloneDoc = inDoc.cloneNode(true).getOwnerDocument()
						.getDocument();
			}
			api = YIFClientFactory.getInstance().getLocalApi();

		} catch (Exception e) {
			throw new YFCException(e);
		}
		while (it.hasNext()) {

			YFS_Invoked_Flows invokedFlow = (YFS_Invoked_Flows) it.next();
			YFS_Flow flow = invokedFlow.getFlow();

			try {
				api.executeFlow(oEnv, flow.getFlowName(), cloneDoc);
			} catch (YFSException e) {
				// A flow's YFSException keeps its description, and a void error code becomes
				// "Exception Executing Flow". The first failing flow stops the rest.
				String sErrorCode = e.getErrorCode();
				String sErrorDescription = e.getErrorDescription();
				if (YFCCommon.isVoid(sErrorCode))
					sErrorCode = "Exception Executing Flow";
				YFCException oExcetion = new YFCException(e, sErrorCode);
				oExcetion.setErrorDescription(sErrorDescription);
				
				throw oExcetion;

			} catch (Exception e) {
				throw new YFCException(e);
			}
		}
	}

	/**
	 * Runs the flow stored under the given key through the local API and returns its output. It
	 * requires a YFSContext and throws when the key finds no flow.
	 */
	public static Document executeFlowWithKey(YFSEnvironment env,
			String flowKey, Document inDoc) {

		if (!(env instanceof YFSContext))
			throw new YFCException("env passed not an instance of YFSContext");
		YFSContext ctx = (YFSContext) env;

		YFS_Flow flow = YFS_FlowDBHome.getInstance()
				.selectWithPK(ctx, flowKey);

		cat.assertLog(null != flow, "Flow cannot be null here");

		if (null == flow)
			throw new YFCException("Could not find flow for Flow_Key "
					+ flowKey);

		YIFApi api = null;
		try {
			api = YIFClientFactory.getInstance().getLocalApi();
			return api.executeFlow(env, flow.getFlowName(), inDoc);
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	/**
	 * The HubData system rule ACTIVATE_PCA_CALLBACK turns callbacks on when it is "true" or "Y",
	 * in any case; any other value, including void, leaves them off.
	 */
	private boolean isPCACallbackActivated(YFSContext ctx) {
		String val = YFSBaseRuleManager.getSystemRules(ctx, new YFCDataBuf(),
				"HubData", "ACTIVATE_PCA_CALLBACK", true);
		if ("true".equalsIgnoreCase(val) || "Y".equalsIgnoreCase(val)) {
			return true;
		} else {
			return false;
		}

	}

}
