/*
 * Serves update checks and update downloads for rich clients, choosing the handler from an action
 * request header. A check reads updatets.xml from <updates dir>/<appId>/<appVersion>/<osConfig>
 * and answers required Y or N by comparing that file's time attribute with the one the client
 * sent. A download diffs the server file against the client's XML, zips the changed files into a
 * cache file named by the client's timestamp, and streams it back. Two static maps are shared by
 * all requests: the last server time seen per combination, whose change clears the cache, and one
 * lock object per combination and timestamp, so only one thread builds a given zip. Every path
 * built from headers is checked against its base directory by canonical path before use.
 */
package com.pelmevel.ycp.rcp.backend;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

public class YRCAutoUpdateServlet extends HttpServlet {

	private static final long serialVersionUID = -4474335439002172004L;
	/**
	 * One lock object per appId+appVersion+osConfig+timestamp key, created lazily by getMonitor
	 * and kept for the life of the class.
	 */
	private static Map monitorMap = new HashMap();
	private static final String UPDATEFILE = "updatets.xml";
	/**
	 * Last server time attribute seen per appId+appVersion+osConfig; a change empties that
	 * combination's cache directory.
	 */
	private static Map updatesTimestampMap = new HashMap();
	/**
	 * removeOldFilesFromCache trims before a new zip is added, so a cache directory then holds at
	 * most this many files.
	 */
	private final int MAX_CACHE_SIZE = 5;

	private static final String SYS_PROPERTY_PCA_UPDATE_DIR = "yfs.rcp.pca.updates.dir";
	private static final String SYS_PROPERTY_PCA_UPDATE_CACHE_DIR = "yfs.rcp.pca.updates.cache.dir";
	private static YFCLogCategory cat = YFCLogCategory
			.instance(YRCAutoUpdateServlet.class);

	public String getServletInfo() {
		return "YRCAutoUpdateServlet - Backend servlet used for auto update of Yantra RCP clients";
	}

	/**
	 * GET and POST share the same handling; the action comes from a header, not the method.
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse res) {
		doService(req, res);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse res) {
		doService(req, res);
	}

	private void doService(HttpServletRequest req, HttpServletResponse res) {
		
		// Paired with the remove in the finally block so the logging context is dropped even when
		// a handler throws.
		YFCLogRegistry.add("YantraConsole", "Servlets");

		try {

			// A missing or unknown action is only logged, and the response is left without a body.
			String action = req.getHeader("com.pelmevel.rcp.yrc-actionname");

			if ("updateCheck".equalsIgnoreCase(action)) {
				handleUpdateCheckRequest(req, res);
			} else if ("updateDownload".equalsIgnoreCase(action)) {
				handleUpdateDownloadRequest(req, res);
			} else {
				cat.error("Could not recognize the requested action: " + action);
			}

		} finally {
			YFCLogRegistry.remove("YantraConsole", "Servlets");
		}

	}

	/*
	 * The method determines if an update is required and returns the result. It
	 * compares the timestamp that is present on the server file with the
	 * timestamp sent by client and sends a reply based on that.
	 */
	private void handleUpdateCheckRequest(HttpServletRequest req,
			HttpServletResponse res) {

		cat.debug("Received update check request");

		YFCDocument inDoc = YRCServletUtils.readRequestXml(req);

		String appId = req.getHeader("com.pelmevel.yfc.rcp-applicationId");
		String appVersion = req.getHeader("com.pelmevel.yfc.rcp-appversion");
		String osName = req.getHeader("com.pelmevel.yfc.rcp-osconfig");
		String compressionEnabled = req
		.getHeader("com.pelmevel.rcp.yrc-iscompressed");
		
		String pcaUpdatesDirPath = YFSSystem
				.getProperty(SYS_PROPERTY_PCA_UPDATE_DIR);

		String xml = null;

		// With no updates directory configured the client is always told no update is required.
		if (YFCCommon.isVoid(pcaUpdatesDirPath)) {
			xml = "<Update required='N'/>";
			cat
					.error("\nUpdate directory is not configured. Auto update cannot be performed.");
		} else {
			xml = getUpdateResponseXML(req, inDoc, appId, appVersion, osName,
					pcaUpdatesDirPath);
		}
		
		boolean isCompressionEnabled = false;
		// Yes, Y or True in any letter case turns on compression of the reply; any other value
		// sends it uncompressed.
		if(compressionEnabled.equalsIgnoreCase("Yes")
							|| compressionEnabled.equalsIgnoreCase("Y")
							|| compressionEnabled.equalsIgnoreCase("True")) {
			isCompressionEnabled = true;
		}
		YFCDocument outDoc = YFCDocument.getDocumentFor(xml);
		
		try {
			YRCServletUtils.sendResponseXml(res, outDoc, false, isCompressionEnabled);
		} catch (Exception e) {
			cat.error(e);
		}

	}

