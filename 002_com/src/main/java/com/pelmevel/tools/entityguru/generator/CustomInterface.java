package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A custom interface of an entity (element CustomInterface Name= ImplClass= Singleton=, with
 * Import Class= and Method children): the generated entity delegates to an implementation of it, one shared
 * instance when Singleton is set, else one per entity object.
 */
public class CustomInterface {

	private final String customInterfaceName;
	private final String customImplClass;
	private final boolean singleton;
	private final ArrayList importList = new ArrayList();
	private final String moduleCode;
	/**
	 * Declared as HashMap but built as LinkedHashMap, so methods come out in document order.
	 */
	private final HashMap methodMap = new LinkedHashMap();

	public CustomInterface(YFCElement element, Entity entity) {
		customInterfaceName = element.getAttribute("Name");
		customImplClass = element.getAttribute("ImplClass");
		singleton = element.getBooleanAttribute("Singleton");
		// The Import elements are kept whole; the Class attribute is read by whoever generates
		// from them.
		for (YFCElement imp : element.getChildren("Import")) {
			importList.add(imp);
		}
		String module = element.getAttribute("Module");
		// An empty or missing Module falls back to the entity's module.
		moduleCode = (module == null || module.length() == 0) ? entity.getModule() : module;
		for (YFCElement m : element.getChildren("Method")) {
			CustomInterfaceMethod method = new CustomInterfaceMethod(customInterfaceName, m);
			// Keyed by the declaration text. A second Method with the same signature replaces the
			// first, but keeps the first one's position.
			methodMap.put(method.toString(), method);
		}
	}

	public String getCustomInterfaceName() {
		return customInterfaceName;
	}

	public String getCustomImplClass() {
		return customImplClass;
	}

	/**
	 * The module the interface belongs to (attribute Module, else the entity's module).
	 */
	public String getModuleCode() {
		return moduleCode;
	}

	/**
	 * The methods (Method children), keyed by their declaration, in document order.
	 */
	public HashMap getMethodMap() {
		return methodMap;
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
