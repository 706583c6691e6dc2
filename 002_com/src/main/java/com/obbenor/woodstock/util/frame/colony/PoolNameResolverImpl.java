/*
 * Resolves the colony and connection pool for a context from facts collected in a FactSetImpl
 * whose parent is the thread's fact set. Callers add facts and push or pop numbered partitions,
 * and the ConnectionDecider turns the current facts into a colony id and a table type. The pool
 * lookup then walks a fallback chain from the chosen colony to the default colony and the default
 * pool. Rejects a disabled colony with an exception.
 */
package com.obbenor.woodstock.util.frame.colony;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.sql.SQLException;
import java.util.Collection;

class PoolNameResolverImpl implements PoolNameResolver {

	private static final YFCLogCategory cat = YFCLogCategory.instance(PoolNameResolverImpl.class);
    /**
     * The parent is the thread fact set as it stands when this resolver is built, so that set's
     * facts are read after this resolver's own facts.
     */
    private FactSet factSet = new FactSetImpl(ThreadFactAppender.getInstance().getFactSet());	
    /**
     * Partition ids are "1", "2" and so on for each resolver; the prefix argument plays no part in
     * the id.
     */
    private int partCount = 0;
    private final YFSContext ctx;
    private final ConnectionDecider decider;
	
    /**
     * Instances are normally created through the PoolResolverFactory class.
     * @param ctx the context
     * @param decider the decider used to resolve colonies and table types; must not be null
     */
	public PoolNameResolverImpl(YFSContext ctx, ConnectionDecider decider) {
        if(decider == null) throw new NullPointerException();
		this.ctx = ctx;
		this.decider = decider;
	}
	
	/**
	 * @see com.obbenor.woodstock.util.frame.colony.PoolNameResolver#addFact(java.lang.String, java.lang.String)
	 */
	public void addFact(String factName, String factValue) {
		factSet.addFact(factName, factValue);
	}
	
	/**
	 * @see com.obbenor.woodstock.util.frame.colony.PoolNameResolver#popPartition(java.lang.String)
	 */
	public void popPartition(String partitionId) {
		factSet.popPartition(partitionId);
	}

	/**
	 * @see com.obbenor.woodstock.util.frame.colony.PoolNameResolver#pushPartition(java.lang.String)
	 */
	public String pushPartition(String prefix) {
		String partitionId = Integer.toString(++partCount);
		factSet.pushPartition(partitionId);
		return partitionId;
	}
	
	/**
	 * @see com.obbenor.woodstock.util.frame.colony.PoolNameResolver#pushPartition(java.lang.String, boolean)
	 */
	public String pushPartition(String prefix, boolean isBreaking) {
		String partitionId = Integer.toString(++partCount);
		factSet.pushPartition(partitionId, isBreaking);
		return partitionId;
	}
	
	/**
	 * @see com.obbenor.woodstock.util.frame.colony.PoolNameResolver#getColonyId()
	 */
	public String getColonyId() {
		return decider.getColonyId(ctx, factSet);
	}
    
	public Collection<String> getColoniesForAPI(String apiName, Object[] args) {
		return decider.getColoniesForAPI(ctx, factSet, apiName, args);
	}
    
	/**
	 * @see com.obbenor.woodstock.util.frame.colony.PoolNameResolver#getPoolId()
	 */
	public String getPoolId() throws SQLException {
		String tableType = decider.getTableType(ctx, factSet);
		return getPoolIdForTableType(tableType);
	}
	
	public ColonyPool getColonyPool() throws SQLException {
		String tableType = decider.getTableType(ctx, factSet);
		return getColonyPoolForTableType(tableType);
	}


	/**
	 * @see com.obbenor.woodstock.util.frame.colony.PoolNameResolver#getTableType()
	 */
	public String getTableType() {
		return decider.getTableType(ctx, factSet);
	}

	/**
	 * Read once per instance: when the LogFactSet property is true, verbose logging prints the
	 * whole fact set instead of only the resolved pool.
	 */
	private final boolean logFactSet = Utils.isTrue(System.getProperty("LogFactSet", "N"));

