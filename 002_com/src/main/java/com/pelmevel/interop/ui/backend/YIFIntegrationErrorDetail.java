/*
 * Builds XML views of integration errors that were recorded for reprocessing. getErrorDetails
 * finds one error by ErrorTxnId, loads every view row that shares its parent transaction, and
 * hands both to makeErrorDetailXml, which writes the error and a History list.
 * getErrorGroupDetails gathers the errors of an exception group, with resequenced rows first,
 * keeps the newest error of each parent transaction, and has makeOutputXML number them. Each XML
 * builder calls getQueueId to turn a stored queue key into a readable queue id. The only shared
 * state is the static log category.
 */
package com.pelmevel.interop.ui.backend;

import com.ibm.sterling.G11N;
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

public class YIFIntegrationErrorDetail {

	/**
	 * Static logger used by every method of the class for debug output and for the localized fatal
	 * messages logged before an exception is thrown.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YIFIntegrationErrorDetail.class);

	/**
	 * Requires the ErrorTxnId attribute on the input element and throws YFCException YIF0001 when
	 * it is void; throws again when no ReprocessError row matches, so a returned document always
	 * describes an existing error.
	 */
	public YFCDocument getErrorDetails(YFSEnvironment oEnv, YFCElement root) {

		List oListHistoryErrors = new ArrayList();

		// The environment is cast directly, so callers must pass an environment that is really a
		// YFSContext or a ClassCastException results.
		YFSContext ctx = (YFSContext) oEnv;
		String errorTxnId = root.getAttribute("ErrorTxnId");

		if (YFCCommon.isVoid(errorTxnId)) {
			cat.fatal(G11N.getString("resources/afc",
					"Error txn Id has not been passed in the input XML"));
			throw new YFCException("YIF0001", "ErrorTxnId is a Mandatory attribute");
		}

		PLTQueryBuilder pltQryBuilder = null;

		pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("ERRORTXNID", "=", errorTxnId);

		// selectWithWhere yields a single record for the id; the isVoid check below is what
		// separates found from not found.
		ReprocessError reprocessError = ReprocessErrorDBHome.getInstance().selectWithWhere(
				ctx,
				pltQryBuilder);

		if (!YFCCommon.isVoid(reprocessError)) {

			String parentTxnId = reprocessError.getParentTxnId();
			cat.debug("Parent Txn Id is : " + parentTxnId);

			pltQryBuilder = null;

			// all errors sharing the same parent transaction form the history
			pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendString("PARENTTXNID", "=", parentTxnId);
			// History rows come back with the highest ErrorTxnId first, and makeErrorDetailXml
			// keeps that order in the History element.
			pltQryBuilder.appendOrderBy(" ORDER BY ERRORTXNID DESC ");

			// Integer.MAX_VALUE as the row limit means the whole family is read with no cap.
			ReprocessErrorViewDBHome.getInstance().listWithWhere(ctx, pltQryBuilder,
					oListHistoryErrors, Integer.MAX_VALUE);

			YFCDocument outDoc = makeErrorDetailXml(ctx, reprocessError, oListHistoryErrors);
			cat.debug("The Error Detail XML is : " + outDoc.getString());

			return outDoc;
		} else {
			cat.fatal(G11N.getString("resources/afc",
					"No records found for the Error Transaction Id {1}", new String[] { errorTxnId }));
			// Unlike the missing-id case above, this exception carries only a message and no YIF
			// error code.
			throw new YFCException("No records found for the Error Transaction Id " + errorTxnId);
		}

	}

