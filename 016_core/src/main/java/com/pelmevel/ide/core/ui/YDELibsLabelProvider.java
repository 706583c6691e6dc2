package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;

import java.io.File;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class YDELibsLabelProvider extends LabelProvider implements ITableLabelProvider
{
    
    /**
     * Column 0 shows an error icon when the library path does not exist on disk. A new image is
     * created on each call.
     */
    public Image getColumnImage(Object element, int columnIndex) 
    {
        if(columnIndex==0)
        {
            File file = new File((String)element);
            if(!file.exists())
            {
                return CorePlugin.getImageDescriptor("error.gif").createImage(true);
            }
        }
        return null;
    }


    /**
     * Elements are plain path strings. Column 1 shows the path and other columns show an empty
     * string.
     */
    public String getColumnText(Object element, int columnIndex) 
    {
        if(columnIndex==1)
        {
            return (String)element;
        }
        else
        {
            return "";
        }
    }
}
