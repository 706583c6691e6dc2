package com.pelmevel.ide.core;

import com.pelmevel.ide.core.ui.YDEMainPreferencePanel;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The main preference page: the debug flag and the active version. Both are held here for the
 * whole IDE and saved through YDEPreferenceHelper.
 */
public class YDEMainPreferencePage
	extends PreferencePage
	implements IWorkbenchPreferencePage {

	/**
	 * These are static, so all instances share them and they can be read while no page exists. The
	 * public field can also be set directly, which bypasses setDebugEnabled.
	 */
	public static boolean debugEnabled = false;
	/**
	 * The version stays empty until setActiveYantraVersion is called.
	 */
	private static String activeYantraVersion = "";
	private YDEMainPreferencePanel panel = null;

	public YDEMainPreferencePage() {
		super();
	}

	public YDEMainPreferencePage(String title) {
		super(title);
	}

	public YDEMainPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static String getActiveYantraVersion() {
		return activeYantraVersion;
	}

	public static void setActiveYantraVersion(String version) {
		activeYantraVersion = version;
	}

	/**
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {
		noDefaultAndApplyButton();
		// The panel is kept so performOk can read the checkbox.
		panel = new YDEMainPreferencePanel(parent, SWT.NONE);
		return panel;
	}

	/**
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		setPreferenceStore(CorePlugin.getDefault().getPreferenceStore());
		// the stored preferences are read now, before the panel shows the flag and performOk sets it
		YDEPreferenceHelper.loadPreferences();
	}

	/**
	 * Takes the debug flag as the user left the checkbox, then stores the preferences.
	 */
	public boolean performOk() {
		// panel is null when createContents never ran, and then the current flag is kept.
		if (panel != null) {
			setDebugEnabled(panel.isDebugEnabled());
		}
		YDEPreferenceHelper.storePreferences();
		return super.performOk();
	}
}
