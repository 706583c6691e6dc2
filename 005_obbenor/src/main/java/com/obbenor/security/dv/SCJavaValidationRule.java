package com.obbenor.security.dv;

/**
 * A rule written in Java: subclasses check the value in getValid and return its valid form.
 */
public abstract class SCJavaValidationRule<C extends SCValidationContext> extends SCBaseValidationRule<C> {

	/**
	 * Must return the valid form or throw SCValidationException; allowNull is not applied here,
	 * subclasses decide.
	 */
	public abstract String getValid(String context, String input) throws SCValidationException;

	/** The valid form of the value, or null when the rule gives none. */
	public abstract String getValidInput(String context, String input) throws SCValidationException;
}
