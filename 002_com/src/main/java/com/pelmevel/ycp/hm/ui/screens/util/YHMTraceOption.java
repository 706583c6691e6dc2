package com.pelmevel.ycp.hm.ui.screens.util;

/**
 * One trace level of the trace screens' level combo: the level code sent to the server and the
 * name shown.
 */
public class YHMTraceOption {

    private String levelCode;
    private String name;

    public YHMTraceOption(String levelCode, String name) {
        this.levelCode = levelCode;
        this.name = name;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public String getName() {
        return name;
    }

    /**
     * The combo displays toString, so users see the name, while getLevelCode is what goes to the
     * server.
     */
    public String toString() {
        return name;
    }
}
