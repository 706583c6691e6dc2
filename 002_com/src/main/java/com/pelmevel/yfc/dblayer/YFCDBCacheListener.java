package com.pelmevel.yfc.dblayer;

/**
 * Told when the cached rows of a table it depends on change (a DBCacheHome whose where clauses
 * name that table).
 */
public interface YFCDBCacheListener {

    /**
     * Receives the event whose source is the home whose cache changed.
     */
    void dbCacheChanged(YFCDBCacheChangeEvent event);
}
