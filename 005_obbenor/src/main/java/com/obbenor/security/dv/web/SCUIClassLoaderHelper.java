package com.obbenor.security.dv.web;

import javax.servlet.ServletContext;

/**
 * Records the class loader of the web module (adapter) that owns a servlet context, so classes
 * named in its configuration load from that module.
 */
public class SCUIClassLoaderHelper {

	private static final String CLASS_LOADER_ATTR_NAME = "sc_adapter_class_loader";

	public static void setClassLoader(ServletContext context, ClassLoader classLoader) {
		// Replaces any loader stored earlier, and is visible to all code sharing this servlet
		// context.
		context.setAttribute(CLASS_LOADER_ATTR_NAME, classLoader);
	}
}
