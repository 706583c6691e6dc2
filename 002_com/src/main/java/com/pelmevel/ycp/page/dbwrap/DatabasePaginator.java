/*
 * Wraps a single API call into one page. paginate adds a Paginate child, built from the page
 * request, to the API input held by the base class, then invokes the API. It moves the API's
 * PageData attributes onto a new Page root and places the remaining API output under an Output
 * child. When the output reports TotalNumberOfRecords and no page count came back, it derives
 * TotalNumberOfPages and IsLastPage before the template is applied.
 */
package com.pelmevel.ycp.page.dbwrap;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.page.AbstractPaginator;
import com.pelmevel.ycp.page.PageConfig;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.util.Iterator;

public class DatabasePaginator extends AbstractPaginator {

	@Override
	public YFCDocument paginate(YFSContext ctx, YFCElement pageInput, YFCElement template) {
		// The API input must already be set, because the Paginate element is added to it.
		if (getApiInput() == null)
			throw new YFCException("PLT3003");

		// Add attributes and children of pageInput to the API input
		YFCElement ePaginate = getApiInput().getDocumentElement().createChild("Paginate");
		ePaginate.setAttributes(pageInput.getAttributes());

		Iterator<YFCElement> i = pageInput.getChildren();
		while (i.hasNext()) {
			YFCElement child = i.next();
			// The API child describes the call itself, so it is left out of the Paginate request.
			if (!"API".equals(child.getTagName()))
				ePaginate.importNode(child);
		}

		YFCDocument outDoc = invokeApi(ctx);
		YFCElement apiOutput = outDoc.getDocumentElement();
		// The API root is detached so the document can take a new Page root; the detached element
		// is later reattached under Output.
		outDoc.removeChild(apiOutput);

		YFCElement ePage = outDoc.createElement("Page");
		YFCElement ePageData = apiOutput.getChildElement("PageData");
		if (ePageData != null) {
			// Copy all the attributes
			ePage.setAttributes(ePageData.getAttributes());
			apiOutput.removeChild(ePageData);
		}
		// A missing IsValidPage counts as valid, so Output is dropped only when the API explicitly
		// reports an invalid page.
		if (ePage.getBooleanAttribute("IsValidPage", true)) {
			ePage.createChild("Output").appendChild(apiOutput);
		}

		outDoc.appendChild(ePage);

		// Compute total number of pages
		if (apiOutput.hasAttribute("TotalNumberOfRecords")) {
			int totalRecords = apiOutput.getIntAttribute("TotalNumberOfRecords");
			// First check if an attribute exists for total number of pages
			int totalPages = ePage.getIntAttribute("TotalNumberOfPages", -1);
			int pageSize = ePage.getIntAttribute("PageSize", -1);
			if (pageSize <= 0) {
				pageSize = ePaginate.getIntAttribute("PageSize",
						com.pelmevel.ycp.page.PageConfig.getDefaultPageSize());
			}

			// Ceiling division: 25 records at page size 10 gives (24/10)+1 = 3 pages, and zero
			// records still yields one page.
			if (totalPages == -1 && pageSize > 0 && totalRecords >= 0) {
				if (totalRecords == 0)
					totalPages = 1;
				else
					totalPages = ((totalRecords - 1) / pageSize) + 1;
				ePage.setAttribute("TotalNumberOfPages", totalPages);
				// Also compute is last page.
				int pageNum = ePage.getIntAttribute("PageNumber", -1);
				if (pageNum == totalPages)
					ePage.setAttribute("IsLastPage", "Y");
			}
		}
		applyTemplate(outDoc, template);
		return outDoc;
	}

	@Override
	public String removePageCache(YFSContext ctx, String pageSetToken) {
		// Nothing is cached by this paginator, so nothing is removed and a fixed string is
		// returned.
		return "N/A";
	}

}
