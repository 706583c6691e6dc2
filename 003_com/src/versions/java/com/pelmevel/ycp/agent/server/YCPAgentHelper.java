package com.pelmevel.ycp.agent.server;

import com.pelmevel.shared.dbclasses.YFS_Agent_CriteriaDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_Process_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_TransactionDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.shared.dbi.YFS_Agent_Criteria;
import com.pelmevel.shared.dbi.YFS_Base_Process_Type;
import com.pelmevel.shared.dbi.YFS_Base_Transaction;
import com.pelmevel.shared.dbi.YFS_Transaction;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Helper class that triggers agents either by criteria id or by base
 * transaction and process type.
 * 
 */
public class YCPAgentHelper {
	private static YFCLogCategory cat = YFCLogCategory
			.instance(YCPAgentHelper.class);

	/**
	 * Eagerly created singleton. The constructor is private, so this is the only instance.
	 */
	public final static YCPAgentHelper agentHelper = new YCPAgentHelper();

	private YCPAgentHelper() {

	}

	public static YCPAgentHelper getAgentHelper() {
		return agentHelper;
	}

	/**
	 * This method invokes agent using the input criteria, base_tran_id and
	 * process_type. All the agents whose criterias are satisfying the input
	 * criteria passed, will be triggered.
	 * 
	 * 
	 * @param ctx
	 *            The context
	 * @param inDoc
	 *            The input document
	 */
	public void triggerAgent(YFSContext ctx, YFCDocument inDoc) {
		// Validation runs before anything else, so a bad input throws before the transactional
		// flag is changed.
		validateInput(inDoc);
		// When CommitOnParent is absent, it defaults to Y, which makes the work transactional.
		String commitOnParent = "Y";
		YFCDBContext dbContext = (YFCDBContext) ctx;
		if (inDoc.getDocumentElement().hasAttribute(
				"CommitOnParent")) {
			commitOnParent = inDoc.getDocumentElement().getAttribute(
					"CommitOnParent");
		}
		// Only an exact "Y" turns transactional mode on. A lowercase "y" leaves it off here, but
		// it is upper-cased in the value passed to invokeAgents.
		ctx.setTransactional("Y".equals(commitOnParent));
		invokeAgents(inDoc, ctx, commitOnParent.toUpperCase());
	}

	/**
	 * This method validates the input. DocumentElement's Attribute values
	 * cannot be empty if hasAttribute() holds true.
	 * 
	 * @param inDoc
	 *            The input document
	 */
	private void validateInput(YFCDocument inDoc) {
		// CriteriaId wins whenever the attribute is present, even if BaseTransactionId and
		// ProcessType are also given.
		boolean isCriteriaBased = false;
		// A void document passes without any checks.
		if (!YFCCommon.isVoid(inDoc)) {
			YFCElement root = inDoc.getDocumentElement();
			if (!(root.hasAttribute("CriteriaId") || (root
					.hasAttribute("BaseTransactionId") && root
					.hasAttribute("ProcessType")))) {
				throw new YFCException("YCP0327",
						"Either CriteriaId or both BaseTransactionId and ProcessType should be passed.");
			} else if ((root.hasAttribute("CriteriaId"))
					&& (YFCCommon
							.isVoid(root.getAttribute("CriteriaId")))) {

				throw new YFCException("YCP0328",
						"CriteriaId cannot be blank.");
			}else if (root.hasAttribute("CriteriaId")) {
					isCriteriaBased=true;
			}
			// Reached only for the transaction-based form, where both attributes are known to
			// exist. Here their values must also be non-blank.
			if (!isCriteriaBased) {
			// Now validate the basetransactionId and processType
				if(YFCCommon.isVoid(root.getAttribute(
						"BaseTransactionId"))){
					throw new YFCException("YCP0329",
					"BaseTransactionId cannot be blank.");
				} else if (YFCCommon.isVoid(root
						.getAttribute("ProcessType"))) {
					throw new YFCException("YCP0330",
					"ProcessType cannot be blank.");
				}
			

			}
		}
	}

