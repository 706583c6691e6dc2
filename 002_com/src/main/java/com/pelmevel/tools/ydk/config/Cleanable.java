package com.pelmevel.tools.ydk.config;

/**
 * Something that holds temporary resources (such as the spill files of a bucket list) and
 * releases them when cleaned; it registers with CleaningHelper.
 */
public interface Cleanable {
	/**
	 * Called by CleaningHelper.cleanEverything; a RuntimeException thrown here is logged, and the
	 * other objects are still cleaned.
	 */
	void clean();
}
