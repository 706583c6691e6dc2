package com.pelmevel.yfc.rcp;

import org.eclipse.swt.widgets.Event;

/**
 * Copy of the SWT event fields used by handlers, taken once when the event is built.
 */
public class YRCEvent {
    private Object data; /*
                          * an object from the region from which a drop originated - could be null
                          */

    int eventType;

    public int height; /*
                        * new display area height
                        */

    public int width; /*
                       * new display area width
                       */

    public int x; /*
                   * new display area x origin
                   */

    public int y; /*
                   * new display area y origin
                   */

    public int detail; /*
                        * drag operation at drop time, or current negotiation state
                        */

    public char character; /*
                            * the key character pressed
                            */

    public int keyCode; /*
                         * the key code of the key that was pressed
                         */

    public YRCEvent(Event event) {
        // The fields are copied by value; later changes to the SWT event do not show here, except
        // that data is a shared reference.
        super();
        height = event.height;
        width = event.width;
        x = event.x;
        y = event.y;
        data = event.data;
        detail = event.detail;
        character = event.character;
        keyCode = event.keyCode;
    }

    /**
     * Leaves every field at its default: zero, null character and null data.
     */
    public YRCEvent() {

    }

    public Object getData() {
        return data;
    }
}
