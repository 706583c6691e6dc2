package com.pelmevel.yfc.rcp.internal;

/**
 * About information of one plugin, as registered with YRCAboutModel from the plugin's
 * "<name>.properties" file (Name, Build, Version, Theme, ApplicationId) or from the server's
 * version data.
 */
public class YRCPluginProperty {

	/**
	 * Every field starts null and changes only through its setter, so a value that was never
	 * registered reads as null.
	 */
	private String name;
	private String build;
	private String version;
	private String theme;
	private String applicationId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBuild() {
		return build;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
}
