package com.obbenor.woodstock.util;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * Expands a "JARS=" entry of a dynamic classpath file: every .jar and .zip below the directory,
 * depth first in name order. A plain file is returned as itself; a missing one gives nothing.
 */
public class RecurseWrapper {

	public static Vector<String> recurse(String path) {
		Vector<String> found = new Vector<String>();
		// The path is trimmed first, so spaces after "JARS=" do not matter.
		recurse(new File(path.trim()), found);
		return found;
	}

	private static void recurse(File f, Vector<String> found) {
		if (f.isFile()) {
			found.add(f.getPath());
		} else if (f.isDirectory()) {
			File[] children = f.listFiles();
			// Sorting by path fixes the order in which the jars are found.
			Arrays.sort(children);
			for (File c : children) {
				String n = c.getName().toLowerCase();
				// Other files inside a directory are skipped, but a plain file passed in directly
				// is kept whatever its name.
				if (c.isDirectory() || n.endsWith(".jar") || n.endsWith(".zip"))
					recurse(c, found);
			}
		}
	}
}
