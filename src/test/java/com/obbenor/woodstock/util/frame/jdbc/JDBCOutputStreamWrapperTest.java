/*
 * Gives each test a fresh proxy connection from a fake external data source whose close is
 * counted. Each test makes a JDBCOutputStreamWrapper spill to the database and checks that, when
 * the spill fails, the connection is closed exactly once. @BeforeEach installs the data source per
 * test, and closes is an instance field, so each test counts only its own closes.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.obbenor.woodstock.util.frame.Manager;

/**
 * The wrapper borrows a connection of an external data source for a spill to the database; the
 * connection belongs to no pool, so no var data helper is found for it and the spill fails.
 */
class JDBCOutputStreamWrapperTest {

	@TempDir
	static Path dir;

	private static String oldVendorFile;

	/** How often the borrowed connection was given back (closed, for an external data source). */
	private final AtomicInteger closes = new AtomicInteger();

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

	@BeforeEach
	void dataSource() {
		Connection con = fake(Connection.class, (p, m, a) -> {
			// close returns nothing, so after counting, the handler falls through and answers
			// null.
			if ("close".equals(m.getName()))
				closes.incrementAndGet();
			if ("hashCode".equals(m.getName()))
				return System.identityHashCode(p);
			if ("equals".equals(m.getName()))
				return p == a[0];
			return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
		});
		ConnectionService.getInstance().setExternalDataSource(
				fake(DataSource.class, (p, m, a) -> "getConnection".equals(m.getName()) ? con : null));
	}

	private static <T> T fake(Class<T> type, java.lang.reflect.InvocationHandler h) {
		return type.cast(Proxy.newProxyInstance(JDBCOutputStreamWrapperTest.class.getClassLoader(), new Class[] { type }, h));
	}

	@Test
	void aLargeWriteThatFailsGivesTheConnectionBack() throws Exception {
		JDBCOutputStreamWrapper out = new JDBCOutputStreamWrapper(1L);
		// A single 20000-byte write ends in the failed spill.
		assertThrows(IOException.class, () -> out.write(new byte[20000]));
		// Exactly one close: the connection is given back, and not given back twice.
		assertEquals(1, closes.get());
	}

	@Test
	void aBufferThatOverflowsAndFailsGivesTheConnectionBack() throws Exception {
		JDBCOutputStreamWrapper out = new JDBCOutputStreamWrapper(1L);
		// 9000 bytes are kept without error. 2000 more overflow the buffer and force the spill.
		out.write(new byte[9000]);
		assertThrows(IOException.class, () -> out.write(new byte[2000]));
		assertEquals(1, closes.get());
	}

	@Test
	void aCloseThatFailsGivesTheConnectionBack() throws Exception {
		JDBCOutputStreamWrapper out = new JDBCOutputStreamWrapper(1L);
		// The 100 bytes stay buffered, so the spill and its failure come only at close.
		out.write(new byte[100]);
		assertThrows(IOException.class, () -> out.close());
		assertEquals(1, closes.get());
	}
}
