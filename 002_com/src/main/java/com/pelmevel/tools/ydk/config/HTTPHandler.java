/*
 * Sends one API call as a URL-encoded form POST to a fixed URL and parses the response body as the
 * output XML. The form fields are written in a fixed order: user, password and program id under
 * YFSEnvironment, then the API name, the flow flag and the input document serialized to a string.
 * A status other than 200 is raised as a YFCException naming the URL, the API and the status code,
 * and the body is not read.
 */
package com.pelmevel.tools.ydk.config;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.w3c.dom.Document;

/**
 * Calls an API of the target's application server over HTTP, the way the platform's HTTP API
 * client posts it: the user, password and program as YFSEnvironment form fields, then
 * InteropApiName, IsFlow and the input XML as InteropApiData. Gives back the output XML.
 */
public class HTTPHandler {
    private final String url;

    public HTTPHandler(String url) {
        this.url = url;
    }

    public Document invoke(String apiName, Document input, String isFlow, String userId, String password) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        Writer out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
        try {
            // A null user or password is sent as an empty value, since URLEncoder.encode fails on
            // null.
            out.write("YFSEnvironment.userId=" + URLEncoder.encode(userId == null ? "" : userId, "UTF-8"));
            out.write("&YFSEnvironment.password=" + URLEncoder.encode(password == null ? "" : password, "UTF-8"));
            out.write("&YFSEnvironment.progId=" + URLEncoder.encode(ConfigContext.PROG_ID, "UTF-8"));
            out.write("&InteropApiName=" + URLEncoder.encode(apiName, "UTF-8"));
            out.write("&IsFlow=" + URLEncoder.encode(isFlow, "UTF-8"));
            out.write("&InteropApiData=" + URLEncoder.encode(YFCDocument.getDocumentFor(input).getString(), "UTF-8"));
        } finally {
            out.close();
        }
        // Only exactly HTTP 200 counts as success, so other 2xx codes also end in the exception
        // below.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            YFCException ex = new YFCException("API call failed");
            ex.setAttribute("URL", url);
            ex.setAttribute("ApiName", apiName);
            ex.setAttribute("ResponseCode", String.valueOf(conn.getResponseCode()));
            throw ex;
        }
        InputStream in = conn.getInputStream();
        try {
            return YFCDocument.parse(in).getDocument();
        } finally {
            // The stream is closed and the connection released even when parsing throws.
            in.close();
            conn.disconnect();
        }
    }
}
