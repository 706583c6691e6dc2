/*
 * Checks that the library-group dialog lists libraries added to a new group and removes them with
 * its Delete Library button. The dialog is built on a fresh shell, its table and delete button are
 * found by walking the widget tree, and the shell is disposed afterwards. When no plugin instance
 * exists, an anonymous plugin backed by an in-memory preference store is constructed first.
 */
package com.pelmevel.ide.core.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.model.YDELibraryGroup;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

/**
 * The dialog that creates or edits a library group, on the display of the tests.
 */
class YDELibraryDialogTest {

	@Test
	void librariesAddedToANewGroupAreListedAndCanBeDeleted() {
		if (CorePlugin.getDefault() == null) {
			PreferenceStore store = new PreferenceStore();
			new CorePlugin() {
				@Override
				public IPreferenceStore getPreferenceStore() {
					return store;
				}
			};
		}
		Shell shell = new Shell(Display.getDefault());
		try {
			YDELibraryGroup group = new YDELibraryGroup();
			YDELibraryDialog dialog = new YDELibraryDialog(shell, SWT.NONE, group);
			Table table = (Table) find(dialog, Table.class, null);
			Button delete = (Button) find(dialog, Button.class, CorePlugin.getResourceString("DeleteLibrary"));
			// what Add Library stores for a chosen file; the button then refreshes the table
			group.addLibrary("/opt/libs", new String[] { "a.jar" });
			// Nothing is selected yet, so this press is expected only to redraw the table from the
			// group.
			delete.notifyListeners(SWT.Selection, new Event());
			assertEquals(1, table.getItemCount());

			// Selecting row 0 makes the second press remove that library from both the group and
			// the table.
			table.setSelection(0);
			delete.notifyListeners(SWT.Selection, new Event());
			assertEquals(0, group.getLibraries().size());
			assertEquals(0, table.getItemCount());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Depth-first search that returns the first matching control in child order, or null. A
	 * non-null text is compared through a Button cast, so it should be passed only when type is
	 * Button.
	 */
	private static Control find(Composite parent, Class<?> type, String text) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && (text == null || text.equals(((Button) c).getText()))) {
				return c;
			}
			Control found = c instanceof Composite ? find((Composite) c, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
