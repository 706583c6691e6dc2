package com.pelmevel.yfc.rcp;

import java.io.File;

/**
 * The base class for making validators for file related widgets. This is also a template
 * class which specifies the general validation sequence. The backend<tt>tableName</tt>
 * should be a standard yantra table name which can be used with API <tt>getMaxAllowedSize</tt>
 * and <tt>getAllowedFileTypesAsString</tt> in <tt>YRCFileHelper</tt>.
 */
public abstract class YRCBaseFileValidator {
	
	/**
	 * Restricted method. Validates the file for size and type as well as checking that
	 * the file exists, is an absolute path and is readable. Error messages are set if any
	 * errors are encountered.
	 *  
	 * @param tableName
	 * @param fileLocation The absolute path of the  file
	 * @return The validation response
	 */
	public final YRCValidationResponse validate(String tableName, String fileLocation){
		YRCValidationResponse response = new YRCValidationResponse();
		boolean valid = false;
		String message = new StringBuffer("File Validation Successful").toString(); 
		File file = new File(fileLocation);
		
		// Status codes used below: 1 means valid and 3 means rejected. A relative path fails here
		// even if the file exists.
		if(file.exists() && file.isFile() && file.isAbsolute() && file.canRead()){
			// Size is checked first, so an oversized file is reported as a size error even if its
			// type is also wrong.
			valid = validateSize(tableName, file.length());
			if(valid){
				valid = validateForType(tableName, file);
				if(!valid){
					response.setStatusCode(YRCValidationResponse.YRC_VALIDATION_ERROR);
					message = YRCPlatformUI.getFormattedString(
							"File_Type_Not_Allowed", 
							new String[]{fileLocation,YRCFileHelper.getAllowedFileTypesAsString(tableName)});
					response.setStatusMessage(message);
				}else{
					response.setStatusCode(YRCValidationResponse.YRC_VALIDATION_OK);
				}
			}else{
				response.setStatusCode(YRCValidationResponse.YRC_VALIDATION_ERROR);
				message = YRCPlatformUI.getFormattedString(
							"FileSize_Exceed_Maxlimit", 
							new String[]{fileLocation,String.valueOf(YRCFileHelper.getMaxAllowedSize(tableName))});
				response.setStatusMessage(message);
			}
		}else{
			response.setStatusCode(YRCValidationResponse.YRC_VALIDATION_ERROR);
			message = YRCPlatformUI.getFormattedString(
					"File_Errror", 
					new String[]{fileLocation});
			response.setStatusMessage(message);
			
		}
		if(YRCPlatformUI.isTraceEnabled()){
			YRCPlatformUI.trace(new StringBuffer(message).toString());
		}
		return response;		
	}
	
	/**
	 * Validates the file for type.
	 * 
	 * @param tableName
	 * @param file
	 * @return if the file type is valid
	 */
	private boolean validateForType(String tableName, File file){
		String name = file.getName();
		int indexOf ;
		String ext ;
		if(!YRCPlatformUI.isVoid(name)){
			String[] allowedTypes2 = YRCFileHelper.getAllowedTypes(tableName);
			// A null list rejects every file, while an empty list allows any type.
			if(allowedTypes2 == null)return false;
			if(allowedTypes2.length == 0)return true;
			for(int i = 0; i < allowedTypes2.length; i++){
				indexOf = allowedTypes2[i].indexOf(".");
				// Text after the first dot is matched as a case-insensitive suffix. For example,
				// "*.PDF" accepts "a.pdf". An entry with no dot is matched whole.
				ext = allowedTypes2[i].substring(indexOf+1);
				if(name.toUpperCase().endsWith(ext.toUpperCase()))return true;
			}
		}		
		return false;
	}
	
	/**
	 * Validates the file size.
	 * 
	 * @param tableName
	 * @param length
	 * @return if the file is valid
	 */
	private boolean validateSize(String tableName, long length){
		long maxAllowedSize = YRCFileHelper.getMaxAllowedSize(tableName);
		// -1 means no size limit.
		if(maxAllowedSize != - 1){
			if(length > maxAllowedSize){
				return false;
			}
		}
		return true;
	}

	/**
	 * Restricted. 
	 * 
	 * @param caller
	 * @param fileLocation The absolute path of the file
	 * @return The validation response
	 */
	abstract protected YRCValidationResponse postValidate(Object caller, String fileLocation);
}
