package com.pelmevel.interop.services.security;

import javax.security.auth.callback.Callback;
import javax.servlet.http.HttpServletRequest;

/**
 * Asks the callback handler for the servlet request and the credentials read from it.
 */
public class ServletDataCallback implements Callback {
    /**
     * Both start null. The callback handler fills them, and the login module reads them after
     * handle returns.
     */
    private HttpServletRequest request;
    private ServletRequestParams servletParams;

    public HttpServletRequest getRequest() {
        return request;
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    public ServletRequestParams getServletParams() {
        return servletParams;
    }

    public void setServletParams(ServletRequestParams servletParams) {
        this.servletParams = servletParams;
    }
}
