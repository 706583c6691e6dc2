package com.pelmevel.interop.services.admin;

import com.ibm.sterling.G11N;
import com.pelmevel.integration.adapter.EOFUtil;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.util.SchedulableHeartbeat;
import com.pelmevel.ycp.agent.server.YCPTranSnapShot;
import com.pelmevel.ycp.statistics.YCPStatProperty;
import com.pelmevel.ycp.sys.ManagementProperties;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

/**
 * <p>
 * The administrative scheduler provides methods to create and schedule timer task objects derived
 * from TimerTask.</p>
 * <p>
 * This class contains references to the messaging and error contexts amongst others. It is
 * responsible for creating and scheduling administrative commands on a single timer.</p>
 * <p>
 * It keeps a set of the service descriptors for which a suspension has been scheduled. If the set
 * has no entry for a service then a new suspension process will begin.</p>
 */
public class AdminScheduler {

    /**
     * Schedules suspend, restart, ping, reconnect, heartbeat and auto-exit tasks on one Timer, so
     * a slow task delays all the others.
     */
    private YFCLogCategory cat = YFCLogCategory.instance(AdminScheduler.class);

    /**
     * This is a set that contains references to task descriptors that have a suspension task(not
     * resume) scheduled already. This is to prevent admin threads from colliding while scheduling
     * suspension tasks.
     */
    private Set adminTasksByDescriptor;

    //waits for a remote shutdown request
    private YIFRemoteShutdown remoteShutdown = new YIFRemoteShutdown();

    private boolean _bUnregistered = false;

    private long _pingTime = 0;

    private long _reconnectTime = 0;

    /**
     * 600000 ms is 10 minutes, the default for both ping and reconnect intervals.
     */
    private final long DEFAULTPINGTIME = 600000L;

    private final long DEFAULTRECONNECTTIME = 600000L;

    private final String YCP_MANAGEMENT_PROPERTIES = "/resources/management.properties";

    private SchedulableHeartbeat _hb;

    /**
     * The unified timer for the system.
     */
    private Timer scheduler;

    /**
     * The messaging context which represents the operational context of the application.
     */
    private final ServiceContext messagingContext;

    /**
     * The error context which represents the operational context of the application.
     */
    private final ServiceContext errorContext;

    /**
     * Timing values are read in init here, but the Timer only exists after initServices, so no
     * schedule call may come before that.
     */
    public AdminScheduler(ServiceContext messagingContext, ServiceContext errorContext) {
        adminTasksByDescriptor = new HashSet();
        this.messagingContext = messagingContext;
        this.errorContext = errorContext;
        // init only reads properties and does not touch the Timer.
        init();
    }

    public void initServices() throws ServiceException {
        scheduler = new Timer();
        remoteShutdown.start();
    }

    /**
     * <p>
     * This method creates & schedules a RemotePingTask which pings the Remote Manager
     * at regular intervals</p>
     */
    public void schedulePingTask() {
        RemotePingTask pTask = new RemotePingTask(this);
        // One-shot schedule; RemotePingTask reschedules itself, so the interval is _pingTime
        // between the end of one ping and the start of the next.
        scheduler.schedule(pTask, _pingTime);
    }

    public void scheduleAutoExitTask(long startupDelay, long monitorWaitTime, boolean firstTime) {
        AgentAutoExitTimerTask autoExitTask = new AgentAutoExitTimerTask(this, startupDelay,
                monitorWaitTime);
        if (firstTime) {
            // Delays are in minutes, so a startupDelay of 5 becomes 300000 ms.
            scheduler.schedule(autoExitTask, startupDelay * 60000L);
        }
        else {
            scheduler.schedule(autoExitTask, monitorWaitTime * 60000L);
        }
    }

    public void scheduleReconnectTask(YIFServerManager server) {
        RemoteConnectTask cTask = new RemoteConnectTask(server, this);
        scheduler.schedule(cTask, _reconnectTime);
    }

    /**
     * Invoked by YFCServerManager to schedule a timer thread to write out the transaction stats.
     * @param serviceMap Map of the registered services for this instance of the agent
     */
    public void scheduleTranSnapShot(String serverName, String serverId,Map serviceMap) {

        // The heartbeat refresh interval takes precedence, with the statistics persist interval as
        // fallback.
        String prop = YFCConfigurator.getInstance().getProperty("yfs.heartbeat.refresh.interval");
        if (YFCCommon.isVoid(prop))
            prop = YFCConfigurator.getInstance().getProperty("yantra.statistics.persist.interval");

        YCPStatProperty oProp = new YCPStatProperty(prop);
        YCPTranSnapShot tranSnapshot = new YCPTranSnapShot(serverName, serverId, serviceMap,
                oProp.getPeriod() / 60000L);
        scheduler.schedule(tranSnapshot, 0, oProp.getPeriod());
    }

