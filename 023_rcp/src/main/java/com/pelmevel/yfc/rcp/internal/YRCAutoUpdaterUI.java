/*
 * Shows a blocking progress dialog while an automatic update job checks for and downloads updates,
 * and decides from a pluggable client updater whether a download goes ahead. autoUpdate schedules
 * the job for the running platform. createUploadUI pumps UI events until the shared blockUI flag
 * is cleared or the dialog is closed, then waits for YRCAutoUpdater.updateCheckDone. manageUpdate
 * resolves the updater, sets blockUI from its answer and starts the download through
 * YRCAutoUpdater.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCClientUpdater;
import com.pelmevel.yfc.rcp.YRCApplication;
import com.pelmevel.yfc.rcp.YRCDialog;
import com.pelmevel.yfc.rcp.YRCGenericExtnPointReader;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCUpdateObj;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class YRCAutoUpdaterUI {
	/**
	 * Resolved lazily by manageUpdate and then reused; it stays null when no extension loads, so
	 * the lookup is retried on the next call.
	 */
	static IYRCClientUpdater clientUpdater = null;
  static YRCUpdateObj updateObj;
	
    
  public static void autoUpdate(YRCApplication yrcApplication)
  {
		//job to auto update the application
		String ws_os_arch =  Platform.getWS().concat(".").concat(Platform.getOS()).concat(".").concat(Platform.getOSArch());
		YRCAutoUpdateJob autoUpdateJob=new YRCAutoUpdateJob("Auto update Job", yrcApplication.getApplicationID() , yrcApplication.getApplicationVersion(), ws_os_arch);
		autoUpdateJob.addJobChangeListener(new YRCAutoUpdaterJobChangeAdapter());
		autoUpdateJob.schedule();

  }
  
	/**
	 * Runs only while blockUI is true, and returns only after the asynchronous update check has
	 * finished, whether the dialog ended normally or was closed by the user.
	 */
	public static void createUploadUI( ){
		if (blockUI) {
			Shell shell = YRCInternalUtils.getShell();
			shell = new Shell(shell );
			Composite composite = new Composite(shell, SWT.NONE);
			Display display = Display.getDefault();
			composite.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			composite.setLayout(new GridLayout(1, false));
			// progressBar
			ProgressBar pb = new ProgressBar(composite, SWT.HORIZONTAL | SWT.INDETERMINATE | SWT.BORDER);
			GridData gridData = new GridData();
			gridData.grabExcessHorizontalSpace = true;
			gridData.grabExcessVerticalSpace = true;
			gridData.heightHint = -1;
			gridData.widthHint = 230;
			gridData.horizontalAlignment = GridData.CENTER;
			pb.setLayoutData(gridData);

			composite.pack(true);
			// Wraps the composite with the indeterminate progress bar in a 250 by 60 dialog; open
			// does not block, so the loop below keeps events flowing.
			downloadInProgressDialog = new YRCDialog(composite, 250, 60, "Downloading_Updates", null);
			downloadInProgressDialog.setBlockOnOpen( false );
			YRCPlatformUI.trace("opening download in progress dialog ...");
				downloadInProgressDialog.open();

			if (YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace("YRCAutoUpdaterUI.createUploadUI(): putting display thread to sleep till update "
						+ "check/download is in progress ...");
			
			// Block the UI.
			while (!composite.isDisposed() && blockUI) {
				// The loop ends when the composite is disposed, for example by closing the dialog,
				// or when setBlockUI(false) clears the flag; with no pending event the thread
				// sleeps until woken.
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			
			if (YRCPlatformUI.isTraceEnabled()) {
				if (blockUI)
					YRCPlatformUI.trace("YRCAutoUpdaterUI.createUploadUI(): dialog downloadInProgressDialog disposed ...");
				else
					YRCPlatformUI.trace("YRCAutoUpdaterUI.createUploadUI(): Update check in complete, NewUpdateAvailable: '"
									+ YRCAutoUpdater.isNewUpdateAvailable + "'");
			}

			// The check can still be running only if the loop ended through disposal rather than
			// through blockUI.
			if ( !YRCAutoUpdater.updateCheckDone) {
				if (YRCPlatformUI.isTraceEnabled()) 
					YRCPlatformUI.trace("YRCAutoUpdaterUI.createUploadUI(): dialog manually closed. "
						+ "waiting for update check to complete");				
			}
			// Do not exit until async update check has completed.
			while ( !YRCAutoUpdater.updateCheckDone) {
				// Polls every 300 ms; an interruption is printed and the wait goes on.
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Closes the dialog in both exit cases, so it is also closed after a manual dismissal.
			if ( downloadInProgressDialog != null )
				downloadInProgressDialog.close();
			if (YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace("YRCAutoUpdaterUI.createUploadUI(): closed download in progress dialog ...");
		}
	}
	/**
	 * Volatile, so a write made on another thread is seen by the loops in createUploadUI.
	 */
	private volatile static boolean blockUI = true;
	public static void setBlockUI(boolean blockUI) {
		YRCPlatformUI.trace("YRCAutoUpdaterUI.setBlockUI(): blockUI : "+ blockUI );
		YRCAutoUpdaterUI.blockUI = blockUI;
	}
	private static Dialog downloadInProgressDialog;	
	/**
	 * Consults the client updater and decides, from its answer, whether to download and whether
	 * the progress dialog stays blocking.
	 */
	static void manageUpdate() {
		if (clientUpdater == null) {
			IConfigurationElement[] e = YRCGenericExtnPointReader.loadExtensionPoint("com.pelmevel.yfc.rcp.YRCAutoUpdateExtn");
			if (e == null) {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("YRCAutoUpdaterUI.manageUpdate(): no 'YRCAutoUpdateExtn' extn pt implemented");
				}
			}
			if (e != null && e.length > 0) {
				try {
					//the last element of the identified extensions will be get preference
					clientUpdater = (IYRCClientUpdater) e[e.length-1].createExecutableExtension("class");
					YRCPlatformUI.trace("YRCAutoUpdaterUI.manageUpdate(): Using AutoUpdaterExtn extn point, IYRCClientUpdater impl: " + clientUpdater);					
					
				} catch (CoreException e1) {
					if (YRCPlatformUI.isTraceEnabled()) {	
						YRCPlatformUI.trace("YRCAutoUpdaterUI.manageUpdate(): exception while loading class"+e[e.length-1].getAttribute("class"), e1);
					}
				}

			} else {

					if (YRCPlatformUI.isTraceEnabled()) {
						YRCPlatformUI.trace("YRCAutoUpdaterUI.manageUpdate(): no 'YRCAutoUpdateExtn' extn pt implemented");
					}
			}
      }

		if (clientUpdater == null) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("YRCAutoUpdaterUI.manageUpdate(). no extn point found for auto update : 'com.pelmevel.yfc.rcp.YRCAutoUpdateExtn'");
			}
			// With no updater, the download proceeds without blocking the UI.
			setBlockUI(false);
			YRCAutoUpdater.downloadUpdate();
			return;
		}
		// Response 0 stops the update and releases the UI; 1 keeps the UI blocked and downloads;
		// any other value releases the UI but still downloads.
		int response = clientUpdater.downloadingUpdate(updateObj);
		if (response == 0) {
			// close the window do not download the plugins
			// stop the update process
			setBlockUI(false);
		} else if (response == 1) {
			// keep the UI blocked and start the download process
			setBlockUI(true);
			YRCAutoUpdater.downloadUpdate();
		} else {
			// invalid response so close window and start the download process
			setBlockUI(false);
			YRCAutoUpdater.downloadUpdate();
		}

	}

}
