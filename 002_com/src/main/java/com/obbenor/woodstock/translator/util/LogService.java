/*
 * Routes translator log calls to two named framework loggers, "txtracelogger" and "txlogger",
 * found by class name through reflection rather than referenced directly. A static initializer
 * looks both up once. trace goes to the first logger and every other call goes to the second. When
 * the needed logger is missing, a call prints a level prefix and its concatenated arguments on
 * System.out instead. isDebug may fetch txlogger again later, after which all non-trace calls
 * route through it, while the trace logger is only set during class loading.
 */
package com.obbenor.woodstock.translator.util;

import com.obbenor.woodstock.translator.externalinterfaces.ILogger;

import java.lang.reflect.Method;
import java.util.Arrays;

public final class LogService {
   /**
    * Consulted only when traceLogger is null. resetTrace overwrites it, and since it is public it
    * can also be set directly.
    */
   public static boolean trace = false;
   /**
    * Loaded with Class.forName during class initialization, and its static getLogger(String) is
    * invoked for each logger.
    */
   private static String className = "com.obbenor.woodstock.util.frame.log.LogService";
   /**
    * Null when the system property disables the lookup or after any exception during it. isDebug
    * treats null as "do not retry".
    */
   private static Class woodstockLoggerClass;
   private static Method GET_LOGGER_METHOD = null;
   private static ILogger traceLogger;
   private static ILogger txLogger;

   static {
      // Any exception (class absent, no getLogger(String), failed invocation) is swallowed so
      // class loading still succeeds. Fields assigned before the failure keep their values.
      try {
         // The lookup runs only when the forceNoWoodstock property is absent or exactly "no". Any
         // other value leaves both loggers null, so all output goes to System.out.
         if (System.getProperty("forceNoWoodstock", "no").equals("no")) {
            woodstockLoggerClass = Class.forName(className);
            if (woodstockLoggerClass != null) {
               GET_LOGGER_METHOD = woodstockLoggerClass.getMethod("getLogger", String.class);
               traceLogger = (ILogger)GET_LOGGER_METHOD.invoke((Object)null, "txtracelogger");
               txLogger = (ILogger)GET_LOGGER_METHOD.invoke((Object)null, "txlogger");
            }
         }
      } catch (Exception e) {
         woodstockLoggerClass = null;
      }

   }

   /**
    * Uses txLogger if present. Otherwise, if the class was found, it retries getLogger("txlogger")
    * and caches the result, so later log calls also route to it. Any failure yields false.
    */
   public static boolean isDebug() {
      if (txLogger != null) {
         return txLogger.isDebug();
      } else if (woodstockLoggerClass == null) {
         return false;
      } else {
         try {
            txLogger = (ILogger)GET_LOGGER_METHOD.invoke((Object)null, "txlogger");
            return txLogger == null ? false : txLogger.isDebug();
         } catch (Exception e) {
            return false;
         }
      }
   }

   /**
    * Copies the trace logger's current debug flag into trace, or clears it when there is no trace
    * logger. After this the System.out trace fallback stays off until trace is set again.
    */
   public static void resetTrace() {
      if (traceLogger != null) {
         trace = traceLogger.isDebug();
      } else {
         trace = false;
      }

   }

   private LogService() {
   }

   /**
    * With a trace logger, output depends on that logger's live debug flag and the trace field is
    * ignored. Without one, the trace field alone decides.
    */
   public static final void trace(String message) {
      if (traceLogger != null) {
         if (traceLogger.isDebug()) {
            traceLogger.logDebug(message);
         }
      } else if (trace) {
         logIt("TRACE " + message);
      }

   }

   public static final void log(String message) {
      if (txLogger != null) {
         txLogger.log(message);
      } else {
         logIt("LOG " + message);
      }

   }

   public static final void log(String name, String subsys, String id) {
      if (txLogger != null) {
         txLogger.log(name, subsys, id, (Object[])null);
      } else {
         // Fallback output joins the parts with no separators, and concatenating the null array
         // adds the text "null": name "N", subsys "S", id "I" print "LOGNSInull".
         logIt("LOG" + name + subsys + id + (Object[])null);
      }

   }

