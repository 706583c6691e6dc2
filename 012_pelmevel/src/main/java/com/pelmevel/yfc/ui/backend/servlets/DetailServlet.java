/*
 * Prepares a detail page: it chooses which of the detail views the console application allows for
 * the entity to show, records the views and the chosen view as request attributes, and runs the
 * entity's detail API on one selected EntityKey, plus the view's additional APIs. When several
 * EntityKey values arrive, SHOW_INDEX and NextPrevious step through them, and the position is
 * published for next and previous links. Access failures are thrown as YFCException with a secured
 * exception XML attached, while API failures wrapped in XMLExceptionWrapper are only recorded. In
 * 2.2 mode, as ConsoleServlet uses it, the detail JSP is left to the caller unless the view is a
 * redirector.
 */
package com.pelmevel.yfc.ui.backend.servlets;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.DetailView;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.ui.backend.util.View;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DetailServlet extends BaseServlet {
    
    @Override
    protected void processRequest(HttpServletRequest request,
        HttpServletResponse response) throws ServletException, IOException {
      String entity = (String) request.getAttribute("Entity");

      boolean jspRedirected = false;
      
      // If a specific detail view is requested, switch to the entity that owns it.
      String currentViewId = getAttribute(request, "CurrentDetailViewID");
      // The Entity attribute is rewritten so that the API lookup and ConsoleServlet both use the
      // entity that owns the requested view.
      if(!YFCObject.isVoid(currentViewId)) {
    	  String eid = UIApplication.getInstance(YFCContextParams.
        getInstance(request).getConsoleApplicationId()).
        getEntityID(currentViewId);
    	  if(!entity.equalsIgnoreCase(eid)) {
    		  entity=eid;
    		  request.setAttribute("Entity", entity);
    	  }
      }
      
      List detailViews =
        UIApplication.getInstance(
            YFCContextParams.getInstance(request).getConsoleApplicationId()).
            getDetailViews(request, entity);
      // A null list means no access; an empty list passes this check and is rejected later in
      // getCurrentView.
      if (detailViews == null) {
        YFCException ex = new YFCException("Access denied.");
        ex.setAttribute("Entity", entity);
        ex.setErrorDescription("You do not have access to any view for Entity "
            + entity);
        request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().                                                              getSecureException(request, ex));
        throw ex;
      }
      View currentView = null;

      try {
        // Views are sorted before the current one is picked, so the first view of a group follows
        // that sorted order.
        detailViews = sort(detailViews);
        currentView = getCurrentView(detailViews, currentViewId, request,entity);
        if(currentView != null) {
	        // Limit views to group to which current view belongs.
	        detailViews = Util.getInstance().
	          selectViewsInGroup(detailViews, currentView);          
        }
        request.setAttribute("YFC_DETAIL_VIEWS", detailViews);
        request.setAttribute("CurrentDetailView", currentView);
        request.setAttribute("CurrentView", currentView);

        // A DetailView adds a SetSize element with its width and height to the load script.
        if (currentView instanceof DetailView) {
          DetailView dv = (DetailView) currentView;
          YFCElement loadScript = getLoadScript(request);
          YFCElement setSize = loadScript.getOwnerDocument().createElement("SetSize");
          setSize.setAttribute("Width", dv.getWidth());
          setSize.setAttribute("Height", dv.getHeight());
          loadScript.appendChild(setSize);
        }
        String showDetail = (String) request.getAttribute("yfcShowDetail");
        if (YFCCommon.isVoid(showDetail)) {
          showDetail = request.getParameter("yfcShowDetail");
        }
        // With yfcShowDetail set to Y the keys are not read, and only the additional APIs run.
        if ("Y".equals(showDetail)) {
          callAdditionalAPIs(request, currentView);
        } else {
          invokeAPIs(entity, request, currentView);
        }
      } catch (APIManager.XMLExceptionWrapper ex) {
        request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().                                              getSecureException(request, ex));
      } catch (YFCException ycex) {
        request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().
          getSecureException(request, ycex));
          throw ycex;
      }
      // Skipped when ListServlet opened the single record, so the EntityKey attribute it set is
      // kept.
      if( !("Y".equals((String)request.getAttribute("OpenDetailForSingleRecord"))) ) {
    	  setEntityKeys(request);
      }
      // A redirector view renders its own JSP, and YFC_SKIP_CONTAINER_JSP stops ConsoleServlet
      // from rendering the container as well.
      if(currentView instanceof DetailView && ((DetailView)currentView).isRedirector())
      {
        jspRedirected = true;
        callJSP(request, response, currentView.getJSP());
        request.setAttribute("YFC_SKIP_CONTAINER_JSP", "Y");
      }

      if (! jspRedirected)
        if (! isServlet2_2Mode())
          callJSP(request, response, "/yfc/detail.jsp");
      
    }

    // Set the EntityKeys in the request to the unique set of keys.
    // Some pages/templates may set the EntityKey attributes to a 
    // parameter on a URL, causing duplicate instances in the list.
    // Also, pages previously loaded from history may provide an 
    // encoded EntityKey,
    // in which case it needs to be decoded.
    // When a previously loaded page has the ActionServlet, we should
    // "NOT" decode when making redirect call
    private void setEntityKeys(HttpServletRequest request){
        
        // With ActionServletOverride set to Y the attribute is left alone; otherwise keys are
        // decoded, then deduplicated, and a missing parameter stores null.
        if (!YFCObject.equals(request.getAttribute("ActionServletOverride"), "Y") ) {
          String [] keys = request.getParameterValues("EntityKey");
          if(keys != null && keys.length > 0){
              for(int i = 0; i< keys.length; i++){
                  keys[i] = decode(keys[i]);
              }
              keys = removeDuplicateKeys(keys);
          }
          request.setAttribute("EntityKey", keys);
        }
    }
    
    /**
     * Get the new index value after processing the next/previous request.
     * @param np  The value of the NextPrevious param.
     * @param idx The current index value, 1-based.
     * @param max The maximum number of rows available.
     * @return The new index value for the current row.
     */
    private int getNextShowIndex(String np, int idx, int max) {
        // The result stays within 1 to max for the known values; for example, next with index 3 of
        // 3 gives 4, capped to 3, and previous at 1 gives 0, raised to 1.
        if (np == null) {
            // No navigation requested, keep the current index.
            return idx;
        }
        else if ("next".equalsIgnoreCase(np)) {
            idx++;
            return idx > max ? max : idx;
        } else if("previous".equalsIgnoreCase(np)) {
            idx--;
            return idx < 1 ? 1 : idx;
        }
        else if("first".equalsIgnoreCase(np))
          return 1;
        else if("last".equalsIgnoreCase(np)) {
          return max;
        } else {
          debug("Error", "Invalid value for param NextPrevious, current index: " + idx);
        }
        return idx;
    }

  /**This method sets all the request attributes related to
   * showNext and showPrevious. The parameters it accepts are
   * HttpServletRequest request and String[] keys 
   */
    
  private int checkPrevNext(HttpServletRequest request, String [] keys) {
    // Navigation is on only when there is more than one key; with one key or none, the index stays
    // 1 and RECORD_COUNT is 0. For example, four keys with SHOW_INDEX 2 and next give SHOW_INDEX
    // 3, and 2 is returned as the zero-based array index. A SHOW_INDEX that is not a number makes
    // Integer.parseInt throw.
    int count = 0;
    int idx = 1;
    boolean showNP;
    if(keys != null && keys.length != 1) {
      showNP = true;
      String sidx = request.getParameter ("SHOW_INDEX");	      
      idx = YFCObject.isVoid(sidx)? 1 : Integer.parseInt(sidx);     
      count = keys.length;
    } else {
      showNP = false;
    }
    
    if(showNP) {
      idx = getNextShowIndex(request.getParameter("NextPrevious"), idx, keys.length);
    }
    request.setAttribute("SHOW_INDEX", String.valueOf(idx));
    request.setAttribute("SHOW_NEXT_PREVIOUS", String.valueOf(showNP));
    request.setAttribute("RECORD_COUNT", String.valueOf(count));
    return (idx - 1);
  }  
  
  private void invokeAPIs(String entity,HttpServletRequest request, View currentView) throws APIManager.XMLExceptionWrapper
  {
      String[] keys = getKeys(request);
      int idx = checkPrevNext(request, keys);
      
      if(keys != null && keys.length > 0) {
        // The selected key string is parsed as XML; its root element is the detail API input and
        // is also stored under its own tag name.
        YFCDocument document = YFCDocument.getDocumentFor(keys[idx]);
        YFCElement inputXML = document.getDocumentElement();
        
        /** Set the EncodedURL in the request so, for single record case
        *  subsequent listAPI calls are defined with keyword of searches
        *  if any, otherwise no criteria.
        *  It is set to CurrentEntityKey
        */        
        request.setAttribute("CurrentEntityKey", URLEncoder.encode(keys[idx]));
        debug("CurrentEntityKey set to " + request.getAttribute("CurrentEntityKey"));        
        
        if(inputXML != null) {
          request.setAttribute(inputXML.getTagName(), inputXML);
          // hasIgnoreDefaultAPI skips only the entity's detail API; the additional APIs below
          // still run.
          if (! currentView.hasIgnoreDefaultAPI()) {
            UIApplication uiApp = UIApplication.getInstance(YFCContextParams.getInstance(request)
                      .getConsoleApplicationId());
            debug("Instanceof APIManager is "+APIManager.getInstance().getClass().getName());
            debug("Input xml is: " + inputXML.getString());
            YFCElement op = invokeAPI(request, uiApp.getDetailAPI(entity), inputXML, currentView);
            // The output is stored under its root tag name, so a page can read it by that name.
            if(op != null) {
              request.setAttribute(op.getTagName(), op);
              } else {
                debug("Error", uiApp.getDetailAPI(entity) + " API output does not have root node!");
                request.setAttribute("DETAIL_OUTPUT", op);
              }
          } else { 
            debug("Default detail API ignored");
          }
        } else{
          debug("Error","Null input XML from EntityKey");
        }
      } else {
        debug("No keys for detail");
      }
      // Runs in every case, even when there are no keys.
      callAdditionalAPIs(request, currentView);
  }

  /**
   * A requested view ID must exactly match the ID of one allowed view, or access is denied.
   * Without an ID, the group ID comes from yfcDetailViewGroupId, then yfcViewGroupId, then the
   * yfcTargetDetailViewGroupId attribute, and the first view of that group is used. A null result
   * is denied, and a null or empty list throws No views found.
   */
  private View getCurrentView(List views, String currentView, HttpServletRequest request, String entity) {
    View retView = null;
    debug("currentView is "+currentView);
    if (! YFCCommon.isVoid(currentView) && views != null) {
    	debug("A specific view has been requested for. Checking if permission exists");
      Iterator i = views.iterator();
      while (i.hasNext()) {
        View v = (View) i.next();
        if (v.getID().equals(currentView)) {
          retView = v;
          break;
        }
      }
      if (retView == null) {
        YFCException ex = new YFCException("Access denied.");
        if(!YFCCommon.isVoid(entity))
          ex.setAttribute("Entity", entity);
        ex.setAttribute("Current Detail View", currentView);
        ex.setErrorDescription("You do not have access to this view");
        request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().                                                              getSecureException(request, ex));
        throw ex;
      }
      return retView;
    } else {
      if (views != null && views.size() > 0) {
    	debug("getting viewgroup from request.");
    	String sViewGroupId = request.getParameter("yfcDetailViewGroupId");
    	if(YFCCommon.isVoid(sViewGroupId))
    		sViewGroupId = request.getParameter("yfcViewGroupId");
    	if(YFCCommon.isVoid(sViewGroupId))
    		sViewGroupId = getAttribute(request, "yfcTargetDetailViewGroupId");
		// With no group ID the overload that also takes the entity is used to find the first view.
		if(YFCCommon.isVoid(sViewGroupId))
			retView = getFirstViewFromGroup(views, sViewGroupId,entity);
		else 
	    retView = getFirstViewFromGroup(views, sViewGroupId);
      if (retView == null) {
        YFCException ex = new YFCException("Access denied.");
        ex.setAttribute("Entity", entity);
        ex.setErrorDescription("You do not have access to any view for Entity "
            + entity);
        request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().                                                              getSecureException(request, ex));
        throw ex;
      }
      return retView;
      } else {
        throw new YFCException("No views found: Access denied.");
      }
    }
  }
  
  
    /** 
     * Returns a short description of the servlet.
     */
    public String getServletInfo() {
        return "Short description";
    }
}
