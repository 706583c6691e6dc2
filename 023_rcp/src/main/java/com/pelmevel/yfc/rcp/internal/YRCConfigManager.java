/*
 * Loads the locations.ycfg resource from a plugin, chooses one Location element, and keeps that
 * location's named config elements in a static map for later lookup. registerConfiguraton reads
 * the document, and getLocationPreference picks the location. addToConfigMap then stores the
 * choice, sets the JVM proxy properties and fills configMap from the location's children.
 * setNewLocation rebuilds the maps when the location changes at runtime. All state is static and
 * shared by every caller.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXPathUtils;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.xpath.XPathConstants;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The YRCConfigManager class loads the locations configuration file locations.ycfg and stores its config elements in a Map.
 * Also provides methods to get the location relevant config element.
 * 
 */
public class YRCConfigManager {
	/**
	 * Keys in configMap are the Name attribute of each child of the chosen Location element;
	 * configMap is replaced by setNewLocation.
	 */
	private static final String APPLICATIONID = "ApplicationID";
	private static Map configurations = new HashMap();
	private static String CONFIG_DEFAULT_URL = "DEFAULT";
	private static String LOCATION_DEFAULT_URL = "DEFAULT";
	private static String CONFIG_URL_NAME = "Name";
	private static HashMap configMap = new HashMap();
	private static HashMap webAppConfigMap = new HashMap();
	public static Map isImageServerConfiguredMap = new HashMap();
	/**
	 * Most recent selection passed to addToConfigMap, which may be null when no location could be
	 * chosen.
	 */
	private static YRCLocationConfigData locationPreference;
	private static ArrayList locationConfigList = new ArrayList();
	/**
	 * Location element whose id is DEFAULT, found by setLocationConfigList; it supplies a DEFAULT
	 * config when the chosen location lacks one.
	 */
	private static Element defaultLocation;

	public static String getDefaultUrlName() {
		return CONFIG_DEFAULT_URL;
	}

	/**
	 * This method returns the config element registered under the given config name, or the default config element if no
	 * name is passed. Returns null if no such config element is registered.
	 */
	public static Element getConfigElement(String pluginId,String sConfigName) {
		// pluginId is not used in the lookup, and a null or void name resolves to the DEFAULT
		// entry.
		if(YRCPlatformUI.isVoid(sConfigName))
			sConfigName = CONFIG_DEFAULT_URL;
		if(configMap.containsKey(sConfigName)){
			return (Element)configMap.get(sConfigName);
			}
		return null;
	}
	
	public static boolean isServerConfigured(String sConfigName) {
		if(configMap.containsKey(sConfigName))
			return true;
		return false;
	}

	public static Element getConfigElement(String pluginId) 
	{
		return getConfigElement(pluginId,null);
	}

	public static void registerConfiguraton(String pluginId, boolean isUIMode) {
		Class cls = null;
		String configFile = "locations";
		// The core plugin loads the resource through this class; any other plugin must already be
		// known to YRCPlatformUI, or registration fails.
		if (pluginId.equals("com.pelmevel.yfc.rcp")) {
			cls = YRCConfigManager.class;
		} else {
			cls = YRCPlatformUI.getPluginClass(pluginId);
		}
		if (cls == null) {
			throw new RuntimeException(YRCPlatformUI.getFormattedString("plugin_not_registered", pluginId));
		}
		Document cnfgDoc = YRCXmlUtils.createFromStream(cls.getResourceAsStream("/" + configFile
				+ ".ycfg"));
		if (cnfgDoc == null) {
			YRCPlatformUI.trace("Failed to read and load the locations configuration file from the rcp plugin jar.");
			throw new RuntimeException("Failed to read and load the locations configuration file from the rcp plugin jar.");
		}
		YRCLocationConfigData locationConfigData = getLocationPreference(isUIMode, cnfgDoc);
		YRCPlatformUI.trace("registering config for plugin:" + pluginId, locationConfigData != null ? locationConfigData
				.getLocationConfigElement() : null);
		addToConfigMap(pluginId, locationConfigData);
	}

	/**
	 * Clears both maps before registering under the core plugin id, so entries from the previous
	 * location cannot survive the switch.
	 */
	static void setNewLocation(YRCLocationConfigData preference) {
		configMap = new HashMap();
		configurations = new HashMap();
		addToConfigMap("com.pelmevel.yfc.rcp", preference);
	    YRCUIContext.initailizeDefaultConfiguration();
	}

