package com.obbenor.woodstock.install.module_loader;

/**
 * Raised by the installer and the module loaders when a package or an install step fails.
 */
public class ServiceInstallException extends Exception {

	public ServiceInstallException(String message) {
		super(message);
	}

	/**
	 * The message becomes the cause's toString(), as Exception(Throwable) sets it.
	 */
	public ServiceInstallException(Throwable cause) {
		super(cause);
	}

	public ServiceInstallException(String message, Throwable cause) {
		super(message, cause);
	}
}
