/*
 * Runs the application initializers contributed to the YRCApplicationInitializer extension point,
 * in the order produced by the auto loader's sort. Each element's class attribute is instantiated
 * and initalize is called on it. A failure in one initializer is traced, and the loop moves on to
 * the next.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCApplicationInitializer;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class YRCApplicationInitializationManager {

	private static final String EXTN_POINT = "com.pelmevel.yfc.rcp.YRCApplicationInitializer";
	
	public static void loadExtensionPoints(){
		IExtensionRegistry registry = Platform.getExtensionRegistry();
	    IConfigurationElement[] eles = registry.getConfigurationElementsFor(EXTN_POINT);
	    if (eles != null) {
	    	// Sorts the array in place, so the loop below follows the sorted order.
	    	YRCAutoLoaderManager.getInstance().sort(eles, false);
	      for (int i = 0; i < eles.length; i++) {
	    	  YRCPlatformUI.trace("Class to load: " +	eles[i].getAttribute("class"), eles[i].getValue());
	    	  try {
	    		// A class that does not implement IYRCApplicationInitializer fails the cast; that
	    		// failure is caught and traced like any other.
	    		IYRCApplicationInitializer appInitializer = (IYRCApplicationInitializer)	eles[i].createExecutableExtension("class");
	    		appInitializer.initalize();
	    	  }
	    	  catch (Exception e) {
	    		  YRCPlatformUI.trace("Failed to load the application initializer extension point.", e);
	    	  }
	      }
	    }
	}
}
