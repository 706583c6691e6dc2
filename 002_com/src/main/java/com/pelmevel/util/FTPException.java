package com.pelmevel.util;

/**
 * Failure of an FTPBean command: the connection, login or transfer was refused or broke off.
 */
public class FTPException extends Exception {

	public FTPException(String message) {
		// The message carries the detail of the failed command.
		super(message);
	}
}
