package com.obbenor.woodstock.install.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Selects package files by the start and end of their name, e.g. ("install_core", ".jar") for
 * install_core*.jar, (".jar") for every jar, or ("*", "_final", ".jar") for *_final*.jar, where
 * "*" (or an empty prefix) matches any start and the middle part must occur after the prefix.
 */
public class PackageFileFilter implements FilenameFilter {

	private String prefix;
	private String middle;
	private String suffix;

	public PackageFileFilter(String suffix) {
		this("", null, suffix);
	}

	public PackageFileFilter(String prefix, String suffix) {
		this(prefix, null, suffix);
	}

	public PackageFileFilter(String prefix, String middle, String suffix) {
		// "*", "" and null all mean any start, and a null suffix means any end.
		this.prefix = (prefix == null || prefix.equals("*")) ? "" : prefix;
		this.middle = middle;
		this.suffix = suffix == null ? "" : suffix;
	}

	@Override
	public boolean accept(File dir, String name) {
		if (!name.startsWith(prefix) || !name.endsWith(suffix))
			return false;
		// Guards against a prefix and suffix that overlap. With prefix "ab" and suffix "ba", the
		// name "aba" passes both tests but is shorter than 4, and substring would fail.
		if (name.length() < prefix.length() + suffix.length())
			return false;
		if (middle != null) {
			// The middle part is searched only between the prefix and the suffix, never inside
			// them.
			String inner = name.substring(prefix.length(), name.length() - suffix.length());
			return inner.indexOf(middle) != -1;
		}
		return true;
	}
}
