/*
 * Wraps each customer exit in one shared sequence: save environment state, run the exit, then
 * release the lock, restore state and record timing in a finally block. The exit runs either
 * through invokeFlow or by casting the inherited actualInstance to the interface of the call. Only
 * the Document-based exits check the inherited useFlow flag; the currency, action, key-data and
 * transaction-coordinator exits go straight to actualInstance. YFSUserExitException and
 * RuntimeException are either rethrown unchanged or passed through getUserExitException, depending
 * on the inherited handleException flag. The static cat logger, the log registry and the per-exit
 * statistics context are shared by every method and keyed by the exit's interface name.
 */
package com.pelmevel.ycp.api;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.ue.YCPUEDefaultImpl;
import com.pelmevel.ycp.japi.ue.YCPAccessTokenGenerationUE;
import com.pelmevel.ycp.japi.ue.YCPBeforeCreateExceptionUE;
import com.pelmevel.ycp.japi.ue.YCPCheckPasswordsMatchUE;
import com.pelmevel.ycp.japi.ue.YCPExceptionChangeNotificationUE;
import com.pelmevel.ycp.japi.ue.YCPGeneratePasswordUE;
import com.pelmevel.ycp.japi.ue.YCPTokenAuthenticationUE;
import com.pelmevel.ycp.japi.ue.YCPValidateChangedPasswordUE;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSExtnConvertCurrencyInputStruct;
import com.pelmevel.yfs.japi.YFSUserExitException;
import com.pelmevel.yfs.japi.ue.YFSAddAdditionalKeyDataUE;
import com.pelmevel.yfs.japi.ue.YFSBeforePurgeUE;
import com.pelmevel.yfs.japi.ue.YFSConvertCurrencyUE;
import com.pelmevel.yfs.japi.ue.YFSDoActionUE;
import com.pelmevel.yfs.japi.ue.YFSTxnCoordinatorUE;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * Implements twelve exit interfaces, so one proxy object can stand in wherever any of them is
 * expected. On the direct path each method casts actualInstance to the interface of that call. If
 * actualInstance does not implement it, the resulting ClassCastException is handled like any other
 * RuntimeException.
 */
