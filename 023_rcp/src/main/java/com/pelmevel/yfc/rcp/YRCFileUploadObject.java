package com.pelmevel.yfc.rcp;

import java.io.File;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

public class YRCFileUploadObject { 
	/**
	 * 
	 * Defines a file upload object.Represents the following details of a file upload:
	 * ClientFile Location
	 * ServerFile Location
	 * Content Type
	 * ContentSize
	 * Control ID associated with the attachment
	 * Resulting table
	 * Resulting column in the table for the uploaded file
	 * 
	 * 
	 * 
	 */
	
	
	
	/**
	 * The control id of the ui component that was used to assign the file name
	 */
	private String controlID;
	/**
	 * The file name as chosen by the user
	 */
	private String clientFileLocation;
	/**
	 * The file name as saved on the server
	 */
	private String serverFileLocation;
	
	/**
	 * Flag indicating if this attachment has successfully uploaded to the server
	 */
	private boolean uploaded;
	/**
	 * Content type of the uploaded file
	 */
	private String contentType;

	/**
	 * Holds the instance of the UI Component using which this action was performed. Typically a YRCTextBox
	 */
	private Control control;
	/**
	 * Description to be associated with the upload
	 */
	private String description;
	/**
	 * Size of the file being uploaded
	 */
	private String fileSize;
	/**
	 * UploadTable from the schema corresponding to the upload
	 */
	private String uploadTable;
	
	/**
	 * Uploadtype
	 * Possible values ONSELECT/ONSUBMIT
	 */
	private String uploadtype="ONSELECT";
	
	
	private YRCBaseBehavior behavior;
	
	/**
	 * This flag is used during the set models to determine whether the corresponding model is to be updated or not.
	 * A common situation is when a data is to be posted to multiple questions, we want the data to be updated to the grid
	 * only for the 1st question and not for the subsequent ones. 
	 */
	private boolean modelUpdateReqd=true;
	/**
	 * Store the UI widget corresponding to the file attachment
	 */
	private TableItem tableItem;
	private String fileAttachmentBinding;
	
	/**
	 * Upload No. Used while comparing the current uploads with already uploaded files during close.
	 */
	private String uploadNo;
	/**
	 * Used to store the file name and retrieve the same at a later point of time. Prevents additional processing
	 * for obtaining the same
	 */
	private String fileName; 
	
	private String attachmentName;
	/**
	 * <p>Flag indicating that the upload is a part of a API call that is made to the server
	 * This is a very relevant flag in scenarios where multiple file uploads are made and can be used to 
	 * process .</p>
	 * <p>e.g. Consider a scenario where a file was uploaded using a upload button associated with a field
	 * in the form. This upload may be a part of the actual screen api call or it is called separately. e.g. Catalog Drag and Drop images</p>
	 * 
	 * <p>In certain extreme scenario such as the DAD, when we have multiple imports to be initiated, we do not want these to happen in one shot
	 * making numerous calls to the server but rather in a batch mode, so that the server process load is optimized.</p>
	 */
	private boolean uploadPartofAPICall=false;
	
	public YRCFileUploadObject (Control ctrl,String id,String fileLoc, String name,String desc)
	{
		controlID=id;
		// The client path is reduced to its last segment here, so fileName holds only the name,
		// e.g. a path ending in "docs/report.pdf" gives "report.pdf". A null fileLoc makes the
		// File constructor throw.
		fileName = getFileNameFromLoc(fileLoc);
		// A void name falls back to that file name, so attachmentName is set whenever the path has
		// a final segment.
		if(YRCPlatformUI.isVoid(name)){
			name=fileName;
		}
		
		attachmentName=name;
		description=desc;
		clientFileLocation = fileLoc;
		control=ctrl;
		// Every new object starts as ONSELECT; only setFileUploadType can move it to ONSUBMIT.
		uploadtype="ONSELECT";
	}
	
	
	
	public YRCBaseBehavior getScreenBehavior() {
		return behavior;
	}
	public void setBehavior(YRCBaseBehavior behavior) {
		this.behavior = behavior;
	}
	public String getFileUploadtype() {
		return uploadtype;
	}
	public void setFileUploadType(String uploadtype) {
		// Only ONSUBMIT, matched without regard to case, is accepted; any other value, including
		// null, leaves the current type unchanged, so the type can never be set back to ONSELECT
		// through this method.
		if(uploadtype!=null && "ONSUBMIT".equalsIgnoreCase(uploadtype))
		{	this.uploadtype = uploadtype;}
	}
	public String getFileUploadTable() {
		return uploadTable;
	}
	public void setFileUploadTable(String uploadTable) {
		this.uploadTable = uploadTable;
	}
	
	
	
