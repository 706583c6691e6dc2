package com.ibm.sterling.afc.japi.colony;

import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Collection;

public interface IColonyDeciderForAPI extends IColonyDecider {
	/**
	 * Redeclared with the same signature. An API call can span several colonies, which is why
	 * getColoniesForAPI returns a collection.
	 */
	@Override
	String getColonyId(
			YFSEnvironment env,
			IFactSet<? extends IFact> factSet,
			IFact contextFact
	);

	/**
	 * Returns the colonies to use for a call to the given API.
	 * 
	 * @param env
	 * @param apiName name of the API being called
	 * @param params parameters of the API call, may be <code>null</code>
	 * @return the colony ids for the call
	 */
	Collection<String> getColoniesForAPI(
			YFSEnvironment env,
			String apiName,
			Object[] params
	);
}
