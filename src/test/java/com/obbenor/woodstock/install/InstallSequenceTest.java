/*
 * Tests the installer's command-line parsing, its silent run over a properties file, and single
 * inquiry steps fed from scripted input. The silent tests write a properties file into a temporary
 * directory, run InstallSequence.process on it and load the same file back, so one file is both
 * input and result. The assertions then list which keys the run adds, derives or drops. The step
 * tests register steps on a bare SequenceManager subclass whose steps share one StringReader, so
 * each step consumes lines in registration order. Parsing sets static fields of InstallSequence,
 * which keep their values for later tests in the same JVM.
 */
package com.obbenor.woodstock.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallSequenceTest {

	@Test
	void parsesItsCommandLine() {
		InstallSequence seq = new InstallSequence();
		seq.processCmdLineArgs(new String[] { "-c", "out.properties", "-a", "NOAPP", "-silent", "-gui", "-nosocket", "-x" });
		assertEquals("out.properties", seq.getOutputPropsPath());
		assertEquals("NOAPP", InstallSequence.appserverType);
		assertTrue(InstallSequence.silent);
		assertTrue(InstallSequence.gui);
		assertFalse(InstallSequence.socket);
	}

	@Test
	void silentSequenceCompletesTheSilentFileAndWritesIt(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("install.properties");
		// PORT1 and DB_DATA are expected back under other keys (LIST_PORT, MYSQL_DATA), and
		// PROP_DIR, absent here, is expected to default to the properties folder under
		// INSTALL_DIR.
		Files.write(file, ("INSTALL_DIR=" + dir + "\nPORT1=8100\nSSL_PORT=9999\nDB_VENDOR=MySQL\nREMOTE_MYSQL=true\n"
				+ "DB_USER=root\nDB_PASS=\nDB_HOST=127.0.0.1\nDB_PORT=3306\nDB_DATA=test\nDB_DRIVERS=driver.jar\n"
				+ "APSERVER_PASS=secret\n").getBytes());

		new InstallSequence().process(file.toString(), "NOAPP", false, true, false);

		Properties written = new Properties();
		try (FileInputStream in = new FileInputStream(file.toFile())) {
			written.load(in);
		}
		assertEquals("true", written.getProperty("NOAPP"));
		assertEquals("8100", written.getProperty("LIST_PORT"));
		assertEquals("9999", written.getProperty("SSL_PORT"));
		assertEquals("10001", written.getProperty("DEBUG_PORT"));
		assertEquals("mysqlPool", written.getProperty("DB_POOL"));
		assertEquals("test", written.getProperty("MYSQL_DATA"));
		assertEquals(dir.resolve("properties").toString(), written.getProperty("PROP_DIR"));
		assertEquals("no", written.getProperty("FIPS_MODE"));
		assertEquals("yes", written.getProperty("DB_CREATE_SCHEMA"));
		// APSERVER_PASS is given in the input but must not be written back to the file.
		assertNull(written.getProperty("APSERVER_PASS"));
		assertNull(written.getProperty("JBOSS_IP"));
	}

	/** A sequence of the given steps. */
	static class TestSequence extends SequenceManager {
		@Override
		public void init() {
		}
	}

	@Test
	void stepsAskAgainOnBadAnswersAndFollowTheirConditions() throws Exception {
		// Trace of the input: maybe is refused and the question repeats, y is stored as yes; 70000
		// is refused as a port and 8080 kept; the skipped step reads nothing; 3 is refused with
		// only two choices, and 2 picks the second entry, Oracle.
		BufferedReader in = new BufferedReader(new StringReader("maybe\ny\n70000\n8080\n3\n2\n"));
		TestSequence seq = new TestSequence();
		Properties p = seq.getOutputProperties();
		seq.registerStep(new YesNoInquiryStep(in, p, "Cluster", "CLUSTER", "no", "Cluster?", "-->", null));
		// The cluster port step runs only while CLUSTER equals yes in any case, which the answer y
		// makes true.
		Conditional cluster = new Conditional(p, "CLUSTER", Conditional.EQUALS_IGNORE_CASE, "yes", false);
		seq.registerStep(new PortInquiryStep(in, p, "Cluster port", "CLUSTER_PORT", "Port?", "-->", cluster, false));
		// NONE is never set, so the AND is false: the step is skipped, reads no input line and
		// leaves SKIPPED unset.
		seq.registerStep(new InquiryStep(in, p, "Skipped", "SKIPPED", null, "Never asked", "-->",
				new LogicalConditional(cluster, new Conditional(p, "NONE", Conditional.EXISTS, null, false), LogicalConditional.AND)));
		// The stored value comes from the first array, not the second, so answer 2 stores Oracle.
		seq.registerStep(new ListInquiryStep(in, p, "Database", "DB_VENDOR", -1, "Database?", "-->", null,
				new String[] { "MySQL", "Oracle" }, new String[] { "My SQL", "Oracle DB" }));

		seq.processSequence();

		assertEquals("yes", p.getProperty("CLUSTER"));
		assertEquals("8080", p.getProperty("CLUSTER_PORT"));
		assertNull(p.getProperty("SKIPPED"));
		assertEquals("Oracle", p.getProperty("DB_VENDOR"));
	}

	@Test
	void aNoToContinueCancelsTheSequence() {
		TestSequence seq = new TestSequence();
		seq.registerStep(new ContinueInquiryStep(new BufferedReader(new StringReader("no\n")), seq.getOutputProperties(),
				"Continue?", "-->", null));
		// A no at the continue prompt ends processSequence with a ServiceInstallException instead
		// of returning.
		assertThrows(ServiceInstallException.class, seq::processSequence);
	}

	@Test
	void clusterInstallMungesJdbcPropertiesAndReadsTheSchemaOwner(@TempDir Path dir) throws Exception {
		Path props = Files.createDirectories(dir.resolve("properties"));
		// The template's &NAME; placeholders are expected to come out in jdbc.properties replaced
		// by the property of that name.
		Files.write(props.resolve("jdbc.properties.in"), "url=jdbc:mysql://&DB_HOST;:&DB_PORT;/&DB_DATA;\n".getBytes());
		// DB_DRIVERS points at the location that holds the MySQL Connector/J driver class on the
		// test classpath.
		String driver = com.mysql.cj.jdbc.Driver.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		Path file = dir.resolve("install.properties");
		Files.write(file, ("INSTALL_DIR=" + dir + "\nPROP_DIR=" + props + "\nPORT1=8100\nDB_VENDOR=MySQL\nREMOTE_MYSQL=true\nCLUSTER=true\n"
				+ "DB_USER=root\nDB_PASS=\nDB_HOST=127.0.0.1\nDB_PORT=3306\nDB_DATA=test\nDB_DRIVERS=" + driver + "\n").getBytes());

		new InstallSequence().process(file.toString(), "NOAPP", false, true, false);

		Properties written = new Properties();
		try (FileInputStream in = new FileInputStream(file.toFile())) {
			written.load(in);
		}
		assertEquals("test", written.getProperty("DB_SCHEMA_OWNER"));
		assertEquals("url=jdbc:mysql://127.0.0.1:3306/test\n", new String(Files.readAllBytes(props.resolve("jdbc.properties"))));
	}

	@Test
	void localMySQLNeedsNoDatabaseCredentials() throws Exception {
		Properties p = new Properties();
		p.setProperty("DB_VENDOR", "MySQL");
		p.setProperty("DB_DRIVERS", "driver.jar");

		// With REMOTE_MYSQL absent the step returns 1 and fills the pool and driver keys but sets
		// no MYSQL_USER.
		assertEquals(1, new DBDataHiddenStep(p).doStep());

		assertEquals("mysqlPool", p.getProperty("DB_POOL"));
		assertEquals("driver.jar", p.getProperty("JDBC_DRIVER"));
		assertNull(p.getProperty("MYSQL_USER"));
	}
}
