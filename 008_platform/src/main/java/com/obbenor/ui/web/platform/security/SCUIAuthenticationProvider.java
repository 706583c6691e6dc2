package com.obbenor.ui.web.platform.security;

import com.obbenor.security.dv.web.SCUIRequestValidationException;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUITheme;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUISecurityContext;
import com.obbenor.ui.web.framework.context.SCUIUserPreferences;
import com.obbenor.ui.web.framework.extensions.ISCUIAuthenticationProvider;
import com.obbenor.ui.web.framework.extensions.ISCUILocale;
import com.obbenor.ui.web.framework.listeners.SCUISessionChangeData;
import com.obbenor.ui.web.framework.listeners.SCUISessionChangeListener;
import com.obbenor.ui.web.framework.listeners.SCUISessionUserChangeListener;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.extensions.ISCUIAutoGuestLoginProvider;
import com.obbenor.ui.web.platform.extensions.ISCUIGuestUserProvider;
import com.obbenor.ui.web.platform.extensions.ISCUIRequestValidator;
import com.obbenor.ui.web.platform.helpers.SCUIAutoGuestLoginHelper;
import com.obbenor.ui.web.platform.helpers.SCUIGuestUserHelper;
import com.obbenor.ui.web.platform.helpers.SCUIRequestValidatorHelper;
import com.obbenor.ui.web.platform.localization.SCUILocale;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.YFCFilterManager;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.ui.backend.YFSUILoginManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

/**
 * This class provides authentication services. The purpose of authentication is
 * to identify a user. Once a user's identity is known, further security
 * measures can be used to control the user's access to application data and
 * resources.
 * 
 */
public class SCUIAuthenticationProvider implements ISCUIAuthenticationProvider {

	private final YFCLogCategory logger = YFCLogCategory
			.instance(SCUIAuthenticationProvider.class);

	private static SCUISecurityResponse DEFAULT_VALID_RESPONSE = new SCUISecurityResponse(
			true, null);

	private final static String ACCEPT_LANGUAGE_HTTP_HEADER = "Accept-Language";

	/**
	 * Builds a response that forwards to the configured login page with an
	 * error message taken from the request.
	 * 
	 * @param uiContext
	 *            context of the current request and its response.
	 * @param errorType
	 *            type of error; not used by this implementation.
	 * 
	 * @return SCUISecurityResponse - failed response pointing to the login page
	 */
	public SCUISecurityResponse getLoginPageResponse(SCUIContext uiContext,
			int errorType) {
		String uiloginPage = SCUIPlatformUtils.getLoginPage(uiContext);
		boolean isUserTryingToLogIn = SCUIPlatformUtils.isUserTryingToLogIn(uiContext, uiloginPage);
		return getLoginPageResponse(uiContext, uiloginPage, isUserTryingToLogIn);
	}

	/**
	 * This implementation is responsible for performing authentication of a
	 * request as well as user switching.
	 * 
	 * @param uiContext
	 *            Request. It has all the relevant information for the
	 *            current request
	 * 
	 * @return SCUISecurityResponse
	 *            object. If the return status is false, then the user has been
	 *            identified as invalid.
	 *            
	 * 
	 */
	public SCUISecurityResponse authenticate(SCUIContext uiContext) {
		if (logger.isTimerEnabled()) {
			logger.beginTimer("authenticate");
		}
		
		SCUISecurityResponse res = onAuthenticate(uiContext);
		
		// A failed response that carries a message also publishes it as the "ERROR_MESSAGE"
		// context attribute, so the login page can show why the request was refused.
		if (res!=null && !res.getReturnStatus() && !SCUIUtils.isVoid(res.getErrorMessage())) {
			uiContext.replaceAttribute("ERROR_MESSAGE", res.getErrorMessage());
		}
		
		// Every outcome, including a failure or a bypassed URL, leaves the context with user
		// preferences. When no login produced them, the guest locale and theme are used.
		if (uiContext.getUserPreferences() == null) {
			createUserPreferencesForGuest(uiContext);
		}
		
		if (logger.isTimerEnabled()) {
			logger.endTimer("authenticate");
		}
		
		return res;
	}

