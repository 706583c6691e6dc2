/*
 * Builds servlet API objects as java.lang.reflect proxies whose handlers switch on the method
 * name. State lives either in maps each proxy owns or in maps and arrays the caller passes in, so
 * a test can read what was recorded. Every proxy goes through proxy, which swaps a null result for
 * a primitive default. Any method a handler does not name returns null or that default.
 */
package com.obbenor.ui.web.framework;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Plain in-memory servlet objects for the tests: a context with init parameters and resources, a
 * session, a request that records forwards, a response that records headers and errors.
 */
public final class WebFakes {

    private WebFakes() {
    }

    /**
     * Gives the value a proxy returns instead of null. Boolean results get false and int results
     * get 0, so a call such as isNew or getMaxInactiveInterval does not fail while unboxing null.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class || type == long.class || type == short.class) {
            return 0;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        // All proxies use this class's loader. The handler's result is checked after every call,
        // void methods included, and for those null stays null.
        return (T) Proxy.newProxyInstance(WebFakes.class.getClassLoader(), new Class<?>[] {type},
                (p, m, a) -> {
                    Object r = handler.invoke(p, m, a);
                    return r == null ? defaultValue(m.getReturnType()) : r;
                });
    }

    public static ServletContext context(Map<String, String> initParams, Map<String, String> resources) {
        // Attributes live in a map owned by this one context proxy, so two contexts never share
        // attributes.
        Map<String, Object> attrs = new HashMap<>();
        return proxy(ServletContext.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getInitParameter": return initParams.get(a[0]);
                // Names are enumerated straight from the caller's map, so later puts to that map
                // are seen by the context.
                case "getInitParameterNames": return Collections.enumeration(initParams.keySet());
                case "getResourceAsStream":
                    String text = resources.get(a[0]);
                    // A path that is not a key of resources gives null; other paths return their
                    // text as UTF-8 bytes.
                    return text == null ? null : new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
                case "getAttribute": return attrs.get(a[0]);
                case "setAttribute": attrs.put((String) a[0], a[1]); return null;
                case "removeAttribute": attrs.remove(a[0]); return null;
                default: return null;
            }
        });
    }

    public static HttpSession session(String id, ServletContext ctx) {
        // Each session keeps its own attribute map, and getId and getServletContext return what
        // was passed in.
        Map<String, Object> attrs = new HashMap<>();
        return proxy(HttpSession.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getId": return id;
                case "getServletContext": return ctx;
                case "getAttribute": return attrs.get(a[0]);
                case "setAttribute": attrs.put((String) a[0], a[1]); return null;
                case "removeAttribute": attrs.remove(a[0]); return null;
                default: return null;
            }
        });
    }

    /** A request for contextPath + path; each forward records its target path in forwards. */
    public static HttpServletRequest request(String contextPath, String path, String query, HttpSession session,
            List<String> forwards) {
        Map<String, Object> attrs = new HashMap<>();
        return proxy(HttpServletRequest.class, (p, m, a) -> {
            switch (m.getName()) {
                // The URI is the plain concatenation, so /smcfs and /console/order.save give
                // /smcfs/console/order.save.
                case "getRequestURI": return contextPath + path;
                case "getContextPath": return contextPath;
                case "getQueryString": return query;
                // Both getSession overloads return the given session, which may be null; none is
                // ever created.
                case "getSession": return session;
                // The method is always GET, so a test that needs POST has to wrap this request.
                case "getMethod": return "GET";
                case "getAttribute": return attrs.get(a[0]);
                case "setAttribute": attrs.put((String) a[0], a[1]); return null;
                case "getRequestDispatcher":
                    // The target is captured when the dispatcher is made and added to forwards
                    // only on forward; include and any other call do nothing.
                    String target = (String) a[0];
                    return proxy(RequestDispatcher.class, (p2, m2, a2) -> {
                        if ("forward".equals(m2.getName())) {
                            forwards.add(target);
                        }
                        return null;
                    });
                default: return null;
            }
        });
    }

    /** A response whose headers go to headers (one value per name, joined by " | "); errors to status[0]. */
    public static HttpServletResponse response(Map<String, String> headers, int[] status) {
        return proxy(HttpServletResponse.class, (p, m, a) -> {
            switch (m.getName()) {
                case "addHeader":
                case "setHeader":
                    // Both addHeader and setHeader append, so setting X to a and then to b leaves
                    // a | b rather than replacing a.
                    headers.merge((String) a[0], (String) a[1], (x, y) -> x + " | " + y);
                    return null;
                // Both sendError overloads store the code, and a later call overwrites it.
                // setStatus and sendRedirect are not recorded.
                case "sendError": status[0] = (Integer) a[0]; return null;
                default: return null;
            }
        });
    }
}
