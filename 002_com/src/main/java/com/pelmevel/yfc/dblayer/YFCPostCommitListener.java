package com.pelmevel.yfc.dblayer;

/**
 * Registered on a context with addPostCommitListener; called after the commit with its outcome.
 */
public interface YFCPostCommitListener {

    /**
     * ctx is the context that committed; success reports whether the commit went through.
     */
    public void afterCommit(YFCDBContext ctx, boolean success);
}
