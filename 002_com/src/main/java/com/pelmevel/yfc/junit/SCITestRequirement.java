package com.pelmevel.yfc.junit;

/**
 * What a test needs to run (SCITest.requires); a test whose requirement is not met is skipped.
 */
public enum SCITestRequirement {
	/** Colonies (multi-schema mode) are enabled. */
	MULTISCHEMA,
	/** Long-running tests are not switched off (system property IgnoreLongRunning=Y). */
	LONGRUNNING,
	/** The JasperReports library is on the class path. */
	JASPERREPORTS,
	/** The database pool is an Oracle one. */
	ORACLE,
	/** Colonies are not enabled. */
	SINGLESCHEMA
}
