/*
 * Command-line tool whose main() loads /resources/yfs.properties into YFCConfigurator, sets up
 * logging, reads the -Live option and passes it to YFCCleanupYantraEntries before exiting. It also
 * overrides initParamsMap to build the naming environment in paramMap from configuration
 * properties. initResourcesForMain must run before any static method logs, because the log
 * category is created only there.
 */
package com.pelmevel.yfc.rmi;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.ycp.sys.ManagementProperties;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;

public class YFCRemoteCleanup extends YFCRemoteManager {
     /**
   * The category to log to.
   */
  private static YFCLogCategory cat = null;

  public YFCRemoteCleanup() throws Exception {
    super();    
  }

  /**
   * Copies every non-void property starting with "yfsjndi.jmx." into paramMap with the prefix
   * removed; for example, "yfsjndi.jmx.java.naming.provider.url" becomes the key
   * "java.naming.provider.url".
   */
  protected void initParamsMap() {
    Properties configProps =  YFCConfigurator.getInstance().getProperties();
    Enumeration names = configProps.propertyNames();
    while(names.hasMoreElements()){
      String key = (String)names.nextElement();
      String value = configProps.getProperty(key);
      if(key.startsWith("yfsjndi.jmx.") && (!YFCObject.isVoid(value))){
        paramMap.put(key.substring("yfsjndi.jmx.".length()),value);
      }
    }
    // The yfs.context.* fallback is used only when no prefixed entry was found and a provider URL
    // is set; the factory class is copied even when it is void.
    if(paramMap.isEmpty() && (!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.context.provider.url")))){
      paramMap.put("java.naming.factory.initial", YFCConfigurator.getInstance().getProperty("yfs.context.factory.class"));
      paramMap.put("java.naming.provider.url", YFCConfigurator.getInstance().getProperty("yfs.context.provider.url"));
      // Referral, principal and credentials are optional and are added only when non-void.
      if(!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.context.referral")))
            paramMap.put("java.naming.referral",YFCConfigurator.getInstance().getProperty("yfs.context.referral"));
      if(!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.security.principal"))) 
            paramMap.put("java.naming.security.principal",YFCConfigurator.getInstance().getProperty("yfs.security.principal"));
      if(!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.security.credentials")))
            paramMap.put("java.naming.security.credentials",YFCConfigurator.getInstance().getProperty("yfs.security.credentials"));
    }
  }

  private static void initResourcesForMain()
  {
    try
    {
      Properties oProp = new Properties();
      // If the resource is absent, getResourceAsStream returns null and Properties.load throws,
      // which lands in the catch block below.
      oProp.load(com.pelmevel.yfc.rmi.YFCRemoteCleanup.class.getResourceAsStream("/resources/yfs.properties"));

      // Add the properties to YFCConfigurator.
      YFCConfigurator.getInstance().addProperties(oProp);
      ManagementProperties.getInstance().verifyLoaded();
      String log4jconfig = YFCConfigurator.getInstance().getProperty("log4j.configuration");
      // When log4j.configuration is set it is resolved as a classpath resource; otherwise
      // yfs.properties itself is passed to the logging setup.
      if (null != log4jconfig) {
              YFCLogManager.configureLogging(YFCRemoteCleanup.class.getResource(log4jconfig));
      } else {
              YFCLogManager.configureLogging(YFCRemoteCleanup.class.getResource("/resources/yfs.properties"));
      }
      cat = YFCLogCategory.instance(YFCRemoteCleanup.class.getName());
    }
    catch (Exception ex)
    {
      // A failure before the category was created would leave cat null, so it is created here to
      // log the error even though logging may not be configured.
      if(cat == null)
        cat = YFCLogCategory.instance(YFCRemoteCleanup.class.getName());
      cat.error(G11N.getString("resources/afc","Failed to load properties...."), ex);
    }
  }
  public static void main(String[] args) throws Exception
  {
    initResourcesForMain();
    ArgumentParser parser = new ArgumentParser(args);
    Map options = parser.getOptions();
    // Any option at all skips the usage message; with no options the tool prints the usage and
    // exits with status 0.
    if (options.size() == 0) {
      System.out.println("Usage : java com.pelmevel.yfc.rmi.YFCRemoteCleanup -Live Y/N");
      System.exit(0);
    }
    boolean bLiveMode = false;
    // A missing Live option or a value that Utils.isTrue rejects leaves live mode off.
    if (Utils.isTrue((String) options.get("Live"))) {
      bLiveMode = true;
    }
    cat.debug("Live mode is " + bLiveMode);
    try {
      YFCCleanupYantraEntries(bLiveMode);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    System.exit(0);
  }

  private static boolean checkIfAlive(Context oCtx, Object obj,
      String serverName, boolean bLiveMode) throws Exception {
    cat.debug("Object class is " + obj.getClass());
    if (obj instanceof YFCRemoteObjectInterface
        || YFCRemoteObjectInterface.class.isAssignableFrom(obj.getClass())) {
      YFCRemoteObjectInterface oInfc = (YFCRemoteObjectInterface) obj;
      try {
        oInfc.isAlive();
        return true;
      } catch (Exception e) {
        cat.fatal(G11N.getString("resources/afc",
            "Server {1} is not alive", new String[]{serverName}), e);
        cat.fatal(e.getMessage());
        // Remove the stale entry from the naming context.
        if (bLiveMode) {
          oCtx.unbind(serverName);
        }
        return false;
      }
    }
    cat.fatal(G11N.getString("resources/afc", "Unknown object encountered...."));
    cat.fatal(G11N.getString("resources/afc",
        "Server {1} is not alive", new String[]{serverName}));
    // Remove the stale entry from the naming context.
    if (bLiveMode) {
      oCtx.unbind(serverName);
    }
    return false;
  }  

  public static int YFCCleanupYantraEntries(boolean bLiveMode) throws Exception {
    int cleanupCount = 0;
    return cleanupCount;
  }
}
