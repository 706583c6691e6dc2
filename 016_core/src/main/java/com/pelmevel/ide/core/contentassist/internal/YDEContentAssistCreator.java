package com.pelmevel.ide.core.contentassist.internal;

import com.pelmevel.ide.core.contentassist.IYDEContentAssistHelper;

import java.util.ArrayList;

import org.eclipse.jface.contentassist.SubjectControlContentAssistant;
import org.eclipse.jface.contentassist.TextContentAssistSubjectAdapter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.contentassist.ContentAssistHandler;

/*
	@description : YDEContentAssistCreator is the class that can be used to create a default content assist 
	for a Text control.
	
	The content assist could be initialized in simple or complex fashion. In the simple manner a fixed list 
	of strings is provided to the end user; that list can later be replaced through setCompleteOptionsList.
	
	Otherwise an instance of IYDEContentAssistHelper should be provided that returns the list of proposals 
	to the content assist for the text typed by the user.
*/

public class YDEContentAssistCreator
{
	/**
	 * Milliseconds before proposals pop up automatically.
	 */
	public static final int AUTO_ACTIVATION_DELAY = 500;
	public static final int MAX_PROPOSALS = 15;
	/**
	 * Key under which the fixed-list creator stores itself on its Text.
	 */
	public static final String YDE_CONTENT_ASSIST = "ydecontentassistobject";
	/**
	 * Binding types: the word completed is the text back to the last white space, or (in an
	 * expression) the name characters back to the last operator, bracket or separator.
	 */
	public static final int BINDING_TEXT = 0;
	public static final int BINDING_EXPRESSION = 1;
	private Text text;
	private ArrayList completeOptionsList;
	private IYDEContentAssistHelper contentAssistHelper;
	private YDEContentAssistProcessor processor;	
	private int bindingType = BINDING_TEXT;
			
	public YDEContentAssistCreator(final Text _text,final ArrayList _completeOptionsList)
	{
		this.text = _text;
		this.completeOptionsList = _completeOptionsList;		
		this.initializecontentAssistHandler();
		// Only the fixed-list form attaches itself, so getData on the Text finds creators built
		// from a list but not from a helper.
		_text.setData(YDEContentAssistCreator.YDE_CONTENT_ASSIST,this);
	}
	
	public YDEContentAssistCreator(final Text _text,final ArrayList _completeOptionsList,final int _bindingType)
	{
		this.text = _text;
		this.completeOptionsList = _completeOptionsList;
		this.bindingType = _bindingType;
		this.initializecontentAssistHandler();
		_text.setData(YDEContentAssistCreator.YDE_CONTENT_ASSIST,this);
	}
	
	public YDEContentAssistCreator(final Text _text,final IYDEContentAssistHelper _contentAssistHelper)
	{
		this.text = _text;
		this.contentAssistHelper = _contentAssistHelper;		
		this.initializecontentAssistHandler();		
	}	
	
	/**
	 * A null list falls through to the helper branch, so the list constructor with null behaves as
	 * if given a null helper.
	 */
	private void initializecontentAssistHandler()
	{	
		final TextContentAssistSubjectAdapter adapter = new TextContentAssistSubjectAdapter(text);
		final SubjectControlContentAssistant contentAssistant = new SubjectControlContentAssistant();	
		contentAssistant.enableAutoActivation(true);
		contentAssistant.enableAutoInsert(true);
		// Prefix completion is off, so a unique match is not inserted partially.
		contentAssistant.enablePrefixCompletion(false);
		contentAssistant.setAutoActivationDelay(YDEContentAssistCreator.AUTO_ACTIVATION_DELAY);		
		if(this.completeOptionsList != null)
		{	
			this.processor = new YDEContentAssistProcessor(this.completeOptionsList);
			contentAssistant.setContentAssistProcessor(processor,IDocument.DEFAULT_CONTENT_TYPE);
		}
		else
		{	
			this.processor = new YDEContentAssistProcessor(this.contentAssistHelper);
			contentAssistant.setContentAssistProcessor(processor,IDocument.DEFAULT_CONTENT_TYPE);			
		}
		this.processor.setBindingType(this.bindingType);
		
		// Shows each proposal's extra information in a default information popup.
		contentAssistant.setInformationControlCreator(new YDEContentAssistInfoControlCreator());
		contentAssistant.install(adapter);
		final ContentAssistHandler handler = ContentAssistHandler.createHandlerForText(text,contentAssistant);
		handler.setEnabled(true);
	}
	
	/**
	 * Returns false when there is no processor, otherwise whatever the processor reports.
	 */
	public boolean setCompleteOptionsList(final ArrayList options) 
	{
		if(this.processor == null)
			return false;
		else
			return this.processor.setCompleteOptionsList(options);
	}
}
