/*
 * Receives each log record that passes GreexLogUtil's level check.
 */
package com.pelmevel.ycp.greex;

public interface GreexLogger {
	
	public void log(GreexLogData data);

}
