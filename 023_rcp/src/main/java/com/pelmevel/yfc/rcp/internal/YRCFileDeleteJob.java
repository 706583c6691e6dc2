/*
 * Sends a delete request for one uploaded file as a background Eclipse job. run builds a GET URL
 * that carries the action and the encoded file location, then opens and connects the connection
 * and keeps it in a field. The response headers are not read here: a listener on the finished job
 * fetches the connection through getDeleteConnectionHandle and reads them.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCUploadHandler;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class YRCFileDeleteJob extends Job {

	private final String fileLocation;
	private final IYRCUploadHandler fileHandler;
	/**
	 * Set only inside run, so it is null until the job has run, and it stays null if building the
	 * URL fails.
	 */
	URLConnection connection;

	public YRCFileDeleteJob(String name, String fileLocation, IYRCUploadHandler fileHandler) {
		super(name);
		this.fileLocation = fileLocation;
		this.fileHandler = fileHandler;
	}
	
	public IYRCUploadHandler getFileHandler(){
		return fileHandler;	
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		
		StringBuffer data = new StringBuffer();
		data.append("FileActionName=").append("delete");
		data.append("&FileLocation=");

		try {
			data.append(URLEncoder.encode(fileLocation, "UTF-8"));
			String urlToDelete = YRCUIContext.getCompleteDefaultURL();
			// The delete endpoint comes from the default URL by swapping the servlet name, so a
			// URL ending in /RcpServlet ends in /FileUploadServlet instead.
			urlToDelete = urlToDelete.replaceAll("RcpServlet", "FileUploadServlet");
			urlToDelete = urlToDelete + "?" + data.toString();
			
			final URL url = new URL(urlToDelete);
			
			connection = url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestProperty( "Connection", "Keep-Alive" );
			
			if(connection instanceof HttpURLConnection){
				((HttpURLConnection)connection).setRequestMethod("GET");			
			}
			YRCHttpContext.setupURLConnection(connection);
			// This only opens the connection; the status headers are read later by the delete
			// listener.
			connection.connect();
			
		} catch (final IOException e) {	
			YRCPlatformUI.trace("An Exception occured while trying to delete file.");
			// An ERROR status carrying the exception, so the listener fires the delete error event
			// and tells the handler.
			return new Status(IStatus.ERROR, "com.pelmevel.yfc.rcp", e.getLocalizedMessage(), e);
		}
		
		return Status.OK_STATUS;
	}
	
	public URLConnection getDeleteConnectionHandle() {
		return connection;
	}

}
