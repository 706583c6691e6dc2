package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A text-search index of an entity (an element of its TSIndices). It is defined like any other
 * index; its first column is the attribute that is configured for text search.
 */
public class TSIndex extends Index {

	/**
	 * The Index constructor reads this element with the same database flags; the subclass type
	 * alone marks the index as text-search.
	 */
	public TSIndex(Entity en, YFCElement indexElement, boolean bForOracle, boolean bForSqlServer) {
		super(en, indexElement, bForOracle, bForSqlServer);
	}
}
