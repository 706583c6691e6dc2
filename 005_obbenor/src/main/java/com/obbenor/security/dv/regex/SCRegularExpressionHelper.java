package com.obbenor.security.dv.regex;

import com.obbenor.security.dv.SCDVUtils;

import java.util.HashMap;

/**
 * The named regular expressions of each application, and the message keys of a value that fails
 * a whitelist or blacklist pattern.
 */
public class SCRegularExpressionHelper {

	public static final String WHITELIST_ERROR_MESSAGE = "error_input_does_not_match_pattern";
	public static final String BLACKLIST_ERROR_MESSAGE = "error_input_matches_blacklisted_pattern";

	/**
	 * Per application, a map from expression name to expression, touched only under the class
	 * lock.
	 */
	private static final HashMap<String, HashMap<String, SCRegularExpression>> expressions = new HashMap<String, HashMap<String, SCRegularExpression>>();

	public static synchronized void registerRegularExpression(SCRegularExpression regex, String applicationId) {
		HashMap<String, SCRegularExpression> map = expressions.get(applicationId);
		if (map == null) {
			map = new HashMap<String, SCRegularExpression>();
			expressions.put(applicationId, map);
		}
		// A second expression of the same name replaces the first.
		map.put(regex.getName(), regex);
	}

	public static synchronized SCRegularExpression getRegularExpression(String name, String applicationId) {
		HashMap<String, SCRegularExpression> map = expressions.get(applicationId);
		// Null for an unknown application or name.
		return map == null ? null : map.get(name);
	}

	/** The expression's own message if it has one, else the general whitelist message. */
	public static String getWhitelistErrorMessage(SCRegularExpression regex, String applicationId) {
		// An empty message counts as none.
		if (regex != null && !SCDVUtils.isVoid(regex.getErrorMessage())) {
			return regex.getErrorMessage();
		}
		return WHITELIST_ERROR_MESSAGE;
	}

	/** The message of the registered expression with this Java pattern, else the general one. */
	public static synchronized String getWhitelistErrorMessage(String javaPattern, String applicationId) {
		HashMap<String, SCRegularExpression> map = expressions.get(applicationId);
		if (map != null) {
			// HashMap order is unspecified, so when several expressions share the pattern, which
			// message wins is not fixed. javaPattern must not be null.
			for (SCRegularExpression regex : map.values()) {
				if (javaPattern.equals(regex.getJavaPattern())) {
					return getWhitelistErrorMessage(regex, applicationId);
				}
			}
		}
		return WHITELIST_ERROR_MESSAGE;
	}

	public static String getBlacklistErrorMessage(SCRegularExpression regex, String applicationId) {
		if (regex != null && !SCDVUtils.isVoid(regex.getErrorMessage())) {
			return regex.getErrorMessage();
		}
		return BLACKLIST_ERROR_MESSAGE;
	}

	/**
	 * Registers the expression of a RegularExpression element (id, javaPattern, jsPattern and the
	 * optional errorMessage) for the application.
	 */
	public static SCRegularExpression parseRegularExpressionElement(org.w3c.dom.Element element, String applicationId) {
		String javaPattern = element.getAttribute("javaPattern");
		SCRegularExpression regex = new SCRegularExpression(element.getAttribute("id"),
				SCDVUtils.isVoid(javaPattern) ? null : javaPattern, element.getAttribute("jsPattern"));
		if (!SCDVUtils.isVoid(element.getAttribute("errorMessage"))) {
			regex.setErrorMessage(element.getAttribute("errorMessage"));
		}
		// Registered at once, so RegularExpression elements must be parsed before the rules that
		// reference them.
		registerRegularExpression(regex, applicationId);
		return regex;
	}
}
