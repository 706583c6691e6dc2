package com.pelmevel.yfc.rcp.foundation.containers.store;

/**
 * The instruction strip of the store container's header: it shows one instruction to the user.
 */
public interface IYRCStoreInstructionWindow {

	/**
	 * Visibility only; the text is set by show(String), showMessage or clear.
	 */
	public void show();

	public void hide();

	/**
	 * Clears the instruction text.
	 */
	public void clear();

	/**
	 * Shows the text of the given resource key.
	 */
	public void show(String messageKey);

	/**
	 * Shows the given text as it is.
	 */
	public void showMessage(String message);
}
