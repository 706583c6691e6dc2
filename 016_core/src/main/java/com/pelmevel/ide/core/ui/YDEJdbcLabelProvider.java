/*
 * Turns each YDEJdbcConnection into a table row: column 0 shows an icon only for the default
 * connection, column 1 the name and column 2 the URL. The icon is loaded on first need, shared by
 * all rows, and released when the viewer disposes this provider.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.model.YDEJdbcConnection;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class YDEJdbcLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	private Image defaultImage;

	public void dispose() {
		if (defaultImage != null) {
			defaultImage.dispose();
			defaultImage = null;
		}
		super.dispose();
	}

	/**
	 * Column 0 shows only the default marker. The Image is created once and disposed in dispose().
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		YDEJdbcConnection conn = (YDEJdbcConnection) element;
		if (columnIndex == 0) {
			if (conn.isDefault()) {
				if (defaultImage == null)
					defaultImage = CorePlugin.getImageDescriptor("default.gif").
						createImage(true);
				return defaultImage;
			}
		}
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		YDEJdbcConnection conn = (YDEJdbcConnection) element;
		// Any other index, column 0 included, gets empty text, so the default column shows only
		// its icon.
		if (columnIndex == 1)
			return conn.getName();
		else if (columnIndex == 2)
			return conn.getUrl();
		else
			return "";
	}

}
