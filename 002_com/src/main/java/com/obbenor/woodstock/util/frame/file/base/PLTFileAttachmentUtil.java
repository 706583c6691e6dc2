/*
 * Static helpers shared by the file upload and download providers, with the static logger as their
 * only shared state. initializeFileHandler checks the configured directories, loads the optional
 * virus scanner and encoder classes, and returns a PLTFileHandlerObj whose repository folder sits
 * under the quarantine directory if one is set, or under the temporary directory if not.
 * Configuration errors there and in getSecureFileDeleteClassImpl throw PLTFileAttachmentException.
 * The provider loaders return null when they fail. The XML and JSON writers set the failure header
 * when writing fails.
 */
package com.obbenor.woodstock.util.frame.file.base;

import com.ibm.icu.lang.UCharacter;
import com.ibm.sterling.G11N;
import com.obbenor.baseutil.SCUtil;
import com.obbenor.framework.utils.SCXmlUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * 
 * Util class used by file attachment providers.
 * 
 */
public class PLTFileAttachmentUtil {

	/**
	 * Uses the category of PLTFileUploadProvider, so messages from these helpers are logged under
	 * that provider's name.
	 */
	private static Logger cat = LoggerFactory.getLogger(PLTFileUploadProvider.class);
	/**
	 * Name of the servlet context init parameter that getApplicationId reads.
	 */
	private static final String APPLICATION_ID_CONTEXTPARAM_NAME = "console-application-id";
	
	
	/**
	 * Method to clean a given string , by removing all the non-alphanumeric characters.
	 * 
	 * @param sessionId
	 * @return the string with only letters and digits
	 */
	public static String clean(String sessionId) {
		// Keeps only the characters that ICU reports as letters or digits, in their original
		// order; for example "ab-12_c" becomes "ab12c". A null argument fails at
		// sessionId.length().
		StringBuffer stripped = new StringBuffer();
		for (int i = 0; i < sessionId.length(); i++) {
			char c = sessionId.charAt(i);
			if (UCharacter.isLetterOrDigit(c)) {
				stripped.append(c);
			}
		}
		return stripped.toString();
	}

	/**
	 * Callers never get null: a missing parameter comes back as "", and any other value is
	 * trimmed, so " x " becomes "x".
	 */
	public static String getParameter(HttpServletRequest req, String name) {
		String retVal = req.getParameter(name);
		if (retVal == null) {
			return "";
		}
		retVal = retVal.trim();
		return retVal;
	}	

