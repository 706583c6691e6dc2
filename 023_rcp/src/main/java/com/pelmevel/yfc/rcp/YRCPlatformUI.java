package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCAboutModel;
import com.pelmevel.yfc.rcp.internal.YRCActionActivator;
import com.pelmevel.yfc.rcp.internal.YRCActivityEventManager;
import com.pelmevel.yfc.rcp.internal.YRCApiCaller;
import com.pelmevel.yfc.rcp.internal.YRCAudioFile;
import com.pelmevel.yfc.rcp.internal.YRCAuthenticator;
import com.pelmevel.yfc.rcp.internal.YRCAutoLoaderManager;
import com.pelmevel.yfc.rcp.internal.YRCAutoUpdaterJobChangeAdapter;
import com.pelmevel.yfc.rcp.internal.YRCCommandRepository;
import com.pelmevel.yfc.rcp.internal.YRCConfigManager;
import com.pelmevel.yfc.rcp.internal.YRCContentAssist;
import com.pelmevel.yfc.rcp.internal.YRCCurrencyManager;
import com.pelmevel.yfc.rcp.internal.YRCDataTypeRepository;
import com.pelmevel.yfc.rcp.internal.YRCExtensionScreensManager;
import com.pelmevel.yfc.rcp.internal.YRCFileUploadRegistry;
import com.pelmevel.yfc.rcp.internal.YRCGenericWizard;
import com.pelmevel.yfc.rcp.internal.YRCGlobalHelpAction;
import com.pelmevel.yfc.rcp.internal.YRCI18NUtils;
import com.pelmevel.yfc.rcp.internal.YRCInternalUtils;
import com.pelmevel.yfc.rcp.internal.YRCJobScheduler;
import com.pelmevel.yfc.rcp.internal.YRCKeyRegistry;
import com.pelmevel.yfc.rcp.internal.YRCLoginDialog;
import com.pelmevel.yfc.rcp.internal.YRCMachineDetailsDialog;
import com.pelmevel.yfc.rcp.internal.YRCPluginProperty;
import com.pelmevel.yfc.rcp.internal.YRCRelatedTasksManager;
import com.pelmevel.yfc.rcp.internal.YRCResourceRepository;
import com.pelmevel.yfc.rcp.internal.YRCScreenUtils;
import com.pelmevel.yfc.rcp.internal.YRCSharedTasksManager;
import com.pelmevel.yfc.rcp.internal.YRCSupervisorTransactionHandler;
import com.pelmevel.yfc.rcp.internal.YRCThemeManager;
import com.pelmevel.yfc.rcp.internal.YRCTraceUtil;
import com.pelmevel.yfc.rcp.internal.YRCTracer;
import com.pelmevel.yfc.rcp.internal.YRCUIContext;
import com.pelmevel.yfc.rcp.internal.YRCUIExtensionHandler;
import com.pelmevel.yfc.rcp.internal.YRCUIMessages;
import com.pelmevel.yfc.rcp.internal.YRCUser;
import com.pelmevel.yfc.rcp.internal.YRCUserMenu;
import com.pelmevel.yfc.rcp.internal.YRCUserResources;
import com.pelmevel.yfc.rcp.internal.YRCYfsSystemPropertyManager;
import com.pelmevel.yfc.rcp.wizard.YRCWizardCache;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPluginContribution;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.WorkbenchActivityHelper;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * YRCPlatformUI contains core platform APIs.
 */

public class YRCPlatformUI {

	/**
	 * Indicates whether dev mode is enabled
	 */
	private static boolean isDevMode = false;

	/**
	 * Indicates whether debug mode is enabled
	 */
	private static boolean isDebugMode = false;

	/**
	 * The path of the prototype directory
	 */
	private static String protoTypeDir = "/devprototype";

	/**
	 * The devdebugmode flag
	 */
	private static boolean isDevDebugMode = false;

	/**
	 * IYRCDisposable objects
	 */
	private static ArrayList disposableObjects;

	/**
	 * Status Line Manager
	 */
	private static Object statusLineManager;

	/**
	 * Machine Details for Transaction Logging
	 */
	private static YRCMachineDetails machineDetails;

	/**
	 * Plugin Id to Module Code Map
	 */
	private static HashMap pluginIdModuleCodeMap;
	/**
	 * qa test case date
	 */
	private static String qatestcasedate;

	static {
		// The static block reads the JVM system properties once, when the class loads, so changing
		// them later has no effect on these flags.
		isDevMode = YRCXmlUtils.getBoolean(System.getProperty("devmode"));
		String tPrototypeDir = System.getProperty("ProtoTypeDir");
		// A blank or whitespace-only ProtoTypeDir is treated as absent, and the "/devprototype"
		// default stays in place.
		if (!YRCPlatformUI.isVoid(tPrototypeDir)) {
			YRCPlatformUI.protoTypeDir = tPrototypeDir;
		}
		// This trace runs before YRCTraceUtil.setUp() below, so it goes out under whatever trace
		// state exists before setup.
		trace("DevMode is: " + System.getProperty("devmode"));
		if (isDevMode) {
			System.out.println("DevMode is true.");
		}

		isDebugMode = YRCXmlUtils.getBoolean(System.getProperty("debugmode"));
		YRCTraceUtil.setUp();

		// devdebugmode is read after debugmode so that it can force isDebugMode to true. For
		// example, devdebugmode=true with debugmode=false still ends in debug mode.
		isDevDebugMode = YRCXmlUtils.getBoolean(System.getProperty("devdebugmode"));
		if (isDevDebugMode == true) {
			YRCInternalUtils.setDevDebugMode(true);
			isDebugMode = true;
			System.out.println("Dev debug mode is true.");
		}

		// This logs the final debug flag, after any devdebugmode override.
		trace("DebugMode is: " + isDebugMode);

		// The collections and default machine details are created here, so the register and add
		// methods can be used from the first call on.
		disposableObjects = new ArrayList();
		machineDetails = new YRCMachineDetails();
		pluginIdModuleCodeMap = new HashMap();
		qatestcasedate = System.getProperty("qatestcasedate");
	}

	/**
	 * The constructor is private because every member is static.
	 */
	private YRCPlatformUI() {
		// private constructor
	}

	/**
	 * Registers a plug-in class instance under the given Id.
	 *
	 * @param pluginId
	 *            is the Id of the plug-in, which is being registered. The Id provided to this method is the key which
	 *            is used to get back the class instance.
	 * @param plugin
	 *            is a class instance of the plug-in being registered.
	 */

	public static void registerPlugin(String pluginId, AbstractUIPlugin plugin) {
		YRCInternalUtils.registerPlugin(pluginId, plugin);
	}

	/**
	 * Returns the plug-in class registered with the specified Id.
	 *
	 * @param pluginId
	 *            is the Id of the plug-in which has to be returned to the calling objects.
	 *
	 * @return plug-in class whose key is the input parameter.
	 *
	 */

	public static Class getPluginClass(String pluginId) {
		return YRCInternalUtils.getPluginClass(pluginId);
	}

	/**
	 * Registers a resource bundle.
	 *
	 * @param baseBundleName
	 *            is the name of the base file of an existing bundle.
	 * @param pluginId
	 *            is the unique id of the plug-in registering the bundle, which is used when you want to retrieve
	 *            strings from the plug-in specific bundle.
	 *
	 */
	public static void registerBundle(String baseBundleName, String pluginId) {
		YRCI18NUtils.loadResourceBundle(baseBundleName, pluginId);
	}

	/**
	 * Registers a theme.
	 *
	 * @param baseThemeName
	 *            Name of the base file of an existing theme.
	 * @param pluginId
	 *            Name of the plug-in registering the theme.
	 */
	public static void registerTheme(String baseThemeName, String pluginId) {
		YRCThemeManager.getInstance().registerTheme(baseThemeName, pluginId);
	}

	/**
	 * Registers the operations and key bindings.
	 *
	 * @param commandsFile
	 *            path of the command repository XML.
	 * @param pluginId
	 *            is the Id associated with the plug-in to which this commands XML belongs.
	 */
	public static void registerCommands(String commandsFile, String pluginId) {
		YRCCommandRepository.registerCommands(commandsFile, pluginId);
	}

	/**
	 * Registers a plug-in to the About plug-ins.
	 *
	 * @param propertiesFile
	 *            is the path of the properties file.
	 * @param pluginId
	 *            is the Id associated with the plug-in.
	 */
	public static void registerAboutPluginProperties(String propertiesFile, String pluginId) {
		YRCAboutModel.registerAboutPluginProperties(propertiesFile, pluginId);
	}

	/**
	 * Registers Addin properties to the Add-Ins.
	 *
	 * @param addinPropertiesFile
	 *            is the path of the properties file.
	 * @param pluginId
	 *            is the Id associated with the plug-in to which the Addins are registered.
	 */
	public static void registerAddinProperties(String addinPropertiesFile, String pluginId) {
		YRCAboutModel.registerAddinProperties(addinPropertiesFile, pluginId);
	}

	/**
	 * Sets a message in the status line of the workbench with a message Id. The message string is picked up from the
	 * message bundle using the message Id.
	 *
	 * @param messageId
	 *            message id
	 */
	public static void setMessage(String messageId) {
		setMessage(messageId, false);
	}

