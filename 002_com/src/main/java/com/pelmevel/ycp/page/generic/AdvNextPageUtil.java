/*
 * Builds the next page of a multi-colony result. Each colony gets a copy of the page request,
 * forced to the NEXTPAGE strategy, as a getPage call run in parallel. Valid outputs are merged and
 * sorted by the API's OrderBy with the page size. They are then wrapped in a Page element whose
 * first/last flags and page number come from the colony replies. When no colony returns output,
 * the page is marked invalid.
 */
package com.pelmevel.ycp.page.generic;

import com.ibm.sterling.afc.colony.util.ShardUtil;
import com.pelmevel.interop.services.api.APIColonyUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.page.ApiDelegateUtil;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class AdvNextPageUtil {

	static YFCDocument getNextPage(YFSContext ctx, YFCElement getPageInput, ApiDelegateUtil apiUtil,
			YFCElement prevPage, int pageSize) {
		Collection<String> colonies = apiUtil.getColoniesForAPI(ctx);
		// Query each colony directly for its next page
		YFCDocument newDoc = YFCDocument.createDocument();
		// The caller's page input is copied, so forcing the strategy does not change it.
		newDoc.appendChild(newDoc.importNode(getPageInput, true));
		newDoc.getDocumentElement().setAttribute("PaginationStrategy", "NEXTPAGE");
		newDoc.getDocumentElement().setAttribute("ForcePaginationStrategy", "true");
		ShardUtil.BasicCall<Document> task = APIColonyUtil.createApiTask(ctx, "getPage", newDoc.getDocument(),
				AdvPageUtil.newPageTemplate(), true);
		// The same getPage task runs against every colony of the API, and getResult gives the
		// replies as a list walked below.
		List<Document> docList = ShardUtil.parallelExec(ctx, apiUtil.getApiName(), ShardUtil.Cardinality.ZERO_TO_MANY,
				colonies, task).getResult();

		List<Element> apiOutputList = new ArrayList<>(docList.size());
		boolean isFirstPage = true;
		int pageNumber = -1;
		YFCElement firstOutput = null;
		for (Document outDoc : docList) {
			YFCElement ePage = YFCDocument.getDocumentFor(outDoc).getDocumentElement();

			if (ePage.getBooleanAttribute("IsValidPage")) {
				YFCElement eOutData = ePage.getChildElement("Output").getFirstChildElement();
				if (eOutData != null) {
					apiOutputList.add((Element) eOutData.getDOMNode());
					// The first page with output; a result from a single colony keeps its attributes.
					if (firstOutput == null) {
						firstOutput = ePage;
					}
				}
			}
			// IsFirstPage stays true only when every reply says so; the page number kept is the
			// highest reported, so replies 2, 3 and -1 give 3.
			isFirstPage &= ePage.getBooleanAttribute("IsFirstPage");
			int thisNum = ePage.getIntAttribute("PageNumber", -1);
			if (thisNum > pageNumber) {
				pageNumber = thisNum;
			}
		}

		// Merge all the output list and finalize the entire thing.

		YFCDocument youtDoc;
		if (apiOutputList.size() > 0) {
			// The merge gets no size limit; pageSize is handed only to the sort step.
			Document mergedDoc = APIColonyUtil.mergeElements(ctx, apiUtil.getApiName(), apiOutputList,
					Integer.MAX_VALUE);

			YFCElement orderBy = apiUtil.getApiInput().getDocumentElement().getChildElement("OrderBy");
			youtDoc = YFCDocument.getDocumentFor(mergedDoc);
			int recordCount = APIColonyUtil.sortDocumentWithOrderBy(apiUtil.getApiName(), youtDoc, orderBy, pageSize);
			// When the sort reports zero, records are counted instead as the merged root's child
			// elements.
			if (recordCount == 0) {
				// Count number of records. This is a little questionable since
				// we don't know if this thing is paginated or not
				YFCElement child = youtDoc.getDocumentElement().getFirstChildElement();
				for (; child != null; child = child.getNextSiblingElement()) {
					recordCount++;

				}
			}

			YFCElement ret = youtDoc.createElement("Page");
			// A single reply with output is passed through with its own Page attributes; otherwise
			// the flags are computed from all replies.
			if (apiOutputList.size() == 1 && firstOutput != null) {
				// This is just one page, so we should get whatever it gives
				// back.
				ret.setAttributes(firstOutput.getAttributes());

			} else {
				ret.setAttribute("IsValidPage", true);
				// Fewer records than a full page means no rows remain, so 7 records at page size
				// 10 marks the last page.
				ret.setAttribute("IsLastPage", recordCount < (pageSize));
				ret.setAttribute("IsFirstPage", isFirstPage);
				if (isFirstPage) {
					ret.setAttribute("PageNumber", 1l);
				} else {
					ret.setAttribute("PageNumber", pageNumber);
				}
			}

			// The merged root is moved under Output so that Page can become the document root.
			YFCNode apiRoot = youtDoc.removeChild(youtDoc.getDocumentElement());
			ret.createChild("Output").appendChild(apiRoot);
			youtDoc.appendChild(ret);
		} else {
			youtDoc = YFCDocument.createDocument("Page");
			youtDoc.getDocumentElement().setAttribute("IsValidPage", false);
		}

		return youtDoc;
	}

}
