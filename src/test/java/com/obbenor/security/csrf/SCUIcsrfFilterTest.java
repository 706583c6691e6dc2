/*
 * Drives SCUIcsrfFilter through fake servlet objects from WebFakes. A context carries the filter's
 * init parameters, and a FilterConfig proxy hands that context to init. Each request is a proxy
 * that fixes its own method, parameters and session. The chain lambda records the URI of every
 * request let through, and the response records sendError codes into a one-element array, so each
 * call shows whether it was refused or passed. A third test checks that the response wrapper
 * passes an absolute redirect address on unchanged.
 */
package com.obbenor.security.csrf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.ui.web.framework.WebFakes;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

/** The console's CSRF filter as web.xml joins it: a session's POST without its token is refused. */
class SCUIcsrfFilterTest {

    /**
     * Uses the context path /smcfs, so every URI the chain records begins with /smcfs.
     */
    private static HttpServletRequest request(String method, String path, HttpSession session, Map<String, String> params) {
        return request("/smcfs", method, path, session, params);
    }

    /**
     * Wraps a WebFakes request, whose getMethod always answers GET, in a second proxy that answers
     * getMethod, getParameter and getSession itself. getParameter reads the params map, so a name
     * not in it gives null. Every other call goes on to the base request by reflection.
     */
    private static HttpServletRequest request(String contextPath, String method, String path, HttpSession session, Map<String, String> params) {
        HttpServletRequest base = WebFakes.request(contextPath, path, null, session, new ArrayList<>());
        return (HttpServletRequest) Proxy.newProxyInstance(getClass0().getClassLoader(), new Class<?>[] {HttpServletRequest.class},
                (p, m, a) -> {
                    switch (m.getName()) {
                        case "getMethod": return method;
                        case "getParameter": return params.get(a[0]);
                        case "getSession": return session;
                        default: return m.invoke(base, a);
                    }
                });
    }

    /**
     * Gives the class loader used for every proxy made in this test.
     */
    private static Class<?> getClass0() {
        return SCUIcsrfFilterTest.class;
    }

    @Test
    void aPostWithoutTheSessionsTokenIsRefusedAndOneWithItGoesOn() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("console-application-id", "csrfTestApp");
        params.put("console-csrf-request-validation-method", "post");
        params.put("sc-csrf-token-provider", SCUIcsrfTokenProvider.class.getName());
        params.put("sc-csrf-token-validator", SCUIcsrfTokenValidator.class.getName());
        params.put("sc.csrf.bypass.uri.starts", "/public/");
        ServletContext ctx = WebFakes.context(params, new HashMap<>());
        // The config answers only getServletContext, and returns null for every other call,
        // getInitParameter included. The settings put above therefore sit only in the context's
        // init parameters.
        FilterConfig config = (FilterConfig) Proxy.newProxyInstance(getClass0().getClassLoader(), new Class<?>[] {FilterConfig.class},
                (p, m, a) -> "getServletContext".equals(m.getName()) ? ctx : null);
        SCUIcsrfFilter filter = new SCUIcsrfFilter();
        filter.init(config);

        HttpSession session = WebFakes.session("S1", ctx);
        List<String> passed = new ArrayList<>();
        FilterChain chain = (req, res) -> passed.add(((HttpServletRequest) req).getRequestURI());

        // Holds the last sendError code. It starts at 0 and is reset to 0 before each later check,
        // so only that call's refusal counts.
        int[] status = new int[1];
        HttpServletResponse res = WebFakes.response(new HashMap<>(), status);
        // The first POST carries no token parameter at all; it is refused with 403 and the chain
        // never runs.
        filter.doFilter(request("POST", "/console/order.save", session, new HashMap<>()), res, chain);
        assertEquals(HttpServletResponse.SC_FORBIDDEN, status[0]);
        assertTrue(passed.isEmpty());

        // The token name and value are read from the session only after the first request, and the
        // assertion below shows they are there by then, with the name scCSRFToken.
        String name = (String) session.getAttribute(SCUIcsrfHelper.TOKEN_NAME);
        String value = (String) session.getAttribute(SCUIcsrfHelper.TOKEN_VALUE);
        assertEquals("scCSRFToken", name);
        Map<String, String> wrong = new HashMap<>();
        // A value with one extra character must be refused just like a missing one.
        wrong.put(name, value + "x");
        status[0] = 0;
        filter.doFilter(request("POST", "/console/order.save", session, wrong), res, chain);
        assertEquals(HttpServletResponse.SC_FORBIDDEN, status[0]);

        Map<String, String> right = new HashMap<>();
        right.put(name, value);
        status[0] = 0;
        // With the exact session value the POST reaches the chain.
        filter.doFilter(request("POST", "/console/order.save", session, right), res, chain);
        // the method is POST only, and the bypass list lets a public page through without a token
        filter.doFilter(request("GET", "/console/order.list", session, new HashMap<>()), res, chain);
        filter.doFilter(request("POST", "/public/page.jsp", session, new HashMap<>()), res, chain);
        // No sendError happened in the last three calls, and the chain saw all three in order with
        // their full URIs, context path included.
        assertEquals(0, status[0]);
        assertEquals(List.of("/smcfs/console/order.save", "/smcfs/console/order.list", "/smcfs/public/page.jsp"), passed);
    }
    @Test
    void theBypassListAlsoHoldsUnderAContextPathWithCapitals() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("console-application-id", "csrfUpperCaseApp");
        params.put("console-csrf-request-validation-method", "post");
        params.put("sc-csrf-token-provider", SCUIcsrfTokenProvider.class.getName());
        params.put("sc-csrf-token-validator", SCUIcsrfTokenValidator.class.getName());
        params.put("sc.csrf.bypass.uri.starts", "/public/");
        ServletContext ctx = WebFakes.context(params, new HashMap<>());
        FilterConfig config = (FilterConfig) Proxy.newProxyInstance(getClass0().getClassLoader(), new Class<?>[] {FilterConfig.class},
                (p, m, a) -> "getServletContext".equals(m.getName()) ? ctx : null);
        SCUIcsrfFilter filter = new SCUIcsrfFilter();
        filter.init(config);

        // Same settings under a separate application id. The context path is /SMCFS, and a POST to
        // /public/page.jsp without a token must still pass, so the capitals in the context path do
        // not keep the /public/ prefix from matching.
        HttpSession session = WebFakes.session("S2", ctx);
        List<String> passed = new ArrayList<>();
        int[] status = new int[1];
        filter.doFilter(request("/SMCFS", "POST", "/public/page.jsp", session, new HashMap<>()), WebFakes.response(new HashMap<>(), status),
                (req, res) -> passed.add(((HttpServletRequest) req).getRequestURI()));
        assertEquals(0, status[0]);
        assertEquals(List.of("/SMCFS/public/page.jsp"), passed);
    }

    @Test
    void aRedirectToAnAbsoluteAddressKeepsItsSchemeSlashes() throws Exception {
        // Records each sendRedirect address; every other call on this response returns null.
        List<String> sent = new ArrayList<>();
        HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(getClass0().getClassLoader(), new Class<?>[] {HttpServletResponse.class},
                (p, m, a) -> {
                    if ("sendRedirect".equals(m.getName())) {
                        sent.add((String) a[0]);
                    }
                    return null;
                });
        HttpServletRequest req = WebFakes.request("/smcfs", "/console/start.jsp", null, null, new ArrayList<>());
        new SCUIcsrfResponseWrapper(res, req).sendRedirect("http://localhost:8080/smcfs/console/login.jsp");
        assertEquals(List.of("http://localhost:8080/smcfs/console/login.jsp"), sent);
    }
}
