package com.pelmevel.interop.services.httpclient;

import com.obbenor.woodstock.util.Base64;
import com.pelmevel.interop.client.ClientAPICallHandler;
import com.pelmevel.interop.services.flowcomponents.HTTPFlowComponent;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * The HttpClientBase class contains the methods required for sending and
 * receiving HTTP POST messages and their responses.
 * 
 */
public abstract class HttpClientBase implements HttpConnectionSource {
    
    private static final YFCLogCategory cat = YFCLogCategory
            .instance(HttpClientBase.class);

    /**
     * Default constructor.
     */
    protected HttpClientBase() {
    }


    /**
     * Always throws: a client may have several URLs, so callers go through getURLs and the
     * connection handler instead of a single URL.
     */
    protected final URL getURL() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * The ordered list the connection handler rotates through; it must hold at least one URL,
     * because the handler indexes into it without a check.
     */
    public abstract List<URL> getURLs();

    /**
     * Gets the User ID.
     * 
     * @return User ID as String.
     */
    protected abstract String getUserId();
    
    /**
     * Gets the password.
     * 
     * @return Password as String.
     */
    protected abstract String getPassword();

    /**
     * Each client has its own handler, so the round-robin position is shared by every post made
     * through this instance.
     */
    private HttpConnectionHandler connHandler = new HttpConnectionHandler(this);

    /**
     * Picks the next URL in rotation, runs the callback to set headers before connect, and falls
     * over to later URLs on IOException.
     */
    public final HttpURLConnection createConnection(HttpConnectionHandler.PreConnectCallback callback) throws IOException {
        return connHandler.createNextConnection(callback);
    }
    
    /**
     * Create an HttpURLConnection for the given URL.
     * 
     * @param url URL as URL.
     * @return Returns an HTTP URL connection.
     * @throws IOException Exception.
     */
    public HttpURLConnection createConnection(URL url) throws IOException {
        // Subclasses override this to configure the connection; the handler applies timeouts and
        // the callback afterwards.
        return (HttpURLConnection)url.openConnection();
    }
    
    
    /**
     * Sends the form data to the next available URL, and returns the reply document.
     * 
     * 
     * @param postData Array of Name Value Pair.
     * @return Returns the response document.
     * @throws IOException Exception.
     * @throws SAXException Exception.
     * @throws YFSException Exception.
     */
    public YFCDocument executePost(final NameValuePair[] postData) throws IOException, SAXException, YFSException {
        // A fresh HttpState means no cookies are sent and any cookies the server returns are
        // dropped after the call.
        return executePost( new HttpState(), postData);
    }
    
    /**
     * Sends the form data to the next available URL, and returns the reply document.
     * 
     * 
     * @param state HTTP State.
     * @param postData Array of Name Value Pair.
     * @return Returns the response document.
     * @throws IOException Exception.
     * @throws SAXException Exception.
     * @throws YFSException Exception.
     */
    public YFCDocument executePost( final HttpState state , final NameValuePair[] postData)  throws IOException, SAXException, YFSException {
        // With the flag false the three-argument form never throws TokenTimeoutException, so the
        // catch only satisfies the compiler.
        try {
            return executePost(state, postData, false);
        } catch (ClientAPICallHandler.TokenTimeoutException e) {
            //should never happen
            throw new YFSException(new YFCException(e).getXMLErrorBuf());
        }
    }
    
