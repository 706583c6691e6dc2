package com.pelmevel.ycp.ui.screens.util;

/**
 * The configuration context a form is opened in: the application whose configuration it shows,
 * and the permission that guards the form in that application.
 */
public class YCPConfigurationObj {

    private String applicationCode;
    private String permissionID;

    /**
     * The permission ID stays null until setPermissionID is called.
     */
    public YCPConfigurationObj(String anApplicationCode) {
        applicationCode = anApplicationCode;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String code) {
        applicationCode = code;
    }

    public String getPermissionID() {
        return permissionID;
    }

    public void setPermissionID(String id) {
        permissionID = id;
    }
}
