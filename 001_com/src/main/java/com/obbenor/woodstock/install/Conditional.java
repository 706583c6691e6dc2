package com.obbenor.woodstock.install;

import java.util.Properties;

/**
 * A condition on one install property, checked when a step is reached (so it sees the answers
 * given before). The operator is EXISTS (0), NOT_EXISTS (1), EQUALS (2), NOT_EQUALS (3),
 * EQUALS_IGNORE_CASE (4) or NOT_EQUALS_IGNORE_CASE (5); when the property is not set, the state
 * is the given default (except for EXISTS and NOT_EXISTS).
 */
public class Conditional {

	public static final int EXISTS = 0;
	public static final int NOT_EXISTS = 1;
	public static final int EQUALS = 2;
	public static final int NOT_EQUALS = 3;
	public static final int EQUALS_IGNORE_CASE = 4;
	public static final int NOT_EQUALS_IGNORE_CASE = 5;

	protected Properties props;
	protected String key;
	protected int operator;
	protected String value;
	protected boolean defaultState;

	/**
	 * For subclasses that override checkState and use none of these fields.
	 */
	protected Conditional() {
	}

	public Conditional(Properties props, String key, int operator, String value, boolean defaultState) {
		this.props = props;
		this.key = key;
		this.operator = operator;
		this.value = value;
		this.defaultState = defaultState;
	}

	public boolean checkState() {
		// The property is read on each check, so the result follows the answers given so far.
		String current = props.getProperty(key);
		if (operator == EXISTS)
			return current != null;
		if (operator == NOT_EXISTS)
			return current == null;
		// For a comparison on an unset property, e.g. a question not yet asked, the given default
		// decides instead of a comparison with null.
		if (current == null)
			return defaultState;
		switch (operator) {
		case EQUALS:
			return current.equals(value);
		case NOT_EQUALS:
			return !current.equals(value);
		case EQUALS_IGNORE_CASE:
			return current.equalsIgnoreCase(value);
		case NOT_EQUALS_IGNORE_CASE:
			return !current.equalsIgnoreCase(value);
		// An unknown operator also yields the default.
		default:
			return defaultState;
		}
	}
}
