package com.obbenor.woodstock.util.frame.log.base;

import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.util.frame.log.ServerLog;
import com.obbenor.woodstock.util.frame.log.SystemLog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.xml.DOMConfigurator;

public class SCILogBaseConfig implements ISCILogConfig {

  protected static ISCILogLevelMap logLevelMap = null;
  
  public ISCILogLevelMap getLogLevelMap() {
    if (logLevelMap == null) {
      logLevelMap = new SCILogBaseLevelMap();
    }
    return logLevelMap;
  }

  /*
   * presumes properties are:
   * <name>.logfilename = <name.log>
   * <name>.logclass = <fully package qualified classname>
   * <name>.whatever = <value>
   * 
   * There are specified configs:
   * defaultlog = <name> (default location for calls to Log method)
   * 
   * log4j.configuration = <path to config file> (load the log4j config file - can be called mulitple times)
   */
  public String doConfigure(Properties props, Map<String, Logger> loggers) {
    // let implementations pre-process the properties first
    props = processProperties(props);
    
    List<String> log4jconfig = new ArrayList<String>();

    // Iterate over the props looking for keys with a "." to find the logger names
    Enumeration<Object> en = props.keys();
    while(en.hasMoreElements()) {
      String name = (String)en.nextElement();
      // Find out the props that are log4j properties
      if(name.startsWith("log4j.configuration")) {
        log4jconfig.add(name);
      } else if (!name.startsWith("appender.") && (name.indexOf('.') > 0)) {
        name = name.substring(0, name.indexOf('.'));
        if (!loggers.containsKey(name)) {
          // create using the common routine
          Logger l = setupLogger(props, name, false);
          if (l != null) {
            loggers.put(name, l);
          }
        }
      }
    }

    // Sorted so that numbered keys like log4j.configuration.1 and .2 apply in a fixed order,
    // because Properties enumeration order is not fixed. Each later file can override earlier
    // settings.
    Collections.sort(log4jconfig);

    for (String key : log4jconfig) {
      String file = props.getProperty(key);
      // The path is resolved relative to this class's package unless it starts with '/'.
      URL url = SCILogBaseConfig.class.getResource(file);
      if (url == null) {
        System.out.println("FROMLOGSYS: ERROR ERROR ERROR ERROR");
        System.out.println("FROMLOGSYS: Cannot load resource: " + file);
        System.out.println("FROMLOGSYS: ERROR ERROR ERROR ERROR");
      } else {
        if (file.endsWith("xml")) {
          LogLog.debug("Loading xml config: " + url);
          DOMConfigurator.configure(url);
        } else {
          LogLog.debug("Loading property config: " + url);
          PropertyConfigurator.configure(url);
        }
      }
    }
    // set the default
    String defaultLog = (String)props.get("defaultlog");
    // If defaultlog is missing or names no created logger, an arbitrary existing logger is used,
    // since map order is not fixed. With no loggers at all, a SystemLog logging everything is
    // registered as "error".
    if ((defaultLog == null) || (loggers.get(defaultLog) == null)) {
      defaultLog = null;
      Iterator<Map.Entry<String, Logger>> i = loggers.entrySet().iterator();
      if (i.hasNext()) {
        defaultLog = i.next().getKey();
      }
      if (defaultLog == null) {
        System.out.println("FROMLOGSYS: ERROR ERROR ERROR ERROR");
        System.out.println("FROMLOGSYS: defaultlog is wrong!");
        System.out.println("FROMLOGSYS: ERROR ERROR ERROR ERROR");
        Logger l = new SystemLog();
        l.logLevel(Logger.LOG_ALL);
        loggers.put("error", l);
        defaultLog = "error";
      }
    }
    return defaultLog;
  }

  public Logger setupLogger(Properties props, String name) {
    return setupLogger(props, name, true);
  }
  
  private final Logger setupLogger(Properties props, String name, boolean processProps) {
    if (processProps) {
      props = processProperties(props);
    }
    String f;
    String classname;
    Logger l = null;
    String engine = System.getProperty("engine");
    f = (String)props.get(name + ".logfilename");
    // With no logfilename, a logger is created only when the system property engine is "embedded",
    // and then open receives null.
    if ((f == null) && ((engine == null) || !engine.equals("embedded"))) {
      return null;
    }
    // Get the class for this log
    classname = (String)props.get(name + ".logclass");
    if (classname == null) {
      classname = "com.obbenor.woodstock.util.frame.log.ServerLog";
    }
    Class lclass = null;
    try {
      // Any load, cast or instantiation failure falls back to ServerLog.
      lclass = Class.forName(classname);
      l = (Logger)lclass.newInstance();
    } catch (Exception e)  {
      System.out.println("FROMLOGSYS: Could not load the class: " + classname);
      System.out.println("FROMLOGSYS: Using the ServerLog class instead");
      l = new ServerLog();
    }
    
    // The object from postCreate is handed back to postConfigure after configure and open, so
    // subclasses can reapply settings that configure would overwrite.
    Object ref = postCreate(name, l, props);

    //
    // configure the logger with the config values
    //
    l.configure(props, name);
    //
    // Open the log file
    //
    l.open(f);
    
    postConfigure(name, l, ref, props);
    
    if (l.getDebugFilter()) {
      l.log("Log filtering is ON. Only debug output from designated classes will be logged.");
    }
    return l;
  }
  
  public final Logger newLogger(String n, String l, String loglevel, int max, boolean rotate) {
    Logger lg = new ServerLog();
    // Properties are null here, so overrides of postCreate and postConfigure must allow for that.
    Object ref = postCreate(n, lg, null);
    lg.logLevel(loglevel);
    lg.setMaxLogSize(max);
    lg.setLogRotate(rotate);
    //
    // Open the log file
    //
    lg.open(l);
    postConfigure(n, lg, ref, null);    
    lg.logWarn("New logger created and ready for logging.");
    return lg;
  }

  
  protected Object postCreate(String name, Logger l, Properties props) {
    // overriding implementations can save name, and any particular config to re-apply in the
    // postConfigure method.
    return null;
  }
  
  protected void postConfigure(String name, Logger l, Object ref, Properties props) {
    // do any additional configuration for the implementation being setup.
  }
  
  protected Properties processProperties(Properties props) {
    // this is a hook to allow implementations to preprocess the
    // properties before the normal config processing is performed.
    return props;
  }
}
