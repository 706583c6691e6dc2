package com.pelmevel.interop.util;

import com.pelmevel.yfc.util.YFCConfigurator;

/**
 * The settings of the integration framework (the yfs.* properties: overrides of the JMS
 * servers, context reap time, error alerts...), read through the platform's configurator.
 */
public class InteropResources {

	public static String getProperty(String name) {
		// No default is applied here; the configurator's answer is returned as it is.
		return YFCConfigurator.getInstance().getProperty(name);
	}
}
