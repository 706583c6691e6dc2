package com.pelmevel.ide.greex.rule.wizards;

import com.pelmevel.ide.core.model.YDEJdbcConnection;
import com.pelmevel.ide.greex.rule.ConditionExecuter;
import com.pelmevel.ide.greex.rule.presentation.GreexEditorPlugin;
import com.pelmevel.ide.greex.rule.presentation.SelectKeyPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.emf.edit.ui.provider.ExtendedImageRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class ProcessTypeAndOwnerKeyWizardPage.
 */
public class ProcessTypeAndOwnerKeyWizardPage extends WizardPage
{
	
	/**  The image descriptor. */
	private static ImageDescriptor imgDesc = null;

	static
	{
		imgDesc = ExtendedImageRegistry.INSTANCE.getImageDescriptor(GreexEditorPlugin.INSTANCE.getImage("full/obj16/synchronizetodb"));
	}

	/**  The process key panel. */
	private SelectKeyPanel processKeyPanel =  null;
	
	/**  The process type key list. */
	private List processTypeKeyList = new ArrayList();
	
	/**  The owner key list. */
	private List ownerKeyList = new ArrayList();
	
	/** The condition key list. */
	private List conditionKeyList = new ArrayList();
	
	/** The condition id process type key ownerkey list. */
	private List conditionIdProcessTypeKeyOwnerkeyList = new ArrayList();
	
	/**
	 * Constructor.
	 *
	 * @param pageName the page name
	 */
	protected ProcessTypeAndOwnerKeyWizardPage(String pageName)
	{
		super(pageName);
		
		if (imgDesc != null) {
			setImageDescriptor(imgDesc);
			}
		
		setTitle(GreexEditorPlugin.INSTANCE.getString("ProcessTypeAndOwnerKeySettingsTitle"));
		setDescription(GreexEditorPlugin.INSTANCE.getString("ProcessTypeAndOwnerKeySettingsDescription"));
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizardPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		Composite pageComposite = new Composite(parent, SWT.NONE);		
		pageComposite.setLayout(new FillLayout());		
		processKeyPanel = new SelectKeyPanel(pageComposite,this,SWT.NONE);		
		setControl(pageComposite);
		pageComposite.pack();
		
		//Populate the data in the Process Type and Owner Key Panel
		Properties dbProperties = ((SynchronizeToDBWizard)getWizard()).getDbProperties();
		// The first fill uses the stored properties file, so the combos are filled before any
		// connection page has run; a missing key passes null to the connection.
		populateData( dbProperties.getProperty("yfs.dblogin.driverclass"), dbProperties.getProperty("yfs.dblogin.userid"), dbProperties.getProperty("yfs.dblogin.password"), dbProperties.getProperty("yfs.dblogin.jdbcurl"), conditionKeyList, conditionIdProcessTypeKeyOwnerkeyList );
	}
	
	/**
	 * Checks if the panel reports no error.
	 *
	 * @return true, if the page can finish
	 */
	public boolean canFinish()
	{
		// Null from the panel means no error.
		return processKeyPanel.canFinish() == null;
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
		this.conditionKeyList = conditionKeyList;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#getNextPage()
	 */
	public IWizardPage getNextPage()
	{
		// The keys are read as the user leaves the page, so the rules page is filled with the
		// current selection rather than the one present when the page was built.
		String processKey = processKeyPanel.getProcessKey();
		String ownerKey   = processKeyPanel.getOwnerKey();
		
		((SynchronizeToDBWizard)getWizard()).getSelectGreexRulesWizardPage().populateData(processKey, ownerKey, conditionIdProcessTypeKeyOwnerkeyList, conditionKeyList);
		
		// Only the side effect differs from the default; page order is unchanged.
		return super.getNextPage();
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
	}
		
	/**
	 * Populate data.
	 *
	 * @param dbDriver the driver
	 * @param userId the userid
	 * @param passwd the password
	 * @param url the jdbc url
	 * @param conditionKeyList the condition key list
	 * @param conditionIdProcessTypeKeyOwnerkeyList the condition id process type key ownerkey list
	 */
	public void populateData(String dbDriver, String userId, String passwd, String url,List conditionKeyList, List conditionIdProcessTypeKeyOwnerkeyList) 
	{
		// A new connection is built for every call, so each call reflects the current driver,
		// user, password and URL.
		YDEJdbcConnection conn = new YDEJdbcConnection();
		
		conn.setDriver(dbDriver);
		conn.setUserid(userId);		
		conn.setPasswd(passwd);
		conn.setUrl(url);
		
		// The three ConditionExecuter calls must run in this order: open, query, close. The static
		// executer holds one connection that closeConnection releases.
		ConditionExecuter.createStatement(conn);
		// The lists are filled in place and are never cleared here, so repeated calls can add
		// duplicate entries. The condition lists passed in may be this page's own fields.
		ConditionExecuter.getInformationFromDatabase(processTypeKeyList, ownerKeyList, conditionKeyList, conditionIdProcessTypeKeyOwnerkeyList);
		ConditionExecuter.closeConnection(false);
		
		// The combos are refreshed only after the connection has been closed.
		processKeyPanel.populateCombos(processTypeKeyList, ownerKeyList);
	}
	
	public String getProcessKey()
	{
		return processKeyPanel.getProcessKey();
	}
	
	public String getOwnerKey()
	{
		return processKeyPanel.getOwnerKey();
	}
}
