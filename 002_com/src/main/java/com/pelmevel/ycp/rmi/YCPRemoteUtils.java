/*
 * Routes a remote method call to the servers listed in heartbeat rows. The public broadcast first
 * sends CacheManager refreshes in the "Database" group to a static refreshCache method on
 * OpsProxy, loaded by reflection. Other calls open a context, list heartbeat rows, turn each
 * server's stored RMI bytes back into an object, invoke the method on it and collect non-null
 * results by server id. This server is also invoked directly for "LOCAL", or for "ALL" when the
 * call is a local invocation. broadcastCacheRefreshFromOps works the other way: it turns an Ops
 * cache-name string into a set of dbclasses names and broadcasts it to all servers, bypassing the
 * OpsProxy route.
 */
package com.pelmevel.ycp.rmi;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.cache.CacheUtil;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbclasses.YFS_HeartbeatDBHome;
import com.pelmevel.shared.dbi.YFS_Heartbeat;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.statistics.YCPStatProperty;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.rmi.YFCRemoteUtils;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YCPRemoteUtils extends YFCRemoteUtils {
    YFCLogCategory cat = YFCLogCategory.instance(YCPRemoteUtils.class);
    /**
     * Static, so once one instance sees the OpsProxy call fail, every instance stops trying it;
     * nothing in this class resets it.
     */
    private static boolean _opsProxyDisabled = false;
    /**
     * Set only by initialize, and only after the superclass initialize has returned without
     * throwing.
     */
    private boolean _initialized = false;

    /**
     * @see com.pelmevel.yfc.rmi.YFCRemoteUtils#isInitialized()
     */
    protected boolean isInitialized() {
        return _initialized;
    }
    
    /**
     * @see com.pelmevel.yfc.rmi.YFCRemoteUtils#initialize()
     */
    protected void initialize() {
        super.initialize();
        _initialized = true;
    }
    
    /**
     * @see com.pelmevel.yfc.rmi.YFCRemoteUtils#broadcast(java.lang.String, java.lang.String, java.lang.String, java.lang.Class[], java.lang.Object[], boolean)
     */
    public Map broadcast(String serverName, String objName, String methodName, Class[] ca, Object[] args, boolean ignoreCurrentServer) throws RemoteException
    {
        //
        // See if it is a database cache refresh that can be handed to OpsProxy. If yes, then 
        // handle it there
        // 
        if(!"LOCAL".equals(serverName)) {
            // "LOCAL" is never routed to OpsProxy. A null result means the call was not handled
            // there, so it falls through to the heartbeat broadcast.
            Map ret = handleDatabaseRefresh(objName, methodName, ca, args);
            if(ret != null) {
                return ret;
            }
        }
        return internalBroadcast(serverName, objName, methodName, ca, args, ignoreCurrentServer);
    }

    private Map internalBroadcast(String serverName, String objName, String methodName, Class[] ca, Object[] args, boolean ignoreCurrentServer)
            throws RemoteException {
        // Declared outside the try so the catch blocks can roll it back and finally can close it;
        // it stays null if getting the context throws, and both paths allow for that.
        YFSContext ctx = null;
        boolean isLocalOnly = "LOCAL".equals(serverName);
        try {
            // The context built from this interop stub provides the database access used to list
            // heartbeat rows.
            InteropEnvStub env = new InteropEnvStub("SchedulableHeartbeat", "createRecord");
            ctx = YFSContextManager.getInstance().getContextFor(env);
            
            // For "LOCAL" no remote broadcast runs, so the method returns null even though it
            // still invokes the method locally.
            Map ret = isLocalOnly ? null : broadcast(ctx, serverName, objName, methodName, ca, args, ignoreCurrentServer);
            // Examples: "ALL" during a local invocation reaches the remote servers and this one; a
            // specific server id reaches only the matching heartbeat rows, never a direct local
            // call; "LOCAL" reaches only this server.
            if((isLocalOnly || YFCRemoteManager.isLocalInvocation()) 
                    && ("ALL".equals(serverName)|| isLocalOnly)) {
                // invoke on this server too for LOCAL, or for ALL when this is a local invocation
                YFCRemoteManager.getInstance().invoke(objName, methodName, ca, args);
            }

            return ret;
        } catch(YFCException e) {
            // A YFCException is rethrown unchanged after rollback; any other exception is wrapped
            // below.
            rollbackInternal(ctx);
            throw e;
        } catch(Exception e) {
            rollbackInternal(ctx);
            throw new YFCException(e);
        }finally
        {
            if (ctx != null)
                ctx.close();
        }
    }

    private Map handleDatabaseRefresh(String objName, String methodName, Class[] ca, Object[] args) {
        // The length check guards the read of ca[1]; args is assumed to line up with ca, since
        // args[1] is then cast to the group name.
        if("CacheManager".equals(objName) && "refresh".equals(methodName)
                && ca.length >= 2 && !_opsProxyDisabled && String.class.isAssignableFrom(ca[1])) {
            String group = (String) args[1];
            if("Database".equals(group)) {
                String cacheName = null;
                // A Set of names is joined into one "&^"-separated string and a single String
                // passes through unchanged; any other first type is logged and leaves cacheName
                // null, so the normal broadcast is used.
                if(Set.class.isAssignableFrom(ca[0])) {
                    cacheName = mapYFCSetToCache((Set) args[0]);
                } else if(String.class.isAssignableFrom(ca[0])) {
                    cacheName = mapYFCToCache((String) args[0]);
                } else {
                    cat.error(G11N.getString("resources/afc", "Unexpected class: {1}", new String[] {ca[0].toString()}));
                }
                if(cacheName != null) {
                    try {
                        // Looked up by name so OpsProxy does not have to be present at compile
                        // time; the null target passed to invoke works only because refreshCache
                        // is static.
                        Class opsProxyClazzz = Class.forName("com.obbenor.woodstock.ops.server.OpsProxy");
                        Class[] argTypes = new Class[1];
                        argTypes[0] = String.class;
                        Method refreshCacheMethod = opsProxyClazzz.getDeclaredMethod("refreshCache", argTypes);
                        Object[] argVals = {cacheName};
                        refreshCacheMethod.invoke(null, argVals);
                        // An empty map tells the public broadcast that the refresh was handled,
                        // and it returns this map without contacting any server.
                        return new HashMap();
                    }
                    catch (Exception e) {
                        // Any failure, including a missing class or method or an exception thrown
                        // inside refreshCache, disables this route for later calls; this call
                        // returns null and falls back to the heartbeat broadcast.
                        _opsProxyDisabled = true;
                        cat.debug("Ops disabled. Not refreshing cache again.");
                    }
                }
            }
        }
        return null;
    }

    private Map broadcast(YFCDBContext dbctx, String serverName, String objName, String methodName, Class[] ca, Object[] args, boolean ignoreCurrentServer)
    throws RemoteException {
        // Maps server id to the non-null result that server returned; skipped servers and servers
        // returning null are left out.
        Map retMap = new HashMap();
        YFSContext ctx = (YFSContext) dbctx;
        PLTQueryBuilder pltQryBuilder
            = PLTQueryBuilderHelper.createPLTQueryBuilder();
        boolean throwError = false;
        // A null name or "ALL" in any case lists every server. Any other name filters on SERVER_ID
        // and makes a failure for that server throw instead of being logged.
        if (serverName!=null && !"ALL".equalsIgnoreCase(serverName))
        {
            pltQryBuilder.appendString("SERVER_ID", "=", serverName);
            pltQryBuilder.appendAND();
            throwError = true;
        }

        // The STATUS filter always applies and joins any server filter through the AND appended
        // above.
        pltQryBuilder.appendString("STATUS", "=", "00");
        List hbList = YFS_HeartbeatDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE);
        Set alreadyProcessed = new HashSet();
        for (Iterator i = hbList.iterator();i.hasNext();)
        {
            YFS_Heartbeat hb = (YFS_Heartbeat)i.next();
            String server = hb.getServerId();
            String key = server;
            /** 
             *  process in this loop only once for a server even though a
             *  server may have multiple hearbeat records
             */
            if (!alreadyProcessed.add(key))
                continue;
            /**
             * ignore heart beat record of the current server
             */
            if (ignoreCurrentServer)
            {
                // This server's id is compared against each row, and its own row is skipped only
                // when ignoreCurrentServer is true.
                String currentServer = YFCRemoteManager.getInstance().getServerId();
                if (server.equals(currentServer))
                {
                    cat.debug(" ignoring current server " + server);
                    continue;
                }
            }

            // The heartbeat age is measured against the database clock, not the clock of this JVM.
            long timeDiff = ctx.getDBDate().getTime() - hb.getLastHeartbeat().getTime();
            // yfs.heartbeat.refresh.interval takes priority; yantra.statistics.persist.interval is
            // used only when the first is unset or empty.
            String prop = YFCConfigurator.getInstance().getProperty("yfs.heartbeat.refresh.interval");
            if(YFCCommon.isStringVoid(prop))
                prop = YFCConfigurator.getInstance().getProperty("yantra.statistics.persist.interval");
            YCPStatProperty oProp= new YCPStatProperty(prop);
            // A row is stale when it is older than 1.5 periods. For example, with a period of
            // 60000 in the same unit as timeDiff, a row older than 90000 is skipped.
            if (timeDiff > oProp.getPeriod() * 1.5){
                cat.warn("Stale heartbeat entry, not broadcasting to "+ server);
                continue;
            }
            try
            {
                byte[] byteVal = hb.getRmiObject();
                if ( byteVal == null ){
                    cat.debug("Found null RMI object for " + server);
                    continue;
                }
                // The stored bytes become the remote reference, and throwError decides whether
                // invokeOnRemoteObject may throw for this server.
                Object remoteobj = byteToObject(byteVal);
                Object obj = invokeOnRemoteObject(server, remoteobj, objName, methodName, ca, args, throwError);
                // A null reply counts as success but adds no entry to the result map.
                if (obj == null)
                {
                    if(YFCLogUtil.isVerboseEnabled()){
                        cat.verbose("Received (SUCCESS) from broadcast to " + 
                            key + " ... " + objName + "." + methodName);
                    }
                    continue;
                }
                retMap.put(server, obj);
            }catch ( Exception e) {
                // When one server is named, the first failure stops the loop with a YFCException;
                // for "ALL" the failure is logged and the next server is tried.
                if(throwError)
                    throw new YFCException(e);
                cat.error(G11N.getString("resources/afc", "Error broadcasting message"), e);
            }
           
        }
        return retMap;
    }
    
    /**
     * Rollback failures are only logged, so the exception already being handled in
     * internalBroadcast is the one that propagates.
     */
    private void rollbackInternal(YFSContext ctx) {
        try {
            if(ctx != null)
                ctx.rollback();
        } catch (Exception e) {
            cat.error(G11N.getString("resources/afc", "Exception during rollback"), e);
        }
    }

    /**
     * Broadcasts a database cache refresh for the given cache names to all servers.
     */
    public void broadcastCacheRefreshFromOps(String cacheName) throws RemoteException
    {
        Set cacheSet = mapCacheToYFCSet(cacheName);
        if(cacheSet != null && cacheSet.size() > 0) {
            String objName = "CacheManager";
            String methodName = "refresh";
            Class[] ca = {Set.class, String.class};
            Object[] args = {cacheSet, "Database"};
            // This calls internalBroadcast directly, so the OpsProxy route is never tried. Because
            // ignoreCurrentServer is false, this server's own heartbeat row is not skipped.
            internalBroadcast("ALL", objName, methodName, ca, args, false);
        }
    }
    
    /**
     * Gets a set of YFC class names from cacheName string
     */
    private Set mapCacheToYFCSet(String cacheName) {
        Set cacheSet = new HashSet();
        // StringTokenizer treats '&' and '^' each as a delimiter character, so either one alone
        // also splits and empty tokens are dropped; "A&^B" gives "A" and "B".
        if(cacheName.indexOf("&^") >= 0) {
            StringTokenizer sto = new StringTokenizer(cacheName, "&^");
            while(sto.hasMoreTokens()) {
                String cacheToken = sto.nextToken();
                String yfcName = mapCacheToYFC(cacheToken);
                if(yfcName != null) {
                    cacheSet.add(yfcName);
                }
            }
        } else {
            String yfcName = mapCacheToYFC(cacheName);
            if(yfcName != null) {
                cacheSet.add(yfcName);
            }
        }
        return cacheSet;
    }

    /**
     * Maps cache name to YFC class name. Returns null if cacheName is not recognized
     */
    private String mapCacheToYFC(String cacheName) {
        /*
         * We only support DB classes
         */
        if(cacheName.startsWith("com.pelmevel.shared.dbclasses")) {
            // Only names under the com.pelmevel.shared.dbclasses package are kept, unchanged;
            // every other name maps to null and the callers drop it.
            return cacheName;
        } else {
            return null;
        }
    }
    
    /**
     * Maps YFC cache name to Ops cache name
     */
    private String mapYFCToCache(String cacheName) {
        return cacheName;
    }
    
    /**
     * Put the set of cache names into one string of format: cache1&^cache2&^cache3...
     */
    private String mapYFCSetToCache(Set cacheSet) {
        
        StringBuffer buff = new StringBuffer();
        // The joined order follows the set's iteration order, so "A" and "B" give "A&^B" or
        // "B&^A"; an empty set gives an empty string.
        for (Iterator i = cacheSet.iterator(); i.hasNext();) {
            String cacheName = (String) i.next();
            cacheName = mapYFCToCache(cacheName);
            if(cacheName != null) {
                if(buff.length() > 0) {
                    buff.append("&^");
                }
                buff.append(cacheName);
                
            }
        }
        return buff.toString();
    }
    
    /**
     * from underlying byte value, generate Object
     */
    private Object byteToObject(byte[] byteval) {
        Object remoteobj = null;
        ByteArrayInputStream bStream = null;
        ObjectInputStream oStream = null;

        try {

            // A null input returns null without reading anything.
            if (byteval != null) {
                bStream = new ByteArrayInputStream(byteval);
                oStream = new ObjectInputStream(bStream);
                remoteobj = oStream.readObject();

            }

        } catch (Exception ex) {

            // Any read or class-resolution failure is wrapped in a YFCException; the streams are
            // still closed in finally.
            throw new YFCException(ex);

        } finally {

            // Errors while closing are ignored so they cannot replace the returned object or the
            // exception already thrown.
            try {
                if (oStream != null) {
                    oStream.close();
                }
            } catch (IOException ioEx3) {
            }

            try {
                if (bStream != null) {
                    bStream.close();
                }
            } catch (IOException ioEx2) {
            }


        }

        return remoteobj;
    }
    
    /**
     * @see com.pelmevel.yfc.rmi.YFCRemoteUtils#initializeExternalCache()
     */
    public void initializeExternalCache() {
        CacheUtil.getInstance().initializeExternalCache();
    }

}
