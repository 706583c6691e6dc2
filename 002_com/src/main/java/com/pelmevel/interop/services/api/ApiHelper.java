/*
 * Runs a named transaction: ApiSignatureResolver, using the ApiNameResolver a subclass returns
 * from getNameResolver, picks an API class and method, which are called by reflection. The output
 * extension point may then replace the output. The three main invoke overloads share one pattern:
 * copy settings from attributes of the first input Document onto the YFSContext, snapshot it with
 * ApiContextState, give the call a fresh TxnID, invoke, then undo those changes in finally blocks.
 * They differ in setup: setProperties, setCallbackProperties, or version, partition and colony
 * routing. Failures leave as YFSException, and the commit, rollback and close helpers end contexts
 * the caller owns.
 */
package com.pelmevel.interop.services.api;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.colony.util.FactResolverFactory;
import com.pelmevel.interop.client.InteropUIEnvStub;
import com.pelmevel.interop.japi.ServiceSuspendException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.security.util.APIAuthorizationHelper;
import com.pelmevel.interop.services.security.util.UserTokenHelper;
import com.pelmevel.interop.util.YFSUILocalContext;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.PLTNonEntityListAPIRegistry;
import com.pelmevel.ycp.core.YCPErrorDescriberImpl;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCAPILogRegistry;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.AppContextInfoUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Level;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Apart from the logger, the state a call uses lives in the YFSContext passed in and in the static
 * flags below, which are set when the class loads.
 */
public abstract class ApiHelper {

	private YFCLogCategory cat = YFCLogCategory.instance(ApiHelper.class);
	
	/**
	 * True when either the qatestcasedate.enabled configuration property or the system property of
	 * the same name is true. It is evaluated once at class load, so later changes have no effect.
	 * It gates the QATestCaseDate and QARollbackOnlyMode input attributes.
	 */
	protected final static boolean ALLOW_QA_ATTRS = ((YFCConfigurator.getInstance().getBooleanProperty("qatestcasedate.enabled",false) 
			|| Utils.isTrue(System.getProperty("qatestcasedate.enabled"))));

	/**
	 * Not final, because setAllowCustomAPITrace can switch it at runtime. Only the Properties
	 * overload of invoke reads it, and it registers the API name with YFCLogRegistry for the
	 * length of the call.
	 */
	private static boolean ALLOW_CUSTOM_API_TRACE = YFCConfigurator.getInstance().getBooleanProperty("yfs.custom.api.trace.enabled",false);

	/**
	 * Release the UI environment - allows the UI's strategy to decide how to release.
	 * @param env
	 * @throws YFSException
	 */
	public void releaseEnvironment(YFSEnvironment env) throws YFSException {
		// Any other environment type is left untouched, and so is a stub that has no context.
		if(!(env instanceof InteropUIEnvStub))
			return;

		InteropUIEnvStub envStub = (InteropUIEnvStub)env;
		// The stub's context must be a YFSUILocalContext here; any other type fails the cast with
		// ClassCastException.
		YFSUILocalContext ctx = (YFSUILocalContext)envStub.getContext();
		if(null == ctx)
			return;

		cat.debug("Releasing the UI context");
		ctx.release();
	} // End of method

	/**
	 * Time/Rollback simulation
	 */
	private void spoofApiTime(YFSContext context, Document transactionData) {
		// The QA attributes are only honoured when the feature is enabled in configuration.
		if(!ALLOW_QA_ATTRS)
			return;

		// The invoke paths reach this only after checking that QATestCaseDate is non-void, so
		// newTimestamp is never handed an empty value from them.
		String tmpStr = transactionData.getDocumentElement().getAttribute("QATestCaseDate");
		YTimestamp tmp = YTimestamp.newTimestamp(tmpStr);
		context.setDBTime(tmp);
		cat.verbose("Setting DB Date to  : "+ tmp.getString());        

		//Check if we need to set Transaction in rollback only
		String tmpRollbackStr = transactionData.getDocumentElement()
		.getAttribute("QARollbackOnlyMode");
		if (tmpRollbackStr == null) {
			return;
		}

		boolean bRollback;
		// Both branches set the flag explicitly: a value that Utils.isTrue rejects turns
		// rollback-only off rather than keeping the context's earlier setting.
		if (Utils.isTrue(tmpRollbackStr)) {
			bRollback = true;
			cat.verbose("Setting Rollback Mode to True");
		}
		else {
			bRollback = false;
			cat.verbose("Setting Rollback Mode to False");
		} 

		context.setRollbackOnly(bRollback);
	} // End of method spoof time


