package com.pelmevel.yfc.util;

import com.pelmevel.yfc.core.YFCIterable;

import java.util.Collection;

/**
 * A one-pass YFCIterable over a collection.
 */
public class YFCIterableIterator<T> extends YFCIterable<T> {

    /**
     * Takes the iterator now, so the collection can be walked once only. A null collection throws
     * here.
     */
    public YFCIterableIterator(Collection<T> collection) {
        super(collection.iterator());
    }
}
