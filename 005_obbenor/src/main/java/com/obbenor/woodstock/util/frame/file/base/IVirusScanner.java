package com.obbenor.woodstock.util.frame.file.base;

import java.io.InputStream;

/**
 * A virus scanner plugged in through "sc.file.upload.virus.scanner": scans a stream (placing the
 * clean copy in the handler's quarantine directory, see PLTFileHandlerObj.getScannedFile) or the
 * file already uploaded by the handler. The response status is "success", "failure" or "skip".
 */
public interface IVirusScanner {

	/**
	 * Scans a stream; the clean copy goes to the handler's quarantine directory.
	 */
	public PLTVirusScanResponse scan(InputStream is, PLTFileHandlerObj fileHandler) throws Exception;

	/**
	 * Scans the file the handler has already uploaded.
	 */
	public PLTVirusScanResponse scan(PLTFileHandlerObj fileHandler) throws Exception;
}
