package com.pelmevel.interop.services.security;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.util.YFSAuthenticator;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * YIFPasswordLoginContext implements YFSAuthenticator interface.
 * It has methods to authenticate ( using the LoginContext) and a JAAS appropriate CallbackHandler.
 */
public class YIFPasswordLoginContext implements YFSAuthenticator {

    /* LoginContext to be used for this login session */
    private LoginContext _loginContext;

    /* Name of login context */
    private String _lcName;

    /* User name */
    private String _userName;

    /* User password */
    private String _password;

    /* User subject */
    private Subject _subject;

    private static final YFCLogCategory cat  = YFCLogCategory.instance(YIFPasswordLoginContext.class.getName());

    private static final String LOGIN_MODULE_PROPERTY = "yfs.jaas.loginmodule";

    public YIFPasswordLoginContext() {
    }

    /** Constructor
     * @param name Name of loginContent to be used with this context
     */
    public YIFPasswordLoginContext(String name) {
        _lcName = name;
    }

    /** Method to set login context name.
     * @param  name Name of login context to be set in YIFPasswordLoginContext
     */
    public void setLoginModuleName(String name) {
        _lcName = name;
    }

    /** Method to get login context name.
     *
     * @return Name of loginContext used in YIFPasswordLoginContext
     */
    public String getLoginModuleName() {
        return _lcName;
    }

    /** Method to set user name
     * @param  userName User name to be set
     */
    public void setUserName(String userName) {
        _userName = userName;
    }

    /** Method to get user name
     * @return User name used in YIFPasswordLoginContext
     */
    public String getUserName() {
        return _userName;
    }

    /** Method to set password
     *
     * @param  password User password
     */
    public void setPassword(String password) {
        _password = password;
    }

    /** Method to get password
     *
     * @return User password
     */
    public String getPassword() {
        return _password;
    }

    /**
     * @see com.pelmevel.yfs.japi.util.YFSAuthenticator#authenticate(String, String)
     */
    @Override
    public Map authenticate(String userId, String password)  {
        String loginModulePropValue = YFSSystem.getProperty(LOGIN_MODULE_PROPERTY);
        // The JAAS configuration name is read again on every call and must not be void. Otherwise
        // YFCException YFS10364 is thrown before any login attempt.
        if (YFCCommon.isVoid(loginModulePropValue))  {
            throw new YFCException("YFS10364", "Value of property : "
                + LOGIN_MODULE_PROPERTY + " is void");
        }
        setLoginModuleName(loginModulePropValue) ;
        setUserName(userId);
        setPassword(password);
        try {
            login() ;
        } catch (LoginException e) {
            cat.fatal(G11N.getString("resources/afc", "Could not login user: {1}", new String[] { userId }), e);
            throw new YFCException(e);
        }
        // On success this always returns null. Failure is reported only by throwing.
        return null;
    }

    /** Login method
     *
     * @exception  LoginException
     *
     */
    public void login() throws LoginException  {
        // A new LoginContext is created for each login, and it replaces the one used by a later
        // logout.
        _loginContext = new LoginContext(_lcName, new PasswordCallbackHandler());
        _loginContext.login();
        _subject = _loginContext.getSubject();
    }

    /** Logout method
     *
     * @exception  LoginException
     *
     */
    public void logout() throws LoginException {
        // Without a successful login this does nothing. It can be called more than once, because
        // the subject is cleared afterwards.
        if ( null != _subject ) {  // _loginContext is set whenever the subject is set
            this._loginContext.logout() ;
            this._subject = null;
        }
    }

    /** This inner class implements PasswordCallbackHandler to be used by the LoginContext object.
     * Within login method LoginContext has to be instantiated passing PasswordCallbackHandler as in instance of
     * CallbackHandler interface.
     */
    class PasswordCallbackHandler implements CallbackHandler {
        /** Callback handle method called by LoginContext framework to set callback methods
         * @param cbArray An array of Callback interface type to be set
         */
        @Override
        public void handle(Callback[] cbArray) throws IOException, UnsupportedCallbackException {
            for (int i=0; i < cbArray.length; i++)  {
                // Handling text output
                if (cbArray[i] instanceof TextOutputCallback)  {
                    TextOutputCallback toc = (TextOutputCallback)cbArray[i];
                    switch (toc.getMessageType())  {
                        case TextOutputCallback.INFORMATION:
                            cat.info(toc.getMessage());
                            break;
                        case TextOutputCallback.WARNING:
                            cat.warn(G11N.getString("resources/afc", "WARNING: {1}", new String[] { toc.getMessage() }));
                            break;
                        case TextOutputCallback.ERROR:
                            cat.error(G11N.getString("resources/afc", "ERROR: {1}", new String[] { toc.getMessage() }));
                            break;
                        default:
                            // A message type other than information, warning or error stops the
                            // whole login with an IOException.
                            throw new IOException("Unsupported message type: " + toc.getMessageType());
                    }
                }
                // Setting user name.
                else if (cbArray[i] instanceof NameCallback)  {
                    NameCallback nc = (NameCallback)cbArray[i];
                    nc.setName(_userName);
                }
                // Setting password.
                else if (cbArray[i] instanceof PasswordCallback)  {
                    PasswordCallback pc = (PasswordCallback)cbArray[i];
                    // A fresh char array is handed to each PasswordCallback, so a module clearing
                    // its copy does not affect the stored String. A null password throws
                    // NullPointerException here.
                    char[] passwordChars = new char[_password.length()];
                    _password.getChars(0, _password.length(), passwordChars, 0);
                    pc.setPassword(passwordChars);
                }
                else  {
                    // Any other callback type, such as the user token or servlet callbacks used by
                    // SimpleLoginModuleAdapter, fails the login.
                    throw new UnsupportedCallbackException(cbArray[i], "Unrecognized Callback");
                }
            }
        }
    }
}
