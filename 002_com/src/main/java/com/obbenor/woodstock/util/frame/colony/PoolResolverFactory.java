/*
 * Single shared factory that picks which PoolNameResolver a context gets. When colonies are
 * enabled, it returns a fact-driven resolver. Otherwise the force flag chooses a table-type
 * resolver that always resolves to the default colony, and without it the shared single-schema
 * resolver is returned.
 */
package com.obbenor.woodstock.util.frame.colony;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.log.YFCLogCategory;

public class PoolResolverFactory {
	
	private static final YFCLogCategory cat = YFCLogCategory.instance(PoolResolverFactory.class);

    private static PoolResolverFactory instance = new PoolResolverFactory();
    
    private PoolResolverFactory() {}

    public static PoolResolverFactory getInstance() {
        return instance;
    }
	
	/**
	 * Static, so one enableTableTypeResolution call affects every later newResolver call in the
	 * process.
	 */
	private static boolean forceTableTypeResolution = false;
	
	public PoolNameResolver newResolver(YFSContext ctx) {
		if(cat.isDebugEnabled())
			cat.debug("multischema.enabled = "+ ColonyUtil.isEnabled());

		// The colonies check comes first, so the force flag only matters when colonies are
		// disabled.
		if(ColonyUtil.isEnabled()) {
        	return new PoolNameResolverImpl(ctx, DefaultConnectionDecider.getInstance(ctx));
         } else if (forceTableTypeResolution) {
        	cat.debug(" using TableTypeResolverImpl ");
        	PoolNameResolverImpl resolver = 
        		new PoolNameResolverImpl(ctx, DefaultConnectionDecider.getInstance(ctx));
        	return new TableTypeResolverImpl(resolver);
         } else {
        	return SingleSchemaPoolNameResolverImpl.instance();
        }
	}
	
	public PoolNameResolver newSingleSchemaResolver(YFSContext ctx) {
    	return SingleSchemaPoolNameResolverImpl.instance();
	}
	public void enableTableTypeResolution(boolean force) {
		forceTableTypeResolution = force;
	}

}
