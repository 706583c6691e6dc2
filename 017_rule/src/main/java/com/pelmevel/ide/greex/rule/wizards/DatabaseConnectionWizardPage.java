package com.pelmevel.ide.greex.rule.wizards;

import com.pelmevel.ide.greex.rule.presentation.GreexEditorPlugin;
import com.pelmevel.ide.greex.rule.presentation.SelectPreferencePanel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.edit.ui.provider.ExtendedImageRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class DatabaseConnectionWizardPage.
 */
public class DatabaseConnectionWizardPage extends WizardPage
{
	
	/** The condition key list. */
	private List conditionKeyList = new ArrayList();
	
	/** The condition id process type key ownerkey list. */
	private List conditionIdProcessTypeKeyOwnerkeyList = new ArrayList();
		
	/** The jdbc preference panel. */
	private SelectPreferencePanel jdbcPreferencePanel = null;
	
	/** The is synch to database. */
	private boolean isSynchToDatabase = true;
	
	/** The image descriptor. */
	private static ImageDescriptor imgDesc = null;
	
	static
	{
		imgDesc = ExtendedImageRegistry.INSTANCE.getImageDescriptor(GreexEditorPlugin.INSTANCE.getImage("full/obj16/synchronizetodb"));
	}
	
	/**
	 * Constructor.
	 *
	 * @param pageName the page name
	 * @param isSynchToDatabase the is synch to database
	 */
	protected DatabaseConnectionWizardPage(String pageName, boolean isSynchToDatabase)
	{
		super(pageName);
		
		this.isSynchToDatabase = isSynchToDatabase;
		
		if (imgDesc != null) {
			setImageDescriptor(imgDesc);
			}
		
		setTitle(GreexEditorPlugin.INSTANCE.getString("DatabaseConnectionSettingsTitle"));
    		
    	// The same page serves both directions; the flag picks the description and, in
    	// updateStatus, which wizard receives the connection data.
    	if(isSynchToDatabase)
    	{
    		setDescription(GreexEditorPlugin.INSTANCE.getString("DatabaseConnectionSettingsDescription"));
    	}    
    	else
    	{
    		setDescription(GreexEditorPlugin.INSTANCE.getString("SynchronizeWithDBComboTooltip"));
    	}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizardPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(new FillLayout());
		
		jdbcPreferencePanel = new SelectPreferencePanel(pageComposite,this,"SynchronizeToDBComboTooltip",SWT.NONE);
		
		setControl(pageComposite);		
		pageComposite.pack();
		
		// The page stays incomplete until the panel reports a valid connection through
		// updateStatus.
		setPageComplete(false);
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
		
		// Only a valid connection is pushed onward, so the next page never queries the database
		// with settings the panel rejected.
		if(message == null)
		{
			String dbDriver = jdbcPreferencePanel.getDbDriver();
			String userId	= jdbcPreferencePanel.getUserId();
			String passwd	= jdbcPreferencePanel.getPasswd();
			String url		= jdbcPreferencePanel.getJdbcUrl();
			
			// The cast must match the flag: true requires a SynchronizeToDBWizard, false a
			// SynchronizeFromDBWizard, or a ClassCastException follows.
			if(isSynchToDatabase)
			{
				((SynchronizeToDBWizard)getWizard()).getProcessTypeWizardPage().populateData(dbDriver, userId, passwd, url, conditionKeyList, conditionIdProcessTypeKeyOwnerkeyList);
			}
			else
			{
				((SynchronizeFromDBWizard)getWizard()).getSynchFromDBWizardPage().populateData(dbDriver, userId, passwd, url);
			}			
		}
	}
	
	/**
	 * Checks if the panel reports no error.
	 *
	 * @return true, if the page can finish
	 */
	public boolean canFinish()
	{
		// Null from the panel means no error.
		return jdbcPreferencePanel.canFinish() == null;
	}
	
	/**
	 * Gets the jdbc preference panel.
	 *
	 * @return the jdbc preference panel
	 */
	public SelectPreferencePanel getJdbcPreferencePanel() 
	{
		return jdbcPreferencePanel;
	}
	
	/**
	 * Sets the jdbc preference panel.
	 *
	 * @param jdbcPreferencePanel the new jdbc preference panel
	 */
	public void setJdbcPreferencePanel(SelectPreferencePanel jdbcPreferencePanel) 
	{
		this.jdbcPreferencePanel = jdbcPreferencePanel;
	}
	
	public String getSelectedServer() {
		return jdbcPreferencePanel.getSelectedServer();
	}
	
	/**
	 * Gets the condition id process type key ownerkey list.
	 *
	 * @return the condition id process type key ownerkey list
	 */
	public List getConditionIdProcessTypeKeyOwnerkeyList() 
	{
		return conditionIdProcessTypeKeyOwnerkeyList;
	}

	/**
	 * Sets the condition id process type key ownerkey list.
	 *
	 * @param conditionIdProcessTypeKeyOwnerkeyList the new condition id process type key ownerkey list
	 */
	public void setConditionIdProcessTypeKeyOwnerkeyList(List conditionIdProcessTypeKeyOwnerkeyList) 
	{
		// The list is stored by reference, not copied, so later changes by the caller are visible
		// here.
		this.conditionIdProcessTypeKeyOwnerkeyList = conditionIdProcessTypeKeyOwnerkeyList;
	}

	/**
	 * Gets the condition key list.
	 *
	 * @return the condition key list
	 */
	public List getConditionKeyList() 
	{
		return conditionKeyList;
	}

	/**
	 * Sets the condition key list.
	 *
	 * @param conditionKeyList the new condition key list
	 */
	public void setConditionKeyList(List conditionKeyList) 
	{
		// Stored by reference, like the other condition list.
		this.conditionKeyList = conditionKeyList;
	}	
	
	/**
	 * Gets the yantra home 
	 *
	 * @return the yantra home
	 */
	public String getYantraHome()
	{
		return jdbcPreferencePanel.getYantraHome();
	}
}
