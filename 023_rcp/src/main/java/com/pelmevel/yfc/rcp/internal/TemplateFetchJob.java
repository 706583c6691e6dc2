/*
 * Background job that warms the exposed source-model data for a list of form ids. While it runs,
 * it shows a "Fetching templates" progress dialog. The dialog is opened asynchronously on the UI
 * thread. The form ids are processed on the job thread, and the dialog is closed synchronously in
 * finally.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCDialog;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.ui.PlatformUI;

class TemplateFetchJob extends Job {
	/**
	 * Raw list whose elements are cast to String form ids.
	 */
	private ArrayList formsList;
	/**
	 * Set on the UI thread by the opening runnable and read by the closing runnable.
	 */
	YRCDialog dialog;

	public TemplateFetchJob(ArrayList formsList) {
		super("Templates fetch job.");
		this.formsList = formsList;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// the progress dialog is closed even if fetching fails
		try {
			// asyncExec returns at once, so the fetch loop starts without waiting for the dialog
			// to appear.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					dialog = new YRCDialog(new YRCProgressMonitor(YRCInternalUtils.getActiveShell(), SWT.NONE,"yrc_TemplatesFetchWaitMessage"),
							400, 90, "Fetching templates", null);
					dialog.open();
				}
			});

			String formId = "";
			// Each id is passed to YRCScreenHandler.getExposedSourceModelsMap. The returned map is
			// discarded, so only the call's effect matters. An empty list goes straight to
			// finally.
			for (int i = 0; i < formsList.size(); i++) {
				formId = (String) formsList.get(i);
				YRCScreenHandler.getExposedSourceModelsMap(formId);
			}
		}

		finally {
			monitor.done();
			YRCPlatformUI.trace("Templates Fetching Job");
			// syncExec blocks the job until the close runnable has run on the UI thread.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					// When the opening runnable has not yet created the dialog, there is nothing
					// to close.
					if (dialog != null)
						dialog.close();
				}
			});

		}
		return Status.OK_STATUS;
	}
}
