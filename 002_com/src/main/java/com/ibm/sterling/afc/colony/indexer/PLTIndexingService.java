package com.ibm.sterling.afc.colony.indexer;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Collection;

/**
 * Indexing service interface <br/>
 * This is used to determine on which colonies a given api needs to be executed
 * 
 * 
 */
public interface PLTIndexingService {
	/**
	 * This method is used to get the colonies to be used for this particular
	 * api that is about to be executed
	 * 
	 * @param env
	 * @param apiName
	 * @param inDoc
	 * @return colonies
	 */
	public Collection<String> getColoniesForExecution(YFSEnvironment env,
			String apiName, YFCDocument inDoc);

}
