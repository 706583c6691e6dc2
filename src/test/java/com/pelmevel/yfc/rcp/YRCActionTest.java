/*
 * Runs a YRCAction on an SWT page that has a stub behavior attached and checks that execute is
 * reached. Setup installs an extension registry only when none exists. The test builds a shell and
 * a composite, makes the composite the current page, then runs the action. In finally it clears
 * the current page and disposes the shell, so later tests start without them.
 */
package com.pelmevel.yfc.rcp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class YRCActionTest {

	/** An empty extension registry, as the workbench gives, for the automation listeners run looks up. */
	@BeforeAll
	static void registry() throws Exception {
		// Guarded so a registry that is already installed, whether by the platform or by an
		// earlier test class, is kept.
		if (RegistryFactory.getRegistry() == null) {
			IExtensionRegistry registry = RegistryFactory.createRegistry(null, new Object(), new Object());
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
		}
	}

	@Test
	void anActionRunsOnAPageWithoutUnsavedChanges() {
		Shell shell = new Shell(Display.getDefault());
		try {
			Composite page = new Composite(shell, SWT.NONE);
			// The behavior is attached under the data key YRCBehavior; every method answers null,
			// false or nothing, so hasError reports no error on the page.
			page.setData("YRCBehavior", new YRCBaseBehavior() {
				public Control getActionControl(String actionId) {
					return null;
				}
				public String getFieldValue(String fieldName) {
					return null;
				}
				public void setFieldValue(String fieldName, Object value) {
				}
				public void setFieldInError(String fieldName, YRCValidationResponse response) {
				}
				public boolean hasError() {
					return false;
				}
				public void showError() {
				}
			});
			YRCDesktopUI.setCurrentPage(page);
			boolean[] ran = new boolean[1];
			IAction action = new Action() {
			};
			action.setId("test.Action");

			new YRCAction() {
				public void execute(IAction a) {
					ran[0] = true;
				}
			}.run(action);

			assertTrue(ran[0]);
		} finally {
			YRCDesktopUI.setCurrentPage(null);
			shell.dispose();
		}
	}
}
