package com.pelmevel.yfc.rcp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rich client as Equinox starts it from the assembled bundles (C1): the login runs and, once it
 * succeeds, the workbench opens; against a server that does not answer, the login dialog comes back
 * with the connection failure.
 */
class RichClientHostTest {

	private static EquinoxHost host;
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
		new File(trace.getPath() + "_debug.log").delete();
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
			assertFalse(scv.waitFor(scv.output, "Exception", 10), scv.console());
		} finally {
			scv.stop();
		}
	}

	@Test
	void loginAgainstNoServerReopensTheDialog() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		File locations = new File("target/eclipse/bundles/com.pelmevel.yfc.rcp/locations.ycfg");
		Files.writeString(locations.toPath(), Files.readString(locations.toPath())
				.replace("PortNumber=\"8080\"", "PortNumber=\"" + port + "\""));
		start();
		File log = new File(trace.getPath() + "_debug.log");
		assertTrue(host.waitFor(log, "Failed to make login connection. Attempting relogin.", 120), host.console());
		String text = Files.readString(log.toPath());
		assertTrue(text.indexOf("About to open LoginDialog.") < text.lastIndexOf("About to open LoginDialog."), text);
	}
}
