package com.pelmevel.interop.services.httpclient;

import java.util.ArrayList;
import java.util.List;

/**
 * The cookies that the servers of a client's requests have set; a cookie replaces the one of the
 * same name, domain and path.
 */
public class HttpState {
    /**
     * Guarded by this object's lock. The list keeps insertion order, and a replaced cookie moves
     * to the end.
     */
    private final List<Cookie> cookies = new ArrayList<Cookie>();

    public synchronized void addCookies(Cookie[] added) {
        for (Cookie c : added) {
            cookies.removeIf(old -> old.getName().equals(c.getName()) && old.getDomain().equalsIgnoreCase(c.getDomain())
                    && old.getPath().equals(c.getPath()));
            cookies.add(c);
        }
    }

    /**
     * Returns a copy, so callers may iterate it while cookies are being added.
     */
    public synchronized Cookie[] getCookies() {
        return cookies.toArray(new Cookie[cookies.size()]);
    }
}
