package com.pelmevel.yfc.rcp.foundation.containers;

/**
 * The header of a container window (store, call center, SCV). YRCContainerUtils keeps the
 * application's header and shows header messages as its title.
 */
public interface IYRCContainerHeader {

	/**
	 * Shows the given text as the header's title.
	 */
	public void setTitle(String title);
}
