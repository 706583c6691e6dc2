package com.pelmevel.ycp.datasecurity;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.util.YFCConfigurator;

/**
 * The platform-wide switch of the data-security extensions: property
 * yfs.datasecurity.extensions.enabled (off unless set true). The DB layer runs an entity's
 * data-security extensions only when this switch, the entity's own flag and the context allow it.
 */
public class PLTDataSecurityUtil {

    private static final PLTDataSecurityUtil instance = new PLTDataSecurityUtil();

    public static PLTDataSecurityUtil getInstance() {
        return instance;
    }

    public boolean isDataSecurityExtensionEnabled() {
        // The property is read on every call, not held here; a missing value or any value that is
        // not true keeps the extensions off.
        return Utils.isTrue(YFCConfigurator.getInstance().getProperty("yfs.datasecurity.extensions.enabled", "N"));
    }
}
