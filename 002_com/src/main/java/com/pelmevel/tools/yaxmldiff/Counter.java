package com.pelmevel.tools.yaxmldiff;

/**
 * A mutable count kept per element name by XMLDiff while it walks a document.
 */
public class Counter {

	private int value;

	/**
	 * Starts at the given value, not at zero.
	 */
	public Counter(int value) {
		this.value = value;
	}

	public void increment() {
		value++;
	}

	public int getValue() {
		return value;
	}
}
