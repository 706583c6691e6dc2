package com.obbenor.woodstock.install.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Selects the files whose name ends with one of the given types, e.g. { ".jar", ".zip" }.
 * Directories are never selected.
 */
public class FileTypeFilter implements FilenameFilter {

	private String[] types;

	public FileTypeFilter(String[] types) {
		this.types = types == null ? new String[0] : types;
	}

	@Override
	public boolean accept(File dir, String name) {
		if (new File(dir, name).isDirectory())
			return false;
		for (int i = 0; i < types.length; i++) {
			// The match ignores case, so "A.JAR" matches ".jar"; null types are skipped.
			if (types[i] != null && name.toLowerCase().endsWith(types[i].toLowerCase()))
				return true;
		}
		return false;
	}
}
