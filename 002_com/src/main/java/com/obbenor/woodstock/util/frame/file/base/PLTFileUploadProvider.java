/*
 * Base class for servlet file upload providers. It reads per-table size and type limits from
 * properties and builds a file handler for each upload. It streams an uploaded item into a
 * reserved file, passing it through a virus scanner and an encoder when the handler has them. It
 * also deletes earlier uploads on request. Subclasses supply property lookup, the login check, the
 * user id and the upload response. initializeUploadProvider must run before the checks, because it
 * loads the limits that validateForType and validateSize read from instance fields.
 */
package com.obbenor.woodstock.util.frame.file.base;

import com.obbenor.baseutil.SCUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PLTFileUploadProvider implements IFileUploadProvider {

	/**
	 * Used both as the delete status header value and as the virus scan status code that counts as
	 * a failed scan.
	 */
	private static final String SUCCESS = "success";
	private static final String FAILURE = "failure";
	/**
	 * Compared case-insensitively; it becomes an empty type array, which validateForType treats as
	 * accepting every name.
	 */
	private static final String ALLOW_ALLTYPES = "all";
	private static final String FILE_DELETE_ACTION = "delete";
	/**
	 * The limits belong to this provider instance. The values from its last
	 * readFileValidationProperties call apply to its later checks.
	 */
	private long maxAllowedSizeInBytes = 0L;
	/**
	 * Stays null until a non-void type list is set, and a null array makes validateForType reject
	 * every file name.
	 */
	private String[] allowedFileTypes = null;
	/**
	 * Shared by all instances and appended to each unique name, so two names for one user,
	 * millisecond and thread still differ by this count.
	 */
	private static int counter = 0;

	private static Logger cat = LoggerFactory.getLogger(PLTFileUploadProvider.class);

	@Override
	public PLTFileHandlerObj initializeUploadProvider(HttpServletRequest request) {
		// A missing or void table parameter leaves readFileValidationProperties using only the
		// global keys.
		String tableName = request.getParameter("FileUploadTable");
		readFileValidationProperties(tableName);
		// Limits are loaded before the handler is built, so validation run after this call sees
		// this table's settings.
		return initialize(request);
	}

	protected PLTFileHandlerObj initialize(HttpServletRequest request) {
		return initializeFileHandler(request);
	}

	private PLTFileHandlerObj initializeFileHandler(HttpServletRequest request) {

		String tempDir = getFileAttachmentProperty("sc.file.upload.dir");
		String quarantineDir = getFileAttachmentProperty("sc.file.upload.quarantine.dir");
		String virusScanProp = getFileAttachmentProperty("sc.file.upload.virus.scanner");
		String fileEncoderProp = getFileAttachmentProperty("sc.file.upload.encoder");

		// The generated name goes to the handler, which uses it for the file reserved for this
		// upload.
		String uniqueFileName = getUniqueFileName(request);
		return PLTFileAttachmentUtil.initializeFileHandler(tempDir, //
				quarantineDir, //
				virusScanProp, //
				fileEncoderProp, //
				uniqueFileName);

	}

	protected abstract String getFileAttachmentProperty(String key);

	/**
	 * Table-specific values win over the global ones. If both are void, the setters leave the
	 * limits from the previous call in place.
	 */
	protected void readFileValidationProperties(String tableName) {

		//Each Table can have it's own property. Fallback to default property.
		//If table is not defined or a table property is not defined,
		//sc.file.upload.maxfilesize and sc.file.upload.allowedfiletypes properties used as defaults
		String maxSizeKey = "sc.file.upload.maxfilesize";
		String allowedTypesKey = "sc.file.upload.allowedfiletypes";
		String maxFileSize = "";
		String validFileTypes = "";
		if (!SCUtil.isVoid(tableName)) {
			// For table "ORDER" the key becomes "sc.file.upload.maxfilesize.ORDER"; if that
			// property is void, the global key is read below.
			maxSizeKey = new StringBuffer(maxSizeKey).append(".").append(tableName).toString();
			maxFileSize = getFileAttachmentProperty(maxSizeKey);

			allowedTypesKey = new StringBuffer(allowedTypesKey).append(".").append(tableName).toString();
			validFileTypes = getFileAttachmentProperty(allowedTypesKey);
		}
		if (SCUtil.isVoid(maxFileSize)) {
			maxFileSize = getFileAttachmentProperty("sc.file.upload.maxfilesize");
		}
		setMaxFileSize(maxFileSize);

		if (SCUtil.isVoid(validFileTypes)) {
			validFileTypes = getFileAttachmentProperty("sc.file.upload.allowedfiletypes");
		}

		setAllowedFileTypes(validFileTypes);

	}

	@Override
	public abstract void performValidations(String fileName, long length) throws Exception;


	/**
	 * A non-void value replaces the array: "all" gives an empty array, "*.txt,*.pdf" gives two
	 * entries.
	 */
	protected void setAllowedFileTypes(String fileTypes) {

		// A void value leaves the previous array unchanged.
		if (!SCUtil.isVoid(fileTypes)) {
			if (ALLOW_ALLTYPES.equalsIgnoreCase(fileTypes)) {
				allowedFileTypes = new String[0];
			} else {
				// trim only strips whitespace around the whole value; the comma-separated pieces
				// are kept as written.
				String[] split = fileTypes.trim().split(",");
				allowedFileTypes = split;
			}
		}
	}

	/**
	 * Return maximum allowed file size in bytes
	 */
	@Override
	public long getMaxFileSize() {
		return maxAllowedSizeInBytes;
	}

	/**
	 * A void value, or one that getBytes turns into 0, keeps the previous limit.
	 */
	protected void setMaxFileSize(String maxFileSize) {
		if (!SCUtil.isVoid(maxFileSize)) {
			long bytes = PLTFileAttachmentUtil.getBytes(maxFileSize);
			if (bytes != 0)
				maxAllowedSizeInBytes = bytes;
		}
	}

	public String[] getAllowedFileTypes() {
		return allowedFileTypes;
	}

	/**
	 * Joins entries with commas and no trailing comma. An empty array from "all" and a null array
	 * both give "".
	 */
	public String getAllowedFileTypesAsString() {
		if (allowedFileTypes == null) {
			return "";
		}
		StringBuffer types = new StringBuffer();
		for (int i = 0; i < allowedFileTypes.length; i++) {
			types.append(allowedFileTypes[i]);
			if (i != allowedFileTypes.length - 1) {
				types.append(",");
			}
		}

		return types.toString();
	}

	protected boolean isFileNameValid(String input) {

		// File names are not checked
		return true;
	}

	/**
	 * Strips any directory part with FilenameUtils.getName before matching, so only the final name
	 * is compared against the allowed types.
	 */
	protected boolean validateForType(String completeFileName) {

		String name = "";
		if (!SCUtil.isVoid(completeFileName)) {
			name = FilenameUtils.getName(completeFileName);
		}

		if (!SCUtil.isVoid(name)) {
			String[] allowedTypes = getAllowedFileTypes();
			if (allowedTypes == null) {
				return false;
			} else if (allowedTypes.length == 0) {
				return true;
			} else {
				for (int i = 0; i < allowedTypes.length; i++) {
					// The extension is the text after the first dot. "*.pdf" gives "pdf", which
					// "Report.PDF" ends with once both are uppercased. An entry with no dot gives
					// indexOf -1, so the whole entry is used.
					int indexOf = allowedTypes[i].indexOf(".");
					String ext = allowedTypes[i].substring(indexOf + 1);
					if (name.toUpperCase().endsWith(ext.toUpperCase())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns false only when a limit is set (not -1) and the length is strictly greater, so a
	 * length equal to the limit passes.
	 */
	protected boolean validateSize(long length) {

		long maxAllowedSize = getMaxFileSize();
		if (maxAllowedSize != -1 && length > maxAllowedSize) {
			return false;
		}
		return true;
	}

	/**
	 * Writes its outcome to response headers through sendResponse. The status stays "failure"
	 * unless a delete inside the temporary directory succeeds.
	 */
	@Override
	public void deleteUploadedFile(HttpServletRequest req, HttpServletResponse resp) {

		String status = FAILURE;
		String message = "";
		// The session check comes first; a request without a valid login never reaches the file
		// system.
		if (!checkLogin(req)) {
			String loggedOutErrCode = "PLTF006";
			PLTFileAttachmentException e = new PLTFileAttachmentException(loggedOutErrCode, "InvalidSession");
			cat.error(e.getErrorMessage(), e);
			message = "InvalidSession";
		} else {
			String actionDelete = req.getParameter("FileActionName");
			message = "File cannot be deleted.";
			String absFileLocation = "";
			cat.debug(new StringBuffer("Request to PLTFileUploadServlet with FileActionName : ").append(actionDelete).toString());
			// Any action other than exactly "delete" leaves the default "cannot be deleted"
			// message.
			if (!SCUtil.isVoid(actionDelete) && FILE_DELETE_ACTION.equals(actionDelete)) {

				String fileLocation = req.getParameter("FileLocation");

				cat.debug(new StringBuffer("File To delete within Temporary Directory : ").append(fileLocation).toString());

				String property = getFileAttachmentProperty("sc.file.upload.dir");
				if (SCUtil.isVoid(property) || SCUtil.isVoid(fileLocation)) {
					message = "File Delete Error : File Upload Temporary is not configured in yfs.properties or File location is not provided";
				} else {
					// FileLocation is treated as a path relative to the configured temporary
					// directory.
					absFileLocation = property + File.separator + fileLocation;

					cat.debug(new StringBuffer("File to delete : ").append(absFileLocation).toString());
					// Before deleting, the file must exist and its resolved path must lie inside
					// the temporary directory. Otherwise the request gets the "not present"
					// message.
					File fileToDelete = new File(absFileLocation);
					// Only files inside the temporary directory may be deleted
					if (fileToDelete.exists() && isInDirectory(new File(property), fileToDelete)) {
						boolean deleted = false;
						// Delete the files Securely, if implementation is provided
						ISecureFileDelete deleteImpl = getSecureFileDeleteImpl();
						// A configured secure delete class takes over; without one, File.delete is
						// used.
						if (deleteImpl != null) {
							deleted = deleteImpl.deleteFile(fileToDelete);
						} else {
							// delete using normal file method
							deleted = fileToDelete.delete();
						}
						if (deleted) {
							message = "File deleted on server ";
							status = SUCCESS;
						} else {
							message = "File Delete Error : Cannot delete file on server ";
						}

					} else {
						message = "File Delete Error : File not present on server ";
					}

				}
			}
		}

		// Reached on every branch, so the client always gets both status headers.
		sendResponse(resp, status, message);

	}

	/**
	 * Canonical paths resolve ".." segments and links before comparing. The appended separator
	 * stops "/tmp/up" from matching "/tmp/upload2/x". An IOException counts as outside.
	 */
	private boolean isInDirectory(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The property names the implementation class; a null result makes deleteUploadedFile fall
	 * back to File.delete.
	 */
	protected ISecureFileDelete getSecureFileDeleteImpl() {
		// Implementation class is configured in properties
		String secureFileDeleteProp = getFileAttachmentProperty("sc.secure.file.delete.impl");
		return PLTFileAttachmentUtil.getSecureFileDeleteClassImpl(secureFileDeleteProp);

	}

	protected abstract boolean checkLogin(HttpServletRequest request);

	/**
	 * Reports delete results only, through two headers, and writes no response body.
	 */
	protected void sendResponse(HttpServletResponse resp, String status, String message) {
		resp.setHeader("fileDeleteStatus", status);
		resp.setHeader("fileDeleteStatusMsg", message);

	}

	@Override
	public abstract void sendResponse(HttpServletRequest request, HttpServletResponse response, Map<String, PLTFileUploadResponse> responses);

	/**
	 * Builds "<userId>_<millis>_<threadId>_<counter>"; for example, user "u1" on thread 12 with
	 * counter 3 gives "u1_<millis>_12_3".
	 */
	public String getUniqueFileName(HttpServletRequest request) {
		counter++;

		return new StringBuffer(getUserId(request)).append("_")//
				.append(System.currentTimeMillis()).append("_")//
				.append(Thread.currentThread().getId()).append("_")//
				.append(counter).toString();

	}

	protected abstract String getUserId(HttpServletRequest request);

	/**
	 * Copies the item into the reserved file in one of three ways: scanner first, encoder only, or
	 * a plain copy. When a scanner is present, the written file is scanned again.
	 */
	@Override
	public void uploadFile(PLTFileHandlerObj fileUploadHandler, FileItem item, File file) throws Exception {
		PLTVirusScanResponse virusScanResponse = null;
		File scannedFile = null;

		// Writing to a Temporary file

		InputStream uploadedStream = item.getInputStream();
		// Opening the stream creates or truncates the reserved file before any scan runs.
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		// The first scan reads the uploaded stream; after a clean result the handler exposes the
		// scanned copy, which is then copied into the reserved file.
		if (fileUploadHandler.isVirusScannerAvbl()) {
			cat.debug("Invoking Virus scanner for file upload ");
			// virus scanner is there.
			virusScanResponse = fileUploadHandler.getVirusScannerImpl().scan(//
					uploadedStream, //
					fileUploadHandler);

			// Scan the file and put in quarantine directory
			if (FAILURE.equals(virusScanResponse.getStatusCode())) {
				String statusMessage = virusScanResponse.getStatusMessage();
				PLTFileAttachmentException ex = new PLTFileAttachmentException("PLTF008", statusMessage);
				cat.error(statusMessage, ex);
				throw ex;
			}

			// No virus found. Stream new file from quarantine location
			// encode and place the file in Application's temp folder.
			cat.debug(" No virus found in the file being uploaded ");
			scannedFile = fileUploadHandler.getScannedFile();
			// The scanned copy must exist and be readable; otherwise the upload stops before
			// anything is written to the reserved file.
			if (scannedFile == null || !scannedFile.exists() || !scannedFile.canRead()) {
				throw new PLTFileAttachmentException("PLTF004", "File is not found in the Quarantine directory specified after Virus scan");
			}

			// Encode and place.
			cat.debug(" Found file after virus scan ");
			FileInputStream scannedFileStream = new FileInputStream(scannedFile);
			// Encoding is skipped if the handler already marks the content as encoded, and the
			// scanned bytes are then copied unchanged.
			if (!fileUploadHandler.isEncoded() && fileUploadHandler.isEncoderAvbl()) {
				cat.debug(" Invoking Encoder for file upload ");
				// Encoder is there
				BufferedOutputStream out = new BufferedOutputStream(fileOutputStream);
				fileUploadHandler.getEncoderImpl().encode(//
						scannedFileStream, //
						out); // Output file is the file we reserved in the temp
								// directory
				fileUploadHandler.setEncoded(true);
				// Closing the buffered wrapper also closes the underlying file stream opened for
				// the reserved file.
				out.flush();
				out.close();
			} else {
				BufferedOutputStream tempFileStream = new BufferedOutputStream(fileOutputStream);
				PLTFileAttachmentUtil.writeToStream(scannedFileStream, tempFileStream);
				tempFileStream.flush();
				tempFileStream.close();
			}
			scannedFileStream.close();

		} else {
			if (fileUploadHandler.isEncoderAvbl()) {
				cat.debug(" Invoking Encoder for file upload ");
				// No Virus scanner but encoder there.
				BufferedOutputStream out = new BufferedOutputStream(fileOutputStream);
				fileUploadHandler.getEncoderImpl().encode(uploadedStream, //
						out);
				fileUploadHandler.setEncoded(true);
				out.flush();
				out.close();
			} else {
				// No virus scanner or encoder: write the file as it is
				cat.debug(" File is being written to a temporary directory ");
				// The provider's own stream is closed first so that FileItem.write can write the
				// file itself.
				fileOutputStream.close();
				item.write(file);
			}
		}

		/*
		 * Scan the file placed in the temporary directory
		 */
		if (fileUploadHandler.isVirusScannerAvbl()) {
			// The second scan reads the reserved file through the handler. A failed result deletes
			// that file before throwing.
			cat.debug("Invoking the virus scanner to scan file in temporary directory ");

			if (file != null && file.exists()) {
				// Registering the file lets scan(fileUploadHandler) find it, and the file is only
				// registered when it exists.
				fileUploadHandler.setUploadedFile(file);
				cat.debug(" File is uploaded on the server. Placed at location : " + file.getAbsolutePath());
			}
			virusScanResponse = fileUploadHandler.getVirusScannerImpl().scan(//
					fileUploadHandler);

			if (FAILURE.equals(virusScanResponse.getStatusCode())) {
				String statusMessage = virusScanResponse.getStatusMessage();
				PLTFileAttachmentException ex = new PLTFileAttachmentException("PLTF008", statusMessage);
				cat.error(statusMessage, ex);
				file.delete(); // delete the uploaded file.
				throw ex;
			}
		}

		// The uploaded stream is closed only after both scans, because the first scan reads from
		// it.
		uploadedStream.close();
	}
}
