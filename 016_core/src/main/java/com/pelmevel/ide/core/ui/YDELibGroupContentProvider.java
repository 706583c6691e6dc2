/*
 * Supplies the library-groups table with its rows: whatever input the viewer holds, getElements
 * returns the current contents of the shared YDEPreferenceHelper.libGroupsList, and input changes
 * and dispose need no work.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.YDEPreferenceHelper;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * 
 * Content Provider class for the library groups table
 *
 *
 */
public class YDELibGroupContentProvider implements IStructuredContentProvider
{

    public Object[] getElements(Object inputElement) 
    {
        return YDEPreferenceHelper.libGroupsList.toArray();
    }

    public void dispose() {}

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
}
