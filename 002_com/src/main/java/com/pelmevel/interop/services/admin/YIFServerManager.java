/*
 * Runs the admin side of an integration server. A single shared instance wraps a messaging service
 * context and passes service and thread-count operations to it. register() sets up the cache
 * manager and trace, then registers with the remote manager under an id taken from it; if any step
 * fails, the scheduler is asked to reconnect. XML requests to modifyServer dispatch to the
 * suspend, resume, thread-count or shutdown methods, and getServerDetails reports each service
 * with an overall status. The shutdown flag is shared state that, once set, makes the status read
 * as shutdown in progress.
 */
package com.pelmevel.interop.services.admin;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.ycp.statistics.YCPStatisticsScheduler;
import com.pelmevel.ycp.sys.admin.YantraServer;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.net.ServerSocket;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;

public class YIFServerManager extends YantraServer {

    private YFCLogCategory cat = YFCLogCategory.instance(YIFServerManager.class);
    private Set adminTasksByDescriptor = new HashSet();
    /**
     * Receives the reconnect request when registration fails and is stopped on shutdown.
     */
    private AdminScheduler _scheduler;
    private ServerSocket serverSocket;
    private String _serverName;
    private String _serverId;
    private String _serverType;
    /**
     * Created by the first getInstance call; every later call returns this same object.
     */
    private static YIFServerManager _instance;
    /**
     * Set by either shutdown method before the scheduler is stopped and never cleared here;
     * getServerDetails ranks it above the active or suspended status.
     */
    private boolean _isShutdown = false;
    private Timer _timer = new Timer();
    
    
    // this is the messaging context that manages messaging services
    private final ServiceContext messagingContext;
    // this is an error context
    private final ServiceContext errorContext;
    
    

    protected YIFServerManager(ServiceContext messagingContext, ServiceContext errorContext, AdminScheduler scheduler, String serverName, String serverType) {
        this.messagingContext = messagingContext;
        this.errorContext = errorContext;
        _scheduler = scheduler;
        _serverName = serverName;
        _serverType = serverType;
        // Makes this object the instance held by YantraServer as soon as it is built.
        YantraServer.setInstance(this);		
    }

    /**
     * The null check runs on every call, but the other arguments only matter on the first one; a
     * second call with a different serverName still returns the server built with the first name.
     */
    public static YIFServerManager getInstance(ServiceContext messagingContext, ServiceContext errorContext, AdminScheduler scheduler, String serverName, String serverType) {
        if(messagingContext == null) {
            throw new YFCException("Messaging Context cannot be null here");
        }
        if (_instance == null) {
            _instance = new YIFServerManager(messagingContext, errorContext, scheduler, serverName, serverType);
        }
        return _instance;
    }

    @Override
    public Properties getServerProperties() {
        return super.getServerProperties();
    }

    /**
     * Returns the registered id, or an empty string when any step throws; the failure is then
     * logged as fatal and handed to the scheduler for a reconnect instead of reaching the caller.
     */
    public String register() {	
        String serverID = "";
        try {
            YCPSystem.registerCacheManager();
            YCPSystem.initializeTrace();
            serverID = handleRegistration();
        } catch (Exception e) {
            cat.fatal(G11N.getString("resources/afc", "Could not connect with the RemoteManager, will schedule a reconnect task"), e);
            _scheduler.scheduleReconnectTask(this);
        }		
        return serverID;		
    }