	/**
	 * Invocation used by the UI as well as the Soap API.
	 * @param env
	 * @param transactionName
	 * @param transactionData
	 * @param prop properties passed to the API, if not null
	 * @return Document as expected from the API.
	 * @throws YFSException if errors are found. Normally the internal exceptions are wrapped within
	 * an YFSException and sent back.
	 * @throws ServiceSuspendException if the execution is suspended dur to pending remote calls.
	 */
	public Document invoke(YFSEnvironment env, String transactionName
			, Document transactionData,Properties prop) throws YFSException{

		cat.debug("Executing invoke");
		cat.assertLog(null != transactionName, "Transaction name cannot be null here");
		cat.assertLog(null != env, "Environment to invoke cannot be null here");
		YFSContext context = null;

		String apiMethodName = null;

		// Previous call type and name, restored once the API finishes
		String oldCallType = null;
		// These stay null if a failure happens before the call-type switch reads them, and those
		// nulls are what state.restore then receives.
		String oldCallName = null;

		
		// Only a YFSContext can carry the per-call settings below; any other environment is
		// rejected with a YFSException in the else branch.
		if(env instanceof YFSContext) {
			context = (YFSContext)env;
			// Both read only the root element of transactionData and change the context only when
			// their attribute is non-void. The locale is cleared again in the outer finally.
			setDisplayLocalizedFieldInLocale(context, new Object[]{transactionData});
			setCallingOrganizationCode(context, new Object[]{transactionData});

			// test case date
			if(ALLOW_QA_ATTRS && !YFCCommon.isVoid(transactionData.getDocumentElement().getAttribute("QATestCaseDate"))) {
				spoofApiTime(context, transactionData);
			}

			// The snapshot is taken before any call-specific change, so the outer finally can put
			// it back through state.restore on every path. This overload and the Object overload
			// pass true; the callback overload passes false.
			ApiContextState state = ApiContextState.read(context, true);

			// Assigned only on the success path. Every catch below throws, so the return after the
			// try always sees a value.
			Document document;
			
						// Everything from here on is inside the try. A QueryTimeout that
						// Integer.parseInt rejects, or a missing setProperties method, ends up in
						// the final catch as a YFSException.
						try{
							//	QueryTimeout comes from the API input document.
							setQueryTimeoutForApi(transactionData, context);
							// The level comes from the input's TransactionTracingLevel attribute
							// or from the user's configured level; null means neither applied.
							context.setTransactionTraceEnabled( readCurrentTransactionLevelTrace( context, new Object[]{transactionData} ) );
			
							//figure out the actual return
							CandidateApiSignature candidateSignature = new CandidateApiSignature(
									transactionName, context, new Object[]{transactionData} );
							ApiSignatureResolver signatureResolver = new ApiSignatureResolver(
									candidateSignature, getNameResolver() );
			
							// resolveSignature must run before the getters below, which only
							// return what it resolved: the API class, the method name, the Method
							// and the argument array.
							signatureResolver.resolveSignature();
							Class apiClass = signatureResolver.getApi();
							// A new API instance is built for every call through the no-arg
							// constructor. InstantiationException and IllegalAccessException from
							// it have their own catches.
							Object api = apiClass.newInstance();
							apiMethodName = signatureResolver.getResolvedMethodName();
							Method apiMethod = signatureResolver.getResolvedMethod();
							Object[] apiSignature = signatureResolver.getResolvedSignature();
			
							cat.assertLog(null != api, "No api class found to be invoked. something wrong ?");
							cat.assertLog(null != apiMethod, "Did not find out the api method properly");
							cat.assertLog(null != apiMethodName, "Did not find out the apiName properly");
							cat.assertLog(null != apiSignature, "Couldnt figure out the correct signature to invoke");
			
							// UI local contexts get an isolation level chosen from the API name.
							// processReadUncommitted runs after it, so a true ReadUncommitted
							// attribute overrides the level set here.
							if (env instanceof YFSUILocalContext) {
								setIsolationLevel(context, apiMethodName, 3, 2);
							}
							
							processReadUncommitted(context, new Object[]{transactionData});
							
							// Call type and name become API and the resolved method name while the
							// API runs; the saved values go to state.restore in the outer finally.
							oldCallType = context.getCallType();
							oldCallName = context.getCallName();
							context.setCallType("API");
							context.setCallName(apiMethodName);

							// Pass the properties to the API
							if(prop != null)
							{
								Object [] args ={prop};
								// The lookup uses the runtime class of prop, so the API class
								// needs a public setProperties whose parameter is exactly that
								// class. Otherwise a NoSuchMethodException reaches the final catch
								// and becomes a YFSException.
								Class[] signature = { prop.getClass() };
								Method propMethod = apiClass.getMethod("setProperties", signature);	
								propMethod.invoke(api, args);
							}
							
							// For list APIs this may write MaximumRecords into the caller's own
							// input document; see addMaxRecords.
							addMaxRecords(apiMethodName, transactionData);
							cat.debug("Invoking api Method: " + apiMethodName);
							// add for specialization trace.
							if(ALLOW_CUSTOM_API_TRACE) {
								// Registered here and removed in the inner finally, so the entry
								// exists only while the API method runs.
								YFCLogRegistry.add("API", apiMethodName);
							}
							// The call gets a fresh TxnID, and the previous ID is put back in the
							// inner finally. The audit flag is captured so that finally can
							// restore it whatever the API did to it.
							Object preAPI = preserveTransactionCacheStateBeforeAPICall(context);
							boolean auditReqd = context.isTranAuditRequired();
							// Stays null on success. On failure it holds the message of the
							// wrapped exception, which is what disableConfigDataDump receives.
							String apiErrorDetail = null;
							try{
								context.verifyAndEnableConfigDataDump(transactionData);
								// Input and output of the login API are never logged, even at
								// verbose level.
								if(YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login") )	{
									cat.verbose("API input : " + YFCLogUtil.toString(transactionData));
								}

								AppContextInfoUtil.processAppContextInfo(context, transactionData,
									context.getUserId());					
								
								// Exceptions thrown inside the API arrive wrapped in
								// InvocationTargetException and are unwrapped by the outer catch.
								Object apiReturn = apiMethod.invoke(api,apiSignature);
			
								// This overload needs the resolved return to be a Document. Any
								// other type throws ClassCastException, which the final catch
								// wraps.
								Document actualReturn = (Document )signatureResolver.resolveReturnType(apiReturn);
			
								if(YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login")){
									cat.verbose("API output : " + YFCLogUtil.toString(actualReturn));

								}
								
								// The output extension point may hand back a different object, and
								// that object, cast to Document, is what invoke returns.
								document = (Document )handleAPIOutputThroughEP(context, new Object[]{transactionData}, actualReturn);	
							}catch(Exception ee)	{
								// Only records the detail and rethrows the same exception; the
								// outer catches decide how it is wrapped.
								apiErrorDetail = new YFSException(new YFCException(ee).getXMLErrorBuf()).getMessage();
								throw ee;
							}	finally	{
								// Runs on success and failure: TxnID first, then the audit flag,
								// then the config data dump is ended.
								restoreTransactionCacheStateAfterAPICall(context, preAPI);
								context.setTranAuditRequired(auditReqd);
								context.disableConfigDataDump(apiErrorDetail);
								//remove for specialization trace.
								if(ALLOW_CUSTOM_API_TRACE) {
									YFCLogRegistry.remove("API", apiMethodName);
								}
							}

						}//End of try	
						 catch(InstantiationException e) {
							 throw new YFSException(
										new YFCException(e)
										.getXMLErrorBuf());
								
						} catch (IllegalAccessException e) {
							throw new YFSException(
									new YFCException(e).getXMLErrorBuf());
						} catch(YFSException e)	{
							throw e;
						}	catch(YFCException e)	{
							throw new YFSException(e.getXMLErrorBuf());
						} catch (InvocationTargetException e){
							Throwable ex = e.getTargetException();
							cat.error(G11N.getString("resources/afc", "Caught wrapped exception invoking API"), ex);
							if(ex instanceof YFSException){
								// Example: with an error code set, a UIDKey of X1 and the
								// description [UniqueExceptionId='X1'], the trimmed description
								// matches and is replaced by the bundle text for that code. A void
								// error code leaves the description as it is.
								YFSException excp = (YFSException)ex;
								
								//When an error code is set but no error description (or only the unique
								//exception id) is present, fill the error description with the description
								//of the error code from the bundle.
														
									if(YFCCommon.isVoid(excp.getErrorCode()) == false)
									{												
										if((YFCCommon.isVoid(excp.getErrorDescription())) == true)
										{
											excp.setErrorDescription(new YCPErrorDescriberImpl().getDescription(null, excp.getErrorCode()));
										}
										else if(("[UniqueExceptionId='" + excp.getUIDKey() + "']").equals(excp.getErrorDescription().trim()) == true)
										{
											excp.setErrorDescription(new YCPErrorDescriberImpl().getDescription(null, excp.getErrorCode()));
										}
											
									}
								throw excp;
							}else if(ex instanceof ServiceSuspendException){
								//throw the suspend exception
								throw (ServiceSuspendException)ex;
							}else if (ex instanceof YFCException ){
								// A ServiceSuspendException target is rethrown unchanged just
								// above. A YFCException target keeps its XML error buffer in the
								// new YFSException.
								throw new YFSException(((YFCException)ex).getXMLErrorBuf());
							}else if(ex instanceof Exception ){
								throw new YFSException(new YFCException((Exception)ex).getXMLErrorBuf());
							} 
							// Reached only when the target is not an Exception, such as an Error.
							// The InvocationTargetException itself is then logged and wrapped.
							cat.error(e);
							throw new YFSException(new YFCException(e).getXMLErrorBuf());
						}catch (Exception e){
							throw new YFSException(new YFCException(e).getXMLErrorBuf());
						}finally{
							// Runs on every exit after the snapshot. It puts back the saved
							// context state with the previous call type and name, then clears the
							// locale copied from the input.
							state.restore(oldCallType, oldCallName);
							context.setDisplayLocalizedFieldInLocale(null);
						}

						return document;
		}else{
			throw new YFSException("Environment passed is not an instance of YFSContext");
		}
	}
	
