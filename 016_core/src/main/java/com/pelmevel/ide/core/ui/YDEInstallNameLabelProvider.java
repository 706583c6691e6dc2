/*
 * Supplies the cell image and text for a table of YDEInstallName rows. Column 0 shows a marker
 * image only for the default install, columns 1 to 3 show the name, install folder and version,
 * and any other column gets an empty string. The marker image is created once, when first needed,
 * and released in dispose.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.model.YDEInstallName;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class YDEInstallNameLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	private Image defaultImage;

	public YDEInstallNameLabelProvider() {
	}

	public void dispose() {
		if (defaultImage != null) {
			defaultImage.dispose();
			defaultImage = null;
		}
		super.dispose();
	}

	public Image getColumnImage(Object element, int columnIndex) {
		// Each element must be a YDEInstallName, or this cast throws ClassCastException.
		YDEInstallName location = (YDEInstallName) element;
		if(columnIndex == 0 && location.isDefault())
		{
			// The Image is created once and disposed together with this provider.
			if (defaultImage == null)
				defaultImage = CorePlugin.getImageDescriptor("default.gif").createImage(true);
			return defaultImage;
		}
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		YDEInstallName location = (YDEInstallName) element;
		if (columnIndex == 1)
			return location.getName();
		else if (columnIndex == 2)
			return location.getInstallFolder();
		else if (columnIndex == 3)
			return location.getVersion();
		return "";
	}

}
