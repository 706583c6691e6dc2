/*
 * Starts an integration server that reads a configuration, creates one service context per
 * configuration type and one flow component chain per sub flow, and then routes incoming messages
 * to those chains. start() fixes the order: configuration, admin scheduler, context pool,
 * services, heartbeats, server manager registration, initial agent triggers, and finally starting
 * the services. onMessage looks up the first component of a chain by sub flow name in
 * _transportMap and runs it through a FlowExecutor. On failure it writes exception XML back into
 * the message. main checks the server name argument, applies command-line options, initializes the
 * system caches and then calls start().
 */
package com.pelmevel.integration.adapter;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.ServerCfg;
import com.obbenor.woodstock.util.frame.colony.ThreadFactAppender;
import com.pelmevel.integration.configurator.ConfigurationHelper;
import com.pelmevel.integration.configurator.ErrorConfigurationHelper;
import com.pelmevel.integration.configurator.SubFlowTree;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.ClientException;
import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.ExceptionNotificationCallback;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.ServiceContextFactory;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.admin.AdminScheduler;
import com.pelmevel.interop.services.admin.RuntimeShutdownTask;
import com.pelmevel.interop.services.admin.YIFServerManager;
import com.pelmevel.interop.services.flowcomponents.FlowComponent;
import com.pelmevel.interop.services.flowcomponents.TransportFlowComponent;
import com.pelmevel.interop.util.SchedulableHeartbeat;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.ycp.agent.server.YCPAgentTrigger;
import com.pelmevel.ycp.agent.server.YCPSchedulableTrigger;
import com.pelmevel.ycp.core.YCPAppSingleTon;
import com.pelmevel.ycp.core.YCPAppStampingInfo;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.ycp.core.YCPToolsSingleton;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.ui.backend.activity.PLTActivityTrackingHelper;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSException;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.w3c.dom.Document;

/**
 * Registers itself with every context it creates through registerAccess. The ServiceContextAccess
 * callbacks onInit, onTerminate and onDocument are empty, so onMessage does all the routing.
 */
