/*
 * Starts the rich client under Equinox through EquinoxHost, passing login, trace and dev-mode
 * settings as -D options. Each test judges the outcome from the trace log and the console output.
 * The rcp host is assembled once for the class and stopped after each test, while the scv tests
 * assemble and stop their own host. One test points the locations file at a free port where
 * nothing listens. The last test starts ConsoleJobTest's server, inserts menu and resource rows,
 * and points the locations file at that server's port.
 */
package com.pelmevel.yfc.rcp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.regex.Pattern;

import com.pelmevel.yfc.ui.backend.servlets.ConsoleJobTest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rich client as Equinox starts it from the assembled bundles (C1): the login runs and, once it
 * succeeds, the workbench opens; against a server that does not answer, the login dialog comes back
 * with the connection failure; the container application scv shows the server's menu in its menu view.
 */
class RichClientHostTest {

	private static EquinoxHost host;
	/**
	 * Base path handed to -Dtracefile; the client writes its log to this path plus "_debug.log".
	 */
	private final File trace = new File("target/eclipse/rcp/trace");

	@BeforeAll
	static void assemble() throws Exception {
		host = new EquinoxHost("rcp");
	}

	@AfterEach
	void stop() throws Exception {
		host.stop();
	}

	private void start(String... args) throws Exception {
		// Deleting the old log keeps waitFor from matching text left by an earlier run.
		new File(trace.getPath() + "_debug.log").delete();
		// The five fixed settings come first and the caller's settings after; EquinoxHost.start
		// puts every -D argument before -jar and everything else after the application options.
		String[] all = new String[args.length + 5];
		System.arraycopy(new String[] {"-DdisableTrustStore=true", "-Duserid=admin", "-Dpassword=password",
				"-Dtrace=true", "-Dtracefile=" + trace.getAbsolutePath()}, 0, all, 0, 5);
		System.arraycopy(args, 0, all, 5, args.length);
		host.start("com.pelmevel.yfc.rcp.YRCApplication", all);
	}

	@Test
	void loginAnsweredByThePrototypeOpensTheWorkbench() throws Exception {
		start("-Ddevmode=true", "-DProtoTypeDir=" + new File("src/test/resources/rcp/prototype").getAbsolutePath());
		assertTrue(host.waitFor(new File(trace.getPath() + "_debug.log"), "About to start workbench.", 120),
				host.console());
		// The console must also not report a module that failed to resolve.
		assertFalse(host.console().contains("Could not resolve module"), host.console());
	}

	@Test
	void containerWindowStartEndsWithoutAnException() throws Exception {
		EquinoxHost scv = new EquinoxHost("scv");
		File log = new File("target/eclipse/scv/trace_debug.log");
		log.delete();
		scv.start("com.pelmevel.yfc.rcp.common.YRCSCVApplication", "-DdisableTrustStore=true", "-Duserid=admin",
				"-Dpassword=password", "-Dtrace=true", "-Dtracefile=" + new File("target/eclipse/scv/trace").getAbsolutePath(),
				"-Ddevmode=true", "-DProtoTypeDir=" + new File("src/test/resources/rcp/prototype").getAbsolutePath());
		try {
			assertTrue(scv.waitFor(log, "Workbench postWindowOpen completed.", 120), scv.console());
			// After the window opens, the test watches the console file for up to ten more seconds
			// and fails if "Exception" shows up.
			assertFalse(scv.waitFor(scv.output, "Exception", 10), scv.console());
		} finally {
			scv.stop();
		}
	}

	@Test
	void loginAgainstNoServerReopensTheDialog() throws Exception {
		int port;
		// Binding to port 0 picks a free port, and closing the socket leaves nothing listening
		// there.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		File locations = new File("target/eclipse/bundles/com.pelmevel.yfc.rcp/locations.ycfg");
		// The assembled bundle's locations file is rewritten in place, so port 8080 is replaced by
		// the unused port.
		Files.writeString(locations.toPath(), Files.readString(locations.toPath())
				.replace("PortNumber=\"8080\"", "PortNumber=\"" + port + "\""));
		start();
		File log = new File(trace.getPath() + "_debug.log");
		assertTrue(host.waitFor(log, "Failed to make login connection. Attempting relogin.", 120), host.console());
		String text = Files.readString(log.toPath());
		// The first and last occurrences differ only if the login dialog opened at least twice.
		assertTrue(text.indexOf("About to open LoginDialog.") < text.lastIndexOf("About to open LoginDialog."), text);
	}