	private SCUISecurityResponse onAuthenticate(SCUIContext uiContext) {
		HttpServletRequest request = uiContext.getRequest();
		request.setAttribute("FrameworkType", "PLATFORM_IMPL_UI_FRAMEWORK");		
		String uiloginPage = SCUIPlatformUtils.getLoginPage(uiContext);

		String preAuthUserId = null;
		String postAuthUserId = null;
		// user id before doing authentication. It may be guest user also
		if (uiContext.getSecurityContext() != null) {
			preAuthUserId = uiContext.getSecurityContext().getLoginId();
		}
		

		boolean isUrlInByPassList = SCUIPlatformUtils.isUrlInByPassList(uiContext);
		boolean isUserTryingToLogIn = SCUIPlatformUtils.isUserTryingToLogIn(uiContext, uiloginPage);

		// Exit quickly if this URL is in auth bypass list and user is not tyring to login
		if (isUrlInByPassList && !isUserTryingToLogIn) {
			// Bypassed URLs get the shared static valid response with no forward URL. They skip
			// the login filter, request validation and the security context setup.
			return DEFAULT_VALID_RESPONSE;
		}

		// By default there is no request validation needed, this will be set
		uiContext.replaceAttribute("SCUI_POST_AUTHENTICATION_NEEDED", "N");

		// If the request is tyring to login, we will do special handling
		if (isUserTryingToLogIn) {

			request.setAttribute("FrameworkType", "PLATFORM_IMPL_UI_FRAMEWORK_LOGIN");
			
			// Handling for iphone
			String clientType = uiContext.getRequest().getParameter("clienttype");
			// An iphone client that posts the login form again for the user who is already logged
			// in is accepted as is. No second login is run, which would otherwise reset the
			// session.
			if ("iphone".equalsIgnoreCase(clientType) && !SCUIUtils.isVoid(preAuthUserId)) {
				String userId = request.getParameter("UserId");
				if (preAuthUserId.equalsIgnoreCase(userId)) {
					// same user is already logged in, just return that it is valid
					return createSecurityResponse(uiContext);
				}
			}

			boolean isLoginSuccessfull = doLogin(uiContext, preAuthUserId, false);
			if (isLoginSuccessfull) {

				// Request validation is needed after a new login
				uiContext.replaceAttribute("SCUI_POST_AUTHENTICATION_NEEDED", "Y");

				// A user ID must exist in UIApplication.
				postAuthUserId = getUserFromUIApplication(uiContext);
				// This must run before the security context is rebuilt, so listeners are told of
				// the old and new login ids while the switch happens.
				handleUserChange(preAuthUserId, postAuthUserId, uiContext);

				// create security context
				createSecurityContext(uiContext, postAuthUserId);
				// create preferences
				createUserPreferences(uiContext);

				// Inform any validators that a successful login has occurred 
				informValiatorsOfLogin(uiContext);
				
				return createSecurityResponse(uiContext);
			} else {
				// Login failed
				SCUISecurityResponse res = getLoginPageResponse(uiContext,
						uiloginPage, isUserTryingToLogIn);
				return res;
			}
		}

		// else, normal flow
		SCUISecurityResponse validationRes = isValidRequest(uiContext,
				uiloginPage, isUserTryingToLogIn);
		// On success postAuthUserId is read back from the UIApplication session, because the
		// filter may have created or replaced the user.
		if (validationRes.getReturnStatus()) {

			postAuthUserId = getUserFromUIApplication(uiContext);

			// if pre validation user is not there, this user is getting created now
			// else postAuthUserId is the previous user

			if (SCUIUtils.isVoid(preAuthUserId)) {
				// user is created now, so request validation is needed
				uiContext.replaceAttribute("SCUI_POST_AUTHENTICATION_NEEDED", "Y");
				createSecurityContext(uiContext, postAuthUserId);
				createUserPreferences(uiContext);

				// Inform any validators that a successful login has occurred 
				informValiatorsOfLogin(uiContext);
			}

			// check if there is change in user id, if user is switched
			handleUserChange(preAuthUserId, postAuthUserId, uiContext);

			return validationRes;
		} else {
			// If previous authentication fails, we will give yet another
			// chance with guest user

			// User could not be validated.
			if (!validationRes.getReturnStatus()
					&& !SCUIUtils.isVoid(preAuthUserId)) {

				// A user was already known for this session, so no guest login is attempted
				return validationRes;
			}
			
			/**
			 * Guest handling start
			 */
			boolean isLoginRequired = false;
			// A guest login needs a guest id from the session, the request, a provider or the
			// context parameter, and it needs the auto-login rule to allow it. Otherwise single
			// sign-on alone can still trigger a login.
			if (isGuestUserAvailable(uiContext)
					&& shouldDoAutoGuestLogin(uiContext)) {

				// There is guest user present
				setGuestUser(uiContext);
				uiContext.setAttribute("IS_GUEST_LOGIN", Boolean.TRUE);
				isLoginRequired = true;

			} else if (SCUIUtils.isTrue(YFSUILoginManager.getInstance().isSingleSignOnEnabled())) {

				// Single sign on is enabled, so we will do login
				isLoginRequired = true;

			}
			
			if (isLoginRequired) {
				// Any error left over from the failed filter check is cleared. doLogin reads
				// "ERROR_MESSAGE" after the login call to decide whether it succeeded, so a stale
				// message would make a good login count as a failure.
				request.setAttribute("ERROR_MESSAGE", "");
				// changing this flag to do login
				request.setAttribute("FrameworkType", "PLATFORM_IMPL_UI_FRAMEWORK_LOGIN");
				String isCookieDisabled = null;
				// The "isCookieDisabled" value is read before the login and written back after it,
				// so the login does not lose it.
				Map cookiesMap = SCUIUtils.getCookiesMap(request, false);
				if (!SCUIUtils.isVoid(cookiesMap)) {
					isCookieDisabled =(String) cookiesMap.get("isCookieDisabled");
				}
				

				boolean isLoginSuccessfull = doLogin(uiContext, preAuthUserId, true);
				// If login is successfull do post validation
				if (isLoginSuccessfull) {

					String guestUser = (String) uiContext.getRequest().getAttribute("UserId");
					if (guestUser != null) {
						// Records which id is the guest for this session. createSecurityContext
						// and isGuestUserAvailable later compare against this attribute.
						uiContext.getSession().setAttribute("scui-guest-user",guestUser);
					}

					if (!SCUIUtils.isVoid(isCookieDisabled)) {
						SCUIUtils.setCookieInMap(request, "isCookieDisabled", isCookieDisabled);
					}
					
					SCUISecurityResponse res = createSecurityResponse(uiContext);
					uiContext.replaceAttribute("SCUI_POST_AUTHENTICATION_NEEDED", "Y");
					// Marks this request as already validated, so a later isValidRequest call in
					// the same request returns the valid response without running the filter
					// again.
					uiContext.replaceAttribute("UserAuthenticationFilterCheck", "Y");

					// Inform any validators that a successful login has occurred 
					informValiatorsOfLogin(uiContext);
					
					SCUISecurityResponse valRes = doRequestValidation(uiContext);
					if (valRes.getReturnStatus()) {
						// Validation successful
						return res;
					} else {

						if (valRes.getForwardURL() == null) {
							SCUISecurityResponse loginPageResponse = getLoginPageResponse(
									uiContext, uiloginPage,
									isUserTryingToLogIn);
							loginPageResponse.setErrorMessage(valRes
									.getErrorMessage());
							valRes = loginPageResponse;
						}
						// A guest session that fails request validation is thrown away, so the
						// next request starts with a new session.
						invalidateSession(uiContext);
						return valRes;
					}

				} else {
					// Login failed
					SCUISecurityResponse res = getLoginPageResponse(uiContext,
							uiloginPage, isUserTryingToLogIn);
					return res;
				}

			} else {
				// User was not logged in and there is no guest user, so just go to login page
				SCUISecurityResponse res = getLoginPageResponse(uiContext,
						uiloginPage, false);
				return res;
			}
		}
	}

