package com.pelmevel.yfc.dblayer;

import java.util.EventObject;

/**
 * The cache of a DB home (the source) changed, so the caches that depend on its table are stale.
 */
public class YFCDBCacheChangeEvent extends EventObject {

    /**
     * The source is the DB home whose cache changed.
     */
    public YFCDBCacheChangeEvent(Object source) {
        super(source);
    }
}
