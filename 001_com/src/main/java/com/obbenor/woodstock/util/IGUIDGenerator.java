package com.obbenor.woodstock.util;

/**
 * A generator of globally unique identifiers (GloballyUniqueIdentifier, or the class named by
 * the property guid.generation.class).
 */
public interface IGUIDGenerator {

	/** A new identifier, never returned before. */
	String getGUID();
}
