/*
 * Serves file attachment downloads to servlet clients in two steps. Init records, for each console
 * application id, whether downloads need authorization, and creates the local API client.
 * preDownload checks the session, parses the FileDownloadInput XML and requires a
 * FileAttachmentKey. When the application's flag is set, it invokes a registered API with its
 * registered template as the session user, and the key must appear in the returned attachments.
 * Download then opens a YCPContext for the same user, loads the attachment record and streams its
 * content, through a virus scanner or decoder when system properties configure them; sendException
 * turns a YFCException into XML with stack and SQL details removed.
 */
package com.obbenor.woodstock.util.frame.file.impl;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.colony.util.FactResolverFactory;
import com.obbenor.woodstock.util.frame.colony.xapi.ColonyApiHelper;
import com.obbenor.woodstock.util.frame.file.base.IFileDownloadProvider;
import com.obbenor.woodstock.util.frame.file.base.PLTFileAttachmentUtil;
import com.obbenor.woodstock.util.frame.file.base.PLTFileHandlerObj;
import com.obbenor.woodstock.util.frame.file.base.PLTVirusScanResponse;
import com.pelmevel.interop.client.SystemEnv;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.dbclasses.PLT_File_AttachmentDBHome;
import com.pelmevel.shared.dbi.PLT_File_Attachment;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.PLTFileDownloadAPIRegistry;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;

public abstract class PLTFileDownloadProvider implements IFileDownloadProvider {

	/**
	 * Servlet context init parameter holding the authorization flag. Boolean.valueOf gives true
	 * only for "true" in any letter case, so a value such as "yes" turns authorization off.
	 */
	private static final String USE_AUTHORIZATION = "sc-file-download-authorization-required";

	/**
	 * Default behavior is to require authorization.
	 */
	private static boolean bAuthorizationRequired = true;
	/**
	 * Local API client, shared by all requests on this instance. It is null until init runs, and
	 * authorizeRequest uses it both to build the environment and to invoke the API.
	 */
	private YIFApi localApi;

	private static final YFCLogCategory cat = YFCLogCategory
			.instance(PLTFileDownloadProvider.class);
	
	// authorization setting kept per console application id
	private static Map<String, Boolean> appAuthorizationMap = new HashMap<String, Boolean>(); 

	public PLTFileDownloadProvider() {
	}

	/**
	 * Must run before preDownload for the same application. isAuthorizationRequired reads the map
	 * entry written here, and authorizeRequest needs localApi.
	 */
	public void init(ServletContext context) throws Exception {
		String authorizationRequired = context
				.getInitParameter(USE_AUTHORIZATION);
		
		boolean appAuthorizationRequired = true;
		if (!YFCCommon.isStringVoid(authorizationRequired))
			appAuthorizationRequired = Boolean.valueOf(authorizationRequired)
					.booleanValue();
		
		String applicationId = YFCContextParams.getInstance(context).getConsoleApplicationId();
		
		// The flag is computed per init, so an application whose context has no init parameter
		// records the default of true.
		appAuthorizationMap.put(applicationId, Boolean.valueOf(appAuthorizationRequired));
		
		try {
			// The client is created once per instance, so calling init again does not replace it;
			// the map entry is still rewritten on each call.
			if (localApi == null) {
				localApi = YIFClientFactory.getInstance().getLocalApi();
				cat.debug("Successfully intialized the local api");
			}
		} catch (YIFClientCreationException ex) {
			cat.fatal(G11N.getString("resources/afc",
					"Could not create local client"), ex);
			// The creation failure is rethrown as a ServletException that carries only the
			// original exception's text.
			throw new ServletException(ex.toString());
		}

	}

	/**
	 * Steps run in order: session check, input parsing, key check, then authorization for the
	 * application taken from the session's servlet context. A missing key fails with PLTF012
	 * before any API is called.
	 */
	public void preDownload(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		isRequestValid(request);
		YFCDocument fileDownloadInDoc = getFileDownloadInput(request, response);
		String fileAttKey = fileDownloadInDoc.getDocumentElement()
				.getAttribute("FileAttachmentKey");
		if (YFCCommon.isStringVoid(fileAttKey)) {
			cat.debug(" Cannot download File." + "FileAttachmentKey is not provided ");
			throw new YFCException("PLTF012",
					"FileAttachmentKey is not provided");
		}

		String applicationId = getApplicationId(request);
		if (isAuthorizationRequired(applicationId)) {
			authorizeRequest(request, response, fileAttKey, applicationId);
		} else {
			cat
					.debug(" File download authorization not required. ");
		}
	}

