/*
 * Background job that closes the square shell. It hands YRCSquareShell.kill() to the UI thread
 * because SWT widgets may only be touched there.
 */
package com.pelmevel.yfc.rcp.internal;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

class ShellCloserJob extends Job {

	Display display = null;

	public ShellCloserJob(String name, Display display) {
		super(name);
		this.display = display;
	}

	@Override
	protected IStatus run(IProgressMonitor progressMonitor) {
		// asyncExec only queues the close, so the job reports OK at once without waiting for the
		// shell to go away.
		display.asyncExec(new Runnable() {

			@Override
			public void run() {
				YRCSquareShell.kill();
			}

		});
		return Status.OK_STATUS;
	}
}
