package com.pelmevel.yfs.japi;

/**
 * The checked exception a user exit throws to report a failure to the API that called it.
 */
public class YFSUserExitException extends Exception {

	/**
	 * Checked, so every user exit method declares it in its throws clause.
	 */
	public YFSUserExitException(String message) {
		super(message);
	}
}
