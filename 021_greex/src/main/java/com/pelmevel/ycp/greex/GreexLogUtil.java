/*
 * Forwards log records to the context's logger, but only after checking the level.
 */
package com.pelmevel.ycp.greex;

public class GreexLogUtil {

	public static void log(GreexContext ctx, GreexLogData data){
		// Returns quietly on a null argument, a missing logger or a low severity: with level 2,
		// severity 1 is dropped and severity 3 is logged.
		if (data == null || ctx == null || ctx.getLogLevel() > data.getSeverity() || ctx.getLogger() == null){
			return;
		}
		ctx.getLogger().log(data);
	}
	
	/**
	 * Passes the values to the constructor as message first, then severity.
	 */
	public static GreexLogData createLogData(int severity, String message){
		return new GreexLogData(message, severity);
	}
	
}
