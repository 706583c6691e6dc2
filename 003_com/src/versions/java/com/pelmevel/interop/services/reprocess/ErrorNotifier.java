/*
 * Records a failed service message as an error. Reprocessable failures become a row in the
 * reprocess error table plus an exception console entry; all other failures go only to the
 * exception console. A caller builds an instance from the failed message, which is read into
 * ErrorDetails once in the constructor, and then calls notifyError. notifyError suspends the
 * thread's transaction, picks one of the two handlers, and resumes the transaction afterwards.
 * Each handler opens, commits and closes its own context, and both rebase that context's DB time
 * from the message's DBTimeDiff property.
 */
package com.pelmevel.interop.services.reprocess;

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

/** 
 * This class is initialised with the failed message and it notifies failure.
 * Reprocessable errors are recorded in the reprocess error table;
 * all other errors are only notified to the exception console.
 */
class ErrorNotifier{

    /**
     * The failed message. Its properties supply the DB time offset and, on the non-reprocessable
     * path, the user ID, token and existing facts.
     */
    private ServiceMessage message ;
    private static YFCLogCategory cat = YFCLogCategory.instance(ErrorNotifier.class);
    /**
     * Values read from the message once at construction; both handlers use them to fill the error
     * row and the console notification.
     */
    private ErrorDetails errorDetails;
    /**
     * Default maximum length of error messages.
     */
    private static final int MAX_ERROR_MESSAGE_LENGTH = 4000;
    /**
     * Maximum length of the error description.
     *
     */
    private static final int MAX_ERROR_DESC_LENGTH = 1024;
    /**
     * Maximum length of the error code.
     */
    private static final int MAX_ERROR_CODE_LENGTH = 40;

    /**
    * Used to indicate if this notification is from a system call.
    * If this is true, the YFSContext object's isSystemCall
    * will be set to true.
    */
    private final boolean fromSystemCall;

    
    ErrorNotifier(ServiceMessage m) throws MessagingException{
        this(m, false);
    }

    /**
     * The null-properties check only logs through assertLog; it does not stop construction.
     */
    ErrorNotifier(ServiceMessage m, boolean bFromSystemCall) throws MessagingException{
        message = m;
        fromSystemCall = bFromSystemCall;
        cat.assertLog(null != message.getProperties(), "The message cannot have null properties");
        errorDetails = new ErrorDetails(message);
    }
    
    /**
     * Per-thread marker that is true while notifyError is running on this thread. A nested
     * non-reprocessable notification sees it and gives up instead of attempting a second
     * notification.
     */
    private static ThreadLocal<Boolean> insideNonreprocessError = new ThreadLocal<Boolean>(){
        protected Boolean initialValue() {
            return Boolean.FALSE;
        }
    };
    
    void notifyError(){
        // Only the non-reprocessable case is refused while the flag is set; a nested reprocessable
        // error still goes ahead.
        if (insideNonreprocessError.get().booleanValue() && !errorDetails.getReprocessable()) {
            cat.warn("Error notification failed, not attempting a second notification");
            return;
        }
        // The thread's current transaction is suspended so the error row and console entry are
        // written by their own context apart from the work that failed. It is resumed in the
        // finally block even when a handler throws.
        Object txInfo = TransactionWrapper.suspendTranscation();
        insideNonreprocessError.set(true);
        
        try {
            if (errorDetails.getReprocessable()) {
                handleReprocessError();
            } else {
                handleNonReprocessError();
            }
        } finally {
            // The flag is cleared before the transaction is resumed, so a later notification on
            // this thread is allowed again.
            insideNonreprocessError.set(false);
            TransactionWrapper.resumeTransaction(txInfo);
        }
    }
    
    /**
     * Returns the string cut down until its UTF-8 encoding is at most maxBytes bytes. Null and
     * empty strings come back unchanged, and a limit of zero gives an empty string. Each pass
     * drops an estimated number of trailing characters and re-encodes, so mixed-width text may
     * need several passes.
     */
    private String truncateString(String fieldName, String stringToTruncate, int maxBytes) throws UnsupportedEncodingException  {
        
        String ret = stringToTruncate;
        if (maxBytes == 0){
            return "";
        }
        
        if (ret != null && ret.length() > 0) {
            
            byte[] bytes =  ret.getBytes("UTF-8");
            // Shorten by an estimate of the surplus characters until the UTF-8 size fits
            while (bytes.length > maxBytes && ret.length() > 0) {
                cat.error("Truncating " + fieldName + ". Byte Length " + bytes.length + " > " + maxBytes);
                // The average bytes per character turns the byte surplus into a character count.
                // Five extra bytes are added to the surplus so the cut tends to land under the
                // limit.
                double bytesPerChar = (double) bytes.length / (double) ret.length();
                // For 30 two-byte characters (60 bytes) and a limit of 40: bytesPerChar is 2.0 and
                // extraChars is (5 + 60 - 40) / 2 = 12. That leaves 18 characters, or 36 bytes,
                // which ends the loop. For 50 ASCII characters and a limit of 40, 15 characters
                // are dropped, leaving 35.
                int extraChars = (int) (( 5.0  + ((double) bytes.length)- ((double) maxBytes))/bytesPerChar);
                // At least one character is removed per pass, so the loop always makes progress.
                if (extraChars <1){
                    extraChars = 1;
                }
                int newLen = ret.length() - extraChars;
                
                // A surplus larger than the string empties it, which also ends the loop.
                if ((newLen) < 0){
                    ret = "";
                }

                else {
                    ret  = ret.substring(0,newLen);
                }
                bytes =  ret.getBytes("UTF-8");
            }
        }
        return ret;
    }
    