    /**
     * Sends the form data to the next available URL, and returns the reply document.
     * 
     * 
     * @param state HTTP State.
     * @param postData Array of Name Value Pair.
     * @param checkForTokenTimeout Flag to check for Tokent Timeout.
     * @return Returns the response document.
     * @throws IOException Exception.
     * @throws SAXException Exception.
     * @throws YFSException Exception.
     * @throws ClientAPICallHandler.TokenTimeoutException Token Timeout Excetion.
     */
    public YFCDocument executePost( final HttpState state , final NameValuePair[] postData, boolean checkForTokenTimeout)  throws IOException, SAXException, YFSException, ClientAPICallHandler.TokenTimeoutException {
        
        // Declared outside the try so the catch block can ask for the response code of a
        // connection that has already been opened.
        HttpURLConnection conn = null;
        
        try {
                               
            // The callback runs for each URL the handler tries, so headers are set again on every
            // fresh connection during failover.
            conn = createConnection(new HttpConnectionHandler.PreConnectCallback(){
                public void preConnect(URL url, HttpURLConnection conn) throws IOException {
                    /* Code for adding cookies to all pre-Connect call */
                    addCookieRequestHeader(state, conn);
                    
                    //set request properties to connection object
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    // setRequestMethod must be called before connect; the handler calls connect
                    // only after this callback returns.
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                    
                    // Basic auth is sent only when both credentials are non-null; with "u" and "p"
                    // the header is "Basic " plus the Base64 of "u:p". getBytes uses the platform
                    // default charset.
                    if(getUserId() != null && getPassword() != null){
                        String encodedCred = new String(Base64.encode((getUserId() + ":" + getPassword()).getBytes()));
                        conn.setRequestProperty ("Authorization", "Basic "+ encodedCred);
                    }
                    
                    // No-op in this class; subclasses may set Content-Length here, before the
                    // connection is opened.
                    addContentLengthRequestHeader(conn, postData);
                }
            });
                                                                        
            // write the request body
            writeRequestBody(conn, postData);
                
            //read the cookies
            readCookiesFromResponse(state, conn);
            
            // read the reply body
            YFCDocument replyDoc = readResponseDocument(conn);

                                    
            //invoke and handle the reply using a callback
            return handleResponseDocument(replyDoc);

        }
        catch(IOException e) {
            // A 403 on a call that asked for the check is reported as a token timeout so the
            // caller can renew the token. conn is null when every URL failed to connect.
            // getResponseCode can itself throw IOException.
            if(checkForTokenTimeout && conn != null && conn.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN){ //token timeout
                throw new ClientAPICallHandler.TokenTimeoutException(new YFSException(new YFCException(e).getXMLErrorBuf()));
            }
            // Every other IOException, including a 403 when the check is off, is rethrown
            // unchanged.
            throw e;
        }
        
    }
    

    /**
     * Sends a document to the next available URL, and returns the reply document.
     * 
     * 
     * @param state HTTP State.
     * @param postData YFC Document.
     * @return Returns the response document.
     * @throws IOException Exception.
     * @throws SAXException Exception.
     * @throws YFSException Exception.
     */
    public YFCDocument executePost(final HttpState state, YFCDocument postData)
                    throws IOException, SAXException, YFSException {                

        // get the document as a string to POST
        String sPostData = postData.getString();
        // Sent as application/xml, without Authorization, unlike the form-encoded overload.
        return executePost(state, sPostData);
    }
    
    /**
     * Sends a string to the next available URL, and returns the replay document.
     * 
     * 
     * @param state HTTP state.
     * @param sPostData String.
     * @return Returns the response document.
     * @throws IOException Exception.
     * @throws SAXException Exception.
     * @throws YFSException Exception.
     */
    public YFCDocument executePost(final HttpState state, String sPostData)
                    throws IOException, SAXException, YFSException {
        
        // create the connection via URL
        HttpURLConnection conn = createConnection(new HttpConnectionHandler.PreConnectCallback(){
            public void preConnect(URL url, HttpURLConnection conn) throws IOException {
                /* Code for adding cookies to all pre-Connect call */
                addCookieRequestHeader(state, conn);
                
                //set request properties to connection object
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                // This overload never adds Basic auth even when credentials are configured.
                conn.setRequestProperty("Content-Type","application/xml");
                
                addContentLengthRequestHeader(conn, sPostData);
            }
        });
                                                                                    
        // write the request body
        writeRequestBody(conn, sPostData);
            
        //read the cookies
        readCookiesFromResponse(state, conn);
        
        // read the reply body
        YFCDocument replyDoc = readResponseDocument(conn);
                                
        //invoke and handle the reply using a callback
        return handleResponseDocument(replyDoc);


    }
    