	/**
	 * This method validates the criteria id. It checks whether the
	 * <code>CriteriaId</code> exists on the database.
	 * 
	 * @param criteriaId
	 *            CriteriaId attribute from the input
	 * @param dbContext
	 *            The dbContext carrying DB connectivity
	 */
	private void validateCriteriaId(String criteriaId, YFCDBContext dbContext) {
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		// Throws YCP0331 when no agent criteria row has this id.
		pltQryBuilder.appendString("AGENT_CRITERIA_ID", "=", criteriaId);


		cat.sqldebug("Sql where "
				+ "caluse is " + pltQryBuilder.getReadableWhereClause());
		YFS_Agent_Criteria agentCriteriaObj = YFS_Agent_CriteriaDBHome
				.getInstance().selectWithWhere(dbContext, pltQryBuilder);
		// check if object is null
		if (YFCCommon.isVoid(agentCriteriaObj)) {
			throw new YFCException("YCP0331",
					"CriteriaId not found in database.");
		}
	}

	/**
	 * This method validates criteria id or base_transaction_id,process_type and
	 * invokes the appropriate agents. Criteria ID takes priority over
	 * basetransactionid and processtype. With criteria ID attribute set, no
	 * search is done and agent is triggered directly. Else agent is searched in
	 * the database and based on the criteri given, agents are triggered.
	 * 
	 * @param inDoc
	 *            The input document
	 * @param ctx
	 *            The context
	 * @param commitOnParent
	 *            The upper-cased CommitOnParent flag
	 */
	private void invokeAgents(YFCDocument inDoc, YFSContext ctx,
			String commitOnParent) {
		YFCDBContext dbContext = (YFCDBContext) ctx;		
		YFCElement root = inDoc.getDocumentElement();
		if (root.hasAttribute("CriteriaId")) {
			String criteriaId = root
					.getAttribute("CriteriaId");
			cat.debug("Input has criteriaId."
					+ "Triggering the agents using the criteria " + criteriaId);
			validateCriteriaId(criteriaId, dbContext);
			// The CriteriaId form triggers exactly one agent and passes along its
			// CriteriaAttributes child, which may be null.
			startAgent(ctx, criteriaId, root.getChildElement("CriteriaAttributes"));
		} else {
			cat.debug("Input XML has " + "BaseTransactionId ="
					+ root.getAttribute("BaseTransactionId")
					+ " and " + "ProcessType ="
					+ root.getAttribute("ProcessType"));

			// The first lookup treats the input values directly as keys, for example
			// ProcessType="PT1" matched against PROCESS_TYPE_KEY='PT1'.
			String processTypeKey = root
					.getAttribute("ProcessType");
			String baseTransKey = root
					.getAttribute("BaseTransactionId");

			cat.debug("The BaseTransactionKey= " + baseTransKey
					+ " and ProcessTypeKey=" + processTypeKey);
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
					.createPLTQueryBuilder();
			pltQryBuilder.appendString(
					"PROCESS_TYPE_KEY", "=", processTypeKey);
			pltQryBuilder.appendAND();
			pltQryBuilder.appendString(
					"BASE_TRANSACTION_KEY", "=",
							baseTransKey);
			// Integer.MAX_VALUE here means every matching row is returned, with no row limit.
			List txObjList = YFS_TransactionDBHome.getInstance().listWithWhere(
					dbContext, pltQryBuilder, Integer.MAX_VALUE);
			// handle null pointer
			if ((txObjList == null) || (txObjList.size() == 0)) {

				cat
						.debug("Fetching the base_transaction_key from the yfs_base_transaction table "
								+ "and processTypeKey from base_process_type table.");

				// If no rows matched, the input is treated as ids instead. Each id is translated
				// into its key, and each lookup throws if the id is not found.
				baseTransKey = getBaseTxKey(root
						.getAttribute("BaseTransactionId"),
						dbContext);
				processTypeKey = getProcessTypeKey(root
						.getAttribute("ProcessType"), dbContext);
				cat.debug("The BaseTransactionKey= " + baseTransKey
						+ " and ProcessTypeKey=" + processTypeKey);
				pltQryBuilder = PLTQueryBuilderHelper
						.createPLTQueryBuilder();
				pltQryBuilder.appendString(
						"PROCESS_TYPE_KEY", "=", processTypeKey);
				pltQryBuilder.appendAND();
				pltQryBuilder.appendString(
						"BASE_TRANSACTION_KEY", "=",
								baseTransKey);
				txObjList = YFS_TransactionDBHome.getInstance().listWithWhere(
						dbContext, pltQryBuilder, Integer.MAX_VALUE);
			}
			// check again
			if ((txObjList == null) || (txObjList.size() == 0)) {
				throw new YFCException(
						"YCP0334",
						"No transaction records found satisfying the input criteria.");
			}

			HashMap criteriaMap = parseCriteria(root);

			ArrayList matchedList = getMatchedAgentCriteria(txObjList,
					criteriaMap, dbContext);

			// Zero matched criteria is not an error. No agent is started and the call simply
			// returns.
			int size = (matchedList != null) ? matchedList.size() : 0;
			cat.debug("The matched criteria size is " + size);
			// Agents start in list order. An exception from one stops the loop, so the later
			// agents are not triggered.
			for (int i = 0; i < size; i++) {
				String criteriaId = ((YFS_Agent_Criteria) matchedList.get(i))
						.getAgent_Criteria_Id();

				// This overload passes no criteria attributes to the trigger.
				startAgent(ctx, criteriaId);
				cat.debug("Triggered agent with criteriaId =" + criteriaId);
			}
		}
	}

