package com.pelmevel.ycp.hm.ui.screens.util;

import java.util.EventListener;

/**
 * Told when a monitorable's data is refreshed.
 */
public interface YHMMonitorableListener extends EventListener {

    /**
     * Called synchronously on the thread that calls fireDataChanged.
     */
    public void handleDataChange(YHMEvent e);
}
