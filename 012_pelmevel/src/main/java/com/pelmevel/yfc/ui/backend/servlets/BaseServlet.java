/*
 * Abstract base for the console's backend servlets: doGet and doPost set UTF-8 decoding, register
 * a logging context, run the subclass's processRequest and then record the elapsed time as an HTTP
 * request statistic. Helpers send backend API calls through APIManager with the environment object
 * that login stores in the YFC_ENVIRONMENT request attribute; input XML is pruned of empty nodes
 * first, and an XML trace of each call is written when apiLogger is set. Other helpers read entity
 * keys from request parameters, resolve search views and the list API's input (request, root
 * element, or a saved search found through breadcrumbs) and limit maximum record counts. Request
 * and session attributes carry most of the shared state, so login must run before any API helper.
 */
package com.pelmevel.yfc.ui.backend.servlets;

import com.obbenor.security.dv.SCEncoder;
import com.obbenor.security.dv.web.SCUIRequestValidationException;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.YFCUIBackendInstance;
import com.pelmevel.yfc.ui.backend.util.APICall;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.DetailView;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.ui.backend.util.View;
import com.pelmevel.yfc.ui.backend.util.YFCBreadCrumbData;
import com.pelmevel.yfc.ui.backend.util.YFCBreadCrumbsDataManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class BaseServlet extends HttpServlet { 
  /**
   * Public static flag shared by every subclass; the debug methods below write to the log category
   * and do not read it.
   */
  public static boolean debug = true;
  
  /**
   * Request attribute key that getEntity reads and writes for the current search entity.
   */
  public static final String ENTITY = "Entity";
  public static final String ACTION = "Action";

  private static YFCLogCategory cat = YFCLogCategory.instance(BaseServlet.class.getName()); 

  /**
   * Only read and written through isServlet2_2Mode and setServlet2_2Mode.
   */
  private boolean servlet2_2Mode = false;
  /**
   * Routes a saved-search operation to APIManager's SavedSearchHandler by exact API name. It
   * returns null for an unknown name or when no handler is registered; both cases are only logged.
   * Create and modify prune empty nodes from searchXML in place before the handler sees it.
   */
  protected YFCElement invokeSearchAPI(HttpServletRequest request, String apiName, String entityID, String searchID, YFCElement searchXML, String searchName) throws APIManager.XMLExceptionWrapper {
      debug("Calling api: "+apiName+ ", for entity: "+entityID);
      UIApplication uia = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId());
      YFCLocale curLocale = uia.getLocale(request.getSession());

      Object env = getEnvironment(request);
      YFCElement e = null;
      APIManager.SavedSearchHandler ssh = APIManager.getInstance().getSavedSearchHandler();
      if(ssh != null) {
        if("getSavedSearchList".equals(apiName)) {
          e = ssh.getSavedSearchList(env, entityID);

        } else if("getSavedSearchDetail".equals(apiName)) {
          e = ssh.getSavedSearchDetail(env, searchID);

        } else if("createSavedSearch".equals(apiName)) {
          removeEmptyNodes(searchXML);
          e = ssh.createSavedSearch(env, entityID, searchName, searchXML);

        } else if("modifySavedSearch".equals(apiName)) {
          removeEmptyNodes(searchXML);
          e = ssh.modifySavedSearch(env, searchID, searchXML); 

        } else if("deleteSavedSearch".equals(apiName)) {
          e = ssh.deleteSavedSearch(env, searchID);

        } else {
          debug("Error", "Invalid search API called: "+apiName);        
        }
      } else {
        debug("Error", "SavedSearchHandler is null!");
      }
      return e;
  }

  /**
   * The caller's input is first merged with the view's own input (mergeInput), then with the
   * APICall's input; the view supplies the output template.
   */
  public YFCElement invokeAPI(HttpServletRequest request, APICall apic, YFCElement input, View currentView) throws APIManager.XMLExceptionWrapper {
    return invokeAPI(request, 
      apic.getApiElement(), apic.getMergedInput(request,mergeInput(request, input, currentView)), currentView.getTemplate(), apic.hasIgnoreException(), 
      apic.isRollbackOnlyMode()
    );
  }

  public static YFCElement invokeAPI(HttpServletRequest request, APICall apic, YFCElement input, YFCElement template) throws APIManager.XMLExceptionWrapper {
    return invokeAPI(request, 
      apic.getApiElement(), apic.getMergedInput(request,input), template, apic.hasIgnoreException(), 
      apic.isRollbackOnlyMode()
    );
  }


  /**
   * Same as the seven-argument form, with empty-node pruning turned on.
   */
  public static YFCElement invokeAPI(HttpServletRequest request, YFCElement api, YFCElement input, YFCElement template, boolean ignoreException, boolean rollbackOnly) {
      return invokeAPI(request, api, input, template, ignoreException, rollbackOnly, true);
  }

  /**
   * Central call path: writes the Invocation/API/Input/Template log records, requires an existing
   * session, prunes input, then calls APIManager. With ignoreException set, an API failure returns
   * null instead of being rethrown.
   */
  public static YFCElement invokeAPI(HttpServletRequest request, YFCElement api, YFCElement input, YFCElement template, boolean ignoreException, boolean rollbackOnly, boolean removeEmptyNodes) throws APIManager.XMLExceptionWrapper {
    startAPILog();
    apiLog("API", api);
    apiLog("Input", input);
    apiLog("Template", template);

    YFCElement elem = null;

      // getSession(false) does not create a session, so a request whose session has expired stops
      // here with "User timed out." before any API runs.
      HttpSession session = request.getSession(false);
      if(session == null) {
          // User Session Has been Timed out
          throw new YFCException("User timed out.");
      }

      UIApplication uia = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId());
      YFCLocale curLocale = uia.getLocale(session);

      Object env = getEnvironment(request);
      // Pruning changes the caller's element in place, so any later use of input sees the pruned
      // tree.
      if(input != null && removeEmptyNodes) {
        removeEmptyNodes(input);
      }

      try {
        String apiName = api.getAttribute("Name");
        // A cachedAPIs entry for the API name is returned as is, without a backend call.
        if(cachedAPIs != null && cachedAPIs.containsKey(apiName))
          elem = (YFCElement)cachedAPIs.get(apiName);
        else
          elem = APIManager.getInstance().invokeAPI(env, api, input, template, request, ignoreException, rollbackOnly);
      } catch(APIManager.XMLExceptionWrapper ex) {
        if(ignoreException) return null;

        apiLog("Exception", ex.getXML());
        endAPILog();
        throw ex;
      }

      // The Output record and the closing Invocation tag are written only for a non-null result.
      if(elem != null) {
        apiLog("Output", elem);
        endAPILog();
      }

      return elem;
  }
  /**
   * Finds entity keys in this order: a CurrentEntityKey request attribute when IgnoreEntityKeyName
   * is set (URL-decoded once more if DecodeEntityKey is "Y"), then the parameter named by
   * EntityKeyName (default "EntityKey"), then "EntityKey", then SingleKeyXML. Each key is
   * URL-decoded and duplicates are dropped.
   */
  protected String[] getKeys(HttpServletRequest request) {
    String ekn = null;
    if(request.getAttribute("IgnoreEntityKeyName") == null)
      ekn = request.getParameter("EntityKeyName");
    else {
      ekn = (String)request.getAttribute("CurrentEntityKey");
      if(!YFCObject.isVoid(ekn) ) { 
        if(YFCCommon.equals("Y", (String)request.getAttribute("DecodeEntityKey")))
          ekn = decode(ekn);
        // A non-void CurrentEntityKey is returned alone; it skips the decode loop and duplicate
        // removal below.
        return new String[]{ekn};
      }
    }

    ekn = YFCObject.isVoid(ekn) ?  "EntityKey" : ekn;
    String[] keys = request.getParameterValues(ekn);
    if(keys == null)
      keys =request.getParameterValues("EntityKey");

    if(keys == null || keys.length == 0) {
      keys = new String[] { request.getParameter("SingleKeyXML") };
      if(keys[0] != null) {
        // SingleKeyXML is URL-decoded twice here and once more in the loop, three times in all:
        // "%25253C" becomes "%253C", then "%3C", then "<".
        keys[0] = decode(keys[0]);
        keys[0] = decode(keys[0]); // If you see a 2x2, its not a typo.
      } else {
        // With no SingleKeyXML either, the result is an empty array rather than null.
        keys = new String[0];
      }
    }

    if(keys != null) {
      for(int i = 0; i < keys.length; i++)
        keys[i] = decode(keys[i]);

      keys = removeDuplicateKeys(keys);
    }

    dumpKeys(keys);
    return keys;
  }

  /**
   * LinkedHashSet keeps the first occurrence of each key in input order: {"A","B","A"} becomes
   * {"A","B"}.
   */
  protected String[] removeDuplicateKeys(String[] keys) {
    Set s = new LinkedHashSet();
    for(int i = 0; i< keys.length; i++) {
      if(!s.contains(keys[i]))
        s.add(keys[i]);
    }
    String[] result = new String[s.size()];
    s.toArray(result);
    return result;
  }

  protected void dumpKeys(String[] s) {
    debug("Got these keys in " + this.getClass().getName());
    if(s != null) {
      for(int i = 0; i < s.length; i++)
        debug("Key: " + s[i]);
    }
  }

  /**
   * The target is included, not forwarded, so output already written to the response stays. A path
   * with no dispatcher sends a 404 whose message is the path.
   */
  protected void callJSP(HttpServletRequest request, HttpServletResponse response, String jspName) throws IOException, ServletException {
    RequestDispatcher rd = getServletContext().getRequestDispatcher(jspName);
    if(rd == null) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND, jspName);
    } else {
      rd.include(request, response);
    }
  }

  protected YFCElement getRequestDOM(HttpServletRequest request) {
    return getRequestDOM(request, false);
  }

  protected YFCElement getRequestDOM(HttpServletRequest request, boolean addToRequest) {
    return com.pelmevel.yfc.ui.backend.util.Util.getRequestDOM(request, addToRequest);
  }

  /**
   * setCharacterEncoding only affects parameters read after it, so it must come before
   * processRequest. Any failure is ignored and the container default is kept.
   */
  protected void doGet(HttpServletRequest request, HttpServletResponse response)  throws ServletException, IOException {
    try {
      request.setCharacterEncoding("UTF8");
    }catch(Exception e) {
      YFCCommon.noop();
    }

    long startTime = System.currentTimeMillis();
    YFCLogRegistry.add("YantraConsole", "Servlets");
    try {
      YFCUIBackendInstance.getInstance().setContextPath(request.getContextPath());
      processRequest(request, response);
    } finally {
      YFCLogRegistry.remove("YantraConsole", "Servlets");
      // Elapsed milliseconds are added to the "Invocations" statistic of the HTTP Request context,
      // and the collector is then notified.
      YFCStatisticsContext ctx = YFCStatisticsContextFactory.getTypedContext("HTTP", "HTTP", "Request");
      long endTime = System.currentTimeMillis();
      long diff = endTime - startTime;
      ctx.addToStatistic("Invocations", diff);
      ctx.notifyCollector();
    }
  }

  /**
   * Matches doGet, plus verbose start and end markers around processRequest.
   */
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    try {
      request.setCharacterEncoding("UTF8");
    }catch(Exception e) {
      YFCCommon.noop();
    }

    long startTime = System.currentTimeMillis();
    YFCLogRegistry.add("YantraConsole", "Servlets");
    cat.verbose("=========================================================");
    cat.verbose("Servlet processing Starts");

    try {
      YFCUIBackendInstance.getInstance().setContextPath(request.getContextPath());
      processRequest(request, response);
    } finally {
      YFCStatisticsContext ctx = YFCStatisticsContextFactory.getTypedContext("HTTP", "HTTP", "Request");
      cat.verbose("Servlet processing Ends");
      cat.verbose("=========================================================");
      YFCLogRegistry.remove("YantraConsole", "Servlets");
      long endTime = System.currentTimeMillis();
      long diff = endTime - startTime;
      ctx.addToStatistic("Invocations", diff);
      ctx.notifyCollector();
    }            
  }

  protected abstract void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;

  protected Object getParam(HttpServletRequest request, String name) {
    return getParam(request, "request", name);
  }

  /**
   * A type of "request" reads a request attribute; any other value reads the session, and
   * request.getSession() creates a session if none exists.
   */
  protected Object getParam(HttpServletRequest request, String type, String name) {
    if("request".equals(type)) return request.getAttribute(name);
    else return request.getSession().getAttribute(name);
  }

  protected void setValue(HttpServletRequest request, String name, Object value) {
    setValue(request, "request", name, value);
  }

  /**
   * Same scope rule as getParam: "request" writes a request attribute and any other type writes to
   * the session.
   */
  protected void setValue(HttpServletRequest request, String type, String name, Object value) {
    if("request".equals(type)) request.setAttribute(name, value);
    else request.getSession().setAttribute(name, value);
  }

  /**
   * Any parse failure comes back as an unchecked YFCException.
   */
  protected YFCElement parseXML(InputStream in) {
    try {
      YFCDocument doc = YFCDocument.parse(in);
      return doc.getDocumentElement();
    } catch(Exception ex) {
      throw new YFCException(ex);
    }
  }

  /**
   * The path is a web application resource path. A missing resource is reported on stderr and
   * gives null; a parse failure is rethrown as a YFCException.
   */
  protected YFCElement loadXML(String xmlName) {
    try {
      InputStream in = getServletContext().getResourceAsStream(xmlName);
      if(in == null) {
        System.err.println("Could Not Load XML " + xmlName);
        return null;
      }

      YFCDocument doc = YFCDocument.parse(in);
      in.close();
      return doc.getDocumentElement();
    } catch(Exception ex) {
    	throw new YFCException(ex, "JTServlet");
    }
  }

  /**
   * Splits on "/" and drops empty segments: "/order//detail" gives ["order", "detail"].
   */
  protected List getTokens(String str) {
    StringTokenizer t = new StringTokenizer(str, "/");
    List l = new ArrayList();
    while(t.hasMoreTokens())
      l.add(t.nextToken());

    return l;
  }

  /**
   * The entity type is the first path segment: a path info of "/order/detail" gives "order".
   */
  protected String getEntityType(HttpServletRequest request) {
    String pathInfo = getPathInfo(request);
    List l = getTokens(pathInfo);
    return (String)l.get(0);
  }

  /**
   * During an include the container puts the included target's path in this attribute; reading it
   * first lets an included servlet see its own path instead of the outer request's.
   */
  protected String getServletPath(HttpServletRequest request) {
    String retVal = (String) request.getAttribute("javax.servlet.include.servlet_path");
    if(retVal == null) {
      retVal = request.getServletPath();
    }

    return retVal;
  }

  /**
   * Same include-aware rule as getServletPath, applied to the path info.
   */
  protected String getPathInfo(HttpServletRequest request) {
    String retVal = (String) request.getAttribute("javax.servlet.include.path_info");
    if(retVal == null) {
      retVal = request.getPathInfo();
    }

    return retVal;
  }

  protected void debug(String message) {
    cat.debug(message);
  }

  /**
   * The level argument is not used; every message is logged at debug level.
   */
  protected void debug(String level, String message) {
    cat.debug(message);
  }

  protected void verboseDebug(String message) {
    cat.verbose(message);
  }

  protected void info(String message) {
    cat.info(message);
  }

  /**
   * A request attribute wins over a request parameter of the same name; the result is null if
   * neither exists.
   */
  protected String getAttribute(HttpServletRequest request, String name) {
    String retVal = (String) request.getAttribute(name);
    if(retVal != null) {
      return retVal;
    }

    retVal = request.getParameter(name);
    return retVal;
  }

  /**
   * With an input node set, the XML that Util finds in the request under that node is merged into
   * the APICall's input; otherwise the APICall builds its input from the request alone.
   */
  private YFCElement getAdditionalAPIInput(HttpServletRequest request, APICall apic) {
    String ns = apic.getInputNode();
    if(ns != null) {
      return apic.getMergedInput(request, com.pelmevel.yfc.ui.backend.util.Util.getInstance().findXML(request, ns));
    }

    return apic.getInput(request);
  }

  // get the additional input from the view, and merge it with the already retrieved parameters
  protected void callAdditionalAPIs(HttpServletRequest request, View currentView) throws APIManager.XMLExceptionWrapper {
    // The attribute is checked before the parameter, so a value set on the request wins over the
    // submitted form value.
    String showDetail = (String)request.getAttribute("yfcShowDetail");
    if(YFCCommon.isVoid(showDetail))
      showDetail = request.getParameter("yfcShowDetail");

    for( java.util.Iterator i = currentView.getAdditionalAPIList(); i.hasNext(); ) {
      APICall apic = (APICall)i.next();
      // Loop APIs are skipped here.
      if(apic.isLoopAPI())
        continue;

      if("Y".equals(showDetail) && currentView instanceof DetailView) {
         // On a detail view opened from search results, the API input is taken from the search
         // criteria node.
         apic.setInputNode("yfcSearchCriteria");
      }

      try {
        YFCElement e = invokeAPI(request, 
          apic.getApiElement(), getAdditionalAPIInput(request, apic), apic.getTemplate(), apic.hasIgnoreException(), 
          apic.isRollbackOnlyMode()
        );

        if(e != null) {
          String namespace = apic.getOutputNode();
          namespace = (namespace == null) ? e.getNodeName() : namespace;
          request.setAttribute(namespace, e);
        }
      } catch(APIManager.XMLExceptionWrapper e) {
        // Only APIs flagged to ignore exceptions have failures swallowed; any other failure stops
        // the loop and goes to the caller.
        if(apic.hasIgnoreException()) {
           debug("API has IgnoreException = true");
        } else throw e;
      }
    }
  }

  // merge the obtained request input with the input from the view XML (merging parameters from the JSP)
  protected YFCElement mergeInput(HttpServletRequest request, YFCElement inputXML, View currentView) {
    if(currentView.getInput() != null) {
      debug("Merging inputs for: " + currentView.getName());
      return com.pelmevel.yfc.ui.backend.util.Util.mergeInput(inputXML, currentView.getInput().getElement(request));
    }

    return inputXML;
  }

  /**
   * Returns the list unchanged.
   */
  protected List sort(List l) {
    return l;
  }

  /**
   * Compares the "action" parameter case-insensitively; a missing parameter gives false.
   */
  protected boolean isSearchActionType(HttpServletRequest request, String type) {
    String ss = request.getParameter("action");
    return ss != null&& ss.equalsIgnoreCase(type);
  }

  protected String getSearchAction(HttpServletRequest request) {
    return request.getParameter("action");
  }

  /**
   * A SearchType attribute under SearchTypes wins and is also saved in the ENTITY attribute for
   * later lookups; otherwise the value saved earlier in the request is used.
   */
  protected String getEntity(HttpServletRequest request, YFCElement root) {
    YFCElement e = root.getChildElement("SearchTypes");
    String entity = null;
    if(e != null)
      entity = e.getAttribute("SearchType");

    if(YFCObject.isVoid(entity)) {
      entity = (String) request.getAttribute(ENTITY);
    } else {
      request.setAttribute(ENTITY, entity);
    }

    debug("Entity is: " + entity);
    return entity;
  }

  /**
   * Creates one ONLoadScript element per request on first use and returns that same element
   * afterwards.
   */
  protected YFCElement getLoadScript(HttpServletRequest request) {
    YFCElement retVal = (YFCElement) request.getAttribute("YFCLoadScript");
    if(retVal == null) {
      YFCDocument doc = YFCDocument.createDocument("ONLoadScript");
      retVal = doc.getDocumentElement();
      request.setAttribute("YFCLoadScript", retVal);
    }

    return retVal;
  }

  protected boolean hasPermission(HttpServletRequest request, String ID) {
    return Util.getInstance().hasPermission(request, ID);
  }

  public boolean isServlet2_2Mode() {
    return servlet2_2Mode;
  }

  public void setServlet2_2Mode(boolean servlet2_2Mode) {
    this.servlet2_2Mode = servlet2_2Mode;
  }

  public static final FileWriter apiLogger = null;
  public static final Map cachedAPIs = null;

  /**
   * Writes one named record: opening tag, the element's XML if any, then the closing tag. Write
   * errors are printed and never reach the API call.
   */
  private static void apiLog(String elementName, YFCElement element) {
  try {
          if (apiLogger != null) {
            apiLogger.write("<" + elementName + ">\n");
            if (element != null) {
              apiLogger.write(element.getString(false));
            }
            apiLogger.write("</" + elementName + ">\n");
          }
        }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  private static void startAPILog() {
    try {
      if (apiLogger != null) {
        apiLogger.write("<Invocation>\n");
      }
  }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  private static void endAPILog() {
  try {
        if (apiLogger != null) {
          apiLogger.write("</Invocation>\n");
        }
      }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Prints every request attribute to stdout; element values are printed as XML.
   */
  public void dumpRequest(HttpServletRequest request) {
      Enumeration e = request.getAttributeNames();
      while (e.hasMoreElements()) {
          String name = (String) e.nextElement();
          Object value = request.getAttribute(name);
          if (value instanceof YFCElement) {
              System.out.println("ElementAttribute [" + ((YFCElement) value).getString(true) + "]");
          } else {
              System.out.println("Attribute [" + name + "]=[" + value + "]");
          }
      }
      System.out.println("------------------------Request------------");
  }


  protected static Object getEnvironment(HttpServletRequest request) {
    return request.getAttribute("YFC_ENVIRONMENT");
  }

  /**
   * Logs in only when the request has no environment yet, so repeated calls in one request reuse
   * the first environment. The last argument is true only when api.security.console.enabled is
   * false; the property defaults to true.
   */
  protected void login(HttpServletRequest request) {
    UIApplication uia = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId());
    YFCLocale curLocale = uia.getLocale(request.getSession());
      if(request.getAttribute("YFC_ENVIRONMENT") == null) {
        Object env = APIManager.getInstance().login(request, curLocale, !YFCConfigurator.getInstance().getBooleanProperty("api.security.console.enabled", true));
        request.setAttribute("YFC_ENVIRONMENT", env);
    }
  }

  /**
   * The environment attribute is removed after logout, so a later login in the same request
   * creates a new one.
   */
  protected void logout(HttpServletRequest request) {
      APIManager.getInstance().logout(request.getAttribute("YFC_ENVIRONMENT"), request);
      request.removeAttribute("YFC_ENVIRONMENT");
  }

  /**
   * Returns the first view in the given group, or simply the first view when the group ID is void.
   * With no match it falls back to the list's first view, so an empty list throws.
   */
  protected View getFirstViewFromGroup(List views, String viewGroupID) {
    for( java.util.Iterator i = views.iterator(); i.hasNext(); ) {
      View view = (View)i.next();
      if(YFCCommon.isVoid(viewGroupID) || YFCCommon.equals(view.getViewGroupID(), viewGroupID))
        return view;
    }

    return (View)views.get(0);
  }
  
  /**
   * Unlike the two-argument form, this returns null when no view belongs to the entity's default
   * view group.
   */
  protected View getFirstViewFromGroup(List views, String viewGroupID, String entity) {
	  String defViewGroupId = UIApplication.getInstance( 
		  YFCContextParams.getInstance(getServletConfig()).getConsoleApplicationId()).getDefaultViewGroupIDForEntity(entity);
	  for( java.util.Iterator i = views.iterator(); i.hasNext(); ) {
	      View view = (View)i.next();
	      if(YFCCommon.equals(view.getViewGroupID(), defViewGroupId))
	        return view;

	  }
	  return null;
  }
  
  protected YFCLogCategory getCatForLog(){
    return cat;
  }

  /*
   *  Meant for cleaning up form input data:
   *  recursively removes child elements that have no non-empty attributes and no children.
   */
  private static void removeEmptyNodes(YFCElement element) {
    for(java.util.Iterator i = element.getChildren(); i.hasNext(); ) {
      YFCElement child = (YFCElement)i.next();
      removeEmptyNodes(child);

      if(isEmpty(child)) {
        element.removeChild(child);
      }
    }
  }

  /**
   * An element is empty when every attribute value is void and it has no child elements; a null
   * children iterator counts as no children.
   */
  private static boolean isEmpty(YFCElement element) {
    Map attributes = element.getAttributes();
    for( java.util.Iterator i = attributes.entrySet().iterator(); i.hasNext(); ) {
        Map.Entry e = (Map.Entry)i.next();
        if(!YFCCommon.isVoid(e.getValue())) return false;
    }

    java.util.Iterator children = element.getChildren();
    return (children == null || !children.hasNext());
  }

  /**
   * Decodes with UTF-8 as URL-encoded form text, so "a%20b+c" becomes "a b c". On any failure the
   * input comes back unchanged.
   */
  protected static String decode(String str) {
    try {
      return URLDecoder.decode(str, "UTF-8");
    } catch(Exception ex) {}

    return str;
  }

  /**
   * After a saved search runs, the limit comes from a request attribute under the same name;
   * otherwise it comes from the form parameter.
   */
  protected String getMaxRecords(HttpServletRequest request) {
    String s = (String)request.getAttribute("SavedSearchInvoked");
    if("Y".equals(s))
      return (String)request.getAttribute("xml:/SearchData/@MaxRecords");
    else
      return request.getParameter("xml:/SearchData/@MaxRecords");
  }

  /**
   * Default chain: the given value, then yfs.ui.MaxRecords, then "200".
   */
  protected String fixMaxRecords(String maxRecords) {
      if(YFCCommon.isVoid(maxRecords)) {
          maxRecords = APIManager.getInstance().getProperty("yfs.ui.MaxRecords");
          if(YFCCommon.isVoid(maxRecords))
          {
              maxRecords = "200";
          }
      }
      return maxRecords;
  }

  /**
   * Sets MaximumRecords to the requested value capped by yfs.ui.RestrictMaxRecords, or by
   * yfs.ui.MaxRecords when that is void. With a cap of 300, "500" gives 300, "100" gives 100 and a
   * void value gives 300. With no cap, a non-void value is set as given and a void one sets
   * nothing.
   */
  protected void setMaxRecords(String val, YFCElement e){
		 String maxAllowedRecords = APIManager.getInstance().getProperty("yfs.ui.RestrictMaxRecords");
		 if(YFCCommon.isVoid(maxAllowedRecords))
			 maxAllowedRecords = APIManager.getInstance().getProperty("yfs.ui.MaxRecords");

       if(YFCCommon.isVoid(val)) {
         if(!YFCCommon.isVoid(maxAllowedRecords))
           e.setAttribute("MaximumRecords", maxAllowedRecords);
       } else { // val is non-null
    	    // The comparison parses both strings, so non-numeric text in either throws
    	    // NumberFormatException.
    	    if((!YFCCommon.isVoid(maxAllowedRecords))  && ((Integer.parseInt(val)) >= (Integer.parseInt(maxAllowedRecords)))) {
    	    	e.setAttribute("MaximumRecords", maxAllowedRecords);
    	    } else {
    	    	e.setAttribute("MaximumRecords", val);
    	    }
         
       }	  
  }

  /**
   * Returns the number of direct child elements as decimal text.
   */
  protected String count(YFCElement e) {
      int i = 0;
      java.util.Iterator j = e.getChildren();
      while(j.hasNext()) {
          j.next();
          i++;
      }
      return String.valueOf(i);
  }

  /* Gets the input XML for the list API: the search criteria when showing details,
     otherwise the output node of the current search view, taken from the request,
     from a child of the root node, or from the saved search in the bread crumbs.
  */
  protected YFCElement getListAPIInput(HttpServletRequest request, String entity, YFCElement root) {
      // Input lookup order: search criteria when showing details; otherwise the search view's
      // output node from request attributes, then from root, then from a saved search reached
      // through breadcrumbs.
      YFCElement inputXML = null;
      if(root == null ) {
        debug("Error","No list input XML in the request.root node is NULL ");
      }

      // Get the current search view.
     String currentSearchViewID = request.getParameter("CurrentSearchView");
     // The parameter is checked before the request attribute.
     if(YFCCommon.isVoid(currentSearchViewID)) {
         currentSearchViewID = (String)request.getAttribute("CurrentSearchView");
     }

     UIApplication uia = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId());
     debug("currentSearchViewID is " + currentSearchViewID);
     View currSearchView = uia.getView(entity, currentSearchViewID);
     if(currSearchView == null) {
         debug("currentSearchView is NULL; trying to get the Default Search View for entity " + entity);
         currSearchView = getDefaultSearchView(request, entity);
         if(currSearchView == null) {
             debug("Could not find a Default Search view. Returning from the function call.");
             // With neither the named nor a default search view, root itself is returned as the
             // input.
             return root;
         }
     }

    if("Y".equals((String)request.getAttribute("yfcShowDetail"))) {
      inputXML = (YFCElement)request.getAttribute("yfcSearchCriteria");
      if(inputXML == null) {
        inputXML = root.getChildElement("yfcSearchCriteria");
        debug( "Error","No list input XML in request for: " + "yfcSearchCriteria");
      }
    } else {
       // Check if output node for currSearchView contains any values
      // Check if "Search Criteria" is present in request
        String cvon = currSearchView.getOutputNode();
        inputXML = (YFCElement)request.getAttribute(cvon);
      if(inputXML == null) {
        inputXML = root.getChildElement(cvon);
        debug( "Error","No list input XML in request for: " + cvon);
        if(inputXML == null) { 
          debug("getting input XML from bread crumb"); 
          inputXML = getInputFromBreadCrumb(request); } 
        }
    }
    return inputXML;
  }

  /**
   * A null view list from UIApplication means access is denied and throws. Otherwise the view
   * whose ID equals CurrentSearchView is returned, or else the first view in the list.
   */
  private View getDefaultSearchView(HttpServletRequest request,String entity)  {
    List views = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getSearchViews(request, entity);

    // no access
    if ( views == null) {
      throw new YFCException("No search view found: Access denied.");
    }

    views = sort(views);
    String currentView = getAttribute(request,"CurrentSearchView");
    debug("currentView is " + currentView);
    if(!YFCCommon.isVoid(currentView)) {
      java.util.Iterator i = views.iterator();
      while(i.hasNext()) {
        View v = (View)i.next();
        if(v.getID().equals(currentView)) {
          return v;
        }
      }
    }

	//currentView is null, So by default display first-search view
    View currentSearchView = null;
    if(views.size() > 0)
      currentSearchView = getFirstViewFromGroup(views, "");
    else {
      throw new YFCException("No search view found: Access denied.");
    }
    return currentSearchView;
  }

  /**
   * The validation message is a key: it is localized through Util, then its placeholders are
   * filled by MessageFormat, so "Invalid {0}" with ["Name"] gives "Invalid Name". The offending
   * input name, when present, is copied as an attribute.
   */
  protected YFCException convertValidationExceptionToYFCException(SCUIRequestValidationException ex, HttpServletRequest request) {
      String errorDesc = ex.getUserMessage();
      errorDesc = Util.getInstance().getString(request, errorDesc);
      errorDesc = MessageFormat.format( errorDesc, (Object[])ex.getUserMessageForammters());
      YFCException yfcex = new YFCException(ex);
	  yfcex.setErrorDescription(errorDesc);
	  if(!YFCCommon.isVoid(ex.getInputName())) {
		  yfcex.setAttribute("inputName",ex.getInputName());
	  }
      return yfcex;
  }
  
/*
 This Method is used to return the Input for Search API when no proper inputNode is found
  */
  private YFCElement getInputFromBreadCrumb(HttpServletRequest request){
    // Breadcrumb IDs are read from the session; with no list the result is null.
    List savedBreadCrumbsDataL = (List)request.getSession().getAttribute("yfcSavedBreadCrumbsDataList");
    if(savedBreadCrumbsDataL!=null){
      Iterator iter1 = savedBreadCrumbsDataL.iterator();
      String page = (String)request.getSession().getAttribute("YFC_PAGE_TOKEN");
      String saved_search_key = "";
      String temp_search_key = "";
      while(iter1.hasNext()){
        String breadcrumb = (String)iter1.next();
        YFCBreadCrumbData data = YFCBreadCrumbsDataManager.getBreadCrumbData(breadcrumb, request);
        Map pmap = data.getParametersMap();
        String[] pageSearched = (String[]) pmap.get("YFC_PAGE_TOKEN");
        String[] curr = (String[]) pmap.get("SavedSearchKey");
        String curr_SavedSearchKey = curr != null ? curr[0] : "";
        // The first non-empty SavedSearchKey seen is kept as a fallback in case no breadcrumb
        // matches the current page token.
        if(temp_search_key.equalsIgnoreCase("") && curr_SavedSearchKey!=null && !curr_SavedSearchKey.equalsIgnoreCase("")){
          temp_search_key = curr_SavedSearchKey;
        }
        // A breadcrumb whose page token matches the session's page (ignoring case) decides the key
        // even when its key is empty; the loop stops at the first such match.
        if(pageSearched != null && page.equalsIgnoreCase(pageSearched[0])){
          saved_search_key =  curr_SavedSearchKey;
          break;
        }
      }
      if(saved_search_key.equalsIgnoreCase("")){
        // With crumbs [p1 with key K1, p2 with no key] and current page p2, the matched key is
        // empty, so K1 is used.
        saved_search_key = temp_search_key;
      }
      YFCElement searchList = (YFCElement) request.getAttribute("SavedSearchList");
      for(YFCElement search : searchList.getChildren("SavedSearch")) {
          String currKey = search.getAttribute("SavedSearchKey");
          if(saved_search_key.equalsIgnoreCase(currKey)){
           String searchData = search.getAttribute("SearchData");
           // SearchData is held HTML-encoded; it is decoded, parsed, and the first child of its
           // root becomes the API input. No matching key gives null.
           String conv = SCEncoder.getEncoder().decodeForHTML(searchData);
           YFCDocument inDoc =  YFCDocument.getDocumentFor(conv);
           return inDoc.getDocumentElement().getFirstChildElement();
          }
      }
      return null;
    }else{
     return null;
    }
  }
}
