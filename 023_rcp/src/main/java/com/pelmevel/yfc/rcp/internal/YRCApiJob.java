package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * YRCApiJob is a handle for a job that is run on the RCP. Instances of this
 * class are created to call an API on the server. This job runs in a separate
 * thread, so we can lock the UI to make the user wait until job completion.
 * 
 */

public class YRCApiJob extends Job {

	/**
	 * Job family of API jobs, checked in belongsTo.
	 * 
	 */
	static final String JOB_FAMILY = "yantra.jobs.api";

	/**
	 * API context for which the job will be run.
	 */
	YRCApiContext ctx;

	/**
	 * Constructor. Create a job.
	 * 
	 * @param ctx
	 *            Context for which the job is submitted.
	 */
	YRCApiJob(YRCApiContext ctx) {
		// The API name becomes the job name shown in progress views.
		super(ctx.getApiName());
		this.ctx = ctx;
	}

	/*
	 * [non-Javadoc]
	 * 
	 * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
	 */
	public boolean belongsTo(Object family) {

		return JOB_FAMILY.equals(family);
	}

	/*
	 * [non-Javadoc]
	 * 
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected IStatus run(IProgressMonitor monitor) {
		YRCPlatformUI.trace("Job " + getName() + " about to run");

		if (monitor != null) {
			// start as indeterminate
			String msg = YRCPlatformUI.getFormattedString("job_about_to_run", getName());
			// UNKNOWN gives an indeterminate progress bar, since a server call gives no progress
			// steps.
			monitor.beginTask(msg, IProgressMonitor.UNKNOWN);
		}

		try {
			// see if we've been canceled
			if (monitor != null) {
				if (monitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
			}
			YRCCommandHandler.callCommand(ctx);

		} catch (Exception ex) {
			YRCPlatformUI.trace(ex);
		} finally {
			// end the task
			if (monitor != null)
				monitor.done();
		}

		return Status.OK_STATUS;
	}

}
