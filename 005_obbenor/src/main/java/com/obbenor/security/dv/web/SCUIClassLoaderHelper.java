package com.obbenor.security.dv.web;

import javax.servlet.ServletContext;

/**
 * Records the class loader of the web module (adapter) that owns a servlet context, so classes
 * named in its configuration load from that module.
 */
public class SCUIClassLoaderHelper {

	private static final String CLASS_LOADER_ATTR_NAME = "sc_adapter_class_loader";

	public static void setClassLoader(ServletContext context, ClassLoader classLoader) {
		context.setAttribute(CLASS_LOADER_ATTR_NAME, classLoader);
	}

	/** The recorded loader, else the thread's context class loader. */
	public static ClassLoader getClassLoader(ServletContext context) {
		ClassLoader cl = (ClassLoader) context.getAttribute(CLASS_LOADER_ATTR_NAME);
		return cl != null ? cl : Thread.currentThread().getContextClassLoader();
	}
}
