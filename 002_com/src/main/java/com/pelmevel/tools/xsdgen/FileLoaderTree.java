package com.pelmevel.tools.xsdgen;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The API XML files of an input folder tree for XSDGenerator: every non-hidden ".xml" file under
 * the folder, sub-folders included, except those of the import and xmlstruct folders (they are
 * merged into the API files, not generated from).
 */
public class FileLoaderTree {

	private final File importDir;
	private final File xmlstructDir;
	private final List<File> files = new ArrayList<File>();

	public FileLoaderTree(File importDir, File xmlstructDir) {
		// Made absolute so a relative and an absolute path to the same folder compare equal in
		// scanFiles.
		this.importDir = importDir == null ? null : importDir.getAbsoluteFile();
		this.xmlstructDir = xmlstructDir == null ? null : xmlstructDir.getAbsoluteFile();
	}

	/** Collects the files under dir. */
	public void scanFiles(File dir) {
		File[] children = dir.listFiles();
		// listFiles gives null for a non-folder or an unreadable one; nothing is collected from
		// it.
		if (children == null) {
			return;
		}
		for (File f : children) {
			if (f.isHidden()) {
				continue;
			}
			if (f.isDirectory()) {
				File abs = f.getAbsoluteFile();
				if (!abs.equals(importDir) && !abs.equals(xmlstructDir)) {
					scanFiles(f);
				}
			} else if (f.getName().endsWith(".xml")) {
				files.add(f);
			}
		}
	}

	/** The collected files under dir, in path order. */
	public List<File> getFiles(File dir) {
		// The trailing separator keeps files of /in/api2 out of the result for /in/api.
		String prefix = dir.getAbsolutePath() + File.separator;
		List<File> ret = new ArrayList<File>();
		for (File f : files) {
			if (f.getAbsolutePath().startsWith(prefix)) {
				ret.add(f);
			}
		}
		// Sorted by path so the output order is the same on every run.
		Collections.sort(ret);
		return ret;
	}
}
