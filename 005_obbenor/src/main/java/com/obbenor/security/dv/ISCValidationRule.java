package com.obbenor.security.dv;

/**
 * A validation rule: returns the valid (possibly canonicalized) form of a value, or throws
 * SCValidationException. The context of the value being checked is set on the rule, per thread,
 * before getValid is called.
 */
public interface ISCValidationRule<C extends SCValidationContext> {

	String getName();

	void setName(String name);

	/**
	 * Set per thread before getValid, so one rule instance can serve threads with different
	 * contexts.
	 */
	void setValidationContext(C validationContext);

	C getValidationContext();

	String getValid(String context, String input) throws SCValidationException;

	/** A form of the value that is safe to show in a message. */
	String getSafe(String context, String input);
}
