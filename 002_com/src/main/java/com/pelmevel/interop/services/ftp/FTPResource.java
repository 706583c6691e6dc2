/*
 * Singleton error-message resource that supplies the FTP services' ICU resource bundle, loaded
 * once when the class is initialised.
 */
package com.pelmevel.interop.services.ftp;

import com.ibm.icu.util.UResourceBundle;
import com.pelmevel.interop.services.ErrorMessageResource;

public class FTPResource extends ErrorMessageResource {

	static private UResourceBundle _bundle = UResourceBundle
			.getBundleInstance("com.pelmevel.interop.services.ftp.FTPResourceBundle");

	static private FTPResource _instance = new FTPResource();

	private FTPResource() {
	}

	static public FTPResource getInstance() {
		return _instance;
	}

	public UResourceBundle getBundle() {
		return _bundle;
	}
}
