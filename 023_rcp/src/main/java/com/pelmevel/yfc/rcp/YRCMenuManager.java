/*
 * Finds, once, the menu displayer extension whose moduleId equals the container module code.
 * getMenuDisplayer triggers the lookup and afterwards returns the cached result, which is null if
 * nothing matched or loaded.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCAutoLoaderManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Provide the menu displayer/holder extension for the container module id.
 * Returns null if no matching extension is registered.
 * 
 */
public class YRCMenuManager {
	private static final String MODULE_ID  = "moduleId";

	private static final String EXTN_POINT = "com.pelmevel.yfc.rcp.YRCMenuDisplayer";

	private static IYRCMenuDisplayer menuDisplayer;

	private static boolean loadedExtensionPoints = false;

	static void loadExtensionPoint() {
		// Set first, so an empty or failed lookup is not repeated on later calls.
		loadedExtensionPoints = true;
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] eles = reg.getConfigurationElementsFor(EXTN_POINT);		
		if(eles == null ||eles.length < 1){
			return;
		}
		// Elements are tried in the order this sort leaves them, and the first matching one that
		// loads wins.
		YRCAutoLoaderManager.getInstance().sort(eles, false);
		for(int i=0;i<eles.length;i++){
			if (eles[i].getAttribute(MODULE_ID).equals(YRCApplicationContainerUtils.getContainerModuleCode())){
				
				YRCPlatformUI.trace("Class to load: " + eles[i].getAttribute("class"));
				try {
					menuDisplayer = (IYRCMenuDisplayer) eles[i]
							.createExecutableExtension("class");
					// On CoreException the loop goes on to the next element with the same
					// moduleId.
					return;
				} catch (CoreException e) {
					YRCPlatformUI.trace("Failed to load the menu displayer for the extension point.", e);
				}
			}
		}
	}
	public static IYRCMenuDisplayer getMenuDisplayer() {
		if (!loadedExtensionPoints) {
			loadExtensionPoint();
		}
		return menuDisplayer;
	}

}
