package com.pelmevel.yfc.util;

/**
 * Fills the "%s" placeholders of a message (java.util.Formatter syntax) from its arguments, for
 * log and error texts.
 */
public class Fmt {

	public static String fmt(String format, Object... args) {
		// A missing argument throws MissingFormatArgumentException; extra arguments are ignored.
		return String.format(format, args);
	}
}
