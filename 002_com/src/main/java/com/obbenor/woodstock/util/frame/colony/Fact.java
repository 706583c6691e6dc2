/*
 * A named fact value with three writable slots where DefaultConnectionDecider caches the resolved
 * colony ID, the entry that resolved it, and the table type.
 */
package com.obbenor.woodstock.util.frame.colony;

import com.ibm.sterling.afc.japi.colony.IFact;

public interface Fact extends IFact {
	@Override
	String getName();

	@Override
	String getValue();

	String getResolvedColonyId();
	void setResolvedColonyId(String colonyId);

	Object getResolvedColonyRef();
	void setResolvedColonyRef(Object colonyRef);

	String getResolvedTableType();
	void setResolvedTableType(String tableType);
}