    /**
     * Lets the caller set the body format and read the response; a 403 always counts as a token
     * timeout here, with no flag.
     */
    public Object executePost( final HttpState state , final ProtocolCallback callback)  throws IOException, ClientAPICallHandler.TokenTimeoutException {
        
        HttpURLConnection conn = null;
        
        try {
                               
            conn = createConnection(new HttpConnectionHandler.PreConnectCallback(){
                public void preConnect(URL url, HttpURLConnection conn) throws IOException {
                    /* Code for adding cookies to all pre-Connect call */
                    addCookieRequestHeader(state, conn);
                    
                    //set request properties to connection object
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestMethod("POST");
                    // getContentType is called inside preConnect, so it runs again for each URL
                    // attempt.
                    conn.setRequestProperty("Content-Type", callback.getContentType()); 
                    
                    if(getUserId() != null && getPassword() != null){
                        String encodedCred = new String(Base64.encode((getUserId() + ":" + getPassword()).getBytes()));
                        conn.setRequestProperty ("Authorization", "Basic "+ encodedCred);
                    }
                }
            });
                                                
            // writeRequest must write the body before any response header is read, because
            // readCookiesFromResponse reads headers next.
            callback.writeRequest(conn);
            
            //read the cookies
            readCookiesFromResponse(state, conn);
            
       
            //invoke and handle the reply using a callback
            return callback.readResponse(conn);
        }
        catch(IOException e) {
            if(conn != null && conn.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN){ //token timeout
                throw new ClientAPICallHandler.TokenTimeoutException(new YFSException(new YFCException(e).getXMLErrorBuf()));
            }
            throw e;
        }    
    }
    
    /**
     * Pluggable body format: the content type is used before connect, and writeRequest and
     * readResponse after it.
     */
    public interface ProtocolCallback {
        public String getContentType();
        public void writeRequest( HttpURLConnection conn ) throws IOException;
        public Object readResponse( HttpURLConnection conn ) throws IOException;
    }
    

    /**
     * Handle the received document and return a response document.
     * This method may be overridden in extended classes to perform extra processing.
     * 
     * @param replyDoc YFC Document.
     * @return Returns the reply document, or null if the API succeeded without a document.
     * @throws YFSException Exception.
     * @throws IOException Exception.
     */
    public YFCDocument handleResponseDocument(YFCDocument replyDoc)
                    throws YFSException, IOException {

        // check for an errordoc
        YFCElement root = replyDoc.getDocumentElement();
        // A root element named Errors becomes a YFSException carrying the whole error XML.
        if (root.getTagName().equals("Errors")) {
            cat.error("Received an error xml");
            throw new YFSException(root.getString());
        }
        
        // ApiSuccess means the call succeeded with no output, so callers must handle a null
        // return.
        if (root.getTagName().equals("ApiSuccess")) {
            cat.debug("Api has succeeded , but returned a null document");
            return null;
        }
        
        // otherwise just pass the reply back unchanged
        return replyDoc;
    }

    /**
     * 
     * Adds the cookies held in the HttpState object as a request header on the connection.
     * 
     * @param state HTTP State.
     * @param conn HTTP Client connection.
     */
    protected void addCookieRequestHeader(HttpState state, HttpURLConnection conn) {
           
        URL punyCodedURL = null;
        
        try {
            // The punycode form of the host is used so the cookie domain matches the one stored by
            // readCookiesFromResponse.
            punyCodedURL = new URL(HTTPFlowComponent.getPunyCodedURL(conn.getURL().toString()));
        } catch (MalformedURLException e){
            punyCodedURL = conn.getURL();
        } catch(Exception e){
            punyCodedURL = conn.getURL();
        }
        
        // If conversion gives an empty result, fall back to the raw connection URL.
        if (punyCodedURL == null || punyCodedURL.toString() == null || punyCodedURL.toString().isEmpty() 
                || punyCodedURL.toString().length() == 0){
            punyCodedURL = conn.getURL();
        }
        
        // Cookies are matched on host and the root path "/" only, not on the request path.
        final Header cookieHeader = Cookie.createCookieHeader(punyCodedURL.getHost(), "/", state.getCookies());
                                                            
        // Null when the state holds no cookies for this host.
        if(null == cookieHeader) {
            cat.debug("Did not retrieve cookie");
            return;
        }
        
        // Only the header name is logged, so cookie values stay out of the log.
        cat.debug("Adding cookie: " + cookieHeader.getName().toLowerCase());
        
        conn.setRequestProperty(cookieHeader.getName(), cookieHeader.getValue());
    }
    
    
    /**
     * Hook for subclasses, called from preConnect; the default leaves the header to
     * HttpURLConnection.
     */
    protected void addContentLengthRequestHeader(HttpURLConnection conn, NameValuePair[] postData){
    }
    
    
    protected void addContentLengthRequestHeader(HttpURLConnection conn, String postData){
    }
    
