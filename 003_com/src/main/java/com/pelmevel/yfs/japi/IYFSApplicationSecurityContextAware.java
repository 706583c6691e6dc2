package com.pelmevel.yfs.japi;

import java.io.Serializable;

/**
 * An environment that carries the application's security context from the caller to the context
 * that runs the API.
 */
public interface IYFSApplicationSecurityContextAware {
	public Serializable getApplicationSecurityContext();

	/**
	 * The context must be Serializable, since it is carried from the caller to the API's context.
	 */
	public void setApplicationSecurityContext(Serializable obj);
}
