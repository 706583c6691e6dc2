package com.pelmevel.interop.services.api;

/**
 * The APIs of one version: the class and method behind each API name.
 */
public interface ApiRepository extends ApiNameResolver {
	/**
	 * A version string, such as ver77 for the current repository.
	 */
	public String getVersion();
}
