package com.pelmevel.interop.services.admin;

import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

/**
 * Singleton utility that runs all the extensions registered with the
 * extension point named RUNTIME_SHUTDOWN_EP. This method
 * can be called multiple times but the extensions are run only once.
 * This is called by the agent shutdown routine and by ShutdownTask.
 */
public class ShutdownUtil {

    private static final ShutdownUtil instance = new ShutdownUtil();

    public static final String RUNTIME_SHUTDOWN_EP = "RuntimeShutdownEP";

    private boolean done;

    private ShutdownUtil() {
        done = false;
    }

    public static ShutdownUtil getInstance() {
        return instance;
    }

    /**
     * synchronized together with done makes the extensions run at most once, even if called
     * concurrently.
     */
    public synchronized void shutdown() {

        if (!done) {
            // An extension exception leaves done false, so a later call would try again.
            YFCExtensionPointRegistry.getInstance().invokeExtensions(null, RUNTIME_SHUTDOWN_EP,
                    null, false);
            done = true;
        }
    }

}
