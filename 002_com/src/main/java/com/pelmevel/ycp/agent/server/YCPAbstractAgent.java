/*
 * Runs queue-driven agents. The run method receives a message and switches the context into agent
 * mode. It pushes a pool-resolver partition that carries colony and table-type facts, then
 * dispatches on the criteria's Action attribute. "Get" locks the criteria, calls the subclass's
 * getJobs, sends each job as its own Message and re-posts the criteria with a LastMessage element
 * so the next round continues after the last job. "GetAndExecute" loops getJobs and processing
 * in-process, and any other action runs executeJob. Per-run state (criteria document, flow name,
 * default attributes, colony, statistics) is set by initialize and handleColony and read by later
 * steps.
 */
package com.pelmevel.ycp.agent.server;

import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.api.ApiContextState;
import com.pelmevel.interop.util.YIFAgentCallback;
import com.pelmevel.shared.dbclasses.YFS_Document_ParamsDBHome;
import com.pelmevel.shared.dbclasses.YFS_Process_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_SubFlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.shared.dbi.YFS_Document_Params;
import com.pelmevel.shared.dbi.YFS_Process_Type;
import com.pelmevel.shared.dbi.YFS_SubFlow;
import com.pelmevel.shared.dbi.YFS_Transaction;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.agent.YCPAgentActions;
import com.pelmevel.ycp.agent.YCPAgentLiterals;
import com.pelmevel.ycp.customdb.YFS_Object_LockImpl;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextData;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.w3c.dom.Document;

/**
 * The base abstract agent class which provides the utility methods to process
 * messages.
 * 
 */
