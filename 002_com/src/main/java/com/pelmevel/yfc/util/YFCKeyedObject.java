package com.pelmevel.yfc.util;

/**
 * An object that is looked up by a key of its own (an entity's primary key, a date's string).
 */
public interface YFCKeyedObject {
    /**
     * The value by which this object is stored and found again.
     */
    public Object getKey();
}
