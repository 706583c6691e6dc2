/*
 * Wraps one extension element: on construction it records the contributing plugin, the className
 * attribute, and the ExtensionValue and ExtensionFilter children as name-value maps. A manager
 * asks matchesFilter whether a requested filter fits, then reads a value or builds the class,
 * either through the platform's executable extension or by calling a (Composite, int) constructor
 * loaded with the plugin's class loader. Creation failures are traced, shown only in debug mode,
 * and give null.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.widgets.Composite;

public class YRCExtensionScreen {

	/**
	 * Filter name to value from ExtensionFilter children; a repeated name keeps the last value.
	 */
	private HashMap filterMap = new HashMap(5);
	private HashMap valuesMap = new HashMap(5);
	private String pluginId = null;
	private String extensionPointName = null;
	private String className = null;
	private boolean isExtensionPlugin = false;
	private IConfigurationElement configurationElement = null;
	
	/**
	 * Signature of the constructor the panel variant looks up, matching the parent and style
	 * arguments it passes.
	 */
	private static Class paramArray[] = new Class[]{Composite.class, Integer.TYPE};

	public YRCExtensionScreen(IConfigurationElement element, String extensionPointName) {
		this.pluginId = element.getNamespace();
		this.extensionPointName = extensionPointName;
		// Whether the contributing plugin is an extension plugin, as the loader manager decides
		// from the plugin id; the manager prefers such screens.
		this.isExtensionPlugin = YRCAutoLoaderManager.getInstance().isExtensionPlugin(pluginId);
		this.className = element.getAttribute("className"); //$NON-NLS-1$
		this.configurationElement = element;
		readValues(element);
		readFilters(element);
	}

	private void readFilters(IConfigurationElement element) {
		IConfigurationElement[] filterElements = element.getChildren("ExtensionFilter"); //$NON-NLS-1$
		String name = null;
		String value = null;
		for (int i = 0; i < filterElements.length; i++) {
			name = filterElements[i].getAttribute("name"); //$NON-NLS-1$
			value = filterElements[i].getAttribute("value"); //$NON-NLS-1$
			filterMap.put(name, value);
		}
	}

	private void readValues(IConfigurationElement element) {				
		IConfigurationElement[] extensionValueElements = element.getChildren("ExtensionValue"); //$NON-NLS-1$
		String name = null;
		String value = null;
		for (int i = 0; i < extensionValueElements.length; i++) {
			name = extensionValueElements[i].getAttribute("name"); //$NON-NLS-1$
			value = extensionValueElements[i].getAttribute("value"); //$NON-NLS-1$
			valuesMap.put(name, value);
		}
	}
	
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getExtensionPointName() {
		return extensionPointName;
	}

	public void setExtensionPointName(String extensionPointName) {
		this.extensionPointName = extensionPointName;
	}

	public String getPluginId() {
		return pluginId;
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	public boolean isExtensionPlugin() {
		return isExtensionPlugin;
	}

	public void setExtensionPlugin(boolean isExtensionPlugin) {
		this.isExtensionPlugin = isExtensionPlugin;
	}

	public String getExtensionValue(String extensionValueName) {
		return (String) valuesMap.get(extensionValueName);
	}
	
	/**
	 * Each requested key needs a non-null value equal, ignoring case, to this screen's filter for
	 * that key; extra keys on the screen are ignored and an empty request matches. For
	 * {type=Order}, a screen with type=ORDER matches, one lacking type does not.
	 */
	public boolean matchesFilter(HashMap extensionFilterMap) {
		Iterator itr = extensionFilterMap.keySet().iterator();
		while(itr.hasNext()){
			String key = (String) itr.next();
			String value = (String) extensionFilterMap.get(key);
			if(value == null || !value.equalsIgnoreCase((String) filterMap.get(key))){
				return false;
			}
		}
		return true;
	}

	public Object createExtensionPointClass() {
		if ((configurationElement != null)
				&& (!YRCPlatformUI.isVoid(className))) {
			try {
				// Creates from the element's className attribute, so setClassName affects only the
				// void check above.
				return configurationElement.createExecutableExtension("className");												 //$NON-NLS-1$
			} catch (CoreException e) {
				YRCPlatformUI.trace(e);
				if (YRCPlatformUI.isDebugMode()) {
					// User created Extension is in error !
					YRCPlatformUI
							.showError(
									"yrc_GenericExtensionPointError", "yrc_GenericExtensionPointClassCreationError");					 //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		return null;
	}
	
	public Object createExtensionPointClass(Composite parent, int style) {
		if ((configurationElement != null)
				&& (!YRCPlatformUI.isVoid(className))) {
			try {
				// Uses className as currently set, loaded through the contributing plugin's class
				// loader.
				ClassLoader loader = YRCPlatformUI.getPluginClass(pluginId).getClassLoader();
				Class screenClass = loader.loadClass(className);
				Constructor constructor = null;
				Object[] actualParams = null;
				constructor = screenClass.getConstructor(paramArray);
				actualParams = new Object[]{parent, new Integer(style)};
				// Any failure, such as a missing class or no public (Composite, int) constructor,
				// ends in the catch and a null result.
				return constructor.newInstance(actualParams);
			} catch (Exception e) {
				YRCPlatformUI.trace(e);
				if (YRCPlatformUI.isDebugMode()) {
					// User created Extension is in error !
					YRCPlatformUI
							.showError(
									"yrc_GenericExtensionPointError", "yrc_GenericExtensionPointClassCreationError");					 //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		return null;
	}
}
