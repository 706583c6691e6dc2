package com.obbenor.woodstock.util.frame.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.obbenor.woodstock.install.interfaces.IJDBCHelper;
import com.obbenor.woodstock.util.frame.Manager;

class JDBCHelperTest {

	@TempDir
	static Path dir;

	private static String oldVendorFile;

	private static void write(String name, String text) throws IOException {
		Files.write(dir.resolve(name), text.getBytes("ISO-8859-1"));
	}

	/**
	 * A vendor file naming the JDBC, customer JDBC and log properties, with one MySQL pool on the
	 * test database. The connection service reads it when it is first used, so this must run
	 * before anything in the JVM touches JDBCService.
	 */
	@BeforeAll
	static void vendorFile() throws IOException {
		write("jdbc.properties", "testPool.driver=com.mysql.cj.jdbc.Driver\n"
				+ "testPool.url=jdbc:mysql://127.0.0.1:3306/test\ntestPool.user=root\ntestPool.password=\n"
				+ "testPool.dbvendor=mysql\ntestPool.catalog=test\ntestPool.type=local\n"
				+ "testPool.maxsize=3\ntestPool.initsize=1\ntestPool.behaviour=1\ntestPool.waittime=1000\n"
				+ "testPool.testOnReserve=true\n");
		write("jdbccust.properties", "");
		write("log.properties", "defaultlog=system\nsystem.logfilename=" + dir.resolve("system.log")
				+ "\nsystem.loglevel=ERROR\n");
		write("vendor.properties", "jdbcService=" + dir.resolve("jdbc.properties") + "\n"
				+ "jdbcServiceCustomer=" + dir.resolve("jdbccust.properties") + "\n"
				+ "logService=" + dir.resolve("log.properties") + "\n");
		oldVendorFile = System.setProperty("vendorFile", dir.resolve("vendor.properties").toString());
		// reading again covers a Manager loaded earlier (ManagerTest)
		Manager.doStaticInit();
	}

	@AfterAll
	static void restore() {
		if (oldVendorFile == null) {
			System.clearProperty("vendorFile");
		} else {
			System.setProperty("vendorFile", oldVendorFile);
		}
	}

	/** The helper as the patch scripts load it: by name, one connection, its catalog, then freed. */
	@Test
	void helperLoadedByNameServesThePool() throws Exception {
		IJDBCHelper helper = (IJDBCHelper) Class.forName("com.obbenor.woodstock.util.frame.jdbc.JDBCHelper")
				.getDeclaredConstructor().newInstance();
		Connection conn = helper.getConnection("testPool", true);
		try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery("select database(), 6*7")) {
			assertTrue(rs.next());
			assertEquals("test", helper.getProps("testPool").getCatalog());
			assertTrue(rs.getString(1).equalsIgnoreCase(helper.getProps("testPool").getCatalog()));
			assertEquals(42, rs.getInt(2));
		}
		Connection raw = ((ConnectionWrapper) conn).getConnection();
		helper.freeConnection("testPool", conn);
		assertTrue(conn.isClosed());

		// the one pooled connection comes back on the next get
		Connection again = helper.getConnection("testPool", true);
		assertSame(raw, ((ConnectionWrapper) again).getConnection());
		helper.freeConnection("testPool", again);
	}
}