    /**
     * Invoked by YFCServerManager to schedule a timer thread to write out the Heartbeat
     * record. 
     * @param hb The heartbeat task to schedule
     */
    public void scheduleHeartbeat(SchedulableHeartbeat hb) {
        _hb = hb;
        String prop = YFCConfigurator.getInstance().getProperty("yfs.heartbeat.refresh.interval");
        if (YFCCommon.isVoid(prop))
            prop = YFCConfigurator.getInstance().getProperty("yantra.statistics.persist.interval");

        YCPStatProperty oProp = new YCPStatProperty(prop);
        // The heartbeat runs at twice the statistics rate, for example every 300000 ms for a
        // 600000 ms period.
        scheduler.schedule(hb, 0, oProp.getPeriod() / 2);
    }

    /**
     * The client using the scheduler communicates that it wants the given service descriptor to be
     * suspended.
     * @param sd           The service descriptor of the service which should be suspended.
     * @param restartDelay The time interval in milliseconds after which the service should be
     *                     restarted.
     */
    public synchronized void notifySuspend(ServiceDescriptor sd, long restartDelay) {
        if (restartDelay < 0) {
            throw new IllegalArgumentException("Negative delay.");
        }
        // Only one suspension per descriptor may be pending until its restart task clears it;
        // repeat requests are ignored.
        if (adminTasksByDescriptor.contains(sd)) {
            cat
                    .info(G11N
                            .getString("resources/afc", "A Suspension task has already been scheduled"));

            return;
        }
        else {
            adminTasksByDescriptor.add(sd);
        }

        cat.info(G11N.getString("resources/afc", "Restart delay is : {1}",
                new String[] { Long.toString(restartDelay) }));

        // Only logs on a zero delay; a negative delay was rejected above before the descriptor
        // was added.
        cat.assertLog(restartDelay > 0, "The restart time interval should be positive");

        AdminSuspendTask suspendTask = new AdminSuspendTask(messagingContext, errorContext, sd);

        AdminRestartTask restartTask = new AdminRestartTask(messagingContext, errorContext, sd,
                this);

        // Suspend runs at once and restart after restartDelay, both on the same timer thread, so
        // suspend always runs first.
        scheduler.schedule(suspendTask, 0);
        scheduler.schedule(restartTask, restartDelay);
    } //method notifySuspend

    /**
     * The client using the scheduler communicates to shutdown the application. A timer task is
     * scheduled for the execution of this request and the control is returned.
     */
    public synchronized void notifyShutdown() {
        cat.info(G11N.getString("resources/afc", "Recieved a shutdown notification"));

        cat.info(G11N.getString("resources/afc", "Will schedule an immediate shutdown"));

        AdminShutdownTask shutdownTask = new AdminShutdownTask(this);

        // Runs on the timer thread so the caller returns before shutdown starts.
        scheduler.schedule(shutdownTask, 0);
    } //method notifyShutdown

    /**
     * Shuts down the file tracker, the shutdown extensions, the messaging and error contexts and
     * the scheduler.
     */
    public void annihilate() {
        annihilate(false);
    }