    /**
     * Type, name and id are set before this server is handed to the remote manager, and statistics
     * are scheduled only after registration succeeds. The type is the fixed string shown, not the
     * constructor's serverType, and every exception is wrapped so register can catch it.
     */
    private String handleRegistration() {
        try {
            cat.debug("Server registration....");
            this.setServerType("IntegrationAgentServer");			
            this.setServerName(_serverName);
            _serverId = YFCRemoteManager.getInstance().getName();
            setServerId(_serverId);
            cat.debug("Registring IntegrationServer with id " + _serverId);
            YFCRemoteManager.getInstance().register("Server", this);
            YCPStatisticsScheduler.getInstance().schedule();			
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
        return _serverId;
    }

    public Collection getServices() {
        return messagingContext.getServices();
    }

    public int getThreadCount(String serviceName) {
        return messagingContext.getThreadCount(serviceName);
    }

    public synchronized void resumeServer() {
        messagingContext.resumeServices();
        setStatus(true);
    }

    public synchronized void shutdown() {
        // Set first so that an unsynchronized getServerDetails call reports the shutdown while the
        // scheduler is still being stopped.
        _isShutdown = true;
        cat.info(G11N.getString("resources/afc", "Trying to Shutdown Server: {1}", new String[]{_serverName}));
        _scheduler.annihilate(true);
        cat.info(G11N.getString("resources/afc", "Successufully Shutdown Server: {1}", new String[]{_serverName}));
    }
	
    /**
     * With async true the flag is set at once and the real shutdown runs on a new thread, whose
     * call to the synchronized shutdown() waits until this method releases the lock; with async
     * false it runs on the caller's thread.
     */
    public synchronized void shutdown(boolean async) {
        if(async) {
            _isShutdown = true;
            Runnable runner = new Runnable() {
				
                public void run() {
                    shutdown();
                }
            };
            cat.info(G11N.getString("resources/afc", "Spawning shutdown of server: {1}", new String[]{_serverName}));
            //opening a new Thread here so that the client is not blocked.
            (new Thread(runner, "ShutdownThread")).start();
        }
        else {
            shutdown();
        }
    }

    public synchronized void suspendServer() {
        messagingContext.suspendServices();
        setStatus(false);
    }

    public String getServerType() {
        return null;
    }

    @Override
    public String getServerName() {
        return null;
    }

    public synchronized void setThreadCount(String serviceName, int threadCount) {
        messagingContext.setThreadCount(serviceName, threadCount);
    }

    public String getProperty(String key) {
        return null;
    }

    public boolean isServerActive() {
        return false;
    }

    public synchronized void resumeService(String serviceName) {
        messagingContext.resumeService(serviceName);
    }

    public boolean isServiceActive(String serviceName) {
        return messagingContext.isServiceActive(serviceName);
    }

    public synchronized void suspendService(String serviceName) {
        messagingContext.suspendService(serviceName);
    }

    public String[] getPropertyKeys() {
        return null;
    }

    @Override
    public String getServerDetails() {
        // Builds on the base class's details document and appends a Service child for each
        // service, holding its name, thread count and an Active or Suspended status.
        YFCDocument oDoc = YFCDocument.getDocumentFor(super.getServerDetails());
        YFCElement root = oDoc.getDocumentElement();
        
        Collection services = getServices();
        // The server counts as active if at least one service is active.
        setStatus(false);
        for(Iterator it = services.iterator(); it.hasNext(); ) {
            // The collection must hold service-name Strings; any other type fails this cast.
            String serviceName = (String)it.next();
            YFCElement serviceElem = root.createChild("Service");
            serviceElem.setAttribute("Name", serviceName);
            serviceElem.setAttribute("NoOfThreads", getThreadCount(serviceName));
            boolean isActive = isServiceActive(serviceName);
            if(isActive) {
                serviceElem.setAttribute("Status","Active");
                setStatus(true);
            } else {
                serviceElem.setAttribute("Status","Suspended");
            }
        }
        // A shutdown outranks the computed status: with service A active and B suspended the root
        // reads Active unless a shutdown has begun.
        if (_isShutdown) {
            root.setAttribute("Status", "Shutdown in progress");
        }
        else if (getStatus()) {
            root.setAttribute("Status", "Active");
        } else {
            root.setAttribute("Status", "Suspended");
        }
        return oDoc.getString();
    }

    @Override
    public void modifyServer(String docString) {

        if (YFCLogManager.verboseEnabled) cat.verbose(G11N.getString("resources/afc", "InputDocument is: {1}", new String[]{docString}));
        YFCElement inElem = YFCDocument.getDocumentFor(docString).getDocumentElement();

        // With no Action on the root, each child must carry Name and Action, checked in order, and
        // children processed before a failing one keep their changes. Actions match
        // case-insensitively; for example Name="X" Action="Modify" NoOfThreads="3" sets X to three
        // threads.
        if (YFCCommon.isVoid(inElem.getAttribute("Action"))) {
            cat.debug("Server Element's Action is NULL");
            Iterator serviceIt = inElem.getChildren();
            while(serviceIt.hasNext()) {
                YFCElement serviceElem = (YFCElement) serviceIt.next();
                String serviceName;
                String action;
                if (YFCCommon.isVoid(serviceElem.getAttribute("Name")))
                    throw new YFCException("Name attribute in Service Element cannot be null");
                serviceName = serviceElem.getAttribute("Name");

                if (YFCCommon.isVoid(serviceElem.getAttribute("Action")))
                    throw new YFCException("Action attribute in Service Element cannot be null");
                action = serviceElem.getAttribute("Action");

                if (action.equalsIgnoreCase("Suspend")) {
                    suspendService(serviceName);
                } else if (action.equalsIgnoreCase("Resume")) {
                    resumeService(serviceName);
                } else if (action.equalsIgnoreCase("Modify")) {
                    if (!serviceElem.hasAttribute("NoOfThreads"))
                        throw new YFCException("NoOfThreads cannot be null");
                    int numThreads = serviceElem.getIntAttribute("NoOfThreads");
                    // Zero passes this check; only negative counts are rejected.
                    if (numThreads < 0)
                        throw new YFCException("NoOfThreads should be positive");
                    messagingContext.setThreadCount(serviceName, numThreads);
                } else {
                    throw new YFCException("Invalid Action: " + action + " specified in Service Element");
                }
            }
        } else {
            // A root Action applies to the whole server; Async defaults to false and only Shutdown
            // uses it.
            boolean isAsync = inElem.getBooleanAttribute("Async", false);
            String action = inElem.getAttribute("Action");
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
     * Holds the id taken from the remote manager during registration, and stays null until that
     * step runs.
     */
    @Override
    public String getServerId(){
    	return _serverId;
    }

}
