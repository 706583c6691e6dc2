/*
 * Handles the server side of file uploads on top of PLTFileUploadProvider: it checks the session
 * and signed-in user, validates each file's name, size and type, and writes results or errors back
 * as XML. Success and failure responses share one shape: text/xml content plus a
 * plt_file_upload_response header of "success" or "failure", written through
 * PLTFileAttachmentUtil.writeXML. Session checks, user id lookup and upload location are delegated
 * to PLTFileAttachmentUtil2, and configuration is read through YFSSystem properties. Errors are
 * converted to an Errors document, and data such as stacks and SQL details is stripped before it
 * is sent.
 */
package com.obbenor.woodstock.util.frame.file.impl;

import com.obbenor.woodstock.util.frame.file.base.PLTFileAttachmentException;
import com.obbenor.woodstock.util.frame.file.base.PLTFileAttachmentUtil;
import com.obbenor.woodstock.util.frame.file.base.PLTFileHandlerObj;
import com.obbenor.woodstock.util.frame.file.base.PLTFileUploadProvider;
import com.obbenor.woodstock.util.frame.file.base.PLTFileUploadResponse;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.core.YFSSystem;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class PLTFileUploadProviderImpl extends PLTFileUploadProvider {

	private static YFCLogCategory cat = YFCLogCategory.instance(PLTFileUploadProviderImpl.class);

	
	
	public PLTFileUploadProviderImpl() {
		super();		
	}
	
	/**
	 * Runs PLTFileAttachmentUtil2's property check when the provider is set up; any exception it
	 * throws reaches the caller of init.
	 */
	public void init(ServletContext context) throws Exception {
		
		PLTFileAttachmentUtil2.validateYfsProperties();
		
	}
	
	
	
	
	 /**
	  * Writes one FileAttachment child per map entry, with the map key as FileUploadId. For
	  * example, a map with keys "a" and "b" yields two children with FileUploadId "a" and "b". An
	  * empty map still sends an empty FileAttachments root with the success header.
	  */
	 public void sendResponse(HttpServletRequest request, HttpServletResponse response, Map<String,PLTFileUploadResponse> responseMap) {
			
			YFCDocument doc = YFCDocument.createDocument("FileAttachments");
			Iterator<String> fileNameIt = responseMap.keySet().iterator();
			while(fileNameIt.hasNext()) {
				String fileID = fileNameIt.next();
				PLTFileUploadResponse fileUploadResponse = responseMap.get(fileID);
				YFCElement ele = doc.getDocumentElement().createChild("FileAttachment");
				ele.setAttribute("FileName", fileUploadResponse.getFileName());
				ele.setAttribute("FileLocation", fileUploadResponse.getFileLocationOnServer());
				ele.setAttribute("FileContentType", fileUploadResponse.getFileType());
				ele.setAttribute("FileSize", fileUploadResponse.getFileSizeOnDisk());
				ele.setAttribute("FileUploadId", fileID);
			}
		
			// The header value is what separates this reply from the failure reply in
			// sendException, since both use text/xml.
			response.setContentType("text/xml");
			response.setHeader("plt_file_upload_response", "success");
			PLTFileAttachmentUtil.writeXML(response, doc.getDocument());
			
			
		}

	
	
	/**
	 * Checks run in a fixed order: name first (PLTF010), then validateSize, then type (PLTF011,
	 * listing the allowed types). The first failing check throws, so later checks do not run.
	 */
	public void performValidations(String fileName, long fileSize) throws Exception {
		
		boolean valid = false;
		valid = isFileNameValid(fileName);
				
		if(!valid)
			throw new YFCException("PLTF010","Cannot proceed with File Upload.File name not valid : "+ fileName );
		
		validateSize(fileSize);
	
		if(!valid)
			throw new YFCException("PLTF009","Cannot proceed with File Upload.Maximum file size exceeded for file : "
				+ fileName + " Maximum file size allowed(bytes) : " + String.valueOf(getMaxFileSize()));
		
		valid = validateForType(fileName);
		
		if(!valid)
			throw new YFCException("PLTF011","Cannot proceed with File Upload.File type not allowed. File : " +
					fileName + " .Allowed file types : " + getAllowedFileTypesAsString());
		
		if(valid)
			cat.debug("File Validations successful. File : "+fileName);
		
	}
	
	
	
	/**
	 * The login check runs before the session is read, and the CurrentUser element must then be
	 * present. Each failure is logged and then thrown with code PLTF006 or PLTF007.
	 */
	public void validateRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		
		boolean sessionValid = PLTFileAttachmentUtil2.checkLogin(request);
		
		if(!sessionValid) {			
			
			YFCException e = new YFCException("PLTF006","InvalidSession");
			cat.error(e);
			throw e;
		}
		
			
		cat.debug(" Session is valid ");		

		HttpSession session = request.getSession(false);

		// The signed-in user is stored in the session as "CurrentUser"
		YFCElement elm = (YFCElement) session.getAttribute("CurrentUser");

		if (elm == null) {
			
			YFCException e = new YFCException("PLTF007","File Upload - Authentication Failed.");
			cat.error(e);
			throw e;
		}

		cat.debug(" File upload in progress. User Authenticated. ");
		
		
	}
		

	@Override
	protected String getUserId(HttpServletRequest request) {
			
		return PLTFileAttachmentUtil2.getUserId(request);		
		
	}


	/**
	 * The locale comes from the console application only when a session already exists; otherwise
	 * it stays null. PLTFileAttachmentException is rebuilt as a YFCException, keeping any wrapped
	 * cause. An existing YFCException gets its description resolved from its code. Any other
	 * exception becomes a bare Error with only its message.
	 */
	@Override
	public void sendException(HttpServletRequest request,
			HttpServletResponse response, Exception ex, boolean overrideException) {
		
		YFCDocument doc = null;
		YFCLocale locale = null;
		HttpSession session = request.getSession(false);
		if (session != null) {
			locale = UIApplication.getInstance(
					YFCContextParams.getInstance(request)
							.getConsoleApplicationId()).getLocale(session);
		}		
		
		if(ex instanceof PLTFileAttachmentException) {
			
			PLTFileAttachmentException e = (PLTFileAttachmentException) ex;	
			YFCException exception;
			if(e.getWrappedException()!=null) {
				exception = new YFCException(e.getWrappedException(),e.getErrorCode(),null,e.getErrorMessage(),locale);
			}
			else {
				exception = new YFCException(e.getErrorCode(),e.getErrorMessage(),locale);
			}	
			// Fills the <max_size> placeholder with the configured limit. For example, "over
			// <max_size> bytes" with a limit of 1048576 becomes "over 1048576 bytes".
			if(overrideException)	{
				exception.setErrorDescription(
					exception.getAttribute("ErrorDescription").replace("<max_size>", 
					String.valueOf(getMaxFileSize())));	
			}
										
			doc = cleanException(exception);
					
		}
		else if(ex instanceof YFCException) {
			YFCException exception = (YFCException) ex;
			exception.setErrorDescriptionFromCode(exception.getAttribute("ErrorCode"), 
					exception.getAttribute("ErrorDescription"),locale);
			doc = cleanException(exception);
		}		
		else {
			
			// Builds the same Errors/Error shape that cleanException returns, so the client parses
			// one format.
			doc = YFCDocument.createDocument("Errors");
			YFCElement ele = doc.getDocumentElement().createChild("Error");
			ele.setAttribute("ErrorDescription", ex.getMessage());			

		}					
		
		
		// Every branch ends here, so the client always receives the failure header.
		sendException(response, doc);
		
	}

	
	/**
	 * Same as the four-argument form, but without placeholder replacement.
	 */
	public void sendException(HttpServletRequest request,
			HttpServletResponse response, Exception ex) {
		
		sendException(request,response,ex,false);
		
	}
	
	
	/**
	 * Takes the exception's XML and changes it only when the root is Errors. ErrorRelatedMoreInfo
	 * is dropped from every child. Inside each Error, Stack children are removed, as are children
	 * whose Name is empty, DBErrorCode, or starts with SQL or sql.
	 */
	private YFCDocument cleanException(YFCException exception) {		

		// Remove sensitive and non descriptive data
		YFCDocument doc = exception.getXML();
		if ( YFCObject.equals("Errors", doc.getDocumentElement().getNodeName()) ) {
			Iterator<YFCElement> itr =
					doc.getDocumentElement().getChildren();
			while(itr.hasNext()) {
				YFCElement error = itr.next();
				// The ErrorRelatedMoreInfo is not sent to the client
				if ( error.hasAttribute("ErrorRelatedMoreInfo") ) {
					error.removeAttribute("ErrorRelatedMoreInfo");
				}
				if( "Error".equals(error.getNodeName())){
					Iterator<YFCElement> iterator = error.getChildren();
					while(iterator.hasNext()) {
						YFCElement elem = iterator.next();
						if(elem.getNodeName().equals("Stack")) {
							error.removeChild(elem);
							// A Stack element is already removed, so the Name check is skipped for
							// it.
							continue;
						}
						String name = elem.getAttribute("Name");
						if(	YFCObject.isVoid(name) || "DBErrorCode".equals(name) || 
						    name.startsWith("SQL") || name.startsWith("sql"))
								error.removeChild(elem);
					}
				}
			}
		}
		
		return doc;
	}
	
	
	/**
	 * Ends every failure path, pairing the text/xml content type with the failure header.
	 */
	protected void sendException(HttpServletResponse response, YFCDocument doc) {
		
		
		response.setContentType("text/xml");
		response.setHeader("plt_file_upload_response", "failure");
		PLTFileAttachmentUtil.writeXML(response, doc.getDocument());
		
	}


	@Override
	protected String getFileAttachmentProperty(String propertyKey) {
		
		// Attachment settings such as size and type limits are read through this hook from system
		// properties.
		return YFSSystem.getProperty(propertyKey);
		
	}


	@Override
	public String getFileUploadLocation(HttpServletRequest request, PLTFileHandlerObj fileUploadHandler) {
		
		return PLTFileAttachmentUtil2.getFileUploadLocation(request, fileUploadHandler);
		
	}

	
	protected boolean checkLogin(HttpServletRequest req) {
		
		
		return PLTFileAttachmentUtil2.checkLogin(req);
		
		
	}	

}
