/*
 * Records integration and agent errors as inbox exceptions. It builds "Inbox" XML documents from
 * ErrorDetails, posts them through YCPApiImpl.createException, and then edits YFS_INBOX_REFERENCES
 * rows. notifyReprocessException creates one record per error. Sequenceable errors are grouped by
 * message key: a raw SQL lookup finds an open first-in-group record, or, when there is none, the
 * new record's own group references are rewritten to its inbox key. notifyNonReprocessException
 * sends a consolidating summary built by getCreateExceptionInput and then refreshes its
 * ERRORCOUNT, LastOccurredOn and LoginId references. The constructor reads configuration into
 * instance fields that the document builders read later.
 */
package com.pelmevel.interop.services.reprocess;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.shared.dbclasses.YFS_Agent_CriteriaDBHome;
import com.pelmevel.shared.dbclasses.YFS_Inbox_ReferencesDBHome;
import com.pelmevel.shared.dbclasses.YFS_SubFlowDBHome;
import com.pelmevel.shared.dbi.YFS_Agent_Criteria;
import com.pelmevel.shared.dbi.YFS_Inbox_References;
import com.pelmevel.shared.dbi.YFS_SubFlow;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.api.YCPApiImpl;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

/**
 * Holds the context, the incoming message and the error details for one notification. Its
 * package-visible fields are set by the constructor or by notifyReprocessException and are read by
 * later calls on the same instance.
 */
class ExceptionConsoleNotifier {

	private final YFSContext           ctx;
	private final ServiceMessage       message;
	private final ErrorDetails         errorDetails;

	/**
	 * Set only in the sequenceable branch of notifyReprocessException, either from the error
	 * details or from checkForPriorError, and null otherwise. If it is void after that call, this
	 * record became the first in its group.
	 */
	String exceptionGroupRef = null;
	/**
	 * When this is "N", getCreateExceptionInput also stamps ClosedOn and ResolutionDate with the
	 * database date.
	 */
	String activeFlag = "Y";
	/**
	 * Sent as ExpirationDays on the summary record. The constructor replaces the default with the
	 * configured value and clamps it at zero.
	 */
	long   expirationDays = 7;
	/**
	 * Selects the DAY or HOUR ConsolidationWindow, and decides whether a TIMEINTERVAL reference is
	 * added in getCreateExceptionInput.
	 */
	boolean loggingIntervalDaily = false;

	private static YFCLogCategory cat = YFCLogCategory
			.instance(ExceptionConsoleNotifier.class);

	/**
	 * Compiled once and shared by all instances; it splits the "::"-separated error references in
	 * the reprocess path.
	 */
	private final static Pattern _doubleColonPattern = Pattern
			.compile("::");

	ExceptionConsoleNotifier(YFSContext ctx, ServiceMessage m,
			ErrorDetails errorDetails) {
		this.ctx = ctx;
		this.message = m;
		this.errorDetails = errorDetails;

		// Daily consolidation is the default for any logging-interval value other than exactly
		// "hour", including when the property is unset.
		activeFlag = "Y";
		loggingIntervalDaily = true;

		String logInterval = YFCConfigurator.getInstance().getProperty(
				"yfs.onerror.raisealert.logging.interval");
		if (YFCCommon.equals(logInterval, "hour")) {
			loggingIntervalDaily = false;
		}

		// An unset property yields 7, and a configured -3 is logged and becomes 0, so
		// ExpirationDays is never negative.
		expirationDays = YFCConfigurator.getInstance().getLongProperty(
				"yfs.onerror.raisealert.expiration.days", 7);
		if (expirationDays < 0) {
			cat.warn("yfs.onerror.raisealert.expiration.days is less than 0, setting to 0");
			expirationDays = 0;
		}
	}


