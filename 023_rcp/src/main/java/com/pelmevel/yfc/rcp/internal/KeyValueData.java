/*
 * Package-private holder pairing a base name with a plugin id, both filled by the constructor.
 */
package com.pelmevel.yfc.rcp.internal;

class KeyValueData {
	String baseName = null;
	String pluginId = null;

	public KeyValueData(String baseName, String pluginId) {
		this.baseName = baseName;
		this.pluginId = pluginId;
	}
}
