/*
 * Records a failed service message as an error, either as a reprocessable error row plus an
 * exception console entry or as a console entry only. The constructor builds an ErrorDetails from
 * the message, and notifyError picks the handler from its reprocessable flag. notifyError suspends
 * the caller's transaction around the handler, so each handler works in a context it opens itself,
 * commits and closes in a finally block. A per-thread flag stops a non-reprocessable notification
 * from re-entering itself. Both handlers log any failure and rethrow it as a MessagingException.
 */
package com.pelmevel.interop.services.reprocess;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.util.TransactionWrapper;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbclasses.ReprocessErrorDBHome;
import com.pelmevel.shared.dbi.ReprocessError;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfs.core.YFSEntityDBHome;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

class ErrorNotifier {

	private ServiceMessage message;

	private static YFCLogCategory cat = YFCLogCategory
			.instance(ErrorNotifier.class);

	private ErrorDetails errorDetails;

	/**
	 * The limits are UTF-8 byte counts passed to truncateString. This one is only the default when
	 * yfs.reprocess.MaxErrorMessageLength cannot be read.
	 */
	private static final int MAX_ERROR_MESSAGE_LENGTH = 4000;

	private static final int MAX_ERROR_DESC_LENGTH = 1024;

	private static final int MAX_ERROR_CODE_LENGTH = 40;

	/**
	 * Read only in handleNonReprocessError, where it marks the new context as a system call.
	 */
	private final boolean fromSystemCall;

	ErrorNotifier(ServiceMessage m) throws MessagingException {
		this(m, false);
	}

	ErrorNotifier(ServiceMessage m, boolean bFromSystemCall)
			throws MessagingException {
		message = m;
		this.fromSystemCall = bFromSystemCall;
		// The properties are required because setDBTimeFromProperties reads them without a null
		// check.
		cat.assertLog(null != message.getProperties(),
				"The message cannot have null properties");

		errorDetails = new ErrorDetails(message);
	}

