package com.pelmevel.yfc.rcp.internal;

/**
 * Version and build of an add-in, as registered with YRCAboutModel from its properties file and
 * shown after its plugin's row in the About panel.
 */
public class YRCPluginAddinProperty {

	private String version;
	private String build;

	/**
	 * Both values are kept as given; null is accepted and returned as is.
	 */
	public YRCPluginAddinProperty(String version, String build) {
		this.version = version;
		this.build = build;
	}

	public String getVersion() {
		return version;
	}

	public String getBuild() {
		return build;
	}
}
