package com.pelmevel.yfc.cache;

import com.pelmevel.yfc.dblayer.YFCEntityDBHome;

import java.util.EventObject;

/**
 * A change of a cached DB home's data; the source is the home.
 */
public class CacheChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public CacheChangeEvent(YFCEntityDBHome dbHome) {
        super(dbHome);
    }

    public YFCEntityDBHome getDBHome() {
        // The cast holds because the constructor takes only a YFCEntityDBHome as the source.
        return (YFCEntityDBHome) getSource();
    }
}
