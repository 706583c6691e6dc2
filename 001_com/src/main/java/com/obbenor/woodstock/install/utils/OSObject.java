package com.obbenor.woodstock.install.utils;

import java.io.File;
import java.util.StringTokenizer;

/**
 * The operating system the installer runs on, as the install matrix sees it: its name and
 * versions (the keys of matrix.properties are built from them) and the checks made before an
 * install. This class serves the Unix systems that have no class of their own.
 */
public class OSObject {

	/** Matrix key suffix of the patches an OS version needs. */
	public static final String OS_PATCHES = "os.patches";

	protected String osName;
	protected String osVersion;

	public OSObject() {
		osName = System.getProperty("os.name");
		osVersion = System.getProperty("os.version");
	}

	/**
	 * The installer's code of this OS (initInstall.currOs*): 0 HP-UX, 1 AIX, 2 SunOS, 3 Linux,
	 * 4 Windows 2000, 5 Windows NT, 6 Windows XP, 7 OS/400, 8 z/OS, 9 OS/390, 10 Windows 2003,
	 * 11 Windows 2008, 12 Windows 7, -1 any other.
	 */
	public int currOs() {
		// The array index is the returned code. Reordering the array changes the codes documented
		// above, so new names can only be appended.
		String[] names = { "HP-UX", "AIX", "SunOS", "Linux", "Windows 2000", "Windows NT", "Windows XP",
			"OS/400", "z/OS", "OS/390", "Windows 2003", "Windows Server 2008", "Windows 7" };
		String name = System.getProperty("os.name");
		for (int i = 0; i < names.length; i++) {
			// Both "Windows Server 2008" and "Windows 2008" give code 11. os.name is read again
			// here, not taken from the osName field.
			if (name.equals(names[i]) || (i == 11 && name.equals("Windows 2008")))
				return i;
		}
		return -1;
	}

	/** The OS name used in matrix keys, without blanks. */
	public String getOsName() {
		// For example, "Windows XP" becomes "Windows_XP".
		return osName.replace(' ', '_');
	}

	public String getOsVersion() {
		return osVersion;
	}

	/** The kernel version without a build or flavour suffix: "6.8.0" of "6.8.0-49-generic". */
	public String getFullKernelVersion() {
		String v = osVersion;
		// A version without a dash is returned whole.
		int dash = v.indexOf('-');
		if (dash != -1)
			v = v.substring(0, dash);
		return v;
	}

	/** The first two numbers of the kernel version: "6.8" of "6.8.0-49-generic". */
	public String getShortKernelVersion() {
		StringTokenizer st = new StringTokenizer(getFullKernelVersion(), ".");
		StringBuffer sb = new StringBuffer();
		// Fewer than two parts yields what is there: "6" gives "6", and an empty version gives "".
		for (int i = 0; i < 2 && st.hasMoreTokens(); i++) {
			if (i > 0)
				sb.append('.');
			sb.append(st.nextToken());
		}
		return sb.toString();
	}

	/** The jar tool of the running JDK. */
	public String getJarCommand() {
		return System.getProperty("java.home") + File.separator + "bin" + File.separator + "jar";
	}

	/** Warns when the install runs as the superuser; returns false in that case. */
	public boolean notRootUser() {
		// Only the user name "root" is recognised. The method warns but does not stop the install.
		if ("root".equals(System.getProperty("user.name"))) {
			System.out.println("WARNING: the installation is running as root. Files it creates will be owned by root.");
			return false;
		}
		return true;
	}

	/**
	 * True when the matrix lists this OS for the app server type (key appserver.os.name) and this
	 * OS's version (key appserver.osName.os.version, a comma list; each entry matches the versions
	 * that start with it, "ALL" matches any).
	 */
	public boolean installSupported(String appserverType, InstallMatrixUtil imu) {
		String names = imu.getApservProperty(appserverType, InstallMatrixUtil.OS_NAME);
		// Names must match whole (ignoring case), while versions may match by prefix.
		if (names == null || !listContains(imu.parse(names), getOsName(), false)) {
			System.out.println("The operating system " + getOsName() + " is not supported for " + appserverType + ".");
			return false;
		}
		String versions = imu.getOsProperty(appserverType, this, InstallMatrixUtil.OS_VERSION);
		if (versions == null || !listContains(imu.parse(versions), getOsVersion(), true)) {
			System.out.println("The version " + getOsVersion() + " of " + getOsName() + " is not supported for "
					+ appserverType + ".");
			return false;
		}
		return true;
	}

	/** Lists the patches the matrix names for this OS version (key osName.osVersion.os.patches). */
	public void verifyPatches(InstallMatrixUtil imu) {
		String patches = imu.getOsVersionProperty(this, OS_PATCHES);
		if (patches != null) {
			String[] list = imu.parse(patches);
			System.out.println("This operating system version needs the following patches:");
			for (int i = 0; i < list.length; i++)
				System.out.println("    " + list[i].trim());
		}
	}

	/** Warns when the matrix holds no entry for this app server type. */
	public void verifyConfig(String appserverType, InstallMatrixUtil imu) {
		if (imu.getApservProperty(appserverType, InstallMatrixUtil.OS_NAME) == null)
			System.out.println("WARNING: the install matrix has no entry for " + appserverType + ".");
	}

	/**
	 * Ends the install with exit status 1 when the file system of dir (or of its nearest existing
	 * parent) has less than the required number of free bytes.
	 */
	public void checkForDiskSpace(String dir, long required) {
		File d = new File(dir).getAbsoluteFile();
		// getUsableSpace returns 0 for a path that does not exist yet, so the nearest existing
		// parent is measured. If no part exists, the check is skipped.
		while (d != null && !d.exists())
			d = d.getParentFile();
		if (d == null)
			return;
		long free = d.getUsableSpace();
		if (free < required) {
			System.out.println("ERROR: " + required + " bytes of free disk space are needed in " + dir + ", only "
					+ free + " are available.");
			// Ends the JVM at once; callers never see a return in this case.
			System.exit(1);
		}
	}

	/** True when one entry of the list is "ALL", equals the value, or (with prefix) starts it. */
	protected static boolean listContains(String[] list, String value, boolean prefix) {
		for (int i = 0; i < list.length; i++) {
			String entry = list[i].trim();
			// An entry equal to InstallMatrixUtil.DB_ALL_OPTIONS accepts any value.
			if (entry.equalsIgnoreCase(InstallMatrixUtil.DB_ALL_OPTIONS) || entry.equalsIgnoreCase(value))
				return true;
			// Empty entries are skipped for the prefix test because "" starts every value. With
			// prefix set, "10.0" accepts "10.0.19041".
			if (prefix && entry.length() > 0 && value.startsWith(entry))
				return true;
		}
		return false;
	}
}