public abstract class YCPAbstractAgent
		implements YCPAgentActions, YCPAgentLiterals, YCPAgent, YIFAgentCallback {
	/**
	 * Outer criteria document of the current run, set by initialize. pushCreatedMessages reads its
	 * LastMessage child, and rePostCurrentMessage rewrites that child in place and sends the whole
	 * document again.
	 */
	private YFCDocument					oDoc							= null;
	/**
	 * Flow name from the FlowName attribute. It is reused as the lock key, the context's progId
	 * and call name, and the sub flow lookup key.
	 */
	private String						_sFlowName						= null;
	/**
	 * Transaction key from the outer envelope. It is copied onto the inner criteria when that
	 * lacks one, and it also forms the per-transaction query timeout property name.
	 */
	private String						_sTransactionKey				= null;
	/**
	 * Supplied by setCallbackProperties. Every outgoing message goes through _scb, and _prop gives
	 * the service id and the flow and sub flow names, so both must be set before a Get action
	 * runs.
	 */
	private ServiceCallback				_scb							= null;
	private TransportProperties			_prop							= null;
	
	/**
	 * Fetched in initialize. executeOneJob and pushCreatedMessages add counters and timings to it
	 * without a null check, so initialize must run first.
	 */
	private YFCStatisticsContext		oStatCtx						= null;
	
	private static YFCLogCategory		cat								= YFCLogCategory.instance(YCPAbstractAgent.class);
	/**
	 * Holds FlowName and, when non-void, TransactionKey. These are copied as attributes onto the
	 * root of each job Message.
	 */
	private Hashtable					defaultAttribs					= null;
	/**
	 * Last non-void colony id and table type seen by handleColony, kept across messages on this
	 * instance. setColonyInfoOnMessage falls back to them when a job does not carry its own.
	 */
	private String						_sColonyId						= null;
	private String						_sTableType						= null;
	
	protected YCPAbstractAgent() {
		
	}
	
	/**
	 * Executes one job obtained from getJobs.
	 * 
	 * @param env
	 * @param executeMessage
	 * @throws Exception
	 */
	public abstract void executeJob(YFSEnvironment env, Document executeMessage) throws Exception;
	
	/**
	 * Retrieves all the jobs which need to be executed for the given criteria
	 * specified in inMessage. This method may be invoked multiple times
	 * during the flow execution during the same transaction. The parameters
	 * specified in "AgentDetails" in inMessage are provided by the calling
	 * method of getJobs, and the same value of "AgentDetails" is provided
	 * during each call.
	 * 
	 * The getJobs method is invoked again with a non-null lastMessage if
	 * getJobs returns some values in its previous call in a single transaction.
	 * 
	 * @param env
	 * @param inMessage
	 * @param lastMessage
	 * @return
	 * @throws Exception
	 */
	public abstract List getJobs(YFSEnvironment env, Document inMessage, Document lastMessage) throws Exception;
	
	/**
	 * Null until initialize has run.
	 */
	protected String getApiName() {
		return _sFlowName;
	}
	
	/**
	 * Saves the data-access-filter and data-security-extension flags before changing them. The
	 * finally block restores both and pops the partition even when processing throws. Always
	 * returns null.
	 */
	@Override
	public final Document run(YFSEnvironment env, Document inMessage) {
		cat.debug("Starting a run of the agent ");
		String partition = null;
		boolean origDataAccessFilter = ((YFSContext) env).getDataAccessFilter();
		boolean origDSExtensionDisabled = ((YFSContext) env).isDataSecurityExtensionDisabled();
		try {
			// Stays null if handleColony throws, so the finally block does not try to pop a
			// partition that was never pushed.
			partition = handleColony(env, inMessage);
			
			((YFSContext) env).setDataAccessFilter(false);
			((YFSContext) env).setDataSecurityExtensionDisabled(true);
			if (YFCLogUtil.isVerboseEnabled()) {
				cat.verbose(" Input document is " + YFCLogUtil.toString(inMessage));
			}
			
			printMessage(1, inMessage);
			// The context state is captured before initialize changes progId, call name and cache.
			// It is restored only when processing returns normally.
			ApiContextState state = ApiContextState.read((YFSContext) env, false);
			initialize(env, inMessage);
			YFCDocument oAgentMessage = YFCDocument.createDocument();
			// The message handed to processMessage is a new document whose root is a copy of the
			// first child of AgentDetails. Action and the criteria attributes are therefore read
			// from that child, not from the outer envelope.
			YFCNode elemAgentMessage = oAgentMessage.importNode(oDoc.getDocumentElement().getChildElement("AgentDetails").getFirstChildElement(), true);
			oAgentMessage.appendChild(elemAgentMessage);
			YFCElement oLastMessageElem = null;
			if (oDoc != null) {
				// A LastMessage element exists only on a criteria re-posted by
				// rePostCurrentMessage. Its presence makes lockCriteria request the continuation
				// lock mode.
				oLastMessageElem = oDoc.getDocumentElement().getChildElement("LastMessage");
			}
			processMessage(env, oAgentMessage.getDocument(), oLastMessageElem);
			state.restore(null, null);
			printMessage(2, inMessage);
		} finally {
			((YFSContext) env).setDataAccessFilter(origDataAccessFilter);
			((YFSContext) env).setDataSecurityExtensionDisabled(origDSExtensionDisabled);
			if (partition != null) {
				((YFSContext) env).getPoolResolver().popPartition(partition);
			}
		}
		// No output document is produced; results leave only through the service callback.
		return null;
	}
	
	/**
	 * Hook run after a failed job has been rolled back. Whatever it does is committed, and if it
	 * fails the work is rolled back again.
	 */
	public void handlePostRollback(YFSEnvironment env, Document inXML) {
	}
	
	/**
	 * Logs only when the system property yantra.agent.logmessage is "true", as read by
	 * Boolean.getBoolean. It logs at error level so the output shows regardless of debug settings;
	 * run tags the input [1] before processing and [2] after.
	 */
	private void printMessage(int count, Document inMessage) {
		if (Boolean.getBoolean("yantra.agent.logmessage")) {
			YFCDocument prtDoc = YFCDocument.getDocumentFor(inMessage);
			if (prtDoc != null) {
				cat.error("[" + count + "]   " + prtDoc.getString());
			}
		}
	}
	
	/**
	 * Must be called before any Get action, because createMessage and pushMessage dereference both
	 * fields.
	 */
	@Override
	public final void setCallbackProperties(ServiceCallback scb, TransportProperties prop) {
		_scb = scb;
		_prop = prop;
	}
	
	public void log(String sClassNMethodName, String aMessage) {
		cat.debug(sClassNMethodName + " - " + aMessage);
	}
	
	public void startTimer(String timerName) {
		cat.beginTimer(timerName);
	}
	
	public void endTimer(String timerName) {
		cat.endTimer(timerName);
	}
	
	/**
	 * In-process loop for GetAndExecute. Each round calls getJobs with the last processed job,
	 * commits, then processes every job in its own partition and commits after each one. The loop
	 * ends when getJobs returns null or an empty list. Example: rounds returning [A,B], then [C],
	 * then nothing make three getJobs calls, with lastMessage null, B and C, and six commits.
	 */
	private void execute(YFSEnvironment env, Document criteria) throws Exception {
		cat.debug("In get and Execute method");
		boolean finished = false;
		Document lastMessageCreated = null;
		while (true) {
			if (finished) {
				break; // Nothing to process
			}
			cat.debug("Calling getJobs");
			List messages = getJobs(env, criteria, lastMessageCreated);
			commit(env);
			if (messages != null && messages.size() != 0) {
				int messageIndex = 0;
				cat.debug("getJobs returned " + String.valueOf(messages.size()) + " messages");
				Iterator oIter = messages.iterator();
				while (oIter.hasNext()) {
					cat.debug("Calling Process Message for message " + String.valueOf(++messageIndex));
					Document message = (Document) oIter.next();
					// The job's LastMessage only matters if that job's Action is Get or
					// GetAndExecute, where it selects the lock mode.
					YFCElement lastMessage = YFCDocument.getDocumentFor(message).getDocumentElement().getChildElement("LastMessage");
					// A partition is pushed per job and popped in finally, so a failing job does
					// not leave its colony facts on the resolver.
					String partition = handleColony(env, message);
					try {
						processMessage(env, message, lastMessage);
					} finally {
						((YFSContext) env).getPoolResolver().popPartition(partition);
					}
					commit(env);
					cat.debug("Finished Processing Message");
					// The job just processed is passed to the next getJobs call so the subclass
					// can continue after it.
					lastMessageCreated = message;
				}
			} else {
				cat.debug("No Messages Created");
				finished = true;
			}
		}
	}
	
	/**
	 * Any Action other than Get or GetAndExecute, including a missing one, is treated as an
	 * execute message. Every exception is rethrown wrapped in a new YFCException.
	 */
	private void processMessage(YFSEnvironment env, Document inMessage, YFCElement oLastMessage) {
		YFCDocument oAgentMessage = YFCDocument.getDocumentFor(inMessage);
		YFCElement elemAgentMessage = oAgentMessage.getDocumentElement();
		String sMessageAction = elemAgentMessage.getAttribute("Action");
		try {
			if (YFCUtils.equals("Get", sMessageAction)) {
				cat.verbose("Getting jobs to execute");
				// If the lock is not obtained, nothing is fetched or re-posted, so this criteria
				// chain ends for this message.
				if (lockCriteria(env, inMessage, oLastMessage)) {
					initializeGetMessage(env, inMessage);
					pushCreatedMessages(env, oAgentMessage);
				} else {
					cat.verbose("Failed to obtain lock... ");
					// Lock criteria can fail typically because Lock Criteria is
					// being invoked by multiple threads under the same agent
					// criteria
					bgetJobsReturnedNothing = true;
				}
			} else if (YFCUtils.equals("GetAndExecute", sMessageAction)) {
				if (lockCriteria(env, inMessage, oLastMessage)) {
					initializeGetMessage(env, inMessage);
					execute(env, inMessage);
				}
			} else // Execute Message
			{
				cat.verbose("Executing message....");
				if (YFCLogUtil.isVerboseEnabled()) {
					cat.verbose("Execute Message is " + YFCLogUtil.toString(inMessage));
				}
				executeOneJob(env, inMessage);
			}
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			throw yex;
		}
	}
	
	/**
	 * Rebuilds the per-run state from the outer message. It stamps the context with the flow name
	 * as progId and call name and clears the context cache before any work. It must run before
	 * processMessage, which relies on oDoc, defaultAttribs and oStatCtx.
	 */
	private void initialize(YFSEnvironment env, Document inMessage) {
		oDoc = YFCDocument.getDocumentFor(inMessage);
		YFCElement oDocElem = oDoc.getDocumentElement();
		defaultAttribs = new Hashtable();
		_sFlowName = oDocElem.getAttribute("FlowName");
		_sTransactionKey = oDocElem.getAttribute("TransactionKey");
		defaultAttribs.put("FlowName", _sFlowName);
		// When the key is void the attribute is left off job messages rather than carried as an
		// empty value.
		if (YFCObject.isVoid(_sTransactionKey) == false) {
			defaultAttribs.put("TransactionKey", _sTransactionKey);
		}
		oStatCtx = YFCStatisticsContextFactory.getContext();
		
		((YFSContext) env).setProgID(_sFlowName);
		((YFSContext) env).clearCache();
		((YFSContext) env).setCallType("Agent");
		((YFSContext) env).setCallName(_sFlowName);
		
		setQueryTimeoutForAgent(oDocElem, env);
	}
	
	/**
	 * Precedence is the QueryTimeout attribute on the criteria element, then the property
	 * "<TransactionKey>.queryTimeout", then yfs.agentserver.queryTimeout. Example: key T1 with no
	 * attribute and T1.queryTimeout=30 sets 30. A non-numeric value makes parseInt throw, and if
	 * nothing is set the context timeout is left as it was.
	 */
	private void setQueryTimeoutForAgent(YFCElement messageElement, YFSEnvironment env) {
		// The criteria details are the first child of AgentDetails
		YFCElement criteriaDetailsElement = messageElement.getChildElement("AgentDetails").getFirstChildElement();
		String sTimeout;
		// If the transaction key is null, Java string concatenation makes this
		// "null.queryTimeout".
		String timeoutPropForAgent = _sTransactionKey + ".queryTimeout";
		if (!YFCCommon.isVoid(criteriaDetailsElement.getAttribute("QueryTimeout"))) {
			// From criteria element get indicating attribute
			sTimeout = criteriaDetailsElement.getAttribute("QueryTimeout");
		} else if (!YFCCommon.isVoid(YFSSystem.getProperty(timeoutPropForAgent))) {
			// From property get timeout property for given transaction  
			sTimeout = YFSSystem.getProperty(timeoutPropForAgent);
		} else {
			// From property get global timeout property
			sTimeout = YFSSystem.getProperty("yfs.agentserver.queryTimeout");
		}
		if (!YFCCommon.isVoid(sTimeout)) {
			((YFSContext) env).setQueryTimeout(Integer.parseInt(sTimeout));
		}
	}
	
	/**
	 * Reads colony id and table type from AgentDetails/MessageXml when that element exists,
	 * otherwise from the root's attributes. Non-void values also update the instance fallbacks. A
	 * new partition is always pushed and returned, and the caller must pop it.
	 */
	private String handleColony(YFSEnvironment env, Document doc) {
		String colonyId = null;
		String tableType = null;
		// This local shadows the oDoc field, so the stored criteria is not touched here.
		YFCDocument oDoc = YFCDocument.getDocumentFor(doc);
		YFCElement root = oDoc.getDocumentElement();
		
		YFCElement agentDetails = (root == null) ? null : root.getChildElement("AgentDetails");
		YFCElement oCritElem = (agentDetails == null) ? null : agentDetails.getChildElement("MessageXml");
		
		if (oCritElem == null) {
			if (root != null) {
				String sColonyId = root.getAttribute("ColonyId");
				if (!YFCObject.isVoid(sColonyId)) {
					colonyId = sColonyId;
					_sColonyId = colonyId;
				}
				String sTableType = root.getAttribute("TableType");
				if (!YFCObject.isVoid(sTableType)) {
					tableType = sTableType;
					_sTableType = tableType;
				}
			}
		} else {
			// When MessageXml exists, the root attributes are ignored even if MessageXml lacks
			// these attributes.
			colonyId = oCritElem.getAttribute("ColonyId");
			tableType = oCritElem.getAttribute("TableType");
			if (!YFCObject.isVoid(colonyId)) {
				_sColonyId = colonyId;
			}
			if (!YFCObject.isVoid(tableType)) {
				_sTableType = tableType;
			}
		}
		String partition;
		YFSContext ctx = (YFSContext) env;
		partition = ctx.getPoolResolver().pushPartition("YCPAbstractAgent");
		if (!YFCObject.isVoid(colonyId)) {
			ctx.getPoolResolver().addFact("ColonyId", colonyId);
		}
		if (!YFCObject.isVoid(tableType)) {
			ctx.getPoolResolver().addFact("TableType", tableType);
		}
		
		return partition;
	}
	
	/**
	 * Turns off the data access filter, runs the subclass job and counts a success. On failure it
	 * counts an error, rolls back, runs handlePostRollback and commits, then rethrows the original
	 * exception wrapped. Elapsed milliseconds are always added under Invocations. Example: a 120
	 * ms job adds 120.
	 */
	private void executeOneJob(YFSEnvironment oEnv, Document obj) {
		long startTime = System.currentTimeMillis();
		YTimestamp oStartTs = YTimestamp.newTimestamp(startTime);
		try {
			oEnv.setDataAccessFilter(false);
			executeJob(oEnv, obj);
			oStatCtx.addToStatistic("ExecuteMessageSuccess", 1.0);
		} catch (Exception ex) {
			// Statistics gathered so far in this context are discarded before the error is
			// recorded.
			oStatCtx.clear();
			oStatCtx.addToStatistic("ExecuteMessageError", 1.0);
			
			rollback(oEnv);
			try {
				handlePostRollback(oEnv, obj);
				commit(oEnv);
			} catch (Exception e) {
				// A failing post-rollback hook is swallowed here, so the caller sees the original
				// job exception.
				this.rollback(oEnv);
			}
			throw new YFCException(ex);
		} finally {
			long endTime = System.currentTimeMillis();
			oStatCtx.addToStatistic("Invocations", endTime - startTime);
			YTimestamp oEndTs = YTimestamp.newTimestamp(endTime);
			printDebugInfo(oStartTs, oEndTs, endTime - startTime);
		}
	}
	
	/**
	 * Printed by printDebugInfo only when dataKey is non-void.
	 */
	String dataType = null;
	String dataKey = null;
	
	/**
	 * Runs only when the SYSTEST system property is non-void. It writes one "~"-separated line:
	 * SYSTEST, flow, start, end, elapsed ms, then "name:value;" per statistic. Invocations is
	 * reported as its count, minimum and maximum instead of a total.
	 */
	private void printDebugInfo(YTimestamp startts, YTimestamp endts, long diff) {
		if (YFCCommon.isVoid(System.getProperty("SYSTEST"))) {
			return;
		}
		StringBuffer oBuf = new StringBuffer();
		oBuf.append("SYSTEST~");
		oBuf.append(_sFlowName + "~");
		oBuf.append(startts.getString() + "~");
		oBuf.append(endts.getString() + "~");
		oBuf.append(diff + "~");
		
		YFCStatisticsContextData ctxData = YFCStatisticsContextFactory.getData(oStatCtx);
		Map<YFCStatisticsContextData.YFCStatisticsObject, YFCStatisticsContextData.YFCStatisticsObject> oMap = ctxData.getStatisticsMap();
		Iterator<YFCStatisticsContextData.YFCStatisticsObject> i = oMap.keySet().iterator();
		while (i.hasNext()) {
			YFCStatisticsContextData.YFCStatisticsObject key = i.next();
			if ("Invocations".equals(key.getName())) {
				oBuf.append(key.getName() + ":" + ctxData.getStatCount(key) + ";");
				oBuf.append("Minimum:" + ctxData.getStatMinimum(key) + ";");
				oBuf.append("Maximum:" + ctxData.getStatMaximum(key) + ";");
			} else {
				oBuf.append(key.getName() + ":" + ctxData.getStatistic(key) + ";");
			}
			
		}
		if (dataKey != null && !YFCCommon.isVoid(dataKey)) {
			oBuf.append("DataKey:" + dataKey + ";");
			oBuf.append("DataType:" + dataType + ";");
		}
		printToStdOut(oBuf.toString());
	}
	
	/**
	 * Locked on the class, so every instance serializes its writes through this method.
	 */
	private static synchronized void printToStdOut(String s) {
		System.out.println(s);
	}
	
	/**
	 * A null environment is a no-op. A commit failure is rethrown as YFCException and aborts the
	 * caller.
	 */
	private void commit(YFSEnvironment oEnv) {
		try {
			if (oEnv != null) {
				((YFSContext) oEnv).commit();
			}
		} catch (SQLException sqex) {
			YFCException yex = new YFCException(sqex);
			throw yex;
		}
	}
	
	/**
	 * A rollback failure is only logged, so the exception that caused the rollback stays the one
	 * that propagates.
	 */
	private void rollback(YFSEnvironment oEnv) {
		try {
			if (oEnv != null) {
				((YFSContext) oEnv).rollback();
			}
		} catch (SQLException sqex) {
			YFCException yex = new YFCException(sqex);
			YFSSystem.log("Exception while trying to rollback", yex);
		}
	}
	
	/**
	 * An agent class may want to provide information on the criteria document
	 * based on which the lock should be obtained. By providing separate values
	 * for this, the lock granularity can be very naturally controlled.
	 * 
	 * @param env
	 * @param obj
	 * @return
	 */
	protected String getLockParameters(YFSEnvironment env, Document obj) {
		// Delegates to the single-argument overload, so a subclass may override either one.
		return getLockParameters(obj);
	}
	
	protected String getLockParameters(Document obj) {
		// The same value is returned for every document, so without an override the lock is keyed
		// by the flow name alone.
		return "";
		
	}
	
	/**
	 * The lock key combines AGENT_CRITERIA, the flow name and the subclass lock parameters. The
	 * last argument is false for a first Get and true for a continuation that carries LastMessage.
	 */
	private boolean lockCriteria(YFSEnvironment env, Document inMessage, YFCElement lastMessage) {
		boolean bLocked = false;
		String sLockParams = getLockParameters(env, inMessage);
		if (lastMessage == null) {
			bLocked = YFS_Object_LockImpl.lockRecord((YFSContext) env, "AGENT_CRITERIA", _sFlowName, sLockParams, false);
		} else {
			bLocked = YFS_Object_LockImpl.lockRecord((YFSContext) env, "AGENT_CRITERIA", _sFlowName, sLockParams, true);
		}
		return bLocked;
	}
	
	/**
	 * Runs only when the inner criteria lacks TransactionKey. It follows transaction, then process
	 * type, then document params by document type, and writes their keys and ids onto the criteria
	 * in place so getJobs sees them. A missing transaction throws YCP0063.
	 */
	private void initializeGetMessage(YFSEnvironment env, Document inMessage) {
		YFCElement oCritElem = YFCDocument.getDocumentFor(inMessage).getDocumentElement();
		String sTransactionKey = oCritElem.getAttribute("TransactionKey");
		if (YFCObject.isVoid(sTransactionKey)) {
			// Set up additional information which would be required
			// First transaction Key
			YFS_Transaction oTran = YFS_TransactionDBHome.getInstance().selectWithPK((YFSContext) env, _sTransactionKey);
			if (oTran == null) {
				throw new YFCException("YCP0063");
			}
			oCritElem.setAttribute("TransactionKey", oTran.getTransaction_Key());
			oCritElem.setAttribute("TransactionId", oTran.getTranid());
			YFS_Process_Type oProcessType = YFS_Process_TypeDBHome.getInstance().selectWithPK((YFSContext) env, oTran.getProcess_Type_Key());
			oCritElem.setAttribute("ProcessTypeKey", oProcessType.getProcess_Type_Key());
			oCritElem.setAttribute("ProcessType", oProcessType.getProcess_Type());
			// Now that you have document type get the document_Key for it
			YFCElement oWhereClauseElem = YFCDocument.createDocument(YFS_Document_Params.getTableCode()).getDocumentElement();
			oWhereClauseElem.setAttribute("DocumentType", oProcessType.getDocument_Type());
			YFS_Document_Params oDocParams = YFS_Document_ParamsDBHome.getInstance().selectWithKey((YFSContext) env, oWhereClauseElem);
			oCritElem.setAttribute("DocumentParamsKey", oDocParams.getDocument_Params_Key());
			oCritElem.setAttribute("DocumentType", oDocParams.getDocument_Type());
			
		}
	}
	
	/**
	 * Copies the first child of the stored LastMessage into its own document as getJobs'
	 * lastMessage, which is null on the first round. getJobs runs under the isolation level from
	 * setIsolationLevelForGetJobs, restored in finally. Example: three jobs add 3 to
	 * ExecuteMessageCreated, send three Messages or one bulk container, then re-post with
	 * LastMessagesAdded=3.
	 */
	private void pushCreatedMessages(YFSEnvironment oEnv, YFCDocument oAgentMessage) throws Exception {
		YFCDocument oLastMessage = YFCDocument.createDocument();
		YFCElement oLastMessageElem = oDoc.getDocumentElement().getChildElement("LastMessage");
		Document dLastMessage = null;
		
		if (oLastMessageElem != null) {
			oLastMessage.appendChild(oLastMessage.importNode(oLastMessageElem.getFirstChildElement(), true));
			dLastMessage = oLastMessage.getDocument();
		}
		
		cat.debug("Invoking getJobs now");
		if (YFCLogUtil.isVerboseEnabled()) {
			cat.verbose("Agent Get Message is " + YFCLogUtil.toString(oAgentMessage));
		}
		List messages = null;
		Object isolationState = null;
		
		long getMessageStartTime = System.currentTimeMillis();
		
		try {
			cat.assertLog(oStatCtx != null, "Statistics context is null");
			oStatCtx.addToStatistic("GetJobsProcessed", 1.0);
			
			// The state is captured before the change so the finally block can restore it even if
			// getJobs throws.
			isolationState = ((YFSContext) oEnv).getIsolationLevelState();
			setIsolationLevelForGetJobs((YFSContext) oEnv);
			
			oEnv.setDataAccessFilter(false);
			messages = getJobs(oEnv, oAgentMessage.getDocument(), dLastMessage);
		} catch (Exception e) {
			if (e instanceof YFCException) {
				// A YFCException is rethrown unchanged so its error code survives; other
				// exceptions are wrapped.
				throw (YFCException) e;
			} else {
				throw new YFCException(e);
			}
		} finally {
			long getMessageEndTime = System.currentTimeMillis();
			long getMessageTime = getMessageEndTime - getMessageStartTime;
			oStatCtx.addToStatistic("GetJobsTime", getMessageTime);
			
			((YFSContext) oEnv).resetIsolationLevelState(isolationState);
		}
		
		int iSize = 0;
		if (messages != null) {
			iSize = messages.size();
			cat.debug("Obtained [" + iSize + "] messages from getJobs");
		}
		if (messages == null || iSize <= 0) {
			bgetJobsReturnedNothing = true;
			cat.debug("No Messages Created");
			// An empty round ends the chain without a re-post and runs the optional completion
			// service instead.
			invokeAgentCompletedService(oEnv, oAgentMessage);
		} else {
			oStatCtx.addToStatistic("ExecuteMessageCreated", iSize);
			pushAgentMessages(messages);
			rePostCurrentMessage((Document) messages.get(iSize - 1), iSize);
		}
	}

	/**
	 * Finds the sub flow whose SUB_FLOW_NAME equals the flow name and reads AgentCompletedService
	 * from Link/Properties in its config XML. It returns quietly when there is no record or no
	 * service name. Otherwise it runs that service through the local API as user "system" with a
	 * copy of the criteria. Service failures are only logged, so the Get round still completes.
	 */
	protected void invokeAgentCompletedService(YFSEnvironment oEnv, YFCDocument getterDoc)
	{
		String agentCompletionService = "";
		
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

		pltQryBuilder.appendString("SUB_FLOW_NAME", "=", _sFlowName);

		YFS_SubFlow subFlow = YFS_SubFlowDBHome.getInstance().selectWithWhere((YFSContext)oEnv,  pltQryBuilder );
		if (subFlow != null)
		{
			// get the corresponding value for the "AgentCompletedService" key
			String config_xml = subFlow.getConfigXML();

			YFCDocument config_doc = YFCDocument.getDocumentFor(config_xml);
			YFCElement doc_top = config_doc.getDocumentElement();
			YFCElement tmp = doc_top.getChildElement("Link");
			tmp = tmp.getChildElement("Properties");

			agentCompletionService = tmp.getAttribute("AgentCompletedService");
			if (YFCObject.isVoid(agentCompletionService))
			{
				cat.debug("Agent criteria does not define a service to be invoked upon completion of work");
				return;
			}
		}
		else
		{
			cat.warn("Unable to get sub flow record!");
			return;
		}
		
		// We need to create the root element and append the getterDoc document element to this one
		YFCDocument inGetMessagesXml = YFCDocument.createDocument();
		// The criteria root is copied into a fresh document so the service input is separate from
		// the agent's document.
		YFCNode importedNode = inGetMessagesXml.importNode((YFCNode)getterDoc.getDocumentElement(), true);
		inGetMessagesXml.appendChild(importedNode);
		
		// Invoke the service
		try {
			YIFApi oApi = YIFClientFactory.getInstance().getLocalApi();
			YFCDocument svcEnvDoc = YFCDocument.createDocument("YFSEnvironment");
			YFCElement envRoot = svcEnvDoc.getDocumentElement();
			envRoot.setAttribute("userId", "system");
			envRoot.setAttribute("progId", "system");
			YFSEnvironment svcEnv = oApi.createEnvironment(svcEnvDoc.getDocument());
			// The system-call flag is set only when the environment is the interop stub type.
			if (svcEnv instanceof InteropEnvStub)
			{
				((InteropEnvStub)svcEnv).setSystemCall(true);
			}
			oApi.executeFlow(svcEnv, 
				agentCompletionService,
				inGetMessagesXml.getDocument());
		} catch (Exception e) {
			cat.error(e);
		}
	}
	
	private boolean bgetJobsReturnedNothing = false;
	/**
	 * The following method sets the SqlIsolation level only in case of a
	 * getJobs call.
	 * 
	 * @param env
	 */
	protected void setIsolationLevelForGetJobs(YFSEnvironment env) {
		// Called only from pushCreatedMessages, whose finally block restores the isolation state
		// saved before this call.
		YFSContext context = (YFSContext) env;
		context.setIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED, 3, 2);
	}
	
	/**
	 * Uses the bulk path when agent.bulk.sender.enabled is true; it defaults to false. Each job
	 * becomes a Message root with the default attributes and an AgentDetails child holding a copy
	 * of the job root. The whole send time is recorded as MessageBufferPutTime.
	 */
	private void pushAgentMessages(List messages) {
		long startTime = System.currentTimeMillis();
		
		if (YFCConfigurator.getInstance().getBooleanProperty("agent.bulk.sender.enabled", false)) {
			pushBulkAgentMessage(messages);
		} else {
			Iterator oIter = messages.iterator();
			while (oIter.hasNext()) {
				YFCDocument oMessageDoc = YFCDocument.createDocument("Message");
				YFCElement elemMessage = oMessageDoc.getDocumentElement();
				elemMessage.setAttributes(defaultAttribs);

				YFCElement oAgentDetailsElement = elemMessage.createChild("AgentDetails");

				// The copied job root goes under AgentDetails, where handleColony and run later
				// look for the criteria.
				YFCElement customRoot = oAgentDetailsElement.importNode(
					YFCDocument.getDocumentFor(
						(Document) oIter.next())
						.getDocumentElement());
				
				// Reads colony values from the copied job root, which was imported under
				// AgentDetails.
				setColonyInfoOnMessage(elemMessage, customRoot);
				pushMessage(oMessageDoc);
			}
		}
		
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;
		oStatCtx.addToStatistic("MessageBufferPutTime", time);
	}
	
	/**
	 * Builds one container message flagged as bulk that carries a FIFO queue of per-job messages
	 * in getJobs order. All of them are sent in a single sendMessage call rather than one call per
	 * job.
	 */
	private void pushBulkAgentMessage(List messages) {
		Queue<ServiceMessage> msgList = new LinkedList<ServiceMessage>();
		YFCDocument bulkDoc = YFCDocument.createDocument("ContainerMessage");
		// The text node only labels the container; the jobs travel in the message list.
		bulkDoc.setNodeValue("Message container that contains agent messages for bulk processing");
		ServiceMessage bulk = createMessage(bulkDoc, true);

		Iterator oIter = messages.iterator();
		while (oIter.hasNext()) {
			YFCDocument oMessageDoc = YFCDocument.createDocument("Message");
			YFCElement elemMessage = oMessageDoc.getDocumentElement();
			elemMessage.setAttributes(defaultAttribs);

			YFCElement oAgentDetailsElement = elemMessage.createChild("AgentDetails");
			
			YFCElement customRoot = oAgentDetailsElement.importNode(
				YFCDocument.getDocumentFor(
					(Document) oIter.next())
						.getDocumentElement());

			setColonyInfoOnMessage(elemMessage, customRoot);

			ServiceMessage m = createMessage(oMessageDoc, false);
			msgList.add(m);
		}
		
		bulk.setMessageList(msgList);
		_scb.sendMessage(bulk, null);
	}

	/**
	 * Status is "00", the service id is the transport properties' string form, and flow and sub
	 * flow come from _prop. The bulk flag is set only on the container.
	 */
	private ServiceMessage createMessage(YFCDocument oMessageDoc, boolean bulk) {
		ServiceMessage msg = _scb.createMessage();
		msg.setStatus("00");
		msg.setServiceId(_prop.toString());
		msg.setFlowName(_prop.getFlowName());
		msg.setSubFlowName(_prop.getSubFlowName());
		msg.setXMLData(oMessageDoc.getString());
		if (bulk)
		{
			msg.setBulkMessage(true);
		}
		return msg;
	}
	
	/**
	 * Replaces any previous LastMessage on the stored criteria with one holding the job count and
	 * a copy of the last job. It then sends the whole criteria back through the transport, so the
	 * next run calls getJobs with that job. Example: a round of two after a round of three
	 * replaces LastMessagesAdded=3 with 2.
	 */
	private void rePostCurrentMessage(Document lastCreatedMessage, int iSize) {
		YFCElement oDocElem = oDoc.getDocumentElement();
		YFCElement oPrevLastMessageElem = oDocElem.getChildElement("LastMessage");
		if (oPrevLastMessageElem != null) {
			// Removing the old element keeps a single LastMessage; otherwise getChildElement would
			// keep returning the stale first one.
			oDocElem.removeChild(oPrevLastMessageElem);
		}
		YFCElement oLastMessageElem = oDoc.createElement("LastMessage");
		oLastMessageElem.setAttribute("LastMessagesAdded", iSize);
		oLastMessageElem.importNode(YFCDocument.getDocumentFor(lastCreatedMessage).getDocumentElement());
		oDocElem.appendChild(oLastMessageElem);
		pushMessage(oDoc);
	}
	
	/**
	 * Sends through the transport properties given in setCallbackProperties.
	 */
	private void pushMessage(YFCDocument oMessageDoc) {
		_scb.sendMessage(_prop, oMessageDoc.getDocument(), null);
	}

	/**
	 * A job's own ColonyId and TableType take priority, then the last values seen by handleColony;
	 * otherwise the attribute is left unset. Example: a job with ColonyId C2 in a run whose colony
	 * was C1 yields C2.
	 */
	private void setColonyInfoOnMessage(YFCElement outputRoot, YFCElement fromRoot) {
		String overrideColonyId = fromRoot.getAttribute("ColonyId");
		String overrideTableType = fromRoot.getAttribute("TableType");

		if (!YFCCommon.isVoid(overrideColonyId)) {
			outputRoot.setAttribute("ColonyId", overrideColonyId);
		} else if (!YFCCommon.isVoid(_sColonyId)) {
			outputRoot.setAttribute("ColonyId", _sColonyId);
		}
		if (!YFCCommon.isVoid(overrideTableType)) {
			outputRoot.setAttribute("TableType", overrideTableType);
		} else if (!YFCCommon.isVoid(_sTableType)) {
			outputRoot.setAttribute("TableType", _sTableType);
		}
	}
}
