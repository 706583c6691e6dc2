/*
 * A package-private callback that receives the content assist object chosen as a proposal.
 */
package com.pelmevel.ide.core.contentassist;

interface IYDEProposalSelectionListener 
{
	public void proposalSelected(IYDEContentAssistObject obj);	
}