	/**
	 * @param uiContext
	 * @param preAuthUserId
	 * @param isGuestUser
	 * @return true if the login succeeded
	 */
	private boolean doLogin(SCUIContext uiContext, String preAuthUserId, boolean isGuestUser) {

		// When a guest user is switching to an authenticated user, the session
		// attributes are saved before login and restored afterwards
				
		SCUISessionChangeListener.addListener(new com.obbenor.ui.web.platform.security.SCUISessionChangeHandler());
		
		HttpServletRequest request = uiContext.getRequest();
		// This is true only for a non-guest login while the session's current user equals the
		// guest id. Only then are the session attributes saved and restored around the login.
		boolean isUserSwitchingGuest = isUserInTransitionFromGuestToActual(uiContext, preAuthUserId, isGuestUser);

		try {
			SCUISessionChangeData sessionData = null;
			
			if (isUserSwitchingGuest) {
				sessionData = SCUISessionChangeListener.notifyListeners(uiContext, true);
			}
			
			YFSUILoginManager.getInstance().Login(request, uiContext.getResponse());

			String errorMessage = (String) request
					.getAttribute("ERROR_MESSAGE");
			// The login manager reports failure through the "ERROR_MESSAGE" request attribute, not
			// through a return value or an exception.
			if (SCUIUtils.isVoid(errorMessage)) {
				// if there is no error, restore all the items removed
				// previously	
				SCUIPlatformUtils.restoreSession(uiContext, sessionData);
				return true;
			} else {
				return false;
			}
		} catch (SCUIRequestValidationException ex) {
			// no need to catch and rethrow again
			throw ex;
		} catch (Exception e) {
			// handle checked and unchecked exceptions
			request.setAttribute("ERROR_MESSAGE", e.getMessage());
			return false;
		}
	}
   /**
    * validating the authenticated request
    * @param uiContext
    * @param uiloginPage
    * @param isUserTryingToLogIn
    * @return
    */
	private SCUISecurityResponse isValidRequest(SCUIContext uiContext, String uiloginPage, boolean isUserTryingToLogIn) {
		HttpServletRequest httpRequest = uiContext.getRequest();
		HttpServletResponse httpResponse = uiContext.getResponse();
		// Built up front so the same failure response serves both a rejected filter check and an
		// exception. Building it also sets the referrer attribute as a side effect.
		SCUISecurityResponse failedResponse = getLoginPageResponse(uiContext, uiloginPage, isUserTryingToLogIn);

		// Skip if the request was already validated earlier in this request
		if (httpRequest.getAttribute("UserAuthenticationFilterCheck") == "Y") {
			// Reached only when this same request already passed the filter and the validators,
			// which happens after the automatic guest or single sign-on login marks
			// "UserAuthenticationFilterCheck" as "Y". The check is a reference comparison with the
			// "Y" literal, so it only matches when that literal itself was stored as the
			// attribute, as both places in this class do.
			return DEFAULT_VALID_RESPONSE;
		}
		
		ServletContext context = uiContext.getServletContext();
		
		YFCFilterManager fm = YFCFilterManager.getInstance(context);
		
		httpRequest.setAttribute("FrameworkType", "PLATFORM_IMPL_UI_FRAMEWORK_LOGIN");

		try {
			boolean isValidRequest = fm.processRequest(httpRequest, httpResponse);

			if (!isValidRequest) {
				return failedResponse;
			} else {
				SCUISecurityResponse res = doRequestValidation(uiContext);
				if (res.getReturnStatus()) {
					httpRequest.setAttribute("UserAuthenticationFilterCheck","Y");
				} else {
					// A failing validator that names no forward URL is sent to the login page,
					// keeping the validator's own error message.
					if (res.getForwardURL() == null) {
						SCUISecurityResponse loginPageResponse = getLoginPageResponse(
								uiContext, uiloginPage, isUserTryingToLogIn);
						loginPageResponse.setErrorMessage(res
								.getErrorMessage());
						res = loginPageResponse;
					}
					invalidateSession(uiContext);
				}
				return res;
			}
		} catch (SCUIRequestValidationException ex) {
			// no need to catch and rethrow again
			throw ex;
		} catch (Exception e) {
			// handle checked and unchecked exceptions
			httpRequest.setAttribute("ERROR_MESSAGE", e.getMessage());
			return failedResponse;
		}
	}

