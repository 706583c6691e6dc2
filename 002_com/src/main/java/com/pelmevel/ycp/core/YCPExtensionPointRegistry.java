/*
 * Replaces the shared YFCExtensionPointRegistry instance when the class loads. It keeps, for each
 * extension point name, its YCPExtensions in registration order. invokeExtensions runs them in
 * that order and skips any extension that a registered EPFilter rejects. Filters are kept both by
 * id in a map and in a copy-on-write list that invokeExtensions iterates. Registering a filter
 * with an id already in use replaces the filter held under that id.
 */
package com.pelmevel.ycp.core;

import com.pelmevel.shared.ycp.YCPExtension;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class YCPExtensionPointRegistry extends YFCExtensionPointRegistry{
	
	/**
	 * A single false from any filter skips that extension for that invocation only.
	 */
	public interface EPFilter {
		public boolean isExtensionEnabled(String extensionPoint, YCPExtension extension);
	}
	
	static {
		// getInstance casts the inherited instance set here, so the cast holds while this registry
		// remains installed.
		setInstance(new YCPExtensionPointRegistry());
	}
	
	/**
	 * Copy-on-write lets invokeExtensions iterate filters while they are added or removed;
	 * epFilterRef maps ids to filters under its own lock.
	 */
	private List<EPFilter> epFilterList = new CopyOnWriteArrayList<EPFilter>();
	private Map<String, EPFilter> epFilterRef = new HashMap<String, EPFilter>();
	private Map extensionMap = new HashMap();

	private YCPExtensionPointRegistry() {
	}
	
	public static YCPExtensionPointRegistry getInstance(){
		return (YCPExtensionPointRegistry)instance;
	}
	
	/**
	 * Extensions are appended, so registering the same one twice makes it run twice.
	 */
	public void registerExtension(String extensionPoint, YCPExtension extension) {
		if (extensionMap.containsKey(extensionPoint)) {
			List extensionList = (List) extensionMap.get(extensionPoint);
			extensionList.add(extension);
		} else {
			List extensionList = new ArrayList();
			extensionList.add(extension);
			extensionMap.put(extensionPoint, extensionList);
		}
	}
	
	
	/**
	 * Returns the stored list itself, or null for an extension point with no registrations.
	 */
	public List getExtensions(String extensionPoint) {
		return (List) extensionMap.get(extensionPoint);
	}

	@Override
	public boolean isImplemented(String extensionPoint) {
		return extensionMap.containsKey(extensionPoint);
	}
	
	public void invokeExtensions(YFSContext oEnv, String extensionPoint,
			Object context){
		// Defaults throwException to true, so the first failing extension stops the rest.
		invokeExtensions(oEnv, extensionPoint, context, true);
	}
	
	public void invokeExtensions(YFSContext oEnv,String extensionPoint,
			Object context, boolean throwException) {
		List extensionList = getExtensions(extensionPoint);
		if (YFCObject.isVoid(extensionList)) {
			return;
		}
		Iterator i = extensionList.iterator();

		while (i.hasNext()) {
			YCPExtension extension = (YCPExtension) i.next();
			boolean shouldExecute = true;
			for (EPFilter filter : epFilterList) {
				if(!filter.isExtensionEnabled(extensionPoint, extension)) {
					shouldExecute = false;
					break;
				}
			}
			if(shouldExecute) {
			 // With throwException true, an exception from contribute propagates and ends the
			 // loop; with false it is printed and the remaining extensions still run.
			 if (throwException)
				extension.contribute(oEnv, extensionPoint, context);
			 else {
				 try {
					extension.contribute(oEnv, extensionPoint, context);
				} catch (Exception ex ){
					ex.printStackTrace();
				}
			 }
			}
			
		}
	}
	
	@Override
	public void invokeExtensions(YFCDBContext ctx, String extensionPoint,
			Object context) {
		invokeExtensions(ctx, extensionPoint, context, true);
	}
	
	@Override
	public void invokeExtensions(YFCDBContext ctx, String extensionPoint,
			Object context, boolean throwException){
		// The cast throws ClassCastException when ctx is not a YFSContext.
		invokeExtensions((YFSContext)ctx, extensionPoint, context, throwException);
	}
	
	public void addExtensionFilter(EPFilter filter) {
		// The id defaults to the filter's class name, so a second filter of the same class
		// replaces the first.
		addExtensionFilter(filter.getClass().getName(), filter);
	}

	public void addExtensionFilter(String id, EPFilter filter) {
		synchronized (epFilterRef) {
			// A different filter previously under this id is removed from the list after the new
			// one is added.
			EPFilter old = epFilterRef.put(id, filter);
			epFilterList.add(filter);
			if (old != null && old != filter) {
				epFilterList.remove(old);
			}
		}
	}

	/**
	 * Returns false when no filter is registered under the id.
	 */
	public boolean removeExtensionFilter(String id) {
		synchronized (epFilterRef) {
			EPFilter old = epFilterRef.remove(id);
			if (old == null)
				return false;
			else
				epFilterList.remove(old);
		}
		return true;
	}
	

}