    /**
     * Writes a new reprocess error row and its console entry within one freshly obtained context.
     * Any failure is logged as fatal and rethrown as MessagingException, and the context is closed
     * in every case.
     */
    void handleReprocessError(){
        
        YFSContext ctx = null;
        // The configured limit yfs.reprocess.MaxErrorMessageLength is read with 4000 as its
        // default; if reading it throws, the local value stays 4000 and processing continues.
        int maxErrMesgLen =4000;
        try {
            maxErrMesgLen = YFCConfigurator.getInstance().getIntProperty("yfs.reprocess.MaxErrorMessageLength",4000);
        } catch (Exception e) {
            cat.error("could not get max error message length from yfs.properties",e);
        }
        try{
            cat.debug("Handling an initial error.  First creating a YFS Context");
            InteropEnvStub env = new InteropEnvStub("ErrorNotifier", "ErrorNotifier");
            ctx = YFSContextManager.getInstance().getContextFor(env);
            setDBTimeFromProperties(ctx);
            ReprocessError rep = ReprocessError.newInstance(ctx);
            String flowName = errorDetails.getFlowName();
            cat.assertLog(null != flowName, "Flow Name cannot be null here");
            rep.setFlowName(flowName);
            String subFlowName = errorDetails.getSubFlowName();
            cat.assertLog(null != subFlowName, "SubFlow Name cannot be null here");
            rep.setSubFlowName(subFlowName);
            String messageId = errorDetails.getMessageId();
            cat.assertLog(null != messageId, "Message Id cannot be null here");
            rep.setTransactionName(messageId);
            String exceptionQueue = errorDetails.getExceptionQueue();
            // The queue ID is left unset when the message names no exception queue.
            if(null != exceptionQueue){
                rep.setQueueId(exceptionQueue);
            }
            
            String errorDesc = errorDetails.getErrorDescription();
            String errorCode = errorDetails.getErrorCode();
            String errorMessage = errorDetails.getErrorMessage(); 
            cat.assertLog(null != errorDesc, "The error description cannot be null here");
            cat.assertLog(null != errorCode, "The error code cannot be null here");
            cat.assertLog(null != errorMessage, " The error message cannot be null here");
            
            if (YFCLogUtil.isDebugEnabled()){
                cat.debug("Byte Size of errorXml: " + errorMessage.getBytes().length);
                cat.debug("Byte Size of errorDesc: " + errorDesc.getBytes().length);
                cat.debug("Byte Size of errorCode: " + errorCode.getBytes().length);
                cat.debug("UTF-8 Byte Size of errorXml: " + errorMessage.getBytes("UTF-8").length);
                cat.debug("UTF-8 Byte Size of errorDesc: " + errorDesc.getBytes("UTF-8").length);
                cat.debug("UTF-8 Byte Size of errorCode: " + errorCode.getBytes("UTF-8").length);
            }
            
            // Limits are in UTF-8 bytes: 40 for the code, 1024 for the description, and the
            // configured limit for the error XML.
            errorCode = truncateString("Error Code",errorCode,MAX_ERROR_CODE_LENGTH);
            errorDesc = truncateString("Error Description",errorDesc,MAX_ERROR_DESC_LENGTH);
            errorMessage = truncateString("Error XML",errorMessage,maxErrMesgLen);

            String errorReferences = errorDetails.getErrorReferences();
            // Error references are optional; only non-void values are truncated to 2048 bytes and
            // stored.
            if (!YFCCommon.isVoid(errorReferences)) {
                errorReferences = truncateString("Error Reference",errorReferences,2048);
                rep.setErrorReference(errorReferences);
            }
            
            rep.setErrorString(errorDesc);
            rep.setErrorCode(errorCode);
            rep.setErrorMessage(errorMessage);
            
            String originalMessage = errorDetails.getOriginalMessage();
            Document origDoc = errorDetails.getOriginalXMLDoc();
            String yantraMessageID = null;

            // The YantraMessageGroupID attribute on the root of the original message is copied
            // when present. It is read from the already parsed document if there is one, otherwise
            // by parsing the original message text.
            if(origDoc != null) { //get it from the YFCDocument
                YFCElement rootElem = YFCDocument.getDocumentFor(origDoc).getDocumentElement();
                if(rootElem.hasAttribute("YantraMessageGroupID"))
                    yantraMessageID = rootElem.getAttribute("YantraMessageGroupID");
            }
            else { //construct a new YFCDocument and get it from there
                // A parse failure is only logged, so the row is still written without a message
                // group ID.
                try {
                    YFCElement rootElem = YFCDocument.parse(originalMessage).getDocumentElement();
                    if(rootElem.hasAttribute("YantraMessageGroupID"))
                        yantraMessageID = rootElem.getAttribute("YantraMessageGroupID");
                } catch(SAXParseException xmlError) {
                    cat.error("The invalid XML is: " + originalMessage);
                }
            }
            cat.assertLog(null != originalMessage, "The original message cannot be null here");
            rep.setMessage(originalMessage);
            if (!YFCCommon.isVoid(yantraMessageID)){
            	rep.setYantraMessageID(yantraMessageID);
            }
            // A new unique key for YFS_REPROCESS_ERROR identifies this failure and becomes the
            // error transaction ID.
            String errorTxnId = ReprocessErrorDBHome.getInstance().getUniqueKey(ctx,
                                                                                "YFS_REPROCESS_ERROR");
            cat.assertLog(null != errorTxnId, "Generated key cannot be null");
            rep.setErrorTxnId(errorTxnId);
            // All rows of one chain of retries share the parent transaction ID of the first
            // failure, and every new row starts in state Initial.
            if(errorDetails.isInitial()){
                // If it is the first failure, then the parent txn ID will be the same
                rep.setParentTxnId(errorTxnId);
                rep.setState("Initial");
            }else{
                // If it is not an initial failure then parenttxnid is obtained from the message
                String parentTxnId = errorDetails.getParentTxnId();
                cat.assertLog(null != parentTxnId, "Parent Txn ID cannot be null here");
                rep.setParentTxnId(parentTxnId);
                rep.setState("Initial");
                // On a retry, the earlier rows of the chain are marked Modified through the same
                // context before this row is inserted. An SQL failure there is only logged and
                // does not stop the insert.
                setPrevErrorsToModified(ctx, parentTxnId);
            }

            ExceptionConsoleNotifier consoleNotifier = new ExceptionConsoleNotifier(ctx,message,errorDetails);
            // The console notification returns its inbox key, which links the reprocess row to the
            // console entry.
            String inboxKey = consoleNotifier.notifyReprocessException(errorTxnId); // get the inbox key
            rep.setExceptionId(inboxKey); // and set it to reprocess error

            // if sequencing then set appropriate attributes on reprocess error
            if (errorDetails.getIsSequenceable()) {
                // For sequenceable errors the group ID is chosen in this order: a pre-configured
                // reference, else the reference the console notifier built, else the inbox key.
                rep.setExceptionGroupName(errorDetails.getExceptionGroupName());

                if(errorDetails.getExceptionGroupReferenceExists()) {
                    // the exception group ref was pre-configured. Use it as is.
                    rep.setExceptionGroupId(errorDetails.getExceptionGroupReference()); 
                } else {
                    // the exception group ref was not pre-configured. Construct one
                    String exceptionGrpRef = consoleNotifier.getExceptionGrpReference();
                    if (YFCCommon.isVoid(exceptionGrpRef)) {
                        rep.setExceptionGroupId(inboxKey);
                    } else {
                        rep.setExceptionGroupId(exceptionGrpRef);                    
                    }
                }
            }
            ReprocessErrorDBHome.getInstance().insert(ctx,rep);

            // ctx.commit runs only if every step above, including the insert, completed without
            // throwing.
            ctx.commit();
        }catch(Exception e){
            cat.fatal("Could not notify reprocess error message", e);
            throw new MessagingException(e);
        }finally{
            if (null != ctx){
                ctx.close();
            }
        }
    }

