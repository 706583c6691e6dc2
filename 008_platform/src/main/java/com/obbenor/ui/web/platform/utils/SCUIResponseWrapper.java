/*
 * Wraps a servlet response so that every redirect and every URL encoded through it first passes
 * through addAdditionalParams. That method adds extra request parameters, built by
 * SCUIPlatformUtils, to targets inside this application and leaves outside targets unchanged. The
 * request given to the constructor is kept because the context-path check and the SCUIContext
 * lookup both need it.
 */
package com.obbenor.ui.web.platform.utils;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class SCUIResponseWrapper extends HttpServletResponseWrapper {  
    
    private HttpServletRequest request;
    
    public SCUIResponseWrapper(HttpServletRequest request, HttpServletResponse response) {
      super(response);
      setRequest(request);   
    }
    
    public void setRequest(HttpServletRequest request){
      this.request = request;
    }
    
    public HttpServletRequest getRequest(){
      return request;
    }

    public void sendRedirect(String location) throws IOException {
      if(SCUIUtils.isRequestLogEnabled(getRequest())){
        SCUIUtils.setRequestLogMessage(getRequest(), "Inside sendRedirect "+location);      
      }
      // The log records the location as the caller gave it, while the container receives the
      // rewritten one.
      super.sendRedirect(addAdditionalParams(location));
    }

    private String addAdditionalParams(String location){
      String temp = (location == null?"":location.toUpperCase());
      if (location != null && !temp.startsWith("HTTP://") && !temp.startsWith("HTTPS://") &&
          !location.startsWith("//") &&
          (!location.startsWith("/") || location.startsWith(request.getContextPath()))) {
        // The wrapper itself is passed as the response when the context is looked up.
        SCUIContext uiContext = SCUIContextHelper.getUIContext(this.request, this);
        return SCUIPlatformUtils.addAdditionalParams(location, "GET", uiContext);
      }else{
        return location;
      }
    }

    @Override
    public String encodeURL(String url) {
        // Parameters are added before the container encodes the URL, so the encoded result carries
        // them; the other three encode methods use the same order.
        return super.encodeURL(addAdditionalParams(url));
    }

    @Override
    public String encodeRedirectURL(String url) {
        return super.encodeRedirectURL(addAdditionalParams(url));
    }

    @Override
    public String encodeUrl(String url) {
        return super.encodeUrl(addAdditionalParams(url));
    }

    @Override
    public String encodeRedirectUrl(String url) {
        return super.encodeRedirectUrl(addAdditionalParams(url));
    }

      
}
