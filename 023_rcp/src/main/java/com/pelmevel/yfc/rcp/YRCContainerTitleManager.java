/*
 * Finds, instantiates and caches the container title header provider registered for the current
 * container module. getTitleProvider runs the registry lookup on its first call only.
 * customTitleHeaderRequired reads the cached field without loading, so it reports false until
 * getTitleProvider has run and found a provider.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCAutoLoaderManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class YRCContainerTitleManager {

	private static final String MODULE_ID = "moduleId"; //$NON-NLS-1$

	private static final String EXTN_POINT = "com.pelmevel.yfc.rcp.YRCContainerTitleProvider"; //$NON-NLS-1$
	
	private static IYRCContainerTitleHeader titleProvider;
	private static boolean loadedExtensionPoints = false;
	
	static void loadExtensionPoint() {
		// The flag is set before the lookup, so an empty registry or a failed instantiation is not
		// retried and later calls return null.
		loadedExtensionPoints = true;
		IConfigurationElement[] eles = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(EXTN_POINT);
		
		if( eles == null || eles.length < 1){
			return;
		}
		
		// The elements are ordered before the scan, so this ordering decides which matching
		// registration is tried first.
		YRCAutoLoaderManager.getInstance().sort(eles, false);
		
		for (int i = 0; i < eles.length; i++) {
			
			// Only registrations whose moduleId equals the container module code are considered.
			if (eles[i].getAttribute(MODULE_ID).equals(
				YRCApplicationContainerUtils.getContainerModuleCode())) {
				
				YRCPlatformUI.trace("Class to load: "  //$NON-NLS-1$
						+ eles[i].getAttribute("class"), eles[i].getValueAsIs()); //$NON-NLS-1$

				// the first provider that loads wins; on failure the next matching one is tried
				try {
					titleProvider = (IYRCContainerTitleHeader)eles[i]
							.createExecutableExtension("class"); //$NON-NLS-1$
					return;
				} catch (CoreException e) {
					YRCPlatformUI.trace("Failed to load the application toolbar provider extension point.", e); //$NON-NLS-1$
				}
			}
			
		}
	}

	public static IYRCContainerTitleHeader getTitleProvider() {
		if( !loadedExtensionPoints ){
			loadExtensionPoint();
		}
		
		return titleProvider;
	}
	
	public static boolean customTitleHeaderRequired(){
		return (titleProvider != null);
	}
	
}
