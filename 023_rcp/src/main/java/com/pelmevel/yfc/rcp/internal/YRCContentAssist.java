/*
 * Attaches JFace content assist to an SWT Text control, with proposals supplied through
 * YRCContentAssistProcessor from an IYRCContentAssistData. Creating an instance wires the
 * assistant to the control. The data's two themes colour the proposal list and the context and
 * information popups.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCContentAssistData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.jface.contentassist.SubjectControlContentAssistant;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.contentassist.ContentAssistHandler;

/**
 * This class enables content assist for text based controls
 *
 */
public final class YRCContentAssist
{
	public static final int AUTO_ACTIVATION_DELAY = 500;

	public YRCContentAssist(Control control,
			final IYRCContentAssistData data) throws NullPointerException
	{
		// The data is checked before the control, so when both are null the message names the data
		// interface.
		if ( data == null )
		{
			throw new NullPointerException(
					IYRCContentAssistData.class.getName()
							+ "is null. Hence, content assist cannot be given.");
		}
		if ( control == null )
		{
			throw new NullPointerException(Control.class.getName()
					+ "is null. Hence, content assist cannot be given.");
		}
		// Only Text controls get an assistant; any other control is accepted without error and
		// gets no content assist.
		if ( control instanceof Text )
		{
			initialize((Text) control,data);
		}
	}

	private void initialize(Text text,
			IYRCContentAssistData data)
	{
		SubjectControlContentAssistant assistant = new SubjectControlContentAssistant();
		applyDefaultProperties(data, assistant);
		ContentAssistHandler.createHandlerForText(text, assistant);
	}

	private void applyDefaultProperties(final IYRCContentAssistData data,
			SubjectControlContentAssistant assistant)
	{

		assistant.setProposalSelectorBackground(YRCPlatformUI
				.getBackGroundColor(data.getDialogTheme()));
		assistant.setProposalSelectorForeground(YRCPlatformUI
				.getForeGroundColor(data.getDialogTheme()));

		assistant.setContextSelectorBackground(YRCPlatformUI
				.getBackGroundColor(data.getInfoDialogTheme()));
		assistant.setContextSelectorForeground(YRCPlatformUI
				.getForeGroundColor(data.getInfoDialogTheme()));
		// Proposals open by themselves 500 ms after typing pauses, a lone proposal is inserted
		// without a popup, and common prefixes are not completed.
		assistant.enableAutoActivation(true);
		assistant.enableAutoInsert(true);
		assistant.enablePrefixCompletion(false);
		assistant.setAutoActivationDelay(AUTO_ACTIVATION_DELAY);
		// Registered for the default content type only, which covers a plain Text control's whole
		// content.
		assistant.setContentAssistProcessor(new YRCContentAssistProcessor(
				data), IDocument.DEFAULT_CONTENT_TYPE);
		assistant.setInformationControlCreator(new IInformationControlCreator()
		{
			// Called for each information popup, so every popup gets the info theme colours.
			public IInformationControl createInformationControl(Shell parent)
			{
				DefaultInformationControl defaultInfoControl = new DefaultInformationControl(
						parent);
				defaultInfoControl.setBackgroundColor(YRCPlatformUI
						.getBackGroundColor(data.getInfoDialogTheme()));
				defaultInfoControl.setForegroundColor(YRCPlatformUI
						.getForeGroundColor(data.getInfoDialogTheme()));
				return defaultInfoControl;
			}
		});
	}

}
