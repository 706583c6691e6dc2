/*
 * Writes base, patch, extension, override and vendor property files into a temporary directory,
 * points the vendorFile system property at the vendor file and makes Manager read it again, then
 * checks how Manager layers those files and how it saves a tag's properties back to disk. Every
 * test reads only what the @BeforeAll setup wrote, so that setup must run first. saved appends new
 * tags to the same vendor file, so each caller uses a tag of its own. The old vendorFile value is
 * put back after all tests.
 */
package com.obbenor.woodstock.util.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ManagerTest {

	@TempDir
	static Path dir;

	private static String oldVendorFile;

	private static void write(String name, String text) throws IOException {
		// ISO-8859-1 is the encoding Properties.load(InputStream) reads, so the text reaches
		// Manager as written.
		Files.write(dir.resolve(name), text.getBytes("ISO-8859-1"));
	}

	/**
	 * A vendor file as the installer lays it out: each vendor tag names its properties file.
	 * jdbc.properties has a _patch file and an extension file beside it.
	 */
	@BeforeAll
	static void vendorFile() throws IOException {
		write("jdbc.properties", "maxConn=10\nurl=jdbc:mysql://127.0.0.1:3306/test\ntimeout=30\n"
				+ "mysqlPool.dbvendor=mysql\nmysqlPool.url=jdbc:mysql://127.0.0.1:3306/test\n"
				+ "mysql.default.maxConn=5\nmysql.default.testQuery=select 1\n");
		write("jdbc_patch.properties", "maxConn=20\n");
		// With base 10, extension 15 and patch 20 for maxConn, the expected 20 shows that the
		// patch wins. timeout is set only here and in the base file, so the expected 60 shows that
		// the extension beats the base.
		write("jdbc.properties_custom_ext", "maxConn=15\ntimeout=60\n");
		write("si.properties", "servername=node1\n");
		write("system_overrides.properties", "jdbcService.url=jdbc:mysql://127.0.0.1:3306/sys\nsi_config.mode=system\n");
		// Both override files set mode, and the customer value must win. nosuchtag has no entry in
		// the vendor file.
		write("customer_overrides.properties", "si_config.mode=customer\nnosuchtag.x=1\n");
		write("vendor.properties", "jdbcService=" + dir.resolve("jdbc.properties") + "\n"
				+ "si_config=" + dir.resolve("si.properties") + "\n"
				+ "system_overrides=" + dir.resolve("system_overrides.properties") + "\n"
				+ "customer_overrides=" + dir.resolve("customer_overrides.properties") + "\n");
		oldVendorFile = System.setProperty("vendorFile", dir.resolve("vendor.properties").toString());
		// the first use of Manager reads the vendor file; reading again covers a Manager loaded earlier
		Manager.doStaticInit();
	}

	@AfterAll
	static void restore() {
		// System.setProperty rejects a null value, so a property that was absent before is cleared
		// instead.
		if (oldVendorFile == null) {
			System.clearProperty("vendorFile");
		} else {
			System.setProperty("vendorFile", oldVendorFile);
		}
	}

	@Test
	void patchFileWinsOverExtensionAndBaseFile() {
		assertEquals("20", Manager.getProperty("jdbcService", "maxConn"));
		assertEquals("60", Manager.getProperty("jdbcService", "timeout"));
		assertEquals("20", Manager.getDBProperty("maxConn"));
		assertEquals(20, Manager.getIntProperty("jdbcService", "maxConn", 0));
	}

	@Test
	void customerOverridesWinOverSystemOverrides() {
		assertEquals("customer", Manager.getProperty("si_config", "mode"));
		assertEquals("jdbc:mysql://127.0.0.1:3306/sys", Manager.getDBProperty("url"));
		assertEquals("node1", Manager.getProperty("si_config", "servername"));
		// an override for a tag that has no properties is dropped
		assertNull(Manager.getProperty("nosuchtag", "x"));
	}

	@Test
	void poolInheritsTheDefaultPoolOfItsVendor() {
		DBProps p = Manager.getDBProperties();
		assertEquals("mysqlPool", DBProps.getPoolId("mysqlPool.url"));
		assertEquals("mysql.default", DBProps.getPoolId("mysql.default.maxConn"));
		assertNull(DBProps.getPoolId("maxConn"));
		// mysqlPool names mysql as its dbvendor, so its parent is that vendor's default pool; the
		// default pool itself has no parent.
		assertEquals("mysql.default", DBProps.getParentPoolId(p, "mysqlPool"));
		assertNull(DBProps.getParentPoolId(p, "mysql.default"));
		// The mysql.default entries must come back under their bare names, without the pool
		// prefix.
		Properties defaults = p.getDefaultProperties("mysql");
		assertEquals("5", defaults.getProperty("maxConn"));
		assertEquals("select 1", defaults.getProperty("testQuery"));
		assertEquals(java.util.Collections.singleton("mysql"), p.getDBVendors());
	}

	/** Registers a new vendor tag for file, saves p with setProperties and reads the file back. */
	private static Properties saved(String tag, String file, String text, Properties p) throws IOException {
		write(file, text);
		Files.write(dir.resolve("vendor.properties"), (tag + "=" + dir.resolve(file) + "\n").getBytes("ISO-8859-1"),
				java.nio.file.StandardOpenOption.APPEND);
		assertEquals(true, Manager.setProperties(tag, p));
		// The file is read with Properties.load rather than through Manager, so the check sees
		// what setProperties left on disk.
		Properties back = new Properties();
		try (java.io.InputStream in = Files.newInputStream(dir.resolve(file))) {
			back.load(in);
		}
		return back;
	}

	@Test
	void savingAValueThatDiffersOnlyInCaseKeepsTheNewValue() throws IOException {
		Properties p = new Properties();
		p.setProperty("password", "secret");
		// The file's value and p's value differ only in letter case, and the saved file must end
		// up with p's.
		assertEquals("secret", saved("casestore", "casestore.properties", "password=Secret\n", p).getProperty("password"));
	}

	@Test
	void savingKeepsTheFileLinesThatWereNotPassed() throws IOException {
		Properties p = new Properties();
		p.setProperty("a", "1");
		p.setProperty("b", "20");
		// a is passed unchanged and b changes from 2 to 20. c is not passed at all and must still
		// read 3.
		Properties back = saved("linestore", "linestore.properties", "a=1\nb=2\nc=3\n", p);
		assertEquals("20", back.getProperty("b"));
		assertEquals("3", back.getProperty("c"));
	}

	@Test
	void aModifiedNameInItsPrefixedFormUpdatesItsEntry() {
		Properties active = new Properties();
		active.putAll(Manager.getProperties("si_config"));
		active.setProperty("servername", "node2");
		// The modified name comes already prefixed with its tag. The result must hold it under
		// that key once, not prefixed a second time.
		Properties p = Manager.generateOverridePropertiesWithModified("si_config", active, "si_config.servername", "node3");
		assertEquals("node3", p.getProperty("si_config.servername"));
		assertNull(p.getProperty("si_config.si_config.servername"));
	}
}
