package com.pelmevel.ycp.hm.ui.screens.util;

import java.util.EventListener;

/**
 * Told when a monitorable's state changes.
 */
public interface YHMStateChangeListener extends EventListener {

    /**
     * The new state code comes from the event's getState, not from its source.
     */
    public void handleStateChange(YHMStateChangeEvent e);
}
