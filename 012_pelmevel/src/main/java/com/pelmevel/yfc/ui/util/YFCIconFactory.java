/*
 * Loads Swing icons by name from locale-specific jar files found on the context class loader, and
 * can also fall back to plain classpath resources. The constructor resolves a base jar, and
 * addIconJar puts further jars ahead of it in the search list. getIcon tries each jar in list
 * order and caches results by icon name in a synchronized map shared by all jars. Errors while
 * loading jars or icons are wrapped in YFCException and not rethrown. An unresolvable icon throws
 * only on the classpath path.
 */
package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.util.YFCException;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarFile;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class YFCIconFactory {

	//Map of (iconName, Icon)
	Map iconMap = Collections.synchronizedMap(new HashMap());
	/**
	 * Jars are searched from index 0 upward, so jars added later are found first.
	 */
	List aList = new ArrayList();
	JarFile basejar = null;
	String resourceName = null;
	/**
	 * Enables the classpath lookup used when no jar provides the icon.
	 */
	boolean checkClasspath = false;

	public YFCIconFactory(String aResourceName, Locale l) {
		this(aResourceName, l, false);
	}

	public YFCIconFactory(String aResourceName, Locale l, boolean doCheckClasspath) {
		checkClasspath = doCheckClasspath;
		resourceName = aResourceName;
        URL url = null;
		try {
			url = getURL(resourceName, l);
			if (url != null) {
				basejar = YFCUIUtils.getJarFileForURL(url);
				aList.add(basejar);
			}
		}
		catch (Exception ex) {
			// Failure is only reported. The factory remains usable, and an empty jar list returns
			// null unless classpath lookup is on.
			YFCException yex = new YFCException(ex);
			yex.setAttribute("ResourceName", resourceName);
            yex.setAttribute("JarFile", "" + basejar);
            yex.setAttribute("URL", "" + url);
			yex.printStackTrace();
		}
	}

	private Icon getIcon(JarFile jar, String iconName) {
		if ((jar == null)){
			return null;
		}
		
		// The cache is keyed by icon name alone, so an icon found in one jar is returned for that
		// name regardless of which jar is asked later.
		Icon retVal = (Icon) iconMap.get(iconName);
		if (retVal == null) {
			try {
				retVal = YFCUIUtils.getIcon(jar, iconName);
			}
			catch (Exception ex) {
				YFCException yex = new YFCException(ex);
				yex.setAttribute("ResourceName", resourceName);
				yex.setAttribute("IconName", iconName);
				yex.setAttribute("JarFile", ""+jar);
			}
			// A null result is stored too. Because get returns null for it, the jar is tried again
			// on the next request.
			iconMap.put(iconName, retVal);
		}
		return retVal;
	}

	/**
	 * @param iconName
	 * @return javax.swing.Icon
	 */
	public Icon getIcon(String iconName) {
		Icon ret = null;
		// The loop also handles an empty list, where no jar is consulted.
		if (aList.size() != 1) {
			for (int i = 0; i < aList.size(); i++) {
				Icon ico = getIcon( (JarFile) aList.get(i), iconName);
				if (ico != null) {
					ret = ico;
					break;
				}
			}
		}
		else {
			ret = getIcon((JarFile) aList.get(0), iconName);
		}
        
        if( (ret == null) && checkClasspath && (iconName != null)){
        	
        	// Checks the cache again, since an earlier classpath lookup may already have stored
        	// the icon.
        	ret = (Icon) iconMap.get(iconName);
    		if (ret == null) {
    			java.net.URL resource = null;
    			ClassLoader cl = Thread.currentThread().getContextClassLoader();
    			resource= cl.getResource(iconName);
    			if( resource == null &&  !iconName.startsWith("/") )
    				resource = cl.getResource("/"+iconName);
    			
    			if (resource == null) {
    				resource = YFCIconFactory.class.getResource(iconName);
    				if (resource == null && !iconName.startsWith("/")) {
    					resource = YFCIconFactory.class.getResource("/" + iconName);
    				}
    				
    				if( resource==null ){
    					System.out.println("Unable to resolve "+iconName);
    					// Here a missing icon throws IllegalArgumentException instead of returning
    					// null.
    					throw new IllegalArgumentException("Unable to resolve "+iconName);
    				}
    			}
    			ret = new ImageIcon(resource);
    			iconMap.put(iconName, ret);
            }
        }
        
		return ret;
	}

	public void addIconJar(String resourceName, Locale l) {
		URL url = null;
        try {
            url = getURL(resourceName, l);
			if (url != null) {
				JarFile x = YFCUIUtils.getJarFileForURL(url);
                // Inserting at the front gives this jar priority over every jar already in the
                // list.
                aList.add(0, x);
			}
		}
		catch (Exception ex) {
			YFCException yex = new YFCException(ex);
            yex.setAttribute("ResourceName", resourceName);
            yex.setAttribute("JarFile", ""+resourceName);
            yex.setAttribute("URL", "" + url);
			yex.printStackTrace();
		}
	}

	private URL getURL(String aResourceName, Locale l) {
		//it's not certain that we will get the resourceName with the .Jar extension.
		String resourceName = aResourceName;
		// Cuts the name at the first ".jar", so "icons.jar" becomes "icons".
		int index = resourceName.indexOf(".jar");
		if (index != -1) {
			resourceName = resourceName.substring(0, index);
		}
		//if this is a webContext application, we need to get rid of first "/"
		if (YFCUIUtils.getContextPath() != null) {
			if (resourceName.startsWith("/")) {
				resourceName = resourceName.substring(1);
			}
		}

		// Tries the most specific name first. For "icons" with locale es_ES_Traditional, the names
		// tried are "icons_es_ES_Traditional.jar", "icons_es_ES.jar", "icons_es.jar" and then
		// "icons.jar".
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		URL retVal = cl.getResource(resourceName + "_" + l.getLanguage() 
				+ "_" + l.getCountry() + "_" + l.getVariant() + ".jar");

		if (retVal == null) {
			retVal = cl.getResource(resourceName + "_" + l.getLanguage() 
					+ "_" + l.getCountry() + ".jar");
		}

		if (retVal == null) {
			retVal = cl.getResource(resourceName + "_" + l.getLanguage() + ".jar");
		}

		if (retVal == null) {
			retVal = cl.getResource(resourceName + ".jar");
		}

		// Null when no candidate jar exists.
		return retVal;
	}
}
