/*
 * Declares a checked exception that adds no state or constructors, so callers must catch or
 * declare it.
 */
package com.pelmevel.yfs.core;

public class EventNotRaisedException extends Exception {
    
    private static final long serialVersionUID = 1L;
}
