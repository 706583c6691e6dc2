/*
 * Hands out YFSContext objects that carry a database connection for the span of an API call, in
 * one of two modes chosen by _isPoolable. With pooling off, which holds until initialize(int)
 * runs, getContextFor returns the caller's own context or copies the caller's environment into a
 * fresh YCPContext. With pooling on, a Vector of parent YFSPooledContext entries holds the
 * connections. getContextFor marks a free parent as in use and returns a copy of it, and closing
 * that copy calls releaseContext, which pushes the connection back into the parent found by index.
 * The YFSContextReaper thread calls reapContexts on a timer to close the connections of parents
 * that have been idle too long, and getContextFor, releaseContext and reapContexts all lock the
 * single instance, so the Vector and the in-use flags change under one lock.
 */
package com.pelmevel.interop.util;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.client.ClientInfo;
import com.pelmevel.interop.client.ClientVersionSupport;
import com.pelmevel.interop.client.InteropTemplateContainer;
import com.pelmevel.interop.client.SystemEnv;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.IYFSApplicationSecurityContextAware;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * This class is basically a connection pool
 */
/*
 * Class to get the context from/to which a Database Connection is cached,
 * persists and is passed through the life of the context.
 */
public class YFSContextManager {
    /**
     * Parent contexts of the pool, where each entry's position equals its stored index, which is
     * how releaseContext finds the parent of a returned copy.
     */
    private Vector _contexts = new Vector();
    private long _poolSize;
    /**
     * Idle time in milliseconds after which a free parent's connection is closed; initialize(int)
     * never sets it below TIMEOUT.
     */
    private long _timeOut;
    private YFSContextReaper _ctxReaper;
    /**
     * False by default, so contexts are not pooled unless initialize(int) has run.
     */
    private boolean _isPoolable = false;
    private final long TIMEOUT = 600000; // 10min
    private static YFCLogCategory cat = YFCLogCategory
            .instance(YFSContextManager.class);

    private static YFSContextManager instance = null;

    private YFSContextManager() {
    }

    /**
     * Lazily created singleton; the method is synchronized so concurrent first calls still build
     * only one manager, which YFSPooledContext.close relies on to reach the same pool.
     */
    public static synchronized YFSContextManager getInstance() {
        if (instance == null) {
            instance = new YFSContextManager();
        }
        return instance;
    }

    /**
     * Switches to pooled mode: it reads the timeout, creates poolSize parents with indices 0 to
     * poolSize-1, then starts the reaper; if creating any parent fails, that failure is wrapped in
     * YFSCtxMgrException and the reaper is not started.
     */
    private void initialize(int poolSize) throws YFSCtxMgrException {
        _isPoolable = true;
        _poolSize = poolSize;
        int i;
        YFSPooledContext pc = null;
        String sTimeOut = InteropResources
            .getProperty("yfs.context.timeout");
        try {
            if (!YFCUtils.isVoid(sTimeOut)) {
                // The property is in seconds: 900 gives 900000 ms and is kept, while 300 gives
                // 300000 ms, which is below TIMEOUT and is raised to 600000.
                _timeOut = Integer.parseInt(sTimeOut) * 1000; // Converting to
                // msec
                if (_timeOut < TIMEOUT) {
                    cat.info(G11N.getString("resources/afc",
                            "yfs.context.timeout is set to less than 10min., defaulting to 10 minutes."));
                    _timeOut = TIMEOUT;
                }
            } else {
                _timeOut = TIMEOUT;
            }
        } catch (NumberFormatException e) {
            cat.fatal(G11N
                .getString("resources/afc",
                        "Invalid Number entered for yfs.context.timeout in yfs.properties file defaulting to 10min."),
                e);
            // A non-numeric value falls back to the ten-minute default instead of failing
            // initialization.
            _timeOut = TIMEOUT;
        }
        for (i = 0; i < _poolSize; i++) {
            cat.debug("Creating YFSPooledContext: " + i);
            try {
                pc = new YFSPooledContext();
                pc.setIndex(i);
                _contexts.add(i, pc);
            } catch (Exception e) {
                throw new YFSCtxMgrException(e,
                "Exception creating YFSPooledContext");
            }
        }
        _ctxReaper = new YFSContextReaper(this);
        // Marked daemon so the endlessly looping reaper does not keep the JVM alive.
        _ctxReaper.setDaemon(true);
        _ctxReaper.start();
    }

    /**
     * Selects non-pooled mode, in which no parents are created and reapContexts returns at once.
     */
    public void initialize() {
        _isPoolable = false;
    }

