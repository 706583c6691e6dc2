/*
 * Builds the proxy preference page. createContents reads the chosen location, its host and port,
 * and a numbered list of known locations from the plugin's preference store, and hands them to a
 * YRCProxyPreferencePagePanel. performOk writes the panel's values back under the keys "Location",
 * "LocationHost" and "LocationPort", and performDefaults asks the panel to refill itself. Both
 * need createContents to have run first, because the panel is created there.
 */
package com.pelmevel.yfc.rcp.preferences;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class YRCProxyPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

    public static final String LOCATION = "Location";
    public static final String PROXY_HOST = "Host";
    public static final String PROXY_PORT = "Port";

	public YRCProxyPreferencePage() {
		super();
	}

	/**
	 * @param title
	 */
	public YRCProxyPreferencePage(String title) {
		super(title);
	}

	/**
	 * @param title
	 * @param image
	 */
	public YRCProxyPreferencePage(String title,
			ImageDescriptor image) {
		super(title, image);
	}

	private YRCProxyPreferencePagePanel preferencePagePanel =  null;
	/**
	 * Creates the proxy configuration panel for the page, filled from the
	 * preference store.
	 *
	 * @param parent
	 *            The parent composite that controls should be added to.
	 * @return Control to be displayed by the page.
	 */
	protected Control createContents(Composite parent) {

		Map locationsMap = new HashMap();
		String defaultLocation = null;
		String defaultServer = null;
		String defaultPort = null;

		IPreferenceStore store = YRCPlugin.getDefault().getPreferenceStore();

		prefLocation = store.getString(LOCATION);
		prefProxyHost	 = store.getString(LOCATION+"Host");
		prefProxyPort	 = store.getString(LOCATION+"Port");
		// Known locations are stored as Location0, Location0Host and Location0Port, then Location1
		// and so on. The loop stops at the first index whose name isVoid reports as void. For
		// example, with Location0 and Location1 set and Location2 absent, the map gets two
		// entries, each name mapped to {host, port}.
		int i=0;
		defaultLocation = store.getString(LOCATION+i);
		while(!YRCPlatformUI.isVoid(defaultLocation)) {
			defaultLocation = store.getString(LOCATION+i);
			defaultServer = store.getString(LOCATION+i+"Host");
			defaultPort = store.getString(LOCATION+i+"Port");
			// A repeated name replaces the earlier entry, so the map keeps the last host and port
			// stored for it.
			locationsMap.put(defaultLocation, new String[]{defaultServer,defaultPort});
			i++;
			defaultLocation = store.getString(LOCATION+i);
		}
		preferencePagePanel = new YRCProxyPreferencePagePanel(parent, SWT.NONE, locationsMap,prefLocation,prefProxyHost,prefProxyPort);

		return preferencePagePanel;
	}

	private String prefLocation;
	private String prefProxyHost;
	private String prefProxyPort;

	/**
	 * Method declared on IPreferencePage. Subclasses should override
	 */
	public boolean performOk() {
		// The getters below return fields that only updateProxyConfigDetails fills from the
		// widgets; without this call they would return null or stale values.
		preferencePagePanel.updateProxyConfigDetails();
		IPreferenceStore store =  YRCPlugin.getDefault().getPreferenceStore();
		String locName = preferencePagePanel.getLocationName();
		store.setValue(LOCATION,locName);

		store.setValue(LOCATION+"Host", preferencePagePanel.getProxyHost());
		store.setValue(LOCATION+"Port", preferencePagePanel.getProxyPort());

		return true;
	}

	/**
	 * Method declared on PreferencePage
	 */
	protected void performDefaults() {

		// Refills the panel from the values read when the page was built, not from the store's
		// default values.
		preferencePagePanel.populateInitialDetails();
	}

	/**
	 * Method declared on IWorkbenchPreferencePage
	 */
	public void init(IWorkbench workbench) {
	}
}
