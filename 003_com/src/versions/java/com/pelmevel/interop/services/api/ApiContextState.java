/*
 * Captures the three timeout settings of a database context with read: query, query-for-update and
 * lock-for-update. Code can then change them for a call and put them back on the same context with
 * restore.
 */
package com.pelmevel.interop.services.api;

import com.pelmevel.yfc.dblayer.YFCDBContext;

/**
 * Provides a mechanism to save and restore the state of a context in an API.
 * 
 */
public class ApiContextState {
    
    private int queryTimeout;
    private int queryTimeoutForUpdate;
    private int lockTimeoutForUpdate;
    private final YFCDBContext ctx;


    private ApiContextState(YFCDBContext ctx) {
        this.ctx = ctx;
    }

    public static ApiContextState read(YFCDBContext ctx) {        
        ApiContextState state = new ApiContextState(ctx);        
        
        state.queryTimeout = ctx.getQueryTimeout();
        state.queryTimeoutForUpdate = ctx.getQueryTimeoutForUpdate();
        state.lockTimeoutForUpdate = ctx.getLockTimeoutForUpdate();
        
        return state;
    }

    /**
     * Writes back the values captured by read, overwriting any changes made since; it can be
     * called more than once.
     */
    public void restore() {        
        
        ctx.setQueryTimeout(queryTimeout);
        ctx.setQueryTimeoutForUpdate(queryTimeoutForUpdate);
        ctx.setLockTimeoutForUpdate(lockTimeoutForUpdate);
    }

}
