package com.pelmevel.yfc.core;

import java.util.Iterator;

/**
 * A one-pass walk over a node's children that serves both as an Iterator (hasNext/next) and as
 * the Iterable of a for-each loop, which walks the same pass.
 */
public class YFCIterable<T> implements Iterator<T>, Iterable<T> {

    private final Iterator<T> iterator;

    public YFCIterable(Iterator<T> iterator) {
        this.iterator = iterator;
    }

    public Iterator<T> iterator() {
        // Returns itself, not a fresh iterator, so a second for-each over the same object finds
        // nothing left.
        return this;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public T next() {
        return iterator.next();
    }

    public void remove() {
        iterator.remove();
    }
}
