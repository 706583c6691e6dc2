package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCApplication;
import com.pelmevel.yfc.rcp.YRCLoginInfo;
import com.pelmevel.yfc.rcp.YRCLoginManager;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCSSOAuthenticator;
import com.pelmevel.yfc.rcp.YRCWebAppLoginInfo;
import com.pelmevel.yfc.rcp.YRCWebAppUtils;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * <p> Handles the login of the user.</p>
 */

public class YRCAuthenticator {
	

	// Nodename
	private static final String KEY_NODENAME = "nodename";

	// Enterprise name.
	private static final String KEY_ENTERPRISENAME = "enterprisename";

	
    // Specifies the URL for the post.
	public static final String TAG_POST_URL                 = "@POST_URL@";

	/**
	 * 
	 * HTML Constants
	 */

	// Specifies the variable name of the user id.
	private static final String TAG_USER_ID                 = "@USER_ID@";

	// Specifies the variable name of the password.
	private static final String TAG_PASSWORD                = "@PASSWORD@";

	// Specifies the variable name used by API to compute required resources.
	private static final String TAG_APPLICATION_NAME        = "@APPLICATION_NAME@";

	// Specifies the variable name of the module code used to fetch preference
	// and other settings.
	private static final String TAG_MODULE_CODE  = "@MODULE_CODE@";
	// Specifies the variable name of the URL where the browser needs to be
	// redirected after the login.
	private static final String TAG_REDIRECT_URL = "@REDIRECT_URL@";

	// Specifies the variable name for auth token.
	private static final String TAG_AUTH_TOKEN   = "@AUTH_TOKEN@";
	

	// Specifies the variable name for action name.
	private static final String TAG_ACTION_NAME  = "@ACTION_NAME@";

	// Specifies the variable name for command type.
	private static final String TAG_COMMAND_TYPE = "@COMMAND_TYPE@";

	// Specifies the variable name for output template name.
	private static final String TAG_OUTPUT_TEMPLATE_NAME = "@OUTPUT_TEMPLATE_NAME@";

	// Specifies the variable name for console resources specified for a node.
	private static final String TAG_USE_CONSOLE_RESOURCES = "@USE_CONSOLE_RESOURCES@";

	private static final String TAG_INPUT_NAME = "@INPUT_NAME@";

	private static final String TAG_INPUT_VALUE = "@INPUT_VALUE@";
	// Specifies the variable name for html form.
	private static final String TAG_HTML_FORM = "@HTML_FORM@";
	// Specifies the variable name for form inputs.
	private static final String TAG_FORM_INPUT = "@FORM_INPUTS@";
	// Specifies the html template.
	private static final String HTML_TEMPLATE = "<!DOCTYPE HTML PUBLIC '-//W3C//DTD HTML 4.0 Transitional//EN'>"
			+ "<html><head><title> Login </title></head>"
			+ "<script type='text/javascript' language='JavaScript'>"
			+ "function postForm() {" + "\tdocument.loginform.submit();" + "}"
			+ "</script>" + "<body onload='postForm();'>" + TAG_HTML_FORM
			+ "</body></html>";

	private static final String HTML_INPUT_ELEM= "<input type='hidden' name='"+TAG_INPUT_NAME+"' value='"+TAG_INPUT_VALUE+"'>";

	// Specifies the HTML inputs to be used inside the form for user login.
	private static final String HTML_INPUT_LOGIN = "\t<input type='hidden' name='UserId' value='"
			+ TAG_USER_ID
			+ "'>"
			+ "\t<input type='hidden' name='Password' value='"
			+ TAG_PASSWORD + "'>";

	
	// Specifies the HTML inputs to be used inside the form for login.
	private static final String HTML_INPUT_LOGIN_COMMON = "\t<input type='hidden' name='com.pelmevel.rcp.callingmodule' value='YRCUI'>"
			
			+ "\t<input type='hidden' name='com.pelmevel.rcp.callingmode' value='YRCBrowser'>"
			+ "\t<input type='hidden' name='com.pelmevel.rcp.yrc-ui' value='Y'>"
			+ "\t<input type='hidden' name='ApplicationName' value='"
			+ TAG_APPLICATION_NAME
			+ "'>"
			+ "\t<input type='hidden' name='ModuleCode' value='"
			+ TAG_MODULE_CODE
			+ "'>"
			+ "\t<input type='hidden' name='YRCUseConsoleResources' value='"
			+ TAG_USE_CONSOLE_RESOURCES
			+ "'>"
			+ "\t<input type='hidden' name='com.pelmevel.rcp.yrc-authtoken' value='"
			+ TAG_AUTH_TOKEN
			+ "'>"
			+ "\t<input type='hidden' name='com.pelmevel.rcp.yrc-actionname' value='"
			+ TAG_ACTION_NAME
			+ "'>"
			+ "\t<input type='hidden' name='com.pelmevel.rcp.yrc-commandtype' value='"
			+ TAG_COMMAND_TYPE
			+ "'>"
			+ "\t<input type='hidden' name='com.pelmevel.rcp.yrc-outputtemplatename' value='"
			+ TAG_OUTPUT_TEMPLATE_NAME
			+ "'>"
			+ "\t<input type='hidden' name='com.pelmevel.rcp.redirect' value='"
			+ TAG_REDIRECT_URL + "'>";

	// Specifies the format for HTML form.
	private static final String HTML_FORM = "<form method=post name='loginform' action='"
			+ TAG_POST_URL + "'>" + TAG_FORM_INPUT + "</form>";

	// Browser control which is used to login.
	private static Browser browser = null;
	
	static YRCLoginInProgressDialog loginprogressDialog = null;
	
	private static TitleListener titleListner  = null;

	// Current time at which login happens.
	static long loginTime;

	// identifies if the user is logged in or not.
	private static boolean loggedIn = false;

	// Lock object for logins.
	public static Byte loginLock = new Byte((byte) 0);

	// Application object.
	private static YRCApplication application = null;

	// Name of the node selected.
	static String nodeName = null;

	// Name of the enterprise selected.
	static String enterpriseName = null;

	// Error Message
	private static String errorMessage = null;

	// Store user's last used preference.
    static YRCLocationConfigData locationPreference;

    private static Document cachedAuthorizeUserDoc;
    
