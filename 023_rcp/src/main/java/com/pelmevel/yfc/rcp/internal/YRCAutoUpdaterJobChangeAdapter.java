/*
 * Decides, when a job it listens to completes, how to tell the user about a downloaded update. It
 * does nothing unless YRCAutoUpdater.isNewUpdateAvailable is set. Otherwise it asks
 * YRCAutoUpdaterUI.clientUpdater what to do and queues a message through YRCAutoUpdater.asyncExec:
 * exit for result 3, logout for 4, and a generic notice for any other result or when no updater is
 * set.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

public class YRCAutoUpdaterJobChangeAdapter extends JobChangeAdapter {

	/**
	 * Set before the exit or logout runnable is queued and never reset in this class.
	 */
	private static boolean isWorkbenchWindowBeingForcedClosed = false;

	/**
	 * Method signals that job has been completed
	 * 
	 * @param event,
	 *            the job change event
	 */
	public void done(IJobChangeEvent event) {
		if (YRCPlatformUI.isTraceEnabled()) {
			YRCPlatformUI.trace("YRCAutoUpdaterJobChangeAdapter.done(): ");
		}
		int res;
		
		try {
			if (!YRCAutoUpdater.isNewUpdateAvailable) {
				return;
			}

			if(YRCAutoUpdaterUI.clientUpdater == null)
			{
				showDefaultUpdateMessage();
				return;
			}
			
			res = YRCAutoUpdaterUI.clientUpdater.downloadComplete(YRCAutoUpdaterUI.updateObj);
			
			// 3: exit to install now, 4: relaunch to install
			if(res != 3 && res != 4)
			{
				showDefaultUpdateMessage();
				return;
			}
			
			// Set before queuing, so it is already true when the runnable later calls exit or
			// logout on the display thread.
			isWorkbenchWindowBeingForcedClosed = true;
					
			
			if(res == 3){
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("YRCAutoUpdaterJobChangeAdapter.done(): calling exit before syncExec");
				}
				// asyncExec may hold this runnable until the workbench runs, and drops it if a
				// message was already shown.
				YRCAutoUpdater.asyncExec(
						new Runnable() {
							public void run() {
								YRCPlatformUI.showInformation("new_update_title",
										"installing_update_exit");
								if (YRCPlatformUI.isTraceEnabled()) {
									YRCPlatformUI.trace("YRCAutoUpdaterJobChangeAdapter.done(): calling exit inside syncExec");
								}
								YRCInternalUtils.exit();
							}
						});
			}
			else if(res == 4){
					if (YRCPlatformUI.isTraceEnabled()) {
						YRCPlatformUI.trace("YRCAutoUpdaterJobChangeAdapter.done(): calling restart before syncExec");
					}
					YRCAutoUpdater.asyncExec(
								new Runnable() {
									public void run() {
										YRCPlatformUI.showInformation("new_update_title",
												"installing_update_restart");
										if (YRCPlatformUI.isTraceEnabled()) {
											YRCPlatformUI.trace("YRCAutoUpdaterJobChangeAdapter.done(): calling restart inside syncExec");
										}
										YRCInternalUtils.logout();
								}
							});
				}
		} catch (Exception e) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("YRCAutoUpdateJob.JobChangeAdapter.done(): ", e);
			}
		}

		// Reached after a caught exception, but skipped by the early returns above.
		super.done(event);
	}

	private void showDefaultUpdateMessage()
	{
		YRCAutoUpdater.asyncExec(
				new Runnable() {
					public void run() {
						YRCPlatformUI.showInformation("new_update_title",
								"new_update_downloaded_message");
					}
				});
		
	}
	public static boolean isWorkbenchWindowBeingForcedClosed() {
		return isWorkbenchWindowBeingForcedClosed;
	}

}
