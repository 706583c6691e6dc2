package com.obbenor.woodstock.util.frame.file.base;

/**
 * 
 * Class which contains the property which are required by file upload/download provider.
 * 
 */
public class PLTFileAttachmentConstants {

	/**
	 * The Key based on which the file upload directory is fetched.
	 */
	public static final String SC_FILE_UPLOAD_DIRECTORY = "sc.file.upload.dir";

	/**
	 * The key used to fetch the directory , to which the scanned file will be copied (Quarantined File).
	 */
	public static final String SC_FILE_UPLOAD_QUARANTINE_DIR = "sc.file.upload.quarantine.dir";

	/**
	 * The key used to store the maximum file size allowed for upload.
	 */
	public static final String SC_FILE_UPLOAD_MAX_FILESIZE = "sc.file.upload.maxfilesize";

	/**
	 * Key used to fetch the full class name of the virus scanner to be loaded.
	 */
	public static final String SC_FILE_UPLOAD_VIRUS_SCANNER = "sc.file.upload.virus.scanner";

	/**
	 * Key for the full class name of an ISecureFileDelete implementation.
	 * PLTFileAttachmentUtil.getSecureFileDeleteClassImpl loads it and returns null when the value
	 * is void.
	 */
	public static final String SC_FILE_SECURE_DELETE_IMPL = "sc.secure.file.delete.impl";
	/**
	 * In order to have encoding mechanism for file uploads, user has to configure this property to be applied.
	 */
	public static final String SC_FILE_UPLOAD_ENCODER = "sc.file.upload.encoder";

	/**
	 * The key, used to store the file types which are allowed for uploading.
	 */
	public static final String SC_FILE_UPLOAD_ALLOWED_TYPES = "sc.file.upload.allowedfiletypes";

	/**
	 * The parameter , returned from response of the file upload to denote status of file upload.
	 */
	public static final String SC_FILE_UPLOAD_RESPONSE = "plt_file_upload_response";

	/**
	 * The value of SC_FILE_UPLOAD_RESPONSE param in case of success.
	 */
	public static final String SC_FILE_UPLOAD_SUCCESS = "success";

	/**
	 * The value of SC_FILE_UPLOAD_RESPONSE param in case of failure.
	 */
	public static final String SC_FILE_UPLOAD_FAILURE = "failure";

	/**
	 * The key used to store the file attachment provider type.
	 */
	public static final String SC_FILE_UPLOAD_TYPE = "sc.file.upload.type";

	/**
	 * The key used to store the file upload provider.
	 */
	public static final String SC_FILE_UPLOAD_PROVIDER = "sc-file-upload-provider";

	/**
	 * The key used to store the file download provider.
	 */
	public static final String SC_FILE_DOWNLOAD_PROVIDER = "sc-file-download-provider";

}