	/**
	 * Checks if the user id has been switched as part of request validation
	 * 
	 * @param preAuthUserId
	 * @param postAuthUserId
	 * @param uiContext
	 */
	private void handleUserChange(String preAuthUserId, String postAuthUserId,SCUIContext uiContext) {
		if (!SCUIUtils.isVoid(preAuthUserId)) {
			// Runs only when a user existed before this request and a different id, possibly null,
			// is present afterwards. A first login is handled by the callers.
			if (!SCUIUtils.equals(preAuthUserId, postAuthUserId)) {

				// Case 1: User might be switched from any user to any other user
				// Case 2: Guest user to proper user
				uiContext.replaceAttribute("SCUI_POST_AUTHENTICATION_NEEDED", "Y");
				// After a switch the session no longer has a remembered guest id, so the new user
				// is not flagged as a guest.
				uiContext.getSession().setAttribute("scui-guest-user",null);
				if (uiContext.getSecurityContext() != null) {
					uiContext.getSecurityContext().setGuestUser(false);
				}
				SCUISessionUserChangeListener.notifyListeners(preAuthUserId,postAuthUserId, uiContext);
			}
		}
		// no else, if user id was not there, and if it got created now, it will be already handled before

	}

	private boolean isUserInTransitionFromGuestToActual(SCUIContext uiContext,
			String preAuthUserId, boolean isGuestUser) {
		if (!isGuestUserAvailable(uiContext)) {
			return false;
		}

		// if preAuthUserId is guest user that means guest
		// user was present before
		if (!isGuestUser && SCUIUtils.equals(preAuthUserId, getGuestUser(uiContext))) {
			// This means, transiting from guest user to actual user
			return true;
		}

		return false;

	}

