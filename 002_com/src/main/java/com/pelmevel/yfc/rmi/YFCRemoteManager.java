/*
 * Keeps one manager per process that publishes a single remote object over RMI and passes each
 * call it receives, by name, to a locally registered object through reflection. Static blocks
 * build the singleton and read the port and host settings. getInstance then exports the remote
 * object and runs init once a server id has been set, and closeInstance undoes both. The
 * registered objects, the JNDI parameters and the initialized flag are static, so every instance
 * shares them. Broadcasts to other servers are handed to YFCRemoteUtils.
 */
package com.pelmevel.yfc.rmi;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RemoteStub;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;

/**
 * This class provides the methods to support Remote invocation. Instances of
 * remote Objects are registered using the below methods In addition several
 * broadcast methods are provided to invoke the same on all servers. Only for
 * internal use
 * 
 */
@SuppressWarnings({"all"})
public class YFCRemoteManager implements Serializable {
	private static YFCLogCategory cat = YFCLogCategory
			.instance(YFCRemoteManager.class.getName());

	private static final String SEPARATOR = "_";

	/** used as key in context to identify a particular server **/
	protected static String thisInstanceName = null;

	/** to create unique binding names for objects registered during a particular instance **/
	protected static int MIN_JNDI_NAME_INCR = 0;

	/** to create unique binding names for objects registered during a particular instance **/
	protected static int MAX_JNDI_NAME_INCR = 999;

	/** is inited **/
	protected static boolean initialized = false;

	/** context params map **/
	protected final static Map paramMap = new HashMap();

	/** all objects managed by this remoting package. **/
	protected final static Map myObjs = new HashMap();

	private String serverType = null;

	private String thisServerId = null;

	private String traceType = null;

	private String traceGroup = null;

	// Creation time in milliseconds. init copies it to the remote object, and isConnected treats a
	// bound object carrying a different value as not this instance.
	private long myHeartBeat = System.currentTimeMillis();

	// Zero means no RMI port was configured, and then getInstance never takes the custom-socket
	// export path.
	private static int rmiPort = 0;
	private static RMIServerSocketFactory serverSocketFactory;
	private static RMIClientSocketFactory clientSocketFactory;

	// Created by getMyInstance, exported by getInstance and unexported by closeInstance.
	private static YFCRemoteObjectInterface _remoteObj = null;

	private static Remote _remoteStub = null;

	// Filled by YFCRemoteExporter through a one-element array. It stays -1 on the custom-socket
	// path, so init then logs no port.
	private static int _portNumber = -1;

	private static YFCRemoteManager _instance;

	static {
		// This runs after the field initializers above, so cat, paramMap and myObjs already exist.
		// It runs before the port and socket factory blocks below, which getMyInstance does not
		// need.
		try {
			_instance = getMyInstance();
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			throw yex;
		} catch (Throwable th) {
			// For a throwable that is not an Exception, only its message is kept.
			YFCException yex = new YFCException(th.getMessage());
			throw yex;
		}
	}

	static {
		// A value that is not an integer is logged, and rmiPort stays 0.
		String val = Manager.getProperty("jnprmiport2");
		if (val != null) {
			try {
				rmiPort = Integer.parseInt(val);
			}catch(Exception e){
				cat.error(G11N.getString("resources/afc","jnprmiport2 property is not a number : "), e); 
			}
		}
	}
	static {
		// Without jnp_host both factories stay null. If the client factory constructor fails, the
		// server factory may already be set while the client one stays null, and getInstance needs
		// both.
		String jnp_host = Manager.getProperty("jnp_host");
		serverSocketFactory = null;
		clientSocketFactory = null;
		if (jnp_host != null) {
			try {
				serverSocketFactory = new YFCAddrSocketFactory(jnp_host);
				clientSocketFactory = new YFCAddrClientFactory(jnp_host,
					rmiPort);
			} catch (Exception e) {
				cat.error(G11N.getString("resources/afc","Error while instantiate YFCAddrSocketFactory or YFCAddrClientFactory : "), e);
			}
		}
	}

	private static boolean _isLocalInvocation = false;


	public synchronized static YFCRemoteManager getCurrentInstance() {
		return _instance;
	}

