/*
 * Turns an error document raised in an API call into an exception service message and hands it to
 * ErrorNotifier. handleError first decides whether alerts are raised: a static override set
 * through setOnErrorRaiseAlert wins when not null; otherwise the yfs.onerror.raisealert property
 * read at construction applies, where N disables. multiApi calls are skipped. createMessage copies
 * the Error element's code, description, stack and extra attributes, plus the caller's user,
 * token, view, DB time offset and pool facts, into the message.
 */
package com.pelmevel.interop.services.reprocess;

import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.util.InteropResources;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.Properties;

public class ExceptionHelper implements YIFJAPILiterals
{
	private static YFCLogCategory cat = YFCLogCategory.instance(ExceptionHelper.class);
	/**
	 * Static override shared by every instance; null means defer to the property value.
	 */
	private static Boolean globalRaiseAlert = null;
	private String _apiErrorOverride = "Y";

	public ExceptionHelper()
	{
		// A void property falls back to Y, so alerts are raised unless the property is N in any
		// letter case.
		_apiErrorOverride = InteropResources.getProperty("yfs.onerror.raisealert");
		if (YFCCommon.isVoid(_apiErrorOverride)) {
			_apiErrorOverride = "Y";
		}
		_apiErrorOverride = _apiErrorOverride.trim();
	}

	/**
	 * Replaces the override and returns the previous value so a caller can restore it later;
	 * passing null restores use of the property.
	 */
	public static Boolean setOnErrorRaiseAlert(Boolean b)
	{
		Boolean ret = globalRaiseAlert;
		globalRaiseAlert = b;
		return ret;

	}

	public void handleError(YFSContext ctx, String transactionName, YFCDocument errorDoc)
	{
		if (globalRaiseAlert == null) {
			// This code is executed only when it is not set explicitly via the
			// API
			// Use the property value

			if (_apiErrorOverride.equalsIgnoreCase("N")) {
				// This is disabled, Do nothing
				return;
			}

		} else if (!globalRaiseAlert) {
			// this is explicitly to be disabled
			return;
		}

		if (YFCCommon.equals(transactionName, "multiApi")) {
			// Don't handle it for multiapi
			return;
		}
		ServiceMessage message = createMessage(ctx, transactionName, errorDoc);
		// The notifier is marked as a system call when the calling context is one.
		ErrorNotifier notifier = new ErrorNotifier(message, ctx.isSystemCall());
		notifier.notifyError();
	}

	private ServiceMessage createMessage(YFSContext ctx, String transactionName, YFCDocument errorDoc)
	{
		ExceptionServiceMessage message = new ExceptionServiceMessage();
		message.setApiName(transactionName);

		cat.debug("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$APIName:" + transactionName+":Type:"+ctx.getCallType()+":Name:"+ctx.getCallName());
		// A flow name is set only when the caller is a service, using the service's call name.
		if (YFCCommon.equals(ctx.getCallType(),"Service")){
			message.setFlowName(ctx.getCallName());
		}
		Properties errorProps = message.getProperties();
		if (null == errorProps) {
			errorProps = new Properties();
			message.setProperties(errorProps);
		}
		errorProps.setProperty("ExceptionType", "UIEXCEPTION");
		// The Error child of the root supplies the code, description, stack and extra attributes.
		YFCElement errorElem = errorDoc.getDocumentElement().getChildElement("Error");
		cat.assertLog(null != errorElem, "Error Element cannot be null here");
		setErrorProperties(message, errorDoc, errorElem);
		setErrorRelatedMoreInfo(message, errorElem);

		String userId = ctx.getUserId();
		// A context without a user ID cannot produce a message; YCP0084 is thrown before any
		// notification.
		if (YFCCommon.isVoid(userId)) {
			YFCException ex = new YFCException("YCP0084");
			throw ex;
		}
		errorProps.setProperty("UserId", userId);
		// pass the token on with the message
		String tokenID = ctx.getTokenID();
		if (!YFCCommon.isStringVoid(tokenID))
			errorProps.setProperty("TokenID", tokenID);
		
		if (ctx.getViewId() != null) {
			errorProps.setProperty("ViewId", ctx.getViewId());
		}
		// Offset of the local clock from the context's DB date in milliseconds; ErrorNotifier
		// subtracts it from its own current time to rebuild the DB time. For example, local 10000
		// and DB 8500 store 1500.
		errorProps.setProperty("DBTimeDiff", String.valueOf(System.currentTimeMillis()
		        - ctx.getDBDate().getTime()));

		// setting facts
		message.setExistingPoolResolver(ctx.getPoolResolver());
		
		return message;
	}

	private void setErrorProperties(ExceptionServiceMessage message, YFCDocument errorDoc, YFCElement errorElem)
	{
		Properties errorProps = message.getProperties();
		if (errorElem == null) {
			return;
		}

		String errorCode = errorElem.getAttribute("ErrorCode");
		String errorDesc = errorElem.getAttribute("ErrorDescription");

		cat.assertLog(null != errorCode, "Error Code cannot be null here");
		cat.assertLog(null != errorDesc, "Error Description cant be null");

		// The whole error document is stored as the error message, next to the code and
		// description attributes.
		errorProps.setProperty("errorMessage", errorDoc.getString());
		errorProps.setProperty("errorCode", errorCode);
		errorProps.setProperty("errorDescription", errorDesc);

		YFCElement eStack = errorElem.getChildElement("Stack");
		if (eStack != null) {
			errorProps.setProperty("errorStackTrace", eStack.getString());
		}
	}

	private void setErrorRelatedMoreInfo(ExceptionServiceMessage message, YFCElement errorElem)
	{
		Properties errorMoreInfoProps = message.getErrorRelatedInfoProperties();
		if (null == errorMoreInfoProps) {
			errorMoreInfoProps = new Properties();
			message.setErrorRelatedInfoProperties(errorMoreInfoProps);
		}

		// Each Attribute element with a non-blank Name becomes an extra property, with a missing
		// Value giving an empty string. ErrorCode and ErrorDescription are skipped since
		// setErrorProperties already records them.
		YFCNodeList moreInfoList = errorElem.getElementsByTagName("Attribute");
		if (moreInfoList == null)
			return;

		int length = moreInfoList.getLength();
		for (int itr = 0; itr < length; itr++) {
			YFCElement ele = (YFCElement) moreInfoList.item(itr);

			String name = ele.getAttribute("Name");
			if (YFCCommon.equals(name, "ErrorCode") || YFCCommon.equals(name, "ErrorDescription"))
				continue;
			if (!YFCCommon.isVoid(name))
				errorMoreInfoProps.setProperty(name, ele.getAttribute("Value", ""));
		}
	}

}
