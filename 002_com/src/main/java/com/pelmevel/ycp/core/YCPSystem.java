/*
 * Startup helper for an application server JVM, driven entirely by static methods. Loading the
 * class checks the management properties. initialize() runs preinitialize() and then
 * postinitialize(). The first validates property encryption, registers the cache manager with the
 * remote manager, loads the data cache, sets up user-exit locking and applies trace levels read
 * from the database to the logger. The second publishes this JVM as a remote "Server" object under
 * a name from getServerName(). The only shared mutable state is the flag that limits the
 * missing-name warning to one.
 */
package com.pelmevel.ycp.core;

import com.ibm.sterling.G11N;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.lock.YCPLockManager;
import com.pelmevel.ycp.sys.ManagementProperties;
import com.pelmevel.ycp.sys.YSYSAdminManager;
import com.pelmevel.ycp.sys.admin.YCPLoggerImpl;
import com.pelmevel.ycp.sys.admin.YantraServer;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;

public class YCPSystem {
  private static YFCLogCategory cat = YFCLogCategory.instance(YCPSystem.class);

  static {
    // Failures here are printed and logged but not rethrown, so the class still loads and its
    // methods stay callable.
    try {
      YCPSystem.intializeManagementProperties();
    }
    catch (Exception ex) {
      System.err.println("Application failed to initialize !");
      System.err.println(ex.getMessage());

      cat.error(new YFCException(ex));
    }
  }

  // Ensures the missing server name warning is only logged once.
  static boolean serverNameWarnLogged = false;

  /**
   * Server registration runs last, after caches, locking and tracing are ready.
   */
  public static void initialize () {
    preinitialize();
    postinitialize();
  }

  public static void postinitialize () {
           handleServerRegistration();
  }

  public static void preinitialize () {
     YFCConfigurator.getInstance().validatePropertyEncryption();
    registerCacheManager();
    initializeCacheManagement();
    initializeUECallsSetup();
    initializeTrace();
  }

  private static void initializeUECallsSetup () {
    YCPLockManager.getInstance().initialize("UserExit");
  }

  public static void registerCacheManager () {
    try {
      // The name the remote manager assigns is stored on the cache manager. On failure the error
      // is only printed and startup carries on without it.
      String name = YFCRemoteManager.getCurrentInstance().register(
          "CacheManager", YFCCacheManager.getInstance());
      YFCCacheManager.setName(name);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      System.out
          .println("Error in registering Cache Manager with Remote Manager! Application should be restarted.");

    }
  }

  /**
   * Verify that the management properties are loaded.
   *
   */

  public static void intializeManagementProperties () {
    cat.debug("Initializing management properties...");
    // A load failure is logged at debug level only and raises nothing.
    if (!ManagementProperties.getInstance().verifyLoaded()) {
      cat.debug("Unable to load management properties");
    }
  }

  /**
   * Initialize the remote manager
   */

  public static void initializeRemoteManager () {
    cat.debug("Initializing remote manager...");
    // Called only for its side effect of creating the remote manager instance.
    YFCRemoteManager.getCurrentInstance();

    cat.debug("remote manager initialized...");
  }

  /* initialize the trace flag cache */

  public static void initializeTrace () {
    cat.debug("Initializing logs...");
    YCPLoggerImpl oTrc = YCPLoggerImpl.getInstance();
    // register the manager
    YFCRemoteManager.getCurrentInstance().register("Logger", oTrc);
    addTraceables(oTrc);
  }

  /**
   * Handle server registration
   */

  public static void handleServerRegistration () {
    try {
      cat.debug("Server registration....");
      // make the YantraServer in to a RemoteObject
      YantraServer aServer = YantraServer.getInstance();
      aServer.setServerType("ApplicationServer");
      aServer.setServerName(getServerName());
      // The server id is the remote manager's own name, so it matches the key other instances see
      // in broadcast results.
      String id = YFCRemoteManager.getInstance().getName();
      aServer.setServerId(id);
      cat.debug("Registring a server with id " + id);
      YFCRemoteManager.getInstance().register("Server", aServer);
    }

    catch (Exception ex) {
      // Wrapped, logged and rethrown so a failed registration aborts initialize().
      YFCException yex = new YFCException(ex);
      cat.error(yex);
      throw yex;
    }
  }

  /**
   * Return the server name, truncated to 40 characters
   */

