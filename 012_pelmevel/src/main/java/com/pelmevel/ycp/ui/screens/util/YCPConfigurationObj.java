package com.pelmevel.ycp.ui.screens.util;

/**
 * The configuration context a form is opened in: the application whose configuration it shows.
 */
public class YCPConfigurationObj {

    private String applicationCode;

    public YCPConfigurationObj(String anApplicationCode) {
        applicationCode = anApplicationCode;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String code) {
        applicationCode = code;
    }
}
