package com.pelmevel.ide.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.yfc.rcp.EquinoxHost;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * The Eclipse workbench started by Equinox with the IDE plug-ins (016, 017, 018) installed (C3):
 * every plug-in resolves against the platform and the workbench application comes up.
 */
class IdeWorkbenchHostTest {

	@Test
	void workbenchStartsWithThePlugins() throws Exception {
		EquinoxHost host = new EquinoxHost("ide");
		try {
			host.start("org.eclipse.ui.ide.workbench");
			File root = new File(host.area, "workspace/.metadata/.plugins/org.eclipse.core.resources/.root");
			assertTrue(host.waitFor(root, "", 120), host.console());
			Thread.sleep(15000);
			String console = host.console();
			assertFalse(console.contains("Could not resolve module"), console);
			assertFalse(console.contains("Application error"), console);
		} finally {
			host.stop();
		}
	}
}
