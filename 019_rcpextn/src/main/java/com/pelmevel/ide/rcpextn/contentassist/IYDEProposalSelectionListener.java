package com.pelmevel.ide.rcpextn.contentassist;

/**
 * Package-private, so only this package can implement it.
 */
interface IYDEProposalSelectionListener 
{
	public void proposalSelected(IYDEContentAssistObject obj);	
}
