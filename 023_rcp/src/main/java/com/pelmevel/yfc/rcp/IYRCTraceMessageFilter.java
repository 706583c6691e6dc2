package com.pelmevel.yfc.rcp;

/**
 * <p><b>NOTE: This is work in progress. This is a prerelease API and may be withdrawn
 * in future.</b>
 * </p>
 */
public interface IYRCTraceMessageFilter {

	/**
	 * 
	 * @param traceMessage
	 * @return The filtered Message String  
	 */
	public StringBuffer filterMessage(StringBuffer traceMessage);
}