	public TableItem getTableItem() {
		return tableItem;
	}



	public void setTableItem(TableItem tableItem) {
		this.tableItem = tableItem;
	}



	public String getfileAttachmentBinding() {
		// A void binding is reported as an empty string, never null, so callers can append or
		// compare it directly.
		if(YRCPlatformUI.isVoid(fileAttachmentBinding)){
			return "";}
		return fileAttachmentBinding;
	}
	public void setFileAttachmentBinding(String fileBinding) {
		// Everything from the first "@" onwards is removed, e.g. "Order/Attachment@FileName" is
		// stored as "Order/Attachment". A binding without "@" is stored whole and only traced. A
		// null argument throws NullPointerException.
		int indexOfAt= fileBinding.indexOf("@");
		if(indexOfAt==-1)
		{
			YRCPlatformUI.trace("Attribute not found in binding: "+fileBinding);
		}
		else
		{
			String attribute =fileBinding.substring(indexOfAt+1);
			fileBinding=fileBinding.substring(0, indexOfAt);
		}
		this.fileAttachmentBinding = fileBinding;
	}
	public String getFileSize() {
		return fileSize;
	}

	
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getAttachmentName() {
		return attachmentName;
	}
	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}



	/**
	 * Get the file name always and not the path
	 * @return
	 */
	public String getFileName() {
		return fileName;
	}


	/**
	 * Holds no state; returns the last name segment of the given path using java.io.File.
	 */
	private String getFileNameFromLoc(String fileLoc){
			
		File file=new File(fileLoc);
		return file.getName();
	}
	public String getControlID() {
		return controlID;
	}

	public void setControlID(String controlId) {
		controlID= controlId;
			}

	/**
	 * Retrieves a flag indicating if this upload was a success or not.
	 * @return
	 */
	public boolean isUploaded() {
		return uploaded;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public Control getControl() {
		return control;
	}

	public void setControl(Control control) {
		this.control = control;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		// A void content type is ignored, so an earlier non-void value is kept.
		if(!YRCPlatformUI.isVoid(contentType)){
			this.contentType = contentType;}
	}


    @Override
    public String toString(){
    	// The header has no line break, so the first field follows it on the same line.
    	StringBuffer buffer = new StringBuffer("File Upload details .");
    	buffer.append("File Name : ").append(this.getFileName()).append("\n");
    	buffer.append("File Upload No : ").append(getUploadNo());
    	buffer.append("\nFile Location on client : ").append(getClientFileLocation()).append("\n");
    	buffer.append("File Location on Server : ").append(getServerFileLocation()).append("\n");
    	buffer.append("Content type : ").append(this.getContentType()).append("\n");
    	buffer.append("File size : ").append(this.getFileSize()).append("\n");
    	buffer.append("File upload type : ").append(this.getFileUploadtype()).append("\n");
    	buffer.append("File upload Backend table : ").append(this.getFileUploadTable()).append("\n");
    	buffer.append("Attachment Name : ").append(this.getAttachmentName()).append("\n");
    	buffer.append("Attachment Description : ").append(this.getDescription());
    	
    	return buffer.toString();
    }



	public String getUploadNo() {
		return uploadNo;
	}



	public void setUploadNo(String uploadNo) {
		this.uploadNo = uploadNo;
	}



	public void setFileSize(String filesize) {
		// A void size is ignored, keeping any size set before.
		if(!YRCPlatformUI.isVoid(filesize)){
			this.fileSize = filesize;	
		}
	}



	public boolean isModelUpdateReqd() {
		return modelUpdateReqd;
	}



	public void setModelUpdateReqd(boolean modelUpdateReqd) {
		this.modelUpdateReqd = modelUpdateReqd;
	}



	public String getClientFileLocation() {
		return clientFileLocation;
	}



	public void setClientFileLocation(String clientFileLocation) {
		this.clientFileLocation = clientFileLocation;
	}



	public String getServerFileLocation() {
		return serverFileLocation;
	}



	public void setServerFileLocation(String serverFileLocation) {
		this.serverFileLocation = serverFileLocation;
	}



	public boolean isUploadPartofAPICall() {
		return uploadPartofAPICall;
	}

	public void setUploadPartofAPICall(boolean uploadPartofAPICall) {
		this.uploadPartofAPICall = uploadPartofAPICall;
	}
	
}
