package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCLoginExtnManager;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.eclipse.swt.widgets.Display;

/**
 * <h3>Description:</h3> <p> This class is used for keeping track of message
 * resource bundles. It also does the task of localizing messages looking up
 * resources in loaded bundles. </p>
 * 
 */
public class YRCBundle {

	private YRCBundle() {
		// cannot be instantiated
	}

	/**
	 * Every registered bundle is kept so loadBundles can reload them all later.
	 */
	private static ArrayList bundleFilesList = new ArrayList();

	/**
	 * Maps plugin id to its merged key/value map; extension plugins are kept apart so their keys
	 * can take precedence in lookups.
	 */
	private static HashMap pluginIdBundlesMap = new HashMap();
	private static HashMap extnPluginIdBundlesMap = new HashMap();

	/**
	 * Loads the specified bundle along with its locale specific variants. A
	 * message is traced if no bundle file could be loaded.
	 * 
	 * @param baseName
	 *            name of the bundle file to be loaded.
	 * @param pluginId
	 *            pluginId of the plugin using this bundle.
	 */
	static synchronized void loadBundle(String baseName, String pluginId) {

		YRCPlatformUI.trace("loading bundle:" + baseName);
		final String finalBaseName = baseName;

		Class cls = YRCPlatformUI.getPluginClass(pluginId);
		Class yrcPlginCls = YRCPlatformUI.getPluginClass("com.pelmevel.yfc.rcp");
		if (cls == null) {
			// Fails fast when the plugin id has no registered plugin class.
			throw new RuntimeException(YRCPlatformUI.getFormattedString("plugin_not_registered", pluginId));
		}

		boolean someResourceExists = false;
		Properties prop = new Properties();
		try {
			// A missing file throws and is ignored; the message shows only when none of the
			// variants exist.
			loadBundle(baseName, cls, yrcPlginCls, prop, pluginId);
			someResourceExists = true;
		} catch (Exception e) {
			// No action for FileNotFoundExceptions since absence of base
			// file is acceptable as long as some file exists.
		}
		if (!YRCPlatformUI.isVoid(YRCI18NUtils.getUserLocale().getLanguage())) {
			baseName = baseName + '_' + YRCI18NUtils.getUserLocale().getLanguage();
			try {
				loadBundle(baseName, cls, yrcPlginCls, prop, pluginId);
				someResourceExists = true;
			} catch (Exception e) {
			}
			if (!YRCPlatformUI.isVoid(YRCI18NUtils.getUserLocale().getCountry())) {
				baseName = baseName + '_' + YRCI18NUtils.getUserLocale().getCountry();
				try {
					loadBundle(baseName, cls, yrcPlginCls, prop, pluginId);
					someResourceExists = true;
				} catch (Exception e) {
				}
				if (!YRCPlatformUI.isVoid(YRCI18NUtils.getUserLocale().getVariant())) {
					baseName = baseName + '_' + YRCI18NUtils.getUserLocale().getVariant();
					try {
						loadBundle(baseName, cls, yrcPlginCls, prop, pluginId);
						someResourceExists = true;
					} catch (Exception e) {
					}
				}
			}
		}
		if (!someResourceExists) {
			if ( YRCPlatformUI.isDebugMode() ) {
			// The error dialog is deferred with asyncExec so it is not opened from inside this
			// synchronized loading call.
			Display.getDefault().asyncExec(new Runnable() {
				public void run () {
					YRCUIMessages.showError("BundleFileNotFound", "BundleFileNotFoundKey", new String[] { finalBaseName , pluginId });
				}
			});
			}
			YRCPlatformUI.trace("bundle file does not exist", baseName);
		}
		prop = null;
	}

	/**
	 * Each call merges the whole accumulated Properties, so the bundle map ends up with the most
	 * specific value per key.
	 */
	private static void loadBundle(String baseName, Class cls, Class yrcPlginCls, Properties prop, String pluginId) throws Exception {

		loadPropertiesFile(baseName, cls, yrcPlginCls, prop);
		HashMap bundlesMap=null;
		HashMap pluginIdBundlesMap = null;
		
		if ( YRCAutoLoaderManager.getInstance().isExtensionPlugin(pluginId) )	{
			pluginIdBundlesMap = extnPluginIdBundlesMap;
		} else {
			pluginIdBundlesMap = YRCBundle.pluginIdBundlesMap;
		}
		
		if (pluginIdBundlesMap.containsKey(pluginId)) {
			bundlesMap = (HashMap) pluginIdBundlesMap.get(pluginId);
		} else {
			bundlesMap = new HashMap(100);
			pluginIdBundlesMap.put(pluginId, bundlesMap);
		}
		bundlesMap.putAll(prop);
	}

	/**
	 * Looks in the plugin's own class loader first and falls back to the com.pelmevel.yfc.rcp
	 * plugin.
	 */
	private static void loadPropertiesFile(String baseName, Class cls, Class yrcPlginCls, Properties prop) throws Exception {
		try {
			prop.load(cls.getResourceAsStream('/' + baseName + ".properties"));
		} catch (Exception e) {
			prop.load(yrcPlginCls.getResourceAsStream('/' + baseName + ".properties"));
		}
	}

	/**
	 * Loads all registered bundles.
	 */
	static void loadBundles() {
		for (int i = 0; i < bundleFilesList.size(); i++) {
			KeyValueData data = (KeyValueData) bundleFilesList.get(i);
			loadBundle(data.baseName, data.pluginId);
		}
	}

