/*
 * Renders each library group as a table row: column 0 carries an icon only for the default group,
 * column 1 the group's name, and any other cell is blank. The icon is loaded the first time a
 * default group is drawn and kept in one field, so every later default row reuses the same image.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.model.YDELibraryGroup;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * 
 * Label Provider class for the library groups table
 *
 *
 */
public class YDELibGroupLabelProvider extends LabelProvider implements ITableLabelProvider
{
    
    /**
     * Null until a default group is first drawn; released and reset to null by dispose.
     */
    private Image defaultImage;

    /**
     * Column 0 shows an icon only for the default group. The image is created once and disposed
     * with this provider.
     */
    public Image getColumnImage(Object element, int columnIndex) 
    {
        
        // Elements must be YDELibraryGroup instances; any other type throws ClassCastException.
        YDELibraryGroup libGroup = (YDELibraryGroup) element;
        if ((columnIndex == 0) && (libGroup.isDefault()))
        {
            if(defaultImage==null)
            {
                defaultImage = CorePlugin.getImageDescriptor("default.gif").createImage(true);
            }
            return defaultImage;
        } 
        return null;
    }


    public String getColumnText(Object element, int columnIndex) 
    {
        YDELibraryGroup libGroup = (YDELibraryGroup)element;
        
        if (columnIndex==1)
        {
            return libGroup.getName();
        }
        else
        {
            // Column 0 gets no text so the narrow icon column stays empty.
            return "";
        }
    }

    public void dispose()
    {
        if(defaultImage!=null)
        {
            defaultImage.dispose();
            // Reset so that a second dispose call does not dispose the same image again.
            defaultImage = null;
        }
        super.dispose();
    }
}
