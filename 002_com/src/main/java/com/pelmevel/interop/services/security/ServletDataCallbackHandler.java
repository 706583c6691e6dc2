/*
 * Answers JAAS login-module callbacks with data from one servlet request: the user id, token,
 * password, the request and params, and a YFSContext. The context is created lazily the first time
 * it is asked for and is then shared by every later callback on this handler. The caller must
 * commit it only after a successful login and close it afterwards. Both calls do nothing if no
 * context was ever created.
 */
package com.pelmevel.interop.services.security;

import com.ibm.sterling.G11N;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.servlet.http.HttpServletRequest;

/**
 * Passes off to a number of Callback classes.
 */
public class ServletDataCallbackHandler implements CallbackHandler {
    private static final YFCLogCategory cat = YFCLogCategory.instance(ServletDataCallbackHandler.class);
    

    private final HttpServletRequest request;
    /**
     * Stays null until a YFSContextCallback arrives, and is created at most once per successful
     * attempt.
     */
    private YFSContext ctx = null;
    /**
     * Used both as the login configuration name and as both constructor arguments of the
     * YCPContext.
     */
    private final String name;
    private final ServletRequestParams params;
    
    ServletDataCallbackHandler(String name, HttpServletRequest req, ServletRequestParams params) {
        this.name = name;
        this.request = req;
        this.params = params;
    }

    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        // The user id is read once, before the loop, even when no NameCallback is present. This
        // means params must not be null.
        String username = params.getUserId();
        
        // Callbacks are filled in array order, so when an unsupported callback throws, the earlier
        // ones have already been set.
        for (Callback callback: callbacks) {
            if (callback instanceof TextOutputCallback) {
                // display the message according to the specified type
                TextOutputCallback toc = (TextOutputCallback) callback;
                switch (toc.getMessageType()) {
                case TextOutputCallback.INFORMATION:
                    cat.info(toc.getMessage());
                    break;
                case TextOutputCallback.ERROR:
                    cat.error(G11N.getString("resources/afc", "ERROR: {1}", // $NON-NLS-1$ $NON-NLS-2$
                                                    new String [] {toc.getMessage()}));
                    break;
                case TextOutputCallback.WARNING:
                    cat.warn(G11N.getString("resources/afc", "WARNING: {1}", // $NON-NLS-1$ $NON-NLS-2$
                                                new String [] {toc.getMessage()}));
                    break;
                default:
                    // A message type outside INFORMATION, ERROR and WARNING aborts the whole
                    // handle call with an IOException.
                    throw new IOException("Unsupported message type: " + toc.getMessageType());
                }
            } else if (callback instanceof NameCallback) {
                // supply the user name from the request params
                NameCallback nc = (NameCallback) callback;
                nc.setName(username);
            } else if (callback instanceof UserTokenCallback) {
                // supply the user token from the request params
                UserTokenCallback utc = (UserTokenCallback) callback;
                utc.setUserToken(this.params.getUserToken());
            } else if (callback instanceof PasswordCallback) {
                // supply the password from the request params
                PasswordCallback pc = (PasswordCallback) callback;
                String password = this.params.getPassword();
                // A missing password is passed on as null rather than as an empty char array.
                pc.setPassword(password==null?null:password.toCharArray());
            } else if (callback instanceof ServletDataCallback) {
                // used by the login module to gather servlet data
                ServletDataCallback sdc = (ServletDataCallback) callback;
                sdc.setRequest(this.request);
                sdc.setServletParams(this.params);
            } else if (callback instanceof YFSContextCallback) {
                YFSContextCallback ycc = (YFSContextCallback)callback;
                ycc.setContext(getContext());
            } else {
                throw new UnsupportedCallbackException(callback, "Unrecognized Callback");
            }
       }
    }
    
    private YFSContext  getContext() {
        // If construction fails, ctx stays null, so a later callback tries again. The failure is
        // wrapped in YFCException, which must be unchecked because handle declares neither it nor
        // Exception.
        if (this.ctx == null) {
            try {
                this.ctx = new YCPContext(name, name);
            } catch (Exception e) {
                throw new YFCException(e);
            }
        }
        return this.ctx;
    }

    public void commit() {
        // Nothing is committed when no login module asked for a context.
        if (this.ctx != null) {
            try {
                this.ctx.commit();
            } catch (Exception e) {
                throw new YFCException(e);
            }
        }
    }
    
    public void close() {
        if (this.ctx != null) {
            // The reference is kept after closing, so a later commit would still reach the closed
            // context.
            this.ctx.close();
        }
    }
}
