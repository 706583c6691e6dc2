package com.pelmevel.yfc.rcp;

/**
 * Interface class for Kiosk mode
 */

interface IYRCKioskWindowInitializer extends IYRCWindowInitializer {

	/**
	 * Opens the windows for kiosk mode.
	 */
	public void initializeWindows();

}