	private String getUpdateResponseXML(HttpServletRequest req,
			YFCDocument inDoc, String appId, String appVersion,
			String osConfig, String pcaUpdatesDirPath) {
		Document parentDoc = null;
		// For base "/u", app "app", version "1.0" and OS "win" this gives
		// "/u/app/1.0/win/updatets.xml".
		String updateFilePath = pcaUpdatesDirPath + "/" + appId + "/"
				+ appVersion + "/" + osConfig + "/" + UPDATEFILE;
		// allowBase is false because a file path must lie strictly below the updates directory.
		if (!isWithinDirectory(pcaUpdatesDirPath, updateFilePath, false)) {
			cat.error("\nThe update file location is outside the update directory for: "
					+ "\nApplication: " + appId + "\nVersion: " + appVersion
					+ "\nOS: " + osConfig + "\n");
			return "<Update required='N'/>";
		}
		try {
			parentDoc = YFCDocument.getDocumentForXMLFile(updateFilePath)
					.getDocument();
		} catch (Exception e) {
			cat.error("\nCould not read the update file. "
					+ "Could not find the update directory for: "
					+ "\nApplication: " + appId + "\nVersion: " + appVersion
					+ "\nOS: " + osConfig + "\n", e);
		}

		// A missing or unparseable update file yields a no-update reply rather than an error.
		if (parentDoc == null) {
			return "<Update required='N'/>";
		}

		String clientUpdateTime = inDoc.getDocument().getDocumentElement()
				.getAttribute("time");

		String serverUpdateTime = parentDoc.getDocumentElement().getAttribute(
				"time");

		String updateType = parentDoc.getDocumentElement().getAttribute(
				"updateType");

		// If the server update time is changed from last check then we need to
		// reset the update cache so that stale cached update files are not sent
		if (updatesTimestampMap.get(appId + appVersion + osConfig) == null) {
			// On the first check for a combination the current server time is recorded and the
			// cache emptied, so zips built before this map was filled are not reused; the
			// comparison below then matches and is skipped.
			updatesTimestampMap.put(appId + appVersion + osConfig,
					serverUpdateTime);
			emptyUpdatesCache(appId, appVersion, osConfig);
		}

		if (!updatesTimestampMap.get(appId + appVersion + osConfig).equals(
				serverUpdateTime)) {
			updatesTimestampMap.put(appId + appVersion + osConfig,
					serverUpdateTime);
			// Report an update only if the cache could be cleared,
			// else report that no update is required
			if (!emptyUpdatesCache(appId, appVersion, osConfig)) {
				return "<Update required='N'/>";
			}
		}

		String xml = null;

		// For example, server time B with client time A or no client time gives Y; client time B
		// gives N; a server file without a time attribute always gives N.
		if (!YFCCommon.isVoid(serverUpdateTime)
				&& (YFCCommon.isVoid(clientUpdateTime) || !serverUpdateTime
						.equals(clientUpdateTime))) {
			xml = "<Update required='Y' updateType='" + updateType + "'/>";
		} else {
			xml = "<Update required='N'/>";
		}

		return xml;
	}

