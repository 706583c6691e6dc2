package com.pelmevel.yfc.dblayer;

/**
 * Registered on a context with addListener; called before the context commits.
 */
public interface YFCDBContextListener {

    public void beforeCommit(YFCDBContext ctx);
}
