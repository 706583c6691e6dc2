package com.obbenor.woodstock.ldr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The one class loader of a launched program whose search path grows at run time. Jars and
 * directories are appended to it, and the same entries can be written to a dynamic classpath file
 * (dynamicclasspath.cfg), one "TYPE=path" line each, where the type is 1 DB_JAR, 2 XERCES_JAR,
 * 3 VENDOR_JAR or 4 PROPERTIES (the lines NoAppLoader reads back).
 */
public class DynamicClassLoader extends URLClassLoader {

	/**
	 * Indexed by the type number 1 to 4. Slot 0 is null so a type maps straight to its prefix, and
	 * every caller rejects type 0 and anything past 4.
	 */
	private static final String[] TYPES = { null, "DB_JAR=", "XERCES_JAR=", "VENDOR_JAR=", "PROPERTIES=" };

	/**
	 * Created on first use in getLoader. That method is synchronized, so two threads cannot build
	 * two loaders.
	 */
	private static DynamicClassLoader loader;
	private static ClassLoader packageClassLoader;
	private static boolean verbose = false;

	private final List<String> searchPath = new ArrayList<String>();

	private DynamicClassLoader(ClassLoader parent) {
		// Starts with no URLs; every entry arrives through addURL in appendToSearchPath. The
		// parent is the loader of this class.
		super(new URL[0], parent);
	}

	public static synchronized DynamicClassLoader getLoader() {
		if (loader == null)
			loader = new DynamicClassLoader(DynamicClassLoader.class.getClassLoader());
		return loader;
	}

	public static boolean getVerbose() {
		return verbose;
	}

	public static void setVerbose(boolean v) {
		verbose = v;
	}

	/** Appends one or more jars or directories (separated by File.pathSeparator). */
	public static boolean appendToSearchPath(String path) {
		return appendToSearchPath(path, getLoader());
	}

	public static boolean appendToSearchPath(String path, DynamicClassLoader dcl) {
		if (path == null)
			return false;
		boolean ok = true;
		StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
		while (st.hasMoreTokens()) {
			String entry = st.nextToken().trim();
			// Blank entries (as from "a::b") and entries already appended are skipped, so repeated
			// calls add no URL twice. The check compares trimmed strings, so one file written two
			// ways is added twice.
			if (entry.length() == 0 || dcl.searchPath.contains(entry))
				continue;
			try {
				dcl.addURL(new File(entry).toURI().toURL());
				dcl.searchPath.add(entry);
				if (verbose)
					System.out.println("[DynamicClassLoader] appended: " + entry);
			} catch (MalformedURLException e) {
				System.err.println("[DynamicClassLoader] could not append " + entry + ": " + e);
				// A bad entry does not stop the remaining ones; false only reports that at least
				// one entry failed.
				ok = false;
			}
		}
		return ok;
	}

	/** The entries of the search path, in order, separated by File.pathSeparator. */
	public static String getSearchPath() {
		StringBuilder sb = new StringBuilder();
		for (String entry : getLoader().searchPath) {
			if (sb.length() > 0)
				sb.append(File.pathSeparator);
			sb.append(entry);
		}
		return sb.toString();
	}

