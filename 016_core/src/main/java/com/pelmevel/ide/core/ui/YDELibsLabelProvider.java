/*
 * Renders each library path string as a table row: column 1 shows the path and column 0 marks a
 * path with no file on disk with an error icon, leaving other cells blank.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;

import java.io.File;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class YDELibsLabelProvider extends LabelProvider implements ITableLabelProvider
{
    
    /**
     * Column 0 shows an error icon when the library path does not exist on disk. The image is
     * created once and disposed with this provider.
     */
    private Image errorImage;

    public Image getColumnImage(Object element, int columnIndex) 
    {
        if(columnIndex==0)
        {
            // The file system is checked on every repaint, so a file deleted or restored shows its
            // state after the next refresh; a relative path resolves against the process working
            // directory.
            File file = new File((String)element);
            if(!file.exists())
            {
                if(errorImage==null)
                {
                    errorImage = CorePlugin.getImageDescriptor("error.gif").createImage(true);
                }
                return errorImage;
            }
        }
        return null;
    }


    public String getColumnText(Object element, int columnIndex) 
    {
        if(columnIndex==1)
        {
            // Elements are plain path strings, so the text is the element itself.
            return (String)element;
        }
        else
        {
            return "";
        }
    }

    public void dispose()
    {
        if(errorImage!=null)
        {
            errorImage.dispose();
            // Reset so that a repeated dispose does not release the image twice.
            errorImage = null;
        }
        super.dispose();
    }
}
