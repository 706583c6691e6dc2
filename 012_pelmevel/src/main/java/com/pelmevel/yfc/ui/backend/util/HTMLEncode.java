/*
 * Escapes each of the five characters in ENTITIES one at a time and unescapes by string
 * replacement; null stays null.
 */
package com.pelmevel.yfc.ui.backend.util;

/**
 * HTML escaping of the values the console writes into its pages (& < > " '), and back.
 */
public class HTMLEncode {

	private static final String[][] ENTITIES = { { "&", "&amp;" }, { "<", "&lt;" }, { ">", "&gt;" }, { "\"", "&quot;" }, { "'", "&#39;" } };

	public static String htmlEscape(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String rep = null;
			for (String[] e : ENTITIES)
				if (e[0].charAt(0) == c)
					rep = e[1];
			if (rep == null)
				sb.append(c);
			else
				sb.append(rep);
		}
		return sb.toString();
	}

	public static String htmlUnescape(String s) {
		if (s == null)
			return null;
		String r = s;
		// Reverse order replaces &amp; last, so "&amp;lt;" becomes "&lt;", not "<".
		for (int i = ENTITIES.length - 1; i >= 0; i--)
			r = r.replace(ENTITIES[i][1], ENTITIES[i][0]);
		return r;
	}
}