	/**
	 * This method triggers agent for given CriteriaID.
	 * 
	 * @param ctx
	 *            The context
	 * @param criteria
	 *            the criteriaID which has to be triggered.
	 */
	private void startAgent(YFSContext ctx, String criteria) {
		try {
			cat.debug("Triggerring agent with criteriaId =" + criteria);
			YCPAgentTrigger agentTrigger = new YCPAgentTrigger(criteria);
			agentTrigger.triggerAgentFromApi(ctx);
		} catch (Exception e) {
			cat
					.error("Error encountered while trigerring the agent with criteriaId ="
							+ criteria);
			cat.error("Exception is " + e);
			e.printStackTrace();
			// The original exception is rethrown wrapped after it is logged, so the caller's call
			// still fails.
			throw new YFCException(e);
		}
	}
	
	/**
	 * This method triggers agent for given CriteriaID with the given
	 * criteria attributes.
	 * 
	 * @param ctx
	 *            The context
	 * @param criteria
	 *            the criteriaID which has to be triggered.
	 * @param criteriaAttributes
	 *            the CriteriaAttributes element from the input
	 */
	private void startAgent(YFSContext ctx, String criteria, YFCElement criteriaAttributes) {
		try {
			cat.debug("Triggerring agent with criteriaId =" + criteria);
			YCPAgentTrigger agentTrigger = new YCPAgentTrigger(criteria,criteriaAttributes);
			agentTrigger.triggerAgentFromApi(ctx);
		} catch (Exception e) {
			cat
					.error("Error encountered while trigerring the agent with criteriaId ="
							+ criteria);
			cat.error("Exception is " + e);
			e.printStackTrace();
			throw new YFCException(e);
		}
	}
	/**
	 * This method retrieves the process type key from the yfs_base_process_type
	 * table for the given process type.
	 * 
	 * @param processType
	 * @param dbContext
	 */
	private String getProcessTypeKey(String processType, YFCDBContext dbContext) {
		// The empty initial value is never returned, because a missing row throws YCP0332.
		String processTypeKey = "";
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		pltQryBuilder.appendString(
				"PROCESS_TYPE", "=", processType);

		cat.sqldebug("Sql where "
				+ "caluse is " + pltQryBuilder.getReadableWhereClause());

		YFS_Base_Process_Type baseTxObj = YFS_Base_Process_TypeDBHome
				.getInstance().selectWithWhere(dbContext, pltQryBuilder);

		// check if object is null
		if (!YFCCommon.isVoid(baseTxObj)) {
			processTypeKey = baseTxObj.getBase_Process_Type_Key();
			cat.debug("Process type key from db is " + processTypeKey);
		} else {
			throw new YFCException(
					"YCP0332",
					"ProcessType not found in database.");
		}
		return processTypeKey;
	}

