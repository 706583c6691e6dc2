/*
 * Tests the install matrix lookups against small matrix files written to a temporary directory.
 * Keys are built from the app server type, the OS name, optionally OS version parts, and a
 * property name. TestOS fixes name and version so the OS results do not depend on the machine,
 * while the JVM and database checks use the real JVM and OS.
 */
package com.obbenor.woodstock.install.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallMatrixUtilTest {

	/** An OS with fixed name and version, so the checks do not depend on the machine. */
	static class TestOS extends OSObject {
		TestOS(String name, String version) {
			osName = name;
			osVersion = version;
		}
	}

	private static InstallMatrixUtil matrix(Path dir, String text) throws Exception {
		Path file = dir.resolve("matrix.properties");
		Files.write(file, text.getBytes());
		return new InstallMatrixUtil(file.toString());
	}

	@Test
	void checksOsAndJvmAgainstTheMatrixFile(@TempDir Path dir) throws Exception {
		String java = System.getProperty("java.version");
		// The JVM list holds the first two characters of the running java.version, e.g. 17 for
		// 17.0.2, so the running JVM is listed for Linux.
		InstallMatrixUtil imu = matrix(dir, "NOAPP.os.name=Linux,AIX\nNOAPP.Linux.os.version=5.,6.\n"
				+ "NOAPP.Linux.jvm.version=1.8," + java.substring(0, 2) + "\n");
		JVMObject jvm = JVMObjectFactory.getJVMObject();

		// Versions match by prefix: 6.8.0-49-generic starts with 6., 4.19.0 matches neither entry,
		// SunOS is not in the name list and JBOSS has no keys.
		assertTrue(imu.isOsSupported("NOAPP", new TestOS("Linux", "6.8.0-49-generic")));
		assertFalse(imu.isOsSupported("NOAPP", new TestOS("Linux", "4.19.0")));
		assertFalse(imu.isOsSupported("NOAPP", new TestOS("SunOS", "5.10")));
		assertFalse(imu.isOsSupported("JBOSS", new TestOS("Linux", "6.8.0")));
		assertTrue(imu.isJvmSupported("NOAPP", new TestOS("Linux", "6.8.0"), jvm));
		// AIX is a listed OS but has no jvm.version key, so no JVM counts as supported on it.
		assertFalse(imu.isJvmSupported("NOAPP", new TestOS("AIX", "7.2"), jvm));
	}

	@Test
	void jvmLookupPrefersTheMostSpecificKey(@TempDir Path dir) throws Exception {
		InstallMatrixUtil imu = matrix(dir, "NOAPP.Linux.jvm.version=name\nNOAPP.Linux.6.8.jvm.version=short\n"
				+ "NOAPP.Linux.6.8.0.jvm.version=full\n");
		// The lookup tries OS version parts from most to fewest: 6.8.0 finds the full key, 6.8.5
		// falls back to 6.8 and 5.4.0 to the OS name alone.
		assertEquals("full", imu.getJvmProperty("NOAPP", new TestOS("Linux", "6.8.0-49-generic"), "jvm.version"));
		assertEquals("short", imu.getJvmProperty("NOAPP", new TestOS("Linux", "6.8.5"), "jvm.version"));
		assertEquals("name", imu.getJvmProperty("NOAPP", new TestOS("Linux", "5.4.0"), "jvm.version"));
	}

	@Test
	void databaseListFallsBackToAllWhenThePlatformIsNotListed(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("matrix.properties");
		Files.write(file, ("NOAPP." + new OSObject().getOsName() + ".db=MySQL, Oracle\n").getBytes());
		DBMatrixUtil dbmu = new DBMatrixUtil(file.toString());

		// The list entries come back trimmed, without the space after the comma.
		assertArrayEquals(new String[] { "MySQL", "Oracle" }, dbmu.getSupportedDBs("NOAPP"));
		// isSupportedPlatform reports on the latest getSupportedDBs call, so these checks depend
		// on call order: JBOSS has no key, gets ALL_DBS and turns it false.
		assertTrue(dbmu.isSupportedPlatform());
		assertArrayEquals(DBMatrixUtil.ALL_DBS, dbmu.getSupportedDBs("JBOSS"));
		assertFalse(dbmu.isSupportedPlatform());
	}
}
