package com.pelmevel.ycp.hm.ui.screens.util;

import java.util.EventListener;

/**
 * Told when the threshold of a graphable data changes (the event's source is the graphable data).
 */
public interface YHMThresholdListener extends EventListener {

    /**
     * A plain YHMEvent carries no threshold, so read it from the source.
     */
    public void handleThresholdChange(YHMEvent e);
}