	/**
	 * Sets a message in the status line of the workbench.
	 *
	 * @param messageId
	 *            the message Id
	 * @param error
	 *            indicates if the message is an error message
	 */
	public static void setMessage(String messageId, boolean error) {

		// With no status line manager set, status messages are silently dropped.
		if (statusLineManager == null) {
			return;
		}

		// The first matching type wins, and only IYRCMessageDisplayer receives the error flag. The
		// other targets show error and normal messages the same way.
		if (statusLineManager instanceof IStatusLineManager) {
			((IStatusLineManager) statusLineManager).setMessage(getString(messageId));
		} else if (statusLineManager instanceof Text) {
			((Text) statusLineManager).setText(getString(messageId));
		} else if (statusLineManager instanceof Label) {
			((Label) statusLineManager).setText(getString(messageId));
		}

		else if (statusLineManager instanceof IYRCMessageDisplayer) {
			((IYRCMessageDisplayer) statusLineManager).showStatusMessage(getString(messageId), error);
		}

	}

	/**
	 * Clears the error message in the status message.
	 *
	 */
	public static void clearErrorMessage() {
		// With no manager set, this does nothing.
		if (statusLineManager == null) {
			return;
		}

		// IStatusLineManager receives a literal empty string, while Text and Label receive
		// whatever getString("") resolves to.
		if (statusLineManager instanceof IStatusLineManager) {
			((IStatusLineManager) statusLineManager).setMessage("");
		} else if (statusLineManager instanceof org.eclipse.swt.widgets.Text) {
			((Text) statusLineManager).setText(getString(""));
		} else if (statusLineManager instanceof org.eclipse.swt.widgets.Label) {
			((Label) statusLineManager).setText(getString(""));
		} else if (statusLineManager instanceof IYRCMessageDisplayer) {
			((IYRCMessageDisplayer) statusLineManager).clearErrorMessage();
		}

	}

	/**
	 * Set images on the login dialogue.
	 *
	 * @param leftImg
	 *            is an image which appears on the left side of the login dialogue.
	 * @param rightImg
	 *            is an image which appears on the right side of the login dialogue.
	 * @param topImg
	 *            is an image that appears on the top of the login dialogue.
	 * @param bottomImg
	 *            is an image that appears on the bottom of the login dialogue.
	 * @param moduleId
	 *            is the id of the module for which all these images are set.
	 */
	public static void setLoginDialogueImages(Image leftImg, Image rightImg, Image topImg, Image bottomImg,
			String moduleId) {
		// If all four images are null, the call is skipped and any images set earlier stay in
		// effect.
		if (leftImg != null || rightImg != null || topImg != null || bottomImg != null)
			YRCLoginDialog.setLoginDialogueImages(leftImg, rightImg, topImg, bottomImg, moduleId);
	}

	/**
	 * Set a color to the login dialogue. The color is specified as RGB components.
	 *
	 * @param rValue
	 *            is the red component of the color value.
	 * @param gValue
	 *            is the green component of the color value.
	 * @param bValue
	 *            is the blue component of the color value.
	 */
	public static void setLoginDialogueColor(int rValue, int gValue, int bValue) {
		// A new SWT Color is allocated on the default display on every call. It is not added to
		// the disposable list here.
		YRCLoginDialog.setLoginDialogueColor(new Color(Display.getDefault(), rValue, gValue, bValue));
	}

	/**
	 * Disposes every registered object in insertion order. An exception from one object is traced
	 * and the loop goes on to the next. The list is not cleared, so a second call disposes the
	 * same objects again.
	 */
	static void dispose() {
		for (int i = 0; i < disposableObjects.size(); i++) {
			try {
				((IYRCDisposable) disposableObjects.get(i)).dispose();
			} catch (Exception ex) {
				// Tracing instead of rethrowing keeps one failing object from blocking disposal of
				// the rest.
				trace(ex);
			}
		}
	}

	/**
	 * Add a disposable object to the disposable objects list. Objects that hold system resources such as images and
	 * colors can implement IYRCDisposable and be added using this method.
	 *
	 * @param disposableObject
	 *            is IYRCDisposable and the object to be added to the disposable objects list.
	 */
	public static void addDisposableObject(IYRCDisposable disposableObject) {
		// A null object is ignored. Duplicates are not checked, so an object added twice is
		// disposed twice.
		if (disposableObject == null)
			return;
		if (isTraceEnabled()) {
			trace("added disposable object: ", disposableObject.getClass().getName());
		}
		disposableObjects.add(disposableObject);
	}

	/**
	 * Registers extensions.
	 *
	 * @param filename
	 *            name of the extension XML.
	 * @param pluginId
	 *            is the plug-in Id of the plug-in to which the extension is provided.
	 */
	public static void registerExtensions(String filename, String pluginId) {
		YRCUIExtensionHandler.readExtention(filename, pluginId);
	}

	/**
	 * Registers wizard extensions.
	 *
	 * @param filename
	 *            filename of the wizard extension XML.
	 * @param pluginId
	 *            is the plug-in Id of the plug-in that has this extension.
	 */
	public static void registerWizardExtensions(String filename, String pluginId) {
		YRCWizardCache.registerWizardExtensions(filename, pluginId);
	}

	/**
	 * Uses the active bundles to return strings.
	 *
	 * @param s
	 *            is the tag to retrieve the appropriate string from the resource bundle.
	 */
	public static String getString(String s) {
		return YRCI18NUtils.getString(s);
	}

	/**
	 * Uses the active bundles to return strings.
	 *
	 * @param s
	 *            is the tag to retrieve the appropriate string from the resource bundle.
	 * @param PluginId
	 *            is the unique id of the plug-in containing the string.
	 */
	public static String getString(String s, String PluginId) {
		return YRCI18NUtils.getString(s, PluginId);
	}

	/**
	 * Uses the active bundles to return DB strings.
	 *
	 * @param string
	 *            is the tag to retrieve the appropriate string from the resource bundle.
	 */
	public static String getDBString(String string) {
		return YRCI18NUtils.getDBString(string);
	}

	/**
	 * Formats a string with the given data.
	 *
	 * @param key
	 *            is the tag to retrieve the appropriate string from the resource bundle.
	 *
	 * @param data
	 *            is the data that has to be placed in the string.
	 *
	 */
	public static String getFormattedString(String key, String data) {
		return YRCI18NUtils.getFormattedString(key, data);
	}

	/**
	 * Formats a string with the given data.
	 *
	 * @param key
	 *            is the tag to retrieve the appropriate string from the resource bundle.
	 *
	 * @param data
	 *            is the data that has to be placed in the string.
	 *
	 * @param pluginId
	 *            is a unique id of the plug-in containing the string.
	 */
	public static String getFormattedString(String key, String data, String pluginId) {
		return YRCI18NUtils.getFormattedString(key, data, pluginId);
	}

	/**
	 * Formats a string with the given data.
	 *
	 * @param key
	 *            is the tag to retrieve the appropriate string from the resource bundle.
	 *
	 * @param data
	 *            is a string array containing the data that has to be placed in the string.
	 *
	 */
	public static String getFormattedString(String key, String[] data) {
		return YRCI18NUtils.getFormattedString(key, data);
	}

	/**
	 * Formats a string with the given data.
	 *
	 * @param key
	 *            is the tag to retrieve the appropriate string from the resource bundle.
	 *
	 * @param data
	 *            is a string array containing the data that has to be placed in the string.
	 *
	 * @param pluginId
	 *            is a unique id of the plug-in containing the string.
	 */
	public static String getFormattedString(String key, String[] data, String pluginId) {
		return YRCI18NUtils.getFormattedString(key, data, pluginId);
	}

	/**
	 * Formats a string with the given data.
	 *
	 * @param key
	 *            is the tag to retrieve the appropriate string from the resource bundle.
	 *
	 * @param data
	 *            is an object array containing the data that has to be placed in the string.
	 *
	 */
	public static String getFormattedString(String key, Object[] data) {
		return YRCI18NUtils.getFormattedString(key, data);
	}

	/**
	 * Formats a string with the given data.
	 *
	 * @param key
	 *            is the tag to retrieve the appropriate string from the resource bundle.
	 *
	 * @param data
	 *            is an object array containing the data that has to be placed in the string.
	 *
	 * @param pluginId
	 *            is a unique id of the plug-in containing the string.
	 */
	public static String getFormattedString(String key, Object[] data, String pluginId) {
		return YRCI18NUtils.getFormattedString(key, data, pluginId);
	}

	/**
	 * Checks whether the trace is enabled.
	 */
	public static boolean isTraceEnabled() {
		return YRCTraceUtil.isDebugTraceEnabled();
	}

	/**
	 * Checks whether the timer trace is enabled.
	 */
	public static boolean isTimerTraceEnabled() {
		return YRCTraceUtil.isTimerTraceEnabled();
	}

	/**
	 * displays trace message.
	 *
	 * @param msg
	 *            String
	 * @param traceObj
	 *            Object
	 */
	public static void trace(String msg, Object traceObj) {
		YRCTracer.trace(msg, traceObj);
	}

	/**
	 * displays trace message.
	 *
	 * @param traceObj
	 */
	public static void trace(Object traceObj) {
		YRCTracer.trace("", traceObj);
	}

	/**
	 * Returns the user's date format.
	 */
	static String getDateFormat() {
		return YRCUser.getUserLocale().getDateFormat();
	}

	/**
	 * Returns the user's timestamp format.
	 */
	static String getTimestampFormat() {
		return YRCUser.getUserLocale().getTimestampFormat();
	}

	/**
	 * Returns the user's time format.
	 */
	static String getTimeFormat() {
		return YRCUser.getUserLocale().getTimeFormat();
	}

	/**
	 * Returns the user locale object
	 */
	public static YRCLocale getYRCUserLocale() {
		return YRCUser.getUserLocale();
	}

	/**
	 * Returns the Java locale of the user.
	 */
	static Locale getUserLocale() {
		return getYRCUserLocale().getJLocale();
	}

	/**
	 * Returns the system YRCLocale for the application.
	 */
	public static YRCLocale getSystemLocale() {
		return YRCUser.getSystemLocale();
	}

