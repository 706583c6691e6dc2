/*
 * Servlet whose init, unless YFCRemoteManager reports it is already alive, creates a heartbeat for
 * this server, loads YFSSystem and post-initializes YCP. It then schedules statistics and
 * heartbeats and registers a JVM shutdown hook that stops the scheduler. Startup errors are
 * printed and rethrown as ServletException. destroy stops the scheduler and runs
 * ServerCleanupManager cleanup.
 */
package com.pelmevel.appserver;

import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.ycp.statistics.YCPStatisticsScheduler;
import com.pelmevel.yfc.rmi.YFCRemoteManager;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class PostServletInitializer extends GenericServlet
{

	public void service(ServletRequest req, ServletResponse res) 
	{
		//no-op
	}

  
    public void init() throws ServletException
    {
        // When alive, the whole startup is skipped, but destroy still calls annihilate and
        // cleanup.
        if(YFCRemoteManager.isAlive())
        {
            return;
        }      
        
        
        
        try
        {
            // Create heartbeat for this server
            String serverName = YCPSystem.getServerName();
            // The base name defaults to the server name when the YFCRemoteManager.BaseName system
            // property is unset.
            String baseName   = System.getProperty("YFCRemoteManager.BaseName", serverName);
            
            YCPStatisticsScheduler.getInstance().createHeartbeat(serverName, baseName);
            
            //initialize YFS
            Class.forName("com.pelmevel.yfs.core.YFSSystem");
            
            //postinitialize YCP
            YCPSystem.postinitialize();
              
            // Initialize Statistics Invoke.
            YCPStatisticsScheduler.getInstance().schedule();
            YCPStatisticsScheduler.getInstance().scheduleHeartbeat();
            // The hook also calls annihilate at JVM exit, so it can run after destroy has already
            // called it.
            Runtime.getRuntime().addShutdownHook(new RuntimeShutdownTask(YCPStatisticsScheduler.getInstance()));

        }
        catch(Exception ex)
        {
            ex.printStackTrace(System.err);
            throw new ServletException(ex);
        }
    }

    public void destroy()
    {
        YCPStatisticsScheduler.getInstance().annihilate();
        ServerCleanupManager.getInstance().cleanup();
    }
    
}
