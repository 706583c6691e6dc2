package com.obbenor.woodstock.util.frame.cache;

/**
 * A cacheable object that knows its approximate size in bytes.
 */
public interface IObjectSize {

	/**
	 * Approximate size of this object in bytes, for caches that limit by size.
	 */
	public int getObjectSize();
}