	/**
	 * Appends the path to the search path and, when the classpath file does not list it yet, a
	 * line of the given type to the end of that file.
	 */
	public static boolean appendToSearchPathAndFile(String path, String file, int type) {
		// The file is touched only after the path is on the search path, so a bad type or a null
		// path changes neither.
		if (type < 1 || type >= TYPES.length || !appendToSearchPath(path))
			return false;
		// The whole path string goes on one line even when it holds several entries. For example,
		// type 1 and "a.jar" give "DB_JAR=a.jar".
		String line = TYPES[type] + path;
		try {
			File f = new File(file);
			if (f.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(f));
				try {
					for (String l = br.readLine(); l != null; l = br.readLine())
						if (l.equals(line))
							return true;
				} finally {
					br.close();
				}
			}
			// Append mode keeps the existing lines, and a missing file is created.
			PrintWriter pw = new PrintWriter(new FileWriter(f, true));
			pw.println(line);
			pw.close();
			return true;
		} catch (IOException e) {
			System.err.println("[DynamicClassLoader] could not write " + file + ": " + e);
			return false;
		}
	}

	/** True when the URL is one of the loader's search path entries. */
	public static boolean containsURL(URL url) {
		for (URL u : getLoader().getURLs()) {
			// sameFile ignores the fragment; the string compare catches URLs that sameFile does
			// not equate.
			if (u.sameFile(url) || u.toString().equals(url.toString()))
				return true;
		}
		return false;
	}

	/**
	 * Takes the path off the search path record and its line of the given type out of the
	 * classpath file. A URLClassLoader cannot drop a URL, so classes of the path stay loadable in
	 * this run; the file no longer names it for the next start.
	 */
	public static boolean removeFromSearchPathAndFile(String path, String file, int type) {
		return removeFromSearchPathAndFile(path, file, type, null);
	}

	/**
	 * As removeFromSearchPathAndFile(path, file, type); in a template (.in) file the path may also
	 * be written with &amp;INSTALL_DIR; in place of the install directory, and that line goes too.
	 */
	public static boolean removeFromSearchPathAndFile(String path, String file, int type, String installDir) {
		if (type < 1 || type >= TYPES.length || path == null)
			return false;
		// This changes only the record used for duplicate checks and getSearchPath. The URL stays
		// in the loader.
		getLoader().searchPath.remove(path);
		String line = TYPES[type] + path;
		// For example, installDir "/opt/app", path "/opt/app/lib/x.jar" and type 1 give
		// "DB_JAR=&INSTALL_DIR;/lib/x.jar". Without a matching installDir this equals line.
		String templateLine = installDir != null && installDir.length() > 0 && path.startsWith(installDir)
			? TYPES[type] + "&INSTALL_DIR;" + path.substring(installDir.length()) : line;
		List<String> lines = readLines(file);
		// The search path record has already changed by now, and it stays changed when this
		// returns false.
		if (lines == null)
			return false;
		List<String> kept = new ArrayList<String>();
		for (String l : lines)
			if (!l.equals(line) && !l.equals(templateLine))
				kept.add(l);
		if (verbose)
			System.out.println("[DynamicClassLoader] removed: " + path);
		// The whole file is rewritten even when no line matched, and a missing file is written as
		// an empty one.
		return writeLines(file, kept);
	}

	/**
	 * Adds the path to the search path and its line of the given type at the start of the
	 * classpath file (unless the file lists it already), so that the next start searches it
	 * first. In this run it is searched after the entries already loaded (a URLClassLoader only
	 * appends).
	 */
	public static boolean prependToSearchPathAndFile(String path, String file, int type) {
		return insertToSearchPathAndFile(path, file, type, null, null);
	}

	/**
	 * As prependToSearchPathAndFile, but the line goes "before" or "after" the first line of the
	 * file whose path ends with the given jar; at the end when no line names it.
	 */
	public static boolean midpendToSearchPathAndFile(String path, String file, int type, String where, String jar) {
		return insertToSearchPathAndFile(path, file, type, where, jar);
	}

	private static boolean insertToSearchPathAndFile(String path, String file, int type, String where, String jar) {
		if (type < 1 || type >= TYPES.length || !appendToSearchPath(path))
			return false;
		String line = TYPES[type] + path;
		List<String> lines = readLines(file);
		if (lines == null)
			return false;
		// A path the file already lists anywhere leaves the file's order as it is.
		if (lines.contains(line))
			return true;
		// Without where, the line goes at index 0. With where, it goes at the end unless a typed
		// line ends with jar.
		int at = 0;
		if (where != null) {
			at = lines.size();
			for (int i = 0; i < lines.size(); i++) {
				String l = lines.get(i);
				// Only lines holding '=' count, and the match is by suffix, so "x.jar" also
				// matches "DB_JAR=/lib/myx.jar". Any where other than "after" inserts before.
				if (jar != null && l.indexOf('=') != -1 && l.endsWith(jar)) {
					at = "after".equals(where) ? i + 1 : i;
					break;
				}
			}
		}
		lines.add(at, line);
		return writeLines(file, lines);
	}

	/** The lines of the file (none when it does not exist), or null when it cannot be read. */
	private static List<String> readLines(String file) {
		List<String> lines = new ArrayList<String>();
		File f = new File(file);
		// A missing file reads as empty, so insert and remove create it.
		if (!f.exists())
			return lines;
		try {
			BufferedReader br = new BufferedReader(new FileReader(f));
			try {
				for (String l = br.readLine(); l != null; l = br.readLine())
					lines.add(l);
			} finally {
				br.close();
			}
			return lines;
		} catch (IOException e) {
			System.err.println("[DynamicClassLoader] could not read " + file + ": " + e);
			return null;
		}
	}

	private static boolean writeLines(String file, List<String> lines) {
		try {
			// Without the append flag, FileWriter replaces the file's contents with these lines.
			PrintWriter pw = new PrintWriter(new FileWriter(file));
			for (String l : lines)
				pw.println(l);
			pw.close();
			return true;
		} catch (IOException e) {
			System.err.println("[DynamicClassLoader] could not write " + file + ": " + e);
			return false;
		}
	}

	/** The loader the installer uses for the package being installed (see PackageClassLoader). */
	public static void setPackageClassLoader(ClassLoader pcl) {
		// Static and not synchronized, so the last call wins.
		packageClassLoader = pcl;
	}

	public static ClassLoader getPackageClassLoader() {
		return packageClassLoader;
	}
}
