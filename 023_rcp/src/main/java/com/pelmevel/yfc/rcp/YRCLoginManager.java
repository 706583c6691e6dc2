package com.pelmevel.yfc.rcp;

/**
 * Holds the default enterprise and node and whether the enterprise and node fields
 * of the login dialog are visible and editable. These values can be changed at runtime.
 */
public class YRCLoginManager {
	
	/**
	 * Shared by the whole application; a change made by any caller is seen by every later login
	 * dialog.
	 */
	private static String defaultNodeId = "";
	private static String defaultEnterprise = "";
	/**
	 * All four flags start true, so both fields are shown and editable unless a caller turns them
	 * off.
	 */
	private static boolean isNodeVisible = true;
	private static boolean isEnterpriseVisible = true;
	private static boolean isNodeEditable = true;
	private static boolean isEnterpriseEditable = true;

	/**
	 * Returns the default enterprise set using setDefaultEnterprise(String defaultEnterprise).
	 */
	public static String getDefaultEnterprise() {
		return defaultEnterprise;
	}

	/**
	 * Set the default enterprise value at runtime.
	 * 
	 * @param defaultEnterprise
	 */
	public static void setDefaultEnterprise(String defaultEnterprise) {
		YRCLoginManager.defaultEnterprise = defaultEnterprise;
	}
	
	/**
	 * Returns the default node id.
	 */
	public static String getDefaultNodeId() {
		return defaultNodeId;
	}

	/**
	 * Set the default node id at runtime.
	 * 
	 * @param defaultNodeId
	 */
	public static void setDefaultNodeId(String defaultNodeId) {
		YRCLoginManager.defaultNodeId = defaultNodeId;
	}

	/**
	 * Returns false if the Enterprise Field need not be shown.
	 */
	public static boolean isEnterpriseVisible() {
		return isEnterpriseVisible;
	}

	/**
	 * Pass false to hide the enterprise field on the login dialog.
	 */
	public static void setEnterpriseVisible(boolean isEnterpriseVisible) {
		YRCLoginManager.isEnterpriseVisible = isEnterpriseVisible;
	}

	public static boolean isNodeVisible() {
		return isNodeVisible;
	}

	/**
	 * Pass false to hide the node field on the login dialog.
	 */
	public static void setNodeVisible(boolean isNodeVisible) {
		YRCLoginManager.isNodeVisible = isNodeVisible;
	}

	public static boolean isEnterpriseEditable() {
		return isEnterpriseEditable;
	}

	/**
	 * Pass false to make the enterprise field read-only.
	 */
	public static void setEnterpriseEditable(boolean isEnterpriseEditable) {
		YRCLoginManager.isEnterpriseEditable = isEnterpriseEditable;
	}

	public static boolean isNodeEditable() {
		return isNodeEditable;
	}

	/**
	 * Pass false to make the node field read-only.
	 */
	public static void setNodeEditable(boolean isNodeEditable) {
		YRCLoginManager.isNodeEditable = isNodeEditable;
	}

}
