package com.pelmevel.ide.core.contentassist;

import org.eclipse.swt.graphics.Image;

/*
	@description; IYDEContentAssistObject is an interface for objects shown as content assist proposals
	for a text control. Besides the name displayed in the content assist dropdown, such an object can
	provide a description with more information on the proposal and an image for it.
*/

public interface IYDEContentAssistObject
{
	/**
	 * Text shown for this proposal in the content-assist dropdown.
	 */
	public String getDisplayName();
	public String getDescription();
	public Image getImage();	
}
