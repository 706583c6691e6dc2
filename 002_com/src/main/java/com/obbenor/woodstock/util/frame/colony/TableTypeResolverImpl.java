/*
 * Resolver that passes facts, partitions and table-type resolution to a PoolNameResolverImpl but
 * always answers with the default colony. Pool queries build a new pool in that colony for the
 * requested table type, with pool id "DEFAULT". Colony and pool id queries are fixed strings.
 */
package com.obbenor.woodstock.util.frame.colony;

import com.ibm.sterling.afc.japi.colony.IFact;
import com.ibm.sterling.afc.japi.colony.IFactSet;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;

/**
 * A resolver that delegates fact handling and table type resolution, but always
 * resolves to the default colony.
 */
class TableTypeResolverImpl implements PoolNameResolver {

	private final PoolNameResolverImpl _delegate;
	private final Colony _defColony;
	/**
	 * The default colony is built once per resolver and reused for every pool this resolver
	 * creates.
	 */
	TableTypeResolverImpl(PoolNameResolverImpl resolver) {
		_delegate = resolver;
		_defColony = new ColonyImpl("DEFAULT", "DEFAULT", "20", null);
	}
	
	public void addAllFacts(PoolNameResolver resolver) {
		_delegate.addAllFacts(resolver);
	}

	public void addFact(String factName, String factValue) {
		_delegate.addFact(factName, factValue);
	}

	public String getColonyId() {
		return "DEFAULT";
	}

	public String getPoolId() throws SQLException {
		return "DEFAULT";
	}

	public String getPoolIdForTableType(String tableType) throws SQLException {
		return "DEFAULT";
	}

	public String getTableType() {
		return _delegate.getTableType();
	}

	public void popPartition(String partitionId) {
		_delegate.popPartition(partitionId);
	}

	public String pushPartition(String prefix) {
		return _delegate.pushPartition(prefix);
	}
	public String pushPartition(String prefix, boolean isBreaking) {
		return _delegate.pushPartition(prefix, isBreaking);
	}

	/**
	 * Always a one-element set holding "DEFAULT", whatever the API name or arguments.
	 */
	public Collection<String> getColoniesForAPI(String apiName, Object[] args) {
		return Collections.singleton("DEFAULT");
	}

	/**
	 * The table type still comes from the delegate's decider, so only the colony is fixed.
	 */
	public ColonyPool getColonyPool() throws SQLException {
		return getColonyPoolForTableType(_delegate.getTableType());
	}

	/**
	 * Creates a new pool object on each call, so two calls never return the same instance.
	 */
	public ColonyPool getColonyPoolForTableType(String tableType) throws SQLException {
		return new ColonyPoolImpl(_defColony, tableType, "DEFAULT");
	}

	public void addColonyPool(ColonyPool cp) {
		_delegate.addColonyPool(cp);
	}
	
	public IFactSet<? extends IFact> getFactSet() {
		return _delegate.getFactSet();
	}
}
