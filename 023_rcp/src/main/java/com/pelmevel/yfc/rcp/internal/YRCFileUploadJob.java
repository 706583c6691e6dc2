/*
 * Uploads one local file as a multipart/form-data POST to the file upload servlet on an Eclipse
 * job thread. run marks the screen behavior busy and calls uploadFile, which derives the servlet
 * URL and opens and configures the connection. handleFileData then writes each form field, the
 * file part and the closing boundary through the shared out stream. The connection stays in a
 * field so processResponse can later read the server's XML reply. cancelJob can disconnect it and
 * set it to null, which processResponse then reports as a terminated connection.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCBaseBehavior;
import com.pelmevel.yfc.rcp.YRCFileResponse;
import com.pelmevel.yfc.rcp.YRCFileUploadObject;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.FileNameMap;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>Job that uploads a file, together with its form fields, to the file upload servlet.
 * The response of the server is read by <code>processResponse</code>. Also handles
 * exception scenarios.
 */
public class YRCFileUploadJob extends Job{

	/**
	 * Form fields sent as text parts before the file, in the map's key iteration order.
	 */
	private HashMap<String, String> dataToPost;

	private static final String PREFIX = "--";

	private static final String NEWLINE = "\r\n";
	
	/**
	 * Computed once per instance as twenty dashes plus the creation time in hex, so 4096 ms ends
	 * in 1000. The same value goes into the Content-Type header and every part delimiter, and they
	 * must match.
	 */
	private String BOUNDARY = getBoundary();
	
	private YRCFileUploadObject fileUploadObject;
	
	//Output Stream for the connection (POST) stream
	private DataOutputStream out;

	// Connection for file upload
	private URLConnection connection;
	
	// Count kept by jobStart and jobDone
	private int jobCount = 0;
	
	public YRCFileUploadJob( String name, HashMap<String, String> hashMap, YRCFileUploadObject object){
		super( name );
		dataToPost = hashMap;
		fileUploadObject = object;
	}

	/**
	 * Override the run method of Jobs to call the FileUpload method here.
	 */
	protected IStatus run(IProgressMonitor monitor) {
		try{
			// Work is UNKNOWN because the file size is not measured; a cancel requested before
			// this point returns CANCEL_STATUS without opening a connection.
			monitor.beginTask( "Starting file upload job", IProgressMonitor.UNKNOWN );
			if(monitor.isCanceled()){
				return Status.CANCEL_STATUS;
			}
			YRCBaseBehavior behavior = fileUploadObject.getScreenBehavior();
			if(behavior != null){
				behavior.setUploadInProgress(true);
			}
			return uploadFile( dataToPost, fileUploadObject );
		}finally{
			monitor.done();
			if(YRCPlatformUI.isTraceEnabled()){
				YRCPlatformUI.trace("Finished file upload Job");
			}
		}
	}
	