	/** 
	 * Sets the query timeout for the API
	 * @param param
	 * @param context
	 */
	private void setQueryTimeoutForApi(Document param, YFSContext context) {
		setQueryTimeoutForApi(new Object[]{param}, context);
	}
	
	/**
	 * Sets the query timeout on the context if present in the input document.
	 * @param params
	 * @param context
	 */
	private void setQueryTimeoutForApi(Object[] params, YFSContext context) {
		// Only a Document first argument is examined. Without a QueryTimeout attribute, the
		// context's timeout settings are left as they were.
		if(params.length>0 && (params[0] instanceof Document)){
			Document transactionData = (Document)params[0];
			Element transactionElement = transactionData.getDocumentElement();
			if(transactionElement.hasAttribute("QueryTimeout")){
				String queryTimeout = transactionElement.getAttribute("QueryTimeout");
				String queryTimeoutForUpdate = transactionElement.getAttribute("TimeoutLockedUpdates");
				cat.debug("ApiQueryTimeout: "+ queryTimeout);
				cat.debug("ApiQueryTimeout:Is timeout enabled for 'for update'queries-"+queryTimeoutForUpdate);
				// Example: QueryTimeout="30" with no TimeoutLockedUpdates gives a timeout of 30
				// with the for-update timeout off. An empty or non-numeric QueryTimeout makes
				// parseInt throw NumberFormatException.
				context.setQueryTimeout(Integer.parseInt(queryTimeout));
				if(!YFCCommon.isStringVoid(queryTimeoutForUpdate)) {
					context.setQueryTimeoutForUpdate(Utils.isTrue(queryTimeoutForUpdate));
				} 
				else // by default this should be false.
				{
					context.setQueryTimeoutForUpdate(false);
				}
			}
		}
	}

	/**
	 * Supplies the name-to-API mapping that each invoke overload hands to ApiSignatureResolver; it
	 * is requested again on every call.
	 */
	protected abstract ApiNameResolver getNameResolver();
	
