/*
 * Holds the error codes that the file-attachment code passes to PLTFileAttachmentException, each a
 * distinct string numbered in declaration order from PLTF001 to PLTF020.
 */
package com.obbenor.woodstock.util.frame.file.base;

/**
 * 
 * Class which contains constants for errorcodes used by file-attachment provider.
 * 
 */
public class PLTFileAttachmentErrorCodes {
	
	/**
	 * PLTFileAttachmentUtil.initializeFileHandler raises this when the temporary directory setting
	 * is void, and logs it before throwing.
	 */
	public static final String PLT_FILE_UPLOAD_DIR_NOT_SPECIFIED =  "PLTF001";
	
	public static final String PLT_DOWNLOAD_INPUT_NOT_FOUND = "PLTF002";
	
	public static final String PLT_DOWNLOAD_AUTHORIZATION_FAILURE = "PLTF003";
	
	public static final String PLT_SCANNED_FILE_NOT_FOUND = "PLTF004";
	
	public static final String PLT_NOT_MULTIPART_REQUEST = "PLTF005";
	
	public static final String PLT_INVALID_SESSION = "PLTF006";

	public static final String PLT_USER_NOT_AUTHENTICATED = "PLTF007";
	
	public static final String PLT_VIRUS_SCAN_FAILED = "PLTF008";
	
	public static final String PLT_EXCEED_MAX_FILE_SIZE = "PLTF009";
	
	public static final String PLT_INVALID_FILE_NAME = "PLTF010";
	
	public static final String PLT_FILE_TYPE_NOT_ALLOWED = "PLTF011";
	
	public static final String PLT_FILE_ATTACHMENT_KEY_NOT_FOUND = "PLTF012";
	
	public static final String PLT_VIRUS_SCANNER_IMPL_NOT_FOUND = "PLTF013";
	
	public static final String PLT_ENCODER_DECODER_IMPL_NOT_FOUND = "PLTF014";		
	
	/**
	 * Raised when the temporary directory, after checkDirectory has tried to create it, still does
	 * not exist or is not both readable and writable.
	 */
	public static final String PLT_FILE_UPLOAD_TEMP_DIR_NOT_FOUND = "PLTF015";
	
	public static final String PLT_FILE_UPLOAD_QUARANTINE_DIR_NOT_FOUND = "PLTF016";
	
	public static final String PLT_FILE_UPLOAD_ERROR = "PLTF017";
	
	public static final String PLT_FILE_UPLOAD_INVALID_PROPERTY = "PLTF018";
	
	/**
	 * Raised by getSecureFileDeleteClassImpl when the named class cannot be loaded, instantiated
	 * or cast, with the cause kept inside.
	 */
	public static final String PLT_SECURE_FILE_DELETE_IMPL_NOT_FOUND = "PLTF019";
	
	public static final String PLT_EXCEED_MAX_FILE_SIZE_FOR_ITEMLIST = "PLTF020";

}
