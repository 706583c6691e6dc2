/*
 * Builds an exception service message from an error document and hands it to an ErrorNotifier,
 * unless alerting is switched off. handleError checks the static override set through
 * setOnErrorRaiseAlert first, and only when that is null falls back to the property value this
 * instance read at construction. createMessage fills the message's properties from the context and
 * from the Error element under the document root, and copies that element's Attribute entries as
 * extra info. The static override is shared by every instance.
 */
package com.pelmevel.interop.services.reprocess;

import com.ibm.sterling.Utils;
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

public class ExceptionHelper
    implements YIFJAPILiterals
{

    /**
     * Reads "yfs.onerror.raisealert" once per instance; a void value falls back to "Y", otherwise
     * the value is trimmed.
     */
    public ExceptionHelper()
    {
        _apiErrorOverride = "Y";
        _apiErrorOverride = InteropResources.getProperty("yfs.onerror.raisealert");
        if(YFCCommon.isVoid(_apiErrorOverride))
            _apiErrorOverride = "Y";
        else
            _apiErrorOverride = _apiErrorOverride.trim();
    }

    /**
     * Replaces the shared override and returns the previous value so a caller can restore it;
     * setting null hands the decision back to each instance's property.
     */
    public static Boolean setOnErrorRaiseAlert(Boolean raiseAlert)
    {
        Boolean ret = globalRaiseAlert;
        globalRaiseAlert = raiseAlert;
        return ret;
    }

    public void handleError(YFSContext ctx, String transactionName, YFCDocument errorDoc)
    {
        // Uses the default type "UIEXCEPTION" and consolidation set to true.
        handleError(ctx, transactionName, "UIEXCEPTION", true, errorDoc);
    }

    public void handleError(YFSContext ctx, String transactionName, String exceptionType, boolean consolidate, YFCDocument errorDoc)
    {
        // a global setting, when present, takes precedence over the configured property
        if(globalRaiseAlert == null)
        {
            // With no global override, the property alone decides, and a value that Utils.isFalse
            // accepts suppresses the alert.
            if(Utils.isFalse(_apiErrorOverride))
                return;
        } else
        if(!globalRaiseAlert.booleanValue())
            return;
        // Errors from "multiApi" transactions never produce a notification.
        if("multiApi".equals(transactionName))
            return;
        ServiceMessage unsyncMessage = createMessage(ctx, transactionName, exceptionType, consolidate, errorDoc);
        // The notifier is told whether the failing call was a system call.
        ErrorNotifier notifier = new ErrorNotifier(unsyncMessage, ctx.isSystemCall());
        notifier.notifyError();
    }

    private ServiceMessage createMessage(YFSContext ctx, String transactionName, String exceptionType, boolean consolidate, YFCDocument errorDoc)
    {
        ExceptionServiceMessage message = new ExceptionServiceMessage();
        message.setApiName(transactionName);
        cat.debug((new StringBuilder()).append("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$APIName:").append(transactionName).append(":Type:").append(ctx.getCallType()).append(":Name:").append(ctx.getCallName()).toString());
        // A flow name is recorded only for calls of type "Service", using the call name.
        if(YFCCommon.equals(ctx.getCallType(), "Service"))
            message.setFlowName(ctx.getCallName());
        Properties errorProps = message.getProperties();
        if(null == errorProps)
        {
            errorProps = new Properties();
            message.setProperties(errorProps);
        }
        // A null or empty type, possible through the five-argument overload, is replaced by
        // "UIEXCEPTION".
        if(YFCCommon.isStringVoid(exceptionType))
            exceptionType = "UIEXCEPTION";
        errorProps.setProperty("ExceptionType", exceptionType);
        errorProps.setProperty("Consolidate", Boolean.toString(consolidate));
        YFCElement errorElem = errorDoc.getDocumentElement().getChildElement("Error");
        cat.assertLog(null != errorElem, "Error Element cannot be null here");
        setErrorProperties(message, errorDoc, errorElem);
        setErrorRelatedMoreInfo(message, errorElem);
        String userId = ctx.getUserId();
        // A context without a user id raises YCP0084, so no message is built for an anonymous
        // call.
        if(YFCCommon.isVoid(userId))
        {
            YFCException ex = new YFCException("YCP0084");
            throw ex;
        } else
        {
            errorProps.setProperty("UserId", userId);
            String tokenID = ctx.getTokenID();
            if(!YFCCommon.isStringVoid(tokenID))
                errorProps.setProperty("TokenID", tokenID);
            if(ctx.getViewId() != null)
                errorProps.setProperty("ViewId", ctx.getViewId());
            // Local clock minus database time in milliseconds; for example, a local time of 10,500
            // and a database time of 10,000 give "500".
            errorProps.setProperty("DBTimeDiff", String.valueOf(System.currentTimeMillis() - ctx.getDBDate().getTime()));
            // The message reuses the context's pool resolver rather than resolving pools again.
            message.setExistingPoolResolver(ctx.getPoolResolver());
            return message;
        }
    }

    private void setErrorProperties(ExceptionServiceMessage message, YFCDocument errorDoc, YFCElement errorElem)
    {
        Properties errorProps = message.getProperties();
        // Without an Error element, no error fields are set, while the type, consolidation and
        // user properties still are.
        if(errorElem == null)
            return;
        String errorCode = errorElem.getAttribute("ErrorCode");
        String errorDesc = errorElem.getAttribute("ErrorDescription");
        cat.assertLog(null != errorCode, "Error Code cannot be null here");
        cat.assertLog(null != errorDesc, "Error Description cant be null");
        // The whole error document is stored as text alongside the separate code and description.
        errorProps.setProperty("errorMessage", errorDoc.getString());
        errorProps.setProperty("errorCode", errorCode);
        errorProps.setProperty("errorDescription", errorDesc);
        YFCElement eStack = errorElem.getChildElement("Stack");
        if(eStack != null)
        {
            errorProps.setProperty("errorStackTrace", eStack.getString());
        }
    }

    private void setErrorRelatedMoreInfo(ExceptionServiceMessage message, YFCElement errorElem)
    {
        Properties errorMoreInfoProps = message.getErrorRelatedInfoProperties();
        if(null == errorMoreInfoProps)
        {
            errorMoreInfoProps = new Properties();
            message.setErrorRelatedInfoProperties(errorMoreInfoProps);
        }
        YFCNodeList moreInfoList = errorElem.getElementsByTagName("Attribute");
        if(moreInfoList == null)
            return;
        // Each Attribute that getElementsByTagName finds under Error becomes a name/value pair.
        // ErrorCode, ErrorDescription and void names are skipped, a missing Value becomes "", and
        // a repeated name keeps the last value.
        for(int i = 0; i < moreInfoList.getLength(); i++)
        {
            YFCElement ele = (YFCElement)moreInfoList.item(i);
            String name = ele.getAttribute("Name");
            if(!YFCCommon.equals(name, "ErrorCode") && !YFCCommon.equals(name, "ErrorDescription") && !YFCCommon.isVoid(name))
                errorMoreInfoProps.setProperty(name, ele.getAttribute("Value", ""));
        }

    }

    private static YFCLogCategory cat = YFCLogCategory.instance(com.pelmevel.interop.services.reprocess.ExceptionHelper.class);
    /**
     * Null means no global override is set.
     */
    private static Boolean globalRaiseAlert = null;
    private String _apiErrorOverride;

}
