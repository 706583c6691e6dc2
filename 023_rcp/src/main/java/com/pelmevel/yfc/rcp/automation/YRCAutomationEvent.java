/*
 * Carries an event type code and payload to automation handlers.
 */
package com.pelmevel.yfc.rcp.automation;

public class YRCAutomationEvent
{
	public int eventType;
	public Object data; 
}
