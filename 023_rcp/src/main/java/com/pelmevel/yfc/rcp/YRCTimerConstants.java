/*
 * Operation labels that YRCTimer.end writes into timer trace lines.
 */
package com.pelmevel.yfc.rcp;

public class YRCTimerConstants {
	public static final String WIZARD_CREATION = "Wizard Creation";
	public static final String WIZARD_INIT = "Wizard Initialization";
	/**
	 * Ending a timer with this operation also writes an end-of-page-load marker line.
	 */
	public static final String WIZARD_PAGE_INIT = "Total Screen Load Time";
	public static final String SCREEN_BEHAVIOR_INIT = "Screen Behavior Initialization";
	public static final String SETMODEL = "Set Model";
	public static final String GETTARGETMODEL = "Get Target Model";
	public static final String EXECUTE_WIZARDRULE = "Execution of Wizard Rule";
	/**
	 * With this, end logs the stored identifier without its timestamp suffix.
	 */
	public static final String API_COMPLETE = "API Complete";
	public static final String TIMER_CONSTANT = "PLAT_TIMER_KEY";
}
