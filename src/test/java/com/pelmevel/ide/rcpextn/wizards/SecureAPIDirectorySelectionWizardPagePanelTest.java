/*
 * Checks that leaving the directory field a second time with the same directory keeps the
 * secured-API model the wizard already holds. The page is built on a fresh shell with a wizard
 * whose update does nothing, and its first text field is driven by focus-out events.
 */
package com.pelmevel.ide.rcpextn.wizards;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class SecureAPIDirectorySelectionWizardPagePanelTest {

	@TempDir
	Path dir;

	@Test
	void leavingTheUnchangedDirectoryFieldKeepsTheSelectedApis() {
		Shell shell = new Shell(Display.getDefault());
		try {
			SecureAPIsXmlGenerationWizard wizard = new SecureAPIsXmlGenerationWizard() {
				public void update() {
				}
			};
			Text txtDirectory = findText(new SecureAPIDirectorySelectionWizardPagePanel(shell, SWT.NONE, wizard));
			txtDirectory.setText(dir.toString());
			// The first focus-out on the new directory is expected to give the wizard a model.
			txtDirectory.notifyListeners(SWT.FocusOut, new Event());
			Element model = wizard.getSecuredAPIsXmlModel();
			// The added element marks this model, so a rebuilt model would differ from it.
			model.appendChild(model.getOwnerDocument().createElement("Api"));

			txtDirectory.notifyListeners(SWT.FocusOut, new Event());

			// Identity, not equality, is checked, so a replacement model with the same content
			// still fails.
			assertSame(model, wizard.getSecuredAPIsXmlModel());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Returns the first Text met in a depth-first walk over child order, or null if there is none.
	 */
	private static Text findText(Composite parent) {
		for (Control child : parent.getChildren()) {
			Text text = child instanceof Text ? (Text) child
					: child instanceof Composite ? findText((Composite) child) : null;
			if (text != null) {
				return text;
			}
		}
		return null;
	}
}
