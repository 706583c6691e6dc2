/*
 * Each constant's value equals its own name; FTPResourceBundle implements this interface and uses
 * the constants as the keys of its messages.
 */
package com.pelmevel.interop.services.ftp;

/**
 * The error codes of the FTP transport.
 */
public interface FTPErrorConsts {

	public static final String YIF_FTP_INVALID_FILE_PATTERN = "YIF_FTP_INVALID_FILE_PATTERN";
	public static final String YIF_FTP_SERVER_REFUSED_CONNECTION = "YIF_FTP_SERVER_REFUSED_CONNECTION";
	public static final String YIF_FTP_COULD_NOT_CWD = "YIF_FTP_COULD_NOT_CWD";
	public static final String YIF_FTP_CONNECTION_ERROR = "YIF_FTP_CONNECTION_ERROR";
	public static final String YIF_DIR_DOES_NOT_EXIST = "YIF_DIR_DOES_NOT_EXIST";
	public static final String YIF_DIR_IS_NOT_WRITEABLE = "YIF_DIR_IS_NOT_WRITEABLE";
}
