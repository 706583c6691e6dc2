package com.obbenor.woodstock.util.frame.pool;

import java.util.Properties;

/**
 * Opens one item (for example a connection) for a named pool from its properties.
 */
public interface IPoolLoader {

	/**
	 * Returns the new item, or null when it cannot be opened.
	 */
	Object load(Properties props, String poolName);
}
