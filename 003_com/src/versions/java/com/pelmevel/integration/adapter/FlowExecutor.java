/*
 * Runs a configured flow component against an incoming service message inside its own system-call
 * context and transaction, acknowledging and committing on success. On failure it rolls back, lets
 * the deadlock configuration decide on a retry for YFSException, AdapterException and YFCException
 * when no outer transaction was active, and otherwise sends the error to the error context's
 * callback with exception references, sequence data and the user id. Sequenceable flows first run
 * an error-sequence user exit, which sets the message key and group reference used later by
 * handleError and can stop the flow. EOF markers go to a configured service after a wait.
 */
package com.pelmevel.integration.adapter;

import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.japi.ServiceSuspendException;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.CallbackCreationException;
import com.pelmevel.interop.services.ExceptionProperties;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.admin.AdminScheduler;
import com.pelmevel.interop.services.flowcomponents.ApiFlowComponent;
import com.pelmevel.interop.services.flowcomponents.FlowComponent;
import com.pelmevel.interop.util.InteropResources;
import com.pelmevel.interop.util.TransactionHelper;
import com.pelmevel.interop.util.TransactionWrapper;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.interop.util.YFSTxnCoordinator;
import com.pelmevel.shared.dbclasses.ReprocessErrorDBHome;
import com.pelmevel.shared.dbi.ReprocessError;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.AppContextInfoUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

public class FlowExecutor extends YFCObject implements YIFJAPILiterals {

    private static YFCLogCategory cat = YFCLogCategory.instance(FlowExecutor.class);
    

    private TransportProperties _transportProperties;
    private FlowComponent _beginFlow;
    private ServiceMessage _message;
    private ServiceCallback _callback;
    protected ServiceContext _errorContext;
    protected ServiceContext _messageContext;
    protected AdminScheduler _scheduler;
    protected String _origXmlData;
    protected Document _origXmlDoc;
    protected String _serverName;
    /**
     * Set by handleErrorSequenceDoc from the error-sequence result. handleError copies it into the
     * error properties, but only for sequenceable flows.
     */
    protected String _exceptionGroupReference = " ";
    /**
     * Becomes true when the error-sequence result reports an earlier error in the same group.
     * handleError passes it on as the string "true" or "false".
     */
    protected boolean _exceptionGroupReferenceExists = false;
    /**
     * Message key taken from the error-sequence result. The "MessageKey" attribute is read first,
     * then "messageKey" as a fallback.
     */
    protected String _messageKey = " ";
    /**
     * Value of yfs.onerror.raisealert. When it equals "N" in any case, handleError returns without
     * reporting errors from agent calls.
     */
    private String _agentErrorOverride;
    /**
     * DeliveryMode property of the incoming message, or null when the message has no properties.
     * Only the value 1 makes processMessageException report a MessagingException.
     */
    private Integer _deliveryMode;
    

    /**
     * Keeps only the flow, the message, the alert setting and the delivery mode. Transport
     * properties, callback, contexts, scheduler, server name and original XML are left unset.
     */
    public FlowExecutor(
        FlowComponent flowComponent,
        ServiceMessage inMsg)
        throws AdapterException
    {
        _beginFlow = flowComponent;
        _message = inMsg;
        _agentErrorOverride =
            InteropResources.getProperty("yfs.onerror.raisealert");
        setDeliveryMode();
    }



    /**
     * Also keeps the message's XML string and document as the original input. setOrigXmlDoc later
     * fills in whichever of the two is missing, and handleError attaches them to the error
     * message.
     */
    public FlowExecutor(
        TransportProperties txnProps,
        ServiceMessage m,
        ServiceCallback callback,
        ServiceContext messageContext,
        ServiceContext errorContext,
        AdminScheduler scheduler,
        FlowComponent flowComponent, String serverName)
        throws AdapterException
    {
        _beginFlow       = flowComponent;
        _transportProperties      = txnProps;
        _message         = m;
        _callback        = callback;
        _serverName      = serverName;
        _errorContext    = errorContext;
        _messageContext = messageContext;
        _scheduler       = scheduler;
        _origXmlData     = m.getXMLData();
        _origXmlDoc      = m.getXMLDoc();
        _agentErrorOverride=InteropResources.getProperty("yfs.onerror.raisealert");
        setDeliveryMode();
    }

