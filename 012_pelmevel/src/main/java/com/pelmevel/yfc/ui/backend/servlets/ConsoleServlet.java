/*
 * Builds a console page: the servlet path gives the entity and action, the action decides which of
 * the wizard, action, search, list and detail sub-servlets run, in that order, and each one that
 * runs records the JSP for its pane in a Contents XML document. The sub-servlets share state with
 * this class only through request attributes such as Entity, Action, screenType,
 * OpenDetailForSingleRecord and YFC_SKIP_CONTAINER_JSP. A YFCException or request validation
 * exception from a sub-servlet is put in the session cache and turned into a redirect to an error
 * page, after which no container JSP is called. Login runs before the sub-servlets unless a
 * timeout attribute is set, and logout always runs in the finally block.
 */
package com.pelmevel.yfc.ui.backend.servlets;

import com.obbenor.security.dv.web.SCUIRequestValidationException;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.YFCFilterManager;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.ui.backend.util.YFCConsoleUtil;
import com.pelmevel.yfc.ui.backend.util.YFCUISessionCache;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConsoleServlet extends BaseServlet {

	private static YFCLogCategory cat = YFCLogCategory.instance(ConsoleServlet.class.getName());

	/**
	 * Instance field shared by every request this servlet handles; it is reset before the
	 * sub-servlets run and set by handleException. The container JSP is skipped after a
	 * redirect through a request attribute that handleException also sets.
	 */
	boolean callServletException = false;
	/**
	 * Looks up a setting through the YFCConfigurator singleton; here it is used only for the
	 * page-caching switch.
	 */
	private String getYfcProperty(String prop) {
        YFCConfigurator c = YFCConfigurator.getInstance();
		return c.getProperty(prop);
	}
	
	/** 
	 * Process the HTTP request.
	 */
	@Override
	protected void processRequest(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		debug("J2EE 1.2 Console Servlet");
		// Must run first, because it stores the Entity and Action request attributes that every
		// later step reads.
		calculateEntityAndAction(request);
                
    YFCFilterManager fm =
      YFCFilterManager.getInstance(getServletContext());
    // A false result means the filter manager has dealt with the request itself, so nothing more
    // is done here, not even setting the content type.
    if (! fm.processRequest(request, response))
      return;
    
        // Set the content type of the response.
        if ( "Y".equals(request.getHeader("YFC-Exui")) || "Y".equals(request.getParameter("SCAjaxCall")) ) {
        	// This is the case in which the Content Type will depend on the type of return format expected.
            response.setContentType("text/xml; charset=" + APIManager.getInstance().getDefaultEncoding());      
        }else{
        	// A ContentType request parameter is used as the content type exactly as sent, with no
        	// charset added.
        	if(request.getParameter("ContentType") != null)
        		response.setContentType(request.getParameter("ContentType"));
        	else
        		response.setContentType("text/html; charset="+APIManager.getInstance().getDefaultEncoding());
        }
		
		
		String disableCaching = getYfcProperty("yfs.disable.webpages.caching");
		String browserMode = YFCConsoleUtil.getBrowserMode(request);
	   // Headers are added only when the property is Y in any letter case; addHeader adds three
	   // separate Cache-Control values instead of replacing one.
	   if("Y".equalsIgnoreCase(disableCaching))
	   {
        response.addHeader("Cache-Control","no-cache");
        response.addHeader("Cache-Control","no-store");
        response.addHeader("Cache-Control","private");
        response.addHeader("Expires", "0");
        response.addHeader("pragma","no-cache");        
	   }
	          
		// Collects one child element per pane, LeftPane or CenterPane, whose Page attribute names
		// the JSP to include; the root goes to the container JSP as the Contents attribute.
		YFCDocument doc = YFCDocument.createDocument("Contents");
		YFCElement root = doc.getDocumentElement();
                                
		boolean searchNeeded = false;
		boolean wizardNeeded = false;
		boolean listNeeded = false;
		boolean detailNeeded = false;
		boolean actionNeeded = false;
		boolean PocketPCScreen = false;
		boolean exuiApplet = false;
		String containerUrl="";
                
	   
        
		
		UIApplication.Entity en=UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getEntity((String)request.getAttribute("Entity"));
		// For an unknown entity, processInvalidParams stores an exception XML and resets Entity to
		// home and Action to detail, so the lookup is repeated for home.
		if(en==null)
		{
			processInvalidParams(request,"Entity");
			en=UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getEntity((String)request.getAttribute("Entity"));
		}
		String action=(String) request.getAttribute("Action");
		String entity = (String) request.getAttribute("Entity");
		// On a Pocket PC request, a parameter named Action_ followed by a view ID chooses the
		// detail view that DetailServlet shows.
		if("ppc".equals(action))
			setPocketPcViewID(request);
                                
		YFCElement e = UIApplication.
      getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).
      getSpecialAttributes(entity);
    if (e != null) {
      request.setAttribute("CurrentEntity", e);
    }
    
    request.setAttribute("EntityName", en.getName());

    // Login is skipped when an exui or Ajax timeout attribute is already set to Y.
    if (!"Y".equals(request.getAttribute("YFCExuiTimeOut")) && !"Y".equals(request.getAttribute("SCAjaxTimeOut")) ) {
      login(request);
    }
    // ChangeAction is handled before any sub-servlet runs, so the new locale or theme is already
    // in the session when the page is built.
    String change = request.getParameter("ChangeAction");
    if (change != null) {
      processChangeAction(request, change);
    }
    try {
      String showDetail = (String) request.getAttribute("yfcShowDetail");
      if (YFCCommon.isVoid(showDetail)) {
        showDetail = request.getParameter("yfcShowDetail");
      }
      String extraParam = null;
			// Maps the action to the panes it needs; for example list sets both search and list,
			// so the search pane goes on the left and the list in the centre. An action that
			// matches no branch sets no flag, and only the container JSP is rendered.
			if ("list".equals(action)) 
			{
				listNeeded = true;
				searchNeeded = true;
			} 
			else if ("search".equals(action)) 
			{
				searchNeeded = true;
			} 
			else if ("detail".equals(action)) 
			{
				detailNeeded = true;
        // A yfcShowDetail of Y also rebuilds the search pane, and DetailServlet then runs only the
        // view's additional APIs.
        if ("Y".equals(showDetail)) {
          searchNeeded = true;
        }
			} 
			else if ("modify".equals(action)) 
			{
				detailNeeded = true;
				// Appended to the container URL as a query string, giving for example
				// /yfc/container.jsp?Mode=Modify when browserMode is none.
				extraParam="Mode=Modify";
			}
			else if ("ppc".equals(action)) 
			{
				detailNeeded = true;
				PocketPCScreen=true;
				response.setHeader("Cache-Control", "no-cache, post-check=0, pre-check=0");
				response.setHeader("Pragma", "no-cache");
				response.setHeader("Expires", "Thu, 01 Dec 1994 16:00:00 GMT");
			}
			else if("exui".equals(action))
			{
        // After an exui timeout no detail is loaded, but the exui container is still chosen.
        if (!"Y".equals(request.getAttribute("YFCExuiTimeOut"))) {
          detailNeeded = true;
        }
				exuiApplet = true;
			}
			else if ("action".equals(action)) 
			{
				actionNeeded = true;
				String screenType = request.getParameter("ScreenType");
				// ScreenType defaults to detail; any value other than detail or list runs only
				// ActionServlet.
				screenType = screenType==null? "detail":screenType;
				if ("detail".equals(screenType))
					detailNeeded = true; 
				else if ("list".equals(screenType))
					listNeeded = true; 
			} 
			else if ("wizard".equals(action)) 
			{
				wizardNeeded = true;
			} 
			// Reset before the sub-servlets so that a value set by handleException reflects only
			// this run.
			callServletException=false;			
			// The wizard runs first because it can ask for a detail pane by setting the screenType
			// attribute to detail.
			if (wizardNeeded) {
				YFCElement pane = root.getChildElement("CenterPane", true);
				callServlet(request, response, new WizardServlet());
				pane.setAttribute("Page", "/yfc/wizard_mb.jsp");		
				if ("detail".equals(request.getAttribute("screenType")))
					detailNeeded = true;
			}
			if (actionNeeded) 
			{
				callServlet(request, response, new ActionServlet());
			}
			if (searchNeeded) 
			{
        callServlet(request, response, new SearchServlet());
                YFCElement leftPane = root.getChildElement("LeftPane", true);
                // A browser mode of none selects the plain JSPs; any other value selects the _mb
                // variants.
                if ("none".equalsIgnoreCase(browserMode)) {
                      leftPane.setAttribute("Page", "/yfc/search.jsp");
              }else{
               leftPane.setAttribute("Page", "/yfc/search_mb.jsp");
           }
			}
			if (listNeeded) 
			{
				callServlet(request, response, new ListServlet());	
				YFCElement pane = root.getChildElement("CenterPane", true);
				// When ListServlet asks to open the single matched record, the detail view takes
				// the centre pane and the search pane is removed; otherwise the list fills the
				// centre and any detail requested earlier is cancelled.
				if ("Y".equals((String)request.getAttribute("OpenDetailForSingleRecord")) ) {
					detailNeeded = true;
					YFCElement leftPane = root.getChildElement("LeftPane");
					if(null != leftPane) {
						root.removeChild(leftPane);
					}
				}
				else {
				if ("none".equalsIgnoreCase(browserMode)) {
							pane.setAttribute("Page", "/yfc/list.jsp");
				}else{
							pane.setAttribute("Page", "/yfc/list_mb.jsp");	
				}
					detailNeeded = false;
				}
			}
      if (detailNeeded) {
        callServlet(request, response, new DetailServlet());
				YFCElement pane = root.getChildElement("CenterPane", true);
				if ("none".equalsIgnoreCase(browserMode)) {
					 pane.setAttribute("Page", "/yfc/detail.jsp");
				}else{
					 pane.setAttribute("Page", "/yfc/detail_mb.jsp");
				}
      }
			// Set by handleException after it has sent a redirect, so no page is rendered on top
			// of that redirect.
			if (!"Y".equals(request.getAttribute("YFC_CALL_SERVLET_EXCEPTION"))) {
				request.setAttribute("Contents", root);
				if ("none".equalsIgnoreCase(browserMode)) {
						containerUrl = "/yfc/container.jsp";
				}else{
					    containerUrl = "/yfc/container_mb.jsp";
				}
				
				// Later choices override earlier ones: pocketpc.jsp over the container, exui.jsp
				// over that, then the extra query string, and an Ajax call replaces the whole URL,
				// query string included.
				if ( PocketPCScreen ) {
						containerUrl="/yfc/pocketpc.jsp";
						
				}
			
				APIManager.getInstance().initMobileEnvironment(getEnvironment(request));
				if(exuiApplet) {
						containerUrl="/yfc/exui.jsp";
				}
				if (!YFCObject.isVoid(extraParam)) {
					containerUrl += "?" + extraParam;
				}
        if ("Y".equals(request.getParameter("SCAjaxCall"))) {
          containerUrl="/ajax/scajax.jsp";
        }
        String skipContainerJsp = (String)
          request.getAttribute("YFC_SKIP_CONTAINER_JSP");
        // DetailServlet sets this after it has already rendered a redirector view's own JSP.
        if (! "Y".equals(skipContainerJsp)) {
          debug("containerUrl:" + containerUrl);
          callJSP(request, response, containerUrl);
        }
			}			
		} finally {
			// Runs even when a sub-servlet or JSP throws, so every login above is matched.
			logout(request);
		}
	}	
	
	
	/**
	 * Returns a short description of the servlet.
	 */
	public String getServletInfo() {
		return "Home Page Servlet";
	}
	
	/**
	 * The ID parameter carries the new locale or theme value; any other ChangeAction value is only
	 * logged.
	 */
	private void processChangeAction(HttpServletRequest request, String change) {
		String id = request.getParameter("ID");
		if ("Locale".equals(change)) {
			debug("Changing locale to: " + id);
			UIApplication.
      getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).
      changeSessionLocale(request.getSession(), id, getServletContext());
		} else if ("Theme".equals(change)) {
			debug("Changing theme to: " + id);
			UIApplication.
      getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).
      changeSessionTheme(request.getSession(), id, getServletContext());
		} else {
			debug("Error", "Invalid value for ChangeAction parameter: " + change);
		}
	}
	
  /**
   * Takes the last path segment and splits it on slashes and dots, so /order.detail gives Entity
   * order and Action detail. Tokens after the second are ignored, and a missing token leaves its
   * attribute unset.
   */
  public void calculateEntityAndAction(HttpServletRequest request){
    String path = request.getServletPath();
    debug("ServletPath is ["+ path+"]");
    //remove the path before the page name
    int lastIndex = path.lastIndexOf('/');
    path = (lastIndex == -1 ? path : path.substring( lastIndex + 1) );

    StringTokenizer tok = new StringTokenizer(path,"/.");
    String entity = null;
    String action = null;
    if(tok.hasMoreTokens())
      request.setAttribute("Entity",tok.nextToken());
    if(tok.hasMoreTokens())
      request.setAttribute("Action",tok.nextToken());
      
    debug("Action is ["+request.getAttribute("Action")+"]");
    debug("Entity is ["+request.getAttribute("Entity")+"]");    
  }
  
  /**
   * Each sub-servlet is a fresh instance using this servlet's config and put in 2.2 mode, so it
   * does not call its own page JSP. Exceptions are caught here, so later sub-servlets still run,
   * but the container JSP is then skipped.
   */
  private void callServlet(HttpServletRequest request,
      HttpServletResponse response, BaseServlet servlet)
    throws ServletException, IOException {
    servlet.init(getServletConfig());
    servlet.setServlet2_2Mode(true);
    try{
      servlet.processRequest(request, response);
    } catch (YFCException ex) {
      handleException(request, response, ex);
    } catch (SCUIRequestValidationException rvex) {
      handleException(request, response, rvex);
    }
  }

  private void handleException(HttpServletRequest request, 
      HttpServletResponse response, SCUIRequestValidationException rvex)
  throws IOException {
    // The message is written only when debug is enabled, even though it is logged at error level.
    if (cat.isDebugEnabled()) {
      cat.error("Request validation exception occurred: " +
          rvex.getLogMessage());
    }
    handleException(request, response,
      convertValidationExceptionToYFCException(rvex, request));
  }

  private void handleException(HttpServletRequest request, 
      HttpServletResponse response, YFCException ex)
      throws IOException {
    String action = (String) request.getAttribute("Action");
    // The error ID is the no-UI login token followed by the current time in milliseconds; it keys
    // the exception in the session cache and is passed to the error page as ErrorId.
    String sErrorId = Util.getInstance().getNoUiLoginToken(
      request.getSession())+ System.currentTimeMillis() ;
    
    YFCUISessionCache.getInstance().setAttribute(request, sErrorId, ex);
    
    String sPopup = "N";
    
    // Popup is normalised so the error page only ever receives Y or N.
    if ( request.getParameter("Popup") != null){
        sPopup = request.getParameter("Popup");
        if ("Y".equalsIgnoreCase(sPopup))
          sPopup = "Y";
        else
          sPopup = "N";
    }
    
    // Pocket PC requests go to the mobile error page; others are sent to the plain or _mb error
    // page according to the browser mode.
    if("ppc".equals(action)) {
      response.sendRedirect(request.getContextPath() + "/mobile/ppcerror.jsp?ErrorId=" + sErrorId + "&" + "Popup" + "=" + sPopup);
      
    } else {
      String browserMode = YFCConsoleUtil.getBrowserMode(request);
      if ("none".equalsIgnoreCase(browserMode)) {
        response.sendRedirect(request.getContextPath() + "/common/yfcerror.jsp?ErrorId="+sErrorId + "&" + "Popup" + "=" + sPopup);
      }else{
        response.sendRedirect(request.getContextPath() + "/common/yfcerror_mb.jsp?ErrorId="+sErrorId + "&" + "Popup" + "=" + sPopup);
      }
    }
    callServletException = true;   
    // Tells processRequest not to render the container JSP for this request.
    request.setAttribute("YFC_CALL_SERVLET_EXCEPTION", "Y");
  }
  
  
  /**
   * Builds an exception XML saying the named parameter does not exist and points the request at
   * the home entity's detail page.
   */
  private void processInvalidParams(HttpServletRequest request,String sInvalidParam)
  {
	  APIManager.XMLExceptionWrapper xmlex = new APIManager.XMLExceptionWrapper(new YFCException("ErrorCode",sInvalidParam + " specified does not exist").getXML().getDocumentElement());
	  request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, xmlex));
	  request.setAttribute("Entity", "home");
	  request.setAttribute("Action", "detail");	
  }

  /**
   * For example, a parameter named Action_ABC sets CurrentDetailViewID to ABC. A name of exactly
   * seven characters is skipped, and when several names match, the last one enumerated wins.
   */
  private void setPocketPcViewID(HttpServletRequest request) {
		Enumeration e=request.getParameterNames();
		
		while(e.hasMoreElements()) 
		{
			String actionButton = (String)e.nextElement();
			if(actionButton.length() >7) 
			{
				String actionPrefix = actionButton.substring(0,7);
				if("Action_".equals(actionPrefix)) 
				{
					String detailViewId = actionButton.substring(7);
					request.setAttribute("CurrentDetailViewID",detailViewId);
					
				}
			}
		}
  }
  
}
