package com.pelmevel.interop.services.httpclient;

import java.net.HttpCookie;
import java.util.List;

/**
 * A cookie that a server set, with the domain and path it is sent back to. Read from a
 * Set-Cookie or Set-Cookie2 header, and sent back in a Cookie request header.
 */
public class Cookie extends NameValuePair {
    private final String domain;
    private final String path;

    public Cookie(String domain, String name, String value, String path) {
        super(name, value);
        this.domain = domain;
        this.path = path;
    }

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }

    /**
     * The cookies of a Set-Cookie (or Set-Cookie2) header of a response from the host; a cookie
     * without its own domain or path takes the host and the given path.
     */
    public static Cookie[] parse(String host, int port, String path, Header setCookie) {
        // The header name stays in front so HttpCookie.parse can tell Set-Cookie2 from Set-Cookie.
        // Set-Cookie2 may list several comma-separated cookies.
        List<HttpCookie> parsed = HttpCookie.parse(setCookie.getName() + ":" + setCookie.getValue());
        Cookie[] cookies = new Cookie[parsed.size()];
        for (int i = 0; i < cookies.length; i++) {
            HttpCookie c = parsed.get(i);
            cookies[i] = new Cookie(c.getDomain() == null ? host : c.getDomain(), c.getName(), c.getValue(),
                    c.getPath() == null ? path : c.getPath());
        }
        return cookies;
    }

    /**
     * The Cookie request header for a request to the host and path, with the cookies whose domain
     * and path match it; null when none does.
     */
    public static Header createCookieHeader(String host, String path, Cookie[] cookies) {
        StringBuilder sb = new StringBuilder();
        for (Cookie c : cookies) {
            boolean domainMatches = c.domain.equalsIgnoreCase(host) || HttpCookie.domainMatches(c.domain, host);
            // The path test is a plain prefix test. Example: if cookies a=1 and b=2 both match,
            // the header value is "a=1; b=2".
            if (domainMatches && path.startsWith(c.path)) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(c.getName()).append('=').append(c.getValue());
            }
        }
        return sb.length() == 0 ? null : new Header("Cookie", sb.toString());
    }
}