    /**
     * Convenience method to get a YFSUILocalContext based on an ENV object.
     * @param env Object to copy
     * @return YFSUILocalContext A YFSUILocalContext copied from the given
     * environment
     */
    public YFSUILocalContext getContextForUI(YFSEnvironment env)
    throws Exception {
        // Builds a new UI context on every call and touches no pool state, so it needs no lock;
        // optional fields are copied only when env implements the matching interface.
        YFSUILocalContext ctx = new YFSUILocalContext(env.getUserId(),
            env.getProgId());
        ctx.setTokenID(env.getTokenID());
        ctx.setAdapterName(env.getAdapterName());
        ctx.setSystemName(env.getSystemName());
        ctx.setResourceId(env.getResourceId());
        ctx.setRollbackOnly(env.isRollbackOnly());
        if (env instanceof SystemEnv) {
            ctx.setSystemCall(((SystemEnv) env).isSystemCall());
            ctx.setUserTokenIgnored(((SystemEnv) env).isUserTokenIgnored());
        }
        if (env instanceof ClientVersionSupport) {
            ctx
            .setClientProperties(((ClientVersionSupport) env)
                .getClientProperties());
        }
        if (env instanceof ClientInfo) {
            ctx.setHostIPAddress(((ClientInfo) env).getHostIPAddress());
        }

        if (env instanceof IYFSApplicationSecurityContextAware) {
            ctx.setApplicationSecurityContext(((IYFSApplicationSecurityContextAware) env).getApplicationSecurityContext());
        }
        return ctx;
    }

    public synchronized YFSContext getContextFor(YFSEnvironment env)
    throws Exception {
        // Passing forceNew as false means an env that already is a YFSContext may come back
        // unchanged.
        return getContextFor(env, false);
    }

    /*
     * Returns an Implementation of YFSContext. The Context is used to store
     * temporary information such as a connection that is available only for
     * the duration of the API Call.
     */
    public synchronized YFSContext getContextFor(YFSEnvironment env,
            boolean forceNew) throws Exception {
        YFSContext ctx;
        // Non-pooled mode: an env that is already a YFSContext is returned itself unless forceNew
        // asks for a separate copy.
        if (!_isPoolable) {
            if (!forceNew && env instanceof YFSContext) {
                return (YFSContext) env;
            } else {
                cat
                .debug("Contexts are not pooled, Returning a new YFSContext");
                // The copy takes identity, token, adapter, system, resource and rollback flag from
                // env, and the later steps add only what env's extra interfaces expose.
                ctx = new YCPContext(env.getUserId(), env.getProgId());
                ((YCPContext) ctx).setUserID(env.getUserId());
                ctx.setTokenID(env.getTokenID());
                ctx.setAdapterName(env.getAdapterName());
                ctx.setSystemName(env.getSystemName());
                ctx.setResourceId(env.getResourceId());
                ctx.setRollbackOnly(env.isRollbackOnly());
                if (env instanceof SystemEnv) {
                    ((YCPContext) ctx).setSystemCall(((SystemEnv) env)
                            .isSystemCall());
                    ((YCPContext) ctx).setUserTokenIgnored(((SystemEnv) env)
                            .isUserTokenIgnored());
                }
                if (ctx instanceof ClientVersionSupport
                        && env instanceof ClientVersionSupport) {
                    ((ClientVersionSupport) ctx)
                    .setClientProperties(((ClientVersionSupport) env)
                            .getClientProperties());
                }

                if (env instanceof ClientInfo) {
                    ((YCPContext) ctx).setHostIPAddress(((ClientInfo) env)
                            .getHostIPAddress());
                }

                // Templates may be held as parsed Documents or raw strings; each is passed to the
                // matching setApiTemplate overload, and any other value is logged and dropped.
                if (env instanceof InteropTemplateContainer) {
                    Map<String,?> oMap = ((InteropTemplateContainer) env)
                    .getApiTemplates();

                    if (oMap == null || oMap.size() == 0) {
                        cat.debug("No templates in the source environment");
                    }

                    if (oMap != null) {
                        for (Map.Entry<String, ?> entry : oMap.entrySet()) {
                        	String apiName = entry.getKey();
                        	Object obj = entry.getValue();
                            if (obj instanceof Document) {
                                ctx.setApiTemplate(apiName, (Document) obj);
                            } else if (obj instanceof String) {
                                ctx.setApiTemplate(apiName, (String) obj);
                            } else {
                                cat
                                .debug("Invalid object found in template map "
                                    + obj.getClass());
                            }
                        }
                    }

                }

                //app security context
                if (env instanceof IYFSApplicationSecurityContextAware) {
                    ctx.setApplicationSecurityContext(((IYFSApplicationSecurityContextAware) env).getApplicationSecurityContext());
                }

                // Copies the source context's app context info entries into the new context's map.
                if (env instanceof YFSContext) {
                    ctx.getAppContextInfoMap().putAll(((YFSContext)env).getAppContextInfoMap());                             
                }

                // Transaction objects are carried over key by key, and a null map carries nothing.
                HashMap oMap = (HashMap) env.getTxnObjectMap();
                if (oMap != null) {
                    Iterator i = oMap.keySet().iterator();
                    while (i.hasNext()) {
                        String sKey = (String) i.next();
                        ctx.setTxnObject(sKey, oMap.get(sKey));
                    }
                }

                return ctx;
            }
        }
        // Pooled mode: a pooled context passed back in is reused instead of taking a second
        // parent.
        if (env instanceof YFSPooledContext) {
            cat.debug("Environment passed is an instanceof YFSContext");
            return (YFSContext) env;
        }
        YFSPooledContext pc = null;
        // Takes the first parent whose in-use flag is clear, marks it taken and stamps the
        // caller's identity on it; the caller gets a copy that holds the parent's connection, not
        // the parent itself.
        if (!_contexts.isEmpty()) {
            Enumeration e = _contexts.elements();
            while (e.hasMoreElements()) {
                pc = (YFSPooledContext) e.nextElement();
                if (pc.getInUse()) {
                    // In-Use Context
                    continue;
                }
                cat.debug("Returning a Context from the pool");
                pc.setInUse(true);
                pc.setProgID(env.getProgId());
                pc.setUserID(env.getUserId());
                pc.setAdapterName(env.getAdapterName());
                pc.setSystemName(env.getSystemName());
                pc.setRollbackOnly(env.isRollbackOnly());
                return new YFSPooledContext(pc);
            }
        }
        // Reached when every parent is in use or the Vector is empty, and the pool grows by one;
        // for example, with parents 0 to 2 all busy, the new parent gets index 3 and is added at
        // position 3.
        cat.debug("Pool is empty, returning a new Context");
        pc = new YFSPooledContext();
        // Pool is empty
        pc.setIndex(_contexts.size());
        pc.setInUse(true);
        _contexts.add(pc);
        pc.setProgID(env.getProgId());
        pc.setUserID(env.getUserId());
        pc.setAdapterName(env.getAdapterName());
        pc.setSystemName(env.getSystemName());
        pc.setRollbackOnly(env.isRollbackOnly());
        return new YFSPooledContext(pc);
    }

