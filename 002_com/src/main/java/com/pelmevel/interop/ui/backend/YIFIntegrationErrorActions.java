/*
 * Backs an integration-error console: each public method takes an environment and an XML element
 * keyed by ErrorTxnId or ExceptionGroupId, loads reprocess-error rows through the DB homes, and
 * either returns their messages as IntegrationError documents or moves them between states.
 * Ignore, single reprocess and batch reprocess change every row that shares the chosen error's
 * parent transaction id, not just one row. Batch reprocessing runs in a fixed order: inbox
 * references are set to Dispatch by raw SQL, then each error is copied into the dispatch table and
 * marked PendingReprocess, and finally one task queue row is written for the group. Resequencing
 * stores zero-padded unique keys that the batch query later sorts on, so it decides the order in
 * which grouped errors are dispatched.
 */
package com.pelmevel.interop.ui.backend;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.sterling.G11N;
import com.pelmevel.shared.dbclasses.InteropErrorDispatchDBHome;
import com.pelmevel.shared.dbclasses.ReprocessErrorDBHome;
import com.pelmevel.shared.dbclasses.ReprocessErrorViewDBHome;
import com.pelmevel.shared.dbclasses.YFS_SubFlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_Task_QueueDBHome;
import com.pelmevel.shared.dbi.InteropErrorDispatch;
import com.pelmevel.shared.dbi.ReprocessError;
import com.pelmevel.shared.dbi.ReprocessErrorView;
import com.pelmevel.shared.dbi.YFS_SubFlow;
import com.pelmevel.shared.dbi.YFS_Task_Queue;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.api.YCPApiImpl;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSEntityDBHome;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no instance fields, only static constants and a logger, so one instance can serve any
 * number of calls; all persistence goes through the context passed in.
 */
public class YIFIntegrationErrorActions {

	// States an integration error record can be in.
	private final static String IGNORED_STATE = "Ignored";
	/**
	 * Transitions used below: Initial goes to Ignored; Initial or Saved goes to PendingReprocess;
	 * saving turns the current row Modified and inserts a copy as Saved. Comparisons against these
	 * values ignore case.
	 */
	private final static String INITIAL_STATE = "Initial";
	private final static String SAVED_STATE = "Saved";
	private final static String MODIFIED_STATE = "Modified";
	private final static String PENDING_REPROCESS_STATE = "PendingReprocess";

	/**
	 * Shared class logger; fatal entries are written just before the "No records found"
	 * exceptions, so those failures are both logged and thrown.
	 */
	private static YFCLogCategory cat = YFCLogCategory
			.instance(YIFIntegrationErrorActions.class);

	/*
	 * Input Root Node can have the Attribute ErrorTxnId
	 */