	/**
	 * Registers a bundle file of a plugin.
	 * 
	 * @param baseName
	 *            name of the bundle file to be loaded.
	 * @param pluginId
	 *            pluginId of the plugin using this bundle.
	 */
	public static void registerBundle(String baseName, String pluginId) {
		bundleFilesList.add(new KeyValueData(baseName, pluginId));
		// Bundles registered before UI initialization are deferred until loadBundles, except the
		// core plugin and the login extension plugin, which are needed earlier.
		if (YRCUIInitializer.getInstance().isInitialized() || "com.pelmevel.yfc.rcp".equalsIgnoreCase(pluginId) || 
				YRCPlatformUI.equals(pluginId, YRCLoginExtnManager.getLoginExtnPluginID())){
			// If the UI is initialized then the text bundles have to be loaded
			loadBundle(baseName, pluginId);
		}
	}

	/**
	 * Returns the localized string for the given key looking up in the bundles of
	 * all plug ins.
	 * 
	 * @param key
	 *            message key.
	 */
	public static String getString(String key) {
		if (YRCPlatformUI.isVoid(key))
			return "";
		Object retVal = null;
		Iterator itr =null;
		
		// Extension bundles are searched first, in HashMap order, so which extension wins a
		// duplicated key is not defined.
		itr = extnPluginIdBundlesMap.keySet().iterator();
		while ( itr.hasNext() ) {
			String pluginId = (String)itr.next();
			Map map = (Map) extnPluginIdBundlesMap.get(pluginId);
			if(map.containsKey(key)) {
				retVal = map.get(key);
				break;
			}
		}
		
		if ( YRCPlatformUI.isVoid(retVal) ) {
			// Regular bundles are searched in plugin load order; the first plugin holding the key
			// wins.
			for (int i=0; i<YRCAutoLoaderManager.loadOrderSequenceList.size(); i++) {

				String pluginId = (String)YRCAutoLoaderManager.loadOrderSequenceList.get(i);
				Map map = (Map) pluginIdBundlesMap.get(pluginId);
				if(map != null && map.containsKey(key)) {
					retVal = map.get(key);
					break;
				}
			}
		}
		if (YRCInternalUtils.isDevDebugMode()) {
			if (retVal == null) {
				// Dev debug mode marks unresolved keys, e.g. "!Save!", so missing entries stand
				// out; otherwise the bare key is shown.
				return "!" + key + "!";
			} else {
				return (String) retVal;
			}
		} else {
			if (retVal == null) {
				return key;
			} else {
				return (String) retVal;
			}
		}
	}

	/**
	 * Returns the localized string for the given key looking up in the
	 * extension bundles first and then in the bundle of the specified pluginId.
	 * 
	 * @param key
	 *            message key.
	 * @param pluginId
	 *            pluginId.
	 */
	public static String getString(String key, String pluginId) {
		if (YRCPlatformUI.isVoid(key))
			return "";
		if ( YRCPlatformUI.isVoid(pluginId)) {
			return getString(key);
		}
		String retVal = getExtnString(key);
		// Only the named plugin's bundle is checked here, not the other plugins.
		if(YRCPlatformUI.isVoid(retVal) && pluginIdBundlesMap.containsKey(pluginId)) {
			retVal = (String) ((Map)pluginIdBundlesMap.get(pluginId)).get(key);
		}
		if (YRCInternalUtils.isDevDebugMode()) {
			if (retVal == null) {
				return "!" + key + "!";
			} else {
				return retVal;
			}
		} else {
			if (retVal == null) {
				return key;
			} else {
				return retVal;
			}
		}
	}

	private static String getExtnString(String key) {
		String retVal = null;
		Iterator itr = extnPluginIdBundlesMap.keySet().iterator();
		while(itr.hasNext()) {
			Map bundlesMap = (Map) extnPluginIdBundlesMap.get(itr.next());
			if ( bundlesMap.containsKey(key) ) {
				retVal = (String) bundlesMap.get(key);
				break;
			}
		}
		return retVal;
	}

	/**
	 * Checks for the existence of the specified key in the loaded extension
	 * bundle files.
	 * 
	 * @param key
	 *            message key.
	 */
	public static boolean keyExists(String key) {
		// Looks only at extension bundles; keys in regular plugin bundles report false.
		if (YRCPlatformUI.isVoid(key))
			return false;
		Iterator itr = extnPluginIdBundlesMap.keySet().iterator();
		Object retVal = null;
		while(itr.hasNext()) {
			Map pluginsMap = (Map) extnPluginIdBundlesMap.get(itr.next());
			retVal = pluginsMap.get(key);
			if ( !YRCPlatformUI.isVoid(retVal) ) {
				break;
			}
		}
		if (retVal == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Writes a bundle entry for the specified key to the console.
	 * 
	 * @param key
	 *            message key.
	 */
	static void writeBundleProblem(String key) {
		// Prints a template entry for a missing key, splitting camel case, e.g. "yrc_SaveOrder"
		// prints "yrc_SaveOrder=Save Order".
		if (key.startsWith("yrc_"))
			key = key.substring(4);

		StringBuffer value = new StringBuffer();
		for (int i = 0; i < key.length(); i++) {
			char temp = key.charAt(i);
			// A space goes only before an uppercase letter that follows a lowercase one, so runs
			// of capitals such as "ID" stay together.
			if (i == 0 || !Character.isUpperCase(temp) || !Character.isLowerCase(key.charAt(i - 1)))
				value.append(temp);
			else
				value.append(' ').append(temp);
		}
		System.out.println("yrc_" + key + '=' + value.toString());
	}
}
