package com.obbenor.ui.web.framework;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *   This class will be used by the framework to maintain 
 *   pool of attributes that are to be stored in users local browser.
 *   
 *   This will allow the application developer to store information that is specific 
 *   to his mashup in the browser for the longer time.
 *   
 *   Storing in local session simply means passing the attributes beck an forth
 *   in the request and response.
 *      
 */

@SuppressWarnings("unchecked")
public class SCUILocalSession {

	/** The hash map to store all the atributes for the current mashup. */
	private Map attrributeMap = new HashMap();

	/**
	 * This returns the iterator of set of attribute names.
	 * 
	 * @return Iterator of attribute name set
	 */
	public Iterator getAttributeNames() {
		// The iterator reads the live key set; changing the map while iterating throws
		// ConcurrentModificationException.
		return attrributeMap.keySet().iterator();
	}

	public Object getAttribute(String name) {
		return attrributeMap.get(name);
	}

	/**
	 * Use this method to add the attributes per mashup into the local session.
	 * 
	 * @param name
	 * @param value
	 */
	public void setAttribute(String name, Object value) {
		// Setting an existing name replaces its value.
		attrributeMap.put(name, value);
	}

	/**
	 * Remove the attribute contained in the mashup specific local session.
	 */
	public void removeAttribute(String name) {
		attrributeMap.remove(name);
	}

}
