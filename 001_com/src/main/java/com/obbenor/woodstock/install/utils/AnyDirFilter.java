package com.obbenor.woodstock.install.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Selects the subdirectories of a directory.
 */
public class AnyDirFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		// The name is resolved against dir, not against the working directory.
		return new File(dir, name).isDirectory();
	}
}
