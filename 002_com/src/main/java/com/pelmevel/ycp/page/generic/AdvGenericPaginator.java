/*
 * Paginates an API whose data spans several colonies, and hands the request to a wrapped paginator
 * when only one colony serves the API. configure must run before paginate, because it stores the
 * page input and configures the ApiDelegateUtil that the colony lookup, the next-page fetch and
 * the page set all read. paginate first tries a next-page fetch tied to a previous page. It then
 * falls back to a page set, keyed by PageSetToken, that loads rows by index. If neither produces a
 * page, it returns an invalid Page carrying the token.
 */
package com.pelmevel.ycp.page.generic;

import com.pelmevel.shared.dbclasses.PLT_Paged_DataDBHome;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.page.AbstractPaginator;
import com.pelmevel.ycp.page.ApiDelegateUtil;
import com.pelmevel.ycp.page.PageConfig;
import com.pelmevel.ycp.page.Paginator;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Collection;

public class AdvGenericPaginator implements Paginator {
	private static final YFCLogCategory cat = YFCLogCategory.instance(AdvGenericPaginator.class);

	/**
	 * Holds the API name, input and template; set by configure, or by AdvPageSetImpl.fill for a
	 * reloaded page set.
	 */
	private final ApiDelegateUtil apiUtil = new ApiDelegateUtil();
	private final Paginator origPaginator;
	/**
	 * Kept so the wrapped paginator can be configured with the same input when it takes over.
	 */
	private YFCElement originalConfig;

	public AdvGenericPaginator(Paginator orig) {
		origPaginator = orig;
	}
	
	@Override
	public void configure(YFSContext ctx, YFCElement ePageInput) {	
		originalConfig = ePageInput;
		YFCElement eAPI = ePageInput.getChildElement("API");
		apiUtil.configure(eAPI);
	}