	/**
	 * Agent variant. The API class must expose a public setCallbackProperties(ServiceCallback,
	 * TransportProperties), which is called before the API method. Unlike the other overloads, it
	 * sets no isolation level, read-uncommitted mode, app context info or custom trace entry.
	 */
	public Document invoke(YFSEnvironment env, String transactionName
			, Document transactionData, ServiceCallback cb, TransportProperties transportProperties
			) throws YFSException {
		
		cat.debug("Executing invoke for AgentApi: " + transactionName);
		cat.assertLog(null != transactionName,
					"Transaction name cannot be null here");
			cat.assertLog(null != env, "Environment to invoke cannot be null here");
			cat.assertLog(null != cb, "ServiceCallback to send messages cannot be null here");
			cat.assertLog(null != transportProperties, "TransportProperties cannot be null here");
			
		// Previous call type and name, restored once the API finishes
		String oldCallType = null;
		String oldCallName = null;
		String apiMethodName = null;
		YFSContext context = null;
		if (env instanceof YFSContext) {
			context = (YFSContext) env;
			setDisplayLocalizedFieldInLocale(context, new Object[]{transactionData});

			setCallingOrganizationCode(context, new Object[]{transactionData});

			// test case date
			if (ALLOW_QA_ATTRS && !YFCCommon.isVoid(transactionData.getDocumentElement().getAttribute("QATestCaseDate"))) {
				spoofApiTime(context, transactionData);
			}
			
			ApiContextState state = ApiContextState.read(context, false);

			Document document;
			try {
				//	QueryTimeout comes from the API input document.
				setQueryTimeoutForApi(transactionData, context);
				context.setTransactionTraceEnabled( readCurrentTransactionLevelTrace( context, new Object[]{transactionData} ) );
			
				CandidateApiSignature candidateSignature = new CandidateApiSignature(
							transactionName, context, new Object[] { transactionData });

				ApiSignatureResolver signatureResolver = new ApiSignatureResolver(
					candidateSignature, getNameResolver());
				
				//figure out the actual return
				signatureResolver.resolveSignature();
				
				Class apiClass = signatureResolver.getApi();
				
				Object api = apiClass.newInstance();

				apiMethodName = signatureResolver.getResolvedMethodName();

				Method apiMethod = signatureResolver.getResolvedMethod();
				
				Object[] apiSignature = signatureResolver.getResolvedSignature();
				
				cat.assertLog(null != api, "No api class found to be invoked. something wrong ?");
				cat.assertLog(null != apiMethod,"Did not find out the api method properly");
				cat.assertLog(null != apiMethodName,"Did not find out the apiName properly");
				cat.assertLog(null != apiSignature,"Couldnt figure out the correct signature to invoke");
			
				//Method for setting the callback and TransportProperties
				Object [] args ={cb,transportProperties};
				Class[] signature = { ServiceCallback.class ,TransportProperties.class};
				
				// getMethod finds only public methods whose declared parameter types match
				// exactly. A missing method is caught by the NoSuchMethodException handler and
				// rethrown as YFSException.
				Method propMethod = apiClass.getMethod("setCallbackProperties", signature);	
				propMethod.invoke(api,args);
				
				addMaxRecords(apiMethodName, transactionData);
				cat.debug("Invoking api Method: " + apiMethodName);
				
				// Here call type and name switch only after setCallbackProperties succeeds, so a
				// failure there leaves oldCallType null for state.restore.
				oldCallType = context.getCallType();
				oldCallName = context.getCallName();
				context.setCallType("API");
				context.setCallName(apiMethodName);
				
				Object preAPI = preserveTransactionCacheStateBeforeAPICall(context);
				boolean auditReqd = context.isTranAuditRequired();
				String apiErrorDetail = null;
				try{
					context.verifyAndEnableConfigDataDump(transactionData);
					if(YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login")	) {
							cat.verbose("API input : " + YFCLogUtil.toString(transactionData));
					}
					Object apiReturn = apiMethod.invoke(api, apiSignature);

					// might be needed for XML Conversions.
					Document actualReturn = (Document) signatureResolver.resolveReturnType(apiReturn);
					
					if(YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login")	) {
							cat.verbose("API output : " + YFCLogUtil.toString(actualReturn));
					}
					
					document = (Document )handleAPIOutputThroughEP(context, new Object[]{transactionData}, actualReturn);
				}catch(Exception ee)	{
					apiErrorDetail = new YFSException(new YFCException(ee).getXMLErrorBuf()).getMessage();
					throw ee;
				}	finally	{
					restoreTransactionCacheStateAfterAPICall(context, preAPI);
					context.setTranAuditRequired(auditReqd);
					context.disableConfigDataDump(apiErrorDetail);
				}
			} catch (NoSuchMethodException e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			} catch(InstantiationException e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			} catch (IllegalAccessException e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			} catch(YFSException e)	{
				throw e;
			}	catch(YFCException e)	{
				throw new YFSException(e.getXMLErrorBuf());
			} catch (InvocationTargetException e){
				Throwable ex = e.getTargetException();
				if(ex instanceof YFSException){
					// The API's YFSException is rethrown without the error-description filling the
					// Properties overload does.
					throw (YFSException)ex;
				}else if (ex instanceof YFCException ){
					throw new YFSException(((YFCException)ex).getXMLErrorBuf());
				}else if(ex instanceof Exception ){
					throw new YFSException(new YFCException((Exception)ex).getXMLErrorBuf());
				} 
				cat.error(e);
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			}catch (Exception e){
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			}finally{
				state.restore(oldCallType, oldCallName);
				context.setDisplayLocalizedFieldInLocale(null);
			}
			return document;
		}
		else{
			throw new YFSException("Environment passed is not an instance of YFSContext");
		}
	} // End of method


	// ==================FLOWS CODE STARTS HERE=======================

	public Document executeFlow(YFSEnvironment env, String flowName,
			Document inDoc) throws YFSException {
		// Logs a fatal message and returns null for every input.
		cat.fatal(G11N.getString("resources/afc", "Should not have reached here."));
		return null;
	}

	/*
	 * Overload taking a single input document.
	 */
	public Document invoke(YFSEnvironment env, String transactionName,
			Document inDoc) {
		// The Object[] argument binds to the varargs overload with fromDefaultIntegrationFlow
		// false. The result must be a Document, or this cast throws ClassCastException outside any
		// YFSException wrapping.
		return (Document) invoke(env,transactionName,new Object[] {inDoc});
	}
	