	/**
	 * Builds and posts one REPROCESS exception and returns the InboxKey that createException
	 * assigned. errorTxnId must be non-null. It becomes the PARENTTXNID when the details name no
	 * parent, and the INTEGRATION_ERROR_ID when the error is not grouped.
	 */
	String notifyReprocessException(String errorTxnId) throws Exception {
		cat.debug("Posting a reprocess exception to the error console");
		cat.assertLog(null != errorTxnId, "Error Transaction Id cannot be null here");
		YFCDocument resolutionDoc = YFCDocument.createDocument("Inbox");
		YFCElement root = resolutionDoc.getDocumentElement();
		
		// An empty or null exception type falls back to INTEGRATIONEXCEPTION.
		if( YFCCommon.isVoid(errorDetails.getExceptionType()) ) {
			root.setAttribute("ExceptionType" , "INTEGRATIONEXCEPTION");
		}
		else {
			root.setAttribute("ExceptionType" , errorDetails.getExceptionType());
		}

		// Without a queue in the details, the configured default queue key is used, or an empty
		// string when that is unset.
		String exceptionQueue = 	errorDetails.getExceptionQueue();
		if(YFCCommon.isVoid(exceptionQueue)){
			root.setAttribute("QueueKey", YFCConfigurator.getInstance().getProperty("yfs.onerror.raisealert.queuekey",""));
		} else {
			root.setAttribute("QueueKey", exceptionQueue);
		}
		
		
		// For agent errors, the sub flow is found by name, then the first agent criteria row for
		// its flow key, and that row's transaction id becomes InboxType. If any lookup finds
		// nothing, InboxType is left unset.
		if(errorDetails.getIsAgent())
		{
			PLTQueryBuilder subflowQuery= null ;	
			subflowQuery = PLTQueryBuilderHelper.createPLTQueryBuilder();	   	
			subflowQuery.appendString("SUB_FLOW_NAME", "=", errorDetails.getSubFlowName());  	
			// This only writes the escaped WHERE text to the query log; the query itself is the
			// builder above.
			PLTQueryBuilderHelper.log("WHERE SUB_FLOW_NAME='" +YFCEntityDBHome.fixDBString(errorDetails.getSubFlowName())+"'");
			
			YFS_SubFlow subFlow=YFS_SubFlowDBHome.getInstance().selectWithWhere(ctx, subflowQuery);
			if( subFlow != null )
			{
				String sFlowKey = subFlow.getFlowKey();
				cat.assertLog(null != sFlowKey, "SubFlowKey cannot be null here");
			 
				PLTQueryBuilder agentQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				agentQueryBuilder.appendString("FLOW_KEY", "=",
						sFlowKey);
				
			    // Fetches at most one criteria row, so only the first match's transaction is used.
			    List agentCriteriaLst = YFS_Agent_CriteriaDBHome.getInstance().listWithWhere(ctx, agentQueryBuilder, 1);
			    if ((agentCriteriaLst.size()) > 0) {
			    	YFS_Agent_Criteria criteria = (YFS_Agent_Criteria) agentCriteriaLst
							.get(0);
					String tranId = criteria.getTransaction().getTranid();
					if( !YFCCommon.isVoid(tranId) ) {
						root.setAttribute("InboxType", tranId);	
					}	
			    }
			}
		}
		// Add exception related attributes to the document

		YFCElement refsElem = root.createChild("InboxReferencesList");
		//PARENTTXNID:Since this run time error does not have a log, this will be used to traverse to 
		// the parent error record if any.
		YFCElement parentTxnIdElem = refsElem.createChild("InboxReferences");
		parentTxnIdElem.setAttribute("Name", "PARENTTXNID");
		// A null parent means this error starts its own chain, so its own transaction id is stored
		// as the parent.
		String parenttxnid = errorDetails.getParentTxnId(); //if this is null, then no parent, pass the current in
		if(null == parenttxnid){
			parenttxnid = errorTxnId;
		}
		parentTxnIdElem.setAttribute("Value", parenttxnid);
		parentTxnIdElem.setAttribute("ReferenceType", "TEXT");
		
		//This must be a sequenceable exception and it should have an identifier for the message being processed
		//otherwise, there is no convenient way for linking exception records together except by using ParentTxnKey
		//is the message being processed.
		if(errorDetails.getIsSequenceable() && !YFCCommon.isVoid(errorDetails.getMessageKey()) )
		{
			exceptionGroupRef = errorDetails.getExceptionGroupReference();

			// Looks for an open first-in-group record for the same message key. Its inbox key
			// becomes the group reference; if none is found, the reference stays null and this
			// record becomes the group's first.
			if (YFCCommon.isVoid(exceptionGroupRef)) {
				cat.debug("The Exception group reference is null, will check for prior errors");
				exceptionGroupRef = checkForPriorError();
			}

			YFCElement exceptionGrpStateElem = refsElem.createChild("InboxReferences");
			exceptionGrpStateElem.setAttribute("Name", "STATE");
			exceptionGrpStateElem.setAttribute("ReferenceType", "TEXT");
			// "Initial" is one of the two STATE values that the prior-error query accepts, so
			// later errors for the same message key can find this record.
			exceptionGrpStateElem.setAttribute("Value", "Initial");

			YFCElement exceptionGrpRefElem = refsElem.createChild("InboxReferences");
			exceptionGrpRefElem.setAttribute("Name", "EXCEPTIONGROUPREFERENCE");
			exceptionGrpRefElem.setAttribute("ReferenceType", "TEXT");
			// The EXCEPTIONGROUPREFERENCE and INTEGRATION_ERROR_GROUP_ID references always carry
			// the same value. When this record is first in its group, that value is empty here and
			// updateExceptionGrpRef later overwrites both rows with this record's own inbox key.
			exceptionGrpRefElem.setAttribute("Value",exceptionGroupRef);
			
			YFCElement exceptionGrpIdElem = refsElem.createChild("InboxReferences");
			exceptionGrpIdElem.setAttribute("Name", "INTEGRATION_ERROR_GROUP_ID");
			exceptionGrpIdElem.setAttribute("ReferenceType", "TEXT");
			exceptionGrpIdElem.setAttribute("Value",exceptionGroupRef);
						
			YFCElement occurenceTypeElem = refsElem.createChild("InboxReferences");
			occurenceTypeElem.setAttribute("Name", "OCCURENCETYPE");
			// FIRSTINGROUP is written only when no group reference was given or found. That is the
			// value checkForPriorError filters on, so only group leaders are matched.
			if(errorDetails.getExceptionGroupReferenceExists()) {
				occurenceTypeElem.setAttribute("Value", "NEXTINGROUP");
			}
			else if ( !YFCCommon.isVoid(exceptionGroupRef) ) {
				occurenceTypeElem.setAttribute("Value", "NEXTINGROUP");
			} else {
				occurenceTypeElem.setAttribute("Value", "FIRSTINGROUP");
			}
			occurenceTypeElem.setAttribute("ReferenceType", "TEXT");

			YFCElement messageKeyElem = refsElem.createChild("InboxReferences");
			messageKeyElem.setAttribute("Name", "MESSAGEKEY");
			messageKeyElem.setAttribute("ReferenceType", "TEXT");
			// The MESSAGEKEY value is the one bound as the parameter of the prior-error query.
			messageKeyElem.setAttribute("Value",errorDetails.getMessageKey());

		} else {
			// Non-grouped errors are identified by their transaction id alone.
			YFCElement errorTxnIdElem = refsElem.createChild("InboxReferences");
			errorTxnIdElem.setAttribute("Name", "INTEGRATION_ERROR_ID");
			errorTxnIdElem.setAttribute("ReferenceType", "TEXT");
			errorTxnIdElem.setAttribute("Value",errorTxnId);		
		}

		// Each "::"-separated item is split at its first '='. For example, "A=1::B=x=y::C" yields
		// references A=1 and B=x=y; C is skipped because it has no '='.
		String errorReferences = errorDetails.getErrorReferences();
		if (errorReferences != null) {
			cat.debug("String tokenized for building InboxReferences Element_"	+ errorReferences);
			String[] nameValuePairs = _doubleColonPattern.split(errorReferences);
			for (String sNameValuePair : nameValuePairs) {
				if (sNameValuePair.indexOf("=") != -1) {
					YFCElement customElem = refsElem
							.createChild("InboxReferences");
					customElem.setAttribute("Name", sNameValuePair.substring(0,
							sNameValuePair.indexOf("=")));
					customElem.setAttribute("ReferenceType", "TEXT");
					customElem.setAttribute("Value", sNameValuePair.substring(
							sNameValuePair.indexOf("=") + 1,
							sNameValuePair.length()));

				}
			}

		}

		YFCElement flowElem = refsElem.createChild("InboxReferences");
		flowElem.setAttribute("Name", "ServiceName");
		flowElem.setAttribute("ReferenceType", "TEXT");
		flowElem.setAttribute("Value", errorDetails.getFlowName());
		root.setAttribute("FlowName", errorDetails.getFlowName());

		YFCElement subFlowElem = refsElem.createChild("InboxReferences");
		subFlowElem.setAttribute("Name", "RuntimeID");
		subFlowElem.setAttribute("ReferenceType", "TEXT");
		subFlowElem.setAttribute("Value", errorDetails.getSubFlowName());
		root.setAttribute("SubFlowName", errorDetails.getSubFlowName());

		root.setAttribute("ApiName", errorDetails.getApiName());
		
		//truncate message if necessary
		if (errorDetails.getErrorCode()!=null && errorDetails.getErrorCode().length() > 128) {
			root.setAttribute("ErrorReason", errorDetails.getErrorCode().substring(0,128));
		} else {
			root.setAttribute("ErrorReason", errorDetails.getErrorCode());
		}

		YFCElement errorTypeElem = refsElem.createChild("InboxReferences");
		errorTypeElem.setAttribute("Name", "ERRORTYPE");
		errorTypeElem.setAttribute("Value", "REPROCESS");
		errorTypeElem.setAttribute("ReferenceType", "TEXT");
		root.setAttribute("ErrorType" , "REPROCESS");

		YCPApiImpl ycpApi = new YCPApiImpl();
		cat.debug("Creating an exception record with the following xml: ");
		cat.debug(resolutionDoc.getString());

		// The returned document's root must carry InboxKey; the asserts below only log when it is
		// missing.
		Document retDoc = ycpApi.createException(ctx, resolutionDoc
				.getDocument());
		cat.assertLog(null != retDoc,
				"Why is createException returning a null document?");

		YFCElement inboxElem = YFCDocument.getDocumentFor(retDoc)
				.getDocumentElement();
		cat.assertLog(null != inboxElem, "The inbox element cannot be null");
		String inboxKey = inboxElem.getAttribute("InboxKey");
		cat.assertLog(null != inboxKey, "Inbox key must be non null here");
		
		// This must run after createException, because a first-in-group record can only point its
		// group references at itself once its inbox key exists.
		if (errorDetails.getIsSequenceable() && YFCCommon.isVoid(exceptionGroupRef)
					&& !YFCCommon.isVoid((errorDetails.getMessageKey()))) {
			updateExceptionGrpRef(ctx, inboxKey);
		}

		return inboxKey;

	}