	private static void addToConfigMap(String pluginId, YRCLocationConfigData locationConfigData) {
		// Stored before the null check, so a failed choice also clears the remembered preference.
		setLocationPreference(locationConfigData);
		if (locationConfigData != null) {
			setProxySettings(locationConfigData);
			for (Iterator itr = YRCXmlUtils.getChildren(locationConfigData.getLocationConfigElement()); itr
					.hasNext();) {
				Element element = (Element) itr.next();
				String urlName = YRCXmlUtils.getAttribute(element, CONFIG_URL_NAME);
				// A later element with the same Name replaces the earlier one, including one left
				// by a previous registration.
				if (configMap.containsKey(urlName)) {
					configMap.remove(urlName);
					configMap.put(urlName, element);
				} else {
					configMap.put(urlName, element);
				}
			}
			// With no DEFAULT key, getConfigElement(pluginId) would return null, so the DEFAULT
			// config of the default location is borrowed.
			if (!validateConfigMap(configMap)) {
				YRCPlatformUI.trace("Default config element not found in the selected location element. Will default to default config of the default location");
				addDefaultConfigFromDefaultLocation(configMap);
			}
			configurations.put(pluginId, locationConfigData.getLocationConfigElement());
			YRCWebAppManager.setConfigMap(configMap);
		} else {
			YRCPlatformUI.trace("registering config failed for plugin:", pluginId);
		}
	}

	private static void addDefaultConfigFromDefaultLocation(HashMap configMap) {
		Element element;
		if (defaultLocation != null) {
			for (Iterator itr = YRCXmlUtils.getChildren(defaultLocation); itr.hasNext();) {
				element = (Element) itr.next();
				// Only the first DEFAULT-named child is taken; if none exists, the map stays
				// without a default.
				if (YRCXmlUtils.getAttribute(element, CONFIG_URL_NAME).equals(CONFIG_DEFAULT_URL)) {
					YRCPlatformUI.trace("Defaulted to default config of default location.");
					configMap.put(CONFIG_DEFAULT_URL, element);
					break;
				}
			}
		}
		else{
			YRCPlatformUI.trace("Default location not found. Could not add default config element to the configurations map.");
		}
	}

	private static boolean validateConfigMap(HashMap configMap) {
		if (configMap.containsKey(CONFIG_DEFAULT_URL))
			return true;
		return false;
	}

	private static YRCLocationConfigData getLocationPreference(boolean isUIMode, Document cnfgDoc) {
		// Must run first, because it fills locationConfigList for the dialog and sets
		// defaultLocation.
		setLocationConfigList(cnfgDoc);
		YRCLocationConfigData preference = null;
		String locationId = System.getProperty("location");
		// A location system property that matches a Location id wins outright, even outside UI
		// mode, and skips saved preferences and the dialog.
		if (!YRCPlatformUI.isVoid(locationId)) {
			Element locationElem = (Element)YRCXPathUtils.evaluate(cnfgDoc.getDocumentElement(), "/Locations/Location[@id='"+locationId+"']", XPathConstants.NODE);
			if (locationElem != null)
			{
				return new YRCLocationConfigData(locationElem);
			}
		}
		// Outside UI mode with no matching property, null is returned and addToConfigMap only
		// traces the failure.
		if (isUIMode) {
			preference = getSavedLocationPreference(cnfgDoc);
			if (preference == null) {
				preference = getLocationElementFromUser(cnfgDoc);
			}
		}
		return preference;
	}

	private static Element getLocationElementFromLocationData(String locationName, Document cnfgDoc) {
		for (Iterator itr = YRCXmlUtils.getChildren(cnfgDoc.getDocumentElement()); itr.hasNext();) {
			Element locationElement = (Element) itr.next();
			if (YRCPlatformUI.equals(locationElement.getAttribute("id"), locationName)) {
				return locationElement;
			}
		}
		return null;
	}