    /**
     * Writes the post data, form encoded, to the HttpURLConnection output stream.
     * 
     * @param conn HTTP client connection.
     * @param postData Array of Name Value Pair.
     * @throws IOException Exception.
     */
    protected void writeRequestBody(HttpURLConnection conn, NameValuePair[] postData) throws IOException {

        // Writes through PrintWriter, which swallows write errors instead of throwing. Chars are
        // encoded in the platform default charset, but URL-encoding keeps the body ASCII.
        Writer out = new PrintWriter(conn.getOutputStream());
        // Each pair ends with '&', so a trailing '&' is always sent. For a=1, b=x y the body is
        // "a=1&b=x+y&". An empty array sends an empty body.
        for(int i=0;i<postData.length;i++){
            // The name uses the deprecated default-charset encode, while the value is encoded as
            // UTF-8.
            out.write(URLEncoder.encode(postData[i].getName()));
            out.write('=');
            out.write(URLEncoder.encode(postData[i].getValue(), "UTF-8"));
            out.write('&');
        }
                        
        out.flush();
        // Closing the stream completes the request body before the response is read.
        out.close();
    }
    
    /**
     * Writes the post data to the HttpURLConnection output stream.
     * 
     * 
     * @param conn HTTP client connection.
     * @param postData String.
     * @throws IOException Exception.
     */
    protected void writeRequestBody(HttpURLConnection conn, String postData) throws IOException {

        // The string is written in the platform default charset, which may not match the encoding
        // the XML declares.
        Writer out = new PrintWriter(conn.getOutputStream());
        out.write(postData);
                        
        out.flush();
        out.close();
    }
    
    /**
     * Reads the cookies from the response headers and adds them to the HttpState object.
     * 
     * 
     * @param state HTTP State.
     * @param conn HTTP client connection
     */
    protected void readCookiesFromResponse(HttpState state, HttpURLConnection conn) {
        
        // Reading any header field makes HttpURLConnection send the request and wait for the
        // response.
        cat.debug("Set-Cookie2 field present: " + (conn.getHeaderField("set-cookie2") != null));
        cat.debug("Set-Cookie field present : " + (conn.getHeaderField("set-cookie") != null));
        Header setCookieHeader = null;
        // Set-Cookie2 wins when present; only the first value of each header is read.
        if (null != conn.getHeaderField("set-cookie2") )
            setCookieHeader = new Header("set-cookie2", conn.getHeaderField("set-cookie2"));
        else if ( null == conn.getHeaderField("set-cookie") )
            setCookieHeader = null;
        else 
            setCookieHeader = new Header("set-cookie", conn.getHeaderField("set-cookie")); 
        
        if (null != setCookieHeader) {
            // Cookie failures are only logged, so a bad cookie never fails the request.
            try {
                cat.debug("Found cookies");
                
                // Parsed against the punycode host so later addCookieRequestHeader lookups match
                // it.
                URL punyCodedURL = new URL(HTTPFlowComponent.getPunyCodedURL(conn.getURL().toString()));
                
                if (punyCodedURL == null || punyCodedURL.toString() == null 
                        || punyCodedURL.toString().isEmpty() || punyCodedURL.toString().length() == 0){
                    punyCodedURL = conn.getURL();
                }
                // The path is fixed to "/", and getPort returns -1 when the URL has no explicit
                // port.
                final Cookie[] cookies = Cookie.parse(punyCodedURL.getHost(), punyCodedURL.getPort(), "/", setCookieHeader);                                  
                state.addCookies(cookies);
            } catch (Exception e) {
                cat.error("Error while reading cookie from response", e);
            }
        }else {
            cat.debug("No cookies found");
        }
       
    }
    
    /**
     * getInputStream throws IOException for HTTP error status codes, before any body is parsed.
     */
    public YFCDocument readResponseDocument(HttpURLConnection conn) throws SAXException, IOException {
    	InputStream is = conn.getInputStream();
        YFCDocument replyDoc = YFCDocument.parse(is);
        // Guarded so the whole document is turned into a string only when debug is on.
        if(cat.isDebugEnabled()){
        	cat.debug("replyDoc is " + replyDoc.getString());
        }
        // Not reached if parsing throws, so the stream is left open in that case.
        is.close();
		return replyDoc;
    }

    
}
