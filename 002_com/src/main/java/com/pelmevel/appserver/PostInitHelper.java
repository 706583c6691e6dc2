/*
 * Runs the platform's post-start work and later tears it down, through one shared instance. init
 * sets up the statistics heartbeat and schedules, finishes system start-up and registers two JVM
 * shutdown hooks. destroy stops the same services in order.
 */
package com.pelmevel.appserver;

import com.ibm.sterling.afc.concurrent.PLTExecutors;
import com.pelmevel.interop.services.admin.ShutdownTask;
import com.pelmevel.interop.services.admin.ShutdownUtil;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.ycp.statistics.YCPStatisticsScheduler;
import com.pelmevel.yfc.rmi.YFCRemoteManager;

final class PostInitHelper {
    private static final PostInitHelper _instance = new PostInitHelper();
            
    private PostInitHelper() {

    }

    static PostInitHelper getInstance() {
        return _instance;
    }

    synchronized void init() throws ClassNotFoundException {
        // When the remote manager is already alive, init returns without scheduling or registering
        // hooks, so a repeated call adds no second set.
        if (YFCRemoteManager.isAlive()) {
            return;
        }
        String serverName = YCPSystem.getServerName();
        // The base name falls back to the server name when the system property is unset.
        String baseName = System.getProperty("YFCRemoteManager.BaseName", serverName);
        YCPStatisticsScheduler.getInstance().createHeartbeat(serverName, baseName);
        
        // Loading the class by name runs its static initialization before postinitialize is
        // called.
        Class.forName("com.pelmevel.yfs.core.YFSSystem");
        YCPSystem.postinitialize();
        YCPStatisticsScheduler.getInstance().schedule();
        YCPStatisticsScheduler.getInstance().scheduleHeartbeat();
        
        //Shutdown hook that runs the ShutdownUtil shutdown on JVM exit
        Runtime.getRuntime().addShutdownHook(new ShutdownTask(ShutdownUtil.getInstance()));
        
        // Shutdown hook that stops the statistics scheduler on JVM exit
        Runtime.getRuntime().addShutdownHook(new RuntimeShutdownTask(YCPStatisticsScheduler.getInstance()));
        
    }
    
    void destroy() {
    	
    	ShutdownUtil.getInstance().shutdown();
        YCPStatisticsScheduler.getInstance().annihilate();
    	ServerCleanupManager.getInstance().cleanup();
        PLTExecutors.shutdown();
    }	
}
