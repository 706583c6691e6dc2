/*
 * Handles saved-search requests for the console entity named in the request path. It runs,
 * creates, modifies, fetches or deletes a saved search through invokeSearchAPI, then forwards to
 * the entity's list, search or detail page, or redirects after a create. processRequest compares a
 * page token from the request with the one in the session. A match dispatches the action through
 * processSearchAction; a mismatch is treated as a repost and only reloads the saved search. The
 * helpers pass results to each other and to the target page mostly through request attributes such
 * as CurrentSavedSearch, yfcShowDetail and the xml:CurrentSavedSearch paths, and logout always
 * runs in a finally block.
 */
package com.pelmevel.yfc.ui.backend.servlets;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.YFCFilterManager;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.ui.backend.util.View;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SavedSearchServlet extends BaseServlet {

	/**
	 * Works out an outcome string ("list", "search" or "detail") and uses it as the page suffix
	 * when forwarding. Attributes set by the helpers during the try block are read afterwards to
	 * pick the page or the redirect.
	 */
	protected void processRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		String ret = "";
		// Strips the leading slash from the path info, so "/order" gives the entity "order".
		String entity = request.getPathInfo().substring(1);
		String pageToken = request.getParameter("YFC_PAGE_TOKEN");
		String sessionToken = (String) request.getSession().getAttribute(
				"YFC_PAGE_TOKEN");
		// A null session token becomes "" so the equals check further down cannot fail on null. A
		// request with no page token takes the session token instead, so it counts as a first post
		// rather than a repost.
		sessionToken = (sessionToken == null) ? "" : sessionToken;
		pageToken = (pageToken == null) ? sessionToken : pageToken;
                boolean createSavedSearchRedirect = false;

		try {

			YFCFilterManager fm = YFCFilterManager.getInstance(getServletContext());
			// A false result from the filter manager ends the request with no forward. The finally
			// block still calls logout.
			if (!fm.processRequest(request, response)) {
				return;
			}

			// The create flag is recorded before dispatch because the redirect decision is made
			// only after logout, outside the try block.
			if (YFCCommon.equals(getSearchAction(request),"createSearch")) {
				createSavedSearchRedirect = true;
			}

			if (sessionToken.equals(pageToken)) {
				login(request);
				YFCElement root = getRequestDOM(request, false);
				debug("Entity = " + entity);
				UIApplication.Entity en = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getEntity(entity);
				// For an unknown entity, an error is stored and the request is sent to the home
				// detail page. entity is reset so that the forward target becomes
				// /console/home.detail.
				if (en == null) {
					APIManager.XMLExceptionWrapper xmlex = new APIManager.XMLExceptionWrapper(new com.pelmevel.yfc.util.YFCException("ErrorCode", "Entity specified does not exist").getXML().getDocumentElement());
					request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, xmlex));
					request.setAttribute("Entity", "home");
					request.setAttribute("Action", "detail");
					entity = "home";
					ret = "detail";
				} else {
					// Passed as null. createOrModifySavedSearch fills it from the posted DOM, and
					// the other actions ignore it.
					YFCElement searchXML = null;

					ret = processSearchAction(request, response, root, entity, searchXML);
				}
			} else {// Repost of the page
				login(request);
				boolean bRetVal = false;
				YFCElement root = getRequestDOM(request, false);
				String sSavedSearchKey = getSearchKey(request, root);
				String searchAction = getSearchAction(request);
				if (!YFCCommon.equals(searchAction,"createSearch")) {
					bRetVal = performSavedSearch(request, entity, sSavedSearchKey, root);
				}
				ret = bRetVal ? "list" : "search";
				debug("Repost... ignoring action(s)");
				debug("Page token " + pageToken);
				debug("Session token " + sessionToken);
			}
		} finally {
			logout(request);
		}

		// Forwarding and redirecting happen only outside servlet 2.2 mode. In that mode the method
		// ends after logging.
		if (!isServlet2_2Mode()) {
			String screenType = request.getParameter("ScreenType");
			// An explicit ScreenType parameter without path characters overrides the list/search
			// outcome. Show-detail views turn a list result into detail, because performSavedSearch or
			// createOrModifySavedSearch set yfcShowDetail.
			screenType = (screenType == null || screenType.indexOf('/') >= 0
					|| screenType.indexOf('\\') >= 0 || screenType.indexOf('%') >= 0
					|| screenType.contains("..")) ? ret : screenType;// LOGIC TO FORWARD TO LIST/DETAIL
			if ("list".equals(screenType)&&"Y".equals(request.getAttribute("yfcShowDetail"))) {
			  screenType = "detail";
			}
			// After a create that stored CurrentSavedSearch, the browser is redirected instead of
			// forwarded. The key is read back from that attribute, which getSearchKey checks
			// first. For example, entity "order" and key "K1" give
			// contextPath/savedsearch/order?action=performSavedSearch&SavedSearchKey=K1.
			if (createSavedSearchRedirect && request.getAttribute("CurrentSavedSearch") != null) {
				YFCElement root = getRequestDOM(request, false);
				String createdSavedSearchKey = getSearchKey(request, root);
				response.sendRedirect(request.getContextPath() + "/savedsearch/" + entity + "?action=performSavedSearch&SavedSearchKey="+createdSavedSearchKey);
			} else {
				// With entity "order" and screen type "list", the forward goes to
				// /console/order.list.
				RequestDispatcher dispatcher = getServletContext().
					getRequestDispatcher("/console/" + entity + "." + screenType);
				dispatcher.forward(request, response);
			}
		}
		debug("Page token " + pageToken);
		debug("Session token " + sessionToken);
	}
	/**
	 * Returns true only when the saved search has AutoExec true and its view is not a report; that
	 * true is what selects the list page. The search is loaded by key when the key is not void;
	 * otherwise the given element op is used directly. The saved criteria go into the request
	 * under yfcSearchCriteria for show-detail views, or otherwise under the view's output node.
	 */
	private boolean performSavedSearch(HttpServletRequest request, String entity, String currSearchKey, YFCElement op) throws ServletException, IOException{
		YFCElement e = null;
		try{
			if (!com.pelmevel.yfc.core.YFCObject.isVoid(currSearchKey)) {
				e = invokeSearchAPI(request, "getSavedSearchDetail", null, currSearchKey, null, null);
			} else {
				e = op;
			}
			if (e == null) {
				debug("Error", "Search XML not found for entity, saved search ID: " + entity + ", " + currSearchKey);
				return false;
			}

			// Key and name are published before the SearchWrapper checks, so they are set even
			// when the saved search has no usable criteria.
			request.setAttribute("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchKey", currSearchKey);
			request.setAttribute("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchName", e.getAttribute("SearchName"));

			request.setAttribute("CurrentSavedSearch", e);

			debug("ss " + e.getString());

			YFCElement sw = e.getChildElement("SearchWrapper");
			if (sw == null) {
				return false;
			}
			
			// The criteria must be the first child of SearchWrapper, ahead of SearchInfo. That is
			// the order in which createOrModifySavedSearch builds the wrapper.
			YFCElement inputXML = sw.getFirstChildElement();
			if (inputXML == null) {
				debug("Error", "No saved search data!");
				return false;
			}
			YFCElement searchInfo = sw.getChildElement("SearchInfo");
			String maxr = searchInfo.getAttribute("MaxRecords");
			setMaxRecords(request, maxr);
			String currentSearchViewID = searchInfo.getAttribute("SearchViewID");
			request.setAttribute("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchAutoExec",searchInfo.getAttribute("AutoExec"));
			debug("Saved search view ID is " + currentSearchViewID);
			com.pelmevel.yfc.ui.backend.util.View currSearchView = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getView(entity, currentSearchViewID);
			// A view ID that no longer exists for this entity yields an error and no execution.
			if(currSearchView == null){
				APIManager.XMLExceptionWrapper xmlex = new APIManager.XMLExceptionWrapper 
					(new com.pelmevel.yfc.util.YFCException("ErrorCode", 
						"ViewID specified does not exist").getXML().getDocumentElement());
					request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, xmlex));
					return false;
			}
			if ( currSearchView.hasShowDetail() ) {
				request.setAttribute("yfcShowDetail", "Y");
				request.setAttribute("yfcSearchCriteria", inputXML);
				// FIX THE MAXRECORDS ATTRIBUTE
				maxr = fixMaxRecords(maxr);

				// maxr is parsed as an integer using the session locale and then rendered again by
				// getFormattedInt with no locale before being written into the criteria. For
				// example, a count entered with the user's grouping separator is reduced to its
				// integer value first.
				com.pelmevel.yfc.util.YFCLocale locale = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getLocale(request.getSession());
				int dValue = com.pelmevel.yfc.util.YFCI18NUtils.getDeFormattedInt(locale, maxr);
				maxr = com.pelmevel.yfc.util.YFCI18NUtils.getFormattedInt(null, dValue);
				setMaxRecords(maxr,inputXML);
				if ( !com.pelmevel.yfc.util.YFCCommon.isVoid(currSearchView.getTargetViewGroupID())) {
					request.setAttribute("yfcTargetDetailViewGroupId", currSearchView.getTargetViewGroupID());
				}
			}
			else{
				// For ordinary views, the criteria element is stored under the attribute named by
				// the view's output node.
				request.setAttribute(currSearchView.getOutputNode(), inputXML);
				if ( !com.pelmevel.yfc.util.YFCCommon.isVoid(currSearchView.getTargetViewGroupID())) {
					request.setAttribute("yfcTargetListViewGroupId", currSearchView.getTargetViewGroupID());
				}
			}
			//Keep search-specific data
			request.setAttribute("CurrentSearchView", currentSearchViewID);
			request.setAttribute("SavedSearchInvoked", "Y");
			String auto = searchInfo.getAttribute("AutoExec");
			// AutoExec is read through Utils.isTrue; anything it does not accept leaves the search
			// page showing without running the search.
			if (!com.ibm.sterling.Utils.isTrue(auto) ) {
				return false;
			} else {
				// Reports never go to the list page. They only get a flag asking for
				// auto-execution to be simulated.
				if (currSearchView.getIsReport()) {
					// just set an attribute
					// we will do this for reports
					request.setAttribute("SIMULATE_AUTO_EXECUTE_FOR_REPORT", "true");
					return false;
				} else {
					return true;
				}
			}
		}
		catch ( APIManager.XMLExceptionWrapper ex ) {
			request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
			return false;
		}
	}
	/**
	 * Returns the first non-void key from these sources, in order: the CurrentSavedSearch
	 * attribute, the SavedSearch child of the posted DOM, the SavedSearchKey parameter, and the
	 * xml:CurrentSavedSearch parameter. It may return null. root is dereferenced whenever the
	 * attribute supplies no key.
	 */
	private String getSearchKey(HttpServletRequest request, YFCElement root){
		String currSearchKey = null;
		YFCElement se = (YFCElement) request.getAttribute("CurrentSavedSearch");
		if( se != null ){
			currSearchKey = se.getAttribute("SavedSearchKey");

		}
		if ( com.pelmevel.yfc.core.YFCObject.isVoid(currSearchKey) ) {
			se = root.getChildElement("SavedSearch");
			if ( se != null ) {
				currSearchKey = se.getAttribute("SavedSearchKey");
			}
		}
		if ( com.pelmevel.yfc.core.YFCObject.isVoid(currSearchKey) ) {
			currSearchKey = request.getParameter("SavedSearchKey");
		}
		if(com.pelmevel.yfc.core.YFCObject.isVoid(currSearchKey)){
			currSearchKey = request.getParameter("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchKey");
		}
		return currSearchKey;

	}

	/**
	 * Only performSavedSearch and createSearch/modifySearch can produce "list". Getting detail,
	 * deleting, or an unrecognised action always yields "search". performSavedSearch is matched
	 * case-sensitively, while the other actions ignore case.
	 */
	private String processSearchAction(HttpServletRequest request,
			HttpServletResponse response, YFCElement root, String entity,
			YFCElement searchXML) throws ServletException, IOException {
		boolean ret = false;
		String currSearchKey = getSearchKey(request, root);
		String searchAction = getSearchAction(request);

		if ( "performSavedSearch".equals(searchAction) ) {
			ret = performSavedSearch(request, entity, currSearchKey, null);
		}
		else if ( "modifySearch".equalsIgnoreCase(searchAction)||"createSearch".equalsIgnoreCase(searchAction) ) {
			ret = createOrModifySavedSearch(request,root, entity, searchXML, currSearchKey, searchAction);
		}
		else if ( "getSavedSearchDetail".equalsIgnoreCase(searchAction) ) {
			getSavedSearchDetail(request, response, entity, currSearchKey);
		}
		else if ( "deleteSavedSearch".equalsIgnoreCase(searchAction) ) {
			deleteSavedSearch(request, currSearchKey);
		}
		return (ret ? "list" : "search");
	}
	/**
	 * Does nothing beyond logging when no key is given. After a successful delete, the key
	 * attribute is cleared so the page no longer shows that saved search as selected.
	 */
	private void deleteSavedSearch(HttpServletRequest request, String currSearchKey){
		if ( !com.pelmevel.yfc.core.YFCObject.isVoid(currSearchKey) ){
			try {
				invokeSearchAPI(request, "deleteSavedSearch", null, currSearchKey, null, null);
				request.setAttribute("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchKey", "");
			}
			catch ( APIManager.XMLExceptionWrapper ex) {
				request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
			}
		} 
		else{
			debug("Error", "No saved search selected");
		}
	}
	/**
	 * The view comes from the CurrentSearchView value in the request, and the posted criteria are
	 * wrapped with a SearchInfo element holding MaxRecords, AutoExec and SearchViewID. The wrapper
	 * is sent to modifySavedSearch when the action is modifySearch, and to createSavedSearch
	 * otherwise. Returns true only when the stored search should be shown as a list right away.
	 */
	private boolean createOrModifySavedSearch(HttpServletRequest request, YFCElement root, String entity, YFCElement searchXML, String currSearchKey, String searchAction) throws ServletException, IOException{
		boolean ret = false;
		String currentSearchViewID = getAttribute(request, "CurrentSearchView");
		debug("Current search view id " + currentSearchViewID);
		com.pelmevel.yfc.ui.backend.util.View currentView = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getView(entity, currentSearchViewID);

		// pick up the posted search criteria: under yfcSearchCriteria for
		// show-detail views, otherwise under the view's output node
		if (root != null) {
			if ( currentView.hasShowDetail() ) {
				YFCElement searchCrit = root.getChildElement("yfcSearchCriteria");
				if (searchCrit != null) {
					searchXML = searchCrit.getFirstChildElement();
					if ( searchXML != null ) {
						request.setAttribute("yfcSearchCriteria", searchXML);
					}
				}
			} else {
				searchXML = root.getChildElement(currentView.getOutputNode());
				if ( searchXML != null ) {
					request.setAttribute(currentView.getOutputNode(), searchXML);
				}
			}
		}

		// These show-detail and target view group attributes are set even when no criteria were
		// posted, so the page keeps the same view mode.
		if ( currentView.hasShowDetail()) {
			request.setAttribute("yfcShowDetail", "Y");
			if (!com.pelmevel.yfc.util.YFCCommon.isVoid(currentView.getTargetViewGroupID())) {
				request.setAttribute("yfcTargetDetailViewGroupId", currentView.getTargetViewGroupID());
			}
		} else if (!com.pelmevel.yfc.util.YFCCommon.isVoid(currentView.getTargetViewGroupID())) {
			request.setAttribute("yfcTargetListViewGroupId", currentView.getTargetViewGroupID());
		}
		
		if (searchXML != null) {
			try{
				// The wrapper document takes its locale from the criteria's owner document.
				// importNode places the criteria first, which performSavedSearch relies on when it
				// reads getFirstChildElement.
				YFCDocument doc = YFCDocument.createDocument("SearchWrapper", searchXML.getOwnerDocument().getLocale());
				YFCElement docRoot = doc.getDocumentElement();

				docRoot.importNode(searchXML);
				YFCElement searchInfo = docRoot.createChild("SearchInfo");

				String name = request.getParameter("SearchName");		  
				String autoExec = request.getParameter("AutoExec");
				// A null or blank AutoExec is stored as "false", and any other value is kept as
				// sent. Only the exact string "true" runs the search here, so "TRUE" is saved but
				// does not trigger execution in this method.
				autoExec = (autoExec == null || "".equals(autoExec.trim())) ? "false" : autoExec;

				YFCElement e = root.getChildElement("SearchData");
				String maxr = null;
				// MaxRecords is saved only if the posted SearchData carries it; otherwise
				// SearchInfo has no MaxRecords attribute.
				if (e != null && e.hasAttribute("MaxRecords")) {
					maxr = e.getAttribute("MaxRecords");
					searchInfo.setAttribute("MaxRecords", maxr);
				}
				searchInfo.setAttribute("AutoExec", autoExec);
				searchInfo.setAttribute("SearchViewID", currentSearchViewID);

				request.setAttribute("SavedSearchInvoked", "Y");
				YFCElement op = null;
				if ( "modifySearch".equalsIgnoreCase(searchAction) ) {
					op = invokeSearchAPI(request, "modifySavedSearch", null, currSearchKey, docRoot, null);
					request.setAttribute("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchKey", currSearchKey);
					if (autoExec.equals("true")) {
						// The modify output is passed as the fallback, but the key is given as
						// well, so performSavedSearch reloads the saved search by key whenever the
						// key is not void. Its return value decides whether list is shown.
						ret = performSavedSearch(request,entity,currSearchKey, op);
					}
				}
				else{
					// A create passes the entity and name with no key. The returned element
					// carries the new SavedSearchKey, which is then published and stored as
					// CurrentSavedSearch for the redirect in processRequest.
					op = invokeSearchAPI(request, "createSavedSearch", entity, null, docRoot, name);
					if ( op != null ) {
						request.setAttribute("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchKey", op.getAttribute("SavedSearchKey"));
						request.setAttribute("CurrentSavedSearch", op);
						// run auto exec here
						if (autoExec.equals("true")) {
							if (!currentView.getIsReport()) {
								// ret is set to true after the call whatever performSavedSearch
								// returns, so a non-report create with auto-execution always picks
								// list.
								performSavedSearch(request,entity,op.getAttribute("SavedSearchKey"), op);
								ret = true;
							} else {
								// just set an attribute
								// we will do this for reports
								request.setAttribute("SIMULATE_AUTO_EXECUTE_FOR_REPORT", "true");
							}
						}
					}
					else {
						com.pelmevel.yfc.core.YFCObject.debugStmt(9, "No o/p from invokeSearchAPI!");
					}
				}  
				// Name and AutoExec are echoed back after both create and modify so the page can
				// show them again, even when the API call failed.
				request.setAttribute("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchName", name);
				request.setAttribute("xml:CurrentSavedSearch:/SavedSearch/@SavedSearchAutoExec", autoExec);
				if (maxr != null) {
					setMaxRecords(request,maxr);
				}
			}
			catch ( APIManager.XMLExceptionWrapper ex ) {
				request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
			}
		} 
		else{
			debug("Error", "Search XML not found for entity, view ID: " + entity + ", " + currentSearchViewID);
		}
		return ret;
	}

	private void setMaxRecords(HttpServletRequest request, String maxr){
		// expose max records both as a SearchData element and as a flat attribute
		YFCElement ele = com.pelmevel.yfc.dom.YFCDocument.createDocument("SearchData").getDocumentElement();
		// For maxr "200", SearchData gets MaxRecords="200" and xml:/SearchData/@MaxRecords is set
		// to "200".
		ele.setAttribute("MaxRecords", maxr);
		request.setAttribute("SearchData", ele);
		request.setAttribute("xml:/SearchData/@MaxRecords", maxr);
	}
	/**
	 * Loads a saved search and exposes its view and criteria for editing without running it. A
	 * void key makes it do nothing at all.
	 */
	private void getSavedSearchDetail(HttpServletRequest request,
			HttpServletResponse response, String entity, String currSearchKey)
			throws ServletException, IOException {
		if ( !com.pelmevel.yfc.core.YFCObject.isVoid(currSearchKey) ) {
			try {
				YFCElement ele = invokeSearchAPI(request, "getSavedSearchDetail", null, currSearchKey, null, null);
				if (ele != null) {
					YFCElement sw = ele.getChildElement(
					"SearchWrapper");

					if (sw != null) {
						YFCElement el = sw.getFirstChildElement();
						if (el != null) {
							YFCElement searchInfo = sw.getChildElement("SearchInfo");
							String currentSearchViewID = searchInfo.getAttribute("SearchViewID");
							com.pelmevel.yfc.ui.backend.util.View currSearchView = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getView(entity, currentSearchViewID);

							if(currSearchView == null){
								APIManager.XMLExceptionWrapper xmlex = new APIManager.XMLExceptionWrapper 
									(new com.pelmevel.yfc.util.YFCException("ErrorCode", 
										"ViewID specified does not exist").getXML().getDocumentElement());
								request.setAttribute("YFC_EXCEPTIONXML", 
										Util.getInstance().getSecureException(request, xmlex));
							}
							else{
								debug("Saved search ID is " + currentSearchViewID);
								request.setAttribute("CurrentSearchView", currentSearchViewID);
								request.setAttribute("YFC_CURRENT_SEARCH_VIEW", currSearchView);
								// The criteria element is stored under its own tag name; a root
								// element named Order, for example, becomes the request attribute
								// "Order".
								request.setAttribute(el.getTagName(), el);
							}
						}
						else{
							debug("Error", "No saved search detail");
						}
					}
				}
				else {
					debug("Error", "Search XML not found for entity, saved search ID: " + entity + ", " + currSearchKey);
				}
			} 
			catch(APIManager.XMLExceptionWrapper ex) {
				request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
			}
		}
	}
}
