/*
 * Loads client properties once, when the class initialises: the plugin's /client.properties first,
 * then /extn/client.properties on top, so extension values win. All callers share the single
 * Properties object, which setClientProperty can extend later.
 */
package com.pelmevel.yfc.rcp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

public class YRCClientPropertiesManager {
	private static Properties clientProperties = new Properties();

	static{
	    Class cls = YRCPlugin.class;
		// Both paths start with a slash, so they are resolved from the root of the class loader
		// that loaded YRCPlugin.
		loadResource(cls,"/client.properties",false);
		loadResource(cls,"/extn/client.properties",true);
	}
	
	private static void loadResource(Class cls, String name, boolean isExtn) {
		InputStream is = cls.getResourceAsStream(name);
		// A missing file is only traced, and loading continues with whatever has been read so far.
		if(null==is){
            if (YRCPlatformUI.isTraceEnabled()) {
                YRCPlatformUI.trace(new StringBuffer("file '").append(name).append("' not found.").toString());
            }
		}else{
			if(!isExtn){
				load(clientProperties, name,is);
			}else{
				// Loading extension entries into a separate map lets each put report a replaced
				// key, which is traced and, in debug mode, shown as an error dialog.
				Properties extnProperties = new Properties();
				load(extnProperties,name,is);
				for (Iterator iterator = extnProperties.keySet().iterator(); iterator
						.hasNext();) {
					String property = (String) iterator.next();
					if(null!=YRCClientPropertiesManager.clientProperties.put(property, extnProperties.get(property))){
						traceAndDebug(new StringBuffer("the previous value for the key '").append(property).append("' is overriden in by \"/extn/client.properties\"").toString());
					}
				}
			}
		}
	}

	private static void traceAndDebug(String msg) {
        if (YRCPlatformUI.isTraceEnabled()) {
            YRCPlatformUI.trace(msg);
        }
        if (YRCPlatformUI.isDebugMode()) {
            YRCPlatformUI.showError("Error", msg);
        }
	}

	private static void load(Properties properties,String name,InputStream is) {
		try {
			properties.load(is);
		} catch (IOException e) {
			// A read failure is traced rather than thrown, so class initialisation still succeeds.
			traceAndDebug(new StringBuffer("error while loading file : ").append(name).append("in plugin com.pelmevel.yfc.rcp").toString());
		}
	}

	/**
	 * does nothing if the key already exists and overrideIfExists is false
	 */
	public static void setClientProperty(String key,String value,boolean overrideIfExists){
		if(overrideIfExists || !clientProperties.containsKey(key)){
			clientProperties.put(key, value);
		}
	}
	public static Properties getClientProperties(){
		return clientProperties;
	}
}
