/*
 * Contract for a component that is first initialised with an environment, then picks a colony id
 * from a fact set and a context fact.
 */
package com.ibm.sterling.afc.japi.colony;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

public interface IColonyDecider {	
    public void init(YFSEnvironment env) throws YFSException;
	
	String getColonyId(
			YFSEnvironment env,
			IFactSet<? extends IFact> factSet,
			IFact contextFact
	);
}