	/**
	 * Returns true when the combination's cache directory does not exist or ends up empty, and
	 * false when the cache property is unset, the path escapes the base, or files remain.
	 */
	private boolean emptyUpdatesCache(String appId, String appVersion, String osConfig) {
		boolean success = false;
		
		String pcaUpdatesCacheDirPath = YFSSystem
				.getProperty(SYS_PROPERTY_PCA_UPDATE_CACHE_DIR);

		if (YFCCommon.isVoid(pcaUpdatesCacheDirPath)) {
			cat
					.error("\nThe updates cache directory is not configured "
							+ "properly. Looking for property: "
							+ SYS_PROPERTY_PCA_UPDATE_CACHE_DIR);
			return false;
		}

		String cacheBaseDirPath = pcaUpdatesCacheDirPath;
		pcaUpdatesCacheDirPath = pcaUpdatesCacheDirPath + "/" + appId + "/"
				+ appVersion + "/" + osConfig;

		// allowBase is true here because the combination directory may equal the base when all
		// three segments are empty.
		if (!isWithinDirectory(cacheBaseDirPath, pcaUpdatesCacheDirPath, true)) {
			cat.error("\nThe updates cache location is outside the updates cache directory.");
			return false;
		}

		File updateCacheDir = new File(pcaUpdatesCacheDirPath);

		if (!updateCacheDir.exists())
			return true;

		File[] updateFiles = updateCacheDir.listFiles();

		for (int i = 0; i < updateFiles.length; i++) {
			// Results of delete are ignored; the directory is listed again below to decide
			// success, so a file that cannot be deleted, such as a non-empty subdirectory, makes
			// the result false.
			updateFiles[i].delete();
		}

		if (new File(pcaUpdatesCacheDirPath).listFiles().length > 0) {
			cat.error("\nFailed to remove updates cache.");
		} else {
			cat.debug("\nEmptied updates cache. ");
			success = true;
		}
		
		return success;
	}

	/*
	 * This method sends the update file as requested by the client
	 */
	private void handleUpdateDownloadRequest(HttpServletRequest req,
			HttpServletResponse res) {

		cat.debug("Received update download request");

		String appId = req.getHeader("com.pelmevel.yfc.rcp-applicationId");
		String appVersion = req.getHeader("com.pelmevel.yfc.rcp-appversion");
		String osConfig = req.getHeader("com.pelmevel.yfc.rcp-osconfig");

		// If the version is not set, just default it to "" so that the files
		// are not searched in version directory
		if (appVersion == null) {
			// With an empty version the path contains "//", which File collapses when the path is
			// canonicalized.
			appVersion = "";
		}

		String pcaUpdatesDirPath = YFSSystem
				.getProperty(SYS_PROPERTY_PCA_UPDATE_DIR);

		Document parentDoc = null;

		String updateFilePath = pcaUpdatesDirPath + "/" + appId + "/"
				+ appVersion + "/" + osConfig + "/" + UPDATEFILE;
		if (!isWithinDirectory(pcaUpdatesDirPath, updateFilePath, false)) {
			cat.error("\nThe update file location is outside the update directory for: "
					+ "\nApplication: " + appId + "\nVersion: " + appVersion
					+ "\nOS: " + osConfig + "\n");
			return;
		}

		try {
			parentDoc = YFCDocument.getDocumentForXMLFile(updateFilePath)
					.getDocument();
		} catch (Exception e) {
			cat.error("\nCould not read the update file. "
					+ "Could not find the update directory for: "
					+ "\nApplication: " + appId + "\nVersion: " + appVersion
					+ "\nOS: " + osConfig + "\n", e);
		}

		// The root time attribute of the client's XML later names the cached zip file.
		YFCDocument inDoc = YRCServletUtils.readRequestXml(req);

		String timestamp = inDoc.getDocument().getDocumentElement()
				.getAttribute("time");

		// The third argument is passed as true; the result is an element, so its owner document is
		// taken to walk from the root.
		Document diffDoc = YRCDifferentialXMLGenerator.getDifferentialXML(
				parentDoc, inDoc.getDocument(), true).getOwnerDocument();

		if (cat.isDebugEnabled()) {
			cat.debug("The differential update XML is: ", YFCDocument
					.getDocumentFor(diffDoc).toString());
		}

		ArrayList filesList = new ArrayList();

		// Fills filesList with the relative paths of changed files found in the differential
		// document.
		YRCDifferentialXMLGenerator.updateFilesXPathListFromElement(
				diffDoc.getDocumentElement(), new ArrayList(), filesList,
				new String(), new String());

		try {
			// Any failure here is only logged, so the client receives an empty or partial body.
			sendUpdateFile(res, filesList, pcaUpdatesDirPath, appId,
					appVersion, osConfig, timestamp);
		} catch (Exception e) {
			cat.error("Error in fetching the update file", e);
		}
	}

