/*
 * Installs an external data source whose proxy connection stands behind each LOB read and makes
 * every read fail with SQL error code -423. It checks that getBlob and selectBlob then stop with
 * that error after a fixed number of attempts. The fake data source is a ConnectionService setting
 * that other classes share, so restore clears it.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.obbenor.woodstock.util.frame.Manager;

/**
 * LOB reads of the DB2 helper, on a connection of an external data source: a read that DB2 fails
 * with SQL0423N (invalid LOB locator) is repeated on the separate connection.
 */
class DB2VarDataTest {

	@TempDir
	static Path dir;

	private static String oldVendorFile;

	/** The vendor data classes read the jdbcService properties when they load. */
	@BeforeAll
	static void vendorFile() throws Exception {
		Files.write(dir.resolve("jdbc.properties"), "maxConn=10\n".getBytes("ISO-8859-1"));
		Files.write(dir.resolve("vendor.properties"),
				("jdbcService=" + dir.resolve("jdbc.properties") + "\n").getBytes("ISO-8859-1"));
		oldVendorFile = System.setProperty("vendorFile", dir.resolve("vendor.properties").toString());
		Manager.doStaticInit();
	}

	@AfterAll
	static void restore() {
		ConnectionService.getInstance().setExternalDataSource(null);
		if (oldVendorFile == null) {
			System.clearProperty("vendorFile");
		} else {
			System.setProperty("vendorFile", oldVendorFile);
		}
	}

	/**
	 * The handler h answers each call made on the proxy, so a test fakes only the calls that
	 * matter to it.
	 */
	private static <T> T fake(Class<T> type, java.lang.reflect.InvocationHandler h) {
		return type.cast(Proxy.newProxyInstance(DB2VarDataTest.class.getClassLoader(), new Class[] { type }, h));
	}

	@Test
	void aLobReadThatKeepsFailingWithAnInvalidLocatorEndsWithItsError() {
		Connection con = fake(Connection.class, (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null);
		// The data source hands out the same proxy, so a repeat on the separate connection fails
		// the same way.
		ConnectionService.getInstance().setExternalDataSource(
				fake(DataSource.class, (p, m, a) -> "getConnection".equals(m.getName()) ? con : null));
		AtomicInteger reads = new AtomicInteger();
		// Every getString throws the invalid locator error and is counted.
		ResultSet rs = fake(ResultSet.class, (p, m, a) -> {
			if ("getString".equals(m.getName())) {
				reads.incrementAndGet();
				throw new SQLException("DB2 SQL Error: SQLCODE=-423, SQLSTATE=0F001, SQL0423N Locator variable is not valid.",
						"0F001", -423);
			}
			return null;
		});
		// The read runs on another thread and is cut off after five seconds, so a read that
		// repeated without end fails the test instead of hanging it.
		SQLException e = assertTimeoutPreemptively(Duration.ofSeconds(5),
				() -> assertThrows(SQLException.class, () -> new DB2VarData().getBlob(con, rs, "DATA")));
		assertEquals(-423, e.getErrorCode());
		// The read must make 31 getString calls in all. Fixing the count means any change in how
		// often the read is repeated shows up here.
		assertEquals(31, reads.get());
	}

	@Test
	void aZOSBlobSelectThatKeepsFailingWithAnInvalidLocatorEndsWithItsError() {
		AtomicInteger reads = new AtomicInteger();
		Connection con = fake(Connection.class, (p, m, a) -> {
			// Here prepareStatement fails instead, and each attempt to prepare the select is
			// counted.
			if ("prepareStatement".equals(m.getName())) {
				reads.incrementAndGet();
				throw new SQLException("DB2 SQL Error: SQLCODE=-423, SQLSTATE=0F001, SQL0423N Locator variable is not valid.",
						"0F001", -423);
			}
			// Identity hashCode and equals let the connection serve as a key of the connection
			// hash.
			if ("hashCode".equals(m.getName()))
				return System.identityHashCode(p);
			if ("equals".equals(m.getName()))
				return p == a[0];
			return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
		});
		ConnectionService.getInstance().setExternalDataSource(
				fake(DataSource.class, (p, m, a) -> "getConnection".equals(m.getName()) ? con : null));
		// the pool the statements are prepared for
		ConnectionService.getInstance().getConHash().put(con, "db2test");
		try {
			SQLException e = assertTimeoutPreemptively(Duration.ofSeconds(5),
					() -> assertThrows(SQLException.class, () -> new DB2ZOSVarData().selectBlob(con, "G1", "YFS_BLOB")));
			assertEquals(-423, e.getErrorCode());
			assertEquals(31, reads.get());
		} finally {
			ConnectionService.getInstance().getConHash().remove(con);
		}
	}
}