	private static void setProxySettings(YRCLocationConfigData locationConfigData) {
		String proxyServer = locationConfigData.getProxyHost();
		String proxyPort = locationConfigData.getProxyPort();
		// The port defaults only when a host is given; for example, host set and port empty gives
		// http.proxyPort 80. With no host, both properties are set to empty strings.
		if (YRCPlatformUI.isVoid(proxyPort)) {
			proxyPort = "80";
		}
		if (!YRCPlatformUI.isVoid(proxyServer)) {
			System.setProperty("http.proxyHost", proxyServer);
			System.setProperty("http.proxyPort", proxyPort);
		} else {
			System.setProperty("http.proxyHost", "");
			System.setProperty("http.proxyPort", "");
		}
	}

	private static YRCLocationConfigData getSavedLocationPreference(Document cnfgDoc) {
		IPreferenceStore store = new ScopedPreferenceStore(new ConfigurationScope(), "com.pelmevel.yfc.rcp");
		String location = store.getString("Location");
		if (YRCPlatformUI.isVoid(location)) {
			location = CONFIG_DEFAULT_URL;
		}
		// If the saved id names no Location, the first Location in the document and its id are
		// used instead; if the document has no Location at all, the element stays null.
		Element locationElement = getLocationElementFromLocationData(location, cnfgDoc);
		if (locationElement == null) {
			NodeList locations = cnfgDoc.getDocumentElement().getElementsByTagName("Location");
			if (locations.getLength() > 0) {
				locationElement = (Element) locations.item(0);
				location = locationElement.getAttribute("id");
			}
		}
		YRCLocationConfigData locationConfigData = new YRCLocationConfigData();
		locationConfigData.setName(location);
		// These keys match those written by savePreference, where "Location" plus "Host" gives
		// "LocationHost".
		locationConfigData.setProxyHost(store.getString("LocationHost"));
		locationConfigData.setProxyPort(store.getString("LocationPort"));
		locationConfigData.setLocationConfigElement(locationElement);
		return locationConfigData;
	}

	private static YRCLocationConfigData getLocationElementFromUser(Document cnfgDoc) {
		Shell shell = new Shell(Display.getDefault(), SWT.APPLICATION_MODAL | SWT.ON_TOP);
		shell.setLayout(new FillLayout());
		YRCLocationPreferenceDialog preferenceDialog = new YRCLocationPreferenceDialog(shell,
				getLocationConfigList(), null);
		preferenceDialog.setBlockOnOpen(true);
		// Blocks until the modal dialog closes; the dialog's preference is returned whether or not
		// OK was pressed.
		preferenceDialog.open();
		if (!preferenceDialog.isOkPressed()) {
		}
		return preferenceDialog.getPreference();
	}

	static void savePreference(YRCLocationConfigData preference) {
		String locationKey = "Location";
		String hostKey = "Host";
		String portKey = "Port";
		Preferences node = new ConfigurationScope().getNode("com.pelmevel.yfc.rcp");
		node.put(locationKey, preference.getName());
		node.put(locationKey + hostKey, preference.getProxyHost());
		node.put(locationKey + portKey, preference.getProxyPort());
		try {
			// Flushing writes the configuration-scope node to its backing store so the choice is
			// read back by getSavedLocationPreference on a later start.
			node.flush();
		} catch (BackingStoreException e) {
		}
	}

	static ArrayList getLocationConfigList() {
		return locationConfigList;
	}

	private static void setLocationConfigList(Document cnfgDoc) {
		for (Iterator itr = YRCXmlUtils.getChildren(cnfgDoc.getDocumentElement()); itr.hasNext();) {
			// Every child of the root becomes an entry, and entries are appended to the existing
			// list.
			YRCLocationConfigData configData = new YRCLocationConfigData((Element) itr.next());
			locationConfigList.add(configData);
			if (configData.getName().equals(LOCATION_DEFAULT_URL)) {
				defaultLocation = configData.getLocationConfigElement();
			}
		}
	}

	static YRCLocationConfigData getLocationPreference() {
		return locationPreference;
	}

	static void setLocationPreference(YRCLocationConfigData preference) {
		locationPreference = preference;
	}

	public static YRCLocationConfigData getLocation(String locationName) {
		YRCLocationConfigData location = null;
		for (Iterator iter = locationConfigList.iterator(); iter.hasNext();) {
			location = (YRCLocationConfigData) iter.next();
			// Linear search by exact name; returns null when no entry matches.
			if (locationName.equals(location.getName())) {
				return location;
			}
		}
		return null;
	}
}
