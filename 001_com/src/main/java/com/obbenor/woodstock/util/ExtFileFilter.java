package com.obbenor.woodstock.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose name matches a pattern in which '*' stands for any run of characters,
 * e.g. "jdbc.properties_*_ext". Directories are not accepted.
 */
public class ExtFileFilter implements FileFilter {

	private final String pattern;

	public ExtFileFilter(String pattern) {
		this.pattern = pattern;
	}

	public boolean accept(File f) {
		if (f == null || f.isDirectory()) {
			return false;
		}
		return matches(f.getName(), 0, 0);
	}

	private boolean matches(String name, int n, int p) {
		while (p < pattern.length()) {
			char c = pattern.charAt(p);
			if (c == '*') {
				// '*' tries every split, including the empty run and the end of the name. For
				// example, "a*c" matches "ac" and "abbc".
				for (int i = n; i <= name.length(); i++) {
					if (matches(name, i, p + 1)) {
						return true;
					}
				}
				return false;
			}
			if (n >= name.length() || name.charAt(n) != c) {
				return false;
			}
			n++;
			p++;
		}
		// The whole name must be consumed, so extra text after the pattern's end fails the match.
		return n == name.length();
	}
}
