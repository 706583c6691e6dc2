package com.pelmevel.ycp.japi.ue;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;
import org.w3c.dom.Document;

/**
 * User exit: Called before an exception (inbox record) is created; may change its input.
 */
public interface YCPBeforeCreateExceptionUE {
	/**
	 * Returns the document the exception is created from, changed or as given.
	 */
	public Document beforeCreateException(YFSEnvironment env, Document inputDoc) throws YFSUserExitException;
}
