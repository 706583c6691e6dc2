package com.pelmevel.interop.services.security;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.ui.backend.YFSUILoginManager;

import java.io.IOException;
import java.security.Principal;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A simple adapter class that handles the plumbing needed to intergrate most custom authentication needs.
 *
 * This class supports username / password presenation to provide most simple authentication needs.
 */
public abstract class SimpleLoginModuleAdapter implements LoginModule {

    /**
     * Result of doLogin. requiresLogin decides whether commit runs doCommit and whether logout
     * runs doLogout; tokenId, when set, makes doCommit restore a session by token rather than log
     * in by user id.
     */
    public static final class UserInfo {
        final String userId;
        final String tokenId;
        final boolean requiresLogin;

        public UserInfo(String userId, String tokenId, boolean requiresCommit) {
            this.userId = userId;
            this.tokenId = tokenId;
            // The constructor argument is called requiresCommit but is stored as requiresLogin,
            // and both names refer to this one flag.
            requiresLogin = requiresCommit;
        }

        @Override
        public String toString() {
            return userId + " (" + requiresLogin + ")";
        }
    }

    private final YFCLogCategory cat;

    public SimpleLoginModuleAdapter() {
        // The log category comes from getClass(), so log output is filed under the concrete
        // subclass rather than this adapter.
        cat = YFCLogCategory.instance(getClass());
    }

    /**
     * Internal - used to track state
     */
    private static enum STATE {
        UNKNOWN, FAILURE, SUCCESS
    }

    /**
     * Internal - track state variable
     */
    private STATE state = STATE.UNKNOWN;

    /**
     * @see javax.security.auth.spi.LoginModule#abort()
     */
    @Override
    public boolean abort() throws LoginException {
        // Only the principal this module added is removed, so principals from other modules stay
        // on the subject.
        if (principal != null) {
            getSubject().getPrincipals().remove(principal);
            principal = null;
        }
        try {
            // call logout
            logout();
        } catch (LoginException ex) {
            // A logout failure is passed on only when login had succeeded. After a failed or
            // unknown login the abort still completes and returns false.
            if (state == STATE.SUCCESS) {
                throw ex;
            }
        }
        return (state == STATE.SUCCESS);
    }

    /**
     * @see javax.security.auth.spi.LoginModule#commit()
     */
    @Override
    public final boolean commit() throws LoginException {
        // Only a successful login() sets SUCCESS. UNKNOWN, meaning login() was never called, is
        // handled the same as FAILURE.
        if (state == STATE.SUCCESS) {
            // When CreatePrincipal is false, userInfo is null here, so commit returns true without
            // adding a principal.
            if (userInfo != null) {
                // commit the userInfo if needed
                try {
                    if (userInfo.requiresLogin) {
                        doCommit();
                    }
                } catch (Exception ex) {
                    // A doCommit failure leaves no principal on the subject, because the principal
                    // is only added after doCommit returns.
                    throw getException(ex);
                }

                // user has logged in, add the Principal to the subject
                principal = new SCIAuthPrincipal(getType(), userInfo.userId);
                getSubject().getPrincipals().add(principal);
            }
            return true;
        } else {
            // make sure we cleanup if not successfully committed
            try {
                cleanup();
            } catch (Exception ex) {
                // A failure in cleanup is only logged, so a failed commit always returns false and
                // never throws.
                cat.verbose("Exception during commit of failed operation", ex);
            }
            return false;
        }
    }

    /**
     * Get access to the callback handler.
     *
     * @return the call back handler
     */
    protected CallbackHandler getCallbackHandler() {
        return callbackHandler;
    }

    /**
     * Get the options.
     *
     * @return a map of options set in the configuration
     */
    protected Map<String, ?> getOptions() {
        return options;
    }

    /**
     * Get an option value.
     *
     * @param key     the key
     * @param defVal  the default
     * @return the option
     */
    protected String getOption(String key, String defVal) {
        if (options == null) {
            return defVal;
        }
        Object ret = options.get(key);
        // A value that is present but void falls back to defVal. A value that is not a String
        // makes the cast throw ClassCastException.
        return (YFCCommon.isVoid(ret)) ? defVal : (String)ret;
    }

    /**
     * Get the type from the options.  The Type should be set in the options use the 'TypeName' key.
     *
     * @return the type, null if one cannot be found
     */
    protected String getType() {
        String type = getOption("TypeName", null);
        if (type == null) {
            // The error is only logged. The null is returned and used as the principal type by
            // commit.
            cat.error(G11N.getString("resources/afc", "Could not find TypeName"));
        }
        return type;
    }

    /**
     * Options passed in to the initialize method.
     */
    private Map<String, ?> options;

    /** The subject being authenticated. */
    private Subject subject;

