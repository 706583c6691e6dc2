/*
 * Tree node contract: navigation to parent and children, plus label and icon.
 */
package com.pelmevel.ide.rcpextn.ui;

import org.eclipse.swt.graphics.Image;

public interface ITreeModel_old {
	public boolean hasChildren();
	public Object[] getChildren();
	public Object getParent();
	
	public String getLabel();
	public Image getImage();
}
