package com.pelmevel.interop.services.api;

import com.pelmevel.yfs.japi.YFSException;

/**
 * Resolves an API name to the class that implements it and the name of its method.
 */
public interface ApiNameResolver {
	/**
	 * DefaultApiRepository throws YFS10102 for an unknown name.
	 */
	public Class resolveClassName(String apiName) throws YFSException;

	public String resolveMethodName(String apiName) throws YFSException;
}
