package com.pelmevel.interop.services.ftp.filter;

import java.io.File;
import java.io.IOException;

/**
 * Works on a file that an FTP service moves: after a download or before an upload.
 */
public interface FTPFilter {

	/** Filters the file; returns the file to use in its place. */
	File doFilter(File f) throws IOException;

	/** Ends the filtering of the last file (after the transfer succeeded). */
	void finish() throws IOException;
}
