package com.obbenor.woodstock.util.frame.file.base;

/**
 * What the server kept of one uploaded file: its name, content type, size on disk and location
 * on the server (relative to the upload directory).
 */
public class PLTFileUploadResponse {

	private final String fileName;
	private final String fileType;
	/**
	 * The size is kept as text.
	 */
	private final String fileSizeOnDisk;
	/**
	 * Relative to the upload directory, not an absolute path.
	 */
	private final String fileLocationOnServer;

	public PLTFileUploadResponse(String fileName, String fileType, String fileSizeOnDisk, String fileLocationOnServer) {
		this.fileName = fileName;
		this.fileType = fileType;
		this.fileSizeOnDisk = fileSizeOnDisk;
		this.fileLocationOnServer = fileLocationOnServer;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public String getFileSizeOnDisk() {
		return fileSizeOnDisk;
	}

	public String getFileLocationOnServer() {
		return fileLocationOnServer;
	}
}