    /**
     * 
     * Executes the flow as a system call in its own context,
     * retrying while the failure allows a retry.
     *
     * @exception Exception
     */
    public ServiceMessage execute()
        throws Exception, IOException
    {
        boolean handleServiceSuspendException = false;
        
        YFSContext context   = null;
        InteropEnvStub env = null;
        ExceptionProperties exceptionProps = null;
        // The environment stub is named after the server name, used for both arguments. When no
        // server name is set, it is named "FlowExecutor".
        if (!YFCCommon.isVoid(_serverName)) {
            env = new InteropEnvStub(_serverName, _serverName);
        }
        else {
            env = new InteropEnvStub("FlowExecutor", "FlowExecutor");
        }
        
        env.setSystemCall(true);
        ServiceMessage outMsg = null;
        long beginTime=0; 
        long endTime=0;
        int retryCount = 0;
        // Retries are possible only when no outer transaction is active. The catch blocks combine
        // this flag with &=, so inside an existing transaction the first failure is always final,
        // even when the deadlock config would allow a retry.
        boolean retryAllowed = !TransactionWrapper.inTransaction();
        
        // Each attempt gets a fresh statistics context, a joined transaction token and a new
        // YFSContext. The loop repeats only when a retryable exception was swallowed by its catch
        // block, because success sets retryAllowed to false.
        do 
        {
            // Statistics are keyed by the sub-flow name and typed AGENT or INTEGRATION, depending
            // on whether the call comes from an agent.
            String statType = _transportProperties.getIsAgentApi()?"AGENT":"INTEGRATION";
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(_transportProperties.getSubFlowName(), _transportProperties.getSubFlowName(), statType);
            Object tx = TransactionWrapper.joinTransaction();        
            try {
                // The sub-flow name is registered under AGENTS or FLOWS for the duration of the
                // attempt, and the finally block removes it. Only non-agent calls record a start
                // time, because only they get an Invocations timing.
                if(_transportProperties.getIsAgentApi()) 
                {
                	YFCLogRegistry.add("AGENTS", _transportProperties.getSubFlowName());
                } 
                else {
                    beginTime=System.currentTimeMillis();
                    YFCLogRegistry.add("FLOWS", _transportProperties.getSubFlowName());
                }
                context = YFSContextManager.getInstance().getContextFor( env );            
                // Both forms of the original input must exist before any error handling. This
                // throws YFCException when there is no XML data at all, and that exception goes to
                // the YFCException handler below.
                setOrigXmlDoc();
                exceptionProps = _transportProperties.getExceptionProperties();
                
                cat.assertLog(null != exceptionProps, "ExceptionProperties cannot be null here");
                
                Document errorSequenceDoc = null;
                
                // For sequenceable flows the user exit runs before the flow. If it reports an
                // earlier error in the group, handleErrorSequenceDoc throws AdapterException. The
                // AdapterException handler then rolls back and, unless a retry is granted, reports
                // the error and throws.
                if (exceptionProps != null && exceptionProps.getSequenceable()) {
                    errorSequenceDoc = executeErrorSequenceUserExit(exceptionProps);
                    handleErrorSequenceDoc(errorSequenceDoc);
                }
                
                // An agent call on an API component is flagged as such and given the callback and
                // transport properties, so the component can use them while it runs.
                if (_transportProperties.getIsAgentApi() && _beginFlow instanceof ApiFlowComponent) {
                    ApiFlowComponent _apiFlow = (ApiFlowComponent) _beginFlow;
                    _apiFlow.setIsAgentApi(true);
                    _apiFlow.setServiceCallback(_callback);
                    _apiFlow.setTransportProperties(_transportProperties);
                }
                AppContextInfoUtil.setAppContextInfoFromServiceMessage(context, _message);
                // A message is treated as EOF when its root element is named EOF and the transport
                // type is not "File". Such a message bypasses the flow, so outMsg stays null.
                if ( _origXmlDoc != null && 
                     _origXmlDoc.getDocumentElement().getNodeName().equals("EOF") &&
                     (!"File".equals(_transportProperties.getType())) ) {
                    handleEOFMessage(context, _origXmlDoc);
                } else {
                    outMsg = _beginFlow.send(context, _message);
                }
                context.isAlive();
                // The message is acknowledged with status 0 before the database commit. A failed
                // acknowledgement reaches the MessagingException handler, which never retries. A
                // failed commit becomes a YFSException, which may be retried.
                completeTransaction();
                commitInternal(tx, context);
                // Success ends the loop.
                retryAllowed = false;
            }
            catch (MessagingException e) {
                retryAllowed = false;
                if (oCtx != null && !_transportProperties.getIsAgentApi())
                    oCtx.clear();
                rollbackInternal(tx , context);
                processMessageException(context, e);
                throw e;
            }
            catch (YFSException e) {
                if (oCtx != null && !_transportProperties.getIsAgentApi()) {
                	oCtx.clear();
                }
                rollbackInternal(tx, context);
                retryAllowed &= YFCDeadLockConfig.handleRetry(context, e, retryCount);
                if (!retryAllowed) {
                    handleError(context, getYFCDocument(e));
                    throw e;
                }
            } 
            catch (ServiceSuspendException e) {
                    retryAllowed = false;
                    if (oCtx != null && !_transportProperties.getIsAgentApi()) {
                        oCtx.clear();
                    }
                    rollbackInternal(tx , context);
                    if(exceptionProps != null && exceptionProps.getRestartable()){
                        handleServiceSuspendException=true;
                        handleSuspension(e);
                    } else {                    
                        completeTransaction();
                        YFCException ex = new YFCException(e) ;
                        handleError(context, ex.getXML());
                        throw new YFSException(ex.getXMLErrorBuf());
                    }
            }
            catch (AdapterException e) {
                if (oCtx != null && !_transportProperties.getIsAgentApi()) {
                	oCtx.clear();
                }
                rollbackInternal(tx, context);
                // The adapter exception is wrapped as a YFSException so the deadlock configuration
                // can judge it and it can be rethrown. The reported error document still comes
                // from the adapter exception's own XML.
                YFSException ex = new YFSException(new YFCException(e).getXMLErrorBuf());
                retryAllowed &= YFCDeadLockConfig.handleRetry(context, ex, retryCount);
                if (!retryAllowed) {
                    handleError(context, e.getXML());
                    throw ex;
                }
            } 
            catch (YFCException e) {
                if (oCtx != null && !_transportProperties.getIsAgentApi()) {
                	oCtx.clear();
                }
                rollbackInternal(tx, context);
                // Same pattern as the AdapterException handler: the exception is wrapped for the
                // retry decision, and its own XML is used for the report.
                YFSException ex = new YFSException(e.getXMLErrorBuf());
                retryAllowed &= YFCDeadLockConfig.handleRetry(context, ex, retryCount);
                if (!retryAllowed) {
                    handleError(context, e.getXML());
                    throw ex;
                }
            } 
            catch (Exception e) {
                // Any other exception is final. If no context could be obtained, the environment
                // stub is used for error reporting instead.
                retryAllowed = false;
                if (oCtx != null && !_transportProperties.getIsAgentApi()) {
                	oCtx.clear();
                }
                rollbackInternal(tx , context);
                handleError(context != null ? (YFSEnvironment) context : env, new YFCException(e).getXML());
                throw e;
            }
            finally {
            	if (null != context) {
            		closeContextInternal(tx , context);
            	}
            	TransactionWrapper.endTransaction(tx);
            	
            	if (oCtx != null) {
                    endTime=System.currentTimeMillis();
                    if(!_transportProperties.getIsAgentApi()) {
                        // Elapsed milliseconds are added as Invocations only for non-agent calls.
                        // For agents beginTime is never set, so no duration is recorded.
                        oCtx.addToStatistic("Invocations", (endTime-beginTime));
                    }
            		oCtx.notifyCollector();
            	}
                if(_transportProperties.getIsAgentApi()) {
                	YFCLogRegistry.remove("AGENTS", _transportProperties.getSubFlowName());
                }
                else {
                	YFCLogRegistry.remove("FLOWS", _transportProperties.getSubFlowName());
                }
            }    
            // Counts finished attempts. The value is passed to handleRetry on the next failure.
            retryCount++;
        } while (retryAllowed);
                
        // Null when the message was an EOF marker or the flow was suspended.
        return outMsg;
    }


