/*
 * Adapts a DOM NodeList to Java's for-each loop, turning each item into the wrapper from the owner
 * document's getYFCObject. Nothing is copied: every length and item is read from the wrapped list
 * at call time.
 */
package com.pelmevel.yfc.dom;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.w3c.dom.NodeList;

/**
 * A live DOM node list whose items come back as the document's wrappers.
 */
public class YFCNodeList<T extends YFCNode> implements Iterable<T> {

    private final YFCDocument document;
    private final NodeList list;

    YFCNodeList(YFCDocument document, NodeList list) {
        this.document = document;
        this.list = list;
    }

    @SuppressWarnings("unchecked")
    public T item(int index) {
        return (T) document.getYFCObject(list.item(index));
    }

    public int getLength() {
        return list.getLength();
    }

    public Iterator<T> iterator() {
        return new Iterator<T>() {
            private int next = 0;

            public boolean hasNext() {
                // The length is re-read on each check, so if the list shrinks while iterating, the
                // walk ends early instead of running past the end.
                return next < list.getLength();
            }

            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return item(next++);
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
