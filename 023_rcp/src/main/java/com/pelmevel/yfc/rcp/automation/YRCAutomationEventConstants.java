/*
 * Integer event type codes; YRCEventListenerManager maps configuration names such as ApiStart to
 * them and puts them in YRCAutomationEvent.eventType. The values are not contiguous, so compare
 * against the named constants.
 */
package com.pelmevel.yfc.rcp.automation;

public interface YRCAutomationEventConstants {
	
	public static final int EVT_FOCUS_OUT = 2;
	/**
	 * getType has no name for this code, so a handler receives it only when registered for all
	 * types (-1) or added through addListener with 6.
	 */
	public static final int EVT_HOT_KEY = 6;
	public static final int EVT_RT_MOUSE_CLICK = 4;
	public static final int EVT_TABLE_CELL_EDITOR_CLOSE = 5;
	public static final int EVT_WIDGET_SELECTED = 3;
	public static final int EVT_API_RETURN = 10;
	public static final int EVT_API_CALL = 11;
	public static final int EVT_YRC_CONNECTION = 12;
	public static final int EVT_YRC_ACTION_START = 16;
	public static final int EVT_YRC_ACTION_END = 17;
	public static final int EVT_SET_MODEL = 18;
	public static final int EVT_GET_TARGET_MODEL = 19;
	public static final int EVT_YRC_RT_ACTION_START = 20;
	public static final int EVT_YRC_RT_ACTION_END = 21;
	public static final int EVT_WIZARD_RULE_START = 22;
	public static final int EVT_WIZARD_RULE_END = 23;
	public static final int EVT_YRC_API_INPUT_MODIFY = 101;
}