	/**
	 * Selects up to two reference rows of the new inbox record, those named
	 * EXCEPTIONGROUPREFERENCE or INTEGRATION_ERROR_GROUP_ID, and sets both values to its inbox
	 * key. Row order is irrelevant because both rows get the same value, but exactly two rows are
	 * expected.
	 */
	private void updateExceptionGrpRef(YFSContext ctx, String inboxKey)
			throws Exception {
		cat.debug("Updating the exception group reference in Inbox Reference Table for the first error in the group");
		cat.debug("Inbox key is " + inboxKey);
		PLTQueryBuilder pltQryBuilder = new PLTQueryBuilder(false);
		// The builder constructed on the previous line is replaced here, so the helper-created
		// builder is the one used.
		pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

		pltQryBuilder.appendString("INBOX_KEY", "=", inboxKey);
		pltQryBuilder.appendAND();
		pltQryBuilder.appendOpenParenthesis();
		pltQryBuilder.appendString("NAME", "=", "EXCEPTIONGROUPREFERENCE");
		pltQryBuilder.appendOR();
		pltQryBuilder.appendString("NAME", "=", "INTEGRATION_ERROR_GROUP_ID");
		pltQryBuilder.appendCloseParenthesis();
		List inboxRefList = YFS_Inbox_ReferencesDBHome.getInstance()
				.listWithWhere(ctx, pltQryBuilder, 2);
		cat.assertLog(inboxRefList.size() == 2,
				"Should have retrieved exactly two reference rows");
		YFS_Inbox_References  ref =  (YFS_Inbox_References) inboxRefList.get(0);				
		ref.setValue(inboxKey);
		YFS_Inbox_ReferencesDBHome.getInstance().update(ctx, ref);
		
		ref = (YFS_Inbox_References) inboxRefList.get(1);
		ref.setValue(inboxKey);
		YFS_Inbox_ReferencesDBHome.getInstance().update(ctx,ref);
	}

