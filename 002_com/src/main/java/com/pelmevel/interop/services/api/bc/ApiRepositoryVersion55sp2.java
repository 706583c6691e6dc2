package com.pelmevel.interop.services.api.bc;

/**
 * The APIs of version ver55sp2: its entries of bcsupportapi.xml, else the current ones.
 */
public class ApiRepositoryVersion55sp2 extends ApiRepositoryForBC {
	public ApiRepositoryVersion55sp2() {
		// Key of this version's entries in bcsupportapi.xml.
		super("ver55sp2");
	}
}