	/**
	 * Method which validates the directories configured and initialization of {@link PLTFileHandlerObj}.
	 * 
	 * @return the initialized file handler
	 */
	public static PLTFileHandlerObj initializeFileHandler(String tempDir, String quarantineDir, String virusScanProp, String fileEncoderProp, String uniqueFileName) {

		// Both stay null unless a class name is configured; the availability flags passed to the
		// handler are computed from these references.
		IVirusScanner virusScanImpl = null;
		IFileEncoderDecoder fileEncoderImpl = null;

		/** Validating Temporary Directory **/
		if (SCUtil.isVoid(tempDir)) {
			PLTFileAttachmentException e = new PLTFileAttachmentException(PLTFileAttachmentErrorCodes.PLT_FILE_UPLOAD_DIR_NOT_SPECIFIED,
					"Mandatory Temporary Directory not configured in properties file.");
			cat.error(e.getErrorMessage(), e);
			throw e;
		} else {

			cat.debug("Temporary Directory for file upload is configured : " + tempDir);
			// checkDirectory only tries mkdirs and does not report failure, so the exists, write
			// and read checks below are what catch a directory that could not be created.
			File tDir = checkDirectory(new File(tempDir));

			if (!tDir.exists() || !tDir.canWrite() || !tDir.canRead()) {
				throw new PLTFileAttachmentException(PLTFileAttachmentErrorCodes.PLT_FILE_UPLOAD_TEMP_DIR_NOT_FOUND,
						"File Upload Temporary Directory is not found");
			}

			if (!SCUtil.isVoid(virusScanProp)) {
				cat.debug(new StringBuffer("File Upload Virus scanner is set to : ").append(virusScanProp).toString());
				try {
					// Loaded through this class's own loader and built with its no-argument
					// constructor. Class-not-found, instantiation and cast errors are all wrapped
					// as PLTF013.
					virusScanImpl = (IVirusScanner) PLTFileAttachmentUtil.class.getClassLoader().loadClass(virusScanProp).newInstance();
				} catch (Exception e) {
					throw new PLTFileAttachmentException(e, PLTFileAttachmentErrorCodes.PLT_VIRUS_SCANNER_IMPL_NOT_FOUND,
							"Virus Scan Implementation class cannot be found or is incorrect");
				}
			}

			if (!SCUtil.isVoid(fileEncoderProp)) {
				cat.debug(new StringBuffer("File Upload Encoder is set to : ").append(fileEncoderProp).toString());
				try {
					fileEncoderImpl = (IFileEncoderDecoder) PLTFileAttachmentUtil.class.getClassLoader().loadClass(fileEncoderProp).newInstance();
				} catch (Exception e) {
					throw new PLTFileAttachmentException(e, PLTFileAttachmentErrorCodes.PLT_ENCODER_DECODER_IMPL_NOT_FOUND,
							"Encoder-Decoder Implementation class cannot be found or is incorrect");
				}
			}

			// The flags are derived from non-null checks, so each availability flag is true
			// exactly when its implementation is present.
			PLTFileHandlerObj fileObject = new PLTFileHandlerObj((fileEncoderImpl != null), fileEncoderImpl, (virusScanImpl != null), virusScanImpl);

			fileObject.setTempDir(tDir);
			// The repository base starts at the temporary directory and moves to the quarantine
			// directory only when one is configured and usable.
			String commonsTempDir = tempDir;

			if (!SCUtil.isVoid(quarantineDir)) {

				// A quarantine directory is optional, but once configured it must exist and be
				// readable and writable, or the whole initialization fails.
				File qDir = checkDirectory(new File(quarantineDir));
				if (!qDir.exists() || !qDir.canWrite() || !qDir.canRead()) {
					throw new PLTFileAttachmentException(PLTFileAttachmentErrorCodes.PLT_FILE_UPLOAD_QUARANTINE_DIR_NOT_FOUND,
							"File Upload quarantine Directory is not found");
				} else {
					commonsTempDir = quarantineDir;
					fileObject.setQuarantineDir(qDir);
				}
			}

			// For example, temp "/data/up" with quarantine "/data/q" gives repository
			// "/data/q/commonsTmpDir", and without quarantine it gives "/data/up/commonsTmpDir".
			// This folder is created if missing but is not checked for access.
			commonsTempDir = commonsTempDir + File.separator + "commonsTmpDir";

			fileObject.setFileRepository(checkDirectory(new File(commonsTempDir)));

			cat.debug(new StringBuffer("File Handler set : ").append(fileObject).toString());
			fileObject.setUniqueFileName(uniqueFileName);
			return fileObject;

		}
	}

	/**
	 * Method to check whether the directories are present, in case not it creates the directories.
	 * 
	 * @param file
	 * @return the given file
	 */
	static File checkDirectory(File file) {
		// Does nothing when the path already exists, even if it is a regular file. A failed mkdirs
		// is only logged, so callers must check the result themselves.
		if (!file.exists()) {
			boolean fileDirCreated = file.mkdirs();
			cat.debug(new StringBuffer("Directories created successfully  : ").append(fileDirCreated).toString());
		}
		return file;
	}

	private static final String GB = "GB";
	private static final String MB = "MB";
	private static final String KB = "KB";
	private static final String B = "B";

