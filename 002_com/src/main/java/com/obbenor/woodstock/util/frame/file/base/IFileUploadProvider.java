package com.obbenor.woodstock.util.frame.file.base;

import java.io.File;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;

/**
 * 
 * Interface which needs to be implemented by file upload provider, in order to support file upload
 * functionality.
 * 
 */
public interface IFileUploadProvider {

	/**
	 * Method to initialize the file upload provider.
	 * 
	 * @param context
	 * @throws Exception
	 */
	public void init(ServletContext context) throws Exception;

	/**
	 * Method to validate the file upload request;
	 * 
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void validateRequest(HttpServletRequest request, HttpServletResponse response) throws Exception;

	/**
	 * Method to initialize the file upload provider with the required parameters.
	 * 
	 * @param request
	 * @return the file handler for the upload
	 */
	public PLTFileHandlerObj initializeUploadProvider(HttpServletRequest request);

	/**
	 * Method to get the maximum file size allowed to upload.
	 * 
	 * @return the maximum file size in bytes
	 */
	public long getMaxFileSize();

	/**
	 * Method to peform validations for uploaded file.
	 * 
	 * @param fileName
	 * @param fileSizeMax
	 * @throws Exception
	 */
	public void performValidations(String fileName, long fileSizeMax) throws Exception;

	/**
	 * Method to delete the uploaded file.
	 * 
	 * @param request
	 * @param response
	 */
	public void deleteUploadedFile(HttpServletRequest request, HttpServletResponse response);

	/**
	 * Method to send the upload response
	 * 
	 * @param request
	 * @param response
	 * @param processedFiles
	 */
	public void sendResponse(HttpServletRequest request, HttpServletResponse response, Map<String, PLTFileUploadResponse> processedFiles);

	/**
	 * Method to send upload exceptions .
	 * 
	 * @param request
	 * @param response
	 * @param exp
	 * @param isToler
	 *            - true if user has sent list of files to be uploaded.
	 */
	public void sendException(HttpServletRequest request, HttpServletResponse response, Exception exp, boolean isToler);

	/**
	 * Method to send upload exceptions.
	 * 
	 * @param request
	 * @param response
	 * @param exp
	 */
	public void sendException(HttpServletRequest request, HttpServletResponse response, Exception exp);

	/**
	 * Method to upload file.
	 * 
	 * @param fileHandler
	 * @param item
	 * @param uploadedFile
	 * @throws Exception
	 */
	public void uploadFile(PLTFileHandlerObj fileHandler, FileItem item, File uploadedFile) throws Exception;
	
	/**
	 * Method to determine the location to upload file.
	 * 
	 * @param request
	 * @param fileHandler
	 * @return the upload location
	 */
	public String getFileUploadLocation(HttpServletRequest request, PLTFileHandlerObj fileHandler);
}
