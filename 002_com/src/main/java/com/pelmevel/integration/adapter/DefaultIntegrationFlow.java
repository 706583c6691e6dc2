/*
 * Runs each API call end to end: it obtains a YFSContext for the caller's environment, sets up
 * logging, statistics and partition state, checks the user, applies any authorization templates,
 * runs the API through the inherited invoke, and then commits or flushes the work. The repository
 * chosen in the constructor resolves API class and method names and reports the version. When the
 * environment is already a YFSContext, the caller owns it and its transaction. Otherwise this
 * class commits, rolls back and closes the context itself. A failed attempt can be retried after a
 * deadlock, but only when no transaction was active on entry.
 */
package com.pelmevel.integration.adapter;

import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.colony.util.FactResolverFactory;
import com.pelmevel.interop.client.ClientVersionSupport;
import com.pelmevel.interop.client.InteropEnvHelper;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.client.InteropUIEnvStub;
import com.pelmevel.interop.services.IntegrationFlow;
import com.pelmevel.interop.services.api.ApiHelper;
import com.pelmevel.interop.services.api.ApiNameResolver;
import com.pelmevel.interop.services.api.ApiRepository;
import com.pelmevel.interop.services.api.VersionAwareRepository;
import com.pelmevel.interop.services.reprocess.ExceptionHelper;
import com.pelmevel.interop.services.security.util.APIAuthorizationHelper;
import com.pelmevel.interop.services.security.util.UserTokenHelper;
import com.pelmevel.interop.util.ExceptionCallbackHelper;
import com.pelmevel.interop.util.TransactionWrapper;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.interop.util.YFSTxnCoordinator;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.dblayer.YFCTransactionContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.IYFSApplicationSecurityContextAware;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.sql.SQLException;

import org.w3c.dom.Document;

/**
 * DefaultIntegrationFlow class. Default Integration flow implementation for API
 * request processing.
 */
public class DefaultIntegrationFlow extends ApiHelper implements IntegrationFlow, ApiNameResolver, PLTConstants, PLTErrorCodes {

	/**
	 * Set once per instance, either for the current version or for the version given to the
	 * constructor, and shared by name resolution and getVersion.
	 */
	private final ApiRepository _repository;
	private static YFCLogCategory cat = YFCLogCategory.instance(DefaultIntegrationFlow.class);

	/**
	 * Creates new instance
	 */
	public DefaultIntegrationFlow() {
		_repository = VersionAwareRepository.getRepositoryForCurrentVersion();
	}

	/**
	 * Creates new instance for given version
	 */
	public DefaultIntegrationFlow(String version) {
		_repository = VersionAwareRepository.getRepositoryForVersion(version);
	}

	/**
	 * Resolve class name through the API repository.
	 * 
	 * @param apiName
	 * @return class object of the API
	 * @throws YFSException
	 */
	@Override
	public Class resolveClassName(String apiName) throws YFSException {
		return _repository.resolveClassName(apiName);
	}

	/**
	 * Resolve method name through the API repository.
	 * 
	 * @param apiName
	 * @return method name as a String
	 * @throws YFSException
	 */
	@Override
	public String resolveMethodName(String apiName) throws YFSException {
		return _repository.resolveMethodName(apiName);
	}

	/**
	 * Get name resolver instance
	 */
	@Override
	protected ApiNameResolver getNameResolver() {
		// The inherited invoke resolves API names through this object, and so through _repository.
		return this;
	}

	/**
	 * This is called from Runtime Interface to process API calls. This
	 * implementation delegates handling to the generic invoke method.
	 */
	@Override
	public Document invoke(YFSEnvironment env, String transactionName, Document transactionData)
		throws YFSException {
		// Wraps the document as the single parameter; the Login branch reads params[0] back as a
		// Document.
		return (Document) invoke(env, transactionName, new Object[] { transactionData });
	}

