/*
 * Builds a form-encoded body from the map, sends it in one POST over HttpURLConnection and
 * collects the whole reply as UTF-8 text. The connection is disconnected whether the call returns
 * or throws.
 */
package com.pelmevel.yfc.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Posts form parameters to a URL (application/x-www-form-urlencoded, UTF-8) and returns the
 * response body; a reply other than 2xx is an IOException.
 */
public class YFCHttpConnector {

    public static String post(String url, Map params) throws IOException {
        StringBuffer body = new StringBuffer();
        for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            // The separator goes before every pair except the first, so {a=1, b=null} gives a=1&b=
            // in the map's iteration order.
            if (body.length() > 0) {
                body.append('&');
            }
            // Keys and values are encoded separately, so an '&' or '=' inside them cannot split a
            // pair. A null value is sent as an empty value.
            body.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status outside 200 to 299 throws before the body is read; for example, 404 gives
            // "HTTP 404 from " plus the URL.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                // Copies the reply in 4096-byte chunks until read reports the end of the stream.
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                return buf.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