	/**
	 * Scv against the server (ConsoleJobTest's) with a menu of its application and resources
	 * whose Url names actions: 022's displayer, registered for scv, builds the menu view's panel, whose
	 * items are named by the actions.
	 */
	@Test
	void containerMenuViewHoldsTheServersMenuItems() throws Exception {
		// The server has to be running before rows can be inserted through its database URL.
		ConsoleJobTest.startServer();
		EquinoxHost scv = new EquinoxHost("scv");
		try (Connection c = DriverManager.getConnection(ConsoleJobTest.URL, "root", "")) {
			// A root menu with two children, each tied to a resource whose URL names an action
			// class, and a parent resource with a blank URL, all under application YFSSYS00021 and
			// code scv.
			c.createStatement().execute("INSERT INTO YFS_MENU (MENU_KEY, PARENT_MENU_KEY, APPLICATION_NAME, MENU_DESCRIPTION, MENU_SEQ,"
					+ " RESOURCE_KEY) VALUES ('XM_ROOT', ' ', 'YFSSYS00021', 'Xm Root', 1, ' '),"
					+ " ('XM_A', 'XM_ROOT', 'YFSSYS00021', 'Xm About Desk', 1, 'XM_RA'), ('XM_B', 'XM_ROOT', 'YFSSYS00021', 'Xm Help Desk', 2, 'XM_RH');"
					+ "INSERT INTO YFS_RESOURCE (RESOURCE_KEY, RESOURCE_ID, PARENT_RESOURCE_ID, APPLICATION_NAME, APPLICATION_CODE,"
					+ " IS_PERMISSION_CONTROLLED, URL) VALUES ('XM_R', 'XM_R', ' ', 'YFSSYS00021', 'scv', 'N', ' '),"
					+ " ('XM_RA', 'XM_RA', 'XM_R', 'YFSSYS00021', 'scv', 'N', 'com.pelmevel.yfc.rcp.internal.YRCAboutDialogAction'),"
					+ " ('XM_RH', 'XM_RH', 'XM_R', 'YFSSYS00021', 'scv', 'N', 'com.pelmevel.yfc.rcp.internal.YRCOnlineHelpAction')");
		}
		File locations = new File("target/eclipse/bundles/com.pelmevel.yfc.rcp/locations.ycfg");
		// Replaces port 9080 with the running server's port and removes the HttpsPortNumber
		// attribute text.
		Files.writeString(locations.toPath(), Files.readString(locations.toPath()).replace("PortNumber=\"9080\"",
				"PortNumber=\"" + URI.create(ConsoleJobTest.base).getPort() + "\"").replace("HttpsPortNumber=\"9443\"", ""));
		File log = new File("target/eclipse/scv/trace_debug.log");
		log.delete();
		try {
			// The trace path has "_debug.log" stripped, since the client adds it back when it
			// writes the log.
			scv.start("com.pelmevel.yfc.rcp.common.YRCSCVApplication", "-DdisableTrustStore=true", "-Dlocation=LOCAL9080",
					"-Duserid=admin", "-Dpassword=password", "-Dtrace=true", "-Dtracefile=" + log.getAbsolutePath().replace("_debug.log", ""));
			assertTrue(scv.waitFor(log, "found control: com.pelmevel.yfc.rcp.internal.YRCOnlineHelpAction", 150), scv.console());
			// The pattern requires, in this order, the displayer class being loaded, the
			// TaskHeader control and the about action control; [\s\S]* lets each gap span line
			// breaks.
			assertTrue(Pattern.compile("Class to load: com.pelmevel.yfc.rcp.foundation.containers.menu.YRCMenuDisplayer\\s[\\s\\S]*"
					+ "found control: TaskHeader\\s[\\s\\S]*found control: com.pelmevel.yfc.rcp.internal.YRCAboutDialogAction\\s")
					.matcher(Files.readString(log.toPath())).find());
		} finally {
			// The client and the server are stopped even when an assertion fails.
			scv.stop();
			ConsoleJobTest.stopServer();
		}
	}
}