public class YCPUserExitProxy extends YCPUEDefaultImpl implements YCPCheckPasswordsMatchUE,
        YCPBeforeCreateExceptionUE, YCPTokenAuthenticationUE, YCPAccessTokenGenerationUE,
        YCPValidateChangedPasswordUE, YCPExceptionChangeNotificationUE, YCPGeneratePasswordUE, YFSBeforePurgeUE,
        YFSConvertCurrencyUE, YFSDoActionUE, YFSAddAdditionalKeyDataUE, YFSTxnCoordinatorUE {
    /**
     * A single static logger keyed by this class and shared by all proxy instances. Every method
     * uses it for the verbose traces and for the beginTimer/endTimer pair keyed by the exit name.
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPUserExitProxy.class);

    /**
     * Sets the pattern every method below repeats. State is saved before the try, and the rest,
     * including handleLimitedInvocation, runs inside it. The finally block therefore restores
     * state and records statistics whether the exit returns, throws YFSUserExitException or throws
     * a RuntimeException.
     */
    @Override
    public Document checkPasswordsMatch(YFSEnvironment env, Document inputDoc) throws YFSUserExitException {

        // This fully qualified interface name keys the log registry, the timer and the statistics
        // context, and it is passed to preserveStatePreUE and handleLimitedInvocation. Changing it
        // moves this exit's statistics to a different context.
        String userExitName = "com.pelmevel.ycp.japi.ue.YCPCheckPasswordsMatchUE";
        // The UE:-prefixed form is used only as the label of the verbose input trace.
        String ueName = "UE:com.pelmevel.ycp.japi.ue.YCPCheckPasswordsMatchUE";
        // Called before the try, so if it throws, nothing below runs: no releaseLock, no
        // restoreStatePostUE, no endTimer and no statistics entry for this call.
        Object state = preserveStatePreUE(env, userExitName);
        // The start time is taken after state preservation, so that step is not counted in the
        // recorded duration.
        long startTime = System.currentTimeMillis();
        try {
            // Because this runs inside the try, a failure here gets the same handleException
            // choice as a failure of the exit. The finally block still runs in full, even though
            // the registry add and beginTimer were not reached.
            handleLimitedInvocation(env, userExitName);
            // Registers the exit name under the UE category for the length of the call. The
            // finally block removes it with the same category and name.
            YFCLogRegistry.add("UE", userExitName);
            cat.beginTimer(userExitName);
            // The verbose check guards the getString formatting, so the argument values are only
            // turned into text when verbose logging is on.
            if (YFCLogUtil.isVerboseEnabled()) {
                // getString gets the parameter type names and the argument values as two parallel
                // arrays, two entries each here. Their order must match.
                cat.verbose(getString(ueName, new String[] { "com.pelmevel.yfs.japi.YFSEnvironment", "org.w3c.dom.Document" }, new Object[] { env, inputDoc }));
            }
            Document out;
            // With useFlow set, the input goes to invokeFlow, actualInstance is not touched and
            // the rollback-safe flag is left as it was.
            if (useFlow)
                out = invokeFlow(env, inputDoc);
            else {
                // When YFCDeadLockConfig reports retry of custom code as disabled, env is cast to
                // YFSContext and marked not rollback safe before the exit runs. If env is not a
                // YFSContext, the cast throws ClassCastException. With retry enabled, the flag is
                // left unchanged.
                if (!YFCDeadLockConfig.isRetryCustomCodeEnabled()) {
                    ((YFSContext) env).setRollbackSafe(false);
                }
                // Direct path. Whatever Document the exit returns, null included, is what the
                // caller receives.
                out = ((YCPCheckPasswordsMatchUE) actualInstance).checkPasswordsMatch(env, inputDoc);
            }
            // The output is traced only on a normal return; a call that throws leaves no output
            // trace.
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose("Output from UserExit " + userExitName + " is :" + getString(out));
            }
            return out;
        } catch (YFSUserExitException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } catch (RuntimeException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } finally {
            // The end time is captured first, so releasing the lock, restoring state and log
            // cleanup are left out of the recorded duration.
            long endTime = System.currentTimeMillis();
            // Runs on every outcome of the try, success or exception, before the saved state is
            // restored.
            releaseLock(env);
            // There is one statistics context per exit name. Methods that share a name feed the
            // same context.
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext(userExitName);
            // Hands back the object saved by preserveStatePreUE before the try. It comes after
            // releaseLock here, and that order is the same in every method.
            restoreStatePostUE(env, state);
            cat.endTimer(userExitName);
            YFCLogRegistry.remove("UE", userExitName);
            // Adds the elapsed milliseconds under Invocations. For example, a call started at 1000
            // and ended at 1042 adds 42, and a call that threw is counted the same way.
            oCtx.addToStatistic("Invocations", (endTime - startTime));
            // The group is read after this exit's registry entry was removed. AGENTS marks the
            // context AGENT; any other group, null included, marks it API, because equals is
            // called on the constant.
            if ("AGENTS".equals(YFCLogRegistry.getCurrentGroup())) {
                oCtx.setType("AGENT");
            } else {
                oCtx.setType("API");
            }
            // notifyCollector comes last, after the type is set, so the collector receives the
            // duration together with the AGENT or API label.
            oCtx.notifyCollector();
        }
    }

    /**
     * Same sequence as checkPasswordsMatch, for YCPBeforeCreateExceptionUE. Its own interface name
     * keys the timer and statistics, so its timings stay separate from the password exits.
     */
    @Override
    public Document beforeCreateException(YFSEnvironment env, Document inputDoc) throws YFSUserExitException {

        String userExitName = "com.pelmevel.ycp.japi.ue.YCPBeforeCreateExceptionUE";
        String ueName = "UE:com.pelmevel.ycp.japi.ue.YCPBeforeCreateExceptionUE";
        // As in every method, the saved state is an opaque Object that this method only hands back
        // to restoreStatePostUE.
        Object state = preserveStatePreUE(env, userExitName);
        long startTime = System.currentTimeMillis();
        try {
            handleLimitedInvocation(env, userExitName);
            YFCLogRegistry.add("UE", userExitName);
            cat.beginTimer(userExitName);
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose(getString(ueName, new String[] { "com.pelmevel.yfs.japi.YFSEnvironment", "org.w3c.dom.Document" }, new Object[] { env, inputDoc }));
            }
            Document out;
            // The flow path skips the rollback-safe handling below, so only the direct path can
            // clear the flag.
            if (useFlow)
                out = invokeFlow(env, inputDoc);
            else {
                // Rollback-safe is cleared before the exit runs, so an exception from the exit
                // leaves it cleared.
                if (!YFCDeadLockConfig.isRetryCustomCodeEnabled()) {
                    ((YFSContext) env).setRollbackSafe(false);
                }
                // The exit gets the caller's input Document; the Document it returns is logged and
                // returned unchanged.
                out = ((YCPBeforeCreateExceptionUE) actualInstance).beforeCreateException(env, inputDoc);
            }
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose("Output from UserExit " + userExitName + " is :" + getString(out));
            }
            return out;
        } catch (YFSUserExitException e) {
            // handleException is read at the moment of failure, not captured at entry.
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } catch (RuntimeException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } finally {
            long endTime = System.currentTimeMillis();
            releaseLock(env);
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext(userExitName);
            // Restoring state after releaseLock and before endTimer matches the order used in
            // checkPasswordsMatch.
            restoreStatePostUE(env, state);
            cat.endTimer(userExitName);
            YFCLogRegistry.remove("UE", userExitName);
            oCtx.addToStatistic("Invocations", (endTime - startTime));
            if ("AGENTS".equals(YFCLogRegistry.getCurrentGroup())) {
                oCtx.setType("AGENT");
            } else {
                oCtx.setType("API");
            }
            oCtx.notifyCollector();
        }
    }

    /**
     * createToken, validateToken and invalidateToken all use the YCPTokenAuthenticationUE name.
     * All three therefore add to one statistics context and one timer name, with no per-method
     * breakdown.
     */
    @Override
    public Document createToken(YFSEnvironment env, Document inputDoc) throws YFSUserExitException {

        // The key is the interface, not the method. For example, two createToken calls of 10 ms
        // and one validateToken call of 5 ms add 25 ms in total to the same Invocations statistic.
        String userExitName = "com.pelmevel.ycp.japi.ue.YCPTokenAuthenticationUE";
        String ueName = "UE:com.pelmevel.ycp.japi.ue.YCPTokenAuthenticationUE";
        Object state = preserveStatePreUE(env, userExitName);
        long startTime = System.currentTimeMillis();
        try {
            handleLimitedInvocation(env, userExitName);
            YFCLogRegistry.add("UE", userExitName);
            cat.beginTimer(userExitName);
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose(getString(ueName, new String[] { "com.pelmevel.yfs.japi.YFSEnvironment", "org.w3c.dom.Document" }, new Object[] { env, inputDoc }));
            }
            Document out;
            // The flow path gets the same env and inputDoc as the direct path; invokeFlow's
            // Document result is returned in place of the exit's.
            if (useFlow)
                out = invokeFlow(env, inputDoc);
            else {
                if (!YFCDeadLockConfig.isRetryCustomCodeEnabled()) {
                    ((YFSContext) env).setRollbackSafe(false);
                }
                // The cast is to YCPTokenAuthenticationUE, the same interface that validateToken
                // and invalidateToken cast to.
                out = ((YCPTokenAuthenticationUE) actualInstance).createToken(env, inputDoc);
            }
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose("Output from UserExit " + userExitName + " is :" + getString(out));
            }
            return out;
        } catch (YFSUserExitException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } catch (RuntimeException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } finally {
            long endTime = System.currentTimeMillis();
            // The lock is released here even when createToken threw, before any wrapped exception
            // reaches the caller.
            releaseLock(env);
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext(userExitName);
            restoreStatePostUE(env, state);
            cat.endTimer(userExitName);
            YFCLogRegistry.remove("UE", userExitName);
            oCtx.addToStatistic("Invocations", (endTime - startTime));
            if ("AGENTS".equals(YFCLogRegistry.getCurrentGroup())) {
                oCtx.setType("AGENT");
            } else {
                oCtx.setType("API");
            }
            oCtx.notifyCollector();
        }
    }

    /**
     * Same sequence and key as createToken; only the method called on actualInstance differs.
     */
    @Override
    public Document validateToken(YFSEnvironment env, Document inputDoc) throws YFSUserExitException {

        String userExitName = "com.pelmevel.ycp.japi.ue.YCPTokenAuthenticationUE";
        String ueName = "UE:com.pelmevel.ycp.japi.ue.YCPTokenAuthenticationUE";
        Object state = preserveStatePreUE(env, userExitName);
        long startTime = System.currentTimeMillis();
        try {
            handleLimitedInvocation(env, userExitName);
            YFCLogRegistry.add("UE", userExitName);
            cat.beginTimer(userExitName);
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose(getString(ueName, new String[] { "com.pelmevel.yfs.japi.YFSEnvironment", "org.w3c.dom.Document" }, new Object[] { env, inputDoc }));
            }
            Document out;
            // As in createToken, with useFlow set no token method on actualInstance is reached.
            if (useFlow)
                out = invokeFlow(env, inputDoc);
            else {
                if (!YFCDeadLockConfig.isRetryCustomCodeEnabled()) {
                    ((YFSContext) env).setRollbackSafe(false);
                }
                // Whatever Document the exit returns, null included, is returned as is after the
                // verbose trace.
                out = ((YCPTokenAuthenticationUE) actualInstance).validateToken(env, inputDoc);
            }
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose("Output from UserExit " + userExitName + " is :" + getString(out));
            }
            return out;
        } catch (YFSUserExitException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } catch (RuntimeException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } finally {
            long endTime = System.currentTimeMillis();
            // Release, restore and statistics follow the same order as in createToken, so pooled
            // token timings are measured alike.
            releaseLock(env);
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext(userExitName);
            restoreStatePostUE(env, state);
            cat.endTimer(userExitName);
            YFCLogRegistry.remove("UE", userExitName);
            oCtx.addToStatistic("Invocations", (endTime - startTime));
            if ("AGENTS".equals(YFCLogRegistry.getCurrentGroup())) {
                oCtx.setType("AGENT");
            } else {
                oCtx.setType("API");
            }
            oCtx.notifyCollector();
        }
    }

    /**
     * The void variant has no output to trace. On the flow path, invokeFlow's result is discarded.
     */
    @Override
    public void invalidateToken(YFSEnvironment env, Document inputDoc) throws YFSUserExitException {

        String userExitName = "com.pelmevel.ycp.japi.ue.YCPTokenAuthenticationUE";
        String ueName = "UE:com.pelmevel.ycp.japi.ue.YCPTokenAuthenticationUE";
        // State is saved under the shared token name, the same value createToken and validateToken
        // pass.
        Object state = preserveStatePreUE(env, userExitName);
        long startTime = System.currentTimeMillis();
        try {
            handleLimitedInvocation(env, userExitName);
            YFCLogRegistry.add("UE", userExitName);
            cat.beginTimer(userExitName);
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose(getString(ueName, new String[] { "com.pelmevel.yfs.japi.YFSEnvironment", "org.w3c.dom.Document" }, new Object[] { env, inputDoc }));
            }
            // The flow path takes the same input document as the Document-returning exits.
            if (useFlow)
                invokeFlow(env, inputDoc);
            else {
                // As in the Document exits, the rollback-safe flag is cleared before the call, so
                // it is cleared even when the exit throws.
                if (!YFCDeadLockConfig.isRetryCustomCodeEnabled()) {
                    ((YFSContext) env).setRollbackSafe(false);
                }
                ((YCPTokenAuthenticationUE) actualInstance).invalidateToken(env, inputDoc);
            }
        } catch (YFSUserExitException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } catch (RuntimeException e) {
            // A RuntimeException from invalidateToken follows the same handleException choice as
            // the returning token methods.
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } finally {
            long endTime = System.currentTimeMillis();
            releaseLock(env);
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext(userExitName);
            // State is restored after the lock is released, exactly as in the other token methods.
            restoreStatePostUE(env, state);
            cat.endTimer(userExitName);
            YFCLogRegistry.remove("UE", userExitName);
            oCtx.addToStatistic("Invocations", (endTime - startTime));
            if ("AGENTS".equals(YFCLogRegistry.getCurrentGroup())) {
                oCtx.setType("AGENT");
            } else {
                oCtx.setType("API");
            }
            oCtx.notifyCollector();
        }
    }

    /**
     * Access-token generation has its own interface name. Unlike the three token-authentication
     * methods, its statistics are kept in a separate context.
     */
    @Override
    public Document createAccessToken(YFSEnvironment env, Document inputDoc) throws YFSUserExitException {

        String userExitName = "com.pelmevel.ycp.japi.ue.YCPAccessTokenGenerationUE";
        String ueName = "UE:com.pelmevel.ycp.japi.ue.YCPAccessTokenGenerationUE";
        Object state = preserveStatePreUE(env, userExitName);
        long startTime = System.currentTimeMillis();
        try {
            handleLimitedInvocation(env, userExitName);
            YFCLogRegistry.add("UE", userExitName);
            cat.beginTimer(userExitName);
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose(getString(ueName, new String[] { "com.pelmevel.yfs.japi.YFSEnvironment", "org.w3c.dom.Document" }, new Object[] { env, inputDoc }));
            }
            Document out;
            if (useFlow)
                out = invokeFlow(env, inputDoc);
            else {
                if (!YFCDeadLockConfig.isRetryCustomCodeEnabled()) {
                    ((YFSContext) env).setRollbackSafe(false);
                }
                // Whatever Document the access-token exit returns is returned unchanged after the
                // optional trace.
                out = ((YCPAccessTokenGenerationUE) actualInstance).createAccessToken(env, inputDoc);
            }
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose("Output from UserExit " + userExitName + " is :" + getString(out));
            }
            return out;
        } catch (YFSUserExitException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } catch (RuntimeException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } finally {
            long endTime = System.currentTimeMillis();
            // The duration recorded for this exit excludes the cleanup steps, because endTime was
            // read just above.
            releaseLock(env);
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext(userExitName);
            restoreStatePostUE(env, state);
            cat.endTimer(userExitName);
            YFCLogRegistry.remove("UE", userExitName);
            oCtx.addToStatistic("Invocations", (endTime - startTime));
            if ("AGENTS".equals(YFCLogRegistry.getCurrentGroup())) {
                oCtx.setType("AGENT");
            } else {
                oCtx.setType("API");
            }
            oCtx.notifyCollector();
        }
    }

    /**
     * Same sequence for YCPValidateChangedPasswordUE. The returned Document comes from either
     * invokeFlow or the exit and is traced before being returned.
     */
    @Override
    public Document validateChangedPassword(YFSEnvironment env, Document inputDoc) throws YFSUserExitException {

        String userExitName = "com.pelmevel.ycp.japi.ue.YCPValidateChangedPasswordUE";
        String ueName = "UE:com.pelmevel.ycp.japi.ue.YCPValidateChangedPasswordUE";
        Object state = preserveStatePreUE(env, userExitName);
        long startTime = System.currentTimeMillis();
        try {
            handleLimitedInvocation(env, userExitName);
            YFCLogRegistry.add("UE", userExitName);
            cat.beginTimer(userExitName);
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose(getString(ueName, new String[] { "com.pelmevel.yfs.japi.YFSEnvironment", "org.w3c.dom.Document" }, new Object[] { env, inputDoc }));
            }
            Document out;
            if (useFlow)
                out = invokeFlow(env, inputDoc);
            else {
                if (!YFCDeadLockConfig.isRetryCustomCodeEnabled()) {
                    ((YFSContext) env).setRollbackSafe(false);
                }
                // The cast is to YCPValidateChangedPasswordUE, so actualInstance must implement it
                // when useFlow is off.
                out = ((YCPValidateChangedPasswordUE) actualInstance).validateChangedPassword(env, inputDoc);
            }
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose("Output from UserExit " + userExitName + " is :" + getString(out));
            }
            return out;
        } catch (YFSUserExitException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } catch (RuntimeException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } finally {
            long endTime = System.currentTimeMillis();
            releaseLock(env);
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext(userExitName);
            // The saved state is restored even when password validation threw, so the caller sees
            // the environment as it was before the exit.
            restoreStatePostUE(env, state);
            cat.endTimer(userExitName);
            YFCLogRegistry.remove("UE", userExitName);
            oCtx.addToStatistic("Invocations", (endTime - startTime));
            if ("AGENTS".equals(YFCLogRegistry.getCurrentGroup())) {
                oCtx.setType("AGENT");
            } else {
                oCtx.setType("API");
            }
            oCtx.notifyCollector();
        }
    }

    /**
     * A notification exit with no return value. As in invalidateToken, nothing is traced after the
     * call and any flow result is dropped.
     */
    @Override
    public void exceptionChangeNotification(YFSEnvironment env, Document inputDoc) throws YFSUserExitException {

        String userExitName = "com.pelmevel.ycp.japi.ue.YCPExceptionChangeNotificationUE";
        String ueName = "UE:com.pelmevel.ycp.japi.ue.YCPExceptionChangeNotificationUE";
        Object state = preserveStatePreUE(env, userExitName);
        long startTime = System.currentTimeMillis();
        try {
            handleLimitedInvocation(env, userExitName);
            YFCLogRegistry.add("UE", userExitName);
            cat.beginTimer(userExitName);
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose(getString(ueName, new String[] { "com.pelmevel.yfs.japi.YFSEnvironment", "org.w3c.dom.Document" }, new Object[] { env, inputDoc }));
            }
            // A flow result, if any, is not used, since the method returns nothing.
            if (useFlow)
                invokeFlow(env, inputDoc);
            else {
                if (!YFCDeadLockConfig.isRetryCustomCodeEnabled()) {
                    ((YFSContext) env).setRollbackSafe(false);
                }
                ((YCPExceptionChangeNotificationUE) actualInstance).exceptionChangeNotification(env, inputDoc);
            }
        } catch (YFSUserExitException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                // With handleException off, the exit's own YFSUserExitException reaches the caller
                // unchanged.
                throw e;
            }
        } catch (RuntimeException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } finally {
            long endTime = System.currentTimeMillis();
            releaseLock(env);
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext(userExitName);
            restoreStatePostUE(env, state);
            cat.endTimer(userExitName);
            YFCLogRegistry.remove("UE", userExitName);
            oCtx.addToStatistic("Invocations", (endTime - startTime));
            if ("AGENTS".equals(YFCLogRegistry.getCurrentGroup())) {
                oCtx.setType("AGENT");
            } else {
                oCtx.setType("API");
            }
            oCtx.notifyCollector();
        }
    }

    /**
     * Same Document-returning sequence, keyed by YCPGeneratePasswordUE.
     */
    @Override
    public Document generatePassword(YFSEnvironment env, Document inputDoc) throws YFSUserExitException {

        String userExitName = "com.pelmevel.ycp.japi.ue.YCPGeneratePasswordUE";
        String ueName = "UE:com.pelmevel.ycp.japi.ue.YCPGeneratePasswordUE";
        Object state = preserveStatePreUE(env, userExitName);
        long startTime = System.currentTimeMillis();
        try {
            handleLimitedInvocation(env, userExitName);
            YFCLogRegistry.add("UE", userExitName);
            cat.beginTimer(userExitName);
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose(getString(ueName, new String[] { "com.pelmevel.yfs.japi.YFSEnvironment", "org.w3c.dom.Document" }, new Object[] { env, inputDoc }));
            }
            Document out;
            if (useFlow)
                out = invokeFlow(env, inputDoc);
            else {
                if (!YFCDeadLockConfig.isRetryCustomCodeEnabled()) {
                    ((YFSContext) env).setRollbackSafe(false);
                }
                // The generated result is whatever Document the exit returns; the proxy does not
                // inspect or change it.
                out = ((YCPGeneratePasswordUE) actualInstance).generatePassword(env, inputDoc);
            }
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose("Output from UserExit " + userExitName + " is :" + getString(out));
            }
            return out;
        } catch (YFSUserExitException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } catch (RuntimeException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } finally {
            long endTime = System.currentTimeMillis();
            releaseLock(env);
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext(userExitName);
            restoreStatePostUE(env, state);
            cat.endTimer(userExitName);
            YFCLogRegistry.remove("UE", userExitName);
            oCtx.addToStatistic("Invocations", (endTime - startTime));
            if ("AGENTS".equals(YFCLogRegistry.getCurrentGroup())) {
                oCtx.setType("AGENT");
            } else {
                oCtx.setType("API");
            }
            oCtx.notifyCollector();
        }
    }

    /**
     * Purge hook from the yfs exit package. Apart from its name, key and cast, it follows the
     * void-exit form of invalidateToken.
     */
    @Override
    public void beforePurge(YFSEnvironment env, Document inputDoc) throws YFSUserExitException {

        String userExitName = "com.pelmevel.yfs.japi.ue.YFSBeforePurgeUE";
        String ueName = "UE:com.pelmevel.yfs.japi.ue.YFSBeforePurgeUE";
        Object state = preserveStatePreUE(env, userExitName);
        long startTime = System.currentTimeMillis();
        try {
            handleLimitedInvocation(env, userExitName);
            YFCLogRegistry.add("UE", userExitName);
            cat.beginTimer(userExitName);
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose(getString(ueName, new String[] { "com.pelmevel.yfs.japi.YFSEnvironment", "org.w3c.dom.Document" }, new Object[] { env, inputDoc }));
            }
            // As with the other void exits, the flow path is run only for its effects.
            if (useFlow)
                invokeFlow(env, inputDoc);
            else {
                if (!YFCDeadLockConfig.isRetryCustomCodeEnabled()) {
                    ((YFSContext) env).setRollbackSafe(false);
                }
                ((YFSBeforePurgeUE) actualInstance).beforePurge(env, inputDoc);
            }
        } catch (YFSUserExitException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } catch (RuntimeException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } finally {
            long endTime = System.currentTimeMillis();
            releaseLock(env);
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext(userExitName);
            restoreStatePostUE(env, state);
            cat.endTimer(userExitName);
            YFCLogRegistry.remove("UE", userExitName);
            oCtx.addToStatistic("Invocations", (endTime - startTime));
            if ("AGENTS".equals(YFCLogRegistry.getCurrentGroup())) {
                oCtx.setType("AGENT");
            } else {
                oCtx.setType("API");
            }
            oCtx.notifyCollector();
        }
    }

    /**
     * Unlike the Document exits, this one has no useFlow branch. The struct input goes straight to
     * actualInstance, so the rollback-safe check runs on every call.
     */
    @Override
    public double convertCurrency(YFSEnvironment env, YFSExtnConvertCurrencyInputStruct convertInput) throws YFSUserExitException {

        String userExitName = "com.pelmevel.yfs.japi.ue.YFSConvertCurrencyUE";
        String ueName = "UE:com.pelmevel.yfs.japi.ue.YFSConvertCurrencyUE";
        Object state = preserveStatePreUE(env, userExitName);
        long startTime = System.currentTimeMillis();
        try {
            handleLimitedInvocation(env, userExitName);
            YFCLogRegistry.add("UE", userExitName);
            cat.beginTimer(userExitName);
            if (YFCLogUtil.isVerboseEnabled()) {
                // The struct is passed to getString as an Object next to its type name; how it is
                // rendered depends on getString.
                cat.verbose(getString(ueName, new String[] { "com.pelmevel.yfs.japi.YFSEnvironment", "com.pelmevel.yfs.japi.YFSExtnConvertCurrencyInputStruct" }, new Object[] { env, convertInput }));
            }
            // With no flow branch, this check is reached on every call that gets past
            // handleLimitedInvocation.
            if (!YFCDeadLockConfig.isRetryCustomCodeEnabled()) {
                ((YFSContext) env).setRollbackSafe(false);
            }
            // The result is a primitive double, so unlike the Document exits there is no null
            // return; NaN or an infinite value is passed back unchanged.
            double out = ((YFSConvertCurrencyUE) actualInstance).convertCurrency(env, convertInput);
            if (YFCLogUtil.isVerboseEnabled()) {
                // The double is turned into text before tracing; for example, 12.5 is traced as
                // the string 12.5.
                cat.verbose("Output from UserExit " + userExitName + " is :" + getString(String.valueOf(out)));
            }
            return out;
        } catch (YFSUserExitException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } catch (RuntimeException e) {
            // A RuntimeException thrown by the conversion is treated like one from any other exit.
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } finally {
            long endTime = System.currentTimeMillis();
            releaseLock(env);
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext(userExitName);
            restoreStatePostUE(env, state);
            cat.endTimer(userExitName);
            YFCLogRegistry.remove("UE", userExitName);
            oCtx.addToStatistic("Invocations", (endTime - startTime));
            if ("AGENTS".equals(YFCLogRegistry.getCurrentGroup())) {
                oCtx.setType("AGENT");
            } else {
                oCtx.setType("API");
            }
            oCtx.notifyCollector();
        }
    }

    /**
     * Seven-argument action exit, also without a flow branch. The boolean from the exit is
     * returned as is, and its statistics are kept under the YFSDoActionUE name.
     */
    public boolean doAction(YFSEnvironment env, String transactionType, String key, Map data, int index, Object context, String detail) throws YFSUserExitException {

        String userExitName = "com.pelmevel.yfs.japi.ue.YFSDoActionUE";
        String ueName = "UE:com.pelmevel.yfs.japi.ue.YFSDoActionUE";
        Object state = preserveStatePreUE(env, userExitName);
        long startTime = System.currentTimeMillis();
        try {
            handleLimitedInvocation(env, userExitName);
            YFCLogRegistry.add("UE", userExitName);
            cat.beginTimer(userExitName);
            if (YFCLogUtil.isVerboseEnabled()) {
                // The seven type names line up one to one with the seven values. index goes
                // through String.valueOf, so an index of 3 appears as the text 3.
                cat.verbose(getString(ueName,
                        new String[] { "com.pelmevel.yfs.japi.YFSEnvironment", "java.lang.String", "java.lang.String", "java.util.Map", "int", "java.lang.Object",
                                "java.lang.String" },
                        new Object[] { env, transactionType, key, data, String.valueOf(index), context, detail }));
            }
            // The rollback-safe check sits directly before the call, with no useFlow test in front
            // of it.
            if (!YFCDeadLockConfig.isRetryCustomCodeEnabled()) {
                ((YFSContext) env).setRollbackSafe(false);
            }
            // All arguments, including the data Map and the context object, reach the exit as the
            // same references the caller passed. Any change the exit makes to them is visible to
            // the caller.
            boolean out = ((YFSDoActionUE) actualInstance).doAction(env, transactionType, key, data, index, context, detail);
            if (YFCLogUtil.isVerboseEnabled()) {
                // The boolean is traced as true or false through String.valueOf.
                cat.verbose("Output from UserExit " + userExitName + " is :" + getString(String.valueOf(out)));
            }
            return out;
        } catch (YFSUserExitException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } catch (RuntimeException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } finally {
            long endTime = System.currentTimeMillis();
            releaseLock(env);
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext(userExitName);
            restoreStatePostUE(env, state);
            cat.endTimer(userExitName);
            YFCLogRegistry.remove("UE", userExitName);
            oCtx.addToStatistic("Invocations", (endTime - startTime));
            if ("AGENTS".equals(YFCLogRegistry.getCurrentGroup())) {
                oCtx.setType("AGENT");
            } else {
                oCtx.setType("API");
            }
            oCtx.notifyCollector();
        }
    }

    /**
     * Same structure as doAction without the detail argument: six type names, six values and no
     * flow branch.
     */
    public boolean addAdditionalKeyData(YFSEnvironment env, String transactionType, String key, Map data, int index, Object transactionContext)
            throws YFSUserExitException {

        String userExitName = "com.pelmevel.yfs.japi.ue.YFSAddAdditionalKeyDataUE";
        String ueName = "UE:com.pelmevel.yfs.japi.ue.YFSAddAdditionalKeyDataUE";
        Object state = preserveStatePreUE(env, userExitName);
        long startTime = System.currentTimeMillis();
        try {
            handleLimitedInvocation(env, userExitName);
            YFCLogRegistry.add("UE", userExitName);
            cat.beginTimer(userExitName);
            if (YFCLogUtil.isVerboseEnabled()) {
                // The arrays hold six entries each, matching the six parameters in order, with
                // index again passed as text.
                cat.verbose(getString(ueName,
                        new String[] { "com.pelmevel.yfs.japi.YFSEnvironment", "java.lang.String", "java.lang.String", "java.util.Map", "int", "java.lang.Object" },
                        new Object[] { env, transactionType, key, data, String.valueOf(index), transactionContext }));
            }
            if (!YFCDeadLockConfig.isRetryCustomCodeEnabled()) {
                ((YFSContext) env).setRollbackSafe(false);
            }
            // The returned boolean comes straight from the exit, with no flow alternative.
            boolean out = ((YFSAddAdditionalKeyDataUE) actualInstance).addAdditionalKeyData(env, transactionType, key, data, index, transactionContext);
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose("Output from UserExit " + userExitName + " is :" + getString(String.valueOf(out)));
            }
            return out;
        } catch (YFSUserExitException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } catch (RuntimeException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } finally {
            long endTime = System.currentTimeMillis();
            // The lock is released whether or not the key-data exit returned normally.
            releaseLock(env);
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext(userExitName);
            restoreStatePostUE(env, state);
            cat.endTimer(userExitName);
            YFCLogRegistry.remove("UE", userExitName);
            oCtx.addToStatistic("Invocations", (endTime - startTime));
            if ("AGENTS".equals(YFCLogRegistry.getCurrentGroup())) {
                oCtx.setType("AGENT");
            } else {
                oCtx.setType("API");
            }
            oCtx.notifyCollector();
        }
    }

    /**
     * Transaction-coordinator hook that takes only the environment. The verbose trace lists that
     * single argument, and there is no output to trace.
     */
    public void beforeYantraTxnCommit(YFSEnvironment env) throws YFSUserExitException {

        // All three coordinator methods use YFSTxnCoordinatorUE as the key, so before-commit,
        // after-commit and after-rollback timings are pooled in one statistics context.
        String userExitName = "com.pelmevel.yfs.japi.ue.YFSTxnCoordinatorUE";
        String ueName = "UE:com.pelmevel.yfs.japi.ue.YFSTxnCoordinatorUE";
        Object state = preserveStatePreUE(env, userExitName);
        long startTime = System.currentTimeMillis();
        try {
            handleLimitedInvocation(env, userExitName);
            YFCLogRegistry.add("UE", userExitName);
            cat.beginTimer(userExitName);
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose(getString(ueName, new String[] { "com.pelmevel.yfs.japi.YFSEnvironment" }, new Object[] { env }));
            }
            // When retry is disabled, the rollback-safe flag is cleared just before the commit
            // hook runs.
            if (!YFCDeadLockConfig.isRetryCustomCodeEnabled()) {
                ((YFSContext) env).setRollbackSafe(false);
            }
            ((YFSTxnCoordinatorUE) actualInstance).beforeYantraTxnCommit(env);
        } catch (YFSUserExitException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } catch (RuntimeException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } finally {
            long endTime = System.currentTimeMillis();
            // The lock is released after the hook, on every outcome.
            releaseLock(env);
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext(userExitName);
            restoreStatePostUE(env, state);
            cat.endTimer(userExitName);
            YFCLogRegistry.remove("UE", userExitName);
            oCtx.addToStatistic("Invocations", (endTime - startTime));
            if ("AGENTS".equals(YFCLogRegistry.getCurrentGroup())) {
                oCtx.setType("AGENT");
            } else {
                oCtx.setType("API");
            }
            oCtx.notifyCollector();
        }
    }

    /**
     * Post-commit hook with the same sequence, key and cast as beforeYantraTxnCommit; only the
     * target method differs.
     */
    public void afterYantraTxnCommit(YFSEnvironment env) throws YFSUserExitException {

        String userExitName = "com.pelmevel.yfs.japi.ue.YFSTxnCoordinatorUE";
        String ueName = "UE:com.pelmevel.yfs.japi.ue.YFSTxnCoordinatorUE";
        Object state = preserveStatePreUE(env, userExitName);
        long startTime = System.currentTimeMillis();
        try {
            handleLimitedInvocation(env, userExitName);
            YFCLogRegistry.add("UE", userExitName);
            cat.beginTimer(userExitName);
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose(getString(ueName, new String[] { "com.pelmevel.yfs.japi.YFSEnvironment" }, new Object[] { env }));
            }
            // This method has the same retry-dependent clearing of the rollback-safe flag as the
            // before-commit hook.
            if (!YFCDeadLockConfig.isRetryCustomCodeEnabled()) {
                ((YFSContext) env).setRollbackSafe(false);
            }
            ((YFSTxnCoordinatorUE) actualInstance).afterYantraTxnCommit(env);
        } catch (YFSUserExitException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } catch (RuntimeException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } finally {
            long endTime = System.currentTimeMillis();
            releaseLock(env);
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext(userExitName);
            restoreStatePostUE(env, state);
            cat.endTimer(userExitName);
            YFCLogRegistry.remove("UE", userExitName);
            oCtx.addToStatistic("Invocations", (endTime - startTime));
            if ("AGENTS".equals(YFCLogRegistry.getCurrentGroup())) {
                oCtx.setType("AGENT");
            } else {
                oCtx.setType("API");
            }
            oCtx.notifyCollector();
        }
    }

    /**
     * Post-rollback hook. Its exceptions get the same handleException treatment as the other
     * exits, and its duration joins the shared coordinator statistics.
     */
    public void afterYantraTxnRollback(YFSEnvironment env) throws YFSUserExitException {

        String userExitName = "com.pelmevel.yfs.japi.ue.YFSTxnCoordinatorUE";
        String ueName = "UE:com.pelmevel.yfs.japi.ue.YFSTxnCoordinatorUE";
        Object state = preserveStatePreUE(env, userExitName);
        long startTime = System.currentTimeMillis();
        try {
            handleLimitedInvocation(env, userExitName);
            YFCLogRegistry.add("UE", userExitName);
            cat.beginTimer(userExitName);
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose(getString(ueName, new String[] { "com.pelmevel.yfs.japi.YFSEnvironment" }, new Object[] { env }));
            }
            // The flag is cleared here as well, on the same retry setting, before the rollback
            // hook runs.
            if (!YFCDeadLockConfig.isRetryCustomCodeEnabled()) {
                ((YFSContext) env).setRollbackSafe(false);
            }
            ((YFSTxnCoordinatorUE) actualInstance).afterYantraTxnRollback(env);
        } catch (YFSUserExitException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } catch (RuntimeException e) {
            if (this.handleException) {
                throw getUserExitException(e);
            } else {
                throw e;
            }
        } finally {
            long endTime = System.currentTimeMillis();
            releaseLock(env);
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext(userExitName);
            restoreStatePostUE(env, state);
            cat.endTimer(userExitName);
            YFCLogRegistry.remove("UE", userExitName);
            oCtx.addToStatistic("Invocations", (endTime - startTime));
            if ("AGENTS".equals(YFCLogRegistry.getCurrentGroup())) {
                oCtx.setType("AGENT");
            } else {
                oCtx.setType("API");
            }
            // The collector is notified here as in every other method, whether the rollback hook
            // succeeded or threw.
            oCtx.notifyCollector();
        }
    }
}