    void setStateToInitial(YFSContext ctx, String parentTxnId, String errorTxnId) {
    }

    /**
     * Sets STATE to Modified on every YFS_REPROCESS_ERROR row whose PARENTTXNID equals the given
     * ID. It uses a plain statement on the connection the context holds for that table, and the ID
     * is passed through fixDBString before it goes into the quoted literal.
     */
    private void setPrevErrorsToModified(YFSContext ctx, String parentTxnId) {

        Statement updateStmt = null;

        try {
            String updateString =
                    new StringBuffer("update " + YFSEntityDBHome.YANTRA_IDENTIFIER +
                                     " ").append("YFS_REPROCESS_ERROR").append(" SET STATE='Modified' ").append(" WHERE PARENTTXNID='" +
                                                                                                                                  YFCEntityDBHome.fixDBString(parentTxnId) +
                                                                                                                                  "'").toString();

            cat.debug("Updating error status to Modified");
            updateStmt = ctx.getConnectionForTable("YFS_REPROCESS_ERROR").createStatement();
            cat.debug("Updating using the sql: " + updateString);
            int updateCount = updateStmt.executeUpdate(updateString);

            updateStmt.close();
            // Zero updated rows still passes this check; it only means no earlier rows carried the
            // parent ID.
            cat.assertLog(updateCount >= 0, "Looks like the status has not been updated to Modified");
            cat.debug("Updated " + updateCount + "rows");
            cat.debug("finished updating status to Modified in setPrevErrorsToModified");
        } catch (SQLException e) {
            // SQL errors are logged and swallowed, so the caller carries on as if the update had
            // run.
            cat.fatal("SQLException", e);
        }
    }

