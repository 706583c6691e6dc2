/*
 * A base handler whose handleEvent ignores every event unless a subclass overrides it.
 */
package com.pelmevel.yfc.rcp;

public abstract class YRCEventHandler {
    public void handleEvent( YRCEvent event) {
    }
}
