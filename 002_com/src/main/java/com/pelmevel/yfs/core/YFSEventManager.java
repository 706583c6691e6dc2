/*
 * Raises configured business events for a transaction and carries out the actions tied to them. A
 * public raiseEvent overload marks the data as a map (0) or a document (1) and passes it to
 * internal_raiseEvent, which keeps the context's event-info stack balanced around the private
 * raiseEvent. That method checks the transaction and event, runs pre- and post-event callbacks,
 * converts the data across configured versions, and then runs event conditions for the DEFAULT
 * owner, the enterprise (or its hierarchy) and the supplier. Each matching condition calls
 * execAction, which dispatches to flows, email, inbox, publish, program, Java, COM, HTTP,
 * stored-procedure and fax channels by the action's flags, under a fresh sub-transaction ID. The
 * boolean threaded back through every layer tells the caller whether the transaction should
 * continue.
 */
package com.pelmevel.yfs.core;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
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
import com.pelmevel.yfc.util.YFCHttpConnector;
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
import com.pelmevel.yfc.util.YFCConfigurator;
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

import org.w3c.dom.Document;

/**
 * The class has no instance fields; the logger and the default-handler switch are static. Every
 * call gets its environment, key data and payload as arguments, so per-call state lives in the
 * YFSContext and the maps that are passed in.
 */