	/**
	 * Returns nothing. It throws PLTF006 when the login check fails, so callers only go on with a
	 * logged-in session.
	 */
	protected void isRequestValid(HttpServletRequest request) {
		if (PLTFileAttachmentUtil2.checkLogin(request) == false) {
			YFCException e = new YFCException("PLTF006", "InvalidSession");
			cat.error(e);
			throw e;
		}

	}

	/**
	 * Reads the application id through the request's existing session; no new session is created.
	 */
	protected String getApplicationId(HttpServletRequest request) {
		return YFCContextParams.getInstance(
				request.getSession(false).getServletContext())
				.getConsoleApplicationId();
	}

	/**
	 * Fails with PLTF002 when the parameter is absent or void. Otherwise it hands the raw string
	 * to the overridable parser below.
	 */
	private YFCDocument getFileDownloadInput(HttpServletRequest request,
			HttpServletResponse response) {
		String fileDownloadInput = PLTFileAttachmentUtil.getParameter(request,
				"FileDownloadInput");
		if (YFCCommon.isStringVoid(fileDownloadInput)) {
			cat.debug("File Download Input is not provided.");
			throw new YFCException("PLTF002", "File Download Input is not provided");
		} 
		YFCDocument fileDownloadInDoc = getFileDownloadInput(fileDownloadInput, request, response); 		
		return fileDownloadInDoc;
	}

	/**
	 * default behavior, can be extended by the handler
	 */
	protected String authorizeRequest(HttpServletRequest request,
			HttpServletResponse response, String fileAttKey, String applicationId)
			throws Exception {
		// Reads the APIName and APIInput request parameters, validates them and calls the API as
		// the session user. It returns the FileName of the returned record whose key matches.
		HttpSession session = request.getSession(false);
		String apiName = PLTFileAttachmentUtil.getParameter(request, "APIName");
		String apiInput = PLTFileAttachmentUtil.getParameter(request,
				"APIInput");

		// Validation runs before the environment is created, so an unregistered API or one without
		// a template is never invoked.
		YFCDocument template = validateDownloadRequest(fileAttKey,applicationId,apiName,apiInput);

		YFSEnvironment env = createEnvironment(localApi, session);
		// The registered template limits the API output. isValidFile reads
		// FileAttachments/FileAttachment with the FileAttachmentKey and FileName attributes, so
		// the template must include them.
		env.setApiTemplate(apiName, template.getDocument());
		Document retDoc = localApi.invoke(env, apiName, getAuthorizeAPIInput(
				apiInput, request, response).getDocument());

		String validFile = isValidFile(retDoc, fileAttKey);
		// A void result covers both no matching record and a match whose FileName is empty. Both
		// fail with YCP0045.
		if (YFCCommon.isStringVoid(validFile)) {
			cat.debug(" File Attachment Key is Incorrect " + fileAttKey);
			throw new YFCException("YCP0045",
			        "File Attachment record does not exist or the user is not authorized to access it");
		}
		return validFile;
	}

	/**
	 * Each failure here throws PLTF003: API name or input missing, API not registered for this
	 * application, or no download template found for the API.
	 */
	private YFCDocument validateDownloadRequest(String fileAttKey, String applicationId,
			String apiName, String apiInput) {
		cat.debug(" authorization is required to download file with file attachment key : "
				+ fileAttKey);
		
		if ((YFCCommon.isStringVoid(apiName)) || (YFCCommon.isStringVoid(apiInput))) {
			cat.debug("API Name or API Input is not provided to authorize File Download");
			throw new YFCException("PLTF003","API Name or API Input is not provided to authorize File Download" );
		} 
		
		/* APIs allowed for authorization has to be registered along with their
		 * templates*/
		if (!isAPIRegisteredForAuthorization(applicationId, apiName)) {
			cat.debug(" API provided for File Download authorization is not registered " + apiName);
			throw new YFCException("PLTF003","" +
					" API provided for File Download authorization is not registered " );
		}
		
		/* fetch template - if we cant find a template for the api, then we should error out.
		 * Otherwise, if we don't pass a template then we would end up getting all columns returned
		 * from the api*/
		YFCDocument template = YCPTemplateManager.getInstance().getFileDownloadAPITemplate(apiName);
		if (YFCObject.isVoid(template)) {
			cat.debug(" Template not found for api authorization ");
			throw new YFCException("PLTF003", "Template not found for File Download API Authorization");
		}
		
		return template;
	}
	
