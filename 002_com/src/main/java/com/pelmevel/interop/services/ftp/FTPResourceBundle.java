/*
 * Maps each code of FTPErrorConsts to a message pattern with numbered placeholders. For example,
 * YIF_FTP_COULD_NOT_CWD takes the directory first and the server second.
 */
package com.pelmevel.interop.services.ftp;

import java.util.ListResourceBundle;

/**
 * The messages of the FTP transport's error codes (loaded by FTPResource by name).
 */
public class FTPResourceBundle extends ListResourceBundle implements FTPErrorConsts {
	public Object[][] getContents() { return contents; }

	/**
	 * Every code of FTPErrorConsts appears exactly once here, six in all.
	 */
	static final Object[][] contents = {
			{ YIF_FTP_INVALID_FILE_PATTERN, "Invalid file pattern: {0}" },
			{ YIF_FTP_SERVER_REFUSED_CONNECTION, "FTP server {0} refused the connection" },
			{ YIF_FTP_COULD_NOT_CWD, "Could not change to directory {0} on FTP server {1}" },
			{ YIF_FTP_CONNECTION_ERROR, "Could not connect to FTP server {0} as user {1}" },
			{ YIF_DIR_DOES_NOT_EXIST, "Directory {0} does not exist" },
			{ YIF_DIR_IS_NOT_WRITEABLE, "Directory {0} is not writeable" },
	};
}