	/**
	 * Returns true if guest user is available
	 * 
	 * @param uiContext
	 * 
	 * @return boolean - True if guest is available
	 */
	private boolean isGuestUserAvailable(SCUIContext uiContext) {
		if (uiContext.getSession().getAttribute("scui-guest-user") != null) {
			return true;
		}

		if (getGuestUser(uiContext) != null) {
			return true;
		}

		return false;
	}

	/**
	 * Set the guest user id in request
	 *
	 * @param uiContext
	 *          SCUIRequestContext 
	 */
	private void setGuestUser(SCUIContext uiContext) {
		String guestUser = getGuestUser(uiContext);
		if (!SCUIUtils.isVoid(guestUser)) {
			uiContext.getRequest().setAttribute("UserId", guestUser);
		}
	}

	private String getGuestUser(SCUIContext uiContext) {
		// Check if guest user is set as request attribute
		String guestUser = (String) uiContext.getRequest().getAttribute("UserId");
		if (guestUser != null) {
			return guestUser;
		}

		ISCUIGuestUserProvider guestUserProvider = SCUIGuestUserHelper.getGuestUserProvider(uiContext);
		if (guestUserProvider != null) {
			guestUser = guestUserProvider.getGuestUser(uiContext);
		} else {
			guestUser = uiContext.getServletContext().getInitParameter("scui-guest-user");
		}
		return guestUser;
	}

	private SCUISecurityResponse createSecurityResponse(SCUIContext uiContext) {
		HttpServletRequest request = uiContext.getRequest();
		String uiloginPage = SCUIPlatformUtils.getLoginPage(uiContext);

		String defaultUrl = (String) request.getAttribute("TARGET_URL");

		// Passing null makes the user id come from the "UserId" parameter or attribute, which the
		// session's "CurrentUser" Loginid then overrides.
		createSecurityContext(uiContext, null);
		createUserPreferences(uiContext);

		String fwdUrl = null;

		if (SCUIPlatformUtils.isUserTryingToLogIn(uiContext, uiloginPage)) {
			// A forward URL is computed only for an explicit login request. Other requests
			// continue to the page they asked for, since the URL is null.
			fwdUrl = SCUIPlatformUtils.getForwardURL(uiContext, defaultUrl);
		}

		SCUISecurityResponse authResponse = new SCUISecurityResponse(true, fwdUrl);

		return authResponse;
	}

	private void createSecurityContext(SCUIContext uiContext, String user) {

		String sUserId = null;
		if (user != null) {
			sUserId = user;
		} else {
			sUserId = uiContext.getRequest().getParameter("UserId");
			if (sUserId == null) {
				sUserId = (String) uiContext.getRequest().getAttribute("UserId");
			}

		}

		HttpSession session = uiContext.getSession();
		YFCElement el = null;
		// A "Loginid" on the session's "CurrentUser" element overrides both the passed-in user and
		// the request value.
		if (!SCUIUtils.isVoid(session)) {
			el = (YFCElement) session.getAttribute("CurrentUser");
			if (!SCUIUtils.isVoid(el)
					&& el.hasAttribute("Loginid")) {
				sUserId = el.getAttribute("Loginid");
			}
		}

		if (sUserId == null) {
			return;
		}

		SCUISecurityContext securityCtx = new SCUISecurityContext(sUserId);

		if (SCUIUtils.isVoid(el)) {
			el = (YFCElement) session.getAttribute("CurrentUser");
		}

		if (!SCUIUtils.isVoid(el)) {
			securityCtx.setUsername(el.getAttribute("Username"));
		}

		if (!SCUIUtils.isVoid(session)) {
			String who_progId = (String) session.getAttribute("ycp_who_ProgId");
			if (SCUIUtils.isVoid(who_progId)) {
				who_progId = SCUIUtils.getApplicationId(uiContext);
				if (SCUIUtils.isVoid(who_progId)) {
					// The program id falls back in this order: session attribute, application id,
					// then "WUFConsole". It is stored once, so later requests keep it.
					who_progId = "WUFConsole";
				}
				session.setAttribute("ycp_who_ProgId", who_progId);
			}
		}

		// The guest flag is decided from the login id, compared with the session's remembered
		// guest id.
		sUserId = securityCtx.getLoginId();
		String guest = (String) uiContext.getSession().getAttribute("scui-guest-user");
		if (sUserId.equals(guest)) {
			securityCtx.setGuestUser(true);
		} else {
			securityCtx.setGuestUser(false);
		}

		uiContext.setSecurityContext(securityCtx);
	}

