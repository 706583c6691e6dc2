package com.pelmevel.ycp.hm.ui.screens.util;

/**
 * The state of a monitorable changed ("0" good, "1" warning, "2" bad).
 */
public class YHMStateChangeEvent extends YHMEvent {

    private String state;

    public YHMStateChangeEvent(Object source, String state) {
        super(source);
        // Stored as given; nothing here limits it to "0", "1" or "2".
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
