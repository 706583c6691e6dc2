/*
 * Registers a MySQL pool and runs SqlUtil's execute wrappers on statements whose every execute
 * method throws a deadlock. The first test uses a proxy connection, the second a real database
 * connection with autocommit off. Both expect the caller to get the SQLException with code 1213.
 * The pool's props and each connection mapping are put in the ConnectionService singleton and
 * removed afterwards.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.obbenor.woodstock.translator.externalinterfaces.IJDBCProps;
import com.obbenor.woodstock.util.frame.Manager;

/**
 * The execute wrappers on a MySQL pool when the statement ends in a deadlock (error 1213) inside a
 * transaction: the deadlock reaches the caller. Needs MariaDB at 127.0.0.1:3306, user root without
 * a password.
 */
class SqlUtilTest {

	private static final String POOL = "sqlutiltest";

	@TempDir
	static Path dir;

	private static String oldVendorFile;

	@BeforeAll
	static void vendorFile() throws Exception {
		Files.write(dir.resolve("jdbc.properties"), "maxConn=10\n".getBytes("ISO-8859-1"));
		Files.write(dir.resolve("vendor.properties"),
				("jdbcService=" + dir.resolve("jdbc.properties") + "\n").getBytes("ISO-8859-1"));
		oldVendorFile = System.setProperty("vendorFile", dir.resolve("vendor.properties").toString());
		Manager.doStaticInit();
		JDBCProps props = new JDBCProps();
		// Only dbVendor is set; the tests rely on the pool being a MySQL one.
		props.dbVendor = IJDBCProps.MYSQL;
		ConnectionService.getInstance().getPropHash().put(POOL, props);
	}

	@AfterAll
	static void restore() {
		ConnectionService.getInstance().getPropHash().remove(POOL);
		if (oldVendorFile == null) {
			System.clearProperty("vendorFile");
		} else {
			System.setProperty("vendorFile", oldVendorFile);
		}
	}

	private static <T> T fake(Class<T> type, java.lang.reflect.InvocationHandler h) {
		return type.cast(Proxy.newProxyInstance(SqlUtilTest.class.getClassLoader(), new Class[] { type }, h));
	}

	/** A statement whose every run ends in a deadlock. */
	private static PreparedStatement deadlocking() {
		return fake(PreparedStatement.class, (p, m, a) -> {
			// Matches execute, executeQuery and executeUpdate alike; any other call answers null.
			if (m.getName().startsWith("execute"))
				throw new SQLException("Deadlock found when trying to get lock", "40001", 1213);
			return null;
		});
	}

	@Test
	void aDeadlockedExecuteIsRethrown() throws Exception {
		// Any statement the code prepares on the connection is this one, which answers true to
		// every boolean method.
		PreparedStatement status = fake(PreparedStatement.class,
				(p, m, a) -> m.getReturnType() == boolean.class ? Boolean.TRUE : null);
		Connection con = fake(Connection.class, (p, m, a) -> {
			if ("prepareStatement".equals(m.getName()))
				return status;
			if ("hashCode".equals(m.getName()))
				return System.identityHashCode(p);
			if ("equals".equals(m.getName()))
				return p == a[0];
			// getAutoCommit answers false here, so the proxy connection reports being inside a
			// transaction.
			return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
		});
		// SqlUtil finds the MySQL props through this mapping from connection to pool.
		ConnectionService.getInstance().getConHash().put(con, POOL);
		try {
			SQLException e = assertThrows(SQLException.class, () -> SqlUtil.getInstance().execute(con, deadlocking()));
			assertEquals(1213, e.getErrorCode());
		} finally {
			ConnectionService.getInstance().getConHash().remove(con);
		}
	}

	@Test
	void aDeadlockedUpdateOnMariaDBIsRethrownAsTheDeadlock() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "root", "")) {
			// Turning autocommit off puts the update inside a transaction.
			con.setAutoCommit(false);
			ConnectionService.getInstance().getConHash().put(con, POOL);
			try {
				SQLException e = assertThrows(SQLException.class,
						() -> SqlUtil.getInstance().executeUpdate(con, deadlocking()));
				assertEquals(1213, e.getErrorCode());
			} finally {
				ConnectionService.getInstance().getConHash().remove(con);
			}
		}
	}
}
