package com.pelmevel.ycp.hm.ui.screens.util;

import java.util.EventObject;

/**
 * An event of the monitor's models: its source is the monitorable or graphable data that changed.
 */
public class YHMEvent extends EventObject {

    public YHMEvent(Object source) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
    }
}
