/*
 * Issues and checks a per-session cookie. setSecureCookie sends a Set-Cookie header whose value is
 * the session id followed by a random long, and stores the same value in the session.
 * validateCookie compares the request's cookie against that stored value, or a request parameter
 * when no cookies arrive, and invalidates the session when they differ. The init and
 * session-destroyed hooks do nothing.
 */
package com.obbenor.ui.web.framework.security;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISecureCookieProvider;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.security.SecureRandom;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionEvent;

import org.slf4j.Logger;

public class SCUISecureCookieProvider implements ISCUISecureCookieProvider {

  public void init() {
  }

  public void sessionDestroyed(HttpSessionEvent sessionEvent) {      
  }
  
  public void setSecureCookie(SCUIContext uiContext) {
    if (null == uiContext.getSecurityContext()) {
      return;
    }
    
    HttpServletResponse response = uiContext.getWebContext().getResponse();
    // A fresh SecureRandom long is appended, so the value is the session id plus digits that may
    // start with a minus sign, and it changes on each call.
    String value = uiContext.getSession().getId() + new SecureRandom().nextLong();
    String ctx = uiContext.getRequest().getContextPath();
    String header = "SCUI_COOKIE_NAME" + "=" + value + "; path=" + ctx + ";Secure; HttpOnly";
    response.addHeader("Set-Cookie", header);
    // validateCookie compares the browser's value against this session copy.
    uiContext.getSession().setAttribute("SCUI_COOKIE", value);
  }
  public boolean validateCookie(SCUIContext uiContext) {
    final Logger logger = SCUILoggerHelper.getLogger(SCUISecureCookieProvider.class);
    HttpServletRequest request = uiContext.getRequest();
    // Plain HTTP requests and requests without a security context pass without any check.
    if (!request.isSecure() || null == uiContext.getSecurityContext()) {
      if (logger.isDebugEnabled()) {
        logger.debug("SCUISecureCookieProvider: Valid Secure Cookie");
      }      
      return true;
    }
    boolean isValid = false;    
    Cookie[] cookies = request.getCookies();   
    String secureCookie = (String) uiContext.getSession().getAttribute("SCUI_COOKIE");
    if (SCUIUtils.isVoid(secureCookie)) {
      // No secure cookie is stored in the session, so there is nothing to validate against
      if (logger.isDebugEnabled()) {
        logger.debug("SCUISecureCookieProvider: Valid Secure Cookie");
      }
      return true;
    }
    // With no cookies sent, the value may come as the SCUI_COOKIE request parameter instead. A
    // missing or differing parameter invalidates the session and returns false.
    if (null == cookies || cookies.length == 0) {      
       String paramSecureCookie = uiContext.getRequest().getParameter("SCUI_COOKIE");     
       
       if (SCUIUtils.isVoid(paramSecureCookie) || !secureCookie.equals(paramSecureCookie)) {
         isValid = false; 
         uiContext.getSession().invalidate();
         if (logger.isWarnEnabled()) {
           logger.warn("SCUISecureCookieProvider.: Secure Cookie does not exist in https request. Session invalidated. Exiting.");
         } 
         return isValid;
       }  
       if (logger.isDebugEnabled()) {
         logger.debug("SCUISecureCookieProvider: Valid Secure Cookie");
       }
       return true;
    } else {
      // Only a cookie matching both the expected name and the stored value passes. A matching name
      // with a stale value keeps the scan going.
      for (int i = 0; i < cookies.length; i++) {                  
          if ("SCUI_COOKIE_NAME".equals(cookies[i].getName()) && secureCookie.equals(cookies[i].getValue())) {
            if (logger.isDebugEnabled()) {
              logger.debug("SCUISecureCookieProvider: Valid Secure Cookie");
            }
            isValid = true;
            return isValid;
          }
      }            
    }
    // Reaching here means cookies were sent but none matched, so the session is invalidated and
    // false is returned.
    if (!isValid) {
      /*
       * invalidate session if SCUI cookie does not exist in cookies. 
       */
      uiContext.getSession().invalidate(); 
      if (logger.isWarnEnabled()) {
        logger.warn("SCUISecureCookieProvider: Secure Cookie does not exist in https request. Session invalidated. Exiting.");
      }  
    }else {
      if (logger.isDebugEnabled()) {
        logger.debug("SCUISecureCookieProvider: Valid Secure Cookie");
      }
      isValid = true;
    }    
    return isValid;
  }
  
  public boolean isSecureConnection(SCUIContext uiContext) {
    return uiContext.getRequest().isSecure();    
  }
  
}
