package com.pelmevel.yfc.rcp;

import org.w3c.dom.Element;

/**
 * This handler is used to handle upload and delete of documents from client
 */
public interface IYRCUploadHandler {
	
	/**
	 * Called before the upload started
	 * @param fileName file being uploaded
	 */
	public void uploadStart(String fileName);

	/**
	 * Called after the upload is completed
	 * @param fileName file being uploaded
	 * @param outDoc output Document which contains the new "Document"
	 */
	public void uploadEnd(String fileName, Element outDoc);
	
	/**
	 * Called on an upload error
	 * @param fileName file being uploaded
	 * @param response Failure Details
	 */
	public void uploadError(String fileName, YRCFileResponse response);

	/**
	 * Called before the delete started
	 * @param fileId file being deleted
	 */
	public void deleteStart(String fileId);

	/**
	 * Called after the delete is completed
	 * @param fileId file being deleted
	 */
	public void deleteEnd(String fileId);
	
	/**
	 * Called on an delete error
	 * @param fileId file being deleted
	 * @param response Failure Details
	 */
	public void deleteError(String fileId, YRCFileResponse response);

	/**
	 * Reset any stored state
	 */
	public void reset();
}