    /**
     * Forwards an EOF marker to the service configured for EOF after a wait, but only if no
     * reprocessable errors remain for its message group. Every failure leaves as a YFSException:
     * YFSException passes through, YFCException is converted through its XML error buffer, and
     * anything else is wrapped first.
     */
    private void handleEOFMessage(YFSContext ctx, Document eofDoc) throws YFSException
    {
        try {
            String serviceName = _transportProperties.getServiceInvokedOnEOF();
            if ( YFCCommon.isVoid(serviceName)) {                
                YFCException ex = new YFCException("Service not configured for EOF message");
                ex.setAttribute("ErrorDescription", "Service not configured for EOF message, service [" + _transportProperties.getFlowName() + "] and sub-service [" + _transportProperties.getSubFlowName() + "]");
                throw ex;
            }
            YFCElement eofElem = YFCDocument.getDocumentFor(eofDoc).getDocumentElement();
            cat.debug("eofDoc is: " + eofElem.getString());
            // The new document uses the configured EOF root name and copies only the attributes of
            // the EOF root, not its child elements.
            YFCDocument newEOFDoc = YFCDocument.createDocument(_transportProperties.getRootNodeNameForEOF());
            newEOFDoc.getDocumentElement().setAttributes(eofElem.getAttributes());
            // yfs.eof.wait.time is in seconds and defaults to 300. Example: "60" sleeps 60000 ms.
            // A non-numeric value throws NumberFormatException, which ends up as a YFSException.
            // The sleep happens while the attempt's context and transaction are open.
            final String temp = YFCConfigurator.getInstance().getProperty("yfs.eof.wait.time");
            long sleepTime = 300;
            if (!YFCCommon.isVoid(temp)) {
                sleepTime = Long.parseLong(temp);
            }
            cat.debug("Waiting " + sleepTime + " seconds for all transactions to complete before calling the EOF service");
            
            Thread.sleep(sleepTime*1000);            
            String subFlowName = _transportProperties.getSubFlowName();
            String msgId = eofElem.getAttribute("YantraMessageGroupID");
            
            if ( YFCCommon.isVoid(msgId) ) {
                throw new YFCException("YantraMessageGroupID cannot be null for service: " + _transportProperties.getFlowName() + " sub-service name " + _transportProperties.getSubFlowName());
            }                
            // Any reprocess error still open for this sub-flow and message group stops the EOF
            // service from running here.
            boolean errorExists = checkIfReprocessErrorExists(ctx, subFlowName, msgId) ;
            if ( errorExists ) {
                YFCException ex = new YFCException("Reprocessable errors exist");
                ex.setAttribute("ErrorDescription", "Reprocessable errors exist for service [" + _transportProperties.getFlowName() + 
                                                        "] and sub-service [" + _transportProperties.getSubFlowName() + "], marking this EOF message as reprocessable.");
                throw ex;
            }
            // The EOF service runs in the same context that execute() later commits or rolls back.
            YIFApi api = YIFClientFactory.getInstance().getLocalApi();
            api.executeFlow(ctx, serviceName, newEOFDoc.getDocument());
        } catch ( Exception e ) {
            if ( e instanceof YFSException ) {
                throw (YFSException)e;
            } else if ( e instanceof YFCException ) {
                throw new YFSException(((YFCException)e).getXMLErrorBuf()); 
            } else {                
                throw new YFSException(new YFCException(e).getXMLErrorBuf());
            }
        }
    }