	/**
	 * Per-thread flag that is true only while notifyError runs a handler on this thread. Its
	 * initial value of FALSE means the first get() on a thread never returns null.
	 */
	private static ThreadLocal<Boolean> insideNonreprocessError = new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return Boolean.FALSE;
		}
	};

	/**
	 * Corresponding notify error to be called when something goes wrong
	 * processing a message
	 */
	void notifyError() {

		// this avoids redundant error notification, especially in the case of
		// infinite loops.
		if (insideNonreprocessError.get().booleanValue()
				&& !errorDetails.getReprocessable()) {
			// A non-reprocessable error raised while this thread is already notifying is dropped
			// here, which stops endless notify loops. Reprocessable errors still pass through.
			cat
					.warn("Error notification failed, not attempting a second notification");
			return;
		}

		// The suspended transaction is resumed in the finally block even when the handler throws,
		// so the caller's transaction is never left suspended.
		Object txInfo = TransactionWrapper.suspendTranscation();

		insideNonreprocessError.set(true);

		try {
			if (errorDetails.getReprocessable()) {
				handleReprocessError();
			} else {
				handleNonReprocessError();
			}
		} finally {
			// The flag is cleared before the resume, so it is false whenever no handler is
			// running.
			insideNonreprocessError.set(false);
			TransactionWrapper.resumeTransaction(txInfo);
		}
	}

	/**
	 * Shortens the string until its UTF-8 encoding fits in maxBytes and logs each pass. A null or
	 * empty string is returned unchanged, and a maxBytes of 0 gives an empty string. For example,
	 * 1000 two-byte characters are 2000 bytes; with a limit of 1024, bytesPerChar is 2.0 and
	 * extraChars is (5+2000-1024)/2 = 490, so 510 characters (1020 bytes) remain after one pass.
	 */
	private String truncateString(String fieldName, String stringToTruncate,
			int maxBytes) throws UnsupportedEncodingException {
		
		String ret = stringToTruncate;
		if(maxBytes == 0) {
			return "";
		}
		if (ret != null && ret.length() > 0) {
			byte bytes[] = ret.getBytes("UTF-8");
			while (bytes.length > maxBytes && ret.length() > 0) {
				cat.error(G11N.getString("resources/afc", "Truncating ")
						+ fieldName + ". Byte Length " + bytes.length + " > "
						+ maxBytes);
				// approximate required truncation and retry
				double bytesPerChar = (double) bytes.length / ret.length();
				// The 5 extra bytes overshoot the estimate so that mixed-width text usually fits
				// in one pass. Forcing at least one character guarantees the loop makes progress.
				int extraChars = (int) (((double) 5 + bytes.length - maxBytes) / bytesPerChar);
				if (extraChars < 1)
					extraChars = 1;
				int newLen = ret.length() - extraChars;
				// A negative length gives an empty string, which ends the loop through the
				// ret.length() > 0 check.
				if (newLen < 0) {
					ret = "";
				} else {
					ret = ret.substring(0, newLen);
				}
				bytes = ret.getBytes("UTF-8");
				// now check again - and iterate
			}
		}
		return ret;
	}

	/**
	 * This method records the error as a reprocess error and notifies the
	 * exception console.
	 */
	void handleReprocessError() {

		YFSContext ctx = null;

		int maxErrMesgLen = MAX_ERROR_MESSAGE_LENGTH;

		// If the configuration cannot be read, the default of 4000 bytes stays in effect.
		try {
			maxErrMesgLen = YFCConfigurator.getInstance().getIntProperty(
					"yfs.reprocess.MaxErrorMessageLength",
					MAX_ERROR_MESSAGE_LENGTH);
		} catch (Exception e) {
			cat
					.error(
							G11N
									.getString("resources/afc",
											"could not get max error message length from yfs.properties"),
							e);
		}

		try {

			cat
					.debug("Handling an initial error.  First creating a YFS Context");

			InteropEnvStub env = new InteropEnvStub("ErrorNotifier",
					"ErrorNotifier");

			// The context belongs to this notification alone and is closed in the finally block
			// whatever happens.
			ctx = YFSContextManager.getInstance().getContextFor(env);

			// Set db time
			setDBTimeFromProperties(ctx);

			ReprocessError rep = ReprocessError.newInstance(ctx);

			String flowName = errorDetails.getFlowName();
			cat.assertLog(null != flowName, "Flow Name cannot be null here");
			rep.setFlowName(flowName);

			String subFlowName = errorDetails.getSubFlowName();
			cat
					.assertLog(null != subFlowName,
							"SubFlow Name cannot be null here");
			rep.setSubFlowName(subFlowName);

			String messageId = errorDetails.getMessageId();
			cat.assertLog(null != messageId, "Message Id cannot be null here");
			rep.setTransactionName(messageId);

			String exceptionQueue = errorDetails.getExceptionQueue();
			if (null != exceptionQueue) {
				rep.setQueueId(exceptionQueue);
			}

			String errorDesc = errorDetails.getErrorDescription();

			String errorCode = errorDetails.getErrorCode();

			String errorMessage = errorDetails.getErrorMessage();

			cat.assertLog(null != errorDesc,
					"The error description cannot be null here");

			cat.assertLog(null != errorCode,
					"The error code cannot be null here");

			cat.assertLog(null != errorMessage,
					" The error message cannot be null here");

			// Logs each size under both the platform default charset and UTF-8. The truncation
			// that follows measures UTF-8 only.
			if (YFCLogUtil.isDebugEnabled()) {
				cat.debug("Byte Size of errorXml: "
						+ errorMessage.getBytes().length);
				cat.debug("Byte Size of errorDesc: "
						+ errorDesc.getBytes().length);
				cat.debug("Byte Size of errorCode: "
						+ errorCode.getBytes().length);
				cat.debug("UTF-8 Byte Size of errorXml: "
						+ errorMessage.getBytes("UTF-8").length);
				cat.debug("UTF-8 Byte Size of errorDesc: "
						+ errorDesc.getBytes("UTF-8").length);
				cat.debug("UTF-8 Byte Size of errorCode: "
						+ errorCode.getBytes("UTF-8").length);
			}

			// The code, description and message are cut to 40 bytes, 1024 bytes and the configured
			// limit in that order. References are cut to 2048 bytes, and only when they are
			// non-void.
			errorCode = truncateString("Error Code", errorCode,
					MAX_ERROR_CODE_LENGTH);
			errorDesc = truncateString("Error Description", errorDesc,
					MAX_ERROR_DESC_LENGTH);
			errorMessage = truncateString("Error XML", errorMessage,
					maxErrMesgLen);

			String errorReferences = errorDetails.getErrorReferences();

			if (!YFCCommon.isVoid(errorReferences)) {
				errorReferences = truncateString("Error Reference",
						errorReferences, 2048);
				rep.setErrorReference(errorReferences);
			}
			rep.setErrorString(errorDesc);
			rep.setErrorCode(errorCode);

			rep.setErrorMessage(errorMessage);

			// set the original message...

			String originalMessage = errorDetails.getOriginalMessage();

			Document origDoc = errorDetails.getOriginalXMLDoc();

			String yantraMessageID = null;

			// YantraMessageGroupID is read from the root of the original document when one is
			// held; otherwise the original string is parsed. A parse failure is logged and leaves
			// the ID null, so it is not set on the row.
			if (origDoc != null) {
				YFCElement rootElem = YFCDocument.getDocumentFor(origDoc)
						.getDocumentElement();

				if (rootElem.hasAttribute("YantraMessageGroupID")) {
					yantraMessageID = rootElem
							.getAttribute("YantraMessageGroupID");

				}
			} else {
				try {
					YFCElement rootElem = YFCDocument.parse(originalMessage)
							.getDocumentElement();
					if (rootElem.hasAttribute("YantraMessageGroupID")) {
						yantraMessageID = rootElem
								.getAttribute("YantraMessageGroupID");
					}
				} catch (SAXParseException e) {
					cat
							.error(G11N
									.getString(
											"resources/afc",
											"The invalid XML is: {1}",
											new String[] { originalMessage }));
				}
			}

			cat.assertLog(null != originalMessage,
					"The original message cannot be null here");
			rep.setMessage(originalMessage);

			if (!YFCCommon.isVoid(yantraMessageID)) {
				rep.setYantraMessageID(yantraMessageID);
			}

			// The generated unique key becomes this row's errorTxnId.
			String errorTxnId = ReprocessErrorDBHome.getInstance().getUniqueKey(
					ctx, "YFS_REPROCESS_ERROR");

			cat.assertLog(null != errorTxnId,
					"Generated key cannot be null");
			rep.setErrorTxnId(errorTxnId);

			// An initial error is its own parent. A repeat error reuses the stored parent and
			// marks all earlier rows of that parent Modified. The update runs before the insert,
			// so the new row keeps the state Initial.
			if (errorDetails.isInitial()) {
				rep.setParentTxnId(errorTxnId);
				rep.setState("Initial");
			} else {
				String parentTxnId = errorDetails.getParentTxnId();
				cat.assertLog(null != parentTxnId,
						"Parent Txn ID cannot be null here");
				rep.setParentTxnId(parentTxnId);
				rep.setState("Initial");
				setPrevErrorsToModified(ctx, parentTxnId);
			}

			// notify the exception console

			ExceptionConsoleNotifier consoleNotifier = new ExceptionConsoleNotifier(
					ctx, message, errorDetails);

			// The inbox key returned by the console is stored as the row's exception id.
			String inboxKey = consoleNotifier.notifyReprocessException(errorTxnId);

			rep.setExceptionId(inboxKey);

			// For sequenceable errors the group id is the existing group reference if there is
			// one, else the console's group reference, else the inbox key.
			if (errorDetails.getIsSequenceable()) {

				rep.setExceptionGroupName(errorDetails.getExceptionGroupName());

				if (errorDetails.getExceptionGroupReferenceExists()) {

					rep.setExceptionGroupId(errorDetails
							.getExceptionGroupReference());
				} else {

					String exceptionGrpRef = consoleNotifier
							.getExceptionGrpReference();

					if (YFCCommon.isVoid(exceptionGrpRef)) {
						rep.setExceptionGroupId(inboxKey);
					} else {
						rep.setExceptionGroupId(exceptionGrpRef);
					}

				}
			}
			// write out the record...
			ReprocessErrorDBHome.getInstance().insert(ctx, rep);

			// One commit at the end saves the insert and the Modified update together. On an
			// exception the context is closed with no commit.
			ctx.commit();

		} catch (Exception e) {
			cat.fatal(G11N.getString("resources/afc",
					"Could not notify reprocess error message"), e);
			throw new MessagingException(e);
		} finally {
			if (null != ctx) {
				ctx.close();
			}
		}

	}

	void setStateToInitial(YFSContext ctx, String parentTxnId, String errorTxnId) {
	}

	/**
	 * Builds the update with parentTxnId passed through fixDBString and runs it on the connection
	 * for YFS_REPROCESS_ERROR. A SQLException is only logged, so handleReprocessError still goes
	 * on to insert the new row.
	 */
	private void setPrevErrorsToModified(YFSContext ctx, String parentTxnId) {

		try {
			String updateString = new StringBuffer("update "
					+ YFSEntityDBHome.YANTRA_IDENTIFIER + " ").append(
					"YFS_REPROCESS_ERROR").append(
					" SET STATE='Modified' ").append(
					" WHERE PARENTTXNID='"
							+ YFCEntityDBHome.fixDBString(parentTxnId) + "'")
					.toString();

			cat.debug("Updating error status to Modified");
			Statement updateStmt = ctx.getConnectionForTable(
					"YFS_REPROCESS_ERROR").createStatement();

			cat.debug("Updating using the sql: " + updateString);
			int updateCount = updateStmt.executeUpdate(updateString);
			updateStmt.close();
			cat
					.assertLog(updateCount >= 0,
							"Looks like the status has not been updated to Modified");
			cat.debug("Updated " + updateCount + "rows");
			cat
					.debug("finished updating status to Modified in setPrevErrorsToModified");

		} catch (SQLException e) {
			cat.fatal("SQLException", e);
		}
	}

	/**
	 * This method handles non-reprocessable error message
	 */

	void handleNonReprocessError() {

		YFSContext ctx = null;

		try {

			// Unlike the reprocess path, this builds a YCPContext directly. It takes UserId and,
			// when the key is present, TokenID from the message properties.
			ctx = new YCPContext("IntegrationAdapter", "IntegrationAdapter");

			if (fromSystemCall == true) {
				ctx.setSystemCall(true);
			}

			Properties props = message.getProperties();

			if (props != null) {

				String contextUserID = (String) props.get("UserId");
				ctx.setUserID(contextUserID);

				if (props.containsKey("TokenID")) {
					String tokenID = (String) props.get("TokenID");
					ctx.setTokenID(tokenID);
				}
			}

			// Data security extensions are turned off on this context before the console is
			// notified.
			ctx.setDataSecurityExtensionDisabled(true);

			appendExistingFacts(ctx, this.message);

			setDBTimeFromProperties(ctx);

			ExceptionConsoleNotifier consoleNotifier = new ExceptionConsoleNotifier(
					ctx, message, errorDetails);

			consoleNotifier.notifyNonReprocessException();

			ctx.commit();

		} catch (Exception e) {
			cat.fatal(G11N.getString("resources/afc",
					"Could not handle non reprocess error"), e);
			throw new MessagingException(e);
		} finally {
			if (null != ctx) {
				ctx.close();
			}
		}

	}

	/**
	 * DBTimeDiff is a number of milliseconds subtracted from the current time. For example, a
	 * value of 2000 sets the context's DB time 2 seconds behind now. A value that is zero,
	 * negative, blank or not a number leaves the context unchanged.
	 */
	private void setDBTimeFromProperties(YFSContext ctx) {
		String sTimeDiff = message.getProperties().getProperty(
				"DBTimeDiff");
		if (!YFCCommon.isVoid(sTimeDiff)) {
			try {
				long timeDiff = Long.parseLong(sTimeDiff);
				if (timeDiff > 0) {
					long dbTime = System.currentTimeMillis() - timeDiff;
					YFCDate ydate = new YFCDate(dbTime);
					ctx.setDBTime(ydate);
				}
			} catch (NumberFormatException e) {
				cat.debug("NumberFormatException occured." + e.getMessage());
			}
		}

	}

	/**
	 * Copies the facts of the message's existing pool resolver onto the new context. This happens
	 * only for an ExceptionServiceMessage when the colony feature is enabled and the resolver is
	 * non-void.
	 */
	private void appendExistingFacts(YFSContext ctx, ServiceMessage message) {
		if (message instanceof ExceptionServiceMessage
				&& ColonyUtil.isEnabled()) {
			PoolNameResolver existingPoolResolver = ((ExceptionServiceMessage) message)
					.getExistingPoolResolver();
			if (!YFCObject.isVoid(existingPoolResolver)) {
				cat.debug("Applying the existing fact set on new context");
				ctx.getPoolResolver().addAllFacts(existingPoolResolver);
			}
		}
	}
}
