package com.pelmevel.interop.services.admin;

/**
 * Thread that calls the shutdown method 
 * on the ShutdownUtil.
 */
public class ShutdownTask extends Thread {

    /**
     * Thread wrapper, presumably usable as a JVM shutdown hook, so extensions still run once.
     */
    private final ShutdownUtil util;

    public ShutdownTask(ShutdownUtil util) {
        this.util = util;
    }

    public void run() {
        util.shutdown();
    }

}