	/**
	 * Returns the default locale.
	 */
	static Locale getDefaultLocale() {
		return YRCI18NUtils.getDefaultLocale();
	}

	/**
	 * To check the equality on the Object.
	 *
	 * @param obj1
	 *            Object
	 * @param obj2
	 *            Object
	 *
	 * @return Flag true/false.
	 */
	public static boolean equals(Object obj1, Object obj2) {
		// Both void gives true, and only one void gives false. Otherwise the result is
		// obj1.equals(obj2). Since the parameters are typed Object, isVoid here is only a null
		// check: equals("", null) is false.
		return !isVoid(obj1) ? obj1.equals(obj2) : isVoid(obj2);
	}

	/**
	 * To validate empty String or not.
	 *
	 * @param inStr
	 *            String
	 * @return flag true/false
	 */
	public static boolean isVoid(String inStr) {
		// Whitespace-only counts as void. For example, "  " gives true and " a " gives false.
		return inStr == null ? true : inStr.trim().length() == 0;
	}

	/**
	 * Checks whether the StringBuffer object is void.
	 *
	 * @param inStr
	 *            StringBuffer
	 * @return flag true/false
	 */
	public static boolean isVoid(StringBuffer inStr) {
		// inStr must not be null, because toString() is called on it directly. The content is then
		// checked with the String rule.
		return isVoid(inStr.toString());
	}

	/**
	 *
	 * Checks whether the date is void.
	 *
	 * @param dt
	 *            Timestamp
	 * @return flag true/false
	 */
	public static boolean isVoid(Timestamp dt) {

		if (dt == null) {
			return true;
		} else {
			// A Timestamp equal to the YRCDateTimeUtils.DATE_INVALID sentinel counts as void, just
			// like null.
			return YRCDateTimeUtils.DATE_INVALID.equals(dt);
		}
	}

	/**
	 * Checks whether any of the objects is void.
	 *
	 * @param objects
	 *            objects
	 * @return true if at least one of them is void
	 */
	public static boolean isVoidObjects(Object... objects) {

		// A null array counts as void. An empty array has no null element and returns false.
		if (objects == null) {
			return true;
		}

		for (Object o : objects) {
			if (o == null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Checks whether the object is void.
	 *
	 * @param dt
	 *            object
	 * @return true if the object is null
	 */
	public static boolean isVoid(Object dt) {

		// Only null is void here. Objects are never checked for empty content.
		return dt == null;
	}

	/**
	 * Sets the status line manager that gets used for showing the status messages
	 */
	public static void setStatusLineManager(Object slManager) {
		// The manager may be an IStatusLineManager, Text, Label or IYRCMessageDisplayer. Any other
		// type is stored, but setMessage and clearErrorMessage will ignore it.
		statusLineManager = slManager;
	}

	/**
	 * Returns the status line manager
	 */
	public static Object getStatusLineManager() {
		return statusLineManager;

	}

	/** Gets the configuration of the plug-in. */
	public static Element getConfiguration(String pluginId) {
		return YRCConfigManager.getConfigElement(pluginId);
	}

	public static Element getConfiguration(String pluginId, String sConfigName) {
		return YRCConfigManager.getConfigElement(pluginId, sConfigName);
	}

	/**
	 * Registers an {@link com.pelmevel.yfc.rcp.IYRCMachineDetailsGetter} with the framework.
	 *
	 * @param getter
	 *            is the {@link com.pelmevel.yfc.rcp.IYRCMachineDetailsGetter} which needs to be registered.
	 */
	public static void registerMachineGetter(IYRCMachineDetailsGetter getter) {
		// A null getter, or a getter that returns null details, leaves the current machine details
		// unchanged.
		if (getter != null) {
			YRCMachineDetails md = getter.getMachineDetails();
			if (md != null) {
				machineDetails = md;
			}
		}
	}

	/**
	 * Returns Machine Details, prompting the user with a dialog if machine details were not provided.
	 *
	 */
	public static YRCMachineDetails getMachineDetails(boolean promptForDetails) {
		// The dialog appears only when asked for and the machine id is void. Cancelling stores
		// empty details, so the next prompting call asks again.
		if (promptForDetails && isVoid(machineDetails.getMachineId())) {
			machineDetails = promptForMachineDetails();
		}

		return machineDetails;
	}

	/**
	 * This blocks until the dialog closes and always returns a new object. The id and name are
	 * filled only when the user presses OK.
	 */
	static YRCMachineDetails promptForMachineDetails() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		// A new Shell on the workbench display is created as the dialog parent for each prompt.
		Shell shell = new Shell(display);
		YRCMachineDetailsDialog mdDialog = new YRCMachineDetailsDialog(shell);
		mdDialog.setBlockOnOpen(true);
		int retVal = mdDialog.open();
		YRCMachineDetails md = new YRCMachineDetails();
		if (retVal == Dialog.OK) {
			md.setMachineId(mdDialog.getMachineId());
			md.setMachineName(mdDialog.getMachineName());
		}

		return md;
	}

	/** Indicates if we are running in the DevMode */
	public static boolean isDevMode() {
		return isDevMode;
	}

	/** Indicates if we are running in the DebugMode */
	public static boolean isDebugMode() {
		return isDebugMode;
	}

	static void setCurrentTheme(String themeId) {
		YRCThemeManager.getInstance().setCurrentTheme(themeId);
	}

	/**
	 * Calls an API with the input Document specified. The caller specifies the callback handler which should be called
	 * when the API call is over.
	 *
	 * @param ctx
	 *            YRCApiContext.
	 * @param handler
	 *            IYRCApiCallbackHandler.
	 */
	public static void callApi(YRCApiContext ctx, IYRCApiCallbackhandler handler) {
		// The call runs on the current thread when there is no workbench, or when this thread owns
		// no SWT display. Otherwise YRCApiCaller decides the threading.
		boolean callInCurrentThread = false;
		Display display = Display.findDisplay(Thread.currentThread());
		if (!PlatformUI.isWorkbenchRunning() || display == null) {
			trace("API call from a background thread.");
			callInCurrentThread = true;
		}

		ctx.setCallBackHandler(handler);
		// A handler that is a YRCBaseBehavior is also recorded as the context behavior. Other
		// handlers are only set as the callback.
		if (handler != null && handler instanceof YRCBaseBehavior) {
			ctx.setBehavior((YRCBaseBehavior) handler);
		}

		// The user data "apiCalledFromRule" set to a true value also forces the call onto the
		// current thread.
		if (!callInCurrentThread) {
			callInCurrentThread = YRCXmlUtils.getBoolean((String) ctx.getUserData("apiCalledFromRule"));
		}

		YRCApiCaller caller = new YRCApiCaller(ctx, callInCurrentThread);
		// getPendingFiles() must not return null, because isEmpty() is called on it directly.
		HashMap<String, YRCFileUploadObject> pendingFiles = ctx.getPendingFiles();
		YRCFileUploadRegistry instance = YRCFileUploadRegistry.getInstance();
		// With pending uploads the API call is bound to each upload instead of being invoked right away.
		if (pendingFiles.isEmpty() == false) {
			Iterator iterator = pendingFiles.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				YRCFileUploadObject file = pendingFiles.get(key);
				// Every pending upload number maps to the same caller, so several uploads share
				// one API call object. The API is not invoked from this method in that case.
				instance.keyCallerMap.put(file.getUploadNo(), caller);

			}

			ArrayList<YRCFileUploadObject> files = ctx.getFilesToUpload();
			// Only a non-empty upload list is queued. Pending files with no files to upload leave
			// the caller registered but never queued here.
			if (files != null && files.size() > 0) {
				instance.addToQ(files);
			}
		} else {

			// Without pending files, the API is invoked immediately.
			caller.invokeApi();
		}
	}

	/**
	 * Calls an API with the input Document specified. The caller specifies the callback handler which should be called
	 * when the API call is over, and the owner control of the call.
	 *
	 * @param ctx
	 *            YRCApiContext.
	 * @param handler
	 *            IYRCApiCallbackHandler.
	 * @param ctrlToDisable
	 *            the owner control of the API call.
	 */
	public static void callApi(YRCApiContext ctx, IYRCApiCallbackhandler handler, Control ctrlToDisable) {
		// The owner control is set before delegating, so the shared callApi path sees it.
		ctx.setOwnerControl(ctrlToDisable);
		callApi(ctx, handler);
	}

	/**
	 * Colors, fonts, images and cursors come from the shared YRCResourceRepository rather than
	 * being created here.
	 */
	static Color getColor(int rValue, int gValue, int bValue) {
		return YRCResourceRepository.getInstance().getColor(rValue, gValue, bValue);
	}

	static Font getFont(String fontName, int fontSize, int fontStyle) {
		return YRCResourceRepository.getInstance().getFont(fontName, fontSize, fontStyle);
	}

	static Image getImage(String file, String pluginId) {
		return YRCResourceRepository.getInstance().getImage(file, pluginId);
	}

	public static Cursor getCursor(int style) {
		return YRCResourceRepository.getInstance().getCursor(style);
	}

	/**
	 * Returns the image based on the component and theme mapping.
	 *
	 * @param componentName
	 *            is the name of the component for which the image has to be returned.
	 */
	public static Image getImage(String componentName) {
		return YRCThemeManager.getInstance().getImage(componentName);
	}

	/**
	 * Returns the background color based on the component and theme mapping.
	 *
	 * @param componentName
	 *            is the name of the component for which the background color has to be returned.
	 */
	public static Color getBackGroundColor(String componentName) {
		return YRCThemeManager.getInstance().getBackgroundColor(componentName);
	}

	/**
	 * Returns the foreground color based on the component and theme mapping.
	 *
	 * @param componentName
	 *            is the name of the component for which the foreground color has to be returned.
	 */
	public static Color getForeGroundColor(String componentName) {
		return YRCThemeManager.getInstance().getForegroundColor(componentName);
	}

	/**
	 * Plays the audio file based on the component and theme mapping.
	 *
	 * @param componentName
	 *            is the component name of the file that needs to be played.
	 */
	public static void playAudio(String componentName) {
		YRCAudioFile.play(componentName);
	}

	/**
	 * Returns the font object based on the component and theme mapping.
	 *
	 * @param componentName
	 *            is the name of the component for which the font has to be returned.
	 */
	public static Font getFont(String componentName) {
		return YRCThemeManager.getInstance().getFont(componentName);
	}

	/**
	 * Returns the height value based on the component and theme mapping.
	 *
	 * @param componentName
	 *            is the name of the component for which the height has to be returned.
	 */
	public static int getHeight(String componentName) {
		return YRCThemeManager.getInstance().getHeight(componentName);
	}

	/**
	 * Returns the width value based on the component and theme mapping.
	 *
	 * @param componentName
	 *            is the name of the component for which the width has to be returned.
	 */
	public static int getWidth(String componentName) {
		return YRCThemeManager.getInstance().getWidth(componentName);
	}

	static List getRegisteredThemeIds() {
		return YRCThemeManager.getInstance().getRegisteredThemeIds();
	}

	/**
	 * Enables or disables a menu.
	 *
	 * @param menuId
	 *            is the Id of the menu, which has to be enabled or disabled.
	 * @param enable
	 *            - true to enable the menu, false to disable it.
	 */
	public static void enableMenuItem(String menuId, boolean enable) {
		YRCUserMenu.getInstance().enableMenuItem(menuId, enable);
	}

	/**
	 * Enables or disables an action.
	 *
	 * @param actionID
	 *            is the ID of the action to be enabled or disabled.
	 * @param enable
	 *            true/false.
	 */
	public static void enableAction(String actionID, boolean enable) {
		YRCActionActivator.getInstance().activate(actionID, enable);
	}

	/**
	 * Checks whether a supervisor is logged in.
	 *
	 * @return True if the supervisor is logged in.
	 */
	public static boolean isSupervisorLoggedIn() {
		return YRCSupervisorTransactionHandler.isSupervisorLoggedIn();
	}

	/**
	 * Use this method to check if the user has permission on a particular resource
	 *
	 * @param resource
	 *            is the resource id. You can write your resource id with or without the container prefix.
	 * @return true if user has permission on the provided resource.
	 */
	public static boolean hasPermission(String resource) {
		// An empty or blank resource id is always permitted.
		if (isVoid(resource)) {
			return true;
		} else if (!resource.toUpperCase().startsWith(YRCApplicationContainerUtils.getContainerPrefix().toUpperCase())) {
			resource = YRCApplicationContainerUtils.getContainerPrefix() + resource;
		}
		// A logged-in supervisor's permissions replace the user's for the check.
		return YRCSupervisorTransactionHandler.isSupervisorLoggedIn()
				? YRCSupervisorTransactionHandler.hasPermission(resource)
				: YRCUserResources.getInstance().hasPermission(resource);
	}

	/**
	 * Use this method to check if the user has permission for an action.
	 *
	 * @param actionID
	 *            is the action id.
	 * @return true if user has permission for the action.
	 */
	public static boolean hasPermissionForAction(String actionID) {
		// Unlike hasPermission(String), the action id is passed on unchanged, with no void check
		// or prefixing.
		return YRCSupervisorTransactionHandler.isSupervisorLoggedIn()
				? YRCSupervisorTransactionHandler.hasPermissionForAction(actionID)
				: YRCUserResources.getInstance().hasPermissionForAction(actionID);
	}

	/**
	 * Checks whether a user has permission on a particular plug-in with a particular ID.
	 */
	static boolean hasPermission(final String ID, final String pluginID) {
		// A void ID or plug-in id is denied here, which is the opposite of the single-argument
		// hasPermission, where void is allowed.
		if (!isVoid(ID) && !isVoid(pluginID)) {
			// WorkbenchActivityHelper.filterItem returns true when disabled activities hide the
			// contribution, so true means no permission.
			if (WorkbenchActivityHelper.filterItem(new IPluginContribution() {
				public String getLocalId() {
					return ID;
				}

				public String getPluginId() {
					return pluginID;
				}
			})) {
				trace("ID " + ID + " is disabled for user. In plugin: " + pluginID);
				return false;
			} else {
				trace("ID " + ID + " is enabled for user. In plugin: " + pluginID);
				return true;
			}
		}

		return false;
	}

	/**
	 * Opens a view with a known ID.
	 *
	 * @param VIEW_ID
	 *            is the ID of the view, which has to be opened.
	 */

	public static boolean openView(String VIEW_ID) {
		// Only PartInitException is caught. The view is shown in the active page of the active
		// workbench window.
		if (isVoid(VIEW_ID))
			return false;

		boolean isSuccess = true;
		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(VIEW_ID);
		} catch (PartInitException ex) {
			isSuccess = false;
			if (isTraceEnabled()) {
				trace(new StringBuffer().append("Exception occured while opening view: ").append(VIEW_ID).append(" ")
						.toString(), ex);
			}
		}

		return isSuccess;
	}

