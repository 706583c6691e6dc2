package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.model.APIModel;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * A label provider for API table rows.
 */
public class APILabelProvider extends LabelProvider  implements ITableLabelProvider  {

    private Image serviceImage;

    public void dispose() {
        if (serviceImage != null) {
            serviceImage.dispose();
            serviceImage = null;
        }
        super.dispose();
    }

    /*
     * (non-Javadoc)
     * @see ITableLabelProvider#getColumnImage(Object, int)
     */
    public Image getColumnImage(Object apiObj, int columnIndex) {         
	APIModel apiModel = (APIModel)apiObj;
		switch (columnIndex) {
			case 0 :
				// Only service rows get an icon in the first column; it is created once and
				// disposed with this provider.
				if (apiModel.isService()) {
					if (serviceImage == null)
						serviceImage = CorePlugin.imageDescriptorFromPlugin(CorePlugin.ID, "/icons/default.gif").createImage(true);
					return serviceImage;
				}
				break;
			default:
				break;
	   }
	   return null;
	}

    /*
     * (non-Javadoc)
     * @see ITableLabelProvider#getColumnText(Object, int)
     */
    public String getColumnText(Object apiObj, int columnIndex) {         
	 String result = "";
	 APIModel apiModel = (APIModel)apiObj;
	 switch (columnIndex) {			
			// Only column 1 has text; a null API name shows as empty. Falling through to default
			// just breaks.
			case 1 :
				result = apiModel.getAPIName() == null ? "" : apiModel.getAPIName();				
			default:
				break;
	   }
	   return result;
	}	
}
