package com.pelmevel.ide.core;

import com.pelmevel.ide.core.ui.YDEAppserverPanel;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Shows the application-server settings panel as a workbench preference page backed by the core
 * plugin's preference store. init binds the store, createContents builds the panel, and OK saves
 * through the preference helper before the standard OK handling.
 */
public class YDEAppServerPage
	extends PreferencePage
	implements IWorkbenchPreferencePage {

	/**
	 * Constructor for YDEAppServerPage.
	 */
	public YDEAppServerPage() {
		super();
	}
	/**
	 * Constructor for YDEAppServerPage.
	 * @param title
	 */
	public YDEAppServerPage(String title) {
		super(title);
	}
	/**
	 * Constructor for YDEAppServerPage.
	 * @param title
	 * @param image
	 */
	public YDEAppServerPage(String title, ImageDescriptor image) {
		super(title, image);
	}
	/**
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {		
		// Hides the Restore Defaults and Apply buttons, so settings are saved only through OK.
		noDefaultAndApplyButton();
		return new YDEAppserverPanel(parent, SWT.NONE);
	}	
	/**
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		setPreferenceStore(CorePlugin.getDefault().getPreferenceStore());
	}
	/**
	 * @see PreferencePage#performOk()
	 */
	public boolean performOk() {
		// Preferences are stored before super.performOk, whose result the dialog uses to decide
		// whether to close.
		YDEPreferenceHelper.storePreferences();
		return super.performOk();		
	}
	/**
	 * @see PreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		super.performDefaults();
	}	
}
