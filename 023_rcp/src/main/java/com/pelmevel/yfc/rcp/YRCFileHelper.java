/*
 * Reads upload limits (allowed file types and maximum size) from system properties, trying a
 * per-table key before the general key, and caches the last parsed result in static fields that
 * later calls fall back to. Validation goes through a lazily created validator: the basic check
 * runs first and postValidate runs only when that check returns OK. Download refuses input without
 * a FileAttachmentKey and otherwise queues a job whose listener reports back to the given control;
 * fireEvent delivers a file response to a control's listeners as an SWT event. All state is static
 * and shared by every caller.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCFileDownloadJob;
import com.pelmevel.yfc.rcp.internal.YRCFileDownloadListener;
import com.pelmevel.yfc.rcp.internal.YRCFileJobManager;
import com.pelmevel.yfc.rcp.internal.YRCFileValidator;
import com.pelmevel.yfc.rcp.internal.YRCYfsSystemPropertyManager;

import java.io.File;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <b> 
 * This class acts as a utility class for File Upload and Download related functions
 * </b>
 * <p>
 */
public class YRCFileHelper {
	
	/**
	 * Shared across tables, so a list read for one table is returned for another table whose own
	 * property is empty; an empty array means all types are allowed.
	 */
	private static String[] allowedTypes = null;
	
	/**
	 * Zero means no size is cached yet; getMaxAllowedSize then reads the general property.
	 */
	private static long maxAllowedSizeInBytes = 0;
	
	private static YRCBaseFileValidator validator;
	
	private static final String GB ="GB";
	private static final String MB ="MB";
	private static final String KB ="KB";
	private static final String B ="B";
	private static final String ALLOW_ALLTYPES = "all";	
	
	/**
	 * Lookup order is "sc.file.upload.allowedfiletypes.<tableId>", then the cached array, then the
	 * general key; "all" in any case gives an empty array. Entries are split on commas but not
	 * trimmed one by one, so "*.pdf, *.doc" yields "*.pdf" and " *.doc". Returns null when nothing
	 * is set or cached.
	 */
	public static String[] getAllowedTypes(String tableId){
		String types = "";
		String fileUploadAllowedTypes = "sc.file.upload.allowedfiletypes";
		if(!YRCPlatformUI.isVoid(tableId)){
			fileUploadAllowedTypes += "." + tableId;
			types = YRCYfsSystemPropertyManager.getInstance().getProperty(fileUploadAllowedTypes);			
		}
		if(YRCPlatformUI.isVoid(types)) {
			if(allowedTypes != null){
				return allowedTypes;
			}else{
				types = YRCYfsSystemPropertyManager.getInstance().getProperty("sc.file.upload.allowedfiletypes");
			}
		}
		if(!YRCPlatformUI.isVoid(types)){
			if(ALLOW_ALLTYPES.equalsIgnoreCase(types)){
				allowedTypes = new String[0];
			}else{
				String[] split = types.trim().split(",");
				if(split.length > 0 ){ 
					allowedTypes = split;	
				}
			}
		}
		return allowedTypes;
	}
	
	/**
	 * A null argument is ignored, so the cache cannot be cleared here.
	 */
	public static void setAllowedTypes(String[]  allowedTypesArg){
		if(allowedTypesArg != null){
			allowedTypes = allowedTypesArg;
		}
	}
	
	/**
	 * Same lookup order as getAllowedTypes: table key, cached value, then the general key, with
	 * the text parsed by getBytes.
	 */
	public static long getMaxAllowedSize(String tableId){
		String size = "" ;
		String fileUploadMaxSize = "sc.file.upload.maxfilesize";
		if(!YRCPlatformUI.isVoid(tableId)){
				fileUploadMaxSize += "." + tableId;
				size = YRCYfsSystemPropertyManager.getInstance().getProperty(fileUploadMaxSize);			
		}
		if(YRCPlatformUI.isVoid(size)) {
			if(maxAllowedSizeInBytes != 0){
				return maxAllowedSizeInBytes;
			}else{
				size = YRCYfsSystemPropertyManager.getInstance().getProperty("sc.file.upload.maxfilesize");			
			}
		}
		if(!YRCPlatformUI.isVoid(size)){
			long bytes = getBytes(size);
			if(bytes == 0){
				//getBytes returns 0 when the size cannot be parsed,
				//so the previous value is kept
				return maxAllowedSizeInBytes; 
			}else{
				maxAllowedSizeInBytes = bytes;
			}
		}
		return maxAllowedSizeInBytes; 
	}
	
    /**
     * Trimmed and upper-cased first, so "5mb" parses. Suffixes are checked GB, MB, KB, then B; KB
     * must come before B because "10KB" also ends in B. Example: "10 MB" leaves "10", giving
     * 10*1024*1024 = 10485760. A bare number is taken as bytes; unparsable text returns 0.
     */
    private static long getBytes(String size) {
        size = size.trim().toUpperCase();

        long valueInLong = 0;

        if (size.length() > 0){
            try {
                if (size.endsWith(GB)) {
                    String value = size.substring(0, size.lastIndexOf(GB));
                    valueInLong = Long.parseLong(value.trim());
                    valueInLong = valueInLong * 1024 * 1024 * 1024;
                } else if (size.endsWith(MB)) {
                    String value = size.substring(0, size.lastIndexOf(MB));
                    valueInLong = Long.parseLong(value.trim());
                    valueInLong = valueInLong * 1024 *1024;
                } else if (size.endsWith(KB)) {
                    String value = size.substring(0, size.lastIndexOf(KB));
                    valueInLong = Long.parseLong(value.trim());
                    valueInLong = valueInLong * 1024;
                } else if (size.endsWith(B)){
                    String value = size.substring(0, size.lastIndexOf(B));
                    valueInLong = Long.parseLong(value.trim());
                }
                else{
                    valueInLong = Long.parseLong(size);
                }
            } catch (NumberFormatException nfe) {
				if (YRCPlatformUI.isTraceEnabled())
					YRCPlatformUI
							.trace("Exception occured while trying to parse Maximum Allowed Upload size.Defaulting to max allowed file size");
            }
        }
        return valueInLong;
    }
	
