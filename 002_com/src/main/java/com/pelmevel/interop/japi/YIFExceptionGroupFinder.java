package com.pelmevel.interop.japi;

import org.w3c.dom.Document;

/**
 * Finds the open error (alert) that an error of a sequence belongs to, by the message key of the
 * exception group reference it is given; handed to the error sequence user exit.
 */
public interface YIFExceptionGroupFinder {

	/**
	 * Takes an exception group reference and looks the open error up by its message key.
	 */
	Document findExistingError(Document inDoc) throws Exception;
}
