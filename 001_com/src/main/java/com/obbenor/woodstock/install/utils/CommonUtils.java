package com.obbenor.woodstock.install.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static file, property and process helpers shared by the installer tools. Methods that report
 * success with an int return 0 when they succeed.
 */
public class CommonUtils {

	/** Does nothing; marks a place where a failure is deliberately ignored. */
	public static void noop() {
	}

	/** The directory name with File.separator at its end. */
	public static String AddDirSeparator(String dir) {
		if (dir == null)
			return null;
		// A trailing '/' is accepted as well, so a path written with forward slashes on Windows
		// gets no second separator.
		if (dir.endsWith("/") || dir.endsWith(File.separator))
			return dir;
		return dir + File.separator;
	}

	/** The directory name written with this platform's separators, with one at its end. */
	public static String AddPlatformDirSeparator(String dir) {
		if (dir == null)
			return null;
		// Both slash kinds are mapped, so "a/b\c" becomes a/b/c on Unix and a\b\c on Windows.
		String platformDir = dir.replace('/', File.separatorChar).replace('\\', File.separatorChar);
		return AddDirSeparator(platformDir);
	}

	public static boolean IsDirectory(String name) {
		return name != null && new File(name).isDirectory();
	}

	public static boolean IsFile(String name) {
		return name != null && new File(name).isFile();
	}

	/** True when the file can be read and written. */
	public static boolean CanUpdate(String name) {
		// A missing file fails both checks and gives false.
		File f = new File(name);
		return f.canRead() && f.canWrite();
	}

	/** Creates the directory and its parents; 0 when it exists afterwards, 1 otherwise. */
	public static int MkDirs(String dir) {
		File d = new File(dir);
		// An existing directory counts as success; mkdirs alone would return false for it.
		if (d.isDirectory())
			return 0;
		return d.mkdirs() ? 0 : 1;
	}

	/** Renames a file or directory; 0 on success, 1 otherwise. */
	public static int Rename(String from, String to) {
		return new File(from).renameTo(new File(to)) ? 0 : 1;
	}

	/** Copies a file, creating the target's directory; 0 on success, 1 otherwise. */
	public static int copyFile(String src, String dst) {
		try {
			File target = new File(dst);
			// The result of mkdirs is not checked here; if it fails, the copy below fails with an
			// IOException and 1 is returned.
			if (target.getParentFile() != null)
				target.getParentFile().mkdirs();
			Files.copy(new File(src).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return 0;
		} catch (IOException ex) {
			System.err.println("Unable to copy " + src + " to " + dst + ": " + ex.getMessage());
			return 1;
		}
	}

	/** Every occurrence of oldStr in str replaced by newStr. */
	public static String replace(String str, String oldStr, String newStr) {
		// An empty oldStr would match between every character, so the text is returned unchanged
		// instead.
		if (str == null || oldStr == null || oldStr.length() == 0)
			return str;
		// A null newStr deletes the occurrences.
		return str.replace(oldStr, newStr == null ? "" : newStr);
	}

	/** True when dir is one of the entries of the path list (separated by File.pathSeparator). */
	public static boolean ContainedInPath(String dir, String path) {
		if (dir == null || path == null)
			return false;
		StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
		while (st.hasMoreTokens()) {
			if (st.nextToken().equals(dir))
				return true;
		}
		return false;
	}

	/** The full paths of the entries of dir that the filter accepts, in name order. */
	public static Vector FindFiles(String dir, FilenameFilter filter) {
		Vector found = new Vector();
		String[] names = new File(dir).list(filter);
		// list returns null when dir is missing, is not a directory or cannot be read; that gives
		// an empty Vector.
		if (names == null)
			return found;
		// File.list has no defined order, so the names are sorted to make the result repeatable.
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++)
			found.addElement(AddDirSeparator(dir) + names[i]);
		return found;
	}

	/** A sorted copy of a Vector of Strings. */
	public static Vector sortVectorOfStrings(Vector strings) {
		Vector sorted = new Vector(strings);
		Collections.sort(sorted);
		return sorted;
	}