    /**
     * Builds Sub_Flow_Name = subFlowName AND YANTRAMESSAGEID = msgId AND (STATE = Initial OR STATE
     * = Saved). The parentheses keep the OR from binding looser than the ANDs. Returns true when a
     * matching row is returned.
     */
    private boolean checkIfReprocessErrorExists(YFSContext ctx, String subFlowName, String msgId)
    {
        PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQueryBuilder.appendString("Sub_Flow_Name", "=", subFlowName);
        pltQueryBuilder.appendAND();
        pltQueryBuilder.appendString("YANTRAMESSAGEID", "=", msgId);
        pltQueryBuilder.appendAND();
        pltQueryBuilder.append("(");
        pltQueryBuilder.appendString("STATE", "=", "Initial");
        pltQueryBuilder.appendOR();
        pltQueryBuilder.appendString("STATE", "=", "Saved");
        pltQueryBuilder.append(")");
            
        ReprocessError error = 
        ReprocessErrorDBHome.getInstance().selectWithWhere(ctx, pltQueryBuilder);
        if ( error == null ) {
            return false;
        }
        return true;
    }
    
    /**
     * Called from execute's finally after commit or rollback. It clears the transaction list
     * before closing the context. The transaction token is not used here.
     */
    protected void closeContextInternal(Object txRef , YFSContext ctx)
    {
    	ctx.clearTransactionList();
        ctx.close();
    }


    /**
     * The database rollback runs only when a connection was opened. Transaction participants are
     * rolled back in every case, and the coordinator hook runs only when a transaction object map
     * exists. Failures are logged and never thrown, so the caller keeps handling the original
     * exception.
     */
    protected void rollbackInternal(Object txRef, YFSContext ctx)
    {
        try
        {
            if(ctx.isConnectionInitialized())
            {
                ctx.rollback();
            }
            //allow the participants a chance to rollback no matter what
            TransactionHelper.rollbackWithoutClosing(ctx.getTransactionList());
            if (ctx.getTxnObjectMap() != null)
            {
                cat.debug("calling YFSTxnCoordinatorUE.afterYantraTxnRollback");
                YFSTxnCoordinator.afterYantraTxnRollback(ctx); 
            }            
        }
       
        catch (Exception ex)
        {
            cat.fatal("Exception", ex);
        }
        
    }


