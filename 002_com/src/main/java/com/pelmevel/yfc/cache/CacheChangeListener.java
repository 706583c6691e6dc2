package com.pelmevel.yfc.cache;

/**
 * Registered on a cached DB home (registerCacheChangeListener); told when the home's cached
 * data changes.
 */
public interface CacheChangeListener {

    /**
     * Receives the event whose source is the home that changed.
     */
    public void cacheChanged(CacheChangeEvent e);
}
