package com.pelmevel.yfc.ui.util;

/**
 * A class the configurator loads by name at start (the server's getConfigInitializers list) to
 * register a module's screen extensions.
 */
public interface YFCConfigInitializer {
    /**
     * Takes no arguments and returns nothing, so all of a module's registration happens inside
     * this call.
     */
    void initialize();
}
