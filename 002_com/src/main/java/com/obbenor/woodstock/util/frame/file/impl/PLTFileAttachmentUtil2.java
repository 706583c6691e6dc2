package com.obbenor.woodstock.util.frame.file.impl;

import com.obbenor.woodstock.util.frame.file.base.PLTFileAttachmentUtil;
import com.obbenor.woodstock.util.frame.file.base.PLTFileHandlerObj;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PLTFileAttachmentUtil2 {

	private static final String PROPERTY_IS_NOT_DEFINED_CORRECTLY = "File Upload Property is not defined correctly : ";
	private static final YFCLogCategory cat = YFCLogCategory.instance(PLTFileAttachmentUtil2.class);

	/**
	 * The file's existence is checked before opening it. The stream is closed even if the upload
	 * fails.
	 */
	public static void uploadFile(YFCDBContext ctx, String fileAttachmentKey, String filePath) throws IOException {

		File file = new File(filePath);
		FileInputStream is = null;
		try {
			if (file == null || !file.exists()) {
				YFCException yfcException = new YFCException("PLTF015");
				cat.error(yfcException);
				throw yfcException;
			}
			is = new FileInputStream(file);
			uploadFile(ctx, fileAttachmentKey, is);
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. The caller still owns and
	 * closes the input stream.
	 */
	public static void uploadFile(YFCDBContext ctx, String fileAttachmentKey, InputStream is) throws IOException {
		cat.beginTimer("uploadFile");

		PLTJDBCOutputStreamWrapper os = null;
		try {
			os = new PLTJDBCOutputStreamWrapper(ctx, fileAttachmentKey);
			byte[] buffer = new byte[1024];
			boolean more = true;
			int bytesRead = -1;
			while (more) {
				bytesRead = is.read(buffer);
				if (bytesRead > -1) {
					// write
					os.write(buffer, 0, bytesRead);
				} else {
					// stream has ended.
					more = false;
				}
			}

		} finally {
			// The nested finally ends the timer even if closing the output throws.
			try {
				if (os != null) {
					os.close();
				}
			} finally {
				cat.endTimer("uploadFile");
			}
		}
	}

	/**
	 * Missing global values get defaults. Bad values are collected and reported together in one
	 * exception.
	 */
	public static void validateYfsProperties() {

		ArrayList<String> errors = new ArrayList<String>();
		Properties properties = YFSSystem.getProperties();

		//File upload value can be only ONSELECT or ONSUBMIT.
		//If not defaulting to ONSELECT
		String uploadTypeProperty = properties.getProperty("sc.file.upload.type"); 
		if (YFCCommon.isStringVoid(uploadTypeProperty)) {
			YFCConfigurator.getInstance().setProperty("sc.file.upload.type",//
					"ONSELECT");//
		} else if (!uploadTypeProperty.toUpperCase().equals("ONSELECT")
				&& !uploadTypeProperty.toUpperCase().equals("ONSUBMIT")) {
			//Expected ONSELECT or ONSUBMIT. Incorrectly set.
			errors.add("sc.file.upload.type");
		}

		//allowedfiletypes property will default to "*.txt,*.pdf,*.doc"
		//This means all other file types will be ignored in file upload process.
		String defaultAllowedFileTypesProperty = properties.getProperty("sc.file.upload.allowedfiletypes");
		if (YFCCommon.isStringVoid(defaultAllowedFileTypesProperty)) {
			YFCConfigurator.getInstance().setProperty("sc.file.upload.allowedfiletypes",//
					"*.txt,*.pdf,*.doc");//
		}
		
		//Max file size value will default to 10MB. 
		String defaultMaxFileSizeProperty = properties.getProperty("sc.file.upload.maxfilesize");
		if (YFCCommon.isStringVoid(defaultMaxFileSizeProperty)) {
			YFCConfigurator.getInstance().setProperty("sc.file.upload.maxfilesize",//
					"10MB");//
		} else {
			//Find if this is valid
			if (PLTFileAttachmentUtil.getBytes(defaultMaxFileSizeProperty) == 0) {
				YFCConfigurator.getInstance().setProperty("sc.file.upload.maxfilesize",//
						"10MB");//
			}
		}

		//Now see if anything is wrong for tables. 
		//1. Validate for allowed file types. 
		//	syntax is sc.file.upload.allowedfiletypes.<<table name>>.
		//  Any table not following this syntax can be ignored.
		Enumeration propNames = properties.propertyNames();
		String name = null;
		String property = null;
		while (propNames.hasMoreElements()) {
			name = (String) propNames.nextElement();
			property = properties.getProperty(name);
			// This is a prefix match, so any longer key with this start counts as table-specific,
			// even one without a dot.
			if (name.startsWith("sc.file.upload.allowedfiletypes")
					&& !name.equals("sc.file.upload.allowedfiletypes")) {
				//Table specific property is desired here. 
				//Cannot be null. Can be "all" and can be types.
				if (YFCCommon.isVoid(property)) {
					errors.add(name);
				}
			} else if (name.startsWith("sc.file.upload.maxfilesize") 
					&& !name.equals("sc.file.upload.maxfilesize")) {
				//Table specific property is desired here. 
				//If not a void, check it is in right format.
				if (YFCCommon.isVoid(property)){
					//Rather than ignoring the entry, add to error list.
					errors.add(name);
				} else {
					//Need to check if this is valid.
					long bytes = PLTFileAttachmentUtil.getBytes(property);
					if (bytes == 0){
						errors.add(name);
					}
				}
			}
		}
				
		if(errors.size() > 0){
			StringBuffer errorProperties = new StringBuffer(PROPERTY_IS_NOT_DEFINED_CORRECTLY);
			for(int i=0; i<errors.size(); i++){
				errorProperties.append(errors.get(i));
				if(i != errors.size()-1){
					errorProperties.append(",");
				}
			}					
			// The message lists the bad keys, for example "...:
			// sc.file.upload.type,sc.file.upload.maxfilesize.T1".
			throw new YFCException("PLTF018", errorProperties.toString());
		}	
	}
	
	public static String getFileUploadLocation(HttpServletRequest request, PLTFileHandlerObj fileObject){
		
		//Find the temporary directory location.
		String sessionId = PLTFileAttachmentUtil.clean(request.getRequestedSessionId());

		// The layout is <tempDir>/<server>/<user>/<session>. Each part is passed through clean
		// before it becomes a path component.
		String relativePath = PLTFileAttachmentUtil.clean(YCPSystem.getServerName())//
		+ File.separator + getUserId(request) //
		+ File.separator + sessionId;
		
		String tempDir = fileObject.getTempDir().getAbsolutePath();
		// This stores the relative path on the handler as a side effect.
		fileObject.setRelativeFilePath(relativePath);
				
		return tempDir + File.separator + relativePath;
	}
	
	public static String getUserId(HttpServletRequest request) {
		
		// getSession(false) never creates a session. Without a CurrentUser attribute the id is "".
		HttpSession session = request.getSession(false);
        YFCElement currentUser = session == null ? null : (YFCElement) session.getAttribute("CurrentUser");
        String userID = "";
        if (currentUser != null) {
                userID = currentUser.getAttribute("Loginid");
                userID = PLTFileAttachmentUtil.clean(userID);
        }
        return userID;
	}
	
	public static boolean checkLogin(HttpServletRequest req) { 
        // The requested session id must be valid, and the session must then exist and hold
        // CurrentUser.
        if (!req.isRequestedSessionIdValid()) {
                return false; 
        }
        HttpSession session = req.getSession(false);
        if (session == null || session.getAttribute("CurrentUser") == null) { 
                return false;
        } 
        return true;
	}
	
}
