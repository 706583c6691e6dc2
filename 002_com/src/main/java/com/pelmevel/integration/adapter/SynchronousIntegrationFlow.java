/*
 * Builds a synchronous service flow from its configuration and runs it once per call inside a
 * transaction. The constructor reads the configuration and accepts only the EJB, HTTP, LOCAL or
 * COM messaging types. It then creates one service context per descriptor, builds a component
 * chain from the single sub-flow with CORBuilder, and initialises the services. executeFlow gets
 * or creates a YFSContext from the caller's environment, registers it with the thread's
 * transaction context and checks authorization. It then runs the chain and commits or rolls back
 * when it owns the context, retrying for as long as YFCDeadLockConfig.handleRetry permits. The
 * commit, rollback and close steps are protected methods, so subclasses can replace them.
 */
package com.pelmevel.integration.adapter;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.integration.configurator.ConfigurationHelper;
import com.pelmevel.integration.configurator.SubFlowTree;
import com.pelmevel.interop.client.InteropEnvHelper;
import com.pelmevel.interop.client.InteropUIEnvStub;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.ClientException;
import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.IntegrationFlow;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.ServiceContextFactory;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.api.ApiHelper;
import com.pelmevel.interop.services.api.ApiNameResolver;
import com.pelmevel.interop.services.flowcomponents.FlowComponent;
import com.pelmevel.interop.services.reprocess.ExceptionHelper;
import com.pelmevel.interop.services.security.util.APIAuthorizationHelper;
import com.pelmevel.interop.services.security.util.UserTokenHelper;
import com.pelmevel.interop.services.synctransport.SyncServiceMessage;
import com.pelmevel.interop.util.TransactionWrapper;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.interop.util.YFSTxnCoordinator;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.dblayer.YFCTransactionContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.AppContextInfoUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCErrorDetails;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;
import com.pelmevel.yfs.japi.YFSUserExitException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

public class SynchronousIntegrationFlow extends ApiHelper implements IntegrationFlow, ApiNameResolver, ServiceContextAccess, YIFJAPILiterals
{
	//this map holds the TxnProperties of all the transaction in the flow
	// key of the map is the txn name and value is the AdapterTxnProperties
	
	protected Map txnMap = new HashMap();	
	
	protected ConfigurationHelper helper;
	protected ServiceContext errorContext;
	/**
	 * After the constructor this holds the context built for the last descriptor iterated;
	 * executeFlow creates its message through it, or uses a plain SyncServiceMessage when it is
	 * still null because there were no descriptors.
	 */
	protected ServiceContext serviceContext;
	
	protected final String adapterName = null;
	protected final String systemName  = null;
	
	/**
	 * Head of the chain built by CORBuilder; executeFlow hands the component after it to
	 * FlowExecutor.
	 */
	private FlowComponent _beginComponent;
	/**
	 * Keyed by descriptor type, so a later descriptor of the same type replaces an earlier one in
	 * the map.
	 */
	protected HashMap _scMap=new HashMap();
	protected String _flowName;
	
