/*
 * Throttles image fetch jobs by counting the scheduled ones against a limit. addJob pushes each
 * job onto the front of a shared list and starts a manager job if none is running. Each manager
 * run pulls jobs from the back, so they start in arrival order, and schedules them while the
 * active count is below the limit. Fetch jobs report back through jobCompleted, which frees a slot
 * and starts a new manager when work is waiting. A finished manager restarts itself under the same
 * condition, and after class initialization the list, counter and flag are touched only under the
 * class lock.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

public class YRCImageFetcherJobManager extends Job {
	
	private static int maxImageFetcherJobs = 0;
	private static boolean isManagerRunning = false;
	/**
	 * Rises when run schedules a job and falls only in jobCompleted, so each scheduled fetch job
	 * must call jobCompleted once or its slot stays taken.
	 */
	private static int activeImageFetcherJobs = 0;
	private static LinkedList jobList = new LinkedList();
	
	static {		
		
		String maxConnections = System.getProperty("http.maxConnections");
		if (!YRCPlatformUI.isVoid(maxConnections)){
			// A non-numeric property makes new Integer throw, which fails class initialization.
			maxImageFetcherJobs = new Integer(maxConnections).intValue();
		}
		else{
			maxImageFetcherJobs = 5;
		}
				
	    YRCPlatformUI.trace("Max Image connection size is: " + maxImageFetcherJobs);
	}
		
	public YRCImageFetcherJobManager(String name) {
		super(name);
	}
	
	public static synchronized void addJob(YRCImageFetcher.YRCImageFetchJob job){		
		jobList.addFirst(job);
		
		if(!isManagerRunning)
			startManager();
	}
	
	protected void finalize() throws Throwable {
		// Under the lock run takes, every job still listed is unscheduled, and cancel and done
		// leave an unscheduled job as it is; a job being taken and scheduled is never reached.
		synchronized (YRCImageFetcherJobManager.class) {
			Iterator iterator = jobList.iterator();
			while (iterator.hasNext()) 
			{ 
				YRCImageFetcher.YRCImageFetchJob job = (YRCImageFetcher.YRCImageFetchJob) iterator.next();
				job.cancel();
				job.done(Status.CANCEL_STATUS);
			}
		}

		super.finalize();
	}
	
	public static synchronized void jobCompleted(){
		activeImageFetcherJobs --;
		if(!isManagerRunning && jobList.size()> 0 )
			startManager();
	}
	
	private static synchronized YRCImageFetcher.YRCImageFetchJob getJob(){		
		try{
			// removeLast throws NoSuchElementException on an empty list; that exception becomes
			// null here, which ends the loop in run.
			YRCImageFetcher.YRCImageFetchJob job = (YRCImageFetcher.YRCImageFetchJob)jobList.removeLast();
			return job;
		}
		catch (RuntimeException ex) {
			return null;
		}		
	}

	protected IStatus run(IProgressMonitor monitor) {
		YRCImageFetcher.YRCImageFetchJob job = null;
		synchronized (YRCImageFetcherJobManager.class) {
			// Example: with a limit of 5, 3 active and 4 waiting, two jobs are scheduled and two
			// remain for a later manager.
			while (activeImageFetcherJobs < maxImageFetcherJobs && (job = getJob())!= null){
				activeImageFetcherJobs++;
				YRCPlatformUI.trace("Active image fetcher jobs: " + activeImageFetcherJobs);
				job.schedule();
			}
		}
				
		return Status.OK_STATUS;
	}	
	
	private static synchronized void startManager(){
		YRCImageFetcherJobManager manager = new YRCImageFetcherJobManager("YRCImageFetcherJobManager");
		isManagerRunning = true;
		manager.addJobChangeListener(new JobChangeAdapter(){
			public void done(IJobChangeEvent event) {					
							synchronized (YRCImageFetcherJobManager.class) {
								// Clearing the flag under the lock lets addJob or jobCompleted
								// start a new manager, and if both jobs and free slots remain, one
								// starts here at once.
								isManagerRunning = false;
								if (jobList.size() > 0 && activeImageFetcherJobs < maxImageFetcherJobs)
									startManager();
							}
				}
			}				
		);
		
		// A backlog larger than the limit starts at once; otherwise a 500 ms delay lets more jobs
		// queue before the first run.
		if(jobList.size()>maxImageFetcherJobs)
			manager.schedule();
		else
			manager.schedule(500);
	
		YRCPlatformUI.trace("YRCImageFetcherJobManager about to be run.");
	}
}
