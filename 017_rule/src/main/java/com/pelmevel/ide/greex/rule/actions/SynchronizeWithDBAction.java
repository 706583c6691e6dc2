/*
 * A workbench and popup action that opens SynchronizeFromDBWizard for the project of the selected
 * resource. It first checks the JDBC settings from lib/greexide.properties through
 * ConditionExecuter.testConnection. Unlike the to-database action, it records the project path
 * rather than the container path, and it does not require any .greex files to be present. A failed
 * connection check shows an error dialog, and a missing path makes run return without any message.
 */
package com.pelmevel.ide.greex.rule.actions;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.greex.rule.ConditionExecuter;
import com.pelmevel.ide.greex.rule.presentation.GreexEditorPlugin;
import com.pelmevel.ide.greex.rule.wizards.SynchronizeFromDBWizard;

import java.io.FileInputStream;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.osgi.framework.Bundle;

public class SynchronizeWithDBAction implements IWorkbenchWindowActionDelegate, IObjectActionDelegate {

    private IStructuredSelection    oISelect        = null;
    private ISelection              selection       = null; 
    /**
     * Holds the project path taken from the last structured selection. It is null until
     * selectionChanged has seen one.
     */
    private String                  directoryPath;

	/**
	 * The constructor.
	 */
	public SynchronizeWithDBAction() {
		
	}

	
	/**
	 * @see IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {

	}
	
	/**
	 * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {

	}


	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
        
        // The connection is checked before the path, so an error dialog can appear even when no
        // project has been selected.
        if(!testConnectionPreferences())
           return;
        
        if(directoryPath==null || directoryPath.equals(""))
            return;
        
        // The wizard receives only the project directory; finding files and reading the database
        // are left to it.
        SynchronizeFromDBWizard wizard = new SynchronizeFromDBWizard();
        wizard.setDirectoryPath(directoryPath);
        WizardDialog dlg = new WizardDialog(YDEUtils.getIDEShell(), wizard);
        dlg.setPageSize(500,400);    
        dlg.open();
	}

    private boolean testConnectionPreferences()
    {
        // When the test fails, the error message includes the PluginId string, and run stops.
        boolean isConnectionValid = testConnection();
        
        if (!isConnectionValid) {
            final Shell shell = new Shell(Display.getCurrent());
            MessageDialog.openError(shell, GreexEditorPlugin.INSTANCE.getString("JDBCConnectionNotValid"), GreexEditorPlugin.INSTANCE.getString("JDBCConnectionNotValidErrorMessage",
                    new String[]{GreexEditorPlugin.INSTANCE.getString("PluginId")}));
        }
        
        return isConnectionValid;

    }

    /**
     * @return boolean
     */
    private boolean testConnection() {
        
        // Missing keys, or an empty Properties after a failed load, are passed on as null
        // arguments.
        Properties dbProperties = readPropertiesFile();

        return ConditionExecuter.testConnection(dbProperties.getProperty("yfs.dblogin.driverclass"), 
                        dbProperties.getProperty("yfs.dblogin.userid"), 
                        dbProperties.getProperty("yfs.dblogin.password"), 
                        dbProperties.getProperty("yfs.dblogin.jdbcurl"));
        
    }

    /**
     * Loads the database settings from lib/greexide.properties in the plugin bundle.
     */
    private Properties readPropertiesFile()
    {
        Properties dbProperties = new Properties();
        
        // The properties file is located inside the plugin's own bundle, looked up by its PluginId
        // resource string.
        Bundle bundle = Platform.getBundle(GreexEditorPlugin.INSTANCE.getString("PluginId"));

        Path path = new Path("lib/greexide.properties");

        URL fileURL = Platform.find(bundle, path);

        String propertiesPath = null;

        try
        {
            // The bundle URL is resolved to a local file path so a FileInputStream can read it.
            // Failures are printed and leave dbProperties empty.
            propertiesPath = Platform.resolve(fileURL).getFile();
            dbProperties.load(new FileInputStream(propertiesPath));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return dbProperties;
    }
    
	/**
     * @see IActionDelegate#selectionChanged(IAction,
     *      ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {

        this.selection = selection;

        // Only structured selections update the fields; any other selection keeps the earlier
        // project path.
        if (this.selection instanceof IStructuredSelection) {
            this.oISelect = (IStructuredSelection) selection;

            // The project path is taken here, unlike the container path that SynchToDBAction uses.
            directoryPath = YDEWizardUtils.getProjectPath(
                    this.oISelect);
        }
    }

	/**
     * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {

    }
}