	@Override
	public Object invoke(YFSEnvironment env, String transactionName, Object... params)
		throws YFSException {
		Object outDoc = null;
		int retryCount = 0;
		// A call made inside a transaction that is already active is never retried here, so its
		// failure reaches the enclosing caller.
		boolean retryAllowed = !TransactionWrapper.inTransaction();
		Object tx;
		do {
			// Each attempt joins its own transaction, and the outer finally always ends it.
			tx = TransactionWrapper.joinTransaction();
			// preserve YIC compatibility
			boolean shouldCommit = false;
			YFSContext ctx = null;
			// A YFSContext passed in is used as is; this method then neither commits nor closes
			// it, and only flushes batched statements.
			if (env instanceof YFSContext) {

				shouldCommit = false;
				ctx = (YFSContext) env;
			} else {
				shouldCommit = true;
				try {
					if (env instanceof InteropUIEnvStub) {
						//Overiding ContextManager logic only for UI
						InteropUIEnvStub uiEnv = (InteropUIEnvStub) env;
						// The UI stub keeps the context on its first call and reuses it later, but
						// the call metadata below is copied onto it on every call.
						if(null == uiEnv.getContext()) {
							ctx = YFSContextManager.getInstance().getContextForUI(env);
							uiEnv.setContext(ctx);
						} else {
							ctx = (YFSContext) uiEnv.getContext();
						}
						ctx.setCallName(uiEnv.getCallName());
						ctx.setCallType(uiEnv.getCallType());
						ctx.setViewId(uiEnv.getViewId());
						ctx.setRollbackOnly(uiEnv.isRollbackOnly());
						if(ctx instanceof YCPContext)
							((YCPContext)ctx).setApplicationID(uiEnv.getApplicationID());
						if(ctx instanceof InteropEnvStub)
							((InteropEnvStub)ctx).setApplicationID(uiEnv.getApplicationID());
						if(ctx instanceof ClientVersionSupport) {
							((ClientVersionSupport)ctx).setClientProperties(uiEnv.getClientProperties());
						}
						if(ctx instanceof IYFSApplicationSecurityContextAware) {
							((IYFSApplicationSecurityContextAware)ctx).setApplicationSecurityContext(uiEnv.getApplicationSecurityContext());
						}
					} else {
						ctx = YFSContextManager.getInstance().getContextFor(
								env);
					}

					InteropEnvHelper.getInstance().setEnvFromObject(transactionName, ctx, env, params);
				} catch (Exception e) {
					// Context setup runs before the retrying try block, so a failure here is never
					// retried; anything acquired so far is released and the cause is wrapped as a
					// YFSException.
					try {
						if (ctx != null) {
							closeContextInternal(tx, ctx);
						}
					} finally {
						TransactionWrapper.endTransaction(tx);
					}
					throw new YFSException(new YFCException(e).getXMLErrorBuf());
				}
			}
			// Statistics are keyed by both the given name and its upper-case form; a void name is
			// passed unchanged.
			String transactionName_ucase = transactionName;
			if (!YFCCommon.isVoid(transactionName)) {
				transactionName_ucase = transactionName.toUpperCase();
			}
			// Capture the time and push the string onto the stack.
			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(transactionName,transactionName_ucase, "API" );
			long startTime = System.currentTimeMillis();
			// Pushed before the try block so the finally can always pop the same partition.
			String partitionId = ctx.getPoolResolver().pushPartition(transactionName);
			Object txnCtxStatus = null;
			try {
				txnCtxStatus = YFCTransactionContext.getInstance().set(ctx);
				// Push the API name to the logging thread context
				YFCLogRegistry.add("API", transactionName);
				// add the current user to the Colony facts
				ColonyUtil.addFactsForUser(ctx, ctx.getUserId());
				// record the API information on the context
				setAPIInfo(ctx, transactionName, params);
				// System calls skip the token check, the user lookup and all templates.
				if (!APIAuthorizationHelper.isSystemCall(ctx)) {
					YFS_User user = null;
					// check db user for a valid login before doing anything
					// else
					if (!transactionName.equalsIgnoreCase("Login")) {
						UserTokenHelper.validateToken(ctx, env.getTokenID(), env.getUserId());
						user = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, env.getUserId());
					} else {
						Document transactionData = (Document) params[0];
						YFCElement transactionElement = YFCDocument.getDocumentFor(
								transactionData).getDocumentElement();
						// The login lookup runs in its own partition, which is popped even when
						// the lookup fails.
						String partition = ctx.getPoolResolver().pushPartition("getUserForLogin");
						try {
							String loginID = transactionElement.getAttribute("LoginID");
							if (!YFCCommon.isStringVoid(loginID)) {
								ColonyUtil.addFactsForUser(ctx, loginID);
								user = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, loginID);
							} else {
								FactResolverFactory.getInstance().getFactResolver()
										.resolveFactsForApi(ctx.getPoolResolver(), transactionName, transactionData);
								user = YFS_UserDBHome.getInstance().selectWithKey(ctx, transactionElement);
								if (user != null) {
									ctx.setUserID(user.getLoginid());
								}
							}
						} finally {
							ctx.getPoolResolver().popPartition(partition);
						}
					}
					// There are three outcomes: pre-authorized APIs get the basic templates, APIs
					// that need authorization get the templates of their permission resource, and
					// all others run with no templates.
					if (APIAuthorizationHelper.isPreAuthorized(ctx, transactionName,true)) {
						APIAuthorizationHelper.applyBasicInputTemplates(ctx, params,
								transactionName, user);
						outDoc = super.invoke(ctx, transactionName, true, params);
						APIAuthorizationHelper.applyBasicOutputTemplates(ctx, outDoc,
								transactionName, user);
					} else if (APIAuthorizationHelper.isAuthorizationRequired(ctx, transactionName, user)) {
						YFS_Resource resource = APIAuthorizationHelper.getApiPermission(ctx,transactionName, true);
						APIAuthorizationHelper.applyInputTemplates(ctx, params, resource,transactionName, user);
						outDoc = super.invoke(ctx, transactionName, true, params);
						APIAuthorizationHelper.applyOutputTemplates(ctx, outDoc, resource,transactionName, user);
					} else {
						// No input or output templates
						outDoc = super.invoke(ctx, transactionName, true, params);
					}
				} else {
					// System calls: No input or output templates
					outDoc = super.invoke(ctx, transactionName, true, params);
				}
				// Owned contexts commit here; a caller-owned context only executes its pending
				// batch, leaving the commit to the caller.
				if (shouldCommit) {
					commitInternal(tx, ctx);
				} 
				else {
					executeBatchInternal(ctx);
				}
				// Success ends the loop.
				retryAllowed = false;
			} catch (YFSException e) {
				// Retry logic for deadlock bean start
				ctx.setUserID(env.getUserId());
				ctx.setTokenID(env.getTokenID());
				if (oCtx != null) {
					// clear statistics context
					oCtx.clear();
				}
				if (shouldCommit) {
					rollbackInternal(tx, ctx);
				}
				// The bitwise AND keeps the flag false once it is false. For example, when no
				// transaction is active on entry and the first attempt deadlocks, retryCount is 0;
				// if handleRetry allows it, the loop runs again with retryCount 1.
				retryAllowed = retryAllowed & YFCDeadLockConfig.handleRetry(ctx, e, retryCount);
				if (!retryAllowed) {
					// This is the final failure: the error is recorded from the exception's XML,
					// the registered callbacks run, and the original exception is rethrown.
					ExceptionHelper eHelper = new ExceptionHelper();
					eHelper.handleError(ctx, transactionName, getYFCDocument(e));
					ExceptionCallbackHelper.invokeCallbacks(ctx);
					throw e;
				}
				// Deadlock bean end
			} finally {
				// This cleanup runs on every attempt, in this order: pop the partition, close the
				// owned context, end the transaction, remove the log entry, record statistics, and
				// remove this call's transaction-context data.
				ctx.getPoolResolver().popPartition(partitionId);
				// preserve YIC compatibility
				try {
					if (shouldCommit) {
						closeContextInternal(tx, ctx);
					}
					TransactionWrapper.endTransaction(tx);
				} finally {
					// Clear logging context
					YFCLogRegistry.remove("API", transactionName);
				}

				if (oCtx != null) {
					long endTime = System.currentTimeMillis();
					// The elapsed time of this attempt is added under Invocations, including
					// attempts that failed.
					oCtx.addToStatistic("Invocations", endTime - startTime);
					oCtx.notifyCollector();
				}
				// Clear all stack data that was created for this
				// transaction if any.
				YFCTransactionContext.getInstance().remove(txnCtxStatus);
			}
			// This counts finished attempts, so handleRetry sees 0 on the first failure.
			retryCount++;
		} while (retryAllowed);
		return outDoc;
	}

	/**
	 * The transaction list is cleared before the context is closed.
	 */
	protected void closeContextInternal(Object txRef, YFSContext ctx) {
		ctx.clearTransactionList();
		ctx.close();
	}

	/**
	 * Rolls back the context and marks the joined transaction rollback-only. The after-rollback
	 * hooks run only when the context has a transaction object map. SQL errors are wrapped through
	 * YFCDBException and all other errors through YFCException.
	 */
	protected void rollbackInternal(Object txRef, YFSContext ctx)
			throws YFSException {
		try {
			ctx.rollback();
			TransactionWrapper.setRollbackOnly(txRef);
			
			//Invoking After Rollback for Transaction Objects
			if(ctx.getTxnObjectMap()!= null)
			{
	        	cat.debug("calling YFSTxnCoordinatorUE.afterYantraTxnRollback");
	        	YFSTxnCoordinator.afterYantraTxnRollback(ctx);
			}
	    } catch (SQLException ex) {
	      throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
	    } catch (Exception ex) {
	      throw new YFSException(new YFCException(ex).getXMLErrorBuf());
	    }
	  }
	
	  /**
	   * Used for caller-owned contexts: it runs the batch without commit hooks and wraps only
	   * SQLException.
	   */
	  private void executeBatchInternal(YFSContext ctx) throws YFSException {
	    try {
	      ctx.executeBatch();
	    } catch (SQLException ex) {
	      throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
	    }
	  }
	  
	  /**
	   * Runs the before-commit hooks, commits, then runs the after-commit hooks; the hooks run
	   * only when a transaction object map is present. Failures are wrapped the same way as in
	   * rollback.
	   */
	  protected void commitInternal(Object txRef, YFSContext ctx)
	    throws YFSException {
	    try {
	    	
	    	if(ctx.getTxnObjectMap()!= null)
			{
	        	cat.debug("calling YFSTxnCoordinatorUE.beforeYantraTxnCommit");
	        	YFSTxnCoordinator.beforeYantraTxnCommit(ctx);
			}
	      ctx.commit();
	      
	      //Invoking After Commit for Transaction Objects
	      if(ctx.getTxnObjectMap()!= null)
		  {
	        cat.debug("calling YFSTxnCoordinatorUE.afterYantraTxnCommit");
	        	YFSTxnCoordinator.afterYantraTxnCommit(ctx);
		  }
	      
	    } catch (SQLException ex) {
	      throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
	    } catch (Exception ex) {
	      throw new YFSException(new YFCException(ex).getXMLErrorBuf());
	    }
	  }

	 @Override
	  public String getVersion() {
	    return _repository.getVersion();
	  }
	 
	   /**
	    * Builds the error document for ExceptionHelper. It first tries to parse the exception
	    * message as XML and stamps the exception's code and description onto its Error child. If
	    * parsing throws, it builds an Errors/Error document instead.
	    */
	   private YFCDocument getYFCDocument(YFSException e) {
		    String x = e.getMessage();
		    String sErrorCode = e.getErrorCode();
		    String sErrorDescription = e.getErrorDescription();
		    // These defaults are used only by the fallback document built in the catch.
		    if (YFCCommon.isVoid(x)) {
		      x = "Unknown Error";
		    }
		    if (YFCCommon.isVoid(sErrorCode)) {
		      sErrorCode = "Unknown Error";
		    }
		    if (YFCCommon.isVoid(sErrorDescription)) {
		      sErrorDescription = "Error description not available";
		    }
		    try
		    {
		      YFCDocument aDoc = YFCDocument.getDocumentFor(x);
		      if (!YFCCommon.isVoid(aDoc) && 
		        !YFCCommon.isVoid(aDoc.getDocumentElement())) {
		        YFCElement oErrorElem = aDoc.getDocumentElement().getChildElement("Error");
		        if (!YFCCommon.isVoid(oErrorElem)) {
		          // Values are set only when the exception has them, so a parsed document keeps
		          // its own attributes otherwise.
		          if (!YFCCommon.isVoid(e.getErrorCode())) {
		            oErrorElem.setAttribute("ErrorCode", e.getErrorCode());
		          }
		          if (!YFCCommon.isVoid(e.getErrorDescription())) {
		            oErrorElem.setAttribute("ErrorDescription", e.getErrorDescription());
		          }
		        }
		      }
		      return aDoc;
		    } catch (Exception ex) {
		      // The fallback has one Error element, carrying the code and description or their
		      // defaults.
		      YFCDocument aDoc = YFCDocument.createDocument("Errors");
		      YFCElement root = aDoc.getDocumentElement();
		      YFCElement childElement = root.createChild("Error");
		      childElement.setAttribute("ErrorCode", sErrorCode);
		      childElement.setAttribute("ErrorDescription", sErrorDescription);
		      return aDoc;
		    }
		  }
}
