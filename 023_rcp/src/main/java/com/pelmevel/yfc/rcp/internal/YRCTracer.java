/*
 * Formats debug trace lines and masks sensitive text before it reaches the trace files. trace
 * builds a line with thread name, timestamp and message, appends a rendering of the given object,
 * and runs it through registered message filters. It then hands the line to
 * YRCTraceUtil.writeDebugStmt, which calls filter. filter uses the built-in Password pattern until
 * setFilterMap installs a map from pattern to replacement, which can be set only once.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCTraceMessageFilter;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YRCTracer {
	
	/**
	 * Case-insensitive; the greedy .* with back-reference \2 runs to the last quote of the same
	 * kind that opened the value.
	 */
	private static final Pattern REGEX = Pattern.compile(
		"(Password=)('|\").*\\2", Pattern.CASE_INSENSITIVE);

	private static final String REPLACE = "$1$2**** Filtered ****$2";
	
	private static final String BLANK = "";
	
	private static final String INVALID_REPLACE = "*** INVALID REPLACE VALUE ***";
	
	/**
	 * Null until setFilterMap is called; while null, filter uses REGEX and REPLACE.
	 */
	private static HashMap<Pattern, String> filterMap; 
	
	private static final String FILTER_REGEX = "Password=.*";
	
    private static ArrayList messageFilterList = new ArrayList();
    
	private static boolean messageFiltersRegistered = false;
    
	private YRCTracer(){ 
		
	}
	
	/**
	 * The first map wins; a later call is refused and traced with a fresh Exception so its stack
	 * shows the caller.
	 */
	static void setFilterMap(HashMap<Pattern, String> filterMap) {
		if (YRCTracer.filterMap == null) {
			YRCTracer.filterMap = filterMap;
		} else {
			trace("filter properties can not be changed", new Exception());
		}
	}
	
	/**
	 * This function will trace only when the tracing is enabled.
	 *
	 */
	public static void trace(String msg, Object traceObj) {
		try{
			// Nothing is built unless the debug level flag is on.
			if (YRCTraceUtil.isDebugTraceEnabled()) {
				StringBuffer temp = new StringBuffer();
				temp.append("!Thread: ").append(Thread.currentThread().getName()).append(" : ");
				temp.append(new Timestamp(new Date().getTime())).append(" : ");
				temp.append("  ").append(msg).append(System.getProperty("line.separator"));
				write(temp, traceObj);
                
                // A message filter may return null to drop the line entirely.
                temp = applyMessageFilters(temp);
                if (temp != null)
                  YRCTraceUtil.writeDebugStmt(temp.toString());
			}
		}catch(Exception ignore){}
	}
	
	/**
	 * With a map, each pattern is applied in turn to the running result, and a void replacement
	 * deletes the matches. A replacement that replaceAll rejects, such as "$x", is swapped for
	 * INVALID_REPLACE in the map so later calls do not fail on it again.
	 */
	static String filter(CharSequence s) {
		if (filterMap == null) {
			Matcher m = REGEX.matcher(s);
			if (m.find()) {
				return m.replaceAll(REPLACE);
			}
			return s.toString();
		}	
		
		for (Pattern p : filterMap.keySet()) {
			Matcher m = p.matcher(s);
			String replace = filterMap.get(p);
			
			try {
				if (m.find()) {
					if (YRCPlatformUI.isVoid(replace)) {
						s = m.replaceAll(BLANK);
					} else {
						s = m.replaceAll(replace);
					}
				}
			} catch(IllegalArgumentException e) {
				trace("replacement string : '" + replace + "' is invalid. " +
					"Setting replace string to '" + INVALID_REPLACE + "'", e);
				filterMap.put(p, INVALID_REPLACE);
				s = m.replaceAll(INVALID_REPLACE); 
			}
		}
		return s.toString();		
	}
    
     /**
      * Filters run in registration order, each receiving the previous one's output; the first null
      * ends the chain.
      */
     private static StringBuffer applyMessageFilters(StringBuffer message) {
         if (!messageFiltersRegistered)
           return message;
         Iterator iterator = messageFilterList.iterator();
         while (iterator.hasNext()) {
             IYRCTraceMessageFilter messageFilter = (IYRCTraceMessageFilter)iterator.next();
             message = messageFilter.filterMessage(message);
             if (message == null)
               return null;
         }
         return message;
     }
    
    
    /**
     * True when any space-separated word starts with "Password=" (case-sensitive, since matches
     * must cover the whole word).
     */
    private static boolean filterMessage(String message){
        if(!YRCPlatformUI.isVoid(message)){
            String[] temp = message.split(" ");
            for(int i=0; i<temp.length; i++){
                if(temp[i].matches(FILTER_REGEX)){
                    return true;
                }
            }
        }
        return false;
    }

	/**
	 * Renders the object recursively: map keys and values are written one after another, and list
	 * items in order. Exceptions are written with their stack trace. Element output gets no
	 * trailing line separator, unlike the other types.
	 */
	private static void write(StringBuffer sb, Object traceObj) throws Exception{
	  if(traceObj== null){
	  	sb.append("!traced Obj is null!").append(System.getProperty("line.separator"));
	  }else if (traceObj instanceof String){
	  	sb.append(traceObj).append(System.getProperty("line.separator"));
	  }else if(traceObj instanceof Document){
	  	String str = YRCXmlUtils.getString((Document)traceObj);
	  	sb.append(str).append(System.getProperty("line.separator"));
	  }else if(traceObj instanceof Element){
	  	String str = YRCXmlUtils.getString((Element)traceObj);
	  	sb.append(str);
	  }else if(traceObj instanceof Map){
	  	Map map = (Map)traceObj;
	  	Iterator keys = map.keySet().iterator();
	  	 while (keys.hasNext()) {
	  	 	Object o = keys.next();
	  	 	write(sb, o);
	  	 	write(sb, map.get(o));
	  	 }
	  }else if(traceObj instanceof List){
	  	List list = (List)traceObj;
	  	for(int i=0; i<list.size(); i++){
	  		Object obj = list.get(i);
	  		write(sb, obj);
	  	}
	  }else if(traceObj instanceof Exception){
	  	Exception ex = (Exception)traceObj;
	  	StringWriter sw = new StringWriter(); 
	  	PrintWriter pw = new PrintWriter(sw);
	  	ex.printStackTrace(pw);

	  	sb.append("!Exception: ").append(sw.toString());
	  	sw.close();
	  	pw.close();
	  	
	  }else{ 
	  	sb.append(traceObj.toString()).append(System.getProperty("line.separator"));
	  }
	}
    
    /**
     * Prints "ertPassword='**** Filtered ****'4yuiop[": group 1 is "Password=", group 2 the single
     * quote, and the match ends at the quote after 44.
     */
    public static void main(String[] args){
    	System.out.println(filter("ertPassword='44'4yuiop["));
    }
    
    /**
     * Setting the flag lets applyMessageFilters skip iteration until the first filter is added.
     */
    public static void addMessageFilter(IYRCTraceMessageFilter messageFilter) {
        messageFilterList.add(messageFilter);
        messageFiltersRegistered = true;
    }
}
