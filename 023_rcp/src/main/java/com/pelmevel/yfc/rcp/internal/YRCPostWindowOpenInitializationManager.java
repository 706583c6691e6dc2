/*
 * Runs every initializer contributed to the post window open extension point: elements are ordered
 * by YRCAutoLoaderManager, each class attribute is instantiated and its postWindowOpen is called.
 * A failure in one initializer is traced and the loop goes on to the next.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCPostWindowOpenInitializer;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class YRCPostWindowOpenInitializationManager {

	private static final String	EXTN_POINT	= "com.pelmevel.yfc.rcp.YRCPostWindowOpenInitializer";

	/**
	 * Walks through all the post window open initializers configured in the
	 * application and calls each of them in sorted order.
	 */
	public static void loadExtensionPoints() {

		IConfigurationElement[] eles = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(EXTN_POINT);

		// The order produced here is the order the initializers run in.
		YRCAutoLoaderManager.getInstance().sort(eles, false);

		if (eles != null) {

			for (int i = 0; i < eles.length; i++) {
				YRCPlatformUI.trace("Class to load: "
						+ eles[i].getAttribute("class"), eles[i].getValue());
				try {
					IYRCPostWindowOpenInitializer appInitializer = (IYRCPostWindowOpenInitializer) eles[i]
							.createExecutableExtension("class");
					appInitializer.postWindowOpen();

				} catch (Exception e) {
					YRCPlatformUI
							.trace("Failed to load the post window open initializer extension point.",
									e);
				}
			}
		}
	}
}