	/**
	 * Converts a size such as "10MB" or "512" to bytes; returns 0 if it cannot be parsed.
	 * 
	 * @param size
	 * @return the size in bytes
	 */
	public static long getBytes(String size) {
		// A null size fails at trim(). Input is upper-cased, so " 10mb " gives 10 × 1024 × 1024 =
		// 10485760, "2 KB" gives 2048, and "512" gives 512.
		size = size.trim().toUpperCase();
		long valueInLong = 0;
		if (size.length() > 0) {
			try {
				// GB, MB and KB are tested before B because each of them also ends in "B".
				if (size.endsWith(GB)) {
					String value = size.substring(0, size.lastIndexOf(GB));
					valueInLong = Long.parseLong(value.trim());
					valueInLong = valueInLong * 1024 * 1024 * 1024;
				} else if (size.endsWith(MB)) {
					String value = size.substring(0, size.lastIndexOf(MB));
					valueInLong = Long.parseLong(value.trim());
					valueInLong = valueInLong * 1024 * 1024;
				} else if (size.endsWith(KB)) {
					String value = size.substring(0, size.lastIndexOf(KB));
					valueInLong = Long.parseLong(value.trim());
					valueInLong = valueInLong * 1024;
				} else if (size.endsWith(B)) {
					String value = size.substring(0, size.lastIndexOf(B));
					valueInLong = Long.parseLong(value.trim());
				} else {
					valueInLong = Long.parseLong(size);
				}
			} catch (NumberFormatException e) {
				// An unparsable number such as "tenMB" is logged and 0 is returned; a leading
				// minus sign parses, so "-1" comes back as -1.
				cat.error(G11N.getString("resources/afc", "Error occured while formatting the Maximum file size allowed(in bytes) for upload"), e);
			}
		}
		return valueInLong;
	}
	

	
	public static void writeToStream(InputStream is, OutputStream os) throws IOException{
		
		// Copies in chunks of 1024 bytes until read returns -1. Neither stream is flushed or
		// closed here, so the caller still owns both.
		byte[] data = new byte[1024];
		boolean more = true;
		int bytesRead = -1;
		
		while(more){
			bytesRead = is.read(data);
			if(bytesRead > -1){
				os.write(data, 0, bytesRead);
			} else {
				more = false;
			}
		}
		
	}

	public static void writeXML(HttpServletResponse response, Document outputDoc) {
		try {
			// A null document is replaced by an <Empty/> element, so the client always gets an XML
			// body.
			if (outputDoc == null)
				outputDoc = SCXmlUtils.createFromString("<Empty/>");

			OutputStream out = response.getOutputStream();
			if (outputDoc != null && out != null) {
				OutputFormat formatter = new OutputFormat();
				formatter.setEncoding("UTF-8");
				formatter.setIndenting(true);
				XMLSerializer ser = new XMLSerializer(out, formatter);
				ser.serialize(outputDoc);
				out.flush();
			}

			if (out != null) {
				// The output stream is closed after serializing, so nothing more can be written to
				// this response afterwards.
				out.close();
			}
		} catch (IOException e) {
			cat.error(e.getMessage(), e);
			// The failure header only reaches the client if the response has not yet been
			// committed.
			response.setHeader(PLTFileAttachmentConstants.SC_FILE_UPLOAD_RESPONSE, PLTFileAttachmentConstants.SC_FILE_UPLOAD_FAILURE);
		}
	}

	
	public static void writeJson(HttpServletResponse response, StringBuilder sb) {
		try {
			// Uses getWriter, which the servlet API refuses once getOutputStream has been used on
			// the same response. That error is caught below and turned into the failure header.
			PrintWriter w = response.getWriter();
			w.print(sb);
			w.flush();
			w.close();
		} catch (Exception e) {
			cat.error(e.getMessage(), e);
			response.setHeader(PLTFileAttachmentConstants.SC_FILE_UPLOAD_RESPONSE, PLTFileAttachmentConstants.SC_FILE_UPLOAD_FAILURE);
		}
	}
	