	private YFCLogCategory cat = YFCLogCategory.instance(SynchronousIntegrationFlow.class);
		
	
	/**
	 * Management properties are initialised first, and the configuration is read before any
	 * descriptor, messaging type or sub-flow is queried; an InvalidConfigurationException surfaces
	 * wrapped in an IntegrationFlowException.
	 */
	public SynchronousIntegrationFlow(String flowName) throws IntegrationFlowException 
	{
		try
		{
			YCPSystem.intializeManagementProperties();
            
			_flowName = flowName;
			helper = new ConfigurationHelper( _flowName,0);
			helper.readConfiguration();
			
			Collection cfgList = helper.getConfigurationDescriptors();
			String messagingType = helper.getMessagingType();
			cat.debug("MessagingType is: "+messagingType);
			// equals is called on the returned type, so the helper must supply a non-null
			// messaging type.
			if (! messagingType.equals("EJB") && !messagingType.equals("HTTP") && !messagingType.equals("LOCAL")&& !messagingType.equals("COM"))
			{
				throw new IntegrationFlowException("Cannot create synchronous IntegrationFlow for an asynchronous medium"); 
			}
			
			ConfigurationDescriptor cfg = null;
			Iterator cfgIt = cfgList.iterator();
                
			while(cfgIt.hasNext())
			{
				cfg = (ConfigurationDescriptor)cfgIt.next();
				// Each context is configured and registered with this flow before it is stored, so
				// every map entry can reach the flow through ServiceContextAccess.
				serviceContext = ServiceContextFactory.instance().createContext(cfg);
				serviceContext.configure();
				serviceContext.registerAccess(this);
				_scMap.put(cfg.getType(), serviceContext);
				
			}
			
			Collection subFlows = helper.getSubFlowTrees();
			// Any count above one is rejected; with zero sub-flows the loop below leaves subFlow
			// null, and it is passed to CORBuilder as it is.
			if (subFlows.size()>1) {
				throw new IntegrationFlowException("Cannot have more than one subFlow for synchronous Flow");
			}
			SubFlowTree subFlow = null;

			Iterator i = subFlows.iterator();
			while(i.hasNext())
			{
				subFlow = (SubFlowTree)i.next();				
			}

			_beginComponent = CORBuilder.buildCOR(subFlow,_scMap);
			
			// Services are initialised only after CORBuilder has wired the chain to these
			// contexts.
			Iterator scIt = _scMap.values().iterator();
			while(scIt.hasNext())
			{
				ServiceContext sc = (ServiceContext) scIt.next();
				sc.initServices();
			}	

		}
		catch (InvalidConfigurationException e)
		{			
			throw new IntegrationFlowException(e);
		}
	}
	public void onMessage(String subFlowName, ServiceCallback callback, ServiceMessage message) throws ClientException
	{
		// Logs and returns without processing the message; synchronous callers go through
		// executeFlow.
		cat.fatal(G11N.getString("resources/afc", "Synchronous adapter MUST not be invoked with onMessage"));
	}
	
	public void onDocument(ServiceCallback callback, Document inDoc) throws ClientException 
	{
	}
	
	public void onInit() throws ClientException
	{
		cat.fatal(G11N.getString("resources/afc", "On init not impelemented yet"));
	}
	
	public void onTerminate() throws ClientException
	{
		cat.fatal(G11N.getString("resources/afc", "On Terminate not implemented yet"));
	}
	
	public Document invoke(YFSEnvironment env, String apiName, Document inDoc)  throws YFSException
	{
		// Always throws; this flow runs services through executeFlow, not through ApiHelper's
		// invoke.
		throw new YFSException("Invoke not implemented for SynchronousIntegrationFlow");
	}
	
