/*
 * Registers a pool whose var data helper records the table and reference table it is asked to open
 * a stream on. It maps a proxy connection to that pool and checks that BlobUtil passes the
 * caller's table through. The pool's props and the connection mapping live in the
 * ConnectionService singleton, so both are removed after use.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.obbenor.woodstock.util.frame.Manager;

/** The output streams BlobUtil hands out for a table of the caller's choice. */
class BlobUtilTest {

	private static final String POOL = "blobutiltest";

	@TempDir
	static Path dir;

	private static String oldVendorFile;

	/** Where the streams were opened: table and reference table. */
	private static final List<String> OPENED = new ArrayList<>();

	@BeforeAll
	static void vendorFile() throws Exception {
		Files.write(dir.resolve("jdbc.properties"), "maxConn=10\n".getBytes("ISO-8859-1"));
		Files.write(dir.resolve("vendor.properties"),
				("jdbcService=" + dir.resolve("jdbc.properties") + "\n").getBytes("ISO-8859-1"));
		oldVendorFile = System.setProperty("vendorFile", dir.resolve("vendor.properties").toString());
		Manager.doStaticInit();
		JDBCProps props = new JDBCProps();
		// The override opens no stream and returns null; the tests look only at where it was asked
		// to open one.
		props.varDataInst = new MySQLVarData() {
			@Override
			public IJDBCOutputStream getOutputStream(Connection con, String guid, long wf_id, boolean append,
					boolean checkGUIDExists, JDBCBlobTable target, String referenceTable, boolean forceSameConnection)
					throws IOException {
				OPENED.add(target.getTableName() + "/" + referenceTable);
				return null;
			}
		};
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

	@Test
	void aStreamForAConnectionGoesToTheTableAsked() throws Exception {
		// Identity hashCode and equals let the proxy serve as a key of the connection hash. Other
		// boolean methods answer false and the rest answer null.
		Connection con = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class },
				(p, m, a) -> {
					if ("hashCode".equals(m.getName()))
						return System.identityHashCode(p);
					if ("equals".equals(m.getName()))
						return p == a[0];
					return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		// BlobUtil finds the recording helper through this mapping from connection to pool.
		ConnectionService.getInstance().getConHash().put(con, POOL);
		try {
			BlobUtil.getInstance().getOutputStreamForConnection(con, "G1", 1L, true,
					JDBCBlobTable.TRANSACTIONAL_DATA, "DOCUMENT");
			// Exactly one stream was asked for, on the requested table and with DOCUMENT as its
			// reference table.
			assertEquals(List.of(JDBCBlobTable.TRANSACTIONAL_DATA.getTableName() + "/DOCUMENT"), OPENED);
		} finally {
			ConnectionService.getInstance().getConHash().remove(con);
		}
	}

	@Test
	void aStreamWithoutBlobTrackingCanGoToTheConfigurationTable() {
		// No connection is passed here, and the only check is that no exception escapes.
		assertDoesNotThrow(() -> BlobUtil.getInstance().getOutputStream(1L, JDBCBlobTable.CONFIGURATION_DATA, "", false));
	}
}
