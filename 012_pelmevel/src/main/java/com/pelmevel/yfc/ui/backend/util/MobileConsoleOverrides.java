package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The mobile console's overrides of its forms, loaded at start (ConsoleUIInitializer): each
 * override document holds resources (by name), their forms (by name, with the form's own
 * attributes such as onloadaction or defaultfocusfield) and the forms' fields (by name, with the
 * attributes that replace the field's). getResourcesMap gives resource name -> (form name ->
 * (field name -> attributes), form name + "Attributes" -> form attributes).
 */
public class MobileConsoleOverrides {

	private static final Map resourcesMap = new HashMap();

	public static synchronized void loadMobileResourceOverrides(YFCElement overrides) {
		if (overrides == null)
			return;
		for (Iterator r = overrides.getChildren(); r.hasNext();) {
			YFCElement resource = (YFCElement) r.next();
			// A resource named in several override documents keeps one forms map, so later loads
			// add to it.
			Map formsMap = (Map) resourcesMap.get(resource.getAttribute("name"));
			if (formsMap == null) {
				formsMap = new HashMap();
				resourcesMap.put(resource.getAttribute("name"), formsMap);
			}
			for (Iterator f = resource.getChildren(); f.hasNext();) {
				YFCElement form = (YFCElement) f.next();
				String formName = form.getAttribute("name");
				Map fieldsMap = new HashMap();
				for (Iterator fl = form.getChildren(); fl.hasNext();) {
					YFCElement field = (YFCElement) fl.next();
					fieldsMap.put(field.getAttribute("name"), new HashMap(field.getAttributes()));
				}
				// A form named again replaces its earlier fields as a whole. The old and new
				// fields are not merged.
				formsMap.put(formName, fieldsMap);
				// The form's own attributes sit beside its fields in the same map. For example,
				// form "scan" gives the keys "scan" and "scanAttributes".
				formsMap.put(formName + "Attributes", new HashMap(form.getAttributes()));
			}
		}
	}

	/**
	 * The shared map itself is returned, not a copy.
	 */
	public static synchronized Map getResourcesMap() {
		return resourcesMap;
	}
}
