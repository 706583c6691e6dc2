package com.pelmevel.tools.ydk.config.synch;

import com.pelmevel.tools.ydk.config.ConfigDBUtils;
import com.pelmevel.tools.ydk.config.ConfigRuntimeParameters;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCException;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/** Helpers of the comparison. */
public class ConfigSynchUtil {

    /**
     * One stack per table that appears as a Driver in the comparison definition, with one entry
     * (its Name) per appearance; each completed group takes one off, and the table's cached
     * records are dropped when its stack is empty.
     */
    public static Map<String, Stack<String>> initTableStatistics(YFCElement definition) {
        Map<String, Stack<String>> stats = new HashMap<String, Stack<String>>();
        YFCNodeList<YFCElement> drivers = definition.getElementsByTagName("Driver");
        for (int i = 0; i < drivers.getLength(); i++) {
            String name = drivers.item(i).getAttribute("Name");
            Stack<String> stack = stats.get(name);
            if (stack == null) {
                stack = new Stack<String>();
                stats.put(name, stack);
            }
            stack.push(name);
        }
        return stats;
    }

    /**
     * Whether the table can be compared: it must exist on both sides. A missing table is an error
     * unless missing tables are to be ignored; then it is reported once and skipped.
     */
    public static boolean isValidTable(ConfigRuntimeParameters params, String tableName) {
        boolean valid = (!params.hasSourceCtx() || ConfigDBUtils.getStorageInterfaceForTable(params.getSourceCtx(), tableName).isValid(params.getSourceCtx()))
                && (!params.hasTargetCtx() || ConfigDBUtils.getStorageInterfaceForTable(params.getTargetCtx(), tableName).isValid(params.getTargetCtx()));
        if (valid) {
            return true;
        }
        if (!params.ignoreMissingTables()) {
            YFCException ex = new YFCException("Table missing in the source or target database");
            ex.setAttribute("TableName", tableName);
            throw ex;
        }
        if (params.getAlreadyFlaggedSet().add(tableName)) {
            params.getStatusReporter().write(tableName + ": table missing, not compared");
        }
        return false;
    }
}
