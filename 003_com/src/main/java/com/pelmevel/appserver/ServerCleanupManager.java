package com.pelmevel.appserver;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.pool.PoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ServerCleanupManager
{
    private static final ServerCleanupManager instance = new ServerCleanupManager();
    
    /**
     * Static list with no locking; timers may be registered from any thread while cleanup
     * iterates.
     */
    private static final List<Timer> timerList = new ArrayList<Timer>();
    
    /**
     * Read once when the class loads; setting the property to false makes cleanup do nothing.
     */
    private static final boolean performCleanup = Manager.getBooleanProperty("yfs", "appserver.shutdown.cleanup", true);
    
    private ServerCleanupManager() {}
    
    public static ServerCleanupManager getInstance()
    {
        return instance;
    }
    
    /**
     * Registers a timer with the cleanup manager.
     * It is recommended to use registerTimer as soon as a timer is created.
     * @param oTimer The Timer
     */
    public void registerTimer(Timer oTimer)
    {
        timerList.add(oTimer);
    }
    
    /**
     * Cancels all registered timers.
     */
    private void cancelTimers()
    {
        for(Timer timer : timerList)
        {
            timer.cancel();
        }
    }
    
    /**
     * Cleans up resources before appserver shutdown
     */
    void cleanup() {
        if (!performCleanup) {
            return;
        }
        
        cancelTimers();

        for (String poolName : PoolManager.getPoolNames()) {
            PoolManager.suspendPool(poolName);      
        }
    }
}
