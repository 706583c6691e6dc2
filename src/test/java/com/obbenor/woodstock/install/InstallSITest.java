/*
 * Builds a minimal install tree in a temporary directory and runs the silent install over it,
 * checking the files it writes and the properties it saves back. The tree holds a sandbox.cfg with
 * the install settings, templates ending in .in with &NAME; placeholders, an install_core package
 * jar with one template, a native library, and a driver jar outside the tree. The two tests differ
 * only in whether ACCEPT_LICENSE=yes is written, and the install returns 0 with it and -1 without.
 */
package com.obbenor.woodstock.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallSITest {

	@TempDir
	Path dir;

	/**
	 * Writes text under the temporary directory, creating parent directories first, and returns
	 * the path.
	 */
	private Path write(String name, String text) throws Exception {
		Path p = dir.resolve(name);
		Files.createDirectories(p.getParent());
		Files.write(p, text.getBytes());
		return p;
	}

	/**
	 * Writes a zip archive holding one entry, used where the install reads a jar.
	 */
	private void jar(String name, String entry, String text) throws Exception {
		Path p = dir.resolve(name);
		Files.createDirectories(p.getParent());
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(p.toFile()))) {
			zos.putNextEntry(new ZipEntry(entry));
			zos.write(text.getBytes());
			zos.closeEntry();
		}
	}

	/** A small install tree from a big jar: the install_core package, templates, a driver jar. */
	private Path tree(boolean acceptLicense) throws Exception {
		Path si = dir.resolve("si");
		for (String d : new String[] { "jar", "dbjar", "resources" })
			Files.createDirectories(si.resolve(d));
		write("si/properties/APSERVER", "NOAPP\n");
		write("si/properties/apservsetup", "");
		write("si/properties/ports", "");
		write("si/properties/tuning.properties", "");
		write("si/properties/dynamicclasspath.cfg.in", "");
		write("si/properties/jdbc.properties.in", "DBPOOL=&DB_POOL;\nport=&PORT1;\n");
		write("si/bin/dynamic_os.sh.in", "home=&INSTALL_DIR;\nDB_DRIVERJARS=\n");
		write("si/packages/lib/jni/linux64/libpassword.so", "library");
		write("si/installed_data/matrix.properties", "");
		// Lists packages/lib, which holds the native library, for removal after the install.
		write("si/installed_data/filesToRemove.txt", "packages/lib\n");
		jar("si/packages/install_core_1.0.jar", "core/bin/core.sh.in", "home=&INSTALL_DIR;\n");
		jar("driver/mysql-driver.jar", "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n");
		String driver = dir.resolve("driver/mysql-driver.jar").toString();
		// DB_PASS is empty and DB_DRIVERS points outside the tree; the install is expected to copy
		// the driver in and rewrite DB_DRIVERS.
		return write("si/properties/sandbox.cfg", "BUILD_NUMBER=1234\nPRODUCT_LABEL=SI\nINSTALL_DIR=" + si
				+ "\nHOME_DIR=" + si + "\nRES_PROP_DIR=" + si.resolve("resources")
				+ (acceptLicense ? "\nACCEPT_LICENSE=yes" : "")
				+ "\nPORT1=8100\nAPSERVER_PASS=secret\nDB_VENDOR=MySQL\nREMOTE_MYSQL=true\nDB_USER=root\nDB_PASS=\n"
				+ "DB_HOST=127.0.0.1\nDB_PORT=3306\nDB_DATA=test\nDB_DRIVERS=" + driver + "\nJDBC_DRIVER=" + driver
				+ "\nREINIT_DB=false\nLOAD_FACTORY_SETUP=false\nDoXapiJavaDoc=false\n");
	}

	@Test
	void silentInstallLoadsThePackagesAndInstallsTheDriver() throws Exception {
		Path cfg = tree(true);

		// Both tests pass the same positional flags, so only the licence line differs.
		assertEquals(0, InstallSI.Install(cfg.toString(), true, false, true, false));

		Path si = dir.resolve("si");
		// PORT1 fills port from sandbox.cfg, while DB_POOL is not in that file yet becomes
		// mysqlPool.
		assertEquals("DBPOOL=mysqlPool\nport=8100\n", new String(Files.readAllBytes(si.resolve("properties/jdbc.properties"))));
		// The core template is unpacked from the package jar into installed_data, with .in dropped
		// and INSTALL_DIR filled.
		assertEquals("home=" + si + "\n", new String(Files.readAllBytes(si.resolve("installed_data/core/bin/core.sh"))));
		assertTrue(Files.exists(si.resolve("bin/dynamic_os.sh")));
		// The driver is copied under dbjar/jdbc in a folder named by DB_VENDOR.
		Path installedDriver = si.resolve("dbjar/jdbc/MySQL/mysql-driver.jar");
		assertTrue(Files.exists(installedDriver));
		// The native library is copied out of packages/lib before that directory is removed.
		assertTrue(Files.exists(si.resolve("lib/jnipass/4_1/libpassword.so")));
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(cfg.toFile())) {
			saved.load(in);
		}
		// sandbox.cfg is saved back with the copied driver's path and with DB_CLEAN set to false.
		assertEquals(installedDriver.toString(), saved.getProperty("DB_DRIVERS"));
		assertEquals("false", saved.getProperty("DB_CLEAN"));
		// the big jar's leftovers listed in installed_data/filesToRemove.txt are gone
		assertFalse(Files.exists(si.resolve("packages/lib")));
		// Only the listed directory goes; the package jar beside it stays.
		assertTrue(Files.exists(si.resolve("packages/install_core_1.0.jar")));
	}

	@Test
	void silentInstallWithoutAcceptedLicenceInstallsNothing() throws Exception {
		Path cfg = tree(false);

		// Without the accepted licence, nothing is unpacked and no driver is copied.
		assertEquals(-1, InstallSI.Install(cfg.toString(), true, false, true, false));

		assertFalse(Files.exists(dir.resolve("si/installed_data/core")));
		assertFalse(Files.exists(dir.resolve("si/dbjar/jdbc")));
	}
}