    public void annihilate(boolean bFromServlet) {
        try {
            cat.info(G11N.getString("resources/afc", "Shutting down file tracker"));
            // The file tracker and shutdown extensions stop before the contexts.
            EOFUtil.getInstance().shutdown();
            cat.info(G11N.getString("resources/afc", "Successfully shut down file tracker"));
    
            //Run all shutdown extensions.
            ShutdownUtil.getInstance().shutdown();
    
            if (null != messagingContext) {
                cat.info(G11N.getString("resources/afc", "Terminating the messaging context"));
    
                messagingContext.shutdownServices();
    
                cat.info(G11N.getString("resources/afc",
                        "Successfully terminated the messaging context"));
            }
            // An exception from the messaging context skips the error context shutdown, but the
            // scheduler is still cancelled below.
            if (null != errorContext) {
                cat.info(G11N.getString("resources/afc", "Terminating the error context"));
    
                errorContext.shutdownServices();
    
                cat.info(G11N.getString("resources/afc",
                        "Successfully terminated the error context"));
            }
        }
        catch (ServiceException se) {
            cat.fatal(G11N.getString("resources/afc",
                    "Could not terminate one or more modules successfully"), se);
        }
        cat.info(G11N.getString("resources/afc", "Shutting down the scheduler thread"));
        // Cancelling the Timer drops every pending task, including restarts, and no task can be
        // scheduled afterwards.
        scheduler.cancel();
        cat.info(G11N.getString("resources/afc", "Scheduler has been successfully cancelled"));

        // _bUnregistered ensures that either the exit thread is woken or the remote manager is
        // closed, but only once across calls.
        if (bFromServlet && (!_bUnregistered)) {
            // notify needs the monitor of remoteShutdown, the object its thread waits on.
            synchronized (remoteShutdown) {
                //wakes the waiting shutdown thread, which exits the JVM
                remoteShutdown.notify();
                _bUnregistered = true;
            }
        }
        else if (!_bUnregistered) {
            try {
                YFCRemoteManager.closeInstance();
                _bUnregistered = true;
            }
            catch (Exception e) {
                cat.error(G11N
                        .getString("resources/afc", "Failed to unregister server"));
                cat.error(e);
            }
        }
        // Records final status "01" on the heartbeat if one was scheduled.
        if (_hb != null)
            _hb.updateRecord("01");
    } //method annihilate

    private void init() {
        if (!ManagementProperties.getInstance().verifyLoaded()) {
            cat
                    .warn(G11N
                            .getString("resources/afc",
                                    "management.properties could not be loaded"));
        }
        String pingTime = ManagementProperties.getInstance().getProperty(
                "yfs.remote.pingtime");

        if (YFCCommon.isVoid(pingTime)) {
            _pingTime = DEFAULTPINGTIME;
        }
        else {
            try {
                // The property is in seconds; 30 becomes 30000 ms.
                _pingTime = Long.parseLong(pingTime) * 1000L;
            }
            catch (NumberFormatException ne) {
                cat
                        .fatal(G11N
                                .getString("resources/afc",
                                        "NumberFormatException for yfs.remote.pingtime, defaulting to 600 seconds"),
                                ne);

                _pingTime = DEFAULTPINGTIME;
            }

            // Negative values fall back, while zero is kept and means an immediate schedule.
            if (_pingTime < 0) {
                cat
                        .fatal(G11N
                                .getString("resources/afc",
                                        "yfs.remote.pingtime cannot be negative defaulting to 600 seconds"));
                _pingTime = DEFAULTPINGTIME;
            }
        }

        String reconnectTime = ManagementProperties.getInstance().getProperty(
                "yfs.remote.reconnecttime");

        if (YFCCommon.isVoid(reconnectTime)) {
            _reconnectTime = DEFAULTRECONNECTTIME;
        }
        else {
            try {
                // Seconds to milliseconds, as for the ping time.
                _reconnectTime = Long.parseLong(reconnectTime) * 1000L;
            }
            catch (NumberFormatException ne) {
                cat
                        .fatal(G11N
                                .getString("resources/afc",
                                        "NumberFormatException for yfs.remote.pingtime, defaulting to 600 seconds"),
                                ne);

                _reconnectTime = DEFAULTRECONNECTTIME;
            }

            if (_reconnectTime < 0) {
                cat
                        .fatal(G11N
                                .getString("resources/afc",
                                        "yfs.remote.reconnecttime cannot be negative defaulting to 600 seconds"));
                _reconnectTime = DEFAULTRECONNECTTIME;
            }
        }
    }

    /**
     * <p>
     * Invoked by a task once it has completed its activities. The scheduler removes the given
     * object from its set of suspended objects.</p>
     * @param sd The ServiceDescriptor that was passed in during the creation of the task.
     */
    protected synchronized void notifyTaskCompletion(ServiceDescriptor sd) {
        cat.info(G11N.getString("resources/afc",
                "Removing the service descriptor from the suspension set"));

        // Re-opens the descriptor for a future notifySuspend.
        adminTasksByDescriptor.remove(sd);
    }

    public boolean validateForShutdown(long monitorWaitTime) {
        // Idleness is judged from the messaging context only.
        return messagingContext.isIdle(monitorWaitTime);
    }

} //end of class AdminScheduler
