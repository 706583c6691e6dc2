/*
 * Checks that building a screen handler over a composite fails when one of its text widgets
 * carries a plain string under the text binding key. A minimal composite serves as the form, and
 * the shell that owns it is disposed afterwards.
 */
package com.pelmevel.yfc.rcp.internal;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCNotExtensible;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class YRCScreenHandlerTest {

	/**
	 * Minimal form: its id matches the one given to the handler, it is its own root panel, and it
	 * has no panel holder or help id.
	 */
	static class Screen extends Composite implements IYRCComposite, IYRCNotExtensible {
		Screen(Composite parent) {
			super(parent, SWT.NONE);
		}
		public String getFormId() {
			return "test.Form";
		}
		public Composite getRootPanel() {
			return this;
		}
		public IYRCPanelHolder getPanelHolder() {
			return null;
		}
		public String getHelpId() {
			return null;
		}
	}

	@Test
	void aBindingErrorWithTracingOffFailsTheScreen() {
		Shell shell = new Shell(Display.getDefault());
		try {
			Screen screen = new Screen(shell);
			// The handler casts what it finds under this key, so a String here makes construction
			// throw the ClassCastException asserted below.
			new Text(screen, SWT.NONE).setData("YRCTextBindingDefination", "txtOrderNo");
			assertThrows(ClassCastException.class, () -> new YRCScreenHandler(null, screen, "test.Form"));
		} finally {
			// Disposing the shell also disposes the screen and its text widget.
			shell.dispose();
		}
	}
}
