/*
 * Splits one API result into a skeleton document and a detached list of record elements, then
 * serves pages by importing the skeleton into the caller's document and attaching a slice of
 * records. The constructor moves the children out of the list container, chosen by xmlPath or
 * taken as the root, so the skeleton keeps everything except the records. Both getPage variants
 * and getNextPage come down to getPageByRecordIndex. fillPageDetails then stamps the paging
 * attributes. The shared skeleton is locked while it is imported, because one set can serve
 * several threads at once.
 */
package com.pelmevel.ycp.page.generic;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PageSetImpl implements PageSet {
	private static final YFCLogCategory cat = YFCLogCategory.instance(PageSetImpl.class);
		
	/**
	 * The output root after its records have been detached; it is only read, under its own lock,
	 * to build each page.
	 */
	private final YFCElement commonRoot;
	/**
	 * Null when no xmlPath was given; otherwise it is applied again to each imported skeleton to
	 * find the container that should receive the records.
	 */
	private final XMLPeon pageSelector;
	/**
	 * Records in document order, so a list index is the zero-based row number used for all paging
	 * arithmetic.
	 */
	private final List<YFCElement> items = new ArrayList<YFCElement>();
	private final YTimestamp generatedOn;
	private final String pageSetId;
	private final boolean isValid;

	public PageSetImpl(String pageSetId, YFCDocument apiOutput, YTimestamp generatedOn, String xmlPath) {
		YFCElement sortRoot;
		if (YFCCommon.isVoid(xmlPath)) {
			sortRoot = apiOutput.getDocumentElement();
			pageSelector = null;
		} else {
			pageSelector = new XMLPeon(xmlPath);
			// With node creation off, a path that matches nothing yields null instead of a built
			// element, which the check below relies on.
			pageSelector.setCreateNodes(false);
			sortRoot = pageSelector.getTargetElement(apiOutput.getDocumentElement());
			if (sortRoot == null)
				cat.debug("Pagination XMLPath of " + xmlPath + " did not match an element");
		}
		// An invalid set makes every page request return null.
		if (sortRoot == null)
			isValid = false;
		else {
			isValid = true;
			// Each record is detached from the container and kept here, leaving the container
			// empty inside commonRoot.
			for (YFCElement child : sortRoot.getChildren())
				items.add((YFCElement) sortRoot.removeChild(child));
		}
		commonRoot = apiOutput.getDocumentElement();
		this.generatedOn = generatedOn;
		this.pageSetId = pageSetId;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.ycp.page.generic.PageSet#getPage(com.pelmevel.shared.ycp.YFSContext, com.pelmevel.yfc.dom.YFCDocument, int, int)
	 */
	@Override
	public YFCElement getPage(YFSContext ctx, YFCDocument contextDoc, int pageNumber, int pageSize) {
		// Page numbers are 1-based; for example, page 3 with size 10 starts at row 20.
		int startPos = pageSize * (pageNumber-1);
		YFCElement ePage = getPageByRecordIndex(ctx, contextDoc, startPos, pageSize);
		// This overwrites the attributes that getPageByRecordIndex set with -1, adding page-number
		// details.
		if (ePage != null)
			fillPageDetails(ePage, pageNumber, startPos, pageSize);
		
		return ePage;
	}

	private void fillPageDetails(YFCElement ePage, int pageNumber, int startRowNum, int pageSize) {
		// A page number of -1 from getPageByRecordIndex skips all numbering attributes.
		if (pageNumber > 0) {
			ePage.setAttribute("PageNumber", pageNumber);
			// last page detection
			int endPos = pageSize*(pageNumber);
			// Example: with 25 records and size 10, page 3 gives endPos 30 >= 25, so it is the
			// last page, and TotalNumberOfPages is ceil(2.5) = 3.
			if (endPos >= items.size())
				ePage.setAttribute("IsLastPage", true);
			if (pageNumber == 1)
				ePage.setAttribute("IsFirstPage", true);
			int numPages = (int) Math.ceil(items.size() / (double)pageSize);
			// An empty record list would otherwise report zero pages.
			if (numPages == 0)
				numPages = 1; // so that total_page >(or =) current_page is always true 
			ePage.setAttribute("TotalNumberOfPages", numPages);
			if (startRowNum < 0)
				startRowNum = pageSize*(pageNumber-1);
		}
		if (startRowNum >=0)
			ePage.setAttribute("StartRowNumber", startRowNum);
		ePage.setAttribute("IsValidPage", true);
		ePage.setAttribute("GeneratedOn", generatedOn);
		ePage.setAttribute("PageSetToken", pageSetId);
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.ycp.page.generic.PageSet#getPage(com.pelmevel.shared.ycp.YFSContext, com.pelmevel.yfc.dom.YFCDocument, com.pelmevel.yfc.dom.YFCElement, int)
	 */
	@Override
	public YFCElement getPage(YFSContext ctx, YFCDocument contextDoc,
			YFCElement refData, int pageSize) {
		Map<String, String> attrs = refData.getAttributes();
		int foundPos = -1;
		for (int i=0; i<items.size(); i++) {
			// The first record carrying every attribute of the reference wins; a reference with no
			// attributes matches row 0.
			if (matches(items.get(i), attrs) ) {
				foundPos = i;
				break;
			}
		}
		if (foundPos >= 0) {
			// found it, now select the page
			int pageNumber = (int) Math.floor(foundPos / (double)pageSize)+1;
			return getPage(ctx, contextDoc, pageNumber, pageSize);
		} else
			return null;
	}

	/**
	 * @return true if every attribute in attrs has the same value on the element
	 */
	private boolean matches(YFCElement element, Map<String, String> attrs) {
		for (Map.Entry<String, String> ref : attrs.entrySet()) {
			String elemVal = element.getAttribute(ref.getKey());
			if (!YFCCommon.equals(ref.getValue(), elemVal))
				return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.ycp.page.generic.PageSet#getPageSetId()
	 */
	@Override
	public String getPageSetId() {
		return pageSetId;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.ycp.page.generic.PageSet#getNextPage(com.pelmevel.shared.ycp.YFSContext, com.pelmevel.yfc.dom.YFCDocument, com.pelmevel.yfc.dom.YFCElement, int)
	 */
	@Override
	public YFCElement getNextPage(YFSContext ctx, YFCDocument contextDoc,
			YFCElement prevPage, int pageSize) {
		// The next page starts on the row right after the matched record, not on a page boundary.
		// So a match at row 4 returns rows 5 to 5 + pageSize, with no page number.
		Map<String, String> attrs = prevPage.getAttributes();
		int foundPos = -1;
		for (int i=0; i<items.size(); i++) {
			if (matches(items.get(i), attrs) ) {
				foundPos = i;
				break;
			}
		}
		if (foundPos >= 0) {
			if (foundPos+1 < items.size())
				return getPageByRecordIndex(ctx, contextDoc, foundPos+1, pageSize);
			else
				return null;
		} else
			return null;
	}

	/**
	 * @see com.pelmevel.ycp.page.generic.PageSet#getPageByRecordIndex(com.pelmevel.shared.ycp.YFSContext, com.pelmevel.yfc.dom.YFCDocument, int, int)
	 */
	@Override
	public YFCElement getPageByRecordIndex(YFSContext ctx, YFCDocument contextDoc, int startIndex, int pageSize) {
		// A start past the end returns null, except at 0, so an empty record list still yields one
		// empty first page.
		if (startIndex >= items.size() && startIndex > 0) {
			return null; 
		}
		if (!isValid) {
			// this can happen if the XMLPath didn't match the DOM
			return null;
		}
		int endPos;
		endPos = startIndex+pageSize;
		// Clamps the slice; for example, start 20 with size 10 over 25 records stops at 25.
		if (endPos > items.size())
			endPos = items.size();
		// this method can be called from multiple threads on the same PageSet,
		// as a result we have to be very careful with the calls to the commonRoot
		// object.
		YFCElement apiRoot;
		synchronized (commonRoot) {
			// Deep import into the caller's document, so records are added to the imported tree
			// and not to the shared skeleton.
			apiRoot = contextDoc.importNode(commonRoot, true);
			YFCElement pageRoot = apiRoot; 
			if (pageSelector != null)
				pageRoot = pageSelector.getTargetElement(apiRoot); // must use cloned element in order to allow for selection to work
			if (pageRoot == null) {
				cat.debug("Selection of output failed against cloned element");
			} else {
				for (int i=startIndex; i < endPos; i++)
					pageRoot.importNode(items.get(i));
			}
		}
		// The result has the shape Page, then Output, then the imported API root.
		YFCElement ePage = contextDoc.createElement("Page");
		ePage.createChild("Output").appendChild(apiRoot);
		fillPageDetails(ePage, -1, startIndex, pageSize);
		// last page detection
		if (endPos >= items.size())
			ePage.setAttribute("IsLastPage", true);
		// Only offset 0 gets a page number here; other offsets get one only when getPage fills it
		// in afterwards.
		if (startIndex == 0) {
			ePage.setAttribute("IsFirstPage", true);
			ePage.setAttribute("PageNumber", 1L);
		} else if (startIndex >= items.size()) {
			ePage.setAttribute("IsValidPage", false);
			ePage.setAttribute("IsLastPage", false);
		}
		// can't transmit an empty output element, so remove it
		if (!ePage.getBooleanAttribute("IsValidPage"))
			ePage.removeChild(ePage.getChildElement("Output"));
		return ePage;
	}

	@Override
	public boolean isValid() {
		return isValid;
	}
	
}
