package com.pelmevel.ide.core.contentassist.internal;

import com.pelmevel.ide.core.contentassist.IYDEContentAssistHelper;
import com.pelmevel.ide.core.contentassist.IYDEContentAssistObject;

import java.util.ArrayList;

import org.eclipse.jface.contentassist.IContentAssistSubjectControl;
import org.eclipse.jface.contentassist.ISubjectControlContentAssistProcessor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/*
	@description : YDEContentAssistProcessor computes the proposals shown by the content assist of a
	Text control. The word typed before the cursor is the prefix (see YDEContentAssistCreator's
	binding types).
	
	Built with a fixed list, it proposes the list's entries whose display name starts with the prefix
	(ignoring case). Built with an IYDEContentAssistHelper, it proposes what the helper returns for the
	prefix. Entries are IYDEContentAssistObjects, or any object whose toString is the proposal.
*/

class YDEContentAssistProcessor implements ISubjectControlContentAssistProcessor
{
	private ArrayList completeOptionsList;
	private IYDEContentAssistHelper contentAssistHelper;
	/**
	 * Until setBindingType is called, the prefix is every non-whitespace character before the
	 * cursor.
	 */
	private int bindingType = YDEContentAssistCreator.BINDING_TEXT;

	YDEContentAssistProcessor(final ArrayList _completeOptionsList)
	{
		this.completeOptionsList = _completeOptionsList;
	}

	YDEContentAssistProcessor(final IYDEContentAssistHelper _contentAssistHelper)
	{
		this.contentAssistHelper = _contentAssistHelper;
	}

	void setBindingType(final int _bindingType)
	{
		this.bindingType = _bindingType;
	}

	/**
	 * Replaces the fixed list. A processor built with a helper has no list, and returns false.
	 */
	boolean setCompleteOptionsList(final ArrayList options)
	{
		if(this.contentAssistHelper != null)
			return false;
		this.completeOptionsList = options;
		return true;
	}

	public ICompletionProposal[] computeCompletionProposals(IContentAssistSubjectControl subjectControl, int offset)
	{
		return computeProposals(subjectControl.getDocument(), offset);
	}

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset)
	{
		return computeProposals(viewer.getDocument(), offset);
	}

	/**
	 * Returns an empty array when there is no option list. Otherwise it returns at most
	 * MAX_PROPOSALS proposals, in list order.
	 */
	private ICompletionProposal[] computeProposals(IDocument document, int offset)
	{
		String prefix = getPrefix(document, offset);
		ArrayList options;
		if(this.contentAssistHelper != null)
			options = this.contentAssistHelper.getContentProposals(prefix);
		else
			options = this.completeOptionsList;
		ArrayList proposals = new ArrayList();
		if(options == null)
			return new ICompletionProposal[0];
		String lowerPrefix = prefix.toLowerCase();
		// The cap counts accepted proposals only, so entries skipped by the prefix filter do not
		// use it up.
		for(int i = 0; i < options.size() && proposals.size() < YDEContentAssistCreator.MAX_PROPOSALS; i++)
		{
			Object option = options.get(i);
			String name;
			String description = null;
			IYDEContentAssistObject assistObject = null;
			if(option instanceof IYDEContentAssistObject)
			{
				assistObject = (IYDEContentAssistObject)option;
				name = assistObject.getDisplayName();
				description = assistObject.getDescription();
			}
			else
			{
				// String.valueOf turns a null entry into the text "null", so only assist objects
				// can give a null name here.
				name = String.valueOf(option);
			}
			// An assist object with no display name is left out.
			if(name == null)
				continue;
			// The helper already chose its proposals for the prefix; the fixed list is filtered here.
			if(this.contentAssistHelper == null && !name.toLowerCase().startsWith(lowerPrefix))
				continue;
			// Replaces the prefix with the name and puts the cursor after it. With the cursor at
			// 10 and prefix "ab", offsets 8 to 10 become the name.
			proposals.add(new CompletionProposal(name, offset - prefix.length(), prefix.length(), name.length(),
					assistObject == null ? null : assistObject.getImage(), name, null, description));
		}
		return (ICompletionProposal[])proposals.toArray(new ICompletionProposal[proposals.size()]);
	}

	/**
	 * Walks back from the offset while the characters belong to the word. An offset outside the
	 * document gives an empty prefix, so every fixed entry matches.
	 */
	private String getPrefix(IDocument document, int offset)
	{
		int start = offset;
		try {
			while(start > 0 && isWordPart(document.getChar(start - 1)))
				start--;
			return document.get(start, offset - start);
		} catch (BadLocationException e) {
			return "";
		}
	}

	private boolean isWordPart(char c)
	{
		// Dots count as part of the word here, so "a.b.c" is taken and replaced as one prefix.
		if(this.bindingType == YDEContentAssistCreator.BINDING_EXPRESSION)
			return Character.isJavaIdentifierPart(c) || c == '.';
		return !Character.isWhitespace(c);
	}

	public IContextInformation[] computeContextInformation(IContentAssistSubjectControl subjectControl, int offset)
	{
		return null;
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset)
	{
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters()
	{
		return null;
	}

	public char[] getContextInformationAutoActivationCharacters()
	{
		return null;
	}

	public String getErrorMessage()
	{
		return null;
	}

	public IContextInformationValidator getContextInformationValidator()
	{
		return null;
	}
}