   public static final void log(String name, String subsys, String id, Object[] args) {
      if (txLogger != null) {
         txLogger.log(name, subsys, id, args);
      } else {
         logIt("LOG: " + name + subsys + id + Arrays.toString(args));
      }

   }

   /**
    * Behaves exactly like log(String), and the overloads below mirror the matching log overloads.
    */
   public static final void logMessage(String message) {
      if (txLogger != null) {
         txLogger.log(message);
      } else {
         logIt("LOG " + message);
      }

   }

   public static final void logMessage(String name, String subsys, String id) {
      if (txLogger != null) {
         txLogger.log(name, subsys, id, (Object[])null);
      } else {
         logIt("LOG" + name + subsys + id + (Object[])null);
      }

   }

   public static final void logMessage(String name, String subsys, String id, Object[] args) {
      if (txLogger != null) {
         txLogger.log(name, subsys, id, args);
      } else {
         logIt("LOG: " + name + subsys + id + Arrays.toString(args));
      }

   }

   /**
    * The fallback appends only the exception message, with no separator and no stack trace. A null
    * exception prints the message alone.
    */
   public static final void logException(String message, Exception e) {
      if (txLogger != null) {
         txLogger.logException(message, e);
      } else if (e != null) {
         logIt("EXCEPTION " + message + e.getMessage());
      } else {
         logIt("EXCEPTION " + message);
      }

   }

   public static final void logException(String name, String subsys, String id, Throwable tw) {
      if (txLogger != null) {
         txLogger.logException(name, subsys, id, (Object[])null, tw);
      } else {
         // tw is appended through its toString.
         logIt("EXCEPTION " + name + subsys + id + (Object[])null + tw);
      }

   }

   public static final void logException(String name, String subsys, String id, Object[] args, Throwable tw) {
      if (txLogger != null) {
         txLogger.logException(name, subsys, id, args, tw);
      } else {
         logIt("EXCEPTION " + name + subsys + id + Arrays.toString(args) + tw);
      }

   }

   public static final void logDebug(String message) {
      if (txLogger != null) {
         txLogger.logDebug(message);
      } else {
         logIt("DEBUG " + message);
      }

   }

   public static final void logDebug(String name, String subsys, String id) {
      if (txLogger != null) {
         txLogger.logDebug(name, subsys, id, (Object[])null);
      } else {
         logIt("DEBUG " + name + subsys + id + (Object[])null);
      }

   }

   public static final void logDebug(String name, String subsys, String id, Object[] args) {
      if (txLogger != null) {
         txLogger.logDebug(name, subsys, id, args);
      } else {
         logIt("Debug " + name + subsys + id + Arrays.toString(args));
      }

   }

   public static final void logWarn(String message) {
      if (txLogger != null) {
         txLogger.logWarn(message);
      } else {
         logIt("WARNING " + message);
      }

   }

   public static final void logWarn(String name, String subsys, String id) {
      if (txLogger != null) {
         txLogger.logWarn(name, subsys, id, (Object[])null);
      } else {
         logIt("WARNING" + name + subsys + id + (Object[])null);
      }

   }

   public static final void logWarn(String name, String subsys, String id, Object[] args) {
      if (txLogger != null) {
         txLogger.logWarn(name, subsys, id, args);
      } else {
         logIt("WARNING: " + name + subsys + id + Arrays.toString(args));
      }

   }

   public static final void logTiming(String message) {
      if (txLogger != null) {
         txLogger.logTiming(message);
      } else {
         logIt("TIMING " + message);
      }

   }

   public static final void logError(String message) {
      if (txLogger != null) {
         txLogger.logError(message);
      } else {
         logIt("ERROR " + message);
      }

   }

   public static final void logError(String name, String subsys, String id) {
      if (txLogger != null) {
         txLogger.logError(name, subsys, id, (Object[])null);
      } else {
         logIt("ERROR" + name + subsys + id + (Object[])null);
      }

   }

   public static final void logError(String name, String subsys, String id, Object[] args) {
      if (txLogger != null) {
         txLogger.logError(name, subsys, id, args);
      } else {
         logIt("ERROR: " + name + subsys + id + Arrays.toString(args));
      }

   }

   /**
    * The single sink for all fallback output, so changing it redirects every level at once.
    */
   private static final void logIt(String message) {
      System.out.println(message);
   }
}
