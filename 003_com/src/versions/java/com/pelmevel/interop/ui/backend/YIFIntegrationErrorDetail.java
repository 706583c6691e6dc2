package com.pelmevel.interop.ui.backend;

import com.pelmevel.shared.dbclasses.ReprocessErrorDBHome;
import com.pelmevel.shared.dbclasses.ReprocessErrorViewDBHome;
import com.pelmevel.shared.dbclasses.YFS_QueueDBHome;
import com.pelmevel.shared.dbi.ReprocessError;
import com.pelmevel.shared.dbi.ReprocessErrorView;
import com.pelmevel.shared.dbi.YFS_Queue;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Backend for the integration error screens. It builds detail XML for one error transaction and
 * summary XML for an exception group.
 */
public class YIFIntegrationErrorDetail {

	private static YFCLogCategory cat = YFCLogCategory.instance(YIFIntegrationErrorDetail.class);

	/**
	 * This method gets the detailed data of the Erroneous transaction.
	 * 
	 * @param oEnv
	 * @param root
	 * @return
	 */
	public YFCDocument getErrorDetails(YFSEnvironment oEnv, YFCElement root) {
		// Retrieve the Context.
		YFSContext ctx = (YFSContext) oEnv;
		// Create List of YIF Error Entity Objects.
		List oListHistoryErrors = new ArrayList();
		// Get the error Txn Id from the input XML.
		String errorTxnId = root.getAttribute("ErrorTxnId");

		// A missing or empty ErrorTxnId is rejected with YIF0001 before any query runs.
		if (YFCCommon.isVoid(errorTxnId)) {
			cat.fatal("Error txn Id has not been passed in the input XML");
			throw new YFCException("YIF0001", "ErrorTxnId is a Mandatory attribute");
		} // if

		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

		pltQryBuilder.appendString("ERRORTXNID", "=", errorTxnId);

		ReprocessError reprocessError = null;

		// Get the Integration Error Entity Object from DB.
		reprocessError = ReprocessErrorDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);

		// An unknown ErrorTxnId throws instead of returning an empty document.
		if (!YFCCommon.isVoid(reprocessError)) {
			// Get the details for the Parent Transaction Id.
			String parentTxnId = reprocessError.getParentTxnId();
			// The history lists every error sharing this parent, newest ErrorTxnId first, with no
			// row cap. It includes the requested error itself.
			cat.debug("Parent Txn Id is : " + parentTxnId);

			// Create the Query Builder.
			pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			// Append the Parent Txn Id
			pltQryBuilder.appendString("PARENTTXNID", "=", parentTxnId);
			// Order by ErrorTxnId in Decending order.
			pltQryBuilder.appendOrderBy(" ORDER BY ERRORTXNID DESC ");

			// Get all the errors associated with the parent.
			ReprocessErrorViewDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, oListHistoryErrors,
					Integer.MAX_VALUE);

			// Make the output XML
			YFCDocument outDoc = makeErrorDetailXml(ctx, reprocessError, oListHistoryErrors);

			cat.debug("The Error Detail XML is : " + outDoc.getString());

