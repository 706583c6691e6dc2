/*
 * Wraps one Form element as a leaf node of a tree model. It keeps only the element's id attribute
 * and the given parent, shows the id as its label, and has no children and no image. Two instances
 * are equal when their form ids are equal.
 */
package com.pelmevel.ide.rcpextn.model;

import com.pelmevel.ide.rcpextn.ui.ITreeModel_old;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

public class ExtensionForm_junk implements ITreeModel_old 
{
    private String formId;
    private Object parent;

    /**
     * Constructor
     * @param formElement
     */
    public ExtensionForm_junk(Element formElement, Object parent) {
        // Only the id is read, and the element itself is not kept, so later changes to the element
        // are not reflected here.
        formId = formElement.getAttribute("id");
        this.parent = parent;
    }

    /**
     * Returns the child elements of the model object
     * @return Object[]
     */
    public Object[] getChildren() 
    {
        return null;
    }

    /**
     * @return boolean
     */
    public boolean hasChildren() 
    {
        return false;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) 
    {
        boolean isEqual = false;

        // The parent is ignored, so forms with the same id under different parents compare equal.
        // Objects of other types fall back to identity comparison.
        if (obj instanceof ExtensionForm_junk)
	        isEqual = getFormId().equals(((ExtensionForm_junk)obj).getFormId());
        else
            isEqual = super.equals(obj);

        return isEqual;
    }

    /**
     * @see com.pelmevel.ide.rcpextn.ui.ITreeModel_old#getParent()
     */
    public Object getParent()
    {
        return parent;
    }

    /**
     * @see com.pelmevel.ide.rcpextn.ui.ITreeModel_old#getLabel()
     */
    public String getLabel() 
    {
        return getFormId();
    }
    
    /**
     * @return Returns the formId.
     */
    public String getFormId() 
    {
        return formId;
    }
	/**
	 * We have no image
	 */
	public Image getImage()
	{
		return null;
	}

}
