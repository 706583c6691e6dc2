/*
 * Groups the namespaces declared for one form, keyed by namespace name, and builds a map of name
 * to XML from them. The constructor and addToNamsepacesMap read child elements into YRCNamespace
 * objects. Lookups, validity checks and getNameSpaceXMLMap all read the same map.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

public class YRCFormNamespaceInfo {

	private String formId;
	/**
	 * Keyed by namespace name; a later namespace with the same name replaces the earlier one.
	 */
	private HashMap namespaces = new HashMap(7);

	private boolean isPopulated;

	public YRCFormNamespaceInfo(String pluginId, String formId, Element namespacesElement) {
		this.formId = formId;
		addToNamsepacesMap(pluginId, namespacesElement);
	}

	public void addToNamsepacesMap(String pluginId, Element namespacesElement) {
		// Every child element of namespacesElement becomes one YRCNamespace tagged with pluginId,
		// so a second call can add namespaces from another plugin to the same form.
		for (Iterator namespaceItr = YRCXmlUtils.getChildren(namespacesElement); namespaceItr.hasNext();) {
			Element namespaceElement = (Element) namespaceItr.next();
			YRCNamespace namespace = new YRCNamespace(pluginId, namespaceElement);
			addNameSpace(namespace);
		}

	}

	public void addNameSpace(YRCNamespace namespace) {
		namespaces.put(namespace.getName(), namespace);
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	/**
	 * @return Returns the namespaces.
	 */
	public HashMap getNamespaces() {
		return namespaces;
	}
	public YRCNamespace getNamespace(String name) {
		return (YRCNamespace) namespaces.get(name);
	}

	public boolean isNamespaceValid(String name) {
		// A name counts as valid only when the lookup returns a namespace that isVoid does not
		// reject.
		if (YRCPlatformUI.isVoid(getNamespace(name))) {
			return false;
		} else
			return true;
	}

	/**
	 * @return Returns the isPopulated.
	 */
	public boolean isPopulated() {
		// Only a stored flag; nothing in this class sets it except setPopulated.
		return isPopulated;
	}

	/**
	 * @param isPopulated
	 *            The isPopulated to set.
	 */
	public void setPopulated(boolean isPopulated) {
		this.isPopulated = isPopulated;
	}

	public HashMap getNameSpaceXMLMap() {
		HashMap map = new HashMap(7);

		Iterator itr = getNamespaces().keySet().iterator();
		YRCNamespace namespace = null;
		while (itr.hasNext()) {
			namespace = (YRCNamespace) getNamespaces().get(itr.next());
			// Namespaces whose XML is void are left out, so the returned map can hold fewer
			// entries than the namespaces map.
			if (!YRCPlatformUI.isVoid(namespace.getXml())) {
				map.put(namespace.getName(), namespace.getXml());
			}
		}
		return map;
	}

}
