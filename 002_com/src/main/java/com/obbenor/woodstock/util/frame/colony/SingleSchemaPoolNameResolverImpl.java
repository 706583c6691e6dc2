/*
 * Resolver used when multiple schemas are off: it keeps no facts and resolves everything to one
 * default colony and pool. Fact and partition calls do nothing, and every id query answers
 * "DEFAULT". pushPartition and getColoniesForAPI return null, and the fact set is the shared empty
 * one.
 */
package com.obbenor.woodstock.util.frame.colony;

import com.ibm.sterling.afc.japi.colony.IFact;
import com.ibm.sterling.afc.japi.colony.IFactSet;

import java.sql.SQLException;
import java.util.Collection;

/**
 * This is a simple, utility class that is used in the case that multi-schema is
 * not enabled.
 *
 */
class SingleSchemaPoolNameResolverImpl implements PoolNameResolver {

	// the pool of the default colony
	private final ColonyPool defPool; 
   	/**
   	 * Builds the one default colony and its METADATA pool once; every pool query returns that same
   	 * pool, whatever table type is asked for.
   	 */
   	private SingleSchemaPoolNameResolverImpl() {
		Colony defColony = new ColonyImpl("DEFAULT", "DEFAULT", "20", null);
		defPool = new ColonyPoolImpl(defColony, "METADATA", "DEFAULT");
   	}

   	/**
   	 * Shared by every caller, which is safe to share because the instance holds no changing state.
   	 */
   	private static final PoolNameResolver instance = new SingleSchemaPoolNameResolverImpl(); 
   	public static PoolNameResolver instance() {
   		return instance;
   	}

	public void addAllFacts(PoolNameResolver resolver) {
	}

	public void addFact(String factName, String factValue) {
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
		return null;
	}

	public void popPartition(String partitionId) {
	}

	public String pushPartition(String prefix) {
		return null;
	}
	
	public String pushPartition(String prefix, boolean isBreaking) {
		return null;
	}

	/**
	 * Returns null rather than an empty collection, so callers must check for null.
	 */
	public Collection<String> getColoniesForAPI(String apiName, Object[] args) {
		return null;
	}
	
	public ColonyPool getColonyPool() throws SQLException {
		return defPool;
	}
	
	public ColonyPool getColonyPoolForTableType(String tableType)
	throws SQLException {
		return defPool;
	}

	public void addColonyPool(ColonyPool cp) {
	}
	
	public IFactSet<? extends IFact> getFactSet() {
		return FactSetImpl.EMPTY_FACTSET;
	}
}