    /**
     * Reports a non-reprocessable error only to the exception console, using a new context built
     * to act as the user of the failed message.
     */
    void handleNonReprocessError(){
        YFSContext ctx = null;
        
        try{
            ctx = new YCPContext("IntegrationAdapter", "IntegrationAdapter");
            // The system-call flag is passed on only when the notifier was created for a system
            // call.
            if (fromSystemCall){
                ctx.setSystemCall(true);
            }
            
            // The user ID and token of the failed message are set explicitly on the context
            Properties props = message.getProperties() ;
            // UserId is set whenever properties exist, even if that entry is absent; TokenID is
            // set only when its key is present.
            if(props != null){
            	String contextUserID = (String)props.get("UserId");
            	ctx.setUserID(contextUserID);
            	if(props.containsKey("TokenID")){
            		String tokenID = (String)props.get("TokenID");
            		ctx.setTokenID(tokenID);
            	}
            }
            // Data security extensions are turned off for this context, and the facts of the
            // failed call are copied in before the console notifier uses it.
            ctx.setDataSecurityExtensionDisabled(true);
            // re-apply the facts of the original context
            appendExistingFacts(ctx, message);
            setDBTimeFromProperties(ctx);
            ExceptionConsoleNotifier consoleNotifier = new ExceptionConsoleNotifier(ctx,message,errorDetails);
            consoleNotifier.notifyNonReprocessException();
            ctx.commit();
        }catch(Exception e){
            cat.fatal("Could not handle non reprocess error", e);
            throw new MessagingException(e);
        }finally{
            if (null != ctx){
                ctx.close();
            }
        }
    }
    
    /**
     * Sets the context's DB time to now minus the DBTimeDiff property, the offset ExceptionHelper
     * records as local time minus DB time. For example, DBTimeDiff 1500 at local time T gives a DB
     * time of T - 1500 ms.
     */
    private void setDBTimeFromProperties(YFSContext ctx){
        String sTimeDiff = message.getProperties().getProperty("DBTimeDiff");
        if(!YFCCommon.isVoid(sTimeDiff)){
            try {
                long timeDiff = Long.parseLong(sTimeDiff);
                // Only a positive offset is applied. Zero, negative, void or non-numeric values
                // leave the context's DB time as it was; a non-numeric value is also logged at
                // debug level.
                if (timeDiff > 0){
                    long dbTime = System.currentTimeMillis() - timeDiff;
                    YFCDate ydate = new YFCDate(dbTime);
                    ctx.setDBTime(ydate);
                    return;
                }
            } catch (NumberFormatException e) {
                cat.debug("NumberFormatException occured."+e.getMessage());
            }
        }
    }

    /**
     * Copies the pool resolver facts captured from the failing context into the new context. This
     * applies only to ExceptionServiceMessage instances, only when Colony is enabled, and only
     * when the captured resolver is not void.
     */
    private void appendExistingFacts(YFSContext ctx,ServiceMessage message)
	{
		if (message instanceof ExceptionServiceMessage
				&& ColonyUtil.isEnabled()) {
			PoolNameResolver existingPoolResolver;

			existingPoolResolver = ((ExceptionServiceMessage) message)
					.getExistingPoolResolver();
			if (!YFCObject.isVoid(existingPoolResolver)) {
				cat.debug("Applying the existing fact set on new context");
				ctx.getPoolResolver().addAllFacts(existingPoolResolver);
			}
		}
	}
}
