package com.pelmevel.interop.services.security;

import com.pelmevel.shared.ycp.YFSContext;

import javax.security.auth.callback.Callback;

/**
 * Asks the callback handler for the context the login module checks the user in.
 */
public class YFSContextCallback implements Callback {
    /**
     * Null until the callback handler sets it.
     */
    private YFSContext context;

    public YFSContext getContext() {
        return context;
    }

    public void setContext(YFSContext context) {
        this.context = context;
    }
}
