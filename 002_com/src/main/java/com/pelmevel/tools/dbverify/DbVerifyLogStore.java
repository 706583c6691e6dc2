/*
 * Holds a per-thread text log. A caller installs an instance with setLogger, and static logMessage
 * then appends formatted text to that thread's buffer, so setLogger must run on the thread first.
 * Instance methods log and logDatedMessage append one line each, ending in a newline; logMessage
 * adds none.
 */
package com.pelmevel.tools.dbverify;

import java.sql.Date;
import java.text.MessageFormat;

public class DbVerifyLogStore 
{	 
	private StringBuffer buffer = new StringBuffer();
		
	private static ThreadLocal<DbVerifyLogStore> loggers=new ThreadLocal<DbVerifyLogStore>();
	
	public StringBuffer getBuffer() {
		return buffer;
	}
	
	public DbVerifyLogStore(){}
	

	
	public void log(String log){
		buffer.append(log);
	    buffer.append("\n");
	}
	
	public void logDatedMessage(String log)
	{
		// java.sql.Date prints only the date part, so the prefix looks like yyyy-mm-dd followed by
		// "::".
		buffer.append(new Date(System.currentTimeMillis()));
		buffer.append("::");
		buffer.append(log);
	    buffer.append("\n");
	}
	
	public String getLog(){
		return buffer.toString();
	}
	
	public static void setLogger(DbVerifyLogStore logger){
		loggers.set(logger);
	}
	
	public static DbVerifyLogStore getLogger(){
		return loggers.get();
	}
	
	public static void logMessage(String log, Object [] args)
	{
		
		DbVerifyLogStore logger = getLogger();
		StringBuffer buffer = logger.getBuffer();		
		String formattedString = getFormattedString(log , args);
		buffer.append(formattedString);
	}
	
	/**
	 * Shifts the arguments up one slot and puts the argument count at index 0, so placeholders
	 * start at {1}. "Found {1} rows" with {5} becomes "Found 5 rows". On a format error the raw
	 * string is returned.
	 */
	private static String getFormattedString(String inputString, Object[] args) {
		String returnString = inputString;
		int numArgs = args.length;
		Object[] newargs = new Object[numArgs + 1];
		newargs[0] = numArgs;
		for (int i = 0; i < numArgs; i++) {
			newargs[i + 1] = args[i];
		}
		try {
			returnString = MessageFormat.format(inputString, newargs);
		} catch (Exception ex) {
		}
		return returnString;
	}	

}
