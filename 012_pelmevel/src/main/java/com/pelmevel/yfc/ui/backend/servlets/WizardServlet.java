package com.pelmevel.yfc.ui.backend.servlets;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.Action;
import com.pelmevel.yfc.ui.backend.util.DetailView;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.ui.backend.util.View;
import com.pelmevel.yfc.ui.backend.util.WizardView;
import com.pelmevel.yfc.ui.backend.wizard.YFCWizardData;
import com.pelmevel.yfc.ui.backend.wizard.YFCWizardDataManager;
import com.pelmevel.yfc.ui.backend.wizard.YFCWizardPageData;
import com.pelmevel.yfc.ui.backend.wizard.YFCWizardPageHolder;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet handles wizard support.
 */
public class WizardServlet extends BaseServlet {

	/**
	 * Handles wizard UI requests.
	 *
	 * @param request servlet request
	 * @param response servlet response
	 * @exception ServletException if there is a servlet processing error
	 * @exception IOException if there is an Input Output error
	 */
	protected void processRequest(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {

		String entity = (String) request.getAttribute("Entity");
	  String currentViewId = getAttribute(request, "CurrentWizardViewID");

	  List wizardViews = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getWizardViews(request, entity);
	  // no wizard view is accessible for this entity
	  if (wizardViews == null) {
	  	YFCException ex = new YFCException("Access denied.");
      ex.setAttribute("Entity", entity);
      ex.setErrorDescription("You do not have access to any wizard view for Entity " + entity);
      request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
      throw ex;
		}

		// get the view that the user is currently at in the wizard
    WizardView currentView = null;
  	try {
	    currentView = (WizardView)getCurrentView(wizardViews, currentViewId, request, entity);
	    if (getCatForLog().isDebugEnabled()) {
	    	debug("current wizard view is " + currentView.getID());
	    }
	    // important to put the current wizard view on the request
	    request.setAttribute("CurrentWizardView", currentView);
	    // not only because CurrentWizardView is used in several places, we
	    // put currentview on request in case the next page is also a wizard
	    // page.
	    request.setAttribute("CurrentView", currentView);
	    request.setAttribute("CurrentWizardViewID", currentView.getID());

		  try {
			  // get various parameters from request
			  String wizardDataKey = request.getParameter("yfcWizardKey"); // key of wizard data
			  String currentWizardPageKey = request.getParameter("yfcCurrentWizardPageKey"); // key of current wizard page
			  String wizardAction = request.getParameter("yfcWizardAction"); // button user hit in wizard
			  boolean isNewWizard = true; // wizard might be starting new
			  YFCWizardData wizardData = (YFCWizardData)null; // object holding wizard data
			  String nextWizardPageKey = ""; // key of next page to be rendered
			  YFCWizardPageHolder nextWizardPage = (YFCWizardPageHolder)null; // next page to be rendered

			  // if forced to be new instance just leave our defaults as-is
			  if (!"Y".equals(request.getAttribute("isNewInstance"))) {
				  // could be an existing wizard
				  if (wizardDataKey != null && currentWizardPageKey != null && wizardAction != null) {
					  // get the wizard data for current wizard
					  wizardData = YFCWizardDataManager.getWizardData(wizardDataKey, request);
					  if (wizardData != null) {
					  	// ensure that wizard data matches the wizard view id
					  	if (currentView.getID().equals(wizardData.getWizardViewId())) {
					  		// if user hit the back button on first page started new instance
					  		// of wizard, if there is no current wizard page data or if the
					  		// current wizard page data could not be found, start a new instance
					  		isNewWizard = isNewInstance(wizardData, wizardAction, currentWizardPageKey);
				  	} else {
				  		wizardData = null;
				  	}
					}
				} // if (wizardDataKey != null && currentWizardPageKey != null && wizardAction != null)
			} // if ...
			// user launched wizard or hit cancel on wizard
			if (isNewWizard || "Y".equals(request.getAttribute("isNewInstance"))) {
				// When data was found but a new instance is forced, the old key is kept and its
				// contents are cleared, instead of a second key being created.
				if (wizardData != null) {
					// clear previous data
					wizardData.clearData();
				} else {
					// if no previous data create a new key for the wizard
					wizardDataKey = createWizardKey(request, currentView.getID());
					wizardData = new YFCWizardData(currentView.getID());
				}
				// get the starting wizard page holder
        nextWizardPage = currentView.getWizardDefinition().getStartingEntity();
				// create a page key
				nextWizardPageKey = createWizardPageKey(request, currentView.getID(), nextWizardPage.getId());
				// add first (empty) wizard page data to wizard
				wizardData.addNewPageData(nextWizardPageKey, new YFCWizardPageData(nextWizardPage));
				if (getCatForLog().isDebugEnabled()) {
				  debug("Starting new wizard with wizard instance");
			    debug("wizard key: " + wizardDataKey);
				}
			} else {
				if (getCatForLog().isDebugEnabled()) {
				  debug("wizard key: " + wizardDataKey);
				  debug("current wizard page key: " + currentWizardPageKey);
				}
				if ("yfcNext".equals(wizardAction)) {
					if (getCatForLog().isDebugEnabled()) {
				    debug("wizard action: 'next'");
					}
					YFCWizardPageData currentPageData = wizardData.getWizardPageData(currentWizardPageKey);

					// put the wizard request param data into wizard page data
					YFCElement params = getRequestDOM(request);
					if (params != null) {
			  		currentPageData.addRequestXML(params.getOwnerDocument(), true);
					}

					// add wizard page data to wizard data and evaluate xpaths
					YFCDocument doc = wizardData.addPageData(currentWizardPageKey, currentPageData);
	        // get the next page by evaluating condition
	        nextWizardPage = currentView.evaluateNext(
						   currentPageData.getPageId(),
						   doc.getDocumentElement(),
							 getEnvironment(request));
	        // A null result means no transition matched the condition, and the request fails
	        // instead of rendering nothing.
	        if (nextWizardPage == null) {
	        	throw new YFCException("Wizard definition xml is not formed properly");
	        }
					// create a page key for the next page
	        nextWizardPageKey = createWizardPageKey(request, currentView.getID(), nextWizardPage.getId());
					// and add it to the wizard data
	        wizardData.addNewPageData(nextWizardPageKey, new YFCWizardPageData(nextWizardPage));
				} else if ("yfcPrevious".equals(wizardAction)) {
					if (getCatForLog().isDebugEnabled()) {
				    debug("wizard action: 'previous'");
					}
					// get the previous wizard page from the wizard data
					nextWizardPageKey = wizardData.getPreviousWizardPageKey(currentWizardPageKey);
					// and get the wizard page from the wizard definition (as opposed to from wizard data)
	        nextWizardPage = currentView.getWizardDefinition().getWizardEntity(wizardData.getWizardPageData(nextWizardPageKey).getPageId());
				} else if ("yfcBreadCrumb".equals(wizardAction)) {
					if (getCatForLog().isDebugEnabled()) {
				    debug("wizard action: 'bread-crumb navigation'");
					}
					// get the target wizard page key of this bread-crumb navigation
					// from request parameter
					// and get the wizard page from the wizard definition (as opposed to from wizard data)
					nextWizardPageKey = request.getParameter("yfcCurrentBreadCrumbPageKey");
	        nextWizardPage = currentView.getWizardDefinition().getWizardEntity(wizardData.getWizardPageData(nextWizardPageKey).getPageId());
				} else if ("yfcFinish".equals(wizardAction)) {
					// Finish and Cancel return here, so the attribute setup and saving below are
					// skipped and those handlers do their own.
					handleFinish(wizardData, currentWizardPageKey, currentView, wizardDataKey, request, response);
					return;
				} else if ("yfcCancel".equals(wizardAction)) {
					handleCancel(currentView, wizardDataKey, request, response);
					return;
		    }
			}

	    // put data into request
	    request.setAttribute("yfcWizardKey", wizardDataKey);
	    // This is evaluated before setNextPageKey at 187, so it reflects the page order recorded
	    // up to this request.
	    request.setAttribute("yfcWizardFirstPage", wizardData.isFirstPage(nextWizardPageKey) ? "Y" : "N");
	    request.setAttribute("yfcWizardLastPage", nextWizardPage.isLastPage() ? "Y" : "N");
	    request.setAttribute("yfcCurrentWizardPageJS", nextWizardPage.getJavascript());
	    request.setAttribute("BreadCrumbs", wizardData.getBreadCrumbsXML());
	    request.setAttribute("yfcCurrentWizardPageKey", nextWizardPageKey);

	    // set this for bread crumbs the next time through
	    wizardData.setNextPageKey(nextWizardPageKey);

	    // get the next runtime detail view
	    String detailViewGroupId = nextWizardPage.getViewGroupId();

			if (getCatForLog().isDebugEnabled()) {
				debug("next wizard page key: " + nextWizardPageKey);
				debug("next wizard page view group id: " + detailViewGroupId);
			}

	    // put out data first, and then overwrite it with data from next page
      if (!wizardData.isFirstPage(nextWizardPageKey)) {
      	// Data from every page before the next one is written to the request first, so that the
      	// call at 210 can overwrite any attribute with the same tag name using the next page's own
      	// merged data. Reversing the two calls would let older page values hide the values of the
      	// page being shown.
      	addDataToRequest(wizardData.getMergedDoc(wizardData.getPreviousWizardPageKey(nextWizardPageKey)), request);
      }

			// call additional apis
    	callAdditionalAPIs(request, currentView);

    	// gets a default detail view and stuffs it into the request for the next page
    	// also calls additional apis associated with detail view
	    callDetailView(detailViewGroupId, request);

      // add wizard page data for the next page to the request so we can use it for real time logic on the form
      addDataToRequest(wizardData.getMergedDoc(nextWizardPageKey), request);

      // set pop-up size
      setPageSize(currentView, request);

       // save wizard data
      YFCWizardDataManager.saveWizardData(wizardDataKey, wizardData, request);


		} catch (APIManager.XMLExceptionWrapper ex) {
			request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
		}
  	} catch (APIManager.XMLExceptionWrapper ex) {
			request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
  	} catch (YFCException ycex) {
  		request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ycex));
  		// Other wizard errors are recorded and then rethrown to the caller.
  		throw  ycex;
  	}
	}

	/**
	 * Determines whether it is a new instance of a wizard.
	 * 
	 * @param wizardData the wizard data, like a global variable.
	 * @param wizardAction the button the user hit in wizard
	 * @param currentWizardPageKey the wizard page user was on prior to clicking on wizardAction button
	 * @return true if this is a new instance of a wizard
	 */
	private boolean isNewInstance(YFCWizardData wizardData, String wizardAction, String currentWizardPageKey) {
		// if no previous wizard data, or if user hit the back button on first page
		if (!wizardData.containsPageData(currentWizardPageKey)) {
			if (getCatForLog().isDebugEnabled()) {
				debug("could not get wizard page data for key" + currentWizardPageKey);
			  debug("starting new instance for wizard");
			}
			return true;
		} else if ("yfcPrevious".equals(wizardAction) && wizardData.isFirstPage(currentWizardPageKey)) {
			if (getCatForLog().isDebugEnabled()) {
			  debug("starting new instance for wizard");
			}
			return true;
		} else if (!("yfcPrevious".equals(wizardAction)
		        || "yfcNext".equals(wizardAction)
		        || "yfcBreadCrumb".equals(wizardAction)
		        || "yfcFinish".equals(wizardAction)
		        || "yfcCancel".equals(wizardAction))) {
			if (getCatForLog().isDebugEnabled()) {
		  	debug("unknown action was performed on first page. Starting new instance for wizard.");
		  }
			return true;
		}

		// otherwise continue working with wizard data
		return false;
	}

  private View getCurrentView(List views, String currentView, HttpServletRequest request, String entity) {
  	View retView = null;

    if (getCatForLog().isDebugEnabled()) {
    	debug("currentView is " + currentView);
    }
    // With no requested view id, the starting view comes from the view group parameters, in order
    // of preference. A null list also leads here and is rejected immediately.
    if (YFCCommon.isVoid(currentView) || views == null) {
    	if (views == null || views.size() <= 0)
    		throw new YFCException("No views found: Access denied.");

      if (getCatForLog().isDebugEnabled()) {
      	debug("getting viewgroup from request.");
      }
			// the view group to start with when starting a wizard
    	String sViewGroupId = request.getParameter("yfcWizardViewGroupId");
			// fall back to the generic view group parameter
	    if (YFCCommon.isVoid(sViewGroupId)) {
	      sViewGroupId = request.getParameter("yfcViewGroupId");
	    }
	    if (YFCCommon.isVoid(sViewGroupId)) {
				// fall back to the target wizard view group attribute
        sViewGroupId = getAttribute(request, "yfcTargetWizardViewGroupId");
			}
			// get the first view attached to this view group
			retView = getFirstViewFromGroup(views, sViewGroupId);

			if(retView == null) {
				YFCException ex = new YFCException("Access denied.");
      	ex.setAttribute("Entity", entity);
      	ex.setErrorDescription("You do not have access to any wizard view for Entity " + entity);
      	request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
      	throw ex;
			}
		} else {
			if (getCatForLog().isDebugEnabled()) {
				debug("A specific wizard view has been requested for. Checking if permission exists");
			}
		  Iterator i = views.iterator();
		  // A requested view id is accepted only if it appears in the list of wizard views the
		  // user can access.
		  while (i.hasNext()) {
		    View v = (View)i.next();
		    if (v.getID().equals(currentView)) {
		    	retView = v;
		    	break;
		    }
		  }
			if(retView == null) {
				YFCException ex = new YFCException("Access denied.");
				if (!YFCCommon.isVoid(entity)) {
      		ex.setAttribute("Entity", entity);
				}
      	ex.setAttribute("Current Wizard View", currentView);
      	ex.setErrorDescription("You do not have access to this view");
				request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
      	throw ex;
			}
    }

		// get entity from current view
		entity = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getEntityID(retView.getID());
		if (entity != null) {
			request.setAttribute("Entity", entity);
		}

		return retView;
  }

  /** Returns the servlet info string. */
  public String getServletInfo() {
    return "This servlet handles wizard support";
  }

  private String createWizardKey(HttpServletRequest request, String wizardViewId) {
	  // The key is the current time in milliseconds, followed by the session's login token and the
	  // view id. Two keys made in the same millisecond for the same session and view are equal.
	  return String.valueOf(System.currentTimeMillis()) +
	  	Util.getInstance().getNoUiLoginToken(request.getSession()) +
	  	wizardViewId;
  }

  /**
   * A page key has the same form as a wizard key with the page id appended. A page visited again
   * gets a new key, so each visit is stored as separate page data.
   */
  private String createWizardPageKey(HttpServletRequest request, String wizardViewId, String pageId) {
  	return String.valueOf(System.currentTimeMillis()) +
  		Util.getInstance().getNoUiLoginToken(request.getSession()) +
	  	wizardViewId +
	  	pageId;
  }

	private void addDataToRequest(YFCDocument doc, HttpServletRequest request) {
		if (getCatForLog().isDebugEnabled()) {
			debug("adding data to the request :" +  doc.toString());
		}
		// Each child element of the root becomes a request attribute named after its tag. A later
		// child, or a later call, with the same tag replaces the earlier attribute, so the order
		// of calls decides which value wins.
		Iterator i = doc.getDocumentElement().getChildren();
	  while (i.hasNext()) {
		  YFCElement child = (YFCElement)i.next();
		  request.setAttribute(child.getTagName(), child);
	  }
	}

  private void callDetailView(String groupId, HttpServletRequest request) {
	  // get a detail view
    DetailView dv = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getDefaultDetailViewForGroup(request, groupId);
	  if (dv == null) {
    	throw new YFCException("No detail views found for group " + groupId + ": Access denied");
	  }
    // important to put this on the request
	  request.setAttribute("CurrentDetailView", dv);
	  request.setAttribute("CurrentDetailViewID", dv.getID());

    // call any additional API's declared for this detail view
    callAdditionalAPIs(request, dv);
  }

  private void handleFinish(YFCWizardData wizardData,
  		String currentWizardPageKey,
  		WizardView currentView,
  		String wizardDataKey,
  		HttpServletRequest request,
  		HttpServletResponse response) throws ServletException, IOException {
		YFCWizardPageData currentPageData;
		YFCElement params;
		if (getCatForLog().isDebugEnabled()) {
		  debug("wizard action: 'finish'");
		}
		currentPageData = wizardData.getWizardPageData(currentWizardPageKey);
		params = getRequestDOM(request);
		if (params != null) {
			currentPageData.addRequestXML(params.getOwnerDocument(), true);
		}

		// save the wizard data before invoking wizard action
    YFCWizardDataManager.saveWizardData(wizardDataKey, wizardData, request);
    request.setAttribute("yfcWizardKey", wizardDataKey);

		// invoke wizard action
		callServlet(request, response, new ActionServlet());

		// login again
		login(request);
  	// close wizard
  	request.removeAttribute("CurrentWizardView");
  	request.removeAttribute("CurrentView");
  	request.removeAttribute("yfcWizardKey");
  	request.removeAttribute("CurrentWizardViewID");

  	// Setting "isNewInstance" to "Y" makes a nested WizardServlet ignore the incoming wizard key
  	// and page parameters and start the target wizard from its starting page.
  	request.setAttribute("isNewInstance", "Y");

		String screenType = getNextViewId(request, currentView.getSaveAction(), currentView.getID());

		if ("wizard".equals(screenType)) {
			// A nested wizard runs in this same request, using the view id that getNextViewId
			// stored in "CurrentWizardViewID".
			callServlet(request, response, new WizardServlet());
		} else {
			request.setAttribute("screenType", screenType);
		}
	}

  private void handleCancel(WizardView currentView,
  		String wizardDataKey,
  		HttpServletRequest request,
  		HttpServletResponse response) throws ServletException, IOException {
		// cancel wizard - close it
		if (getCatForLog().isDebugEnabled()) {
			debug("wizard action: 'cancel'");
		}
  	// The stored data is discarded, so a later request with the same key will start a new
  	// instance.
  	YFCWizardDataManager.removeWizardData(wizardDataKey, request);
  	request.removeAttribute("CurrentWizardView");
  	request.removeAttribute("CurrentView");
  	request.removeAttribute("CurrentWizardViewID");
  	request.removeAttribute("yfcWizardKey");
  	request.setAttribute("isNewInstance", "Y");

  	// check the view group id from the action to see where we should
  	// go back to

  	String screenType = getNextViewId(request, currentView.getSaveAction(), currentView.getID());

  	if ("wizard".equals(screenType)) {
			callServlet(request, response, new WizardServlet());
		} else {

			request.setAttribute("screenType", screenType);
		}
	}

  private void setPageSize(WizardView currentView, HttpServletRequest request) {
  	// set the pop-up size
    YFCElement loadScript = getLoadScript(request);
    // The size element is appended to the shared load script, so each call adds one more SetSize
    // entry.
    YFCElement setSize = loadScript.getOwnerDocument().createElement("SetSize");
    setSize.setAttribute("Width", currentView.getWidth());
    setSize.setAttribute("Height", currentView.getHeight());
    loadScript.appendChild(setSize);
  }

	private void callServlet(HttpServletRequest request, HttpServletResponse response, BaseServlet servlet)
    throws ServletException, java.io.IOException {

  	// The delegate is initialized with this servlet's config and runs directly in the current
  	// request and response.
  	servlet.init(getServletConfig());
    servlet.setServlet2_2Mode(true);
		servlet.processRequest(request, response);
  }

  /**
   * Returns "detail" or "wizard" when the action names a view or view group, and the view id
   * itself when there is no action. As a side effect it stores the chosen id under
   * "CurrentDetailViewID" or "CurrentWizardViewID" and also sets "screenType".
   */
  protected String getNextViewId(HttpServletRequest request, Action action, String sViewId){
		View targetView;
		String screenType = "wizard";

		if(action == null) {
			return sViewId;
		}

		// An explicit view id wins over a view group id. It is "detail" only when it resolves to a
		// DetailView, and "wizard" in every other case, including an unknown id.
		if (!YFCObject.isVoid(action.getViewID())){
			sViewId = action.getViewID();
			// Just to check to see if the viewid is valid
			targetView = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getView(sViewId);
			// determine the template type (view type)
			if(targetView != null && targetView instanceof DetailView){
				screenType = "detail";
			}
		} else if (!YFCObject.isVoid(action.getViewGroupID())){
			// viewgroupid is passed and no viewid is passed
			targetView = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getDefaultWizardViewForGroup(request, action.getViewGroupID());
			if(targetView != null) {
				sViewId = targetView.getID();
			} else {
				targetView = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getDefaultDetailViewForGroup(request, action.getViewGroupID());
				if(targetView != null) {
					sViewId = targetView.getID();
					screenType = "detail";
				}
			}
		}
		// otherwise no view id or viewgroupid is passed: stay at the current view id

		if ("detail".equals(screenType)) {
			request.setAttribute("CurrentDetailViewID", sViewId);
		} else {
			request.setAttribute("CurrentWizardViewID", sViewId);
		}

		request.setAttribute("screenType", screenType);

		return screenType;
	}
}
