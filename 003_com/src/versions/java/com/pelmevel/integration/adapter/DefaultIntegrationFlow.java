/*
 * Runs a named API call inside a transaction, looking up the class and method for each API name
 * through a repository chosen for one version. invoke gets or builds a YFSContext from the
 * environment, then either validates the user's token or, for Login, finds the user from the
 * input. It applies authorization templates around the inherited invocation and commits or rolls
 * back only when it built the context itself. On a YFSException it rolls back and asks the
 * deadlock configuration whether to loop again, which is only possible when no outer transaction
 * was running. Partition, log registry and statistics state is set up per attempt and released in
 * a finally.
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
 * Acts as its own ApiNameResolver, so the inherited invoke looks API names up through the
 * repository held here.
 */
public class DefaultIntegrationFlow extends ApiHelper implements IntegrationFlow, ApiNameResolver, PLTConstants,
        PLTErrorCodes {

    /**
     * Chosen once in the constructor; name lookups and getVersion all delegate to it, so one
     * instance serves one version only.
     */
    private final ApiRepository _repository;

    private static YFCLogCategory cat = YFCLogCategory.instance(DefaultIntegrationFlow.class);

    /**
     * Uses the repository registered for the version currently in effect.
     */
    public DefaultIntegrationFlow() {
        _repository = VersionAwareRepository.getRepositoryForCurrentVersion();
    }

    /**
     * Uses the repository for the given version string instead of the current one.
     */
    public DefaultIntegrationFlow(String version) {
        _repository = VersionAwareRepository.getRepositoryForVersion(version);
    }

    @Override
    public Class resolveClassName(String apiName) throws YFSException {
        return _repository.resolveClassName(apiName);
    }

    @Override
    public String resolveMethodName(String apiName) throws YFSException {
        return _repository.resolveMethodName(apiName);
    }

    /**
     * Returning this makes the inherited invocation resolve names through resolveClassName and
     * resolveMethodName above.
     */
    @Override
    protected ApiNameResolver getNameResolver() {
        return this;
    }

    @Override
    public Document invoke(YFSEnvironment env, String transactionName, Document transactionData) throws YFSException {
        // Wraps the single Document in a one-element params array; the cast back means the API
        // must return a Document here.
        return (Document) invoke(env, transactionName, new Object[] { transactionData });
    }

    /**
     * Invokes the named API in a transaction, retrying it when the failure
     * allows a retry.
     * 
     * @param env
     *            a <code>YFSEnvironment</code> value
     * @param transactionName
     *            a <code>String</code> value
     * @param params
     *            an <code>Object</code> value
     * @return the output of the API
     * @exception YFSException
     *                if an error occurs
     */
    @Override
    public java.lang.Object invoke(YFSEnvironment env, String transactionName, Object... params) throws YFSException {

        // outDoc holds the result of the last attempt; retryCount is 0 on the first attempt and is
        // passed to the deadlock check so it can limit retries.
        Object outDoc = null;
        int retryCount = 0;

        // Retries are only possible when no outer transaction is running
        boolean retryAllowed = !TransactionWrapper.inTransaction();

        // Each pass is one attempt; the loop ends when a success clears retryAllowed, or when a
        // failure is not retryable and is rethrown.
        do {
            // Every path after this call reaches endTransaction, either in the setup catch or in
            // the main finally.
            Object tx = TransactionWrapper.joinTransaction();
            boolean shouldCommit = false;
            YFSContext ctx = null;

            // A context built by the engine belongs to the caller, so this method neither commits
            // nor closes it.
            if (env instanceof YFSContext) {
                // This is a context create by the engine
                // for server side invocation
                shouldCommit = false;
                ctx = (YFSContext) env;
            } else {
                shouldCommit = true;
                // new Context, so start a Txn
                try {
                    // A UI environment keeps its context across calls: it is created once and
                    // stored on the stub, then refreshed from the stub on each call with call
                    // name, type, view, rollback flag and, where the context supports them,
                    // application, client and security settings.
                    if (env instanceof InteropUIEnvStub) {
                        InteropUIEnvStub uiEnv = (InteropUIEnvStub) env;
                        if (null == uiEnv.getContext()) {
                            ctx = YFSContextManager.getInstance().getContextForUI(env);
                            uiEnv.setContext(ctx);
                        } else {
                            ctx = (YFSContext) uiEnv.getContext();
                        }

                        ctx.setCallName(uiEnv.getCallName());
                        ctx.setCallType(uiEnv.getCallType());
                        ctx.setViewId(uiEnv.getViewId());
                        ctx.setRollbackOnly(uiEnv.isRollbackOnly());
                        if (ctx instanceof com.pelmevel.ycp.core.YCPContext)
                            ((com.pelmevel.ycp.core.YCPContext) ctx).setApplicationID(uiEnv.getApplicationID());

                        if (ctx instanceof com.pelmevel.interop.client.InteropEnvStub)
                            ((com.pelmevel.interop.client.InteropEnvStub) ctx).setApplicationID(uiEnv.getApplicationID());

                        if (ctx instanceof com.pelmevel.interop.client.ClientVersionSupport) {
                            ((com.pelmevel.interop.client.ClientVersionSupport) ctx).setClientProperties(uiEnv
                                    .getClientProperties());
                        }

                        if (ctx instanceof IYFSApplicationSecurityContextAware) {
                            ((IYFSApplicationSecurityContextAware) ctx).setApplicationSecurityContext(uiEnv
                                    .getApplicationSecurityContext());
                        }

                    } else {
                        // Any other environment gets a fresh context from the manager, which this
                        // method then owns.
                        ctx = YFSContextManager.getInstance().getContextFor(env);
                    }

                    // Copies the caller's environment values onto the context before any checks
                    // use it.
                    InteropEnvHelper.getInstance().setEnvFromObject(transactionName, ctx, env, params);
                } catch (java.lang.Exception e) {
                    // Setup failed before the main try, so its finally will not run; the context
                    // and transaction are released here before rethrowing as a YFSException.
                    try {
                        if (ctx != null)
                            closeContextInternal(tx, ctx);
                    } finally {
                        TransactionWrapper.endTransaction(tx);
                    }
                    throw new YFSException(new YFCException(e).getXMLErrorBuf());
                }
            }

            boolean createdByMe = false;

            // Create the stat context
            String transactionName_ucase = transactionName;
            // The upper-cased name is the statistics key; a void name is passed through unchanged.
            if (!YFCCommon.isVoid(transactionName)) {
                transactionName_ucase = transactionName.toUpperCase();
            }
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(transactionName,
                    transactionName_ucase, "API");
            // Timing starts before the partition push, so elapsed time is recorded for failed
            // attempts too.
            long startTime = System.currentTimeMillis();
            // Setup new PartitionAware partition
            final String partitionId = ctx.getPoolResolver().pushPartition(transactionName);

            // The partition pushed just above is popped in the finally of this try, on success and
            // failure alike.
            try { /* pair for the finally that closes context once & for all */

                YFCLogRegistry.add("API", transactionName);

                // Add user specific facts
                ColonyUtil.addFactsForUser(ctx, ctx.getUserId());

                // System calls skip token validation, user lookup and authorization, and go
                // straight to the invocation.
                if (!ctx.isSystemCall()) {
                    YFS_User user = null;
                    // Any call other than Login needs a valid token for the environment's user;
                    // Login has no token yet, so the user comes from the input document.
                    if (!transactionName.equalsIgnoreCase("Login")) {
                        // Validate the token.
                        UserTokenHelper.validateToken(ctx, env.getTokenID(), env.getUserId());
                        // This is a callthrough case. This is for all cases
                        // where login is not called immediately before the
                        // API is called
                        user = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, env.getUserId());
                    } else {
                        // This is a login and please make sure ctx.getUserID
                        // is set
                        Document transactionData = (Document) params[0];
                        YFCElement transactionElement = YFCDocument.getDocumentFor(transactionData)
                                .getDocumentElement();

                        // The login lookup runs under its own partition, popped in the finally
                        // even when the lookup throws.
                        String partition = ctx.getPoolResolver().pushPartition("getUserForLogin");
                        try {
                            String loginID = transactionElement.getAttribute("LoginID");
                            // With a LoginID the user is found by it; otherwise facts are resolved
                            // from the input and the user is selected by key, and the context's
                            // user ID is taken from the record when one is found.
                            if (!YFCCommon.isStringVoid(loginID)) {
                                ColonyUtil.addFactsForUser(ctx, loginID);
                                user = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, loginID);
                            } else {

                                // Resolve the facts from the login input before looking up the user
                                FactResolverFactory.getInstance().getFactResolver()
                                        .resolveFactsForApi(ctx.getPoolResolver(), transactionName, transactionData);

                                user = YFS_UserDBHome.getInstance().selectWithKey(ctx, transactionElement);
                                if (user != null)
                                    ctx.setUserID(user.getLoginid());
                            }
                        } finally {
                            ctx.getPoolResolver().popPartition(partition);
                        }
                    }
                    // Check if the API can be executed based on the URL
                    // used for invocation
                    super.handleAPIinputThroughEP(ctx, transactionName, params);
                    // When authorization applies, input templates are applied before the call and
                    // output templates to its result, both using the same permission resource.
                    if (APIAuthorizationHelper.isAuthorizationRequired(ctx, transactionName, user)) {
                        // Apply the permissions at a more fine-grain level
                        // and apply templates if any
                        YFS_Resource resource = APIAuthorizationHelper
                                .getApiPermission(ctx, transactionName, true);
                        APIAuthorizationHelper.applyInputTemplates(ctx, params, resource, transactionName, user);
                        outDoc = super.invoke(ctx, transactionName, true, params);
                        APIAuthorizationHelper.applyOutputTemplates(ctx, outDoc, resource, transactionName, user);
                    } else {
                        outDoc = super.invoke(ctx, transactionName, true, params);
                    }
                } else {
                    outDoc = super.invoke(ctx, transactionName, true, params);
                }
                // Commits only when this method owns the context; engine contexts are committed by
                // their owner.
                if (shouldCommit)
                    commitInternal(tx, ctx);

                // A successful attempt ends the loop.
                retryAllowed = false;

            } catch (YFSException e) {
                // Restores user and token from the environment, since the login path may have
                // changed the context's user ID.
                ctx.setUserID(env.getUserId());
                ctx.setTokenID(env.getTokenID());
                // rollback the stat context
                if (oCtx != null)
                    oCtx.clear();
                // Rolls back only an owned context; rollbackInternal also marks the outer
                // transaction rollback-only.
                if (shouldCommit)
                    rollbackInternal(tx, ctx);

                // Check dead lock condition
                retryAllowed &= YFCDeadLockConfig.handleRetry(ctx, e, retryCount);

                // retryAllowed only stays true if it was true and handleRetry agrees; for example
                // inside an outer transaction it starts false, so the first failure is logged
                // through ExceptionHelper and rethrown, while outside one a retryable deadlock is
                // swallowed and the loop runs again with retryCount increased.
                if (!retryAllowed) { // log the failure
                    ExceptionHelper eHelper = new ExceptionHelper();
                    eHelper.handleError(ctx, transactionName, getYFCDocument(e));
                    throw e;
                }

            } finally {

                // Runs once per attempt, so each retry pushes and pops its own partition.
                ctx.getPoolResolver().popPartition(partitionId);
                try {
                    // Close context, if created by me
                    if (shouldCommit)
                        closeContextInternal(tx, ctx);
                    // Kept in an inner try so the log registry entry is removed even when closing
                    // the context or ending the transaction throws.
                    TransactionWrapper.endTransaction(tx);
                } finally {
                    YFCLogRegistry.remove("API", transactionName);
                }
                // add stats to calling context
                if (oCtx != null) {
                    // Elapsed milliseconds go under "Invocations"; after a failure the statistics
                    // were cleared in the catch, so only this timing is added.
                    long endTime = System.currentTimeMillis();
                    oCtx.addToStatistic("Invocations", (endTime - startTime));
                    oCtx.notifyCollector();
                }
            }

            // End of do-while
            retryCount++;
        } while (retryAllowed);

        return outDoc;
    }

    /**
     * Clears the context's transaction list before closing it.
     */
    protected void closeContextInternal(Object txRef, YFSContext ctx) {
        ctx.clearTransactionList();
        ctx.close();
    }

    /**
     * Rolls back the context, marks the outer transaction rollback-only, then runs the rollback
     * hook only when a transaction object map is present; SQLExceptions are wrapped as DB errors
     * and anything else as a general error.
     */
    protected void rollbackInternal(Object txRef, YFSContext ctx) throws YFSException {
        try {
            ctx.rollback();

            TransactionWrapper.setRollbackOnly(txRef);

            if (null != ctx.getTxnObjectMap()) {
                cat.debug("calling YFSTxnCoordinatorUE.afterYantraTxnRollback");
                YFSTxnCoordinator.afterYantraTxnRollback(ctx);
            }

        } catch (SQLException ex) {
            throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());

        } catch (java.lang.Exception ex) {
            throw new YFSException(new YFCException(ex).getXMLErrorBuf());
        }
    }

    /**
     * Runs the before-commit hook, commits, then the after-commit hook, each hook only when a
     * transaction object map is present; a failing before-hook stops the commit, and errors are
     * wrapped as in rollbackInternal.
     */
    protected void commitInternal(Object txRef, YFSContext ctx) throws YFSException {
        try {
            if (null != ctx.getTxnObjectMap()) {
                cat.debug("calling YFSTxnCoordinatorUE.beforeYantraTxnCommit");
                YFSTxnCoordinator.beforeYantraTxnCommit(ctx);
            }

            ctx.commit();

            if (null != ctx.getTxnObjectMap()) {
                cat.debug("calling YFSTxnCoordinatorUE.afterYantraTxnCommit");
                YFSTxnCoordinator.afterYantraTxnCommit(ctx);
            }

        } catch (SQLException ex) {
            throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());

        } catch (java.lang.Exception ex) {
            throw new YFSException(new YFCException(ex).getXMLErrorBuf());
        }
    }

    @Override
    public String getVersion() {
        return _repository.getVersion();
    }

    /**
     * Builds the error document passed to ExceptionHelper, first by parsing the exception message
     * as XML.
     */
    private YFCDocument getYFCDocument(YFSException e) {
        String x = e.getMessage();
        String sErrorCode = e.getErrorCode();
        String sErrorDescription = e.getErrorDescription();

        // These defaults are only used by the fallback document in the catch below.
        if (YFCCommon.isVoid(x))
            x = "Unknown Error";
        if (YFCCommon.isVoid(sErrorCode))
            sErrorCode = "Unknown Error";
        if (YFCCommon.isVoid(sErrorDescription))
            sErrorDescription = "Error description not available";

        try {
            YFCDocument aDoc = YFCDocument.getDocumentFor(x);
            // When parsing works, the first Error child gets the exception's own code and
            // description, and only when they are non-void, so the defaults above never reach this
            // path.
            if (!YFCCommon.isVoid(aDoc) && !YFCCommon.isVoid(aDoc.getDocumentElement())) {
                YFCElement oErrorElem = aDoc.getDocumentElement().getChildElement("Error");
                if (!YFCCommon.isVoid(oErrorElem)) {
                    if (!YFCCommon.isVoid(e.getErrorCode())) {
                        oErrorElem.setAttribute("ErrorCode", e.getErrorCode());
                    }
                    if (!YFCCommon.isVoid(e.getErrorDescription())) {
                        oErrorElem.setAttribute("ErrorDescription", e.getErrorDescription());
                    }
                }
            }

            return aDoc;
        } catch (java.lang.Exception ex) {
            // If parsing throws, a minimal Errors document is built; with no code or description
            // this gives one Error element with ErrorCode "Unknown Error" and ErrorDescription
            // "Error description not available".
            YFCDocument aDoc = YFCDocument.createDocument("Errors");
            YFCElement root = aDoc.getDocumentElement();
            YFCElement childElement = root.createChild("Error");
            childElement.setAttribute("ErrorCode", sErrorCode);
            childElement.setAttribute("ErrorDescription", sErrorDescription);
            return aDoc;
        }

    }

}