    /**
     * Runs the coordinator hooks before and after the commit when a transaction object map exists.
     * Any failure is rethrown as YFSException, which execute then treats as possibly retryable.
     */
    protected void commitInternal(Object txRef, YFSContext ctx)
        throws YFSException
    {
        try
        {
            if (ctx.getTxnObjectMap() != null)
            {
                cat.debug("calling YFSTxnCoordinatorUE.beforeYantraTxnCommit");
                YFSTxnCoordinator.beforeYantraTxnCommit(ctx); 
            }            
            ctx.commit();
            if (ctx.getTxnObjectMap() != null)
            {
                cat.debug("calling YFSTxnCoordinatorUE.afterYantraTxnCommit");
                YFSTxnCoordinator.afterYantraTxnCommit(ctx); 
            }
        }
        catch (Exception ex)
        {
            throw new YFSException(new YFCException(ex).getXMLErrorBuf());
        }
    }

    
    /**
     * When only the string is present, it is parsed into a document. Invalid XML leaves the
     * document null, so the input counts as plain text: EOF detection is skipped and "xml:"
     * exception references resolve to empty. When the document is present, the string is
     * regenerated from it so both forms match.
     */
    protected void setOrigXmlDoc() throws IOException {
        if ( _origXmlDoc == null ) {
           if ( YFCCommon.isVoid(_origXmlData) ) {
                throw new YFCException("Input XML cannot be null");
           }
           try {
                _origXmlDoc = YFCDocument.parse(_origXmlData).getDocument(); 
           } catch( SAXParseException e ) {
                cat.debug("Got an invalid XML, treating as pure string data");
                if (YFCLogUtil.isVerboseEnabled()) {
                    cat.verbose("Invalid XML found [this is ok]", e);
                    cat.verbose("The invalid XML:");
                    cat.verbose(_origXmlData);
                }
                /* Ignore */
           } catch( Exception e ) {
                throw new YFCException(e);
           }
        } else {
            _origXmlData = YFCDocument.getDocumentFor(_origXmlDoc).getString();
        }
    }
    
    /**
     * Executes the flow with the given environment.
     *
     * @exception Exception
     */
    public ServiceMessage execute(YFSEnvironment env)
        throws Exception
    {
        ServiceMessage outMsg = _beginFlow.send(env, _message);
        return outMsg;
    }

