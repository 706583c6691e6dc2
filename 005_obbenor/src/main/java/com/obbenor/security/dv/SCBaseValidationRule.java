package com.obbenor.security.dv;

/**
 * The common part of the rules: the name, the per-thread validation context, whether a missing
 * value passes, and the safe (HTML-encoded) form of a value for messages.
 */
public abstract class SCBaseValidationRule<C extends SCValidationContext> implements ISCValidationRule<C> {

	private String name;
	private boolean allowNull = false;
	/**
	 * ThreadLocal, so a shared rule sees each thread's own context; the value stays on the thread
	 * until set again.
	 */
	private final ThreadLocal<C> validationContext = new ThreadLocal<C>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isAllowNull() {
		return allowNull;
	}

	public void setAllowNull(boolean allowNull) {
		this.allowNull = allowNull;
	}

	public void setValidationContext(C context) {
		validationContext.set(context);
	}

	public C getValidationContext() {
		return validationContext.get();
	}

	public String getSafe(String context, String input) {
		if (input == null) {
			// null gives "" so a message never shows the word null.
			return "";
		}
		return SCEncoder.getEncoder().encodeForHTML(input);
	}
}
