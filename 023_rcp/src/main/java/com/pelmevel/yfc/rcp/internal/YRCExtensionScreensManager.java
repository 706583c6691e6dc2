/*
 * Reads extension points into lists of YRCExtensionScreen, caches each list by extension point id,
 * and picks one screen whose filter matches a request. The three getters share one path:
 * readExtensionPoint, getMatchingScreen, then a stored value, a class built from the element, or a
 * panel built with a parent and style. Each returns null when nothing matches.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;

public class YRCExtensionScreensManager {	
	
	/**
	 * Extension point id to its parsed screen list; an id is parsed once, so a later call with a
	 * different root element name still gets the first parse.
	 */
	private static HashMap parsedExtensionPoints = new HashMap();
		
	public static void readExtensionPoint(String extensionPointName, String extensionRootElementName){
		if(parsedExtensionPoints.containsKey(extensionPointName)){
			return;
		}
		ArrayList extensionScreens = new ArrayList();						
		IConfigurationElement extensionPointElements[] = Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPointName);	
		for(int i = 0; i < extensionPointElements.length;i++){
			IConfigurationElement extensionElements[] = null;
			// With no root element name each configuration element is itself a screen; otherwise
			// only its children with that name are, and elements without such children add
			// nothing.
			if(YRCPlatformUI.isVoid(extensionRootElementName)){
				extensionElements = new IConfigurationElement[1];
				extensionElements[0] = extensionPointElements[i];
			}else{
				extensionElements = extensionPointElements[i].getChildren(extensionRootElementName);
			}
			if(extensionElements!=null&&extensionElements.length!=0){
				for (int j = 0; j < extensionElements.length; j++) {
					YRCExtensionScreen extensionScreen = new YRCExtensionScreen(extensionElements[j], extensionPointName);
					extensionScreens.add(extensionScreen);
				}
			}else{
				continue;
			}
		}
		parsedExtensionPoints.put(extensionPointName, extensionScreens);
	}
	
	public static String getExtensionPointString(String extensionPointId,String extensionRootElementName,String extensionValueName,HashMap extensionFilterMap){
		readExtensionPoint(extensionPointId, extensionRootElementName);
		ArrayList extensionScreens = (ArrayList)parsedExtensionPoints.get(extensionPointId);
		if(extensionScreens==null){
			return null;
		}
		YRCExtensionScreen extensionScreen = getMatchingScreen(extensionScreens, extensionFilterMap);
		if(extensionScreen==null){
			return null;
		}
		return extensionScreen.getExtensionValue(extensionValueName);
	}
	
	/**
	 * Creates the class of the first extension matching the given filter,
	 * or returns null if none matches.
	 */
	public static Object getExtensionPointClass(String extensionPointId,String extensionRootElementName,HashMap extensionFilterMap){
		readExtensionPoint(extensionPointId, extensionRootElementName);
		ArrayList extensionScreens = (ArrayList)parsedExtensionPoints.get(extensionPointId);
		if(extensionScreens==null){
			return null;
		}
		YRCExtensionScreen extensionScreen = getMatchingScreen(extensionScreens, extensionFilterMap);
		if(extensionScreen==null){
			return null;
		}
		return extensionScreen.createExtensionPointClass();
	}
	
	public static Object getExtensionPointPanel(String extensionPointId, String extensionRootElementName, HashMap extensionFilterMap, Composite parent, int style) {			
		readExtensionPoint(extensionPointId, extensionRootElementName);
		ArrayList extensionScreens = (ArrayList)parsedExtensionPoints.get(extensionPointId);
		if(extensionScreens==null){
			return null;
		}
		YRCExtensionScreen extensionScreen = getMatchingScreen(extensionScreens, extensionFilterMap);
		if(extensionScreen==null){
			return null;
		}
		return extensionScreen.createExtensionPointClass(parent, style);
	}
	
	// Screens from extension plugins take precedence over the others
	private static YRCExtensionScreen getMatchingScreen(ArrayList extensionScreens, HashMap extensionFilterMap){
		// The flag is needed because after an unmatched loop the variable still holds the last
		// screen checked.
		YRCExtensionScreen extensionScreen = null;
		boolean matchFound = false;
		for (int i = 0; i < extensionScreens.size(); i++) {
			extensionScreen = (YRCExtensionScreen)extensionScreens.get(i);
			if(!extensionScreen.isExtensionPlugin()){
				continue;
			}
			if(extensionScreen.matchesFilter(extensionFilterMap)) {
				matchFound = true;
				break;
			}
		}
		if(matchFound){
			return extensionScreen;
		}
		// Only reached when no extension plugin screen matched; list order decides within each
		// pass, so for [A core, B extension] both matching, B is chosen.
		for (int i = 0; i < extensionScreens.size(); i++) {
			extensionScreen = (YRCExtensionScreen)extensionScreens.get(i);
			if(extensionScreen.isExtensionPlugin()){
				continue;
			}
			if(extensionScreen.matchesFilter(extensionFilterMap)) {
				matchFound = true;
				break;
			}
		}
		if(matchFound){
			return extensionScreen;
		}
		return null;
	}	
}
