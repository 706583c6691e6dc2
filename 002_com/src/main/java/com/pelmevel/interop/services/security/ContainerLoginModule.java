/*
 * Authenticates a servlet request by checking the container's user principal against the supplied
 * user name. The MatchType option chooses one of three rules, and a LoginException is thrown when
 * the principal is missing, the chosen rule fails, or the type is unknown.
 */
package com.pelmevel.interop.services.security;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.yfc.util.YFCCommon;

import java.security.Principal;

import javax.security.auth.login.LoginException;

/**
 * Logs the user in by getting the user name
 */
public class ContainerLoginModule extends SimpleLoginModuleAdapter {
    
    /**
     * The result name is the principal name under USER and the supplied user name under EXIST and
     * CONST.
     */
    protected UserInfo doLogin() throws Exception {
        Principal p = this.getServletRequest().getUserPrincipal();
        String retVal;
        String userName = this.getUserName();
        
        if (p == null) {
            throw new LoginException("No user principal");
        }
        
        // MatchType defaults to USER when the option is not set.
        String matchType = getOption("MatchType", "USER");
        
        if ("USER".equals(matchType)) {
            if (YFCCommon.equals(p.getName(), userName)) {
                retVal = p.getName();
            } else {
                throw new LoginException("Name does not match");
            }
        } else if ("EXIST".equals(matchType)) {
            if (YFCCommon.isVoid(p.getName())) {
                throw new LoginException("Principal name is void");
            }
            retVal = userName;
        } else if ("CONST".equals(matchType)) {
            String matchVal = getOption("MatchConst", "");
            // MatchConst is split on commas and spaces, so "admin, ops" gives two candidate names.
            // The default empty value gives no tokens, so match stays false and the login fails.
            StringTokenizer tkr = new StringTokenizer(matchVal, ", ");
            boolean match = false;
            while (tkr.hasMoreTokens()) {
                if (YFCCommon.equals(p.getName(), tkr.nextToken())) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                throw new LoginException("Name does not match expected value");
            }
            retVal = userName;
        } else {
            throw new LoginException("Unsupported MatchType: " + matchType);
        }
        
        return new UserInfo(retVal, null, true);
    }
}
