package com.obbenor.woodstock.install.utils;

/**
 * z/OS: the matrix names it "ZOS".
 */
public class ZOSObject extends OSObject {

	@Override
	public String getOsName() {
		// OSSetup.ZOS is the platform name the matrix looks up.
		return OSSetup.ZOS;
	}
}
