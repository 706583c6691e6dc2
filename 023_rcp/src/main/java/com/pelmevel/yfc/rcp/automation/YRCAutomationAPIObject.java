/*
 * Pairs an API context with a behavior as an automation object; the inherited setBehavior may also
 * resolve the screen handler.
 */
package com.pelmevel.yfc.rcp.automation;

import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCBaseBehavior;

public class YRCAutomationAPIObject extends YRCAutomationObject {
	
	private final YRCApiContext ctx;
	

	public YRCAutomationAPIObject (YRCApiContext ctx, YRCBaseBehavior behavior)
	{
		this.ctx = ctx;
		setBehavior(behavior);
	}

	public YRCApiContext getCtx() {
		return ctx;
	}
	
}