	/**
	 * Returns the XML of the message produced by the chain on the last attempt, or null when the
	 * executor returns no message; each loop pass is one attempt with its own transaction join,
	 * partition and statistics timing.
	 */
	public Document executeFlow(YFSEnvironment env, String flowName, Document inDoc) throws YFSException, IntegrationFlowException 
	{
		Document outDoc = null;
		boolean shouldCommit = false;
		YFSContext ctx=null;
		
		// The flow name is registered for logging here and removed in the finally block.
		YFCLogRegistry.add("FLOWS",flowName);
		
        cat.debug("executeFlow called for flowName: "+flowName);
        
		YFCStatisticsContext oCtx = null ;
        
		int retryCount = 0;
		// Retries start as allowed only when no transaction is active on entry; a YFSContext
		// environment or a successful run switches them off.
		boolean retryAllowed = !TransactionWrapper.inTransaction();
	
        do {
        	// Statistics are gathered only for flow type "00", and a fresh typed context is
        	// fetched on every attempt.
        	if("00".equals(helper.getFlowType()))
        	{
        		oCtx = YFCStatisticsContextFactory.getTypedContext(flowName,flowName,"SERVICE");
        	}
        	
        	long startTime = System.currentTimeMillis();
        
            // Each attempt joins through TransactionWrapper and ends the join in finally, whatever
            // the outcome.
            Object tx = com.pelmevel.interop.util.TransactionWrapper.joinTransaction();
            String partitionId = null;
            Object txnCtxStatus = null;
            try
            {
            	// A YFSContext passed in is owned by the caller, so this flow neither commits,
            	// rolls back nor closes it, and it never retries.
            	if (env instanceof YFSContext)
    			{
    				shouldCommit=false;
                    retryAllowed = false;
    				ctx=(YFSContext)env;
    			}
    			else
    			{
    				shouldCommit=true;
    				try
    				{
    					// A UI stub keeps one context across calls: it is created and attached on
    					// first use, and it receives the stub's call name, call type and view id.
    					if (env instanceof InteropUIEnvStub){
							InteropUIEnvStub uiEnv = (InteropUIEnvStub)env;
							//Reuse the context attached to the U/I env, or create and attach one.
							if (null == uiEnv.getContext()) {
								ctx = YFSContextManager.getInstance().getContextForUI(env);
								uiEnv.setContext(ctx);
							} else {
		    					ctx = (YFSContext)uiEnv.getContext();	
							}
							ctx.setCallName(uiEnv.getCallName());
							ctx.setCallType(uiEnv.getCallType());
							ctx.setViewId(uiEnv.getViewId());
							
    					} else {
    					  // Any other environment gets a context from the manager with its
    					  // transaction list cleared before use.
    					  ctx = YFSContextManager.getInstance().getContextFor(env);
    					  ctx.clearTransactionList();
    					}
   					
    					InteropEnvHelper.getInstance().setEnvFromDocument(null, ctx, env,inDoc);    					
    				}
    				catch(Exception e)
    				{
    					// Any failure while obtaining or populating the context is reported as a
    					// YFSException carrying the XML error buffer.
    					throw new YFSException(new YFCException(e).getXMLErrorBuf());
    				}
    			}
    			
				//register the context with the current thread's transaction context
				txnCtxStatus = YFCTransactionContext.getInstance().set(ctx);
				
				ctx.setTransactionTraceEnabled( readCurrentTransactionLevelTrace(ctx, new Object[] {inDoc}) );
				
				//get the poolResolver to get the threadpool name here and push it 
		    	partitionId = ctx.getPoolResolver().pushPartition(flowName);
		    	
		    	ServiceMessage msg = null;
		    	if(null != serviceContext){
		    		msg = (serviceContext.createCallback()).createMessage();
		    	}
		    	else{
		    		msg = new SyncServiceMessage();
		    	}
		    	msg.setFlowName(flowName);
		    	msg.setXMLDoc(inDoc);
		    	
		    	
		    	// These overwrite the call type and call name copied from a UI stub above.
		    	ctx.setCallType("Service");
		    	ctx.setCallName(flowName);
				
				//Adding facts for user
				ColonyUtil.addFactsForUser(ctx, ctx.getUserId());
		    	
		    	FlowComponent _nextComponent = _beginComponent.getNextComponent();
		    	
		    	// The chain must have at least one component after the begin component, otherwise
		    	// the run fails with PLT0506.
		    	if (_nextComponent==null) throw new IntegrationFlowException("PLT0506");
		    	
		    	//START:API Authorization Checks
		    	if (!APIAuthorizationHelper.isSystemCall(ctx)) {			        
			        YFS_User user = null;
			        UserTokenHelper.validateToken(ctx, env.getTokenID(), env.getUserId());
					boolean isPreAuthorized = APIAuthorizationHelper.isPreAuthorized(ctx, flowName,false);
					if (isPreAuthorized==false) {					
						user = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, env.getUserId());
						if (APIAuthorizationHelper.isAuthorizationRequired(ctx, flowName, user)) {
							//Validation API permission
							APIAuthorizationHelper.getApiPermission(ctx, flowName,false);
						}						
					}
				}
		    	
			
				if(ALLOW_QA_ATTRS){
		    		spoofQATestCaseDate(ctx,new Object[] {inDoc});
		    	}
				//END:API Authorization Checks
				
				
				AppContextInfoUtil.processAppContextInfo(ctx, inDoc, ctx.getUserId());
				//Adding the servicename to the context
				APIAuthorizationHelper.setInternalServiceCall(ctx, flowName);
				
				FlowExecutor flowExec = new FlowExecutor(_nextComponent,msg);
				// The context is passed to the executor so that every component works in this
				// attempt's transaction.
				ServiceMessage outMsg = flowExec.execute(ctx);
				
				if( outMsg != null )
				{
					outDoc = outMsg.getXMLDoc();
				}
				
				// An owned context is committed here; a caller's context only has its batched
				// statements executed, leaving the commit to the caller.
				if (shouldCommit)
					commitInternal(tx, ctx);
				else
					executeBatchInternal(ctx);
                // Cleared after success so the loop ends after this pass.
                retryAllowed = false;
            }
            catch(YFCException e)
    		{
            	// The user id is reset on the context from the environment before the rollback and
            	// error handling use it.
            	ctx.setUserID(env.getUserId());
                YFSException ex = new YFSException(e.getXMLErrorBuf());
                if(oCtx != null)
                {

                	oCtx.clear();
                }
                 
    			if (shouldCommit)
    				rollbackInternal(tx, ctx);
    			
                // The &= keeps retries off once any attempt has disallowed them; for example, if
                // handleRetry returns true with retryCount 0, the loop runs again with retryCount
                // 1.
                retryAllowed &= YFCDeadLockConfig.handleRetry(ctx,ex,retryCount);
                if(!retryAllowed)
                {
    			    // Only the final failure is passed to ExceptionHelper and thrown; retried
    			    // failures are swallowed.
    			    ExceptionHelper eHelper = new ExceptionHelper();
    			    eHelper.handleError(ctx, "", YFCDocument.getDocumentFor(e.getXMLErrorBuf()));
    			    throw ex;  
                }                
    			
    		}
    		catch(YFSException e)
    		{
    			if(oCtx != null)
                {
                	oCtx.clear();
                }
    			
                if (shouldCommit)
    				rollbackInternal(tx, ctx);
    			
                retryAllowed &= YFCDeadLockConfig.handleRetry(ctx,e,retryCount);
                if(!retryAllowed)
                {
    			    ExceptionHelper eHelper = new ExceptionHelper();
    			    // The error document comes from getYFCDocument, which keeps the exception's
    			    // code and description.
    			    eHelper.handleError(ctx, "", getYFCDocument(e));
    			    throw e;
                }                
    		}
    		catch(Exception e)
    		{
                // Any other exception ends the loop at once and is rethrown wrapped as a
                // YFSException.
                retryAllowed = false;
                
                if(oCtx != null)
                {
                	oCtx.clear();
                }
    			if (shouldCommit)
    				rollbackInternal(tx, ctx);
    			throw new YFSException(new YFCException(e).getXMLErrorBuf());
    		}
    		finally
    		{
    			// Cleanup order per attempt: pop the partition, close an owned context, end the
    			// transaction join, record timing, unregister the flow name, then clear the
    			// thread's context registration.
    			if(partitionId != null) ctx.getPoolResolver().popPartition(partitionId);
    			
    			if( shouldCommit )
    			{	
    				closeContextInternal(tx, ctx);
    			}
    			
    			TransactionWrapper.endTransaction(tx);
    			if(oCtx != null)
                {
                	long endTime = System.currentTimeMillis();
                    // Records one invocation with the attempt's elapsed milliseconds.
                    oCtx.addToStatistic("Invocations",endTime - startTime );
                    oCtx.notifyCollector();
                }
    			YFCLogRegistry.remove("FLOWS",flowName);
    			
    			//flush threadlocal
    			YFCTransactionContext.getInstance().remove(txnCtxStatus);
    		}
            // Counts attempts already made; handleRetry receives it to decide whether another is
            // allowed.
            retryCount++;
        } while(retryAllowed);

