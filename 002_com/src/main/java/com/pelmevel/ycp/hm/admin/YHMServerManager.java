/*
 * Represents the Health Monitor process as a YantraServer in the remote manager. register
 * initialises cache management and trace, names the server after the remote manager, and registers
 * it. If registration fails, it asks the scheduler for a reconnect task instead of failing.
 * getServerDetails adds per-service thread counts and an overall status to the base XML.
 * modifyServer parses an XML request. A Shutdown action sets the shutdown flag, stops the
 * HealthMonitor, terminates the scheduler and unregisters, then exits the JVM 500 ms later.
 */
package com.pelmevel.ycp.hm.admin;

import com.ibm.sterling.G11N;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.ycp.hm.HealthMonitor;
import com.pelmevel.ycp.sys.admin.YantraServer;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class YHMServerManager extends YantraServer {

    private static YFCLogCategory cat = YFCLogCategory.instance(YHMServerManager.class);

    /**
     * Shared with the scheduler, which runs the ping, reconnect and termination work for this
     * manager.
     */
    YHMScheduler _scheduler;
    /**
     * Set as soon as shutdown starts; getServerDetails reports it ahead of any other status.
     */
    private boolean _isShutdown = false;
    /**
     * Guards terminate so the scheduler is stopped and unregistration happens at most once.
     */
    private boolean _isTerminated = false;
    HealthMonitor _hm;
    private String _serverId;

    public YHMServerManager(YHMScheduler s) {
        _scheduler = s;
    }

    public Properties getServerProperties() {
        return super.getServerProperties();
    }

    /**
     * Method unRegister.
     */
    public void unRegister() {
        try {
            cat.debug("Unregistering");
            YFCRemoteManager.closeInstance();
        } catch (Exception ex) {
            cat.error(G11N.getString("resources/afc", "Failed to unregister server"), ex);
        }
    }

    public void terminate() {

        // The scheduler is terminated before the remote manager instance is closed.
        if (_isTerminated == false) {
            _isTerminated = true;
            _scheduler.terminate();
            unRegister();
        }
    }

    /**
     * Returns an empty id when registration fails, after scheduling a reconnect with this manager.
     */
    String register() {
        cat.debug("Registering with JNDI");
        String serverID = "";
        try {
            // Cache management is initialised and registered before trace setup and before
            // registration.
            YCPSystem.initializeCacheManagement();
            YCPSystem.registerCacheManager();
            /* cache registered */
            YCPSystem.initializeTrace();

            // handleRegistration wraps any failure in a YFCException, and the catch below handles
            // it.
            serverID = handleRegistration();
        } catch (Exception e) {
            cat.error(G11N.getString("resources/afc", "Could not connect with the RemoteManager"), e);
            _scheduler.scheduleReconnectTask(this);
        }
        return serverID;
    }

    /**
     * Stores the HealthMonitor that a later Shutdown action calls, so this overload must run
     * before any shutdown.
     */
    public String register(HealthMonitor hm) {
        _hm = hm;
        return register();
    }

    /**
     * Method schedulePingTask.
     */
    public void schedulePingTask() {
        cat.debug("Scheduling Ping Task...");

        _scheduler.schedulePingTask(this);
    }

    /**
     * Method handleRegistration.
     * @return ServerId
     */
    private String handleRegistration() {
        try {
            cat.debug("HealthMonitor Server registration....");
            // Type and name are both HealthMonitor. The id is the remote manager's own name, and
            // it is also returned to register.
            setServerType("HealthMonitor");
            setServerName("HealthMonitor");
            this._serverId = YFCRemoteManager.getInstance().getName();
            setServerId(this._serverId);
            cat.debug("Registring HealthMonitor with Server_id " + _serverId);
            YFCRemoteManager.getInstance().register("Server", this);
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
        return this._serverId;
    }

    /**
     * Method getServerDetails.
     * @return String
     */
    public String getServerDetails() {
        // Starts from the base server XML and adds one Service child per entry in the current
        // thread map. Each child gets the thread count and a fixed Active status.
        YFCDocument oDoc = YFCDocument.getDocumentFor(super.getServerDetails());
        YFCElement root = oDoc.getDocumentElement();

        Map services = HealthMonitor.getCurrentThreadMap();
        Iterator it = services.keySet().iterator();
        while (it.hasNext()) {
            String serviceName = (String )it.next();
            Integer threadCount = (Integer )services.get(serviceName);

            YFCElement serviceElem = root.createChild("Service");
            serviceElem.setAttribute("Name", serviceName);

            serviceElem.setAttribute("NoOfThreads", threadCount.toString());
            serviceElem.setAttribute("Status", "Active");
        }

        // Precedence: shutdown in progress wins, then the base status flag picks Active or
        // Suspended.
        if (_isShutdown)
            root.setAttribute("Status", "Shutdown in progress");
        else if (this.getStatus()) {
            root.setAttribute("Status", "Active");
        } else {
            root.setAttribute("Status", "Suspended");
        }
        return oDoc.getString();
    }

    /* Modify server dispatches the following actions:
     *    -Modifying the number of threads of a service
     *    -Suspending the whole server
     *    -Resuming the whole server
     *    -Shutting down the server
     *    -Suspending a service
     *    -Resuming a service
     */
    public void modifyServer(String docString) {
        // Two request shapes. With no root Action, each child element is a service that must carry
        // Name and Action (Suspend, Resume or Modify, case-insensitive); Modify also needs
        // NoOfThreads of at least 0. With a root Action, it applies to the server (Suspend, Resume
        // or Shutdown), and Async, default false, only affects Shutdown. Children are validated
        // one at a time as they are reached.
        if (YFCLogManager.verboseEnabled)
            cat.verbose("InputDocument is: " + docString);

        YFCElement inElem = YFCDocument.getDocumentFor(docString).getDocumentElement();

        // if Action attribute is not specified then the actions
        // are given per service in the child elements
        if (YFCCommon.isVoid(inElem.getAttribute("Action"))) {
            cat.debug("Server Element's Action is NULL");

            Iterator serviceIt = inElem.getChildren();
            while (serviceIt.hasNext()) {
                YFCElement serviceElem = (YFCElement )serviceIt.next();

                // Name is a mandatory field
                if (YFCCommon.isVoid(serviceElem.getAttribute("Name")))
                    throw new YFCException("Name attribute in Service Element cannot be null");
                String serviceName = serviceElem.getAttribute("Name");

                String action;
                // Action is a mandatory field
                if (YFCCommon.isVoid(serviceElem.getAttribute("Action")))
                    throw new YFCException("Action attribute in Service Element cannot be null");
                action = serviceElem.getAttribute("Action");

                if (action.equalsIgnoreCase("Suspend")) {
                    suspendService(serviceName);
                } else if (action.equalsIgnoreCase("Resume")) {
                    resumeService(serviceName);
                } else if (action.equalsIgnoreCase("Modify")) {
                    // modify the number of threads on that particular service

                    int numThreads = 0;
                    if (!serviceElem.hasAttribute("NoOfThreads"))
                        throw new YFCException("NoOfThreads cannot be null");

                    numThreads = serviceElem.getIntAttribute("NoOfThreads");

                    // Zero passes this check; only negative counts are rejected.
                    if (numThreads < 0)
                        throw new YFCException("NoOfThreads should be positive");

                    setThreadCount(serviceName, numThreads);
                } else
                    throw new YFCException("Invalid Action: " + action + " specified in Service Element");
            }
        } else {
            // Read before the action is checked, but only shutdown uses it.
            boolean isAsync = inElem.getBooleanAttribute("Async", false);
            String action = inElem.getAttribute("Action");
            // if Action specified is on Server itself...
            if (action.equalsIgnoreCase("Suspend")) {
                suspendServer();
            } else if (action.equalsIgnoreCase("Resume")) {
                resumeServer();
            } else if (action.equalsIgnoreCase("Shutdown")) {
                shutdown(isAsync);
            } else {
                throw new YFCException("Invalid Action: " + action + " specified in Server Element");
            }
        }
    }

    /**
     * Order matters: the flag is set, the HealthMonitor is stopped and its reference cleared, then
     * terminate stops the scheduler and unregisters. Only after that is the JVM exit scheduled.
     */
    private synchronized void shutdown() {
        final String str = G11N.getString("resources/afc", "Shutdown requested");
        cat.info(str);

        _isShutdown = true;

        _hm.shutdown();
        _hm = null;
        terminate();

        // Exit after a short delay instead of immediately
        new Timer(true).schedule(new TimerTask() {
            public void run() {
                System.exit(0);
            }
        }, 500);
    }

    /**
     * The async path sets _isShutdown at once, so status queries show shutdown in progress before
     * the spawned thread runs. That thread's synchronized shutdown waits for this method to
     * release the lock. The sync path calls shutdown in the same thread, which re-enters the lock.
     */
    private synchronized void shutdown(boolean isAsync) {
        if (isAsync == true) {
            _isShutdown = true;

            Runnable runner = new Runnable() {
                public void run() {
                    shutdown();
                }
            };

            cat.info(G11N.getString("resources/afc", "Spawning shutdown of HealthMonitor"));
            new Thread(runner, "ShutdownThread").start();
        } else {
            shutdown();
        }
    }

    private synchronized void resumeServer() {
        throw new YFCException(new UnsupportedOperationException());
    }

    private synchronized void suspendServer() {
        throw new YFCException(new UnsupportedOperationException());
    }

    private synchronized void setThreadCount(String serviceName, int numThreads) {
        throw new YFCException(new UnsupportedOperationException());
    }

    private synchronized void resumeService(String serviceName) {
        throw new YFCException(new UnsupportedOperationException());
    }

    private synchronized void suspendService(String serviceName) {
        throw new YFCException(new UnsupportedOperationException());
    }
}
