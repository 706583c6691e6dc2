package com.pelmevel.ycp.page.generic;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;

/**
 * Controls how page data is cached
 *
 *
 */
public interface IPageCache {
	/**
	 * @param pageSetId may be null if this is a new page list, or if the client
	 * did not specify an empty string
	 * @param apiOutput the complete output
	 * @param xmlPath the API output is enclosed in a root element, which we
	 * will ignore. If this string is not null then this string is used to 
	 * identify an element within the apiOutput inside which the sortable list
	 * elements lie.  For example if getItemPos usually returns
	 * <pre><code>
	 *   <UIPosItemList TotalNumberOfRecords=""...><UIPosItem/>...</UIPosItemList>
	 * </code></pre>
	 * Then specific xmlPath might be UIPosItemList
	 * @return the set of sortable pages that was created and cached.
	 */
	public PageSet handleOutput(YFSContext ctx, String pageSetId, YFCDocument apiOutput, String xmlPath);
	/**
	 * @return true if an object was deleted (i.e. something had 
	 * previously been stored with that key)
	 */
	public boolean deleteCache( YFSContext ctx, String pageSetId);
	/**
	 * @return null if no corresponding object
	 */
	public PageSet getPageSet(YFSContext ctx, String pageSetId);
}
