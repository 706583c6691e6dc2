package com.pelmevel.ide.greex.rule.wizards;

import com.pelmevel.ide.greex.rule.presentation.GreexEditorPlugin;
import com.pelmevel.ide.greex.rule.presentation.SynchToDBPanel;

import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.emf.edit.ui.provider.ExtendedImageRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class SelectGreexRulesWizardPage.
 */
public class SelectGreexRulesWizardPage extends WizardPage
{
	/** The image descriptor. */
	private static ImageDescriptor imgDesc = null;
	
	/**  The composite panel. */
	private SynchToDBPanel synchToDBPanel = null;
	
	/** The greex file list. */
	private List greexFileList = null;
	
	/**
	 * Shared image descriptor, loaded once per class.
	 */
	static
	{
		imgDesc = ExtendedImageRegistry.INSTANCE.getImageDescriptor(GreexEditorPlugin.INSTANCE.getImage("full/obj16/synchronizetodb"));
	}
	
	/**
	 * Constructor.
	 *
	 * @param pageName the page name
	 * @param greexFileList the greex file list
	 */
	protected SelectGreexRulesWizardPage(String pageName, List greexFileList)
	{
		super(pageName);
		
		if (imgDesc != null) {
			setImageDescriptor(imgDesc);
			}
		
		setTitle(GreexEditorPlugin.INSTANCE.getString("SelectGreexFilesToCommitTitle"));
		setDescription(GreexEditorPlugin.INSTANCE.getString("SelectGreexFilesToCommitDescription"));
		
		this.greexFileList = greexFileList;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizardPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(new FillLayout());
		
		// The process and owner keys start as empty strings; the real values arrive later through
		// populateData.
		synchToDBPanel = new SynchToDBPanel(pageComposite,greexFileList,this, "","",SWT.NONE);		
		setControl(pageComposite);
		pageComposite.pack();
	}
	
	/**
	 * Update status.
	 *
	 * @param message the status message
	 */
	public void updateStatus(String message) 
	{
		setErrorMessage(message);
		setPageComplete(message == null);
		
		// updateStatus may fire before createControl has built the panel, so the null check avoids
		// a NullPointerException.
		if(synchToDBPanel != null)
		{
			synchToDBPanel.populateFullPathList();	
		}		
	}
	
	/**
	 * Checks if the panel reports no error.
	 *
	 * @return true, if the page can finish
	 */
	public boolean canFinish()
	{
		return synchToDBPanel.canFinish() == null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#getNextPage()
	 */
	public IWizardPage getNextPage()
	{
		// The factory settings page always comes next, whatever order the pages were added in.
		return ((SynchronizeToDBWizard)getWizard()).getFactorySettingsWizardPage();
	}
	
	/**
	 * Populate data.
	 *
	 * @param processKey the process key
	 * @param ownerKey the owner key
	 * @param conditionIdProcessTypeKeyOwnerkeyList the condition id process type key ownerkey list
	 * @param conditionKeyList the condition key list
	 */
	public void populateData(String processKey, String ownerKey, List conditionIdProcessTypeKeyOwnerkeyList, List conditionKeyList) 
	{
		// Calls made before the control exists are dropped silently; those values are not kept for
		// later.
		if(synchToDBPanel != null)
		{
			synchToDBPanel.populateData(processKey, ownerKey, conditionIdProcessTypeKeyOwnerkeyList, conditionKeyList);
		}
	}	
	
	/**
	 * Gets the list of rule to condition map. 
	 *
	 * @return the rule to condition map
	 */
	public LinkedHashMap getRuleConditionMap()
	{
		// The panel builds an ordered map, so rules keep the order in which they were listed.
		return synchToDBPanel.getRuleToConditionMap();
	}
	
	/**
	 * Gets the path of the file which is to be imported 
	 *
	 * @return the file path
	 */
	public String getFilePath()
	{
		return synchToDBPanel.getFilePath();
	}
	
	/**
	 * Checks if we any file needs to be marked for commit
	 *
	 * @return true, if is commit to database
	 */
	public boolean isCommitToDatabase()
	{
		return synchToDBPanel.isCommitToDatabase();
	}	
	
	/**
	 * Checks if is create factory settings.
	 *
	 * @return true, if factory settings are to be created
	 */
	public boolean isCreateFactorySettings(){
		return synchToDBPanel.isCreateFactorySettings();
	}
}
