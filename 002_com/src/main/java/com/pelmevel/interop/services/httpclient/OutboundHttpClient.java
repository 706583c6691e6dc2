/*
 * Posts to a single fixed URL with no credentials and no timeouts, and hands every reply back
 * unchanged.
 */
package com.pelmevel.interop.services.httpclient;

import com.pelmevel.interop.services.flowcomponents.HTTPFlowComponent;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfs.japi.YFSException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class OutboundHttpClient extends HttpClientBase {
    
    
    private URL _url;
    
    @Override
    protected String getPassword() {
        return null;
    }

    @Override
    protected String getUserId() {
        return null;
    }
    
    protected OutboundHttpClient(){
        
    }
    
    public OutboundHttpClient(URL url){
        
        try {
            
            // The URL is rebuilt from the punycoded form of its text; if that throws or gives an
            // empty string, the URL as passed in is kept.
            _url = new URL(HTTPFlowComponent.getPunyCodedURL(url.toString()));
            
            if ( _url == null || _url.toString() == null 
                    || _url.toString().isEmpty() || _url.toString().length() == 0){
                _url = url;
            }
            
                   
            
        } catch (MalformedURLException e){
            _url = url;
        } catch(Exception e){
            _url = url;
        }
       
    }
    
    @Override
    public List<URL> getURLs(){
        // With a one-element list the handler has only this URL to try, so a failed connection is
        // thrown on the first attempt.
        return Collections.singletonList(_url);
    }
    
    @Override
    public YFCDocument handleResponseDocument(YFCDocument replyDoc)
                    throws YFSException, IOException {
        
        // dont do anything
        return replyDoc;
    }

    /**
     * -1 leaves the connect timeout at the connection's default, because the handler only sets
     * non-negative values.
     */
    public int getConnectTimeout() {
        return -1;
    }


    public int getReadTimeout() {
        return -1;
    }

}
