package com.obbenor.security.dv.regex;

import java.util.regex.Pattern;

/**
 * A named regular expression: its Java pattern (checked on the server), its JavaScript pattern
 * (sent to the client) and an optional message key for a value that fails it.
 */
public class SCRegularExpression {

	private final String name;
	private final String javaPattern;
	private final String jsPattern;
	private final Pattern compiledJavaPattern;
	/**
	 * The only field that can change after construction.
	 */
	private String errorMessage;

	public SCRegularExpression(String name, String javaPattern, String jsPattern) {
		this.name = name;
		this.javaPattern = javaPattern;
		this.jsPattern = jsPattern;
		// Compiled once here, so a malformed pattern throws now; a null pattern leaves the
		// compiled form null.
		this.compiledJavaPattern = javaPattern == null ? null : Pattern.compile(javaPattern);
	}

	public String getName() {
		return name;
	}

	public String getJavaPattern() {
		return javaPattern;
	}

	public String getJSPattern() {
		return jsPattern;
	}

	public Pattern getCompiledJavaPattern() {
		return compiledJavaPattern;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
