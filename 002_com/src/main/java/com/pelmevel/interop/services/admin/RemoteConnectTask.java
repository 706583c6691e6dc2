package com.pelmevel.interop.services.admin;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.TimerTask;

/**
 * The RemoteConnectTask is a task which tries to register the server with the
 * remote manager, and reschedules itself whenever the registration fails
 */
public class RemoteConnectTask extends TimerTask {

    private AdminScheduler _scheduler;

    public RemoteConnectTask(YIFServerManager server, AdminScheduler scheduler) {
        super();
        _remoteServer = server;
        _scheduler = scheduler;
    }

    public void run() {
        try {
            // Success ends the cycle; only a failure schedules another attempt after the reconnect
            // delay.
            _remoteServer.register();
        }
        catch (Exception e) {
            cat.fatal(G11N.getString("resources/afc",
                    "Could not connect with the RemoteManager, will schedule a reconnect task"),
                    e);
            _scheduler.scheduleReconnectTask(_remoteServer);
        }
    }

    private YFCLogCategory cat = YFCLogCategory.instance(RemoteConnectTask.class);

    private final YIFServerManager _remoteServer;

}
