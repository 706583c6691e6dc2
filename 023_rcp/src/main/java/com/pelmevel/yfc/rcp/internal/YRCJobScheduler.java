/*
 * Keeps one static list of jobs shared by all callers. Until setIsPostWindowOpened(true) is
 * called, registerJob only queues jobs and scheduleJobs starts them; after that, each new job is
 * scheduled at once. cancelJobs cancels every listed job, and nothing removes jobs from the list.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCAlertPopupHandler;
import com.pelmevel.yfc.rcp.YRCAlertMessageController;
import com.pelmevel.yfc.rcp.YRCJob;
import com.pelmevel.yfc.rcp.YRCJobData;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.jobs.Job;

public class YRCJobScheduler {
    
    // job list
	private static ArrayList scheduleJobList = new ArrayList();
	
	// schedule job status
	private static boolean isPostWindowOpened = false;
	
	
	public static void registerJob(YRCJob job) {
		
		// Queued jobs are not checked for duplicates here, so a job registered twice before
		// opening is scheduled twice by scheduleJobs.
		if(!isPostWindowOpened){	
			scheduleJobList.add(job);
		}
		else{
			// job already registered, no need to add again
			if (scheduleJobList.indexOf(job) != -1) {
				return;
			}
			scheduleJobList.add(job);
			job.schedule();
		}
	}
	
	public static void scheduleJobs() {
		Iterator iter = scheduleJobList.iterator();
		while(iter.hasNext()){
			Job job = (Job)iter.next(); 
			job.schedule(); 
		}
	}
	
	public static void cancelJobs() {
		Iterator iter = scheduleJobList.iterator();
		while(iter.hasNext()){
			Job job = (Job)iter.next(); 
			job.cancel(); 
		}
	}
	
	
	public static void registerAlertJob(IYRCAlertPopupHandler alertPopupHandler, YRCJobData jobData){
		// Register alert job
		YRCAlertMessageController alertMsgController = new YRCAlertMessageController(alertPopupHandler, jobData);
		// The alert controller goes through the same queue-or-schedule path as any other job.
		registerJob(alertMsgController);
	}
		
	public static void setIsPostWindowOpened(boolean postWindowOpened){
		isPostWindowOpened = postWindowOpened;
	}
}
