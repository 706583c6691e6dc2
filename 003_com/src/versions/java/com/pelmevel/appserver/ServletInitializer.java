/*
 * Servlet whose init loads YFSSystem, preinitializes YCP and initializes YFS entities once per
 * class loader; service does nothing.
 */
package com.pelmevel.appserver;

import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.yfs.core.YFSSystem;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class ServletInitializer extends GenericServlet
{
    /**
     * Static, so every instance skips the work once any init has succeeded.
     */
    private static boolean _initialized = false;
    
	public void service(ServletRequest req, ServletResponse res) 
	{
		//no-op
	}

  
    public synchronized void init() throws ServletException
    {
        if(_initialized)
        {
            return;
        }
        
        System.out.println("Initializing Platform - Please wait .......");
        try
        {
            //initialize YFS
            Class.forName("com.pelmevel.yfs.core.YFSSystem");
            
            //initialize YCP
            YCPSystem.preinitialize();
            YFSSystem.initializeEntities();
            // Set only after every step succeeds, so a failed init throws ServletException and the
            // next init call retries.
            _initialized = true;
            System.out.println("Platform initialization complete.");
        }
        catch(Exception ex)
        {
            ex.printStackTrace(System.err);
            System.out.println("Platform initialization failed.");
            throw new ServletException(ex);
        }
    }
    
}
