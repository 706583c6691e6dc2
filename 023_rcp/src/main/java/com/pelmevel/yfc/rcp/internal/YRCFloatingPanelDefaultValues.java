/*
 * Holds state shared by all floating panels in static fields: the default X/Y position and the
 * current open panel; the indicator height is kept per instance.
 */
package com.pelmevel.yfc.rcp.internal;

public class YRCFloatingPanelDefaultValues {

	/**
	 * Zero means "not yet set"; YRCFloatingPanel seeds it from the first panel and adjusts it
	 * after drags.
	 */
	protected static int defaultX = 0;

	protected static int defaultY = 0;

	/**
	 * Static, so setCurrentShell on any instance replaces the single panel that is tracked as
	 * open.
	 */
	static YRCFloatingPanel shell = null;

	/**
	 * A per-instance minimum for the indicator height; YRCFloatingPanel may raise it to a tenth of
	 * the panel height.
	 */
	int indicatorHeight = 30;

	protected int getDefaultX() {
		return defaultX;
	}

	protected int getDefaultY() {

		return defaultY;
	}

	protected void setCurrentShell(YRCFloatingPanel shell) {
		YRCFloatingPanelDefaultValues.shell = shell;
	}

	protected YRCFloatingPanel getCurrentShell() {
		return shell;
	}

	public int getIndicatorHeight() {
		return indicatorHeight;
	}

	public void setIndicatorHeight(int indicatorHeight) {
		this.indicatorHeight = indicatorHeight;
	}

	static void setDefaultX(int defaultX) {
		YRCFloatingPanelDefaultValues.defaultX = defaultX;
	}

	static void setDefaultY(int defaultY) {
		YRCFloatingPanelDefaultValues.defaultY = defaultY;
	}
	
	/**
	 * A panel counts as open only while it is recorded and its shell is not disposed.
	 */
	static boolean isFloatingPanelOpened(){
		return ((shell != null) && !shell.getShell().isDisposed());
	}
}
