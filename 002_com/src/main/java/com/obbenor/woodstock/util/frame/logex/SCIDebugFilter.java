/*
 * A log4j filter that passes debug-level events only from callers named in a properties file.
 * activateOptions loads the file set by setVendorFile, "debugfilter" by default, and fills
 * DebugClasses from it. decide then accepts or denies each event at or below DEBUG. It leaves all
 * other events to later filters, and it does the same for every event when no file was loaded.
 */
package com.obbenor.woodstock.util.frame.logex;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

public class SCIDebugFilter extends Filter {

   private String[] DebugClasses = null;

   @Override
   public int decide(LoggingEvent event) {
    if (DebugClasses!=null && YFCLogLevel.DEBUG.isGreaterOrEqual(event.getLevel())) {
      // The caller string is matched by prefix against each enabled key.
      if (debugFilter(Logger.getCaller()))
         return Filter.ACCEPT;
      else
         return Filter.DENY;
    }
    return Filter.NEUTRAL;
   }

   private String propertyFile = "debugfilter"; // default filter property file.

   public void setVendorFile( String f ) { // configures the property file name.
           propertyFile = f;
   }

    public void activateOptions() {
       Properties p = Manager.getProperties(propertyFile);
       if (p==null) {
               LogLog.error( G11N.getString("resources/afc", "Invalid propertyfile for SCIDebugFilter: {1}", new String[] {propertyFile}));
       } else {
               configureDebugFilter(p);
       }
   }

   private final boolean debugFilter(String Caller){

      if (DebugClasses!=null && DebugClasses.length > 0){
         for (int i=0;i < DebugClasses.length; i++ ) {
            if (DebugClasses[i]!=null && Caller.startsWith(DebugClasses[i])) return true;
         }
     }
     return false;
   }

   private final void configureDebugFilter(Properties ClassList){
       if (ClassList!=null) {
           DebugClasses = new String[ClassList.size()];
           Iterator<Object> myIterator = ClassList.keySet().iterator();
           int Counter = 0;
           String Key = null;
           while (myIterator.hasNext()){
             Key = (String) myIterator.next();
             // Keys whose value is not true leave a null slot because Counter advances anyway, and
             // debugFilter skips those nulls.
             if (Utils.isTrue(ClassList.getProperty(Key))) DebugClasses[Counter]=Key;
             Counter++;
           }
       }
   }
}