	/**
	 * This method retrieves the base_transaction_key from the
	 * yfs_base_transaction table for the given base transaction id.
	 * 
	 * @param baseTransId
	 * @param dbContext
	 */
	private String getBaseTxKey(String baseTransId, YFCDBContext dbContext) {
		// The empty initial value is never returned, because a missing row throws YCP0333.
		String baseTxKey = "";
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		pltQryBuilder.appendString(
				"BASE_TRANID", "=", baseTransId);

		cat.sqldebug("Sql where "
				+ "caluse is " + pltQryBuilder.getReadableWhereClause());
		YFS_Base_Transaction baseTxObj = YFS_Base_TransactionDBHome
				.getInstance().selectWithWhere(dbContext, pltQryBuilder);

		// check if object is null
		if (!YFCCommon.isVoid(baseTxObj)) {
			baseTxKey = baseTxObj.getBase_Transaction_Key();
			cat.debug("Base transaction key  from db is " + baseTxKey);
		} else {
			throw new YFCException(
					"YCP0333",
					"BaseTransactionId not found in database.");
		}
		return baseTxKey;
	}

	/**
	 * This method parses the input of a <code>TriggerAgent</code> call and
	 * obtains the criteria for that call
	 * 
	 * @param root
	 *            The root element of the input
	 * @return HashMap containing the parsed attributes
	 */
	private HashMap parseCriteria(YFCElement root) {
		cat.debug("Calling parseCriteria()");
		HashMap criteriaMap = new HashMap();
		Iterator criteriaIterator = null;

		// The child element name here is "CriteriaAttributes". If it is absent, the map stays
		// empty, and an empty map matches every agent criteria row.
		if (root.getChildElement("CriteriaAttributes") != null) {
			criteriaIterator = root.getChildElement("CriteriaAttributes")
					.getChildren();
			while (criteriaIterator.hasNext()) {
				YFCNode node = (YFCNode) criteriaIterator.next();
				// node type 1 is an element node
				if ((node.getNodeType() == 1)
						&& (YFCCommon.equals(node.getNodeName(), "Attribute"))) {
					YFCElement criteria = (YFCElement) node;
					// If a Name repeats, the later Value replaces the earlier one.
					if (!YFCCommon.isVoid(criteria))
						criteriaMap.put(criteria
								.getAttribute("Name"),
								criteria.getAttribute("Value"));

				}

			}
		}
		cat.debug("Size of the parsed criteriaMap is " + criteriaMap.size());
		return criteriaMap;
	}

