/*
 * Maps error codes to handlers declared under the error-handler extension point. The map is built
 * on the first getErrorHandlers call and reused afterwards; each configuration element supplies
 * its errorCode attribute as key and an instance of its class attribute as value.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCErrorHandler;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class YRCErrorExtnPointReader {

	private static final String ERROR_HANDLER_ID = "com.pelmevel.yfc.rcp.YRCErrorHandler"; //$NON-NLS-1$

	private static IYRCErrorHandler errorHandler = null;

	private static String errorCode = null;

	private static HashMap errorHandlersMap;

	private static void loadErrorHandlers() {
		errorHandlersMap = new HashMap();
		IConfigurationElement[] eles = Platform.getExtensionRegistry()
		.getConfigurationElementsFor(ERROR_HANDLER_ID);
		if (eles != null && eles.length > 0) {
			// The elements are ordered by the loader manager before the loop, and put replaces
			// earlier entries, so for a repeated errorCode the last element in that order wins.
			YRCAutoLoaderManager.getInstance().sort(eles, false);
			YRCPlatformUI.trace("total error handler extn points: " +
					eles.length);
			for (int i = 0; i < eles.length; i++) {
				errorCode = eles[i].getAttribute("errorCode"); //$NON-NLS-1$
				try {
					errorHandler = (IYRCErrorHandler) eles[i]
					                                       .createExecutableExtension("class"); //$NON-NLS-1$
					YRCPlatformUI.trace("Created error handler: " + errorHandler.getClass().getName()); //$NON-NLS-1$
				} catch (CoreException e) {
					YRCPlatformUI.trace(e);
				}

				errorHandlersMap.put(errorCode, errorHandler);

			}	
		}
	}

	public static IYRCErrorHandler getErrorHandlers(String errorCode) {
		if (errorHandlersMap == null){
			loadErrorHandlers();
		}
		return (IYRCErrorHandler)errorHandlersMap.get(errorCode);
	}
}
