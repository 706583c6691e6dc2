package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCAutoLoaderManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class YRCGenericExtnPointReader {
	
	/**
	 * Cache of sorted elements per extension point id. It is a plain HashMap with no
	 * synchronisation, so concurrent first loads may race.
	 */
	private static Map<String, IConfigurationElement[]> genericExtnMap = new HashMap<String, IConfigurationElement[]>();
	
	/**
     * Generic call to load an extension point, sort its configuration elements and cache them.
     * @param extnPoint
     * @return the configuration elements, or null if loading failed
     */
    public static IConfigurationElement[] loadExtensionPoint(String extnPoint) 
    {
    	IConfigurationElement[] eles = null;
    	try{
	    	// Cached arrays are returned as they are, so a caller that changes one changes it for
	    	// every later caller.
	    	if(genericExtnMap.containsKey(extnPoint))
	    		return genericExtnMap.get(extnPoint);
	    	
	    	eles = Platform.getExtensionRegistry().getConfigurationElementsFor(extnPoint);
	    	YRCAutoLoaderManager.getInstance().sort(eles, false);
            genericExtnMap.put(extnPoint, eles);
    	}catch(Exception e){
   		 if ( YRCPlatformUI.isTraceEnabled() ){
         	YRCPlatformUI.trace( "YRCGenericExtnPointReader.loadExtensionPoint(): Exception ... ", e );
         }
   		 // Failures are not cached, so the next call tries again.
   		 eles = null;
   	 }
    	
        return eles;
    }
	

}
