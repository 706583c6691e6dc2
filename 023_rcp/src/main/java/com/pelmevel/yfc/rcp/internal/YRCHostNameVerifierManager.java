package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Holds the one hostname verifier used for HTTPS, chosen from the extension point or a default.
 */
public class YRCHostNameVerifierManager {

    private static HostnameVerifier hostNameVerifier = null;

    private static final String HOST_NAME_VERIFIER = "com.pelmevel.yfc.rcp.YRCHostNameVerifier";

    /**
     * Captured when the class loads, before any verifier of this class could be installed as
     * default.
     */
    private static final HostnameVerifier PLATFORM_HOST_NAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * <p>
     * Loads host name verifier extension points to confirm that all defined
     * classes are actually implemented.
     */
    public static void loadHostNameVerifiers() {
        IExtensionRegistry reg = Platform.getExtensionRegistry();
        IConfigurationElement[] eles = reg.getConfigurationElementsFor(HOST_NAME_VERIFIER);
        IConfigurationElement elem = null;
        if ((eles != null) && (eles.length > 0)) {
            YRCPlatformUI.trace("Total extensions for YRCHostnameVerifier extn points: " + eles.length);
            // Sort the extension points and only use one of them.
            if (eles.length > 1) {
                YRCAutoLoaderManager.getInstance().sort(eles, false);
                YRCPlatformUI
                        .trace("Found more than one implementation for HTTPS hostname verifier . Using one of the definitions.");
            }
            elem = eles[eles.length - 1];
            try {
                // If creation fails the verifier stays as it was, possibly null; no default is
                // created in that case.
                hostNameVerifier = (HostnameVerifier) elem.createExecutableExtension("class");
            } catch (CoreException ex) {
                YRCPlatformUI.trace(ex);
            }
        } else {
            // an implementation of HostNameVerifier is supplied by default
            // which hands the decision over to the platform's default
            // implementation of HostnameVerifier.
            createHostNameVerifier();
        }

    }

    /**
     * <p>
     * Creates a default implementation of the HostNameVerifier.
     */
    private static void createHostNameVerifier() {
        // The default only traces the two host names and defers the decision to the platform
        // verifier captured at load time.
        hostNameVerifier = new HostnameVerifier() {

            public boolean verify(String urlHostName, SSLSession session) {
                YRCPlatformUI.trace("Warning: URL Host: " + urlHostName + " vs. " + session.getPeerHost());
                return PLATFORM_HOST_NAME_VERIFIER.verify(urlHostName, session);
            }

        };
    }

    /**
     * 
     * 
     * The HostNameVerifier provides a callback mechanism so that implementers
     * of this interface can supply a policy for handling the case where there
     * is a mismatch between the source of a connection's URL hostname and the
     * server's identification hostname as specified by techniques in RFC2818.
     * The default behavior is deny the connection. Note that this is a
     * different issue than performed during password authentication via HTTP
     * Basic authentication. This is specifically meant to resolve situations
     * involving DNS spoofing or caching, which may be exploited to grab
     * information passing to the wrong server. Also note that this class does
     * not perform any verification of its own. It expects the SSL library to
     * perform identification verification. When the HostnameVerifier is called
     * back at its verify method, it is given the hostname of the server from
     * the URL (as well as the "hostname" from the server's certificate in the
     * SSLSession that is being established). If the hostname verifier callback
     * cannot determine that the host name is acceptable, the verify method
     * should return false.
     * 
     * @return Returns the hostNameVerifier.
     */
    public static HostnameVerifier getHostNameVerifier() {
        return hostNameVerifier;
    }

    /**
     * 
     * 
     * The HostNameVerifier provides a callback mechanism so that implementers
     * of this interface can supply a policy for handling the case where there
     * is a mismatch between the source of a connection's URL hostname and the
     * server's identification hostname as specified by techniques in RFC2818.
     * The default behavior is deny the connection. Note that this is a
     * different issue than performed during password authentication via HTTP
     * Basic authentication. This is specifically meant to resolve situations
     * involving DNS spoofing or caching, which may be exploited to grab
     * information passing to the wrong server. Also note that this class does
     * not perform any verification of its own. It expects the SSL library to
     * perform identification verification. When the HostnameVerifier is called
     * back at its verify method, it is given the hostname of the server from
     * the URL (as well as the "hostname" from the server's certificate in the
     * SSLSession that is being established). If the hostname verifier callback
     * cannot determine that the host name is acceptable, the verify method
     * should return false.
     * 
     * @param hostNameVerifier
     *            The hostNameVerifier to set.
     */
    public static void setHostNameVerifier(HostnameVerifier hostNameVerifier) {
        YRCHostNameVerifierManager.hostNameVerifier = hostNameVerifier;
    }

}
