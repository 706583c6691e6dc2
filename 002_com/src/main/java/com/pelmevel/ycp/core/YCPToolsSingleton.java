/*
 * Holds one JVM-wide flag, true by default, that is changed and read only through its static
 * accessors.
 */
package com.pelmevel.ycp.core;

public final class YCPToolsSingleton {
    private static boolean isToolsJVM = true;

    private YCPToolsSingleton() {
    }

    public static void setIsToolsJVM(boolean flag) {
        isToolsJVM = flag;
    }

    public static boolean getIsToolsJVM() {
        return isToolsJVM;
    }
}
