package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCAutoLoaderManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Provide the messageDisplayer extension for the container module id, preferring
 * the last loaded plug-in over the default implementation plug-in.
 * 
 */
public class YRCMessageDisplayManager {
	private static final String EXTN_POINT = "com.pelmevel.yfc.rcp.YRCMessageDisplayer";

	private static final String MODULE_ID = "moduleId";

	private static IYRCMessageDisplayer messageProvider;

	private static boolean loadedExtensionPoints = false;

	/**
	 * The loaded flag is set first, so even a failed load is not retried.
	 */
	static void loadExtensionPoint() {
		loadedExtensionPoints = true;
		IExtensionRegistry reg = Platform.getExtensionRegistry();

		IConfigurationElement[] eles = reg.getConfigurationElementsFor(EXTN_POINT);

		if (eles == null || eles.length < 1)
			return;

		// Sort the Extension points for priority based loading
		YRCAutoLoaderManager.getInstance().sort(eles, false);

		// Tries the plug-ins from the most recently loaded back to the first, then falls back to
		// the default implementation plug-in.
		IConfigurationElement elem = getLastLoadedPlugin(eles);

		if (elem != null) {
			try {
				messageProvider = (IYRCMessageDisplayer) elem.createExecutableExtension("class");
			} catch (CoreException e) {
				YRCPlatformUI.trace("Failed to load the application YRCMessageDisplayer extension point.", e);
			}
		} else {
			try {
				// If nothing matched, falls back to the first element in sort order, when it has a
				// matching child.
				elem = getClassElem(eles[0]);
				if (elem != null) {
					messageProvider = (IYRCMessageDisplayer) elem.createExecutableExtension("class");
				}
			} catch (CoreException e) {
				YRCPlatformUI.trace("Failed to load the application YRCMessageDisplayer extension point.", e);
			}
		}
	}

	/**
	 * Returns the message displayer, loading the extension on first use.
	 * 
	 * @return
	 */
	public static IYRCMessageDisplayer getMessageDisplayer() {
		if (!loadedExtensionPoints) {
			loadExtensionPoint();
		}
		return messageProvider;
	}

	/**
	 * Skipped during the load-order search so that any other plug-in is preferred over it.
	 */
	static String DEFAULT_IMPL_PLUG_IN = "com.pelmevel.yfc.rcp.common";

	/**
	 * Get the last loaded plug-in from list of plugins
	 * 
	 * @param eles
	 * @return
	 */
	public static IConfigurationElement getLastLoadedPlugin(IConfigurationElement[] eles) {
		IConfigurationElement elem = null;
		int noOfLoadedPlugins = -1;
		if (YRCAutoLoaderManager.getLoadOrderSequenceList() != null) {
			noOfLoadedPlugins = YRCAutoLoaderManager.getLoadOrderSequenceList().size() - 1;
			// Walks the load order backwards, so the last loaded plug-in is checked first.
			for (int i = noOfLoadedPlugins; i >= 0; i--) {
				String loadedPlugin = (String) YRCAutoLoaderManager.getLoadOrderSequenceList().get(i);
				elem = getLastLoadedPlugin(loadedPlugin, eles, DEFAULT_IMPL_PLUG_IN);
				if (elem != null) {
					return elem;
				}
			}
		}
		return getDefaultImpl(eles, DEFAULT_IMPL_PLUG_IN);

	}

	/**
	 * Provides the default implementation element for the given id (default
	 * plugin if the plug-in is available)
	 * 
	 * @param eles
	 * @param id
	 * @return
	 */
	private static IConfigurationElement getDefaultImpl(IConfigurationElement[] eles, String id) {
		IConfigurationElement elem = null;
		for (int i = 0; i < eles.length; i++) {
			elem = eles[i];
			if (YRCPlatformUI.equals(id, elem.getContributor().getName())) {
				return getClassElem(elem);
			}
		}
		// With no default plug-in present this is the last element as given, not its matching
		// child; with an empty array it is null.
		return elem;
	}

	/**
	 * Provides the Configuration element for given plugin with name pluginId
	 * from list of elements
	 * 
	 * @param pluginId
	 * @param elems
	 * @param ignoredPlugInId
	 * @return
	 */
	private static IConfigurationElement getLastLoadedPlugin(String pluginId, IConfigurationElement[] elems,
			String ignoredPlugInId) {
		String configPluginName;
		int size = elems.length - 1;
		for (int i = size; i >= 0; i--) {
			configPluginName = elems[i].getContributor().getName();

			// Never returns an element contributed by the ignored plug-in, even when that plug-in
			// appears in the load order.
			if (!YRCPlatformUI.equals(configPluginName, ignoredPlugInId)
					&& YRCPlatformUI.equals(configPluginName, pluginId)) {
				return getClassElem(elems[i]);
			}
		}

		return null;

	}

	/**
	 * Returns the first child whose moduleId equals the container module code, or null.
	 */
	private static IConfigurationElement getClassElem(IConfigurationElement elem) {
		IConfigurationElement[] messageDisplayerList = elem.getChildren();
		if (messageDisplayerList != null && messageDisplayerList.length > 0) {
			for (int i = 0; i < messageDisplayerList.length; i++) {
				if (messageDisplayerList[i].getAttribute(MODULE_ID).equals(
						YRCApplicationContainerUtils.getContainerModuleCode())) {
					return messageDisplayerList[i];
				}
			}
		}
		return null;
	}
}
