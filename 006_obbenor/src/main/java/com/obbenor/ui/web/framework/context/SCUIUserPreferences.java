package com.obbenor.ui.web.framework.context;

import com.obbenor.ui.web.framework.SCUITheme;
import com.obbenor.ui.web.framework.extensions.ISCUILocale;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Object that stores information about user specific preferences.
 */
public class SCUIUserPreferences implements Serializable {		
	private static final long serialVersionUID = 9162946691719914722L;
	private SCUITheme theme = null;
	private ISCUILocale locale = null;
	private HashMap userPreferenceProperties = null;
	
	/**
	 * Gets the locale for the given user. 
	 * 
	 * @return The ISCUILocale or null if not set previously
	 */
	public ISCUILocale getLocale() {
		return locale;
	}	
	
	/**
	 * Get the given property value for the given user
	 * 
	 * @param name
	 * @return
	 */
	public Object getProperty(String name) {
		// The property map is created lazily, so a lookup before any setProperty returns null
		// instead of throwing.
		if (userPreferenceProperties == null){
			return null;
		}
		return userPreferenceProperties.get(name);
	}
	
	/**Returns the user preference property map
	 * @return
	 */
	public HashMap getPropertyMap(){
		// This may return null if no property has been set and no map has been assigned. The
		// returned map is the live field, so changes to it alter these preferences.
		return userPreferenceProperties;
	}
	
	/**
	 * Gets the theme for the given user. 
	 * 
	 * @return The SCUITheme or null if not set previously
	 */
	public SCUITheme getTheme() {
		return theme;
	}
	
	public void setLocale(ISCUILocale locale) {
		this.locale = locale;
	}
		
	/**
	 * Set the given property along with its value for the given user.
	 * 
	 * @param name
	 * @param value
	 */
	public void setProperty(String name, Object value) {
		// The map is created on the first set, so setProperty works even after
		// setPropertyMap(null).
		if (userPreferenceProperties == null) {
			userPreferenceProperties = new HashMap();
		}

		userPreferenceProperties.put(name, value);
	}
	
	/**Sets the user preference property map
	 * @param userPreferenceProperties
	 */
	public void setPropertyMap(HashMap userPreferenceProperties){
		// The passed map is stored as is, not copied, and null is accepted.
		this.userPreferenceProperties = userPreferenceProperties;
	}
		
	/**
	 * Sets the current theme to be used by a particular user.
	 * 
	 * @param theme
	 */	
	public void setTheme(SCUITheme theme) {
		this.theme = theme;
	}
	
}
