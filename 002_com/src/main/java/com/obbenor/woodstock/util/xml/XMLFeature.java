package com.obbenor.woodstock.util.xml;

/**
 * A parser feature (its URI) and the value to set it to.
 */
public class XMLFeature {

	private final String name;
	private final boolean value;

	/**
	 * Immutable: the name and value are fixed at construction.
	 */
	public XMLFeature(String name, boolean value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public boolean getValue() {
		return value;
	}
}
