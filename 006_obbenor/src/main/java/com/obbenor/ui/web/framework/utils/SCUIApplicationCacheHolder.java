/*
 * Holds the caches for one application, tied to a ServletContext: a map of last-modified
 * timestamps, maps for localized resources and resource lookups, and a URI pattern map supplied
 * from outside. The cache manager creates instances through the protected constructor.
 * getServerStartTime prefers a numeric context init parameter and otherwise falls back to a time
 * captured on the first call and then reused.
 */
package com.obbenor.ui.web.framework.utils;

import java.util.HashMap;

import javax.servlet.ServletContext;

public class SCUIApplicationCacheHolder
{
  private ServletContext servletContext;
  private final HashMap lastModifiedTimeStampMap = new HashMap();
  private String serverStartTime;

  protected SCUIApplicationCacheHolder(ServletContext context) {
    this.servletContext = context;
  }

  public HashMap getLastModifiedTimeStampMap()
  {
    return this.lastModifiedTimeStampMap;
  }

  /**
   * Example: if the init parameter is absent, parseLong(null) throws NumberFormatException and it
   * is swallowed, so the first call stores the current millis and later calls return that same
   * stored value.
   */
  public long getServerStartTime() {
    String time = this.servletContext.getInitParameter("scui-web-xml-generation-time");
    try {
      return Long.parseLong(time);
    } catch (NumberFormatException nfe) {
    }
    if (this.serverStartTime != null) {
      return Long.parseLong(this.serverStartTime);
    }
    long temp = System.currentTimeMillis();
    this.serverStartTime = Long.toString(temp);
    return temp;
  }

  public ServletContext getServletContext()
  {
    return this.servletContext;
  }

  public void setServletContext(ServletContext context) {
    this.servletContext = context;
  }

  public HashMap localizedResourceMap = new HashMap();
  public HashMap resouceLookupMap = new HashMap();
  private HashMap uriPatternsContainerMap = null;

  public HashMap getURIPatternsContainerMap()
  {
    return this.uriPatternsContainerMap;
  }

  public void setURIPatternsContainerMap(HashMap uriPatternsContainerMap) {
    this.uriPatternsContainerMap = uriPatternsContainerMap;
  }
}
