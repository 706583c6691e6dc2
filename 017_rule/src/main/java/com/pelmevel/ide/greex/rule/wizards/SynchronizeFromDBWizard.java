package com.pelmevel.ide.greex.rule.wizards;

import com.pelmevel.ide.greex.rule.presentation.GreexEditorPlugin;

import java.io.FileInputStream;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.osgi.framework.Bundle;

/**
 * The Class SynchronizeFromDBWizard.
 */
public class SynchronizeFromDBWizard extends Wizard implements INewWizard
{
	
	/** The database connection wizard page. */
	private DatabaseConnectionWizardPage databaseConnectionWizardPage = null;
	
	/** The synch from db wizard page. */
	private SynchFromDBWizardPage synchFromDBWizardPage = null;
	
	/** The directory path. */
	private String directoryPath = null;
	
	/**  The db properties. */
	private Properties dbProperties = new Properties();
	
	/**
	 * Gets the database connection wizard page.
	 *
	 * @return the database connection wizard page
	 */
	public DatabaseConnectionWizardPage getDatabaseConnectionWizardPage() 
	{
		return databaseConnectionWizardPage;
	}
	
	/**
	 * Sets the database connection wizard page.
	 *
	 * @param databaseConnectionWizardPage the new database connection wizard page
	 */
	public void setDatabaseConnectionWizardPage(DatabaseConnectionWizardPage databaseConnectionWizardPage) 
	{
		this.databaseConnectionWizardPage = databaseConnectionWizardPage;
	}
	
	/**
	 * Gets the synch from db wizard page.
	 *
	 * @return the synch from db wizard page
	 */
	public SynchFromDBWizardPage getSynchFromDBWizardPage() 
	{
		return synchFromDBWizardPage;
	}
	
	/**
	 * Sets the synch from db wizard page.
	 *
	 * @param synchFromDBWizardPage the new synch from db wizard page
	 */
	public void setSynchFromDBWizardPage(SynchFromDBWizardPage synchFromDBWizardPage) 
	{
		this.synchFromDBWizardPage = synchFromDBWizardPage;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() 
	{		
		// The page's panel does the real work; the wizard always reports success.
		synchFromDBWizardPage.performFinish();		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#canFinish()
	 */
	public boolean canFinish()	
	{
		// Only the condition page decides; the connection page is never consulted.
		return synchFromDBWizardPage.canFinish();		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() 
	{
		setWindowTitle(GreexEditorPlugin.INSTANCE.getString("SynchronizeFromDatabase"));
		
		//Read the properties file once
		readPropertiesFile();
		
		// The connection page is created but never added, so the wizard shows only the condition
		// page. It is kept because the connection page's updateStatus sends data to
		// getSynchFromDBWizardPage.
		databaseConnectionWizardPage = new DatabaseConnectionWizardPage(GreexEditorPlugin.INSTANCE.getString("DatabaseConnection"),false);
		// directoryPath must be set by setDirectoryPath before addPages, or the page receives
		// null.
		synchFromDBWizardPage = new SynchFromDBWizardPage("SynchFromDBWizard",directoryPath);		
		addPage(synchFromDBWizardPage);
	}
		
	/**
	 * Reads the properties file.
	 */
	private void readPropertiesFile()
	{
		Bundle bundle  = Platform.getBundle(GreexEditorPlugin.INSTANCE.getString("PluginId"));
		Path path 	   = new org.eclipse.core.runtime.Path("lib/greexide.properties");
		// The properties file is looked up inside the plugin bundle, so it has to ship under lib
		// in that bundle.
		URL fileURL    = Platform.find(bundle,path);
		
		String propertiesPath = null;
	    
		try 
	    {
			// Resolving turns a bundle URL into a file URL, so that getFile gives a path
			// FileInputStream can open.
			propertiesPath = Platform.resolve(fileURL).getFile();	
	    	try (FileInputStream propertiesStream = new FileInputStream(propertiesPath))
	    	{
	    		dbProperties.load(propertiesStream);
	    	}
	    }
	    catch(Exception ex)
	    {
	    	ex.printStackTrace();
	    } 
	}
	
	/**
	 * Sets the directory path.
	 *
	 * @param directoryPath the new directory path
	 */
	public void setDirectoryPath(String directoryPath) 
	{
		this.directoryPath = directoryPath;
	}
	
	/**
	 * Gets the db properties.
	 *
	 * @return the db properties
	 */
	public Properties getDbProperties() 
	{
		return dbProperties;
	}
	
	/**
	 * Sets the db properties.
	 *
	 * @param dbProperties the new db properties
	 */
	public void setDbProperties(Properties dbProperties) 
	{
		this.dbProperties = dbProperties;
	}
}