    /**
     * Builds an error message from a clone of the incoming message that carries the original XML
     * and a set of error properties, then sends it through a callback created from the error
     * context.
     */
    protected void handleError(YFSEnvironment env, YFCDocument errorDoc)
    {
        // Agent errors are not handled when yfs.onerror.raisealert is set to N
        if ( !YFCCommon.isVoid(_agentErrorOverride) && _agentErrorOverride.equalsIgnoreCase("N")) {
        	if(_transportProperties.getIsAgentApi()) {
        		return;
        	}
        }
		
        // If environment is set to "RollbackOnly", do nothing. Simply return.
        if ( env.isRollbackOnly() ) {
        	cat.debug("In rollback only mode, so not processing the Error.");
            return;
        }

        cat.assertLog(null != _errorContext, "Error Context cannot be null here");
        cat.debug("Handling error : " + errorDoc.getString());

        if (null == _errorContext)
            cat.fatal("Error Context is null. Cannot handle error");
        try
        {
            ServiceCallback errorCallback = _errorContext.createCallback();
            cat.assertLog(null != errorCallback, "Error Callback cannot be null here");

            ServiceMessage clonedMessage = _message.cloneMessage(false);
            Properties errorProps = clonedMessage.getProperties();
            boolean cloneHadProps = true;
            // The clone carries the input as originally received, not as the flow may have changed
            // it.
            clonedMessage.setXMLData(_origXmlData);
            clonedMessage.setXMLDoc(_origXmlDoc);
            
            if (null == errorProps) {                
                errorProps = new Properties();
                cloneHadProps = false;
            }
            
            ExceptionProperties exceptionProps = _transportProperties.getExceptionProperties();
            cat.assertLog(null != exceptionProps, "ExceptionProperties cannot be null here");
            // Each exception reference is appended as "::name=value". Values that start with
            // "xml:" are read from the original document. Properties enumeration order is not
            // defined, so the order of references can vary. Example: {A="x", B="p::q"} gives
            // "::A=x::B=p" in either order.
            Properties refProps = exceptionProps.getExceptionReferences();
            StringBuffer exceptionReferences = new StringBuffer();
            
            if ( refProps != null ) {
                Enumeration refKeys = refProps.keys();
                while ( refKeys.hasMoreElements() ) {
                    String name = (String) refKeys.nextElement();
                    String value = (String) refProps.get(name);
                    if ( value.startsWith("xml:") ) {
                        if ( _origXmlDoc == null ) {
                            value = "";
                        } else {
                            value = getValueFromXML(value, _origXmlDoc);
                        }
                    }                    
                    if ( skipExceptionReference(name, value) ) {
                        continue;
                    }
                    value = truncateUnsupportedExceptionReferenceValue(value, name);
                    exceptionReferences.append("::" + name + "="+ value);
                }
                // Set whenever references are configured, even if every one was skipped and the
                // string is empty.
                errorProps.setProperty("ExceptionReferences", exceptionReferences.toString());                
            }

            cat.assertLog(null != errorProps, "Message cannot have null properties");
            cat.debug("The error is reprocessable: " + exceptionProps.getReprocessable());
            // Boolean settings are stored as the strings "true" or "false".
            String reprocessable = "" + exceptionProps.getReprocessable();
            errorProps.setProperty("Reprocess", reprocessable);
            String flowName = _transportProperties.getFlowName();
            String subFlowName = _transportProperties.getSubFlowName();
            clonedMessage.setFlowName(flowName);
            clonedMessage.setSubFlowName(subFlowName);
            cat.assertLog(null != flowName, "The Flow name cannot be null here");
            errorProps.setProperty("RunTimeId", subFlowName);
            errorProps.setProperty("FlowName", flowName);
            
            String exceptionType = exceptionProps.getExceptionType();
            if (null != exceptionType)
                errorProps.setProperty("ExceptionType", exceptionType);

            String exceptionQueue = exceptionProps.getExceptionQueue();
            if (null != exceptionQueue)
                errorProps.setProperty("ExceptionQName", exceptionQueue);

            // The error document must have an Error child under its root. getYFCDocument creates
            // one when it builds a fallback. The whole document, the code and the description are
            // all copied into the properties.
            YFCElement errorElem = errorDoc.getDocumentElement().getChildElement("Error");
            cat.assertLog(null != errorElem, "Error Element cannot be null here");
            String errorCode = errorElem.getAttribute("ErrorCode");
            String errorDesc = errorElem.getAttribute("ErrorDescription");
            cat.assertLog(null != errorCode, "Error Code cannot be null here");
            cat.assertLog(null != errorDesc, "Error Description cant be null");
            errorProps.setProperty("errorMessage", errorDoc.getString());
            errorProps.setProperty("errorCode", errorCode);
            errorProps.setProperty("errorDescription", errorDesc);

            // Add information required to identify a call from agent during Error Handling
            if ( _transportProperties.getIsAgentApi() ) {
                errorProps.setProperty("IsAgent", "Y");
            } else {
                errorProps.setProperty("IsAgent", "N");
            }
            
            // These values come from handleErrorSequenceDoc and are added only for sequenceable
            // flows.
            if (exceptionProps.getSequenceable()) {
                if ( !YFCCommon.isVoid(_exceptionGroupReference) ) {
                    errorProps.setProperty("ExceptionGroupReference", _exceptionGroupReference);
                }    
                String refExists = "" + _exceptionGroupReferenceExists;
                errorProps.setProperty("ExceptionGroupReferenceExists", refExists);                
                cat.debug("MessageKey is: " + _messageKey);                
                if (!YFCCommon.isVoid(_messageKey)) {
                    errorProps.setProperty("MessageKey", _messageKey);
                }
            }
            if (!YFCCommon.isVoid(exceptionProps.getExceptionGroupName()))
            {
                errorProps.setProperty("ExceptionGroup", exceptionProps.getExceptionGroupName());
            }
            
            String isSequenceable = "" + exceptionProps.getSequenceable();
            errorProps.setProperty("IsSequenceable", isSequenceable);
            String userId = env.getUserId();
            
            // YFCException is not caught by the handlers below, so a missing user id propagates
            // out of handleError. In execute it replaces the exception that was about to be
            // rethrown.
            if (YFCCommon.isVoid(userId))
            {
                YFCException ex = new YFCException("YCP0084");
                throw ex;
            }
            
            errorProps.setProperty("UserId", userId);

            clonedMessage.setProperties(errorProps);

            try
            {
                // If sending fails, the failure is logged and the incoming message is acknowledged
                // with status 1. completeTransaction uses 0 and handleSuspension uses 2.
                errorCallback.sendError(clonedMessage);
            }
            catch (MessagingException ex)
            {
                try
                {
                    cat.fatal("Communicating rollback to the callback", ex);
                    _callback.acknowledgeMessage(1);
                }
                catch (MessagingException ex2)
                {
                    cat.fatal("Could not acknowlege error status to the callback", ex2);
                }
            }
        }
        catch (CallbackCreationException cex)
        {
            /*
             * this is the case where we cant create the callback .. There isnt much
             * we can do to communicate the problem to anyone...
             */
            cat.fatal("Coul not create error callback for some reason", cex);
        }
        catch (MessagingException ex)
        {
            cat.fatal("Could not communicate error to the callback", ex);
        }
    }
    
