package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCContentAssistData;
import com.pelmevel.yfc.rcp.IYRCContentAssistDataDefinition;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.contentassist.IContentAssistSubjectControl;
import org.eclipse.jface.contentassist.ISubjectControlContentAssistProcessor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Gives the proposals of a content assist field: the rows of its IYRCContentAssistData whose
 * display name starts with (or, by the data's default filter criteria, contains) the text typed
 * before the cursor, ignoring case. When the user has typed something, the data may narrow the
 * list further in applyFilter. Choosing a proposal replaces the typed text with its display name.
 */
class YRCContentAssistProcessor implements ISubjectControlContentAssistProcessor {

	/**
	 * Typing any ASCII letter or digit opens the proposal list without a key stroke to ask for it.
	 */
	private static final char[] AUTO_ACTIVATION_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();

	private IYRCContentAssistData data;

	YRCContentAssistProcessor(IYRCContentAssistData data) {
		this.data = data;
	}

	public ICompletionProposal[] computeCompletionProposals(IContentAssistSubjectControl subjectControl, int offset) {
		// If the document cannot be read, typed stays empty, so every row matches and applyFilter
		// is skipped.
		String typed = "";
		try {
			typed = subjectControl.getDocument().get(0, offset);
		} catch (BadLocationException e) {
			YRCPlatformUI.trace(e);
		}
		ArrayList rows = new ArrayList();
		// With no data there are no proposals, though applyFilter is still called on the empty
		// list when text was typed.
		ArrayList allRows = data.getData();
		if (allRows != null) {
			// Both sides are lowercased, so typing "ORD" matches "Order 7".
			String prefix = typed.toLowerCase();
			boolean contains = data.getDefaultFilterCriteria() == IYRCContentAssistData.CONTENT_ASSIST_FILTER_CONTAINS;
			for (Iterator itr = allRows.iterator(); itr.hasNext();) {
				IYRCContentAssistDataDefinition row = (IYRCContentAssistDataDefinition) itr.next();
				// A row without a display name counts as "", which only an empty typed text
				// matches.
				String name = row.getDisplayName() == null ? "" : row.getDisplayName().toLowerCase();
				if (contains ? name.indexOf(prefix) >= 0 : name.startsWith(prefix)) {
					rows.add(row);
				}
			}
		}
		// With nothing typed the list is left unfiltered, so the whole matching list is shown.
		if (typed.length() > 0) {
			data.applyFilter(rows);
		}
		ICompletionProposal[] proposals = new ICompletionProposal[rows.size()];
		for (int i = 0; i < proposals.length; i++) {
			IYRCContentAssistDataDefinition row = (IYRCContentAssistDataDefinition) rows.get(i);
			String name = row.getDisplayName() == null ? "" : row.getDisplayName();
			// Replacement starts at 0 with length offset, so everything from the start of the
			// field up to the cursor is replaced, and the cursor ends after the name.
			proposals[i] = new CompletionProposal(name, 0, offset, name.length(),
					row.getImage() == null ? null : YRCPlatformUI.getImage(row.getImage()),
					name, null, row.getDescription());
		}
		return proposals;
	}

	public IContextInformation[] computeContextInformation(IContentAssistSubjectControl subjectControl, int offset) {
		return null;
	}

	/**
	 * Content assist is given to text fields only, never to a text viewer.
	 */
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		return null;
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters() {
		return AUTO_ACTIVATION_CHARACTERS;
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public String getErrorMessage() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
