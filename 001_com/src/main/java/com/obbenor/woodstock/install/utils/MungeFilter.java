package com.obbenor.woodstock.install.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Selects the templates the munger turns into files: the plain files whose name ends in ".in".
 */
public class MungeFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		// The name is tested first, so isFile runs only for candidates. A directory named *.in is
		// never selected.
		return name.endsWith(".in") && new File(dir, name).isFile();
	}
}
