/*
 * Gives a structured viewer the elements of its ArrayList input, in list order. The constructor's
 * argument is not kept, so the rows always come from whatever list is set as the viewer's input.
 */
package com.pelmevel.ide.rcpextn.model;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ExtnContentProvider implements IStructuredContentProvider {
	public ExtnContentProvider(ArrayList array){
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// The input must be a non-null ArrayList; any other input type fails the cast.
		return (((ArrayList)inputElement).toArray());
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
