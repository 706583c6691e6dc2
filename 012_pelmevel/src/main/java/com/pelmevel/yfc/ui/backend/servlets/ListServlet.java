/*
 * Serves a console list screen: it parses the request XML, picks the list view, runs the entity's
 * list API and hands the results to a JSP through request attributes. processRequest validates
 * input and chooses views, then invokeAPIs routes either to invokeNonPaginatedAPIs or to
 * invokePaginatedAPIs, which wraps the list input in a getPage call. Paged requests share state
 * across requests through a page set token: the list input and, for NEXTPAGE, each page's last
 * record are saved under that token and read back on later page or sort requests. Large non-paged
 * lists draw from a static pool of permits shared by every instance, so they must be returned in a
 * finally block.
 */
package com.pelmevel.yfc.ui.backend.servlets;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.APICall;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.ui.backend.util.View;
import com.pelmevel.yfc.ui.backend.util.YFCPaginatedListDataManager;
import com.pelmevel.yfc.ui.backend.util.YFCUISessionCache;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xml.sax.SAXException;

/**
 * List screens
 *
 */
public class ListServlet extends BaseServlet {

	@Override
	protected void processRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		YFCElement root = null;
		try{
			// A parse failure is not rethrown: the exception is parked in the UI session cache
			// under a fresh error ID and the browser is redirected to an error page that can read
			// it back.
			root = getRequestDOM(request, false);
		}catch(YFCException ex){
			String reqAction = (String)request.getAttribute("Action");
			// The error ID joins the session's login token with the current time, for example
			// token "T1" at 1700 ms gives "T11700".
			String sErrorId = Util.getInstance().getNoUiLoginToken(request.getSession())
			+ System.currentTimeMillis();
			YFCUISessionCache.getInstance().setAttribute(request, sErrorId,ex);
			// Action "ppc" selects the mobile error page; any other value, including null, selects
			// the common one.
			if( "ppc".equals(reqAction) ){
				response.sendRedirect(request.getContextPath() + "/mobile/ppcerror.jsp?ErrorId=" + sErrorId);
			}
			else{
				response.sendRedirect(request.getContextPath() + "/common/yfcerror.jsp?ErrorId=" + sErrorId);
			}
			return;
		}
		// The entity and the list API input are both derived from the parsed root before its
		// children are exposed to the JSP.
		String entity = getEntity(request, root);
		YFCElement apiInput = getListAPIInput(request, entity, root);
		Iterator i = root.getChildren();
		while (i.hasNext()) {
			YFCElement child = (YFCElement) i.next();
			// Each child except the saved-search elements is published under its own tag name, so
			// a later child with the same tag replaces an earlier one.
			if (!reservedXMLs(child)) {
				request.setAttribute(child.getTagName(), child);
			}
		}
		if (apiInput != null) {
			request.setAttribute(apiInput.getTagName(), apiInput);
		}
		// A null list means the console application gave this request no views for the entity,
		// which is treated as access denied rather than as an empty screen.
		List listViews = UIApplication.getInstance(
				YFCContextParams.getInstance(request)
						.getConsoleApplicationId()).getListViews(request,
				entity);
		if (listViews == null) {
			YFCException ex = new YFCException("Access denied.");
			ex.setAttribute("Entity", entity);
			throw ex;
		}
		// Views are sorted before the current one is chosen, so the fallback in getCurrentView
		// takes the first view of the sorted order.
		listViews = sort(listViews);
		View currentView = getCurrentView(listViews, request);
		listViews = Util.getInstance().selectViewsInGroup(listViews,
				currentView);
		request.setAttribute("YFC_LIST_VIEWS", listViews);
		request.setAttribute("YFC_CURRENT_LIST_VIEW", currentView);
		request.setAttribute("CurrentView", currentView);
		