	/**
	 * Runs the raw prior-error SQL with the message key bound and returns the first row's
	 * INBOX_KEY, or null when no row matches. The statement and the result set are closed in
	 * finally blocks even if the query throws.
	 */
	private String checkForPriorError() throws Exception {
		cat.debug("Inside check for Prior Errors");
		String messageKey = errorDetails.getMessageKey();
		cat.debug("Message key inside check for prior errors is " + messageKey);
		String inboxQueryForExists = getInboxQueryForExists();
		PreparedStatement stmt = ctx.getConnectionForTable("YFS_INBOX_REFERENCES")
				.prepareStatement(inboxQueryForExists);
		String inboxKey = null;
		try {
			stmt.setString(1, messageKey);
			ResultSet rsForExists = stmt.executeQuery();
			try {
				// Only the first row is read; if several leaders match, which one is returned
				// depends on the database's row order.
				if (rsForExists.next()) {
					inboxKey = rsForExists.getString(1);
				}
			} finally {
				rsForExists.close();
			}
		} finally {
			stmt.close();
		}

		cat.debug("Inbox key after checking for prior errors is " + inboxKey);
		return inboxKey;
	}

	// the message key is bound as the single query parameter
	private String getInboxQueryForExists() {
		// Self-joins three aliases of the references table on INBOX_KEY. A record qualifies only
		// if it has all three rows: MESSAGEKEY equal to the bound key, STATE of Initial or
		// Dispatch, and OCCURENCETYPE of FIRSTINGROUP.
		StringBuffer inboxQuery = new StringBuffer(" select a.INBOX_KEY from ")
				.append(" YFS_INBOX_REFERENCES a, YFS_INBOX_REFERENCES b, YFS_INBOX_REFERENCES c  where ");
		inboxQuery.append(" a.NAME='MESSAGEKEY' and a.VALUE=?").append(
				" AND b.NAME='STATE' and b.VALUE IN ('Initial', 'Dispatch') ")
				.append(
						" AND c.NAME='OCCURENCETYPE' AND c.VALUE='FIRSTINGROUP' ").append(
						" AND a.INBOX_KEY=b.INBOX_KEY AND b.INBOX_KEY=c.INBOX_KEY");

		return inboxQuery.toString();
	}
	

	/**
	 * Synchronized on this instance. The output template must be set on the context before
	 * createException so that the returned document carries InboxKey, ConsolidationCount and
	 * LastOccurredOn for updateSummaryRecord. A null result skips the reference update.
	 */
	synchronized void notifyNonReprocessException() throws Exception {
		cat.debug("Inside notifyNonReprocess Exception");
		YFCDocument inDoc = getCreateExceptionInput();
		YCPApiImpl ycpApi = new YCPApiImpl();

		cat.debug("Using the following input to create summary");
		if (cat.isDebugEnabled()) {
			cat.debug(inDoc.getString());
		}
		YFCDocument tpl = getCreateExceptionTemplate();
		ctx.setApiTemplate("createException", tpl.getDocument());

		Document outDoc = ycpApi.createException(ctx, inDoc.getDocument());
		cat.debug("Using the following output template");
		if (cat.isDebugEnabled()) {
			cat.debug(tpl.getString());
		}
		if (outDoc != null) {
			updateSummaryRecord(YFCDocument.getDocumentFor(outDoc));
		}
	}

