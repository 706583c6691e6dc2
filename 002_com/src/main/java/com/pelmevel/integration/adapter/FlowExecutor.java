/*
 * Runs a service flow against one input message inside a joined transaction, and reports the
 * outcome to the transport callback and an error callback. execute() builds a system environment
 * and then, on each attempt, gets a context, optionally runs the error-sequence user exit and
 * sends the message through the first flow component. It then acknowledges the message and
 * commits. A failure rolls back and, depending on the exception and the deadlock retry check,
 * either loops again or hands an error document to handleError, which sends a cloned message
 * carrying exception properties through the error context's callback. execute() reads
 * _transportProperties from its first step, so it needs the eight-argument constructor.
 */
package com.pelmevel.integration.adapter;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.japi.ServiceSuspendException;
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
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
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

  /**
   * First component of the flow; both execute methods call send on it with _message.
   */
  private FlowComponent _beginFlow;
  private ServiceMessage _message;
  private ServiceCallback _callback;
  protected ServiceContext _errorContext;
  protected ServiceContext _messageContext;
  protected AdminScheduler _scheduler;
  /**
   * Input payload kept as text and as a DOM. setOrigXmlDoc fills in whichever form is missing, and
   * handleError copies both forms onto the cloned error message.
   */
  protected String _origXmlData;
  protected Document _origXmlDoc;
  protected String _serverName;
  /**
   * Filled by handleErrorSequenceDoc and read by handleError only when the exception properties
   * are sequenceable.
   */
  protected String _exceptionGroupReference = " ";
  protected boolean _exceptionGroupReferenceExists = false;
  protected String _messageKey = " ";
  
  private String _agentErrorOverride; //override the raise-alert behaviour for agents
  
  /**
   * Taken from the message property DeliveryMode. processMessageException raises an error only
   * when it is 1, and a null value disables that.
   */
  private Integer _deliveryMode; 

  /**
   * FlowExecutor Constructor for a flow and its input message.
   */
  public FlowExecutor(FlowComponent flowComponent, ServiceMessage inMsg) throws AdapterException {
    this._beginFlow = flowComponent;
    this._message = inMsg;

    // Read here so that handleError can skip raising errors for agent flows when this property is
    // set to a false value.
    _agentErrorOverride = InteropResources.getProperty("yfs.onerror.raisealert");
    // Must run after _message is assigned, since it reads the message's properties.
    setDeliveryMode();
  }

  /**
   * FlowExecutor Constructor with the full transport and error handling setup.
   */
  public FlowExecutor(
    TransportProperties txnProps,
    ServiceMessage m,
    ServiceCallback callback,
    ServiceContext messageContext,
    ServiceContext errorContext,
    AdminScheduler scheduler,
    FlowComponent flowComponent,
    String serverName) throws AdapterException {
    this._beginFlow = flowComponent;
    this._transportProperties = txnProps;
    this._message = m;
    this._callback = callback;
    this._serverName = serverName;
    this._errorContext = errorContext;
    this._messageContext = messageContext;
    this._scheduler = scheduler;

    // Captures the payload at construction, before the flow runs.
    this._origXmlData = m.getXMLData();
    this._origXmlDoc = m.getXMLDoc();

    _agentErrorOverride = InteropResources.getProperty("yfs.onerror.raisealert");
    setDeliveryMode();
  }

