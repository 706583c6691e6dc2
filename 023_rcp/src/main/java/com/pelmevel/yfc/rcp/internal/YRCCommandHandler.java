/*
 * Sends client commands to the server over URL connections and stores each command's output,
 * status and exception on the API context. callCommand is the entry point. It notifies automation
 * listeners, then queues file uploads, sends a multi-command batch, reads prototype XML files, or
 * makes a single server call. Each server call follows the same order: open a connection, set
 * headers, connect, post XML or form data, read the response (gzip or plain), then sort it by its
 * root element name. An InvalidSession root starts a re-login and then runs callCommand again. An
 * Errors root goes to registered error handlers or an error dialog. Re-login is serialised by a
 * static lock held around YRCAuthenticator.loginLock.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCErrorHandler;
import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCApplication;
import com.pelmevel.yfc.rcp.YRCApplicationContainerUtils;
import com.pelmevel.yfc.rcp.YRCClientPropertiesManager;
import com.pelmevel.yfc.rcp.YRCErrorDialog;
import com.pelmevel.yfc.rcp.YRCFileUploadObject;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXPathUtils;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.automation.YRCAutomationAPIObject;
import com.pelmevel.yfc.rcp.automation.YRCAutomationObject;
import com.pelmevel.yfc.rcp.automation.YRCEventListenerManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.xpath.XPathConstants;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Holds only static members, and the private constructor blocks instances, so every method is
 * called on the class.
 */
public class YRCCommandHandler {

	private YRCCommandHandler() {
	}

	/**
	 * Element name given to each command inside the batch request. It is also matched, ignoring
	 * case, when response children are picked out.
	 */
	static final String COMMAND_TYPE_API = "API";
	/**
	 * Command type that makes updateMultiApiInput write a FlowName attribute instead of Name.
	 */
	private static final String COMMAND_TYPE_SERVICE = "SERVICE";

	/**
	 * Lets one thread at a time enter the re-login block in handleRecreateSession, so concurrent
	 * InvalidSession responses start a single login.
	 */
	private static final ReentrantLock reloginLock = new ReentrantLock();

	/**
	 * A background thread (null display) simply blocks. The UI thread cannot block, because the
	 * lock holder runs reLogin through Display.syncExec, which needs the UI thread to dispatch it.
	 * So the UI thread polls tryLock and pumps events between attempts.
	 */
	private static void acquireReloginLock(Display display) {
		if (display == null) {
			reloginLock.lock();
			return;
		}
		while (!reloginLock.tryLock()) {
			try {
				// Yields when there is nothing to dispatch or the display is gone, so the loop
				// does not spin at full speed. Throwables from event handlers are dropped so
				// polling goes on.
				if (display.isDisposed() || !display.readAndDispatch()) {
					Thread.yield();
				}
			} catch (Throwable e) {

			}
		}
	}