    /*
     * Method to release a YFSContext back to the pool
     */
    public synchronized void releaseContext(YFSPooledContext pc) {
        // Finds the parent through the copy's index, so pc must carry an index assigned by
        // getContextFor or initialize(int).
        cat.debug("Returning context to Pool");
        YFSPooledContext poolContext = (YFSPooledContext) _contexts.get(pc
                .getIndex());
        if (poolContext == null) {
            throw new YFCException(
            "Could not find the parent of the pooled context");
        }
        // Stamps the release time that reapContexts later compares against the timeout.
        poolContext.setLastUsed(System.currentTimeMillis());
        try {
            poolContext.clearCache();
            pc.clearCache();
            pc.clearJMSSessionObjects();
            if (pc.isConnectionInitialized()) {
                // Uncommitted work on the copy is rolled back before its connection is moved to
                // the parent, so the next borrower starts from a rolled-back state; the copy's
                // reference is then cleared so it no longer holds that connection.
                pc.rollback();
                // Push (copy state into parent)
                poolContext.setDBType(pc.getDBType());
                poolContext.setConnection(pc.getConnection());
                pc.setConnection((Connection) null); // This way pooled context does not to
                // rollback the connection
            }
            // The parent is marked free only after its connection has been restored, so a borrower
            // never receives a parent without it.
            poolContext.setInUse(false);
        } catch (SQLException e) {
            cat
            .fatal(
            		G11N.getString("resources/afc",
                    "Could not rollback while returning context to pool"),
                    e);
        }
        pc = null;
    }

    /*
     * reapContexts() is called by YFSContextReaper which is a thread which gets
     * started when YFSContextManager is initialized.
     */
    public synchronized void reapContexts() {
        // In non-pooled mode the manager holds no parents, so there is nothing to reap.
        if (!_isPoolable) {
            cat.debug("Contexts are not pooled, nothing to reap....");
            return;
        }
        cat.debug("Size of the Pool before reapContexts is: "
            + _contexts.size());
        YFSPooledContext pc;
        // Cutoff time: with a 600000 ms timeout and the clock at 1000000000, a free parent last
        // used at 999000000 is older than 999400000 and has its connection closed, while one used
        // at 999500000 is kept.
        long stale = System.currentTimeMillis() - _timeOut;
        for (int i = 0; i < _contexts.size(); i++) {
            pc = (YFSPooledContext) _contexts.get(i);
            // Only reap those YFSPooledContexts that we believe have gone stale
            // and are not in use
            if (!pc.getInUse() && stale > pc.getLastUsed()) {
                cat.debug("Removing stale YFSPooledContext from YFSContextManager");
                // Only the connection is closed; the parent stays at the same position in the
                // Vector, so every index still equals its position.
                pc.closeConnection();
            } else {
                // Ok to Keep these YFSPooledConnection
                continue;
            }
        }
        cat.debug("Size of the Pool after reapContexts is: "
            + _contexts.size());
    }

}
