/*
 * Wraps a framework Logger so that each free-text message is prefixed with a tag made from a class
 * name, a service or job name, and the calling thread's hash code. The constructor picks the
 * Logger once: the keyed one from LogService.getLogger, or LogService.out when no key is given or
 * the lookup returns null. Single-argument methods tag with the service name fixed at
 * construction, and the job-name overloads tag with a per-call name. The name/subsys/id forms pass
 * their arguments straight through untagged.
 */
package com.obbenor.woodstock.services;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

public class XLogger {
   /**
    * A null constructor argument leaves these as empty strings, so formatMsg always gets a
    * non-null service name from the single-argument methods.
    */
   private String mClassName = "";
   private String mServiceName = "";

   /**
    * Set by the constructor and left null only if LogService.out is itself null; then every log
    * call throws NullPointerException and isDebug returns false.
    */
   private Logger logger = null;

   public XLogger(String szClassName) {
      this(szClassName, (String) null, (String) null);
   }

   public XLogger(String szClassName, String szServiceName) {
      this(szClassName, szServiceName, (String) null);
   }

   /**
    * The fallback order is the keyed logger, then LogService.out. A failed key lookup is reported
    * through G11N before falling back.
    */
   public XLogger(String szClassName, String szServiceName, String key) {
      if (szClassName != null) {
         this.mClassName = szClassName;
      }

      if (szServiceName != null) {
         this.mServiceName = szServiceName;
      }

      if (key != null) {
         this.logger = LogService.getLogger(key);
         if (this.logger == null) {
            G11N.printString("resources/afc", "XLogger: couldn't get key={1}", new Object[]{key});
            this.logger = LogService.out;
         }
      } else {
         this.logger = LogService.out;
      }

      if (this.logger == null) {
         G11N.printString("resources/afc", "XLogger: logger is null");
      }

   }

   /**
    * mServiceName is "" rather than null when no service name was given, so the tag keeps an empty
    * segment: class "Foo", thread hash 7 and message "hi" give "<Foo--7> hi".
    */
   public void log(String szMessage) {
      this.logger.log(this.formatMsg(this.mServiceName, szMessage));
   }

   public void logError(String szMessage) {
      this.logger.logError(this.formatMsg(this.mServiceName, szMessage));
   }

   public void logWarn(String szMessage) {
      this.logger.logWarn(this.formatMsg(this.mServiceName, szMessage));
   }

   public void logTiming(String szMessage) {
      this.logger.logTiming(this.formatMsg(this.mServiceName, szMessage));
   }

   public void logException(String szMessage, Exception e) {
      this.logger.logException(this.formatMsg(this.mServiceName, szMessage), e);
   }

   public void logException(String szMessage, Throwable e) {
      this.logger.logException(this.formatMsg(this.mServiceName, szMessage), e);
   }

   public void logDebug(String szMessage) {
      // Debug output is gated on the shared LogService.out flag, not on the flag of the logger
      // picked in the constructor, so with a key the two flags can differ.
      if (LogService.out.debug) {
         this.logger.logDebug(this.formatMsg(this.mServiceName, szMessage));
      }

   }

   /**
    * Tags with the given job name instead of the stored service name. A null job name drops that
    * segment entirely, e.g. "<Foo-7> hi".
    */
   public void log(String szJobName, String szMessage) {
      this.logger.log(this.formatMsg(szJobName, szMessage));
   }

   public void logError(String szJobName, String szMessage) {
      this.logger.logError(this.formatMsg(szJobName, szMessage));
   }

   public void logWarn(String szJobName, String szMessage) {
      this.logger.logWarn(this.formatMsg(szJobName, szMessage));
   }

   public void logTiming(String szJobName, String szMessage) {
      this.logger.logTiming(this.formatMsg(szJobName, szMessage));
   }

   public void logException(String szJobName, String szMessage, Exception e) {
      this.logger.logException(this.formatMsg(szJobName, szMessage), e);
   }

   public void logException(String szJobName, String szMessage, Throwable e) {
      this.logger.logException(this.formatMsg(szJobName, szMessage), e);
   }

   public void logDebug(String szJobName, String szMessage) {
      if (LogService.out.debug) {
         this.logger.logDebug(this.formatMsg(szJobName, szMessage));
      }

   }

   /**
    * These forms skip formatMsg and hand name, subsystem, id and arguments to the Logger
    * unchanged. The shorter overloads send a null argument array.
    */
   public void logError(String name, String subsys, String id) {
      this.logger.logError(name, subsys, id, (Object[]) null);
   }

   public void logError(String name, String subsys, String id, Object[] args) {
      this.logger.logError(name, subsys, id, args);
   }

   public void logWarn(String name, String subsys, String id) {
      this.logger.logWarn(name, subsys, id, (Object[]) null);
   }

   public void logWarn(String name, String subsys, String id, Object[] args) {
      this.logger.logWarn(name, subsys, id, args);
   }

   public void logException(String name, String subsys, String id, Throwable tw) {
      this.logger.logException(name, subsys, id, (Object[]) null, tw);
   }

   public void logException(String name, String subsys, String id, Object[] args, Throwable tw) {
      this.logger.logException(name, subsys, id, args, tw);
   }

   /**
    * Builds "<class-service-threadHash> message". With class "Foo", service "Svc", thread hash
    * 12345 and message "hi", the result is "<Foo-Svc-12345> hi". The thread hash code marks which
    * thread wrote the line.
    */
   public String formatMsg(String szServiceName, String szMessage) {
      StringBuffer szBuffer = new StringBuffer(100);
      szBuffer.append("<").append(this.mClassName).append("-");
      if (szServiceName != null) {
         szBuffer.append(szServiceName).append("-");
      }

      szBuffer.append(Thread.currentThread().hashCode()).append("> ").append(szMessage);
      return szBuffer.toString();
   }

   /**
    * Reads the debug flag of the logger chosen in the constructor, whereas logDebug checks
    * LogService.out instead.
    */
   public boolean isDebug() {
      boolean status = false;
      if (this.logger != null) {
         status = this.logger.debug;
      }

      return status;
   }
}
