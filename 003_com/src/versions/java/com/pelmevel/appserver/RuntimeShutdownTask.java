/*
 * Thread that, when run as a JVM shutdown hook, annihilates the given statistics scheduler, or
 * prints a message if it was given null.
 */
package com.pelmevel.appserver;

import com.pelmevel.ycp.statistics.YCPStatisticsScheduler;

public class RuntimeShutdownTask extends Thread {

    /** The scheduler */
    final YCPStatisticsScheduler scheduler;

    /** Constructor */
    public RuntimeShutdownTask(YCPStatisticsScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void run() {
        if(scheduler == null)
        {
            System.out.println("The scheduler is null  in the runtime shutdowntask when it's tring to run.");
        }
        else 
        {
            scheduler.annihilate();
        }
    }

}
