package com.obbenor.woodstock.install.utils;

import java.io.File;
import java.util.Properties;

/**
 * Installs one third-party file (a JDBC driver, a native library, a jar, a resource or a property
 * file) into the install: Install(cfgFile, vendor, version, flag, file) copies the file to
 * &lt;directory of the flag&gt;/&lt;vendor&gt;/&lt;version&gt;/&lt;file name&gt;, e.g. a MySQL driver
 * installed as "jdbc" "MySQL" "-d" goes to DB_JAR_DIR/jdbc/MySQL/. The flags and their
 * directories: -l library (HOME_DIR/lib, or INSTALL_DIR/lib), -j jar (JAR_DIR), -d database jar
 * (DB_JAR_DIR), -r resource (RES_PROP_DIR), -p property file (PROP_DIR); the directories come
 * from the sandbox configuration file.
 */
public class Install3rdParty {

	/** Exit values of Install. */
	public static final int OK = 0;
	public static final int BAD_ARGUMENTS = 1;
	public static final int NO_CONFIGURATION = 2;
	public static final int NO_DESTINATION = 3;
	public static final int NO_SOURCE = 4;
	public static final int COPY_FAILED = 5;

	/**
	 * args: cfgFile vendor version flag file. Returns 0 when the file was installed, otherwise one
	 * of the exit values above.
	 */
	public static int Install(String[] args) {
		// Exactly five arguments are required; the usage line goes to standard output.
		if (args == null || args.length != 5) {
			System.out.println("Usage: Install3rdParty cfgFile vendor version -l|-j|-d|-r|-p file");
			return BAD_ARGUMENTS;
		}
		String cfgFile = args[0];
		String vendor = args[1];
		String version = args[2];
		String flag = args[3];
		String file = args[4];

		// An unreadable file gives null here, not an empty set of properties.
		Properties cfgProp = CommonUtils.LoadPropertiesFile(cfgFile);
		if (cfgProp == null) {
			System.out.println("Install3rdParty: unable to load " + cfgFile);
			return NO_CONFIGURATION;
		}

		String baseDir = getDestinationDir(cfgProp, flag);
		// An empty setting counts as missing, so nothing is ever copied relative to the working
		// directory.
		if (baseDir == null || baseDir.length() == 0) {
			System.out.println("Install3rdParty: no destination directory for " + flag + " in " + cfgFile);
			return NO_DESTINATION;
		}

		File source = new File(file);
		// Directories and missing paths are rejected; only a single file is installed.
		if (!source.isFile()) {
			System.out.println("Install3rdParty: " + file + " does not exist or is not a file");
			return NO_SOURCE;
		}

		// e.g. DB_JAR_DIR /opt/db with vendor "jdbc" and version "MySQL" gives /opt/db/jdbc/MySQL/
		// plus the file's name.
		String destDir = CommonUtils.AddDirSeparator(baseDir) + vendor + File.separator + version;
		String destFile = destDir + File.separator + source.getName();
		if (IInstallG.DEBUG)
			System.out.println("Install3rdParty: copying " + file + " to " + destFile);
		// copyFile creates the vendor and version directories and replaces a file that is already
		// there.
		if (CommonUtils.copyFile(file, destFile) != 0)
			return COPY_FAILED;
		return OK;
	}

	/** The directory the flag installs into, or null for an unknown flag or a missing setting. */
	static String getDestinationDir(Properties cfgProp, String flag) {
		if (IInstallC.THIRD_PARTY_LIB_FLAG.equals(flag)) {
			String homeDir = cfgProp.getProperty("HOME_DIR");
			// An empty HOME_DIR falls back to INSTALL_DIR, the same as a missing one.
			if (homeDir == null || homeDir.length() == 0)
				homeDir = cfgProp.getProperty("INSTALL_DIR");
			return homeDir == null ? null : CommonUtils.AddDirSeparator(homeDir) + IInstallC.THIRD_PARTY_LIB_TYPE;
		}
		if (IInstallC.THIRD_PARTY_JAR_FLAG.equals(flag))
			return cfgProp.getProperty(IInstallC.JAR_DIR);
		if (IInstallC.THIRD_PARTY_DBJAR_FLAG.equals(flag))
			return cfgProp.getProperty("DB_JAR_DIR");
		if (IInstallC.THIRD_PARTY_RESOURCE_FLAG.equals(flag))
			return cfgProp.getProperty("RES_PROP_DIR");
		if (IInstallC.THIRD_PARTY_PROPERTY_FLAG.equals(flag))
			return cfgProp.getProperty("PROP_DIR");
		return null;
	}
}