	/**
	 * Object overloaded version of invoke, with the input passed as an Object[] variable.
	 * @param env
	 * @param transactionName
	 * @param params
	 * @return
	 */
	public Object invoke(YFSEnvironment env, String transactionName, Object... params)
	throws YFSException {
		// Plain calls are never treated as coming from the default integration flow, so user facts
		// are added.
		return invoke(env, transactionName, false, params);
	}

	/**
	 * General entry point. params go to the resolver as given, and the first element counts as the
	 * input document only when it is a Document. fromDefaultIntegrationFlow set to true skips
	 * ColonyUtil.addFactsForUser. Beyond the common steps, it rejects APIs not allowed in
	 * rollback-only mode, calls setVersion when getVersion is non-void, pushes a pool partition
	 * and routes the call by colony.
	 */
	public Object invoke(YFSEnvironment env, String transactionName, boolean fromDefaultIntegrationFlow, Object... params) throws YFSException
	{
		cat.debug("Executing invoke");
		cat.assertLog(null != transactionName, "Transaction name cannot be null here");
		cat.assertLog(null != env, "Environment to invoke cannot be null here");

		// Previous call type and name, restored once the API finishes
		String oldCallType = null;
		String oldCallName = null;
		String apiMethodName = null;
		YFSContext context = null;

		if (env instanceof YFSContext)
		{
			context = (YFSContext) env;

			setDisplayLocalizedFieldInLocale(context, params);

			setCallingOrganizationCode(context, params);

			// Test case date
			if (ALLOW_QA_ATTRS)
			{
				// spoofQATestCaseDate checks the first parameter itself, so a non-Document input
				// skips the date override.
				spoofQATestCaseDate(context, params);
			}

			ApiContextState state = ApiContextState.read(context, true);
			
			try{
					//	 QueryTimeout comes from the API input document.
					setQueryTimeoutForApi(params,context);
					context.setTransactionTraceEnabled( readCurrentTransactionLevelTrace( context, params ) );
				
					// A rollback-only environment may run only APIs that ApiSupport marks as
					// supporting it. Any other API fails with YCP75_00019 carrying the API name,
					// before anything is resolved or instantiated, and the YFCException catch
					// converts it to YFSException.
					if (env.isRollbackOnly()&& !ApiSupport.getInstance().isRollbackOnlySupported(transactionName)){
						YFCException ex = new YFCException("YCP75_00019");
						ex.setAttribute("API", transactionName);
						throw ex;
					}

					//figure out the actual return
					CandidateApiSignature candidateSignature = new CandidateApiSignature(
							transactionName, context, params);

					ApiSignatureResolver signatureResolver = new ApiSignatureResolver(
							candidateSignature, getNameResolver());

					signatureResolver.resolveSignature();
					Class apiClass = signatureResolver.getApi();
					Object api = apiClass.newInstance();

					apiMethodName = signatureResolver.getResolvedMethodName();

					Method apiMethod = signatureResolver.getResolvedMethod();

					Object[] apiSignature = signatureResolver.getResolvedSignature();

					cat.assertLog(null != api, "No api class found to be invoked. something wrong ?");
					cat.assertLog(null != apiMethod,"Did not find out the api method properly");
					cat.assertLog(null != apiMethodName,"Did not find out the apiName properly");
					cat.assertLog(null != apiSignature,"Couldnt figure out the correct signature to invoke");

					addMaxRecords(apiMethodName, params);

					if (env instanceof YFSUILocalContext) {
						setIsolationLevel(context, apiMethodName, 3, 2);
					}

					
					// This applies to every context type, while the name-based level above applies
					// only to UI local contexts. A true ReadUncommitted sets level 1 after it.
					processReadUncommitted(context, params);
					
					// getVersion returns an empty string in this class, so setVersion is looked up
					// only when a subclass returns a value. The API class then needs a public
					// setVersion(String).
					String version = getVersion();
							
					if (!YFCCommon.isVoid(version)) {
						Object[] args = {version};
						Class[] signature = {String.class};
						Method setVerMethod = apiClass.getMethod("setVersion", signature);
						setVerMethod.invoke(api, args);
					}

					Object actualReturn;

					cat.debug("Invoking api Method: " + apiMethodName);

					Object preAPI = preserveTransactionCacheStateBeforeAPICall(context);
					boolean auditReqd = context.isTranAuditRequired();
					// pushPartition returns a token that the inner finally gives back to
					// popPartition, which keeps pushes and pops paired even when the call fails.
					// The internal-call flag is saved for the same restore.
					String partition = context.getPoolResolver().pushPartition(apiMethodName);
					boolean wasInternalCall = context.isInternalApiCall();
					String apiErrorDetail = null;
					try{
						// Assign user facts.
						if (!fromDefaultIntegrationFlow) {
							// Skipped for calls from the default integration flow.
							ColonyUtil.addFactsForUser(context, context.getUserId());
						}
						//-----------------------------------SETTING EXTENDED CONTEXT INFORMATION-----------------------------------------------------------
						AppContextInfoUtil.processAppContextInfo(context, getInputDocFromObjectInput(params),
								context.getUserId());						

						//----------------------------------------------------------------------------
						if(YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login") ) {
							cat.verbose("API input : " + YFCLogUtil.toString(params));
						}	
						
//						CALL TYPE AND CALL NAME CODE STARTS
						oldCallType = context.getCallType();
						oldCallName = context.getCallName();
						context.setCallType("API");
						context.setCallName(apiMethodName);
//						CALL TYPE AND CALL NAME CODE ENDS
						
						Document inDocSent = null;
						
						// Only a Document first parameter reaches the config data dump; otherwise
						// it receives null.
						if (params != null && params.length>0 && params[0] instanceof Document) { 
							inDocSent = (Document)params[0];
						}
						
						context.verifyAndEnableConfigDataDump(inDocSent);
						
						
						// Resolve component facts for entity APIs.
						FactResolverFactory.getInstance().getFactResolver().resolveFactsForApi(context.getPoolResolver(),
								apiMethodName, apiMethod, apiSignature);
						// Flag the call for API authorization.
						APIAuthorizationHelper.setInternalApiCall(context,apiMethodName);
						// aggregate API call if the resolver demands it.
						Collection colonySet = context.getPoolResolver().getColoniesForAPI(apiMethodName, params);
						// A null set runs the API locally as resolved. A single colony is first
						// recorded as the ColonyId fact and then run locally. Any other size,
						// including an empty set, goes to APIColonyUtil.aggregateApiCall, which
						// skips the input extension point the local branches call.
						if(colonySet == null) {
							handleAPIinputThroughEP(context, transactionName, params);
							actualReturn = invokeLocalApi(signatureResolver, api,
									apiMethod, apiSignature);
						}	else if(colonySet.size() == 1) {
							String colonyId = (String)colonySet.iterator().next();
							if(cat.isVerboseEnabled())	{
								cat.verbose("Resolved colony id for API "+apiMethod+" to "+colonyId);
							}
							context.getPoolResolver().addFact("ColonyId", colonyId);
							handleAPIinputThroughEP(context, transactionName, params);
							actualReturn = invokeLocalApi(signatureResolver, api,
									apiMethod, apiSignature);
						}	else	{
							actualReturn = APIColonyUtil.aggregateApiCall(context, colonySet, apiMethodName, params);
						}

						// Append the output namespace where applicable.
						ApiNamespaceUtil.getInstance().appendOutputNS(apiMethodName, params, actualReturn);

						// The output namespace has already been appended at this point, whichever
						// routing branch produced the result.
						if(YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login") ) {
							cat.verbose("API output : " + YFCLogUtil.toString(actualReturn));
						}

						// Returned from inside the try; the inner and outer finally blocks still
						// run before the caller gets the value.
						return handleAPIOutputThroughEP(context, params, actualReturn);	
					}catch(Exception ee)	{
						apiErrorDetail = new YFSException(new YFCException(ee).getXMLErrorBuf()).getMessage();
						throw ee;
					}	finally	{
						// Restores in reverse of setup: internal-call flag, partition, TxnID,
						// audit flag, then the config data dump.
						context.setInternalApiCall(wasInternalCall);
						context.getPoolResolver().popPartition(partition);
						restoreTransactionCacheStateAfterAPICall(context, preAPI);
						context.setTranAuditRequired(auditReqd);
						context.disableConfigDataDump(apiErrorDetail);
					}
			}catch(InstantiationException e) {
				throw new YFSException(
						new YFCException(e).getXMLErrorBuf());
			} catch (IllegalAccessException e) {
				throw new YFSException(
						new YFCException(e).getXMLErrorBuf());
			} catch(YFSException e)	{
				throw e;
			}	catch(YFCException e)	{
				throw new YFSException(e.getXMLErrorBuf());
			} catch (InvocationTargetException e){
				Throwable ex = e.getTargetException();
				if(ex instanceof YFSException){
					throw (YFSException)ex;
				}else if (ex instanceof YFCException ){
					throw new YFSException(((YFCException)ex).getXMLErrorBuf());
				}else if(ex instanceof Exception ){
					throw new YFSException(new YFCException((Exception)ex).getXMLErrorBuf());
				} 
				cat.error(e);
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			}catch (Exception e){
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			}finally{
				state.restore(oldCallType, oldCallName);
				context.setDisplayLocalizedFieldInLocale(null);
			}
		}else{
			// Unlike the Document overloads, this message goes through YFCException, so the
			// YFSException carries an XML error buffer.
			throw new YFSException(new YFCException("Environment passed is not an instance of YFSContext").getXMLErrorBuf());
		}
	}
	
