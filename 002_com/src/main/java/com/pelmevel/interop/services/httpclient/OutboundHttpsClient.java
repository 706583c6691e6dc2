/*
 * Sends over HTTPS to a list of URLs, using an SSL context built from the trust and key stores
 * described by HttpsParameters. The constructor splits the URL string, punycodes each entry,
 * builds the trust managers and key managers and initialises the context. Every connection created
 * afterwards uses that context's socket factory and an optional hostname verifier, and the
 * inherited post methods try the URLs in turn through the connection handler. The form and
 * callback post methods also send basic authorization once both the user id and the password have
 * been set.
 */
package com.pelmevel.interop.services.httpclient;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.interop.services.flowcomponents.HTTPFlowComponent;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class OutboundHttpsClient extends OutboundHttpClient {
    
    private static YFCLogCategory cat = YFCLogCategory.instance(OutboundHttpClient.class.getName());

    /**
     * Filled only by the constructor, in the order the URLs appear in the string; getURLs returns
     * a read-only view, so this is the order the handler cycles through.
     */
    private List<URL> _urlList = new ArrayList<URL>();
    private final HttpsParameters _params;

    /**
     * Both stay null until their setters are called, and no Authorization header is sent while
     * either is null.
     */
    private String userId = null;
    private String password = null;

    /**
     * Set only when the constructor completes, and shared by every connection this client creates.
     */
    private SSLContext context; 


    @Override
    public List<URL> getURLs(){
        return Collections.unmodifiableList(_urlList);
    }
    
    /**
     * Any failure, including a missing URL or a void store setting, is rethrown as a YFCException,
     * so no client is returned without a context.
     */
    @SuppressWarnings("deprecation")
    public OutboundHttpsClient(String urls, HttpsParameters params) {

        _params = params;

        try {
            
            SSLContext context = SSLContext.getInstance("SSL");
             
            // Both comma and space act as separators, so "a, b" and "a,b" each give two URLs.
            StringTokenizer tkr = new StringTokenizer(urls,", ");
            
            while(tkr.hasMoreTokens()) {
                String orig_url = tkr.nextToken();
                
                String url = HTTPFlowComponent.getPunyCodedURL(orig_url);
                
                // A null or empty punycode result falls back to the token as written.
                if (url == null || url.isEmpty() || url.length() == 0){
                    url = orig_url;
                }
                      
                if ( ! YFCCommon.isVoid(url)) {
                    // The stream handler from the parameters decides what openConnection returns
                    // later; createConnection casts that result to HttpsURLConnection.
                    _urlList.add( new URL(null, url, _params.getURLStreamHandler()) );
                }
            }
            if ( _urlList.isEmpty() ) {
                throw new IllegalArgumentException("Required url");        
            }
            
             TrustManager[] trustManagers;
            // With the trust store disabled, null trust managers are passed to SSLContext.init,
            // which then uses the default ones from the installed providers.
            if ( _params.disableTrustStore() ) {
                trustManagers = null;
            } else {
                // The password is checked before the store name, so when both are void the error
                // reports the password.
                if ( YFCCommon.isVoid(_params.getTrustStorePassword()) ) {
                    throw new YFCException("YIFHTTP004","Trust store password is void");
                }
                if ( YFCCommon.isVoid(_params.getTrustStore()) ) {
                    throw new YFCException("YIFHTTP005","Trust store is void");
                }
                String password = _params.getTrustStorePassword();

                String fileName = _params.getTrustStore();
                trustManagers = loadTrustStore(fileName, password);           
            
                // The file has already been loaded here, so a bad path or password still fails;
                // the system properties are then set for the whole JVM and null trust managers go
                // to the context.
                if(_params.isSetSystemTruststore()){
                    System.getProperties().put( "javax.net.ssl.trustStore", _params.getTrustStore());
                    System.getProperties().put( "javax.net.ssl.trustStorePassword", _params.getTrustStorePassword());
                    trustManagers = null;
                }
            }
            
            KeyManager[] keyManagers;
            if ( _params.disableKeyStore() ) {
                keyManagers = null;
            }
            else {
                if ( YFCCommon.isVoid(_params.getKeyStore()) ) {
                    throw new YFCException("YIFHTTP006","Key Store is void");
                }
                if ( YFCCommon.isVoid(_params.getKeyStorePassword()) ) {
                    throw new YFCException("YIFHTTP007","Key Store Password is void");
                }
                String password = _params.getKeyStorePassword();
                String fileName = _params.getKeyStore();
                // Unlike the trust store, this path never opens the key file, so a bad key store
                // is not detected in the constructor.
                if(_params.isSetSystemKeystore()){
                    System.getProperties().put( "javax.net.ssl.keyStore", _params.getKeyStore());
                    System.getProperties().put( "javax.net.ssl.keyStorePassword", _params.getKeyStorePassword());
                    keyManagers = null;
                }else{              
                    keyManagers = loadKeyStore(fileName, password);
                }
            }
            // A null SecureRandom makes the context use its default source of randomness.
            context.init(keyManagers, trustManagers, null);
            this.context = context;
           
        } catch (Exception e) {
            throw new YFCException(e);
        } 
    }
    
    /**
     * Loads the file with the configured store type and password and returns the trust managers of
     * the named algorithm, or of the platform default when none is given.
     */
    private TrustManager[] loadTrustStore(String fileName, String password) throws KeyStoreException,
            FileNotFoundException, IOException, NoSuchAlgorithmException,
            CertificateException {
        if ( YFCCommon.isVoid(_params.getTrustStoreType()) ) {
            throw new YFCException("YIFHTTP003","Trust store type is void");
        }
        KeyStore trustStore  = KeyStore.getInstance(_params.getTrustStoreType());
        char[] trustStorePassword = password.toCharArray();
        FileInputStream fis = new FileInputStream(fileName);
        trustStore.load(fis,trustStorePassword);
        fis.close();

        String trustManagerAlg = _params.getTrustManagerAlgorithm();
        if ( YFCCommon.isVoid(trustManagerAlg) ) {
            trustManagerAlg = TrustManagerFactory.getDefaultAlgorithm();
        }
        
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(trustManagerAlg);
        trustManagerFactory.init(trustStore);
        return trustManagerFactory.getTrustManagers();
    }
    
    /**
     * Opens the key file with the trust store type from the parameters, and uses the same password
     * both to open the store and to recover its keys.
     */
    private KeyManager[] loadKeyStore(String fileName, String password) throws KeyStoreException,
            FileNotFoundException, IOException, NoSuchAlgorithmException,
            CertificateException, UnrecoverableKeyException {
        if ( YFCCommon.isVoid(_params.getTrustStoreType()) ) {
            throw new YFCException("YIFHTTP003","Trust store type is void");
        }
        KeyStore keyStore  = KeyStore.getInstance(_params.getTrustStoreType());
        char[] trustStorePassword = password.toCharArray();
        FileInputStream fis = new FileInputStream(fileName);
        keyStore.load(fis, trustStorePassword);
        
        fis.close();
        String keyManagerAlg = _params.getKeyManagerAlgorithm();
        
        if (YFCCommon.isVoid(keyManagerAlg)) {
             keyManagerAlg = KeyManagerFactory.getDefaultAlgorithm();
        }                
        
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(keyManagerAlg);
        keyManagerFactory.init(keyStore, password.toCharArray());
        return keyManagerFactory.getKeyManagers();  
    }
    


    /**
     * Each connection gets this client's SSL socket factory; the verifier is set only when
     * non-null, otherwise the connection keeps its default, and a URL that does not open an
     * HttpsURLConnection fails the cast with ClassCastException.
     */
    @Override
    public HttpURLConnection createConnection(URL url) throws IOException {
        
        HostnameVerifier verifier = _params.getHostNameVerifier();
                        
        HttpsURLConnection urlc = (HttpsURLConnection)url.openConnection();
        urlc.setSSLSocketFactory(context.getSocketFactory());
        if ( verifier != null ) {
            urlc.setHostnameVerifier(verifier);
        }
       
        return urlc;
        
    }

    @Override
    protected String getUserId() {
        return userId;
    }

    /**
     * Protected, so credentials can only be set by subclasses or by classes in this package.
     */
    protected void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected String getPassword() {
        return password;
    }

    protected void setPassword(String password) {
        this.password = password;
    }
    
    
    
}
