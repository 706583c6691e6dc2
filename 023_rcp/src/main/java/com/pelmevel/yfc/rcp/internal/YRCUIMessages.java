package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCErrorDialog;
import com.pelmevel.yfc.rcp.YRCMessageDialogManager;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;

/**
 * Contains methods to show the various types of message dialogs
 */
public class YRCUIMessages {

	/**
	 * Shows an information dialog with the given title and message. If an
	 * external message dialog has been registered for information type, that
	 * will be invoked
	 * 
	 * @param titleKey
	 *            string Resource key to be read from the String bundle for the
	 *            dialog title text
	 * @param key
	 *            string Resource to be read from the String bundle for the
	 *            message
	 */
	public static void showInformation(String titleKey, String key) {
		// Keys are resolved on the calling thread, before any switch to the UI thread.
		final String title = YRCPlatformUI.getString(titleKey);
		final String message = YRCPlatformUI.getString(key);
	
		// syncExec runs the dialog on the display thread and blocks the caller until it closes.
		// Before the workbench runs, the dialog opens directly on the current thread.
		if(isWorkbenchCreated())
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){
				public void run() {
					openInformationDialog(title, message);
				}
			});
		else
			openInformationDialog(title, message);
	}

	/**
	 * A registered external dialog is used only outside extension mode. Otherwise the built-in
	 * JFace dialog is shown with a single OK button.
	 */
	private static void openInformationDialog(String title, String message){
		if( ( !YRCInternalUtils.isExtnMode() ) && (!YRCPlatformUI.isVoid(YRCMessageDialogManager.getMessageDialog("information"))) ) {
			// since external dialog is available, show it
			YRCMessageDialogManager.getMessageDialog("information").show(title, message);
		} else {
			MessageDialog dialog = new MessageDialog(getShell(), title,
					(null), message, MessageDialog.INFORMATION,
					new String[] { YRCPlatformUI.getString("yrc_OK") }, 0);
			dialog.open();
		}
	}

	/**
	 * PlatformUI.isWorkbenchRunning can throw IllegalStateException. That case is traced and
	 * treated as not running.
	 */
	private static boolean isWorkbenchCreated(){
		try{
			if(!PlatformUI.isWorkbenchRunning())
				return false;
		}catch(IllegalStateException ill){
			YRCPlatformUI.trace(ill);
			return false;
		}
		return true;
	}
	
	/**
	 * Shows an information dialog with the given title and message. If an
	 * external message dialog has been registered for information type, that
	 * will be invoked
	 * 
	 * @param titleKey
	 *            Resource key to be read from the String bundle for the dialog
	 *            title text
	 * @param key
	 *            Resource to be read from the String bundle for the message
	 * @param data
	 *            Additional info which needs to be inserted at designated place
	 *            when the message is being formatted. This follows whatever
	 *            the standard string formatter follows
	 */
	public static void showInformation(String titleKey, String key, String data) {
		final String title = YRCPlatformUI.getString(titleKey);
		final String message = YRCPlatformUI.getFormattedString(key, data);
		
		if(isWorkbenchCreated())
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

				public void run() {
					openInformationDialog(title, message);
				}

			});
		else
			openInformationDialog(title, message);
	}

	/**
	 * Shows a dialog with the given title and message for confirmation of an
	 * action. If an external message dialog has been registered for
	 * confirmation type, that will be invoked and the result of the dialog will
	 * have to be a Boolean
	 * 
	 * @param titleKey
	 *            Resource key to be read from the String bundle for the dialog
	 *            title text
	 * @param key
	 *            Resource to be read from the String bundle for the message
	 * @return true if the user confirmed
	 */
	public static boolean getConfirmation(String titleKey, String key) {
		// Unlike the information and error methods, this does not switch threads, so the caller
		// must already be on the UI thread.
		final String title = YRCPlatformUI.getString(titleKey);
		final String message = YRCPlatformUI.getString(key);
		return openConfirmationDialog(title, message);
	}

	/**
	 * An external confirmation dialog must return a Boolean from show, or the cast fails. In the
	 * built-in dialog, OK is button 0. Any other result, including closing the dialog, counts as
	 * not confirmed.
	 */
	private static boolean openConfirmationDialog(String title, String message){
		if( ( !YRCInternalUtils.isExtnMode() ) && ( !YRCPlatformUI.isVoid(YRCMessageDialogManager.getMessageDialog("confirmation")) ) ) {
			// since external dialog is available, show it
			return ((Boolean)YRCMessageDialogManager.getMessageDialog("confirmation").show(title, message)).booleanValue();
		} 
		else {
			MessageDialog dialog = new MessageDialog(getShell(), title,
					(null), message, MessageDialog.QUESTION, new String[]{YRCPlatformUI.getString("yrc_OK"), YRCPlatformUI.getString("yrc_CANCEL")}, 0);
			return ((dialog.open()==0) );
		}
	}

	/**
	 * Shows a dialog with the given title and message for confirmation of an
	 * action. If an external message dialog has been registered for
	 * confirmation type, that will be invoked and the result of the dialog will
	 * have to be a Boolean
	 * 
	 * @param titleKey
	 *            Resource key to be read from the String bundle for the dialog
	 *            title text
	 * @param key
	 *            Resource to be read from the String bundle for the message
	 * @param data
	 *            Additional info which needs to be inserted at designated place
	 *            when the message is being formatted. This follows whatever
	 *            the standard string formatter follows
	 * @return true if the user confirmed
	 */
	public static boolean getConfirmation(String titleKey, String key,
			String data) {
		final String title = YRCPlatformUI.getString(titleKey);
		String message = YRCPlatformUI.getFormattedString(key, data);
		return openConfirmationDialog(title, message);
	}

	/**
	 * Shows an warning dialog with the given title and message
	 * 
	 * @param titleKey
	 *            Resource key to be read from the String bundle for the dialog
	 *            title text
	 * @param key
	 *            Resource to be read from the String bundle for the message
	 */
	public static void showWarning(String titleKey, String key) {
		// This opens the dialog on the current thread with no syncExec, so the caller must be on
		// the UI thread.
		final String title = YRCPlatformUI.getString(titleKey);
		final String message = YRCPlatformUI.getString(key);
		openWarningDialog(title, message);		
	}

	private static void openWarningDialog(String title, String message){
		if( ( !YRCInternalUtils.isExtnMode() ) && (!YRCPlatformUI.isVoid(YRCMessageDialogManager.getMessageDialog("warning"))) ) {
			// since external dialog is available, show it
			YRCMessageDialogManager.getMessageDialog("warning").show(title, message);
		} else {
			MessageDialog dialog = new MessageDialog(getShell(), title,
					(null), message, MessageDialog.WARNING,
					new String[] { YRCPlatformUI.getString("yrc_OK") }, 0);
			dialog.open();
		}
	}
	
	/**
	 * Shows an error dialog with the given title and message. If an external
	 * message dialog has been registered for api error type, that will be invoked
	 * 
	 * @param titleKey
	 *            title of the error dialog
     * @param theme
	 *            image for the error dialog
	 * @param document
	 *            the error XML document
	 */
	public static void showError(final String titleKey, final String theme, final Document document) {
		
		// The final parameters let the Runnable capture them for the display thread.
		if(isWorkbenchCreated()){
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

				public void run() {
					openErrorDialog(titleKey, theme, document);
				}

			});
		}
		else
			openErrorDialog(titleKey, theme, document);
	}
	
	/**
	 * Shows an error specified in the given xml document
	 */
	public static void showError(final Document document)
	{
		// Both title and image are null here, so openErrorDialog picks the document-only error
		// dialog unless an external one is registered.
		if(isWorkbenchCreated()){
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

				public void run() {
					openErrorDialog(null, null, document);
				}

			});
		}
		else
			openErrorDialog(null, null, document);
	}

	/**
	 * Shows an error dialog with the given title and message
	 * 
	 * @param titleKey
	 *            Resource key to be read from the String bundle for the dialog
	 *            title text
	 * @param key
	 *            Resource to be read from the String bundle for the message
	 */
	public static void showError(String titleKey, String key) {
		final String title = YRCPlatformUI.getString(titleKey);
		final String message = YRCPlatformUI.getString(key);
		
		if(isWorkbenchCreated()){
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

				public void run() {
					openErrorDialog(title, message);
				}

			});
		}else
			openErrorDialog(title, message);
	}

	
	/**
	 * Shows an error dialog with the given title and message. If an external
	 * message dialog has been registered for error type, that will be invoked
	 * 
	 * @param titleKey
	 *            Resource key to be read from the String bundle for the dialog
	 *            title text
	 * @param key
	 *            Resource to be read from the String bundle for the message
	 * @param data
	 *            Additional info which needs to be inserted at designated place
	 *            when the message is being formatted. This follows whatever
	 *            the standard string formatter follows
	 */
	public static void showError(String titleKey, String key, String data) {
		final String title = YRCPlatformUI.getString(titleKey);
		final String message = YRCPlatformUI.getFormattedString(key, data);
		
		if(isWorkbenchCreated()){
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					openErrorDialog(title, message);
				}
			});
		} else
			openErrorDialog(title, message);
	}

	/**
	 * The "error" external dialog is used only outside extension mode. Otherwise the built-in
	 * dialog has a single OK button.
	 */
	protected static void openErrorDialog(String title, String message) {
		if( ( !YRCInternalUtils.isExtnMode() ) && ( !YRCPlatformUI.isVoid(YRCMessageDialogManager.getMessageDialog("error")) ) ){
			YRCMessageDialogManager.getMessageDialog("error").show(title, message);
		} else {
			MessageDialog dialog = new MessageDialog(getShell(), title,
					(null), message, MessageDialog.ERROR,
					new String[] { YRCPlatformUI.getString("yrc_OK") }, 0);
			dialog.open();
		}			
	}

	/**
	 * Shows an error dialog with the given title and message
	 * 
	 * @param titleKey
	 *            Resource key to be read from the String bundle for the dialog
	 *            title text
	 * @param key
	 *            Resource to be read from the String bundle for the message
	 * @param data
	 *            Additional info which needs to be inserted at designated place
	 *            when the message is being formatted. This follows whatever
	 *            the standard string formatter follows
	 */
	public static void showError(String titleKey, String key, String[] data) {
		final String title = YRCPlatformUI.getString(titleKey);
		final String message = YRCPlatformUI.getFormattedString(key, data);
		
		if(isWorkbenchCreated()){
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

				public void run() {					
					openErrorDialog(title, message);
				}

			});
		}
		else
			openErrorDialog(title, message);
	}

	/**
	 * Returns the parent shell for the dialogs
	 */
	private static Shell getShell() {
		return YRCInternalUtils.getShell();
	}

	/**
	 * The "apierror" external dialog takes the image and document as well. When both title and
	 * image are void and a document exists, the dialog uses the constructor that takes only the
	 * document. Otherwise all three are passed.
	 */
	private static void openErrorDialog(String title, String image, Document document){
		/**
		 * use the registered external dialog if available, otherwise show
		 * the built-in error dialog
		 */
		if( ( !YRCInternalUtils.isExtnMode() ) && ( !YRCPlatformUI.isVoid(YRCMessageDialogManager.getMessageDialog("apierror")) ) ){
			YRCMessageDialogManager.getMessageDialog("apierror").show(title,image,document);
		}
		else if (YRCPlatformUI.isVoid(image) && YRCPlatformUI.isVoid(title) && (!YRCPlatformUI.isVoid(document)))
		{
			YRCErrorDialog errorDialog = new YRCErrorDialog(document);
			errorDialog.open();
		} 
		else {
			YRCErrorDialog errorDialog = new YRCErrorDialog(title,image,document);
			errorDialog.open();
		}
	}
	
}
