package com.pelmevel.interop.japi;

import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * An API that a restartable flow can run again once the service it was suspended for resumes.
 */
public interface YIFRestartableApi {
	/**
	 * Throwing ServiceSuspendException suspends the service so the API can run again once it
	 * resumes.
	 */
	public Document execute(YFSEnvironment env, Document doc) throws ServiceSuspendException;
}
