/*
 * Throttles file jobs. Callers queue jobs with addJob, and a short-lived manager job schedules
 * them in arrival order until activeFileJobs reaches maxFileJobs. Each finished transfer must call
 * jobCompleted to free a slot. Both jobCompleted and the manager's done listener start a new
 * manager while jobs are still waiting. All static state is read and written under the class lock.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.LinkedList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

public class YRCFileJobManager extends Job{
	
	private static int maxFileJobs = 0;
	
	private static boolean isManagerRunning = false;
	
	private static int activeFileJobs = 0;
	
	private static LinkedList<Job> jobList = new LinkedList<Job>();
	
	static{
		// The limit comes from http.maxConnections and defaults to 8; a non-numeric value makes
		// new Integer throw during class initialization.
		String maxConnections = System.getProperty("http.maxConnections");
		if ( !YRCPlatformUI.isVoid( maxConnections ) ){
			maxFileJobs = new Integer(maxConnections).intValue();
		} else {
			maxFileJobs = 8;
		}
		
		YRCPlatformUI.trace("Max Image connection size is: "+ maxFileJobs);
	}
	

	public YRCFileJobManager(String name) {
		super(name);
	}
	
	public static synchronized void addJob(Job job){
		// Adding at the front here and removing from the back in getJob gives first-in, first-out
		// order.
		jobList.addFirst(job);
 		if( !isManagerRunning ){
 			startManager();
 		}
	}
	
	public static synchronized void jobCompleted(){
		activeFileJobs--;
		if( (!isManagerRunning) && jobList.size()>0 ){
			startManager();
		}
	}
	
	private static synchronized Job getJob(){
		try{
			// On an empty list removeLast throws NoSuchElementException, which becomes null and
			// ends the loop in run.
			Job removeLast = jobList.removeLast();
			return removeLast;
		} catch(RuntimeException ex){
			return null;
		}
	}

	protected IStatus run(IProgressMonitor monitor) {
		Job job = null;
		synchronized(YRCFileJobManager.class){
		while(activeFileJobs < maxFileJobs && (job = getJob()) != null ){
			activeFileJobs++;
			if(YRCPlatformUI.isTraceEnabled()){
				YRCPlatformUI.trace("Active File  jobs : "+activeFileJobs);
				YRCPlatformUI.trace("Scheduling job : "+job.getName());
			}
			job.schedule();
		}
		}
		return Status.OK_STATUS;
	}
	
	private static synchronized void startManager(){
		YRCFileJobManager manager = new YRCFileJobManager( "YRCFileUploadManagerJob" );
		isManagerRunning = true;
		manager.addJobChangeListener(new JobChangeAdapter(){
			public void done(IJobChangeEvent event) {
				synchronized(YRCFileJobManager.class){
					isManagerRunning = false;
					if( jobList.size()>0 && activeFileJobs < maxFileJobs ){
						startManager();
					}
				}
			}
		});
		
		// With maxFileJobs 8, ten queued jobs schedule the manager at once, while three wait 500
		// ms. Jobs added meanwhile join the same run, because isManagerRunning stops a second
		// manager from starting.
		if(jobList.size() > maxFileJobs){
			//If there are a large number of jobs , execute the manager immediately.
			manager.schedule();
		}else{
			//Stipulate a delay of 500 ms for calls for download/upload which are not more than maxFileJobs 
			manager.schedule(500);
		}
		YRCPlatformUI.trace( "YRCFileUploadManagerJob about to be run." );
	}
}
