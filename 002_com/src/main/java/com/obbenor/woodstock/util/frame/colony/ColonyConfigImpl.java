/*
 * Holds colony data read by DBColonyLoader and serves lookups from memory. The first getter that
 * finds colonyList null triggers refresh(), which replaces all cached fields together under LOCK
 * and then refreshes ColonyLookup. The default colony is always the first entry in the loaded
 * list.
 */
package com.obbenor.woodstock.util.frame.colony;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.mapping.ColonyLookup;
import com.pelmevel.shared.dbclasses.TableTypeLookup;
import com.pelmevel.yfc.dblayer.YFCDBContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ColonyConfigImpl extends ColonyConfig {

	/**
	 * These fields are written together only inside refresh(); colonyList being null is the marker
	 * that nothing has been loaded yet.
	 */
	private Set<String> defaultColonyKeySet = null;
	private List<Colony> colonyList = null;
	private Map<String, Colony> idToColonyMap = null;
	private Set<String> usedPkPrefixSet = null;
	private ColonyPool defaultColonyPool = null;
	private Object LOCK = new Object();
	
	public ColonyConfigImpl() { }
	
	/**
	 * Reloads the colony data from the database.
	 */	
	@Override
	public void refresh(YFCDBContext dbc) {
		// When called directly, the database read happens before taking LOCK. When reached from a
		// getter, LOCK is already held, which Java allows because monitors are reentrant.
		DBColonyLoader.ColonyData data = DBColonyLoader.readColonyData(dbc);
		synchronized (LOCK) {
			colonyList = data.colonyList;
			idToColonyMap = data.idToColonyMap;
			defaultColonyKeySet = data.defaultColonyKeySet;
			this.usedPkPrefixSet = data.usedPkPrefixSet;
			// Must follow the colonyList assignment, since resolveDefaultPool reads the list just
			// installed.
			defaultColonyPool = resolveDefaultPool();
		}
		
		ColonyLookup.getInstance().refresh();
	}
	
	/**
	 * With no colonies, returns a METADATA pool with no colony on the dbPool property's pool.
	 * Otherwise it returns the first colony's METADATA pool, or builds one bound to that colony on
	 * the same dbPool pool when it has none.
	 */
	private ColonyPool resolveDefaultPool() {
		if (colonyList.isEmpty()) {
			return new ColonyPoolImpl(null, "METADATA", 
					Manager.getProperty("dbPool"));
		} else {
			Colony defColony = colonyList.get(0);
			ColonyPool defPool = defColony.getColonyPool("METADATA");
			
			if (defPool == null) {
				
				return new ColonyPoolImpl(defColony, "METADATA", 
						Manager.getProperty("dbPool"));
			} else {
				return defPool;
			}
		}
	}

	@Override
	public Colony getColony(YFCDBContext dbc, String identifier) {
		if (identifier == null) {
			return getDefaultColony(dbc);
		}
		Colony c;
		// Called only to force loading; an unknown identifier yields null from the map.
		getColonyList(dbc); // will load data, if necessary
		c = idToColonyMap.get(identifier);
		return c;
	}

	@Override
	public Colony getColonyByKey(YFCDBContext dbc, String key) {
		// A null key means the default colony, which is itself null when the list is empty.
		if (key == null) {
			return getDefaultColony(dbc);
		}
		for (Colony c : getColonyList(dbc)) {
			if (key.equals(c.getColonyKey())) {
				return c;
			}
		}
			
		return null;
	}
	
	/**
	 * Looks up a colony by its primary key prefix.
	 */
	public Colony getColonyForPrefix(YFCDBContext dbc, String prefix) {
		// Linear scan in list order, so the first colony with a matching prefix wins; a null
		// prefix throws NullPointerException.
		for (Colony c : getColonyList(dbc)) {
			if (prefix.equals(c.getPkPrefix())) {
				return c;
			}
		}
		return null;
	}

	@Override
	public List<Colony> getColonyList(YFCDBContext dbc) {
		synchronized (LOCK) {
			if (colonyList == null) {
				refresh(dbc);
			}
			return colonyList;
		}
	}

	@Override
	public Set<String> getUsedPkPrefixes(YFCDBContext dbc) {
		synchronized (LOCK) {
			if (colonyList == null) {
				refresh(dbc);
			}
			// Callers get a read-only view over the set held at the time of the call.
			return Collections.unmodifiableSet(usedPkPrefixSet);
		}
	}
	
	private Set<String> getDefaultColonyKeys(YFCDBContext dbc) {
		synchronized (LOCK) {
			if (colonyList == null) {
				refresh(dbc);
			}
			return defaultColonyKeySet;
		}	
	}
	
	@Override
	public Colony getDefaultColony(YFCDBContext dbc) {
		List<Colony> list = getColonyList(dbc);
		if (list.isEmpty()) {
			return null;
		} else {
			return list.get(0);
		}
	}

	@Override
	public String getTableTypeForTable(String tableName) {
        return TableTypeLookup.getTableType(tableName);
    }	
	
	@Override
	public String getDefaultTableTypeForTable(String tableName) {
		return TableTypeLookup.getDefaultTableType(tableName);
	}

	@Override
	public String getTableTypeForSequence(String sequenceName, String defaultTableType) {
		// A direct mapping wins. With no candidate types, the caller's default is returned, and a
		// default found among the candidates is kept. Example: types {A, B} with default B gives
		// B, while default C gives A.
		String val = TableTypeLookup.getSequenceTableType(sequenceName);
		if (val != null) {
			return val;
		}
		
		String types[] = TableTypeLookup.getAllSequenceTableTypes(sequenceName);
		if (types == null || types.length == 0) {
			return defaultTableType;
		}
		if (defaultTableType != null) {
			// Arrays.binarySearch gives a defined answer only for a sorted array.
			if (Arrays.binarySearch(types, defaultTableType) >= 0) {
				// keep the default table type if it is a table type that supports
				// this sequence
				return defaultTableType;
			}
		}
		
		// The default table type isn't in the list.
		return types[0];
	}
	
	public String getColonyIdMapping(YFCDBContext dbc, String map, String key) {
		// When multi-colony is disabled, null is returned without consulting ColonyLookup.
		if (!ColonyUtil.isEnabled()) {
			return null;
		}
		return ColonyLookup.getInstance().getColonyId(dbc, map, key);
	}

	@Override
	public boolean isDefaultColonyKey(YFCDBContext dbc,
			String colonyKey) {
		return getDefaultColonyKeys(dbc).contains(colonyKey);
	}

	@Override
	public ColonyPool getDefaultColonyPool(YFCDBContext dbc) {
		synchronized (LOCK) {
			if (colonyList == null) {
				refresh(dbc);
			}
			return defaultColonyPool;
		}
	}
}