	/*
	 * This method sends the update file as requested by the client
	 */
	private void sendUpdateFile(HttpServletResponse res, ArrayList filesList,
			String pcaUpdatesDirPath, String appId, String appVersion,
			String osConfig, String timestamp) throws Exception {

		cat.debug("Need to send the update file.");

		// The cache directory that will have the update files
		String pcaUpdatesCacheDirPath = YFSSystem
				.getProperty(SYS_PROPERTY_PCA_UPDATE_CACHE_DIR);

		// Unlike the check path, a missing cache directory makes the download fail outright.
		if (YFCCommon.isVoid(pcaUpdatesCacheDirPath)) {
			throw new Exception("\nThe updates cache directory is not configured "
					+ "properly. Looking for property: "
					+ SYS_PROPERTY_PCA_UPDATE_CACHE_DIR);
		}

		byte[] buffer = new byte[1024];

		// The trailing separator matters because addFileToZipOutStream appends relative file names
		// directly to this path.
		String updateDirPath = pcaUpdatesDirPath + "/" + appId + "/"
				+ appVersion + "/" + osConfig + "/";
		String updateCacheDirPath = pcaUpdatesCacheDirPath + "/" + appId + "/"
				+ appVersion + "/" + osConfig + "/";

		// The third check makes the client-supplied timestamp, used as a file name, resolve
		// strictly inside the combination's cache directory.
		if (!isWithinDirectory(pcaUpdatesDirPath, updateDirPath, true)
				|| !isWithinDirectory(pcaUpdatesCacheDirPath, updateCacheDirPath, true)
				|| !isWithinDirectory(updateCacheDirPath, updateCacheDirPath + "/" + timestamp, false)) {
			throw new Exception("\nThe requested update location is outside the "
					+ "configured update directories.");
		}

		int len;
		FileInputStream fin = null;

		// Checks that if the file already exists then just sends that else
		// prepares the file and then sends

		// Ensures that at any time only one update file is generated for each
		// combination and then read is done concurrently
		synchronized (getMonitor(appId, appVersion, osConfig, timestamp)) {
			createUpdateFile(filesList, updateDirPath, updateCacheDirPath,
					timestamp);
		}

		OutputStream out = res.getOutputStream();

		// The file read here is the one createUpdateFile just built or found already present.
		fin = new FileInputStream(updateCacheDirPath + "/" + timestamp);
		while ((len = fin.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		fin.close();

		out.flush();
		// Closing the response stream ends the body; nothing else can be written after this.
		out.close();

		cat.debug("Sent the update file.");

	}
	
	/**
	 * Static and synchronized so that two threads asking for the same key always receive the same
	 * object.
	 */
	private static synchronized Object getMonitor(String appId, String appVersion, String osConfig, String timestamp) {
		String objectKey = appId + appVersion + osConfig + timestamp;
		Object obj = monitorMap.get(objectKey);
		if(obj == null) {
			// A new Byte is a distinct object per key; Byte.valueOf would return a shared cached
			// instance and make all keys share one lock.
			obj = new Byte((byte)0);
			monitorMap.put(objectKey, obj);
		}
		return obj;
	}

	/*
	 * This method is used to create the update file dynamically from the
	 * changed files
	 */
	private void createUpdateFile(ArrayList filesList, String updateDirPath,
			String updateCacheDirPath, String timestamp)
			throws FileNotFoundException, IOException {

		cat.debug("Creating the update file.");

		File updateCacheDir = new File(updateCacheDirPath);

		// The cache directory is created on first use; otherwise it is trimmed before a new zip
		// may be added.
		if (!updateCacheDir.exists()) {
			updateCacheDir.mkdirs();
		} else {

			removeOldFilesFromCache(updateCacheDir);
		}

		File updateFile = new File(updateCacheDirPath + "/" + timestamp);

		// An existing file is a cache hit; because this runs under the per-key lock, a waiting
		// thread finds the file fully written.
		if (updateFile.exists()) {
			return;
		}

		updateFile.createNewFile();

		FileOutputStream updateFileOutStream = new FileOutputStream(updateFile);

		ZipOutputStream updateFileZipOutStream = new ZipOutputStream(
				updateFileOutStream);

		// Entries use the Deflater default compression level.
		updateFileZipOutStream.setLevel(Deflater.DEFAULT_COMPRESSION);

		// The updatets.xml file is removed here as it is added
		// separately as the last entry
		filesList.remove(YRCAutoUpdateServlet.UPDATEFILE);

		Iterator itr = filesList.iterator();
		String currentFile = null;

		while (itr.hasNext()) {
			currentFile = (String) itr.next();
			addFileToZipOutStream(updateFileZipOutStream, updateDirPath,
					currentFile);
		}

		addFileToZipOutStream(updateFileZipOutStream, updateDirPath,
				YRCAutoUpdateServlet.UPDATEFILE);

		updateFileZipOutStream.flush();
		updateFileZipOutStream.close();

		cat.debug("Created update file: " + updateCacheDirPath + "/"
				+ timestamp);
	}

	/**
	 * Does nothing below MAX_CACHE_SIZE files; otherwise it deletes files.length - 4 files, so
	 * with 6 files it deletes 2 and the new zip brings the count back to 5.
	 */
	private void removeOldFilesFromCache(File updateDir) {
		if (updateDir.listFiles().length < MAX_CACHE_SIZE) {
			return;
		}

		ArrayList filesList = new ArrayList();
		File[] files = updateDir.listFiles();

		for (int i = 0; i < files.length; i++) {
			filesList.add(files[i]);
		}

		Comparator listComparator = new Comparator() {
			public int compare(Object o1, Object o2) {
				if (o1 instanceof File) {
					return ((File) o1).getName().compareTo(
							((File) o2).getName());
				} else {
					return 0;
				}
			}
		};

		// Files are ordered by name ascending, so the lowest names are deleted first.
		Collections.sort(filesList, listComparator);

		for (int i = 0; i < (files.length - MAX_CACHE_SIZE + 1); i++) {
			((File) filesList.get(i)).delete();
		}
	}

	/*
	 * Adds the file found at the given paths to the output stream
	 */
	private void addFileToZipOutStream(ZipOutputStream zout,
			String updateDirPath, String currentFile)
			throws FileNotFoundException, IOException {
		// The entry name is the relative path, so the zip mirrors the layout below updateDirPath.
		byte[] buffer = new byte[18024];
		// A name that escapes the update directory is reported as not found and aborts the whole
		// zip.
		if (!isWithinDirectory(updateDirPath, updateDirPath + currentFile, false)) {
			throw new FileNotFoundException(currentFile);
		}
		FileInputStream fin = new FileInputStream(updateDirPath + currentFile);
		ZipEntry ze = new ZipEntry(currentFile);
		zout.putNextEntry(ze);

		int len;
		while ((len = fin.read(buffer)) > 0) {
			zout.write(buffer, 0, len);
		}
		zout.closeEntry();
		fin.close();
	}

	/*
	 * Checks that the given path resolves to a location inside the base directory
	 */
	private static boolean isWithinDirectory(String baseDirPath, String path,
			boolean allowBase) {
		try {
			String base = new File(String.valueOf(baseDirPath)).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			if (target.equals(base)) {
				return allowBase;
			}
			// The separator is appended so that base "/u/app" does not accept "/u/apple/x".
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be canonicalized is treated as outside the base.
			return false;
		}
	}

}
