package com.obbenor.woodstock.install.utils;

/**
 * The databases and integration points (app servers a standalone install can integrate with)
 * that the install matrix supports on this OS: keys appserver.osName.db and appserver.osName.ipnts,
 * comma lists. When the matrix holds no database list for this OS, the platform is unsupported
 * and every database the installer knows is offered.
 */
public class DBMatrixUtil extends InstallMatrixUtil {

	public static final String DB_PROPERTY = "db";
	public static final String IPNTS_PROPERTY = "ipnts";

	/** The databases offered on a platform the matrix does not list. */
	public static final String[] ALL_DBS = { "MySQL", "Oracle", "MSSQL", "DB2", "Informix", "DERBY" };

	public static String UNSUPPORTED_PLAF_MSG =
		"This platform is not listed as supported in the installation matrix.\n"
		+ "The installation may not work as expected.";

	private boolean supportedPlatform = true;
	private boolean ipntSupportedPlatform = false;
	private OSObject osObject;

	public DBMatrixUtil(String matrixFilename) {
		super(matrixFilename);
	}

	private OSObject os() {
		// Looked up on first use and kept for the life of this instance.
		if (osObject == null)
			osObject = OSObjectFactory.getOSObject(this);
		return osObject;
	}

	/** The supported databases for the app server type on this OS. */
	public String[] getSupportedDBs(String appserverType) {
		getMatrixProperties();
		String dbs = getOsProperty(appserverType, os(), DB_PROPERTY);
		// Set on every call, so isSupportedPlatform reflects only the most recent lookup.
		supportedPlatform = dbs != null;
		if (dbs == null)
			return ALL_DBS;
		String[] list = parse(dbs);
		// Blanks around the entries are removed, so "MySQL, Oracle" gives MySQL and Oracle.
		for (int i = 0; i < list.length; i++)
			list[i] = list[i].trim();
		return list;
	}

	/** False when the last getSupportedDBs found no entry for this OS. */
	public boolean isSupportedPlatform() {
		return supportedPlatform;
	}

	/** The app servers a standalone install may integrate with on this OS (may be empty). */
	public String[] getSupportedIPNTS(String appserverType) {
		getMatrixProperties();
		String ipnts = getOsProperty(appserverType, os(), IPNTS_PROPERTY);
		String[] list = ipnts == null ? new String[0] : parse(ipnts);
		for (int i = 0; i < list.length; i++)
			list[i] = list[i].trim();
		// A missing key and an empty list both count as having no integration points.
		ipntSupportedPlatform = list.length > 0;
		return list;
	}

	/** True when the last getSupportedIPNTS found integration points for this OS. */
	public boolean isIPNTSupportedPlatform() {
		return ipntSupportedPlatform;
	}
}
