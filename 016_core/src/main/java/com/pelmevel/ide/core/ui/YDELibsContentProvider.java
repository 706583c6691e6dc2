package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.model.YDELibraryGroup;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the libraries table of the library group dialog: the library paths of the
 * group set as input.
 */
public class YDELibsContentProvider implements IStructuredContentProvider
{
    private YDELibraryGroup libraryGroup = null;

    /**
     * This only stores the group. The table shows it when the viewer next asks for its elements.
     */
    public void setInput(YDELibraryGroup libraryGroup)
    {
        this.libraryGroup = libraryGroup;
    }

    /**
     * Returns the paths of the group last set through setInput, or none when no group is set.
     */
    public Object[] getElements(Object inputElement) 
    {
        if(libraryGroup == null)
        {
            return new Object[0];
        }
        // A group that is set must return a non-null library collection.
        return libraryGroup.getLibraries().toArray();
    }

    public void dispose() {}

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
}
