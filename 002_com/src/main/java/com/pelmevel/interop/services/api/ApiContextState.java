package com.pelmevel.interop.services.api;

import com.pelmevel.yfc.dblayer.YFCDBContext;

/**
 * Stores context isolation & transaction related state.
 */
public class ApiContextState {
    /**
     * Query timeout.
     */
    private int queryTimeout;
    /**
     * Query timeout for update (as opposed to select).
     */
    private int queryTimeoutForUpdate;
    /**
     * Lock timeout for update (as opposed to select).
     */
    private int lockTimeoutForUpdate;
    /**
     * Isolation level state.
     */
    private Object isolationLevelState;
    /**
     * Database context the state is associated with.
     */
    private final YFCDBContext ctx;
    
    /**
     * Instances are created only through read(), so the saved values always come from this
     * context.
     */
    private ApiContextState(YFCDBContext ctx) {
        this.ctx = ctx;
    }
    
    /**
     * Reads state from the database context.
     * @param ctx   The context
     * @param handleIsolationLevel  If true, isolation level state is handled too.
     * @return An object that holds state of the context.
     */
    public static ApiContextState read(YFCDBContext ctx, boolean handleIsolationLevel) {
        ApiContextState state = new ApiContextState(ctx);
        // Read query timeouts, isolation level.
        state.queryTimeout = ctx.getQueryTimeout();
        state.queryTimeoutForUpdate = ctx.getQueryTimeoutForUpdate();
        state.lockTimeoutForUpdate = ctx.getLockTimeoutForUpdate();
        // When the isolation level is not handled, null marks it to be skipped by restore().
        if (handleIsolationLevel) {
            state.isolationLevelState = ctx.getIsolationLevelState();
        } else {
            state.isolationLevelState = null;
        }
        return state;
    }
    
    /**
     * Restores stored values in the database context.
     * @param callType  The value of the CallType property in the context.
     * @param apiMethodName The value of the CallName property in the context.
     */
    public void restore(String callType, String apiMethodName) {
        ctx.setQueryTimeout(queryTimeout);
        ctx.setQueryTimeoutForUpdate(queryTimeoutForUpdate);
        ctx.setLockTimeoutForUpdate(lockTimeoutForUpdate);
        if (isolationLevelState != null) ctx.resetIsolationLevelState(isolationLevelState);
        if (apiMethodName != null) ctx.setCallName(apiMethodName);
        if (callType != null) ctx.setCallType(callType);
    }
}
