package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCDateTimeUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is responsible to manage Yantra System Properties.
 * 
 */
public class YRCYfsSystemPropertyManager {

	/**
	 * Yantra System Property key - yfs.install.date.bcmode
	 */
	public static final String ID_PROP_BCMODE = "yfs.install.date.bcmode";
	private static final String ID_PROP_ACTIVITY = "yfs.activity.events.enabled";
	
	private static YRCYfsSystemPropertyManager _instance = new YRCYfsSystemPropertyManager();
	/**
	 * Caches every property loaded so far; later loads overwrite keys but never clear old ones.
	 */
	private Map propertiesMap = new HashMap(); 
	
	private YRCYfsSystemPropertyManager() {
		super();
	}
	
	/**
	 * @return the single instance of this manager
	 */
	public static YRCYfsSystemPropertyManager getInstance()
	{
		return _instance;
	
	}

	/**
	 * Caches the given system properties and applies the ones used on the client.
	 * 
	 * @param yfsSystemProperties
	 *            the document whose child elements carry key and value attributes
	 */
	public void loadProperties(Document yfsSystemProperties) 
	{
		if(yfsSystemProperties != null)
		{
			for (Iterator itr = YRCXmlUtils
					.getChildren(yfsSystemProperties.getDocumentElement()); itr.hasNext();) 
			{
				Element propertyElement = (Element) itr.next();
				// A property element missing key or value is stored under or with an empty string,
				// as getAttribute returns for absent attributes.
				propertiesMap.put(propertyElement.getAttribute("key"),propertyElement.getAttribute("value"));
			}
			
			String dateMode = (String) propertiesMap.get(ID_PROP_BCMODE);
			// Only exactly "Y" turns on the old install-date handling; any other value leaves it
			// off.
			if ("Y".equals(dateMode)) {
				// Old Date Format stored in Database will be handled, and
				// new rcp will be informed that, it is Old Date Format and
				// it should work as old date format
				YRCDateTimeUtils.handleOldInstallDateFormat();
			}
			
			// As this property yfs.activity.events.enabled, applicable at the
			// server level, it will be cached at client also, so that it is
			// known at client side also(UI since multiple screens).
			String activityEnabled = (String) propertiesMap.get(ID_PROP_ACTIVITY);
			// Activity tracking is turned on when the property is absent or true; a false value
			// leaves the current setting as it is rather than turning it off.
			if(YRCPlatformUI.isVoid(activityEnabled)||YRCXmlUtils.getBoolean(activityEnabled)){
				YRCActivityEventManager.setActivityTrackingEnabled(true);
			}
		}			
	}

	public String getProperty(String key) {
		return (String) propertiesMap.get(key);
	}
	
}
