/*
 * Runs an idle check for the agent and keeps rescheduling itself. Each run asks the scheduler
 * whether the messaging context has been idle for the monitor wait time. If it has, the agent
 * shuts down. Otherwise, or if the check throws, a new task is queued monitorWaitTime minutes
 * later.
 */
package com.pelmevel.interop.services.admin;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.TimerTask;

public class AgentAutoExitTimerTask extends TimerTask {

    private AdminScheduler _scheduler = null;
    private long _monitorWaitTime = 0;
    private long _monitorStartupDelay = 0;

    // Constructor
    public AgentAutoExitTimerTask(AdminScheduler scheduler, long monitorStartupDelay, long monitorWaitTime) {
        super();
        _scheduler = scheduler;
        _monitorStartupDelay = monitorStartupDelay;
        _monitorWaitTime = monitorWaitTime;
    }

    /**
     * Shuts down if the scheduler reports the messaging context as idle for the
     * monitor wait time; otherwise schedules the next check.
     */
    public void run() {
        // Set before annihilate is called, so a failure during shutdown still stops any further
        // check from being scheduled.
        boolean annihilated = false;
        try {
            if (_scheduler.validateForShutdown(_monitorWaitTime)) {
                annihilated = true;
                cat.info(G11N.getString("resources/afc",
                        "Automatic shutdown is now happening..."));
                // Passing true makes annihilate wake the waiting remote-shutdown thread instead of
                // closing the remote manager directly.
                _scheduler.annihilate(true);
            }
            else {
                cat.info(G11N.getString("resources/afc",
                        "The time for automatic shutdown has not yet arrived."));
            }
        }
        catch (Exception e) {
            cat.fatal(G11N.getString("resources/afc", "Failed checking conditions for auto exit."), e);
        }
        finally {
            // Passing false makes the next delay use monitorWaitTime rather than the startup
            // delay. For example, a value of 5 gives 300000 ms.
            if (!annihilated)
                _scheduler.scheduleAutoExitTask(_monitorStartupDelay, _monitorWaitTime, false);
        }
    }

    private YFCLogCategory cat = YFCLogCategory.instance(AgentAutoExitTimerTask.class);

}
