/*
 * A workbench and popup action that sends the .greex rule files of the selected container to the
 * database through SynchronizeToDBWizard. Selection changes record the container path. run then
 * checks the JDBC settings read from lib/greexide.properties in the plugin bundle using
 * ConditionExecuter.testConnection, requires a non-empty path, and requires at least one .greex
 * file directly in that directory before it opens the wizard. A failed connection shows an error
 * dialog, a missing path returns silently, and an empty directory shows an information dialog.
 */
package com.pelmevel.ide.greex.rule.actions;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.greex.rule.ConditionExecuter;
import com.pelmevel.ide.greex.rule.presentation.GreexEditorPlugin;
import com.pelmevel.ide.greex.rule.wizards.SynchronizeToDBWizard;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.osgi.framework.Bundle;

public class SynchToDBAction implements IWorkbenchWindowActionDelegate, IObjectActionDelegate {

    private IStructuredSelection    oISelect        = null;
    private ISelection              selection       = null; 
    /**
     * Set only by selectionChanged, and stays null until a structured selection has arrived.
     */
    private String                  directoryPath;

	/**
	 * The constructor.
	 */
	public SynchToDBAction() {
		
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
        
        // The connection is tested before the path, so the error dialog can appear even when
        // nothing is selected.
        if(!testConnectionPreferences())
           return;
        
        if(directoryPath==null || directoryPath.equals(""))
            return;

        // Only the emptiness of the list matters here; the wizard is handed the directory path,
        // not the file list.
        if (getGreexFileList(directoryPath).isEmpty()) {
            final Display display = Display.getDefault();
            // A new modal shell is created only to parent the information dialog.
            final Shell shell = new Shell(display, SWT.APPLICATION_MODAL | SWT.SHELL_TRIM);
            MessageDialog.openInformation(
                shell,  GreexEditorPlugin.INSTANCE.getString("NoGreexFile"),GreexEditorPlugin.INSTANCE
                                .getString("NoGreexFileDescription"));
            return;
        }
        
        SynchronizeToDBWizard wizard = new SynchronizeToDBWizard();
        wizard.setDirectoryPath(directoryPath);
        WizardDialog dlg = new WizardDialog(YDEUtils.getIDEShell(), wizard);
        dlg.setPageSize(500,400);    
        dlg.open();
	}

    private boolean testConnectionPreferences()
    {
        // On failure an error dialog is shown, with the PluginId string inserted into its message.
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
        
        // Keys missing from the file, or an empty Properties when the file could not be read,
        // reach testConnection as null values.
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
        
        // The bundle is looked up by the PluginId resource string. The file is then found inside
        // it and resolved to a local file URL, so a FileInputStream can open it by path.
        Bundle bundle = Platform.getBundle(GreexEditorPlugin.INSTANCE.getString("PluginId"));

        Path path = new Path("lib/greexide.properties");

        URL fileURL = Platform.find(bundle, path);

        String propertiesPath = null;

        try
        {
            // Any exception in resolving or loading is printed and leaves dbProperties empty or
            // partly loaded.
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
     * @param directoryPath
     * @return absolute paths of the .greex files in the directory
     */
    private List getGreexFileList(String directoryPath) {

        File directory = new File(directoryPath);
        final List greexFileList = new ArrayList();
        // listFiles is called only for its filter callback, which adds each match's absolute path
        // to greexFileList; the array it returns is discarded. The match is a case-insensitive
        // name suffix, so "Rule.GREEX" counts. Subdirectories are not searched, and a directory
        // that does not exist yields an empty list.
        directory.listFiles(new FileFilter() {
            public boolean accept(File file) {
                if (file.getName().toLowerCase().endsWith(".greex")) {
                    greexFileList.add(file.getAbsolutePath());
                    return true;
                }
                return false;
            }
        });

        return greexFileList;
    }
    
	/**
     * @see IActionDelegate#selectionChanged(IAction,
     *      ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {

        this.selection = selection;

        // A selection that is not structured leaves the previous directoryPath in place.
        if (this.selection instanceof IStructuredSelection) {
            this.oISelect = (IStructuredSelection) selection;

            // The full path of the selected container becomes the directory that run checks for
            // .greex files.
            directoryPath = YDEWizardUtils.getFullContainerPath(
                    this.oISelect);
        }
    }

	/**
     * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {

    }
}