	private void createUserPreferences(SCUIContext uiContext) {

		if (uiContext.getSecurityContext() == null) {
			// The order of steps matters: createSecurityContext must have run and succeeded,
			// because the guest flag and preferences depend on it.
			SCUIException e = new SCUIException("SecurityContext is empty, it should be created before setting user preferences");
			if(logger.isEnabledFor(YFCLogLevel.ERROR)){
				logger.error("SCUIAuthenticationProvider: SCUIException occurrred: SecurityContext is empty, it should be created before setting user preferences ");
			}
			throw e;
		}

		if (uiContext.getSecurityContext().isGuestUser()) {
			createUserPreferencesForGuest(uiContext);
			return;
		}

		UIApplication uiApplication = UIApplication.getInstance(SCUIUtils.getApplicationId(uiContext));
		SCUIUserPreferences userPref = new SCUIUserPreferences();

		// Called before reading the basic theme, presumably so the theme is loaded into the
		// session first. The return value is ignored.
		uiApplication.getTheme(uiContext.getSession(),
				uiContext.getServletContext());

		// Theme preference
		userPref.setTheme(new SCUITheme(uiApplication.getBasicTheme(uiContext
				.getSession())));

		// Locale preference
		userPref.setLocale(new SCUILocale(uiApplication.getLocale(uiContext
				.getSession())));

		uiContext.setUserPreferences(userPref);

		setHelperCookies(uiContext);
	}

	private void createUserPreferencesForGuest(SCUIContext uiContext) {
		UIApplication uiApplication = UIApplication.getInstance(SCUIUtils
				.getApplicationId(uiContext));
		SCUIUserPreferences userPref = new SCUIUserPreferences();

		// Locale preference
		SCUILocale locale = findGuestLocale(uiContext);
		// The chosen guest locale and theme are also written into the session, so the
		// UIApplication APIs see the same values as the preferences.
		uiApplication.setYFCLocaleInSession(uiContext.getSession(), locale
				.getLocaleCode());
		userPref.setLocale(locale);

		// Theme preference
		SCUITheme theme = findGuestTheme(uiContext);
		uiApplication.setThemeInSession(uiContext.getSession(),
				theme.getName(), uiContext.getServletContext());
		userPref.setTheme(theme);

		uiContext.setUserPreferences(userPref);
	}

	private void setHelperCookies(SCUIContext uiContext) {
		SCUIUserPreferences userPref = uiContext.getUserPreferences();
		if (userPref == null) {
			return;
		}
		
		ISCUILocale locale = userPref.getLocale();
		SCUITheme theme = userPref.getTheme();

		// store locale and theme preferences in session cookies
		Cookie cookie = new Cookie("LocaleCode", locale.getLocaleCode());
		// A max age of -1 keeps the cookie in the browser only until it closes. The path limits it
		// to this web application, and findGuestLocale and findGuestTheme read it back later.
		cookie.setMaxAge(-1); // session cookie
		cookie.setPath(uiContext.getRequest().getContextPath());
		uiContext.getResponse().addCookie(cookie);

		if (!SCUIUtils.isVoid(theme.getName())) {
			Cookie themeCookie = new Cookie("Theme", theme.getName());
			themeCookie.setMaxAge(-1); // session cookie
			themeCookie.setPath(uiContext.getRequest().getContextPath());
			uiContext.getResponse().addCookie(themeCookie);
		}
	}