		return outDoc;
	}
	
	/**
	 * Closes the Interop context.
	 * This method can be overridden in a child class to specialize how
	 * to close the context.
	 */
	protected void closeContextInternal (Object txRef, YFSContext ctx){
		// The transaction list is cleared before the context is closed.
		ctx.clearTransactionList();
		ctx.close();
	}

	/**
	 * rolls back the transaction.
	 * This method can be overridden in a child class to specialize how to
	 * rollback the transaction.
	 */
	protected void rollbackInternal (Object txRef, YFSContext ctx) throws YFSException{
		// The database rollback runs first, then the joined transaction is marked rollback-only,
		// and the coordinator is notified only when the context holds a transaction object map.
		// SQL errors become YFCDBException buffers, and user-exit failures become a YFCException
		// tagged YFS10310.
		try
		{
			ctx.rollback();
			TransactionWrapper.setRollbackOnly(txRef);
			
			if( ctx.getTxnObjectMap() != null )
			{
				cat.debug("calling YFSTxnCoordinatorUE.afterYantraTxnRollback");
				YFSTxnCoordinator.afterYantraTxnRollback(ctx);
			}
		}
		catch(SQLException ex)
		{
			throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
		} 
		catch (YFSUserExitException e) {
			YFCException ex = new YFCException(e,e.getMessage());
			YFCErrorDetails oError = new YFCErrorDetails("YFS10310"
					, "com.pelmevel.yfs.japi.ue.YFSTxnCoordinatorUE");
			throw ex.addError(oError);
		}
		catch(Exception ex)
		{
			throw new YFSException(new YFCException(ex).getXMLErrorBuf());
		}		
	}
	
	/**
	 * Used when the caller owns the context: pending batched statements are executed without a
	 * commit, and SQL errors become YFSException XML.
	 */
	private void executeBatchInternal( YFSContext ctx ) throws YFSException
	{
		try
		{
			ctx.executeBatch();
		}
		catch(SQLException ex)
		{
			throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
		}
	}
	
	/**
	 * commits the current transaction.
	 * This method can be overridden in a child class so different behavior can
	 * be applied.
	 */
	protected void commitInternal(Object txRef, YFSContext ctx ) throws YFSException{
		// The before and after coordinator hooks each run only when the context has a transaction
		// object map, checked separately on each side of the commit; a failing hook surfaces as
		// YFS10310.
		try
		{
			if( ctx.getTxnObjectMap() != null )
			{
				cat.debug("calling YFSTxnCoordinatorUE.beforeYantraTxnCommit");
				YFSTxnCoordinator.beforeYantraTxnCommit(ctx);
			}
			
			ctx.commit();
			
			if( ctx.getTxnObjectMap() != null )
			{
				cat.debug("calling YFSTxnCoordinatorUE.afterYantraTxnCommit");
				YFSTxnCoordinator.afterYantraTxnCommit(ctx);
			}
		}
		catch(SQLException ex)
		{
			throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
		}
		catch (YFSUserExitException e) {
			YFCException ex = new YFCException(e,e.getMessage());
			YFCErrorDetails oError = new YFCErrorDetails("YFS10310"
					, "com.pelmevel.yfs.japi.ue.YFSTxnCoordinatorUE");
			throw ex.addError(oError);
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXMLErrorBuf());
		}
	}
	
	protected ApiNameResolver getNameResolver()
	{
		// ApiHelper resolves API names through this flow, so lookups go to txnMap.
		return this;
	}
	
	/**
	 * The invokable class named by the transaction properties for this API is loaded with
	 * Class.forName; a class that cannot be found is reported as a YFSException.
	 */
	public Class resolveClassName(String apiName) throws YFSException
	{
		AdapterTxnProperties txnProps = (AdapterTxnProperties)txnMap.get(apiName);
		String className = txnProps.getInvokableClass();
		
		cat.assertLog(null != className,"Class Name cannot be null here");
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
	}
	
	public String resolveMethodName(String apiName) throws YFSException
	{
		
		AdapterTxnProperties txnProps = (AdapterTxnProperties)txnMap.get(apiName);
        return txnProps.getMethodName();
	}
	
	/**
	 * Builds the error document for ExceptionHelper from the exception message. If the message
	 * parses and its root has an Error child, non-empty code and description from the exception
	 * are written onto it. If parsing throws, an Errors root with one Error child is built
	 * instead, with empty values replaced by "Unknown Error" or "Error description not available".
	 */
	private YFCDocument getYFCDocument(YFSException e) {
        String x = e.getMessage();
        String sErrorCode = e.getErrorCode();
        String sErrorDescription = e.getErrorDescription();

        if (YFCCommon.isVoid(x))
            x = "Unknown Error";
        if (YFCCommon.isVoid(sErrorCode))
            sErrorCode = "Unknown Error";
        if (YFCCommon.isVoid(sErrorDescription))
            sErrorDescription = "Error description not available";

        try {
            YFCDocument aDoc = YFCDocument.getDocumentFor(x);
            if (!YFCCommon.isVoid(aDoc) && !YFCCommon.isVoid(aDoc.getDocumentElement())) {
                YFCElement oErrorElem = aDoc.getDocumentElement().getChildElement("Error");
                if (!YFCCommon.isVoid(oErrorElem)) {
                    if (!YFCCommon.isVoid(e.getErrorCode()))
                        oErrorElem.setAttribute("ErrorCode", e.getErrorCode());

                    if (!YFCCommon.isVoid(e.getErrorDescription()))
                        oErrorElem.setAttribute("ErrorDescription", e.getErrorDescription());
                }
            }
            return aDoc;
        } catch (Exception ex) {
            YFCDocument aDoc = YFCDocument.createDocument("Errors");
            YFCElement root = aDoc.getDocumentElement();
            YFCElement childElement = root.createChild("Error");
            childElement.setAttribute("ErrorCode", sErrorCode);
            childElement.setAttribute("ErrorDescription", sErrorDescription);
            return aDoc;
        }

    }
	
	public Object invoke(YFSEnvironment env, String apiName, Object... params) throws YFSException{
		// Always throws, like the document-based invoke.
		throw new YFSException("Invoke not implemented for SynchronousIntegrationFlow");
	}
}
