package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCAutoLoaderManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Provide the message dialog extensions registered for the container module id,
 * one per dialog type.
 * 
 */
public class YRCMessageDialogManager {

	/* Extension point for Message Dialog Extension */
	private static final String EXTN_POINT = "com.pelmevel.yfc.rcp.YRCMessageDialog";

	/* Type of MessageDialog */
	private static final String DIALOGTYPE = "type";

	/* Warning Type */
	public static final String WARNING = "warning";

	/* Error Type */
	public static final String ERROR = "error";

	/* Api Error Type */
	public static final String APIERROR = "apierror";

	/* Confirmation Type */
	public static final String CONFIRMATION = "confirmation";

	/* Information Type */
	public static final String INFORMATION = "information";

	/* ModuleID used to identify the Extension */
	private static final String MODULE_ID = "moduleId";

	/* Class to Load for the Extenxion */
	private static final String CLASSTOLOAD = "classToLoad";

	/* Extension object for Warning */
	private static IYRCMessageDialog warningDialogExtension = null;

	/* Extension object for Error */
	private static IYRCMessageDialog errorDialogExtension = null;

	/* Extension object for Information */
	private static IYRCMessageDialog informationDialogExtension = null;

	/* Extension object for Confirmation */
	private static IYRCMessageDialog confirmationDialogExtension = null;

	/* Extension object for ApiError */
	private static IYRCMessageDialog apierrorDialogExtension = null;

	private static boolean loadedDialogExtension = false;

	/**
	 * Only the first child whose moduleId matches the container module code is used; the return
	 * stops the search across all remaining extensions.
	 */
	private static void loadExtension() {
		loadedDialogExtension = true;
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] eles = reg.getConfigurationElementsFor(EXTN_POINT);
		if (!YRCPlatformUI.isVoid(eles)) {
			YRCAutoLoaderManager.getInstance().sort(eles, false);
			for (int i = 0; i < eles.length; i++) {
				IConfigurationElement[] messageDialogList = eles[i].getChildren();
				for (int j = 0; j < messageDialogList.length; j++) {
					// A child without a moduleId attribute throws here.
					if (!messageDialogList[j].getAttribute(MODULE_ID).equals(YRCApplicationContainerUtils.getContainerModuleCode()))
						continue;
					else {
						IConfigurationElement[] dialogList = messageDialogList[j].getChildren();
						getDialogs(dialogList);
						return;
					}
				}
			}
		}
	}

	/**
	 * Public and static, so it holds whatever the last getDialogs step set, even when that was
	 * null.
	 */
	public static IYRCMessageDialog dialog = null;

	private static void getDialogs(IConfigurationElement[] dialogList) {
		if (dialogList.length != 0) {
			for (int k = 0; k < dialogList.length; k++) {
				// Lowercased so that, for example, "Warning" is matched as "warning"; a missing
				// type attribute throws.
				String type = dialogList[k].getAttribute(DIALOGTYPE).toLowerCase();
				YRCPlatformUI.trace("Class to load: " + dialogList[k].getAttribute(CLASSTOLOAD));
				// Re-entry is harmless because the loaded flag is already set, so this only reads
				// the slot filled so far.
				dialog = getMessageDialog(type);
				// Only the first dialog of each type is taken
				if (dialog == null) {
					try {
						dialog = (IYRCMessageDialog) dialogList[k].createExecutableExtension(CLASSTOLOAD);
					} catch (CoreException e) {
						if (YRCPlatformUI.isTraceEnabled()) {
							YRCPlatformUI.trace("Failed to load the Message Dialog extension.", e);
						}
					}
					// Runs even when creation failed, which leaves the slot null so a later dialog
					// of the same type can still fill it.
					assign(dialog, type);
				}
			}
		}
	}

	/**
	 * An unrecognised type is silently dropped.
	 */
	private static void assign(IYRCMessageDialog dialog, String type) {
		if (type.equals(WARNING))
			warningDialogExtension = dialog;
		else if (type.equals(ERROR))
			errorDialogExtension = dialog;
		else if (type.equals(INFORMATION))
			informationDialogExtension = dialog;
		else if (type.equals(CONFIRMATION))
			confirmationDialogExtension = dialog;
		else if (type.equals(APIERROR))
			apierrorDialogExtension = dialog;
	}

	/**
	 * This method returns the messageDialog based on the type Of
	 * MessageDialog that has to be diaplayed.
	 * 
	 * The handled types are warning, error, information, confirmation and
	 * apierror. Returns null if no extension is registered for the type or
	 * the type is not handled.
	 * 
	 * @param type
	 * @return IYRCMessageDialog
	 */
	public static IYRCMessageDialog getMessageDialog(String type) {
		// A null type throws on equals once loading has run.
		if (!loadedDialogExtension)
			loadExtension();
		if (type.equals(WARNING))
			return warningDialogExtension;
		else if (type.equals(ERROR))
			return errorDialogExtension;
		else if (type.equals(INFORMATION))
			return informationDialogExtension;
		else if (type.equals(CONFIRMATION))
			return confirmationDialogExtension;
		else if (type.equals(APIERROR))
			return apierrorDialogExtension;
		else
			if (YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace("This type of Dialog is not currently handled by the Infrastructure : " + type
						+ ".The allowed types are error,apierror,confirmation,warning,information");
		return null;
	}
}
