package com.pelmevel.interop.services.api.bc;

/**
 * The APIs of version ver50sp4: its entries of bcsupportapi.xml, else the current ones.
 */
public class ApiRepositoryVersion50sp4 extends ApiRepositoryForBC {
	public ApiRepositoryVersion50sp4() {
		// Key of this version's entries in bcsupportapi.xml.
		super("ver50sp4");
	}
}
