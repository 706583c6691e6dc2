package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.util.YFCConfigurator;

/**
 * The instance number of this installation (property INSTANCE_NO, default "0"), which
 * YFCEntityDBHome writes into generated primary keys when SUFFIX_KEY_WITH_INSTANCE_NO is set,
 * so that keys made by different instances never clash. Read once.
 */
public class YFCInstanceNoLoader {

    /**
     * Cached after the first call, so later changes to INSTANCE_NO are not seen.
     */
    private static String instanceNo;

    public static synchronized String getInstanceNo() {
        if (instanceNo == null) {
            // Trimmed, so spaces around the configured value never reach a generated key.
            instanceNo = YFCConfigurator.getInstance().getProperty("INSTANCE_NO", "0").trim();
        }
        return instanceNo;
    }
}
