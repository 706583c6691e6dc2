package com.pelmevel.interop.services.api.bc;

/**
 * The APIs of version ver50sp2: its entries of bcsupportapi.xml, else the current ones.
 */
public class ApiRepositoryVersion50sp2 extends ApiRepositoryForBC {
	public ApiRepositoryVersion50sp2() {
		// Key of this version's entries in bcsupportapi.xml.
		super("ver50sp2");
	}
}
