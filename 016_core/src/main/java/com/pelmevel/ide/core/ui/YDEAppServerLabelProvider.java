/*
 * Supplies the cell image and text for a table of YDEAppServer rows. Column 0 shows a marker image
 * only for the default server, column 1 shows the name, column 2 shows the app server URL, and any
 * other column gets an empty string. The marker Image is built on first need and released in
 * dispose, so whoever owns the viewer must dispose this provider.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.model.YDEAppServer;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class YDEAppServerLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	private Image defaultImage;

	public YDEAppServerLabelProvider() {
	}

	public void dispose() {
		if (defaultImage != null) {
			defaultImage.dispose();
			defaultImage = null;
		}
		super.dispose();
	}

	public Image getColumnImage(Object element, int columnIndex) {
		// Each element must be a YDEAppServer, or this cast throws ClassCastException.
		YDEAppServer location = (YDEAppServer) element;
		if(columnIndex == 0 && location.isDefault())
		{
			// The Image is created once and disposed in dispose().
			if (defaultImage == null)
				defaultImage = CorePlugin.getImageDescriptor("default.gif").createImage(true);
			return defaultImage;
		}
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		YDEAppServer location = (YDEAppServer) element;
		if (columnIndex == 1)
			return location.getName();
		else if (columnIndex == 2)
			return location.getAppServerURL();
		return "";
	}

}
