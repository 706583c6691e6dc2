/*
 * Servlet that runs platform pre-initialization and entity initialization once per JVM and handles
 * no requests. init holds the monitor and checks a static flag, so concurrent or repeated calls
 * skip work already done.
 */
package com.pelmevel.appserver;

import com.ibm.sterling.G11N;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.ycp.core.YCPToolsSingleton;
import com.pelmevel.yfs.core.YFSSystem;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class ServletInitializer extends GenericServlet {

	static {
        // This runs when the class loads, before any init, marking the JVM as not a tools JVM.
        YCPToolsSingleton.setIsToolsJVM(false);	    
	}
	
	private static boolean _initialized = false;
	
	public void service(ServletRequest req, ServletResponse res) {
        //no request handling; this servlet only initializes
    }

	public synchronized void init() throws ServletException {
	    if(_initialized) {
	        return;
	    }
		G11N.printString("resources/afc", "Initializing Platform - Please wait .......");
		try {
            
			Class.forName("com.pelmevel.yfs.core.YFSSystem");
			YCPSystem.preinitialize();
			YFSSystem.initializeEntities();
			// The flag is set only after every step succeeds, so a failed attempt leaves a later
			// init free to retry.
			_initialized = true;
			G11N.printString("resources/afc", "Platform initialization complete.");
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
			G11N.printString("resources/afc", "Platform initialization failed.");
			throw new ServletException(ex);
		}
	}
}
