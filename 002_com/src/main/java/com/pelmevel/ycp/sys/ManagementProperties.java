package com.pelmevel.ycp.sys;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.io.InputStream;
import java.util.Properties;

/**
 * The management settings of a server (remote ping and reconnect times and the like), read once
 * from the class path resource <code>/resources/management.properties</code> and added to the
 * configurator's properties.
 */
public class ManagementProperties {

	public static final String RESOURCE = "/resources/management.properties";

	private static YFCLogCategory cat = YFCLogCategory.instance(ManagementProperties.class);

	private static ManagementProperties instance = null;

	private final Properties props = new Properties();

	private boolean loaded = false;

	private ManagementProperties() {
		// A missing resource is not an error: nothing is loaded, verifyLoaded stays false and
		// getProperty returns null for every key.
		try (InputStream in = ManagementProperties.class.getResourceAsStream(RESOURCE)) {
			if (in != null) {
				props.load(in);
				YFCConfigurator.getInstance().addProperties(props);
				loaded = true;
			}
		} catch (Exception ex) {
			// Read failures are logged and swallowed; callers find out only through verifyLoaded.
			cat.error(ex);
		}
	}

	/**
	 * Synchronized so that concurrent first calls read the resource only once.
	 */
	public static synchronized ManagementProperties getInstance() {
		if (instance == null) {
			instance = new ManagementProperties();
		}
		return instance;
	}

	/** True when the management properties were read. */
	public boolean verifyLoaded() {
		return loaded;
	}

	public String getProperty(String key) {
		return props.getProperty(key);
	}
}
