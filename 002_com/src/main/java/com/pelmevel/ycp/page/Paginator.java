/*
 * Contract for a paging strategy: YCPPageManager calls configure first, then either paginate or
 * deletePageCache.
 */
package com.pelmevel.ycp.page;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

public interface Paginator {
	
	
	YFCDocument paginate(YFSContext ctx, YFCElement inElem, YFCElement templateElem);	
	YFCDocument deletePageCache(YFSContext ctx, String pageSetToken);
	
	void configure(YFSContext ctx, YFCElement ePageInput);
}
