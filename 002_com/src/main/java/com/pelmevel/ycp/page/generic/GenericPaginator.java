/*
 * Answers a paging request by finding or building the page set, then choosing one page from it. A
 * request with a PageSetToken gets its set from the IPageCache; Refresh instead drops the cached
 * set, so the API is run again. Without a set, the configured API is invoked and its output is
 * handed to the cache to build one. A page is chosen by reference data first, then by previous
 * page, then by start row, then by page number (1 when none is given). If no page is found, an
 * invalid-page document is returned, and the template is applied to whichever document results.
 */
package com.pelmevel.ycp.page.generic;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.page.AbstractPaginator;
import com.pelmevel.ycp.page.PageConfig;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

/**
 * Responsible for generating PageOutput. Essentially a wrapper to API calls,
 * that delegates load and browse calls to PageSet.
 *
 */
public class GenericPaginator extends AbstractPaginator {
    /**
     * The cache that loads, builds and deletes page sets for this paginator.
     */
    private final IPageCache pageCache;

    public GenericPaginator(IPageCache cache) {
        this.pageCache = cache;
    }

    @Override
    public YFCDocument paginate(YFSContext ctx, YFCElement pageInput, YFCElement template) {
        //load existing pageset, or create new one
        String pageSetToken = pageInput.getAttribute("PageSetToken");
        String xmlPath = pageInput.getAttribute("XMLPath");

        PageSet pageSet = null;
        if (!YFCCommon.isVoid(pageSetToken)) {
            // After a refresh, pageSet stays null, so the API is invoked again below.
            if (pageInput.getBooleanAttribute("Refresh")) {
                pageCache.deleteCache(ctx, pageSetToken);
            } else {
                pageSet = pageCache.getPageSet(ctx, pageSetToken);
            }
        }

        if (pageSet == null) {
            // With neither a cached set nor an API to call, the answer is an invalid page.
            if (getApiName() == null) {
                //no api name or pageset to load the actual data!
                return getInvalidPage(pageSetToken); //XXX cache empty pageset
            }

            //invoke request
            YFCDocument apiOutput = this.invokeApi(ctx);

            //process output of request
            pageSet = pageCache.handleOutput(ctx, pageSetToken, apiOutput, xmlPath);
        }

        // If PageSize is absent, the configured default page size is used.
        int pageSize = pageInput.getIntAttribute("PageSize",
                                                 PageConfig.getDefaultPageSize());

        YFCDocument retDoc = YFCDocument.createDocument();
        YFCElement page = null;
        // -1 marks an attribute that was not given.
        int pageNumber = pageInput.getIntAttribute("PageNumber", -1);
        int startRowNum = pageInput.getIntAttribute("StartRowNumber", -1);

        YFCElement eRefData = pageInput.getChildElement("ReferenceData");
        YFCElement ePrevPage = pageInput.getChildElement("PreviousPage");

        //check current page for direction
        boolean tryFirstPage = true;

        if (eRefData != null) {
            // Only the first child element is used as the reference row, and trying it turns off
            // the default first page.
            eRefData = eRefData.getFirstChildElement();
            if (eRefData != null) {
                tryFirstPage = false;
                page = pageSet.getPage(ctx, retDoc, eRefData, pageSize);
            }
        }

        if (page == null && ePrevPage != null) {
            YFCElement apiInput = ePrevPage.getFirstChildElement();
            if (apiInput != null) {
                tryFirstPage = false;
                // Pages forward from the previous page's input; when that page's number was sent,
                // the new page is numbered one higher.
                page = pageSet.getNextPage(ctx, retDoc, apiInput, pageSize);
                if (page != null && ePrevPage.hasAttribute("PageNumber")) {
                    int prevPageNum = ePrevPage.getIntAttribute("PageNumber");
                    page.setAttribute("PageNumber", prevPageNum+1);
                }
            }
        }

        //get page by row or page number
        if (page == null && startRowNum >= 0) {
            // A start row of 0 or more takes priority over PageNumber.
            tryFirstPage = false;
            page = pageSet.getPageByRecordIndex(ctx, retDoc, startRowNum, pageSize);

        } else {
        
            //get first page if none specified
            if (page == null && tryFirstPage && pageNumber == -1) {
                //if no specified, try to go to first page
                pageNumber = 1;
            }
    
            //don't handle less than one - they are invalid pages
            if (page == null && pageNumber > 0) {
                // Page numbers below 1 are never looked up, so they end as an invalid page. The
                // default of 1 applies only when no reference data or previous page was tried.
                page = pageSet.getPage(ctx, retDoc, pageNumber, pageSize);
            }
        }
        
        // The invalid page keeps the token, so the caller can still refresh or remove the set.
        if (page == null) {
            retDoc = getInvalidPage(pageSetToken);
        } else {
            retDoc.appendChild(page);
        }

        applyTemplate(retDoc, template);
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
    public String removePageCache(YFSContext ctx, String pageSetToken) {
        // Reports DELETED when the cache removed the set, and NOTFOUND otherwise.
        if (pageCache.deleteCache(ctx, pageSetToken))
            return "DELETED";
        return "NOTFOUND";
    }
}
