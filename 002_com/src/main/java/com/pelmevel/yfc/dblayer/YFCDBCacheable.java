package com.pelmevel.yfc.dblayer;

/**
 * A DB home that caches its rows (the generated DBCacheHome of a Cacheable entity): named in the
 * cache manager, keyed by its table code, and told (as a listener) when a table its queries join
 * changes; it registers the homes that must hear of its own changes.
 */
public interface YFCDBCacheable extends YFCDBCacheListener {

    String getName();

    String getTableCode();

    /**
     * The given home is told of this home's changes through its dbCacheChanged.
     */
    void registerDBCacheChangeListener(YFCDBCacheable dbHome);
}