    /** Subclasses may access the subject. */
    protected Subject getSubject() {
        return subject;
    }

    /**
     * Internal - principal added to the subject when committed
     */
    private Principal principal = null;

    /**
     * Internal - user info set when logged in
     */
    private UserInfo userInfo = null;

    /** Get the option as a boolean value.
     */
    protected boolean getOption(String key, boolean defVal) {
        // The default goes through the same string parsing, so when the key is absent the result
        // is Utils.isTrue of "true" or "false".
        String val = getOption(key, Boolean.toString(defVal));
        return Utils.isTrue(val);
    }

    /**
     * Get the user name for the login.  The call back handler is used to get the user name.
     * A user name is only retrieved once.
     *
     * @return the user name
     */
    private String name = null;
    protected String getUserName() throws IOException, UnsupportedCallbackException {
        // The name is cached until cleanup, so the handler is asked at most once per login. A null
        // answer is not cached and will be asked for again.
        if (name == null) {
            NameCallback callback = new NameCallback("UserName");
            callbackHandler.handle(new Callback[] { callback });
            name = callback.getName();
        }
        return name;
    }

    /**
     * Get the user token for the login.  The call back handler is used to get the user token.
     * A user token is only retrieved once.
     *
     * @return the user token
     */
    private String userToken = null;
    protected String getUserToken() throws IOException, UnsupportedCallbackException {
        if (userToken == null) {
            UserTokenCallback callback = new UserTokenCallback();
            callbackHandler.handle(new Callback[] { callback });
            userToken = callback.getUserToken();
        }
        return userToken;
    }

    /**
     * Internal password callback handler.
     */
    private PasswordCallback passwordCallback = null;

    /**
     * Get a user's password.  The password is only retrived once.
     *
     * @return the user's password
     */
    protected char[] getPassword() throws IOException, UnsupportedCallbackException {
        // The callback itself is cached, so the handler runs once. Each call returns whatever the
        // callback holds, which is null after cleanup cleared it.
        if (passwordCallback == null) {
            passwordCallback = new PasswordCallback("Password", false);
            callbackHandler.handle(new Callback[] { passwordCallback });
        }
        return passwordCallback.getPassword();
    }

    /** Servlet data callback. */
    private ServletDataCallback servletDataCallback = null;

    /** Flag name to keep track of successful logins. */
    private final static String LOGIN_FLAG = "com.stercomm.SimpleLoginModuleAdapter.auth";

    /** Get the servlet data callback if needed. */
    private void ensureServletDataCallback() throws IOException, UnsupportedCallbackException {
        // The request and its params come from one shared handler call made on first use.
        if (servletDataCallback == null) {
            servletDataCallback = new ServletDataCallback();
            callbackHandler.handle(new Callback[] { servletDataCallback });
        }
    }

    /**
     * Get the servlet request data.  This is only available for servlet requests.
     */
    protected ServletRequestParams getServletParams() throws IOException, UnsupportedCallbackException {
        ensureServletDataCallback();
        return servletDataCallback.getServletParams();
    }

    /**
     * Get the servlet request.  This is only available for servlet requests.
     */
    protected HttpServletRequest getServletRequest() throws IOException, UnsupportedCallbackException {
        ensureServletDataCallback();
        return servletDataCallback.getRequest();
    }

    /**
     * Get the YFSContext for this request.
     */
    protected YFSContext getContext() throws IOException, UnsupportedCallbackException {
        // Unlike the other getters, this is not cached, so each call goes to the handler again.
        YFSContextCallback callback = new YFSContextCallback();
        callbackHandler.handle(new Callback[] { callback });
        return callback.getContext();
    }

    /**
     * @see javax.security.auth.spi.LoginModule#initialize(javax.security.auth.Subject, javax.security.auth.callback.CallbackHandler, java.util.Map, java.util.Map)
     */
    @Override
    public void initialize(Subject subject, CallbackHandler callbackHandler, java.util.Map<String,?> sharedState, java.util.Map<String,?> options) {
        // The state is reset here, but userInfo and principal are not.
        state = STATE.UNKNOWN;
        this.callbackHandler = callbackHandler;
        this.options = options;
        this.subject = subject;
    }

    /**
     * Internal call back handler for login.
     */
    private CallbackHandler callbackHandler;

