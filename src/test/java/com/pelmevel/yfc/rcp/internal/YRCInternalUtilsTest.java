/*
 * Checks that finding the column under a point follows display order after the columns have been
 * reordered.
 */
package com.pelmevel.yfc.rcp.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.jupiter.api.Test;

class YRCInternalUtilsTest {

	@Test
	void aClickOnAColumnDraggedToAnotherPlaceNamesThatColumn() {
		Shell shell = new Shell(Display.getDefault());
		try {
			Table table = new Table(shell, SWT.NONE);
			for (int width : new int[] {50, 80, 30}) {
				new TableColumn(table, SWT.NONE).setWidth(width);
			}
			table.setColumnOrder(new int[] {0, 2, 1});
			// Display order 0, 2, 1 with widths 50, 30 and 80 puts column 0 at x 0–49 and column 2
			// at x 50–79. So x=60 falls in column 2, where creation order would give column 1.
			assertEquals(2, YRCInternalUtils.getColumnIndex(new Point(60, 5), table));
		} finally {
			shell.dispose();
		}
	}
}
