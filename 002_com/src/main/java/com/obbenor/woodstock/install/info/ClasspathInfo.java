/*
 * Builds a text report of two class paths, the JVM's java.class.path and the DynamicClassLoader
 * search path, wrapped in ClassPath tags, with each entry checked on disk and labelled. getInfo
 * returns the same report, and main parses arguments through InfoUtil before printing it.
 */
package com.obbenor.woodstock.install.info;

import com.ibm.icu.util.StringTokenizer;
import com.obbenor.woodstock.ldr.DynamicClassLoader;

import java.io.File;

public class ClasspathInfo implements IInstallInfo {

	public static String getClasspathInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("<ClassPath>\n");
		sb.append("\n\nSystem Class Path\n\n");
		String systemCP = System.getProperty("java.class.path");
		sb.append(getClasspathInfo(systemCP));
		sb.append("\n\nDynamic Class Loader\n\n");
		String dynamicCP = DynamicClassLoader.getSearchPath();
		sb.append(getClasspathInfo(dynamicCP));
		sb.append("\n\n");
		sb.append("</ClassPath>\n");
		return sb.toString();
	}

	private static String getClasspathInfo(String path) {
		StringBuffer sb = new StringBuffer();
		if (path == null || "".equals(path)) {
			sb.append("-- EMPTY");
		} else {
			// Splits on the platform path separator, so "a.jar:lib" on a Unix system gives two
			// entries; entries that need attention start with '*' instead of two spaces.
			StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
			while (st.hasMoreTokens()) {
				String component = st.nextToken();
				File file = new File(component);
				if (file.isDirectory()) {
					sb.append("  " + component + " -- directory\n");
				}
				else if (file.isFile()) {
					if (file.canRead()) {
						sb.append("  " + component + " -- file\n");
					}
					else {
						sb.append("* " + component + " -- NOT READBLE\n");
					}
				}
				else {
					sb.append("* " + component + " -- DOESN'T EXIST\n");
				}
			}
		}
		return sb.toString();
	}
	
	@Override
	public String getInfo() {
		return getClasspathInfo();
	}

	public static void main(String[] args) {
		// Called for its side effect of opening the info file when infoFilePath is given; the
		// report itself still goes only to standard output.
		InfoUtil.parseArgs(args);

		String classpathInfo = getClasspathInfo();
		System.out.println("");
		System.out.println(classpathInfo);
		System.out.println("");
	}

}