public class YFSEventManager implements PLTConstants, PLTErrorCodes,
		PLTLiterals {

	/*
	 * Standard yantra catagory Object
	 */
	private static YFCLogCategory cat =
		YFCLogCategory.instance(YFSEventManager.class);

	/**
	 * Read once at class load and defaulting to true. When true, DEFAULT-owner conditions run for
	 * every active event before enterprise conditions. When false, they run only as a fallback
	 * inside the enterprise branch when no enterprise conditions are found. So if this is false
	 * and the key data has no enterprise, or the enterprise is DEFAULT, no DEFAULT conditions run
	 * at all.
	 */
	private static final boolean INVOKE_DEFAULT_EVENT_HANDLER = YFCConfigurator.getInstance()
	.getBooleanProperty("yfs.invoke.default.event.handler", true);
	
	/*
	Raises an event for the given transaction with document data.
	*/
	public boolean raiseEvent(YFSContext oEnv, Map sKeyData,
		YFCDocument inDoc, String sTranID, String sEventID, String sShipNode) {
		// Buffer type 1 tells the rest of the chain that inData is a YFCDocument.
		return internal_raiseEvent(oEnv, sKeyData, 1, inDoc, sTranID, sEventID, sShipNode);
	}
	
	public boolean raiseEvent(YFSContext oEnv, Map sKeyData,
		Map inMap, String sTranID, String sEventID, String sShipNode) {
		// Buffer type 0 marks map data; it is later copied into a YFCDataBuf before any
		// processing.
		return internal_raiseEvent(oEnv, sKeyData, 0, inMap, sTranID, sEventID, sShipNode);
	}

	private boolean internal_raiseEvent(YFSContext oEnv, Map sKeyData, int iBufType, Object inData, String sTranID, String sEventID, String sShipNode) {

		// Holds the event ID, transaction ID and ship node so that code running during the raise
		// can read which event is in progress from the context.
		YFSEventInfo eventInfo = new YFSEventInfo(sEventID, sTranID, sShipNode);

		try {
			// The push and the pop in the finally block pair up even when raiseEvent throws, so
			// nested raises made from inside actions leave the stack as they found it.
			oEnv.pushEventInfo(eventInfo);
			return raiseEvent(oEnv, sKeyData, iBufType, inData, sTranID, sEventID, sShipNode);
		} finally {
			oEnv.popEventInfo();
		}
		
	}
	/**
	 * Returns true unless a condition's action, a user exit or a Java or COM extension reports
	 * that the transaction should stop. Missing transactions or events are errors only when no
	 * callbacks are registered for the event. When both the transaction and an active event exist,
	 * data goes through version conversion and then through the DEFAULT, enterprise and supplier
	 * condition sets, in that order. The last set that actually runs decides the result.
	 */
	private boolean raiseEvent(YFSContext oEnv, Map sKeyData,
		int iBufType, Object inData, String sTranID, String sEventID, String sShipNode) {

		cat.beginTimer("raiseEvent");
		
		if(cat.isVerboseEnabled()) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ YFCLogUtil.toString(sKeyData)  + ":" + iBufType + ":"
					+ YFCLogUtil.toString(inData) + ":" + sTranID + ":"
					+ sEventID + ":" + sShipNode);
		}

		/*
		 * Check whether any callbacks are registered for this event.
		 */
		boolean hasCallbacks = PCAEventCallbackHandler.getInstance().hasCallbacks(sEventID, sTranID);
		
		/*
		 * Validate indata
		 */
		if (!(inData instanceof Map) && !(inData instanceof YFCDocument)
			&& (inData != null)) {
			// Null data is allowed and passes through as null; any type other than Map or
			// YFCDocument is rejected before any database lookup or callback.
			throw new YFCException(YFSSystem.getString(oEnv.getYFCLocale(),
					"Unknown_datatype_for_data_in_raise_event._Should_be_either_Map_or_String"),
				"Event =" + sEventID);
		}

		// Stays true when no condition set runs, so an event with no matching conditions never
		// stops the transaction.
		boolean bContinueTxn = true;

		/*
		 * The transaction ID must not be void.
		 */
		if (YFCUtils.isVoid(sTranID)) {
			// This check comes before the callback relaxation below, so a void transaction ID
			// fails even when callbacks are registered.
			throw new YFCException("YFS10090", YFSSystem.getString(
					oEnv.getYFCLocale(), "Transaction")
					+ sTranID + YFSSystem.getString(oEnv.getYFCLocale(), "is_void"));
		}
		
		/*
		 * Clone the map data into a YFCDataBuf, since it is modified later.
		 */
		if (inData instanceof Map) {
			YFCDataBuf sTempData;

			sTempData = new YFCDataBuf((Map) inData);

			Iterator eKeys = sTempData.keySet().iterator();
			while (eKeys.hasNext()) {
				String sKey = (String) eKeys.next();

				sTempData.append(sKey, sTempData.getValue(sKey));
			}

			// From here on, map data is a YFCDataBuf copy, and that copy is what callbacks,
			// converters and conditions receive.
			inData = (Map) sTempData;
		}

		/*
		 * Retrieve the Transaction Key for this transaction
		 */
		Map tempKeyData = new YFCDataBuf();
		// The empty buffer is replaced by the caller's own map. ExceptionType, TransactionId and
		// OwnerKey are later put into that same map, so the caller sees them after the call.
		tempKeyData = sKeyData;
		YFS_Event oEvent = null;

		cat.debug("Transaction ID - Check :" + sTranID);
		// The transaction is looked up by its ID; its key then selects the event row, and its base
		// transaction key serves as the fallback for converter lookup.
		YFS_Transaction oTxn = YFS_TransactionDBHome.getInstance().selectWithTranID(
				oEnv, sTranID);

		/*
		 * The check is skipped when callbacks are registered
		 */
		if (oTxn == null) {
			// A missing transaction is tolerated only when callbacks exist. For example, an ID
			// with a registered callback but no transaction row skips straight to the pre- and
			// post-event callbacks and returns true.
			if (!hasCallbacks){
				YFCException e = new YFCException("YFS10090");
				e.setAttribute("Tranid", sTranID);
				throw e;
			}
		}

		if(oTxn != null){
			cat.debug("Transaction and Event  - Check " + oTxn.getTransaction_Key() + ":" + sEventID);
			oEvent = YFS_EventDBHome.getInstance().selectWithTransactionAndEvent(
					oEnv, oTxn.getTransaction_Key(), sEventID);
	
			/*
			 * The check is skipped when callbacks are registered
			 */
			if (oEvent == null) {
				// As with the transaction, an undefined event fails only when no callbacks are
				// registered for it.
				if (!hasCallbacks){
					throw new YFCException("YFS10187",
							"Event " + sEventID + " for transaction " + sTranID + " is not defined");
				}
			}
		}

		//Invoke the pre-event callbacks
		invokePCACallbacks(oEnv, tempKeyData, sEventID, sTranID, inData, true);

		// Makes sure post-event callbacks run exactly once per call. On the active-event path, the
		// finally block below runs them after conversion, even when conversion throws. On every
		// other path, the else branch sets the flag and runs them directly.
		boolean postEventCallbackInvoked = false;
		
		// Conditions are processed only when both rows exist and the event's active flag is
		// exactly "Y". An inactive or undefined event just triggers the post callbacks and returns
		// true.
		if (oTxn != null && oEvent != null
				&& YFCUtils.equals(oEvent.getActive_Flag(), "Y")) {
				/*
				 * Start of the code for Backward Compatability
				 */

				String ver = oEvent.getVersion();
				// Conversion starts from "ver77" and steps back one version at a time through
				// getPreviousVersion, applying one converter per step, until currVer equals the
				// event's configured version. If getPreviousVersion("ver77") returned V and the
				// event's version is V, exactly one converter runs, the one registered under V. A
				// void event version skips conversion entirely.
				String currVer = "ver77";
				Object convertedData = inData;
				String eventClass = null;
				String sBaseTranID = oTxn.getBase_Transaction_Key();
				
				try {
					while (!YFCCommon.isVoid(ver) && !currVer.equals(ver)) {

						currVer = YCPVersionManager.getPreviousVersion(currVer);

						Map eventMap = YCPBCEventRepository.getEventMap();
						// Converters are registered under version_transactionID_eventID. When that
						// key has no entry, the same pattern is tried with the transaction's base
						// transaction key in place of the transaction ID.
						eventClass = (String) eventMap.get(currVer + "_" + sTranID
								+ "_" + sEventID);

						if (YFCCommon.isVoid(eventClass)) {
							eventClass = (String) eventMap.get(currVer + "_"
									+ sBaseTranID + "_" + sEventID);
						}

						// A version step with no registered converter fails the whole raise; the
						// exception is wrapped again by the catch below.
						if (YFCCommon.isVoid(eventClass)) {
							throw new YFCException(
									"Backward Compatibility class "
											+ " not found for version: " + currVer
											+ " TransactionId: " + sTranID
											+ " BaseTransactionId: " + sBaseTranID
											+ " EventId: " + sEventID);
						}

						if (convertedData instanceof Map) {
							// Map data is copied into a new YFCDataBuf before every step, so each
							// converter gets its own buffer, built from the previous step's
							// output.
							convertedData = new YFCDataBuf((Map) convertedData);
							// The converter class is loaded by name and created through its
							// no-argument constructor on every step; nothing is cached between
							// calls.
							YCPBCEventSupport eventSupportClass = (YCPBCEventSupport) Class
									.forName(eventClass).newInstance();
							convertedData = eventSupportClass.convertData(oEnv,
									(YFCDataBuf) convertedData);
						} else if (convertedData instanceof YFCDocument) {
							YCPBCEventSupport eventSupportClass = (YCPBCEventSupport) Class
									.forName(eventClass).newInstance();
							convertedData = eventSupportClass.convertData(oEnv,
									convertedData);
						}
					}
				} catch (Exception e) {
					// Any failure, whether class loading, instantiation, conversion or the
					// missing-converter exception above, surfaces as a YFCException.
					throw new YFCException(e);
				} finally {
					if(!postEventCallbackInvoked){
						// Post-event callbacks get the unconverted inData, not convertedData, just
						// like the pre-event callbacks.
						invokePCACallbacks(oEnv, tempKeyData, sEventID, sTranID, inData, false);
					}
				}

				// End of the code for backward Compatibility

				cat.debug("############ Instance:"
						+ (convertedData == null ? null : convertedData.getClass().getName()));
				// The buffer type is recomputed because a converter may return a different kind of
				// data than it received. Null converted data falls into the else branch and
				// becomes type 1.
				if (convertedData instanceof Map) {
					iBufType = 0;
					cat.debug("Setting Buf Type to DataBuf");
				} else {
					iBufType = 1;
				}

				if (YFCUtils.equals(YFSSystem
						.getProperty("yfs.debug.log.keydata"), "Y")) {
					// The target directory comes from a system property, or else from the
					// application path plus "/log/". The file is opened in append mode, so each
					// raised event adds one block.
					String sWritePath = getINIParameters(oEnv);

					try {
						writeToFile(sWritePath + "\\transaction_event.txt",
								oTxn.getTransaction_Key(), sEventID,
								sKeyData.toString(), YFCLogUtil
										.toString(inData));
					} catch (Exception e) {
						// A failure to write the debug file is only logged and never stops the
						// event.
						cat.debug("Write to File - failed" + sWritePath);
					}
				}

				// ExceptionType takes the event's configured exception type and falls back to the
				// event ID when that is void.
				if (!YFCUtils.isVoid(oEvent.getException_Type())) {
					tempKeyData.put("ExceptionType", oEvent.getException_Type());
				} else {
					tempKeyData.put("ExceptionType", oEvent.getEventid());
				}
				tempKeyData.put("TransactionId", sTranID);

				// EnterpriseKey wins over EnterpriseCode; the code is read only when the key is
				// void or missing.
				String sEnterprise = (String) tempKeyData
						.get("EnterpriseKey");
				/*
				 * Event Condition - for Enterprise
				 */
				if (YFCCommon.isStringVoid(sEnterprise)) {
					sEnterprise = (String) tempKeyData
							.get("EnterpriseCode");
				}

				String eventKey = oEvent.getEvent_Key();
				
				/* Event Conditions for the DEFAULT owner */
				if(INVOKE_DEFAULT_EVENT_HANDLER) {
					// A null result means no DEFAULT conditions exist, and then bContinueTxn keeps
					// its earlier value.
					Boolean b = execEventConditionForDEFAULT(eventKey, oEnv,
							tempKeyData, iBufType, convertedData, sTranID,
							sEventID, sShipNode);
						if (b != null) {
							bContinueTxn = b;
						}
				}
				
				/*
				 * Event Condition - for Enterprise or its hierarchy
				 */
				boolean inheritProcessModel = YFSWorkFlowManager.inheritProcessModel(oEnv);
				// The enterprise branch is skipped when the enterprise is void or is literally
				// DEFAULT, since DEFAULT conditions are handled separately.
				if (!YFCCommon.isStringVoid(sEnterprise) && !YFCUtils.equals("DEFAULT", sEnterprise)) {
					List colEventCondition = new ArrayList();

					if (inheritProcessModel) {
						// The organizations are walked in the order the hierarchy document lists
						// them. The first non-DEFAULT organization that has any conditions
						// supplies the whole list. If none has conditions, the list stays as the
						// last query returned it, which is empty.
						YFCNodeList<YFCElement> orgList = getOrgHierarchyForEventCondition(oEnv, sEnterprise);

						String parentEnterpriseCode = null;
						for (YFCElement orgElm : orgList) {

							parentEnterpriseCode =
								orgElm.getAttribute("OrganizationCode");

							if ("DEFAULT".equals(parentEnterpriseCode)) { 
								continue; // if it's default, we will catch it during the processing of the next level up. 
							}

							// At most 1000 conditions are read per owner, ordered by priority.
							colEventCondition = getEventConditionList(oEnv, eventKey, parentEnterpriseCode, 1000);
							if(colEventCondition.size()>0) {
								break; // break out of the loop within the first enterprise that has event_conditions defined
							}
						}
					} else {
						colEventCondition = getEventConditionList(oEnv, eventKey, sEnterprise, 1000); 
					}

					if (colEventCondition.size() > 0) {
						
						if (cat.isDebugEnabled()) {
							cat.debug("Executing Event Condition for Enterprise " + sEnterprise);
						}

						// OwnerKey carries the enterprise only under process-model inheritance;
						// otherwise it is set to an empty string, not removed.
						if (!YFCCommon.isStringVoid(sEnterprise)) {
							if (inheritProcessModel) {
								tempKeyData.put("OwnerKey", sEnterprise);
							} else {
								tempKeyData.put("OwnerKey", "");
							}
						}
						// This result replaces whatever the DEFAULT conditions returned earlier.
						bContinueTxn = execEventCondition(oEnv,
								colEventCondition, tempKeyData, iBufType,
								convertedData, sTranID, sEventID, sShipNode);
					}
					/* if there are no event conditions defined for this event on path for organization - execute Default Event Conditions 
					 * since they have not been executed from above.
					 */
					else if (!INVOKE_DEFAULT_EVENT_HANDLER) {
						if (cat.isDebugEnabled()) {
							cat.debug("Executing Event Condition for DEFAULT");
						}
						// This fallback runs only when the switch is off and the enterprise path
						// found no conditions, so DEFAULT conditions run at most once per raise.
						Boolean b = execEventConditionForDEFAULT(eventKey, oEnv,
								tempKeyData, iBufType, convertedData, sTranID,
								sEventID, sShipNode);
							if (b != null) {
								bContinueTxn = b;
							}
					}
				}

				/*
				 * Event Condition - for Supplier
				 */

				String sSupplier = (String) tempKeyData.get("SupplierCode");

				// Supplier conditions are skipped when the supplier is void, is DEFAULT, or equals
				// the enterprise, so the same owner's conditions are not run twice. Suppliers get
				// no hierarchy walk, only their own conditions.
				if (!YFCCommon.isStringVoid(sSupplier) && !YFCUtils.equals("DEFAULT", sSupplier)) {
					if (!YFCUtils.equals(sEnterprise, sSupplier)) {
						if (!YFCCommon.isStringVoid(sEnterprise)) {
							if (inheritProcessModel) {
								tempKeyData.put("OwnerKey", sEnterprise);
							} else {
								tempKeyData.put("OwnerKey", "");
							}
						}
						// OwnerKey was set from the enterprise just above, not from the supplier,
						// while the query itself is keyed by supplier code.
						List colEventCondition = getEventConditionList(oEnv, eventKey, sSupplier, 1000);

						if (colEventCondition.size() > 0) {
							
							if (cat.isDebugEnabled()) {
								cat.debug("Event Condition - Execute "
										+ YFCLogUtil.toString(convertedData));
							}
							// When supplier conditions exist, their result overrides both the
							// DEFAULT and the enterprise results.
							bContinueTxn = execEventCondition(oEnv,
									colEventCondition, tempKeyData, iBufType,
									convertedData, sTranID, sEventID, sShipNode);
						}
					}
				}
				
				cat.endTimer("raiseEvent");
				return bContinueTxn;
		}
		else {
			// Marks the post callbacks as done on the path that skipped condition processing.
			postEventCallbackInvoked = true;
			invokePCACallbacks(oEnv, tempKeyData, sEventID, sTranID, inData, false);
		}
		// Reached only when the event was not processed, so the value is still the initial true.
		return bContinueTxn;
	}

	/**
	 * Runs pre-event (isBefore true) or post-event callbacks registered for the event and
	 * transaction. A document is deep-copied into a new document, so callbacks cannot alter the
	 * event's own document. A map, or null, is passed as the same object with type 0. Any
	 * exception from a callback aborts the rest of the list and is wrapped in a YFCException.
	 */
	private void invokePCACallbacks(YFSEnvironment oEnv, Map sKeyData, String eventID, String sTranID, Object inData, boolean isBefore){
		
		// The activation rule is read before the data type is checked, so when callbacks are off,
		// even an unsupported data type returns quietly.
		if(!isPCACallbackActivated( (YFSContext) oEnv ) ) {
			cat.debug("PCACallback is not activated");
			return;
		}

    	Object cloneDocOrOriginalMap = null;
    	int type;
		if (inData instanceof YFCDocument) {

			// The root element is cloned deep and imported into a fresh document, so the copy
			// shares no nodes with the input.
			YFCNode topNode = ((YFCDocument) inData).getDocumentElement().cloneNode(true);
			YFCDocument clonedDoc = YFCDocument.createDocument();
			YFCNode importedNode = clonedDoc.importNode(topNode,true);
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
			if(isBefore) {
				callbacks = PCAEventCallbackHandler.getInstance().getPreEventCallbacks(eventID, sTranID);
			} else {
				callbacks = PCAEventCallbackHandler.getInstance().getPostEventCallbacks(eventID, sTranID);
			}
			// A null list from the handler means nothing is registered, and the method returns
			// without error.
			if(callbacks == null) {
				cat.debug("No callbacks registered.");
				return;
			}
			Iterator callbackIter = callbacks.iterator();
			while(callbackIter.hasNext()) {
	    		PCAEventCallback nextCallback = (PCAEventCallback) callbackIter.next();
	    		cat.debug("Invoking PCACallback "+nextCallback.getClass().getName());
	    		// Callbacks run in the order the handler lists them, and each one receives the
	    		// same copy, so changes made by one are visible to the next.
	    		nextCallback.doAction(oEnv, sTranID, eventID, sKeyData, type, cloneDocOrOriginalMap);
	    	}
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}
	/*
	 * Method to be called to perform an action. 
	 */

	public boolean doAction(YFSContext oEnv, Map sKeyData,
			Map sData, String sTranID, String sActionCode,
			String sShipNode, boolean bCommit) {

		// Runs one configured action, looked up by action code, with map data. The key data map
		// gets TransactionId added to it in place, since sKeyBuf ends up pointing to the caller's
		// map.
		cat.beginTimer("doAction");
		
		if(YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"	+ YFCLogUtil.toString(sKeyData)  + ":" 
				+ YFCLogUtil.toString(sData) + ":" + sTranID + ":"+ sActionCode + ":" + sShipNode + ":" + bCommit);
		}

		Map sKeyBuf = new YFCDataBuf();
		sKeyBuf = sKeyData;
		
		// This put writes into the caller's sKeyData, because the new buffer was just replaced by
		// that reference.
		sKeyBuf.put("TransactionId", sTranID);
		YFS_Action oAction = null;
		boolean bContinueTxn = true;

		try {
			oAction = YFS_ActionDBHome.getInstance().selectWithPK(oEnv,
					sActionCode);

			// A missing action throws here, and the catch below wraps this exception too, so
			// callers always see code YFS10088 with the context attributes.
			if (oAction == null) {
				throw new YFCException(
						"YFS10088", YFSSystem.getString(
								oEnv.getYFCLocale(), "Action_not_setup"));
			}

			// Both branches pass buffer type 0; when sData is null, the action just receives null
			// data.
			if(sData == null) {
				bContinueTxn = execAction(oEnv, sTranID, oAction, sKeyData,
					0, null, sShipNode);
			}
			else {
				bContinueTxn = execAction(oEnv, sTranID, oAction, sKeyData,
					0, sData, sShipNode);
			}
		} catch (Exception ex) {
			// Every failure, including channel errors that already carry their own codes, is
			// wrapped once more with YFS10088 and the transaction, action, ship node and data
			// attached.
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

	/*
	 * Method to be called to perform an action
	 */

	public boolean doActionXML(YFSContext oEnv, Map sKeyData,
			YFCDocument inDoc, String sTranID, String sActionCode,
			String sShipNode, boolean bCommit) {

		// The XML counterpart of doAction. It passes buffer type 1 and does not wrap exceptions,
		// so channel error codes reach the caller directly.
		cat.beginTimer("doActionXML");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"	+ YFCLogUtil.toString(sKeyData)  + ":" +
					inDoc.getString() + ":" + sTranID + ":"	+ sActionCode + ":" + sShipNode + ":" + bCommit);
		}

		boolean bContinueTxn = true;

		YFS_Action oAction = YFS_ActionDBHome.getInstance().selectWithPK(oEnv,
				sActionCode);

		// Unlike doAction, this not-found exception is thrown without transaction or action
		// attributes.
		if (oAction == null) {
			throw new YFCException("YFS10088", YFSSystem.getString(
					oEnv.getYFCLocale(), "Action_not_setup"));
		}

		// Unlike doAction, key data is passed unchanged, so no TransactionId is added to it here.
		bContinueTxn = execAction(oEnv, sTranID, oAction, sKeyData,
				1, inDoc, sShipNode);

		cat.endTimer("doActionXML");
		return bContinueTxn;
	}
	public boolean  execAction(YFSEnvironment env, YFS_Action action, YFCDocument inDoc) {
		// Runs the action with a document and no transaction ID, key data or ship node. Key data
		// becomes an empty buffer inside execAction. The action's own result is discarded, and
		// true is always returned.
		execAction((YFSContext)env, null,action, null,1,inDoc,null);
		return true;
	}
	/*
	 * Method to perform an action
	 */

	private boolean execAction(YFSContext oEnv, String sTranID,
			YFS_Action oAction, Map sKeyData,
			int iDataType, Object inData, String sShipNode) {

		/** 
		 * The action runs in a sub-transaction with its own transaction ID. 
		 */
		String oldTxnID = oEnv.getTxnID();
		// The current transaction ID and audit flag are saved so the finally block can restore
		// both after the action's sub-transaction, even when a channel throws. The audit flag is
		// restored in case anything run by the action changes it.
		boolean auditReqd = oEnv.isTranAuditRequired();
		// Each action runs under a fresh transaction ID taken from the context.
		oEnv.setTxnID(oEnv.getNextTxnID());
		try {

			cat.beginTimer("execAction");
	
			if(cat.isVerboseEnabled()){
				cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"	+ sTranID + ":"
					+ YFCLogUtil.toString(oAction) + ":" + YFCLogUtil.toString(sKeyData) + ":"
					+ iDataType + ":" + YFCLogUtil.toString(inData) + ":" + sShipNode);
			}
	
			boolean bContinueTxn = true;

			Object inDataCopy= null;
			// A String given as map data (type 0) is parsed into a YFCDataBuf; every other value,
			// including documents and null, is passed on as it is.
			if (iDataType == 0 && inData instanceof String && inData!=null) {
				inDataCopy = new YFCDataBuf((String)inData);
			}else {
				inDataCopy = inData;
			}

			try {
				// The doAction user exit runs before any channel, and its result seeds
				// bContinueTxn. A later Java or COM extension overwrites that result. Only
				// YFSUserExitException is wrapped here; other exceptions propagate unchanged.
				YFSDoActionUE ue = (YFSDoActionUE)oEnv.getUserExit("yfs.ue.doAction.class");
				if(ue!=null){
					bContinueTxn = ue.doAction(oEnv,sTranID,oAction.getActioncode(),sKeyData,iDataType, inDataCopy,sShipNode);
				}
			} catch (YFSUserExitException e) {
				YFCException ex = new YFCException(e , e.getMessage());
				ex.setAttribute("UserExit", "yfs.ue.doAction.class");
				throw ex;
			}
	
			// Later channels read and copy key data without null checks, so a null map, as from
			// the public execAction overload, is replaced here.
			if (sKeyData == null) {
				sKeyData = new YFCDataBuf();
			}
			
			// Channels run in a fixed order: flows, email, inbox, publish, execute, Java, COM,
			// HTTP, stored procedure, fax. Each runs only when its flag is true, and any failure
			// stops all later channels. Only Java and COM set bContinueTxn, and COM runs second,
			// so its result wins when both are enabled.
			if(Utils.isTrue(oAction.getInvoke_Flows_Flag())){
				try {
					execFlow(oEnv,oAction,sKeyData,inDataCopy);
				}
				catch(YFCException e){
					// A YFCException is rethrown as it is so its error code survives; any other
					// exception becomes a YFCException with a generic message.
					throw e;
				}
				catch(Exception e){
					throw new YFCException(e,"Exception Executing Flow");
				}
				
			}
			
			if (Utils.isTrue(oAction.getEmail_Flag())) {
	
				try {
					// Email, inbox, publish and flows receive inDataCopy (string map data already
					// parsed), while the channels from execute onward receive the original inData.
					execEmailAction(oEnv, oAction, iDataType, inDataCopy);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10093");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inDataCopy));
					throw yex; 
				}
			}
	
			/* Inbox action */
			if (Utils.isTrue(oAction.getInbox_Flag())) {
	
				try {
					execInboxAction(oEnv, oAction, sKeyData, inDataCopy);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10094");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inDataCopy));
					throw yex;
				}
			}
	
			/* Publish action */
			if (Utils.isTrue(oAction.getPublish_Flag())) {
	
				try {
					execPublishAction(oEnv, sKeyData, sTranID, oAction, inDataCopy,
							sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10095");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inData));
					throw yex;
				}
			}
	
			/* Execute action */
			if (Utils.isTrue(oAction.getExecute_Flag())) {
	
				try {
					// The program receives the data only as a single string, built by YFCLogUtil.
					execExecuteAction(oEnv, sTranID, oAction, YFCLogUtil
							.toString(inData), sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10082");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inData));
					throw yex; 
				}
			}
	
			/* Java Extension action */
			if (Utils.isTrue(oAction.getJava_Extension_Flag())) {
				try {
					// The handler's boolean becomes the action's result unless a COM extension
					// runs after it.
					bContinueTxn = execJavaMethod(oEnv, sTranID, oAction,
							sKeyData, iDataType, inData, sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10082");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inData));
					throw yex;
				}
			}
	
			/* COM action */
			if (Utils.isTrue(oAction.getCom_Extension_Flag())) {
				try {
					// When no COM program ID is configured, this returns false, which then tells
					// the caller to stop the transaction.
					bContinueTxn = execCOMMethod(oEnv, sTranID, oAction,
							sKeyData, iDataType, inData, sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10082");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inData));
					throw yex;
				}
			}
	
			/* HTTP action */
			if (Utils.isTrue(oAction.getHttp_Flag())) {
				try {
					execHttpAction(oEnv, sTranID, oAction, sKeyData, iDataType,
							inData, sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10082");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inData));
					throw yex;
				}
			}
	
			/* DB Extension */
			if (Utils.isTrue(oAction.getDb_Extension_Flag())) {
				try {
					// The data goes to the stored procedure as a string, split into fixed-size
					// chunks inside execSP.
					execSP(oEnv, sTranID, oAction, sKeyData, iDataType,
							YFCLogUtil.toString(inData), sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10082");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inData));
					throw yex;
				}
			}
	
			/* Fax action */
			if (Utils.isTrue(oAction.getFax_Flag())) {
	
				try {
					// Fax output goes through the same export mechanism as publish, to a fixed
					// receiver.
					execFaxAction(oEnv, sKeyData, sTranID, oAction, YFCLogUtil
							.toString(inData), sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10254");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inData));
					throw yex;
				}
			}
	
			cat.endTimer("execAction");
			return bContinueTxn;
		}
		finally {
			// Restored in finally, so the caller's transaction ID and audit flag come back even
			// when a channel throws.
			oEnv.setTxnID(oldTxnID);
			oEnv.setTranAuditRequired(auditReqd);
		}

	}

	/**
	 * Returns the template file name with a leading slash, or an empty string.
	 */
	private String getEmailTemplateFileName(String fileName) {
		// Returns an empty string for a void name, the name trimmed when it already starts with a
		// slash, and otherwise "/" plus the trimmed name.
		cat.beginTimer("getEmailTemplateFileName");
		
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + fileName);
		}

		String sFileName = null;
		if (YFCUtils.isVoid(fileName))
			return "";
		// Trimming before the check means leading blanks do not hide the slash. For example, "
		// mail.xml " becomes "/mail.xml", and "/mail.xml" stays as it is.
		if("/".equals(fileName.trim().substring(0,1)))
			sFileName = fileName.trim();
		else
			sFileName = "/" + fileName.trim();

		return sFileName;
	}

	private void execEmailAction(YFSContext oEnv, YFS_Action oAction,
			int iDataType, Object inData) {

		cat.beginTimer("execEmailAction");
		if(YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ YFCLogUtil.toString(oAction) + ":" + iDataType + ":" + YFCLogUtil.toString(inData));
		}

		try {
			// In rollback-only mode no mail is sent, and the method returns without error.
			if(oEnv.isRollbackOnly()) {
				cat.debug("In rollback only mode, so email is not being sent.");
				return;
			}
			// The rollback-safe flag is cleared before the send, so it stays cleared even if
			// sending fails; it is left alone when the deadlock configuration retries everything.
			if(!YFCDeadLockConfig.isRetryEverythingEnabled()){
				//Check for txn retry call
				oEnv.setRollbackSafe(false);
			}
			String sTemplateFile = oAction.getEmail_Template_File();
			// A void template name gives an empty TemplateFile attribute, not a missing one.
			String sFileName = getEmailTemplateFileName(sTemplateFile);

			
			cat.debug("YFSEventManager.execEmailAction " + sFileName );
			callSendMailApi(oEnv, sFileName, iDataType, inData);

		} catch (Exception ex) {
			throw new YFCException(ex);
		} finally {
			cat.endTimer("execEmailAction");
		}

	}
	
	private void callSendMailApi(YFSContext oEnv, String sFileName, int iDataType,
			Object inData) {
		cat.beginTimer("callSendMailApi");
		if(YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ sFileName + ":" + iDataType + ":" + YFCLogUtil.toString(inData));
		}

		// Builds a SendMail document: MessageHeader carries the template path, and MessageDetail
		// holds either an imported copy of the data document's root (type 1) or the data as text
		// (any other type).
		YFCDocument inDoc = YFCDocument
				.createDocument("SendMail");
		YFCElement root = inDoc.getDocumentElement();
		YFCElement msgHdr = root
				.createChild("MessageHeader");
		msgHdr.setAttribute("TemplateFile", sFileName);

		YFCElement msgDtl = root
				.createChild("MessageDetail");

		try {
			if (iDataType == 1) {
				YFCDocument XMLDoc = (YFCDocument) inData;
				YFCNode outRoot = XMLDoc.getDocumentElement();
				// The root is imported deep into the SendMail document, so the data document
				// itself is not moved or changed.
				YFCElement tmp = (YFCElement)inDoc.importNode(outRoot, true);
				msgDtl.appendChild(tmp);
			} else {
				msgDtl.setNodeValue(YFCLogUtil.toString(inData));
			}
			YCPApiImpl oApi = new YCPApiImpl();
			oApi.sendMail(oEnv,inDoc.getDocument());
		} catch (Exception ex) {	
			throw new YFCException(ex);
		}
	}
	private void execExecuteAction(YFSContext oEnv, String sTranID,
			YFS_Action oAction, String sData, String sShipNode) {
		cat.beginTimer("execExecuteAction");
		if(YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
				+ sTranID + ":" + YFCLogUtil.toString(oAction) + ":" + sData + ":" + sShipNode);
		}

		try {
			// Nothing is executed in rollback-only mode.
			if(oEnv.isRollbackOnly()) {
				cat.debug("In rollback only mode, so program is not being executed.");
				return;
			}
			if(!YFCDeadLockConfig.isRetryEverythingEnabled()){
				//Check for txn retry call
				oEnv.setRollbackSafe(false);
			}
			// With no program configured, nothing runs, but the rollback-safe flag above has
			// already been cleared.
			if (!YFCUtils.isVoid(oAction.getExecute_Program())) {
				String[] x = new String[2];
				// Variables in the configured program path are resolved first. The process then
				// starts with exactly two arguments, the program and the data string, and no shell
				// is involved.
				x[0] = YFCVariableResolver.getResolvedString(oAction.getExecute_Program(), true);
				x[1] = sData;
				// The call does not wait for the process to finish, and its exit status is not
				// checked; only a failure to start it raises YFS10082.
				Runtime.getRuntime().exec(x);
			}
		} catch (Exception ex) {
			throw new YFCException(ex, "YFS10082");
		} finally {
			cat.endTimer("execExecuteAction");
		}

	}

	private void execInboxAction(YFSContext oEnv, YFS_Action oAction,
			Map conditionBuf, Object inData) {
		cat.beginTimer("execInboxAction");
		if(YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
				+ YFCLogUtil.toString(oAction) + ":" + YFCLogUtil.toString(conditionBuf) + ":" + YFCLogUtil.toString(inData));
		}
		try {
			// A data buffer is passed on as is; any other data is passed
			// on as a string
			if (!(inData instanceof YFCDataBuf)) {
				inData = YFCLogUtil.toString(inData);
			}

			// The condition map is copied into a new YFCDataBuf, so the inbox code gets its own
			// buffer and not the caller's key data.
			YCPInboxManager.createException(oEnv, oAction,
					new YFCDataBuf(conditionBuf), inData);
		} catch (Exception ex) {
			throw new YFCException(ex, "YFS10094");
		}
		cat.endTimer("execInboxAction");
	}

	private void execPublishAction(YFSContext oEnv, Map sKeyData,
			String sTranID, YFS_Action oAction, Object inData,
			String sShipNode) {
		cat.beginTimer("execPublishAction");
		if(YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ YFCLogUtil.toString(sKeyData)  + ":" + sTranID + ":"
					+ YFCLogUtil.toString(oAction) + ":" + YFCLogUtil.toString(inData) + ":" + sShipNode);
		}

		// Publish always sends a string form of the data, whatever its type.
		String sData = YFCLogUtil.toString(inData);
		YFSExportInfcManager oExpInfc = new YFSExportInfcManager();

		// The receiver list is parsed from the action's Publish_Receivers string into a buffer.
		YFCDataBuf sReceivers = new YFCDataBuf(
				oAction.getPublish_Receivers());

		// The enterprise is chosen as in raiseEvent: EnterpriseKey first, then EnterpriseCode.
		// This relies on execAction having replaced null key data.
		String sEnterprise = (String) sKeyData.get("EnterpriseKey");
		if (YFCUtils.isVoid(sEnterprise)) {
			sEnterprise = (String) sKeyData.get("EnterpriseCode");
		}
		oExpInfc.createExportData(oEnv, new StringBuffer(sData.toString()),
				sReceivers, sTranID, oAction.getActioncode(), sShipNode,
				sEnterprise);

		cat.endTimer("execPublishAction");
	}

	private void execFaxAction(YFSContext oEnv, Map sKeyData,
			String sTranID, YFS_Action oAction, String sData,
			String sShipNode) {

		cat.beginTimer("execFaxAction");
		if(YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ YFCLogUtil.toString(sKeyData)  + ":" + sTranID + ":"
					+ YFCLogUtil.toString(oAction) + ":" + sData + ":" + sShipNode);
		}

		try {
			// No fax export is created in rollback-only mode.
			if(oEnv.isRollbackOnly()) {
				cat.debug("In rollback only mode, so fax is not being sent.");
				return;
			}
			if(!YFCDeadLockConfig.isRetryEverythingEnabled()){
				//Check for txn retry call
				oEnv.setRollbackSafe(false);
			}
			YFSExportInfcManager oExpInfc = new YFSExportInfcManager();
			YFCDataBuf sReceivers = new YFCDataBuf();
			// The fax always has a single receiver, R1, set to the fixed fax system ID instead of
			// any configured list.
			sReceivers.put("R1", "YFS_FAX_SYSTEM_ID");
	
			String sEnterprise = (String) sKeyData.get("EnterpriseKey");
	
			if (YFCUtils.isVoid(sEnterprise)) {
				sEnterprise = (String) sKeyData.get("EnterpriseCode");
			}
			oExpInfc.createExportData(oEnv, new StringBuffer(sData), sReceivers, sTranID,
				oAction.getActioncode(), sShipNode, sEnterprise);
		} finally {
			cat.endTimer("execFaxAction");
		}
	}

	private boolean execCOMMethod(YFSContext oEnv, String sTranID,
			YFS_Action oAction, Map sKeyData, int iDataType,
			Object sData, String sShipNode) {

		cat.beginTimer("execCOMMethod");
		
		if(YFCLogManager.verboseEnabled) {
		cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
				+ sTranID + ":" + YFCLogUtil.toString(oAction) + ":" + YFCLogUtil.toString(sKeyData)  + ":" 
				+ iDataType + ":" + YFCLogUtil.toString(sData) + ":" + sShipNode);
		}

		String COMClassName = oAction.getCom_Extension_Progid();

		if (!YFCUtils.isVoid(COMClassName)) {

			cat.debug("COM Eventhandler class name is " + COMClassName);
			boolean retval = true;
			try {
				// In rollback-only mode the native call is skipped and true is returned, so the
				// transaction is not stopped.
				if(oEnv.isRollbackOnly()) {
					//In rollback only mode the COM action is skipped.
					cat.debug("In rollback only mode, so COM action is not invoked.");
					// In rollback-only mode the COM step is skipped and reports that the
					// transaction should continue. Otherwise the method returns the native
					// result.
					return true;
				}
				if(!YFCDeadLockConfig.isRetryEverythingEnabled()){
					//Check for txn retry call
					oEnv.setRollbackSafe(false);
				}
				cat.beginTimer("Invoking external COM Action.");
				// The native library is loaded on every call; repeat loads of an already loaded
				// library have no further effect.
				System.loadLibrary("YFSEventManager");
				// Key data and data reach the native side only as their toString forms.
				retval = invokeCOM(oEnv, oAction.getCom_Extension_Progid(),
						sTranID, oAction.getActioncode(), sKeyData.toString(),
						iDataType, sData.toString(), sShipNode);
				cat.endTimer("Invoking external COM Action.");
			} catch (Exception ex) {
				throw new YFCException(ex);
			} finally {
				cat.endTimer("execCOMMethod");
			}
			return retval;
		} else {
			cat.debug("COM Eventhandler class name is void");
			return false;
		}
	}

	private void execSP(YFSContext oEnv, String sTranID,
			YFS_Action oAction, Map sKeyData, int iDataType,
			String sData, String sShipNode) {

		cat.beginTimer("execSP");
			if(YFCLogManager.verboseEnabled){
		cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"	+ sTranID
				+ ":" + YFCLogUtil.toString(oAction) + ":" + YFCLogUtil.toString(sKeyData) + ":"
				+ iDataType + ":" + sData + ":" + sShipNode);
			}

		boolean bDone = false;

		try {
			// With no procedure name configured, nothing runs and no error is raised.
			if (!YFCUtils.isVoid(oAction.getDb_Extension_Sp_Name())) {

				// Parameter layout: 1 transaction ID, 2 action code, 3 key data string, 4 data
				// type, 5 to 9 five data chunks, 10 a flag that is 1 when the data fits and 0 when
				// it was cut, 11 ship node, 12 an integer return code (output).
				String sqlstmt = "{call " + oAction.getDb_Extension_Sp_Name()
						+ "(?,?,?,?,?,?,?,?,?,?,?,?)}";

				CallableStatement cst = oEnv.getConnection().prepareCall(sqlstmt);

				cst.setString(1, sTranID);
				cst.setString(2, oAction.getActioncode());
				cst.setString(3, YFCLogUtil.toString(sKeyData));
				cst.setInt(4, iDataType);

				// Have to divide this into 2000 character chunks...
				int varcharLimit = 2000;
				// number of chunk parameters
				int numBufs = 5;
				int maxLengthPossible = numBufs * varcharLimit;

				// Chunks go to parameters i + 5, that is 5 through 9. For a 4500-character string,
				// 5 gets characters 0 to 2000, 6 gets 2000 to 4000, 7 gets the last 500, and 8 and
				// 9 get empty strings. At 12000 characters, all five are full, the last 2000 are
				// dropped, and parameter 10 is 0.
				for (int i = 0; i < numBufs; i++) {

					if (sData.length() >= (i + 1) * varcharLimit) {
						cst.setString(i + numBufs, sData.substring(
								i * varcharLimit, (i + 1) * varcharLimit));
					} else if (!bDone) {
						// bDone makes sure only the first partial chunk takes the remainder; every
						// later slot gets an empty string.
						cst.setString(i + numBufs, sData.substring(i
								* varcharLimit));
						bDone = true;
					} else // empty string so as to prevent null value exceptions
					{
						cst.setString(i + numBufs, "");
					}
				}
				// The test is strictly greater, so exactly 10000 characters still counts as
				// complete and sets the flag to 1.
				if (sData.length() > maxLengthPossible) {
					cst.setInt(10, 0);
				} else {
					cst.setInt(10, 1);
				}

				cst.setString(11, sShipNode);
				cst.registerOutParameter(12, java.sql.Types.INTEGER);
				cst.execute();

				// Any non-zero return code from the procedure is turned into YFS10225, carrying
				// the code in the message.
				if (cst.getInt(12) != 0) {
					cst.close();
					throw new YFCException("YFS10225", "Return Value from procedure="
							+ cst.getInt(12));
				}
				cst.close();
			}
		} catch (Exception ex) {
			throw new YFCException(ex);
		} finally {
			cat.endTimer("execSP");
		}
	}

	private boolean execJavaMethod(YFSContext oEnv, String sTranID,
			YFS_Action oAction, Map sKeyData, int iDataType,
			Object sData, String sShipNode) {
		cat.beginTimer("execJavaMethod");
		if(YFCLogManager.verboseEnabled) {
		cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
				+ sTranID + ":" + YFCLogUtil.toString(oAction) + ":" + YFCLogUtil.toString(sKeyData)  + ":"
				+ iDataType + ":" + YFCLogUtil.toString(sData) + ":" + sShipNode);
		}

		// Unlike the other channels, this uses the custom-code retry setting and has no
		// rollback-only check, so Java extensions run even in rollback-only mode.
		if(!YFCDeadLockConfig.isRetryCustomCodeEnabled()){
			//Check for txn retry call
			oEnv.setRollbackSafe(false);
		}

		// A document is handed to the handler as its string form, while iDataType still says 1.
		if(iDataType == 1) {
			sData = YFCLogUtil.toString(sData);
		}
		String jclsname = oAction.getJava_Extension_Progid();

		cat.debug("Java Eventhandler class name is " + jclsname);
		boolean retval = true;
		try {
			// A void class name, or a class that createInstance returns as null, counts as success
			// and returns true.
			if (YFCUtils.isVoid(jclsname)) {
				return retval;
			} else {
				// The program ID is either a bare class name or a class name followed by
				// comma-separated arguments in parentheses. For example, "pkg.Handler(A,B)"
				// creates pkg.Handler and passes {"A","B"} as params. Blanks after commas are kept
				// in the tokens.
				int pos = jclsname.indexOf("(");
				if (pos < 0) {
					Object obj = YFSSystem.createInstance(jclsname);
					if (obj != null) {
						YFSEventHandlerEx jevh = (YFSEventHandlerEx) obj;
						// Without parentheses, the handler gets null as its parameter array.
						return jevh.handleEvent(oEnv, sTranID, oAction
								.getActioncode(), sKeyData, iDataType, sData,
								sShipNode, null);
					} else {
						return retval;
					}
				} else {
					String newclsname = jclsname.substring(0, pos);
					String fullparams = YFCUtils.regionBetween(jclsname, "(",
							")", false);
					StringTokenizer stk = new StringTokenizer(
							fullparams, ",");
					int count = stk.countTokens();
					String params[] = new String[count];
					for (int i = 0; i < count; i++) {
						params[i] = stk.nextToken();
					}

					YFSEventHandlerEx jevh = (YFSEventHandlerEx) YFSSystem.createInstance(newclsname);

					if (jevh == null) {
						return retval;
					}

					return jevh.handleEvent(oEnv, sTranID, oAction
							.getActioncode(), sKeyData, iDataType, sData,
							sShipNode, params);
				}
			}
		} 
		catch (YFSException ex) {
			// A YFSException that has an error code keeps its code and description. One without a
			// code gets a description naming the Java extension class.
			if (!YFCCommon.isVoid(ex.getErrorCode())) {
				YFCException yfcex = new YFCException(ex, ex.getErrorCode(), ex.getErrorDescription());
				throw yfcex; 
			} else {
				YFCException yfcex = new YFCException(ex);
				yfcex.setErrorDescription("Java Extension class "+jclsname +"  failed.");
				throw yfcex; 
			}
		} catch (Exception ex) {
			// Any other exception, including a class that does not implement YFSEventHandlerEx, is
			// wrapped in a plain YFCException.
			throw new YFCException(ex);
		} finally {
			cat.endTimer("execJavaMethod");
		}

	}

	private void execHttpAction(YFSContext oEnv, String sTranID,
			YFS_Action oAction, Map sKeyData, int iDataType,
			Object sData, String sShipNode) {
		cat.beginTimer("execHttpAction");
		if(YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ sTranID + ":" + YFCLogUtil.toString(oAction) + ":" + 
					YFCLogUtil.toString(sKeyData) + ":" + iDataType + ":" + YFCLogUtil.toString(sData) + ":" + sShipNode);
		}

		try {
			// No HTTP call is made in rollback-only mode.
			if(oEnv.isRollbackOnly()) {
				cat.debug("In rollback only mode, so http call is not being made.");
				return;
			}
			if(!YFCDeadLockConfig.isRetryEverythingEnabled()){
				//Check for txn retry call
				oEnv.setRollbackSafe(false);
			}
			// With no URL configured, nothing is posted, but the rollback-safe flag has already
			// been cleared.
			if(!YFCUtils.isVoid(oAction.getHttp_Url())){

			// The POST body holds sTranID, every key data entry and iDataType. It then holds
			// either the document as a single sData field (type 1) or the map data's entries
			// parsed from its string form, and finally sShipNode.
			YFCDataBuf oBuf = new YFCDataBuf();

			oBuf.append("sTranID", sTranID);
			oBuf.putAll(sKeyData);
			oBuf.append("iDataType",String.valueOf(iDataType));

			if (iDataType == 1) {
				oBuf.append("sData", YFCLogUtil.toString(sData));
			} else if (sData != null) {
				oBuf.putAll(new YFCDataBuf(sData.toString()));
			}

			oBuf.append("sShipNode", sShipNode);

				cat.debug("Ready to call post with data :"
						+  oAction.getHttp_Url() + ":"
						+ sTranID + ":" + sData);
				// Variables in the configured URL are resolved before posting.
				String s = YFCVariableResolver.getResolvedString(oAction.getHttp_Url());
				YFCHttpConnector.post(s, oBuf);
			}
		} catch (Exception ex) {
			throw new YFCException(ex);
		} finally {
			cat.endTimer("execHttpAction");
		}

	}

	/**
	 * Reads an inbox template resource into a string.
	 */
	private String getInboxTemplateValue(YFSContext oEnv, String sInput) {
		// Loads the named resource relative to this class and joins its lines with no separators.
		// A void name gives null, and a resource that cannot be found raises YFS10098 with the
		// name and a localized description.
		cat.beginTimer("getInboxTemplateValue");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sInput);
		}
		try {

			if (YFCUtils.isVoid(sInput)) {
				return null;
			}

			StringBuffer sFileBuf = new StringBuffer();
			String tmpstr = new String();

			// The path is resolved as a class resource, so a name without a leading slash is
			// looked up relative to this class's package.
			InputStream inst = this.getClass().getResourceAsStream(sInput);
			BufferedReader fr = null;

			if (inst == null) {
				YFCDataBuf eb = new YFCDataBuf();
				eb.put("INBOX_TEMPLATE_NAME", sInput);
				eb.put("Description", YFSSystem.getString(
						oEnv.getYFCLocale(), "Unable_to_load_template"));
				throw new YFCException("YFS10098",
					eb.toString());
			} else {
				fr = new BufferedReader(new InputStreamReader(inst));
				while ((tmpstr = fr.readLine()) != null) {
					sFileBuf.append(tmpstr);
				}
			}
			cat.endTimer("getInboxTemplateValue");
			return sFileBuf.toString();

		}

		catch (IOException ex) {
			throw new YFCException(ex);
		}
	}

	public boolean isRaiseEventReqd(YFSContext oEnv, String sTranID,
			String sEventID) {

		// True when callbacks are activated and registered for the event, or when the transaction
		// and event both exist and the event is active. It mirrors the checks in raiseEvent, so
		// callers can skip building data for events that would do nothing.
		cat.beginTimer("isRaiseEventReqd");
		
		try {
			if(cat.isVerboseEnabled()) {
				cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ sTranID + ":" + sEventID);
			}
			// Registered callbacks count only while the activation rule is on, unlike raiseEvent,
			// which relaxes its lookups whenever callbacks are registered.
			if( isPCACallbackActivated(oEnv) )
			{
				cat.debug("PCACallback is activated");
				if(PCAEventCallbackHandler.getInstance().hasCallbacks(sEventID, sTranID)){
					return true;
				}
			}
			YFS_Transaction oTxn = YFS_TransactionDBHome.getInstance().selectWithTranID(
					oEnv, sTranID);
			
			if (oTxn == null)
				return false;
	
			YFS_Event oEvent = YFS_EventDBHome.getInstance().selectWithTransactionAndEvent(
					oEnv, oTxn.getTransaction_Key(), sEventID);
	
			if (oEvent == null) {
	
				return false;
			}
	
			// Active means exactly "Y"; any other value returns false.
			if (!oEvent.getActive_Flag().equals("Y"))
				return false;
			return true;
		} finally {
			cat.endTimer("isRaiseEventReqd");
		}
	}

	private boolean execEventCondition(YFSContext oEnv, List colEventCondition,
			Map sKeyData, int iBufType, Object inData, String sTranID,
			String sEventID, String sShipNode) {

		// Runs the listed conditions in their query order, which is by priority. The
		// addAdditionalKeyData user exit first gets a chance to enrich the key data; its result
		// seeds the return value.
		cat.beginTimer("execEventCondition");
		try{
			if(cat.isVerboseEnabled()) {
				cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ YFCLogUtil.toString(colEventCondition) + ":" + YFCLogUtil.toString(sKeyData) + ":" 
					+ iBufType + ":" + YFCLogUtil.toString(inData) + ":" + sTranID + ":" + sEventID + ":" + sShipNode);
			}

			boolean bMatchFound = false;
			Map sTempKeyData = new YFCDataBuf();
			sTempKeyData = sKeyData;
	
			boolean bContinueTxn = true;
			try {
				if(cat.isDebugEnabled()){
					cat.debug("Calling UserExit:addAdditionalKeyData :"+sKeyData);
				}
				// The user exit may add entries to sKeyData in place before any condition is
				// evaluated, and those entries then take part in matching and in the actions.
				YFSAddAdditionalKeyDataUE ue = (YFSAddAdditionalKeyDataUE)oEnv.getUserExit("yfs.ue.addAdditionalKeyData.class");
				if(ue!=null){
					bContinueTxn = ue.addAdditionalKeyData(oEnv,sTranID,sEventID,sKeyData,iBufType, inData);
					if(cat.isDebugEnabled()){
						cat.debug("Returning from UserExit:addAdditionalKeyData : "+sKeyData);
					}
				}
			} catch (YFSUserExitException e) {
				YFCException ex = new YFCException(e , e.getMessage());
				ex.setAttribute("UserExit", "yfs.ue.addAdditionalKeyData.class");
				throw ex;
			}
			catch(Exception ex){
				// Failures other than user-exit exceptions are wrapped with YFS10403.
				throw new YFCException(ex,"YFS10403");
			}
			if (YFCUtils.equals(sKeyData.toString(), "")) {
				sKeyData = sTempKeyData;
			}
	
			// A condition with no condition key always matches. Each match runs its action, and
			// processing stops after the first match whose More_Actions_Flag is not "Y". For
			// example, with A (no key, more Y), B (no match) and C (match, more N), A and C run
			// and C's result is returned.
			for (int i = 0; i < colEventCondition.size(); i++) {
				bMatchFound = false;
				YFS_Event_Condition otemp = (YFS_Event_Condition) colEventCondition
						.get(i);
	
				if (YFCUtils.isVoid(otemp.getCondition_Key())) {
					bMatchFound = true;
				} else {
					YFSCondition oCondition = new YFSCondition();
	
					// The match check gets a copy of the key data, so condition evaluation does
					// not change the map later passed to actions.
					if(oCondition.checkMatch(oEnv, new YFCDataBuf(sKeyData), iBufType, inData, otemp.getCondition_Key())) {
						bMatchFound = true;
					}
				}
	
				if (bMatchFound) {
					bContinueTxn = execActionCondition(oEnv, otemp, sTranID,
							sKeyData, iBufType, inData, sShipNode);
	
					if (!YFCUtils.equals(otemp.getMore_Actions_Flag(), "Y")) {
						return bContinueTxn;
					}
				}
			}
	
			// Reached when no match stopped the loop. The value is then the last executed action's
			// result, or the user exit's result when no condition matched.
			return bContinueTxn;
		} finally {
			cat.endTimer("execEventCondition");
		}
	}

	private boolean execActionCondition(YFSContext oEnv,
			YFS_Event_Condition oEventCondition, String sTranID, Map sKeyData,
			int iDataType, Object inData, String sShipNode) {
		cat.beginTimer("execActionCondition");
		try {
			if(cat.isVerboseEnabled()) {
				cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
					+ YFCLogUtil.toString(oEventCondition) + ":" + sTranID + ":" + YFCLogUtil.toString(sKeyData) + 
					":" + iDataType + ":" + YFCLogUtil.toString(inData) + ":" + sShipNode);
			}
			boolean bContinueTxn = true;

			// A condition with no action key still counts as handled and returns true.
			if (!YFCUtils.isVoid(oEventCondition.getAction_Key())) {

				YFS_Action oAction; 
				try {
					oAction = YFS_ActionDBHome.getInstance().selectWithPK(oEnv,
							oEventCondition.getAction_Key());
				} catch (Exception ex) {
					// Lookup failures are wrapped with YFS10088, carrying the condition's owner,
					// action key and ship node as attributes.
					YFCException yex = new YFCException(ex, "YFS10088");
					yex.setAttribute("TranID", sTranID);
					yex.setAttribute("Event", oEventCondition.getAction_Key());
					yex.setAttribute("OwnerType", oEventCondition.getOwner_Type());
					yex.setAttribute("OwnerKey", oEventCondition.getOwner_Key());
					yex.setAttribute("ActionKey", oEventCondition.getAction_Key());
					yex.setAttribute("ShipNode", sShipNode);
					throw yex; 
				}
				if (oAction == null) {
					throw new YFCException(
							"YFS10088", YFSSystem.getString(
									oEnv.getYFCLocale(), "Action_not_setup"));
				}
				// Key data and data pass through unchanged, with the condition's buffer type, into
				// the same execAction used by doAction.
				bContinueTxn = execAction(oEnv, sTranID, oAction, sKeyData,
						iDataType, inData, sShipNode);
			}
			return bContinueTxn;
		} finally {
			cat.endTimer("execActionCondition");
		}
	}

	/**
	 * Method to invoke the Java Native Interface so that the COM method can be
	 * triggered through the C Wrapper
	 * 
	 */
	private native static boolean invokeCOM(YFSContext oEnv,
			String sProgID, String sTranID, String sActionCode,
			String sKeyData, int iDataType, String sData, String sShipNode)
			throws Exception;

	private void writeToFile(String logfile, String sTxn, String sEventID,
			String sKeyData, String sPublishData) {
		PrintWriter pr = null;
		try {
			// The file is opened in append mode; each call adds one delimited block holding the
			// transaction key, event, key data and data.
			pr = new PrintWriter(new FileWriter(logfile, true));
			pr.println("-----------------------");
			pr.println(sTxn);
			pr.println(sEventID);
			pr.println(sKeyData);
			pr.println(sPublishData);
			pr.println("-----------------------");
		} catch (Exception ex) {
			// Write failures are only logged, and the writer is closed in finally whenever it was
			// opened.
			cat.error(ex);
		} finally {
			if(pr != null)
				pr.close();
		}
	}

	private String getINIParameters(YFSContext oEnv) {
		String sWritePath = null;

		// The property takes priority; without it, output goes under the application path's log
		// directory.
		sWritePath = YFSSystem.getProperty("yfs.debug.log.keydata.path");
		if (YFCUtils.isVoid(sWritePath)) {
			sWritePath = oEnv.getAppPath() + "/log/";
		}

		return sWritePath;
	}
	
	private void execFlow(YFSContext oEnv, YFS_Action oAction, Map sKeyData, Object sData){
		// Builds the flow input. A document is used as it is; map data becomes the attributes of
		// an XML element under a root whose tag comes from a property, defaulting to "YantraXML".
		String sRootElem = YFSSystem.getProperty("sci.event.flow.roottag");
		if (YFCCommon.isVoid(sRootElem))
			sRootElem = "YantraXML";
		YFCElement docElem = YFCDocument.createDocument(sRootElem).
								getDocumentElement();
		YFCElement childElem = docElem.createChild("XML");

		// Key data is placed on the environment before any flow runs, so flows can read it from
		// there.
		if(sKeyData != null)
			oEnv.setKeyMap(sKeyData);

		YFCDocument inDoc = null;

		// Null data leaves both inDoc and the clone null, and every flow is then called with null
		// input.
		if(sData == null)
			inDoc = null;
		else if(sData instanceof YFCDocument){
			try{
				inDoc = (YFCDocument)sData;
			}
			catch(Exception e){
				throw new YFCException(e);
			}
		}
		else{
			// Any data that is neither null nor a document is treated as a map, and its entries
			// become attributes of the XML child element.
			Map map = (Map)sData;
			childElem.setAttributes(map);
			inDoc = docElem.getOwnerDocument();
		}
		List flowList = oAction.getInvoked_FlowsList();

		Iterator it = flowList.iterator();

		Document cloneDoc = null;
		
		YIFApi api = null;
	
		try{
			if(inDoc != null){
				// A deep clone is made once before the loop, and the same clone is passed to every
				// flow.
				cloneDoc = inDoc.cloneNode(true).getOwnerDocument().getDocument();
			}
			api = YIFClientFactory.getInstance().getLocalApi();	
		} catch (Exception e) {
			throw new YFCException(e);

		}
		
		// Flows run in the order the action lists them, and the first failure stops the rest.
		while(it.hasNext()){

			YFS_Invoked_Flows invokedFlow = (YFS_Invoked_Flows)it.next();

			YFS_Flow flow = invokedFlow.getFlow();
			
			try{
				api.executeFlow(oEnv, flow.getFlowName(), cloneDoc);
			}catch(YFSException e){
				String sErrorCode = e.getErrorCode();
				String sErrorDescription = e.getErrorDescription();
				
				// A YFSException without an error code gets a generic code, while its description
				// is kept.
				if(YFCCommon.isVoid(sErrorCode)) {
					sErrorCode = "Exception Executing Flow";
				}
				
				YFCException oExcetion = new YFCException(e, sErrorCode);
				oExcetion.setErrorDescription(sErrorDescription);
				throw oExcetion;
			}catch(Exception e){
				throw new YFCException(e);
			}

		}
	}
	
	/**
	 * Looks up a flow by its key and runs it through the local API, returning the flow's output
	 * document. The environment must be a YFSContext, and an unknown key raises an exception after
	 * the assertion is logged.
	 */
	public static Document executeFlowWithKey(YFSEnvironment env, String flowKey, Document inDoc) {
		if(!(env instanceof YFSContext))
			throw new YFCException("env passed not an instance of YFSContext");
		com.pelmevel.shared.dbi.YFS_Flow flow = YFS_FlowDBHome.getInstance().selectWithPK((YFSContext)env, flowKey);
		cat.assertLog(null != flow, "Flow cannot be null here");
		if(null == flow)
			throw new YFCException("Could not find flow for Flow_Key " + flowKey);
			YIFApi api = null;
			try{
				api = YIFClientFactory.getInstance().getLocalApi();	
				return api.executeFlow(env, flow.getFlowName(), inDoc);
			} catch (Exception e) {
				throw new YFCException(e);
			}	
	}

	//Callbacks are invoked only if the system rule to activate them is set
	private boolean isPCACallbackActivated(YFSContext ctx){
		// The HubData system rule is read on every call, so changing it takes effect for the next
		// raise without a restart.
		String val = YFSBaseRuleManager.getSystemRules(ctx, new YFCDataBuf(),"HubData","ACTIVATE_PCA_CALLBACK");
		return Utils.isTrue(val);
	}
	
	private Boolean execEventConditionForDEFAULT(String eventKey,
			YFSContext oEnv, Map tempKeyData, int iBufType, Object convertedData,
			String sTranID, String sEventID, String sShipNode) {

		// Returns null when the DEFAULT owner has no conditions, so callers can tell "nothing ran"
		// apart from a false result and keep their earlier value.
		List colEventCondition = getEventConditionList(oEnv, eventKey, "DEFAULT", 1000);
		if (colEventCondition.size() > 0) {
			if (cat.isDebugEnabled()) {
				cat.debug("Event Condition - Execute "
						+ YFCLogUtil.toString(convertedData));
			}
			return execEventCondition(oEnv, colEventCondition, tempKeyData, iBufType, convertedData, sTranID, sEventID, sShipNode);
		}
		return null;
	}
	
	private List getEventConditionList(YFSContext oEnv, String eventKey, String sEnterprise, int numRecords) {
		// Selects conditions where EVENT_KEY equals the event key and OWNER_KEY equals the given
		// owner code, ordered by priority and capped at numRecords, which is 1000 at every call
		// site here. Callers call size() on the result directly.
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("EVENT_KEY", "=", eventKey);
		pltQryBuilder.appendAND();
		pltQryBuilder.appendString("OWNER_KEY", "=", sEnterprise);
		pltQryBuilder.appendOrderBy(" ORDER BY PRIORITY");

		if (cat.isDebugEnabled()) {
			cat.debug("Event Condition - Check " + pltQryBuilder.getReadableWhereClause());
		}
		return YFS_Event_ConditionDBHome.getInstance().
			listWithWhere(oEnv,pltQryBuilder, numRecords);
	}

	// returns the org hierarchy
	private YFCNodeList<YFCElement> getOrgHierarchyForEventCondition(YFSContext oEnv, String sEnterprise) {
		// Asks the configuration manager for the organization hierarchy used for the
		// YFS_EVENT_CONDITION table, starting from the given enterprise. The Organization elements
		// come back in document order, and the caller stops at the first one that has conditions.
		YFCDocument inDoc = YFCDocument.createDocument(
				"DetermineOrgHierarchy");
		YFCElement inElem = inDoc.getDocumentElement();
		inElem.setAttribute("TableName", "YFS_EVENT_CONDITION");
		inElem.setAttribute("CallingOrganizationCode", sEnterprise);
		YFCDocument orgHierarchy = YCPConfigurationManager.getInstance().getOrganizationList(oEnv, inDoc);
		return orgHierarchy.getDocumentElement().getElementsByTagName("Organization");
	}
}