/**
 * Executes the flow with an internal system environment, retrying
 * the transaction while a retry is allowed.
 *
 */
  public ServiceMessage execute() throws Exception, IOException {
    boolean handleServiceSuspendException = false;
    YFSContext context = null;

    InteropEnvStub env = null;
    ExceptionProperties exceptionProps = null;
    // The environment is named after the server when one is given; otherwise "FlowExecutor" is
    // used for both names.
    if (!YFCCommon.isVoid(_serverName)) {
      env = new InteropEnvStub(_serverName, _serverName);
    } else {
      env = new InteropEnvStub("FlowExecutor", "FlowExecutor");
    }
    env.setSystemCall(true);
    ServiceMessage outMsg = null;
    long beginTime=0;
    long endTime=0;
    int retryCount = 0;
    // True only when no outer transaction is active. A call nested in an existing transaction
    // therefore runs once, because the &= in the catch blocks can never turn it back on.
    boolean retryAllowed = !TransactionWrapper.inTransaction();
    do {
      // Statistics are grouped as AGENT or INTEGRATION and keyed by the sub-flow name.
      String statType = _transportProperties.getIsAgentApi() ? "AGENT" : "INTEGRATION";
    
      YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(
        _transportProperties.getSubFlowName(), 
        _transportProperties.getSubFlowName(), 
        statType);
        
      // A new join is made on each attempt, and the finally block always ends it.
      Object tx = TransactionWrapper.joinTransaction();
      try {
        // Only non-agent flows record beginTime, because only they add an Invocations statistic in
        // the finally block.
        if (_transportProperties.getIsAgentApi()) {
          YFCLogRegistry.add("AGENTS", _transportProperties.getSubFlowName());
        } else {
          beginTime = System.currentTimeMillis();
          YFCLogRegistry.add("FLOWS", _transportProperties.getSubFlowName());
        }

        // A fresh context is obtained for each attempt and closed in finally.
        context = YFSContextManager.getInstance().getContextFor(env);

        // On a retry the document is already set, so this only refreshes _origXmlData from it. A
        // void payload throws YFCException, which goes to the YFCException handler below.
        setOrigXmlDoc();

        exceptionProps = _transportProperties.getExceptionProperties();
        cat.assertLog(
          null != exceptionProps,
          "ExceptionProperties cannot be null here");

        // if the exception properties of this flow are sequenceable, execute
        // the Error Sequence User Exit; a previous error in the sequence
        // aborts the processing of this message.

        Document errorSequenceDoc = null;
        // When a previous error exists in the sequence, handleErrorSequenceDoc throws
        // AdapterException. The AdapterException handler then rolls back and reports the error
        // with the group reference set.
        if (exceptionProps != null && exceptionProps.getSequenceable()) {
          errorSequenceDoc = executeErrorSequenceUserExit(exceptionProps);
          handleErrorSequenceDoc(errorSequenceDoc);
        }

        // Agent flows whose first component is an ApiFlowComponent receive the callback and
        // transport properties before send is called.
        if (_transportProperties.getIsAgentApi()) {
          if (_beginFlow instanceof ApiFlowComponent) {
            ApiFlowComponent _apiFlow = (ApiFlowComponent) _beginFlow;
            _apiFlow.setIsAgentApi(true);
            // setting the callback object
            _apiFlow.setServiceCallback(_callback);
            _apiFlow.setTransportProperties(_transportProperties);
          }
        }

        AppContextInfoUtil.setAppContextInfoFromServiceMessage(context, _message);

        // File transports skip both EOF branches. An EOF root element is passed to EOFUtil and the
        // flow is not sent, so outMsg stays null and execute returns null.
        if ((_origXmlDoc != null) && (_origXmlDoc.getDocumentElement().getNodeName().equals("EOF")) && !"File".equals(_transportProperties.getType())) {
          EOFUtil.getInstance().handleEOFMessage(context, _transportProperties, _origXmlDoc);
        } else if ((_origXmlDoc != null) && (_origXmlDoc.getDocumentElement().hasAttribute("YantraMessageSubID")) && !"File".equals(_transportProperties.getType())) {
          EOFUtil.getInstance().beforeTrackedMessage(context, _origXmlDoc);
          outMsg = _beginFlow.send(context, _message);
          EOFUtil.getInstance().afterTrackedMessage(context, _origXmlDoc);
        } else {
          outMsg = _beginFlow.send(context, _message);
        }

        context.isAlive();
        // The acknowledgement with code 0 happens before the commit. If it throws
        // MessagingException, that handler rolls back the work instead of committing it.
        completeTransaction();
        // A failed commit surfaces as YFSException, which is handled below and may be retried.
        commitInternal(tx, context);
        // Success ends the loop.
        retryAllowed = false;
      } catch (MessagingException e) {
        // Messaging failures are never retried. An error is raised only for delivery mode 1, and
        // the exception is always rethrown.
        retryAllowed = false ;
        // Failed non-agent attempts clear the statistics context before rollback. The finally
        // block still notifies the collector.
        if(oCtx!=null && !_transportProperties.getIsAgentApi())
        	oCtx.clear();
        rollbackInternal(tx, context);
        processMessageException(context, e);
        throw e;
      } catch (YFSException e) {
        if(oCtx!=null && !_transportProperties.getIsAgentApi())
        	oCtx.clear();
        rollbackInternal(tx, context);
        // &= means retryAllowed stays false once it is false. When handleRetry allows another try,
        // nothing is thrown, finally runs, retryCount goes from 0 to 1 and the loop repeats.
        // Otherwise the error is reported and rethrown.
        retryAllowed &= YFCDeadLockConfig.handleRetry(context, e, retryCount);
        if(retryAllowed == false)
        {
        	// getYFCDocument turns the exception message into an error document with an Error
        	// child.
        	handleError(context, getYFCDocument(e));
        	throw e;
        }
      } catch (ServiceSuspendException e) {
        retryAllowed = false;
        if(oCtx!=null && !_transportProperties.getIsAgentApi())
        	oCtx.clear();
        rollbackInternal(tx, context);
        // For restartable flows the message is suspended rather than failed. handleSuspension
        // acknowledges with code 2, nothing is thrown, and execute returns null.
        if (exceptionProps != null && exceptionProps.getRestartable()) {
          handleServiceSuspendException = true;
          handleSuspension(e);
        } else {
          // Non-restartable suspension acknowledges with code 0, then reports the error and throws
          // it as a YFSException.
          completeTransaction();
          YFCException ex = new YFCException(e);
          handleError(context, ex.getXML());
          throw new YFSException(ex.getXMLErrorBuf());
        }
      } catch (AdapterException e) {
        if(oCtx!=null && !_transportProperties.getIsAgentApi())
        	oCtx.clear();
        rollbackInternal(tx, context);
        // Wrapped as a YFSException so that the deadlock retry check can judge it. The error
        // report still uses the adapter exception's own XML.
        YFSException ex = new YFSException(new YFCException(e).getXMLErrorBuf());
        retryAllowed &= YFCDeadLockConfig.handleRetry(context, ex, retryCount);
        if(retryAllowed == false)
        {
        	handleError(context, e.getXML());
        	throw ex;
        }
      } catch (YFCException e) {
    	  if(oCtx!=null && !_transportProperties.getIsAgentApi())
        	  oCtx.clear();
    	  rollbackInternal(tx, context);
    	  // Handled like AdapterException: wrapped for the retry check, reported with the original
    	  // XML when no retry is allowed.
    	  YFSException ex = new YFSException(e.getXMLErrorBuf());
    	  retryAllowed &= YFCDeadLockConfig.handleRetry(context, ex, retryCount);
    	  if(retryAllowed == false)
    	  {
    		  handleError(context, e.getXML());
    		  throw ex;
    	  }
      } catch (Exception e) {
        // Any other exception stops the loop. If getContextFor itself failed, context is null and
        // the stub environment receives the error.
        retryAllowed = false;
        if(oCtx!=null && !_transportProperties.getIsAgentApi())
        	oCtx.clear();
        rollbackInternal(tx, context);
        handleError(context != null ? (YFSEnvironment) context : env, new YFCException(e).getXML());
        throw e;
      } finally {
        // Cleanup order for each attempt: close the context, end the transaction, record timing,
        // then remove the log registry entry added at the start.
        if (null != context) {
          closeContextInternal(tx, context);
        }
        TransactionWrapper.endTransaction(tx);

        if (oCtx != null) {
        	endTime=System.currentTimeMillis();
          	if(!_transportProperties.getIsAgentApi())
          		oCtx.addToStatistic("Invocations",(endTime-beginTime));
          	oCtx.notifyCollector();
        }

        if (_transportProperties.getIsAgentApi()) {
          YFCLogRegistry.remove("AGENTS", _transportProperties.getSubFlowName());
        } else {
          YFCLogRegistry.remove("FLOWS", _transportProperties.getSubFlowName());
        }

      }
      // Counts completed attempts and is passed to handleRetry on the next failure.
      retryCount++;
    } while(retryAllowed);
    return outMsg;
  }

  /**************************************************************/
  /* Helper method to do cleanup work at the end of transaction */
  /**************************************************************/
  protected void closeContextInternal(Object txRef, YFSContext ctx) {
    // The transaction list is cleared before the context is closed.
    ctx.clearTransactionList();
    ctx.close();
  }

  protected void rollbackInternal(Object txRef, YFSContext ctx) {
    // The database connection is rolled back only when it was opened. Then the transaction list is
    // rolled back without being closed, since closing happens in closeContextInternal. Last comes
    // the coordinator hook, run only when a transaction object map exists.
    try {
      if (ctx.isConnectionInitialized())
        ctx.rollback();
      TransactionHelper.rollbackWithoutClosing(ctx.getTransactionList());
      if (ctx.getTxnObjectMap() != null) {
        cat.debug("calling YFSTxnCoordinatorUE.afterYantraTxnRollback");
        YFSTxnCoordinator.afterYantraTxnRollback(ctx);
      }
    } catch (Exception ex) {
      // Every exception here is logged and swallowed, including one from a null context when
      // getContextFor failed. The caller then proceeds with the original failure.
      cat.fatal("Exception",ex);
    }
  }

  /**************************************************************/
  /* Helper method to do commit work at the end of transaction  */
  /**************************************************************/
  protected void commitInternal(Object txRef, YFSContext ctx) throws YFSException {
    // Order is before-commit hook, commit, after-commit hook. Each hook runs only when a
    // transaction object map exists.
    try {
      if (ctx.getTxnObjectMap() != null) {
          cat.debug("calling YFSTxnCoordinatorUE.beforeYantraTxnCommit");
          YFSTxnCoordinator.beforeYantraTxnCommit(ctx);
        }
      ctx.commit();
      if (ctx.getTxnObjectMap() != null) {
        cat.debug("calling YFSTxnCoordinatorUE.afterYantraTxnCommit");
        YFSTxnCoordinator.afterYantraTxnCommit(ctx);
      }
    } catch (Exception ex) {
      // Any failure is rethrown as a YFSException carrying the XML error buffer, so execute treats
      // a failed commit like any other YFSException.
      throw new YFSException(new YFCException(ex).getXMLErrorBuf());
    }
  }

  /**************************************************************/
  /* Helper method to set the XmlDoc */
  /**************************************************************/
  protected void setOrigXmlDoc() throws IOException {
    // With no DOM yet, the text is parsed into one. With a DOM already present, the text is
    // regenerated from it so that both forms match.
    if (_origXmlDoc == null) {
      // Create a DOM object from the string
      if (YFCCommon.isVoid(_origXmlData))
        throw new YFCException("Input XML cannot be null");
      try {
        _origXmlDoc = YFCDocument.parse(_origXmlData).getDocument();
      } catch (SAXParseException e) {
        // Text that is not valid XML is accepted as plain data. _origXmlDoc stays null, which
        // sends execute to the plain send branch and makes xml: exception references resolve to an
        // empty string.
        cat.debug("Got an invalid XML, treating as pure string data");
        if (YFCLogUtil.isVerboseEnabled()) {
          cat.verbose("Invalid XML found [this is ok]", e);
          cat.verbose("The invalid XML:");
          cat.verbose(_origXmlData);
        }
      } catch (Exception e) {
        throw new YFCException(e);
      }
    } else {
      _origXmlData = YFCDocument.getDocumentFor(_origXmlDoc).getString();
    }
  }

  /**
   * Executes the Flow with the given environment.
   */
  public ServiceMessage execute(YFSEnvironment env) throws Exception {
    // Runs the flow once in the caller's environment, with no transaction, retry, acknowledgement
    // or error routing.
    return _beginFlow.send(env, _message);
  }

  protected void handleError(YFSEnvironment env, YFCDocument errorDoc) {
    // For agent flows, an override property holding a false value suppresses error raising
    // entirely.
    if (!YFCCommon.isVoid(_agentErrorOverride) && Utils.isFalse(_agentErrorOverride)) {
      if (_transportProperties.getIsAgentApi()) {
        return;
      }
    }
    // Nothing is reported when the environment is already marked rollback-only.
    if (env.isRollbackOnly()) {
      cat.debug(
        "In rollback only mode, so not processing the Error.");
      return;
    }
    cat.assertLog(null != _errorContext, "Error Context cannot be null here");
    cat.debug("Handling error : " + errorDoc.getString());

    if (null == _errorContext) {
      cat.fatal(
        G11N.getString(
          "resources/afc",
          "Error Context is null. Cannot handle error"));
    }
    try {
      ServiceCallback errorCallback = _errorContext.createCallback();
      cat.assertLog(
        null != errorCallback,
        "Error Callback cannot be null here");

      // The cloned message can be altered to add additional
      // properties, change message xml etc
      ServiceMessage clonedMessage = _message.cloneMessage(false);
      // The clone's properties become the error properties. A new set is created when the clone
      // has none.
      Properties errorProps = clonedMessage.getProperties();
      boolean cloneHadProps = true;

      // The error message carries the original payload captured earlier, not the data left in the
      // clone.
      clonedMessage.setXMLData(_origXmlData);
      clonedMessage.setXMLDoc(_origXmlDoc);
      if (null == errorProps) {
          errorProps = new Properties();
          cloneHadProps = false;
      }

    
      ExceptionProperties exceptionProps= _transportProperties.getExceptionProperties();
      cat.assertLog(null != exceptionProps, "ExceptionProperties cannot be null here");
      // Now create the exception references properties

      Properties refProps = exceptionProps.getExceptionReferences();
      StringBuffer exceptionReferences = new StringBuffer();

      // Each reference is written as ::name=value. Names containing '=' or '::' are skipped and
      // values are cut at '::', so the separators stay unambiguous. For example, references
      // Key=Abc and Ref=x::y give "::Key=Abc::Ref=x", in the key enumeration order of Properties.
      if (refProps != null) {
        String name, value;
        for (Enumeration refNames = refProps.keys();
          refNames.hasMoreElements();
          ) {
          name = (String) refNames.nextElement();
          value = (String) refProps.get(name);
          //Values prefixed with xml: are resolved against the original document
          if (value.startsWith("xml:")) {
              if (_origXmlDoc == null)
                value = "";
              else {
                value = getValueFromXML(value, _origXmlDoc);
              }
          }

          if(skipExceptionReference(name, value)){
            continue;
          }
          
          value = truncateUnsupportedExceptionReferenceValue(value, name);

          exceptionReferences.append(
            "::" + name + "=" + value);
        }
        
        errorProps.setProperty(
          "ExceptionReferences",
          exceptionReferences.toString());
      }

      // Basic Service Properties

      cat.assertLog(
        null != errorProps,
        "Message cannot have null properties");
      cat.debug(
        "The error is reprocessable: "
          + exceptionProps.getReprocessable());
      // Stored as the string form of the reprocessable flag.
      String reprocessable = "" + exceptionProps.getReprocessable();
      errorProps.setProperty("Reprocess", reprocessable);
    
      String flowName = _transportProperties.getFlowName();
      String subFlowName = _transportProperties.getSubFlowName();
      clonedMessage.setFlowName(flowName);
      clonedMessage.setSubFlowName(subFlowName);

      cat.assertLog(null != flowName, "The Flow name cannot be null here");
      // RunTimeId receives the sub-flow name, and FlowName receives the top-level flow name.
      errorProps.setProperty("RunTimeId", subFlowName);
      errorProps.setProperty("FlowName", flowName);

      String exceptionType = exceptionProps.getExceptionType();
      if (null != exceptionType) {
          errorProps.setProperty("ExceptionType", exceptionType);
      }
      String exceptionQueue = exceptionProps.getExceptionQueue();
      if (null != exceptionQueue) {
          errorProps.setProperty("ExceptionQName", exceptionQueue);
      }

      // Properties associated with the error
      YFCElement errorElem =
        errorDoc.getDocumentElement().getChildElement("Error");
      cat.assertLog(null != errorElem, "Error Element cannot be null here");
      String errorCode =
        errorElem.getAttribute("ErrorCode");
      String errorDesc =
        errorElem.getAttribute("ErrorDescription");
      cat.assertLog(null != errorCode, "Error Code cannot be null here");
      cat.assertLog(null != errorDesc, "Error Description cant be null");
      errorProps.setProperty(
        "errorMessage",
        errorDoc.getString());
      errorProps.setProperty(
        "errorCode",
        errorCode);
      errorProps.setProperty(
        "errorDescription",
        errorDesc);

      if(_transportProperties.getIsAgentApi()) {
          errorProps.setProperty("IsAgent", "Y");
      } else {
          errorProps.setProperty("IsAgent", "N");
      }

      // Now the sequencing properties
      if (exceptionProps.getSequenceable()) {
          if(!YFCCommon.isVoid(_exceptionGroupReference))
              errorProps.setProperty(
                "ExceptionGroupReference",
                 _exceptionGroupReference);
          String refExists = "" + _exceptionGroupReferenceExists;
          errorProps.setProperty("ExceptionGroupReferenceExists", refExists);
          cat.debug("MessageKey is: " + _messageKey);
          if (!YFCCommon.isVoid(_messageKey)) {
              errorProps.setProperty(
              "MessageKey",
                 _messageKey);
          }
      }

      if (!YFCCommon.isVoid(exceptionProps.getExceptionGroupName())) {
          errorProps.setProperty(
            "ExceptionGroup",
              exceptionProps.getExceptionGroupName());
      }
      
      String isSequenceable =  "" + exceptionProps.getSequenceable();
      errorProps.setProperty("IsSequenceable", isSequenceable);

      String userId = env.getUserId();
      // A void user id throws YCP0084 before anything is sent to the error callback.
      if (YFCCommon.isVoid(userId)) {
          YFCException ex = new YFCException("YCP0084");
          throw ex;
      }

      errorProps.setProperty("UserId", userId);

      clonedMessage.setProperties(errorProps);

      try {
          // If sending the error fails, the main callback is acknowledged with code 1. A failure
          // there is only logged.
          errorCallback.sendError(clonedMessage);
      } catch (MessagingException ex) {
        /* Roll it back */
        try {
          cat.fatal(
            G11N.getString(
              "resources/afc",
              "Communicating rollback to the callback"),
            ex);
          _callback.acknowledgeMessage(1);
        } catch (MessagingException ex1) {
          cat.fatal(
            G11N.getString(
              "resources/afc",
              "Could not acknowlege error status to the callback"),
            ex1);
          // nothing much to do
        }
      }
    } catch (CallbackCreationException cex) {
      cat.fatal(
        G11N.getString(
          "resources/afc",
          "Could not create error callback for some reason"),
        cex);
      // nothing much to do
    } catch (MessagingException ex) {
      cat.fatal(
        G11N.getString(
          "resources/afc",
          "Could not communicate error to the callback"),
        ex);
      // nothing much to do
    }
  }

  /**
   * Rejects reference names containing '=' or '::', the two separators of the ExceptionReferences
   * string, and logs a warning for each.
   */
  private boolean skipExceptionReference(String name, String value) {
    if(name.indexOf("=") != -1){
      cat.warn("WARNING.Found '=' in the exception reference name ["+name+"]. Skipping the exception reference.");
      return true;
    }
    if(name.indexOf("::") != -1){
      cat.warn("WARNING.Found '::' in the exception reference name ["+name+"]. Skipping the exception reference.");
      return true;
    }
    return false;
  }

  /**
   * Keeps the part before the first '::'. For example, "A1::B" becomes "A1", and "::B" becomes an
   * empty string because the index is 0. A null value passes through unchanged.
   */
  private String truncateUnsupportedExceptionReferenceValue(String value, String name) {
    if(value!= null && value.indexOf("::") != -1){
      int index = value.indexOf("::");
      String newVal = "";
      if(index > 0){
        newVal = value.substring(0, index);
      }
      cat.warn("WARNING.Found '::' in the exception reference value ["+value+"] for name ["+name+"]. Truncating the value to [" + newVal + "]");
      return newVal;
    }    
    return value;
  }

  /**************************************************************/
  /* Helper method to get values from StringDoc                 */
  /* @param attribPath attribute Name in the format XPath       */
  /* @param inDoc XML Document                                  */
  /**************************************************************/
  private String getValueFromXML(String attribPath, Document inDoc) {

      // Node creation is turned off, so reading a missing path does not add nodes to the original
      // document. A void result becomes an empty string.
      XMLPeon xmlPeon = new XMLPeon(attribPath);
      // do not create the attribute path if not present
      xmlPeon.setCreateNodes(false);

      // get the value for the given path
      String xmlValue =
         xmlPeon.getValue(
          YFCDocument.getDocumentFor(inDoc).getDocumentElement());

      if (!YFCCommon.isVoid(xmlValue))
          return xmlValue;
      return "";
  }

  protected void handleSuspension(ServiceSuspendException e) {
    try {
      cat.info(
        G11N.getString(
          "resources/afc",
          "Communicating suspension status to the callback"));
      // Code 2 is used on the suspension path. The scheduler is told the restart delay only when
      // the callback supplies a service descriptor.
      _callback.acknowledgeMessage(2);
      ServiceDescriptor desc = _callback.getServiceDescriptor();
      if (desc != null) {
        _scheduler.notifySuspend( desc,
         _transportProperties.getExceptionProperties().getRestartDelay());
      }
    } catch (MessagingException ex) {
      cat.fatal(
        G11N.getString(
          "resources/afc",
          "Could not acknowlege suspension status to the callback"),
        ex);
      // nothing much to do
    }
  }

  protected Document executeErrorSequenceUserExit(ExceptionProperties props)
    throws AdapterException {
      cat.debug("Executing Error Sequence User Exit");
      Document errorSequenceDoc;
      // Uses _message's own document, parsing its text when none is set. A parse failure becomes
      // an AdapterException that includes the input text.
      Document inDoc = _message.getXMLDoc();
      String inXML = null;
      if (inDoc == null) {
        inXML = _message.getXMLData();
        try {
          inDoc = YFCDocument.parse(inXML).getDocument();
        } catch (Exception e) {
          throw new AdapterException("Exception parsing the inXML: "+inXML);
        }
      }

      if (inDoc == null)
        throw new AdapterException("Input XML cannot be null here");

      // The helper receives the input, the exception group name and the configured error-sequence
      // user exit, and returns the sequence state document.
      errorSequenceDoc =
        ErrorSequenceUserExitHelper.execErrorSequence(
          inDoc,
          props.getExceptionGroupName(),
          props.getErrorSequenceUE());
      cat.debug("Completed executing error sequence user exit");
      return errorSequenceDoc;
    }

    private void handleErrorSequenceDoc(Document errorSequenceDoc)
      throws AdapterException {
      cat.assertLog(
        null != errorSequenceDoc,
        " The error sequence doc cannot be null here");
      YFCElement errorSequenceElem = YFCDocument.getDocumentFor(errorSequenceDoc).getDocumentElement();
      cat.assertLog(
        null != errorSequenceElem,
        "error sequence element cannot be null here");
      if (null == errorSequenceElem) {
        throw new AdapterException(
          "ADAPTER202",
          "Error Sequence Element is null");
      }

      /* This element carries the MessageKey (or messageKey) attribute and, when a previous
error exists in the sequence, ExceptionGroupReferenceExists and ExceptionGroupReference. */

      _messageKey = errorSequenceElem.getAttribute("MessageKey");
      if(YFCCommon.isVoid(_messageKey))
    	  _messageKey = errorSequenceElem.getAttribute("messageKey");
      // A true value means an earlier message in the same group is in error. The thrown
      // AdapterException rolls this attempt back, and handleError then reports it with
      // ExceptionGroupReferenceExists set to true.
      if (errorSequenceElem.getBooleanAttribute("ExceptionGroupReferenceExists")) {
        /* throw an exception here to cause the rollback. It will be caught later and an
        error will get thrown */
        /* if ExceptionGroupReferenceExists is Y then the message is in error  */
        _exceptionGroupReferenceExists = true;
        _exceptionGroupReference =
          errorSequenceElem.getAttribute("ExceptionGroupReference");
        cat.debug(
          "Exception Group Reference is: "
            + _exceptionGroupReference);
        throw new AdapterException(
          "Previous Error Exist",
          "A previous error in the sequence exists: MessageKey is:"
            + _messageKey);
      }
      cat.debug("Exception Group Reference does not exist");
      _exceptionGroupReferenceExists = false;
      _exceptionGroupReference = errorSequenceElem.getAttribute("ExceptionGroupReference");
    }

    private void completeTransaction() throws AdapterException, MessagingException {
        /* acknowledge the adapter to commit the transaction */
        try {
            // Code 0 is the acknowledgement sent on the success path and on non-restartable
            // suspension. A failure is logged and rethrown.
            _callback.acknowledgeMessage(0);
        } catch (MessagingException e) {
            cat.fatal(
                G11N.getString("resources/afc", "Could not ackowledge message"),
                e);
            throw e;
        }
    }
    
    private YFCDocument getYFCDocument(YFSException e)
    {
    	// The exception message is parsed as an XML document. Void parts fall back to fixed text
    	// first.
    	String x = e.getMessage();
    	String sErrorCode = e.getErrorCode();
    	String sErrorDescription = e.getErrorDescription();

		if (YFCCommon.isVoid(x)){
			x = "Unknown Error";
		}
		if (YFCCommon.isVoid(sErrorCode)){
			sErrorCode = "Unknown Error";
		}
		if (YFCCommon.isVoid(sErrorDescription)){
			sErrorDescription = "Error description not available";
		}

		try
		{
			// When parsing succeeds, any Error child has its code and description overwritten by
			// the exception's non-void values. A document without an Error child is returned as
			// parsed.
			YFCDocument aDoc = YFCDocument.getDocumentFor(x);
			if (!YFCCommon.isVoid(aDoc) && !YFCCommon.isVoid(aDoc.getDocumentElement()))
			{
				YFCElement oErrorElem = aDoc.getDocumentElement().getChildElement("Error");
				if (!YFCCommon.isVoid(oErrorElem))
				{
					if (!YFCCommon.isVoid(e.getErrorCode()))
						oErrorElem.setAttribute("ErrorCode", e.getErrorCode());
					if (!YFCCommon.isVoid(e.getErrorDescription()))
						oErrorElem.setAttribute("ErrorDescription", e.getErrorDescription());
				}
			}
			return aDoc;
		}
		catch(Exception ex)
		{
			// When parsing throws, a new Errors/Error document is built. For example, an exception
			// with no code or description yields ErrorCode "Unknown Error" and ErrorDescription
			// "Error description not available".
			YFCDocument aDoc = YFCDocument.createDocument("Errors");
			YFCElement root = aDoc.getDocumentElement();
			YFCElement childElement = root.createChild("Error");
			childElement.setAttribute("ErrorCode", sErrorCode);
			childElement.setAttribute("ErrorDescription", sErrorDescription);
			return aDoc;
		}
    }
  
  private void setDeliveryMode() {
    Properties props = _message.getProperties();
    if (props == null) {
      return;
    }
    // The property is cast to Integer. It stays null when the key is absent or when the message
    // has no properties.
    _deliveryMode = (Integer) props.get("DeliveryMode");
  }

  private void processMessageException(YFSContext context, MessagingException e) {
    cat.debug(" processing MessageException .... DeliveryMode = " + _deliveryMode);
    if (_deliveryMode == null) {
      return;
    }
    // An error is reported only for delivery mode 1. execute rethrows the exception either way.
    if (_deliveryMode.intValue() == 1) {
      handleError(context, new YFCException(e).getXML());
    }
  }
}