	/**
	 * Looks up the flag that init stored under the same application id.
	 */
	private boolean isAuthorizationRequired(String appCode) {
		return appAuthorizationMap.get(appCode).booleanValue();
	}

	/**
	 * Expects a FileAttachments child under the root. Children with a void key are skipped, and
	 * the first exact, case-sensitive match wins. For example, with searched key K1 and children
	 * keyed K0, "" and K1, it returns the third child's FileName.
	 */
	private String isValidFile(Document outDoc, String inFileAttachmentKey) {
		YFCDocument doc = YFCDocument.getDocumentFor(outDoc);
		YFCElement elem = doc.getDocumentElement();
		YFCElement fileAttachments = elem.getChildElement("FileAttachments");

		if (YFCCommon.isVoid(fileAttachments)) {
			cat.debug(" api didn't return file attachments ");
			return "";
		}

		Iterator<YFCElement> itr = fileAttachments.getChildren("FileAttachment");
		while (itr.hasNext()) {
			YFCElement fileAttachment = itr.next();
			String fileAttachmentKey = fileAttachment
					.getAttribute("FileAttachmentKey");
			if (YFCCommon.isStringVoid(fileAttachmentKey))
				continue;
			if (fileAttachmentKey.equals(inFileAttachmentKey)) {
				return fileAttachment.getAttribute("FileName");
			}
		}
		cat.debug(" no matching file attachment record found for file attachment key : "
				+ inFileAttachmentKey);
		return "";
	}

	private boolean isAPIRegisteredForAuthorization(String applicationId, String apiName) {
		return PLTFileDownloadAPIRegistry.getInstance().isAPIRegistered(applicationId,apiName);

	}

	/**
	 * Falls back to the ycp_who_ProgId session attribute when ProgId is void.
	 */
	private String getProgID(HttpSession session) {
		String prog = (String) session.getAttribute("ProgId");
		if (YFCCommon.isVoid(prog)){
		prog = (String) session
				.getAttribute("ycp_who_ProgId");
		}
		return prog;
	}

	/**
	 * Falls back to the Loginid attribute of the CurrentUser session element when UserId is void.
	 */
	private String getUserID(HttpSession session) {
		String user = (String) session
				.getAttribute("UserId");
		if (YFCCommon.isVoid(user)){
		user = ((YFCElement) session
				.getAttribute("CurrentUser"))
				.getAttribute("Loginid");
		}
		return user;
	}

	/**
	 * Builds a YFSEnvironment XML with userId and progId, and adds tokenId only when the session
	 * holds a UserToken.
	 */
	YFSEnvironment createEnvironment(YIFApi api, HttpSession session)
			throws RemoteException {
		YFCDocument doc = YFCDocument.createDocument("YFSEnvironment");
		YFCElement elem = doc.getDocumentElement();
		String user = getUserID(session);
		elem.setAttribute("userId", user);
		String prog = getProgID(session);
		elem.setAttribute("progId", prog);
		String tokenId = (String) session
				.getAttribute("UserToken");
		boolean hasToken = false;
		if (!YFCCommon.isVoid(tokenId)) {
			elem.setAttribute("tokenId", tokenId);
			hasToken = true;
		}
		YFSEnvironment env = api.createEnvironment(doc
				.getDocument());
		// With no token and a SystemEnv, the environment is marked to ignore the user token.
		if (!hasToken && env instanceof SystemEnv) {
			((SystemEnv) env).setUserTokenIgnored(true);
		}
		return env;
	}
	
	/**
	 * Extension point for subclasses. preDownload and download both parse FileDownloadInput
	 * through it; by default the string is parsed as XML.
	 */
	protected YFCDocument getFileDownloadInput(String xmlStr, HttpServletRequest request,
			HttpServletResponse response){
	    return YFCDocument.getDocumentFor(xmlStr);
	}
	
    /**
     * Extension point for the XML sent to the authorization API; by default the APIInput string is
     * parsed as is.
     */
    protected YFCDocument getAuthorizeAPIInput(String xmlStr, HttpServletRequest request,
            HttpServletResponse response){
	    return YFCDocument.getDocumentFor(xmlStr);
	}