	/**
	 * Set the server id
	 * 
	 * @param serverId
	 */
	public void setServerId(String serverId) {
		// The id can be set only once per instance, and a second call throws even when it passes
		// the same value.
		if (thisServerId == null) {
			thisServerId = serverId;
		} else {
			throw new IllegalStateException("Trying to reset the server id to "
					+ serverId + ", already set to " + thisServerId);
		}
	}

	/**
	 * Get the server id
	 * 
	 * @return
	 */

	public String getServerId() {
		if (thisServerId == null) {
			throw new IllegalStateException("Server id has not been set");
		}
		return thisServerId;
	}

	/**
	 * to get YRMInstance
	 * 
	 * @return
	 */
	public static synchronized YFCRemoteManager getInstance() {
		// _instance is null after closeInstance. The new instance has no server id, so unless
		// local mode is already on, the check below switches to local mode.
		if (_instance == null) {
			_instance = getMyInstance();
		}

		if (_isLocalInvocation == true) {
			return _instance;
		}

		// Without a server id nothing can be named remotely, so local mode is switched on. Every
		// later call then returns at the check above until setIsLocalInvocation(false) is called.
		if (_instance.thisServerId == null) {
			setIsLocalInvocation(true);
			return _instance;
		}
		if (!initialized) {
			try {
				// The custom socket factories are used only when the vendor is noapp, a port was
				// configured and both factories were built. Otherwise YFCRemoteExporter picks the
				// port and reports it through portInfo[0].
				if("noapp".equalsIgnoreCase(Manager.getVendor()) && rmiPort != 0 && clientSocketFactory != null && serverSocketFactory != null){
					_remoteStub = UnicastRemoteObject.exportObject(_remoteObj, rmiPort, clientSocketFactory, serverSocketFactory);				
				} else {
					int[] portInfo = new int[1];
					
					_remoteStub = YFCRemoteExporter.exportObject(_remoteObj, portInfo);
					_portNumber = portInfo[0];
				}				
			} catch (java.rmi.RemoteException e) {
				// An export failure is only logged. initialized still becomes true below, so the
				// export is not tried again.
				cat.fatal(G11N.getString("resources/afc","Could not export remote object"), e);
			}
		}
		try {
			if (!initialized) {
				// The flag is set before init runs, so if init throws, later calls do not run init
				// again.
				initialized = true;
				_instance.init();
			}
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			throw yex;
		}
		return _instance;
	}


	/**
	 * Method to close the instance.
	 * 
	 * @throws RemoteException
	 */
	public static void closeInstance() throws RemoteException {
		// Does nothing until getInstance has completed export and init. An unexport error is only
		// logged, and the registry is still cleared, the singleton dropped and the flag reset.
		if (!initialized) {
			return;
		}
		try {
			UnicastRemoteObject.unexportObject(_remoteObj, true);
			cat.info(G11N.getString("resources/afc", "Unregister successful"));
		} catch (Exception ex) {
			cat.error(G11N.getString("resources/afc", "Error while exporting the object"), ex);
		}
		_instance.unRegister();
		setInstance(null);
		initialized = false;
	}


	public YFCRemoteManager() throws RemoteException {
		// Captures the caller's log trace group and type. Both are kept only when neither is void,
		// and invoke registers them around each reflective call.
		traceGroup = YFCLogRegistry.getCurrentGroup();
		traceType = YFCLogRegistry.getCurrentTraceable();
		if ((YFCCommon.isVoid(traceType))
				|| (YFCCommon.isVoid(traceGroup))) {
			traceType = null;
			traceGroup = null;
		}
	}
	
	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	public String getServerType() {
		return serverType;
	}

	/**
	 * Client can call this method to release required resources
	 * 
	 */
	public void unRegister() {
		cat.debug("Unregister all");
		try {
			// myObjs is static, so this removes objects registered through any instance.
			myObjs.clear();
			cat.debug("Unregister complete....");
		} catch (Exception ex) {
			cat.error(G11N.getString("resources/afc","Error in unRegister method.."));
		}
	}

	public void unRegisterRemoteManagerInstance(Context oCtx, String name) {
	}

