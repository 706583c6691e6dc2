/*
 * Turns a transaction name and its arguments into a reflective call on an API class, using an
 * ApiSignatureResolver built from the subclass's getNameResolver(), and returns the API output
 * after it passes through the YCP_HANDLE_API_OUTPUT_EP extension point. Before the call,
 * attributes on the root element of the first input Document can set the display locale, the DB
 * time and rollback-only mode, the query timeout, MaximumRecords and read-uncommitted isolation.
 * Each invoke saves the shared YFSContext state first and restores it in finally blocks:
 * ApiContextState, the transaction ID, the audit flag, the display locale and, when getDBType()
 * returns 2 or 3, the isolation level. Failures from resolution, reflection or the API itself are
 * rethrown as YFSException. Separate helpers commit, roll back or close a context when their flag
 * is set.
 */
package com.pelmevel.interop.services.api;

import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.colony.util.FactResolverFactory;
import com.pelmevel.interop.client.InteropUIEnvStub;
import com.pelmevel.interop.japi.ServiceSuspendException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.util.YFSUILocalContext;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.PLTNonEntityListAPIRegistry;
import com.pelmevel.ycp.core.YCPErrorDescriberImpl;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.log.YFCAPILogRegistry;
import com.pelmevel.yfc.log.YFCLogCategory;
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
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class ApiHelper {
	private YFCLogCategory cat = YFCLogCategory.instance(ApiHelper.class);
	/**
	 * Computed once at class load: true when the configurator property is set, or when the system
	 * property is "true" or "y" in any case; it gates both QA overrides in spoofApiTime.
	 */
	private static final boolean ALLOW_QA_ATTRS =YFCConfigurator.getInstance().getBooleanProperty("qatestcasedate.enabled",false) || "true".equalsIgnoreCase(System.getProperty("qatestcasedate.enabled")) || "y".equalsIgnoreCase(System.getProperty("qatestcasedate.enabled"));
	/**
	 * Static and not final, so setAllowCustomAPITrace changes it for every instance; when true,
	 * each call in the Properties-based invoke adds its method name to YFCLogRegistry for the
	 * length of the call.
	 */
	private static boolean ALLOW_CUSTOM_API_TRACE = YFCConfigurator.getInstance().getBooleanProperty("yfs.custom.api.trace.enabled",false);

	/**
	 * Does nothing unless env is an InteropUIEnvStub whose context is non-null; only then is that
	 * YFSUILocalContext released.
	 */
	public void releaseEnvironment(YFSEnvironment env) throws YFSException {

        if((env instanceof InteropUIEnvStub) == false) return;
        InteropUIEnvStub envStub = (InteropUIEnvStub)env;

        YFSUILocalContext ctx = (YFSUILocalContext) envStub.getContext();
        if(null == ctx) return;

        cat.debug("Releasing the UI context");
		ctx.release();
	}

	 /**
	   * Overrides the DB time and the rollback-only mode from the QATestCaseDate
	   * and QARollbackOnlyMode attributes of the API input.
	   */
	  private void spoofApiTime(YFSContext context, Document transactionData){

		  // Callers already check the flag and a non-void QATestCaseDate, so this guard only
		  // matters for a direct call.
		  if(!ALLOW_QA_ATTRS)
		  {
			return;
		  }

			String tmpStr = transactionData.getDocumentElement().getAttribute("QATestCaseDate");
					YTimestamp tmp = YTimestamp.newTimestamp(tmpStr);
					context.setDBTime(tmp);
					cat.verbose("Setting DB Date to  : " + tmp.getString());

					// Once the date is set, rollback-only is always set too: "True" or "Y" in any
					// case turns it on, and any other value, including an empty one, turns it off.
					String tmpRollbackStr = transactionData.getDocumentElement().getAttribute("QARollbackOnlyMode");
					if (tmpRollbackStr == null)
						return;

					boolean bRollback;
					if (tmpRollbackStr.equalsIgnoreCase("True") || tmpRollbackStr.equalsIgnoreCase("Y"))
					{
						bRollback = true;
						cat.verbose("Setting Rollback Mode to True");
					}
					else
					{
						bRollback = false;
						cat.verbose("Setting Rollback Mode to False");
					}
					context.setRollbackOnly(bRollback);
	  }

	/**
	 * Invokes the API that the resolver picks for transactionName with transactionData as its only
	 * argument, handing prop to the API's setProperties first when prop is non-null; the result is
	 * the output Document after the output extension point.
	 */
	public Document invoke(YFSEnvironment env, String transactionName, Document transactionData, Properties prop) throws YFSException {

		cat.debug("Executing invoke");
		cat.assertLog(null != transactionName, "Transaction name cannot be null here");
		cat.assertLog(null != env , "Environment to invoke cannot be null here");

		YFSContext context = null;
		if(env instanceof YFSContext){
			context = (YFSContext) env;

			setDisplayLocalizedFieldInLocale(context, new Object[]{transactionData});

			// Stays -1 unless getDBType() returns 2 or 3; the finally block resets the level only
			// under the same test, so -1 is never written back.
			int currentIsolationLevel = -1;

            //preserve the isolation level
            if(context.getDBType() == 3 || context.getDBType() == 2)
                currentIsolationLevel = context.getTransactionIsolation();

			// This overload checks the QA attribute itself; the varargs invoke goes through
			// spoofQATestCaseDate, which also checks that the first argument is a Document.
			if(ALLOW_QA_ATTRS && !YFCCommon.isVoid(transactionData.getDocumentElement().getAttribute("QATestCaseDate")))
				spoofApiTime(context, transactionData);


		  	// Captured before the try, so the outer finally can restore it whatever fails inside,
		  	// including signature resolution.
		  	ApiContextState state = ApiContextState.read(context);
			try {
				//Setting the query timeout value
				setQueryTimeoutForApi(transactionData,context);
				// The resolver needs the whole context and argument array, because the method it
				// chooses and the arguments it passes are both derived from them.
				CandidateApiSignature candidateSignature = new CandidateApiSignature(transactionName, (YFSContext) env, new Object[]{transactionData});
				ApiSignatureResolver signatureResolver = new ApiSignatureResolver(candidateSignature, getNameResolver());
				signatureResolver.resolveSignature();

				Class apiClass = signatureResolver.getApi();
				// A fresh API instance is made for each call, so setProperties and any other
				// setters affect only this call.
				Object api = apiClass.newInstance();
				String apiMethodName = signatureResolver.getResolvedMethodName();
				Method apiMethod = signatureResolver.getResolvedMethod();
				Object[] apiSignature = signatureResolver.getResolvedSignature();


				cat.assertLog(null != api, "No api class found to be invoked. something wrong ?");
				cat.assertLog(null != apiMethod, "Did not find out the api method properly");
				cat.assertLog(null != apiMethodName, "Did not find out the apiName properly");
				cat.assertLog(null != apiSignature, "Couldnt figure out the correct signature to invoke");

				// Only UI-local contexts get the name-based isolation: a method ending in "List"
				// reads uncommitted, any other reads committed. processReadUncommitted runs
				// afterwards, so an input flag can still force read uncommitted on a non-list API.
				if(env instanceof YFSUILocalContext &&
                        (context.getDBType() == 3 || context.getDBType() == 2))
				{
					setIsolationLevel(context, apiMethodName);
                            }

				processReadUncommitted(context, new Object[]{transactionData});

				context.setCallType("API");
				context.setCallName(apiMethodName);

				if(prop != null) {
					Object[] args = new Object[] { prop };
					// The lookup uses the exact runtime class of prop, so the API class needs a
					// public setProperties taking that class; otherwise NoSuchMethodException
					// reaches the generic catch and becomes a YFSException.
					Class[] signature = new Class[] { prop.getClass() };

					Method propMethod = apiClass.getMethod("setProperties", signature);
					propMethod.invoke(api, args);
				}

				/**
				 * if a max records parameters does not exist and we have a list api, add one there.
				 */
				addMaxRecords(apiMethodName, transactionData);

				cat.debug("Invoking api Method: "+apiMethodName);

				if(ALLOW_CUSTOM_API_TRACE){
					YFCLogRegistry.add("API", apiMethodName);
				}
				// Gives the API a new transaction ID from getNextTxnID and returns the old one;
				// the inner finally puts the old one back before the outer finally restores the
				// rest.
				Object preAPI = preserveTransactionCacheStateBeforeAPICall(context);

				// The API may change the audit flag, so the caller's value is saved here and
				// written back whatever the API does.
				boolean auditReqd = context.isTranAuditRequired();

				 try {
					 if(YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login"))
					 	cat.verbose("API input : "+YFCLogUtil.toString(transactionData));

					 // Unlike the varargs invoke, this path does not add user facts or push a pool
					 // partition before calling the API.
					 AppContextInfoUtil.processAppContextInfo(context,transactionData,context.getUserId());
					 Object apiReturn = apiMethod.invoke(api,apiSignature);
					 Document actualReturn = (Document) signatureResolver.resolveReturnType(apiReturn);
					 if(YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login"))
					 	cat.verbose("API output : "+YFCLogUtil.toString(actualReturn));

					 // The extension point may replace the output, so the cast applies to whatever
					 // it leaves under "apioutput".
					 return (Document) handleAPIOutputThroughEP(context,new Object[] { transactionData }, actualReturn);
				 }
				finally
				{
						restoreTransactionCacheStateAfterAPICall(context, preAPI);
						context.setTranAuditRequired(auditReqd);
						if(ALLOW_CUSTOM_API_TRACE){
							YFCLogRegistry.remove("API", apiMethodName);
						}
				 }
			}catch(InstantiationException ex){
				throw new YFSException(new YFCException(ex).getXMLErrorBuf());
			}catch(IllegalAccessException iae){
				throw new YFSException(new YFCException(iae).getXMLErrorBuf());
            			}catch(YFSException ex){
			    		throw ex;
			}catch(YFCException ex){
				throw new YFSException(ex.getXMLErrorBuf());
            			}catch(InvocationTargetException ite){
				 // Errors thrown inside the API arrive wrapped; the target exception is unwrapped
				 // so callers see the API's own error and not the reflection wrapper.
				 Throwable ex = ite.getTargetException();
				cat.error("Caught wrapped exception invoking API", ex);
            			if(ex instanceof YFSException)
            			{
            				YFSException excp =(YFSException)ex;

							// When a YFSException has an error code but no usable description, one
							// is looked up from the code. A description counts as unusable when it
							// is void, or when it is only the "[UniqueExceptionId='...']" marker
							// built from its own UID key.
							if( !YFCCommon.isVoid(excp.getErrorCode()) &&
								(YFCCommon.isVoid(excp.getErrorDescription()) ||
									("[UniqueExceptionId='" + excp.getUIDKey() + "']").equals(excp.getErrorDescription().trim())))
							{
									excp.setErrorDescription(
										new YCPErrorDescriberImpl().getDescription(null,excp.getErrorCode())
									);
								}


            				throw excp;
            			}
            			// Rethrown as is, so a service suspension reaches the caller without being
            			// wrapped in a YFSException.
            			if(ex instanceof ServiceSuspendException)
            			{
            				throw (ServiceSuspendException)ex;
            			}
            			if(ex instanceof YFCException)
            				throw new YFSException(((YFCException)ex).getXMLErrorBuf());
            			if(ex instanceof Exception)
            				throw new YFSException(new YFCException((Exception)ex).getXMLErrorBuf());

            			cat.error(ite);
            			throw new YFSException(new YFCException(ite).getXMLErrorBuf());
            }catch(Exception ex){
			       throw new YFSException(new YFCException(ex).getXMLErrorBuf());
            }finally{
		    // Runs on success and on every failure, so the next call on the same context starts
		    // from the state captured before this one.
		    state.restore();

            context.setDisplayLocalizedFieldInLocale(null);

            //restore the preserved isolation level
			if(context.getDBType() == 3 || context.getDBType() == 2)
				resetIsolationLevel(context,currentIsolationLevel);

		    }
		}else{
			throw new YFSException("Environment passed is not an instance of YFSContext");
		}

	}

	/**
	 * Sets the query timeout of the context from the QueryTimeout attribute of the input,
	 * and whether it also applies to locking updates from TimeoutLockedUpdates.
	 */

	private void setQueryTimeoutForApi(Document param,YFSContext context)
	{
		setQueryTimeoutForApi(new Object[]{param}, context);
	}

	/**
	 * Does nothing unless the first argument is a Document that has a QueryTimeout attribute. For
	 * example, QueryTimeout="30" with TimeoutLockedUpdates="y" sets a 30 timeout and applies it to
	 * locking updates; with TimeoutLockedUpdates empty, locking updates are left out.
	 */
	private void setQueryTimeoutForApi(Object[] params ,YFSContext context)
	{
		Document transactionData = null;
		if(params.length>0 && params[0] instanceof Document)
			transactionData= (Document)params[0];
		else return;

		Element transactionElement = transactionData.getDocumentElement();

		if(transactionElement.hasAttribute("QueryTimeout"))
		{
			String queryTimeout = transactionElement.getAttribute("QueryTimeout");
			String queryTimeoutForUpdate = transactionElement.getAttribute("TimeoutLockedUpdates");
			cat.debug("ApiQueryTimeout: "+queryTimeout);
			cat.debug("ApiQueryTimeout:Is timeout enabled for 'for update'queries-"+queryTimeoutForUpdate);

			// A non-numeric QueryTimeout throws NumberFormatException, which the invoke methods
			// wrap in a YFSException like any other failure.
			context.setQueryTimeout(Integer.parseInt(queryTimeout));
			if(!YFCCommon.isStringVoid(queryTimeoutForUpdate))
				context.setQueryTimeoutForUpdate(queryTimeoutForUpdate.equalsIgnoreCase("Y") || queryTimeoutForUpdate.equalsIgnoreCase("true") ? true : false);
			else
				context.setQueryTimeoutForUpdate(false);
		}

	}

	/**
	 * Supplies the name resolver that each invoke hands to ApiSignatureResolver to map a
	 * transaction name to an API class and method.
	 */
	protected abstract ApiNameResolver getNameResolver();

	/**
	 * Variant for callers that pass a ServiceCallback and TransportProperties; it does no
	 * isolation handling, read-uncommitted check or rollback-only support check.
	 */
	public Document invoke(YFSEnvironment env, String transactionName, Document transactionData, ServiceCallback cb, TransportProperties transportProperties) throws YFSException {

		cat.debug("Executing invoke for AgentApi: "+transactionName);

		cat.assertLog(null != transactionName, "Transaction name cannot be null here");
		cat.assertLog(null != env , "Environment to invoke cannot be null here");
		cat.assertLog(null != cb , "ServiceCallback to send messages cannot be null here");
		cat.assertLog(null != transportProperties , "TransportProperties cannot be null here");

		YFSContext context = null;
		if(env instanceof YFSContext){
			context = (YFSContext) env;

			setDisplayLocalizedFieldInLocale(context, new Object[]{transactionData});

			if(ALLOW_QA_ATTRS && !YFCCommon.isVoid(transactionData.getDocumentElement().getAttribute("QATestCaseDate")))
				spoofApiTime(context, transactionData);


		  	ApiContextState state = ApiContextState.read(context);
			try {
				//Setting the query timeout value
				setQueryTimeoutForApi(transactionData,context);
				CandidateApiSignature candidateSignature = new CandidateApiSignature(transactionName, (YFSContext) env, new Object[]{transactionData});
				ApiSignatureResolver signatureResolver = new ApiSignatureResolver(candidateSignature, getNameResolver());
				signatureResolver.resolveSignature();

				Class apiClass = signatureResolver.getApi();

					Object api = apiClass.newInstance();
				String apiMethodName = signatureResolver.getResolvedMethodName();
				Method apiMethod = signatureResolver.getResolvedMethod();
					Object[] apiSignature = signatureResolver.getResolvedSignature();

					cat.assertLog(null != api, "No api class found to be invoked. something wrong ?");
					cat.assertLog(null != apiMethod, "Did not find out the api method properly");
					cat.assertLog(null != apiMethodName, "Did not find out the apiName properly");
					cat.assertLog(null != apiSignature, "Couldnt figure out the correct signature to invoke");

				Object[] args = new Object[] { cb, transportProperties };
				Class[] signature = new Class[] { ServiceCallback.class, TransportProperties.class };

					// Always required here: an API class without a public
					// setCallbackProperties(ServiceCallback, TransportProperties) fails with
					// NoSuchMethodException, which the first catch wraps.
					Method propMethod = apiClass.getMethod("setCallbackProperties", signature);
				propMethod.invoke(api, args);

				/**
				 * if a max records parameters does not exist and we have a list api, add one there.
				 */
				addMaxRecords(apiMethodName, transactionData);

				cat.debug("Invoking api Method: "+apiMethodName);

				context.setCallType("API");
				context.setCallName(apiMethodName);

				Object preAPI = preserveTransactionCacheStateBeforeAPICall(context);

				// Saved after the transaction ID is swapped; the inner finally restores both, even
				// when the API throws.
				boolean auditReqd = context.isTranAuditRequired();

				 try {
					 if(YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login"))
					 	cat.verbose("API input : "+YFCLogUtil.toString(transactionData));
					 Object apiReturn = apiMethod.invoke(api,apiSignature);
					 Document actualReturn = (Document) signatureResolver.resolveReturnType(apiReturn);
					 if(YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login"))
					 	cat.verbose("API output : "+YFCLogUtil.toString(actualReturn));
					 return (Document) handleAPIOutputThroughEP(context, new Object[]{transactionData}, actualReturn);
				 }
				finally
				{
						restoreTransactionCacheStateAfterAPICall(context, preAPI);
					context.setTranAuditRequired(auditReqd);
				 }
			}catch(NoSuchMethodException ex){
				throw new YFSException(new YFCException(ex).getXMLErrorBuf());
			}catch(InstantiationException ex){
				throw new YFSException(new YFCException(ex).getXMLErrorBuf());
			}catch(IllegalAccessException iae){
				throw new YFSException(new YFCException(iae).getXMLErrorBuf());
            }catch(YFSException ex){
		    	throw ex;
		}catch(YFCException ex){
			throw new YFSException(ex.getXMLErrorBuf());
            }catch(InvocationTargetException ite){
				 // Unlike the Properties-based invoke, a YFSException from the API is rethrown
				 // without filling in a missing error description.
				 Throwable ex = ite.getTargetException();
            	if(ex instanceof YFSException)
            		throw (YFSException)ex;
            	if(ex instanceof YFCException)
            		throw new YFSException(((YFCException)ex).getXMLErrorBuf());
            	if(ex instanceof Exception)
            		throw new YFSException(new YFCException((Exception)ex).getXMLErrorBuf());

            	cat.error(ite);
            	throw new YFSException(new YFCException(ite).getXMLErrorBuf());
            }catch(Exception ex){
			   throw new YFSException(new YFCException(ex).getXMLErrorBuf());
            }finally{
		    state.restore();

            context.setDisplayLocalizedFieldInLocale(null);
		    }
		}else{
			throw new YFSException("Environment passed is not an instance of YFSContext");
		}
	}

	public Document executeFlow(YFSEnvironment env, String flowName, Document inDoc) throws YFSException
	{
		cat.fatal("Should not have reached here.");
		return null;
	}

	/**
	 * Wraps inDoc in a one-element array for the varargs invoke and casts the result to Document,
	 * so the resolved API must return a Document here.
	 */
	public Document invoke(YFSEnvironment env, String transactionName, Document inDoc) {
		return (Document) invoke(env, transactionName, new Object[] {inDoc});
	}

    static int count=0;

	/**
	 * Treats the call as not coming from the default integration flow, so user facts are added
	 * before the API runs.
	 */
	public Object invoke(YFSEnvironment env, String transactionName, Object... params) throws YFSException {
		return invoke(env, transactionName, false, params);
		}

	/**
	 * General path: params may hold any argument types, and only a Document in params[0] drives
	 * the input-attribute features. fromDefaultIntegrationFlow=true skips adding user facts.
	 */
	public Object invoke(YFSEnvironment env, String transactionName, boolean fromDefaultIntegrationFlow, Object... params) throws YFSException {
        cat.debug("Executing invoke");
        cat.assertLog(null != transactionName, "Transaction name cannot be null here");
        cat.assertLog(null != env , "Environment to invoke cannot be null here");

		YFSContext context = null;

		if(env instanceof YFSContext){
			context = (YFSContext) env;
			setDisplayLocalizedFieldInLocale(context, params);

			int currentIsolationLevel = -1;

            //preserve the isolation level
            if(context.getDBType() == 3
            		|| context.getDBType() == 2)
                currentIsolationLevel = context.getTransactionIsolation();

			// spoofQATestCaseDate checks that the first argument is a Document, so non-Document
			// inputs skip the QA overrides.
			if(ALLOW_QA_ATTRS)
			spoofQATestCaseDate(context, params);


		  	ApiContextState state = ApiContextState.read(context);
			try{
				//Setting the query timeout value
				setQueryTimeoutForApi(params,context);
				// Inside the try, so the YFCException is converted by the YFCException catch and
				// the finally still restores the context; the error names the API through its
				// "API" attribute.
				if( env.isRollbackOnly() && !ApiSupport.getInstance().isRollbackOnlySupported(transactionName))
				{
					YFCException ex =new YFCException("YCP75_00019");
					ex.setAttribute("API",transactionName);
					throw ex;
				}

				CandidateApiSignature candidateSignature = new CandidateApiSignature(transactionName, (YFSContext) env, params);
				ApiSignatureResolver signatureResolver = new ApiSignatureResolver(candidateSignature, getNameResolver());
				signatureResolver.resolveSignature();

				Class apiClass = signatureResolver.getApi();
				Object api = apiClass.newInstance();
				String apiMethodName = signatureResolver.getResolvedMethodName();
				Method apiMethod = signatureResolver.getResolvedMethod();
				Object[] apiSignature = signatureResolver.getResolvedSignature();

				 cat.assertLog(null != api, "No api class found to be invoked. something wrong ?");
				 cat.assertLog(null != apiMethod, "Did not find out the api method properly");
				 cat.assertLog(null != apiMethodName, "Did not find out the apiName properly");
				 cat.assertLog(null != apiSignature, "Couldnt figure out the correct signature to invoke");

				/**
				 * if a max records parameters does not exist and we have a list api, add one there.
				 */
				addMaxRecords(apiMethodName, params);

				if(env instanceof YFSUILocalContext &&
                        (context.getDBType() == 3 || context.getDBType() == 2))
                            setIsolationLevel(context, apiMethodName);

				processReadUncommitted(context, params);

				// getVersion returns "" in this class, so setVersion is called only when a
				// subclass returns a version, and then the API class must have setVersion(String).
				String version = getVersion();
				if(!YFCCommon.isVoid(version)) {
					Object[] args = new Object[] { version};
					Class[] signature = new Class[] { String.class};

					Method setVerMethod = apiClass.getMethod("setVersion", signature);
					setVerMethod.invoke(api, args);
				}

				cat.debug("Invoking api Method: "+apiMethodName);
				Object preAPI = preserveTransactionCacheStateBeforeAPICall(context);

				boolean auditReqd = context.isTranAuditRequired();
				// The partition pushed for this method name is popped in the inner finally, so a
				// failing API does not leave it on the pool resolver's stack.
				String partition = context.getPoolResolver().pushPartition(apiMethodName);
				 try {
                     if (!fromDefaultIntegrationFlow)
                         ColonyUtil.addFactsForUser(context, context.getUserId());

                     AppContextInfoUtil.processAppContextInfo(context, getInputDocFromObjectInput(params), context.getUserId());

                     if (YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login")) {
                         cat.verbose("API input : " + YFCLogUtil.toString(params));
                     }
                     context.setCallType("API");
                     context.setCallName(apiMethodName);

					// Fact resolution runs after the call name is set and just before the
					// reflective call, with the same method and arguments the API will receive.
					FactResolverFactory.getInstance().getFactResolver().resolveFactsForApi(context.getPoolResolver(), apiMethodName, apiMethod, apiSignature);

                     Object apiReturn = apiMethod.invoke(api, apiSignature);
                     Object actualReturn = signatureResolver.resolveReturnType(apiReturn);
                     if (YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login")) {
                         cat.verbose("API output : " + YFCLogUtil.toString(actualReturn));
                     }
                     // Returns Object, since a varargs API may return something other than a
                     // Document.
                     return handleAPIOutputThroughEP(context, params, actualReturn);
                 }
                 finally
                 {
					 context.getPoolResolver().popPartition(partition);
                     //Restore the TxnId to what it was before the API call.
					 restoreTransactionCacheStateAfterAPICall(context, preAPI);
					 context.setTranAuditRequired(auditReqd);
				 }
			}catch(InstantiationException ex){
				throw new YFSException(new YFCException(ex).getXMLErrorBuf());
			}catch(IllegalAccessException iae){
				throw new YFSException(new YFCException(iae).getXMLErrorBuf());
			}catch(YFSException ex){
				throw ex;
			}catch(YFCException ex){
				throw new YFSException(ex.getXMLErrorBuf());
			}catch(InvocationTargetException ite){
				Throwable ex = ite.getTargetException();
				if(ex instanceof YFSException)
					throw (YFSException)ex;
				if(ex instanceof YFCException)
					throw new YFSException(((YFCException)ex).getXMLErrorBuf());
				if(ex instanceof Exception)
					throw new YFSException(new YFCException((Exception)ex).getXMLErrorBuf());

				cat.error(ite);
				throw new YFSException(new YFCException(ite).getXMLErrorBuf());
            }catch(Exception ex){
			   throw new YFSException(new YFCException(ex).getXMLErrorBuf());
            }finally{
		    state.restore();
            context.setDisplayLocalizedFieldInLocale(null);


            //restore the preserved isolation level
			if(context.getDBType() == 3 || context.getDBType() == 2)
				resetIsolationLevel(context, currentIsolationLevel);
		    }
		}else{
			// This overload wraps the message in a YFCException to build the XML error buffer; the
			// other two invoke overloads throw it with the plain string.
			throw new YFSException(new YFCException("Environment passed is not an instance of YFSContext").getXMLErrorBuf());
		}
	}

	/**
	 * Applies only to a Document first argument when getDBType() returns 2 or 3; it can switch
	 * isolation to read uncommitted but never back, which invoke's finally does.
	 */
	private void processReadUncommitted(YFSContext context, Object[] params)
			throws SQLException {
		if(params.length>0 && params[0] instanceof Document)
			{
		Document transactionData = null;
			transactionData = (Document)params[0];
		if((context.getDBType() == 3 || context.getDBType() == 2) &&
				readUncommitted(transactionData))
		{
			cat.debug("Setting the TransactionIsolation to Connection.TRANSACTION_READ_UNCOMMITTED");
			context.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			}
		}
	}

	/**
	 * Skips empty argument arrays and non-Document first arguments, then calls spoofApiTime only
	 * when QATestCaseDate is non-void.
	 */
	private void spoofQATestCaseDate(YFSContext context, Object[] params) {
		if(params.length>0 && params[0] instanceof Document)
			{
		Document transactionData = (Document)params[0];
		if(!YFCCommon.isVoid(transactionData.getDocumentElement().getAttribute("QATestCaseDate")))
			spoofApiTime(context, transactionData);
        }
	}

	/**
	 * The flag lets callers that did not open the context skip closing it.
	 */
	protected void closeContextInternal(boolean iMust, YFSContext ctx) {
		if(iMust){
			ctx.close();
		}

	}

	/**
	 * The context is closed in finally even when rollback throws; the SQLException is rethrown
	 * wrapped in a YFCDBException buffer.
	 */
	protected void rollbackInternal(boolean iMust, YFSContext ctx) throws YFSException {
		if(!iMust) return;
		try {
            ctx.rollback();
        } catch (SQLException ex) {
            throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
        }
        finally{
			ctx.close();
        }
	}

	/**
	 * Same contract as rollbackInternal: commit failures are wrapped, and the context is closed
	 * either way.
	 */
	protected void commitInternal(boolean iMust, YFSContext ctx) throws YFSException {
		if(!iMust) return;
		try {
            ctx.commit();
        } catch (SQLException ex) {
            throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
        }
        finally{
			ctx.close();
        }
	}

	private void addMaxRecords(String apiName, Document transactionData) {
		addMaxRecords(apiName, new Object[]{transactionData});
	}

	/**
	 * Changes the caller's input Document in place. For example, an API named getOrderList with no
	 * MaximumRecords and no yantra.app.maxrecords property gets MaximumRecords="5000"; names not
	 * ending in "List", and list APIs in the non-entity registry, are left alone.
	 */
	private void addMaxRecords(String apiName, Object[] params) {
		if(params.length>0 && params[0] instanceof Document)
			{
		Document transactionData = (Document)params[0];
		if(transactionData == null) return;
		/**
		 * Only list APIs get Max Records; list APIs at non entity level are skipped.
		 */
        if (!apiName.endsWith("List"))
			return;
		        else if(apiName.endsWith("List") && PLTNonEntityListAPIRegistry.getInstance().isNonEntityListAPI(apiName))
				return;

		// A MaximumRecords value already present in the input is kept; only a void one is filled
		// in.
		String val = transactionData.getDocumentElement().getAttribute("MaximumRecords");
		if(YFCCommon.isVoid(val))
		{
			// The configured value is written as given, without checking that it is numeric.
			String property = YFCConfigurator.getInstance().getProperty("yantra.app.maxrecords");
			if ( YFCCommon.isVoid(property))
				property = "" + 5000;

			cat.debug("Setting maximum records to " + property + " in the input document of " + apiName + " api");
            transactionData.getDocumentElement().setAttribute("MaximumRecords", property);
            }
		}
	}

	/**
	 * Callers use it only for UI-local contexts when getDBType() returns 2 or 3; the decision
	 * rests on the method name alone.
	 */
	private void setIsolationLevel(YFSContext ctx,String apiName)
	{
		//read uncommitted for list
        if(apiName.endsWith("List"))
			{

			cat.debug("Setting the TransactionIsolation to Connection.TRANSACTION_READ_UNCOMMITTED");
			ctx.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
		}
        //read committed for the apis
        else
        	ctx.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        }

        /**
         * Given the level read before the call, so the connection returns to its earlier
         * isolation.
         */
        private void resetIsolationLevel(YFSContext ctx, int level){
        	ctx.setTransactionIsolation(level);
        }


 	/**
 	 * Returns the old ID as an Object so the value can be handed back unchanged to
 	 * restoreTransactionCacheStateAfterAPICall.
 	 */
 	Object preserveTransactionCacheStateBeforeAPICall(YFSContext ctx) {


		String oOldTxnID 		=  ctx.getTxnID();
		ctx.setTxnID(ctx.getNextTxnID());

        return oOldTxnID;
	}

    /**
     * state must be the value returned by the matching preserve call, because it is cast to String
     * and set as the transaction ID.
     */
    void restoreTransactionCacheStateAfterAPICall(YFSContext ctx , Object state) {
            ctx.setTxnID((String)state);
	}


    /**
     * An empty result means invoke does not call setVersion on the API.
     */
    public String getVersion(){
		return "";
	}

    /**
     * Sends env, the API name and the first Document argument, or null, to the input extension
     * point; it returns at once when no extension is registered.
     */
    public void handleAPIinputThroughEP(YFSEnvironment env, String apiName, Object[] apiInput) {

        Document firstDoc = null;
        if(apiInput.length>0 && apiInput[0] instanceof Document)
            firstDoc = (Document)apiInput[0];

        YCPExtensionPointRegistry epr = YCPExtensionPointRegistry.getInstance();
        if(!epr.isImplemented("YCP_HANDLE_API_INPUT_EP"))
            return;
        HashMap oMap = new HashMap();
        oMap.put("env", env);
        oMap.put("apiName", apiName);
        oMap.put("apiInput", firstDoc);
        epr.invokeExtensions((YFSContext) env, "YCP_HANDLE_API_INPUT_EP", oMap);
    }

    /**
     * When no extension is registered the output is returned untouched. Otherwise extensions get
     * the input, all params, the output and the API log list in a map, and whatever they leave
     * under "apioutput" is returned.
     */
    private Object handleAPIOutputThroughEP(YFSEnvironment env, Object[] apiInput, Object actualReturn) {

        Document firstDoc = null;
        if(apiInput.length>0 && apiInput[0] instanceof Document)
            firstDoc = (Document)apiInput[0];

        YCPExtensionPointRegistry epr = YCPExtensionPointRegistry.getInstance();
        if(!epr.isImplemented("YCP_HANDLE_API_OUTPUT_EP"))
            return actualReturn;
        HashMap oMap = new HashMap();
        oMap.put("env", env);
        oMap.put("apiinput", firstDoc);
        oMap.put("apiparams", apiInput);
        oMap.put("apioutput", actualReturn);

        List apiList = YFCAPILogRegistry.getLogRegistryList();
        oMap.put("apilist", apiList);

        epr.invokeExtensions((YFSContext) env, "YCP_HANDLE_API_OUTPUT_EP", oMap);
        return oMap.get("apioutput");
    }


	/**
	 * Sets the locale only when the attribute is non-void; every invoke clears it back to null in
	 * its finally block.
	 */
	private void setDisplayLocalizedFieldInLocale(YFSContext ctx,Object[] params) {

		if(params.length>0 && params[0] instanceof Document)
			{
			Document inDoc = (Document) params[0];
			String localeString = inDoc.getDocumentElement().getAttribute("DisplayLocalizedFieldInLocale");
			if(!YFCCommon.isVoid(localeString))
				ctx.setDisplayLocalizedFieldInLocale(localeString);
        }

    }


    /**
     * Returns true only for a value of "Y" or "true" in any case; a missing attribute or a null
     * document gives false.
     */
    private boolean readUncommitted(Document transactionData) {
        boolean bReadUncommitted = false;
        String value = null;
        if(transactionData != null)
            {
			// Both spellings are accepted, and "ReadUncommitted" is used when both are present.
			if(transactionData.getDocumentElement().hasAttribute("ReadUncommitted"))
				value = transactionData.getDocumentElement().getAttribute("ReadUncommitted");
            else if(transactionData.getDocumentElement().hasAttribute("ReadUnCommited"))
				value = transactionData.getDocumentElement().getAttribute("ReadUnCommited");
        }
		if ( value != null)
			bReadUncommitted = ("Y".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value));

		return bReadUncommitted;
    }

    /**
     * Returns null for an empty array or a non-Document first argument, which invoke then passes
     * on to processAppContextInfo.
     */
    protected Document getInputDocFromObjectInput(Object[] params) {
        if(params.length>0 && params[0] instanceof Document)
            {
            Document inDoc = (Document)params[0];
            return inDoc;
            }
       return null;
    }

    /**
     * Changes the static trace flag for all instances and later calls.
     */
    public static void setAllowCustomAPITrace(boolean allow){
    	ALLOW_CUSTOM_API_TRACE = allow;
    }
}
