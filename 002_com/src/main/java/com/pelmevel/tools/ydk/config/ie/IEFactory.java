package com.pelmevel.tools.ydk.config.ie;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The resource tables of the integration's import/export framework, which the deployment
 * compares beside the configuration tables (ConfigSyncMaster's API tables): their names with the
 * name of their key, and the part of the comparison configuration that lists them. The framework
 * is not part of this installation (IEProxy.isEnabled() is false), so there are no resource
 * tables: the map is empty and the configuration added is an empty Config element.
 */
public class IEFactory {
	private static final IEFactory instance = new IEFactory();

	private final Map<String, String> keyNameMap = new LinkedHashMap<String, String>();

	public static IEFactory getInstance() {
		return instance;
	}

	/** Resource table name to the name of its key. */
	public Map<String, String> getKeyNameMap() {
		return Collections.unmodifiableMap(keyNameMap);
	}

	/**
	 * A Config element (of doc) holding a Group "Resources" with a Table per resource table, or no
	 * children when there are none.
	 */
	public YFCElement getConfigXml(YFCDocument doc) {
		YFCElement root = doc.getDocumentElement();
		if (root == null) {
			root = doc.createElement("Config");
			doc.appendChild(root);
		}
		if (!keyNameMap.isEmpty()) {
			YFCElement group = root.createChild("Group");
			group.setAttribute("Name", "Resources");
			for (Map.Entry<String, String> oEntry : keyNameMap.entrySet()) {
				YFCElement table = group.createChild("Table");
				table.setAttribute("Name", oEntry.getKey());
				table.setAttribute("PrimaryKey", oEntry.getValue());
			}
		}
		return root;
	}
}
