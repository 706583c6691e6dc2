package com.pelmevel.tools.ydk.config.ie;

/**
 * The integration's import/export framework as the deployment tool reaches it: present when its
 * import interface (com.obbenor.woodstock.install.interfaces.IImport) can be loaded. It is not
 * part of this installation, so the tool's resource screens are left out of its menu.
 */
public class IEProxy {
	private static final String IMPORT_CLASS = "com.obbenor.woodstock.install.interfaces.IImport";

	public static boolean isEnabled() {
		try {
			Class.forName(IMPORT_CLASS);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
