package com.pelmevel.ycp.rcp.backend;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.ui.backend.YFSUILoginManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The rich client's servlet (<code>/RcpServlet</code>). The client posts one command a request:
 * the command in the headers (<code>com.pelmevel.rcp.yrc-actionname</code>, <code>-apiname</code>,
 * <code>-commandtype</code>, ...) and its input XML in the form field <code>yrc_input_xml</code> or
 * the body; several commands at once as a <code>MultiApi</code> document of <code>API</code>
 * elements (header <code>com.pelmevel.rcp.yrc-multiplecommandcall</code>). The login command posts
 * the form fields UserId and Password. The answer is the output XML (gzipped when the client asks),
 * <code>Errors</code> with the header YRC-HasError, or <code>InvalidSession</code> when the session
 * is gone, upon which the client logs in again.
 */
public class YRCServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final YFCLogCategory cat = YFCLogCategory.instance(YRCServlet.class);

	/** Servlet-wide switch (init parameter yrc-dontcompressoutput): no answer is gzipped. */
	static boolean dontCompressOutput = false;

	private static final String HDR_COMPRESSED = "com.pelmevel.rcp.yrc-iscompressed";
	private static final String HDR_DONT_COMPRESS = "com.pelmevel.rcp.yrc-dontcompressoutput";
	private static final String HDR_MULTIPLE_COMMANDS = "com.pelmevel.rcp.yrc-multiplecommandcall";
	private static final String ATTR_LOGIN_EXCEPTION = "yrcloginException";
	private static final String ATTR_LOGIN_ERROR_KEY = "yrcLoginErrorMessageKey";

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// This only ever turns the static switch on. Since it is shared, a later init without the
		// parameter leaves it on.
		if (YRCServletUtils.getBoolean(config.getInitParameter("yrc-dontcompressoutput"))) {
			dontCompressOutput = true;
		}
		YRCServletUtils.addValidationRules(config.getServletContext());
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doService(req, res);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doService(req, res);
	}

	private void doService(HttpServletRequest req, HttpServletResponse res) {
		// Gzipped only when the client sends the compressed header and does not also send the
		// don't-compress header.
		boolean compressed = YRCServletUtils.getBoolean(req.getHeader(HDR_COMPRESSED))
				&& !YRCServletUtils.getBoolean(req.getHeader(HDR_DONT_COMPRESS));
		YRCContext ctx = new YRCContext(req, res, compressed);
		String action = req.getHeader(YRCCommand.HDR_ACTION_NAME);
		try {
			// Login runs before the session check, since there is no session yet.
			if ("login".equalsIgnoreCase(action)) {
				YFCDocument loginDoc = handleLogin(req, res);
				YRCServletUtils.sendResponseXml(res, loginDoc, isErrors(loginDoc), compressed);
				return;
			}
			// The session is checked before the input is read. The Comergent actions get the
			// result and decide for themselves, so they run even without a valid session.
			boolean isLoginValid = checkLogin(req, res);
			YFCDocument inDoc = YRCServletUtils.readRequestXml(req);
			if ("postComergentResponse".equalsIgnoreCase(action) || "getComergentResponse".equalsIgnoreCase(action)) {
				YRCServletUtils.sendComergentResponse(req, res, action, compressed, isLoginValid, inDoc);
				return;
			}
			if (!isLoginValid) {
				// Sent without the error flag. The client reacts by logging in again.
				YRCServletUtils.sendResponseXml(res, YFCDocument.createDocument("InvalidSession"), false, compressed);
				return;
			}
			ctx.setLoginId(getUserId(req));
			YFCDocument outDoc;
			// The multi-command header takes precedence over the action header, so the action
			// header is ignored for a batch.
			if (YRCServletUtils.getBoolean(req.getHeader(HDR_MULTIPLE_COMMANDS))) {
				outDoc = invokeCommands(ctx, inDoc);
			} else if ("logout".equalsIgnoreCase(action)) {
				// getSession(false), so logging out never creates a session.
				HttpSession session = req.getSession(false);
				if (session != null) {
					session.invalidate();
				}
				outDoc = YFCDocument.getDocumentFor(YRCBackendUtil.getNullDocument());
			} else if ("getUserElement".equalsIgnoreCase(action)) {
				outDoc = getUserDocument(ctx);
			} else if ("getPlatformVersionDetails".equalsIgnoreCase(action)) {
				outDoc = YRCServletUtils.getPlatformVersionDetails();
			} else {
				outDoc = invokeCommand(ctx, YRCCommand.fromRequest(req), inDoc);
			}
			YRCServletUtils.sendResponseXml(res, outDoc, isErrors(outDoc), compressed);
		} catch (Exception ex) {
			cat.error(ex);
			// The context may hold no command or login id when the failure came early.
			YRCServletUtils.sendException(ctx, ex);
		}
	}

	/**
	 * Logs the user in and answers the user element; on failure answers the login's errors with
	 * the key of the message the client shows (attribute message).
	 */
	private YFCDocument handleLogin(HttpServletRequest req, HttpServletResponse res) {
		if (login(req, res)) {
			// Permissions come from the session's MenuData. Without it the set is empty.
			setPermissions(req);
			// getSession() is used here, not getSession(false), as the login has just made the
			// session.
			YFCElement user = (YFCElement) req.getSession().getAttribute(YRCBackendUtil.ATTR_CURRENT_USER);
			if (user != null) {
				YFCDocument outDoc = YFCDocument.createDocument();
				outDoc.appendChild(outDoc.importNode(user, true));
				return outDoc;
			}
			return YFCDocument.getDocumentFor(YRCBackendUtil.getNullDocument());
		}
		YFCElement errors = (YFCElement) req.getAttribute(ATTR_LOGIN_EXCEPTION);
		// The stored errors are reparsed into a new document. Without them, an empty Errors
		// element is answered.
		YFCDocument errDoc = errors != null ? YFCDocument.getDocumentFor(errors.getString())
				: YFCDocument.createDocument("Errors");
		String key = (String) req.getAttribute(ATTR_LOGIN_ERROR_KEY);
		// The client shows this key; Login_Failed is used when the login gave none.
		errDoc.getDocumentElement().setAttribute("message", YFCCommon.isVoid(key) ? "Login_Failed" : key);
		return errDoc;
	}

	/**
	 * Logs in the user of the form fields UserId and Password (a new session holds the user);
	 * false, with the login's errors on the request, when the login fails.
	 */
	protected boolean login(HttpServletRequest req, HttpServletResponse res) {
		String userId = req.getParameter("UserId");
		// A blank user id fails with InvalidLogin before the login manager is called.
		if (YFCCommon.isVoid(userId)) {
			req.setAttribute(ATTR_LOGIN_ERROR_KEY, "InvalidLogin");
			return false;
		}
		try {
			YFSUILoginManager.processLogin(userId, req.getParameter("Password"), req, true, false, res);
			return true;
		} catch (Exception e) {
			cat.error(e);
			req.setAttribute(ATTR_LOGIN_EXCEPTION, YRCBackendUtil.getXMLFromException(e).getDocumentElement());
			return false;
		}
	}

	/** True when the request belongs to a session a login made. */
	protected boolean checkLogin(HttpServletRequest req, HttpServletResponse res) {
		// False when the client sent no session id or one that has expired. No session is created
		// here.
		if (!req.isRequestedSessionIdValid()) {
			return false;
		}
		HttpSession session = req.getSession(false);
		// A session without a current user counts as not logged in.
		return session != null && session.getAttribute(YRCBackendUtil.ATTR_CURRENT_USER) != null;
	}

	/** The user the commands run for: the supervisor while one is logged in, else the session's user. */
	protected String getUserId(HttpServletRequest req) {
		return YRCBackendUtil.getTransactionUser(req);
	}

	/** The resources of the user's menu are the resources the user may open forms of. */
	private static void setPermissions(HttpServletRequest req) {
		HttpSession session = req.getSession();
		// A new set replaces any earlier one. Duplicate ResourceIds collapse into one entry.
		HashSet<String> permissions = new HashSet<String>();
		YFCElement menu = (YFCElement) session.getAttribute("MenuData");
		if (menu != null) {
			YFCNodeList resources = menu.getElementsByTagName("Resource");
			for (int i = 0; i < resources.getLength(); i++) {
				permissions.add(((YFCElement) resources.item(i)).getAttribute("ResourceId"));
			}
		}
		session.setAttribute("yrc_permissions", permissions);
	}

	private static YFCDocument getUserDocument(YRCContext ctx) {
		YFCElement user = YRCBackendUtil.getUserElement(ctx);
		YFCDocument outDoc = YFCDocument.createDocument();
		outDoc.appendChild(outDoc.importNode(user, true));
		return outDoc;
	}

	/**
	 * Runs one command after checking it against the application's commands file (not in
	 * development mode, yfs.rcp.devmode).
	 */
	private static YFCDocument invokeCommand(YRCContext ctx, YRCCommand command, YFCDocument inDoc) {
		HttpServletRequest req = ctx.getRequest();
		// In development mode every command runs unchecked.
		if (!YRCBackendUtil.isDevMode()
				&& !YRCBackendUtil.isValidCommand(command, req.getHeader("ApplicationName"), req, null)) {
			// The denial is returned as an Errors document, not thrown, so inside a batch it ends
			// the batch like any other error.
			return YRCBackendUtil.getXMLFromException(new YFCException(G11N.getString("resources/afc",
					"Command ''{1}'' of form ''{2}'' is not allowed", new String[] {command.getCommandName(),
							command.getFormId()})));
		}
		ctx.setCommand(command);
		// An API without an Input element still gets a document.
		if (inDoc == null) {
			inDoc = YFCDocument.getDocumentFor(YRCBackendUtil.getNullDocument());
		}
		return YRCBackendUtil.invokeCommand(req, ctx, inDoc);
	}

	/**
	 * Runs the API elements of a MultiApi document in order and answers a MultiApi document with
	 * an API element holding each Output; the first errors end the call and are the answer.
	 */
	private static YFCDocument invokeCommands(YRCContext ctx, YFCDocument inDoc) {
		YFCDocument outDoc = YFCDocument.createDocument("MultiApi");
		// Children other than API are skipped. The outputs keep the input's order.
		for (Iterator itr = inDoc.getDocumentElement().getChildren(); itr.hasNext();) {
			YFCElement apiElem = (YFCElement) itr.next();
			if (!"API".equals(apiElem.getNodeName())) {
				continue;
			}
			YFCDocument apiInDoc = null;
			YFCElement inputElem = apiElem.getChildElement("Input");
			// Only the first element inside Input is used; any further ones are dropped.
			if (inputElem != null && inputElem.getFirstChildElement() != null) {
				apiInDoc = YFCDocument.createDocument();
				apiInDoc.appendChild(apiInDoc.importNode(inputElem.getFirstChildElement(), true));
			}
			// getUserElement in a batch skips the commands file check, just as it does when sent
			// alone.
			YFCDocument apiOutDoc = "getUserElement".equalsIgnoreCase(apiElem.getAttribute(YRCCommand.HDR_ACTION_NAME))
					? getUserDocument(ctx) : invokeCommand(ctx, YRCCommand.fromApiElement(apiElem), apiInDoc);
			if (isErrors(apiOutDoc)) {
				// Outputs already gathered are dropped and only the errors are answered. Commands
				// that already ran are not undone.
				return apiOutDoc;
			}
			YFCElement outApiElem = outDoc.getDocumentElement().createChild("API");
			// Each output is tagged with its action name so the client can match it.
			outApiElem.setAttribute(YRCCommand.HDR_ACTION_NAME, apiElem.getAttribute(YRCCommand.HDR_ACTION_NAME));
			YFCElement outputElem = outApiElem.createChild("Output");
			if (apiOutDoc.getDocumentElement() != null) {
				outputElem.appendChild(outDoc.importNode(apiOutDoc.getDocumentElement(), true));
			}
		}
		return outDoc;
	}

	private static boolean isErrors(YFCDocument doc) {
		// Only a root named Errors counts as an error. A document without a root does not.
		return doc.getDocumentElement() != null && "Errors".equals(doc.getDocumentElement().getNodeName());
	}
}
