package com.obbenor.woodstock.install.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Removes from an install directory what an install from the single payload jar (the "big jar")
 * leaves behind and no longer needs. Such an install carries installed_data/matrix.properties
 * (initInstall copies it from the payload); the files to remove are listed in
 * installed_data/filesToRemove.txt, one a line, relative to the install directory or written with
 * the sandbox's keys (&amp;KEY;, as in the munged templates). Blank lines and # comments are skipped,
 * and nothing outside the install directory is removed. An install from separate packages has no
 * such list, and nothing is removed.
 */
public class InstallDirCleaner {

	private Properties sandboxProps;

	private InstallDirCleaner(Properties sandboxProps) {
		// A null argument becomes an empty set, so resolveKeys then leaves every &KEY; in an entry
		// as written.
		this.sandboxProps = sandboxProps == null ? new Properties() : sandboxProps;
	}

	/** A cleaner that resolves the list's keys from the given sandbox properties. */
	public static InstallDirCleaner getInstance(Properties sandboxProps) {
		return new InstallDirCleaner(sandboxProps);
	}

	/**
	 * Removes the files and directories listed for a big-jar install below installDir. Returns
	 * the number of entries removed.
	 */
	public int doDeletionsForBigJar(String installDir) {
		File installedData = new File(installDir, IInstallC.INSTALLED_DATA);
		// Only an install from the big jar carries matrix.properties, so an install from separate
		// packages returns 0 here even if a filesToRemove.txt is present.
		if (!new File(installedData, "matrix.properties").isFile()) {
			if (IInstallG.DEBUG)
				System.out.println("[InstallDirCleaner] - not installed from the big jar, nothing to remove");
			return 0;
		}
		File list = new File(installedData, IInstallC.FILES_TO_REMOVE);
		if (!list.isFile()) {
			if (IInstallG.DEBUG)
				System.out.println("[InstallDirCleaner] - no " + list.getPath() + ", nothing to remove");
			return 0;
		}

		int removed = 0;
		try {
			// Entries are compared by canonical path, which resolves ".." and links, so an entry
			// like "../other" or one through a link cannot reach outside the install directory.
			// The check adds the separator so that a sibling such as /opt/app2 is not taken as
			// below /opt/app, and the install directory itself never passes.
			String root = new File(installDir).getCanonicalPath();
			Vector entries = CommonUtils.LoadEnvFile(list.getPath());
			for (int i = 0; i < entries.size(); i++) {
				String entry = resolveKeys(((String) entries.elementAt(i)).trim());
				File target = new File(entry);
				// An absolute entry, including one that becomes absolute after key resolution, is
				// used as it is but still has to pass the root check.
				if (!target.isAbsolute())
					target = new File(installDir, entry);
				String path = target.getCanonicalPath();
				if (!path.startsWith(root + File.separator)) {
					System.out.println("[InstallDirCleaner] - not below " + root + ", kept: " + entry);
					continue;
				}
				// Entries that are already gone are neither counted nor reported.
				if (target.exists()) {
					if (delete(target)) {
						removed++;
						System.out.println("Removed " + path);
					} else {
						System.out.println("Unable to remove " + path);
					}
				}
			}
		} catch (IOException ex) {
			System.out.println("[InstallDirCleaner] - " + ex.getMessage());
		}
		return removed;
	}

	/** The entry with each &amp;KEY; of the sandbox properties replaced by its value. */
	private String resolveKeys(String entry) {
		// Without an '&' there is no key to replace, so the loop over all properties is skipped.
		if (entry.indexOf('&') == -1)
			return entry;
		Enumeration keys = sandboxProps.propertyNames();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			// Keys that are not in the sandbox properties stay in the entry as written.
			entry = CommonUtils.replace(entry, "&" + key + ";", sandboxProps.getProperty(key));
		}
		return entry;
	}

	/**
	 * Children are removed first because File.delete fails on a directory that is not empty.
	 * Failures below the top are not reported; only the entry's own delete decides the result.
	 */
	private static boolean delete(File f) {
		// A link is removed itself; what it points to is left alone.
		File[] children = f.isDirectory() && !Files.isSymbolicLink(f.toPath()) ? f.listFiles() : null;
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		return f.delete();
	}
}