	/**
	 * Invokes the given API locally on the current machine . Allows the
	 * required return type conversion.
	 * 
	 * @param apiMethod
	 * @param api
	 * @param apiSignature
	 * @param signatureResolver
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private Object invokeLocalApi(ApiSignatureResolver signatureResolver,
			Object api, Method apiMethod, Object[] apiSignature)
	throws IllegalAccessException, InvocationTargetException {

		// Reflection errors are not caught here. They reach the Object overload's outer catches,
		// which unwrap InvocationTargetException.
		Object apiReturn = apiMethod.invoke(api, apiSignature);

		Object actualReturn = signatureResolver.resolveReturnType(apiReturn);

		return actualReturn;

	}

	private void processReadUncommitted(YFSContext context, Object[] params) throws SQLException {
		// The level changes only for a Document first parameter whose ReadUncommitted or
		// ReadUnCommited attribute is true. It is then set to 1, with 3 and 2 passed as the
		// remaining arguments.
		if (params.length>0 && params[0] instanceof Document) { 
			Document transactionData = (Document)params[0];
			if (readUncommitted(transactionData)) {
				context.setIsolationLevel(1, 3, 2);
			}
		}
	}

	protected void spoofQATestCaseDate(YFSContext context, Object[] params) {
		// Forwards only a Document first parameter with a non-void QATestCaseDate; spoofApiTime
		// then checks ALLOW_QA_ATTRS again.
		if(params.length>0 && (params[0] instanceof Document)){
			Document transactionData = (Document)params[0];
			if(!YFCCommon.isVoid(transactionData.getDocumentElement().getAttribute("QATestCaseDate"))) {
				spoofApiTime(context, transactionData);
			}	            
		}
	}

	protected void closeContextInternal(boolean iMust, YFSContext ctx) {
		// With iMust false, the context stays open for its owner.
		if (iMust) {
			ctx.close();
		} // end-if
		return;
	}

	protected void rollbackInternal(boolean iMust, YFSContext ctx) throws YFSException {
		// With iMust false nothing happens, not even a close. Otherwise the context is closed in
		// the finally even when rollback throws, and an SQLException becomes a YFSException
		// through YFCDBException.
		if (!iMust) return ;
		try {
			ctx.rollback();
		} catch (SQLException ex) {
			throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
		} finally {
			ctx.close();
		}
	}

	/**
	 * Convenient method to commit the context and throw SQLException in YFC
	 * exception terms
	 */
	protected void commitInternal(boolean iMust, YFSContext ctx) throws YFSException {
		// Same contract as rollbackInternal: when iMust is true, the context is closed whether the
		// commit succeeds or not.
		if (!iMust) return ;
		try {
			ctx.commit();
		} catch (SQLException ex) {
			throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
		} finally {
			ctx.close();
		}
	}

