/*
 * Stores the class loader of this servlet's class in the servlet context through
 * SCUIClassLoaderHelper, once at initialization; it defines no request handlers.
 */
package com.obbenor.security.dv.ui;

import com.obbenor.security.dv.web.SCUIClassLoaderHelper;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class SCUIAdapterInitializerServlet extends HttpServlet {

	private static final long serialVersionUID = 6467508680620824152L;

	/**
	 * Records the ClassLoader used by an Adapter.
     */
    public void init( ServletConfig config ) throws ServletException {
    	ServletContext context = config.getServletContext();
		// getClass() returns the runtime class, so a subclass records the loader of its own class.
		Class<?> clazz = this.getClass();
		ClassLoader cl = clazz.getClassLoader();
		SCUIClassLoaderHelper.setClassLoader(context, cl);
    }
}