	// Builds a manager, loads the JNDI parameters into the shared map and creates the fresh remote
	// object that getInstance later exports.
	private static synchronized YFCRemoteManager getMyInstance() {
		try {
			YFCRemoteManager oInst = new YFCRemoteManager();
			oInst.initParamsMap();
			_remoteObj = new YFCRemoteObject();	
			return oInst;
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	private void initParamsMap() {
		Properties configProps = YFCConfigurator.getInstance().getProperties();
		for (Enumeration names = configProps.propertyNames(); names
				.hasMoreElements();) {
			String key = (String) names.nextElement();
			String value = configProps.getProperty(key);
			// Keys with the yfsjndi.jmx. prefix are copied with the prefix removed; for example,
			// yfsjndi.jmx.java.naming.provider.url becomes java.naming.provider.url. Void values
			// are skipped.
			if (key.startsWith("yfsjndi.jmx.")
					&& !YFCObject.isVoid(value)) {
				paramMap.put(key.substring("yfsjndi.jmx.".length()), value);
			}
		}
		// The yfs.context fallback applies only when no prefixed key was found and a provider URL
		// is set. The factory class and referral are copied even when null, and getContext filters
		// those out.
		if (paramMap.isEmpty()) {
			if (!YFCCommon.isVoid(YFCConfigurator.getInstance().getProperty(
					"yfs.context.provider.url"))) {
				paramMap.put("java.naming.factory.initial", YFCConfigurator
						.getInstance().getProperty("yfs.context.factory.class"));
				paramMap.put("java.naming.provider.url", YFCConfigurator
						.getInstance().getProperty("yfs.context.provider.url"));
				paramMap.put("java.naming.referral", YFCConfigurator
						.getInstance().getProperty("yfs.context.referral"));
				if (!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty(
						"yfs.security.principal"))) {
					paramMap.put("java.naming.security.principal",
							YFCConfigurator.getInstance().getProperty(
									"yfs.security.principal"));
				}
				if (!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty(
						"yfs.security.credentials"))) {
					paramMap.put("java.naming.security.credentials",
							YFCConfigurator.getInstance().getProperty(
									"yfs.security.credentials"));
				}
			}
		}
	}

	/**
	 * User defined context params
	 * 
	 * @param params
	 */
	private Map setParamsMap(Map params) {
		// Merges into the shared static map, so a later value for a key overrides the earlier one
		// for every instance.
		paramMap.putAll(params);
		return paramMap;
	}

	protected Map getParamsMap() {
		return paramMap;
	}

	private static void setInstance(YFCRemoteManager val) {
		_instance = val;
	}

	private void init() {
		try {
			// getServerId throws if no id is set, but getInstance reaches init only after
			// confirming that one exists.
			thisInstanceName = getServerId();

			cat.debug("Initializing context");
			((YFCRemoteObject) _remoteObj).setHeartBeat(myHeartBeat);
			((YFCRemoteObject) _remoteObj).setName(thisInstanceName);
			
			if (_portNumber > 0) {
				cat.info(G11N.getString("resources/afc","Server {1} registered on port {2}.", new String[] {thisInstanceName, Integer.toString(_portNumber)}));				
			} else {
				cat.info(G11N.getString("resources/afc","Server {1} registered.", new String[] {thisInstanceName})); 					
			}			
			
			cat.debug("Context Intialized");		

			// Lets the YFCRemoteUtils implementation set up its external cache once this server is
			// named.
			initExternalCache();

		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			throw yex;
		}
	}

	// Joins the name and number with an underscore; for example, makeName("cache", 3) gives
	// "cache_3".
	protected String makeName(String name, int id) {
		return name + SEPARATOR + String.valueOf(id);
	}

	/**
	 * Retrieves object that is bound to the name
	 * 
	 * @param oCtx
	 * @param name
	 * @return
	 */
	protected Object getBoundObject(Context oCtx, String name) {
		// A missing name returns null instead of throwing, and any other naming error is wrapped
		// in YFCException.
		try {
			return oCtx.lookup(name);
		} catch (NameNotFoundException e) {
			return null;
		} catch (Exception e) {
			YFCException yex = new YFCException(e);
			throw yex;
		}
	}

