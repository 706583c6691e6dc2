/*
 * Runs the auto-updater as a background job, passing the application id, version and OS
 * configuration as command-line style arguments together with a UI-mode flag.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class YRCAutoUpdateJob extends Job {
	String applicationId = null;
	String version = null;
	String osConfig;
	
	public YRCAutoUpdateJob(String name, String applicationId, String version,String osConfig) {
		super(name);
		this.applicationId = applicationId;
		this.version = version;
		this.osConfig=osConfig;
	}

	protected IStatus run(IProgressMonitor monitor) {
		try{ 
			// Each prefix is kept even when its value is void, so the updater always gets all four
			// arguments, possibly with nothing after the equals sign.
			String appIdParam = "-appId=";
			
			if(!YRCPlatformUI.isVoid(applicationId)){
				appIdParam += applicationId;
			}
			
			String versionParam = "-version=";
			if(!YRCPlatformUI.isVoid(version)){
				versionParam += version;
			}
			
			String osConfigParam = "-osconfig=";
			if(!YRCPlatformUI.isVoid(osConfig)){
				osConfigParam += osConfig;
			}
			
			String uiModeParam = "-isUIMode=true";
			
			String[] args = {appIdParam, versionParam, uiModeParam,osConfigParam};
			
			if(YRCPlatformUI.isTraceEnabled()){
				YRCPlatformUI.trace(new StringBuffer("Calling YRCAutoUpdater.main(): application id = ").append(appIdParam).append(" version = ").append(versionParam).toString());
			}
			
			YRCAutoUpdater.main(args);
			
		}
		catch (Exception x)
		{
			if(YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace("YRCAutoUpdateJob.run(): Exception", x);
		}
		finally{
			// The monitor is closed and OK is returned whether or not the updater threw; failures
			// show up only in the trace, and only when tracing is enabled.
			monitor.done();
			YRCPlatformUI.trace("Exiting Auto update job");
		}
		
		return Status.OK_STATUS;
	}

}