		try {
			// An API error is kept as a secured exception XML attribute instead of propagating, so
			// the list JSP still renders and can show the error.
			invokeAPIs(entity, request, currentView, apiInput);
		} catch (APIManager.XMLExceptionWrapper ex) {
			request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance()
					.getSecureException(request, ex));
		}
		// In servlet 2.2 mode no JSP is called here; the request attributes set above are the only
		// output.
		if (!isServlet2_2Mode())
			callJSP(request, response, "/yfc/list.jsp");
	}

	/**
	 * Reserved XML names which are skipped from UE
	 * 
	 * @param xml
	 * @return true - if the xml is reserved and needs to be avoided by UE.
	 *         false - otherwise
	 */
	private boolean reservedXMLs(YFCElement xml) {
		// Tag names are compared ignoring case, so "searchdata" is reserved as well as
		// "SearchData".
		return "SavedSearchList".equalsIgnoreCase(xml.getTagName())
				|| "SearchData".equalsIgnoreCase(xml.getTagName())
				|| "SavedSearch".equalsIgnoreCase(xml.getTagName())
				|| "CurrentSavedSearch".equalsIgnoreCase(xml.getTagName())
				|| "SearchTypes".equalsIgnoreCase(xml.getTagName());
	}

	/**
	 * Decides between paged and plain retrieval from the list API's configured pagination
	 * strategy, after merging the view's input into the request input.
	 */
	private void invokeAPIs(String entity, HttpServletRequest request,
			View currentView, YFCElement apiInput)
			throws APIManager.XMLExceptionWrapper {
		UIApplication uiApp = UIApplication.getInstance(YFCContextParams
				.getInstance(request).getConsoleApplicationId());
		APICall listAPICall = uiApp.getListAPI(entity);
		String paginationStrategy = listAPICall.getPaginationStrategy();
		apiInput = uiApp.getListAPI(entity).getMergedInput(request,
				mergeInput(request, apiInput, currentView));

		boolean paginationUsed = false;
		boolean doNotUsePagination = "Y".equals(request.getParameter("doNotUsePagination"));
		// Paging applies only when the request does not pass doNotUsePagination=Y and the strategy
		// is one of four known names in any case, for example "rownum" becomes "ROWNUM"; an
		// unknown or empty strategy falls back to a plain call.
		if (!doNotUsePagination && !YFCCommon.isVoid(paginationStrategy)
				&& (paginationStrategy.equalsIgnoreCase("GENERIC")
				|| paginationStrategy.equalsIgnoreCase("ROWNUM")
				|| paginationStrategy.equalsIgnoreCase("RESULTSET")
				|| paginationStrategy.equalsIgnoreCase("NEXTPAGE"))) {
			paginationUsed = true;
		}

		if (paginationUsed) {
			if (getCatForLog().isDebugEnabled())
				debug("invoking " + listAPICall.getName() + " API for paginated data for pagination strategy " + paginationStrategy.toUpperCase());
			invokePaginatedAPIs(entity, request, currentView, apiInput, paginationStrategy.toUpperCase());
		} else {
			invokeNonPaginatedAPIs(entity, request, currentView, apiInput);
		}
	}

	/**
	 * calls list APIs in the normal manner (without pagination strategy)
	 * 
	 * @param entity
	 * @param request
	 * @param currentView
	 * @param apiInput
	 * @throws APIManager.XMLExceptionWrapper
	 */
	private void invokeNonPaginatedAPIs(String entity, HttpServletRequest request, View currentView, YFCElement apiInput) throws APIManager.XMLExceptionWrapper {
		UIApplication uiApp = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId());
		YFCElement inputXML = apiInput;
		// The record limit comes from the request, is normalised, then de-formatted with the
		// user's locale to an int so it can be compared with the permit threshold.
		String maxRecords = getMaxRecords(request);
		maxRecords = fixMaxRecords(maxRecords);
		YFCLocale locale = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getLocale(request.getSession());
		int dValue = YFCI18NUtils.getDeFormattedInt(locale,maxRecords);
		maxRecords = YFCI18NUtils.getFormattedInt(null,dValue);
		// A non-null permit must be handed back; the finally block below does that even when the
		// API call throws.
		Object chopStick = getChopStick(YFCI18NUtils.getDeFormattedInt(locale,maxRecords));

		try {
			// Input flagged FetchAllRecords=Y keeps no record limit, so the full result is
			// requested.
			if (!(inputXML.hasAttribute("FetchAllRecords") && "Y".equalsIgnoreCase(inputXML.getAttribute("FetchAllRecords"))))
				setMaxRecords(maxRecords, inputXML);

			// Views marked to ignore the default API skip the list call but still get the display
			// flags and the additional APIs.
			if (!currentView.hasIgnoreDefaultAPI()) {
				YFCElement op = invokeAPI(request, uiApp
								.getListAPI(entity), inputXML, currentView);
				if (op != null) {
					// Output is published under the API's configured output node name, or under
					// the output's own root tag when none is configured.
					String namespace = uiApp.getListAPI(entity).getOutputNode();
					namespace = namespace == null ? op.getTagName() : namespace;
					request.setAttribute(namespace, op);
					request.setAttribute("YFC_SHOW_RETRIEVED_RECORDS", "Y");
					String retrievedCount = count(op);
					// A single hit on a view that supports search-to-detail sets up the entity key
					// so the detail screen opens directly, unless the request passes
					// OverrideSearchToDetail=Y.
					if (YFCObject.equals(retrievedCount, "1")
							&& currentView.hasSupportsSearchToDetail()	&& !YFCObject.equals(request.getParameter("OverrideSearchToDetail"),"Y")) {
						request.setAttribute("IgnoreEntityKeyName",new Object());
						request.setAttribute("CurrentEntityKey",op.getFirstChildElement().getString());
						request.setAttribute("OpenDetailForSingleRecord", "Y");
						request.setAttribute("EntityKey",new String[] {	op.getFirstChildElement().getString() });
					}
					request.setAttribute("YFC_RECORDS_X", retrievedCount);
					request.setAttribute("YFC_MAX_RECORDS", maxRecords);

					// When the API reports TotalNumberOfRecords the page shows "X of Y"; otherwise
					// the retrieved count is copied into that attribute, so for 12 rows both X and
					// Y are 12.
					String sTotalRecs = op.getAttribute("TotalNumberOfRecords");
					if (!YFCCommon.isVoid(sTotalRecs)) {
						request.setAttribute("YFC_SHOW_MAX_RECORDS", "Y");
						request.setAttribute("YFC_RECORDS_Y", op.getAttribute("TotalNumberOfRecords"));
					} else {
						request.setAttribute("YFC_SHOW_MAX_RECORDS", "N");
						request.setAttribute("YFC_RECORDS_Y", retrievedCount);
						op.setAttribute("TotalNumberOfRecords", retrievedCount);
					}
					
				} else {
					debug("Error", uiApp.getListAPI(entity)	+ " API output does not have root node!");
					request.setAttribute("LIST_OUTPUT", op);
				}
			} else {
				request.setAttribute("YFC_SHOW_RETRIEVED_RECORDS", "Y");
				request.setAttribute("YFC_SHOW_MAX_RECORDS", "N");
			}

			// When the detail screen will open for a single record, the additional APIs of the
			// list view are not needed and are skipped.
			if (!"Y" .equals((String) request.getAttribute("OpenDetailForSingleRecord")))
				callAdditionalAPIs(request, currentView);
		} finally {
			returnChopStick(chopStick);
		}
	}

	/**
	 * calls list APIs with pagination strategy in invoking getPage API
	 * 
	 * @param entity
	 * @param request
	 * @param currentView
	 * @param newApiInput
	 * @param paginationStrategy
	 */
	private void invokePaginatedAPIs(String entity, HttpServletRequest request, View currentView, YFCElement newApiInput, String paginationStrategy) {
		// Builds a getPage request around the list API input and decides, from the page set token
		// and sort parameters, whether to fetch a fresh result set or move within an existing one.
		UIApplication uiApp = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId());
		com.pelmevel.yfc.ui.backend.util.APICall listAPI = uiApp.getListAPI(entity);

		if (!currentView.hasIgnoreDefaultAPI() && listAPI != null) {
			if (getCatForLog().isDebugEnabled())
				debug("invoking getPage API for list API : " + listAPI.getName());
			// The Page input carries the strategy and a page size resolved from request, session,
			// property or the default of 30.
			YFCElement getPageAPIInput = getPaginationAPIInput(listAPI, paginationStrategy, getPageSize(request), currentView);
			request.setAttribute("paginationStrategy", paginationStrategy);
			request.setAttribute("pageSize", getPageAPIInput.getAttribute("PageSize"));

			String pageSetToken = request.getParameter("pageSetToken");
			if(newApiInput != null){
				removeEmptyNodes(newApiInput);
			}
			// As in the plain path, FetchAllRecords=Y on the input leaves the record limit off the
			// list input.
			if (!(newApiInput.hasAttribute("FetchAllRecords") && "Y".equalsIgnoreCase(newApiInput.getAttribute("FetchAllRecords")))) {
				String maxRecords = getMaxRecords(request);
				maxRecords = fixMaxRecords(maxRecords);
				setMaxRecords(maxRecords, newApiInput);
			}
			if (!YFCCommon.isVoid(pageSetToken)) {
				if (getCatForLog().isDebugEnabled())
					debug("using existing pageSetToken : " + pageSetToken);
				// Only GENERIC passes the token to getPage; the other strategies keep it in the
				// request, from where processOutput saves the list input under it.
				if (paginationStrategy.equals("GENERIC"))
					getPageAPIInput.setAttribute("PageSetToken", pageSetToken);
				else {
					request.setAttribute("pageSetToken", pageSetToken);
				}
				
				YFCElement oldAPIInput = YFCPaginatedListDataManager.getPaginatedListInput(pageSetToken, request);
				// If nothing was saved under the token, the newly built input is used in its
				// place.
				if (oldAPIInput == null)
					oldAPIInput = newApiInput;
				
					if ("Y".equals(request.getParameter("yfcPagination"))) {
						if (!YFCCommon.isVoid(request.getParameter("yfcOrderBy"))) {
							// sorting has changed, so refetch all the data
							if (getCatForLog().isDebugEnabled())
								debug("sorting has changed deleting data for pageSetToken: "
												+ pageSetToken);
							getPageAPIInput.setAttribute("Refresh", "Y");
							// Reassigning oldAPIInput to the returned element means setOrderBy
							// then edits the element placed under Page/API/Input, so the new sort
							// reaches getPage.
							oldAPIInput = addListAPIInput(getPageAPIInput, oldAPIInput);
							setOrderBy(oldAPIInput, request);
							setIntutiveSorting(getPageAPIInput, paginationStrategy, request);
						} else {
							// normal pagination
							if (getCatForLog().isDebugEnabled())
								debug("Geting normal paginated data for pageSetToken: " + pageSetToken);
							// For a page move the saved list input is reused unchanged, and the
							// current sort is read back from it for display.
							setPaginationAttributes(pageSetToken,getPageAPIInput, paginationStrategy, request);
							oldAPIInput = addListAPIInput(getPageAPIInput, oldAPIInput);
							setOrderByAttribute(oldAPIInput, request);
						}
					} else {
						if (getCatForLog().isDebugEnabled())
							debug("Firing new listAPI for pageSetToken: " + pageSetToken);
						// A token without yfcPagination=Y is a new search, so the saved input is
						// ignored and getPage is told to refresh with the new input.
						getPageAPIInput.setAttribute("Refresh", "Y");
						addListAPIInput(getPageAPIInput, newApiInput);
					}
			} else {
				if (getCatForLog().isDebugEnabled())
					debug("No pageSetToken found in request.");
				// GENERIC receives its token from the getPage output in processOutput; the other
				// strategies need one created here before the call.
				if (!paginationStrategy.equals("GENERIC")) {
					String newPageSetToken = createNewPageSetToken(request);
					if (getCatForLog().isDebugEnabled())
						debug("creating pageSetToken for non-GENERIC paginations strategy"+ newPageSetToken);
					request.setAttribute("pageSetToken", newPageSetToken);
				}
				addListAPIInput(getPageAPIInput, newApiInput);
			}
			if (getCatForLog().isDebugEnabled()) {
				debug("calling getPage API with input : " + getPageAPIInput);
			}
			YFCElement op = callPaginationAPI(getPageAPIInput, request);
			if (getCatForLog().isDebugEnabled()) {
				debug("outout of getPage API : " + op.toString());
			}
			// The list input is read back from the Page element rather than taken from the
			// variables above, so processOutput saves exactly what was sent.
			processOutput(op, getListAPIInput(getPageAPIInput), paginationStrategy, uiApp.getListAPI(entity).getOutputNode(), currentView, request);
		} else {
			request.setAttribute("YFC_SHOW_RETRIEVED_RECORDS", "Y");
			request.setAttribute("YFC_SHOW_MAX_RECORDS", "N");
		}		

		if (!"Y" .equals((String) request.getAttribute("OpenDetailForSingleRecord")))
			callAdditionalAPIs(request, currentView);
	}

	/**
	 * Processes list API output (after it has been paginated)
	 * 
	 * @param apiOutput output of getPage API
	 * @param listAPIInput input of the List API
	 * @param paginationStrategy pagination strategy used
	 * @param namespace namespace of List API output
	 * @param currentView current list view
	 * @param request servlet request
	 */
	private void processOutput(YFCElement apiOutput, YFCElement listAPIInput, String paginationStrategy, String namespace, View currentView, HttpServletRequest request) {
		// A missing PageNumber defaults to 0 and so counts as invalid, like a null output or
		// IsValidPage being false; the raw output is still published for the page.
		if (apiOutput == null || !apiOutput.getBooleanAttribute("IsValidPage") || apiOutput.getIntAttribute("PageNumber", 0) <= 0) {
			debug("Error", "getPage API output is null or the page requested is not valid");
			request.setAttribute("GETPAGE_OUTPUT", apiOutput);
			return;
		}
		
		// The list API's own result is the first element inside the Output wrapper of the getPage
		// reply.
		YFCElement op = apiOutput.getChildElement("Output", true).getFirstChildElement();
		
		if (op == null) {
			debug("Error", "getPage API output is null or the page requested is not valid");
			request.setAttribute("GETPAGE_OUTPUT", apiOutput);
			return;
		}
		
		namespace = namespace == null ? op.getTagName() : namespace;
		request.setAttribute(namespace, op);
		
		String retrievedCount = count(op);
		String totalNumberOfPages = apiOutput.getAttribute("TotalNumberOfPages");
		// Search-to-detail also requires exactly one page here, so a single row on the last of
		// several pages does not jump to detail.
		if (YFCObject.equals(retrievedCount, "1")
				&& "1".equals(totalNumberOfPages)
				&& currentView.hasSupportsSearchToDetail()
				&& !YFCObject.equals(request.getParameter("OverrideSearchToDetail"), "Y")) {
			request.setAttribute("IgnoreEntityKeyName",
					new Object());
			request.setAttribute("CurrentEntityKey", op
					.getFirstChildElement().getString());
			request.setAttribute("OpenDetailForSingleRecord", "Y");
			request.setAttribute("EntityKey", new String[] { op
					.getFirstChildElement().getString() });
			// remove the stored setToken because we won't need it
			YFCPaginatedListDataManager.removePaginatedListInput(apiOutput.getAttribute("PageSetToken"), request, getEnvironment(request));
		} else {
			request.setAttribute("totalNumberOfPages",
					totalNumberOfPages);
			request.setAttribute("pageNumber", apiOutput
					.getAttribute("PageNumber"));
			request.setAttribute("isFirstPage", apiOutput
					.getAttribute("IsFirstPage"));
			request.setAttribute("isLastPage", apiOutput
					.getAttribute("IsLastPage"));
			request.setAttribute("isValidPage", apiOutput
					.getAttribute("IsValidPage"));
			if (paginationStrategy.equals("GENERIC")) {
				request.setAttribute("pageSetToken", apiOutput.getAttribute("PageSetToken"));
			}
			// By this point the token is either the GENERIC one just copied from the output or the
			// one set on the request before the call.
			String pageSetToken = (String)request.getAttribute("pageSetToken");
			YFCPaginatedListDataManager.savePaginatedListInput(pageSetToken, listAPIInput, request);
			if (paginationStrategy.equals("NEXTPAGE")) {
				// NEXTPAGE stores each page's last record under its page number; a later request
				// for page 3 looks up the record saved for page 2.
				YFCPaginatedListDataManager.saveLastRecordFromOutput(pageSetToken, apiOutput.getIntAttribute("PageNumber", 0), op.getLastChildElement(), request);
			}
		}
	}
	
	private String createNewPageSetToken(HttpServletRequest request) {
		// The token joins the current time with the session's login token, the same scheme as the
		// error IDs above.
		return String.valueOf(System.currentTimeMillis()) + Util.getInstance().getNoUiLoginToken(request.getSession());
	}
	
	/**
	 * Reports the current UI sort back to the JSP from the first OrderBy child flagged YFCHTMLUI;
	 * with no such child no sort attributes are set.
	 */
	private void setOrderByAttribute(YFCElement apiInput, HttpServletRequest request) {
		if (apiInput == null || apiInput.getChildElement("OrderBy") == null)
			return;
		
		YFCElement orderByContainerEl = apiInput.getChildElement("OrderBy");
		if (orderByContainerEl == null ) {
			return;
		}
		String orderByAttribute = "";
		Iterator it = orderByContainerEl.getChildren();
		while (it.hasNext()) {
			YFCElement child = (YFCElement) it.next();
			if (!child.getBooleanAttribute("YFCHTMLUI")) 
				continue;
			String sortDirection = "ASC";
			if (child.getBooleanAttribute("Desc"))
				sortDirection = "DESC";
			request.setAttribute("yfcSortDirection", sortDirection);
			orderByAttribute = child.getAttribute("Name");
			request.setAttribute("yfcOrderBy", orderByAttribute);
			return;
		}
	}
	
	/**
	 * Applies the requested sort column to the list input, reusing the first child flagged
	 * YFCHTMLUI or adding one, and mirrors the result into request attributes.
	 */
	private void setOrderBy(YFCElement apiInput, HttpServletRequest request) {
		if (YFCCommon.isVoid(request.getParameter("yfcOrderBy")))
			return;
		
		String orderByAttribute = request.getParameter("yfcOrderBy");
		YFCElement orderByContainerEl = apiInput.getChildElement("OrderBy", true);
		boolean found = false;
		boolean desc = false;
		// Only the exact value "DESC" gives a descending sort; any other or missing direction is
		// ascending.
		if ("DESC".equals(request.getParameter("yfcSortDirection"))) 
			desc = true;

		Iterator it = orderByContainerEl.getChildren();
		while (it.hasNext()) {
			YFCElement child = (YFCElement) it.next();
			if (!child.getBooleanAttribute("YFCHTMLUI")) 
				continue;
			child.setAttribute("Name", orderByAttribute);
			if (desc) {
				child.setAttribute("Desc", "Y");					
			} else {
				child.removeAttribute("Desc");
			}
			found = true;
			break;
		}

		if (!found) {
			YFCNode first = orderByContainerEl.getFirstChild();
			YFCElement newChild = orderByContainerEl.createChild("ATTR");
			newChild.setAttribute("Name", orderByAttribute);
			if (desc) {
				newChild.setAttribute("Desc", "Y");					
			}
			newChild.setAttribute("YFCHTMLUI", "Y");
			// The new ATTR goes before the existing children, so the UI column comes first in the
			// order list.
			orderByContainerEl.insertBefore(newChild, first);
		}
		
		if (desc)
			request.setAttribute("yfcSortDirection", "DESC");
		else
			request.setAttribute("yfcSortDirection", "ASC");
		request.setAttribute("yfcOrderBy", orderByAttribute);
		
	}
	
	/**
	 * Adds the page's reference sort data to the getPage input when the request carries it as an
	 * XML string.
	 */
	private void setIntutiveSorting(YFCElement input, String paginationStrategy, HttpServletRequest request) {
		if (paginationStrategy.equals("NEXTPAGE") ||
				paginationStrategy.equals("ROWNUM") ) {
			// reference sort data is not sent for the NEXTPAGE and ROWNUM strategies
			return;
		}
		if (!YFCCommon.isVoid(request.getParameter("yfcReferenceData"))) {
			YFCDocument refDataDoc = null;
			try {
				// If the decoded text does not parse, refDataDoc stays null and no ReferenceData
				// element is added.
				refDataDoc = YFCDocument.parse(decode(request.getParameter("yfcReferenceData")));
			} catch (SAXException sex) {
			} catch (IOException ioe) {
			}

			if (refDataDoc != null && refDataDoc.getDocumentElement() != null) {

				YFCElement refDataEl = input.createChild("ReferenceData");
				refDataEl.importNode(refDataDoc.getDocumentElement());
				request.setAttribute("yfcReferenceData", request.getParameter("yfcReferenceData"));
				return;
			}
		}
	}
	
	/**
	 * Points the getPage input at the requested page; a missing or non-numeric pageNumber leaves
	 * the input unchanged.
	 */
	private void setPaginationAttributes(String pageSetToken, YFCElement input, String paginationStrategy, HttpServletRequest request) {
		String pageNumber = request.getParameter("pageNumber");
		if (YFCCommon.isVoid(pageNumber))
			return;
		try {
			int pageNum = Integer.parseInt(pageNumber);
			if (paginationStrategy.equals("NEXTPAGE")) {
				// NEXTPAGE does not jump by number: it carries the last record of the previous
				// page, for example page 4 imports the record saved for page 3.
				YFCElement previousPagElement = input.getChildElement("PreviousPage", true);
				YFCElement lastRecordOftheLastPage = YFCPaginatedListDataManager.getLastRecordFromOutput(pageSetToken, (pageNum-1), request);
				if (lastRecordOftheLastPage != null) {
					previousPagElement.importNode(lastRecordOftheLastPage);
					previousPagElement.setAttribute("PageNumber", Integer.toString(pageNum-1));
				}
			} else {
				input.setAttribute("PageNumber", pageNumber);
			}
		} catch (NumberFormatException nfe) {
			if (getCatForLog().isDebugEnabled())
				debug("Non Numeric value for parameter 'pageNumber' : " + pageNumber);
		}
	}
	
	private YFCElement callPaginationAPI(YFCElement input,
			HttpServletRequest request) {
		// getPage is called like any other API, with a fixed template that returns the paging
		// attributes and the Output wrapper.
		com.pelmevel.yfc.ui.backend.util.APICall getPageAPI = new com.pelmevel.yfc.ui.backend.util.APICall(
				"getPage", input, null, "", "", false, false);
		return invokeAPI(request, getPageAPI.getApiElement(), input,
				createGetPageAPITemplate(), false, false, false);
	}
	
	/**
	 * Builds the Page element that getPage expects: strategy, page size, the API to run with an
	 * empty Input and the view's template.
	 */
	private YFCElement getPaginationAPIInput(APICall listAPI, String paginationStrategy, String pageSize, View currentView) {
		YFCElement rootNode = YFCDocument.createDocument("Page").getDocumentElement();
		rootNode.setAttribute("PaginationStrategy", paginationStrategy);
		rootNode.setAttribute("PageSize", pageSize);
		YFCElement apiEl = rootNode.createChild("API");
		YFCElement apiElement = listAPI.getApiElement();
		if (apiElement != null) {
			// A configured flow name takes the place of the API name and is marked with IsFlow=Y.
			if (!YFCCommon.isVoid(apiElement.getAttribute("FlowName"))) {
				apiEl.setAttribute("Name", apiElement.getAttribute("FlowName"));
				apiEl.setAttribute("IsFlow", "Y");
			} else {
				apiEl.setAttribute("Name", listAPI.getName());
			}
		}
		apiEl.createChild("Input");
		YFCElement templateEl = apiEl.createChild("Template");
		if (!YFCCommon.isVoid(currentView.getTemplate())) {
			templateEl.importNode(currentView.getTemplate());
		}
		
		// The empty PreviousPage element is later filled by setPaginationAttributes for page
		// moves.
		if (paginationStrategy.equals("NEXTPAGE"))
			rootNode.createChild("PreviousPage");
		
		return rootNode;
	}
	
	// <Page PageNumber="" PageSetToken="" TotalNumberOfPages="" GeneratedOn="" IsFirstPage="" IsLastPage="" IsValidPage="" >
	//     <Output>
	//     </Output> 
	// </Page>
	private YFCElement createGetPageAPITemplate() {		
		// Every attribute is left empty so getPage fills in the paging data the JSP later reads.
		String xmlTemplate = "<Page PageNumber=\"\" PageSetToken=\"\" " +
		"TotalNumberOfPages=\"\" GeneratedOn=\"\" IsFirstPage=\"\" IsLastPage=\"\" IsValidPage=\"\" ><Output></Output></Page>";
		YFCDocument doc = YFCDocument.getDocumentFor(xmlTemplate);
		if (doc == null)
			return null;
		YFCElement rootNode = doc.getDocumentElement();
		rootNode.getChildElement("Output");
		if (getCatForLog().isDebugEnabled())
			debug("template for getPage API is " + rootNode);
		return rootNode;
	}
	
	/**
	 * Copies the list input into Page/API/Input, creating those elements if absent, and returns
	 * the copied element.
	 */
	private YFCElement addListAPIInput (YFCElement parent, YFCElement input) {
		YFCElement inputEl = parent.getChildElement("API", true).getChildElement("Input", true);
		return inputEl.importNode(input);
	}
	
	private YFCElement getListAPIInput(YFCElement getPageAPIInput) {
				// Reads back the list input copied into the Page element by addListAPIInput.
				return getPageAPIInput.getChildElement("API", true).getChildElement("Input", true).getFirstChildElement();
	}

	private String getPageSize(HttpServletRequest request) {

		// A positive overridePageSize is remembered in the session, so later requests keep it
		// without passing it again.
		String pageSize = request.getParameter("overridePageSize");
		try {
			if (!YFCCommon.isVoid(pageSize)) {
				// Zero, negative and non-numeric values fall through to the next source, for
				// example "0" or "abc" move on to the session value.
				if (Integer.parseInt(pageSize) > 0) {
					request.getSession().setAttribute("yfcListPageSize", pageSize);
					return pageSize;
				}
			}
		} catch (NumberFormatException nfe) {
			if (getCatForLog().isDebugEnabled())
				debug("Non Numeric value for parameter 'overridePageSize' : " + pageSize);
		}

		pageSize = (String) request.getSession().getAttribute("yfcListPageSize");
		try {
			if (!YFCCommon.isVoid(pageSize)) {
				if (Integer.parseInt(pageSize) > 0) {					
					return pageSize;
				}
			}
		} catch (NumberFormatException nfe) {
			if (getCatForLog().isDebugEnabled())
				debug("Non Numeric value for attribute 'yfcListPageSize' : " + pageSize);
		}

		pageSize = APIManager.getInstance().getProperty("yfc.ui.ListPageSize");
		try {
			if (!YFCCommon.isVoid(pageSize)) {
				if (Integer.parseInt(pageSize) > 0) {
					return pageSize;
				}
			}
		} catch (NumberFormatException nfe) {
			if (getCatForLog().isDebugEnabled()) 
				debug("Non Numeric value for property 'yfc.ui.ListPageSize' : " + pageSize);
		}
		if (getCatForLog().isDebugEnabled()) 
			debug("Defaulting pageSize to : 30");
		// Used only when the request, the session and the yfc.ui.ListPageSize property give no
		// positive number.
		return "30";
	}

	
	
	/**
	 * Gets Current list view object or the first view object if current view is
	 * null.
	 * 
	 * @return the current view object
	 */
	private View getCurrentView(List views, HttpServletRequest request) {
		// An exact ID match with CurrentListView wins; otherwise the first view of the chosen
		// group is used.
		String currentView = getAttribute(request, "CurrentListView");
		debug("currentView is " + currentView);
		if (!YFCCommon.isVoid(currentView)) {
			Iterator i = views.iterator();
			while (i.hasNext()) {
				View v = (View) i.next();
				if (v.getID().equals(currentView)) {
					return v;
				}
			}
		}
		if (views.size() > 0) {
			// The group ID is taken from the first non-void of two request parameters and then the
			// yfcTargetListViewGroupId attribute.
			String sViewGroupId = request.getParameter("yfcListViewGroupId");
			if( YFCCommon.isVoid(sViewGroupId)) {
				sViewGroupId = request.getParameter("yfcViewGroupId");
			}
			if( YFCCommon.isVoid(sViewGroupId)) {
				sViewGroupId = getAttribute(request, "yfcTargetListViewGroupId");
			}
			return getFirstViewFromGroup(views, sViewGroupId);
		} else {
			// An empty view list means the user has no list views for the entity, so it is
			// reported as access denied.
			YFCException ex = new YFCException("Access denied.");
			ex.setAttribute("Current List View", currentView);
			throw ex;
		}
	}

	/**
	 * Returns a short description of the servlet.
	 * 
	 * @return a String containing servlet description
	 */
	public String getServletInfo() {
		return "Short description";
	}

	// Shared by the instances ConsoleServlet makes for each request, so the permits limit the
	// concurrent large lists of the whole server.
	static volatile boolean initializedChopSticks = false;
	/**
	 * The record limit above which a list must hold a permit; -1 means no list ever needs one.
	 */
	static int chopStickRecordCount = -1;
	/**
	 * Each element of this list is one free permit, and its monitor is also the lock and wait
	 * queue for the pool.
	 */
	static List chopSticks = new ArrayList();

	/**
	 * Reads the threshold and permit count once per server, under the pool's lock; the flag is
	 * checked again inside so two first requests cannot both add permits.
	 */
	private void initChopSticks() {
		synchronized (chopSticks) {
		if (initializedChopSticks)
			return;
		String tStr = APIManager.getInstance().getProperty(
				"yfs.ui.list.concurrentThreshold");
		// A missing property becomes -1, which turns the limit off; a non-numeric value throws
		// NumberFormatException out of this call.
		if (YFCCommon.isVoid(tStr))
			tStr = "-1";
		chopStickRecordCount = Integer.parseInt(tStr);
		tStr = APIManager.getInstance().getProperty("yfs.ui.list.concurrentCount");
		if (YFCCommon.isVoid(tStr))
			tStr = "-1";
		int chopStickCount = Integer.parseInt(tStr);
		for (int i = 0; i < chopStickCount; i++)
			chopSticks.add(new Object());
		// Without a count of permits a large list is not held back (it would wait for ever).
		if (chopStickCount <= 0)
			chopStickRecordCount = -1;
		initializedChopSticks = true;
		}
	}

	/**
	 * Returns null when limits are off or the list is small enough, otherwise blocks until a
	 * permit is free and takes it.
	 */
	private Object getChopStick(int maxRecords) {
		if (!initializedChopSticks) {
			initChopSticks();
		}
		if (chopStickRecordCount == -1)
			return null;
		// With a threshold of 500 and two permits, two 1000-record lists proceed and a third waits
		// until one of them returns its permit.
		if (maxRecords > chopStickRecordCount) {
			synchronized (chopSticks) {
				while (chopSticks.size() == 0) {
					try {
						// An interrupted wait is rethrown as a YFCException, so the caller gets no
						// permit and has none to return.
						chopSticks.wait();
					} catch (Exception ex) {
						throw new YFCException(ex);
					}
				}
				return chopSticks.remove(0);
			}
		} else
			return null;
	}

	/**
	 * Null means no permit was taken, so there is nothing to give back.
	 */
	private void returnChopStick(Object chopStick) {
		if (chopStick != null) {
			synchronized (chopSticks) {
				try {
					chopSticks.add(chopStick);
					// notify wakes a single waiter, which matches one permit being added to the
					// pool.
					chopSticks.notify();
				} catch (Exception ex) {
					throw new YFCException(ex);
				}
			}
		}
	}

	/**
	 * Prunes depth-first: children are cleaned before their parent is tested, so an element whose
	 * only children were empty is removed as well.
	 */
	private void removeEmptyNodes(YFCElement element) {
		Iterator i = element.getChildren();
		while (i.hasNext()) {
			YFCElement child = (YFCElement) i.next();
			removeEmptyNodes(child);
			if (isEmpty(child))
				element.removeChild(child);
		}
	}

	/**
	 * checks whether an XML element has no non-void attributes and no children
	 */
	private boolean isEmpty(YFCElement element) {
		// Attributes whose values are void are treated as absent, so an element carrying only
		// empty attributes counts as empty.
		Map attributes = element.getAttributes();
		Iterator i = attributes.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			if(!YFCCommon.isVoid(e.getValue())) return false;
		}
		Iterator children = element.getChildren();
		if (children == null || !children.hasNext()) return true;
		return false;
	}
}
