/*
 * Reports the outcome of a file delete job to the UI. aboutToRun and done both hand their work to
 * the display thread with asyncExec. The first fires event 107 and calls deleteStart. The second
 * fires 108 or 109, calls deleteEnd or deleteError, and then always calls
 * YRCFileJobManager.jobCompleted. The listener expects its job to be a YRCFileDeleteJob, because
 * done casts the job to that type.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCUploadHandler;
import com.pelmevel.yfc.rcp.YRCFileHelper;
import com.pelmevel.yfc.rcp.YRCFileResponse;

import java.net.URLConnection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class YRCFileDeleteListener implements IJobChangeListener {

	private final String uploadNo;
	private final Control control;
	private final IYRCUploadHandler fileHandler;

	

	public YRCFileDeleteListener(String uploadNo, Control control, IYRCUploadHandler fileHandler) {
		this.uploadNo  = uploadNo;
		this.control = control;
		this.fileHandler = fileHandler;
	}

	@Override
	public void sleeping(IJobChangeEvent event) {
		
	}

	@Override
	public void scheduled(IJobChangeEvent event) {
		
	}

	@Override
	public void running(IJobChangeEvent event) {
		
	}

	@Override
	public void done(final IJobChangeEvent event) {
		final String headerField;
		final String headerField2;
		// Headers are read here, outside the UI runnable, and captured in finals for it; a job
		// that did not end with OK leaves both null.
		if(event.getResult().getSeverity() == IStatus.OK){
			URLConnection connection = ((YRCFileDeleteJob)event.getJob()).getDeleteConnectionHandle();
			headerField = connection.getHeaderField("fileDeleteStatus");
			headerField2 = connection.getHeaderField("fileDeleteStatusMsg");
		} else {
			headerField = null;
			headerField2 = null;
		}
		Display.getDefault().asyncExec (new Runnable () {
			public void run () {
				YRCFileUploadRegistry registry = YRCFileUploadRegistry.getInstance();

				// A status that is neither ERROR nor OK, such as a cancel, matches neither branch,
				// so only jobCompleted runs.
				if(event.getResult().getSeverity() == IStatus.ERROR){
					YRCFileResponse e = new YRCFileResponse(uploadNo, "failure");
					e.setException(event.getResult().getException());
					YRCFileHelper.fireEvent(109, control, e);
					if(fileHandler != null)
						fileHandler.deleteError(uploadNo, e);
				} else if(event.getResult().getSeverity() == IStatus.OK){
					YRCFileResponse response = new YRCFileResponse(uploadNo,headerField);
					response.setMessage(headerField2);
					// Only an exact "success" header removes the registry entry; a missing header
					// (null) or any other value takes the error path, with the server message
					// attached.
					if ("success".equals(headerField)) {
						registry.removeFileAttElement(uploadNo, true);
						YRCFileHelper.fireEvent(108, control, response);
						if(fileHandler != null)
							fileHandler.deleteEnd(uploadNo);
					} else {						
						YRCFileHelper.fireEvent(109, control, response);
						if(fileHandler != null)
							fileHandler.deleteError(uploadNo, response);
					}
				}

				YRCFileJobManager.jobCompleted();
			}
		});
	}
	

	@Override
	public void awake(IJobChangeEvent event) {
		
	}

	@Override
	public void aboutToRun(IJobChangeEvent event) {
		Display.getDefault().asyncExec (new Runnable () {
			public void run () {
				//Fire an event - Delete Start
				YRCFileHelper.fireEvent(107, control, null);
				if(fileHandler != null)
					fileHandler.deleteStart(uploadNo);
			}
		});
	
	}

}
