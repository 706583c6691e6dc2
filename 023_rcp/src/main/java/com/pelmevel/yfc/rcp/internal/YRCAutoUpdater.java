/*
 * Checks a server for an application update, downloads it to update.zip and unpacks it into the
 * working directory. main parses -key=value options, then either logs in headless with the given
 * credentials or, in UI mode, goes on only when the location's update type is 'pull'. It then
 * posts the time from updatets.xml and records whether the server reports an update as required.
 * downloadUpdate streams the reply to update.zip and sets isNewUpdateAvailable, and installUpdate
 * extracts that archive. Static fields hold the options and flags shared across threads, and
 * asyncExec holds a message runnable until the workbench is running.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCUpdateObj;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;

public class YRCAutoUpdater {

	/**
	 * Maps each option name to its help text; as a TreeMap it makes printUsage list the options in
	 * key order.
	 */
	static Map optionsMap = new TreeMap();

	private static String appVersion = null;
	private static String appId = null;
	private static String osConfig = null;
	private static String login = null;
	/**
	 * Starts as an empty string and is replaced only when a login option is present, with the
	 * password option, which may itself be absent.
	 */
	private static String passwd = new String();

	/**
	 * Becomes true only when the isUIMode option equals 'true' ignoring case; main uses it to
	 * choose between the headless login and the location-preference check.
	 */
	static boolean isUIMode = false;

	private static final String APP_VERSION = "version"; //$NON-NLS-1$
	private static final String APP_ID = "appId"; //$NON-NLS-1$
	private static final String OS_CONFIG = "osconfig"; //$NON-NLS-1$
	private static final String IS_UI_MODE = "isUIMode"; //$NON-NLS-1$
	private static final String LOGIN = "login"; //$NON-NLS-1$
	private static final String PASSWORD = "passwd"; //$NON-NLS-1$

	private static final String UPDATE_FILE = "update.zip"; //$NON-NLS-1$
	private static final String TIMESTAMP_FILE = "updatets.xml"; //$NON-NLS-1$

	private static final String COMMANDSFILE = "com.pelmevel.yfc.rcp_commands"; //$NON-NLS-1$

	/**
	 * Set from the 'required' attribute of the update-check reply; main calls
	 * YRCAutoUpdaterUI.manageUpdate only when it is true.
	 */
	private volatile static boolean isUpdateRequired = false;

	/**
	 * Becomes true only after processDownloadResponse has copied and closed update.zip without an
	 * exception.
	 */
	public volatile static boolean isNewUpdateAvailable = false;

	// this flag will be set to true after 'checkForUpdates'
	static volatile boolean updateCheckDone = false;

	/**
	 * Once true, asyncExec returns at once, so at most one message runnable is handed to the
	 * display.
	 */
	private static volatile boolean messageToUserDisplayed = false;

	/**
	 * Runnable held by asyncExec while the workbench is not running, so that a later call passing
	 * null can deliver it.
	 */
	private static volatile Runnable runnable;

	static {
		optionsMap.put(APP_ID, "The Application's Id"); //$NON-NLS-1$
		optionsMap.put(APP_VERSION, "Version of the application."); //$NON-NLS-1$
		optionsMap
				.put(
						OS_CONFIG,
						"The specifications of the Operating system being used. It shuold be ginev as 'WS.OS.ARCH' e.g. for wondows XP: win32.win32.x86"); //$NON-NLS-1$
		optionsMap
				.put(IS_UI_MODE, "Pass the argument as true to run the update with UI."); //$NON-NLS-1$
		optionsMap.put(LOGIN,
				"The login/user Id for loggind in to the Sterling Supply Chain Applications server."); //$NON-NLS-1$
		optionsMap.put(PASSWORD, "The password for the given userId."); //$NON-NLS-1$
	}

	/**
	 * Prints each option as '-key=<help text>', for example '-appId=<The Application's Id>'.
	 */
	private static void printUsage() {
		System.out.println(">>java com.pelmevel.yfc.rcp.internal.YRCAutoUpdater [options]"); //$NON-NLS-1$
		System.out.println("The valid options are:"); //$NON-NLS-1$
		Iterator i = optionsMap.entrySet().iterator();
		Map.Entry e;
		while (i.hasNext()) {
			e = (Map.Entry) i.next();
			System.out.println("\t-" + e.getKey() + "=<" + e.getValue() + ">"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	YRCAutoUpdater() {
	}

	/**
	 * With no arguments it only prints usage; a validation failure prints the stack trace and
	 * stops before any login. The finally block clears the UI block on every exit path, including
	 * the early returns.
	 */
	public static void main(String args[]) {
		try {
			if (args.length == 0) {
				printUsage();
				return;
			}
			initializeOptions(args);
			try {
				validateOptions();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if (!isUIMode) {
				// Headless mode registers the configuration and commands itself before logging in
				// with the command-line credentials.
				YRCConfigManager.registerConfiguraton("com.pelmevel.yfc.rcp", //$NON-NLS-1$
						isUIMode);
				YRCPlatformUI.registerCommands(COMMANDSFILE,
						"com.pelmevel.yfc.rcp"); //$NON-NLS-1$
				if (!YRCAuthenticator.login(login, passwd, false)) {
					System.out
							.println("YRCAutoUpdater#main: Login failure. Provide correct login credentials For the auto update to start."); //$NON-NLS-1$
					return;
				}
			} else {
				// exit unless the location's update type is 'pull'
				YRCLocationConfigData locationConfigData = YRCConfigManager
						.getLocationPreference();
				if (!locationConfigData.getUpdateType()
						.equals("pull")) { //$NON-NLS-1$
					if (YRCPlatformUI.isTraceEnabled()) {
						YRCPlatformUI
								.trace("YRCAutoUpdater#main: update type is not 'pull', exiting Auto Update!!"); //$NON-NLS-1$
					}
					return;
				}
			}

			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI
						.trace("YRCAutoUpdater.main(): checking for updates ... "); //$NON-NLS-1$
			}
			// checkForUpdates traces its own exceptions instead of throwing, so isUpdateRequired
			// stays false when the check fails.
			checkForUpdates();
			if (isUpdateRequired) {
				YRCAutoUpdaterUI.manageUpdate();
			}

		} catch (Exception x) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("YRCAutoUpdater.main(): Exception ...", x); //$NON-NLS-1$
			}
			return;
		} finally {
			YRCAutoUpdaterUI.setBlockUI(false);
		}
	}

	/**
	 * Opens the check connection before reading updatets.xml; if that file is missing or
	 * unreadable it unblocks the UI and returns without posting. The request body is a new
	 * 'Update' element that carries only the file's time attribute. updateCheckDone is set in
	 * finally, so it turns true whether the check succeeded, stopped early or threw.
	 */
	private static void checkForUpdates() {
		if (YRCPlatformUI.isTraceEnabled()) {
			YRCPlatformUI
					.trace("YRCAutoUpdater.checkForUpdates: Checking for updates"); //$NON-NLS-1$
		}
		URLConnection connection = null;
		try {
			connection = getUpdateCheckConnection();

			Document timestampDoc = getTimestampXMLDoc();
			if(timestampDoc == null)
			{
				YRCAutoUpdaterUI.setBlockUI(false);
				return;
			}
			// only the last update time is sent to the server
			String lastUpdateTime  = timestampDoc.getDocumentElement().getAttribute("time");
			Document inputDoc = YRCXmlUtils.createDocument("Update");
			inputDoc.getDocumentElement().setAttribute("time", lastUpdateTime);
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace(new StringBuffer(
						"YRCAutoUpdater.checkForUpdates: updatets.xml at client :")
						.append(YRCXmlUtils.getString(timestampDoc)));
			}
			YRCInternalUtils.postData(connection, inputDoc);
			processResponse(connection);
		} catch (Exception e) {
			YRCPlatformUI.trace(e);
			return;
		} finally {
			// marking the completion of Udpate Check
			updateCheckDone = true;
		}
	}

	/**
	 * Unlike the check, it posts the whole local timestamp document as the body. Any exception,
	 * including the invalid-URL one from getUpdateDownloadConnection, is traced and ends the
	 * method, and the finally always unblocks the UI.
	 */
	static void downloadUpdate() {
		URLConnection connection = null;
		try {
			connection = getUpdateDownloadConnection();
			Document outDoc = getTimestampXMLDoc();
			if(outDoc == null)
			{
				return;
			}
			YRCInternalUtils.postData(connection, outDoc);
			processDownloadResponse(connection);
		} catch (Exception e) {
			YRCPlatformUI.trace(
					"YRCAutoUpdater.downloadUpdate: Exception in download Updates", e); //$NON-NLS-1$
			return;
		} finally {
			YRCAutoUpdaterUI.setBlockUI(false);
		}
	}

	/**
	 * Extracts update.zip from the working directory into the directory that holds it, entry by
	 * entry, copying 18024 bytes at a time. A missing zip only traces and returns; a failure on
	 * one entry is traced and the loop goes on to the next.
	 */
	public static void installUpdate() {
		YRCPlatformUI.trace("YRCAutoUpdater.installUpdate(). installing updates"); //$NON-NLS-1$
		final int buffer = 18024;
		File sourceZipFile = new File(UPDATE_FILE);
		if (!(sourceZipFile.exists())) {
			YRCPlatformUI
					.trace("Update file could not be found. Unable to install the update."); //$NON-NLS-1$
			return;
		}
		try {
			String zipFilePath = sourceZipFile.getAbsolutePath();
			// Removes the file name from the absolute path to get the install directory, e.g.
			// '/app/update.zip' becomes '/app/'.
			String pathToInstallDir = zipFilePath.replaceAll(sourceZipFile
					.getName(), ""); //$NON-NLS-1$
			File unzipDestinationDirectory = new File(pathToInstallDir);
			ZipFile zipFile = null;
			try {
				zipFile = new ZipFile(sourceZipFile, ZipFile.OPEN_READ);
			} catch (IOException e) {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Exception in reading update.zip", e); //$NON-NLS-1$
				}

			}
			Enumeration zipFileEntries = zipFile.entries();
			StringBuilder builder = new StringBuilder(
					"List of updated files :\n\t"); //$NON-NLS-1$
			// Loop for each file and unzip
			while (zipFileEntries.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) zipFileEntries.nextElement();
				String currentEntry = zipEntry.getName();
				File destFile = new File(unzipDestinationDirectory, currentEntry);
				// Skips entries whose names, such as '../x', would resolve outside the install
				// directory.
				if (!isInsideDirectory(unzipDestinationDirectory, destFile)) {
					if (YRCPlatformUI.isTraceEnabled()) {
						YRCPlatformUI.trace(new StringBuffer(
								"YRCAutoUpdater.installUpdate(): skipping entry outside the install directory : ") //$NON-NLS-1$
								.append(currentEntry).toString());
					}
					continue;
				}
				builder.append(destFile).append("\n\t"); //$NON-NLS-1$
				File destinationParent = destFile.getParentFile();
				// create the parent directory structure if needed
				destinationParent.mkdirs();

				//extract file if not a directory
				if (!zipEntry.isDirectory()) {
					BufferedInputStream is = null;
					try {
						is = new BufferedInputStream(zipFile
								.getInputStream(zipEntry));
					} catch (IOException e) {
						if (YRCPlatformUI.isTraceEnabled()) {
							YRCPlatformUI.trace(
									"Exception in reading stream from update.zip", e); //$NON-NLS-1$
						}
						// An entry whose stream cannot be opened is skipped, though it is already
						// in the list of updated files.
						continue;
					}
					int currentByte;
					// establish buffer for writing file
					byte data[] = new byte[buffer];

					// write the current file to disk
					try {
						FileOutputStream fos = new FileOutputStream(destFile);
						BufferedOutputStream dest = new BufferedOutputStream(fos, buffer);

						// copy the current entry to the file in chunks
						while ((currentByte = is.read(data, 0, buffer)) != -1) {
							dest.write(data, 0, currentByte);
						}
						// close file outputstream
						dest.flush();
						dest.close();
						is.close();
					} catch (FileNotFoundException e) {
						if (YRCPlatformUI.isTraceEnabled()) {
							YRCPlatformUI.trace(e);
						}
					} catch (IOException e) {
						if (YRCPlatformUI.isTraceEnabled()) {
							YRCPlatformUI.trace(new StringBuffer(
									"Exception in reading unzipped file : ")
									.append(destFile.getAbsoluteFile()).toString(), e); //$NON-NLS-1$
						}
					}
				}
				// Traced inside the loop, so each trace repeats every entry listed so far.
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI
							.trace("YRCAutoUpdater.installUpdate(): ", builder.toString()); //$NON-NLS-1$
				}
			}
			//Closing file
			try {
				zipFile.close();
			} catch (IOException e) {
				YRCPlatformUI
						.trace("YRCAutoUpdater.installUpdate(): Zip File extraction failed", e); //$NON-NLS-1$
			} catch (Exception e) {
				YRCPlatformUI.trace(e);
			}
		} catch (Exception e) {
			YRCPlatformUI
					.trace("YRCAutoUpdater.installUpdate(): Zip File extraction failed", e); //$NON-NLS-1$
		}
		sourceZipFile.deleteOnExit(); // the update file should always be deleted on exit
	}

	/**
	 * Compares canonical paths, so '..' segments and symbolic links are resolved before the check.
	 * Appending the separator stops a sibling from matching: base '/app' becomes '/app/', which
	 * '/app2/x' does not start with.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Reads updatets.xml relative to the working directory and never throws; it returns null when
	 * the file is absent or reading it throws, and each caller treats null as a reason to stop.
	 */
	private static Document getTimestampXMLDoc() {
		File file = new File(
				YRCAutoUpdater.TIMESTAMP_FILE);

		try {
			if (!file.exists()) {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI
							.trace("YRCAutoUpdater.getTimestampXMLDoc(): update file could not be located. Aborting auto update."); //$NON-NLS-1$
				}
				return null;
			}
			return YRCXmlUtils.createFromFileOrUrl(file
					.getAbsolutePath());
			
		} catch (Exception e) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI
						.trace(new StringBuilder(
								"YRCAutoUpdater.getTimestampXMLDoc(): Exception in reading update file '") //$NON-NLS-1$
								.append(file.getAbsolutePath()).append("' . Aborting auto update.").toString(), e); //$NON-NLS-1$
			}
			return null;
		}

	}

	/**
	 * Copies the parsed options into the static fields; a password given without a login is
	 * ignored, leaving passwd empty.
	 */
	private static void initializeOptions(String[] args) {
		YRCArgumentParser parser = new YRCArgumentParser(args);
		Map options = parser.getOptions();

		appVersion = (String) options.get(APP_VERSION);
		appId = (String) options.get(APP_ID);
		osConfig = (String) options.get(OS_CONFIG);
		if (!YRCPlatformUI.isVoid(options.get(IS_UI_MODE))
				&& ((String) options.get(IS_UI_MODE))
						.equalsIgnoreCase("true")) { //$NON-NLS-1$
			isUIMode = true;
		}
		if (!YRCPlatformUI.isVoid(options.get(LOGIN))) {
			login = (String) options.get(LOGIN);
			passwd = (String) options.get(PASSWORD);
		}
	}

	/**
	 * appId is required in every mode, and login and password only in headless mode. A missing
	 * osconfig defaults to the running platform's OS, or 'win32' when no platform is running.
	 */
	private static void validateOptions() throws Exception {
		// check for mandatory arguments
		if (YRCPlatformUI.isVoid(appId)) {
			throw new Exception(
					"Application Id is not passed as the input argument. Aborting autoupdate"); //$NON-NLS-1$
		}
		if (!isUIMode) {
			if (YRCPlatformUI.isVoid(login) || YRCPlatformUI.isVoid(passwd)) {
				throw new Exception(
						"Missing login credentials, cannot continue. To run auto update in headless mode, provide a valid login Id and password."); //$NON-NLS-1$
			}
		}

		// setup default parameters
		if (YRCPlatformUI.isVoid(osConfig)) {
			if (Platform.isRunning()) {
				osConfig = Platform.getOS();
			} else {
				// TODO: get this string properly
				osConfig = "win32"; //$NON-NLS-1$
			}
		}
	}

	/**
	 * Properties and SSO handling are applied before connect(), since a URLConnection rejects new
	 * request properties once connected. URL and I/O errors are only traced, so the returned
	 * connection may be unconnected or null and then fails inside checkForUpdates' catch.
	 */
	private static URLConnection getUpdateCheckConnection() {
		URLConnection connection = null;
		try {
			connection = YRCCommandRepository.getUpdateConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			setUpdateCheckRequestParams(connection);
			YRCCommandHandler.callSSOImpl(connection);
			connection.connect();
		} catch (MalformedURLException e) {
			YRCPlatformUI.trace(e);
		} catch (IOException e) {
			YRCPlatformUI.trace(e);
		}
		return connection;
	}

	/**
	 * Same setup as the check connection, but an invalid URL becomes an Exception that makes
	 * downloadUpdate stop; other I/O errors are only traced.
	 */
	private static URLConnection getUpdateDownloadConnection()
			throws Exception {
		URLConnection connection = null;
		try {
			connection = YRCCommandRepository.getUpdateConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			setUpdateDownloadRequestParams(connection);
			YRCCommandHandler.callSSOImpl(connection);
			connection.connect();
		} catch (MalformedURLException e) {
			throw new Exception(
					"The update download URL was not a valid URL. Aborted update dwnload."); //$NON-NLS-1$
		} catch (IOException e) {
			YRCPlatformUI.trace(e);
		}
		return connection;
	}

	/**
	 * Marks the request as an uncompressed 'updateCheck' action carrying the application id,
	 * version and OS configuration; HTTP connections are switched to POST.
	 */
	private static void setUpdateCheckRequestParams(URLConnection connection)
			throws ProtocolException {
		connection.setRequestProperty(
				"com.pelmevel.rcp.yrc-actionname", "updateCheck"); //$NON-NLS-1$ //$NON-NLS-2$
		connection.setRequestProperty(
				"com.pelmevel.rcp.yrc-iscompressed", "N"); //$NON-NLS-1$ //$NON-NLS-2$
		connection.setRequestProperty("com.pelmevel.yfc.rcp-appversion", //$NON-NLS-1$
				appVersion);
		connection.setRequestProperty("com.pelmevel.yfc.rcp-osconfig", osConfig); //$NON-NLS-1$
		connection.setRequestProperty("com.pelmevel.yfc.rcp-applicationId", appId); //$NON-NLS-1$
		connection
				.setRequestProperty("yrc_post_data", "y"); //$NON-NLS-1$ //$NON-NLS-2$

		if (connection instanceof HttpURLConnection) {
			((HttpURLConnection) connection).setRequestMethod("POST"); //$NON-NLS-1$
		}
		connection.setRequestProperty("Connection", "Keep-Alive"); //$NON-NLS-1$ //$NON-NLS-2$
		YRCHttpContext.setupURLConnection(connection);

	}

	/**
	 * Differs from setUpdateCheckRequestParams only in the action name 'updateDownload'.
	 */
	private static void setUpdateDownloadRequestParams(URLConnection connection)
			throws ProtocolException {
		connection.setRequestProperty(
				"com.pelmevel.rcp.yrc-actionname", "updateDownload"); //$NON-NLS-1$ //$NON-NLS-2$
		connection.setRequestProperty(
				"com.pelmevel.rcp.yrc-iscompressed", "N"); //$NON-NLS-1$ //$NON-NLS-2$
		connection.setRequestProperty("com.pelmevel.yfc.rcp-appversion", //$NON-NLS-1$
				appVersion);
		connection.setRequestProperty("com.pelmevel.yfc.rcp-osconfig", osConfig); //$NON-NLS-1$
		connection.setRequestProperty("com.pelmevel.yfc.rcp-applicationId", appId); //$NON-NLS-1$
		connection
				.setRequestProperty("yrc_post_data", "y"); //$NON-NLS-1$ //$NON-NLS-2$
		if (connection instanceof HttpURLConnection) {
			((HttpURLConnection) connection).setRequestMethod("POST"); //$NON-NLS-1$
		}
		connection.setRequestProperty("Connection", "Keep-Alive"); //$NON-NLS-1$ //$NON-NLS-2$
		YRCHttpContext.setupURLConnection(connection);
	}

	/**
	 * Parses the reply as XML; a null document leaves isUpdateRequired and updateObj unchanged.
	 * Otherwise it sets isUpdateRequired from 'required' and replaces YRCAutoUpdaterUI.updateObj
	 * with a new object carrying only the reply's updateType.
	 */
	private static void processResponse(URLConnection connection)
			throws IOException {
		InputStream in = connection.getInputStream();

		Document outDoc = YRCXmlUtils.createFromStream(in);
		if (outDoc == null) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI
						.trace("YRCAutoUpdater.processResponse(): output doc is null, exiting ..."); //$NON-NLS-1$
			}
			in.close();
			return;
		}
		isUpdateRequired = YRCXmlUtils.getBooleanAttribute(outDoc
				.getDocumentElement(), "required"); //$NON-NLS-1$
		if (YRCPlatformUI.isTraceEnabled()) {
			YRCPlatformUI
					.trace("YRCAutoUpdater.processResponse(): isUpdateRequired: '" + isUpdateRequired + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		in.close();
		YRCAutoUpdaterUI.updateObj = new YRCUpdateObj();
		YRCAutoUpdaterUI.updateObj.setUpdateType(YRCXmlUtils.getAttribute(
				outDoc.getDocumentElement(), "updateType")); //$NON-NLS-1$

	}

	/**
	 * Streams the reply body, 1024 bytes at a time, into update.zip in the working directory,
	 * overwriting any earlier file. Every Throwable is traced and returns early, so
	 * isNewUpdateAvailable is set only after the whole copy and close succeed.
	 */
	private static void processDownloadResponse(URLConnection connection) {
		try {
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[1024];
			File file = new File(UPDATE_FILE);
			FileOutputStream fos = new FileOutputStream(file);
			int len;
			while ((len = in.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			fos.close();
			in.close();
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace(
						"Downloaded auto update zip. File is: ", file.getAbsolutePath()); //$NON-NLS-1$
			}
		} catch (IOException e) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace(
						new StringBuffer(" IOException while Downloading Update.zip!!").toString(), e); //$NON-NLS-1$
			}
			return;
		} catch (Exception e) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace(
						new StringBuffer(" Exception while Downloading Update.zip!!").toString(), e); //$NON-NLS-1$
			}
			return;
		} catch (Throwable e) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace(
						new StringBuffer(" Throwable while Downloading Update.zip!!").toString(), e); //$NON-NLS-1$
			}
			return;
		}
		isNewUpdateAvailable = true;
	}

	/**
	 * Synchronized so that holding, delivering and clearing the runnable and setting the displayed
	 * flag happen as one step across threads. Before the workbench runs, a given runnable replaces
	 * the held one, a null call leaves it unchanged, and nothing is shown. Once it runs, the first
	 * call that has a runnable hands it to the display thread and marks the message shown; later
	 * calls do nothing.
	 */
	public synchronized static void asyncExec(Runnable runnable) {

		if (runnable == null) {
			// Falls back to the held runnable, so a later null call can deliver one that was
			// queued before the workbench started.
			runnable = YRCAutoUpdater.runnable; 
		}

		if (!PlatformUI.isWorkbenchRunning()) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI
						.trace(
								"YRCAutoUpdater#showMessageToUser :", //$NON-NLS-1$
								"workbench has not yet been created, waiting for WorkbenchAdvisor.postWindowOpen"); //$NON-NLS-1$
			}
			YRCAutoUpdater.runnable = runnable;
			return;
		}

		if (messageToUserDisplayed) {
			return;
		}

		// With nothing passed and nothing held, the displayed flag stays false so a later call can
		// still show a message.
		if (runnable == null) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI
						.trace(
								"YRCAutoUpdater#asyncExec :", //$NON-NLS-1$
								"workbench is running, message not displayed yet, waiting for download to complete ..."); //$NON-NLS-1$
			}
			return;
		}

		messageToUserDisplayed = true;
		(PlatformUI.getWorkbench().getDisplay()).asyncExec(runnable != null ? runnable : YRCAutoUpdater.runnable);
		// Clears the held runnable once it has been handed to the display.
		YRCAutoUpdater.runnable = null;

	}

}