	/**
	 * Repeats neither the login check nor authorization; those happen in preDownload. The context
	 * commits only after the content is written, and it is closed in finally on success or
	 * failure.
	 */
	public void download(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		YCPContext ctx = null;
		try {
			HttpSession session = request.getSession(false);
			YFCDocument fileAttachmentDoc = getFileDownloadInput(request, response);

			String user = getUserID(session);
			String prog = getProgID(session);
			ctx = new YCPContext(user, prog);
			ctx.setTokenID((String) session
					.getAttribute("UserToken"));

			downloadFile(ctx, fileAttachmentDoc, response);
			ctx.commit();
		} finally {
			if (ctx != null) {
				ctx.close();
			}
		}
	}

	private void downloadFile(YFCDBContext ctx, YFCDocument fileAttachmentDoc,
			HttpServletResponse response) throws Exception {
		cat.beginTimer("downloadFile");
		PLTJDBCInputStream is = null;
		YFCElement elem = fileAttachmentDoc.getDocumentElement();
		// Pushes a partition before resolving facts for the attachment entity from the input
		// element's attributes. The partition id is kept so that it can be popped again in
		// finally.
		String partitionId = ctx.getPoolResolver().pushPartition("downloadFile");
		FactResolverFactory.getInstance().getFactResolver().resolveFactsForEntity(
				ctx.getPoolResolver(),
				PLT_File_AttachmentDBHome.getInstance().getEntityName(),
				elem);
		ColonyApiHelper.extractExtraFacts( (YFSContext)ctx,fileAttachmentDoc);
		PLT_File_Attachment fileAttachment = getFileAttachment(ctx, elem);

		// A missing record leaves the key null. The error then carries the input element's
		// attributes.
		String fileAttachmentKey = fileAttachment == null ? null : fileAttachment.getFile_Attachment_Key();
		String fileName = fileAttachment == null ? null : fileAttachment.getFile_Name();		
		if (YFCCommon.isStringVoid(fileAttachmentKey)){
			YFCException ex = new YFCException("YCP0045", "File Attachment record does not exist");
			ex.setAttributes(elem.getAttributes());
			throw ex;
		}
		// Default name when the record has none; for example key ABC gives file_downloaded_ABC.
		if (YFCCommon.isVoid(fileName)){
		    fileName = "file_downloaded_" + fileAttachmentKey;
		}
		// keep quotes and line breaks out of the header value
		fileName = fileName.replaceAll("[\"\\r\\n]", "_");
		
		// The header is set before getOutputStream and before any body bytes are written, so it
		// goes out with the response.
		response.setHeader("Content-Disposition", "attachment; filename=\""
				+ fileName + "\"");
		OutputStream os = response.getOutputStream();
		try {
			is = new PLTJDBCInputStream(ctx, fileAttachmentKey);

			writeToStream(fileAttachmentKey, is, os);
			
		} finally {
			// Closes the database stream and pops the partition whether or not writing succeeded.
			if (is != null) {
				is.close();
			}
			ctx.getPoolResolver().popPartition(partitionId);
			cat.endTimer("downloadFile");
		}
	}

