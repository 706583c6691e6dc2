package com.obbenor.woodstock.util.frame.colony;

import com.pelmevel.shared.ycp.YFSContext;

import java.util.Collection;

/**
 * Chooses the colony and table type for a context from its facts.
 */
public interface ConnectionDecider {
	
	/**
	 * Determines which colony will be the default for the context.
	 */
	public String getColonyId(YFSContext ctx, FactSet facts);

	/**
	 * Determines the table type (not a specific pool ID) for the context.
	 */
	public String getTableType(YFSContext ctx, FactSet facts);

	/**
	 * Returns the colonies an API call with these arguments must reach.
	 */
	public Collection<String> getColoniesForAPI(YFSContext ctx, FactSet facts, String apiName, Object[] args);

}
