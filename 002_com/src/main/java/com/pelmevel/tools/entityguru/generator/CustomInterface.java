package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;

/**
 * A custom interface of an entity (element CustomInterface Name= ImplClass= Singleton=, with
 * Import Class= children): the generated entity delegates to an implementation of it, one shared
 * instance when Singleton is set, else one per entity object.
 */
public class CustomInterface {

	private final String customInterfaceName;
	private final String customImplClass;
	private final boolean singleton;
	private final ArrayList importList = new ArrayList();

	public CustomInterface(YFCElement element, Entity entity) {
		customInterfaceName = element.getAttribute("Name");
		customImplClass = element.getAttribute("ImplClass");
		singleton = element.getBooleanAttribute("Singleton");
		for (YFCElement imp : element.getChildren("Import")) {
			importList.add(imp);
		}
	}

	public String getCustomInterfaceName() {
		return customInterfaceName;
	}

	public String getCustomImplClass() {
		return customImplClass;
	}

	public boolean isSingleton() {
		return singleton;
	}

	/**
	 * The Import elements (YFCElement, attribute Class) of the interface.
	 */
	public ArrayList getImportList() {
		return importList;
	}
}