	/**
	 * returns the context used in this object. It uses the param map to create
	 * an initialcontext
	 * 
	 * @return
	 */
	protected Context getContext() {
		Context jndiContext = null;
		try {
			// Hashtable rejects null keys and values, so entries with either null are left out. A
			// new InitialContext is built on every call.
			Hashtable map = new Hashtable();
			for (Iterator it = getParamsMap().entrySet().iterator(); it
					.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				if (entry.getKey() != null && entry.getValue() != null) {
					map.put(entry.getKey(), entry.getValue());
				}
			}
			cat.debug("Initial Context creation");
			jndiContext = new InitialContext(map);
			cat.debug("Jndi Context obtained");
			return jndiContext;
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			throw yex;
		}
	}

	@SuppressWarnings("unchecked")
	public Map getBoundNameObjects(Context oCtx, String name) {
		Map boundObjs = new HashMap();
		String serverName = null;
		try {
			// Lists the root of the given context and looks each name up again. A name that is
			// gone by lookup time yields null and is skipped.
			NamingEnumeration ne = oCtx.list("");
			while (ne.hasMore()) {
				Object oNameClassPair = ne.next();
				serverName = ((NameClassPair) oNameClassPair).getName();
				Object o = getBoundObject(oCtx, serverName);
				if (o != null) {
					boundObjs.put(serverName, o);
				} else {
					cat.debug("Null binding for: " + serverName);
				}
			}
			return boundObjs;
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			throw yex;
		}
	}

	public void remoteCleanup() {
	}

	@SuppressWarnings("unchecked")
	public Map broadcast(final String serverName, final String objName,
			final String methodName, final Class[] ca, final Object[] args)
			throws RemoteException {
		return broadcast(serverName, objName, methodName, ca, args, false);
	}

	@SuppressWarnings("unchecked")
	public Map broadcast(final String serverName, final String objName,
			final String methodName, final Class[] ca, final Object[] args,
			final boolean ignoreCurrentServer) throws RemoteException {

		// ignoreCurrentServer is passed on to the loaded YFCRemoteUtils implementation, and its
		// result map is returned unchanged.
		return YFCRemoteUtils.getInstance().broadcast(serverName, objName, methodName, ca, args, ignoreCurrentServer);
	}


	public Object invoke(String objectName, String methodName, Class[] ca,
			Object[] args) {
		Object oRet = null;
		cat.debug("myObjs contains: ");
		Set key = myObjs.keySet();
		// The registry is dumped only when debug logging is on. Keys are Strings because register
		// takes a String name.
		if (cat.isDebugEnabled()) {
			Iterator it = key.iterator();
			while (it.hasNext()) {
				String key1 = (String) it.next();
				cat.debug("myObjs key: " + key1);
				cat.debug("myObjs object: " + myObjs.get(key1));
			}
		}

		// An unknown name returns null, the same as a method that returns null or void.
		if (myObjs.containsKey(objectName)) {
			Object oObj = myObjs.get(objectName);
			cat.debug("myObjs : " + oObj.toString());
			oRet = invoke(oObj, methodName, ca, args);
		} else {
			cat.verbose("Unknown RMI object: " + objectName);
		}
		return oRet;
	}

	public Object invoke(Object obj, String methodname, Class[] ca,
			Object[] args) {
		Object retVal = null;
		// The trace pair stored by the constructor is active only for this call. It is removed in
		// finally even when the call throws.
		if (traceType != null) {
			YFCLogRegistry.add(traceGroup, traceType);
		}
		try {
			cat.debug("invoke detail for: " + methodname);
			cat.verbose("class name: " + obj.getClass());
			if (cat.isVerboseEnabled() && args != null) {
				for (int i = 0; i < args.length; i++) {
					cat.verbose("arg[" + i + "]=" + args[i]);
				}
			}

			try {
				// getMethod finds only public methods, inherited ones included, whose parameter
				// types match ca exactly. Otherwise it throws NoSuchMethodException, which the
				// last catch wraps.
				Method met = obj.getClass().getMethod(methodname, ca);
				cat.debug("method name is: " + met.getName());
				if (met != null) {
					retVal = met.invoke(obj, args);
					if (cat.isVerboseEnabled()) {
						if (retVal instanceof Object[]) {
							cat.verbose("return of " + methodname + " array: "
									+ Arrays.toString((Object[])retVal));
						} else {
							cat.verbose("return of " + methodname + ": "
									+ retVal);
						}
					}

				} else {
					cat.debug("Method not found for: " + methodname);
				}
			} catch (InvocationTargetException e) {
				// The target method's exception is unwrapped so callers see the real cause. An
				// Error is wrapped together with the reflective exception instead.
				Throwable t = e.getTargetException();
				YFCException yex;
				if (t instanceof Exception) {
					yex = new YFCException((Exception) t);
				} else {
					yex = new YFCException(e);
				}
				throw yex;
			} catch (Exception ex) {
				YFCException yex = new YFCException(ex);
				throw yex;
			}
		} finally {
			if (traceType != null) {
				YFCLogRegistry.remove(traceGroup, traceType);
			}
		}
		return retVal;
	}

