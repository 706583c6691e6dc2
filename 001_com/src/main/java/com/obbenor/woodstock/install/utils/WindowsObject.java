package com.obbenor.woodstock.install.utils;

import java.io.File;

/**
 * Windows: the matrix names it "Windows" whatever the edition, and there is no superuser check.
 */
public class WindowsObject extends OSObject {

	@Override
	public String getOsName() {
		return OSSetup.OSNAME_WINDOWS;
	}

	@Override
	public String getJarCommand() {
		// Built from java.home, so the jar tool must sit in the bin directory of the running Java.
		return System.getProperty("java.home") + File.separator + "bin" + File.separator + "jar.exe";
	}

	@Override
	public boolean notRootUser() {
		// Always true, so Windows installs never take the superuser branch.
		return true;
	}
}