	private void addMaxRecords(String apiName, Document transactionData) {
		addMaxRecords(apiName, new Object[]{transactionData});
	}

	private void addMaxRecords(String apiName, Object[] params) {
		if(params.length>0 && (params[0] instanceof Document)){
			Document transactionData = (Document)params[0];
			if (transactionData == null) {
				return;
			}
			// Only names ending in List that the registry does not record as non-entity get a
			// default. Every other API name returns here with the document untouched.
			if (!apiName.endsWith("List") || (apiName.endsWith("List") && 
			PLTNonEntityListAPIRegistry.getInstance().isNonEntityListAPI(apiName))) {
				return;
			}
			// Example: getItemList with no MaximumRecords and no yantra.app.maxrecords property
			// gets MaximumRecords="5000" in the caller's document. An existing MaximumRecords is
			// never overwritten.
			if (YFCCommon.isVoid(transactionData.getDocumentElement().getAttribute("MaximumRecords"))) {
				String property = YFCConfigurator.getInstance().getProperty("yantra.app.maxrecords");
				if (YFCCommon.isVoid(property)) {
					property = "5000";
				} // end-if
				cat.debug("Setting maximum records to " + property + " in the input document of " + apiName + " api");
				transactionData.getDocumentElement().setAttribute("MaximumRecords", property);
			}

		}

	}

	// Isolation level 2 for non-list APIs and the APIs defined as non-entity
	// list APIs; isolation level 1 for all other list APIs.
	private void setIsolationLevel(YFSContext ctx, String apiName, int... dbTypes)
	{
		// Reduces to level 2 unless the name ends in List and the registry does not mark it
		// non-entity. Example: getItemList outside the registry gets 1, and getItemDetails gets 2.
		// dbTypes are forwarded unchanged.
		if (!apiName.endsWith("List") || (apiName.endsWith("List") &&
		(PLTNonEntityListAPIRegistry.getInstance().isNonEntityListAPI(apiName))))
		{
			ctx.setIsolationLevel(2, dbTypes);
		}
		else
		{
			ctx.setIsolationLevel(1, dbTypes);
		}
	}

	// Saves the current TxnID and starts a new one before an API runs.
	// The caches are not cleared.
	Object preserveTransactionCacheStateBeforeAPICall(YFSContext ctx)
	{
		// Nested invoke calls on the same context each take a new ID and, through their finally
		// blocks, put back the one they replaced.
		String oOldTxnID = ctx.getTxnID();
		ctx.setTxnID(ctx.getNextTxnID());
		return oOldTxnID;
	}

	// Restores the TxnID saved before the API call.
	void restoreTransactionCacheStateAfterAPICall(YFSContext ctx, Object state)
	{
		// state must be the value preserveTransactionCacheStateBeforeAPICall returned for this
		// context; anything that is not a String fails the cast.
		ctx.setTxnID((String)state);
	}

	public String getVersion()
	{
		// No version is set by default
		return "";
	}

	// Passes the input document of the API to the input extension point, if implemented.
	private void handleAPIinputThroughEP(YFSEnvironment env, String apiName, Object[] apiInput){

		Document firstDoc = null;
		// Only a Document first parameter becomes apiInput; otherwise the extension receives null.
		if (apiInput.length>0 && apiInput[0] instanceof Document){
			firstDoc = (Document) apiInput[0];

		}

		YCPExtensionPointRegistry epr = YCPExtensionPointRegistry.getInstance();
		if (epr.isImplemented("YCP_HANDLE_API_INPUT_EP")){
			HashMap oMap = new HashMap();
			oMap.put("env" , env);
			oMap.put("apiName", apiName);
			oMap.put("apiInput", firstDoc);
			// env must be a YFSContext for this cast; both callers pass the context they have
			// already cast.
			epr.invokeExtensions((YFSContext)env, "YCP_HANDLE_API_INPUT_EP",oMap);
		}

	}


	// Passes the input and output of the API to the output extension point, which may replace the output.
	private Object handleAPIOutputThroughEP(YFSEnvironment env, Object[] apiInput, Object actualReturn){
	
		Document firstDoc = null;
		if (apiInput.length > 0 && apiInput[0] instanceof Document){
			firstDoc = (Document) apiInput[0];
	
		}
	
		YCPExtensionPointRegistry epr = YCPExtensionPointRegistry.getInstance();	
		// The keys here are apiinput, apiparams, apioutput and apilist, which differ in case from
		// the input map's apiInput and apiName. Whatever the extension leaves under apioutput,
		// even null, becomes the API's output. With no implementation, the output is returned
		// unchanged.
		if (epr.isImplemented("YCP_HANDLE_API_OUTPUT_EP")){
			HashMap oMap = new HashMap();
			oMap.put("env" , env);
			oMap.put("apiinput", firstDoc);
			oMap.put("apiparams", apiInput);
			oMap.put("apioutput", actualReturn);
			List apiList = YFCAPILogRegistry.getLogRegistryList();
			oMap.put("apilist", apiList);
			epr.invokeExtensions( (YFSContext)env, "YCP_HANDLE_API_OUTPUT_EP",oMap);
			return oMap.get("apioutput");
		}
		
		return actualReturn;	
	}

