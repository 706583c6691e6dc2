package com.obbenor.woodstock.workflow;

import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.File;
import java.net.InetAddress;

/**
 * File and host helpers of the document store.
 */
public class MiscDocUtil {

	/** Logs a document file that could not be deleted, so it can be removed by hand. */
	public static void logFailedDeleteFile(File f) {
		LogService.logError("[Document] could not delete the file " + f.getAbsolutePath());
	}

	/** The directory path ending with the file separator, so a name can be appended. */
	public static String ensureDirectoryPath(String dir) {
		// Also accepts '/', so a path written with forward slashes is not given a second separator
		// on Windows. A null dir throws NullPointerException.
		if (dir.endsWith("/") || dir.endsWith(File.separator)) {
			return dir;
		}
		// For example, "/data/docs" becomes "/data/docs/" on Unix.
		return dir + File.separator;
	}

	/** This node's host name, recorded with the documents it writes to its file system. */
	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			// Any lookup failure gives "localhost" instead of an exception.
			return "localhost";
		}
	}
}