	private SCUILocale findGuestLocale(SCUIContext uiContext) {

		// When "yfs.force.dblocale.for.guestuser" is true, the request parameter, cookie and
		// header are all ignored and the application locale is used.
		if (!YFCConfigurator.getInstance().getBooleanProperty(
				"yfs.force.dblocale.for.guestuser", false)) {
			HttpServletRequest req = uiContext.getRequest();

			// Request Param
			String localeCode = req.getParameter("LocaleCode");
			if (!SCUIUtils.isVoid(localeCode)) {
				YFCLocale yfcLocale = YFCLocale.getYFCLocale(localeCode);
				if (yfcLocale != null) {
					return new SCUILocale(yfcLocale);
				}
			}

			// Locale from cookie
			Cookie[] cookies = uiContext.getRequest().getCookies();
			if (cookies != null) {
				for (int i = 0; i < cookies.length; i++) {
					Cookie cookie = cookies[i];
					if ("LocaleCode".equals(cookie.getName())) {
						localeCode = cookie.getValue();
						YFCLocale yfcLocale = YFCLocale.getYFCLocale(localeCode);
						if (yfcLocale != null) {
							return new SCUILocale(yfcLocale);
						}
						// Only the first "LocaleCode" cookie is looked at. If its code is unknown,
						// the search moves on to the header.
						break;
					}
				}
			}

			// Accept-Language http header implemenation.
			localeCode = req.getHeader(ACCEPT_LANGUAGE_HTTP_HEADER);

			if (!SCUIUtils.isVoid(localeCode)) {
				// Header entries are tried in the order they are sent, ignoring q weights. For
				// example, "fr-CA;q=0.9,en" gives language "fr" and country "CA" first, then "en"
				// with no country. A tag with no country matches only a locale with no country,
				// and the first available locale that matches wins.
				String[] toks = localeCode.split(",");
				List availableLocales = YFCLocale.getAvailableLocaleCode();

				for (int i = 0; i < toks.length; i++) {
					String tok = toks[i];
					localeCode = tok.split(";")[0];
					   
		            String[] parts = localeCode.split("-");
		            String language = parts[0];
		            String country = null;
		            if (parts.length > 1) {
		            	country = parts[1];
		            }
					
					for (Iterator it = availableLocales.iterator(); it.hasNext();) {
						String availabeCode = (String) it.next();
						YFCLocale locale = YFCLocale.getYFCLocale(availabeCode);
						
						if (locale.getLanguage().equalsIgnoreCase(language)) {
							if (locale.getCountry() == null && country == null) {
								return new SCUILocale(locale);
							} else if (country != null && country.equalsIgnoreCase(locale.getCountry())) {
								return new SCUILocale(locale);
							}
						}
						
					}

				}

			}
		}

		// returns default yantra locale
		UIApplication uiApplication = UIApplication.getInstance(SCUIUtils.getApplicationId(uiContext));
		return new SCUILocale(uiApplication.getLocale(uiContext.getSession()));
	}

