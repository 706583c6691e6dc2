package com.pelmevel.ycp.hm.ui.screens.util;

import java.util.EventListener;

/**
 * Told when a monitorable's data is refreshed and when a monitor group changes.
 */
public interface YHMMonitorableListener extends EventListener {

    public void handleDataChange(YHMEvent e);

    public void handleMonitorGroupChange(YHMMonitorGroupChangeEvent e);
}
