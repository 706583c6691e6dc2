/*
 * Checks MySQLVarData.getDBUsage against the sizes the server itself reports for a database the
 * test creates and drops. Before any test a vendor file pointing at a jdbc.properties file is set
 * as the vendorFile system property and Manager's static init runs; after all tests the property
 * is put back.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.obbenor.woodstock.util.frame.Manager;

/** Needs MariaDB at 127.0.0.1:3306, user root without a password; uses a database of its own. */
class MySQLVarDataTest {

	@TempDir
	static Path dir;

	private static String oldVendorFile;

	/** The vendor data classes read the jdbcService properties when they load. */
	@BeforeAll
	static void vendorFile() throws Exception {
		// ISO-8859-1 is the encoding Properties.load uses for byte streams.
		Files.write(dir.resolve("jdbc.properties"), "maxConn=10\n".getBytes("ISO-8859-1"));
		Files.write(dir.resolve("vendor.properties"),
				("jdbcService=" + dir.resolve("jdbc.properties") + "\n").getBytes("ISO-8859-1"));
		// setProperty returns the value it replaces, which restore puts back.
		oldVendorFile = System.setProperty("vendorFile", dir.resolve("vendor.properties").toString());
		// Runs after the property is set, since the vendor data classes read it as they load.
		Manager.doStaticInit();
	}

	@AfterAll
	static void restore() {
		// A null value cannot be passed to setProperty, so the property is cleared instead.
		if (oldVendorFile == null) {
			System.clearProperty("vendorFile");
		} else {
			System.setProperty("vendorFile", oldVendorFile);
		}
	}

	@Test
	void dbUsageGivesUsedAndFreeInTheSameUnit() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
				Statement st = con.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS test_dbusage");
			st.execute("CREATE DATABASE test_dbusage");
			try {
				// a MyISAM table with every second row deleted has both used and free space
				st.execute("CREATE TABLE test_dbusage.T (ID INT, C CHAR(255)) ENGINE=MyISAM");
				st.execute("INSERT INTO test_dbusage.T SELECT seq, REPEAT('x', 255) FROM seq_1_to_10000");
				st.execute("DELETE FROM test_dbusage.T WHERE MOD(ID, 2) = 0");
				float used;
				float free;
				try (ResultSet rs = st.executeQuery("SHOW TABLE STATUS FROM test_dbusage")) {
					rs.next();
					// Sizes are bytes divided by 1,000,000, as floats.
					used = (float) (rs.getLong("Data_length") + rs.getLong("Index_length")) / 1000000;
					free = (float) rs.getLong("Data_free") / 1000000;
				}
				JDBCProps props = new JDBCProps();
				props.catalog = "test_dbusage";
				int[] usage = new MySQLVarData().getDBUsage(con, props);
				// The expected values truncate: used 1.4 and free 1.3 give (int)(1.4 / 2.7 * 100)
				// = 51, then 1 and 2.
				assertEquals((int) ((used / (free + used)) * 100), usage[0]);
				assertEquals((int) used, usage[1]);
				assertEquals((int) (free + used), usage[2]);
			} finally {
				// Runs even when an assertion fails, so a failed run does not leave the database
				// behind.
				st.execute("DROP DATABASE test_dbusage");
			}
		}
	}
}