	/**
	 * Method to load FileUploadProvider class from context File upload provider param.
	 * 
	 * @param context
	 * @param classLoader
	 * @return the upload provider, or null if none is configured or it cannot be loaded
	 */
	public static IFileUploadProvider loadUploadProvider(ServletContext context, ClassLoader classLoader) {

		// Returns null when the context parameter is void. The class is then loaded with
		// Class.forName(…, true, …), which runs its static initializers.
		String uploadImplClassName = context.getInitParameter(PLTFileAttachmentConstants.SC_FILE_UPLOAD_PROVIDER);
		if (SCUtil.isVoid(uploadImplClassName)) {
			return null;
		}

		IFileUploadProvider uploadImpl = null;
		try {
			// A null loader falls back to the loader of this class.
			if (classLoader == null) {
				classLoader = PLTFileAttachmentUtil.class.getClassLoader();
			}
			Class uploadProviderClass = Class.forName(uploadImplClassName, true, classLoader);
			uploadImpl = (IFileUploadProvider) uploadProviderClass.newInstance();
		} catch (Exception e) {
			// Any load or cast failure leaves uploadImpl null and is logged, at error level, only
			// when debug logging is enabled, so callers must check for null.
			if (cat.isDebugEnabled()) {
				cat.error(G11N.getString("resources/afc", "Error occured while loading file upload provider implementation"), e);
			}
		}

		return uploadImpl;
	}

	/**
	 * Method to load FileDownloadProvider class from context File download provider param.
	 * 
	 * @param context
	 * @param classLoader
	 * @return the download provider, or null if none is configured or it cannot be loaded
	 */
	public static IFileDownloadProvider loadDownloadProvider(ServletContext context, ClassLoader classLoader) {

		// Works the same way as loadUploadProvider but reads the download provider parameter and
		// casts to IFileDownloadProvider.
		String downloadImplClassName = context.getInitParameter(PLTFileAttachmentConstants.SC_FILE_DOWNLOAD_PROVIDER);
		if (SCUtil.isVoid(downloadImplClassName)) {
			return null;
		}

		IFileDownloadProvider downloadImpl = null;
		try {
			if (classLoader == null) {
				classLoader = PLTFileAttachmentUtil.class.getClassLoader();
			}
			Class downloadProviderClass = Class.forName(downloadImplClassName, true, classLoader);
			downloadImpl = (IFileDownloadProvider) downloadProviderClass.newInstance();
		} catch (Exception e) {
			if (cat.isDebugEnabled()) {
				String msg = G11N.getString("resources/afc", "Error occured while loading file download provider implementation");
				cat.error(msg, e);
			}
		}

		return downloadImpl;
	}
	
	/**
	 * 
	 * Method to fetch the application id from the context init parameter.
	 * 
	 * @param context
	 * @return the application id
	 */
	public static String getApplicationId(ServletContext context) {
		// Returns null when the init parameter is not defined for the context.
		return context.getInitParameter(APPLICATION_ID_CONTEXTPARAM_NAME);
	}
	
	/**
	 * Method to load "secure delete" class implementation
	 * 
	 * @param fullClassname
	 * @return the implementation, or null if no class name is given
	 */
	public static ISecureFileDelete getSecureFileDeleteClassImpl(String fullClassname){
		
		// A void class name yields null. Unlike the provider loaders, a name that cannot be loaded
		// throws PLTF019 instead of returning null.
		ISecureFileDelete secureDeleteImpl = null;
		if (!SCUtil.isVoid(fullClassname)) {
			cat.debug(new StringBuffer("Secure File Delete impl is set to : ").append(fullClassname).toString());
			try {
				secureDeleteImpl = (ISecureFileDelete) PLTFileAttachmentUtil.class.getClassLoader().loadClass(fullClassname).newInstance();
			} catch (Exception e) {
				throw new PLTFileAttachmentException(e, PLTFileAttachmentErrorCodes.PLT_SECURE_FILE_DELETE_IMPL_NOT_FOUND,
						"Secure File Delete Implementation class cannot be found or is incorrect");
			}
		}
		
		return secureDeleteImpl;
	}

}
