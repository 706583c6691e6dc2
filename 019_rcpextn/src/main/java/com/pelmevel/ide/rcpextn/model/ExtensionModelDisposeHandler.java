package com.pelmevel.ide.rcpextn.model;

import com.pelmevel.ide.rcpextn.RcpExtnPlugin;
import com.pelmevel.ide.rcpextn.ui.ExtnDialog;
import com.pelmevel.ide.rcpextn.ui.PreferencePanel;
import com.pelmevel.yfc.rcp.IYRCDisposable;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Action to be taken on Dispose/shutdown of plugin.
 * It is taken care here to save extension files.
 */
class ExtensionModelDisposeHandler implements IYRCDisposable{

	/**
	 * Constructor
	 */
	public ExtensionModelDisposeHandler(){
		// Registering here ties the save prompt to platform shutdown.
		YRCPlatformUI.addDisposableObject(this);
	}
	
	/**
	 * On shutdown, saves the extension files.
	 */
	public void dispose(){		
	    saveExtensionFiles();
	}
    
	
	/**
	 * Saves the extension files. Unless the user chose not to be asked again,
	 * a dialog asks the user whether the files should be saved.
	 *
	 */
	private void saveExtensionFiles(){
		// Reads the do-not-ask flag from configuration scope, the same scope the flag is later
		// written to.
		IPreferenceStore store = new ScopedPreferenceStore(new ConfigurationScope(), RcpExtnPlugin.ID);
		boolean oNeverShow = store.getBoolean(PREF_KEY_DONT_ASK_AGAIN);
		store.setDefault(PREF_KEY_SAVE_EXTN_FILE, true);
		// Once the user opted out of the prompt, the stored save choice is applied without asking.
		if(oNeverShow) {
			
			if (store.getBoolean(PREF_KEY_SAVE_EXTN_FILE)) {
				ExtensionModel.getInstance().saveAll();
			}
			
		}
		else {
//			ask user[want to continue]
			Image img = Display.getDefault().getSystemImage(SWT.ICON_INFORMATION);
			PreferencePanel panel = new PreferencePanel(new Shell(Display.getDefault()),SWT.NONE,true,img,"save_extn_files","DontAskAgain");
			
	    	ExtnDialog extnDialog = new ExtnDialog(panel,450,170,"save_file",null);
	    	
	    	// The dialog is opened and its outcome read from the panel afterwards.
	    	extnDialog.open();
	    	
	    	//if user press ok on the dialog box
	    	if ( panel.getIsOKPressed() ) { // user want to save
			
	    		ExtensionModel.getInstance().saveAll();
	    		
				
	    	}
	    
	    	// The do-not-ask choice is recorded together with the save choice, so later
	    	// exits apply that choice without asking.
	    	if ( panel.getPreference() )  {
	    		// refering to root of the Preference table
	    		Preferences node = new ConfigurationScope().getNode(RcpExtnPlugin.ID);
	    		// store the value in node
	    		node.putBoolean(PREF_KEY_DONT_ASK_AGAIN, true);
	    		node.putBoolean(PREF_KEY_SAVE_EXTN_FILE, panel.getIsOKPressed());
	    		
	    		//save preferences
	    		try {
	    			// A flush failure is ignored, so the choice may simply not persist and the
	    			// prompt appears again next time.
	    			node.flush();
	    		} catch (BackingStoreException e) {	
	    		}
	    	}
		}
	}
	
    public static final String PREF_KEY_SAVE_EXTN_FILE = "SAVE_EXTN_FILES_ON_EXIT"; //$NON-NLS-1$
    public static final String PREF_KEY_DONT_ASK_AGAIN = "DONT_ASK_TO_SAVE_EXTN_FILES_ON_EXIT"; //$NON-NLS-1$
}
