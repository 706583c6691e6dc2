/*
 * Registered by YDEContentAssistCreator as the assistant's information control creator, so
 * proposal details appear in a default JFace popup.
 */
package com.pelmevel.ide.core.contentassist.internal;

import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.swt.widgets.Shell;

/**
 * Creates a plain information popup for proposal details.
 */
class YDEContentAssistInfoControlCreator implements IInformationControlCreator 
{		
	public IInformationControl createInformationControl(final Shell shell) {
		// Each call builds a new control on the given shell; none is cached.
		return new DefaultInformationControl(shell);
	}	
}
