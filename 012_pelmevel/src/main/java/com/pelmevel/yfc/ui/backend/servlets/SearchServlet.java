package com.pelmevel.yfc.ui.backend.servlets;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.View;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Search screens: the search pane of an entity. The current search view is the one the request
 * names (CurrentSearchView), else the first of the entity's search views the user may use (as
 * BaseServlet's default search view); the request's XML inputs stay available to the search page
 * by their tag names.
 */
public class SearchServlet extends BaseServlet {

	@Override
	protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		YFCElement root = getRequestDOM(request, false);
		String entity = getEntity(request, root);
		// Each child is stored under its tag name. If two children share a tag, the later one
		// wins.
		for (Iterator i = root.getChildren(); i.hasNext();) {
			YFCElement child = (YFCElement) i.next();
			request.setAttribute(child.getTagName(), child);
		}
		List searchViews = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId())
				.getSearchViews(request, entity);
		// No search view the user may use counts as no access. The entity goes with the error.
		if (searchViews == null || searchViews.isEmpty()) {
			YFCException ex = new YFCException("Access denied.");
			ex.setAttribute("Entity", entity);
			throw ex;
		}
		// Sorted first, so both the match and the fallback come from the sorted order.
		searchViews = sort(searchViews);
		View currentView = null;
		String currentViewID = getAttribute(request, "CurrentSearchView");
		// Skipped entirely when no view is requested. Matching does not stop at the first hit, so
		// with duplicate IDs the last one wins.
		for (Iterator i = searchViews.iterator(); i.hasNext() && !YFCCommon.isVoid(currentViewID);) {
			View v = (View) i.next();
			if (v.getID().equals(currentViewID))
				currentView = v;
		}
		// An unknown or empty CurrentSearchView falls back to the first view of the unnamed group.
		if (currentView == null)
			currentView = getFirstViewFromGroup(searchViews, "");
		// The request attributes are what search.jsp reads.
		request.setAttribute("IsSearchView", "Y");
		request.setAttribute("CurrentSearchView", currentView.getID());
		request.setAttribute("YFC_CURRENT_SEARCH_VIEW", currentView);
		// Only outside Servlet 2.2 mode does this servlet forward to the page itself.
		if (!isServlet2_2Mode())
			callJSP(request, response, "/yfc/search.jsp");
	}

	public String getServletInfo() {
		return "Search Servlet";
	}
}
