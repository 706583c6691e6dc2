package com.pelmevel.yfc.util;

import java.util.Map;

/**
 * Fills variable references into text. A reference is a marker followed by the variable name in
 * braces: ${name} by default, #{name} where the caller names "#". Values come from the caller's
 * variables, or by default from the configured properties (YFCConfigurator) and then the system
 * properties. In strict mode an undefined variable is an error; otherwise its reference is left
 * as it is.
 */
public class YFCVariableResolver {

	/** Source of variable values for getResolvedString. */
	public interface PropertyLookup {
		/** The value of the variable, or null when it is not defined. */
		String resolveVariable(String var);
	}

	private static final String DEFAULT_MARKER = "$";

	/**
	 * A configured property wins over a system property of the same name.
	 */
	private static final PropertyLookup CONFIGURED = new PropertyLookup() {
		@Override
		public String resolveVariable(String var) {
			String value = YFCConfigurator.getInstance().getProperty(var);
			return value != null ? value : System.getProperty(var);
		}
	};

	private YFCVariableResolver() {
	}

	public static String getResolvedString(String s) {
		return getResolvedString(s, false);
	}

	public static String getResolvedString(String s, boolean strict) {
		return resolve(s, DEFAULT_MARKER, CONFIGURED, strict);
	}

	public static String getResolvedString(String s, boolean strict, Map variables) {
		return getResolvedString(s, strict, variables, DEFAULT_MARKER);
	}

	public static String getResolvedString(String s, boolean strict, final Map variables, String marker) {
		// Values are turned into text with toString. A null map leaves every variable undefined.
		return resolve(s, marker, new PropertyLookup() {
			@Override
			public String resolveVariable(String var) {
				Object value = variables == null ? null : variables.get(var);
				return value == null ? null : value.toString();
			}
		}, strict);
	}

	public static String getResolvedString(String s, String marker, PropertyLookup lookup) {
		return resolve(s, marker, lookup, false);
	}

	private static String resolve(String s, String marker, PropertyLookup lookup, boolean strict) {
		if (s == null) {
			return null;
		}
		String open = marker + "{";
		StringBuilder out = new StringBuilder();
		int from = 0;
		int at;
		// Scans left to right from just past the last reference. Inserted values are not scanned
		// again, so a value containing ${x} stays literal.
		while ((at = s.indexOf(open, from)) >= 0) {
			// Takes the first closing brace, so references do not nest: "${a${b}}" looks up
			// "a${b".
			int end = s.indexOf('}', at + open.length());
			// An unclosed reference stops the scan, and the rest of the text is copied as it is.
			if (end < 0) {
				break;
			}
			String name = s.substring(at + open.length(), end);
			String value = lookup.resolveVariable(name);
			// Copies the text between the previous reference and this one.
			out.append(s, from, at);
			if (value != null) {
				out.append(value);
			} else if (strict) {
				YFCException e = new YFCException("Variable " + name + " is not defined");
				e.setAttribute("VariableName", name);
				throw e;
			} else {
				// Keeps the whole reference, braces included, e.g. "a${x}b" stays "a${x}b" when x
				// is undefined, and becomes "a1b" when x is "1".
				out.append(s, at, end + 1);
			}
			from = end + 1;
		}
		return out.append(s.substring(from)).toString();
	}
}
