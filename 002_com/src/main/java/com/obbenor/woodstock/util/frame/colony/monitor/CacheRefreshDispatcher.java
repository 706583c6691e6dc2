/*
 * Handles dispatch messages by their type id. A cache-refresh message is parsed as XML, its
 * ServerId is set to LOCAL, and it is passed to the local API's modifyCache. A metadata-refresh
 * message is a list of names, each of which refreshes the matching singleton. It returns true for
 * either known type and false otherwise.
 */
package com.obbenor.woodstock.util.frame.colony.monitor;

import com.ibm.icu.util.StringTokenizer;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.mapping.ColonyLookup;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;

public class CacheRefreshDispatcher implements DispatchMonitorTask.DispatchHandler {

	private static final YFCLogCategory cat = YFCLogCategory.instance(CacheRefreshDispatcher.class);
	
	@Override
	public boolean handleDispatch(YFCDBContext ctx, long dispatchType, String msg) throws Exception {
		if (dispatchType == MetaDispatcher.DispatchType.CACHE_REFRESH.getId()) {
			cat.verbose("Refreshing db cache");
			YIFApi api = YIFClientFactory.getInstance().getLocalApi();
			YFCDocument doc = YFCDocument.getDocumentFor(msg);
			doc.getDocumentElement().setAttribute("ServerId", "LOCAL");
			api.modifyCache((YFSContext) ctx, doc.getDocument());
			return true;
		}
		if (dispatchType == MetaDispatcher.DispatchType.METADATA_REFRESH.getId()) {
			cat.verbose("Refreshing metadata: " + msg);
			// Commas and spaces both split tokens, so "ColonyLookup, ColonyConfig" refreshes
			// ColonyLookup and then ColonyConfig, while an empty message refreshes nothing but is
			// still reported as handled.
			StringTokenizer tkr = new StringTokenizer(msg, ", ");
			while (tkr.hasMoreTokens()) {
				String token = tkr.nextToken();
				if ( "ColonyLookup".equals(token)) {
					ColonyLookup.getInstance().refresh();
				} else if ("ColonyConfig".equals(token)) {
					ColonyConfig.getInstance().refresh(ctx);
				} else {
					// Unknown names are only logged, and the remaining tokens are still processed.
					cat.verbose("Unknown static refresh type: " + token);
				}
			}
			
			return true;
		}
		cat.verbose("Unkown dispatch type: " + dispatchType);
		return false;
	}

}
