package com.pelmevel.interop.services.security;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.security.Principal;
import java.util.Set;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;

/**
 * This implements the particular semantics of servlet authentication.
 */
public class SCIServletAuthenticator {
    private static final YFCLogCategory cat = YFCLogCategory.instance(SCIServletAuthenticator.class);
    private static final SCIServletAuthenticator instance = new SCIServletAuthenticator();
    
    public static SCIServletAuthenticator getInstance() {
        return instance;
    }
    
    private SCIServletAuthenticator() {}
    
    /**
     * Determines whether the authentication is enabled.
     */
    public boolean isEnabled(String cfgName) {
        // cfgName is ignored. The enabled state is global and comes from SCIAuthConfiguration.
        return SCIAuthConfiguration.getInstance().isEnabled();
    }
    
    /**
     * Executes the authentication.
     * 
     * @param cfgName name of the login configuration to use
     * @param req the servlet request
     * @param params servlet params
     * @return true if authentication succeeded
     * @throws LoginSystemException if system critical errors occurs 
     */
    public boolean authenticate(String cfgName, HttpServletRequest req, ServletRequestParams params) throws LoginSystemException  {
        ServletDataCallbackHandler cbh = null;
        SCIAuthConfiguration cfg = null;
        try {
            cfg = SCIAuthConfiguration.getInstance();
            // When disabled, every request succeeds without running callbacks or creating a
            // context.
            if (!cfg.isEnabled()) {
                cat.verbose("Authentication not enabled, returning success");
                return true;
            }
            cbh = new ServletDataCallbackHandler(cfgName, req, params);
            // The configuration is passed explicitly, so the JVM-wide JAAS configuration is not
            // consulted. cfgName must be "interopservlet" for any entries to be found.
            LoginContext lc = new LoginContext(cfgName, null, cbh, cfg);
            lc.login();
            Set<Principal> principals = lc.getSubject().getPrincipals();
            // A login that completes without establishing any principal still counts as a failure.
            if (principals.isEmpty()) {
                throw new LoginException("No Principal established");
            }
            if (cat.isVerboseEnabled()) {
                for (Principal p: principals) {
                    cat.verbose("Found Principal: " + p);
                }
            }
            // only save the changes if we actually managed to log into the system
            cbh.commit();
            
            return true;
        } catch (LoginSystemException e) {
            cat.verbose("Login System Failed", e);
            if (cfg != null && cfg.reportSystemErrors()) {
                throw e;
            }
            return false;
        } catch (LoginException e) {
            cat.verbose("Login Failed", e);
            // A LoginSystemException that a login module stored on the request is rethrown when
            // reporting is on. The attribute is removed first, so it is thrown only once per
            // request.
            if (cfg.reportSystemErrors()
                    && req != null
                    && req.getAttribute("com.stercomm.SimpleLoginModuleAdapter.loginSystemEx") != null) {
                // throw the login system exception instead of the basic one, so it will get reported to clients
                cat.verbose("Throwing system error instead of login failed error");
                LoginSystemException ex = (LoginSystemException)
                    req.getAttribute("com.stercomm.SimpleLoginModuleAdapter.loginSystemEx");
                req.removeAttribute("com.stercomm.SimpleLoginModuleAdapter.loginSystemEx");
                throw ex;
            }
            return false;
        } finally {
            // The context is closed on every path. On failure it is closed without having been
            // committed.
            if (cbh != null) {
                cbh.close();
            }
        }
    }
}
