/*
 * Indexing service for the disabled setting: it logs at debug level and answers every colony
 * request with null.
 */
package com.ibm.sterling.afc.colony.indexer;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Collection;

class DisabledIndexService implements PLTIndexingService {
	private final YFCLogCategory cat = YFCLogCategory
			.instance(DisabledIndexService.class);

	public Collection<String> getColoniesForExecution(YFSEnvironment env,
			String apiName, YFCDocument inDoc) {
		cat.debug("Returning Null list");
		// Null, unlike NonIndexedService's empty list, means no colony decision.
		return null;
	}

}
