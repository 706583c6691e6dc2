/*
 * Picks the process-wide indexing service once, at class initialization, from the
 * api.colony.indexer property, which defaults to disabled. The values disabled and nonindexed map
 * to the built-in services. Any other value names a class, read from
 * api.colony.indexer.<name>.class and created through YFSSystem.
 */
package com.ibm.sterling.afc.colony.indexer;

import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

public class PLTIndexers {
	/**
	 * Must stay declared above instance; otherwise its null initializer would run after init() and
	 * erase the name.
	 */
	private static String indexerName = null;

	private PLTIndexers (){
	}
	static PLTIndexingService init (){
		indexerName = YFCConfigurator.getInstance().getProperty("api.colony.indexer", "disabled");
		PLTIndexingService service;
		if ("disabled".equals(indexerName)){
			service = new DisabledIndexService();
		} else if ("nonindexed".equals(indexerName)){
			service = new NonIndexedService();
		} else {
			try {
				String className = YFCConfigurator.getInstance().getProperty("api.colony.indexer." + indexerName + ".class");
				service = (PLTIndexingService) YFSSystem.createInstance(className);
			} catch (Exception e){
				// A missing or unloadable class makes class initialization fail.
				throw new YFCException(e, "Unable to create indexer of type ["+indexerName+"]");
			}
		}
		return service;
	}

	private static final PLTIndexingService instance = init();
	public static PLTIndexingService getDefault(){
		return instance;
	}
	public static String getIndexerName(){
		if (null==indexerName){
			init();
		}
		return indexerName;
	}
}