    /* store the time(milliseconds) at which last user was logged in*/
    private static long lastLoggedInTime = 0L;
    
    /** A boolean to determine whether the login is cancelled or not.*/
    private static boolean isLoginCancelled = false;
    
    /** A boolean to determine whether the login is in progress or not.*/   
	private static boolean isLoginInProgress = false;
	
	public static boolean login(YRCApplication application) {
		YRCAuthenticator.application = application;
		return login(false);
	}
	
	/**
	 * Method that will be called to login a user.
	 * 
	 * @param isSupervisor
	 *            true if this is a supervisor login.
	 */
	static boolean login(boolean isSupervisor) {
		Document userDocument = loginHelper(false, null, isSupervisor);
		setLoginInProgress(false);
		if (userDocument != null) {			
			setLoggedIn(true); 
			return true;
		}
		return false;
	}

	private static void setUserDetails(boolean isSupervisor, Document userDocument) {
		if (!isSupervisor) {
			YRCUser.setUserElement(userDocument.getDocumentElement());
			if(YRCSSOAuthManager.isSSOTokenAvailable()){
				YRCUser.setUserId(userDocument.getDocumentElement().getAttribute("Loginid"));	
			}
		}
	}

	static boolean login(String loginId, String passwd, boolean isSupervisor) {
		boolean success = true;
		Element loginElement = YRCLoginDialog.getLoginDoc(isSupervisor).getDocumentElement();
		loginElement.setAttribute(YRCLoginDialog.USERID, loginId);
		loginElement.setAttribute(YRCLoginDialog.PASSWORD, passwd);
		YRCApiContext ctx = getLoginAPIContext(isSupervisor);
		Document outputDoc = getLoginOutputDoc(isSupervisor, ctx);
		if (outputDoc == null || ctx.getInvokeAPIStatus() < 0) {
			success = false;
		}
		return success;

	}
	
	
	/**
	 * helper method for login.
	 * 
	 * @param isRelogin
	 *            true if this is a relogin false, if this is not relogin.
	 * @param errMsg
	 *            The error message to show, or null.
	 * @param isSupervisor
	 *            true if this is a supervisor login.
	 * @return null if the login failed, else return the login document.
	 */
	private static Document loginHelper(boolean isRelogin, String errMsg,
			boolean isSupervisor) {

		return loginHelper(isRelogin, errMsg, isSupervisor, null);
	}

