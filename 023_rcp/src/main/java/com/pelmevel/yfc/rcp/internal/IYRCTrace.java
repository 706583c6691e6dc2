/*
 * Single-method sink that receives one trace message string per call.
 */
package com.pelmevel.yfc.rcp.internal;

public interface IYRCTrace {
	public void trace(String traceMessage);
}
