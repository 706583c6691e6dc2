package com.pelmevel.interop.services.admin;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;

import java.util.TimerTask;

/**
 * The RemotePingTask is a task which checks whether the connection to the RemoteManager
 * still exists or not at regular intervals
 */
public class RemotePingTask extends TimerTask {

    private AdminScheduler _scheduler;

    public RemotePingTask(AdminScheduler scheduler) {
        super();
        _scheduler = scheduler;
    }

    public void run() {
        try {
            // Obtaining the instance counts as the ping; a failure is only logged.
            YFCRemoteManager.getInstance();
        }
        catch (Exception e) {
            cat.fatal(G11N.getString("resources/afc", "Could not ping the RemoteManager"), e);
        }
        finally {
            // Always reschedules itself, even after a failure.
            _scheduler.schedulePingTask();
        }
    }

    private YFCLogCategory cat = YFCLogCategory.instance(RemotePingTask.class);
}
