/*
 * Runs the MySQL bootstrap against a JDBC driver that records the prepared statements it executes,
 * and compares the statements that have parameters with the expected text. passwordStatements
 * picks a free port, registers the recording driver for that port's URL, sets or leaves out the
 * password property, and runs initDatabase. It then deregisters the driver and clears the
 * property. The two tests compare the result with a chosen password and with none.
 */
package driver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/**
 * The bootstrap's statements, on a driver that records them in place of a fresh MySQL server (the
 * MySQL driver finds no server on the port and the recording driver takes the URL): the admin and
 * root passwords are the driver.InitMySQL.password property when it is set, else host and port.
 */
class InitMySQLTest {

	/**
	 * Accepts only the one URL it was built with, so connections to any other URL are left to
	 * other drivers.
	 */
	static class RecordingDriver implements Driver {
		final String url;
		/**
		 * Holds one entry per execute call: the SQL, a space, then its string parameters. For
		 * example, a statement with one ? and setString of x gives "SQL [x]".
		 */
		final List<String> executed = new ArrayList<String>();

		RecordingDriver(String url) {
			this.url = url;
		}

		public Connection connect(String u, Properties info) {
			if (!acceptsURL(u))
				return null;
			// Every Connection method except prepareStatement answers null; each prepared
			// statement keeps its own parameter list.
			return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class }, (p, m, a) -> {
				if (!m.getName().equals("prepareStatement"))
					return null;
				String sql = (String) a[0];
				List<Object> params = new ArrayList<Object>();
				return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { PreparedStatement.class }, (ps, sm, sa) -> {
					switch (sm.getName()) {
					case "setString":
						// Only the value is kept, not its index, so parameters are listed in the
						// order they were set.
						params.add(sa[1]);
						return null;
					case "clearParameters":
						params.clear();
						return null;
					case "execute":
						executed.add(sql + " " + params);
						return false;
					case "executeQuery":
						// Queries return a result set whose next is false, so every lookup finds
						// no rows.
						return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ResultSet.class }, (rs, rm, ra) -> rm.getName().equals("next") ? false : null);
					default:
						return null;
					}
				});
			});
		}

		public boolean acceptsURL(String u) {
			return url.equals(u);
		}

		public DriverPropertyInfo[] getPropertyInfo(String u, Properties info) {
			return new DriverPropertyInfo[0];
		}

		public int getMajorVersion() {
			return 1;
		}

		public int getMinorVersion() {
			return 0;
		}

		public boolean jdbcCompliant() {
			return false;
		}

		public Logger getParentLogger() {
			return Logger.getGlobal();
		}
	}

	/** The statements with parameters that a run with the given password property sends. */
	private static String passwordStatements(String property) throws Exception {
		int port;
		// The socket is closed before the port is used, so nothing listens there and the MySQL
		// driver cannot connect.
		try (ServerSocket ss = new ServerSocket(0)) {
			port = ss.getLocalPort();
		}
		RecordingDriver driver = new RecordingDriver("jdbc:mysql://localhost:" + port + "/");
		DriverManager.registerDriver(driver);
		if (property != null)
			System.setProperty("driver.InitMySQL.password", property);
		try {
			// The run must return 0. Only statements containing ? are kept, and the port number is
			// replaced by PORT so the expected text does not depend on which port was free.
			assertEquals(0, InitMySQL.initDatabase(String.valueOf(port), "db1"));
			return driver.executed.stream().filter(s -> s.contains("?")).toList().toString()
					.replace(String.valueOf(port), "PORT");
		} finally {
			// Clearing the property and deregistering the driver keep later tests from seeing this
			// run's setup.
			System.clearProperty("driver.InitMySQL.password");
			DriverManager.deregisterDriver(driver);
		}
	}

	@Test
	void setsTheAdminAndRootPasswordsFromThePasswordProperty() throws Exception {
		// The UPDATE entry has two spaces before its list: one ends the SQL text and one is added
		// when the entry is recorded.
		assertEquals("[GRANT RELOAD,PROCESS ON *.* TO admin@localhost IDENTIFIED BY ? [Chosen-1], "
				+ "UPDATE mysql.user set Password=Password(?)  WHERE User= ?  [Chosen-1, root]]", passwordStatements("Chosen-1"));
	}

	@Test
	void withoutThePropertyThePasswordsAreHostAndPort() throws Exception {
		// Without the property, the password is db1 followed by the port, which shows here as
		// db1PORT.
		assertEquals("[GRANT RELOAD,PROCESS ON *.* TO admin@localhost IDENTIFIED BY ? [db1PORT], "
				+ "UPDATE mysql.user set Password=Password(?)  WHERE User= ?  [db1PORT, root]]", passwordStatements(null));
	}
}