	/**
	 * Opens a view with a known ID and a plug-in ID.
	 *
	 * @param VIEW_ID
	 *            is the ID of the view, which has to be opened.
	 * @param PLUGIN_ID
	 *            is the ID of the plug-in, with the specified view.
	 */

	public static boolean openView(String VIEW_ID, String PLUGIN_ID) {
		if (isVoid(VIEW_ID) || isVoid(PLUGIN_ID))
			return false;

		boolean isSuccess = true;

		// The view opens only if the activity check for this plug-in contribution passes.
		isSuccess = hasPermission(VIEW_ID, PLUGIN_ID);

		if (isSuccess)
			isSuccess = openView(VIEW_ID);

		return isSuccess;
	}

	/**
	 * Opens a view with a known ID and a plug-in ID.
	 *
	 * @param VIEW_ID
	 *            is the ID of the view, which has to be opened.
	 * @param PLUGIN_ID
	 *            is the ID of the plug-in, with the specified view.
	 * @param checkPermission
	 *            whether the permission has to be checked before opening.
	 */

	public static boolean openView(String VIEW_ID, String PLUGIN_ID, boolean checkPermission) {
		if (isVoid(VIEW_ID) || isVoid(PLUGIN_ID))
			return false;

		boolean isSuccess = true;

		// When checkPermission is false, the activity filter is bypassed entirely.
		if (checkPermission) {
			isSuccess = openView(VIEW_ID, PLUGIN_ID);
		} else {
			isSuccess = openView(VIEW_ID);
		}
		return isSuccess;
	}

	/**
	 * Opens an editor with the specified ID and input.
	 *
	 * @param EDITOR_ID
	 *            is the ID of the editor, which has to be opened.
	 * @param input
	 *            is the input to the editor, which is opened using an
	 *            {@link com.pelmevel.yfc.rcp.YRCXmlEditorInput} object.
	 */

	public static boolean openEditor(String EDITOR_ID, YRCXmlEditorInput input) {
		trace("Opening editor: ", EDITOR_ID);
		// The trace above runs before this validation, so even rejected calls are logged.
		if (isVoid(EDITOR_ID) || isVoid(input))
			return false;

		boolean isSuccess = true;

		try {

			if (isTraceEnabled()) {
				trace("Calling eclipse open editor.");
			}

			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(input, EDITOR_ID, true);

			if (isTraceEnabled()) {
				trace("Opening editor completed: ", EDITOR_ID);
			}
		} catch (PartInitException ex) {
			isSuccess = false;
			if (isTraceEnabled()) {
				trace(new StringBuffer().append("Exception occured while opening Editor: ").append(EDITOR_ID)
						.append(" ").toString(), ex);
			}
		}

		return isSuccess;
	}

