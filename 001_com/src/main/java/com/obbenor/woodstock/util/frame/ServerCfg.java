package com.obbenor.woodstock.util.frame;

/**
 * Settings of this JVM: its id (given with -jvmid to the servers that take it) and the JVM-level
 * properties, which a system property overrides.
 */
public class ServerCfg {

	private static final ServerCfg instance = new ServerCfg();

	private String jvmId;

	public static ServerCfg getInstance() {
		return instance;
	}

	public String getJvmId() {
		return jvmId;
	}

	public void setJvmId(String jvmId) {
		this.jvmId = jvmId;
	}

	/**
	 * The system property sysPropName when set, else the property name of the default vendor's
	 * properties, else defaultValue.
	 */
	public String getJVMProperty(String name, String sysPropName, String defaultValue) {
		// A set system property wins even when empty. Only null falls through to Manager and then
		// to the default.
		String val = System.getProperty(sysPropName);
		if (val == null) {
			val = Manager.getProperty(name);
		}
		return val == null ? defaultValue : val;
	}
}