			return outDoc;
		} // if
		else {
			cat.fatal("No records found for the Error Transaction Id " + errorTxnId);
			throw new YFCException("No records found for the Error Transaction Id " + errorTxnId);
		} // else
	}

	private YFCDocument makeErrorDetailXml(YFSContext ctx, ReprocessError reprocessError, List oListHistoryErrors) {
		// create the document object
		YFCDocument outDoc = YFCDocument.createDocument("IntegrationError");

		// Set the locale of the document
		outDoc.setLocale(ctx.getYFCLocale());

		// Retrieve the required fields.
		String systemName = reprocessError.getSystemName();
		String apiName = reprocessError.getApiName();
		String flowName = reprocessError.getFlowName();
		String subFlowName = reprocessError.getSubFlowName();
		String errorReference = reprocessError.getErrorReference();
		String exceptionGroupName = reprocessError.getExceptionGroupName();
		String queueKey = reprocessError.getQueueId();
		String queueId = getQueueId(ctx, queueKey);
		String inputXml = reprocessError.getMessage();
		String errorXml = reprocessError.getErrorMessage();
		String errorTxnId = reprocessError.getErrorTxnId();
		String sState = reprocessError.getState();

		// Get the root of the XML Document.
		YFCElement root = outDoc.getDocumentElement();
		// Construct the XML document.

		root.setAttribute("ErrorTxnId", errorTxnId);
		root.setAttribute("QueueId", queueId);
		root.setAttribute("SystemName", systemName);
		root.setAttribute("ApiName", apiName);
		root.setAttribute("FlowName", flowName);
		root.setAttribute("SubFlowName", subFlowName);
		root.setAttribute("ErrorReference", errorReference);
		root.setAttribute("ExceptionGroupName", exceptionGroupName);
		root.setAttribute("State", sState);
		root.setAttribute("CreateTs", reprocessError.getCreatets());
		root.setAttribute("ErrorCode", reprocessError.getErrorCode());
		root.setAttribute("ErrorString", reprocessError.getErrorString());
		root.setAttribute("ExceptionGroupId", reprocessError.getExceptionGroupId());
		root.setAttribute("ExceptionId", reprocessError.getExceptionId());

		// The raw input and error messages are carried as attribute values rather than parsed
		// child elements, so any markup inside them is serialized as escaped text.
		YFCElement inputXmlElem = root.createChild("InputXml");
		inputXmlElem.setAttribute("InputXml", inputXml);

		YFCElement errorXmlElem = root.createChild("ErrorXml");
		errorXmlElem.setAttribute("ErrorXml", errorXml);

		// Put the errors of the parent transaction into the History element
		ReprocessErrorView historyError = null;
		YFCElement historyElems = root.createChild("History");

		// Each history row issues its own queue lookup, adding one query per row.
		for (int count = 0; count < oListHistoryErrors.size(); count++) {
			historyError = (ReprocessErrorView) oListHistoryErrors.get(count);
			String errorId = historyError.getErrorTxnId();
			String errorCode = historyError.getErrorCode();
			String qKey = historyError.getQueueId();
			String qId = getQueueId(ctx, qKey);
			String errorString = historyError.getErrorString();
			String state = historyError.getState();
			YTimestamp createTs = historyError.getCreatets();

			YFCElement historyElem = historyElems.createChild("IntegrationError");
			historyElem.setAttribute("ErrorTxnId", errorId);
			historyElem.setAttribute("QueueId", qId);
			historyElem.setAttribute("CreateTs", createTs);
			historyElem.setAttribute("ErrorCode", errorCode);
			historyElem.setAttribute("ErrorString", errorString);
			historyElem.setAttribute("State", state);
			historyElem.setAttribute("ExceptionGroupId", historyError.getExceptionGroupId());
			historyElem.setAttribute("ExceptionId", historyError.getExceptionId());
		}
		return outDoc;
	}

	/**
	 * This method gets the error details of the given exception Group Id.
	 * 
	 * @param oEnv
	 * @param root
	 * @return
	 */
	public YFCDocument getErrorGroupDetails(YFSEnvironment oEnv, YFCElement root) {
		// Retrieve the Context.
		YFSContext ctx = (YFSContext) oEnv;
		// The document starts without a root; makeOutputXML attaches IntegrationErrorGroup to it.
		YFCDocument outDoc = YFCDocument.createDocument();

		// Set the locale of the document
		outDoc.setLocale(ctx.getYFCLocale());

		// Get the Exception Group Id from the input XML.
		String excpGroupId = root.getAttribute("ExceptionGroupId");

		// A missing or empty ExceptionGroupId is rejected with YIF0004 before any query runs.
		if (YFCCommon.isVoid(excpGroupId)) {
			throw new YFCException("YIF0004", "Exception Group Id is a Mandatory field");
		} // if

		List oListReprocessErrors = new ArrayList();
		List sequencedErrors = new ArrayList();

		// Create the Query Builder.
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("EXCEPTIONGROUPID", "=", excpGroupId);
		// Rows whose UNIQUEKEY is not a single blank are treated as resequenced. The second query
		// below takes only the blank-key rows, so the two lists never share a row.
		pltQryBuilder.appendAND().appendString("UNIQUEKEY", "<>", " ");

		// Order by UniqueKey in increasing order.
		pltQryBuilder.appendOrderBy(" ORDER BY UNIQUEKEY, PARENTTXNID ");

		// Get the set of errors for the Exception Group Id
		ReprocessErrorViewDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, sequencedErrors, Integer.MAX_VALUE);

		// Create the Query Builder.
		pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("EXCEPTIONGROUPID", "=", excpGroupId);
		pltQryBuilder.appendAND().appendString("UNIQUEKEY", "=", " ");

		// Order by ParentTxnId in increasing order.
		pltQryBuilder.appendOrderBy(" ORDER BY PARENTTXNID ");

		// Get the set of errors for the Exception Group Id
		ReprocessErrorViewDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, oListReprocessErrors, Integer.MAX_VALUE);

		// Resequenced errors go ahead of the rest in their UNIQUEKEY, PARENTTXNID order, so they
		// receive the lowest processing orders.
		if (sequencedErrors.size() > 0) {
			cat.debug("Some Errors have been Resequenced");
			oListReprocessErrors.addAll(0, sequencedErrors);
		} // if

		// Get the first ErrorTxnId for display.
		ReprocessErrorView oReprocessError = null;
		List errorFamilyList = new ArrayList();
		Set parentIdList = new HashSet();
		List displayedErrors = new ArrayList();
		ReprocessErrorView oErrorFamily = null;

		// An exception group with no error rows throws instead of returning an empty document.
		if (oListReprocessErrors.size() == 0) {
			cat.fatal("No records found for the Exception Group Id " + excpGroupId);
			throw new YFCException("No records found for the Exception Group Id " + excpGroupId);
		} // if
		else {
			/*
			 * For each parent transaction, fetch its errors in the group into
			 * errorFamilyList, latest first, and display the latest one.
			 */

			// Create the query builder.
			PLTQueryBuilder criteriaQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

			// Append the 'Parent Id' condition.
			criteriaQryBuilder.appendStringToken("PARENTTXNID", "=", "parenttxnid");

			// Append the and conidition.
			criteriaQryBuilder.appendAND();

			// Append the Exception group Id.
			criteriaQryBuilder.appendStringToken("EXCEPTIONGROUPID", "=", "exceptiongroupid");

			// Order by CreateTs desc.
			criteriaQryBuilder.appendOrderBy(" ORDER BY CREATETS DESC ");

			// Only the first row seen for each parent counts, so a parent present in both lists
			// keeps its resequenced position. For example, parents A, B, A yield two displayed
			// errors, A then B.
			for (int iCount = 0; iCount < oListReprocessErrors.size(); iCount++) {
				oReprocessError = (ReprocessErrorView) oListReprocessErrors.get(iCount);
				String parentTxnId = oReprocessError.getParentTxnId();

				if (!parentIdList.contains(parentTxnId)) {
					parentIdList.add(parentTxnId);
					errorFamilyList.clear();

					// The same builder is reused for every parent, so both tokens are reset before
					// each query.
					criteriaQryBuilder.setTokenValue("parenttxnid", parentTxnId);
					criteriaQryBuilder.setTokenValue("exceptiongroupid", excpGroupId);

					ReprocessErrorViewDBHome.getInstance().listWithWhere(ctx, criteriaQryBuilder, errorFamilyList,
							Integer.MAX_VALUE);

					// The family query always matches at least the current row, which has the same
					// parent and group, so index 0 exists. That element is the latest by CREATETS
					// and may be a different row from the one being iterated.
					oErrorFamily = (ReprocessErrorView) errorFamilyList.get(0);
					displayedErrors.add(oErrorFamily);
				} // if
			} // for
		} // else

		if (displayedErrors.size() > 0) {
			// Make the output XML
			makeOutputXML(ctx, displayedErrors, outDoc);

			cat.debug("The XML is : " + outDoc.getString());
		} // if
		else {
			cat.fatal("No Errors found for the Exception group Id : " + excpGroupId);
		} // else
		return outDoc;
	}

	/**
	 * This method constructs the required description for the output and makes
	 * the output XML.
	 * 
	 * @param displayedErrors
	 * 
	 * @return
	 */
	private YFCDocument makeOutputXML(YFSContext ctx, List displayedErrors, YFCDocument outDoc) {
		// The root is created in outDoc but appended only after all children are built.
		YFCElement root = outDoc.createElement("IntegrationErrorGroup");

		ReprocessErrorView oErrorFamily = null;

		for (int i = 0; i < displayedErrors.size(); i++) {
			oErrorFamily = (ReprocessErrorView) displayedErrors.get(i);
			String parentId = oErrorFamily.getParentTxnId();
			int processingOrder = ((i + 1) * 10);
			// ProcessingOrder is the display position times ten: the first three displayed errors
			// get 10, 20 and 30.
			String uniqueKey = Integer.toString((i + 1) * 10);

			// Get the attributes.
			String errorTxnId = oErrorFamily.getErrorTxnId();
			String excpGroupId = oErrorFamily.getExceptionGroupId();
			String apiName = oErrorFamily.getApiName();
			String systemName = oErrorFamily.getSystemName();
			String flowName = oErrorFamily.getFlowName();
			String subFlowName = oErrorFamily.getSubFlowName();
			String errorReference = oErrorFamily.getErrorReference();
			String exceptionGroupName = oErrorFamily.getExceptionGroupName();
			String state = oErrorFamily.getState();
			String errorCode = oErrorFamily.getErrorCode();
			String queueKey = oErrorFamily.getQueueId();
			String queueId = getQueueId(ctx, queueKey);

			String errorString = oErrorFamily.getErrorString();
			YTimestamp createTs = oErrorFamily.getCreatets();
			YTimestamp modifyTs = oErrorFamily.getModifyts();

			// Create child
			YFCElement errorElem = root.createChild("IntegrationError");

			errorElem.setAttribute("ErrorTxnId", errorTxnId);
			errorElem.setAttribute("ExceptionGroupId", excpGroupId);
			errorElem.setAttribute("ProcessingOrder", uniqueKey);
			errorElem.setAttribute("SystemName", systemName);
			errorElem.setAttribute("ApiName", apiName);
			errorElem.setAttribute("FlowName", flowName);
			errorElem.setAttribute("SubFlowName", subFlowName);
			errorElem.setAttribute("ErrorReference", errorReference);
			errorElem.setAttribute("ExceptionGroupName", exceptionGroupName);
			errorElem.setAttribute("QueueId", queueId);
			errorElem.setAttribute("ErrorCode", errorCode);
			errorElem.setAttribute("ErrorString", errorString);
			errorElem.setAttribute("State", state);
			errorElem.setAttribute("CreateTs", createTs);
			errorElem.setAttribute("ModifyTs", modifyTs);
		} // for

		outDoc.appendChild(root);

		return outDoc;
	}

	/**
	 * Returns the Queue_Id for a queue key. When no queue row matches, the key itself is returned
	 * in its place.
	 */
	public String getQueueId(YFSContext ctx, String queueKey) {
		String queueId = null;
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

		pltQryBuilder.appendString("QUEUE_KEY", "=", queueKey);

		// Get the queue from DB; fall back to the key if none is found.
		YFS_Queue queue = YFS_QueueDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);

		if (!YFCCommon.isVoid(queue)) {
			queueId = queue.getQueue_Id();
		} // if
		else {
			queueId = queueKey;
		} // else
		return queueId;
	}
}
