/*
 * Pairs an action with a behavior for automation; the inherited setBehavior may also resolve the
 * screen handler.
 */
package com.pelmevel.yfc.rcp.automation;

import com.pelmevel.yfc.rcp.YRCAction;
import com.pelmevel.yfc.rcp.YRCBaseBehavior;

public class YRCAutomationActionObject extends YRCAutomationObject {
	private final YRCAction action;
		
	public YRCAutomationActionObject(YRCAction action, YRCBaseBehavior behavior)
	{
		this.action = action;
		setBehavior(behavior);
	}

	public YRCAction getAction() {
		return action;
	}
}