	/**
	 * The empty attributes name the fields that createException should return: the key, the
	 * consolidation count and the last occurrence.
	 */
	YFCDocument getCreateExceptionTemplate() {
		YFCDocument tpl = YFCDocument.createDocument("Inbox");
		YFCElement root = tpl.getDocumentElement();
		root.setAttribute("InboxKey", "");
		root.setAttribute("ConsolidationCount", "");
		root.setAttribute("LastOccurredOn", "");
		return tpl;
	}

	/**
	 * Copies the counts from the createException output into the record's TEXT references.
	 * ERRORCOUNT and LastOccurredOn rows are updated when present and inserted when absent.
	 * LoginId is merged with the current user, and it is inserted only when a user id exists.
	 */
	void updateSummaryRecord(YFCDocument inboxDoc) throws Exception {
		cat.debug("Updating summary record");
		if (cat.isDebugEnabled()) {
			cat.debug("Summary record retreived is: " + inboxDoc.getString());
		}

		YFCElement inboxElem = inboxDoc.getDocumentElement();
		String inboxKey = inboxElem.getAttribute("InboxKey");
		long errCount = inboxElem.getLongAttribute("ConsolidationCount");
		String lastOccurredOn = inboxElem.getAttribute("LastOccurredOn");

		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("INBOX_KEY", "=", inboxKey);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("REFERENCE_TYPE", "=", "TEXT");
		pltQueryBuilder.appendAND();
		// The parentheses keep the key and type conditions applying to all three names; without
		// them, the OR would match rows of other inbox records.
		pltQueryBuilder.append(" (");
		pltQueryBuilder.appendString("NAME", "=", "ERRORCOUNT");
		pltQueryBuilder.appendOR();
		pltQueryBuilder.appendString("NAME", "=", "LastOccurredOn");
		pltQueryBuilder.appendOR();
		pltQueryBuilder.appendString("NAME", "=", "LoginId");
		pltQueryBuilder.append(" )");

		List inboxReferencesList = YFS_Inbox_ReferencesDBHome.getInstance()
				.listWithWhere(ctx, pltQueryBuilder, Integer.MAX_VALUE);
		boolean foundErrorCount = false;
		boolean foundLastOccurredOn = false;
		boolean foundLoginId = false;

		Iterator i = inboxReferencesList.iterator();
		while (i.hasNext()) {
			YFS_Inbox_References ref = (YFS_Inbox_References) i.next();
			if ("ERRORCOUNT".equalsIgnoreCase(ref.getName())) {
				foundErrorCount = true;
				// The count is stored as a decimal string; for example, a ConsolidationCount of 3
				// becomes "3".
				ref.setValue("" + errCount);
				ref.update();
			} else if ("LastOccurredOn".equalsIgnoreCase(ref.getName())) {
					foundLastOccurredOn = true;
					ref.setValue(lastOccurredOn);
					ref.update();
			} else if	 ("LoginId".equalsIgnoreCase(ref.getName())) {
				foundLoginId = true;
				// A null merge result means the user is already listed, the list is capped, or
				// there is no user, so the row is left unchanged.
				String userIdString = getLoginIdString(ref
						.getValue());
				if (!YFCCommon.isVoid(userIdString)) {
					ref.setValue(userIdString);
					ref.update();
				}
			} else {
				// The query selects only the three names handled above, so reaching this branch
				// means an unexpected reference row, which is logged and ignored.
				cat.error(G11N.getString("resources/afc",
						"Invalid configuration: Unexpected reference: [{1}]",
						new String[] { ref.getName() }));
			}
		}
		if (!foundErrorCount) {
			YFS_Inbox_References ref = YFS_Inbox_References.newInstance(ctx);
			ref.setInbox_Key(inboxKey);
			ref.setName("ERRORCOUNT");
			ref.setValue("" + errCount);
			ref.setReference_Type("TEXT");
			ref.insert();
		}
		if (!foundLastOccurredOn) {
			YFS_Inbox_References ref = YFS_Inbox_References.newInstance(ctx);
			ref.setInbox_Key(inboxKey);
			ref.setName("LastOccurredOn");
			ref.setValue(lastOccurredOn);
			ref.setReference_Type("TEXT");
			ref.insert();
		}

		if (!foundLoginId) {
			// With an empty existing list, the merge returns the current user id, or null when the
			// error has none.
			String userIdString = getLoginIdString("");
			if (!YFCCommon.isVoid(userIdString)) {
				YFS_Inbox_References ref = YFS_Inbox_References
						.newInstance(ctx);
				ref.setInbox_Key(inboxKey);
				ref.setName("LoginId");
				ref.setValue(userIdString);
				ref.setReference_Type("TEXT");
				ref.insert();
			}
		}
	}