	/**
	 * This method is used to fetch all the matched rows from agent criteria the
	 * DB.
	 * 
	 * @param txObjList
	 *            The criteria list obtained from yfs_transaction table
	 * @param criteriaMap
	 *            The HashMap having the criteria
	 * @param dbContext
	 *            The database context
	 */
	private ArrayList getMatchedAgentCriteria(List txObjList,
			HashMap criteriaMap, YFCDBContext dbContext) {
		cat.debug("Executing getMatchedAgentCriteria()");
		ArrayList matchedList = new ArrayList();
		int size = (txObjList != null) ? txObjList.size() : 0;
		YFS_Transaction txObj = null;

		for (int i = 0; i < size; i++) {
			txObj = (YFS_Transaction) txObjList.get(i);
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
					.createPLTQueryBuilder();
			pltQryBuilder.appendString(
					"TRANSACTION_KEY", "=",
							txObj.getTransaction_Key());

			YFS_Agent_Criteria agentCriteriaObj = null;
			// Every agent criteria row under each transaction is tested, so one input can trigger
			// agents under several transactions.
			List agentCriteriaList = YFS_Agent_CriteriaDBHome.getInstance()
					.listWithWhere(dbContext, pltQryBuilder, Integer.MAX_VALUE);

			Iterator criteriaIt = agentCriteriaList.iterator();

			// now check for each criteria row if it is matching with given
			// criterias
			while (criteriaIt.hasNext()) {
				agentCriteriaObj = (YFS_Agent_Criteria) criteriaIt.next();

				// Passing true requires every non-blank input criterion to match.
				if (checkWhetherCriteriaMatches(agentCriteriaObj, criteriaMap,
						true)) {
					// put only the matched agent criteria objs to the list
					cat.debug("Matched");
					matchedList.add(agentCriteriaObj);
				}
			}
		}

		return matchedList;
	}

	/**
	 * This method checks whether attributes given in the input matches with all
	 * the criteria for the agent.
	 * 
	 * @param agentCriteriaObj
	 *            Represents a row from the yfs_agent_criteria table
	 * @param criteriaMap
	 *            HashMap containing the input criteria
	 * @param isPerfectmatch
	 *            A boolean flag which is true when all the criterias have to
	 *            match.
	 * @return true if all the criteria matches else false
	 * 
	 */
	private boolean checkWhetherCriteriaMatches(
			YFS_Agent_Criteria agentCriteriaObj, HashMap criteriaMap,
			boolean isPerfectmatch) {
		cat.debug("Inside checkWhetherCriteriaMatches()");
		HashMap messageMap = new HashMap();

		Iterator oIter = null;
		YFCElement messageElement = null;
		try {
			// The stored message XML must parse. A parse failure aborts the whole trigger instead
			// of skipping just this row.
			messageElement = YFCDocument.parse(
					agentCriteriaObj.getMessage_Xml()).getDocumentElement();
		} catch (Exception ex) {
			throw new YFCException("SAX parse exception :" + ex);
		}
		oIter = messageElement.getChildren();

		// Every child of the message root is cast to YFCElement, so non-element children would
		// fail the cast.
		while (oIter.hasNext()) {

			YFCElement oAttributeElem = (YFCElement) oIter.next();

			if (!YFCCommon.isVoid(oAttributeElem)) {

				String attrName = oAttributeElem
						.getAttribute("Name");
				String attrValue = oAttributeElem
						.getAttribute("Value");

				messageMap.put(attrName, attrValue);
			}

		}
		cat.debug("Size of messageMap from DB is " + messageMap.size());
		Set criteriaKeys = criteriaMap.keySet();
		oIter = criteriaKeys.iterator();

		// checking for each criteria in the HashMap
		cat.debug("Checking for matching criterias");
		while (oIter.hasNext()) {
			String criteria = (String) oIter.next();
			cat.debug("Iterating for criteria " + criteria);
			// An input criterion with a blank value is ignored, so it matches any stored value,
			// including a missing one.
			if (!YFCCommon.isVoid(criteriaMap.get(criteria))) {
				// Values are compared as exact, case-sensitive strings. A name that is absent from
				// the stored message gives null, so it never equals a non-blank input.
				if (!criteriaMap.get(criteria).equals(
						messageMap.get(criteria))) {
					// criteria did not match
					cat
							.debug("Input criteria did not match agent "
									+ "with criteriaId="
									+ agentCriteriaObj
											.getAgent_Criteria_Id());
					return false;
				}
			}
			// return true immediately if a perfect match is not required
			if (!isPerfectmatch) {
				return true;
			}

		}
		// all the criteria matched
		cat
				.debug("Matched the input criteria for agent "
						+ "with criteriaId ="
						+ agentCriteriaObj.getAgent_Criteria_Id());
		// Also reached when criteriaMap is empty, so no criteria means every row matches.
		return true;
	}
}
