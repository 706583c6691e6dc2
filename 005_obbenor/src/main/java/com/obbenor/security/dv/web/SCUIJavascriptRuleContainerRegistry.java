package com.obbenor.security.dv.web;

import com.obbenor.security.dv.SCRuleRegistry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A rule registry for the JavaScript client that also holds, per input name, the names of the
 * JavaScript validator functions the client runs ("_global_" and "_default_" as in the rules).
 */
public class SCUIJavascriptRuleContainerRegistry extends SCRuleRegistry {

	/**
	 * Guarded by this object's lock, the same lock the inherited rule methods use.
	 */
	private final HashMap<String, ArrayList<String>> jsFunctions = new HashMap<String, ArrayList<String>>();

	public synchronized void addJSFunction(String inputName, String jsFunction) {
		ArrayList<String> list = jsFunctions.get(inputName);
		if (list == null) {
			list = new ArrayList<String>();
			jsFunctions.put(inputName, list);
		}
		// Duplicates are kept, in the order added.
		list.add(jsFunction);
	}

	/**
	 * Returns a copy, and an empty list for an unknown name, never null.
	 */
	public synchronized ArrayList<String> getJSFunctions(String inputName) {
		ArrayList<String> list = jsFunctions.get(inputName);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	public ArrayList<String> getGlobalJSFunctions() {
		return getJSFunctions(GLOBAL);
	}

	public ArrayList<String> getDefaultJSFunctions() {
		return getJSFunctions(DEFAULT);
	}
}