public class IntegrationAdapter implements ServiceContextAccess, Runnable,
        YIFJAPILiterals {

    private static final Exception YFCException = null;
    private static YFCLogCategory cat = YFCLogCategory
            .instance(IntegrationAdapter.class);
    /**
     * Daemon timer shared by every instance. It runs the repeating agent triggers and the JDBC
     * monitor, and because it is a daemon it does not keep the JVM alive.
     */
    private static Timer _timer = new Timer(true);

    protected ConfigurationHelper helper;
    protected ServiceContext serviceContext;
    protected ServiceContext errorContext;
    protected AdminScheduler scheduler;
    protected YIFServerManager _serverManager;
    /**
     * Running sum of the thread counts from every sub flow's transport properties, added to in
     * initConfig and starting at zero.
     */
    protected int _ctxPoolSize = 0;
    protected String adapterName;
    protected String systemName;

    /**
     * Maps each configuration descriptor type to the context created for it, so a later descriptor
     * with the same type replaces the earlier one. initServices, startServices and the heartbeat
     * loop all walk this map, and the messaging type key selects the context handed to the
     * scheduler and the server manager.
     */
    protected HashMap _scMap = new HashMap();
    /**
     * Synchronized map from sub flow name to the first component of that sub flow's chain. It is
     * created fresh in initConfig and read by onMessage for each message.
     */
    protected Map _transportMap;
    protected String _messagingType;
    protected String _serverName;
    protected String _serverType;
    protected String _serverID;
    /**
     * Only the keys, the sub flow names, carry information; every value is an empty string. It
     * stays null when there are no sub flow trees, and createAndScheduleHeartbeat uses that null
     * to skip heartbeats.
     */
    protected Map _serviceMap;
    
    private ArrayList _transportPropertiesList = new ArrayList();
    /**
     * Boolean.getBoolean makes this true only when the system property equals "true", ignoring
     * case.
     */
    private boolean _logAllMsgs;

    /**
     * Used by main. The other constructors leave helper null, so they need setConfigurationHelper
     * before initConfig, which asserts that helper is set.
     */
    public IntegrationAdapter(ConfigurationHelper helper, String adapterName)
            throws AdapterException {
        this.helper = helper;
        this.adapterName = adapterName;
        _logAllMsgs = Boolean.getBoolean("yfs.agent.logallmsgs");
    }

    public YIFServerManager getServerManager() {

        return _serverManager;
    }

    public IntegrationAdapter(String adapterName) {
        this.adapterName = adapterName;
        _logAllMsgs = Boolean.getBoolean("yfs.agent.logallmsgs");
    }

    public IntegrationAdapter(String adapterName, String systemName) {
        this.adapterName = adapterName;
        this.systemName = systemName;
        _logAllMsgs = Boolean.getBoolean("yfs.agent.logallmsgs");
    }

    public void setConfigurationHelper(ConfigurationHelper helper) {
        this.helper = helper;
    }

    public void setAdminScheduler(AdminScheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Must run before initAdmin, initServices and onMessage, because they read _scMap,
     * _transportMap and errorContext. InvalidConfigurationException and ServiceException are
     * rethrown wrapped in AdapterException.
     */
    public void initConfig() throws AdapterException {
        cat.assertLog(null != helper,
                "Helper cannot be null while initing configuration");
        try {
            helper.readConfiguration();
        } catch (InvalidConfigurationException e) {
            throw new AdapterException(e);
        }
        _transportMap = Collections.synchronizedMap(new HashMap());

        try {

            Collection cfgList = helper.getConfigurationDescriptors();
            _messagingType = helper.getMessagingType();
            _serverName = helper.getServerName();
            _serverType = helper.getServerType();
            
            YFCConfigurator.getInstance().setProperty("IsYantraAgentServer", "Y");
            Iterator cfgIt = cfgList.iterator();
            ConfigurationDescriptor cfg = null;
            while (cfgIt.hasNext()) {
                cfg = (ConfigurationDescriptor) cfgIt.next();
                // The serviceContext field is reassigned here, and again in initServices and
                // startServices. It ends up holding whichever context the last loop visited, and
                // onMessage passes that field to FlowExecutor.
                serviceContext = ServiceContextFactory.instance()
                        .createContext(cfg);
                serviceContext.configure();
                serviceContext.registerAccess(this);
                _scMap.put(cfg.getType(), serviceContext);
            }
            

            
            Collection subFlowCollection = helper.getSubFlowTrees();
            Iterator i = subFlowCollection.iterator();
            while(i.hasNext()){
            	SubFlowTree subTree = (SubFlowTree) i.next();
            	TransportProperties transportProp = subTree.getTransportProperties();
            	_transportPropertiesList.add(transportProp);
            	
            	// The chain is built with _scMap, so every context must already be created by the
            	// loop above.
            	FlowComponent beginFlow = CORBuilder.buildCOR(subTree, _scMap);
            	if (_serviceMap == null) {
    					_serviceMap = new Hashtable();
    			}
            	_serviceMap.put(transportProp.getSubFlowName(), "");
            	
            
            	_ctxPoolSize += transportProp.getNumThreads();
            			
            	// A duplicate sub flow name is logged as fatal but does not stop startup. The
            	// first chain stays under that name and the new chain is discarded, although its
            	// properties were already added to _transportPropertiesList and its thread count
            	// to _ctxPoolSize.
            	if (_transportMap.containsKey(transportProp.getSubFlowName())) 
            		cat.fatal(G11N.getString("resources/afc", "Each trnasportProperty should be unique for the subFlowTree"));
            	else
            		_transportMap.put(transportProp.getSubFlowName(), beginFlow);
            }


            // The error context is built only when the helper reports config type 1, the value
            // main passes, and it uses the same sub flow trees. Otherwise errorContext stays null:
            // initServices checks for that, and the other users receive the null as is.
            if(helper.getConfigType() == 1 ){

            	ErrorConfigurationHelper errorHelper = new ErrorConfigurationHelper(helper.getSubFlowTrees(), adapterName, 1,_serverType);
            	errorHelper.readConfiguration();
            	ConfigurationDescriptor errorCfg = errorHelper.getConfigurationDescriptor();
            	cat.assertLog(null != errorCfg,
            			"Error Configuration Descriptor cannot be null here");
            	cat.debug("Initializing the error context");
            	errorContext = ServiceContextFactory.instance().createContext(
            			errorCfg);
            	errorContext.configure();
            	errorContext.registerAccess(this);
            	// Runs only on this path, after the error context has been configured and
            	// registered.
            	EOFUtil.getInstance().initialize(this, helper.getSubFlowTrees());

 				
            }
            return;
            
        } catch (ServiceException e) {
            throw new AdapterException(e);
        }
    }

    /**
     * Called once from start(), after server manager registration and before startServices. Each
     * sub flow that is an agent API with a schedule trigger gets one immediate trigger message and
     * then a repeating trigger on the shared timer. A failure is logged for that sub flow and the
     * loop moves on to the next one.
     */
    private void runInitialTrigger() {
        Iterator tranIt = _transportPropertiesList.iterator();
        while (tranIt.hasNext()) {
            TransportProperties tp  = (TransportProperties) tranIt.next();
            if (tp.getIsAgentApi() && tp.getScheduleTrigger()) {
                YCPAgentTrigger alarm = new YCPAgentTrigger(tp.getFlowName());
                try {
                    alarm.sendMessage();
                } catch (Exception e) {
                    cat.debug("Initial trigger failed.", e); 
                    cat.warn(G11N.getString("resources/afc",
                            "Initial trigger failed: {1}", new Object[] { e }));
                }
            
            
                try {
                    // An interval of 5 minutes gives 5 * 60 * 1000 = 300000 ms, used both as the
                    // first delay and as the repeat period.
                    if (tp.getScheduleTrigger() && tp.getScheduleTriggerTimeInterval() > 0) {
                        // interval is in minutes
                        long delay = tp.getScheduleTriggerTimeInterval() * 60 * 1000;
                        YCPSchedulableTrigger oSch = new YCPSchedulableTrigger(tp.getFlowName());
                        oSch.setWaitTime(tp.getScheduleTriggerTimeInterval());
                        cat.debug("Scheduling first time with delay of "+ delay);
                        _timer.schedule(oSch, delay, delay);
                    } else if (tp.getScheduleTrigger() && tp.getScheduleTriggerTimeInterval() <=0)
                        cat.warn("Trigger Interval is less than or equal to zero. Trigger is not scheduled.");
                } catch (Exception e) {
                    cat.fatal(G11N.getString("resources/afc",
                            "Exception scheduling trigger"), e);
                }
            }
        }
    }
    
    
    /**
     * The error context is initialized before the normal contexts. A ServiceException from any
     * context ends the loop and is rethrown wrapped, leaving the contexts after it uninitialized.
     */
    public void initServices() throws AdapterException {
        try {
            if(null != errorContext) {
                errorContext.initServices();
            }
            Iterator it = _scMap.values().iterator();
            while (it.hasNext()) {
                serviceContext = (ServiceContext)it.next();
                serviceContext.initServices();
            }
            return;
        } catch (ServiceException e) {
            throw new AdapterException(e);
        }
    }

    /**
     * Needs scheduler from initAdmin and _scMap from initConfig. If no context exists for the
     * messaging type, get returns null and that null is passed on. In start(), any exception from
     * this method is only logged, and startup continues.
     */
    public void initServerManager() {
        _serverManager = YIFServerManager.getInstance((ServiceContext)_scMap
                .get(_messagingType), errorContext, scheduler, _serverName,
                _serverType);
        scheduler.schedulePingTask();
        // The auto exit task is scheduled only when the helper's terminate flag is set, using the
        // helper's startup delay and wait time.
        if (helper.getTerminateFlag()) {
            scheduler.scheduleAutoExitTask(helper.getMonitorStartupDelay(),
                    helper.getMonitorWaitTime(), true);
        }
        _serverID = _serverManager.register();
    }

    /**
     * Replaces any scheduler given through setAdminScheduler. The shutdown hook is added only
     * after the scheduler's services initialize without error.
     */
    public void initAdmin() {
        scheduler = new AdminScheduler((ServiceContext)_scMap
                .get(_messagingType), errorContext);
        try {
            scheduler.initServices();
            Runtime.getRuntime().addShutdownHook(
                    new RuntimeShutdownTask(scheduler));
        } catch (ServiceException e) {
            throw new AdapterException(e);
        }
    }

    /**
     * Document callbacks are ignored.
     */
    public void onDocument(ServiceCallback s, Document d)
            throws com.pelmevel.interop.services.ClientException {
    }

    /**
     * An unknown sub flow name is logged and the message is dropped, with no exception
     * notification. A first component that is not a TransportFlowComponent throws, and the catch
     * below handles that like any other failure. Execution starts at the component after the
     * transport component.
     */
    public void onMessage(String subFlowName, ServiceCallback callback,
            ServiceMessage message) throws ClientException {
        // Starts empty so the error log still has a value when a failure happens before the
        // transport properties are read.
        String flowName = "";
        try {
            if (YFCLogUtil.isVerboseEnabled()) // Verbose - Input XML Trace
                cat.verbose("OnMessage inXML is: " + message.getXMLData());

            if (_logAllMsgs) // always Log
                cat.error(G11N.getString("resources/afc", "Input XML is:{1}",
                        new String[] { message.getXMLData() }));

            FlowComponent flowComp = (FlowComponent) _transportMap
                    .get(subFlowName);

            if (flowComp == null) {
                cat.fatal(G11N.getString("resources/afc",
                        "Begin Flow Component not found for: {1}",
                        new String[] { subFlowName }));
                return;
            }

            if (!(flowComp instanceof TransportFlowComponent))
                throw new YFCException("Begin Flow Component should always be a TransportFlowComponent");
            
            TransportFlowComponent tfc = (TransportFlowComponent)flowComp;
        
            TransportProperties transportProperties = tfc.getTransportProperties();
            flowName = transportProperties.getFlowName();
             
            FlowExecutor flowExec = new FlowExecutor(transportProperties,
                    message, callback, serviceContext, errorContext, scheduler,
                    flowComp.getNextComponent(),adapterName);
            // The output is used here only for verbose logging.
            ServiceMessage outMsg = flowExec.execute();
            if (YFCLogUtil.isVerboseEnabled()) {
                if(null != outMsg) {                    
                    // The XML is available in the service message and does not have to be reparsed.
                    Document doc = outMsg.getXMLDoc();
                    if(null != doc) {   
                        cat.verbose("Out Document is: " + YFCDocument.getDocumentFor(doc).getString());
                    }else {
                        cat.verbose("Out XML is: " + outMsg.getXMLData());
                    }
                }    
            }
        } catch (Exception e) {
            // Nothing is rethrown. The caller learns of the failure only through notifyException,
            // when the callback implements ExceptionNotificationCallback, and through the
            // exception XML set on the message. A YFSException supplies its message, a
            // YFCException its XML error buffer, and any other exception is wrapped in a new
            // YFCException to obtain one.
            try {
                cat.fatal(G11N.getString("resources/afc",
                        "Exception while processing message for Service: {1}",
                        new String[] { flowName }), e);
                if (callback instanceof ExceptionNotificationCallback) {
                    ((ExceptionNotificationCallback) callback)
                            .notifyException(e);
                }
                
                if(e instanceof YFSException) {
                    message.setExceptionXMLData(((YFSException)e).getMessage());
                }
                else if(e instanceof YFCException) {
                    YFCException eyfc = (YFCException)e;
                    message.setExceptionXMLData(eyfc.getXMLErrorBuf());
                }
                else {
                    YFCException exception = new YFCException(e);
                    message.setExceptionXMLData(exception.getXMLErrorBuf());
                }
            } catch (Exception er) {
                // If reporting fails, a generic fatal entry is logged and the current thread's
                // stack is printed, and still nothing reaches the caller.
                cat.fatal(G11N.getString("resources/afc","Exception while processing message for Service: {1}",new String[]{flowName}), new YFCException("Fatal Error"));
                Thread.dumpStack();
            }
        }
    }

    /**
     * Running this object on a thread does nothing; start() is the entry point.
     */
    public void run() {
    }

    public void start() {
        initConfig();

        // Need to check that the encrypt cleartext property is valid.
        YFCConfigurator.getInstance().validatePropertyEncryption();

        // Needs _scMap and errorContext from initConfig. The scheduler it creates is used by the
        // heartbeats, the server manager and the shutdown path.
        initAdmin();
        initCtxPool();
        initServices();
        // If heartbeat setup throws, the server is annihilated and start returns, unless
        // rmi.ignoreBindingException is true. In that case startup continues, and heartbeats that
        // were not yet scheduled are skipped.
        try {
            createAndScheduleHeartbeat();
        } catch (Exception e) {
            cat.error(e);
            if (!YFCConfigurator.getInstance().getBooleanProperty("rmi.ignoreBindingException",false)) {
                cat.fatal(G11N.getString("resources/afc", "Shutting down server due to exception"));
                scheduler.annihilate(true);
                return;
            }
        }

        try {
            initServerManager();
        } catch (Exception e) {
            cat.fatal(G11N.getString("resources/afc",
                    "Exception while connecting to the RemoteManager"), e);
        }
        
        
        runInitialTrigger();
        startServices();
        String prop = YFCConfigurator.getInstance().getProperty("enable.jdbc.tracking","false");
        // Tracking is enabled if either the system property or the configurator property is true.
        // The monitor runs at once and then every 600000 ms.
        if (Boolean.getBoolean("enable.jdbc.tracking") || Utils.isTrue(prop)) {
            cat.info(G11N.getString("resources/afc", "Scheduling JDBC Tracking Monitor"));
            // 10 minutes in millis
            _timer.schedule(new JDBCMonitor(), 0, 600000);
        }
            
        
        cat.info(G11N.getString("resources/afc",
                "Successfully started all services for Server: {1}",
                new String[] { _serverName }));
    }

    
    /**
     * Schedules one heartbeat per context in _scMap, each carrying _serviceMap. adapterName is
     * passed as the base server id until one createRecord call returns non-null; after that, the
     * rest get null. Example with contexts A, B and C: if A's record is null, B also gets
     * adapterName; if B's record is returned, C gets null. Every heartbeat is scheduled whatever
     * createRecord returns, and an UnknownHostException from getLocalHost propagates to start().
     */
    private void createAndScheduleHeartbeat() throws Exception {
        // No heartbeat when no sub flows were configured
        if (_serviceMap == null)
            return;

        Iterator it = _scMap.keySet().iterator();
        boolean hasValidId = false;
        while (it.hasNext()) {
            ServiceContext sc = (ServiceContext) _scMap.get(it.next());
            String baseServerId = hasValidId ? null : adapterName;

            SchedulableHeartbeat hb = new SchedulableHeartbeat(sc,
                    _serverName, baseServerId, InetAddress.getLocalHost()
                            .getHostName(), _serviceMap,"INTEGRATION");
          
            if (hb.createRecord() != null) {
                hasValidId = true;
            }
            scheduler.scheduleHeartbeat(hb);
        }
    }
    

  


    /**
     * Starts every context only after the initial triggers were sent. A ServiceException stops the
     * loop and is rethrown wrapped.
     */
    public void startServices() {
        try {
            Iterator it = _scMap.values().iterator();
            while (it.hasNext()) {
                serviceContext = (ServiceContext)it.next();
                serviceContext.startServices();
            }
            return;
        } catch (ServiceException e) {
            throw new AdapterException(e);
        }
    }

    private void initCtxPool() {
        YFSContextManager.getInstance().initialize();
    }



    public void onInit() throws ClientException {
    }

    public void onTerminate() throws ClientException {
    }

    /**
     * A missing or blank first argument prints a message and exits with status 0.
     * InvalidConfigurationException is printed and AdapterException is logged as fatal; other
     * exceptions propagate out of main.
     */
    public static void main(String[] args) throws Exception {
        String serverName = "";
        try {
            if (args == null) {
                G11N.printErrString("resources/afc",
                        "Need Server Name as an argument");
                System.exit(0);
            }
            if (args.length < 1) {
                G11N.printErrString("resources/afc",
                        "Need server name as an argument");
                System.exit(0);
            }
            if(YFCCommon.isVoid(args[0])){
                G11N
                        .printErrString("resources/afc",
                                "Server name should be passed as the first argument.");
                System.exit(0);
            }
            System.setProperty("vendorExt", "Agent");
            serverName = args[0];
            
            // Parse Options
            parseOptions(args);
            
            YCPAppStampingInfo.getInstance().setServerName(serverName);
            YCPAppSingleTon.setInAppServer(false);
            YCPToolsSingleton.setIsToolsJVM(false);

            // Abort on failure is on only during system initialization. Any exception there prints
            // the stack and exits with status 0, and the flag is cleared before the adapter
            // starts.
            YFCConfigurator.getInstance().setAbortOnIntializationFailure(true);
            try {
                Class.forName("com.pelmevel.yfs.core.YFSSystem");
                YCPSystem.initializeCacheManagement();
                YFSSystem.initializeEntities();
                PLTActivityTrackingHelper.initialize();
            } catch (Exception e) {
                G11N.printErrString("resources/afc", "System intialization Failed!");
                e.printStackTrace();
                System.exit(0);
            }
            YFCConfigurator.getInstance().setAbortOnIntializationFailure(false);

            // Config type 1 is what enables the error context path in initConfig.
            ConfigurationHelper helper = new ConfigurationHelper(serverName, 1);
            IntegrationAdapter adapter = new IntegrationAdapter(helper,
                    serverName);
            adapter.start();
        } catch (InvalidConfigurationException e) {
            e.printStackTrace();
            G11N
                    .printErrString(
                            "resources/afc",
                            "Could not configure adapter successfully for serverName: {1}",
                            new String[] { serverName });
        } catch (AdapterException e) {
            cat.fatal(G11N
                    .getString(
                            "resources/afc",
                            "Could not start adapter successfully for serverName: {1}",
                            new String[] { serverName }), e);
        }
    }

    /**
     * Reads the arguments after the server name. For {"S1","c7","-jvmid","j1"}, the second
     * argument has no leading dash, so colonyId is "c7", startpos becomes 2 and the parser
     * receives {"-jvmid","j1"}. For {"S1","c7"}, startpos equals the length, so options stay
     * empty.
     */
    private static void parseOptions(String[] args) {
        String colonyId = null;
        Map<String,String> options;
        if (args.length > 1) {
            int startpos = 1;
            // a second argument without a leading dash is the colony id
            if(!args[1].startsWith("-")){
                colonyId = args[1];
                startpos++;
            }
            if(startpos < args.length){
                String[] argbuff = new String[args.length - startpos];
                System.arraycopy(args, startpos, argbuff, 0, args.length - startpos);
                ArgumentParser argParser = new ArgumentParser(argbuff, false);
                options = argParser.getOptions();
            } else
                options = Collections.emptyMap();
        } else
            options = Collections.emptyMap();
        
        // The colonyid option is used only when no positional colony id was given.
        if(YFCCommon.isVoid(colonyId)){
            colonyId = options.get("colonyid");
        }
        // A non-empty colony id is added as the thread fact ColonyId.
        if (colonyId != null && !"".equals(colonyId)) {
            ThreadFactAppender.getInstance().addFact("ColonyId", colonyId);
        }
        // Each remaining option is applied only when not void. jvminstance and jvmcacheid become
        // system properties of the same names, rmiports becomes sci.rmi.portrange, and jvmid is
        // set on ServerCfg.
        String jvminstance = options.get("jvminstance");
        if(!YFCCommon.isStringVoid(jvminstance)) {
            System.setProperty("jvminstance",jvminstance);
        }
        String rmiPort = options.get("rmiports");
        if (!YFCCommon.isVoid(rmiPort)) {
            System.setProperty("sci.rmi.portrange", rmiPort);
        }
        String jvmid = options.get("jvmid");
        if (!YFCCommon.isVoid(jvmid)) {
            ServerCfg.getInstance().setJvmId(jvmid);
        }
        // JVMCacheID
        String jvmcacheid = options.get("jvmcacheid");
        if (!YFCCommon.isStringVoid(jvmcacheid)) {
            System.setProperty("jvmcacheid", jvmcacheid);
        }
        
        
    }
}