	/**
	 * Sorts the files in place by the position of their names in the order list. Files not in the
	 * list come after the listed ones, in name order.
	 */
	public static void sortFilesWithOrder(File[] files, final List order) {
		if (files == null)
			return;
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				int ia = order == null ? -1 : order.indexOf(a.getName());
				int ib = order == null ? -1 : order.indexOf(b.getName());
				// Unlisted names get MAX_VALUE and so sort after every listed one; e.g. order [b,
				// a] sorts {a, b, c} as b, a, c.
				if (ia == -1) ia = Integer.MAX_VALUE;
				if (ib == -1) ib = Integer.MAX_VALUE;
				if (ia != ib)
					return ia < ib ? -1 : 1;
				// Equal positions (two unlisted names) fall back to name order.
				return a.getName().compareTo(b.getName());
			}
		});
	}

	/** The lines of a text file, trimmed, without blank lines. */
	public static ArrayList readFile(String fileName) throws IOException {
		ArrayList lines = new ArrayList();
		BufferedReader in = new BufferedReader(new FileReader(fileName));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				// Lines are trimmed before the checks, so lines of blanks are dropped and "  # x"
				// still counts as a comment in LoadEnvFile.
				line = line.trim();
				if (line.length() > 0)
					lines.add(line);
			}
		} finally {
			in.close();
		}
		return lines;
	}

	/** The lines of a file that are neither blank nor comments (#); an empty Vector if unreadable. */
	public static Vector LoadEnvFile(String fileName) {
		Vector lines = new Vector();
		try {
			for (Object o : readFile(fileName)) {
				String line = (String) o;
				// Only lines starting with '#' are dropped; a '#' later in a line stays part of
				// it.
				if (!line.startsWith("#"))
					lines.addElement(line);
			}
		} catch (IOException ex) {
			// An unreadable or missing file yields an empty Vector, which backupFile reads as "no
			// added files".
			System.err.println("Unable to read " + fileName + ": " + ex.getMessage());
		}
		return lines;
	}

	/** The first line of the file that contains the pattern, or null. */
	public static String GrepFile(String fileName, String pattern) {
		try {
			for (Object o : readFile(fileName)) {
				// Plain substring match on the trimmed line, not a regular expression.
				if (((String) o).indexOf(pattern) != -1)
					return (String) o;
			}
		} catch (IOException ex) {
			// An unreadable file gives null, the same as no match; it is traced only under DEBUG.
			if (IInstallG.DEBUG)
				System.err.println("Unable to read " + fileName + ": " + ex.getMessage());
		}
		return null;
	}

	/** Replaces every occurrence of pattern in the file by the replacement. */
	public static void PatternReplaceInFile(String fileName, String pattern, String replacement) {
		try {
			File f = new File(fileName);
			// The whole file is read into memory and converted with the platform's default charset
			// both ways.
			String text = new String(Files.readAllBytes(f.toPath()));
			Files.write(f.toPath(), replace(text, pattern, replacement).getBytes());
		} catch (IOException ex) {
			System.err.println("Unable to update " + fileName + ": " + ex.getMessage());
		}
	}

	/** The properties of a file, or null when it cannot be read. */
	public static Properties LoadPropertiesFile(String fileName) {
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(fileName);
			props.load(in);
			return props;
		} catch (IOException ex) {
			System.err.println("Unable to load properties: " + fileName);
			// Returns null, not an empty Properties, so callers can tell an unreadable file from
			// an empty one.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					noop();
				}
			}
		}
	}

	/** Writes the properties to the file, creating its directory. */
	public static void storePropertiesToFile(Properties props, String fileName) {
		FileOutputStream out = null;
		try {
			File f = new File(fileName);
			if (f.getParentFile() != null)
				f.getParentFile().mkdirs();
			out = new FileOutputStream(f);
			props.store(out, null);
		} catch (IOException ex) {
			// The failure is only printed; callers cannot tell that nothing was stored.
			System.err.println("Unable to store properties: " + fileName);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
					noop();
				}
			}
		}
	}

	/**
	 * Runs a command line (split at blanks) and waits for it. Its output is echoed. Returns the
	 * exit value, or -1 when it could not be started.
	 */
	public static int ExecuteCommand(String command) {
		return ExecuteCommand(command, null);
	}

	/** Runs a command line in the given working directory; see ExecuteCommand(String). */
	public static int ExecuteCommand(String command, String workDir) {
		try {
			// The command is split at whitespace with no quoting, so no argument can contain a
			// blank.
			StringTokenizer st = new StringTokenizer(command);
			List<String> cmd = new ArrayList<String>();
			while (st.hasMoreTokens())
				cmd.add(st.nextToken());
			ProcessBuilder pb = new ProcessBuilder(cmd);
			// With stderr merged into stdout, one reader drains everything; an unread second pipe
			// could fill up and block the process.
			pb.redirectErrorStream(true);
			if (workDir != null)
				pb.directory(new File(workDir));
			if (IInstallG.DEBUG)
				System.out.println("Executing: " + command);
			Process p = pb.start();
			BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			// Output is drained before waitFor; otherwise a process that writes a lot could block
			// on a full pipe and never exit.
			while ((line = out.readLine()) != null)
				System.out.println(line);
			return p.waitFor();
		} catch (Exception ex) {
			System.err.println("Unable to run " + command + ": " + ex.getMessage());
			return -1;
		}
	}

	/** Runs a command line; throws when it does not end with exit value 0. */
	public static void ExecuteCommandWithException(String command) throws Exception {
		int exitValue = ExecuteCommand(command);
		// -1 (could not start) throws just like any other nonzero exit value.
		if (exitValue != 0)
			throw new Exception("Error '" + exitValue + "' running: " + command);
	}

	/**
	 * The target JVMs a dynamic classpath may name: the comma list TARGET_JVMS of the install
	 * configuration, plus the always present default target "NOAPP".
	 */
	public static List<String> getSupportedTargetJVMS(Properties cfgProp) {
		List<String> jvms = new ArrayList<String>();
		// NOAPP always comes first and is never repeated; e.g. " A, NOAPP,,B" gives [NOAPP, A, B].
		jvms.add("NOAPP");
		String list = cfgProp == null ? null : cfgProp.getProperty("TARGET_JVMS");
		if (list != null) {
			StringTokenizer st = new StringTokenizer(list, ",");
			while (st.hasMoreTokens()) {
				String jvm = st.nextToken().trim();
				if (jvm.length() > 0 && !jvms.contains(jvm))
					jvms.add(jvm);
			}
		}
		return jvms;
	}

	/** Appends a line to a text file. */
	static void appendLine(String fileName, String line) throws IOException {
		// FileWriter in append mode creates the file when it is missing.
		PrintWriter out = new PrintWriter(new FileWriter(fileName, true));
		try {
			out.println(line);
		} finally {
			out.close();
		}
	}

	/** The sandbox key that turns database-backed properties on. */
	public static final String DB_PROPERTY_MANAGEMENT = "DATABASE_PROPERTY_MANAGEMENT";
	private static final String DB_PROPERTY_MANAGEMENT_SAVED = "DATABASE_PROPERTY_MANAGEMENT_SAVED";

	/**
	 * Turns database-backed properties off for the time of an install (the database may not be
	 * ready): a true DATABASE_PROPERTY_MANAGEMENT is remembered and set to false, and the sandbox
	 * file is saved.
	 */
	public static void clearDBPropertyManagement(String cfgFile, Properties cfgProp) {
		// Only a true value is saved; with false or no value, nothing is written and reset later
		// finds no saved key.
		if ("true".equalsIgnoreCase(cfgProp.getProperty(DB_PROPERTY_MANAGEMENT))) {
			cfgProp.setProperty(DB_PROPERTY_MANAGEMENT_SAVED, "true");
			cfgProp.setProperty(DB_PROPERTY_MANAGEMENT, "false");
			// The file is rewritten so that the change lasts beyond this Properties object.
			storePropertiesToFile(cfgProp, cfgFile);
		}
	}

	/** Restores the DATABASE_PROPERTY_MANAGEMENT that clearDBPropertyManagement turned off. */
	public static void resetDBPropertyManagement(String cfgFile, Properties cfgProp) {
		if (cfgProp.getProperty(DB_PROPERTY_MANAGEMENT_SAVED) != null) {
			// Puts back the saved value, then removes the marker so that a second reset does
			// nothing.
			cfgProp.setProperty(DB_PROPERTY_MANAGEMENT, cfgProp.getProperty(DB_PROPERTY_MANAGEMENT_SAVED));
			cfgProp.remove(DB_PROPERTY_MANAGEMENT_SAVED);
			storePropertiesToFile(cfgProp, cfgFile);
		}
	}

	/**
	 * The uninstall directory of the patch being installed:
	 * INSTALL_DIR/uninstall/BUILD_NUMBER_&lt;n&gt;, with BR_&lt;id&gt;/VAN_&lt;vantive&gt; appended when
	 * BR_ID is set (as the patch pre-install lays it out).
	 */
	private static String uninstallDirName(Properties cfgProp) {
		// e.g. INSTALL_DIR /opt/x and BUILD_NUMBER 12 give /opt/x/uninstall/BUILD_NUMBER_12 on
		// Unix.
		String dir = cfgProp.getProperty("INSTALL_DIR") + File.separator + "uninstall" + File.separator
			+ "BUILD_NUMBER_" + cfgProp.getProperty("BUILD_NUMBER");
		if (cfgProp.getProperty("BR_ID") != null)
			dir = dir + "BR_" + cfgProp.getProperty("BR_ID") + File.separator + "VAN_" + cfgProp.getProperty("VANTIVE");
		return dir;
	}

	/**
	 * Keeps a copy of a file a patch is about to replace under the patch's uninstall directory
	 * (displaced_files, mirroring its path below INSTALL_DIR), unless the patch added the file
	 * itself or a copy is kept already.
	 */
	public static void backupFile(File file, Properties cfgProp) throws IOException {
		String installDir = cfgProp.getProperty("INSTALL_DIR");
		String path = file.getAbsolutePath();
		String uninstallDir = uninstallDirName(cfgProp);
		// A file the patch added itself has no earlier state to restore, so no copy is kept.
		if (LoadEnvFile(uninstallDir + File.separator + "added_files.txt").contains(path))
			return;
		// A plain string-prefix test: /opt/x/lib/a.jar under /opt/x gives /lib/a.jar, and a file
		// outside INSTALL_DIR keeps its full path.
		String relative = installDir != null && path.startsWith(installDir) ? path.substring(installDir.length()) : path;
		// A separator is inserted only when the relative part does not start with one.
		File backup = new File(uninstallDir + File.separator + "displaced_files" + (relative.startsWith(File.separator) ? "" : File.separator) + relative);
		// The first copy holds the state before the patch; a later replacement by the same patch
		// must not overwrite it.
		if (backup.exists())
			return;
		backup.getParentFile().mkdirs();
		// No REPLACE_EXISTING is passed, so this relies on the exists check above.
		Files.copy(file.toPath(), backup.toPath());
	}

	/** Records a file a patch adds (added_files.txt of its uninstall directory), once. */
	public static void addFile(File file, Properties cfgProp) throws IOException {
		String list = uninstallDirName(cfgProp) + File.separator + "added_files.txt";
		// Checking the list first makes a file that is added twice appear only once.
		if (new File(list).exists() && LoadEnvFile(list).contains(file.getAbsolutePath()))
			return;
		new File(list).getParentFile().mkdirs();
		appendLine(list, file.getAbsolutePath());
	}
}
