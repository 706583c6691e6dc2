/*
 * Checks how the cache handler servlet serves paths under /cache: it drops the cache segment,
 * forwards the rest with the query string, and sets caching headers by that segment, a123 being
 * treated as always cached and n as never cached. Paths that reach beyond public content get a 404
 * and are not forwarded.
 */
package com.obbenor.ui.web.framework.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.ui.web.framework.WebFakes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class SCUICacheHandlerServletTest {

    /**
     * The fakes write forward targets, headers and status into these; serve fills them and each
     * test reads them afterwards.
     */
    private final List<String> forwards = new ArrayList<>();
    private final Map<String, String> headers = new HashMap<>();
    private final int[] status = new int[1];

    /**
     * Runs one request through the servlet under context path /app with a fresh session s1; query
     * may be null.
     */
    private void serve(String path, String query) throws Exception {
        ServletContext ctx = WebFakes.context(new HashMap<>(), new HashMap<>());
        new SCUICacheHandlerServlet().processRequest(
                WebFakes.request("/app", path, query, WebFakes.session("s1", ctx), forwards),
                WebFakes.response(headers, status));
    }

    @Test
    void alwaysCachedPathIsForwardedWithoutPrefixAndWithFarExpiry() throws Exception {
        serve("/cache/a123/js/panel.js", "v=2");
        // The /cache/a123 prefix is gone and the query is put back after a question mark.
        assertEquals(List.of("/js/panel.js?v=2"), forwards);
        assertEquals("Tue, 05 Apr 2050 03:30:00 GMT", headers.get("Expires"));
        assertTrue(headers.get("Cache-Control").startsWith("max-age=315360000"));
    }

    @Test
    void neverCachedPathGetsNoCacheHeaders() throws Exception {
        serve("/cache/n/css/app.css", null);
        assertEquals(List.of("/css/app.css"), forwards);
        assertTrue(headers.get("Cache-Control").contains("no-store"));
        assertEquals("no-cache", headers.get("Pragma"));
    }

    /**
     * The cases cover a .. segment, a direct WEB-INF path, an encoded dot segment, lower-case
     * web-inf with a path parameter, META-INF, and a percent escape that is not valid hex; each
     * must end in 404 with nothing forwarded.
     */
    @ParameterizedTest
    @ValueSource(strings = {"/cache/a1/../WEB-INF/web.xml", "/cache/a1/WEB-INF/web.xml",
            "/cache/n/%2e%2e/secret.jsp", "/cache/a1/web-inf;x=1/web.xml", "/cache/a1/META-INF/MANIFEST.MF",
            "/cache/a1/js/%zz.js"})
    void pathsOutsideThePublicContentAreRefused(String path) throws Exception {
        serve(path, null);
        assertEquals(HttpServletResponse.SC_NOT_FOUND, status[0]);
        assertTrue(forwards.isEmpty());
    }
}
