package com.pelmevel.tools.ydk.config;

import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.shared.ycp.YFSContext;

/** Helpers the deployment screens and the command line share. */
public class ConfigCommonUtils {

    /**
     * The Database element named name in the configsynch preference list (SourceDatabases or
     * TargetDatabases), or null.
     */
    public static YFCElement findDatabase(String listName, String name) {
        YFCElement list = YDKConfig.getInstance().getPref("configsynch", listName);
        YFCNodeList<YFCElement> dbs = list.getElementsByTagName("Database");
        for (int i = 0; i < dbs.getLength(); i++) {
            YFCElement db = dbs.item(i);
            // A Database element without a Name never matches, and a null name matches nothing.
            if (db.getAttribute("Name") != null && db.getAttribute("Name").equals(name)) {
                return db;
            }
        }
        return null;
    }

    /** Sets the run's settings, transformations, append-only and ignored tables from the preferences. */
    public static void populateTransformationsAndPrefs(ConfigRuntimeParameters params) {
        YDKConfig config = YDKConfig.getInstance();
        params.setPrefs(config.getPref("configsynch", "Settings"));
        params.setTransformationsElement(config.getPref("configsynch", "Transformations"));
        params.setAppendOnlyTables(config.getPref("configsynch", "AppendOnlyTables"));
        params.setIgnoreTables(config.getPref("configsynch", "IgnoreTables"));
        // refresh is called last, after all four preference elements are in place.
        params.refresh();
    }

    /**
     * Which comparison builds the tree: 1 the table-by-table tree manager, 2 (the default) the
     * analyzer that loads whole tables first; set by the system property AnalyzeLogicVersion.
     */
    public static int getAnalyzeLogicVersion() {
        // Integer.getInteger gives 2 when the property is missing or not a number; for example,
        // -DAnalyzeLogicVersion=x gives 2.
        return Integer.getInteger("AnalyzeLogicVersion", 2).intValue();
    }

    /** The tool's own context on the database its properties name. */
    public static YFSContext getContext() {
        return YDKConfig.getInstance().createContext();
    }
}