	// Theme is taken from request param, then cookie, then the application default
	private SCUITheme findGuestTheme(SCUIContext uiContext) {
		String theme = uiContext.getRequest().getParameter("Theme");
		if (!SCUIUtils.isVoid(theme)) {
			return new SCUITheme(theme);
		}

		// Theme from cookie
		Cookie[] cookies = uiContext.getRequest().getCookies();
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				Cookie cookie = cookies[i];
				if ("Theme".equals(cookie.getName())) {
					theme = cookie.getValue();
					if (!SCUIUtils.isVoid(theme)) {
						return new SCUITheme(theme);
					}
					break;
				}
			}
		}

		UIApplication uiApplication = UIApplication.getInstance(SCUIUtils
				.getApplicationId(uiContext));

		uiApplication.getTheme(uiContext.getSession(),
				uiContext.getServletContext());

		String basicTheme = uiApplication.getBasicTheme(uiContext.getSession());
		if (SCUIUtils.isVoid(basicTheme)) {
			basicTheme = "";
		}
		return new SCUITheme(basicTheme);
	}

	private String getUserFromUIApplication(SCUIContext uiContext) {
		UIApplication uiApplication = UIApplication.getInstance(SCUIUtils
				.getApplicationId(uiContext));
		if (uiApplication != null) {
			return uiApplication.getUserId(uiContext.getSession());
		}

		return null;
	}

	
	private SCUISecurityResponse getLoginPageResponse(SCUIContext uiContext, String uiloginPage, boolean isUserTryingToLogIn) {
				
		HttpServletRequest request = uiContext.getRequest();

		applyReferrerAttribute(uiContext, isUserTryingToLogIn);

		String errorMessage = (String) request.getAttribute("ERROR_MESSAGE");

		if (SCUIUtils.isVoid(errorMessage)) {
			errorMessage = "Login_Failed";
		}

		SCUISecurityResponse loginPageResponse = new SCUISecurityResponse(false, uiloginPage);
		loginPageResponse.setErrorMessage(errorMessage);

		return loginPageResponse;
	}

	/**
	 * This method performs request validation
	 * 
	 * @param uiContext
	 *          request context
	 * @return security response of request validation process
	 * 
	 */
	private SCUISecurityResponse doRequestValidation(SCUIContext uiContext) {

		HashSet requestValidatorSet = SCUIRequestValidatorHelper
		.getRequestValidators(uiContext);

		// With no validators, every request passes.
		if (requestValidatorSet.size() == 0) {
			return DEFAULT_VALID_RESPONSE;
		}

		// Handle request validation
		for (Iterator it = requestValidatorSet.iterator(); it.hasNext();) {
			ISCUIRequestValidator requestValidator = (ISCUIRequestValidator) it.next();

			SCUISecurityResponse validatorSecurityResponse = requestValidator.validate(uiContext);

			// If any validator fails validation, we are short circuiting
			// everything else and returning its response
			if (!validatorSecurityResponse.getReturnStatus()) {
				if(logger.isEnabledFor(YFCLogLevel.ERROR)){
					logger.error("SCUIAuthenticationProvidor: RequestValidator's validation failed.");
					if(!SCUIUtils.isVoid(validatorSecurityResponse.getForwardURL())) {
						logger.error("SCUIAuthenticationProvidor: Forwarding to "+validatorSecurityResponse.getForwardURL());
					}
				}
				return validatorSecurityResponse;
			}
		}

		return DEFAULT_VALID_RESPONSE;
	}
	
	/**
	 * @param uiContext
	 */
	private void informValiatorsOfLogin(SCUIContext uiContext){
		
		HashSet requestValidatorSet = SCUIRequestValidatorHelper
		.getRequestValidators(uiContext);

		if (requestValidatorSet.size() == 0) {
			return;
		}

		// Inform any validators that a successful login has occurred
		for (Iterator it = requestValidatorSet.iterator(); it.hasNext();) {
			ISCUIRequestValidator requestValidator = (ISCUIRequestValidator) it.next();
			requestValidator.handleLogin(uiContext);
		}
		
	}

	private void invalidateSession(SCUIContext uiContext) {
		uiContext.getSession().invalidate();
	}

	public void init() {
		// There is no specific init functionality for this class
	}

	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		// Nothing to clean up for this class
	}

	public void handleSessionUserChange(String oldUser, String newUser, SCUIContext uiContext) {				
		createSecurityContext(uiContext, newUser);
		createUserPreferences(uiContext);
	}



	/**
	 * Determines whether an automatic guest login should be done for the current request
	 *  
	 * @param uiContext
	 *          SCUIRequestContext 
	 * 
	 * @return boolean - true if the guest user should be logged in automatically
	 */
	private boolean shouldDoAutoGuestLogin(SCUIContext uiContext) {
		
		ISCUIAutoGuestLoginProvider autoGuestLoginProvider = SCUIAutoGuestLoginHelper.getAutoGuestLoginProvider(uiContext);
		if (autoGuestLoginProvider != null) {
			return autoGuestLoginProvider.allowAutoGuestLogin(uiContext);						
		}
		
		
		boolean isAjaxRequest = SCUIUtils.isAjaxRequest(uiContext);
		// A request without scFlag=Y counts as new and always allows a guest login. A flagged
		// request allows it only when it is not Ajax and scGuestUser is true.
		boolean isNewRequest = !"Y".equalsIgnoreCase(uiContext.getRequest().getParameter("scFlag"));
		boolean isRequestFromGuest = !isNewRequest && SCUIUtils.isTrue(uiContext.getRequest().getParameter("scGuestUser"));

		if (isNewRequest) {
			return true;
		}
		
		if (isAjaxRequest) {
			return false;
		} else {
			if (isRequestFromGuest) {
				return true;
			} else {
				return false;		
			}
		}	
				
	}
	
	/**
	 * This method is used to populate referrer in login page so post login, 
	 * the user will be redirect to the page from where the login request was made by the user.
	 * 
	 * @param uiContext
	 *            Request. It has all the relevant information for the current
	 *            request
	 * @param isUserTryingToLogIn
	 *            Is the user is trying to log in
	 */
	private void applyReferrerAttribute(SCUIContext uiContext, boolean isUserTryingToLogIn)
	{
		HttpServletRequest request = uiContext.getRequest();
		String uiloginPage = SCUIPlatformUtils.getLoginPage(uiContext);
		// Only set the referrer when the user is not logging in and the request is not for the login page
		if ((!isUserTryingToLogIn) && uiContext.getRequest().getRequestURL().toString().indexOf(uiloginPage) == -1) {
			// A referrer is recorded only for GET requests, so a post-login redirect never repeats
			// a form submission.
			if(!"GET".equalsIgnoreCase(request.getMethod()))
			{
				return;
			}
			
			String referrerPath = request.getRequestURI();	
			String contextRoot=request.getContextPath();
			int beginIndex=referrerPath.indexOf(contextRoot);
			if(beginIndex==-1)
			return;
			// Populate only the path relative to the context root.
			referrerPath=referrerPath.substring(contextRoot.length());
			request.setAttribute("scui-login-page-referrer", referrerPath);
		}
	
			
         }
	
}
