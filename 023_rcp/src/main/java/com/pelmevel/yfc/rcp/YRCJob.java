/*
 * Runs a subclass's execute method as a repeating Eclipse job. The constructor copies the interval
 * and the proceed-if-idle flag from YRCJobData and sets the idle threshold from the idletime
 * system property. Each run executes only while the user is active or the flag allows it, then
 * reschedules itself after the interval.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCScreenUtils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

public abstract class YRCJob extends Job {

	
	/**
	 * Fallback idle threshold of 5 × 60 × 1000 = 300000 ms, used when the idletime property is
	 * absent or not an integer.
	 */
	private int defaultIdleTime = 5*60*1000; //milliseconds=5minute time
	private int scheduleInterval;
	private boolean proceedEvenIfIdle;
	private boolean runInBackgroundThread = true;
	private YRCJobData jobData;
	private int idleTime;
	private String name = "";
	
	public YRCJob(String name, YRCJobData jobData){
		
		super(name);
		this.name = name;
		scheduleInterval = jobData.getScheduleIntervalInMinutes();
		proceedEvenIfIdle = jobData.proceedEvenIfIdle();
		runInBackgroundThread = true;
		this.jobData = jobData;
		setIdleTime();
		// The interval is read in minutes and converted here; for example 10 becomes 600000 ms,
		// the delay later passed to schedule.
		scheduleInterval = scheduleInterval * 60 * 1000;	//convert to milliseconds
		
	}
    /**
     * 
     * Sets the Idle time for this job from the "idletime" system property,
     * which is expressed in minutes. Defaults to 5 mins if the property is not set
     * or is not a valid number.
     */   
	private void setIdleTime() {
		
		String idleTimeInMinutes = System.getProperty("idletime");
		 
	        if (!YRCPlatformUI.isVoid(idleTimeInMinutes)) {
	        	
			try{
				// A property of 3 gives 3 × 60 × 1000 = 180000 ms; a non-numeric value falls to
				// the catch below.
				idleTime =Integer.parseInt(idleTimeInMinutes)*60*1000;
			
		        	if(YRCPlatformUI.isTraceEnabled())
		        		YRCPlatformUI.trace(new StringBuffer().append("Setting Idle time for ").append(name).append(" to  ").append(System.getProperty("idletime")).append(" minutes").toString());
			} catch(NumberFormatException e){
				idleTime = defaultIdleTime;
				if(YRCPlatformUI.isTraceEnabled())
					YRCPlatformUI.trace(new StringBuffer().append("ERROR:Incorrect format was provided for idletime.Defaulting idle time for ").append(name).
							append(" to 5 minutes ").toString(),e);
				
			}
			
		}else{
			idleTime = defaultIdleTime;
			if(YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace(new StringBuffer().append("Idle time for ").append(name).append(" not set.Defaulting idle time to 5 minutes").toString());
		}
	
	}
	    
	public final IStatus run(IProgressMonitor monitor) {
		
		long jobStartTime = 0;
		try{
			// Skips execute when the user has been idle past the threshold, unless the job data
			// asks to proceed anyway; jobStartTime then stays 0, which the finally block reports
			// as a skipped run.
			if(proceedEvenIfIdle || YRCScreenUtils.getIdleTime() < idleTime){ 
				jobStartTime = System.currentTimeMillis();
				if(runInBackgroundThread){
					execute();
					jobData.setLastExecutedTime(System.currentTimeMillis());
				}// UI calls have to happen on the UI thread
				else{
					Display display = Display.getDefault();
					// syncExec blocks the job thread until execute finishes on the UI thread;
					// runtime exceptions are traced inside and do not reach the outer catch.
					display.syncExec(new Runnable(){
						@Override
						public void run(){
							try{
								execute();
							} catch (RuntimeException e){
								if(YRCPlatformUI.isTraceEnabled())
									YRCPlatformUI.trace(new StringBuffer().append("An exception occured while executing ").append(name).toString() + e);
							}
								
						}
					});
				}
								
				if(YRCPlatformUI.isTraceEnabled())
					YRCPlatformUI.trace(new StringBuffer().append("Starting  ").append(name).
							append(" in ").append(runInBackgroundThread?"background thread":"UI thread").toString());
				monitor.beginTask(name, IProgressMonitor.UNKNOWN);
				// Returning on cancellation bypasses the schedule call below, so a cancelled job
				// stops repeating.
				if ( monitor.isCanceled() ){
					return Status.CANCEL_STATUS;
				}
			}
			
		}catch(Exception e){
			if(YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace(new StringBuffer().append("An exception occured while executing job: ").append(name).toString(),e);	
		}finally{
			if(YRCPlatformUI.isTraceEnabled()){
				if(jobStartTime==0)
					YRCPlatformUI.trace("Job not scheduled because the application is idle. Job name: ",name);
				else
					YRCPlatformUI.trace(new StringBuffer().append(name).append("  Completed in  ").append((System.currentTimeMillis()- jobStartTime)/1000).append(" seconds").toString());
			}
			monitor.done();
		}
		
		// Reached after skipped, completed and failed runs alike, so the job keeps repeating at
		// scheduleInterval.
		schedule(scheduleInterval);
			
		return Status.OK_STATUS;
	}
	
	public abstract void execute();
	
	public final YRCJobData getJobData(){
		return jobData;
	}
	
	
}
