package com.pelmevel.ycp.rcp.backend;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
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

	/**
	 * The Constant serialVersionUID. Automatically generated serial version id.
	 */
	private static final long serialVersionUID = -4474335439002172004L;

	private static Map monitorMap = new HashMap();
	
	private static final String UPDATEFILE = "updatets.xml";

	private static Map updatesTimestampMap = new HashMap();
	
	private final int MAX_CACHE_SIZE = 5; 
	
	//system Properties for specifying the pca updates directories
	private static final String SYS_PROPERTY_PCA_UPDATE_DIR = "yfs.rcp.pca.updates.dir";	
	
	private static final String SYS_PROPERTY_PCA_UPDATE_CACHE_DIR = "yfs.rcp.pca.updates.cache.dir";	

	/** The logging category */
	private static YFCLogCategory cat = YFCLogCategory
			.instance(YRCAutoUpdateServlet.class);

	/**
	 * @see javax.servlet.Servlet#getServletInfo()
	 */
	public String getServletInfo() {
		return "YRCAutoUpdateServlet - Backend servlet used for auto update of Yantra RCP clients";
	}

	/**
	 * The doGet method of the servlet. <br>
	 * 
	 * @param req
	 *            the request send by the client to the server
	 * @param res
	 *            the response send by the server to the client
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse res) {
		doService(req, res);
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * @param req
	 *            the request send by the client to the server
	 * @param res
	 *            the response send by the server to the client
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse res) {
		doService(req, res);
	}

	/**
	 * Dispatches the request according to the action name header. <br>
	 * 
	 * @param req
	 *            the request send by the client to the server
	 * @param res
	 *            the response send by the server to the client
	 * 
	 */
	private void doService(HttpServletRequest req, HttpServletResponse res) {

		// Registered for the whole request and removed in finally, so a failing handler does not
		// leave the entry behind.
		YFCLogRegistry.add("YantraConsole", "Servlets");

		try {
			String action = req.getHeader("com.pelmevel.rcp.yrc-actionname");

			if ("updateCheck"
					.equalsIgnoreCase(action))
				handleUpdateCheckRequest(req, res);
			else if ("updateDownload"
					.equalsIgnoreCase(action))
				handleUpdateDownloadRequest(req, res);
			else
				cat
						.error(G11N.getString("resources/afc",
								"Could not recognize the requested action: {1}",
								new String[] { action }));
		} finally {
			YFCLogRegistry.remove("YantraConsole", "Servlets");
		}

	}// End of doService()

	private void handleUpdateCheckRequest(HttpServletRequest req,
			HttpServletResponse res) {
		cat.debug("Received update check request");
		//	Read the incoming XML
		YFCDocument inDoc = YRCServletUtils.readRequestXml(req);

		String appId = req
				.getHeader("com.pelmevel.yfc.rcp-applicationId");
		String appVersion = req
				.getHeader("com.pelmevel.yfc.rcp-appversion");
		String osName = req.getHeader("com.pelmevel.yfc.rcp-osconfig");
		String compressionEnabled = req.getHeader("com.pelmevel.rcp.yrc-iscompressed");

		// Get the update directory path from the System Properties
		String pcaUpdatesDirPath = YFSSystem
				.getProperty(SYS_PROPERTY_PCA_UPDATE_DIR);

		String xml = null;
		// Without a configured updates directory every client is told that no update is required.
		if (YFCCommon.isVoid(pcaUpdatesDirPath)) {
			xml = "<Update required='N'/>";//No updates available, hence informing client that an update is not required.
			cat
					.error(G11N
							.getString("resources/afc",
									"\nUpdate directory is not configured. Auto update cannot be performed."));
		} else {		
			xml = getUpdateResponseXML(req, inDoc, appId, appVersion, osName, pcaUpdatesDirPath);// This response indicates to the client that whether an update is required or not.
		}

		boolean isCompressionEnabled = false;
		// The response is compressed only when the client's header says so.
		if (Utils.isTrue(compressionEnabled)) {
			isCompressionEnabled = true;
		}

		// Prepare the outgoing XML...
		YFCDocument outDoc = YFCDocument.getDocumentFor(xml);

		// Send the response to the client.
		try {
			YRCServletUtils.sendResponseXml(res, outDoc, false,
					isCompressionEnabled);
		} catch (Exception e) {
			cat.error(e);// Should not get any exception
		}
		
	}// End of handleUpdateCheckRequest

	private String getUpdateResponseXML(HttpServletRequest req,
			YFCDocument inDoc, String appId, String appVersion, String osConfig,
			String pcaUpdatesDirPath) {
		// The header values become directory names, so they must not leave the updates directories.
		if (!isSafePathSegment(appId) || !isSafePathSegment(appVersion) || !isSafePathSegment(osConfig)) {
			return "<Update required='N'/>";
		}
		Document parentDoc = null;
		try {
			parentDoc = YFCDocument
					.getDocumentForXMLFile(pcaUpdatesDirPath + "/" + appId
							+ "/" + appVersion + "/" + osConfig + "/"
							+ UPDATEFILE).getDocument();
		} catch (Exception e) {
			cat
					.error(
							G11N
									.getString(
											"resources/afc",
											"Could not read the update file. Could not find the update directory for: Application: {1}; Version: {2}; OS: {3}",
											new String[] { appId, appVersion,
													osConfig }), e);
		}
		//If after checking, we found that there are no updates for the OS(osConfig), Version(appVersion) and Application(appId) then
		// return "<Update required='N'/>" to tell the client that he does not need to send differential XML.
		if (parentDoc == null) {
			return "<Update required='N'/>";
		}

		String clientUpdateTime = inDoc.getDocument().getDocumentElement().getAttribute("time");
		String serverUpdateTime = parentDoc.getDocumentElement().getAttribute("time");
		String updateType = parentDoc.getDocumentElement().getAttribute("updateType");

		// The first time a key is seen, its server time is recorded and any cache left on disk is
		// cleared. The result of that clearing is not checked.
		if (updatesTimestampMap.get(appId+appVersion+osConfig) == null) 
		{
			updatesTimestampMap.put(appId+appVersion+osConfig, serverUpdateTime);
			emptyUpdatesCache(appId, appVersion, osConfig);
		}

		// A changed updatets.xml time makes every cached zip for this key stale. If the cache
		// cannot be emptied, the client is told no update is required, so the old zips are not
		// offered.
		if (!updatesTimestampMap.get(appId+appVersion+osConfig).equals(serverUpdateTime)) 
		{
			updatesTimestampMap.put(appId+appVersion+osConfig, serverUpdateTime);
			if(!emptyUpdatesCache(appId, appVersion, osConfig))
				return "<Update required='N'/>";
		}

		String xml;
		// An update is required only when the server has a time and the client's is missing or
		// different. For example, client "" with server "100" gives Y, while both "100" gives N.
		if (!YFCCommon.isVoid(serverUpdateTime) && (YFCCommon.isVoid(clientUpdateTime) || !serverUpdateTime.equals(clientUpdateTime))) {
			//The client's timestamp differs from the server's, so the client needs an update.
			xml = "<Update required='Y' updateType='" + updateType + "'/>";
		} else {
			//Both timestamps are the same, which means that the client is using the latest update.
			xml = "<Update required='N'/>";
		}
		return xml;
	}

	/**
	 * Returns true when the cache directory is missing or now empty, and false when it is not
	 * configured or files remain.
	 */
	private boolean emptyUpdatesCache(String appId, String appVersion, String osConfig){

		boolean success = false;
		String pcaUpdatesCacheDirPath = null;		
		pcaUpdatesCacheDirPath = YFSSystem
		.getProperty(SYS_PROPERTY_PCA_UPDATE_CACHE_DIR);

		if (YFCCommon.isVoid(pcaUpdatesCacheDirPath)) {		
			cat
			.error(G11N
					.getString(
							"resources/afc",
							"\nThe updates cache directory is not configured properly. Looking for property: {1}", new String[] {SYS_PROPERTY_PCA_UPDATE_CACHE_DIR}));
			return false;
		}
		pcaUpdatesCacheDirPath = pcaUpdatesCacheDirPath + "/" + appId
		+ "/" + appVersion + "/" + osConfig;

		File updateCacheDir = new File(pcaUpdatesCacheDirPath);
		// A missing cache directory counts as already empty.
		if(!updateCacheDir.exists())
		{	
			return true;
		}
		File[] updateFiles = updateCacheDir.listFiles();
		for ( int i = 0; i < updateFiles.length; i++)
		{
			updateFiles[i].delete();
		}
		// The result of delete() is ignored, so success is judged by listing the directory again.
		if(new File(pcaUpdatesCacheDirPath).listFiles().length > 0){
			cat
			.error(G11N
					.getString(
							"resources/afc",
							"\nFailed to remove updates cache."));
		}
		else
		{
			cat.debug(G11N.getString("resources/afc",
					"\nEmptied updates cache. "));
			success = true;
		}
		return success;
	}
	
	
	private void handleUpdateDownloadRequest(HttpServletRequest req,
			HttpServletResponse res) {

		cat.debug("Received update download request");

		String appId = req
				.getHeader("com.pelmevel.yfc.rcp-applicationId");
		String appVersion = req
				.getHeader("com.pelmevel.yfc.rcp-appversion");
		String osConfig = req.getHeader("com.pelmevel.yfc.rcp-osconfig");

		// A missing version becomes an empty path segment instead of "null".
		if (appVersion == null) {
			appVersion = "";
		}

		// Get the update file path from the System Properties
		String pcaUpdatesDirPath = YFSSystem
				.getProperty(SYS_PROPERTY_PCA_UPDATE_DIR);

		Document parentDoc = null;
		try {
			parentDoc = YFCDocument
					.getDocumentForXMLFile(pcaUpdatesDirPath + "/" + appId
							+ "/" + appVersion + "/" + osConfig + "/"
							+ UPDATEFILE).getDocument();
		} catch (Exception e) {
			cat
					.error(
							G11N
									.getString(
											"resources/afc",
											"Could not read the update file. Could not find the update directory for: Application: {1}; Version: {2}; OS: {3}",
											new String[] { appId, appVersion,
													osConfig }), e);
		}
		
		YFCDocument inDoc = YRCServletUtils.readRequestXml(req);
		String timestamp = inDoc.getDocument().getDocumentElement().getAttribute("time");
		// A client without a time attribute still needs a cache file name of its own.
		if (YFCCommon.isVoid(timestamp)) {
			timestamp = "notime";
		}

		// The header values and the timestamp become path names, so they must not leave the updates directories.
		if (!isSafePathSegment(appId) || !isSafePathSegment(appVersion)
				|| !isSafePathSegment(osConfig) || !isSafePathSegment(timestamp)) {
			cat.error(G11N.getString("resources/afc", "Error in fetching the update file"));
			return;
		}

		Document diffDoc = YRCDifferentialXMLGenerator.getDifferentialXML(
				parentDoc, inDoc.getDocument(), true).getOwnerDocument();

		if(cat.isDebugEnabled())
			cat.debug("The differential update XML is: ", YFCDocument.getDocumentFor(diffDoc).toString());

		ArrayList filesList = new ArrayList();
		YRCDifferentialXMLGenerator.updateFilesXPathListFromElement(diffDoc.getDocumentElement(), new ArrayList(), filesList, new String(), new String());
		
		try {
			sendUpdateFile(res, filesList, pcaUpdatesDirPath, appId,
					appVersion, osConfig, timestamp);
		} catch (Exception e) {
			cat.error(G11N.getString("resources/afc", "Error in fetching the update file"), e);
		}

	}// End of handleUpdateDownloadRequest

	/**
	 * Null passes because an absent header is concatenated into paths as the text "null", which
	 * cannot leave the directory. Any value containing "..", '/' or '\\' is rejected, so each
	 * value stays a single directory level.
	 */
	private static boolean isSafePathSegment(String value) {
		if (value == null) {
			return true;
		}
		return value.indexOf("..") < 0 && value.indexOf('/') < 0 && value.indexOf('\\') < 0;
	}

	private void sendUpdateFile(HttpServletResponse res, ArrayList filesList, String pcaUpdatesDirPath, String appId, String appVersion, String osConfig, String timestamp) throws Exception {
		cat.debug("Need to send the update file.");

		String pcaUpdatesCacheDirPath = null;		
		pcaUpdatesCacheDirPath = YFSSystem
				.getProperty(SYS_PROPERTY_PCA_UPDATE_CACHE_DIR);

		if (YFCCommon.isVoid(pcaUpdatesCacheDirPath)) {		
			throw new Exception(
					G11N
							.getString(
									"resources/afc",
									"\nThe updates cache directory is not configured properly. Looking for property: {1}",new String[] {SYS_PROPERTY_PCA_UPDATE_CACHE_DIR }));
		}

		// The archive is copied from the cache file, not rebuilt, so concurrent downloads of the
		// same timestamp share one file.
		byte[] buffer = new byte[1024];

		String updateDirPath = pcaUpdatesDirPath + "/" + appId
				+ "/" + appVersion + "/" + osConfig + "/";
		String updateCacheDirPath = pcaUpdatesCacheDirPath + "/" + appId
				+ "/" + appVersion + "/" + osConfig + "/";

		FileInputStream fin = null;
		int len;

		// Only creation is locked. By the time the file is read below, the writer for this key has
		// finished or deleted a failed attempt.
		synchronized (getMonitor(appId, appVersion, osConfig, timestamp)) {
			createUpdateFile(filesList, updateDirPath, updateCacheDirPath,
					timestamp);
		}

		OutputStream out = res.getOutputStream();

		fin = new FileInputStream(updateCacheDirPath + "/" + timestamp);
		try {
			while ((len = fin.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			fin.close();
		}
		out.flush();
		out.close();
		cat.debug("Sent the update file.");
	}

	/**
	 * Static and synchronized so that concurrent requests with the same key always receive the
	 * same lock object. The key is the plain concatenation of the four values.
	 */
	private static synchronized Object getMonitor(String appId,
			String appVersion, String osConfig, String timestamp) {
		String objectKey = appId + appVersion + osConfig + timestamp;
		Object obj = monitorMap.get(objectKey);
		if (obj == null) {
			obj = new Byte((byte) 0);
			monitorMap.put(objectKey, obj);
		}
		return obj;
	}

	private void createUpdateFile(ArrayList filesList, String updateDirPath,
			String updateCacheDirPath, String timestamp)
			throws FileNotFoundException, IOException {
		cat.debug("Creating the update file.");
		File updateCacheDir = new File(updateCacheDirPath);

		// A fresh directory has nothing to prune, so trimming runs only when it already existed.
		if (!updateCacheDir.exists())// first time
		{			
			updateCacheDir.mkdirs();			
		}
		else
			removeOldFilesFromCache(updateCacheDir);

		File updateFile = new File(updateCacheDirPath + "/" + timestamp);

		// The cache file name is the client timestamp, so an existing file is reused for every
		// client that sends the same time.
		if (updateFile.exists())
			return;

		updateFile.createNewFile();

		FileOutputStream updateFileOutStream = new FileOutputStream(updateFile);
		ZipOutputStream updateFileZipOutStream = new ZipOutputStream(
				updateFileOutStream);
		boolean complete = false;
		try {
		updateFileZipOutStream.setLevel(Deflater.DEFAULT_COMPRESSION);

		//The update file is added last, so it is taken out of the list here
		filesList.remove(UPDATEFILE);
		Iterator itr = filesList.iterator();

		String currentFile = null;

		while (itr.hasNext()) {
			currentFile = (String) itr.next();
			addFileToZipOutStream(updateFileZipOutStream, updateDirPath,
					currentFile);
		}

		addFileToZipOutStream(updateFileZipOutStream, updateDirPath,
				UPDATEFILE);

		updateFileZipOutStream.flush();
		updateFileZipOutStream.close();
		complete = true;
		} finally {
			// On any failure the streams are closed and the partial file is deleted. A truncated
			// zip left under this name would otherwise be served as a cache hit by the exists()
			// check above.
			if (!complete) {
				try {
					updateFileZipOutStream.close();
				} catch (IOException e) {
					cat.error(e);
				}
				try {
					updateFileOutStream.close();
				} catch (IOException e) {
					cat.error(e);
				}
				updateFile.delete();
			}
		}

		cat.debug("Created update file: " + updateCacheDirPath + "/"
				+ timestamp);
	}

	/**
	 * Only runs when at least MAX_CACHE_SIZE files exist. It deletes the first (count -
	 * MAX_CACHE_SIZE + 1) files in name order, leaving room for the file about to be created. For
	 * example, 7 files gives 3 deletions, leaving 4, and the new file makes 5.
	 */
	private void removeOldFilesFromCache(File updateDir) {
		if(updateDir.listFiles().length < MAX_CACHE_SIZE)
			return;
		
		ArrayList filesList = new ArrayList();
		File[] files = updateDir.listFiles();

		for (int i = 0; i < files.length; i++)
			filesList.add(files[i]);

		Comparator listComparator = new Comparator() {
			public int compare(Object o1, Object o2) {
				// Only File elements are compared; anything else is treated as equal.
				if(o1 instanceof File)
					return ((File)o1).getName().compareTo(((File)o2).getName());
				return 0;
			}			
		};
		
		Collections.sort(filesList, listComparator);
		for(int i = 0; i < files.length - MAX_CACHE_SIZE + 1; i++)
			((File)filesList.get(i)).delete();
	}

	private void addFileToZipOutStream(ZipOutputStream zout,
			String updateDirPath, String currentFile)
			throws FileNotFoundException, IOException {
		byte[] buffer = new byte[18024];
		File file = new File(updateDirPath + currentFile);
		// An entry that resolves outside the update directory is skipped rather than failing, so
		// the rest of the archive is still written.
		if (!isInsideDirectory(new File(updateDirPath), file)) {
			cat.error("The file is not inside the update directory: " + currentFile);
			return;
		}
		FileInputStream fin = new FileInputStream(file);

		ZipEntry ze = new ZipEntry(currentFile);
		zout.putNextEntry(ze);

		int len = 0;
		while ((len = fin.read(buffer)) > 0) {
			zout.write(buffer, 0, len);
		}
		zout.closeEntry();
		fin.close();
	}

	/**
	 * The separator is appended so that a sibling such as "updates2" does not pass as being inside
	 * "updates". Canonical paths resolve ".." and links before the prefix test.
	 */
	private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

}
