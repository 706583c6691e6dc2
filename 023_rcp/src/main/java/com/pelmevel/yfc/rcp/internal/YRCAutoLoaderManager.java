/*
 * Creates the classes declared on the plugin auto-loader extension point in ascending load order,
 * and keeps a map from each declaring plugin id to its order. loadAutoLoaderExtensions fills that
 * static map, drops declarations that have no class or a non-numeric order, sorts the rest with
 * LoadOrderComparator and creates each class. isExtensionPlugin and getExtensionPluginIdList read
 * the same map, so they only reflect plugins seen by that call.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class YRCAutoLoaderManager {
	private static final String AUTO_LOADER_EXTN_PT = "com.pelmevel.yfc.rcp.YRCPluginAutoLoader";
	private static YRCAutoLoaderManager _instance = new YRCAutoLoaderManager();
	/**
	 * Plugins with a load order at or above this value count as extension plugins; for example,
	 * order 600 qualifies and 10 does not.
	 */
	public final static int EXTN_PLUGIN_MIN_LOADORDER = 500;
	/**
	 * Keyed by namespace identifier, so when one plugin declares several auto-loaders, the last
	 * one read decides its order.
	 */
	private static Map pluginIdLoadOrderMap =  new HashMap();			
	public static ArrayList loadOrderSequenceList = new ArrayList();
	
	
	private YRCAutoLoaderManager() {	
	}

	public void loadAutoLoaderExtensions() {
		IConfigurationElement[] eles = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(AUTO_LOADER_EXTN_PT);
		
		if(eles!=null){
			YRCPlatformUI.trace("total autoloader extn points:"+eles.length);
			 //Create a pluginid-load order mapping
			 for (int i=0; i<eles.length; i++) {
				 String cls = eles[i].getAttribute("ClassToLoad");
				 String orderStr = eles[i].getAttribute("LoadOrder");
				 YRCPlatformUI.trace("Autoload class:"+cls+"  with load order:"+orderStr);
				 // Setting the element to null instead of removing it keeps the array length; the
				 // comparator moves nulls to the end and the load loop skips them.
				 if(YRCPlatformUI.isVoid(cls)) {
						// Ignore this extension point
					 	 YRCPlatformUI.trace("Auto loader class is void. Ignoring this declaration.");
						 eles[i]=null;		 	
				 }else {
					 try{
						 String pluginId = eles[i].getNamespaceIdentifier();
						 // A missing LoadOrder also lands in the catch, because Integer.valueOf
						 // throws NumberFormatException on null as well as on non-numeric text.
						 pluginIdLoadOrderMap.put(pluginId, Integer.valueOf(orderStr));
					 }catch(NumberFormatException nfex){
						 YRCPlatformUI.trace("Load order is not a valid integer. This plugin will not be loaded.");
						 eles[i]=null;
					 }
				 }
			 }
			 
			 
			 // Every element still non-null parsed as an integer above, so the comparator's own
			 // parsing cannot fail. For orders 10, 600 and a dropped entry, the result is 10, 600,
			 // null, and equal orders keep registry order because the object sort is stable.
			 sort(eles, true);
		
			 //now all configuration elements are in the order in which they need to be loaded, instantiate them.
			 for (int i=0; i<eles.length; i++) {
				 try {
					 if(eles[i]!=null) {
						 YRCPlatformUI.trace("Loading AutoLoader class start: ",eles[i].getAttribute("ClassToLoad"));
						
						 //load class based on extension point
						 eles[i].createExecutableExtension("ClassToLoad");
						 
						 YRCPlatformUI.trace("Loading AutoLoader class completed: ",eles[i].getAttribute("ClassToLoad"));
					 }
				 } catch (Exception ex) { 
					 // A failing class is only traced, so the remaining auto-loaders are still
					 // created.
					 YRCPlatformUI.trace("Could not load class based on autoload extension.", ex);
				 }		
			 }
		}
	}
	
 /**
  * Nulls, and elements with no order, sort after all others; the flag chooses whether the order
  * comes from each element's LoadOrder attribute or from the plugin map.
  */
 public class LoadOrderComparator implements Comparator {
	 private boolean isAutoLoaderElement;
	 
	 public LoadOrderComparator (boolean isAutoLoaderElement) {
		 this.isAutoLoaderElement = isAutoLoaderElement;
	 }
	 
	 
	 public int compare(Object o1, Object o2) {
		 IConfigurationElement configEle1 = (IConfigurationElement)o1;
		 IConfigurationElement configEle2 = (IConfigurationElement)o2;
		
		 if(configEle1==null) {
			 if(configEle2==null)
				 return 0;
			 else
				 return 1;
		 }else if (configEle2==null){
			 return -1;
		 }
		
		 Integer order1 = null;
		 Integer order2 = null;
		 
		 if(isAutoLoaderElement) {
			 order1 = new Integer(configEle1.getAttribute("LoadOrder"));
			 order2 = new Integer(configEle2.getAttribute("LoadOrder"));
		 }else {
			 order1 = getLoadOrder(configEle1);
			 order2 = getLoadOrder(configEle2);
		 }
			 
		 if(order1==null) {
			 if(order2==null)
				 return 0;
			 else
				 return 1;
		 } else {
			 if(order2==null)
				 return -1;
			 else
				 return order1.compareTo(order2);
		 }
			 
		}
	 
	 /**
	  * Returns null for a plugin absent from the map, which compare places last.
	  */
	 private Integer getLoadOrder(IConfigurationElement configEle1) {
		 String pluginid =  configEle1.getNamespaceIdentifier();
		 return (Integer)getPluginIdLoadOrderMap().get(pluginid);
	 }
	 
 }
		 

	 //sorts the passed in configuration elements based on load order
	public void sort(IConfigurationElement[] eles, boolean isAutoLoaderElement) {
		Arrays.sort(eles, new LoadOrderComparator(isAutoLoaderElement));
	}
	
	public static YRCAutoLoaderManager getInstance () {
		return YRCAutoLoaderManager._instance;
	}
	
	public boolean isExtensionPlugin(String pluginId){
		Integer loadOrder = (Integer)pluginIdLoadOrderMap.get(pluginId);
		
		if(loadOrder != null){
			return (loadOrder.intValue() >= EXTN_PLUGIN_MIN_LOADORDER) ? true : false;
		}else{
			return false;
		}
	}
	                
	/**
	 * Walks the map in HashMap order, so the returned ids come in no particular sequence.
	 */
	public ArrayList getExtensionPluginIdList(){	
			ArrayList retList = new ArrayList(); 
			Iterator itr = pluginIdLoadOrderMap.keySet().iterator();
			while(itr.hasNext()){
				String pluginId = (String)itr.next();
				Integer loadOrder = (Integer)pluginIdLoadOrderMap.get(pluginId);
				if(loadOrder.intValue() >= EXTN_PLUGIN_MIN_LOADORDER){
					retList.add(pluginId);
				}
			}
			return retList;		
		}

	/**
	 * @return Returns the loadOrderSequenceList.
	 */
	public static ArrayList getLoadOrderSequenceList() {
		return loadOrderSequenceList;
	}
	/**
	 * @param loadOrderSequenceList The loadOrderSequenceList to set.
	 */
	public static void setLoadOrderSequenceList(ArrayList loadOrderSequenceList) {
		YRCAutoLoaderManager.loadOrderSequenceList = loadOrderSequenceList;
	}
	
	/**
	 * @return Returns the pluginIdLoadOrderMap.
	 */
	public static Map getPluginIdLoadOrderMap() {
		return pluginIdLoadOrderMap;
	}
}
