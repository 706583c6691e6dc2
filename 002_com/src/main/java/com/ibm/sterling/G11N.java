package com.ibm.sterling;

import com.ibm.icu.util.ULocale;

import java.io.PrintStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message lookup for the platform. A message is looked up in the named bundle (almost always
 * "resources/afc") under its own text, so the text is both the key and the fallback when no
 * bundle or translation exists. "{1}", "{2}", ... in the result are filled from the arguments.
 */
public class G11N {

	/**
	 * Shared by all threads; setDefaultLocale changes the language of every later lookup.
	 */
	private static Locale defaultLocale = Locale.getDefault();

	public static String getString(String bundle, String text) {
		return getString(bundle, text, null);
	}

	public static String getString(String bundle, String text, Object[] args) {
		String message = text;
		try {
			ResourceBundle rb = ResourceBundle.getBundle(bundle, defaultLocale);
			// A text with no translation stays the message instead of making getString throw.
			if (rb.containsKey(text))
				message = rb.getString(text);
		} catch (MissingResourceException e) {
			// no bundle: the text itself is the message
		}
		// Placeholders count from 1: with args {"a", "b"}, "{1} of {2}" becomes "a of b"; a null
		// argument prints as "null".
		if (message != null && args != null) {
			for (int i = 0; i < args.length; i++)
				message = message.replace("{" + (i + 1) + "}", String.valueOf(args[i]));
		}
		return message;
	}

	public static void printString(String bundle, String text) {
		print(System.out, getString(bundle, text, null));
	}

	public static void printString(String bundle, String text, Object[] args) {
		print(System.out, getString(bundle, text, args));
	}

	public static void printErrString(String bundle, String text) {
		print(System.err, getString(bundle, text, null));
	}

	public static void printErrString(String bundle, String text, Object[] args) {
		print(System.err, getString(bundle, text, args));
	}

	private static void print(PrintStream out, String message) {
		out.println(message);
	}

	public static void setDefaultLocale(Locale locale) {
		if (locale != null)
			defaultLocale = locale;
	}

	/** Takes a locale written as language[_country[_variant]], e.g. "fr_FR". */
	public static void setDefaultLocale(String locale) {
		// A blank or null locale leaves the current one unchanged.
		if (locale == null || locale.trim().length() == 0)
			return;
		// Both "_" and "-" separate the parts, so "fr-FR" works too; parts after the third are
		// ignored.
		String[] p = locale.trim().split("[_-]");
		setDefaultLocale(new Locale(p[0], p.length > 1 ? p[1] : "", p.length > 2 ? p[2] : ""));
	}

	public static ULocale getDefaultLocale() {
		// Converted on each call; the stored locale stays a java.util.Locale.
		return ULocale.forLocale(defaultLocale);
	}

	public static boolean usingENDefaultLocale() {
		return "en".equals(defaultLocale.getLanguage());
	}
}
