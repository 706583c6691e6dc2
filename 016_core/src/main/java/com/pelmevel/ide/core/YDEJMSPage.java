/*
 * Adds a workbench preference page for JMS servers, whose body is a
 * YDEJMSExplorerPreferencesPanel. Pressing OK stores the preferences through YDEPreferenceHelper
 * before the base class finishes OK.
 */
package com.pelmevel.ide.core;

import com.pelmevel.ide.core.ui.YDEJMSExplorerPreferencesPanel;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page of the JMS servers, shown by YDEJMSExplorerPreferencesPanel and saved through
 * YDEPreferenceHelper.
 */
public class YDEJMSPage
	extends PreferencePage
	implements IWorkbenchPreferencePage {

	public YDEJMSPage() {
		super();
	}

	public YDEJMSPage(String title) {
		super(title);
	}

	public YDEJMSPage(String title, ImageDescriptor image) {
		super(title, image);
	}

	/**
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {
		// Drops the Restore Defaults and Apply buttons, so OK, through performOk, is the only path
		// that saves.
		noDefaultAndApplyButton();
		return new YDEJMSExplorerPreferencesPanel(parent, SWT.NONE);
	}

	/**
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		// The preference store used is the one held by CorePlugin's shared instance.
		setPreferenceStore(CorePlugin.getDefault().getPreferenceStore());
	}

	/**
	 * @see PreferencePage#performOk()
	 */
	public boolean performOk() {
		// Storing happens before super.performOk, whose true result allows the dialog to close.
		YDEPreferenceHelper.storePreferences();
		return super.performOk();
	}
}
