/*
 * Resolves a YRCDataFormatter for an attribute binding from extensions contributed to the data
 * formatter extension point, loaded on first use.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCDataFormatter;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class YRCDataFormatterManager {

	private static final String EXTN_POINT = "com.pelmevel.yfc.rcp.YRCDataFormatter";
	
	private static HashMap extensionFormattersMap = new HashMap();
	
	private static boolean isLoaded = false;
	
	private static void loadExtensionPoints()
	{
		IConfigurationElement[] eles = 
			Platform.getExtensionRegistry().getConfigurationElementsFor(
					"com.pelmevel.yfc.rcp.YRCDataFormatter");
		if (eles != null)
		{
			// Sorted before insertion, so among extensions with the same attributeBinding the last
			// one after sorting is kept.
			YRCAutoLoaderManager.getInstance().sort(eles,false);
			for (int i=0; i<eles.length; i++)
			{
				YRCPlatformUI.trace("Class to Load:" + 
						eles[i].getAttribute("abstract class"), eles[i].getValue());
				try 
				{
					String attBinding;
					YRCDataFormatter dataFormatter = (YRCDataFormatter) eles[i].createExecutableExtension("class");
					attBinding = eles[i].getAttribute("attributeBinding");
					extensionFormattersMap.put(attBinding, dataFormatter);
				}
				catch ( Exception e ) 
				{
					// A failing extension is traced and skipped, and the remaining ones still
					// load.
					YRCPlatformUI.trace("Failed to load the data formatter extension point", e);
				}
			}
		}
	}
	
	public static YRCDataFormatter getDataFormatter(String attributeBinding){
		if(!isLoaded)
		{
			loadExtensionPoints();
			isLoaded = true;
		}
		// An exact binding match wins; otherwise the text after the last "@" is tried. For
		// example, "A@B" splits into "A" and "B", and the lookup uses "B". A binding with no "@"
		// is looked up again unchanged and yields null if absent.
		if(extensionFormattersMap.containsKey(attributeBinding))
		{
			return (YRCDataFormatter) extensionFormattersMap.get(attributeBinding);
		}
		final StringTokenizer tokenizer=new StringTokenizer(attributeBinding,"@");
		while(tokenizer.hasMoreTokens())
		{
			attributeBinding = tokenizer.nextToken();
		}
		final YRCDataFormatter dataFormatter =(YRCDataFormatter) extensionFormattersMap.get(attributeBinding);
		return dataFormatter;
	}
	
}