	/**
	 * Copies the header fields of the chosen error onto the IntegrationError root, then adds one
	 * History/IntegrationError child per list entry, in list order; each entry costs one extra
	 * queue lookup through getQueueId.
	 */
	private YFCDocument makeErrorDetailXml(YFSContext ctx, ReprocessError reprocessError,
			List oListHistoryErrors) {

		YFCDocument outDoc = YFCDocument.createDocument("IntegrationError");
		outDoc.setLocale(ctx.getYFCLocale());

		String SystemName = "";
		String ApiName = "";
		String FlowName = "";
		String SubFlowName = "";
		String ErrorReference = "";
		String ExceptionGroupName = "";
		String QueueId = "";
		String keyQueueId = "";
		String inputXML = "";
		String errorXML = "";
		String ErrorTxnId = "";
		String State = "";

		SystemName = reprocessError.getSystemName();
		ApiName = reprocessError.getApiName();
		FlowName = reprocessError.getFlowName();
		SubFlowName = reprocessError.getSubFlowName();
		ErrorReference = reprocessError.getErrorReference();
		ExceptionGroupName = reprocessError.getExceptionGroupName();
		keyQueueId = reprocessError.getQueueId();
		// The error row stores a queue key, so it is resolved here; when no queue row exists the
		// key itself is shown.
		QueueId = getQueueId(ctx, keyQueueId);
		inputXML = reprocessError.getMessage();
		errorXML = reprocessError.getErrorMessage();
		ErrorTxnId = reprocessError.getErrorTxnId();
		State = reprocessError.getState();

		YFCElement root = outDoc.getDocumentElement();

		root.setAttribute("ErrorTxnId", ErrorTxnId);
		root.setAttribute("QueueId", QueueId);
		root.setAttribute("SystemName", SystemName);
		root.setAttribute("ApiName", ApiName);
		root.setAttribute("FlowName", FlowName);
		root.setAttribute("SubFlowName", SubFlowName);
		root.setAttribute("ErrorReference", ErrorReference);
		root.setAttribute("ExceptionGroupName", ExceptionGroupName);
		root.setAttribute("State", State);
		root.setAttribute("CreateTs", reprocessError.getCreatets());
		root.setAttribute("ErrorCode", reprocessError.getErrorCode());
		root.setAttribute("ErrorString", reprocessError.getErrorString());
		root.setAttribute("ExceptionGroupId", reprocessError.getExceptionGroupId());
		root.setAttribute("ExceptionId", reprocessError.getExceptionId());

		// The stored message and error text go into attribute values of child elements, so they
		// are written as escaped text and not as nested XML elements.
		YFCElement inputXmlElem = root.createChild("InputXml");
		inputXmlElem.setAttribute("InputXml", inputXML);

		YFCElement errorXmlElem = root.createChild("ErrorXml");
		errorXmlElem.setAttribute("ErrorXml", errorXML);

		int count = 0;
		ReprocessErrorView historyError = null;
		String errorId = "";
		String qId = "";
		String queueKey = "";
		YTimestamp createTs = null;
		String errorCode = "";
		String state = "";
		String errorString = "";

		YFCElement historyElems = root.createChild("History");

		// One child per history row, so an empty list still yields an empty History element rather
		// than none.
		for (count = 0; count < oListHistoryErrors.size(); count++) {

			historyError = (ReprocessErrorView) oListHistoryErrors.get(count);

			errorId = historyError.getErrorTxnId();
			errorCode = historyError.getErrorCode();

			queueKey = historyError.getQueueId();
			qId = getQueueId(ctx, queueKey);

			errorString = historyError.getErrorString();
			state = historyError.getState();
			createTs = historyError.getCreatets();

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
	 * Returns the latest integration error of each error family (parent
	 * transaction) in the given exception group.
	 * 
	 * @param oEnv
	 *            Yantra Connection Object.
	 * @param root
	 *            Input XML Document
	 * @return Output XML containing integration Error details
	 */

	public YFCDocument getErrorGroupDetails(YFSEnvironment oEnv, YFCElement root) {

		// Same direct cast as in getErrorDetails; the environment must be a YFSContext.
		YFSContext ctx = (YFSContext) oEnv;
		// The document is created without a root; makeOutputXML appends the IntegrationErrorGroup
		// root later.
		YFCDocument outDoc = YFCDocument.createDocument();
		outDoc.setLocale(ctx.getYFCLocale());
		String excpGroupId = root.getAttribute("ExceptionGroupId");

		if (YFCCommon.isVoid(excpGroupId)) {
			throw new YFCException("YIF0004", "Exception Group Id is a Mandatory field");
		}

		List oListReprocessErrors = new ArrayList();
		List sequencedErrors = new ArrayList();

		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("EXCEPTIONGROUPID", "=", excpGroupId);
		// Rows whose UNIQUEKEY is not a single space count as resequenced; they are ordered by
		// UNIQUEKEY and then by parent id.
		pltQryBuilder.appendAND().appendString("UNIQUEKEY", "<>", " ");
		pltQryBuilder.appendOrderBy(" ORDER BY UNIQUEKEY, PARENTTXNID ");
		ReprocessErrorViewDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, sequencedErrors,
				Integer.MAX_VALUE);

		pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("EXCEPTIONGROUPID", "=", excpGroupId);
		// The second query takes the complementary set, rows whose UNIQUEKEY is exactly one space,
		// ordered only by parent id.
		pltQryBuilder.appendAND().appendString("UNIQUEKEY", "=", " ");
		pltQryBuilder.appendOrderBy(" ORDER BY PARENTTXNID ");

		ReprocessErrorViewDBHome.getInstance().listWithWhere(ctx, pltQryBuilder,
				oListReprocessErrors, Integer.MAX_VALUE);

		// resequenced errors go ahead of the unsequenced ones
		if (sequencedErrors.size() > 0) {
			cat.debug("Some Errors have been Resequenced");
			// Inserting at index 0 keeps the resequenced rows in their query order and places all
			// of them ahead of the unsequenced rows.
			oListReprocessErrors.addAll(0, sequencedErrors);
		}

		ReprocessErrorView oReprocessError = null;
		List errorFamilyList = new ArrayList();

		Set parentIdList = new HashSet();
		List displayedErrors = new ArrayList();
		ReprocessErrorView oErrorFamily = null;

		// Only when both queries returned nothing does the group count as missing, and the call
		// fails with a YFCException.
		if (oListReprocessErrors.size() == 0) {
			cat.fatal(G11N.getString("resources/afc",
					"No records found for the Exception Group Id {1}", new String[] { excpGroupId }));
			throw new YFCException("No records found for the Exception Group Id " + excpGroupId);
		}

		// The family query is built once with named tokens and reused for each new parent id by
		// resetting the token values below.
		PLTQueryBuilder criteriaQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		criteriaQryBuilder.appendStringToken("PARENTTXNID", "=",
				"parenttxnid");
		criteriaQryBuilder.appendAND().appendStringToken("EXCEPTIONGROUPID",
				"=", "exceptiongroupid");
		criteriaQryBuilder.appendOrderBy(" ORDER BY CREATETS DESC ");

		for (int iCount = 0; iCount < oListReprocessErrors.size(); iCount++) {

			oReprocessError = (ReprocessErrorView) oListReprocessErrors.get(iCount);

			String parentTxnId = oReprocessError.getParentTxnId();

			// The set keeps one entry per parent transaction, and the first row seen for a parent
			// fixes its position; for parents A, B, A, C in the merged list the output holds
			// families A, B, C in that order.
			if (!parentIdList.contains(parentTxnId)) {

				parentIdList.add(parentTxnId);
				// The list is reused across families, so it is cleared before each query appends
				// into it.
				errorFamilyList.clear();

				criteriaQryBuilder.setTokenValue("parenttxnid", parentTxnId);
				criteriaQryBuilder.setTokenValue("exceptiongroupid", excpGroupId);

				ReprocessErrorViewDBHome.getInstance().listWithWhere(ctx, criteriaQryBuilder,
						errorFamilyList, Integer.MAX_VALUE);

				// newest error of the family
				oErrorFamily = (ReprocessErrorView) errorFamilyList.get(0);
				displayedErrors.add(oErrorFamily);
			}

		}

		if (displayedErrors.size() > 0) {

			// makeOutputXML adds the root element to outDoc in place, so its return value is not
			// needed here.
			makeOutputXML(ctx, displayedErrors, outDoc);
			cat.debug("The XML is : " + outDoc.getString());

		} else {

			cat.fatal(G11N.getString("resources/afc",
					"No Errors found for the Exception group Id : {1}",
					new String[] { excpGroupId }));
		}

		return outDoc;
	}

	/**
	 * Writes one IntegrationError child per entry of displayedErrors into a new
	 * IntegrationErrorGroup root, appends that root to the document passed in, and returns that
	 * same document.
	 */
	private YFCDocument makeOutputXML(YFSContext ctx, List displayedErrors, YFCDocument outDoc) {
		YFCElement root = outDoc.createElement("IntegrationErrorGroup");

		ReprocessErrorView oErrorFamily = null;

		String ExceptionGroupName = "";
		String FlowName = "";
		String SubFlowName = "";
		String excpGroupId = "";
		String ApiName = "";
		String SystemName = "";
		String errorTxnId = "";
		String uniqueKey = "";
		String parentTxnId = "";
		String ErrorReference = "";
		String state = "";
		String errorCode = "";
		String QueueId = "";
		String keyQueueId = "";
		String errorString = "";
		YTimestamp createTs = null;
		YTimestamp modifyTs = null;

		for (int i = 0; i < displayedErrors.size(); i++) {

			oErrorFamily = (ReprocessErrorView) displayedErrors.get(i);

			parentTxnId = oErrorFamily.getParentTxnId();
			// ProcessingOrder comes from the position in the list, not from the stored UNIQUEKEY:
			// the first entry gets 10, the second 20, the third 30.
			int processingOrder = (i + 1) * 10;
			uniqueKey = Integer.toString(processingOrder);
			errorTxnId = oErrorFamily.getErrorTxnId();

			excpGroupId = oErrorFamily.getExceptionGroupId();
			ApiName = oErrorFamily.getApiName();
			SystemName = oErrorFamily.getSystemName();
			FlowName = oErrorFamily.getFlowName();
			SubFlowName = oErrorFamily.getSubFlowName();
			ErrorReference = oErrorFamily.getErrorReference();
			ExceptionGroupName = oErrorFamily.getExceptionGroupName();
			state = oErrorFamily.getState();
			errorCode = oErrorFamily.getErrorCode();
			keyQueueId = oErrorFamily.getQueueId();
			// One queue lookup per displayed error, falling back to the raw key when no queue row
			// is found.
			QueueId = getQueueId(ctx, keyQueueId);

			errorString = oErrorFamily.getErrorString();
			createTs = oErrorFamily.getCreatets();
			modifyTs = oErrorFamily.getModifyts();

			YFCElement errorElem = root.createChild("IntegrationError");
			errorElem.setAttribute("ErrorTxnId", errorTxnId);
			errorElem.setAttribute("ExceptionGroupId", excpGroupId);
			errorElem.setAttribute("ProcessingOrder", uniqueKey);
			errorElem.setAttribute("SystemName", SystemName);
			errorElem.setAttribute("ApiName", ApiName);
			errorElem.setAttribute("FlowName", FlowName);
			errorElem.setAttribute("SubFlowName", SubFlowName);
			errorElem.setAttribute("ErrorReference", ErrorReference);
			errorElem.setAttribute("ExceptionGroupName", ExceptionGroupName);

			errorElem.setAttribute("QueueId", QueueId);

			errorElem.setAttribute("ErrorCode", errorCode);
			errorElem.setAttribute("ErrorString", errorString);
			errorElem.setAttribute("State", state);
			errorElem.setAttribute("CreateTs", createTs);
			errorElem.setAttribute("ModifyTs", modifyTs);

		}

		// The root is attached only after all children are built, so the document gets its root
		// element only once the loop has finished.
		outDoc.appendChild(root);
		return outDoc;
	}

	/**
	 * Looks up the YFS_Queue row whose QUEUE_KEY equals the given key and returns its Queue_Id;
	 * when no row matches, the key is returned unchanged, so a key with no queue record is
	 * displayed as itself.
	 */
	public String getQueueId(YFSContext ctx, String queueKey) {
		String queueId = null;

		PLTQueryBuilder pltQryBuilder = null;

		pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("QUEUE_KEY", "=", queueKey);

		YFS_Queue queue = YFS_QueueDBHome.getInstance()
				.selectWithWhere(ctx, pltQryBuilder);

		// fall back to the key when no queue record exists
		if (!YFCCommon.isVoid(queue)) {
			queueId = queue.getQueue_Id();
		} else {
			queueId = queueKey;
		}

		return queueId;

	}

}