	@Override
	public YFCDocument paginate(YFSContext ctx, YFCElement pageInput, YFCElement template) {
		String pageSetToken = pageInput.getAttribute("PageSetToken");
		boolean isNew = false;
		// A missing token or Refresh starts a fresh result set, and only then is the single-colony
		// shortcut considered.
		if (YFCCommon.isVoid(pageSetToken) || pageInput.getBooleanAttribute("Refresh")) {
			isNew = true;
		}

		if (isNew && origPaginator != null && YFCConfigurator
				.getInstance().getBooleanProperty("yfs.page.shard.dynamic", true)) {
			// We switch over to original paginator if this is not really
			// Sharded.
			Collection<String> colonySet = apiUtil.getColoniesForAPI(ctx);
			// With one colony there is nothing to merge, so the wrapped paginator is configured
			// with the original input and answers the whole request.
			if (colonySet.size() == 1) {
				origPaginator.configure(ctx, originalConfig);
				return origPaginator.paginate(ctx, pageInput, template);
			}
		}

		// Invoke parallel version
		int pageSize = pageInput.getIntAttribute("PageSize", com.pelmevel.ycp.page.PageConfig.getDefaultPageSize());
		YFCDocument page = null;
		int pageNumber = pageInput.getIntAttribute("PageNumber", -1);
		int startRowNum = pageInput.getIntAttribute("StartRowNumber", -1);
		YFCElement eRefData = pageInput.getChildElement("ReferenceData");
		YFCElement ePrevPage = pageInput.getChildElement("PreviousPage");

		String reqStrategy = pageInput.getAttribute("PaginationStrategy", null);
		// ROWNUM disables the next-page path and NEXTPAGE disables the row-index path; any other
		// strategy, or none, allows both.
		boolean allowNextPage = !("ROWNUM".equals(reqStrategy));
		boolean allowRowNum = !("NEXTPAGE".equals(reqStrategy));
		boolean tryFirstPage = true;
		// ReferenceData is only inspected and logged; it has no effect on the page returned.
		if (eRefData != null) {
			eRefData = eRefData.getFirstChildElement();
			if (eRefData != null) {
				cat.debug("Requested multi-sharded page with ReferenceData, but that is not supported.");
			}
		}

		if (page == null) {
			if (allowNextPage && (ePrevPage != null || "NEXTPAGE".equals(reqStrategy))) {
				YFCElement apiInput = (ePrevPage == null) ? null : ePrevPage.getFirstChildElement();
				if ((apiInput != null) || "NEXTPAGE".equals(reqStrategy)) {
					// If we already have previous page, or we explicitly asked
					// for next page, we will never get page 1 right now.
					tryFirstPage = false;
					if (YFCConfigurator.getInstance().getBooleanProperty("yfs.page.shard.usePreviousPage", true)) {
						page = AdvNextPageUtil.getNextPage(ctx, pageInput, apiUtil, apiInput, pageSize);
						// The merged page is numbered one past the previous page, so a previous
						// page 3 yields 4, replacing any number the merge computed.
						if (page != null && ePrevPage != null && ePrevPage.hasAttribute("PageNumber")) {
							// Copy over page number from previous page and
							// increment it
							int prevPageNum = ePrevPage.getIntAttribute("PageNumber");
							page.getDocumentElement().setAttribute("PageNumber", prevPageNum + 1);
						}
					} else {
						cat.verbose("Pagination is not supported via previous page");
					}
				}
			}
		}

		if (allowRowNum && page == null) {
			// We need to load page set
			if (YFCCommon.isVoid(pageSetToken)) {
				// A first request draws a new token; with Refresh, the rows cached under the old
				// token are deleted before the set is reloaded.
				pageSetToken = PLT_Paged_DataDBHome.getInstance().getUniqueKey(ctx);
			} else {
				if (pageInput.getBooleanAttribute("Refresh")) {
					deletePageCache(ctx, pageSetToken);
				}
			}
			AdvPageSetImpl pageSet = AdvPageSetImpl.load(ctx, pageSetToken, isNew);
			Collection<String> colonyIds;
			if (isNew) {
				// A new page set has no stored colonies yet
				colonyIds = apiUtil.getColoniesForAPI(ctx);
			} else {
				// An existing page set reuses the colonies it was built from, and looks them up
				// live only when none were stored; fill restores API settings from the stored
				// state if this instance lacks them.
				colonyIds = pageSet.getColonyIds();
				if (colonyIds.isEmpty()) {
					colonyIds = apiUtil.getColoniesForAPI(ctx);
				}
				pageSet.fill(apiUtil);
			}

			if (page == null) {
				if (startRowNum >= 0) {
					// Case of rowNum
					tryFirstPage = false;
					// Passing -1 as the page number means the page set assigns a number only when
					// the start row is 0.
					page = pageSet.getPageByRecordIndex(ctx, colonyIds, apiUtil, startRowNum, -1, pageSize,
							reqStrategy);
				} else {
					if (page == null && tryFirstPage && pageNumber == -1) {
						// A page was not explicitly requested, so we start at
						// first page
						pageNumber = 1;
					}

					// Page N starts at row pageSize*(N-1), so page 3 at size 20 starts at row 40.
					// If next-page mode was chosen and no page number was given, nothing loads
					// here and an invalid page results.
					if (page == null && pageNumber > 0) {
						int startPos = pageSize * (pageNumber - 1);
						page = pageSet.getPageByRecordIndex(ctx, colonyIds, apiUtil, startPos, pageNumber, pageSize,
								reqStrategy);
						page.getDocumentElement().setAttribute("PageNumber", pageNumber);
					}
				}
			}
		}

		YFCDocument retDoc;
		if (page == null) {
			retDoc = getInvalidPage(pageSetToken);
		} else {
			// Set PageSetToken and PageSize
			page.getDocumentElement().setAttribute("PageSetToken", pageSetToken);
			page.getDocumentElement().setAttribute("PageSize", pageSize);

			retDoc = page;
		}
		AbstractPaginator.applyTemplate(retDoc, template);
		return retDoc;
	}

	private YFCDocument getInvalidPage(String pageSetToken) {
		YFCDocument retDoc = YFCDocument.createDocument("Page");
		YFCElement root = retDoc.getDocumentElement();
		root.setAttribute("PageSetToken", pageSetToken);
		root.setAttribute("IsValidPage", false);
		return retDoc;
	}

	@Override
	public YFCDocument deletePageCache(YFSContext ctx, String pageSetToken) {
		YFCDocument retDoc = YFCDocument.createDocument("Page");
		// Result reports whether cached rows for the token were found and deleted.
		if (AdvPageUtil.deleteCache(ctx, pageSetToken)) {
			retDoc.getDocumentElement().setAttribute("Result", "DELETED");
		} else {
			retDoc.getDocumentElement().setAttribute("Result", "NOTFOUND");
		}
		return retDoc;
	}

}
