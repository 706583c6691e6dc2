package com.pelmevel.yfc.dblayer;

import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.mapping.ColonyLookup;
import com.pelmevel.shared.dbclasses.PLT_Colony_MapDBHome;
import com.pelmevel.shared.dbi.PLT_Colony_Map;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

/**
 * Writes the PLT_COLONY_MAP rows of the entities that have a colony map: the generated DBHome
 * classes call it when such an entity is inserted, updated or deleted with a colony assignment,
 * and the colony map synchronizer agent to repair missing or wrong mappings. A mapping names
 * its colony by COLONY_KEY; each change drops the key from ColonyLookup's cache.
 */
public class PLTColonySync {

	private static final PLTColonySync instance = new PLTColonySync();

	/** Off: no mapping is written or deleted (the deployment tool unless SyncColonies is true). */
	private volatile boolean enabled = true;

	/** On: a colony id that names no colony is let through and gets no mapping (the migrator). */
	private volatile boolean allowUnknownMappings = false;

	public static PLTColonySync getInstance() {
		return instance;
	}

	/**
	 * Throws PLT0501 with the ColonyId attribute when a non-void colony id names no colony (unless
	 * unknown mappings are allowed).
	 */
	public void validateColonyId(YFCDBContext ctx, String colonyId) {
		if (!YFCCommon.isVoid(colonyId)) {
			getColony(ctx, colonyId);
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getAllowUnknownMappings() {
		return allowUnknownMappings;
	}

	public void setAllowUnknownMappings(boolean allowUnknownMappings) {
		this.allowUnknownMappings = allowUnknownMappings;
	}

	public void insertColonyMap(YFCDBContext ctx, String mapType, String mapKey, String colonyId) {
		// When disabled, the colony is neither looked up nor validated. When the id names no
		// colony and unknown mappings are allowed, the colony is null and no mapping is written.
		Colony colony = enabled ? getColony(ctx, colonyId) : null;
		if (colony == null) {
			return;
		}
		PLT_Colony_Map map = PLT_Colony_Map.newInstance(ctx);
		map.setMap_Type(mapType);
		map.setMap_Key(mapKey);
		map.setColony_Key(colony.getColonyKey());
		map.insert();
		// The cached entry is dropped after the insert, so ColonyLookup's next read goes to the
		// table.
		ColonyLookup.getInstance().remove(mapType, mapKey);
	}

	/**
	 * Points the key at the colony: inserts the mapping when there is none, updates it when it
	 * names another colony.
	 */
	public void manageColonyMap(YFCDBContext ctx, String mapType, String mapKey, String colonyId) {
		Colony colony = enabled ? getColony(ctx, colonyId) : null;
		if (colony == null) {
			return;
		}
		PLTQueryBuilder qb = new PLTQueryBuilder(PLT_Colony_MapDBHome.getInstance());
		qb.appendString("MAP_TYPE", "=", mapType).appendAND().appendString("MAP_KEY", "=", mapKey);
		// Finds the existing mapping, if any, for this type and key.
		PLT_Colony_Map map = PLT_Colony_MapDBHome.getInstance().selectWithWhere(ctx, qb, true, true);
		if (map == null) {
			// Goes through insertColonyMap, which looks the colony up a second time.
			insertColonyMap(ctx, mapType, mapKey, colonyId);
		} else if (!YFCCommon.equals(map.getColony_Key(), colony.getColonyKey())) {
			map.setColony_Key(colony.getColonyKey());
			map.update();
			ColonyLookup.getInstance().remove(mapType, mapKey);
		}
	}

	public void deleteColonyMap(YFCDBContext ctx, String mapType, String mapKey) {
		// No colony check on delete: the mapping goes whichever colony it names.
		if (!enabled) {
			return;
		}
		PLTQueryBuilder qb = new PLTQueryBuilder(PLT_Colony_MapDBHome.getInstance());
		qb.appendString("MAP_TYPE", "=", mapType).appendAND().appendString("MAP_KEY", "=", mapKey);
		PLT_Colony_MapDBHome.getInstance().deleteWithWhere(ctx, qb);
		ColonyLookup.getInstance().remove(mapType, mapKey);
	}

	private Colony getColony(YFCDBContext ctx, String colonyId) {
		// A void id counts as unknown and throws too, unless unknown mappings are allowed;
		// validateColonyId avoids this by checking for a void id first.
		Colony colony = YFCCommon.isVoid(colonyId) ? null : ColonyConfig.getInstance().getColony(ctx, colonyId);
		if (colony == null && !allowUnknownMappings) {
			YFCException ex = new YFCException("PLT0501");
			ex.setAttribute("ColonyId", colonyId);
			throw ex;
		}
		return colony;
	}
}
