/*
 * Lazily finds, instantiates and caches the container toolbar provider registered for the current
 * container module. The first call to getToolbarProvider runs the registry lookup. Later calls
 * return the cached provider, or null if none matched or loaded.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCAutoLoaderManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class YRCContainerToolbarManager {

	private static final String MODULE_ID = "moduleId"; //$NON-NLS-1$

	private static final String EXTN_POINT = "com.pelmevel.yfc.rcp.YRCContainerToolbarProvider"; //$NON-NLS-1$
	
	private static IYRCContainerToolbarProvider toolbarProvider;
	private static boolean loadedExtensionPoints = false;
	
	static void loadExtensionPoint() {
		// The flag is set before the lookup, so the registry is read at most once, even when
		// nothing is found.
		loadedExtensionPoints = true;
		IConfigurationElement[] eles = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(EXTN_POINT);
		
		if( eles == null || eles.length < 1){
			return;
		}
		
		// Ordering the elements first decides which matching registration gets tried first.
		YRCAutoLoaderManager.getInstance().sort(eles, false);
		
		for (int i = 0; i < eles.length; i++) {
			
			// A registration is used only when its moduleId equals the container module code.
			if (eles[i].getAttribute(MODULE_ID).equals(
				YRCApplicationContainerUtils.getContainerModuleCode())) {
				
				YRCPlatformUI.trace("Class to load: "  //$NON-NLS-1$
						+ eles[i].getAttribute("class"), eles[i].getValueAsIs()); //$NON-NLS-1$

				// the first provider that loads wins; on failure the next matching one is tried
				try {
					toolbarProvider = (IYRCContainerToolbarProvider)eles[i]
							.createExecutableExtension("class"); //$NON-NLS-1$
					return;
				} catch (CoreException e) {
					YRCPlatformUI.trace("Failed to load the application toolbar provider extension point.", e); //$NON-NLS-1$
				}
			}
			
		}
	}

	public static IYRCContainerToolbarProvider getToolbarProvider() {
		if( !loadedExtensionPoints ){
			loadExtensionPoint();
		}
		return toolbarProvider;
	}
}