	/**
	 * returns all registered objects for the basename
	 * 
	 * @param baseName
	 * @return
	 */
	protected Map getRegisteredObjectsForBaseName(String baseName) {
		cat.debug("getRegisteredObjectsForBaseName for: " + baseName);
		// Keeps a Map under baseName in the same registry that register uses. An empty one is
		// created on the first request, and the map itself is returned, so changes to it show up
		// in the registry.
		Map m = (Map) myObjs.get(baseName);
		if (m == null) {
			m = new HashMap();
			cat.debug("new map for: [" + baseName + "]");
			myObjs.put(baseName, m);
		}
		return m;
	}

	public String register(String baseName, Object obj) {
		try {
			// A duplicate baseName replaces the earlier object without any warning.
			myObjs.put(baseName, obj);
		} catch (Exception e) {
			YFCException yex = new YFCException(e);
			throw yex;
		}
		return baseName;
	}




	public static boolean isAlive() {
		// True from the first full getInstance until closeInstance, even if the export failed.
		return initialized;
	}

	private boolean isConnected(Context oCtx) {
		try {
			cat.debug("Checking if this instance is connected....."
					+ this.getName());

			// Looks up its own name in the context and returns true only when the object found
			// there is a remote object with the same heartbeat. Any exception, including a failed
			// remote call, yields false.
			Object oObj = getBoundObject(oCtx, this.getName());

			if (oObj == null) {
				return false;
			}
			if (!((YFCRemoteObjectInterface.class.isAssignableFrom(oObj
					.getClass())) || oObj instanceof YFCRemoteObjectInterface)) {
				return false;
			}
			cat.debug("Now checking heart beat.....");
			YFCRemoteObjectInterface oMgr = (YFCRemoteObjectInterface) oObj;
			if (getHeartBeat() == oMgr.getHeartBeat()) {
				cat.debug("Heart beat ok....");
				return true;
			} else {
				cat.debug("Heartbeat check failed... Have to reconnect");
			}

		} catch (Exception ex) {
		}
		return false;
	}

	public String getName() {
		return thisInstanceName;
	}

	public static void setIsLocalInvocation(boolean b) {
		cat.info(G11N.getString("resources/afc","Local mode is being set.... {1}", new String[] {Boolean.toString(b)}));
		// While this is true, getInstance skips export and init entirely.
		_isLocalInvocation = b;
	}

	public static boolean isLocalInvocation() {
		return _isLocalInvocation;
	}


	@SuppressWarnings("unchecked")
	public static Map broadcastUnRegistered(String serverName, String objName,
			String methodName, Class[] ca, Object[] args)
			throws RemoteException {

		return broadcastUnRegistered(serverName, objName, methodName, ca,
				args, false);
	}

	@SuppressWarnings("unchecked")
	public static Map broadcastUnRegistered(String serverName, String objName,
			String methodName, Class[] ca, Object[] args,
			boolean ignoreCurrentServer) throws RemoteException {
		// Uses _instance directly instead of getInstance, so it neither exports nor initializes
		// the manager.
		Map oMap = _instance.broadcast(serverName, objName, methodName, ca,
				args, ignoreCurrentServer);
		return oMap;
	}

	public long getHeartBeat() {
		return myHeartBeat;
	}

	public Remote getRemoteStub() {
		return _remoteStub;
	}

	private void initExternalCache() {
		YFCRemoteUtils.getInstance().initializeExternalCache();
	}

}
