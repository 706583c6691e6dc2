package com.obbenor.woodstock.install.utils;

/**
 * OS/400: the matrix names it "OS400".
 */
public class OS400Object extends OSObject {

	@Override
	public String getOsName() {
		// Matrix keys for this system use OSSetup.OS400 instead of os.name with blanks replaced.
		return OSSetup.OS400;
	}
}
