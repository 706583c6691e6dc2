package com.obbenor.woodstock.install.utils;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * Finds files and directories below a directory by name.
 * <p>find(dir, pattern, match, depth, recurse): match is one of EQUALS (1), STARTS_WITH (2),
 * EQUALS_IGNORE_CASE (3), ENDS_WITH (4), which select files and directories, or FILE_CONTAINS (5),
 * which selects only plain files whose name contains the pattern ("" selects every file). depth is
 * how many levels below dir are searched (1 = the entries of dir itself); without recurse only
 * the first level is searched. The paths found are returned as Strings, in name order.</p>
 */
public class FileFinder {

	public static final int EQUALS = 1;
	public static final int STARTS_WITH = 2;
	public static final int EQUALS_IGNORE_CASE = 3;
	public static final int ENDS_WITH = 4;
	public static final int FILE_CONTAINS = 5;

	public static Vector find(String dir, String pattern, int match, int depth, boolean recurse) {
		Vector found = new Vector();
		if (dir != null)
			find(new File(dir), pattern == null ? "" : pattern, match, recurse ? depth : 1, found);
		return found;
	}

	private static void find(File dir, String pattern, int match, int depth, Vector found) {
		File[] entries = dir.listFiles();
		// Depth 0 ends the descent; a directory that cannot be listed adds nothing.
		if (entries == null || depth < 1)
			return;
		// Entries of one directory sort by path, which here means by name.
		Arrays.sort(entries);
		for (int i = 0; i < entries.length; i++) {
			File f = entries[i];
			if (matches(f, pattern, match))
				found.addElement(f.getPath());
			// A directory is tested and then searched, so a matching directory is listed before
			// anything below it.
			if (f.isDirectory())
				find(f, pattern, match, depth - 1, found);
		}
	}

	private static boolean matches(File f, String pattern, int match) {
		String name = f.getName();
		switch (match) {
		case EQUALS:
			return name.equals(pattern);
		case STARTS_WITH:
			return name.startsWith(pattern);
		case EQUALS_IGNORE_CASE:
			return name.equalsIgnoreCase(pattern);
		case ENDS_WITH:
			return name.endsWith(pattern);
		case FILE_CONTAINS:
			return f.isFile() && name.indexOf(pattern) != -1;
		// An unknown match value selects nothing, but the tree is still walked.
		default:
			return false;
		}
	}
}
