package com.pelmevel.yfc.rcp;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Registry of the Jasper report templates that plugins ship. When a plugin registers with the
 * platform, its "/&lt;pluginId&gt;_jasperreports.properties" file (if it has one) is read: each
 * entry maps a report id to the path of a report template on the plugin's classpath. A report id
 * registered again by a later plugin replaces the earlier one.
 */
public class YRCJasperReportsManager {

	/**
	 * report id -> { plugin id, template path }
	 */
	private static HashMap reports = new HashMap();

	private YRCJasperReportsManager() {
	}

	public static void loadJasperReports(String pluginId) {
		// A plugin whose class the platform does not know is skipped silently.
		Class cls = YRCPlatformUI.getPluginClass(pluginId);
		if (cls == null) {
			return;
		}
		// The leading slash looks the file up from the classpath root, not from the class's
		// package.
		InputStream in = cls.getResourceAsStream("/" + pluginId + "_jasperreports.properties");
		if (in == null) {
			return;
		}
		Properties prop = new Properties();
		try {
			prop.load(in);
			in.close();
		} catch (Exception e) {
			// A file that fails to load registers none of its entries.
			YRCPlatformUI.trace(e);
			return;
		}
		for (Iterator itr = prop.keySet().iterator(); itr.hasNext();) {
			String reportId = (String) itr.next();
			// Replaces any earlier entry with the same report id; the value pairs the plugin id
			// with the template path.
			reports.put(reportId, new String[] { pluginId, prop.getProperty(reportId) });
			YRCPlatformUI.trace("Jasper report " + reportId + " registered by " + pluginId);
		}
	}
}