  public static String getServerName () {
    // Lookup order is SCI.Server.Name, then Yantra.Server.Name, then weblogic.Name, then the host
    // name. Every result is cut to 40 characters. A 50-character weblogic.Name therefore returns
    // its first 40 characters.
    String aName = System
        .getProperty("SCI.Server.Name");
    if (YFCObject.isVoid(aName)) {
      aName = System
          .getProperty("Yantra.Server.Name");
    }
    if (YFCObject.isVoid(aName)) {
      aName = System.getProperty("weblogic.Name");
      if (YFCObject.isVoid(aName)) {

        // getHostName() returns "" when the host cannot be resolved, so the server name can be
        // empty here.
        String serverName = getHostName();
        if (serverName.length() > 40) {
          serverName = serverName.substring(0, 40);
        }
        // Only the weblogic.Name and host-name fallbacks warn, and the static flag lets each JVM
        // warn once.
        if (!serverNameWarnLogged) {
          cat.warn("SCI.Server.Name not specified using: " + serverName);
          serverNameWarnLogged = true;
        }

        return serverName;
      }
      else {
        if (aName.length() > 40) aName = aName.substring(0, 40);
        if (!serverNameWarnLogged) {
          cat.warn("SCI.Server.Name not specified using: " + aName);
          serverNameWarnLogged = true;
        }

        return aName;
      }
    }
    else {
      if (aName.length() > 40) {
        aName = aName.substring(0, 40);
      }
      return aName;
    }

  }

  private static String getHostName () {
    try {
      InetAddress addr = InetAddress.getLocalHost();
      // UnknownHostException is swallowed and the method falls through to return an empty string.
      return addr.getHostName();
    }
    catch (UnknownHostException e) {
    }
    return "";
  }

  public static void initializeCacheManagement () {
    try {
      cat.info(G11N.getString(
          "resources/afc",
          "Initializing data cache..."));
      YCPCacheSetup.getInstance().init();
    }
    catch (Exception ex) {
      // Cache setup failure is wrapped, logged and rethrown, so preinitialize() stops before the
      // user-exit and trace setup.
      YFCException yex = new YFCException(ex);
      cat.error(yex);
      throw yex;
    }
  }

  private static void addTraceables (YCPLoggerImpl oTrc) {
    YFSContext oCtx = null;
    try {
      // Bootstrap
      oCtx = new YCPContext("system", "YCPSystem");
      if (!YFCCommon.isVoid(oCtx)) {
        YFCDocument aDoc = YSYSAdminManager.getTraceListFromDb(oCtx, null);
        addTraceable(aDoc, oTrc);
      }
    }
    catch (Exception ex) {
      YFCException yex = new YFCException(ex);
      yex.setAttribute("AdditionalInfo",
          "Failed to enable component trace during startup.");
      cat.error(yex);
    }
    finally {
      if (!YFCCommon.isVoid(oCtx)) {
        oCtx.close(); // Release the connection
      }
    }
  }

  /**
   * add traceables
   *
   * @param oTrc
   */

  private static void addTraceables (String name, YCPLoggerImpl oTrc) {
    try {
      // This instance's own name is used below to skip its own reply in the broadcast results.
      String thisInstance = YFCRemoteManager.getInstance().getName();
      String type = null;
      // Asks every instance's "Logger" for getTraceables with a null type. The returned map is
      // keyed by instance name.
      Map oMap = YFCRemoteManager.getInstance().broadcast("ALL",
          "Logger",
          "getTraceables",
          new Class[] { String.class },
          new Object[] { type });
      cat.timer("Adding tracebles.........");
      boolean added = false;
      for (Iterator i = oMap.keySet().iterator(); i.hasNext();) {
        String oName = (String) i.next();
        if (YFCObject.equals(oName, thisInstance)) {
        }
        else {
          cat.debug("Setting from server " + oName);
          Object o = oMap.get(oName);
          // Only String replies are parsed as XML documents, and any other reply type is ignored.
          if (o instanceof String) {
            YFCDocument aDoc = YFCDocument.getDocumentFor((String) o);
            addTraceable(aDoc, oTrc);
            added = true;
          }
        }
      }
      if (!added) return;
    }
    catch (Exception ex) {
      YFCException yex = new YFCException(ex);
      cat.error(yex);
    }
  }

  /**
   * add traceables
   *
   * @param aDoc
   * @param oTrc
   */

  private static void addTraceable (YFCDocument aDoc, YCPLoggerImpl oTrc) {
    // A null logger or document makes this a no-op.
    if (oTrc == null || aDoc == null) return;
    YFCElement root = aDoc.getDocumentElement();
    // Each child element of the root gives Type, Name and Level attributes, which are passed
    // directly to setTraceLevel.
    for (Iterator i = root.getChildren(); i.hasNext();) {
      YFCElement aElm = (YFCElement) i.next();
      String type = aElm.getAttribute("Type");
      String aTraceable = aElm.getAttribute("Name");
      String level = aElm.getAttribute("Level");
      cat.debug("Adding traceable " + type + " " + aTraceable);
      oTrc.setTraceLevel(type, aTraceable, level);
    }

  }

  public static void closeInstance () {
    try {
      // Errors on close are logged and not rethrown.
      YFCRemoteManager.closeInstance();
    }
    catch (Exception ex) {
      YFCException yex = new YFCException(ex);
      cat.error(yex);
    }
  }

}
