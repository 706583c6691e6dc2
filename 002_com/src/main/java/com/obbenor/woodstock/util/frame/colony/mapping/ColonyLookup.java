package com.obbenor.woodstock.util.frame.colony.mapping;

import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.pelmevel.shared.dbclasses.PLT_Colony_MapDBHome;
import com.pelmevel.shared.dbi.PLT_Colony_Map;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps a key of a given map type (an organization code, say) to the colony that holds its data,
 * through the PLT_COLONY_MAP table: the row for (MAP_TYPE, MAP_KEY) names the colony by
 * COLONY_KEY. Found mappings are cached per map type until refresh; a key without a mapping, or
 * whose colony key names no loaded colony, gives null and is not cached.
 */
public class ColonyLookup {

	private static final YFCLogCategory cat = YFCLogCategory.instance(ColonyLookup.class);

	private static final ColonyLookup instance = new ColonyLookup();

	private final Map<String, Map<String, String>> cache = new ConcurrentHashMap<>();

	public static ColonyLookup getInstance() {
		return instance;
	}

	public String getColonyId(YFCDBContext dbc, String mapType, String key) {
		// A void map type or key gives null without a query.
		if (YFCCommon.isVoid(mapType) || YFCCommon.isVoid(key)) {
			return null;
		}
		// The per-type map is made on first lookup even if no mapping turns up. Both levels are
		// concurrent maps, so lookups take no lock.
		Map<String, String> typeMap = cache.computeIfAbsent(mapType, t -> new ConcurrentHashMap<>());
		String colonyId = typeMap.get(key);
		// Only found mappings are cached. A key without one queries the table again each time, so
		// a row added later is found without a refresh.
		if (colonyId != null) {
			return colonyId;
		}

		PLTQueryBuilder qb = new PLTQueryBuilder(PLT_Colony_MapDBHome.getInstance());
		qb.appendString("MAP_TYPE", "=", mapType).appendAND().appendString("MAP_KEY", "=", key);
		PLT_Colony_Map map = PLT_Colony_MapDBHome.getInstance().selectWithWhere(dbc, qb);
		if (map == null || YFCCommon.isVoid(map.getColony_Key())) {
			return null;
		}
		Colony c = ColonyConfig.getInstance().getColonyByKey(dbc, map.getColony_Key());
		// A row whose colony key names no loaded colony is warned about and not cached. It
		// resolves once the colony configuration knows the key.
		if (c == null) {
			cat.warn("Colony map " + mapType + "/" + key + " names unknown colony key " + map.getColony_Key());
			return null;
		}
		// The colony id is cached, not the colony key.
		typeMap.put(key, c.getColonyId());
		return c.getColonyId();
	}

	/**
	 * The number of PLT_COLONY_MAP rows that map a key to the colony with this key.
	 */
	public int countRelatedRecordsByKey(YFCDBContext dbc, String colonyKey) {
		PLTQueryBuilder qb = new PLTQueryBuilder(PLT_Colony_MapDBHome.getInstance());
		qb.appendString("COLONY_KEY", "=", colonyKey);
		return PLT_Colony_MapDBHome.getInstance().countWithWhere(dbc, qb);
	}

	/**
	 * Drops one cached mapping, after the row for it changed or went away.
	 */
	public void remove(String mapType, String key) {
		Map<String, String> typeMap = cache.get(mapType);
		// ConcurrentHashMap rejects a null key, hence the check.
		if (typeMap != null && key != null) {
			typeMap.remove(key);
		}
	}

	/**
	 * Drops every cached mapping, so the next lookups read PLT_COLONY_MAP again.
	 */
	public void refresh() {
		cache.clear();
	}
}