    /**
     * A name containing "=" or "::" would break the "::name=value" encoding that handleError
     * builds, so such references are dropped with a warning.
     */
    private boolean skipExceptionReference(String name, String value) {
        if ( name.indexOf("=") != -1  ) {
            cat.warn("WARNING.Found '=' in the exception reference name [" + name + "]. Skipping the exception reference.");
            return true;
        }
        if ( name.indexOf("::") != -1 ) {
            cat.warn("WARNING.Found '::' in the exception reference name [" + name + "]. Skipping the exception reference.");
            return true;            
        }
        return false;
    }

    /**
     * Cuts the value at the first "::". Example: "abc::def" becomes "abc", and "::x" becomes ""
     * because the index is 0. Null and values without "::" are returned unchanged.
     */
    private String truncateUnsupportedExceptionReferenceValue(String value, String name)
    {
        if ( value != null && value.indexOf("::") != -1 ) {
            int index = value.indexOf("::");
            String newVal = "";
            if ( index > 0 ) {
                newVal = value.substring(0, index);
            }
            cat.warn("WARNING.Found '::' in the exception reference value [" + value + "] for name [" + name + "]. Truncating the value to [" + newVal + "]");
            return newVal;
        }
        return value;
    }

    /**
     * Reads the value at the path from the root of the original document, with node creation
     * switched off. A void result becomes an empty string.
     */
    private String getValueFromXML(String attribPath, Document inDoc) {
        String xmlValue = null;
        XMLPeon xmlPeon = new XMLPeon(attribPath);
        xmlPeon.setCreateNodes(false);
        xmlValue = xmlPeon.getValue(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
        if ( !YFCCommon.isVoid(xmlValue))
            return xmlValue;
        else
            return "";
    }

    /**
     * Acknowledges the message with status 2, then asks the scheduler to suspend the service
     * described by the callback for the configured restart delay. This relies on the callback and
     * scheduler passed to the full constructor.
     */
    protected void handleSuspension(ServiceSuspendException e)
    {
        try
        {
            cat.info("Communicating suspension status to the callback");
            _callback.acknowledgeMessage(2);

            ServiceDescriptor desc = _callback.getServiceDescriptor();
            _scheduler.notifySuspend(desc, _transportProperties.getExceptionProperties().getRestartDelay());
        }
        catch (MessagingException ex)
        {
            cat.fatal("Could not acknowlege suspension status to the callback", ex);
        }
    }

    /**
     * Works on the current message, parsing its XML string when it has no document. A parse
     * failure becomes an AdapterException that includes the raw input. The helper is called with
     * the exception group name and the configured user exit.
     */
    protected Document executeErrorSequenceUserExit(
        ExceptionProperties props)
        throws AdapterException
    {
        cat.debug("Executing Error Sequence User Exit");        
        Document inDoc = _message.getXMLDoc();
        String inXML = null;
        if ( inDoc == null ) {
            inXML = _message.getXMLData();
            try {
                inDoc = YFCDocument.parse(inXML).getDocument();
            } catch ( Exception e ) {
                throw new AdapterException("Exception parsing the inXML: " + inXML);
            }
        }
        if ( inDoc == null ) {
            throw new AdapterException("Input XML cannot be null here");
        }        
        
        Document errorSequenceDoc = ErrorSequenceUserExitHelper.execErrorSequence(inDoc, props.getExceptionGroupName(), 
                                                                                  props.getErrorSequenceUE());
        cat.debug("Completed executing error sequence user exit");
        return errorSequenceDoc;        
    }

    /**
     * Records the message key and group reference for later use by handleError. If the result says
     * an earlier error in the group exists, it throws AdapterException so the flow does not run,
     * and the report then carries ExceptionGroupReferenceExists=true.
     */
    private void handleErrorSequenceDoc(Document errorSequenceDoc) throws AdapterException
    {
        cat.assertLog(null != errorSequenceDoc ," The error sequence doc cannot be null here");
        YFCElement errorSequenceElem = YFCDocument.getDocumentFor(errorSequenceDoc).getDocumentElement();
        cat.assertLog(null != errorSequenceElem, "error sequence element cannot be null here");
        if (null == errorSequenceElem)
        {
            throw new AdapterException("ADAPTER202", "Error Sequence Element is null");
        }        
        _messageKey = errorSequenceElem.getAttribute("MessageKey");        
        
        if ( YFCCommon.isVoid(_messageKey) ) {            
            _messageKey = errorSequenceElem.getAttribute("messageKey");
        }

        if (errorSequenceElem.getBooleanAttribute("ExceptionGroupReferenceExists") ) {
            _exceptionGroupReferenceExists = true;
            _exceptionGroupReference = errorSequenceElem.getAttribute("ExceptionGroupReference");
            cat.debug("Exception Group Reference is: " + _exceptionGroupReference);
            throw new AdapterException("Previous Error Exist", "A previous error in the sequence exists: MessageKey is:" + _messageKey);
        } 
        cat.debug("Exception Group Reference does not exist");
        _exceptionGroupReferenceExists = false;
        _exceptionGroupReference = errorSequenceElem.getAttribute("ExceptionGroupReference");
    }

    /**
     * Acknowledges the message with status 0. A failure is logged and rethrown, and in execute
     * this happens before the commit, so the work is rolled back.
     */
    private void completeTransaction()
        throws AdapterException, MessagingException
    {
        try
        {
            _callback.acknowledgeMessage(0);
        }
        catch (MessagingException ex2)
        {
            cat.fatal("Could not ackowledge message", ex2);
            throw ex2;
        }
    }

    /**
     * First tries to read the exception message as an XML document. If it has an Error child, the
     * exception's own code and description overwrite the child's attributes when they are present.
     * If parsing throws, an Errors/Error document is built with the code and description,
     * defaulting to "Unknown Error" and "Error description not available".
     */
    private YFCDocument getYFCDocument(YFSException e) {
        String x = e.getMessage();
        String sErrorCode=e.getErrorCode();
        String sErrorDescription=e.getErrorDescription();
        if (YFCCommon.isVoid(x)) {
            x = "Unknown Error";
        }
        if (YFCCommon.isVoid(sErrorCode)) {
            sErrorCode = "Unknown Error";
        }
        if (YFCCommon.isVoid(sErrorDescription)) {
            sErrorDescription = "Error description not available";
        }
        try{
            YFCDocument aDoc = YFCDocument.getDocumentFor(x);
            if(!YFCCommon.isVoid(aDoc) && !YFCCommon.isVoid(aDoc.getDocumentElement())){
                YFCElement oErrorElem = aDoc.getDocumentElement().getChildElement("Error");
                if (!YFCCommon.isVoid(oErrorElem)) {
                    if(!YFCCommon.isVoid(e.getErrorCode()))
                        oErrorElem.setAttribute("ErrorCode", e.getErrorCode());
                    if(!YFCCommon.isVoid(e.getErrorDescription()))
                        oErrorElem.setAttribute("ErrorDescription", e.getErrorDescription());
                }
            }
            return aDoc;
        } catch(Exception ex) {
            YFCDocument aDoc = YFCDocument.createDocument("Errors");
            YFCElement root = aDoc.getDocumentElement();
            YFCElement childElement = root.createChild("Error");
            childElement.setAttribute("ErrorCode", sErrorCode);
            childElement.setAttribute("ErrorDescription", sErrorDescription);
            return aDoc;
        }
    }
    /**
     * Called from both constructors. Without message properties the mode stays null.
     */
    private void setDeliveryMode() {
        Properties props = _message.getProperties();
        if (props == null)
        	return;
        _deliveryMode = (Integer)props.get("DeliveryMode");
    }
    
    /**
     * Only delivery mode 1 reports the messaging failure through handleError. A null mode or any
     * other value does nothing.
     */
    private void processMessageException(YFSContext context, MessagingException e) {
    	cat.debug(" processing MessageException .... DeliveryMode = " +_deliveryMode);
    	if (_deliveryMode == null)
    		return;
    	if (_deliveryMode.intValue() == 1) {
    			handleError(context, new YFCException(e).getXML());
    	}
    }

}