	/**
	 * Dev mode serves outputs from prototype files instead of the server. Any exception is stored
	 * on the context and traced, and the invoke status is left as it is.
	 */
	private static void callMultipleCommands(YRCApiContext ctx) {

		try {
			if (YRCPlatformUI.isDevMode()) {
				handleMultiAPICallForPrototypeMode(ctx);
			} else {
				processMultiAPIContext(ctx);
			}
		} catch (Exception e) {
			ctx.setException(e);
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("Exception occurred in multiCommandCall: ",
						e);
			}
			return;
		}

	}

	private static void processMultiAPIContext(YRCApiContext ctx)
			throws MalformedURLException, IOException, ProtocolException {
		// Traces first, then saves debug templates, then builds the combined request. Template
		// saving reads the same per-command input documents that the batch then embeds.
		traceAPINames(ctx);
		saveInputTemplates(ctx);
		Document inputDoc = createMultiCommandDocument(ctx);
		if (YRCPlatformUI.isTraceEnabled()) {
			YRCPlatformUI.trace("The input to the multi API call is:", inputDoc);
		}

		processMultiAPIContextAndData(ctx, inputDoc);

	}

	/**
	 * The post happens outside the try, so a failure while writing propagates to
	 * callMultipleCommands. A failure while reading or handling the response sets status -1 and
	 * records the exception here.
	 */
	private static void processMultiAPIContextAndData(YRCApiContext ctx,
			Document inputDoc) throws MalformedURLException, IOException,
			ProtocolException {
		URLConnection connection = getConnection(ctx, inputDoc);
		long startTime = System.currentTimeMillis();
		YRCInternalUtils.postData(connection, inputDoc);
		try {
			Document outputDoc = getResponse(connection);

			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("The output of the multi API call is:",
						outputDoc);
			}
			validateAndHandleResponse(outputDoc, ctx, connection);
			long endTime = System.currentTimeMillis();
			YRCPlatformUI.trace("Api call took: " + (endTime - startTime)
					+ " milli seconds.");
		} catch (Exception e) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("Error encountered in multi API call.", e);
			}
			ctx.setInvokeAPIStatus(-1);
			ctx.setException(e);
		}
	}

	/**
	 * Sends the whole batch over the secure connection if any single command is marked secured.
	 * Unlike the single-command overload, this check does not also require HTTPS to be enabled.
	 */
	private static URLConnection getConnection(YRCApiContext ctx,
			Document inputDoc) throws MalformedURLException, IOException,
			ProtocolException {
		URLConnection connection;
		YRCCommand commands[] = YRCCommandHandler.getCommands(ctx);
		boolean isSecureCall = false;
		for (int i = 0; i < commands.length; i++) {
			if (YRCSecurityManager.getInstance().isSecuredCommand(commands[i])) {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI
							.trace("Trying to open secure connection for command : "
									+ commands[i].getCommandName());
				}
				isSecureCall = true;
				break;

			}
		}
		if (isSecureCall) {
			connection = YRCCommandRepository.getSecureConnection();
		} else {
			connection = YRCCommandRepository.getDefaultConnection();
		}
		// Output and input flags, request headers and the SSO token must all be set before
		// connect(), because URLConnection rejects request properties once it is connected.
		connection.setDoOutput(true);
		connection.setDoInput(true);
		setMultiRequestParams(connection, inputDoc, ctx);
		callSSOImpl(connection);
		connection.connect();
		return connection;
	}

	/**
	 * Adds the SSO token to the connection only when one is available. Callers must invoke it
	 * before connecting.
	 */
	public static void callSSOImpl(URLConnection connection) {
		if (YRCSSOAuthManager.isSSOTokenAvailable()) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("Connecting to RCPSSOServlet");
			}
			YRCSSOAuthManager.getAuthenticator().setAuthToken(connection);
		}

	}

	/**
	 * Builds the list as numbered lines, e.g. "0: getOrder", "1: getItems". Nothing is built when
	 * tracing is off.
	 */
	private static void traceAPINames(YRCApiContext ctx) {
		String[] apiNames = ctx.getApiNames();
		if (YRCPlatformUI.isTraceEnabled()) {
			StringBuffer temp = new StringBuffer("Calling multiple commands. ");
			temp.append("Following APIS need to be called: \n");
			for (int i = 0; i < apiNames.length; i++) {
				temp.append(i).append(": ").append(apiNames[i]).append("\n");
			}
			YRCPlatformUI.trace(temp.toString());
		}
	}

	/**
	 * For each API name it tries "<prototypeDir>/<name>.xml" first, then the classpath resource
	 * "/devprototype/<name>.xml". Outputs stay in the same index order as the API names. One
	 * missing file throws, and the whole batch gets no outputs.
	 */
	private static void handleMultiAPICallForPrototypeMode(YRCApiContext ctx) {
		String[] apiNames = ctx.getApiNames();
		Document outDocs[] = new Document[apiNames.length];
		for (int i = 0; i < apiNames.length; i++) {
			String url = YRCPlatformUI.getProtoTypeDir() + "/" + apiNames[i]
					+ ".xml";
			Document outDoc = null;
			try {
				// A failure here only leaves outDoc null, so the classpath fallback below is still
				// tried.
				outDoc = YRCXmlUtils.createFromFileOrUrl(url);
			} catch (Exception e) {
			}
			if (outDoc == null) {
				url = "/devprototype/" + apiNames[i] + ".xml";
				outDoc = YRCXmlUtils.createFromStream(YRCCommandHandler.class
						.getResourceAsStream(url));
			}
			if (outDoc == null) {
				YRCPlatformUI
						.trace("Output xml not found for command: "
								+ apiNames[i] + " in "
								+ YRCPlatformUI.getProtoTypeDir()
								+ " directory");
				YRCPlatformUI
						.trace("Expected format of output xml file name is: <commandname>.xml");
				throw new RuntimeException(
						"Output xml not found for command: " + apiNames[i]
								+ " in " + YRCPlatformUI.getProtoTypeDir()
								+ " directory");
			}
			outDocs[i] = outDoc;

		}
		ctx.setOutputXmls(outDocs);
		ctx.setInvokeAPIStatus(1);
		return;
	}

	/**
	 * Only children named API count. The counter j advances once per API element, so slot j holds
	 * the output of the j-th API element in the response. This relies on the server answering in
	 * request order.
	 */
	private static void validateAndHandleResponse(Document outputDoc,
			YRCApiContext ctx, URLConnection connection) {

		if (!canProcessResponse(outputDoc, ctx, connection)) {
			return;
		}

		Element element = outputDoc.getDocumentElement();
		NodeList commands = element.getChildNodes();
		String[] apiNames = ctx.getApiNames();
		int arraySize = apiNames.length;
		Document[] outputDocuments = new Document[arraySize];
		int j = 0;
		for (int i = 0; i < commands.getLength(); i++) {
			String node = commands.item(i).getNodeName();
			if (YRCCommandHandler.COMMAND_TYPE_API.equalsIgnoreCase(node)) {
				Element command = (Element) commands.item(i);
				Element commandOutputElement = YRCXmlUtils.getChildElement(
						command, "Output");
				// An API element without an Output child, or with an empty Output, yields a null
				// slot, so indices stay aligned with the API names.
				if (commandOutputElement != null) {
					commandOutputElement = YRCXmlUtils
							.getFirstChildElement(commandOutputElement);
					if (commandOutputElement != null) {
						// Serialising and reparsing gives each command output its own Document,
						// detached from the combined response.
						Document commandOutputDocument = YRCXmlUtils
								.createFromString(YRCXmlUtils
										.getString(commandOutputElement));
						outputDocuments[j] = commandOutputDocument;
					} else {
						outputDocuments[j] = null;
					}
				} else {
					outputDocuments[j] = null;
				}
				j++;
			}
		}

		ctx.setInvokeAPIStatus(1);
		ctx.setOutputXmls(outputDocuments);

	}

	/**
	 * Has the additional logic to handle session expiries
	 */
	private static boolean canProcessResponse(Document outputDoc,
			YRCApiContext ctx, URLConnection connection) {
		boolean valid = true;

		// A null response sets status 0 and returns false without going through error handling.
		if (outputDoc == null) {
			YRCPlatformUI.trace("Output Document Null for :"
					+ getCommand(ctx).getCommandAPIName());
			ctx.setInvokeAPIStatus(0);
			ctx.setOutputXml(outputDoc);
			valid = false;
		} else if ("InvalidSession".equals(outputDoc
				.getDocumentElement().getNodeName())) {
			YRCPlatformUI
					.trace("!YRCCommandHandler#canProcessResponse. invalid session. outputXML: "
							+ YRCXmlUtils.getString(outputDoc));
			// The re-login may run callCommand again on this same context, so the outputs may
			// already be filled when this method returns false.
			recreateSession(ctx);
			valid = false;
		}

		else if ("Errors".equals(outputDoc.getDocumentElement().getNodeName())) {
			handleErrors(ctx, outputDoc);
			valid = false;
		}
		YRCPlatformUI
				.trace("!YRCCommandHandler#canProcessResponse handling session");
		// The connection is passed to handleLogin on every branch, including null, InvalidSession
		// and Errors responses.
		YRCHttpContext.handleLogin(connection);

		return valid;
	}

	/**
	 * Entry point for every command call. All exceptions are caught here: status becomes -1, the
	 * exception is stored, and handleErrors may show a connection-failure dialog.
	 */
	static void callCommand(YRCApiContext ctx) {
		try {
			// Failures in listener notification are only traced, so the call itself still goes
			// ahead.
			YRCEventListenerManager.notifyEvent(new YRCAutomationAPIObject(ctx,
					ctx.getBehavior()), 101);
		} catch (Exception e) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace(
						"exception in notifying event : 'API_INPUT_MODIFY'", e);
			}
		}

		try {
			if (YRCPlatformUI.isVoid(ctx)
					|| YRCPlatformUI.isVoid(ctx.getApiNames())) {
				throw new Exception(
						"Invalid API Context has been provided in callCommand.");
			}
			ArrayList<YRCFileUploadObject> files = ctx.getFilesToUpload();
			YRCFileUploadRegistry instance = YRCFileUploadRegistry
					.getInstance();
			// When files are attached, the context is only queued for upload. No API is called and
			// user-exit outputs are left alone.
			if (files != null && files.size() > 0) {
				instance.addToQ(files);
			} else {
				// More than one API name means one batched request. A single name takes the
				// single-command path below.
				if ((!YRCPlatformUI.isVoid(ctx))
						&& (!YRCPlatformUI.isVoid(ctx.getApiNames()))
						&& (ctx.getApiNames().length > 1)) {
					callMultipleCommands(ctx);
				} else {
					// In dev mode a prototype command name, if set, replaces the API name before
					// the prototype file is loaded.
					if (YRCPlatformUI.isDevMode()) {
						if (!YRCPlatformUI.isVoid(ctx.getPrototypeCommand())) {
							ctx.setApiName(ctx.getPrototypeCommand());
						}
						handleAPICallForPrototypeMode(ctx);
					} else {
						// Outside dev mode, the command definition's own prototype flag decides.
						// Example: command A is in prototype mode with prototype command B set.
						// The context is renamed to B. If B is not in prototype mode, B is called
						// on the server.
						YRCCommand command = getCommand(ctx);
						if (command.isPrototypeMode()) {
							// handle prototype mode...
							if (YRCPlatformUI.isVoid(ctx.getPrototypeCommand())) {
								handleAPICallForPrototypeMode(ctx);
							} else {
								ctx.setApiName(ctx.getPrototypeCommand());
								command = getCommand(ctx);
								if (command.isPrototypeMode()) {
									handleAPICallForPrototypeMode(ctx);
								} else {
									getAPIOutputAndProcess(ctx);
								}
							}
						} else {
							getAPIOutputAndProcess(ctx);
						}
					}
				}
				// Runs after every non-upload branch, so user-exit unwrapping sees the outputs
				// from any of them.
				handleUserExitOutputs(ctx);
			}
		} catch (Exception ex) {
			YRCPlatformUI.trace(ex);
			ctx.setInvokeAPIStatus(-1);
			ctx.setException(ex);
			handleErrors(ctx, null);
		}
	}

	/**
	 * Login commands post URL-encoded form data built from the input's root attributes. Every
	 * other command posts the input XML document.
	 */
	private static void getAPIOutputAndProcess(YRCApiContext ctx)
			throws MalformedURLException, IOException, Exception {
		YRCCommand command = YRCCommandHandler.getCommand(ctx);
		saveInputTemplates(ctx);
		YRCPlatformUI.trace("Calling command: " + ctx.getApiName()
				+ ", API: " + command.getCommandAPIName());
		URLConnection connection = getConnection(ctx, command, ctx.getApiName());
		// createSuperDocument returns its argument unchanged, so the context's own input document
		// is posted.
		Document inputXml = createSuperDocument(ctx.getInputXml());
		long startTime = System.currentTimeMillis();
		if ("login".equalsIgnoreCase(ctx.getApiName()) || "supervisorLogin".equalsIgnoreCase(ctx.getApiName())) {
			String postUrl = getUrl(ctx);
			postData(connection, postUrl, false);
		} else {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("The Input xml for the command: "
						+ ctx.getApiName() + ", API:"
						+ command.getCommandAPIName() + " is : ",
						YRCXmlUtils.getString(ctx.getInputXml()));
			}
			YRCInternalUtils.postData(connection, inputXml);
		}
		Document doc = getResponse(connection);
		long endTime = System.currentTimeMillis();
		if (YRCPlatformUI.isTraceEnabled()) {
			YRCPlatformUI.trace("Api call took: " + (endTime - startTime)
					+ " milli seconds.");
			YRCPlatformUI.trace("Processing the Command Output");
			YRCPlatformUI.trace("The Output xml for the command: "
					+ ctx.getApiName() + ", API:"
					+ command.getCommandAPIName() + " is : ", doc);
		}
		processAPIOutput(ctx, ctx.getApiName(), connection, doc);
	}

	/**
	 * Sorts the response by its root element. InvalidSession starts a re-login, Errors goes to the
	 * handlers, and Dummy counts as success with no output. Any other root is success, with the
	 * document stored as output.
	 */
	private static void processAPIOutput(YRCApiContext ctx,
			String commandName, URLConnection connection, Document doc) {
		if (doc != null) {
			// A logout that answers InvalidSession is not re-logged in. It falls through to the
			// final branch and is stored as normal output.
			if ("InvalidSession".equals(doc
					.getDocumentElement().getNodeName())
					&& (!ctx.getApiName().equals("logout"))) {
				recreateSession(ctx);
			} else if ("Errors".equals(doc.getDocumentElement().getNodeName())) {
				handleErrors(ctx, doc);
			}

			else if ("Dummy".equals(doc.getDocumentElement().getNodeName())) {
				ctx.setInvokeAPIStatus(1);
				ctx.setOutputXml(null);
			} else {
				if ("login".equalsIgnoreCase(commandName)) {
					// When HTTPS is required but the login answer came over a plain connection,
					// the user is asked to confirm. Refusing records an AbortInsecureConnection
					// exception and status -1, and no output is stored.
					if (YRCUIContext.isHttpsEnabled()
							&& !(connection instanceof HttpsURLConnection)) {
						boolean proceed = YRCPlatformUI
								.getConfirmation(
										"yrc_InsecureConnectionWarningTitle",
										"yrc_InsecureConnectionWarningMessage");
						if (!proceed) {
							ctx.setException(new Exception(
									"AbortInsecureConnection"));
							ctx.setInvokeAPIStatus(-1);
							return;
						}
					}
					YRCUIContext.handleHttpLogin(connection);
				} else if (YRCSSOAuthManager.isSSOTokenAvailable()) {
					YRCUIContext.handleHttpLogin(connection);
				}
				ctx.setInvokeAPIStatus(1);
				ctx.setOutputXml(doc);
			}
		} else {
			YRCPlatformUI.trace("Output Document Null for command: "
					+ ctx.getApiName() + ", and API: "
					+ getCommand(ctx).getCommandAPIName());
			ctx.setInvokeAPIStatus(0);
			ctx.setOutputXml(doc);
			handleErrors(ctx, doc);
		}
	}

	/**
	 * Reads the ErrorCode of the Error under the Errors root and looks up a handler registered for
	 * that code. A handler that is found takes over, and no dialog is shown even if it throws.
	 * With a null document or no handler, a dialog appears only when the context asks for errors
	 * to be shown. Status always ends at -1.
	 */
	private static void handleErrors(YRCApiContext ctx, Document doc) {
		IYRCErrorHandler errorHandler = null;
		try {
			if (doc != null) {
				Element finalElem = doc.getDocumentElement();

				String errorCode = (String) YRCXPathUtils.evaluate(finalElem,
						"/Errors/Error/@ErrorCode", XPathConstants.STRING);

				errorHandler = YRCErrorExtnPointReader
						.getErrorHandlers(errorCode);
				if (errorHandler != null) {

					errorHandler.handleError(errorCode,
							finalElem.getOwnerDocument(), ctx);
				}
			}
		} catch (Exception e) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace(e);
			}
		}
		if (ctx.isShowError() && errorHandler == null)
			showExceptionDialog(ctx, doc);
		ctx.setInvokeAPIStatus(-1);
		ctx.setOutputXml(doc);
	}

	/**
	 * Commands with neither an absolute nor a relative URL use the repository's shared connection.
	 * It is secure only when the command is secured and HTTPS is enabled. Other commands get a
	 * connection built from their own URL.
	 */
	private static URLConnection getConnection(YRCApiContext ctx,
			YRCCommand command, String commandName)
					throws MalformedURLException, IOException {
		URLConnection connection;
		if (YRCPlatformUI.isVoid(command.getCommandURL())
				&& YRCPlatformUI.isVoid(command.getCommandRelativeURL())) {
			if (isSecuredCommand(command)) {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI
					.trace("Trying to open secure connection for command : "
							+ command.getCommandName());
				}
				connection = YRCCommandRepository.getSecureConnection();
			} else {
				connection = YRCCommandRepository.getDefaultConnection();
			}
		} else {
			// A null return from getConnectionFromCommandURL surfaces as an exception on the next
			// call, which callCommand turns into status -1.
			connection = getConnectionFromCommandURL(ctx, command);
		}
		connection.setDoOutput(true);
		connection.setDoInput(true);
		setRequestParams(connection, command, ctx);
		callSSOImpl(connection);
		connection.connect();
		return connection;
	}

	private static boolean isSecuredCommand(YRCCommand command) {
		return YRCSecurityManager.getInstance().isSecuredCommand(command)
				&& YRCUIContext.isHttpsEnabled();
	}

	/**
	 * The lookup key is the form id joined directly to the command name, e.g. "F1" + "getOrder"
	 * gives "F1getOrder". A void form id gives just "getOrder". An unknown key throws.
	 */
	public static YRCCommand getCommand(YRCApiContext ctx) {
		String commandName = ctx.getApiName();
		String formId = ctx.getFormId();
		if (YRCPlatformUI.isVoid(formId)) {
			formId = "";
		}
		YRCCommand command = YRCCommandRepository.getCommand(formId
				+ commandName);
		if (command == null) {
			throw new RuntimeException("Command " + commandName
					+ " not defined in commands file");
		}
		return command;
	}

	/**
	 * Resolves each API name in order with the same form-id key as getCommand. It throws on the
	 * first undefined name, and an empty name list gives an empty array.
	 */
	public static YRCCommand[] getCommands(YRCApiContext ctx) {
		String commandNames[] = ctx.getApiNames();
		String formId = ctx.getFormId();
		if (YRCPlatformUI.isVoid(formId)) {
			formId = "";
		}
		ArrayList retList = new ArrayList();
		for (int i = 0; i < commandNames.length; i++) {
			YRCCommand command = YRCCommandRepository.getCommand(formId + commandNames[i]);
			if (command == null) {
				throw new RuntimeException("Command " + commandNames[i]
						+ " not defined in commands file for formId: " + formId);
			}
			retList.add(command);
		}
		YRCCommand commands[] = new YRCCommand[0];
		return (YRCCommand[]) retList.toArray(commands);
	}

	/**
	 * Loads one prototype output, looking in the same two places as the batch version. When
	 * pagination is on, the page number is the text after the last underscore, e.g. "getOrders_3"
	 * gives page "3". It is added to the error message, and both branches throw.
	 */
	private static void handleAPICallForPrototypeMode(YRCApiContext ctx) {
		String apiName = ctx.getApiName();
		String commandName = apiName;
		String url = YRCPlatformUI.getProtoTypeDir() + "/" + commandName
				+ ".xml";
		Document outDoc = null;
		try {
			outDoc = YRCXmlUtils.createFromFileOrUrl(url);
		} catch (Exception e) {
		}
		if (outDoc == null) {
			url = "/devprototype/" + commandName + ".xml";
			outDoc = YRCXmlUtils.createFromStream(YRCCommandHandler.class
					.getResourceAsStream(url));
		}
		if (outDoc == null) {
			StringBuffer strbuff = new StringBuffer(
					"Output xml not found for command: ");
			strbuff.append(commandName).append(" in ")
					.append(YRCPlatformUI.getProtoTypeDir())
					.append(" directory");
			if (ctx.isPaginationRequired()) {
				String pageno = apiName.substring(apiName.lastIndexOf('_') + 1);
				strbuff.append(" for Page no: ").append(pageno);
				throw new RuntimeException(strbuff.toString());
			} else {
				throw new RuntimeException(strbuff.toString());
			}
		}
		ctx.setOutputXml(outDoc);
		ctx.setInvokeAPIStatus(1);
		return;
	}

	/**
	 * True for a null command, a command with no URL, or a command whose URL equals the configured
	 * default URL name.
	 */
	private static boolean isCommandAssociatedWithDefaultURL(YRCCommand command) {
		return YRCPlatformUI.isVoid(command) || YRCPlatformUI.isVoid(command.getCommandURL())
				|| YRCPlatformUI.equals(YRCConfigManager.getDefaultUrlName(), command.getCommandURL());
	}

	private static URLConnection getConnectionFromCommandURL(YRCApiContext ctx,
			YRCCommand command) {
		URLConnection connection = null;
		try {
			String url;
			String relativeUrl = command.getCommandRelativeURL();
			if (!YRCPlatformUI.isVoid(relativeUrl)) {
				boolean isValidUrl = isValidCommandUrl(relativeUrl);
				if (!isValidUrl) {
					Exception ex = new Exception(
							"Invalid url specified in command url.");
					if (YRCPlatformUI.isTraceEnabled()) {
						YRCPlatformUI
								.trace("Invalid command url: "
										+ relativeUrl
										+ ". Command name: "
										+ command.getCommandName(),
										ex);
					}
					return null;
				}
				String completeUrl = YRCUIContext.getCompleteDefaultURL();
				completeUrl = completeUrl.replaceAll("RcpServlet", relativeUrl);
				if (isSecuredCommand(command) && !completeUrl.startsWith("https")) {
					completeUrl = completeUrl.replaceAll("http", "https");
				}
				return YRCCommandRepository.getConnection(completeUrl);
			} else {
				url = YRCUIContext.getCommandURL(command);
				if (!url.startsWith("http")) {
					return connection;
				}
				if (url.startsWith("https") && YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI
							.trace("Trying to open secure connection for command : "
									+ command.getCommandName());
				}

				connection = YRCCommandRepository.getConnection(url);
			}
		} catch (MalformedURLException e) {
			YRCPlatformUI.trace(e);
		} catch (IOException e) {
			YRCPlatformUI.trace(e);
		}
		return connection;
	}

	private static boolean isValidCommandUrl(String url) {
		// Url cannot contain '..'
		if (url.contains("..")) {
			return false;
		}

		return true;
	}

	/**
	 * Joins each root attribute of the input as name=encoded value, separated by "&", in
	 * NamedNodeMap order. Example: <Login LoginID="u" Password="p"/> starts
	 * "LoginID=u&Password=p". Fixed parameters then follow, each starting with "&", so a root with
	 * no attributes gives a body that begins with "&".
	 */
	private static String getUrl(YRCApiContext ctx) {
		StringBuilder url = new StringBuilder();
		Document inputDoc = ctx.getInputXml();
		Element element = inputDoc.getDocumentElement();
		NamedNodeMap map = element.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			url.append(map.item(i).getNodeName()).append("=")
			.append(YRCInternalUtils.urlEncode(map.item(i).getNodeValue()));
			if (i < (map.getLength() - 1)) {
				url.append("&");
			}
		}

		// append Application Name also
		url.append("&").append("ApplicationName").append("=")
		.append(YRCInternalUtils.urlEncode(YRCUIInitializer.getInstance().getApplicationId()));
		url.append("&"+"com.pelmevel.rcp.callingmodule=YRCUI");
		url.append("&"+"com.pelmevel.rcp.redirect=");
		url.append("&").append("YRCUseConsoleResources").append("=")
		.append(YRCInternalUtils.isUsingConsoleResources() ? "Y" : "N");

		// A user element exists only after an earlier login, so the previous login id is sent on
		// re-login.
		if (YRCUser.getUserElement() != null) {
			url.append("&yrc-relogin-userid")
			.append("=")
			.append(YRCInternalUtils.urlEncode(YRCUser.getUserElement().getAttribute("Loginid")));
		}

		// The supervisor flag is sent only when its user data is exactly "Y".
		if (!YRCPlatformUI.isVoid(ctx.getUserData("IsSupervisor"))) {
			String isSupervisor = (String) ctx.getUserData("IsSupervisor");

			if (!YRCPlatformUI.isVoid(isSupervisor)
					&& YRCPlatformUI.equals("Y", isSupervisor)) {
				url.append("&").append("com.pelmevel.rcp.isSupervisor")
				.append("=")
				.append(YRCInternalUtils.urlEncode(isSupervisor));
			}
		}			

		return url.toString();
	}

	private static Document createSuperDocument(Document doc) {
		return doc;
	}

	/**
	 * On any failure the exception is printed and traced. The document returned may then be null
	 * or a partly filled MultiApi document.
	 */
	private static Document createMultiCommandDocument(YRCApiContext ctx) {
		Document inputDoc = null;

		try {

			String[] apiNames = ctx.getApiNames();
			String formId = ctx.getFormId();
			if (YRCPlatformUI.isVoid(formId)) {
				formId = "";
			}
			Document[] inputXmls = ctx.getInputXmls();
			inputDoc = YRCXmlUtils.createFromString("<MultiApi/>");
			updateMultiApiInput(inputDoc, apiNames, formId, inputXmls);

		} catch (Exception e) {
			e.printStackTrace();
			YRCPlatformUI.trace(e);

		}
		return inputDoc;
	}

	/**
	 * Adds one API child per name, in request order, each carrying the command's routing
	 * attributes and an Input child with the command's input root imported. A null input is
	 * replaced by a <Dummy/> document in the inputXmls array passed in.
	 */
	private static void updateMultiApiInput(Document inputDoc,
			String[] apiNames, String formId, Document[] inputXmls) {
		for (int i = 0; i < apiNames.length; i++) {
			Element element = YRCXmlUtils.createChild(
					inputDoc.getDocumentElement(),
					YRCCommandHandler.COMMAND_TYPE_API);
			YRCCommand command = YRCCommandRepository.getCommand(formId
					+ apiNames[i]);
			if (command == null) {
				throw new RuntimeException("Command " + apiNames[i]
						+ " is not defined in commands file.");
			}
			element.setAttribute("com.pelmevel.rcp.yrc-actionname",
					command.getCommandName());
			if (YRCCommandHandler.COMMAND_TYPE_SERVICE.equals(command
					.getCommandType())) {
				element.setAttribute("FlowName", command.getCommandAPIName());
			}

			else {
				element.setAttribute("Name",
						command.getCommandAPIName());
			}
			element.setAttribute("com.pelmevel.rcp.yrc-apiname",
					command.getCommandAPIName());
			element.setAttribute("com.pelmevel.rcp.yrc-ui", "Y");
			element.setAttribute("com.pelmevel.rcp.yrc-commandtype",
					command.getCommandType());
			element.setAttribute(
					"com.pelmevel.rcp.yrc-outputtemplatename",
					command.getCommandOutputTemplate());
			element.setAttribute("com.pelmevel.rcp.plugin_id",
					command.getPluginId());
			element.setAttribute("com.pelmevel.rcp.form_id", command.getFormId());
			element.setAttribute("com.pelmevel.rcp.yrc-version",
					command.getVersion());
			Element inputElement = YRCXmlUtils.createChild(element,
					"Input");
			if (inputXmls[i] == null) {
				inputXmls[i] = YRCXmlUtils.createFromString("<Dummy/>");
			}
			YRCXmlUtils.importElement(inputElement, inputXmls[i]
					.getDocumentElement());
		}
	}

	/**
	 * Checks run in this order: a cancelled login refuses, and a login in progress accepts. A
	 * missing context refuses, and a missing or zero start time accepts. A request that started
	 * before the last login refuses. Example: start 1000 and last login 1500 gives false, since a
	 * newer login already followed it. A value that is not a Long stays 0 and accepts.
	 */
	public static boolean doesContextNeedProcesssing(YRCApiContext ctx) {
		if (YRCAuthenticator.isLoginCancelled()) {
			return false;
		}
		if (YRCAuthenticator.isLoginInProgress()) {
			return true;
		}
		if (ctx == null) {
			return false;
		}
		Object start = ctx.getUserData("yrcCommandStartCallTime");
		if (start == null) {
			return true;
		}
		long startTime = 0;
		try {
			startTime = ((Long) start).longValue();
		} catch (RuntimeException e) {

		}
		if (startTime == 0) {
			return true;
		}
		if (startTime < YRCAuthenticator.getLastLoggedInTime()) {
			return false;
		}
		return true;

	}

	/**
	 * Re-login runs only if the context still needs it. The command is then re-run whenever the
	 * user is logged in, including when another thread did the login. The re-run may meet
	 * InvalidSession again and come back here.
	 */
	static void recreateSession(final YRCApiContext ctx) {
		boolean needsProcessing = doesContextNeedProcesssing(ctx);
		if (needsProcessing) {
			YRCAuthenticator.setLoggedIn(false);
			handleRecreateSession(ctx);
		}
		if (YRCAuthenticator.isLoggedIn()) {
			ctx.setException(null);
			ctx.setInvokeAPIStatus(0);
			ctx.setOutputXml(null);
			callCommand(ctx);
		}

	}

	/**
	 * On the UI thread it first waits, pumping events, for any login already in progress to finish
	 * or be cancelled. Then it takes the re-login lock and the authenticator monitor, and logs in
	 * only if nobody has done so meanwhile.
	 */
	private static void handleRecreateSession(final YRCApiContext ctx) {
		if (Display.getCurrent() != null) {
			YRCPlatformUI.trace("Current thread");
			Display display = Display.getCurrent();
			if (YRCAuthenticator.isLoginInProgress()) {
				YRCPlatformUI.trace("About to start while loop");
				while (YRCAuthenticator.isLoginInProgress()
						&& !YRCAuthenticator.isLoginCancelled()
						&& !display.isDisposed()) {
					try {
						if (!display.readAndDispatch()) {
							display.sleep();
						}
					}
					catch (Throwable e) {

					}

				}
				YRCPlatformUI.trace("Current thread: Outside while");

			}
		} else {
			YRCPlatformUI.trace("Background thread");
		}
		acquireReloginLock(Display.getCurrent());
		try {
			synchronized (YRCAuthenticator.loginLock) {
				YRCPlatformUI.trace("Lock acquired: "
						+ Thread.currentThread().getName());
				if (!YRCAuthenticator.isLoggedIn()
						&& !YRCAuthenticator.isLoginCancelled()) {
					// Set before syncExec, so UI-thread callers arriving later wait in the event
					// loop above instead of starting a second login.
					YRCAuthenticator.setLoginInProgress(true);
					YRCPlatformUI.trace("Not logged in.");
					// syncExec runs reLogin on the UI thread and blocks this thread until it
					// returns, while both locks are still held.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							YRCPlatformUI.trace("Trying to login.");
							YRCAuthenticator.reLogin(ctx);
						}
					});

				}

			}
		} finally {
			// Released in finally, so a failing re-login does not leave other threads stuck in
			// acquireReloginLock.
			reloginLock.unlock();
		}
	}

	/**
	 * While application start-up is still joining, the error is only traced. Otherwise the dialog
	 * opens on the UI thread through syncExec when the workbench is running, or directly when it
	 * is not.
	 */
	private static void showExceptionDialog(final YRCApiContext ctx,
			final Document errorDoc) {
		YRCPlatformUI.trace("Backend Exception occured during callCommand.");
		if (YRCApplication.getInstance()
				.isAppInitJoinInProgress()) {
			YRCPlatformUI.trace(errorDoc);
			return;
		}
		if (PlatformUI.isWorkbenchRunning()) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					openExceptionDialog(ctx, errorDoc);
				}
			});
		} else {
			openExceptionDialog(ctx, errorDoc);
		}
	}

	/**
	 * A stored FileNotFoundException and any other stored exception get different message keys.
	 * Only when there is no exception does a server Errors document with child nodes open a
	 * blocking error dialog. An Errors root with no children shows nothing.
	 */
	private static void openExceptionDialog(final YRCApiContext ctx,
			final Document errorDoc) {
		if (ctx.getException() instanceof FileNotFoundException) {
			YRCPlatformUI
			.trace("\nConnection Failed. Error while calling command: "
					+ ctx.getApiName());
			YRCPlatformUI.showError("YRCFileNotFoundTitle",
					"YRCFileNotFoundMessage", "");
		} else if (ctx.getException() != null) {
			YRCPlatformUI
			.trace("\nConnection Failed. Error while calling command: "
					+ ctx.getApiName());
			YRCPlatformUI.showError("YRCConnectionFailedTitle",
					"YRCConnectionFailedMessage", "");
		} else if (errorDoc != null && errorDoc.getDocumentElement().hasChildNodes()) {
			YRCErrorDialog errorDialog = new YRCErrorDialog(errorDoc);
			errorDialog.setBlockOnOpen(true);
			errorDialog.open();
		}
	}

	/**
	 * Writes the string as UTF-8 to the request body and closes the writer. A null string writes
	 * nothing. Any failure is traced and rethrown unchecked, which callCommand catches.
	 */
	private static void postData(URLConnection connection, String postData,
			boolean compress) {
		try {
			if (postData != null) {
				Writer out = null;
				out = new OutputStreamWriter(connection.getOutputStream(),
						"UTF-8");
				out.write(postData);
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			YRCPlatformUI.trace(e);
			throw new RuntimeException("Exception in postData: ", e);
		}
	}

	/**
	 * Sets the headers shared by single and batch calls. Client properties are copied first, so
	 * any fixed header set later under the same name replaces the client value.
	 */
	private static void setCommonRequestParams(URLConnection connection,
			YRCApiContext ctx) throws ProtocolException {
		connection.setRequestProperty("yrc_post_data", "y");

		// Automation listeners receive the connection and context before the remaining headers are
		// set.
		if (YRCEventListenerManager.isAutomationMode()) {
			// notify the event.
			YRCAutomationObject aObj = new YRCAutomationObject();
			aObj.map.put("connection", connection);
			aObj.map.put("YRCApiContext", ctx);
			YRCEventListenerManager.notifyEvent(aObj, 12);
		}

		Map clientPropertiesMap = YRCClientPropertiesManager
				.getClientProperties();
		Iterator iterator = clientPropertiesMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			connection.setRequestProperty(key,
					(String) clientPropertiesMap.get(key));
		}
		// This start time is what doesContextNeedProcesssing compares against the last login time.
		ctx.setUserData("yrcCommandStartCallTime", System.currentTimeMillis());
		connection.setRequestProperty("com.pelmevel.rcp.yrc-iscompressed",
				YRCUIContext.getCompressionEnabled());
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("com.pelmevel.rcp.callingmodule", "YRCUI");

		if (YRCInternalUtils.isSsoMode()) {
			connection.setRequestProperty("yrcssomode",
					YRCInternalUtils.isSsoMode() + "");
		}

		connection.setRequestProperty("ApplicationName", YRCUIInitializer
				.getInstance().getApplicationId());

		if (YRCInternalUtils.disableAppDownstreamCompression()) {
			connection.setRequestProperty(
					"com.pelmevel.rcp.yrc-dontcompressoutput", "Y");
		}
		if (connection instanceof HttpURLConnection) {
			((HttpURLConnection) connection).setRequestMethod("POST");
		}

		// Advertises gzip, and getResponse unwraps the body when the server answers with gzip
		// encoding.
		connection.setRequestProperty("ACCEPT-ENCODING", "gzip");
		if (!YRCPlatformUI.isVoid(YRCUIContext.getUserId())) {

			connection.setRequestProperty("yrc-loginid",
					YRCUIContext.getUserId());
		}
	}

	/**
	 * Batch calls get the common headers plus a marker header, and are always passed to
	 * setupURLConnection.
	 */
	private static void setMultiRequestParams(URLConnection connection,
			Document inputDoc, YRCApiContext ctx) throws ProtocolException {
		setCommonRequestParams(connection, ctx);
		connection.setRequestProperty("com.pelmevel.rcp.yrc-multiplecommandcall",
				"Yes");
		YRCHttpContext.setupURLConnection(connection);
	}

	/**
	 * Adds single-command headers on top of the common ones.
	 */
	private static void setRequestParams(URLConnection connection,
			YRCCommand command, YRCApiContext ctx) throws ProtocolException {
		setCommonRequestParams(connection, ctx);
		connection.setRequestProperty("com.pelmevel.rcp.yrc-actionname",
				command.getCommandName());
		connection.setRequestProperty("com.pelmevel.rcp.yrc-apiname",
				command.getCommandAPIName());
		connection.setRequestProperty("com.pelmevel.rcp.yrc-ui", "Y");
		// For a shared getPage command with no form id, `command` is replaced by the original
		// paginated command. Every header after this point, plus the compression and default-URL
		// checks, then uses that command.
		if (("getPage".equals(command.getCommandAPIName()))
				&& YRCPlatformUI.isVoid(command.getFormId())) {
			command = getCommandForPagination(ctx);
			connection.setRequestProperty("yrc-getpage-commandname",
					command.getCommandName());
			connection.setRequestProperty("yrc-getpage-commandapiname",
					command.getCommandAPIName());
		}
		connection.setRequestProperty("com.pelmevel.rcp.plugin_id",
				command.getPluginId());
		connection.setRequestProperty("com.pelmevel.rcp.form_id",
				command.getFormId());
		connection.setRequestProperty("com.pelmevel.rcp.yrc-commandtype",
				command.getCommandType());
		if (!YRCPlatformUI.isVoid(command.getCommandOutputTemplate()))
			connection.setRequestProperty(
					"com.pelmevel.rcp.yrc-outputtemplatename",
					command.getCommandOutputTemplate());
		connection.setRequestProperty("ModuleCode", YRCUIInitializer
				.getInstance().getModuleId());
		if (!YRCPlatformUI.isVoid(YRCPlatformUI.getUserId())) {
			connection.setRequestProperty("com.pelmevel.rcp.yrc-loginid",
					YRCPlatformUI.getUserId());
		}
		if (!YRCPlatformUI.isVoid(YRCSupervisorTransactionHandler.getUserId())) {
			connection.setRequestProperty("yrc-supervisorloginid",
					YRCSupervisorTransactionHandler.getUserId());
		}
		if (!YRCPlatformUI.isVoid(command.getVersion())) {
			connection.setRequestProperty("com.pelmevel.rcp.yrc-version",
					command.getVersion());
		}

		// Overwrites the compression header from setCommonRequestParams with the per-command
		// value.
		setCompressionEnabledOnConnection(connection, command);
		// Login and commands with their own URL skip setupURLConnection.
		if (!"login".equalsIgnoreCase(command.getCommandName())
				&&isCommandAssociatedWithDefaultURL(command)
				) {
			YRCHttpContext.setupURLConnection(connection);
		}
	}

	/**
	 * api is getPage(commandapiname) Command name is the main api. for eg: for
	 * orderlines api command name is orderlines
	 * 
	 * command may be null, but formid will be given (only if the main api has
	 * form id). so in that case using original api name from behaviour and
	 * formid we can get the main command object.
	 */
	private static YRCCommand getCommandForPagination(YRCApiContext ctx) {
		// Only a null form id throws. An empty string is accepted and yields a lookup key of just
		// the command name.
		String formId = (String) ctx.getUserData("yrcInternalFormid");
		String commandName = ctx.getBehavior()
				.getPaginationData().getOriginalApiName();

		if (null == formId) {
			throw new RuntimeException(
					"formId is not set for rcp pagination api");
		}

		if (YRCPlatformUI.isVoid(commandName)) {
			throw new RuntimeException(
					"command name is null for rcp pagination api");
		}
		YRCCommand command = YRCCommandRepository.getCommand(formId
				+ commandName);
		if (command == null) {
			throw new RuntimeException("Command " + commandName
					+ " not defined in commands file");
		}
		return command;
	}

	/**
	 * Uses the per-command compression setting, or the global one when the command has no name.
	 */
	private static void setCompressionEnabledOnConnection(URLConnection con,
			YRCCommand command) {
		String fullCompression = YRCPlatformUI.isVoid(command.getCommandName()) ? YRCUIContext
				.getCompressionEnabled() : YRCUIContext
				.getCompressionEnabled(command);
		con.setRequestProperty(
				"com.pelmevel.rcp.yrc-iscompressed",
				fullCompression);

	}

	/**
	 * The body is gunzipped when Content-Encoding is gzip, and buffered otherwise. The stream is
	 * closed only after the parse succeeds.
	 */
	private static Document getResponse(URLConnection connection)
			throws Exception {
		InputStream in = null;

		String contentEncoding = connection.getContentEncoding();
		if (!YRCPlatformUI.isVoid(contentEncoding)
				&& "gzip"
				.equalsIgnoreCase(contentEncoding)) {
			in = new GZIPInputStream(connection.getInputStream());
		} else {
			in = new BufferedInputStream(connection.getInputStream());
		}
		Document doc = YRCXmlUtils.createFromStream(in);
		in.close();
		return doc;
	}

	/**
	 * Runs only when the context asks for user-exit wrappers to be removed. Each "invokeUE" output
	 * is unwrapped in place at the same index as its API name.
	 */
	private static void handleUserExitOutputs(YRCApiContext ctx) {
		Document newDoc = null;
		if (!ctx.isRemoveUEOutputWrapper()) {
			return;
		}
		Document[] outputDocs = ctx.getOutputXmls();
		if (outputDocs == null || outputDocs.length == 0) {
			return;
		}
		String apiName = "";
		Document outputDoc = null;
		for (int i = 0; i < ctx.getApiNames().length; i++) {
			apiName = ctx.getApiNames()[i];
			if ("invokeUE".equals(apiName)) {
				outputDoc = outputDocs[i];
				newDoc = removeUEOutputWrapper(outputDoc);
				outputDocs[i] = newDoc;
			}
		}
		return;
	}

	/**
	 * "XMLData" is looked up as a child of the root, and its first element child becomes a new
	 * document. Example: <Out><XMLData><Order/></XMLData></Out> gives a document rooted at Order.
	 * Any other shape returns the input unchanged.
	 */
	private static Document removeUEOutputWrapper(Document outputDoc) {
		Document newDoc;
		if (outputDoc == null) {
			return null;
		}
		Element elem = (Element) YRCXPathUtils.evaluate(outputDoc
				.getDocumentElement(), "XMLData", XPathConstants.NODE);
		if (elem != null) {
			elem = YRCXmlUtils.getFirstChildElement(elem);
			if (elem != null) {
				newDoc = YRCXmlUtils.getCopy(elem).getOwnerDocument();
			} else {
				YRCPlatformUI
				.trace("Output of calling a UE is not in an expected format.");
				return outputDoc;
			}
		} else {
			return outputDoc;
		}
		return newDoc;
	}

	/**
	 * Runs only in dev-debug mode and only for contexts with a form id. It saves a template for
	 * every command whose input document is not null.
	 */
	private static void saveInputTemplates(YRCApiContext ctx) {
		if (!YRCInternalUtils.isDevDebugMode()) {
			return;
		}
		String formId = ctx.getFormId();
		if (YRCPlatformUI.isVoid(formId)) {
			return;
		}
		YRCCommand command = null;
		for (int i = 0; i < ctx.getApiNames().length; i++) {
			if (ctx.getInputXmls()[i] != null) {
				command = YRCCommandRepository.getCommand(formId
						+ ctx.getApiNames()[i]);
				saveInputTemplate(command.getCommandName(), command
						.getPluginId(), formId, ctx.getInputXmls()[i]);
			}
		}

	}

	/**
	 * Path example: "<home>/<container>/template/<plugin>/<form>/namespaces/getOrder_input.xml",
	 * with Windows separators turned into "/". Parent folders are created first, attribute values
	 * are blanked before writing, and write failures are ignored.
	 */
	private static void saveInputTemplate(String commandName, String pluginId,
			String formId, Document document) {
		String userHome = System.getProperty("user.home");
		userHome = userHome.replace(File.separatorChar, '/');

		String fileName = userHome + "/"
				+ YRCApplicationContainerUtils.getContainerID() + "/"
				+ "template" + "/" + pluginId + "/" + formId + "/"
				+ "namespaces" + "/" + commandName + "_input.xml";
		File file = new File(fileName);
		file.getParentFile().mkdirs();

		// the saved template gets blank attribute values
		Element element = YRCXmlUtils
		.getElementWithEmptyAttributeValues(document.getDocumentElement());
		try {
			YRCXmlUtils.write2File(element, fileName);
		} catch (Exception ex) {

		}

	}

}
