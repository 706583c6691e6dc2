/*
 * Checks that a ConnectionFactory given a URL and user properties but a null third argument opens
 * a working connection to a local database.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Needs MariaDB at 127.0.0.1:3306, database test, user root without a password. */
class ConnectionFactoryTest {

	@Test
	void factoryWithoutADriverClassConnectsThroughTheDriverManager() throws Exception {
		Properties props = new Properties();
		props.setProperty("user", "root");
		props.setProperty("password", "");
		ConnectionFactory factory = new ConnectionFactory("jdbc:mysql://127.0.0.1:3306/test", props, null);
		try (Connection con = factory.createConnection()) {
			// isValid waits up to 5 seconds for the server to answer.
			assertTrue(con.isValid(5));
		}
	}
}