	private void setDisplayLocalizedFieldInLocale(YFSContext ctx, Object[] params){
		if(params.length>0 && (params[0] instanceof Document)){
			Document inDoc = (Document)params[0];
			String localeString = inDoc.getDocumentElement().getAttribute("DisplayLocalizedFieldInLocale");
			// The locale is set only for a non-void attribute; each invoke overload clears it to
			// null in its outer finally.
			if(!YFCCommon.isVoid(localeString)){
				
				ctx.setDisplayLocalizedFieldInLocale(localeString);
			}
		}
	}

	private void setCallingOrganizationCode(YFSContext ctx, Object[] params)
	{
		if (params.length > 0 && (params[0] instanceof Document))
		{

			Document inDoc = (Document)params[0];
			setCallingOrganizationCode(ctx, inDoc);
		}
	}

	/**
	 * Reads the transaction tracing level from the input document, or else from
	 * the tracing configured for the user of the context.
	 * @param context
	 * @param params
	 * @return the tracing level, or null if none was found.
	 */
	protected String readCurrentTransactionLevelTrace(YFSContext context, Object[] params){
		String contextTracingLevel = null;

		// The input attribute is read only when transaction tracing is configured at all.
		if( params != null && params.length>0 && (params[0] instanceof Document) ){
			Document inDoc = (Document)params[0];
			if( inDoc != null && inDoc.getDocumentElement() != null ) {
				if( YFCLogManager.isTransactionTracingConfigured() ) {
					contextTracingLevel= inDoc.getDocumentElement().getAttribute("TransactionTracingLevel");
				}
			}
		}

		// An absent or invalid level falls back to the user's configured level, but only if the
		// context has not already done that check.
		if( !YFCLogManager.isValidLoggingLevel( contextTracingLevel )
				&& !context.isTransactionTraceCheckInitialized() ) {

			String loginId = context.getUserId();
			cat.debug("user id obtained from context["+loginId+"]");

			if(!YFCCommon.isVoid(loginId)) {
				// With user tokens enabled and no token on the context, the user's level is not
				// consulted, and the input value, possibly null, is returned.
				if(UserTokenHelper.isUserTokenEnabled() &&
						YFCCommon.isVoid(context.getTokenID())) {
					return contextTracingLevel;
				}

				cat.debug("checking user tracing level for user id["+loginId+"]");
				Level userTraceLevel = YFCLogManager.getUserTracingConfiguredLevel(loginId);
				// Finding a user level also marks the context with ___USER_TRACING_ENABLED___ set
				// to true.
				if( userTraceLevel != null ) {
					contextTracingLevel = userTraceLevel.toString();
					context.setUserObject("___USER_TRACING_ENABLED___", "true");
				}
			}
		}
		cat.debug("context tracing level found to be as:"+contextTracingLevel);
		return contextTracingLevel;
	}

	private boolean readUncommitted(Document transactionData) {
		boolean bReadUncommitted = false;
		String value=null;
		if(transactionData != null){
			// ReadUncommitted wins when both spellings are present, and ReadUnCommited is read
			// only when the first is absent. A value that Utils.isTrue rejects gives false.
			if (transactionData.getDocumentElement().hasAttribute("ReadUncommitted")) {
				value = transactionData.getDocumentElement()
				.getAttribute("ReadUncommitted");
			} else if(transactionData.getDocumentElement().hasAttribute("ReadUnCommited")) {
				value = transactionData.getDocumentElement()
				.getAttribute("ReadUnCommited");
			}
		}
		
		if(null != value){
			bReadUncommitted = Utils.isTrue(value);
		}
		
		return bReadUncommitted; 
	}
	/**
	 * Retrieve Document from params
	 * @param params
	 * @return
	 */
	protected Document getInputDocFromObjectInput(Object[] params){

		// Returns null for an empty array or a non-Document first element; params itself must not
		// be null.
		if( params.length>0 && (params[0] instanceof Document) ){
			return (Document)params[0];
		}
		return null;
	}
	
	/**
	 * Because the field is static, this changes the behaviour of the Properties overload of invoke
	 * for every instance.
	 */
	public static void setAllowCustomAPITrace(boolean allow) {
		ALLOW_CUSTOM_API_TRACE = allow;
	}
	
	/**
	 * Read once at class load from the yfs configuration; when it is false, setAPIInfo does
	 * nothing.
	 */
	private static final boolean TRACK_API_INPUT = YFCConfigurator.getInstance().getBooleanProperty("yfs", "yfs.track.api.input", false);
	
	protected void setAPIInfo(YFSContext ctx, String transactionName, Object... params) {
		if(!TRACK_API_INPUT)
			return;
		
		// Only the first call that finds no holder stores one, so later calls on the same context
		// keep the first API's name and input. The input root is imported with the deep flag into
		// a fresh YFCDocument before it is stored.
		if(ctx.getAPIInfoHolder() == null) {
			if(params.length>0 && (params[0] instanceof Document)){
				YFCDocument inputDoc = YFCDocument.getDocumentFor((Document)(params[0]));
				YFCDocument clonedDoc = YFCDocument.createDocument();
				YFCElement clonedElem = clonedDoc.importNode(inputDoc.getDocumentElement(),true);
				clonedDoc.appendChild(clonedElem);
				APIInfoHolder obj = new APIInfoHolder(transactionName, clonedDoc);
				ctx.setAPIInfoHolder(obj);
			}
		}
	}
	
	/** 
	* Sets the calling organization code from the ContextOrganizationCode attribute.
	* @param ctx
	* @param doc
	*/
	public static void setCallingOrganizationCode(YFSContext ctx, Document doc){
		// A void ContextOrganizationCode leaves the context's calling organization as it was; doc
		// must have a root element.
		String callingOrgCode  = doc.getDocumentElement().getAttribute("ContextOrganizationCode");
		if(!YFCCommon.isStringVoid(callingOrgCode)){
			ctx.setCallingOrganizationCode(callingOrgCode);
		}
	}
	
}