	/**
	 * Opens an editor with the specified ID and input.
	 *
	 * @param editorId
	 *            is the ID of the editor, which has to be opened.
	 * @param input
	 *            is the input to the editor, which is opened using an
	 *            {@link com.pelmevel.yfc.rcp.YRCEditorInput} object.
	 */
	public static boolean openEditor(String editorId, YRCEditorInput input) {
		trace("Opening editor: ", editorId);
		if (isVoid(editorId) || isVoid(input))
			return false;

		// Source dependency validation runs only in debug mode.
		if (isDebugMode()) {
			YRCInternalUtils.validateSourceCodeDependency(editorId);
		}

		// A task with no related-task entry, or with no permission id, is allowed.
		boolean isPermissionForTaskAvailable = isPermissionForTaskAvailable(input.getTaskName());
		if (isPermissionForTaskAvailable == false) {
			// The denial is reported to the user with a dialog, and nothing is opened.
			showError("yrc_PermissionError", "yrc_PermissionNotAvailableForTask", getString(input.getTaskName()));
			return false;
		}

		boolean isSuccess = true;
		IEditorReference[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getEditorReferences();

		// An already open editor for the same input gets the new input object and task name.
		for (int i = 0; i < editors.length; i++) {

			try {

				IEditorInput tInput = editors[i].getEditorInput();

				if (tInput instanceof YRCEditorInput) {
					if (input.equals(tInput)) {
						// getEditor(false) does not restore editors that have not been restored
						// yet, so those are skipped.
						IEditorPart tEditor = editors[i].getEditor(false);

						if (tEditor != null) {
							if (tEditor instanceof YRCEditorPart) {

								// A null input object keeps the existing editor's current object.
								// The task name is replaced in every case.
								if (input.getInputObject() != null) {
									((YRCEditorInput) tInput).setInputObject(input.getInputObject());
								}
								((YRCEditorPart) tEditor).setTaskName(input.getTaskName());
								break;
							}
						}
					}
				}

			} catch (Exception ex) {
				// Any failure while inspecting one editor is traced, and the scan continues.
				if (isTraceEnabled()) {
					trace(new StringBuffer().append("Exception occured while opening Editor: ").append(editorId)
							.append(" ").toString(), ex);
				}
			}
		}

		try {
			trace("Calling eclipse open editor.");
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(input, editorId, true);
		} catch (PartInitException ex) {
			isSuccess = false;
			if (isTraceEnabled()) {
				trace(new StringBuffer().append("Exception occured while opening Editor: ").append(editorId)
						.append(" with task: ").append(input.getTaskName()).toString(), ex);
			}
		}

		trace("Opening editor completed: ", editorId);
		return isSuccess;
	}

	/**
	 * Returns the first open YRCEditorPart whose input equals the given input, or null. The
	 * editorId is only checked for void and is not used for matching.
	 */
	public static YRCEditorPart findEditor(String editorId, YRCEditorInput input) {
		if (isVoid(editorId) || isVoid(input))
			return null;

		IEditorReference[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getEditorReferences();

		for (int i = 0; i < editors.length; i++) {

			try {

				IEditorInput tInput = editors[i].getEditorInput();

				if (tInput instanceof YRCEditorInput) {
					if (input.equals(tInput)) {
						IEditorPart tEditor = editors[i].getEditor(false);

						if (tEditor != null) {
							if (tEditor instanceof YRCEditorPart) {
								return (YRCEditorPart) tEditor;
							}
						}
					}
				}

			} catch (PartInitException ex) {

			}
		}

		return null;
	}

	/**
	 * A void permission id, or an unknown task id, means the task is allowed.
	 */
	private static boolean isPermissionForTaskAvailable(String taskId) {

		YRCRelatedTask task = YRCRelatedTasksManager.getTaskForId(taskId);
		if (task == null) {
			return true;
		} else {
			if (!isVoid(task.getPermissionId()) && !hasPermission(task.getPermissionId())) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Opens an editor with a known ID, the plug-in ID and input.
	 *
	 * @param EDITOR_ID
	 *            is the ID of the editor, which has to be opened.
	 * @param PLUGIN_ID
	 *            is the ID of the plug-in, with the specified editor.
	 * @param input
	 *            is the input to the editor, which is opened using an
	 *            {@link com.pelmevel.yfc.rcp.YRCXmlEditorInput} object.
	 */
	public static boolean openEditor(String EDITOR_ID, String PLUGIN_ID, YRCXmlEditorInput input) {
		if (isVoid(EDITOR_ID) || isVoid(PLUGIN_ID) || isVoid(input))
			return false;

		boolean isSuccess = true;

		// Activity permission is checked before the editor is opened.
		isSuccess = hasPermission(EDITOR_ID, PLUGIN_ID);

		if (isSuccess)
			isSuccess = openEditor(EDITOR_ID, input);

		return isSuccess;
	}

	/**
	 * Opens an editor with a known ID, the plug-in ID and input.
	 *
	 * @param EDITOR_ID
	 *            is the ID of the editor, which has to be opened.
	 * @param PLUGIN_ID
	 *            is the ID of the plug-in, with the specified editor.
	 * @param input
	 *            is the input to the editor, which is opened using an
	 *            {@link com.pelmevel.yfc.rcp.YRCXmlEditorInput} object.
	 * @param checkPermission
	 *            whether the permission has to be checked before opening.
	 */
	public static boolean openEditor(String EDITOR_ID, String PLUGIN_ID, YRCXmlEditorInput input,
			boolean checkPermission) {
		if (isVoid(EDITOR_ID) || isVoid(PLUGIN_ID) || isVoid(input))
			return false;

		boolean isSuccess = true;

		if (checkPermission) {
			isSuccess = openEditor(EDITOR_ID, PLUGIN_ID, input);
		} else {
			isSuccess = openEditor(EDITOR_ID, input);
		}
		return isSuccess;
	}

	/**
	 * Closes all editors
	 *
	 * @param save
	 *            indicates whether pending changes should be saved.
	 * @return true if the editors were closed.
	 */

	public static boolean closeAllEditors(boolean save) {
		boolean isSuccess = false;

		try {
			// Any exception, not only workbench errors, is turned into a false result.
			isSuccess = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(save);
		} catch (Exception ex) {
			isSuccess = false;
			trace(new StringBuffer().append("Exception occured while closing Editors ").append(ex).toString());
		}
		return isSuccess;
	}

	/**
	 * Closes the editors with the specified ID.
	 *
	 * @param EDITOR_ID
	 *            is the ID of the editor, which has to be closed.
	 * @param save
	 *            indicates whether pending changes should be saved.
	 * @return the result of the last close attempt.
	 */
	public static boolean closeEditor(String EDITOR_ID, boolean save) {
		boolean isSuccess = false;

		IEditorReference[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getEditorReferences();

		// Every open editor with this id is closed, not just the first. The returned value is the
		// result of the last attempt only.
		for (int i = 0; i < editors.length; i++) {
			String EditorId = editors[i].getId();
			// getId() is compared against EDITOR_ID, so a null EDITOR_ID simply matches nothing.
			if (EditorId.equals(EDITOR_ID)) {
				try {
					// getEditor(true) restores an editor that has not been restored yet, so that
					// it can be closed.
					IEditorPart editor = editors[i].getEditor(true);
					isSuccess = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(editor,
							save);
				} catch (Exception ex) {
					isSuccess = false;
					trace(new StringBuffer().append("Exception occurred while closing the Editor: ").append(EDITOR_ID)
							.append(" ").append(ex).toString());
				}
			}
		}

		return isSuccess;
	}

	/**
	 * Closes the specified editor.
	 *
	 * @param input
	 *            is the input to the editor, which is closed using an {@link com.pelmevel.yfc.rcp.YRCEditorInput} object.
	 * @param editorId
	 *            is the ID of the editor, which has to be closed.
	 * @param save
	 *            indicates whether pending changes should be saved.
	 * @return true if the editor was closed.
	 */
	public static boolean closeEditor(YRCEditorInput input, String editorId, boolean save) {
		if (isVoid(editorId) || isVoid(input))
			return false;

		boolean isSuccess = false;

		IEditorReference[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getEditorReferences();

		for (int i = 0; i < editors.length; i++) {
			// Only the first editor matching both id and input is closed, and the method returns
			// right away.
			if (editors[i].getId().equals(editorId)) {

				try {
					IEditorInput tInput = editors[i].getEditorInput();

					if (tInput instanceof YRCEditorInput) {
						if (input.equals(tInput)) {
							IEditorPart editorPart = editors[i].getEditor(true);
							isSuccess = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
									.closeEditor(editorPart, save);
							return isSuccess;
						}
					}

				} catch (Exception ex) {
					// A failure on one editor is traced, and the search goes on to the rest.
					isSuccess = false;
					if (isTraceEnabled()) {
						trace(new StringBuffer().append("Exception occurred while closing the Editor: ").append(editorId)
								.toString(), ex);
					}
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Hides the specified view.
	 *
	 * @param viewId
	 *            is the ID of the view, which has to be hidden.
	 * @return true if the view was hidden without an exception.
	 */
	public static boolean hideView(String viewId) {
		boolean isSuccess = true;
		// If no view has this id, the reference is null. Whatever hideView does with it, any
		// exception becomes false.
		IViewReference viewReference = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findViewReference(viewId);
		try {

			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView(viewReference);
		} catch (Exception ex) {
			isSuccess = false;
			trace(new StringBuffer().append("Exception occured while closing View ").append(viewId).append(" ")
					.append(ex).toString());
		}
		return isSuccess;
	}

	/**
	 * Enables the pop-up calendar for the specified Date text box.
	 *
	 * @param dateText
	 *            is the text box for which the pop-up calendar has to be enabled.
	 */

	public static void showCalendar(Text dateText) {
		// The dialog is modal on the active shell. The selection goes into dateText and nothing is
		// returned.
		YRCDatePickerDialog cal = new YRCDatePickerDialog(YRCInternalUtils.getActiveShell(),
				new YRCCalendarInputObj(dateText, null, null, null, null));
		cal.open();
	}

	/**
	 * Enables the pop-up calendar for the specified Date text box.
	 *
	 * @param dateText
	 *            is the text box for which the pop-up calendar has to be enabled.
	 * @param disableBeforeDate
	 *            is the date used by the pop-up calendar to disable all days before this date.
	 */

	public static void showCalendar(Text dateText, Date disableBeforeDate) {
		YRCDatePickerDialog cal = new YRCDatePickerDialog(YRCInternalUtils.getActiveShell(),
				new YRCCalendarInputObj(dateText, disableBeforeDate, null, null, null));
		cal.open();
	}

	/**
	 * Shows the pop-up calendar and returns the selected date in the ISO date-time format.
	 */
	public static String showCalendar() {
		return showCalendar(YRCDateTimeUtils.ISO_DATETIME_FORMAT);
	}

	/**
	 * The null text field means the chosen date is only returned, in the given format.
	 */
	public static String showCalendar(String format) {
		YRCCalendarInputObj calendarInputObj = new YRCCalendarInputObj(null, null, null, format, null);
		return showCalendar(calendarInputObj);
	}

	/**
	 * Enables the pop-up calendar for the specified Date text box.
	 *
	 * @param dateText
	 *            is the text box of class Text for which the pop-up calendar should be enabled.
	 * @param disableBeforeDate
	 *            is the date used by the pop-up calendar to disable all days before this date.
	 * @param format
	 *            is the format of the returned date.
	 */
	public static String showCalendar(Text dateText, Date disableBeforeDate, String format) {
		YRCCalendarInputObj calendarInputObj = new YRCCalendarInputObj(dateText, disableBeforeDate, null, format, null);
		return showCalendar(calendarInputObj);
	}

	/**
	 * Shows the pop-up calendar at the specified position.
	 *
	 * @param xCoord
	 *            is the x co-ordinate of the location where the pop-up calendar should appear.
	 * @param yCoord
	 *            is the y co-ordinate of the location where the pop-up calendar should appear.
	 */
	public static String showCalendar(int xCoord, int yCoord) {
		// The coordinates place the popup. No text field or format is given.
		YRCCalendarInputObj calendarInputObj = new YRCCalendarInputObj(null, null, null, null, null);
		calendarInputObj.setXCoOrdinate(xCoord);
		calendarInputObj.setYCoOrdinate(yCoord);
		return showCalendar(calendarInputObj);
	}

	/**
	 * Shows the pop-up calendar at the specified position.
	 *
	 * @param xCoord
	 *            is the x co-ordinate of the location where the pop-up calendar should appear.
	 * @param yCoord
	 *            is the y co-ordinate of the location where the pop-up calendar should appear.
	 * @param disableBeforeDate
	 *            is the date used by the pop-up calendar to disable all days before this date.
	 */
	public static String showCalendar(int xCoord, int yCoord, Date disableBeforeDate) {
		YRCCalendarInputObj calendarInputObj = new YRCCalendarInputObj(null, disableBeforeDate, null, null, null);
		calendarInputObj.setXCoOrdinate(xCoord);
		calendarInputObj.setYCoOrdinate(yCoord);
		return showCalendar(calendarInputObj);
	}

	/**
	 * Shows the pop-up calendar for the given calendar input and returns the selected date.
	 *
	 *
	 * @param inputObj
	 *
	 */
	public static String showCalendar(YRCCalendarInputObj inputObj) {
		// This returns whatever the dialog reports as selected after it closes, which may be empty
		// if the user cancels.
		YRCDatePickerDialog cal = new YRCDatePickerDialog(YRCInternalUtils.getActiveShell(), inputObj);
		cal.open();

		return cal.getSelectedDate();
	}

	/**
	 * Gets prototype directory.
	 *
	 * @return Prototype directory
	 */
	public static String getProtoTypeDir() {
		return protoTypeDir;
	}

	/**
	 * Sets prototype directory.
	 *
	 */
	public static void setProtoTypeDir(String prototTypeDir) {
		// This overrides the ProtoTypeDir value read at class load, with no void check.
		YRCPlatformUI.protoTypeDir = prototTypeDir;
	}

	/**
	 * Fires an Workbench action. Matches all action sets and fires the action.
	 *
	 * @param actionId
	 *            is the Id of the action as specified in the definition.
	 */
	public static boolean fireAction(String actionId) {
		boolean actionFound = false;
		IConfigurationElement[] actionSetElements = Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.ui.actionSets");

		IConfigurationElement actionElementToRun = null;
		if (actionSetElements != null) {
			trace("Total actionsets extn points: " + actionSetElements.length);

			// The first action with a matching id across all action sets wins, and both loops stop
			// there.
			loop: for (int i = 0; i < actionSetElements.length; i++) {
				IConfigurationElement[] actionElements = actionSetElements[i].getChildren("action");
				for (int j = 0; j < actionElements.length; j++) {
					String ID = actionElements[j].getAttribute("id");
					if (ID.equals(actionId)) {
						actionElementToRun = actionElements[j];
						actionFound = true;
						break loop;
					}
				}
			}

			// An unknown id returns false without touching YRCActionActivator.
			if (!actionFound || actionElementToRun == null) {
				trace(actionId + " :Action Id not found");
				return actionFound;
			}
		} else {
			trace("No registered actionsets found. Returning from fireAction.");
			return actionFound;
		}

		try {

			// A found but inactive action returns false and is not run.
			if (!YRCActionActivator.getInstance().isActive(actionId)) {
				return false;
			}

			// A new delegate instance is created on every fire, and runs against the IAction kept
			// by YRCActionActivator.
			IActionDelegate actionDelegate = (IActionDelegate) actionElementToRun.createExecutableExtension("class");

			actionDelegate.run(YRCActionActivator.getInstance().getAction(actionId));

		} catch (CoreException ex) {
			// If instantiation fails, the method reports false even though the id was found.
			trace("Unable to instantiate Action Id: " + actionId);
			trace(ex);
			actionFound = false;
		}

		return actionFound;

	}

	/**
	 * Checks whether login through a browser is being performed.
	 *
	 */
	public static boolean isLoginThroughBrowser() {
		return YRCUIContext.isLoginThroughBrowser();
	}

	/**
	 * Checks whether the console resources are being used.
	 *
	 * @return true if console resources are used, false otherwise.
	 */
	public static boolean isUsingConsoleResources() {
		return YRCUIContext.isUsingConsoleResources();
	}

	/**
	 * Gets user id.
	 *
	 * Returns the supervisor's user id if one is set, otherwise the user id of the logged in user.
	 *
	 *
	 * @return user id
	 */
	public static String getUserId() {
		// A supervisor's user id takes precedence over the logged-in user while one is set.
		return isVoid(YRCSupervisorTransactionHandler.getUserId()) ? YRCUIContext.getUserId()
				: YRCSupervisorTransactionHandler.getUserId();
	}

	/**
	 * Returns the base URL of the console being used.
	 *
	 * @return the base URL.
	 */
	public static String getBrowserBaseUrl() {
		return YRCUIContext.getBrowserBaseUrl();
	}

	/**
	 * Checks whether the widget has the given style.
	 *
	 * @param widget
	 *            widget; style style
	 *
	 * @return true if found, false otherwise
	 */
	public static boolean hasStyle(Widget widget, int style) {
		// A null or disposed widget never has any style.
		if (widget == null || widget.isDisposed()) {
			return false;
		}

		int widgetStyle = widget.getStyle();
		// This is true if any bit overlaps, not all. For example, passing two OR-ed flags returns
		// true when the widget has either one.
		if ((widgetStyle & style) != 0) {
			return true;
		}

		return false;
	}

	/**
	 * Displays an informational message.
	 *
	 * @param titleId
	 *            is the tag corresponding to the information dialog's title, which has to be picked up from the
	 *            corresponding resource bundle.
	 * @param messageId
	 *            is the tag describing the information message, which has to be picked up from the corresponding
	 *            resource bundle.
	 */
	public static void showInformation(String titleId, String messageId) {
		YRCUIMessages.showInformation(titleId, messageId);
	}

	/**
	 * Displays an informational message.
	 *
	 * @param titleId
	 *            is the tag corresponding to the information dialog's title, which has to be picked up from the
	 *            corresponding resource bundle.
	 * @param messageId
	 *            is the tag describing the information message, which has to be picked up from the corresponding
	 *            resource bundle.
	 * @param data
	 *            is related to the information message.
	 */
	public static void showInformation(String titleId, String messageId, String data) {
		YRCUIMessages.showInformation(titleId, messageId, data);
	}

	/**
	 * Displays a warning message.
	 *
	 * @param titleId
	 *            is the tag corresponding to the warning dialog's title, which has to be picked up from the
	 *            corresponding resource bundle.
	 * @param messageId
	 *            is the tag describing the warning message, which has to be picked up from the corresponding
	 *            resource bundle.
	 */
	public static void showWarning(String titleId, String messageId) {
		YRCUIMessages.showWarning(titleId, messageId);
	}

	/**
	 *
	 * Displays a confirmation message.
	 *
	 * @param titleId
	 *            is the tag corresponding to the confirmation dialog's title, which has to be picked up from the
	 *            corresponding resource bundle.
	 * @param messageId
	 *            is the tag describing the confirmation message, which has to be picked up from the corresponding
	 *            resource bundle.
	 *
	 *
	 */
	public static boolean getConfirmation(String titleId, String messageId) {
		return YRCUIMessages.getConfirmation(titleId, messageId);
	}

	/**
	 *
	 * Displays a confirmation message.
	 *
	 * @param titleId
	 *            is the tag corresponding to the confirmation dialog's title, which has to be picked up from the
	 *            corresponding resource bundle.
	 * @param messageId
	 *            is the tag describing the confirmation message, which has to be picked up from the corresponding
	 *            resource bundle.
	 * @param data
	 *            is specific to the confirmation message.
	 *
	 *
	 */
	public static boolean getConfirmation(String titleId, String messageId, String data) {
		return YRCUIMessages.getConfirmation(titleId, messageId, data);
	}

	/**
	 *
	 * Displays an error message.
	 *
	 * @param document
	 *            is the document containing the error messages.
	 *
	 */
	public static void showError(Document document) {
		YRCUIMessages.showError(document);
	}

	/**
	 *
	 * Displays an error message.
	 *
	 * @param titleId
	 *            is the tag corresponding to the error dialog's title, which has to be picked up from the corresponding
	 *            resource bundle.
	 * @param messageId
	 *            is the tag describing the error message, which has to be picked up from the corresponding resource
	 *            bundle.
	 * @param data
	 *            is related to the error message.
	 *
	 */
	public static void showError(String titleId, String messageId, String data) {
		YRCUIMessages.showError(titleId, messageId, data);
	}

	/**
	 *
	 * Displays an error message.
	 *
	 * @param titleId
	 *            is the tag corresponding to the error dialog's title, which has to be picked up from the corresponding
	 *            resource bundle.
	 * @param messageId
	 *            is the tag describing the error message, which has to be picked up from the corresponding resource
	 *            bundle.
	 *
	 * @param data
	 *            is related to the error message.
	 *
	 *
	 */
	public static void showError(String titleId, String messageId, String[] data) {
		YRCUIMessages.showError(titleId, messageId, data);
	}

	/**
	 *
	 * Displays an error message.
	 *
	 * @param titleId
	 *            is the tag corresponding to the error dialog's title, which has to be picked up from the corresponding
	 *            resource bundle.
	 * @param messageId
	 *            is the message Id describing the error message.
	 *
	 */
	public static void showError(String titleId, String messageId) {
		YRCUIMessages.showError(titleId, messageId);
	}

	/**
	 *
	 * Displays an error message.
	 *
	 * @param titleId
	 *            is the tag corresponding to the error dialog's title, which has to be picked up from the corresponding
	 *            resource bundle.
	 * @param iconTheme
	 *            is the theme associated with the icon on the error dialog.
	 * @param document
	 *            is the document containing the error messages.
	 *
	 */
	public static void showError(String titleId, String iconTheme, Document document) {
		YRCUIMessages.showError(titleId, iconTheme, document);
	}

	/**
	 *
	 * Returns the width of a control from its data type and theme entry, or -1 if it cannot be determined.
	 *
	 * @param dataType
	 *            is the data type of the control.
	 * @param componentIdInConfigFile
	 *            is the theme entry of the control.
	 *
	 */
	public static int getControlWidth(String dataType, String componentIdInConfigFile) {
		// -1 means the width could not be determined, either from void input or from a zero
		// product.
		if (isVoid(dataType) || isVoid(componentIdInConfigFile)) {
			return -1;
		}
		// The width is the data type's size multiplier times the theme's pixel multiplier. For
		// example, 10 times 8 gives 80. The data type must be registered, or getDataType's result
		// is dereferenced unchecked.
		int width = YRCDataTypeRepository.getInstance().getDataType(dataType).getUISizeForPixelMultipier()
				* YRCThemeManager.getInstance().getPixelMultipier(componentIdInConfigFile);

		if (width != 0) {
			return width;
		}

		return -1;
	}

	/**
	 * Opens the supervisor transaction shell.
	 *
	 * @param pnlRoot
	 *            the parent composite
	 * @param permissionID
	 *            the permission id of the transaction
	 * @param titleKey
	 *            the key of the shell title
	 * @param iconTheme
	 *            the theme of the shell icon
	 * @param width
	 *            the width of the shell
	 * @param height
	 *            the height of the shell
	 */
	public static void openSupervisorShell(Composite pnlRoot, String permissionID, String titleKey, String iconTheme,
			int width, int height) {
		YRCSupervisorTransactionHandler.openSupervisorShell(pnlRoot, permissionID, titleKey, iconTheme, width, height);
	}

	/**
	 * Logoff the currently authenticated supervisor.
	 */
	public static void logoffSupervisor() {
		YRCSupervisorTransactionHandler.logoffSupervisor();
	}

	/**
	 * Performs Supervisor Authentication based on permission id and action id.
	 *
	 * @param permissionID
	 *            the permission id
	 * @param actionID
	 *            the action id
	 *
	 * @return true if transaction allowed false otherwise.
	 */
	public static boolean handleSupervisorTransaction(String permissionID, String actionID) {
		return YRCSupervisorTransactionHandler.handleSupervisorTransaction(permissionID, actionID);
	}

	/**
	 * Returns the key registered in YRCKeyRegistry for an action in a context.
	 *
	 * @param actionId
	 *            - action id
	 * @param contextId
	 *            - context id
	 * @return - Key value.
	 */
	public static String getKey(String actionId, String contextId) {
		return YRCKeyRegistry.getInstance().getKey(actionId, contextId);

	}

	/**
	 * Performs Supervisor Authentication based on permission id.
	 *
	 * @param permissionID
	 *            the permission id
	 *
	 * @return true if transaction allowed false otherwise.
	 */
	public static boolean handleSupervisorTransaction(String permissionID) {
		// A null action id makes this a permission-only supervisor check.
		return YRCSupervisorTransactionHandler.handleSupervisorTransaction(permissionID, null);
	}

	/**
	 * Registers the control for Content Assist See YRCContentAssistData for details.
	 *
	 * @param control
	 *            to associate the content assist features.
	 * @param data
	 *            required for content assist, see YRCContentAssistData for details.
	 */
	public static void registerContentAssist(Text control, YRCContentAssistData data) {
		// The content assist object is created for its side effects on the control and is not kept
		// here.
		new YRCContentAssist(control, data);
	}

	/**
	 * Returns the date/hour/minute format defined by the user.
	 */
	static String getDateHourMinuteFormat() {
		return YRCUser.getUserLocale().getDateHourMinuteFormat();
	}

	/**
	 * Returns the date/hour/minute/second format defined by the user.
	 */
	static String getDateHourMinuteSecondFormat() {
		return YRCUser.getUserLocale().getDateHourMinuteSecondFormat();
	}

	/**
	 * Retrieves the currency object for a given key.
	 *
	 * @param key for the currency.
	 * @return The YRCCurrency object corresponding to the given key.
	 */
	public static YRCCurrency getCurrency(String key) {
		return YRCCurrencyManager.getInstance().getCurrency(key);
	}

	/**
	 * @return Returns the smiley theme entries.
	 */
	public static ArrayList getSmileyThemeEntries() {
		return YRCThemeManager.getInstance().getSmileyThemeEntries();
	}

	/**
	 * Sets the theme for a given control depending on the operation.
	 *
	 * @param ctrl Control for which theme needs to be set.
	 * @param operation the operation.
	 */
	public static void setThemeBasedOnOperation(Control ctrl, String operation) {
		YRCScreenUtils.setThemeBasedOnOperation(ctrl, operation);
	}

	/**
	 * Sets the theme for a given composite (including all children) depending on the operation.
	 *
	 * @param composite Composite for which theme needs to be set.
	 * @param operation the operation.
	 */
	public static void setThemeBasedOnOperation(Composite composite, String operation) {
		YRCScreenUtils.setThemeToCompositeAndChildren(composite, operation);
	}

	public static Document createUserExitInput(String transactionId, String userExitName, Document inxml) {
		// This builds <InvokeUE TransactionId=.. UserExit=..><XMLData>copy of inxml
		// root</XMLData></InvokeUE>. inxml must not be null.
		Document userExitInDoc = YRCXmlUtils.createDocument("InvokeUE");
		Element userExitInEle = userExitInDoc.getDocumentElement();
		userExitInEle.setAttribute("TransactionId", transactionId);
		userExitInEle.setAttribute("UserExit", userExitName);
		Element inXMLDataEle = YRCXmlUtils.createChild(userExitInEle, "XMLData");
		YRCXmlUtils.importElement(inXMLDataEle, inxml.getDocumentElement());
		return userExitInDoc;
	}

	/**
	 * Formats the amount with the currencyKey prefixed with the prefix symbol and suffixed with the postfix symbol.
	 *
	 * @param amount the amount
	 * @param currencyKey the currencyKey for which the formatting needs to be done.
	 * @return the formatted amount
	 */
	public static String getFormattedCurrency(String amount, String currencyKey) {
		// A void key, an unknown currency, or blank symbols leave the amount unchanged. For
		// example, prefix "$" with amount "10" gives "$10". The amount itself is never
		// reformatted.
		if (!YRCPlatformUI.isVoid(currencyKey)) {
			YRCCurrency currency = YRCPlatformUI.getCurrency(currencyKey);
			if (currency != null) {
				if (!YRCPlatformUI.isVoid(currency.getPrefixSymbol())) {
					amount = currency.getPrefixSymbol() + amount;
				}
				if (!YRCPlatformUI.isVoid(currency.getPostfixSymbol())) {
					amount = amount + currency.getPostfixSymbol();
				}
			}
		}
		return amount;
	}

	/**
	 *
	 * Gets the User Element
	 *
	 * @return User Element
	 */
	public static Element getUserElement() {
		return YRCUser.getUserElement();
	}

	/**
	 *
	 * Gets the User Email Id.
	 *
	 * @return User Email Id
	 */
	public static String getUserEmailId() {
		return YRCUser.getUserEmailId();
	}

	/**
	 *
	 * Gets the User Alternate Email Id.
	 *
	 * @return User Alternate Email Id
	 */
	public static String getUserAlternateEmailId() {
		return YRCUser.getUserAlternateEmailId();
	}

	public static void setCheckedMenuImage(String menuId) {
		YRCUserMenu.getInstance().setMenuImage(menuId);
	}

	public static void removeMenuImage(String menuId) {
		YRCUserMenu.getInstance().removeMenuImage(menuId);
	}

	public static void setUserHomeAcionId(String actionId) {
		YRCUserMenu.setUserHomeActionId(actionId);
	}

	public static String getActionId(String resourceKey) {
		return YRCUserResources.getInstance().getActionId(resourceKey);
	}

	/**
	 * get Yfs System Property value.
	 *
	 * @param key
	 * @return the property value
	 */
	public static String getYfsSystemProperty(String key) {
		return YRCYfsSystemPropertyManager.getInstance().getProperty(key);
	}

	/**
	 * Same as launchSharedTask(Composite parent, String taskId, Element input), with the parent taken from
	 * YRCInternalUtils.getShell() and no input.
	 */
	public static YRCSharedTaskOutput launchSharedTask(String taskId) {
		// The parent shell comes from YRCInternalUtils, and the input is null.
		return launchSharedTask(YRCInternalUtils.getShell(), taskId, null);
	}

	/**
	 * Same as launchSharedTask(Composite parent, String taskId, Element input), with the parent taken from
	 * YRCInternalUtils.getShell().
	 */
	public static YRCSharedTaskOutput launchSharedTask(String taskId, Element input) {
		return launchSharedTask(YRCInternalUtils.getShell(), taskId, input);
	}

	/**
	 * Same as launchSharedTask(Composite parent, String taskId, Element input), with no input.
	 */
	public static YRCSharedTaskOutput launchSharedTask(Composite parent, String taskId) {
		return launchSharedTask(parent, taskId, null);
	}

	/**
	 * Launches a shared task with the given task Id and optional input element.
	 */
	public static YRCSharedTaskOutput launchSharedTask(Composite parent, String taskId, Element input) {
		return YRCSharedTasksManager.launchSharedTask(parent, taskId, input);
	}

	/**
	 * Launches a shared task with the given task Id and optional input element, reporting to the given callback
	 * handler.
	 */
	public static IYRCSharedTaskHandler launchSharedTask(Composite parent, String taskId, Element input,
			IYRCSharedTaskCallbackHandler callBack) {
		return YRCSharedTasksManager.launchSharedTask(parent, taskId, input, callBack);
	}

	/**
	 * Returns whether the shared task is available for launching
	 */
	public static boolean isSharedTaskAvailable(String taskId) {
		return YRCSharedTasksManager.isSharedTaskAvailable(taskId);
	}

	/**
	 * Launches the wizard with the specified name in a wizard composite and returns the container object.
	 *
	 * @param wizardName
	 * @param parent
	 * @param data
	 * @return the wizard composite
	 */
	public static Composite launchWizard(String wizardName, Composite parent, Object data) {
		// The wizard is constructed as a child of parent and returned directly as the composite.
		return new YRCGenericWizard(wizardName, parent, data);
	}

	/**
	 * Same as launchWizard(String wizardName, Composite parent, Object data), with no data.
	 */
	public static Composite launchWizard(String wizardName, Composite parent) {
		return launchWizard(wizardName, parent, null);
	}

	/**
	 * Extension point string
	 *
	 * @param extensionPointID
	 * @param rootElementName
	 * @param FieldName
	 * @param ConditionKey
	 * @return the extension point string
	 */
	public static String getExtensionPointString(String extensionPointID, String rootElementName, String FieldName,
			HashMap ConditionKey) {
		return YRCExtensionScreensManager.getExtensionPointString(extensionPointID, rootElementName, FieldName,
				ConditionKey);
	}

	/**
	 * Extension point class
	 *
	 * @param extensionPointID
	 * @param rootElementName
	 * @param conditionKey
	 * @return the extension point class object
	 */
	public static Object getExtensionPointClass(String extensionPointID, String rootElementName, HashMap conditionKey) {
		return YRCExtensionScreensManager.getExtensionPointClass(extensionPointID, rootElementName, conditionKey);
	}

	/**
	 * Extension point panel with parent composite
	 *
	 * @param extensionPointID
	 * @param rootElementName
	 * @param conditionKey
	 * @param parent
	 * @param style
	 * @return the extension point panel
	 */
	public static Object getExtensionPointPanel(String extensionPointID, String rootElementName, HashMap conditionKey,
			Composite parent, int style) {
		return YRCExtensionScreensManager.getExtensionPointPanel(extensionPointID, rootElementName, conditionKey,
				parent, style);
	}

	/**
	 * Registers the module code for a given plugin ID.
	 *
	 * @param moduleCode
	 * @param associatedPluginID
	 */
	public static void registerModuleCode(String moduleCode, String associatedPluginID) {
		// A later registration for the same plug-in replaces the earlier module code. A plug-in
		// that was never registered gives null from getModuleCode.
		pluginIdModuleCodeMap.put(associatedPluginID, moduleCode);
	}

	/**
	 * Returns the module code for a given plugin ID.
	 *
	 * @param pluginID
	 * @return moduleCode
	 */
	public static String getModuleCode(String pluginID) {
		return (String) pluginIdModuleCodeMap.get(pluginID);
	}

	/**
	 * Returns whether the workbench is closing
	 */
	public static boolean isWorkbenchWindowBeingClosed() {
		return PlatformUI.getWorkbench().isClosing();
	}

	/**
	 * Returns whether the workbench window is being force closed by the application.
	 */
	public static boolean isWorkbenchWindowBeingForcedClosed() {
		return YRCAutoUpdaterJobChangeAdapter.isWorkbenchWindowBeingForcedClosed();
	}

	/**
	 * Registers a Job with the job scheduler.
	 *
	 * @param job
	 */
	public static void registerJob(YRCJob job) {
		YRCJobScheduler.registerJob(job);
	}

	/**
	 * Registers an alert job.
	 *
	 * @param alertPopupHandler the handler for the alert popups.
	 * @param jobData YRCJobData describing the job.
	 */
	public static void registerAlertJob(IYRCAlertPopupHandler alertPopupHandler, YRCJobData jobData) {
		YRCJobScheduler.registerAlertJob(alertPopupHandler, jobData);
	}

	/**
	 * This must run on the UI thread, because Display.getCurrent() is null on other threads. For
	 * example, a width of 800 is low and 1024 is not.
	 */
	public static boolean isDisplayResolutionLow() {
		// Display widths up to 850 pixels count as low resolution.
		if (Display.getCurrent().getBounds().width <= 850) {
			return true;
		}
		return false;
	}

	public static boolean isPosMode() {
		return YRCAppShellConfiguration.isPosMode();
	}

	public static Shell getShell() {
		return YRCInternalUtils.getShell();
	}

	public static void reLogin() {
		// Re-login is triggered with a null argument.
		YRCAuthenticator.reLogin(null);
	}

	/**
	 * Registers a listener to be informed when tracing options are changed.
	 *
	 * @param listener the listener to register
	 */
	public static void addTraceToggleListener(IYRCTraceToggleListener listener) {
		YRCTraceUtil.addTraceToggleListener(listener);
	}

	/**
	 * Used by Application to setup Browser
	 *
	 * @param browser eclipse browser component of application
	 * @param logoutListener Listener to be invoked when user on current browser logouts
	 */

	public static void setupBrowser(Browser browser, Listener logoutListener) {
		YRCAuthenticator.setupBrowser(browser, logoutListener);
		// The browser is registered under the "DEFAULT" key with no extra data, after
		// authentication hooks are attached.
		YRCWebAppUtils.setupBrowser("DEFAULT", browser, null);

	}

	/**
	 * Starts the timer for the given form id and identifier.
	 *
	 * @param formid
	 * @param identifier
	 */
	public static void startTimer(String formid, String identifier) {

		YRCTimer.start(formid, identifier);
	}

	/**
	 * Ends the timer for the given form id and identifier.
	 *
	 * @param formid
	 * @param identifier
	 * @param operation
	 * @param message
	 */
	public static void endTimer(String formid, String identifier, String operation, String message) {
		YRCTimer.end(formid, identifier, operation, message);

	}

	public static String getAutomationRecordingHome() {

		// Read on every call, so later changes to the property are picked up.
		return System.getProperty("recordinghome");
	}

	public static String getQaTestCaseDate() {
		return qatestcasedate;
	}

	/**
	 * Both this class and YRCDateTimeUtils2 hold the QA date, and this setter keeps them in step.
	 * Assigning the field alone would let them diverge.
	 */
	public static void setQaTestCaseDate(String qatestcasedate) {
		YRCPlatformUI.qatestcasedate = qatestcasedate;
		YRCDateTimeUtils2.setQaTestCaseDate(qatestcasedate);
	}

	/**
	 * gets the global help URL.
	 *
	 * @return the global help URL
	 */
	public static String getGlobalHelpURL() {
		return YRCGlobalHelpAction.getGlobalHelpURL();
	}

	/**
	 * get the complete default url of the application
	 *
	 * @return the complete default url
	 */
	public static String getCompleteDefaultURL() {
		return YRCUIContext.getCompleteDefaultURL();
	}

	/**
	 * checks if when launching the application login was cancelled
	 *
	 * @return true if login was cancelled
	 */
	public static boolean isLoginCancelled() {
		return YRCAuthenticator.isLoginCancelled();
	}

	/**
	 * checks if user is logged in
	 *
	 * @return true if the user is logged in
	 */
	public static boolean isUserLoggedIn() {
		return YRCAuthenticator.isLoggedIn();
	}

	public static void addTraceMessageFilter(IYRCTraceMessageFilter messageFilter) {
		YRCTracer.addMessageFilter(messageFilter);
	}

	/**
	 * used for getting the activitytracking enablement.
	 *
	 * @return true if activity tracking is enabled
	 */
	public static boolean isActivityTrackingEnabled() {
		return YRCActivityEventManager.isActivityTrackingEnabled();
	}

	public static void setActivityTrackingEnabled(boolean flag) {
		YRCActivityEventManager.setActivityTrackingEnabled(flag);
	}

	public static void raiseEvent(YRCActivityEvent event) {
		YRCActivityEventManager.raiseEvent(event);
	}

	public static void setLoginDialogShellImage(Image img) {
		YRCLoginDialog.setShellImage(img);
	}

	/**
	 * gets the plugin properties map
	 *
	 * @return the plugin properties map
	 */
	public static HashMap<String, YRCPluginProperty> getPluginPropertiesMap() {
		return YRCAboutModel.getPluginMap();
	}

	public static Map getPluginAddinPropertiesMap() {
		return YRCAboutModel.getPluginAddinPropertiesMap();
	}

	/**
	 * get the plugin load order list
	 *
	 * @return the plugin load order list
	 */
	public static ArrayList<String> getPluginLoadOrderList() {
		return YRCAutoLoaderManager.getLoadOrderSequenceList();
	}
}
