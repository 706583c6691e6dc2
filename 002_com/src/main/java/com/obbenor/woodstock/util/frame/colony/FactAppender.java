package com.obbenor.woodstock.util.frame.colony;

/**
 * Takes the facts (name/value pairs, such as ColonyId) from which a colony and pool are resolved.
 */
public interface FactAppender {

	/**
	 * Names are compared exactly, case included, when facts are later looked up by name.
	 */
	public void addFact(String name, String value);
}
