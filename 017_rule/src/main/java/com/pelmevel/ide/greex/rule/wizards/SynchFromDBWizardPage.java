package com.pelmevel.ide.greex.rule.wizards;

import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.model.YDEJdbcConnection;
import com.pelmevel.ide.greex.rule.ConditionExecuter;
import com.pelmevel.ide.greex.rule.model.ConditionKeyModel;
import com.pelmevel.ide.greex.rule.presentation.GreexEditorPlugin;
import com.pelmevel.ide.greex.rule.presentation.SynchronizeFromDBPanel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.eclipse.emf.edit.ui.provider.ExtendedImageRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;

/**
 * The Class SynchFromDBWizardPage.
 */
public class SynchFromDBWizardPage extends WizardPage
{
	
	/**  The image descriptor. */
	private static ImageDescriptor imgDesc = null;
	
	/**  The composite panel. */
	private SynchronizeFromDBPanel synchFromDBPanel = null;
	
	/** The conditions map. */
	private Map conditionsMap = null;	
	
	/** The greex conditions map. */
	private Map greexConditionsMap = null;
	
	/** The directory path. */
	private String directoryPath = null;
	
	static
	{
		imgDesc = ExtendedImageRegistry.INSTANCE.getImageDescriptor(GreexEditorPlugin.INSTANCE.getImage("full/obj16/synchronizetodb"));
	}
	
	/**
	 * Constructor.
	 *
	 * @param pageName the page name
	 * @param directoryPath the directory path
	 */
	protected SynchFromDBWizardPage(String pageName, String directoryPath)
	{
		super(pageName);
		
		if (imgDesc != null) {
			setImageDescriptor(imgDesc);
			}
		
		setTitle(GreexEditorPlugin.INSTANCE.getString("SelectGreexFilesToImportTitle"));
		setDescription(GreexEditorPlugin.INSTANCE.getString("SelectGreexFilesToImportDescription"));
		
		this.directoryPath = directoryPath; 
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizardPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(new FillLayout());
		
		// The panel starts with an empty map; the real data comes from populateData just below.
		synchFromDBPanel = new SynchronizeFromDBPanel(pageComposite,this,new HashMap(),directoryPath,SWT.NONE);		
		setControl(pageComposite);
		pageComposite.pack();
		
		// The wizard's properties file supplies the initial connection. populateData is reached
		// through the wizard, and the wizard returns this page.
		Properties dbProperties = ((SynchronizeFromDBWizard)getWizard()).getDbProperties();
		( (SynchronizeFromDBWizard)					
			getWizard() 
		)
			.getSynchFromDBWizardPage()
			.populateData( 
				dbProperties.getProperty("yfs.dblogin.driverclass"),
				dbProperties.getProperty("yfs.dblogin.userid"),
				dbProperties.getProperty("yfs.dblogin.password"), 
				dbProperties.getProperty("yfs.dblogin.jdbcurl"));
	}
	
	/**
	 * Checks if the panel reports no error.
	 *
	 * @return true, if the page can finish
	 */
	public boolean canFinish()
	{
		return synchFromDBPanel.canFinish() == null;
	}
		
	/**
	 * Populate data.
	 *
	 * @param dbDriver the driver
	 * @param userId the userid
	 * @param passwd the password
	 * @param url the jdbc url
	 */
	public void populateData(String dbDriver, String userId, String passwd, String url) 
	{
		YDEJdbcConnection conn = new YDEJdbcConnection();
		
		conn.setDriver(dbDriver);
		conn.setUserid(userId);		
		conn.setPasswd(passwd);
		conn.setUrl(url);
		
		ConditionExecuter.createStatement(conn);
		// The map is taken before the connection is closed, because the executer holds the only
		// connection.
		conditionsMap = ConditionExecuter.getConditionsMap();
		ConditionExecuter.closeConnection(false);
		
		// Only entries that parse as XML with a GreexRule root reach the panel.
		greexConditionsMap = getGreexConditionsMap(conditionsMap);
		synchFromDBPanel.populateData(greexConditionsMap);
	}	
	
	/**
	 * Have only those keys and values in the conditionsMap which are Greex Rules 
	 *
	 * @param conditionsMap the conditions map
	 * @return the greex conditions map
	 */
	private Map getGreexConditionsMap(Map conditionsMap)
	{
		Map greexConditionsMap = new HashMap();
		
		Iterator entryIterator = conditionsMap.entrySet().iterator();
		
		while(entryIterator.hasNext())
		{
			Map.Entry entry = (Map.Entry)entryIterator.next();
			
			ConditionKeyModel conditionsKeyModel = (ConditionKeyModel)entry.getKey();
			String conditionsValue 				 = (String)entry.getValue();
			
			try
			{
				Document greexDoc = YDEXmlUtils.createFromString(conditionsValue);
				
				// Both the namespace-prefixed root name and the plain root name are accepted.
				if( greexDoc.getDocumentElement().getNodeName().equals("greex:GreexRule") || greexDoc.getDocumentElement().getNodeName().equals("GreexRule"))
				{
					// The key is trimmed so that padded database keys compare equal to plain ones;
					// the modified time is carried over unchanged.
					ConditionKeyModel greexConditionModel = new ConditionKeyModel(conditionsKeyModel.getConditionKey().trim(),conditionsKeyModel.getModifiedTime());
					greexConditionsMap.put(greexConditionModel,greexDoc);
				}			
			}
			catch(Exception ex)
			{
				//Do Nothing
			}
			
		}
		
		return greexConditionsMap;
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
	 * Perform finish.
	 */
	public void performFinish() 
	{
		synchFromDBPanel.performFinish();
	}
}
