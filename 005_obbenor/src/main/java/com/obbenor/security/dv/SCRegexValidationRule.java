/*
 * Checks a value against a length limit and lists of regular expressions, and returns it unchanged
 * when it passes. Patterns come in as plain Java patterns through the add methods, or as ready
 * expressions appended to the lists the getters return. getValid reads both lists as they stand at
 * call time. The checks run in a fixed order (empty, length, whitelist, blacklist), and the first
 * failure throws with a message key, a log message and formatter arguments.
 */
package com.obbenor.security.dv;

import com.obbenor.security.dv.regex.SCRegularExpression;
import com.obbenor.security.dv.regex.SCRegularExpressionHelper;

import java.util.ArrayList;

/**
 * A rule of regular expressions: the whole value must match every whitelist pattern and must
 * contain no match of any blacklist pattern, and may be no longer than the maximum length when
 * one is set. A missing or empty value passes only when null is allowed.
 */
public class SCRegexValidationRule<C extends SCValidationContext> extends SCBaseValidationRule<C> {

	private final ArrayList<SCRegularExpression> whitelist = new ArrayList<SCRegularExpression>();
	private final ArrayList<SCRegularExpression> blacklist = new ArrayList<SCRegularExpression>();
	/**
	 * A value of -1 sets no limit until setMaximumLength changes it.
	 */
	private int maximumLength = -1;

	/** A value longer than this is refused; a negative length (the default) sets no limit. */
	public void setMaximumLength(int maximumLength) {
		this.maximumLength = maximumLength;
	}

	public void addWhitelistPattern(String javaPattern) {
		whitelist.add(new SCRegularExpression(null, javaPattern, javaPattern));
	}

	public void addBlacklistPattern(String javaPattern) {
		blacklist.add(new SCRegularExpression(null, javaPattern, javaPattern));
	}

	public ArrayList<SCRegularExpression> getWhitelistRegularExpressions() {
		return whitelist;
	}

	public ArrayList<SCRegularExpression> getBlacklistRegularExpressions() {
		return blacklist;
	}

	public String getValid(String context, String input) throws SCValidationException {
		// The empty string is treated like null. When null is allowed, either one is returned as
		// it is and no other check runs.
		if (input == null || input.length() == 0) {
			if (isAllowNull()) {
				return input;
			}
			SCValidationException ex = new SCValidationException("error_input_required",
					"Input required: context=" + context + ", type=" + getName(), context);
			ex.setUserMessageForammters(new String[] {""});
			throw ex;
		}
		// With a maximum of 5, "abcdef" (6 characters) is refused. A limit of 0 refuses every
		// value that gets this far, because empty values were handled above.
		if (maximumLength >= 0 && input.length() > maximumLength) {
			SCValidationException ex = new SCValidationException("error_input_too_long",
					"Input exceeds maximum length of " + maximumLength + ": context=" + context + ", input="
							+ getSafe(context, input), context);
			ex.setUserMessageForammters(new String[] {String.valueOf(maximumLength), getSafe(context, input)});
			throw ex;
		}
		// This is null when no context is set on this thread. It goes to the helper that gives the
		// message key for the failed expression.
		String applicationId = getValidationContext() == null ? null : getValidationContext().getApplicationId();
		for (SCRegularExpression regex : whitelist) {
			// matches() needs the whole value to fit: [a-z]+ passes "abc" but refuses "abc1".
			if (!regex.getCompiledJavaPattern().matcher(input).matches()) {
				SCValidationException ex = new SCValidationException(
						SCRegularExpressionHelper.getWhitelistErrorMessage(regex, applicationId),
						"Input does not conform to pattern: context=" + context + ", pattern=" + regex.getJavaPattern()
								+ ", input=" + getSafe(context, input), context);
				ex.setUserMessageForammters(new String[] {regex.getJavaPattern(), getSafe(context, input)});
				throw ex;
			}
		}
		for (SCRegularExpression regex : blacklist) {
			// find() refuses on a match anywhere in the value, so the pattern < refuses "a<b".
			if (regex.getCompiledJavaPattern().matcher(input).find()) {
				SCValidationException ex = new SCValidationException(
						SCRegularExpressionHelper.getBlacklistErrorMessage(regex, applicationId),
						"Input contains a blacklisted pattern: context=" + context + ", pattern=" + regex.getJavaPattern()
								+ ", input=" + getSafe(context, input), context);
				ex.setUserMessageForammters(new String[] {regex.getJavaPattern(), getSafe(context, input)});
				throw ex;
			}
		}
		return input;
	}
}
