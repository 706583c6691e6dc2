package com.pelmevel.ycp.ui.screens.util;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCLocale;

import java.util.HashMap;
import java.util.Map;

/**
 * The screens' view of the session: the main frame, the logged-in user's properties as the
 * server returned them (getUserInformation: Loginid, OrganizationCode, HubOrganizationCode,
 * UserName, ...) and the trace switch.
 */
public class YCPUISystem {

    private static YFCFrame frame = null;
    private static Map properties = new HashMap();
    private static boolean trace = false;

    public static YFCFrame getFrame() {
        return frame;
    }

    public static void setFrame(YFCFrame aFrame) {
        frame = aFrame;
    }

    public static void setSystemProperties(YFCElement userInfo) {
        // A fresh map is filled and only then assigned. A null userInfo therefore clears the
        // previous user's properties, and the old map stays in place until the new one is
        // complete.
        Map m = new HashMap();
        if (userInfo != null)
            userInfo.getAttributes(m);
        properties = m;
    }

    public static String getSystemProperty(String name) {
        return (String) properties.get(name);
    }

    public static String getUserId() {
        return getSystemProperty("Loginid");
    }

    public static String getOrganizationCode() {
        return getSystemProperty("OrganizationCode");
    }

    /**
     * True when the user belongs to the hub organization.
     */
    public static boolean isHub() {
        String hub = getSystemProperty("HubOrganizationCode");
        // A user with no hub organization code is never the hub, even when the organization code
        // is empty too.
        return !YFCObject.isVoid(hub) && hub.equals(getOrganizationCode());
    }

    public static String getLocaleCode() {
        String code = getSystemProperty("Localecode");
        // The default locale's code is used only when the Localecode property is void. If there is
        // no default locale either, the property value is returned as it is, empty or null.
        if (YFCObject.isVoid(code) && YFCLocale.getDefaultLocale() != null)
            code = YFCLocale.getDefaultLocale().getLocaleCode();
        return code;
    }

    public static void setTrace(boolean on) {
        trace = on;
    }

    public static boolean isTraceOn() {
        return trace;
    }

    public static void trace(String message) {
        if (trace)
            System.out.println(message);
    }

    public static void trace(YFCDocument doc) {
        if (trace && doc != null)
            System.out.println(doc.getString());
    }

    /** Traces the message under the name of the class of the object that writes it. */
    public static void trace(Object source, String message) {
        if (trace)
            System.out.println((source == null ? "" : source.getClass().getName() + ": ") + message);
    }
}
