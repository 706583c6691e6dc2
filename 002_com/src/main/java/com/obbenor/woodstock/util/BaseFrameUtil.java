package com.obbenor.woodstock.util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * String and list helpers of the runtime frame used by the vendor SQL code.
 */
public class BaseFrameUtil {

	private BaseFrameUtil() {
	}

	private static boolean uiPassphrase = false;

	/**
	 * Whether the frame asks for the system passphrase in a window rather than on the console (a
	 * Swing tool sets it; this installation keeps no passphrase-protected settings to ask for).
	 */
	public static void forceUIPassphrase(boolean force) {
		uiPassphrase = force;
	}

	/**
	 * A new globally unique identifier.
	 */
	public static String createGUID() {
		return BaseUtil.createGUID();
	}

	/**
	 * Sorts table names by plain character order (the database's own ordering may differ with its
	 * collation) and returns the same list.
	 */
	public static ArrayList sortTablesASCII(ArrayList tables) {
		if (tables != null) {
			// Sorts in place by the elements' natural order, so they must be mutually comparable,
			// e.g. Strings; uppercase comes before lowercase, so "Zeta" sorts before "alpha".
			Collections.sort(tables);
		}
		return tables;
	}

	/**
	 * Splits str at each separator into trimmed parts, dropping empty ones; DB2's "+COL1+COL2" gives
	 * [COL1, COL2].
	 */
	public static ArrayList parserStr(String str, char separator) {
		ArrayList parts = new ArrayList();
		if (str == null) {
			return parts;
		}
		int start = 0;
		// The loop runs one position past the end so the last part, which has no separator after
		// it, is also taken; e.g. "A,,B " with ',' gives [A, B].
		for (int i = 0; i <= str.length(); i++) {
			if (i == str.length() || str.charAt(i) == separator) {
				String part = str.substring(start, i).trim();
				if (part.length() > 0) {
					parts.add(part);
				}
				start = i + 1;
			}
		}
		return parts;
	}

	/**
	 * Replaces every occurrence of findStr, in any letter case, with replaceStr.
	 */
	public static String replaceStringIgnoreCase(String inStr, String findStr, String replaceStr) {
		// An empty findStr returns the input unchanged; indexOf of "" matches at every position,
		// so the loop would never end.
		if (inStr == null || findStr == null || findStr.length() == 0) {
			return inStr;
		}
		// Searching the lowercased copies but copying from inStr keeps the case of the untouched
		// text; e.g. "ab" replaced with "-" in "xAbyaB" gives "x-y-".
		String lowerIn = inStr.toLowerCase();
		String lowerFind = findStr.toLowerCase();
		StringBuilder out = new StringBuilder();
		int from = 0;
		int at;
		while ((at = lowerIn.indexOf(lowerFind, from)) >= 0) {
			out.append(inStr, from, at).append(replaceStr);
			// The search resumes after the match, so matches never overlap and the inserted
			// replaceStr is never searched; "aaa" gets only one replacement of "aa".
			from = at + findStr.length();
		}
		return out.append(inStr.substring(from)).toString();
	}
}
