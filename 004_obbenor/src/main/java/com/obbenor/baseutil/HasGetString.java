package com.obbenor.baseutil;

/**
 * An object that renders itself as a string with getString(), as documents, dates and timestamps do.
 */
public interface HasGetString {
    /**
     * The text form documents, dates and timestamps give; it is separate from toString().
     */
    public String getString();
}
