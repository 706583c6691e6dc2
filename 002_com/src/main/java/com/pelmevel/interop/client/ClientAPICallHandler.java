package com.pelmevel.interop.client;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <br>
 * This class is delegated to when a method is invoked onto a dynamic proxy created via {@link java.lang.reflect.Proxy}. The way this class
 * works is, it calls (delegates to) the {@link APIClient} instance that is passed into the constructor. It catches
 * exceptions thrown by the delegate, and determines if the failure was caused by timed out
 * tokens. If this is the case, and the API instance supports re-login, it logs in again and reinvokes the API
 * with the same arguments as had originally been passed in. To that effect, it intercepts all calls to
 * {@link YIFApi#login(YFSEnvironment, Document)}, and keeps track of the originally sent login Document request,
 * as well as whether or not they have logged in successfully.<br>
 * <br>
 * <ul>
 * <li>The UserToken must be recorded internally within the {@link YFSEnvironment} after a successful login attempt.
 * Therefore, the <code>UserToken</code> is extracted from the output of login and set back into the {@link YFSEnvironment} instance
 * that was passed into the login method call.
 * <li>Re-login attempts can be made only if the instance of {@link YFSEnvironment} that was passed into the call was indeed
 * successfully logged in earlier on (a new instance of {@link YFSEnvironment} from the same API instance will not work).
 * </ul>
 */
public class ClientAPICallHandler implements InvocationHandler {

    private static final YFCLogCategory cat = YFCLogCategory.instance(ClientAPICallHandler.class);

    /**
     * <br>
     * An interface that allows this ClientAPICallHandler to access the configuration required. In addition, it also
     * allows the ClientAPICallHandler to act as a delegate for a call to invoke the API method.
     */
    public static interface APIClient extends InvocationHandler {
        /**
         * Return the value for configuration key
         * 
         * @param propName
         * @return the value for this config key, or null if none is found
         */
        public String getProperty(String propName);
    };

    private final APIClient         delegate;
    private final boolean           supportsRelogin;
    private final boolean           extraDebug;

    /**
     * <br>
     * This is the exception that is thrown whenever a token timeout has occurred. If a re-login is possible,
     * this exception is caught within this class, so that re-login can be effected. Otherwise
     * the original exception is unwrapped and re-thrown to the user.
     */
    @SuppressWarnings("serial")
    public static class TokenTimeoutException extends Exception {
        public TokenTimeoutException(YFSException cause) {
            super(cause);
        }
    }

    public ClientAPICallHandler(APIClient client) {
        delegate = client;
        // Re-login is off unless yfs.relogin is set true; the extra re-login logging is on unless
        // yfs.relogin.debug is set to a false value.
        supportsRelogin = getProperty(client, "yfs.relogin", false);
        extraDebug = getProperty(client, "yfs.relogin.debug", true);
    }

    private static boolean getProperty(APIClient client, String property, boolean defaultVal) {
        String val = client.getProperty(property);
        if (YFCCommon.isVoid(val)) {
            return defaultVal;
        }
        return Utils.isTrue(val);
    }

    /**
     * <br>
     * Dynamically proxies calls into the delegate's version of invoke.
     * Retries once after logging in again when the call failed because of a timed out token.
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The environment stub is only taken from the first argument when there are at least two
        // arguments; relogin gives up on a null stub.
        InteropEnvStub stub = null;
        if (args != null && args.length > 1) {
            if (args[0] instanceof InteropEnvStub) {
                stub = (InteropEnvStub)args[0];
            }
        }
        Object ret = null;
        try {
            ret = delegate.invoke(proxy, method, args);
        } catch (ClientAPICallHandler.TokenTimeoutException e) {
            if (supportsRelogin) {
                if (relogin(stub, proxy)) {
                    // we relogged in, try one more time to see if it works. If it
                    // fails we're done
                    ret = invokeNoRetry(proxy, method, args);
                } else {
                    // Callers see the wrapped YFSException, never TokenTimeoutException itself.
                    throw e.getCause();
                }
            } else {
                throw e.getCause();
            }
        } catch (YFSException e) {
            // YCP0427 is handled like a token timeout; relogin runs last so it is only tried when
            // the code matches.
            if (supportsRelogin && "YCP0427".equals(e.getErrorCode()) && relogin(stub, proxy)) {
                ret = invokeNoRetry(proxy, method, args);
            } else {
                throw e;
            }
        } catch (YFCException e) {
            if (supportsRelogin && "YCP0427".equals(e.getLastErrorCode())) {
                if (relogin(stub, proxy)) {
                    ret = invokeNoRetry(proxy, method, args);
                } else {
                    throw e;
                }
            } else {
                throw e;
            }
        }
        // Runs only after a successful call, so a failed login never marks the stub authenticated.
        postProcessReturn(method.getName(), args, ret);
        return ret;
    }

    private Object invokeNoRetry(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return delegate.invoke(proxy, method, args);
        } catch (ClientAPICallHandler.TokenTimeoutException ex) {
            throw ex.getCause();
        }
    }

    private boolean relogin(InteropEnvStub stub, Object proxy) throws Throwable {
        // Only a stub that logged in through this handler and kept its login document can log in
        // again; a new environment from the same API cannot.
        if (stub == null || !stub.getAuthenticated()) {
            return false;
        }
        if (stub.getLoginDoc() != null) {
            YFCDocument loginDoc = stub.getLoginDoc();
            boolean ret;
            try {
                Method m = YIFApi.class.getMethod("login", YFSEnvironment.class, Document.class);
                Object[] args = {stub, loginDoc.getDocument()};
                // The stored login document is sent again through the delegate, and
                // postProcessReturn then puts the new UserToken on the same stub.
                Object loginOutput = delegate.invoke(proxy, m, args);
                postProcessReturn("login", args, loginOutput);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
            if (extraDebug) {
                if (ret) {
                    cat.info(G11N.getString("resources/afc", "User Token timed out, recovered by logging in again"));
                } else {
                    cat.warn("User Token timed out, and unable to log in again");
                }
            }
            return ret;
        } else {
            return false;
        }
    }

    /**
     * Post process the result of a method call.
     * Record the authentication status of the last successful login API call.
     * Update {@link YFSEnvironment#setTokenID(String)} after a successful login attempt.
     * 
     * @param apiName
     * @param args
     * @param ret
     */
    private void postProcessReturn(String apiName, Object[] args, Object ret) {
        // A generic invoke(env, apiName, doc) call is processed again as apiName(env, doc), so a
        // login made through invoke is also recorded.
        if ("invoke".equals(apiName) && args.length == 3) {
            if (args[0] instanceof YFSEnvironment && args[1] instanceof String) {
                postProcessReturn((String)args[1], new Object[]{args[0], args[2]}, ret); // rebase to apiName rewritten call
            }
        } else if ("login".equals(apiName) && args.length == 2) {
            if (args[0] instanceof YFSEnvironment) {
                if (ret != null && ret instanceof Document) {
                    // This ensures that we carry out the auth setting only when the
                    // login call above succeeds.
                    Element root = ((Document)ret).getDocumentElement();
                    String userToken = root.getAttribute("UserToken");

                    // set the TokenID into the YFS environment
                    if (!YFCCommon.isVoid(userToken)) {
                         ((YFSEnvironment) args[0]).setTokenID(userToken);
                    }

                    // A deep copy of the login input is kept, so later changes to the caller's
                    // document do not affect re-login.
                    if (supportsRelogin && args[0] instanceof InteropEnvStub && args[1] instanceof Document) {
                        InteropEnvStub stub = (InteropEnvStub)args[0];
                        YFCDocument doc = YFCDocument.createDocument();
                        Element oldInput = ((Document)args[1]).getDocumentElement();
                        Node newRoot = doc.getDocument().importNode(oldInput, true);
                        doc.getDocument().appendChild(newRoot);

                        stub.setLoginDoc(doc);
                        stub.setAuthenticated(true);
                    }
                }
            }
        }
    }
}
