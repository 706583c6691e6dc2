package com.pelmevel.ycp.japi.ue;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;
import org.w3c.dom.Document;

/**
 * User exit: Told when an exception (inbox record) changes.
 */
public interface YCPExceptionChangeNotificationUE {
	/**
	 * Returns nothing: the exit can only observe the change or throw.
	 */
	public void exceptionChangeNotification(YFSEnvironment env, Document inputDoc) throws YFSUserExitException;
}
