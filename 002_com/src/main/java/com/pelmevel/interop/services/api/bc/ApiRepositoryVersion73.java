package com.pelmevel.interop.services.api.bc;

/**
 * The APIs of version ver73: its entries of bcsupportapi.xml, else the current ones.
 */
public class ApiRepositoryVersion73 extends ApiRepositoryForBC {
	public ApiRepositoryVersion73() {
		// Key of this version's entries in bcsupportapi.xml.
		super("ver73");
	}
}