	/**
	 * Builds the NONREPROCESS summary input. Each root attribute considered here is mirrored by an
	 * empty attribute of the same name on the ConsolidationTemplate/Inbox child sent with it.
	 * Details are added as TEXT InboxReferences, long texts are cut to 2000 characters, and extra
	 * properties from the error details can override any reference by case-insensitive name.
	 */
	YFCDocument getCreateExceptionInput() throws Exception {

		cat.debug("Creating a Non-Reprocess inbox record");
		YFCDocument summaryDoc = YFCDocument.createDocument("Inbox");
		YFCElement inboxElem = summaryDoc.getDocumentElement();

		// Only the exact string "false" turns consolidation off; "FALSE", any other value or a
		// missing property all give "Y".
		String consolidate = message.getProperties().getProperty(
				"Consolidate", "true");
		if ("false".equals(consolidate)) {
			inboxElem.setAttribute("Consolidate", "N");
		} else {
			inboxElem.setAttribute("Consolidate", "Y");
		}
		
		inboxElem.setAttribute("ExpirationDays", expirationDays);

		YFCElement consTpl = inboxElem.createChild("ConsolidationTemplate")
				.createChild("Inbox");
		// Agent errors are always typed AGENTEXCEPTION here, regardless of any exception type in
		// the details.
		if(errorDetails.getIsAgent()) {
			inboxElem.setAttribute("ExceptionType", "AGENTEXCEPTION");
		}
		else if ( YFCCommon.isVoid(errorDetails.getExceptionType()) ) {
			inboxElem.setAttribute("ExceptionType", "INTEGRATIONEXCEPTION");
		}
		else {
			inboxElem.setAttribute("ExceptionType", errorDetails.getExceptionType());
		}
		consTpl.setAttribute("ExceptionType", "");

		String exceptionQueue = errorDetails.getExceptionQueue();
		
		if (YFCCommon.isVoid(exceptionQueue)) {
			inboxElem.setAttribute("QueueKey", YFCConfigurator.getInstance()
					.getProperty("yfs.onerror.raisealert.queuekey", ""));
		} else {
			inboxElem.setAttribute("QueueKey", exceptionQueue);
		}
		consTpl.setAttribute("QueueKey", "");
		
		inboxElem.setAttribute("ActiveFlag", activeFlag);
		if ("N".equals(activeFlag)) {
	          inboxElem.setAttribute("ClosedOn",ctx.getDBDate());
	          inboxElem.setAttribute("ResolutionDate",ctx.getDBDate());
	     }
		consTpl.setAttribute("ActiveFlag", "");



		YFCElement refsElem = inboxElem.createChild("InboxReferencesList");

		String flowName = errorDetails.getFlowName();
		if (!YFCCommon.isVoid(flowName)) {
			YFCElement flowElem = refsElem.createChild("InboxReferences");
			flowElem.setAttribute("Name", "ServiceName");
			flowElem.setAttribute("ReferenceType", "TEXT");
			flowElem.setAttribute("Value", flowName);
			inboxElem.setAttribute("FlowName", flowName);
		}
		consTpl.setAttribute("FlowName", "");

		String subFlowName = errorDetails.getSubFlowName();
		// The RuntimeID reference and the agent InboxType lookup happen only when a sub flow name
		// is present.
		if (!YFCCommon.isVoid(subFlowName)) {
			YFCElement subFlowElem = refsElem.createChild("InboxReferences");
			subFlowElem.setAttribute("Name", "RuntimeID");
			subFlowElem.setAttribute("ReferenceType", "TEXT");
			subFlowElem.setAttribute("Value", subFlowName);
			inboxElem.setAttribute("SubFlowName", subFlowName);
			
			PLTQueryBuilder pltQryBuilder = null ;
			
			if(errorDetails.getIsAgent())
			{
				pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("SUB_FLOW_NAME", "=", subFlowName);  
				YFS_SubFlow subFlow=YFS_SubFlowDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);
				
				if( subFlow != null )
				{
					String sFlowKey = subFlow.getFlowKey();
					cat.assertLog(null != sFlowKey, "SubFlowKey cannot be null here");
				 
					pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
					pltQryBuilder.appendString("FLOW_KEY", "=",
							sFlowKey);
					
				    List agentCriteriaLst = YFS_Agent_CriteriaDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, 1);
				    if ((agentCriteriaLst.size()) > 0) {
				    	YFS_Agent_Criteria criteria = (YFS_Agent_Criteria) agentCriteriaLst
								.get(0);
						String tranId = criteria.getTransaction().getTranid();
						if( !YFCCommon.isVoid(tranId) ) {
							inboxElem.setAttribute("InboxType", tranId);	
						}	
				    }
				}
			}
		}

		consTpl.setAttribute("SubFlowName", "");

		String apiName = errorDetails.getApiName();
		// A null API name only triggers the assert log. An empty one just skips the ApiName
		// reference and attribute.
		cat.assertLog(null != apiName, "apiName Name cannot be null here");
		if (!YFCCommon.isVoid(apiName)) {
			YFCElement apiNameElem = refsElem.createChild("InboxReferences");
			apiNameElem.setAttribute("Name", "ApiName");
			apiNameElem.setAttribute("ReferenceType", "TEXT");
			apiNameElem.setAttribute("Value", apiName);
			inboxElem.setAttribute("ApiName", apiName);
		}
		consTpl.setAttribute("ApiName", "");
		
		
		// The LoginId reference starts as the single current user; updateSummaryRecord later
		// merges further users into it.
		String userId = errorDetails.getUserId();
		if (!YFCCommon.isVoid(userId)) {
			YFCElement userIdElem = refsElem.createChild("InboxReferences");
			userIdElem.setAttribute("Name", "LoginId");
			userIdElem.setAttribute("ReferenceType", "TEXT");
			userIdElem.setAttribute("Value", userId);
		}
		
		
		String viewId = errorDetails.getViewId();

		if (!YFCCommon.isVoid(viewId)) {
			YFCElement userIdElem = refsElem.createChild("InboxReferences");
			userIdElem.setAttribute("Name", "ViewId");
			userIdElem.setAttribute("ReferenceType", "TEXT");
			userIdElem.setAttribute("Value", viewId);
			inboxElem.setAttribute("ViewId", viewId);
		}
		consTpl.setAttribute("ViewId", "");

		// Descriptions longer than 2000 characters are cut to their first 2000.
		String errorDesc = errorDetails.getErrorDescription();
		if (!YFCCommon.isVoid(errorDesc) && errorDesc.length() > 2000) {
			errorDesc = errorDesc.substring(0, 2000);
		}

		String errorCode = errorDetails.getErrorCode();

		cat.assertLog(null != errorDesc,
				"The error description cannot be null here");
		cat.assertLog(null != errorCode, "The error code cannot be null here");

		YFCElement errorDescElem = refsElem.createChild("InboxReferences");
		errorDescElem.setAttribute("Name", "ERRORDESCRIPTION");
		errorDescElem.setAttribute("ReferenceType", "TEXT");
		errorDescElem.setAttribute("Value", errorDesc);

		YFCElement errorCodeElem = refsElem.createChild("InboxReferences");
		errorCodeElem.setAttribute("Name", "ERRORCODE");
		errorCodeElem.setAttribute("ReferenceType", "TEXT");
		// The ERRORCODE reference keeps the full code, because the 128-character cut below is
		// applied only afterwards and affects only ErrorReason.
		errorCodeElem.setAttribute("Value", errorCode);
		
		if (!YFCCommon.isVoid(errorCode) && errorCode.length() > 128) {
			errorCode = errorCode.substring(0, 128);
		}
		inboxElem.setAttribute("ErrorReason", errorCode);
		
		consTpl.setAttribute("ErrorReason", "");

		YFCElement errorTypeElem = refsElem.createChild("InboxReferences");
		errorTypeElem.setAttribute("Name", "ERRORTYPE");
		errorTypeElem.setAttribute("ReferenceType", "TEXT");
		errorTypeElem.setAttribute("Value", "NONREPROCESS");
		inboxElem.setAttribute("ErrorType" , "NONREPROCESS");
		consTpl.setAttribute("ErrorType", "");

		String stackTrace = errorDetails.getErrorStackTrace();

		if (!YFCCommon.isVoid(stackTrace) && stackTrace.length() > 2000) {
			stackTrace = stackTrace.substring(0, 2000);
		}
		
		if (!YFCCommon.isVoid(stackTrace)) {
			YFCElement stackTraceElem = refsElem.createChild("InboxReferences");
			stackTraceElem.setAttribute("Name", "ERRORSTACKTRACE");
			stackTraceElem.setAttribute("ReferenceType", "TEXT");
			stackTraceElem.setAttribute("Value", stackTrace);
		}

		// In hourly mode, TIMEINTERVAL is the current hour, 0 to 23, from the ICU Calendar in the
		// JVM's default time zone rather than the database clock; for example, 14:30 gives 14.
		if (!loggingIntervalDaily) {
			int timeInterval = Calendar.getInstance().get(
					Calendar.HOUR_OF_DAY);

			YFCElement timeElem = refsElem.createChild("InboxReferences");
			timeElem.setAttribute("Name", "TIMEINTERVAL");
			timeElem.setAttribute("ReferenceType", "TEXT");
			timeElem.setIntAttribute("Value", timeInterval);

			inboxElem.setAttribute("ConsolidationWindow", "HOUR");
			
		} else {
			inboxElem.setAttribute("ConsolidationWindow", "DAY");
		}
		
		
		// DATE holds the database date, and LastOccurredOn holds the full database timestamp.
		YDate today = ctx.getDBDate().getYDate();
		YFCElement dateElem = refsElem.createChild("InboxReferences");
		dateElem.setAttribute("Name", "DATE");
		dateElem.setAttribute("ReferenceType", "TEXT");
		dateElem.setDateAttribute("Value", today);

		YFCElement lastEle = refsElem.createChild("InboxReferences");
		lastEle.setAttribute("Name", "LastOccurredOn");
		lastEle.setAttribute("ReferenceType", "TEXT");
		lastEle.setAttribute("Value", ctx.getDBDate());
		
		consTpl.setAttribute("GeneratedOn", "");
		
		YFCElement errorCountElem = refsElem.createChild("InboxReferences");
		errorCountElem.setAttribute("Name", "ERRORCOUNT");
		errorCountElem.setAttribute("ReferenceType", "TEXT");
		// A new summary starts with a count of 1; updateSummaryRecord overwrites it with the
		// ConsolidationCount that createException returns.
		errorCountElem.setIntAttribute("Value", 1);
		
		
		// Parsed the same way as in notifyReprocessException: each item is split at its first '=',
		// and items without '=' are dropped.
		if (errorDetails.getErrorReferences() != null) {
			String[] tokens = errorDetails.getErrorReferences().split(
					"::");
			for (int j = 0; j < tokens.length; j++) {
				String sNameValuePair = tokens[j];
				if (sNameValuePair.indexOf("=") != -1) {
					YFCElement customElem = refsElem
							.createChild("InboxReferences");
					customElem.setAttribute("Name", sNameValuePair.substring(0,
							sNameValuePair.indexOf("=")));
					customElem.setAttribute("ReferenceType", "TEXT");
					customElem.setAttribute("Value", sNameValuePair.substring(
							sNameValuePair.indexOf("=") + 1,
							sNameValuePair.length()));

				}
			}

		}
		
		Properties errorMoreInfoProps = errorDetails.getErrorRelatedInfoProperties();
		if( errorMoreInfoProps != null && errorMoreInfoProps.size() > 0 ) {
			// Existing references are indexed by their upper-cased name under Locale.US. A
			// property such as "errorcode" therefore overwrites the ERRORCODE reference, whose
			// Name then becomes "errorcode", while an unknown name appends a new reference.
			Map refMap = new HashMap();
			Iterator i = refsElem.getChildren();
			while ( i.hasNext() ) {
				YFCElement ref = (YFCElement) i.next();
				// If two references share a name, the later one wins the map entry, so only that
				// one can be overwritten.
				refMap.put( ref.getAttribute("Name", "").toUpperCase(Locale.US), ref);
			}
			Iterator itr = errorMoreInfoProps.entrySet().iterator();
			while ( itr.hasNext() ) {
				Map.Entry entry = (Map.Entry) itr.next();
				String name = (String) entry.getKey();
				String value = (String) entry.getValue();
				YFCElement ele = (YFCElement) refMap.get( name.toUpperCase(Locale.US) );
				if(ele == null) {
					ele = refsElem.createChild("InboxReferences");
					refMap.put(name.toUpperCase(Locale.US), ele);
				}
				// Property values are cut to 2000 characters, matching the description and stack
				// trace limits.
				if( !YFCCommon.isVoid(value) && value.length() > 2000) {
					value = value.substring(0, 2000);
				}
				ele.setAttribute("Name", name);
				ele.setAttribute("ReferenceType", "TEXT");
				ele.setAttribute("Value", value);
			}
		}

		return summaryDoc;

	}

	/**
	 * Returns null unless notifyReprocessException took its grouping branch.
	 */
	public String getExceptionGrpReference() {
		return exceptionGroupRef;
	}

	/**
	 * Merges the current user into a comma-separated list of up to five ids, and returns null when
	 * nothing should change. For example, "a, b" with user c gives "a, b, c", while "a, b, c, d,
	 * e" with user f gives "a, b, c, d, e...". A list that already contains "..." after its start
	 * is returned as null.
	 */
	private String getLoginIdString(String userIdString) {
		if (YFCCommon.isVoid(errorDetails.getUserId())) {
			return null;
		}
		if (YFCCommon.isVoid(userIdString)) {
			return errorDetails.getUserId();
		}
		int dots = userIdString.indexOf("...");
		if (dots > 0) {
			return null;
		}

		StringTokenizer st = new StringTokenizer(userIdString, ",");
		int i = 0;
		boolean bAlreadyHas = false;
		while (st.hasMoreTokens()) {
			// Ids are trimmed and compared exactly, so "a" and " a" match, but "A" and "a" do not.
			String sUserId = st.nextToken().trim();
			if (YFCCommon.equals(sUserId, errorDetails.getUserId())) {
				bAlreadyHas = true;
				break;
			}
			i++;
		}
		if (bAlreadyHas) {
			return null;
		}
		cat.debug("Before:" + userIdString);
		// The counter i equals the number of ids already listed, because a match returns null
		// before this point; five or more ids cap the list with "..." instead of appending.
		if (i < 5)
			userIdString = userIdString + ", " + errorDetails.getUserId();
		else
			userIdString = userIdString + "...";
		cat.debug("After:" + userIdString);
		return userIdString;
	}
}
