/*
 * Declares the callback that returns content assist proposals for the given text.
 */
package com.pelmevel.ide.core.contentassist;

import java.util.ArrayList;

public interface IYDEContentAssistHelper 
{
	public ArrayList getContentProposals(String currentString);
}
