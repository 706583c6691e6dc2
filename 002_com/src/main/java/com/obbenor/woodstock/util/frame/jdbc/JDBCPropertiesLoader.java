/*
 * Sorts each property into a per-pool Properties set chosen by the pool id that DBProps reads from
 * its key, or into a global set when the key has none. Each pool set becomes a graph node tagged
 * with its id, and a dependency edge is added whenever DBProps names a parent pool for a key.
 * Callers call addProperties, then read the global set, the pool sets and their parent ids.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.frame.DBProps;
import com.pelmevel.ycp.solver.PLTKeyedDigraph;

import java.util.List;
import java.util.Map;
import java.util.Properties;

class JDBCPropertiesLoader {

	/**
	 * Stands in for a null pool id, so getPoolProps sends such keys to globalProps.
	 */
	private static final String GLOBAL = "(GLOBAL)";
	/**
	 * Written into every pool set so getParentPoolId can recover the id from the set alone.
	 */
	private static final String POOLID = "__POOLID__";

	// Properties that do not belong to any pool
	private Properties globalProps = new Properties();

	// Properties of the individual pools, keyed by pool id, with dependencies on parent pools
	private PLTKeyedDigraph<String, Properties> poolGraph = new PLTKeyedDigraph<String, Properties>();

	public void addProperties(Properties allProps) {
		// Map the individual properties by pool
		for (Map.Entry<?, ?> entry: allProps.entrySet()) {
			String key = (String)entry.getKey();
			String val = (String)entry.getValue();
			String poolId = getPoolId(key);
			Properties poolProps = getPoolProps(poolId);

			poolProps.put(key, val);

			// Global keys never add graph edges.
			if (!GLOBAL.equals(poolId)) {
				String parentPool = DBProps.getParentPoolId(key, val, poolId);
				if (parentPool != null) {
					poolGraph.addDependency(poolId, parentPool);
				}
			}
		}
	}

	public Properties getGlobalProps() {
		return globalProps;
	}

	public List<Properties> getPropertyList() {
		return poolGraph.getValues();
	}

	public String getParentPoolId(Properties p) {
		String thisId = p.getProperty(POOLID);
		return DBProps.getParentPoolId(p, thisId);
	}

	private Properties getPoolProps(String poolId) {
		if (GLOBAL.equals(poolId)) {
			return globalProps;
		} else {
			List<Properties> plist = poolGraph.getNodeValues(poolId);
			// The first key of a pool creates its node; later keys reuse it, and two nodes for one
			// id is an error.
			if (plist.isEmpty()) {
				Properties ret = new Properties();
				ret.put(POOLID, poolId);
				poolGraph.addNode(poolId, ret);
				return ret;
			} else if (plist.size() > 1) {
				throw new IllegalStateException("Encountered multiple property configurations for " + poolId);
			} else {
				return plist.get(0);
			}
		}
	}

	private String getPoolId(String propertyName) {
		String ret = DBProps.getPoolId(propertyName);
		return ((ret == null) ? GLOBAL : ret);
	}

}