	public static void setMaxAllowedSize(long maxAllowedSize){
		maxAllowedSizeInBytes = maxAllowedSize;
	}
	
	/**
	 * The validator field read on the following lines is the one getValidator has just set; a null
	 * or non-OK response is returned without postValidate.
	 */
	public static YRCValidationResponse validate(YRCTextBindingData tblData,String fileLocation){
		String tableName = tblData.getFileUploadTable();
		YRCValidationResponse response = getValidator().validate(tableName,fileLocation);
		if(response != null && YRCValidationResponse.YRC_VALIDATION_OK == response.getStatusCode() ){
			response = validator.postValidate(tblData,fileLocation);
		}
		return response;
	}
	
	public static YRCValidationResponse validate(YRCTblClmBindingData tblData,String fileLocation){
		String tableName = tblData.getFileUploadTable();
		YRCValidationResponse response = getValidator().validate(tableName,fileLocation);
		if(response != null && YRCValidationResponse.YRC_VALIDATION_OK == response.getStatusCode() ){
			response = validator.postValidate(tblData,fileLocation);
		}
		return response;
	}
	
	/**
	 * Creates the default validator on first use.
	 */
	public static YRCBaseFileValidator getValidator() {
		if(validator == null){
			validator = new YRCFileValidator();
		}
		return validator;
	}
	
	/**
	 * Passing null makes the next getValidator call create the default validator again.
	 */
	public static void setValidator(YRCBaseFileValidator customValidator) {
		validator = customValidator;
	}
	

	/**
	 * Display the file upload dialog
	 * @param backendTableName Name of the backend table
	 * @return Selected file name
	 */
	public static String getFileUploadDialog(String backendTableName) {
		Shell shell = YRCPlatformUI.getShell();
		shell.setLayout(new FillLayout());
		FileDialog fDialog = new FileDialog(shell, 86016);
		fDialog.setFilterPath(System.getProperty("user.home"));
		// An empty array (the "all" setting) or null leaves the dialog without filters, so every
		// file is shown.
		String[] allowedTypes = getAllowedTypes(backendTableName);
		if(allowedTypes != null && allowedTypes.length > 0){
			fDialog.setFilterExtensions(allowedTypes);
		}
		fDialog.setText(YRCPlatformUI.getString("Choose_File"));
		fDialog.open();
		String filterPath = fDialog.getFilterPath();
		String fileName = fDialog.getFileName();
		// When the user picks no file the name is returned unchanged instead of being joined to
		// the folder path.
		if(!YRCPlatformUI.isVoid(fileName)){
			fileName = filterPath+File.separatorChar+fileName ;
		}
		return fileName;
		
	}
	
	
	
	/**
	 * Returns with only a trace message when the download input is null or lacks a
	 * FileAttachmentKey; apiName and apiInput are optional and appear only in tracing here.
	 */
	public static void download(Control ctrl,String apiName,Document apiInput,Document fileDownloadInput,IYRCDownloadHandler handler){
		String key  = null;
		if(fileDownloadInput == null){
			if(YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace("Cannot proceed with File download. File Download Input is required to download file");
			return;
		}
		Element documentElement = fileDownloadInput.getDocumentElement();
		key = documentElement.getAttribute("FileAttachmentKey");
		if(YRCPlatformUI.isVoid(key)){
			if(YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace("Cannot proceed with File download. File Attachment key is required for file download");
			return;
		}
		if(YRCPlatformUI.isTraceEnabled()){
			YRCPlatformUI.trace("File Download Input : "+YRCXmlUtils.getString(fileDownloadInput));
			if(!YRCPlatformUI.isVoid(apiName)){
				YRCPlatformUI.trace("API for File Download authorization : "+apiName);
			}
			if(apiInput != null){
				YRCPlatformUI.trace("API Input for File Download authorization : "+YRCXmlUtils.getString(apiInput));			}
		}
		YRCFileDownloadJob job = new YRCFileDownloadJob("FileDownloadJob",apiName,apiInput,fileDownloadInput);
		// The listener gets the control and key so the finished job can report against them.
		job.addJobChangeListener(new YRCFileDownloadListener(ctrl,key,handler));
		YRCFileJobManager.addJob(job);
	}
	
	/**
	 * The event type doubles as the event detail, so a listener for EVENT_DOWNLOAD_END (105) sees
	 * detail 105 and the response in data; null or disposed controls are skipped.
	 */
	public static void fireEvent(int eventType,Control ctrl,YRCFileResponse fileResponse){
		if(ctrl == null || ctrl.isDisposed()){
			return;
		}
		Event evt = new Event();
		evt.detail = eventType;
		evt.widget = ctrl;
		evt.data = fileResponse;
		ctrl.notifyListeners(eventType, evt);
	}
	
	/**
	 * Returns "" both when no types are configured and when all types are allowed, since both give
	 * no entries.
	 */
	public static String getAllowedFileTypesAsString(String backendTableName){
		String[] allowedTypes = getAllowedTypes(backendTableName);
		if(allowedTypes == null){
			return "";
		}
		StringBuffer types = new StringBuffer();
		for(int i=0;i<allowedTypes.length;i++){
			types.append(allowedTypes[i]);
			if(i != allowedTypes.length - 1){
				types.append(",");
			}
		}
		return types.toString();
	}
	

}
