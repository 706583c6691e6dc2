/*
 * Relays the lifecycle of one file-upload job to the UI thread: the registry attaches one listener
 * to each YRCFileUploadJob it creates. aboutToRun fires a start event and tells the screen's
 * upload handler. done chooses an error path (the job status is ERROR or the parsed response says
 * "failure") or a success path. It then clears the behavior's in-progress flag, drops the job from
 * the registry and reports completion to YRCFileJobManager. The one exception is when the event
 * carries no job, which returns before any of this.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCUploadHandler;
import com.pelmevel.yfc.rcp.YRCBaseBehavior;
import com.pelmevel.yfc.rcp.YRCFileHelper;
import com.pelmevel.yfc.rcp.YRCFileResponse;
import com.pelmevel.yfc.rcp.YRCFileUploadObject;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXPathUtils;

import javax.xml.xpath.XPathConstants;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YRCFileUploadListener implements IJobChangeListener {

	private final YRCFileUploadObject object;
	/**
	 * Both stay null when the upload object has no screen behavior, so every callback checks them
	 * before use.
	 */
	private IYRCUploadHandler fileHandler = null;
	private YRCBaseBehavior behavior =null;

	/**
	 * The handler and behavior are read once here; the failure branch in done re-reads the screen
	 * behavior separately for its API-call handling.
	 */
	public YRCFileUploadListener(YRCFileUploadObject object) {
		this.object = object;
		YRCBaseBehavior screenBehavior = object.getScreenBehavior();
		if(screenBehavior!=null){
			behavior = screenBehavior;
			fileHandler=screenBehavior.getFileHandler();
		}
	}

	public void aboutToRun(IJobChangeEvent event) {
		// Job callbacks arrive on a job thread, so the widget event and handler call are queued
		// onto the UI thread without blocking the job.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// 101: upload started
				YRCFileHelper.fireEvent(101,object.getControl(), null);
				if(fileHandler!=null){
					fileHandler.uploadStart(object.getUploadNo());
				}
			}
		});
	}

	public void awake(IJobChangeEvent event) {
	}

	public void done(final IJobChangeEvent event) {

		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				YRCFileUploadRegistry instance = YRCFileUploadRegistry.getInstance();
				String uploadNo = object.getUploadNo();
				
				// An ERROR status means the job itself failed, so no server reply is parsed; the
				// status message and exception go into a new failure response instead.
				if (event.getResult().getSeverity() == IStatus.ERROR) {
					YRCFileResponse eve = new YRCFileResponse(uploadNo,"failure");
					eve.setMessage(event.getResult().getMessage());
					Throwable exception = event.getResult().getException();
					eve.setException(exception);
					// 103: upload error
					YRCFileHelper.fireEvent(103,object.getControl(), eve);
					if(fileHandler!=null){
						fileHandler.uploadError(uploadNo,eve);
					}
				} else {
					String errorCode = "";
					String errorMessage = "";
					// The cast holds because the registry adds this listener only to
					// YRCFileUploadJob instances.
					YRCFileUploadJob job = (YRCFileUploadJob) event.getJob();
					if(job==null){
						if(YRCPlatformUI.isTraceEnabled()){
							YRCPlatformUI.trace("File upload job is null");
						}
						// This early return also skips the cleanup at the end of the runnable, so
						// the in-progress flag, job-map entry and job-manager count are not
						// touched.
						return;
					}
					// A status other than "failure" or "success" falls through to cleanup with no
					// event and no handler call.
					YRCFileResponse response = job.processResponse();
					if(response.getStatusCode()=="failure"){
						Document errorXML = response.getErrorXML();
						if(errorXML!=null){
							// A string-typed XPath over a node set yields the first matching
							// Error's attribute, or an empty string when there is none, which
							// keeps errorCode non-null.
							errorCode = (String) YRCXPathUtils.evaluate(errorXML.getDocumentElement(), "/Errors/Error/@ErrorCode", XPathConstants.STRING);
							errorMessage = (String) YRCXPathUtils.evaluate(errorXML.getDocumentElement(), "/Errors/Error/@ErrorDescription", XPathConstants.STRING);
							// The parsed description replaces the response message before
							// listeners and the handler see it.
							response.setMessage(errorMessage);
						}
						YRCFileHelper.fireEvent(103,object.getControl(), response);
						if(fileHandler!=null){
							fileHandler.uploadError(uploadNo, response);
						}						
						YRCBaseBehavior screenBehavior = object.getScreenBehavior();
						
						// PLT0546: session timed out
						if(!YRCPlatformUI.isVoid(errorCode) && "PLT0546".equals(errorCode)){						
							if(fileHandler!=null){
								fileHandler.reset();
							}
							if(behavior!=null){
								behavior.fileReset();
							}
						}				
						
						if(screenBehavior!=null){
							// Only uploads tied to a pending API call need the registry to settle
							// that call: a timeout cancels it, and otherwise the response decides
							// whether the call can go on without this file.
							if(object.isUploadPartofAPICall()){
								if(!YRCPlatformUI.isVoid(errorCode) && "PLT0546".equals(errorCode)){																	
									instance.handleSessionTimeOut(object);
								}else{
									boolean canProceedWithAPICAll = response.canProceedWithAPICAll();
									instance.handleFileUploadFailure(object,canProceedWithAPICAll);
								}								
							}
						}						
					}else if(response.getStatusCode()=="success"){
						// 102: upload finished
						YRCFileHelper.fireEvent(102,object.getControl(), response);
						// This flag later makes cancelFileUpload refuse and deleteFileUploaded
						// accept the upload, and drops it from getPendingFilesList.
						object.setUploaded(true);
						if(fileHandler!=null){
							Element attachmentElement = job.getAttachmentElement();
							if(attachmentElement!=null){
								// The server's attachment element gets the client-side name and
								// description before it reaches the handler.
								attachmentElement.setAttribute("FileName", object.getAttachmentName());
								attachmentElement.setAttribute("FileDescription", object.getDescription());	
							}
							fileHandler.uploadEnd(uploadNo, attachmentElement);
						}	
					}					
				}
				// Runs after both the error and the success branches.
				if(behavior!=null){
					behavior.setUploadInProgress(false);
				}
				instance.fileUploadEnd(uploadNo);				
				YRCFileJobManager.jobCompleted();
				if(YRCPlatformUI.isTraceEnabled()){
					YRCPlatformUI.trace("End of file upload Job for upload Number : "+uploadNo);
				}
			}
		});

	}

	public void running(IJobChangeEvent event) {
	}

	public void scheduled(IJobChangeEvent event) {
	}

	public void sleeping(IJobChangeEvent event) {
	}
}
