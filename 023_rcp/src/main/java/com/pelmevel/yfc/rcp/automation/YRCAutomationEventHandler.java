/*
 * Base automation listener whose defaults ignore events and return null XML.
 */
package com.pelmevel.yfc.rcp.automation;

import org.w3c.dom.Element;

public abstract class YRCAutomationEventHandler {
	

	public Element getXML()
	{
		return null;
	}
	
	public void handleEvent(YRCAutomationEvent event) {
	
	}
	
}
