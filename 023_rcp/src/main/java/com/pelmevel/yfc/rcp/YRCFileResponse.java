package com.pelmevel.yfc.rcp;

import org.w3c.dom.Document;

/**
 * <b> 
 * This class is used to represent the response of a file operation
 * </b>
 * <p>
 */
 
 
public class YRCFileResponse{
	
	/**
	 * Event codes fired on the control by YRCFileHelper.fireEvent; start, end and error per
	 * operation, numbered 101 to 109.
	 */
	public static final int EVENT_DOWNLOAD_START = 104;
	public static final int EVENT_DOWNLOAD_END = 105;
	public static final int EVENT_DOWNLOAD_ERROR = 106;
	public static final int EVENT_UPLOAD_START = 101;
	public static final int EVENT_UPLOAD_END = 102;
	public static final int EVENT_UPLOAD_ERROR = 103;
	public static final int EVENT_DELETE_START = 107;
	public static final int EVENT_DELETE_END = 108;
	public static final int EVENT_DELETE_ERROR = 109;
	
	public static final String SUCCESS = "success";
	public static final String FAILURE = "failure";
	
	/**
	 * Defaults to true so the follow-up API call runs unless a handler turns it off.
	 */
	boolean proceedWithAPICAll = true;
	String fileID;
	String message;
	Throwable exception;
	String statusCode;
	Document document;
	String fileDownloadLocation;
	
	/**
	 * The status is expected to be SUCCESS or FAILURE, but any string is stored unchecked.
	 */
	public YRCFileResponse(String fileId,String status){
		this.fileID = fileId;	
		this.statusCode = status;
	}
	
	public String getFileDownloadLocation(){
		return fileDownloadLocation;
	}
	
	public void setFileDownloadLocation(String location){
		fileDownloadLocation = location;
	}
	
	/**
	 * Returns true if the API call can proceed
	 * @return boolean
	 */
	public boolean canProceedWithAPICAll(){
		return proceedWithAPICAll;
	}
	
	/**
	 * Used to set if the API Call has to proceed or not.
	 */
	public void setProceedWithAPICall(boolean flag){
		proceedWithAPICAll = flag;
	}
	
	/**
	 * Returns the error message (if any) 
	 * @return String representing the error
	 */
	public String getMessage(){
		return message;
	}
	
	/**
	 * Sets the error message 
	 */
	public void setMessage(String message){
		this.message = message;
	}
	
	/**
	 * Returns the exception (if any) 
	 * @return Throwable if there is any exception occurred
	 */
	public Throwable getException() {
		return exception;
	}
	/**
	 * To check the response status
	 * @return String
	 */
	public String getStatusCode() {
		return statusCode;
	}
	/**
	 * returns the file id for which the response is generated
	 * @return
	 */
	public String getFileID() {
		return fileID;
	}
	/**
	 * Used to set any exception to the response
	 * @param exception
	 */
	public void setException(Throwable exception) {
		this.exception = exception;
	}
	
	 /** 
	 * To set the error output document
	 * @param errorDoc
	 */
	public void setErrorXML(Document errorDoc){
		// The same field backs getErrorXML.
		this.document = errorDoc;
	}
	
	/**
	 * To get the error output document if set 
	 * @return Document
	 */
	public Document getErrorXML(){
		return document;
	}
	

}
