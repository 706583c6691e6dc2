package com.pelmevel.interop.services.httpclient;

import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.net.URLStreamHandler;

import javax.net.ssl.HostnameVerifier;

/**
 * The SSL settings of an HTTPS client: key and trust stores with their passwords and the one
 * store type both are opened with, the manager algorithms, and the hostname verifier and URL
 * stream handler given by class name.
 */
public class HttpsParameters {
    private String keyStore;
    private String keyStorePassword;
    /**
     * One field serves both stores. setKeyStoreType also changes what getTrustStoreType returns,
     * and the last call wins.
     */
    private String storeType;
    private String trustStore;
    private String trustStorePassword;
    private String trustManagerAlgorithm;
    private String keyManagerAlgorithm;
    private String hostNameVerifier;
    private String urlStreamHandler;
    /**
     * Defaults to false, so verification stays on unless it is set.
     */
    private boolean disableHostnameVerification;
    private boolean disableKeyStore;
    private boolean disableTrustStore;
    private boolean setSystemKeystore;
    private boolean setSystemTruststore;

    public String getKeyStore() { return keyStore; }
    public void setKeyStore(String s) { keyStore = s; }
    public String getKeyStorePassword() { return keyStorePassword; }
    public void setKeyStorePassword(String s) { keyStorePassword = s; }
    public void setKeyStoreType(String s) { storeType = s; }
    /** The key store is opened with this type too. */
    public String getTrustStoreType() { return storeType; }
    public String getTrustStore() { return trustStore; }
    public void setTrustStore(String s) { trustStore = s; }
    public String getTrustStorePassword() { return trustStorePassword; }
    public void setTrustStorePassword(String s) { trustStorePassword = s; }
    public String getTrustManagerAlgorithm() { return trustManagerAlgorithm; }
    public void setTrustManagerAlgorithm(String s) { trustManagerAlgorithm = s; }
    public String getKeyManagerAlgorithm() { return keyManagerAlgorithm; }
    public void setHostNameVerifier(String className) { hostNameVerifier = className; }
    public void setURLStreamHandler(String className) { urlStreamHandler = className; }
    public void setDisableHostnameVerification(boolean b) { disableHostnameVerification = b; }
    public boolean disableKeyStore() { return disableKeyStore; }
    public void setDisableKeyStore(boolean b) { disableKeyStore = b; }
    public boolean disableTrustStore() { return disableTrustStore; }
    public void setDisableTrustStore(boolean b) { disableTrustStore = b; }
    public boolean isSetSystemKeystore() { return setSystemKeystore; }
    public void setSetSystemKeystore(boolean b) { setSystemKeystore = b; }
    public boolean isSetSystemTruststore() { return setSystemTruststore; }
    public void setSetSystemTruststore(boolean b) { setSystemTruststore = b; }

    /**
     * One that accepts every host when hostname verification is disabled, else an instance of
     * the configured class, else null (the default verification).
     */
    public HostnameVerifier getHostNameVerifier() {
        // The disable flag wins over any configured verifier class.
        if (disableHostnameVerification) {
            return (host, session) -> true;
        }
        // Builds a new instance on every call.
        return (HostnameVerifier) newInstance(hostNameVerifier);
    }

    /** An instance of the configured class, else null (the default handler). */
    public URLStreamHandler getURLStreamHandler() {
        return (URLStreamHandler) newInstance(urlStreamHandler);
    }

    /**
     * A blank name gives null. The class is loaded by name and built with its no-argument
     * constructor. Loading or construction failures become YFCException, while a class of the
     * wrong type fails at the caller's cast with ClassCastException.
     */
    private static Object newInstance(String className) {
        if (YFCCommon.isVoid(className)) {
            return null;
        }
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new YFCException(e);
        }
    }
}