    /**
     * @see javax.security.auth.spi.LoginModule#login()
     */
    @Override
    public final boolean login() throws LoginException {
        try {

            cat.beginTimer("login");
            try {

                // perform login
                UserInfo info = doLogin();

                // test if we should create a principal
                if (getOption("CreatePrincipal", true)) {
                    cat.debug("Login Success: " + info);
                    // Only commit reads this, so the principal is added in the commit phase and
                    // not during login.
                    userInfo = info; // commit will add the Principal
                } else {
                    cat.debug("Login Success, no principal created: " + info);
                    userInfo = null;
                }

                // save login status
                state = STATE.SUCCESS;

                // return success
                return true;
            } catch (LoginException ex) {
                // A LoginException from doLogin is passed on unchanged. Any other exception is
                // wrapped by getException.
                cat.debug("Login Error: " + ex.getMessage());
                throw ex;
            } catch (Exception ex) {
                cat.debug("Login Error");
                throw getException(ex);
            } finally {

                // make sure we set status
                if (state != STATE.SUCCESS) {
                    state = STATE.FAILURE;
                }

                // stop performance timer
                cat.endTimer("login");
            }
        } catch (LoginSystemException ex) {
            // Attempt to save the exception
            try {
                // The first LoginSystemException is stored on the request so later code can read
                // it. Any error while storing it is ignored, so the original exception is still
                // rethrown.
                HttpServletRequest req = getServletRequest();
                if (req != null) {
                    if (req.getAttribute("com.stercomm.SimpleLoginModuleAdapter.loginSystemEx") == null) {
                        req.setAttribute("com.stercomm.SimpleLoginModuleAdapter.loginSystemEx", ex);
                    }
                }
            } catch (Exception ignore) {
                cat.verbose("Ignoring exception", ignore);
            }
            throw ex;
        }
    }

    /**
     * Convert any exeption to a LoginException.
     */
    private final LoginException getException(Exception ex) {
        cat.verbose("Wrapping Exception", ex);
        // Only YFCException with last error code YFC0003 becomes a LoginSystemException, which
        // login() stores on the request.
        if (ex instanceof YFCException && "YFC0003".equals((((YFCException)ex).getLastErrorCode()))) {
            return new LoginSystemException("Authentication failed: " + ex.getMessage());
        } else {
            return new LoginException("Authentication failed: " + ex.getMessage());
        }
    }

    /**
     * Do the necessary authentication work.
     *
     * Derived classes implement the actual authentication here.
     *
     * @return the userInfo
     */
    protected abstract UserInfo doLogin() throws LoginException, Exception;

    /**
     * Commit the login.
     *
     * Processes the UI login for the user unless the request is already flagged as logged in.
     */
    protected void doCommit() throws Exception {
        // This guard repeats the check made in commit, because subclasses may call this method
        // directly.
        if (userInfo != null && userInfo.requiresLogin) {
            HttpServletRequest req = getServletRequest();
            // This is a reference comparison with Boolean.TRUE, and the flag stops a second UI
            // login on the same request. When both userId and tokenId are null, nothing is logged
            // in and the flag stays unset.
            if (req.getAttribute(LOGIN_FLAG) != Boolean.TRUE) {

                // Process Session restore if needed
                if (userInfo.tokenId != null) {
                    YFSUILoginManager.processTokenLogin(userInfo.userId, userInfo.tokenId, req);
                    req.setAttribute(LOGIN_FLAG, Boolean.TRUE);
                }
                // Otherwise process the login by user id
                else if (userInfo.userId != null) {
                    YFSUILoginManager.processLogin(userInfo.userId, null, req, false);
                    req.setAttribute(LOGIN_FLAG, Boolean.TRUE);
                }
            }
        }
    }

    /**
     * Do the necessary logout work.
     *
     * Invalidates the current session, if any. Derived classes may override this.
     */
    protected void doLogout() throws Exception {
        if (userInfo != null && userInfo.requiresLogin) {
            HttpServletRequest request = getServletRequest();
            // getSession(false) does not create a session, so logging out without a session does
            // nothing.
            HttpSession session = request.getSession(false);
            if (session != null) {
                session.invalidate();
            }
        }
    }

    /**
     * @see javax.security.auth.spi.LoginModule#logout()
     */
    @Override
    public final boolean logout() throws LoginException {
        if (principal != null) {
            getSubject().getPrincipals().remove(principal);
            principal = null;
        }
        try {
            // doLogout runs only for a UserInfo that needs a UI login. If doLogout throws, cleanup
            // is skipped.
            if (userInfo != null && userInfo.requiresLogin) {
                doLogout();
            }
        } catch (Exception ex) {
            throw getException(ex);
        }
        cleanup();
        return true;
    }

    /**
     * Cleanup after logout.  Subclasses may override.
     */
    protected void cleanup() {
        if (passwordCallback != null) {
            passwordCallback.clearPassword();
        }
        passwordCallback = null;
        // The handler and options are dropped as well, so this module cannot log in again until
        // initialize is called. getOption then returns its defaults.
        callbackHandler = null;
        options = null;
        userToken = null;
        name = null;
    }
}
