/*
 * Drives the authentication filter with a provider that refuses every request, first for a
 * rich-client request in a session holding CurrentUser and then for the same request in a fresh
 * session. The first request must reach the filter chain with no forward. The second must be
 * stopped and forwarded only to the provider's login page. The filter is configured through
 * servlet-context init parameters, which name the provider class and the application id.
 */
package com.obbenor.ui.web.framework.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.ui.web.framework.WebFakes;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIAuthenticationProvider;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.junit.jupiter.api.Test;

/**
 * The authentication filter of /platform/*, with an authentication provider that sends every
 * request to the login page: the rich client's requests (header yrc-loginid) pass in the session
 * its login made, and are checked like any other without one.
 */
class SCUIAuthenticationFilterTest {

    /** Refuses every request, forwarding it to the login page. */
    public static class LoginPageProvider implements ISCUIAuthenticationProvider {
        public void init() {
        }

        public SCUISecurityResponse authenticate(SCUIContext context) {
            // The refusal carries a forward target, and the second case expects exactly this path
            // among the forwards.
            return new SCUISecurityResponse(false, "/console/login.jsp");
        }

        public SCUISecurityResponse getLoginPageResponse(SCUIContext context, int responseType) {
            return new SCUISecurityResponse(false, "/console/login.jsp");
        }

        public void sessionDestroyed(HttpSessionEvent hse) {
        }

        public void handleSessionUserChange(String currentUser, String newUser, SCUIContext uiContext) {
        }
    }

    /**
     * Wraps a fake request to /smcfs/platform/mashup.do so that getHeader answers "admin" for
     * yrc-loginid and null for any other header. Every other call goes to the fake request, which
     * collects forward targets in the forwards list.
     */
    private static HttpServletRequest richClientRequest(HttpSession session, List<String> forwards) {
        HttpServletRequest base = WebFakes.request("/smcfs", "/platform/mashup.do", null, session, forwards);
        return (HttpServletRequest) Proxy.newProxyInstance(SCUIAuthenticationFilterTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class},
                (p, m, a) -> "getHeader".equals(m.getName()) ? ("yrc-loginid".equals(a[0]) ? "admin" : null) : m.invoke(base, a));
    }

    @Test
    void theRichClientsHeaderPassesOnlyInALoggedInSession() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("console-application-id", "authFilterTestApp");
        params.put("scui-authentication-provider", LoginPageProvider.class.getName());
        ServletContext ctx = WebFakes.context(params, new HashMap<>());
        SCUIAuthenticationFilter filter = new SCUIAuthenticationFilter();
        List<String> passed = new ArrayList<>();
        // The chain records each URI it receives, so an empty list means the filter stopped the
        // request.
        FilterChain chain = (req, res) -> passed.add(((HttpServletRequest) req).getRequestURI());

        HttpSession loggedIn = WebFakes.session("S1", ctx);
        // This is the attribute a login leaves in the session; without it the header alone must
        // not let the request through.
        loggedIn.setAttribute("CurrentUser", "admin");
        List<String> forwards = new ArrayList<>();
        filter.doFilter(richClientRequest(loggedIn, forwards), WebFakes.response(new HashMap<>(), new int[1]), chain);
        assertEquals(List.of("/smcfs/platform/mashup.do"), passed);
        assertTrue(forwards.isEmpty(), forwards.toString());

        passed.clear();
        // Session S2 has no CurrentUser. The forwards list is reused, but it is still empty after
        // the first call.
        filter.doFilter(richClientRequest(WebFakes.session("S2", ctx), forwards), WebFakes.response(new HashMap<>(), new int[1]), chain);
        assertTrue(passed.isEmpty(), passed.toString());
        assertEquals(List.of("/console/login.jsp"), forwards);
    }
}
