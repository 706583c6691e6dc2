package com.pelmevel.ycp.page.generic;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * A cached API output whose list elements can be read back one page at a time.
 */
interface PageSet {
	/**
	 * startPos is a zero-based record index, not a page number.
	 */
	public YFCElement getPageByRecordIndex(YFSContext ctx, YFCDocument contextDoc, int startPos, int pageSize);
	/**
	 * @param contextDoc needed to create output elements within this document
	 */
	public YFCElement getPage(YFSContext ctx, YFCDocument contextDoc, int pageNumber, int pageSize);
	/**
	 * @param refElement is the entire YFSPageInfo.{UI}Output element (with attributes
	 * filtered appropriately, i.e. no unnecessary attributes).
	 * @return the page containing the element, or null if not found
	 */
	public YFCElement getPage(YFSContext ctx, YFCDocument contextDoc, YFCElement refElement, int pageSize);
	public String getPageSetId();
	/**
	 * @return the next page after the specified page, or null if the
	 * specified refData cannot be found.  It does not matter whether
	 * the prevPage is the next page (it can be any page), it is used
	 * only to work out where in the item list to work from
	 */
	public YFCElement getNextPage(YFSContext ctx, YFCDocument contextDoc, YFCElement prevPage, int pageSize);
	/**
	 * False when the xmlPath given at creation matched no element. Every page request then returns
	 * null.
	 */
	public boolean isValid();
}
