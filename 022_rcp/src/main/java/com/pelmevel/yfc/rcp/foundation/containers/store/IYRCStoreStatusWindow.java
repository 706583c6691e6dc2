package com.pelmevel.yfc.rcp.foundation.containers.store;

/**
 * The status footer of the store container: it shows one error, warning or information message
 * (given by resource key) with its image.
 */
public interface IYRCStoreStatusWindow {

	public void show();

	public void hide();

	/**
	 * Clears the message.
	 */
	public void reset();

	/**
	 * The key names a resource text; each method pairs it with its own image.
	 */
	public void showError(String messageKey);

	public void showWarning(String messageKey);

	public void showInformation(String messageKey);
}
