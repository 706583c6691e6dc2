package com.obbenor.woodstock.util;

/**
 * Generator of globally unique identifiers; the class named by the yfs property
 * "guid.generation.class" must implement it.
 */
public interface IGUIDGenerator {

	/**
	 * Returns a new identifier on each call.
	 */
	public String getGUID();
}