	/**
	 * @see com.obbenor.woodstock.util.frame.colony.PoolNameResolver#getPoolIdForTableType(java.lang.String)
	 */
	public String getPoolIdForTableType(String tableType) throws SQLException {
		return getColonyPoolForTableType(tableType).getPoolId();
	}

	public ColonyPool getColonyPoolForTableType(String tableType) 
	throws SQLException {
		ColonyPool pool = internal_getColonyPoolForTableType(tableType);
        // Logs only when colonies are enabled, verbose logging is on, and the table type is
        // neither null nor "DEFAULT".
        if(ColonyUtil.isEnabled() && cat.isVerboseEnabled() && tableType != null && !"DEFAULT".equals(tableType)) {
        	if(logFactSet) {
        		cat.verbose(factSet + ":: " + pool.getPoolId() + " for " + tableType);
        	} else {
        		cat.verbose("Resolved "+ pool.getPoolId() + " for table type " + tableType);
        	}
        }
        return pool;
	}
	
	private final ColonyPool internal_getColonyPoolForTableType(String tableType)
	throws SQLException {

		// This is a relatively hard-coded pooling topology.
		ColonyConfig cfg = ColonyConfig.getInstance();
		// METADATA and a null table type skip the decider and go straight to the default colony
		// pool.
		if ("METADATA".equals(tableType) || tableType == null) {
			return cfg.getDefaultColonyPool(ctx);
		}
		
		
		/*
		 * otherwise the colony is resolved by the decider from the facts.
		 */
		String colonyId = decider.getColonyId(ctx, factSet);
		if(colonyId == null) colonyId = "DEFAULT";
		Colony c ;
		if("DEFAULT".equals(colonyId)) {
			c = cfg.getDefaultColony(ctx);
		} else {
			c = cfg.getColony(ctx, colonyId);
		}
		// An unknown colony falls back to the default colony; with no default colony, only the
		// "DEFAULT" id gets the default pool, and any other id is rejected.
		if (c == null) {
			c = cfg.getDefaultColony(ctx);
			if(c == null) {
				if("DEFAULT".equals(colonyId)) 
					return cfg.getDefaultColonyPool(ctx);
				else
					throw new IllegalArgumentException("Invalid colony: " + colonyId);
			}			
		}
		// A disabled colony fails with error PLT0528, carrying its disabled reason and its
		// ColonyId attribute.
		if(! c.isEnabled()) {
			YFCException yex = new YFCException("PLT0528", c.getDisabledReason());
			yex.setAttribute("ColonyId", c.getColonyId());
			throw yex;
		}
		// Fallback order: this colony's pool for the table type, then the default colony's pool
		// for it, then the default colony's METADATA pool, then the default pool; e.g. a colony
		// without an ORDER pool uses the default colony's ORDER pool.
		ColonyPool cp = c.getColonyPool(tableType);
		if (cp == null) {
			cp = cfg.getDefaultColony(ctx).getColonyPool(tableType);
			if (cp == null) { // still null
				cp = cfg.getDefaultColony(ctx)
						.getColonyPool("METADATA");
				if (cp == null)
					cp = cfg.getDefaultColonyPool(ctx);
			}
		}
		return cp;
		
	}	

	public FactSet getFactSet() {
		return factSet;
	}

	/**
	 * @see com.obbenor.woodstock.util.frame.colony.PoolNameResolver#addAllFacts(com.obbenor.woodstock.util.frame.colony.PoolNameResolver)
	 */
	public void addAllFacts(PoolNameResolver resolver) {
		// Facts can only be copied from another PoolNameResolverImpl; any other resolver is
		// ignored without error.
		if(resolver instanceof PoolNameResolverImpl == false)
			return;
		
		FactSetImpl othFactSet = (FactSetImpl) ((PoolNameResolverImpl) resolver).getFactSet();
		((FactSetImpl) factSet).copyFrom(othFactSet);
	}

	/**
	 * Records the pool's table type and colony id as facts, so later lookups can resolve to the
	 * same pool; a pool with no colony adds nothing.
	 */
	public void addColonyPool(ColonyPool cp) {
		if(cp == null || cp.getColony() == null) return;
		addFact("TableType", cp.getTableType());
		addFact("ColonyId", cp.getColony().getColonyId());
	}
}
