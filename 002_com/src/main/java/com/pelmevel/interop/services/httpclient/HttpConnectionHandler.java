/*
 * Opens a connection to one of the source's URLs, rotating the starting URL between calls and
 * moving on to the next one when a connection attempt fails. A counter guarded by URLLOCK picks
 * where each call starts. Each attempt asks the source for a connection, applies any non-negative
 * timeouts, lets the caller's callback set the method and headers, then connects. The IOException
 * from the last URL tried is rethrown only after every URL has failed once.
 */
package com.pelmevel.interop.services.httpclient;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpConnectionHandler {
    
    private static final YFCLogCategory cat = YFCLogCategory
            .instance(HttpConnectionHandler.class);
    
    private final HttpConnectionSource connSource;
    
    public HttpConnectionHandler(HttpConnectionSource connSource){
        this.connSource = connSource;
    }
    
    private final Object URLLOCK = new Object();
    /**
     * Start index for the next call, read and advanced only under URLLOCK so concurrent callers
     * start at different URLs; reset to 0 once it runs past the list, which also covers a list
     * that has shrunk.
     */
    private int urlId = 0;
    
    public final HttpURLConnection createNextConnection(PreConnectCallback callback) throws IOException {
        // get the array of urls
        List<URL> urlList = connSource.getURLs();
        
        int id;
        synchronized (URLLOCK) {
            if (urlId >= urlList.size()) {
                urlId = 0;
            }
            id = urlId;

            urlId++;
        }
        // lastId is the URL just before the start, so each URL is tried once: with 3 URLs, id 0
        // gives lastId 2 and order 0,1,2, while id 2 gives lastId 1 and order 2,0,1.
        int lastId = (id == 0) ? urlList.size() - 1 : id - 1;

        // loop through each URL to find one that works
        while (true) {
            URL url = urlList.get(id);
            
            try {
                HttpURLConnection conn = connSource.createConnection(url);
                
                // A negative value from the source leaves the connection's own default timeout in
                // place.
                if ( connSource.getConnectTimeout() >= 0 )
                    conn.setConnectTimeout(connSource.getConnectTimeout());
                
                if ( connSource.getReadTimeout() >= 0)
                    conn.setReadTimeout(connSource.getReadTimeout());
                
                // Runs before connect because the request method and headers cannot be changed
                // once the connection is open.
                callback.preConnect(url, conn);
                conn.connect();
                return conn;
            } catch (IOException e) {
                // Failing on the last candidate ends the search with that exception; an earlier
                // failure is only logged and the next index, wrapping to 0, is tried.
                if (id == lastId) {
                    throw e;
                } else {
                    cat.verbose("Unable to connect to " + url + ", will try next");
                }
            }

            id++;

            if (id >= urlList.size()) {
                id = 0;
            }
        }

    }
    
    public static interface PreConnectCallback {
        public void preConnect(URL url, HttpURLConnection conn) throws IOException;
    }

}