	public void ignoreError(YFSEnvironment oEnv, YFCElement root)
			throws YFSException, RemoteException {
		// The environment must really be a YFSContext; any other implementation fails this cast
		// with a ClassCastException. The same cast opens each public method.
		YFSContext ctx = (YFSContext) oEnv;

		String errorTxnId = root.getAttribute("ErrorTxnId");
		if (YFCCommon.isVoid(errorTxnId)) {
			throw new YFCException("YIF10001", "ErrorTxnId is a Required");
		}
		// Read from the view; only its parent transaction id and state are used here, while the
		// rows actually changed are fetched again from the base table below.
		ReprocessErrorView reprocessError = ReprocessErrorViewDBHome
				.getInstance().selectWithWhere(ctx,
						getQryBuilderForErrorTx(errorTxnId));

		if (YFCCommon.isVoid(reprocessError)) {
			cat.fatal(G11N.getString("resources/afc",
					"No records found for the Error Transaction Id {1}",
					new String[] { errorTxnId }));
			throw new YFCException("No records found for the Error Transaction Id "
					+ errorTxnId);
		} else {
			String parentTxnId = reprocessError.getParentTxnId();
			String state = reprocessError.getState();
			// Only Initial errors qualify; Saved, Modified, PendingReprocess or already Ignored
			// rows fall to the exception in the else branch.
			if (state.equalsIgnoreCase(INITIAL_STATE)) {
				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
						.createPLTQueryBuilder();
				pltQryBuilder.appendString("PARENTTXNID", "=",
						parentTxnId);
				// Every row sharing the parent transaction id is ignored, not just the one
				// requested; Integer.MAX_VALUE removes any row limit. Example: if parent P has
				// errors E1 and E2, ignoring E1 marks both Ignored and resolves both inbox
				// exceptions.
				Collection reprocessColl = ReprocessErrorDBHome.getInstance()
						.listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE);
				Iterator reprocess = reprocessColl.iterator();

				while (reprocess.hasNext()) {
					ReprocessError reprocessRec = (ReprocessError) reprocess
							.next();
					// Each row is updated before its own inbox exception is resolved, one row at a
					// time.
					reprocessRec.setState(IGNORED_STATE);
					ReprocessErrorDBHome.getInstance().update(ctx,
							reprocessRec);
					String exceptionId = reprocessRec.getExceptionId();

					// Call Api to Notify Inbox that exception has been
					// acknowledged.

					// Create the Document
					YFCDocument resolveDoc = YFCDocument
							.createDocument("ResolutionDetails");
					YFCElement rootElem = resolveDoc.getDocumentElement();

					rootElem.setAttribute("ResolvedBy", "InteropErrorConsole");

					// Get the Inbox Node and Set it's Attributes.
					YFCElement inboxElem = rootElem.createChild("Inbox");
					inboxElem.setAttribute("InboxKey", exceptionId);
					inboxElem.setAttribute("InboxKeyQryType", "EQ");

					// A new API implementation is created for every row; resolveException receives
					// the plain DOM document taken from the wrapper.
					YCPApiImpl impl = new YCPApiImpl();
					impl.resolveException(ctx, resolveDoc.getDocument());
				}
			} else {
				throw new YFCException(
						"Only Errors in Initial State can be Ignored");
			}
		}
		return;
	}

	/*
	 * Input Root Node can have the Attribute ErrorTxnId. In the body there is
	 * InputXml Node
	 */
	public void saveError(YFSEnvironment oEnv, YFCElement root) {

		YFSContext ctx = (YFSContext) oEnv;

		String errorTxnId = root.getAttribute("ErrorTxnId");

		// The InputXml child is mandatory; its InputXml attribute carries the edited message,
		// which is applied to the new row further down only when it is non-null.
		YFCElement inputXmlElem = root.getChildElement("InputXml");
		if (YFCCommon.isVoid(inputXmlElem)) {
			throw new YFCException("YFS10013", "InputXml Node missing");
		}
		String inputXml = inputXmlElem.getAttribute("InputXml");
		if (YFCCommon.isVoid(errorTxnId)) {
			throw new YFCException("YFS10013", "ErrorTxnId is Required");
		}

		// ErrorTxnId is the primary key of the reprocess-error table (updateProcessingSequence
		// loads rows by it with selectWithPK), so this returns the single row for the id.
		ReprocessError reprocessError = ReprocessErrorDBHome.getInstance()
				.selectWithWhere(ctx, getQryBuilderForErrorTx(errorTxnId));

		if (reprocessError == null) {
			throw new YFCException("YFS10013",
					"Record not found for ErrorTxnId: " + errorTxnId);
		}

		String state = reprocessError.getState();

		// Saved is allowed alongside Initial, so an error can be edited repeatedly; each save
		// retires the current row and adds another.
		if (!state.equalsIgnoreCase(INITIAL_STATE)
				&& !state.equalsIgnoreCase(SAVED_STATE)) {
			throw new YFCException(
					"Only Errors in Initial or Saved state can be Saved");
		}

		if (null != reprocessError) {
			// The existing row stays behind as history in Modified state; the same object is then
			// reused as the template for the new row.
			reprocessError.setState(MODIFIED_STATE);
			ReprocessErrorDBHome.getInstance().update(ctx, reprocessError);

			// insert new record from the old one
			String newErrorTxnId = ReprocessErrorDBHome.getInstance()
					.getUniqueKey(ctx, "YFS_REPROCESS_ERROR");
			reprocessError.setErrorTxnId(newErrorTxnId);
			reprocessError.setState(SAVED_STATE);
			// After the Input message has been changed, if reprocess is done it
			// has to go with the new message only.
			if (inputXml != null) {
				reprocessError.setMessage(inputXml);
			}

			ReprocessErrorDBHome.getInstance().insert(ctx, reprocessError);
		} else {
			cat.fatal(G11N.getString("resources/afc",
					"No records found for the Error Transaction Id {1}",
					new String[] { errorTxnId }));
			throw new YFCException("No records found for the Error Transaction Id "
					+ errorTxnId);
		}

		return;
	}

	public YFCDocument getInputXml(YFSEnvironment oEnv, YFCElement root) {
		YFSContext ctx = (YFSContext) oEnv;
		// Returns IntegrationError with ErrorTxnId and an InputXml child whose InputXml attribute
		// holds the stored message; this is the same shape saveError and reprocessError read, so
		// the console can send it back after editing.
		YFCDocument outDoc = YFCDocument.createDocument("IntegrationError");
		// The document locale follows the caller's context.
		outDoc.setLocale(ctx.getYFCLocale());

		String errorTxnId = root.getAttribute("ErrorTxnId");
		if (YFCCommon.isVoid(errorTxnId)) {
			throw new YFCException("YFS10013", "ErrorTxnId is Required");
		}

		ReprocessError reprocessError = ReprocessErrorDBHome.getInstance()
				.selectWithWhere(ctx, getQryBuilderForErrorTx(errorTxnId));

		if (YFCCommon.isVoid(reprocessError)) {

			cat.fatal(G11N.getString("resources/afc",
					"No records found for the Error Transaction Id {1}",
					new String[] { errorTxnId }));
			throw new YFCException("No records found for the Error Transaction Id "
					+ errorTxnId);
		} else {
			String inputXML = reprocessError.getMessage();
			YFCElement errorElem = outDoc.getDocumentElement();
			errorElem.setAttribute("ErrorTxnId", errorTxnId);
			YFCElement inputXmlElem = errorElem.createChild("InputXml");
			inputXmlElem.setAttribute("InputXml", inputXML);

		}

		return outDoc;
	}

	/**
	 * Shared filter for lookups by ErrorTxnId; a fresh builder is returned on each call, so
	 * conditions added by one caller never reach another.
	 */
	private PLTQueryBuilder getQryBuilderForErrorTx(String errorTxnId) {
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		pltQryBuilder.appendString("ERRORTXNID", "=",
				errorTxnId);
		return pltQryBuilder;
	}

	public YFCDocument getErrorXml(YFSEnvironment oEnv, YFCElement root) {
		YFSContext ctx = (YFSContext) oEnv;
		// Same shape as getInputXml, but exposes the stored error message under an ErrorXml child
		// instead of the input message.
		YFCDocument outDoc = YFCDocument.createDocument("IntegrationError");
		outDoc.setLocale(ctx.getYFCLocale());

		String errorTxnId = root.getAttribute("ErrorTxnId");
		if (YFCCommon.isVoid(errorTxnId)) {
			throw new YFCException("YFS10013", "ErrorTxnId is Required");
		}

		ReprocessError reprocessError = ReprocessErrorDBHome.getInstance()
				.selectWithWhere(ctx, getQryBuilderForErrorTx(errorTxnId));

		if (YFCCommon.isVoid(reprocessError)) {
			cat.fatal(G11N.getString("resources/afc",
					"No records found for the Error Transaction Id {1}",
					new String[] { errorTxnId }));
			throw new YFCException("No records found for the Error Transaction Id "
					+ errorTxnId);
		} else {
			String errorXML = reprocessError.getErrorMessage();
			YFCElement errorElem = outDoc.getDocumentElement();
			errorElem.setAttribute("ErrorTxnId", errorTxnId);
			YFCElement errorXmlElem = errorElem.createChild("ErrorXml");
			errorXmlElem.setAttribute("ErrorXml", errorXML);

		}

		return outDoc;
	}

	/*
	 * Input Root Node can have the Attribute ErrorTxnId
	 */
	public void reprocessError(YFSEnvironment oEnv, YFCElement root) {

		YFSContext ctx = (YFSContext) oEnv;

		String errorTxnId = root.getAttribute("ErrorTxnId");

		if (YFCCommon.isVoid(errorTxnId)) {
			throw new YFCException("YFS10013", "ErrorTxnId is Required");
		}

		// Unlike saveError, InputXml is optional here; the empty default together with the void
		// check further down makes the stored message the fallback whenever no usable override is
		// sent.
		YFCElement inputXmlElem = root.getChildElement("InputXml");

		String inputXml = "";
		if (inputXmlElem != null) {
			 inputXml = inputXmlElem.getAttribute("InputXml");
		}

		ReprocessError reprocessError = ReprocessErrorDBHome.getInstance()
				.selectWithWhere(ctx, getQryBuilderForErrorTx(errorTxnId));

		// This assert runs before the null check further down. The group id is read only when a
		// record was found, so a missing record reaches the later "No records found" branch.
		cat.assertLog(!YFCCommon.isVoid(reprocessError),
				"No Records found for this Error txn Id");

		// Grouped errors must go through reprocessAllErrors; this single-error path rejects any
		// row with a non-void exception group id.
		if (!YFCCommon.isVoid(reprocessError)
				&& !YFCCommon.isVoid(reprocessError.getExceptionGroupId())) {
			throw new YFCException("Error belongs to a group",
					"Only errors that do not belong to any group can be reprocessed");
		}

		if (YFCCommon.isVoid(reprocessError)) {
			cat.fatal(G11N.getString("resources/afc",
					"No records found for the Error Transaction Id {1}",
					new String[] { errorTxnId }));
			throw new YFCException("No records found for the Error Transaction Id "
					+ errorTxnId);
		} else {
			String state = reprocessError.getState();
			if (YFCCommon.isVoid(inputXml)) {
				inputXml = reprocessError.getMessage();
			}
			if (state.equalsIgnoreCase(INITIAL_STATE)
					|| state.equalsIgnoreCase(SAVED_STATE)) {
				// The dispatch row gets the override or the stored message; the family rows are
				// marked PendingReprocess only after this call returns true. No task queue row is
				// written on this path.
				boolean insertSucceeded = insertIntoErrorDispatchTable(ctx,
						errorTxnId, inputXml);

				if (insertSucceeded) {
					String parentTxnId = reprocessError.getParentTxnId();
					// As in ignoreError, the state change covers all rows with the same parent
					// transaction id, not only the requested one.
					PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
							.createPLTQueryBuilder();
					pltQryBuilder.appendString("PARENTTXNID",
							"=", parentTxnId);
					Collection reprocessColl = ReprocessErrorDBHome
							.getInstance().listWithWhere(ctx, pltQryBuilder,
									Integer.MAX_VALUE);
					Iterator reprocessIter = reprocessColl.iterator();
					while (reprocessIter.hasNext()) {
						ReprocessError reprocessRec = (ReprocessError) reprocessIter
								.next();
						reprocessRec.setState(PENDING_REPROCESS_STATE);
						ReprocessErrorDBHome.getInstance().update(ctx,
								reprocessRec);
					}
				} else {
					cat.fatal(G11N.getString("resources/afc",
							"Unable to insert record into Error Dispatch Table"));
					throw new YFCException("Insert Failed",
							"Unable to insert record into Error Dispatch Table");
				}
			} else {
				cat.fatal(G11N.getString("resources/afc",
						"The Error is not in Initial or Saved State, Only Errors in Intial or Saved state can be Reprocessed"));
				throw new YFCException("Only Error in Initial or Saved state can be Reprocessed");
			}
		}
		return;
	}

	/*
	 * Input Root Node can have the Attribute ExceptionGroupId
	 * 
	 * Logic: Get the list of errors that belong to the exception Group and
	 * have state Initial or Saved. Update Inbox Reference Table with State as
	 * Dispatch. Insert records into Error Dispatch Table with the fetched
	 * records
	 * 
	 */
	public void reprocessAllErrors(YFSEnvironment oEnv, YFCElement root) {

		YFSContext ctx = (YFSContext) oEnv;

		String excpGroupId = root
				.getAttribute("ExceptionGroupId");
		if (YFCCommon.isVoid(excpGroupId)) {
			throw new YFCException("YFS10013", "ExceptionGroupId is Required");
		}
		// Two lists: sequencedErrors receives rows that a resequence has given a unique key,
		// oListReprocessErrors receives the rest; listWithWhere fills the list passed to it.
		List oListReprocessErrors = new ArrayList();
		List sequencedErrors = new ArrayList();

		// Form the query Builder
		PLTQueryBuilder uniqueQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		// Builds EXCEPTIONGROUPID = id AND ((STATE = Initial) OR (STATE = Saved)) AND UNIQUEKEY <>
		// ' ', sorted by UNIQUEKEY; the paired parentheses keep the OR inside the AND.
		uniqueQryBuilder.appendString("EXCEPTIONGROUPID", "=",
				excpGroupId);
		uniqueQryBuilder.appendAND().appendOpenParenthesis()
				.appendOpenParenthesis();
		uniqueQryBuilder
				.appendString("STATE", "=", INITIAL_STATE)
				.appendCloseParenthesis();
		uniqueQryBuilder.appendOR().appendOpenParenthesis()
				.appendString("STATE", "=", SAVED_STATE);
		uniqueQryBuilder.appendCloseParenthesis().appendCloseParenthesis();
		uniqueQryBuilder.appendAND().appendString(
				"UNIQUEKEY", "<>", " ");
		// Unique keys are zero-padded eight-digit strings from updateProcessingSequence, so text
		// order equals numeric order: 00000010 sorts before 00000020 and 00000100.
		uniqueQryBuilder.appendOrderBy(" order by UNIQUEKEY ");
		ReprocessErrorViewDBHome.getInstance().listWithWhere(ctx,
				uniqueQryBuilder, sequencedErrors, Integer.MAX_VALUE);

		// Form the query Builder
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		// Same condition except UNIQUEKEY = ' ', which selects errors never resequenced; these are
		// ordered by parent transaction id, keeping family members next to each other.
		pltQryBuilder.appendString("EXCEPTIONGROUPID", "=",
				excpGroupId);
		pltQryBuilder.appendAND().appendOpenParenthesis()
				.appendOpenParenthesis();
		pltQryBuilder
				.appendString("STATE", "=", INITIAL_STATE)
				.appendCloseParenthesis();
		pltQryBuilder.appendOR().appendOpenParenthesis()
				.appendString("STATE", "=", SAVED_STATE);
		pltQryBuilder.appendCloseParenthesis().appendCloseParenthesis();
		pltQryBuilder.appendAND().appendString(
				"UNIQUEKEY", "=", " ");
		pltQryBuilder.appendOrderBy(" order by PARENTTXNID ");
		ReprocessErrorViewDBHome.getInstance().listWithWhere(ctx,
				pltQryBuilder, oListReprocessErrors, Integer.MAX_VALUE);

		if (sequencedErrors.size() > 0) {
			// insert into the top of the list all the unique rows
			cat.debug("Some Errors have been Resequenced");
			// Resequenced errors go first. Example: sequenced [A(00000010), B(00000020)] and
			// unsequenced [C, D] give A, B, C, D as the dispatch order.
			oListReprocessErrors.addAll(0, sequencedErrors);
		}

		// With no candidate rows nothing is touched: the inbox update and dispatch inserts run
		// only when at least one row matched.
		if (oListReprocessErrors.size() > 0) {

			// Inbox references are switched to Dispatch before any dispatch row is written; if
			// that raw update fails, no dispatch rows or task queue row are created.
			boolean updateSucceeded = updateInboxReferenceTable(ctx,
					excpGroupId);

			if (updateSucceeded) {
				insertAllIntoErrorDispatchTable(ctx, oListReprocessErrors);
			} else {

				cat.fatal(G11N.getString("resources/afc",
						"Unable to Update Inbox Reference Table"));
				throw new YFCException("YIF0003", "Unable to Update Inbox Reference Table");
			}
		} else {
			throw new YFCException("No records in Initial state found for the Exception Group Id "
					+ excpGroupId);
		}
		return;

	}

	/**
	 * 
	 * The function resequences the errors as per the new order.
	 * 
	 * Sort the List of ErrorTXNid. Match it with EXCEPTIONGROUPID to find the
	 * errors remaining to be reprocessed. Get the specific reprocess record and
	 * change the unique key to the number as per the new sequence.
	 * 
	 * @param root
	 */
	protected void resequenceErrors(YFSEnvironment oEnv, YFCElement root) {
		YFSContext ctx = (YFSContext) oEnv;

		boolean firstTime = true;
		String firstRecordexceptionGroupId = null;

		cat.debug("Input to api is : " + root.getString());

		// This first pass checks every child before anything is written: each must be an
		// IntegrationError element whose record exists and whose exception group is non-void and
		// equal, ignoring case, to the first child's group.
		Iterator i = root.getChildren();
		while (i.hasNext()) {
			YFCElement resequencedErrors = (YFCElement) i.next();
			if (!resequencedErrors.getTagName().equals("IntegrationError")) {
				throw new YFCException("YIF10013", "Invalid XML: IntegrationError Element missing");
			}
			String errorTxnId = resequencedErrors
					.getAttribute("ErrorTxnId");

			ReprocessError reprocessError = ReprocessErrorDBHome.getInstance()
					.selectWithWhere(ctx, getQryBuilderForErrorTx(errorTxnId));

			if (reprocessError == null) {
				throw new YFCException("YFS10013",
						"Record not found for ErrorTxnId: " + errorTxnId);
			}
			String exceptionGroupId = null;
			// The first child fixes the group every later child is compared with; a first child
			// with no group fails the check immediately.
			if (firstTime) {
				firstTime = false;
				firstRecordexceptionGroupId = reprocessError
						.getExceptionGroupId();
				exceptionGroupId = firstRecordexceptionGroupId;

			} else {
				exceptionGroupId = reprocessError
						.getExceptionGroupId();
			}

			if (YFCCommon.isVoid(exceptionGroupId)
					|| !(exceptionGroupId
							.equalsIgnoreCase(firstRecordexceptionGroupId))) {
				throw new YFCException("Incorrect Data In XML",
						"Resequencing can be done for errors belonging to one exception group");

			}
			String resequenceOrder = resequencedErrors
					.getAttribute("SequenceOrder");

			if (YFCCommon.isVoid(errorTxnId)
					|| YFCCommon.isVoid(resequenceOrder)) {
				throw new YFCException("YFS10013", "ErrorTxnId and SequenceOrder are Required");
			}
		}

		// Children are reordered by numeric SequenceOrder; only that order is kept, not the
		// values. Example: X with 5 and Y with 2 become Y then X, and get keys 00000010 and
		// 00000020.
		root.sortNumericChildren(new String[] { "SequenceOrder" });

		cat.debug("Updating Processing Sequence");
		updateProcessingSequence(ctx, root.getChildren());

		return;
	}

	protected void updateProcessingSequence(YFSContext ctx,
			Iterator sequencedErrorsList) {
		// Keys are multiples of ten padded to eight digits: the third element gets 30, formatted
		// as 00000030.
		DecimalFormat format = new DecimalFormat("00000000");
		int count = 0;

		while (sequencedErrorsList.hasNext()) {
			YFCElement resequencedErrors = (YFCElement) sequencedErrorsList
					.next();
			String errorTxnId = resequencedErrors
					.getAttribute("ErrorTxnId");
			String resequenceOrder = format.format((count + 1) * 10);

			// Form the query Builder
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
					.createPLTQueryBuilder();
			pltQryBuilder.appendString("ERRORTXNID", "=",
					errorTxnId);
			// Matches only rows that have a group (EXCEPTIONGROUPID not blank); an ungrouped id
			// finds nothing and is only logged.
			pltQryBuilder.appendAND().appendString(
					"EXCEPTIONGROUPID", "<>", " ");
			ReprocessErrorView reprocessError = ReprocessErrorViewDBHome
					.getInstance().selectWithWhere(ctx, pltQryBuilder);

			if (!YFCCommon.isVoid(reprocessError)) {
				String parentTxnId = reprocessError.getParentTxnId();
				pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("PARENTTXNID", "=",
						parentTxnId);
				// Every row in the family of that parent transaction id gets the same key, so the
				// family is dispatched together when reprocessAllErrors sorts on UNIQUEKEY.
				Collection reprocessColl = ReprocessErrorViewDBHome
						.getInstance().listWithWhere(ctx, pltQryBuilder,
								Integer.MAX_VALUE);
				Iterator reprocess = reprocessColl.iterator();

				while (reprocess.hasNext()) {
					ReprocessErrorView uniqueRec = (ReprocessErrorView) reprocess
							.next();
					String primaryKey = uniqueRec.getErrorTxnId();
					// Get the Specific record and update the new key.
					ReprocessError reprocessRec = ReprocessErrorDBHome
							.getInstance().selectWithPK(ctx, primaryKey);
					reprocessRec.setUniqueKey(resequenceOrder);
					ReprocessErrorDBHome.getInstance().update(ctx,
							reprocessRec);
				}
			} else {
				cat.fatal(G11N.getString("resources/afc",
						"No Records found for Error transaction Id : {1}",
						new String[] { errorTxnId }));

			}
			// count advances even for ids not found, so a missing record leaves a gap in the
			// numbering, e.g. 00000010 then 00000030.
			count++;
		}

	}

	protected void insertAllIntoErrorDispatchTable(YFSContext ctx,
			List reprocessErrors) {

		// Insert all the records into Dispatch Table
		ReprocessErrorView oReprocessError = null;
		String exceptionGroupId = null;
		String flowName = null;
		String subFlowName = null;
		boolean insertSucceeded = false;

		for (int i = 0; i < reprocessErrors.size(); i++) {

			oReprocessError = (ReprocessErrorView) reprocessErrors.get(i);
			String sTxnId = oReprocessError.getErrorTxnId();
			// Group id and sub flow name are overwritten on every pass, so the task queue row
			// after the loop uses the values of the last list element.
			exceptionGroupId = oReprocessError.getExceptionGroupId();
			subFlowName = oReprocessError.getSubFlowName();
			// Passing null makes the dispatch row copy the stored message.
			insertSucceeded = insertIntoErrorDispatchTable(ctx, sTxnId, null);

			if (insertSucceeded) {
				// Update the state in the Reprocess error table
				String parentTxnId = oReprocessError.getParentTxnId();
				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
						.createPLTQueryBuilder();
				pltQryBuilder.appendString("PARENTTXNID", "=",
						parentTxnId);
				Collection reprocessColl = ReprocessErrorDBHome.getInstance()
						.listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE);
				Iterator reprocessIter = reprocessColl.iterator();
				while (reprocessIter.hasNext()) {
					ReprocessError reprocessRec = (ReprocessError) reprocessIter
							.next();
					reprocessRec.setState(PENDING_REPROCESS_STATE);
					ReprocessErrorDBHome.getInstance().update(ctx,
							reprocessRec);
				}
			} else {
				cat.fatal(G11N.getString("resources/afc",
						"Unable to insert record into Error Dispatch Table"));
				// The exception leaves the loop before the task queue insert, so no task row is
				// written for a batch with a failed dispatch insert.
				throw new YFCException("YIF0002", "Unable to insert record into Error Dispatch Table");
			}
		}
		// insert the records into YFS Task Q Table
		insertIntoTaskQ(ctx, exceptionGroupId, subFlowName);
		return;
	}

	protected boolean insertIntoErrorDispatchTable(YFSContext ctx,
			String errorTxnId, String inputXmlMessage) {

		cat.debug("Into insertIntoErrorDispatchTable with " + errorTxnId);

		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		pltQryBuilder.appendString("ERRORTXNID", "=",
				errorTxnId);
		// The base row is looked up again by ErrorTxnId, so the dispatch copy is built from
		// current table values rather than from the caller's view object.
		ReprocessError reprocess = ReprocessErrorDBHome.getInstance()
				.selectWithWhere(ctx, pltQryBuilder);

		// With no matching row nothing is inserted; the method returns true in either case.
		if (null != reprocess) {
			// A new key is drawn for INTEROP_ERROR_DISPATCH and stored in the Storefront field of
			// the dispatch row.
			String primaryKey = InteropErrorDispatchDBHome.getInstance()
					.getUniqueKey(ctx, "INTEROP_ERROR_DISPATCH");
			InteropErrorDispatch errorDispatchRec = InteropErrorDispatch
					.newInstance(ctx);
			errorDispatchRec.setErrorTxnId(reprocess.getErrorTxnId());
			errorDispatchRec.setParentTxnId(reprocess.getParentTxnId());
			errorDispatchRec.setSystemName(reprocess.getSystemName());
			errorDispatchRec.setApiName(reprocess.getApiName());
			errorDispatchRec.setFlowName(reprocess.getFlowName());
			errorDispatchRec.setSubFlowName(reprocess.getSubFlowName());
			errorDispatchRec.setExceptionGroupName(reprocess
					.getExceptionGroupName());
			errorDispatchRec.setExceptionId(reprocess.getExceptionId());
			errorDispatchRec
					.setExceptionGroupId(reprocess.getExceptionGroupId());
			errorDispatchRec.setQueueId(reprocess.getQueueId());
			errorDispatchRec.setTransactionName(reprocess.getTransactionName());
			errorDispatchRec.setStorefront(primaryKey);
			cat.debug("Setting Error Message");
			// A non-null argument overrides the stored message; reprocessError passes its override
			// or fallback, insertAllIntoErrorDispatchTable passes null.
			if (inputXmlMessage != null) {
				errorDispatchRec.setMessage(inputXmlMessage);
			} else {
				errorDispatchRec.setMessage(reprocess.getMessage());
			}
			InteropErrorDispatchDBHome.getInstance().insert(ctx,
					errorDispatchRec);
		}
		return true;
	}

	protected void insertIntoTaskQ(YFSContext ctx, String excpGroupId,
			String subFlowName) {
		cat.debug("Inserting into Task Queue table");
		// The task row links the group, as transaction key, to the sub flow key, with data type
		// BATCHREPROCESS.
		YFS_Task_Queue taskQ = YFS_Task_Queue.newInstance(ctx);
		taskQ.setTransaction_Key(excpGroupId);
		// An unknown sub flow name throws here, before the insert, so no task row is written.
		taskQ.setData_Key(getSubFlowKeyFromName(ctx, subFlowName));
		taskQ.setData_Type("BATCHREPROCESS");
		YFS_Task_QueueDBHome.getInstance().insert(ctx, taskQ);
	}

	private String getSubFlowKeyFromName(YFSContext ctx, String subFlowName) {
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		pltQryBuilder.appendString("SUB_FLOW_NAME", "=",
				subFlowName);
		YFS_SubFlow subFlow = YFS_SubFlowDBHome.getInstance().selectWithWhere(
				ctx, pltQryBuilder);
		// Sub flows are matched by exact name; a missing one is reported as an exception rather
		// than returned as a null key.
		if (subFlow != null) {
			return subFlow.getSubFlowKey();
		} else {
			throw new YFCException("Invalid SubFlowName: " + subFlowName
					+ " provided");
		}
	}

	protected boolean updateInboxReferenceTable(YFSContext ctx,
			String exceptionGroupId) {
		cat.debug("Updating inboxreference table for exceptiongroupId "
				+ exceptionGroupId);
		Statement stmt = null;
		try {

			String updateQuery = getUpdateQuery(exceptionGroupId);

			// Get a connection from the context
			stmt = ctx.getConnectionForTable(
					"YFS_INBOX_REFERENCES").createStatement();
			stmt.executeUpdate(updateQuery);
		} catch (SQLException e) {
			cat.warn(
					"Error while updating record in inbox reference table in updateInboxReferenceTable",
					e);
			return false;
		} finally {
			// Closing in finally covers both the success and failure paths; a close error is only
			// logged and does not change the result.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					cat.warn("Error while closing statement in updateInboxReferenceTable", e);
				}
			}
		}
		return true;
	}

	protected String getUpdateQuery(String exceptionGroupId) {
		// Produces an update of YFS_INBOX_REFERENCES, prefixed with YANTRA_IDENTIFIER, that sets
		// VALUE to Dispatch on the STATE row of every inbox key which also has an
		// EXCEPTIONGROUPREFERENCE row whose VALUE equals the group id.
		StringBuffer inboxQuery = new StringBuffer(" update "
				+ YFSEntityDBHome.YANTRA_IDENTIFIER
				+ " YFS_INBOX_REFERENCES")
				.append(" set VALUE = 'Dispatch' where NAME = 'STATE'");
		// The group id is placed inside a quoted literal after passing through
		// YFCEntityDBHome.fixDBString; no bind parameters are used.
		inboxQuery
				.append(" AND INBOX_KEY IN ( select R2.INBOX_KEY")
				.append(" from YFS_INBOX_REFERENCES R2 where ")
				.append(" R2.NAME='EXCEPTIONGROUPREFERENCE' AND VALUE='")
				.append(YFCEntityDBHome.fixDBString(exceptionGroupId))
				.append("')");
		return inboxQuery.toString();
	}

}
