package com.obbenor.woodstock.util.frame.log;

/**
 * Told when the level of a logger changes.
 */
public interface LoggerObserver {

	/**
	 * Receives the logger whose level changed, so it can read the new level.
	 */
	public void levelChanged(Logger logger);
}
