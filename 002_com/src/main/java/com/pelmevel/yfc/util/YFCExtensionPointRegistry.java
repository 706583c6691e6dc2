package com.pelmevel.yfc.util;

import com.pelmevel.yfc.dblayer.YFCDBContext;

/**
 * The registry of extensions contributed to named extension points. The platform's registry
 * (com.pelmevel.ycp.core.YCPExtensionPointRegistry) installs itself as the shared instance when
 * its class loads; getInstance loads that class when no instance is installed yet, as
 * YFCAuditHandler does with its platform handler.
 */
public abstract class YFCExtensionPointRegistry {

    private static final String PLATFORM_REGISTRY = "com.pelmevel.ycp.core.YCPExtensionPointRegistry";

    /**
     * Checked without a lock. Concurrent first calls are still harmless, since a class is
     * initialized only once.
     */
    protected static YFCExtensionPointRegistry instance;

    public static YFCExtensionPointRegistry getInstance() {
        // Loading the platform class is what installs the instance, from its static initializer.
        // If that installs nothing, null is returned.
        if (instance == null) {
            try {
                Class.forName(PLATFORM_REGISTRY);
            } catch (ClassNotFoundException e) {
                // Without the platform class on the class path, this fails with a YFCException.
                throw new YFCException(e);
            }
        }
        return instance;
    }

    /**
     * Protected so the platform registry can install itself when its class loads.
     */
    protected static void setInstance(YFCExtensionPointRegistry registry) {
        instance = registry;
    }

    /**
     * True when an extension is registered for the extension point.
     */
    public abstract boolean isImplemented(String extensionPoint);

    /**
     * Runs the extensions of the extension point with the context object; a failing extension
     * stops the rest.
     */
    public abstract void invokeExtensions(YFCDBContext ctx, String extensionPoint, Object context);

    /**
     * Runs the extensions of the extension point; without throwException a failing extension is
     * reported and the rest still run.
     */
    public abstract void invokeExtensions(YFCDBContext ctx, String extensionPoint, Object context,
            boolean throwException);
}