	private static Document loginHelper(boolean isRelogin, String errMsg,
			boolean isSupervisor, Document output) {
		
		setLoginInProgress(true);

		boolean isSSOTokenAvailable = YRCSSOAuthManager.isSSOTokenAvailable();
		// With an SSO token there is no login dialog, so any error after a retry shows a message
		// and exits the application.
		if(isSSOTokenAvailable && !YRCPlatformUI.isVoid(errMsg) && !isSupervisor){
			handleSsoError(errMsg);
			return null;
		}
		YRCPlatformUI.trace("About to open LoginDialog.");
		
		int retVal = getLoginDetails(isRelogin, errMsg, isSupervisor, isSSOTokenAvailable, output);	
		// Any code other than 0, such as dialog cancel (1), counts as a cancelled login.
		setLoginCancelled(retVal != 0);
		YRCPlatformUI.trace("LoginDialog is closed. And post logon processing has started.");
		YRCApiContext ctx = null;
		Document outputDoc = null;
		errorMessage = null;
		try {
			if (retVal == 0) {

				if (locationPreference != null && !isSupervisor) {
					YRCConfigManager.savePreference(locationPreference);
					YRCConfigManager.setNewLocation(locationPreference);
				}
			
				if (YRCUIContext.isLoginThroughBrowser()
						&& !isSupervisor) {
					boolean loginStatus = loginThroughBrowser(Display.getDefault(), isRelogin);
					if (!loginStatus) {
						errorMessage = YRCHttpContext.getBrowserLoginErrorMessage();
						if (YRCPlatformUI.isVoid(errorMessage)
								|| "Login_Failed".equals(errorMessage)) {
							errorMessage = YRCPlatformUI
									.getString("InvalidLogin");
						}
						// A failed browser login retries by calling this method again, showing the
						// error and the server's error document. Retries repeat until success,
						// cancel or abort, and each one adds a stack frame.
						return loginHelper(isRelogin, errorMessage, isSupervisor,
								YRCHttpContext.getErrorDoc());

					}

					ctx = new YRCApiContext();
					ctx.setApiName("getUserElement");
					Document doc = YRCXmlUtils.createFromString("<Dummy/>");
					ctx.setInputXml(doc);
					ctx.setShowError(false);
					outputDoc = getUserElementDoc(ctx);
				} else {
					ctx = getLoginAPIContext(isSupervisor);
					outputDoc = getLoginOutputDoc(isSupervisor, ctx);
				}
				// A positive status means the login API succeeded. A status of 0 still counts as
				// success in the final check below, but user details are not set for it.
				if ((ctx.getInvokeAPIStatus() > 0)) {
					if (!isSupervisor) {
						if(outputDoc!=null){
							YRCUIContext.setUserId(outputDoc.getDocumentElement().getAttribute("Loginid"));
						}
						
					} else {
						if(outputDoc!=null){
							YRCSupervisorTransactionHandler.setUserId(YRCLoginDialog.getLoginDoc(isSupervisor).getDocumentElement()
									.getAttribute(YRCLoginDialog.USERID));		
						}						
					}
					setUserDetails(isSupervisor, outputDoc);

					application.updateUserElement();
					
					// Enterprise and node authorization runs only on the first login. Re-login
					// keeps the names that are already set.
					if (!isRelogin
							&& !YRCAuthenticator
									.handleNodeAndEnterpriseAuthorization(
											outputDoc, isSupervisor)) {
							// Stores a resource key rather than message text; the retry call below
							// turns it into text with getString.
							errorMessage = "AuthorizationFailed";
					}
				} else {
					if (outputDoc != null) {
						errorMessage = outputDoc.getDocumentElement()
								.getAttribute("message");

						if ("Login_Failed".equals(errorMessage)) {
							errorMessage = "InvalidLogin";	
						}
					}
					if (YRCPlatformUI.isVoid(errorMessage)) {
						 errorMessage = "InvalidLogin";
					}
				}
				if(isSupervisor && ctx.getInvokeAPIStatus() > 0 && outputDoc != null){					
					YRCSupervisorTransactionHandler.getInstance().loadResourcesForSupervisor(outputDoc.getDocumentElement());					
					YRCApiContext ctxSupervisor = new YRCApiContext();
					ctxSupervisor.setApiName("getUserHierarchy");
					Document inputUserHierarchy = YRCXmlUtils.createFromString("<User Loginid='' UserKey=''/>");
					YRCXmlUtils.setAttribute(inputUserHierarchy.getDocumentElement(), "Loginid", 
							YRCLoginDialog.getLoginDoc(isSupervisor).getDocumentElement().getAttribute(YRCLoginDialog.USERID));
					ctxSupervisor.setInputXml(inputUserHierarchy);
					ctxSupervisor.setShowError(false);
					YRCCommandHandler.callCommand(ctxSupervisor);
					Document outputDocResourcesForUser = ctxSupervisor.getOutputXml();
					if(ctxSupervisor.getInvokeAPIStatus() > 0 && !YRCPlatformUI.isVoid(outputDocResourcesForUser)){
						YRCSupervisorTransactionHandler.setSupervisorDocument(outputDocResourcesForUser.getDocumentElement());
					}
				}
				// Success requires an output document, no error message and a non-negative status.
				if (outputDoc != null && YRCPlatformUI.isVoid(errorMessage) &&
						ctx.getInvokeAPIStatus() >= 0) {
					return outputDoc;
				}

				Exception exception = ctx.getException();

				// A connection aborted as insecure ends the login without a retry.
				if ((null != exception)
						&& ("AbortInsecureConnection".equals(exception
								.getMessage()))) {

					YRCPlatformUI.trace("Aborting insecure connection.");

					return null;
				}
				
				if (null != exception){
					YRCPlatformUI.trace("Failed to make login connection. Attempting relogin.");
					errorMessage="YRCConnectionFailed";
				}

				// Every other failure retries with the localized message and keeps the last output
				// document for the dialog.
				return loginHelper(isRelogin, YRCPlatformUI
						.getString(errorMessage), isSupervisor, outputDoc);

			} else if (isRelogin && !isSSOTokenAvailable) {
				if (YRCUIMessages.getConfirmation("rcp_relogin_warning_title",
						"rcp_relogin_warning_msg")) {
					// log out
					YRCPlatformUI
							.fireAction("com.pelmevel.yfc.rcp.internal.YRCLogoutAction");
					return null;
				} else {
					return loginHelper(true, null, isSupervisor);
				}

			} else if(retVal == 1) {
				return null;
			}
		} catch (Exception e) {
			YRCPlatformUI.trace(e);
		}
		return outputDoc;
	}
	private static void handleSsoError(final String errMsg) {
		// Runs the message on the UI thread synchronously, so the exit action fires only after the
		// user dismisses the error.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				String  message = errMsg;
				if(YRCPlatformUI.isVoid(message)){
					message =  "InvalidSessionMsg";	
				}
				// Note that the combined text is passed through getString a second time when
				// shown.
				message = YRCPlatformUI.getString(message) + "\n" + YRCPlatformUI.getString("AppCloseMsg");
				YRCPlatformUI.showError(YRCPlatformUI.getString("Error"), YRCPlatformUI.getString(message));
				}});
		
		YRCPlatformUI.fireAction("com.pelmevel.yfc.rcp.internal.YRCExitApplicationAction");
	}

	/** Get the login details from the login dialog
	 * 			  -- Displays a modal input dialog that prompts the user for a user id and password in order to log in.
	 * 			  	 The return codes are:
	 * 				 <ul>
	 * 				 <li>LOGIN (0)</li>
	 * 				 <li>CANCEL (1)</li>
	 * 			  	 </ul>
	 * 			  -- If SSO session token is available then locationPreference , nodeName and enterpriseName are read
	 * 				 from the system properties or from the preference dialog
	 * 
	 * @param isRelogin
	 *            To know if call from re-login
	 * @param isSupervisor
	 *            To know if its a supervisor login
	 * @param errMsg
	 *            Error message
	 * @param isSSOTokenAvailable
	 *            To know if SSO scenario
	 * @param output
	 * 			  Login api ouput
	 * @return return code from login dialog or preference dialog
	 */	
	private static int getLoginDetails(boolean isRelogin, String errMsg,
			boolean isSupervisor, boolean isSSOTokenAvailable, Document output) {
		int retVal = -1;
		// Clears the earlier preference first. Otherwise a stale one would be saved by loginHelper
		// when neither system properties nor the dialog supply a new one.
		locationPreference = null;
		readLocationParams();
		// Store parameters are read only on the first non-supervisor login, so re-login keeps the
		// current node and enterprise.
		if (!isRelogin && !isSupervisor) {
			readStoreParams();
		}
		if (isSSOTokenAvailable && !isSupervisor) {
			// Show preference dialog if One of conditions satisfies below
			// 1.if showpreferencedialog=true is passed as vmarguments.
			// 2.If location is passed as VMArguments and its other details is not found.
			if (!YRCSSOAuthManager.isShowPrefDlg() && locationPreference == null) {
				YRCPlatformUI
						.trace("Location could not be read as vmargument or from preference. About to show preference dialog.");
			}
			// On SSO re-login, or when a location is known and no dialog is requested, login goes
			// on with no prompt.
			if (!isRelogin
					&& (YRCSSOAuthManager.isShowPrefDlg() || locationPreference == null)) {
				// If nodeName or enterpriseName are set as VMArguments and its
				// other details is not found, then also open preference dialog.
				if (locationPreference == null || nodeName == null
						|| enterpriseName == null) {

					retVal = openPreferenceDialogWithoutLogin();

				} else {
					retVal = 0;
				}
			} else {
				retVal = 0;
			}
		} else {
			String username = System.getProperty("userid");

			// Read the user details from the system properties when they are given.
			if (!YRCPlatformUI.isVoid(username)
					&& YRCPlatformUI.isVoid(errMsg)
					&& !isSupervisor) {
				readLoginParams();
				retVal = 0;
			} else {
				YRCLoginDialog loginDialog = null;

				Shell shell = YRCPlatformUI.getShell();
				int style = shell.getStyle();

				// The dialog is kept on top unless the logindialogontop property is set to false.
				if (YRCXmlUtils.getBoolean(System.getProperty(
						"logindialogontop", "true"))) {
					// Keep the login dialog on top of the other windows.
					style |= SWT.ON_TOP;
				}
				Shell loginDialogShell = new Shell(shell, style);
				loginDialog = new YRCLoginDialog(loginDialogShell,
						isRelogin, isSupervisor, application);
				// Open the Dialog.
				loginDialog.setBlockOnOpen(true);

				loginDialog.setErrMsg(errMsg);

				loginDialog.setOutput(output);

				retVal = loginDialog.open();
				if (retVal == 0 && !isSupervisor) {
					locationPreference = loginDialog.getLocationPreference();
				}
			}
		}
		return retVal;
	}

	/**
	 * Read login information from the system properties
	 */
	private static void readLoginParams() {
		Document loginDoc = YRCLoginDialog.getLoginDoc(false);
		Element documentElement = loginDoc.getDocumentElement();
		documentElement.setAttribute(YRCLoginDialog.USERID,System.getProperty("userid"));
		documentElement.setAttribute(YRCLoginDialog.PASSWORD,System.getProperty("password"));
	}

	/**
	 * Read Location related information
	 */
	private static void readLocationParams() {
		String location = System.getProperty("location");
		String proxyHost = System.getProperty("proxyhost");
		String proxyPort = System.getProperty("proxyport");
		if (!YRCPlatformUI.isVoid(location)) {
			YRCLocationConfigData temp = YRCConfigManager.getLocation(location);
			// A location name that is not configured leaves locationPreference null. A proxy host
			// or port given as a property overrides the one from the config.
			if (!YRCPlatformUI.isVoid(temp)) {
				if (YRCPlatformUI.isVoid(proxyPort)){
					proxyPort = temp.getProxyPort();
				}
				if (YRCPlatformUI.isVoid(proxyHost)){
					proxyHost = temp.getProxyHost();
				}
				locationPreference = new YRCLocationConfigData(location,
						proxyHost, proxyPort);
				locationPreference.setLocationConfigElement(temp
						.getLocationConfigElement());
			}
		}
	}

	/**
	 * Read enterprise and node from system properties or from the login manager
	 */
	private static void readStoreParams() {

		enterpriseName = System.getProperty("enterprisename");
		if (YRCPlatformUI.isVoid(enterpriseName)) {
			enterpriseName = YRCLoginManager.getDefaultEnterprise();
		}
		nodeName = System.getProperty("nodename");
		if (YRCPlatformUI.isVoid(nodeName)) {
			nodeName = YRCLoginManager.getDefaultNodeId();
		}
	}

	/**
	 * Calls the login api and returns its output.
	 */
	private static Document getLoginOutputDoc(boolean isSupervisor,
			YRCApiContext ctx) {

		errorMessage = null;
		// The supervisor flag travels with the call as user data. Errors are never shown for a
		// supervisor, and getLoginAPIContext already disables them for normal logins.
		ctx.setUserData("IsSupervisor", isSupervisor ? "Y" : "N");
		if (isSupervisor) {
			ctx.setShowError(false);
		}
		YRCCommandHandler.callCommand(ctx);
		return ctx.getOutputXml();
	}
	
	/**
	 *  See {@link #getLoginOutputDoc(boolean, YRCApiContext)}
	 * @param ctx
	 * @return
	 */
	private static Document getUserElementDoc(YRCApiContext ctx) {

		errorMessage = null;		
		YRCCommandHandler.callCommand(ctx);
		return ctx.getOutputXml();
	}

	/**
	 * Given the login output document, this method determines the
	 * enterprise and node name and authorizes the user for them.
	 * 
	 * @param loginOutputDoc
	 * @return true if the authorization succeeded or is not required.
	 */
	private static boolean handleNodeAndEnterpriseAuthorization(Document loginOutputDoc, boolean isSupervisor) {

		// If both are not required return true.
		if (application.isNodeRequiredForAuthorization()
				|| application.isEnterpriseRequiredForAuthorization()) {
			// So that authorization need be done
		} else {
			return true;
		}

		YRCApiContext ctx = new YRCApiContext();
		ctx.setApiName("authorizeUser");
		ctx
				.setInputXml(createInputXMLForAuthorizeUser(loginOutputDoc, isSupervisor));
		ctx.setShowError(false);
		YRCPlatformUI.trace("Input to autorizeUser", ctx.getInputXml());
		YRCCommandHandler.callCommand(ctx);
		YRCPlatformUI.trace("Output of autorizeUser", ctx.getOutputXml());
		return (ctx.getInvokeAPIStatus() > 0);

	}

	private static Document createInputXMLForAuthorizeUser(Document loginOutputDoc, boolean isSupervisor) {
		// The document is built once and reused, so attributes from earlier calls stay on it and
		// are overwritten here. A supervisor call fills a copy of the element, so the shared one
		// is left unchanged.
		if (cachedAuthorizeUserDoc == null) 
			cachedAuthorizeUserDoc = YRCXmlUtils
					.createDocument("AuthorizeUser");
		
		Element authorizeUserElement = null;
		if(isSupervisor) {
			authorizeUserElement = YRCXmlUtils
			.getCopy(cachedAuthorizeUserDoc.getDocumentElement());			
		}
		
		if (authorizeUserElement == null) {
			authorizeUserElement =  cachedAuthorizeUserDoc.getDocumentElement();
		}

		Element loginOutputElement = loginOutputDoc
				.getDocumentElement();

		// A preset enterprise name wins. Otherwise it comes from OrganizationKey for an enterprise
		// user, or PrimaryEnterpriseKey for others, and is saved for later calls.
		if (!YRCPlatformUI.isVoid(getEnterpriseName())) {
			authorizeUserElement.setAttribute(
					"Enterprise", getEnterpriseName());
		} else {
			boolean isEnterprise = YRCXmlUtils.getBooleanAttribute(
					loginOutputElement, "IsEnterprise");
			if (isEnterprise) {
				authorizeUserElement.setAttribute(
						"Enterprise", loginOutputElement
								.getAttribute("OrganizationKey"));
				setEnterpriseName(loginOutputElement.getAttribute("OrganizationKey"));
			} else {
				authorizeUserElement.setAttribute(
						"Enterprise", loginOutputElement
								.getAttribute("PrimaryEnterpriseKey"));
				setEnterpriseName(loginOutputElement.getAttribute("PrimaryEnterpriseKey"));
			}
		}
		if(isSupervisor){
			authorizeUserElement.setAttribute("LoginID", YRCSupervisorTransactionHandler.getUserId());	
		}else{
			authorizeUserElement.setAttribute("LoginID", YRCPlatformUI.getUserId());			
		}
		
		// A preset node wins. Otherwise the login output's ShipNode is used and remembered.
		if (!YRCPlatformUI.isVoid(getNodeName())) {
			authorizeUserElement.setAttribute(
					"ShipNode", getNodeName());
		} else {
			authorizeUserElement.setAttribute(
					"ShipNode", loginOutputElement
							.getAttribute("ShipNode"));
			setNodeName(loginOutputElement.getAttribute("ShipNode"));
		}
		// For a supervisor this returns the owner document of the copy. Whether the copy belongs
		// to the cached document depends on getCopy.
		return authorizeUserElement.getOwnerDocument();
	}

	/**
	 * Creates the api context for the login api.
	 * 
	 * @param isSupervisor
	 * @return API context to be used.
	 */
	private static YRCApiContext getLoginAPIContext(boolean isSupervisor) {

		YRCApiContext ctx = new YRCApiContext();
		ctx.setInputXml(YRCLoginDialog.getLoginDoc(isSupervisor));
		ctx.setShowError(false);
		ctx.setApiName(isSupervisor ? "supervisorLogin" : "login");
		return ctx;

	}	
	/**
	 * Relogs the user when a command fails because the uses has lost session.
	 */
	public static void reLogin(YRCApiContext ctx) {
		// With SSO there is no interactive re-login: an error is shown and the application exits.
		if(YRCSSOAuthManager.isSSOTokenAvailable()){
			handleSsoError("");
			return;
		}
		YRCPlatformUI.trace("Calling Command Re-login ");
		Document doc = null;
		doc = loginHelper(true, null, false);
		if (doc != null) {
			setLoggedIn(true);
		}
		// Cleared after the re-login whether it succeeded or not.
		setLoginInProgress(false);
	}

	/**
	 * <p>Creates a login page, that submits itself to the application server. And looks for a 
	 * title in the browser display area. If a title is found the title is verified to see
	 * if it is a correct authentication otherwise an error message is displayed.</p>
	 * @param display
	 * @param isRelogin
	 * @return true if login is successful , false if fails
	 */
	static boolean loginThroughBrowser(Display display,
			boolean isRelogin) {
		loginTime = System.currentTimeMillis();

		String html = getLoginHtml(isRelogin);
		createBrowser();
		// Set the text to be displayed in the browser.
		boolean flag = browser.setText(html);

		if (!flag) {
			return false;
		}
	
		loginprogressDialog = new YRCLoginInProgressDialog(new Shell(display));		
		loginprogressDialog.setBlockOnOpen(true);		
		loginprogressDialog.open();
		
		YRCPlatformUI.trace("loginprogressdialog closed ......");
			
			return YRCHttpContext.isBrowserLoginSuccess();
			
	}

	
	
	/**
	 * If a browser does not exisit create a new one. Used to invoke the
	 * jsp using form POST.
	 *
	 */
	private static void createBrowser() {

		// Builds the browser and its title listener once and reuses them. The listener reads the
		// static loginTime and loginprogressDialog, so each later attempt is matched against the
		// current values.
		if(browser !=null && titleListner!=null)
		return;
		
		Display display = Display.getDefault();

		Shell shell = new Shell(display, SWT.APPLICATION_MODAL);
		
		browser = new Browser(shell, SWT.NONE);
		
		titleListner = new TitleListener() {
			public void changed(TitleEvent event) {
				String title = event.title;
				// Need to handle event here. Here we close the dialog.
				if (title.startsWith(loginTime	+ "")) {
					YRCHttpContext.handleBrowserLogin(title);
					loginprogressDialog.close();
				} else if (title.startsWith(loginTime + "")
						&& title.indexOf("LOGINERROR") > -1) {
					loginprogressDialog.close();
				}
			}
		};
		browser.addTitleListener(titleListner);
	}

	
	
	/**
	 * Replaces the key in buf with value.
	 * @param buf
	 * @param key
	 * @param value
	 */
	private static void replace(StringBuffer buf, String key, String value) {
		int length = key.length();
		int index = buf.indexOf(key);
		// Replaces only the first occurrence of key. Every template holds each tag once, and
		// HTML_INPUT_ELEM is appended and filled one copy at a time. If the key is absent, indexOf
		// returns -1 and the replace call throws.
		buf.replace(index, index + length, value);
	}

	/**
	 * Escapes a value for use inside a quoted html attribute.
	 */
	private static String escapeHtml(String value) {
		// Returns null for a null value, so the caller gets null rather than an escaped string.
		if (value == null) {
			return null;
		}
		// Escapes the quote characters as well as markup characters, because values go inside
		// single-quoted attributes.
		StringBuffer escaped = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '\'': escaped.append("&#39;"); break;
			case '"': escaped.append("&quot;"); break;
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	
	/**
	 * Generates the login page html. This html page has a form and defines a
	 * javascript that automatically submits for to application server using
	 * POST. The target of the submition is the default URL, or the SSO api URL
	 * when an SSO token is available, and redirects to the console's /rcp/home.jsp
	 * 
	 * @param isRelogin -Whether current call is for relogin.
	 * @return
	 */
	private static String getLoginHtml(boolean isRelogin) {
		StringBuffer inputBuffer = new StringBuffer(HTML_INPUT_LOGIN_COMMON);

		replace(inputBuffer, TAG_ACTION_NAME, "login");
		replace(inputBuffer, TAG_APPLICATION_NAME, YRCUIInitializer
				.getInstance().getApplicationId());
		replace(inputBuffer, TAG_USE_CONSOLE_RESOURCES, YRCInternalUtils.
				isUsingConsoleResources() ? "Y" : "N");
		// The auth token is the login start time, for example 1700000000000. The same number is
		// put into the redirect URL, and the returned page title is matched against it.
		replace(inputBuffer, TAG_AUTH_TOKEN, loginTime + "");
		replace(inputBuffer, TAG_COMMAND_TYPE, "API");
		replace(inputBuffer, TAG_MODULE_CODE, YRCUIInitializer
				.getInstance().getModuleId());
		replace(inputBuffer, TAG_OUTPUT_TEMPLATE_NAME, 
				"");
		// The redirect is percent-encoded, with %3F for '?' and %3D for '=', so its query string
		// stays part of this single field value.
		replace(inputBuffer, TAG_REDIRECT_URL, "/rcp/home.jsp%3F" +
				"YRC-AuthToken%3D" + loginTime);
		
		// Send the id of the user already logged in.
		if(YRCUser.getUserElement() !=null){
		inputBuffer.append(HTML_INPUT_ELEM);
		replace(inputBuffer, TAG_INPUT_NAME, "yrc-relogin-userid");
		replace(inputBuffer, TAG_INPUT_VALUE, escapeHtml(YRCUser.getUserElement().getAttribute("Loginid")));
		}
		

		String loginUrl = YRCUIContext.getCompleteDefaultURL();	
		
		if (YRCSSOAuthManager.isSSOTokenAvailable()) {
			 
			loginUrl = YRCUIContext.getBrowserBaseUrl()
					+ YRCUIContext.getSsoAPIUrl();
			YRCSSOAuthenticator authenticator = YRCSSOAuthManager
					.getAuthenticator();
			Map paramsMap = authenticator.getBrowserAuthParams();
				StringBuffer sb = new StringBuffer("");
			Iterator keyItr = paramsMap.keySet().iterator();
			while(keyItr.hasNext()){
				String name = (String) keyItr.next();
				String value = (String)paramsMap.get(name);
				if(!YRCPlatformUI.isVoid(value)){
					// The input is appended and filled before the next key is processed, so the
					// single-occurrence replace fills the newest copy.
					sb = sb.append(HTML_INPUT_ELEM);
					replace(sb, TAG_INPUT_NAME, name);
					replace(sb, TAG_INPUT_VALUE, escapeHtml(value));
					}
	
			}
	      // In the SSO case the SSO parameters are placed before the common inputs. No user id or
	      // password field is added.
	      inputBuffer= sb.append(inputBuffer);
						
		} else {
			inputBuffer.append(HTML_INPUT_LOGIN);
			replace(inputBuffer, TAG_PASSWORD,
					escapeHtml(YRCLoginDialog.getLoginDoc(false).getDocumentElement().getAttribute(
							YRCLoginDialog.PASSWORD)));
			replace(inputBuffer, TAG_USER_ID,
					escapeHtml(YRCLoginDialog.getLoginDoc(false).getDocumentElement().getAttribute(
							YRCLoginDialog.USERID)));
		}
		StringBuffer htmlformBuf = new StringBuffer(HTML_FORM);
		replace(htmlformBuf, TAG_FORM_INPUT, inputBuffer.toString());
		replace(htmlformBuf, TAG_POST_URL, loginUrl);

		StringBuffer htmlTempBuf = new StringBuffer(HTML_TEMPLATE);
		replace(htmlTempBuf, TAG_HTML_FORM, htmlformBuf.toString());

		return htmlTempBuf.toString();
	}

	/**
	 * Returns the browser on which the login is being done.
	 * 
	 * @return browser to be used for login, return null if this does not exist.
	 */
	static Browser getBrowser() {
		return browser;
	}

	/**
	 * To check if the user is logged in.
	 */
	public static boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * Mark the user as logged in.
	 * @param loggedIn
	 */
	public static void setLoggedIn(boolean loggedIn) {
		// Only a successful login updates the last-login timestamp. Logging out leaves it as it
		// is.
		if(loggedIn){
			lastLoggedInTime = System.currentTimeMillis();
		}
		YRCAuthenticator.loggedIn = loggedIn;
	}

	/**
	 * Logs the current user out of the web apps and the server.
	 */
	public static void logout(){
		YRCActivityEventManager.handleLogout();
		YRCWebAppManager.logoutAllWebApps();
		YRCApiContext ctx = new YRCApiContext();
		ctx.setApiName("logout");
		ctx.setInputXml(getLogoutInputXml());
		ctx.setShowError(false);
		YRCCommandHandler.callCommand(ctx);
	}
	
	
	/**
	 * returns the logout input xml 
	 * @return
	 */
	private static Document getLogoutInputXml() {
		Document logoutDoc = YRCXmlUtils
		.createFromString("<registerLogout LogoutType='N' SessionId='' UserId=''/>");
		logoutDoc.getDocumentElement().setAttribute("UserId", String.valueOf(YRCUser.getUserId()));
		return logoutDoc;
	}
	
	
	/**
	 * Method that gets the Enterprise Name selected.
	 * 
	 * @return enterpriseName
	 */
	public static String getEnterpriseName() {
		return enterpriseName;
	}

	/**
	 * Method that sets the Enterprise Name.
	 * 
	 * @param enterpriseName
	 *            enterprisename to set.
	 */
	public static void setEnterpriseName(String enterpriseName) {
		YRCAuthenticator.enterpriseName = enterpriseName;
	}

	/**
	 * Method that gets the Node Name assigned to the user on login.
	 * 
	 * @return nodeName
	 */
	public static String getNodeName() {
		return nodeName;
	}

	/**
	 * Method that sets the Node Name.
	 * 
	 * @param nodeName
	 *            nodename to set.
	 */
	public static void setNodeName(String nodeName) {
		YRCAuthenticator.nodeName = nodeName;
	}
	static boolean isNodeRequired(){
		return application.isNodeRequiredForAuthorization() && 
				YRCLoginManager.isNodeVisible();
	}
	
	static boolean isEnterpriseRequired(){
		return application.isEnterpriseRequiredForAuthorization()&&
				YRCLoginManager.isEnterpriseVisible();
	}
	
	/**
	 * This is called when SSO token is found and location is not set to read.
	 * 
	 * @return
	 */
	private static int openPreferenceDialogWithoutLogin() {
		Shell shell = YRCPlatformUI.getShell();
		class TempDialog extends Dialog {
			private YRCLocationPreferencePanel locationPanel;
			private Text txtNode;
			private Text txtEnterprise;
			
			public TempDialog(Shell shell) {
				super(shell);				
				setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.RESIZE);
			}

			/* (non-Javadoc)
			 * @see org.eclipse.jface.dialogs.Dialog#create()
			 */
			public void create() {
				super.create();
				Shell shell = getShell();
				YRCInternalUtils.setColor(shell, shell.getDisplay().getSystemColor(
				SWT.COLOR_WHITE));

				Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				Rectangle displayBounds = shell.getDisplay().getBounds();
				// The dialog is at least 400 pixels wide and is centered on the display.
				int width = size.x > 400 ? size.x : 400;
				shell.setBounds((displayBounds.width - width) / 2, (displayBounds.height - size.y) / 2, width, size.y);				
				shell.setText("Preferences");
			}
			
			/* (non-Javadoc)
			 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
			 */
			protected Control createDialogArea(Composite parent) {
				
				Composite pnlRoot = new Composite(parent, SWT.NONE);
				pnlRoot.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
						true, true));
				pnlRoot.setLayout(new GridLayout());

				locationPanel = new YRCLocationPreferencePanel(pnlRoot,
						SWT.NONE, YRCConfigManager.getLocationConfigList(),
						locationPreference, false,false);

				locationPanel.setLayoutData(new GridData(GridData.FILL,
						GridData.FILL, true, true));
				if (isNodeRequired()
						|| isEnterpriseRequired()) {
					Group grpStore = new Group(pnlRoot, SWT.NONE);
					grpStore.setText(YRCPlatformUI.getString("yrc_GrpStore"));
					grpStore.setLayoutData(new GridData(GridData.FILL,
							GridData.FILL, true, true));
					grpStore.setLayout(new GridLayout(2, false));
					createNodeInput(grpStore);
					createEnterpriseInput(grpStore);
				}

				return pnlRoot;
			}
			
			protected void okPressed() {
				// Node and enterprise are read only when required, because their text fields exist
				// only then.
				locationPreference = locationPanel.getSelection();
				if (isEnterpriseRequired()) {
					enterpriseName = txtEnterprise.getText();
				}
				if (isNodeRequired()) {
					nodeName = txtNode.getText();
				}
				super.okPressed();
			}
			
			private void createNodeInput(Composite parent) {
				if (isNodeRequired()) {
					Label lblNode = new Label(parent, SWT.NONE);
					lblNode.setLayoutData(
						new GridData(GridData.HORIZONTAL_ALIGN_END));
					lblNode.setText(YRCPlatformUI.getString("Node"));

					txtNode = new Text(parent, SWT.BORDER);
					txtNode.setTextLimit(40);
					txtNode.setLayoutData(
						new GridData(GridData.FILL_HORIZONTAL));
					txtNode.setEditable(YRCLoginManager.isNodeEditable());
					txtNode.setText(YRCLoginManager.getDefaultNodeId());
				}

			}

			private void createEnterpriseInput(Composite parent) {
				if (isEnterpriseRequired()) {
					Label lblEnterprise = new Label(parent, SWT.NONE);
					lblEnterprise.setLayoutData(
						new GridData(GridData.HORIZONTAL_ALIGN_END));
					lblEnterprise.setText(YRCPlatformUI.getString("Enterprise"));

					txtEnterprise = new Text(parent, SWT.BORDER);
					txtEnterprise.setTextLimit(100);
					txtEnterprise.setLayoutData(
						new GridData(GridData.FILL_HORIZONTAL));
					txtEnterprise.setEditable(YRCLoginManager.isEnterpriseEditable());
					txtEnterprise.setText(YRCLoginManager.getDefaultEnterprise());
				}
			}
		}
		TempDialog tempDialog = new TempDialog(new Shell(shell, shell.getStyle()
				| SWT.ON_TOP));
		return tempDialog.open();
	}
	
	static LinkedList browsersList = new LinkedList();
	private static DisposeListener browserDisposeListener = 
		new DisposeListener() {
		public void widgetDisposed(DisposeEvent e) {
			// Disposed browsers are removed so that re-login does not notify dead widgets.
			browsersList.remove(e.widget);
		}
	};
	
	private static TitleListener titleListener = 
		new TitleListener() {
			public void changed(TitleEvent event) {
				if(YRCUIContext.isLoginThroughBrowser()){
				handleBrowserStatusChange(event.title, (Browser)event.widget);
				}
			}
			
	};
	
	private static StatusTextListener statusTextListener =
		new StatusTextListener() {
		public void changed(StatusTextEvent event) {
			if(YRCUIContext.isLoginThroughBrowser()){
			handleBrowserStatusChange(event.text, (Browser)event.widget);
			}
		}
	};