	/**
	 * Copies straight from is to os when no encoder and no scanner property is set, or when no
	 * upload directory is set. Otherwise the file handler built from these properties chooses
	 * between scanning and decoding.
	 */
	protected void writeToStream(String fileAttachmentKey, InputStream is,
			OutputStream os) throws Exception {
		String fileEncoderProp = YFSSystem
				.getProperty("sc.file.upload.encoder");
		String virusScannerProp = YFSSystem
				.getProperty("sc.file.upload.virus.scanner");
		String uploadDir = YFSSystem
				.getProperty("sc.file.upload.dir");
		String quarantineDir = YFSSystem
				.getProperty("sc.file.upload.quarantine.dir");
		PLTFileHandlerObj fileHandler = PLTFileAttachmentUtil
		.initializeFileHandler(uploadDir, quarantineDir, virusScannerProp,
				fileEncoderProp, fileAttachmentKey);		

		// Example: an encoder property and an upload directory set, with no scanner property, take
		// the else branch. With no scanner available and an encoder available, the content is
		// decoded straight from is.
		if ((YFCCommon.isStringVoid(fileEncoderProp) && YFCCommon
				.isStringVoid(virusScannerProp))
				|| YFCCommon.isStringVoid(uploadDir)) {
			PLTFileAttachmentUtil.writeToStream(is, os);
		} else {
			if (fileHandler.isEncoderAvbl())
				fileHandler.setEncoded(true);
			fileHandler
					.setFileAction("download");
			// Scan status "failure" throws PLTF008 with the scanner's message. "skip" decodes or
			// copies the original stream. "success" reads the handler's scanned file instead.
			if (fileHandler.isVirusScannerAvbl()) {
				PLTVirusScanResponse scan = fileHandler.getVirusScannerImpl()
						.scan(is, fileHandler);

				if ("failure".equals(scan
						.getStatusCode())) {
					YFCException exception = new YFCException("PLTF008", scan
							.getStatusMessage());
					cat.error(exception);
					throw exception;
				} else if ("skip".equals(scan
						.getStatusCode())) {
					if (fileHandler.isEncoded()
							&& fileHandler.isEncoderAvbl()) {
						fileHandler.getEncoderImpl().decode(is, os);
						fileHandler.setEncoded(false);
					} else {
						PLTFileAttachmentUtil.writeToStream(is, os);
					}
				} else if ("success".equals(scan
						.getStatusCode())) {
					// A missing scanned file fails with PLTF004. The file stream is closed in
					// finally after it is decoded or copied.
					File scannedFile = fileHandler.getScannedFile();
					if (scannedFile != null && scannedFile.exists()) {
						FileInputStream fileInputStream = new FileInputStream(
								scannedFile);
						try {
							if (fileHandler.isEncoded()
									&& fileHandler.isEncoderAvbl()) {
								fileHandler.getEncoderImpl().decode(
										fileInputStream, os);
								fileHandler.setEncoded(false);
							} else {
								PLTFileAttachmentUtil.writeToStream(fileInputStream,
										os);
							}
						} finally {
							fileInputStream.close();
						}
					} else {
					    throw new YFCException("PLTF004",
					            "File is not found in the Quarantine directory specified after Virus scan");
					}
				}
			} else if (fileHandler.isEncoderAvbl()) {
				fileHandler.getEncoderImpl().decode(is, os);
				fileHandler.setEncoded(false);
			}
		}
	}

	/**
	 * Selects by the key fields in the element's attributes and returns null when no row matches.
	 */
	private PLT_File_Attachment getFileAttachment(YFCDBContext ctx,
			YFCElement fileAttachmentElem) {
		PLT_File_Attachment fileAttachment = PLT_File_AttachmentDBHome
				.getInstance().selectWithKey(ctx, fileAttachmentElem);
		if (fileAttachment == null) {
			cat.debug(" file attachment record not found ");
			return null;
		}
		return fileAttachment;
	}

	/**
	 * Acts only on YFCException. It sets a FileDownloadMsg header of the form "ErrorCode :
	 * ErrorRelatedMoreInfo" and writes the error XML as text/xml.
	 */
	public void sendException(HttpServletRequest request,
			HttpServletResponse response, Exception e) {
		if (e instanceof YFCException) {
			YFCException ex = (YFCException) e;
			String message = ex.getAttribute("ErrorCode") + " : "
					+ ex.getAttribute("ErrorRelatedMoreInfo");
			response.setHeader("FileDownloadMsg", message);
			YFCDocument xml = ex.getXML();
			response.setContentType("text/xml");
			if (YFCObject
					.equals("Errors", xml.getDocumentElement().getNodeName())) {
				// Under an Errors root, each child loses its ErrorRelatedMoreInfo attribute. Each
				// Error child also drops Stack children, and drops attribute children whose Name
				// is void, DBErrorCode, or starts with SQL or sql.
				Iterator<YFCElement> itr = xml.getDocumentElement().getChildren();
				while (itr.hasNext()) {
					YFCElement error = itr.next();
					if (error.hasAttribute("ErrorRelatedMoreInfo"))
						error.removeAttribute("ErrorRelatedMoreInfo");
					if ("Error".equals(error.getNodeName())) {
						Iterator<YFCElement> iterator = error.getChildren();
						while (iterator.hasNext()) {
							YFCElement elem = iterator.next();
							if (elem.getNodeName().equals("Stack")) {
								error.removeChild(elem);
							} else {
								String name = elem.getAttribute("Name");
								if (YFCObject.isVoid(name)
										|| "DBErrorCode".equals(name)
										|| name.startsWith("SQL")
										|| name.startsWith("sql"))
									error.removeChild(elem);
							}
						}
					}
				}
			}
			PLTFileAttachmentUtil.writeXML(response, xml.getDocument());
		}
	}
}
