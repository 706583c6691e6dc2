package com.obbenor.woodstock.util.frame.colony;

import com.ibm.sterling.afc.japi.colony.IFact;
import com.ibm.sterling.afc.japi.colony.IFactSet;

import java.sql.SQLException;
import java.util.Collection;

/**
 * Resolves the colony and pool for a database call from facts collected in partitions.
 */
public interface PoolNameResolver extends FactAppender {

	public abstract void addFact(String factName, String factValue);

	/**
	 * Add multiple facts from another resolver.
	 * @param resolver the resolver which holds the facts to add to this resolver.
	 */
	public abstract void addAllFacts(PoolNameResolver resolver) ;

	public abstract void addColonyPool(ColonyPool cp) ;

	/**
	 * Returns the key to hand back to popPartition; implementations may ignore the prefix or
	 * return null.
	 */
	public abstract String pushPartition(String prefix) ;
	public abstract String pushPartition(String prefix, boolean isBreaking) ;
	/**
	 * Removes every fact added since the matching push.
	 */
	public abstract void popPartition(String partitionKey) ;
	public abstract String getColonyId();
	public abstract String getTableType();
	public abstract String getPoolId() throws SQLException;
	public abstract ColonyPool getColonyPool() throws SQLException;

	public abstract String getPoolIdForTableType(String tableType)
			throws SQLException;
	public abstract ColonyPool getColonyPoolForTableType(String tableType)
	throws SQLException;
	
	/**
	 * May return null when no colonies are resolved.
	 */
	public abstract Collection<String> getColoniesForAPI(String clusterName, Object[] params);

	/**
	 * Get the set of facts that was used to resolve the pool id.
	 */
	public abstract IFactSet<? extends IFact> getFactSet();
}
