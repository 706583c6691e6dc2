/*
 * Indexing service for the nonindexed setting: it logs at debug level and returns an empty,
 * immutable colony list for every request.
 */
package com.ibm.sterling.afc.colony.indexer;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Collection;
import java.util.Collections;

class NonIndexedService implements PLTIndexingService {

	private final YFCLogCategory cat = YFCLogCategory
			.instance(NonIndexedService.class);

	public Collection<String> getColoniesForExecution(YFSEnvironment env,
			String apiName, YFCDocument inDoc) {
		cat.debug("Returning Empty list");
		// Empty rather than null; PLTColonyIndexLookup passes it straight back because
		// intersection is skipped for this indexer.
		return Collections.emptyList();
	}

}