	private IStatus uploadFile(HashMap<String, String> dataToPost, YRCFileUploadObject fileUploadObject) {
		
		if( YRCPlatformUI.isTraceEnabled() ){
			YRCPlatformUI.trace(new StringBuffer("Start File Upload for file Upload Number : ")
											.append(fileUploadObject.getUploadNo().toString()));
		}
		String completeDefaultURL = "";
		try {
			// Every occurrence of RcpServlet is replaced, so a URL ending in /RcpServlet ends in
			// /FileUploadServlet; ?FileUploadTable= and the table name are added only when a table
			// is set.
			completeDefaultURL = YRCUIContext.getCompleteDefaultURL();

			// Point the url at the file upload servlet.
			completeDefaultURL = completeDefaultURL.replaceAll(
					"RcpServlet",
					"FileUploadServlet");
			
			String uploadTable = fileUploadObject.getFileUploadTable();
			if( !YRCPlatformUI.isVoid(uploadTable) ){
				completeDefaultURL += "?" + "FileUploadTable" + "=" + uploadTable;
			}

			URL fileUploadURL = new URL(completeDefaultURL);
			connection = fileUploadURL.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			setRequestProperties();
			// Headers must be set before connect, since a URLConnection rejects request property
			// changes once connected.
			connection.connect();

			return handleFileData(dataToPost, fileUploadObject);

		} catch (MalformedURLException e) {
			// MalformedURLException is an IOException, so its handler must come first; both
			// failures end the job with CANCEL_STATUS rather than an error status.
			String msg = new StringBuffer("Cannot connect to URL : ").append(
					completeDefaultURL).toString();
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace(msg);
			}
			return Status.CANCEL_STATUS;
		} catch (IOException e) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI
						.trace("IOException occured while trying to upload file : "
								+ fileUploadObject.getAttachmentName());
			}
			YRCInternalUtils.clearErrorStream(connection);
			return Status.CANCEL_STATUS;
		}

	}
	
	private void setRequestProperties() throws ProtocolException{
		connection.setRequestProperty("Connection", "Keep-Alive");
		if(connection instanceof HttpURLConnection){
			((HttpURLConnection)connection).setRequestMethod("POST");
		}
		connection.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + BOUNDARY );
		YRCHttpContext.setupURLConnection(connection);
	}
	
	private IStatus handleFileData( HashMap<String, String> dataToPost, YRCFileUploadObject fileUploadObject ){
		
		try {
			// out is a field so that writeFile, close and cancelJob write to or close the same
			// stream.
			out = new DataOutputStream( connection.getOutputStream());
		
			Iterator<String> iterator = dataToPost.keySet().iterator();
		
			while( iterator.hasNext() ){
				String name = iterator.next();
				writeField( out, name, dataToPost.get(name) );
			}
			
			String fileLoc = fileUploadObject.getClientFileLocation();
			File filePath = new File( fileLoc );
			FileNameMap fileNameMap = URLConnection.getFileNameMap();
			// The type is looked up from the file name through the JDK file-name map. Unknown
			// names fall back to application/octet-stream, which is also stored on the upload
			// object.
			String contentType = fileNameMap.getContentTypeFor( filePath.getAbsolutePath() );
			if(YRCPlatformUI.isVoid(contentType)){
				contentType = "application/octet-stream";
				if( YRCPlatformUI.isTraceEnabled() ){
					YRCPlatformUI.trace("Uploading file with no extension :  "+filePath.getName());
				}
			}
			fileUploadObject.setContentType(contentType);
			
			if( YRCPlatformUI.isTraceEnabled() ){
				YRCPlatformUI.trace("Details of File being uploaded :  \n"+fileUploadObject.toString());
			}
			
			if( YRCPlatformUI.isTraceEnabled() ){
				YRCPlatformUI.trace(new StringBuffer("Spawning job for File upload Number : ")
											.append(fileUploadObject.getUploadNo()));
			}
			jobStart();
			
			// The upload number becomes the name of the file part; writeFile also writes the
			// closing boundary and closes out.
			writeFile( fileUploadObject.getUploadNo(), fileUploadObject.getFileName(), 
					contentType, new FileInputStream( filePath) );
			
			return Status.OK_STATUS;
			
		} catch (FileNotFoundException e) {
			// FileNotFoundException is an IOException, so it is caught first; either failure is
			// traced and the method returns CANCEL_STATUS.
			if( YRCPlatformUI.isTraceEnabled() ){
				YRCPlatformUI.trace(new StringBuffer("File not found Exception occured while streaming file . File Upload Number : ")
											.append(fileUploadObject.getUploadNo()).toString(), e);
			}
			e.printStackTrace();
		} catch (IOException e) {
			if( YRCPlatformUI.isTraceEnabled() ){
				YRCPlatformUI.trace(new StringBuffer("IO Exception occured while streaming file . File Upload Number : ")
											.append(fileUploadObject.getUploadNo()).toString(), e);
			}
			e.printStackTrace();
		}
		return Status.CANCEL_STATUS;
	}
	
	private void writeField( DataOutputStream out, String name, String value ) throws IOException {
		if( name == null ){
			throw new IllegalArgumentException("Name cannot be null or empty.");
		}
		if ( value == null ){
			value = "";
		}
		// Each field part is two dashes, the boundary, CRLF, the Content-Disposition header, a
		// blank line, the value and CRLF. A null value is sent as empty text, and a null name is
		// rejected.
		out.writeBytes( PREFIX );
		out.writeBytes( BOUNDARY );
		out.writeBytes( NEWLINE );
		out.writeBytes( "Content-Disposition: form-data; name=\"" + name + "\"" );
		out.writeBytes( NEWLINE );
		out.writeBytes( NEWLINE );
	    out.writeBytes( value );
	    out.writeBytes( NEWLINE );
	    out.flush();
	}
	
	public void close() throws IOException {
		// Ends the body with --boundary-- and closes the stream, which also closes the
		// connection's output stream; writeFile calls this last, so no part can follow it.
		out.writeBytes( PREFIX );
		out.writeBytes( BOUNDARY );
		out.writeBytes( PREFIX );
		out.writeBytes( NEWLINE );
		out.flush();
		out.close();
	}
	
	YRCFileUploadRegistry instance = YRCFileUploadRegistry.getInstance();
	
	public YRCFileResponse processResponse(){
		
		Document doc = null;
		YRCFileResponse response = null;
		String uploadNo = fileUploadObject.getUploadNo();
		// connection.getInputStream completes the request and blocks for the reply, so this is
		// meant to be called after the body has been written.
		try{
			if(connection == null){
				if( YRCPlatformUI.isTraceEnabled() ){
					YRCPlatformUI.trace("Connection is terminated.File upload did not proceed");
				}
				response =  new YRCFileResponse( uploadNo, "failure" );
				response.setMessage( "Connection is terminated" );
				return response;
			}
			InputStream in = new BufferedInputStream(connection.getInputStream() );
			doc = YRCXmlUtils.createFromStream( in );
			in.close();
			// A reply counts as success unless its root element is Errors. On success the registry
			// is updated and the FileAttachment child is kept for getAttachmentElement before the
			// response is built.
			if( doc != null && processOutPut( doc ) ){
				
				if( YRCPlatformUI.isTraceEnabled() ){
					YRCPlatformUI.trace("The output of File upload : ", YRCXmlUtils.getString(doc));
				}
				instance.update( doc, fileUploadObject );
				setResponse( doc );
				response =  new YRCFileResponse( uploadNo, "success" );

			}else{
				Element finalElem = doc.getDocumentElement();
				
				if( YRCPlatformUI.isTraceEnabled() ){
					YRCPlatformUI.trace("Uploading Files failed");
					YRCPlatformUI.trace( YRCXmlUtils.getString( finalElem ) );
				}
				response =  new YRCFileResponse( uploadNo, "failure" );
				response.setErrorXML( doc );
			}
		} catch( ConnectException e ){
			// ConnectException is an IOException subclass and is caught first. Both cases clear
			// the connection's error stream and return a failure response that carries the
			// exception and its message.
			if( YRCPlatformUI.isTraceEnabled() ){
				YRCPlatformUI.trace("Network connection lost");
			}
			YRCInternalUtils.clearErrorStream(connection);
			response =  new YRCFileResponse( uploadNo, "failure" );
			response.setException(e);
			response.setMessage(e.getMessage());
		} catch (IOException e) {
			String traceObj = "IOException occured while trying to read response for file upload";
			if( YRCPlatformUI.isTraceEnabled() ){
				YRCPlatformUI.trace(traceObj);
			}
			YRCInternalUtils.clearErrorStream(connection);
			response =  new YRCFileResponse( uploadNo, "failure" );
			response.setException(e);
			response.setMessage(e.getMessage());
		}
		
		return response;
	}
	
	/**
	 * Null until a successful processResponse stores the FileAttachment child of the reply's root.
	 */
	Element ele = null;
	
	private void setResponse(Document doc){
		ele = YRCXmlUtils.getChildElement(doc.getDocumentElement(), "FileAttachment");
	}
	
	public Element getAttachmentElement(){
		return ele;
	}
	
	/**
	 * Returns false for a missing document or an Errors root element, and true for any other root.
	 */
	private boolean processOutPut( Document outputDoc){
		boolean valid = true;
		if (outputDoc == null ) {
			valid = false;
		}
		else {
			Element documentElement = outputDoc.getDocumentElement();
			if("Errors".equals(documentElement.getNodeName())){
				valid = false;
			}
		}
		return valid;
	}
	
	/**
	 * Decrements the job count and wakes up waiting threads.
	 * 
	 * @return the remaining job count
	 */
	public synchronized int jobDone(  ){
		jobCount -- ;
		notifyAll();
		return jobCount;
	}
	
	/**
	 * Increments the job count and wakes up waiting threads.
	 */
	public synchronized void jobStart(){
		
		jobCount ++ ;
		notifyAll();
	}
	
	
	private String getBoundary(){
		return "--------------------"+ Long.toString(System.currentTimeMillis(), 16);
	}
	
	private void writeFile( String id, String fileName, String mimeType, InputStream is ) throws IOException {
		if( is == null ){
			throw new IllegalArgumentException( "Input stream cannot be null." );
		}
		
		if( fileName == null || fileName.length() == 0 ){
			throw new IllegalArgumentException( "File name cannot be null or empty." );
		}
		out.writeBytes( PREFIX );
		out.writeBytes( BOUNDARY );
		out.writeBytes( NEWLINE );
		out.writeBytes( "Content-Disposition: form-data; name=\""+  id  +"\"; filename=\"" + fileName + "\"" );
		out.writeBytes( NEWLINE );
    
    
		if( mimeType != null ){
			out.writeBytes( "Content-Type: " + mimeType );
			out.writeBytes( NEWLINE );
		}
		out.writeBytes( NEWLINE );
		byte[] data = new byte[1024];
		int r = 0;
		// Copies in 1024-byte chunks until read returns -1, so a 2500-byte file goes out as 1024,
		// 1024 and 452 bytes.
		while( (r=is.read(data, 0, data.length)) != -1 ){
			out.write( data, 0, r );
		}
		if( YRCPlatformUI.isTraceEnabled() ){
			YRCPlatformUI.trace( new StringBuffer("File streamed to the server. File Upload Number : ")
										.append(id).toString() );
		}
		// A failure closing the input file is only traced, so the closing boundary is still
		// written.
		try{
			is.close();
		}catch(Exception e){
			if( YRCPlatformUI.isTraceEnabled() ){
				YRCPlatformUI.trace( new StringBuffer("Exception occured while streaming file. File Upload Number : ")
							.append(id).toString() );
			}
			e.printStackTrace();
		}
		
		out.writeBytes( NEWLINE );
		out.flush();
		close();
	}
	
	/**
	 * Cancels this job if its upload number matches the one of the given object,
	 * and closes the connection that has been made.
	 */
	public boolean cancelJob( YRCFileUploadObject object ){
		
		boolean reallyCancelled = false;
		// Only the job whose upload number equals the given object's acts; any other job returns
		// false with no side effects.
		if( object.getUploadNo().equals( fileUploadObject.getUploadNo() ) ){
			try{
				if( YRCPlatformUI.isTraceEnabled() ){
					YRCPlatformUI.trace( new StringBuffer("Cancelling Job ").append(object.getUploadNo().toString()));
				}
				// Job.cancel returns false when the job is already running, yet the connection is
				// still disconnected and the output closed below.
				reallyCancelled = cancel();
				if( connection != null ){
					if( connection instanceof HttpURLConnection ){
						((HttpURLConnection)connection).disconnect();
					}
					if( out != null ){
						out.close();
					}
					// A null connection makes a later processResponse return a failure with the
					// message Connection is terminated.
					connection = null;
				}
			} catch ( IOException e ){
				if( YRCPlatformUI.isTraceEnabled() ){
					YRCPlatformUI.trace( 
							new StringBuffer("Exception occured while trying to Cancel file upload job. File Upload Number : ")
									.append(object.getUploadNo()).toString(), e);
				}
				YRCInternalUtils.clearErrorStream(connection);
			} 
			if( ( !reallyCancelled ) && YRCPlatformUI.isTraceEnabled() ){
				YRCPlatformUI.trace( new StringBuffer("Could not cancel job by calling job.cancel(). File upload Number : ")
											.append(object.getUploadNo()).toString() );
			}
		}
		return reallyCancelled;
	}

}