static boolean isClientSessionTimedOut;
	
/**
 * A custom SWT event type used to send the logout notice to each registered browser's listener.
 */
static final int brwsrLogoutEvt = 2937;
	static void handleBrowserStatusChange(String text, Browser browser) {
		if(YRCUIContext.isLoginThroughBrowser()) {
			// Reacts only when a page from the application server has landed on the console login
			// page, which means the session has expired.
			if (browser.getUrl().indexOf(YRCUIContext.getBrowserBaseUrl())	!= -1) {
				if (browser.getUrl().indexOf("/console/login.jsp") != -1) {										
					if(!isClientSessionTimedOut) {
						isClientSessionTimedOut = true;
						// Sets the flag before the modal re-login so title and status events fired
						// while it runs do not start a second re-login. An empty error message is
						// passed, not null, but the SSO check in loginHelper treats both as void.
						final Document loginDoc = loginHelper(true, "", false);
						if(loginDoc != null ) {
							Iterator iterator = browsersList.iterator();
							while (iterator.hasNext()) {
								final Event event = new Event();
								final Browser tBrowser = (Browser)iterator.next();
								event.widget = tBrowser;															
								// Each registered browser is moved to a blank page before the
								// logout event is sent, so it leaves the expired console page.
								tBrowser.setUrl("about:blank");
								// Notifies each browser's listener through SafeRunner, so an
								// exception in one listener does not stop the loop over the rest.
								SafeRunner.run(new SafeRunnable() {
				public void run() throws Exception {														
														tBrowser.notifyListeners(brwsrLogoutEvt, event);
										}
				});							
							}
						
						}
						// Clears the flag only after a successful re-login and only after a 5
						// second delay, so the burst of events from pages returning to the login
						// page is ignored. After a failed or cancelled re-login the flag stays
						// set, and later timeouts are not handled.
						Job timeoutChangeJob = new Job("_job") {
					    protected IStatus run(IProgressMonitor monitor) {
					    	Display.getDefault().syncExec(new Runnable() {
				                public void run() {
                                    if(loginDoc != null ) {
                                           isClientSessionTimedOut = false; 
                                    }
				                }
				           });           	                
					      return Status.OK_STATUS;
					    }
						};
						timeoutChangeJob.schedule(5000);
											
					} 					
				} 
				}
					
			}						
	}
	
	/**
	 * Registers a browser for session-timeout detection and for logout notices after a re-login.
	 */
	public static void setupBrowser(Browser browser, Listener logoutListener) {
		browsersList.add(browser);
		browser.addDisposeListener(browserDisposeListener);
		browser.addTitleListener(titleListener);
		browser.addStatusTextListener(statusTextListener);
		browser.addListener(brwsrLogoutEvt, logoutListener);
		
	}

	/**
	 * 
	 * @return the isLoginInProgress
	 */
	public static boolean isLoginInProgress() {		
		return isLoginInProgress;
	}

	/**
	 * 
	 * @param isLoginInProgress the isLoginInProgress to set 
	 */
	public static void setLoginInProgress(boolean isLoginInProgress) {
		YRCAuthenticator.isLoginInProgress = isLoginInProgress;
	}
	
	public static long getLastLoggedInTime(){
		return lastLoggedInTime;
	}

	/**
	 * Returns whether the login is cancelled or not by the user.
	 * 
	 * @return the isLoginCancelled
	 */
	public static boolean isLoginCancelled() {
		return isLoginCancelled;
	}

	/**
	 * Sets whether the login is cancelled or not by the user.
	 * This is set to true if the login or preference dialog is not confirmed.
	 * 
	 * @param isLoginCancelled the isLoginCancelled to set
	 */
	public static void setLoginCancelled(boolean isLoginCancelled) {
		YRCAuthenticator.isLoginCancelled = isLoginCancelled;
	}
	
	public static YRCWebAppLoginInfo noUILogin(String webAppConfigName, 
			YRCLoginInfo info, HashMap<String, String> paramsMap) {
		// The DEFAULT config, an unknown config, or a missing user id or token is rejected with no
		// request.
		if ("DEFAULT".equalsIgnoreCase(webAppConfigName)
				|| !YRCWebAppManager.isWebAppConfigValid(webAppConfigName)
				|| !isLoginInfoValid(info)) {
			if(YRCPlatformUI.isTraceEnabled()){
			    YRCPlatformUI.trace("NoUILogin method invoked for an incorrect webAppConfigName: ", webAppConfigName);
			}
			return null;
		}
		Element element = YRCWebAppManager.getWebAppConfigElement(webAppConfigName);
		String postData = getDataToPost(info, paramsMap,element);
		URLConnection connection = null;
		try {			
			URL loginURL = new URL(YRCWebAppUtils.formNoUILoginURL(element));
			connection = loginURL.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.connect();
			// The POST body is written as UTF-8, and the writer is closed before the response
			// headers are read.
			Writer out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
			out.write(postData);
			out.flush();
			out.close();
			return getWebAppLoginInfo(webAppConfigName, connection);
		} catch (IOException e) {
			YRCPlatformUI.trace("An Exception occured while logging in to web app :" + webAppConfigName);
			return null;
		}		
	}

	private static String getDataToPost(YRCLoginInfo info,HashMap<String, String> paramsMap, Element element) {
		StringBuffer postData = new StringBuffer();
		// Values are URL encoded as UTF-8 before they are joined.
		postData.append("LoginID=").append(encodeValue(info.getUserid()));
		postData.append("&TokenId=").append(encodeValue(info.getTokenid()));
		postData.append("&ApplicationName=").append(encodeValue(element.getAttribute("ApplicationID")));
		if(paramsMap != null) {
			Iterator<String> i = paramsMap.keySet().iterator();
			while(i.hasNext()) {
				String key = i.next();
				postData.append("&").append(key).append("=").append(encodeValue(paramsMap.get(key)));
			}
		}
		return postData.toString();
	}

	private static String encodeValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	
	private static YRCWebAppLoginInfo getWebAppLoginInfo(String webAppConfigName, URLConnection connection) {
		String loginMessage = "";
		String loginStatus = "";
		HashMap<String, String> cookiesMap = new HashMap<String, String>();
		HashMap<String, String> secureCookiesMap = new HashMap<String, String>();
		HashMap<String, String> headersMap = new HashMap<String, String>();
		YRCHttpContext.populateCookiesAndHeaders(connection,cookiesMap, secureCookiesMap, headersMap);
		if(headersMap != null){
			// An empty message with a Login_Failed status is treated as a failure. Any non-empty
			// message means failure.
			loginMessage = headersMap.get("yfsNoUILoginMessage");
			if (YRCPlatformUI.isVoid(loginMessage)
					&& "Login_Failed".equals(headersMap.get("yfsNoUILoginStatus"))) {
				loginMessage = "Login_Failed";
			}
		} 
		if (YRCPlatformUI.isVoid(loginMessage)) {			
			loginStatus = "yrc_WebApp_Integration_Successful";
		} else {
			loginStatus = "yrc_WebApp_Integration_Failure";
		}
		YRCWebAppLoginInfo webAppLoginInfo = new YRCWebAppLoginInfo(webAppConfigName, cookiesMap, secureCookiesMap, headersMap, 
				loginStatus, loginMessage);
		// Every result, including a failure, is recorded with the web app manager.
		YRCWebAppManager.addWebAppLoginInfo(webAppLoginInfo);
		return webAppLoginInfo;
	}

	
	private static boolean isLoginInfoValid(YRCLoginInfo info) {
		if (!YRCPlatformUI.isVoid(info.getUserid())
				&& !YRCPlatformUI.isVoid(info.getTokenid())) {
			return true;
		}
		return false;
	}	
}
