package com.pelmevel.ide.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.yfc.rcp.EquinoxHost;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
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
			// The workspace root metadata is written once the workbench has opened its workspace.
			// Its appearance is taken as the sign that the application came up.
			File root = new File(host.area, "workspace/.metadata/.plugins/org.eclipse.core.resources/.root");
			assertTrue(host.waitFor(root, "", 120), host.console());
			// A fixed pause lets late resolution and application errors reach the console before
			// it is checked.
			Thread.sleep(15000);
			String console = host.console();
			assertFalse(console.contains("Could not resolve module"), console);
			assertFalse(console.contains("Application error"), console);
		} finally {
			// Stopped in finally, so a failed assertion does not leave the framework running.
			host.stop();
		}
	}

	/**
	 * The main preference page as the workbench drives it (init, its contents, Apply and Close):
	 * the first Apply and Close of a session keeps "Enable debug output" in the plug-in's store.
	 * Runs in this JVM, on the display of the tests.
	 */
	@Test
	void firstApplyAndCloseOfTheMainPageKeepsTheDebugFlag() {
		PreferenceStore store = new PreferenceStore();
		// The instance is built only for its side effect. Its override gives preference reads an
		// in-memory store, so nothing touches the user's settings.
		new CorePlugin() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		Shell shell = new Shell(Display.getDefault());
		try {
			YDEMainPreferencePage page = new YDEMainPreferencePage();
			page.init(null);
			page.createControl(shell);
			Button debug = checkbox((Composite) page.getControl());
			// The box starts unchecked, so only performOk can have saved the true value checked
			// below.
			assertFalse(debug.getSelection());
			debug.setSelection(true);
			page.performOk();
			assertTrue(store.getBoolean("debugIsEnabled"));
			assertTrue(YDEMainPreferencePage.isDebugEnabled());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Depth-first search for the first check-style Button, in child order. Returns null if there
	 * is none, so the debug checkbox must come first on the page.
	 */
	private static Button checkbox(Composite parent) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && (c.getStyle() & SWT.CHECK) != 0) {
				return (Button) c;
			}
			Button b = c instanceof Composite ? checkbox((Composite) c) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}
}
