/*
 * Wraps a ServiceMessage and reads error attributes from it: most values come from the message
 * properties under fixed keys, the rest from the message itself. A ReprocessErrorMessage counts as
 * a retry and supplies parent and error transaction ids; any other message is initial and returns
 * null for both. Getters that call methods which can throw MessagingException log the failure and
 * return null. The boolean getters return false when a property is missing.
 */
package com.pelmevel.interop.services.reprocess;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Properties;

import org.w3c.dom.Document;

/**
 * This is a convenience wrapper for accessing properties of an Error Request
 * message.
 * 
 */
class ErrorDetails implements YIFJAPILiterals {

	/**
	 * Stays null if getProperties threw in the constructor; every property-based getter then
	 * throws NullPointerException.
	 */
	private Properties props;

	// true unless the message is a ReprocessErrorMessage
	private boolean isInitial;

	private ServiceMessage message;

	private static YFCLogCategory cat = YFCLogCategory.instance(ErrorDetails.class);

	/**
	 * Constructs a new error details object with the initial message (or previous
	 * retry message(s)).
	 */
	ErrorDetails(ServiceMessage m) {

		message = m;
		try {
			// A MessagingException is only logged, and the object is still built.
			props = m.getProperties();
		} catch (MessagingException e) {
			cat.fatal(G11N.getString("resources/afc", "Message cannot have null properties here"), e);
		}
		if (m instanceof ReprocessErrorMessage)
			isInitial = false;
		else
			isInitial = true;

	}

	boolean isInitial() {
		return isInitial;
	}

	// parent and error tnx ids applicable only for
	// retry messages
	String getParentTxnId() {
		if (isInitial)
			return null;
		else
			return ((ReprocessErrorMessage) message).getParentTxnId();
	}

	/**
	 * A retry message's own id is its error transaction id; the result is null for initial
	 * messages and when the id cannot be read.
	 */
	String getErrorTxnId() {
		if (isInitial)
			return null;

		try {
			return ((ReprocessErrorMessage) message).getMessageId();
		} catch (MessagingException e) {
			cat.fatal(G11N.getString("resources/afc", "Could not retreive Message id from message"), e);
		}
		return null;
	}

	String getSubFlowName() {
		try {
			return message.getSubFlowName();
		} catch (MessagingException e) {
			cat.fatal(G11N.getString("resources/afc", "Could not retrieve SubFlowName name from message"), e);
			cat.fatal(G11N.getString("resources/afc", "Returning a null SubFlow name for now"));
			return null;
		}
	}

	/**
	 * An ExceptionServiceMessage carries its own api name; for any other message the sub flow name
	 * is returned.
	 */
	String getApiName() {
		try {
			if (message instanceof ExceptionServiceMessage) {
				return ((ExceptionServiceMessage) message).getApiName();
			} else {
				return message.getSubFlowName();
			}
		} catch (MessagingException e) {
			cat.fatal(G11N.getString("resources/afc", "Could not retrieve api name from message"), e);
			cat.fatal(G11N.getString("resources/afc", "Returning a null api name for now"));
			return null;
		}
	}

	/**
	 * Return the user to be used for reprocessing this exception.
	 */
	String getUserId() {
		return props.getProperty("UserId");
	}

	/**
	 * The system name and the flow name both come from the message's flow name.
	 */
	String getSystemName() {
		return message.getFlowName();
	}

	String getFlowName() {
		return message.getFlowName();
	}

	String getAdapterName() {
		return props.getProperty("AdapterName");
	}

	/**
	 * A missing value gives false; otherwise Boolean parsing applies, so "TRUE" gives true while
	 * "yes" or "1" gives false.
	 */
	boolean getReprocessable() {
		if (null == props.getProperty("Reprocess"))
			return false;
		else
			return new Boolean(props.getProperty("Reprocess")).booleanValue();
	}

	String getExceptionQueue() {
		return props.getProperty("ExceptionQName");
	}

	/**
	 * Void gives false, and exactly "N" gives false; any other value, including "n" or "false",
	 * gives true.
	 */
	boolean getIsAgent() {
		if (YFCCommon.isVoid(props.get("IsAgent")))
			return false;
		if (props.get("IsAgent").equals("N"))
			return false;
		return true;
	}

	String getExceptionType() {
		return props.getProperty("ExceptionType");
	}

	String getErrorDescription() {
		return props.getProperty("errorDescription");
	}

	String getErrorCode() {
		return props.getProperty("errorCode");
	}

	String getErrorMessage() {
		return props.getProperty("errorMessage");
	}

	String getErrorStackTrace() {
		return props.getProperty("errorStackTrace");
	}

	public Document getOriginalXMLDoc() {
		return message.getXMLDoc();
	}

	String getOriginalMessage() {
		try {
			return message.getXMLData();
		} catch (MessagingException e) {
			cat.fatal(G11N.getString("resources/afc", "Messaging Exception while retrieivng orig xml"), e);
			return null;
		}
	}

	public String getErrorReferences() {
		return props.getProperty("ExceptionReferences");
	}

	/**
	 * Void gives false; otherwise only a case-insensitive "true" gives true.
	 */
	boolean getIsSequenceable() {
		if (YFCCommon.isVoid(props.getProperty("IsSequenceable")))
			return false;
		else
			return new Boolean(props.getProperty("IsSequenceable")).booleanValue();
	}

	String getExceptionGroupReference() {
		return props.getProperty("ExceptionGroupReference");
	}

	/**
	 * Parsed the same way as IsSequenceable: void or anything other than "true" in any case gives
	 * false.
	 */
	boolean getExceptionGroupReferenceExists() {
		if (YFCCommon.isVoid(props.getProperty("ExceptionGroupReferenceExists")))
			return false;
		else
			return new Boolean(props.getProperty("ExceptionGroupReferenceExists")).booleanValue();
	}

	String getMessageKey() {
		return props.getProperty("MessageKey");
	}

	String getMessageId() {
		return message.getMessageId();
	}

	String getExceptionGroupName() {
		return props.getProperty("ExceptionGroup");
	}

	/**
	 * Returns null for any message that is not an ExceptionServiceMessage.
	 */
	public Properties getErrorRelatedInfoProperties() {
		if (message instanceof ExceptionServiceMessage)
			return ((ExceptionServiceMessage) message).getErrorRelatedInfoProperties();
		else
			return null;
	}

	public String getViewId() {
		return props.getProperty("ViewId");
	}

}
