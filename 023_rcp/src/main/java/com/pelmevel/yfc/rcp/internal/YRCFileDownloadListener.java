/*
 * Reacts to the lifecycle of a file download job by posting its work to the SWT display thread
 * with asyncExec, so the control and the handler are touched only there. Before the job runs it
 * fires event 104 and calls downloadStart. When the job ends, done reads the response on the job's
 * thread. On the display thread it then fires event 105 or 106, notifies the handler, may re-login
 * and retry, and frees a slot in YRCFileJobManager.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCDownloadHandler;
import com.pelmevel.yfc.rcp.YRCFileHelper;
import com.pelmevel.yfc.rcp.YRCFileResponse;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXPathUtils;

import javax.xml.xpath.XPathConstants;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;

/**
 * <code>IJobChangeListener</code> implementation that updates the progress
 * bar once the job is done.
 */
public class YRCFileDownloadListener implements IJobChangeListener{
	
	private final Control ctrl;
	/**
	 * Set only in aboutToRun while tracing is on, so if tracing was off at start it stays 0 and
	 * the traced duration counts from the epoch.
	 */
	private long startTime;
	private long endTime;
	private String key;
	/**
	 * May be null; every call on it is guarded.
	 */
	private final IYRCDownloadHandler handler;
	
	public YRCFileDownloadListener(final Control ctrl, final String key,
									final IYRCDownloadHandler handler) {
		this.ctrl = ctrl;
		this.key = key;
		this.handler = handler;
	}

	public void aboutToRun(IJobChangeEvent event) {
		Display.getDefault().asyncExec( new Runnable(){
			public void run() {
				if(YRCPlatformUI.isTraceEnabled()){
					YRCPlatformUI.trace("Download of File about to begin");
					startTime = System.currentTimeMillis();
				}
				YRCFileHelper.fireEvent( 104, ctrl, null );
				if (handler != null) {
					handler.downloadStart(key);
				}
			}
		});
	}

	public void awake(IJobChangeEvent event) {
		// Do nothing
	}
	
	/**
	 * The result severity picks the branch: ERROR builds a new failure response from the status
	 * message, OK uses the job's response, and any other severity only frees the manager slot.
	 */
	public void done(IJobChangeEvent event) {
		// The response is read here on the job's thread, so the UI thread does not wait for the
		// server.
		final YRCFileResponse response = event.getResult().getSeverity() == Status.OK
				? ((YRCFileDownloadJob)event.getJob()).handleDownloadResponse() : null;
		Display.getDefault().asyncExec(new Runnable(){
			public void run(){
				if(event.getResult().getSeverity() == Status.ERROR){
					YRCFileResponse e = new  YRCFileResponse(key, "failure");
					e.setMessage(event.getResult().getMessage());
					YRCFileHelper.fireEvent( 106, ctrl, e);
					if (handler != null) {
						handler.downloadError(key, e);
					}
				}else if(event.getResult().getSeverity() == Status.OK){
					
					YRCFileDownloadJob fileDownloadJob = (YRCFileDownloadJob)event.getJob();
					
					// Status code success leads to event 105 and downloadEnd with the saved file
					// location; any other code is handled as a failure.
					if( ( response.getStatusCode() ).equals( "success" ) ){
						
						if( YRCPlatformUI.isTraceEnabled() ){
							YRCPlatformUI.trace("File Download success. File is downloaded to location : "+response.getFileDownloadLocation());
						}
						YRCFileHelper.fireEvent( 105, ctrl, response );
						if (handler != null) {
							handler.downloadEnd(key, response.getFileDownloadLocation());
						}
					}else{
						
						String errorCode = "";
						String errorMessage = "";
						response.setException( event.getResult().getException() );
							
						YRCFileHelper.fireEvent( 106, ctrl, response);
						if (handler != null) {
							handler.downloadError(key, response);
						}
						Document errorXML = response.getErrorXML();
						if(errorXML != null){
							// Only the first Error element's attributes are read; with no error
							// XML both values stay empty strings.
							errorCode = (String)YRCXPathUtils.evaluate( errorXML.getDocumentElement(), "/Errors/Error/@ErrorCode" , XPathConstants.STRING);
							errorMessage = (String)YRCXPathUtils.evaluate( errorXML.getDocumentElement(), "/Errors/Error/@ErrorDescription" , XPathConstants.STRING);
							response.setMessage( errorMessage );
						}
						// The code that is traced as an invalid session triggers a re-login unless
						// one is already in progress. The same job downloads again, with the same
						// ctrl and handler, only if login then reports success.
						if(!(YRCPlatformUI.isVoid(errorCode)) && "PLT0546".equals(errorCode)){

							if( YRCPlatformUI.isTraceEnabled() ){
								YRCPlatformUI.trace("Session is invalid");
							}
							if( !YRCAuthenticator.isLoginInProgress() ){
								YRCAuthenticator.setLoggedIn(false);
								YRCAuthenticator.reLogin( null );
							}
							if( YRCAuthenticator.isLoggedIn() ){
								fileDownloadJob.downloadFile( ctrl, handler );
							}
						} 
					}
				}
				// Runs for every severity, so the manager's active count drops by one per finished
				// download and queued jobs can start.
				YRCFileJobManager.jobCompleted();
				if(YRCPlatformUI.isTraceEnabled()){
					endTime = System.currentTimeMillis();
					long timeTakenForDownload = endTime - startTime;
					YRCPlatformUI.trace("Download of File Complete. Download took : "+(timeTakenForDownload/1000)+" seconds");
				}
			}
			
		});
	}

	public void running(IJobChangeEvent event) {
		// Do nothing
	}

	public void scheduled(IJobChangeEvent event) {
		// Do nothing
	}

	public void sleeping(IJobChangeEvent event) {
		// Do nothing
	}
	
}
