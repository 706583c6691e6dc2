/*
 * Groups one connection holder per database pool behind the single-holder interface, creating each
 * holder lazily the first time the context's pool resolver names its pool. Per-operation calls
 * such as getConnection, the batch maps and update flagging go to the current pool's holder.
 * Commit, rollback, close and batch execution loop over every holder created so far. DB time
 * offset and isolation level are pushed to existing holders and remembered for holders created
 * later, and setConnection pins one holder that replaces pool resolution from then on.
 */
package com.pelmevel.ycp.core;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.obbenor.woodstock.util.frame.colony.PoolResolverFactory;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.BatchHelper;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDate;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class YCPMultiConnHolder implements IYCPConnHolder {
    private static final YFCLogCategory cat = YFCLogCategory.instance(YCPMultiConnHolder.class);
    
    /** Maps pool ID to connection - thus ensuring there is only one connection per pool */
    private Map<String,IYCPConnHolder> poolConnMap = new HashMap<String,IYCPConnHolder>();
	/**
	 * Built once from the context; its pool ID is read on every getCurrentConnHolder call, so the
	 * current pool can change between calls.
	 */
	private final PoolNameResolver poolNameResolver;
	private final YCPContext ctx;
	private final String localeCode;
	
    public YCPMultiConnHolder(YCPContext ctx, String localeCode) {
		poolNameResolver = PoolResolverFactory.getInstance().newResolver(ctx);
		this.localeCode = localeCode;
		this.ctx = ctx;
	}
	
    /**
     * Every holder is closed even after a failure; only the first exception, SQL or runtime, is
     * kept and rethrown, and later ones are only logged.
     */
    public void close() throws SQLException {
        SQLException se = null;
        RuntimeException re = null;
        for(IYCPConnHolder ch:poolConnMap.values()) {
            try {
                ch.close();
            } catch (SQLException e) {
                if (se == null && re == null) {
                    cat.error("Exception during close", e);
                    se = e;
                } else {
                    cat.error("Extra exception during close", e);
                }
            } catch (RuntimeException e) {
                if (se == null && re == null) {
                    cat.error("Exception during close", e);
                    re = e;
                } else {
                    cat.error("Extra exception during close", e);
                }
            }
        }
        if (se != null) {
            throw se;
        } else if (re != null) {
            throw re;
        }
    }

    /**
     * Holders are committed one at a time in HashMap iteration order; an exception stops the loop
     * before the remaining holders are reached.
     */
    public void commit() throws SQLException {
        checkMultiUpdates();
        
        for(IYCPConnHolder ch:poolConnMap.values()) {
            ch.commit();
        }
    }

    public void rollback() throws SQLException {
        checkMultiUpdates();
        
        for(IYCPConnHolder ch:poolConnMap.values()) {
            ch.rollback();
        }
    }
    
    /**
     * Diagnostic only, it blocks nothing: when more than one holder flagged updates, it logs a
     * warning and each non-null trace, numbered from 1. For example, three flagged holders with
     * one null trace log traces 1 and 2.
     */
    private void checkMultiUpdates() {
        int count = 0;
        for(IYCPConnHolder ch:poolConnMap.values()) {
            if (ch.getDBUpdateFlag()) {
                count++;
            }
        }
        if (count > 1) {
            cat.warn("Multiple connections have updates in a single context ("+count+")");
            int countId = 1;
            for(IYCPConnHolder ch:poolConnMap.values()) {
                if (ch.getDBUpdateFlag()) {
                    String trace = ch.getDBUpdateTrace();
                    if (trace != null) {
                        cat.warn("Update trace " + countId);
                        cat.warn(trace);
                        countId++;
                    }
                }
            }
        }
    }

    /**
     * Returns the connection of the current pool's holder. See getDBConnection()
     */
    @Override
    public Connection getConnection() {
        return getCurrentConnHolder().getConnection();
    }
    
    /**
     * Serves DB date, time and type from whichever holder the map yields first, since HashMap
     * order is unspecified; on an empty map it creates the current pool's holder.
     */
    private IYCPConnHolder getFirstConnHolder() {
        if (forcedDefault != null)
            return forcedDefault;
        
        if (poolConnMap.isEmpty())
            return getCurrentConnHolder();
        
        return poolConnMap.values().iterator().next();
    }
    
    private IYCPConnHolder getCurrentConnHolder() {
        try {
            if (forcedDefault != null) {
                return forcedDefault;
            }

            String poolId = poolNameResolver.getPoolId();
            // A null or "DEFAULT" pool ID maps to the configured dbPool property, so both share
            // one holder.
            if (poolId == null || "DEFAULT".equals(poolId))
                poolId = Manager.getProperty("dbPool");
            IYCPConnHolder ch = poolConnMap.get(poolId);
            if (ch == null) {
                ch = new YCPConnHolder(ctx,poolId,localeCode);
                // Keeps a spoofed clock in step: if setDBTime moved time back one hour,
                // spoofedTimeDiff is 3600000 and the new holder starts at now minus one hour.
                if (spoofedTimeDiff != null) {
                    ch.setDBTime(YTimestamp.newTimestamp(System.currentTimeMillis()-spoofedTimeDiff));
                }
                if (virtualIsolationLevel != null) {
                    ch.setIsolationLevel(virtualIsolationLevel.intValue());
                }
                poolConnMap.put(poolId, ch);
            }
            return ch;
        } catch (SQLException e) {
            // An SQLException from creating or configuring a holder surfaces wrapped in
            // YFCDBException.
            throw new YFCDBException(e);
        }
    }
    
    public Connection getDBConnection() {
        return getCurrentConnHolder().getDBConnection();
    }
    
    public YTimestamp getDBDate() {
        return getFirstConnHolder().getDBDate();
    }

    public Date getDBTime() throws SQLException {
        return getFirstConnHolder().getDBTime();
    }
    
    public int getDBType() {
        return getFirstConnHolder().getDBType();
    }

    @Override
    public boolean isConnectionInitialized() {
        boolean ret = false;
        // True if any holder is initialized; false on an empty map, without creating a holder.
        for (IYCPConnHolder ch:poolConnMap.values()) {
            if (ch.isConnectionInitialized()) {
                ret = true;
                break;
            }
        }
        return ret;
    }
    
    @Override
    public void setAllowConnectionClose(boolean b) {
        getCurrentConnHolder().setAllowConnectionClose(b);
    }

    private IYCPConnHolder forcedDefault = null;
    @Override
    public void setConnection(Connection connection) {
        // Pins the holder of the pool that is current at this call; from then on
        // getCurrentConnHolder and getFirstConnHolder return it whatever the resolver says.
        forcedDefault = getCurrentConnHolder();
        forcedDefault.setConnection(connection);
    }

    private Long spoofedTimeDiff = null;
    public void setDBTime(YFCDate date) {
        for (IYCPConnHolder ch : poolConnMap.values()) {
            ch.setDBTime(date);
        }
        // Stored as an offset rather than an instant, so holders created later get the same shift
        // relative to their own creation time.
        spoofedTimeDiff = System.currentTimeMillis()-date.getTime();
    }

    public void flagDBUpdate() {
        getCurrentConnHolder().flagDBUpdate();
    }

    public boolean getDBUpdateFlag() {
        boolean ret = false;
        for(IYCPConnHolder ch:poolConnMap.values()) {
            // Non-short-circuit OR over all holders; false when none exist.
            ret = ret | ch.getDBUpdateFlag();
        }
        return ret;
    }

    public String getDBUpdateTrace() {
        return null;
    }

    public PoolNameResolver getResolver() {
        return poolNameResolver;
    }
    private Integer virtualIsolationLevel = null;
    public void setIsolationLevel(int level) {
        for (IYCPConnHolder ch : poolConnMap.values()) {
            ch.setIsolationLevel(level);
        }
        virtualIsolationLevel = Integer.valueOf(level);
    }
    
    public int getIsolationLevel() {
        if (virtualIsolationLevel != null)
            return virtualIsolationLevel.intValue();
        // With no level set, this may create the current pool's holder just to read its level.
        return getCurrentConnHolder().getIsolationLevel();
    }

	public Map<String, BatchHelper> getMapForBatchInsert() {
		return getCurrentConnHolder().getMapForBatchInsert();
    }

	/**
	 * Unlike the batch maps, which belong to the current pool, execution flushes batches on every
	 * holder.
	 */
	public void executeBatch() throws SQLException {
		for (IYCPConnHolder holder : poolConnMap.values()) {
			holder.executeBatch();
		}
	}
	
	public Map getMapForBatchUpdate() {
		return getCurrentConnHolder().getMapForBatchUpdate();
	}
}
