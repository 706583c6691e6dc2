/*
 * Servlet that handles no requests: starting it runs PostInitHelper's init, and taking it out of
 * service runs its destroy. An init failure is printed and rethrown as ServletException.
 */
package com.pelmevel.appserver;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class PostServletInitializer extends GenericServlet {

    public void service(ServletRequest req, ServletResponse res) {
        //no request handling; this servlet only initializes
    }	
	public void init() throws ServletException {
		try {
		    PostInitHelper.getInstance().init();  
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
			throw new ServletException(ex);
		}
	}
	public void destroy() {
	    PostInitHelper.getInstance().destroy();
	}	
}
